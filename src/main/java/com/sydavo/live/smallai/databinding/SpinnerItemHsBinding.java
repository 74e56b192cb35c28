/*
 * Binds the spinner_item_hs layout, exposing its single spinnerItemText text view under a
 * LinearLayout root. inflate passes the loaded root to bind, which requires that one child and
 * otherwise throws naming spinner_item_text.
 */
package com.sydavo.live.smallai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydavo.live.smallai.R;

/**
 * 话术Spinner项布局的视图绑定类
 * 
 * 此绑定类对应话术Spinner项的布局，包含一个显示文本。
 */
public final class SpinnerItemHsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView spinnerItemText;

  private SpinnerItemHsBinding(@NonNull LinearLayout rootView, @NonNull TextView spinnerItemText) {
    this.rootView = rootView;
    this.spinnerItemText = spinnerItemText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpinnerItemHsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpinnerItemHsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is left unattached so that bind receives the item root. The parent only shapes
    // layout parameters, and requesting attachment with a null parent fails at addView.
    View root = inflater.inflate(R.layout.spinner_item_hs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpinnerItemHsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // With one child, the block either returns or breaks with id set to spinner_item_text, so the
    // failure message can only name that id.
    missingId: {
      id = R.id.spinner_item_text;
      TextView spinnerItemText = ViewBindings.findChildViewById(rootView, id);
      if (spinnerItemText == null) {
        break missingId;
      }

      // The spinner_item_voice binding uses the same child id. This binding differs only in the
      // layout it inflates.
      return new SpinnerItemHsBinding((LinearLayout) rootView, spinnerItemText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
