/*
 * Binds the spinner_dropdown_item_my layout, whose root is itself a TextView, so the binding has
 * no child fields and getRoot() is the only view it exposes.
 */
package com.sydavo.live.smallai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sydavo.live.smallai.R;

public final class SpinnerDropdownItemMyBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private SpinnerDropdownItemMyBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SpinnerDropdownItemMyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpinnerDropdownItemMyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.spinner_dropdown_item_my, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpinnerDropdownItemMyBinding bind(@NonNull View rootView) {
    // This explicit check is needed because casting null to TextView succeeds in Java, so without
    // it a binding with a null root could be built. A root that is not a TextView throws
    // ClassCastException at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SpinnerDropdownItemMyBinding((TextView) rootView);
  }
}
