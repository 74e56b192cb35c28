/*
 * Binds the activity_top_level_privilege layout, whose LinearLayout root must contain a Button
 * with id buttonGetVerificationCode. The inflate overloads inflate that layout and delegate to
 * bind, which either returns the binding or throws naming the missing id.
 */
package com.sydavo.live.smallai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydavo.live.smallai.R;

public final class ActivityTopLevelPrivilegeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonGetVerificationCode;

  private ActivityTopLevelPrivilegeBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonGetVerificationCode) {
    this.rootView = rootView;
    this.buttonGetVerificationCode = buttonGetVerificationCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTopLevelPrivilegeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTopLevelPrivilegeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater: the parent, if given, only shapes layout
    // parameters, and addView does the attaching. This needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_top_level_privilege, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTopLevelPrivilegeBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its id.
    int id;
    missingId: {
      id = R.id.buttonGetVerificationCode;
      Button buttonGetVerificationCode = ViewBindings.findChildViewById(rootView, id);
      if (buttonGetVerificationCode == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; binding a view of any other type
      // throws ClassCastException here, after the button was already found.
      return new ActivityTopLevelPrivilegeBinding((LinearLayout) rootView,
          buttonGetVerificationCode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
