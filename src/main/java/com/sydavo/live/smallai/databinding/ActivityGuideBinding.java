/*
 * Holds typed references to the two buttons and the status TextView of the activity_guide layout,
 * under a RelativeLayout root. Both inflate methods build the tree and pass its root to bind,
 * which looks up the three ids in order. The binding is built only when all three are found.
 */
package com.sydavo.live.smallai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydavo.live.smallai.R;

public final class ActivityGuideBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnRequestPermissions;

  @NonNull
  public final Button btnStartPaly;

  @NonNull
  public final TextView textViewStatus;

  private ActivityGuideBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnRequestPermissions, @NonNull Button btnStartPaly,
      @NonNull TextView textViewStatus) {
    this.rootView = rootView;
    this.btnRequestPermissions = btnRequestPermissions;
    this.btnStartPaly = btnStartPaly;
    this.textViewStatus = textViewStatus;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false. The parent only shapes the root's layout params, and attaching is
    // done by hand below, so bind gets the inflated root.
    View root = inflater.inflate(R.layout.activity_guide, parent, false);
    if (attachToParent) {
      // When attachToParent is true the parent must be non-null, or this throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGuideBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block and its id is reported.
    int id;
    missingId: {
      // id is updated before each lookup, so a break leaves it on the failing view. For example,
      // with btn_request_permissions found and btn_start_paly missing, the message names
      // btn_start_paly and text_view_status is never checked.
      id = R.id.btn_request_permissions;
      Button btnRequestPermissions = ViewBindings.findChildViewById(rootView, id);
      if (btnRequestPermissions == null) {
        break missingId;
      }

      id = R.id.btn_start_paly;
      Button btnStartPaly = ViewBindings.findChildViewById(rootView, id);
      if (btnStartPaly == null) {
        break missingId;
      }

      id = R.id.text_view_status;
      TextView textViewStatus = ViewBindings.findChildViewById(rootView, id);
      if (textViewStatus == null) {
        break missingId;
      }

      return new ActivityGuideBinding((RelativeLayout) rootView, btnRequestPermissions,
          btnStartPaly, textViewStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
