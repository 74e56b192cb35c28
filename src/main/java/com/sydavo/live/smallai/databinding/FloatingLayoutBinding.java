/*
 * Gives typed access to the floating_layout views. Its root is a LinearLayout that is exposed both
 * by getRoot and by the floatingContainer field. Only one child, back_app_button, is looked up, so
 * that is the only ID bind can report as missing.
 */
package com.sydavo.live.smallai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydavo.live.smallai.R;

public final class FloatingLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backAppButton;

  @NonNull
  public final LinearLayout floatingContainer;

  private FloatingLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView backAppButton,
      @NonNull LinearLayout floatingContainer) {
    this.rootView = rootView;
    this.backAppButton = backAppButton;
    this.floatingContainer = floatingContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the returned view is the layout's own root, which bind then
    // checks.
    View root = inflater.inflate(R.layout.floating_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatingLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one breaks out with its ID.
    int id;
    missingId: {
      id = R.id.back_app_button;
      ImageView backAppButton = ViewBindings.findChildViewById(rootView, id);
      if (backAppButton == null) {
        break missingId;
      }

      // No lookup is needed because the root itself fills this field, so floatingContainer and
      // getRoot() refer to the same object.
      LinearLayout floatingContainer = (LinearLayout) rootView;

      return new FloatingLayoutBinding((LinearLayout) rootView, backAppButton, floatingContainer);
    }
    // Reached only through the break above, so id always holds back_app_button's ID at this point.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
