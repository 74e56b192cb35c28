/*
 * Gives typed access to the floating_layout_small views, with the same shape as
 * FloatingLayoutBinding. The LinearLayout root serves both as getRoot() and as floatingContainer,
 * and the only child looked up is back_app_button. As a result, bind accepts any LinearLayout root
 * that contains that ID.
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

public final class FloatingLayoutSmallBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backAppButton;

  @NonNull
  public final LinearLayout floatingContainer;

  private FloatingLayoutSmallBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView backAppButton, @NonNull LinearLayout floatingContainer) {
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
  public static FloatingLayoutSmallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatingLayoutSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates floating_layout_small, the one point where this class differs from
    // FloatingLayoutBinding.
    View root = inflater.inflate(R.layout.floating_layout_small, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatingLayoutSmallBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one breaks out with its ID.
    int id;
    missingId: {
      id = R.id.back_app_button;
      ImageView backAppButton = ViewBindings.findChildViewById(rootView, id);
      if (backAppButton == null) {
        break missingId;
      }

      // The root is reused as the container, so a root that is not a LinearLayout fails with a
      // ClassCastException here instead of the missing-view message.
      LinearLayout floatingContainer = (LinearLayout) rootView;

      return new FloatingLayoutSmallBinding((LinearLayout) rootView, backAppButton,
          floatingContainer);
    }
    // The only break comes after the back_app_button lookup, so that ID is the one named in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
