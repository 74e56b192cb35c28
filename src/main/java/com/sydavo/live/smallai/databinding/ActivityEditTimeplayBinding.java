/*
 * Holds typed references to the views of the activity_edit_timeplay layout, whose root must be a
 * RelativeLayout. Both inflate methods build the view tree and pass its root to bind. bind looks
 * up seven child ids in a fixed order and only then calls the private constructor, so every
 * instance has all seven views set.
 */
package com.sydavo.live.smallai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydavo.live.smallai.R;

public final class ActivityEditTimeplayBinding implements ViewBinding {
  /**
   * Private and read through getRoot, as ViewBinding requires. bind casts the given view to
   * RelativeLayout, so a root of any other type fails with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnUserInsert;

  @NonNull
  public final Button buttonConfirm;

  @NonNull
  public final TextView textView;

  @NonNull
  public final EditText timeDetailSettingNum;

  @NonNull
  public final Toolbar toolbarAutoHuashuAddDetail;

  @NonNull
  public final TextView toolbarBackDetailEditTitle;

  @NonNull
  public final EditText voliceLibContent;

  private ActivityEditTimeplayBinding(@NonNull RelativeLayout rootView, @NonNull Button btnUserInsert,
      @NonNull Button buttonConfirm, @NonNull TextView textView,
      @NonNull EditText timeDetailSettingNum, @NonNull Toolbar toolbarAutoHuashuAddDetail,
      @NonNull TextView toolbarBackDetailEditTitle, @NonNull EditText voliceLibContent) {
    this.rootView = rootView;
    this.btnUserInsert = btnUserInsert;
    this.buttonConfirm = buttonConfirm;
    this.textView = textView;
    this.timeDetailSettingNum = timeDetailSettingNum;
    this.toolbarAutoHuashuAddDetail = toolbarAutoHuashuAddDetail;
    this.toolbarBackDetailEditTitle = toolbarBackDetailEditTitle;
    this.voliceLibContent = voliceLibContent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditTimeplayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditTimeplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. The parent only supplies layout params, and attaching is
    // done by hand below, so bind gets the inflated root and not the parent.
    View root = inflater.inflate(R.layout.activity_edit_timeplay, parent, false);
    if (attachToParent) {
      // When attachToParent is true the parent must be non-null; with null this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    // Binding runs after attaching, so if a view is missing, the exception comes after the root
    // has already been added to the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityEditTimeplayBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block and its id is reported.
    int id;
    missingId: {
      // id is set before each lookup, so after a break it still holds the failing id. For example,
      // if btn_user_insert is found but button_confirm is not, the message names button_confirm
      // and the five later ids are never looked up.
      id = R.id.btn_user_insert;
      Button btnUserInsert = ViewBindings.findChildViewById(rootView, id);
      if (btnUserInsert == null) {
        break missingId;
      }

      id = R.id.button_confirm;
      Button buttonConfirm = ViewBindings.findChildViewById(rootView, id);
      if (buttonConfirm == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.time_detail_setting_num;
      EditText timeDetailSettingNum = ViewBindings.findChildViewById(rootView, id);
      if (timeDetailSettingNum == null) {
        break missingId;
      }

      id = R.id.toolbar_auto_huashu_add_detail;
      Toolbar toolbarAutoHuashuAddDetail = ViewBindings.findChildViewById(rootView, id);
      if (toolbarAutoHuashuAddDetail == null) {
        break missingId;
      }

      id = R.id.toolbar__back_detail_edit_title;
      TextView toolbarBackDetailEditTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBackDetailEditTitle == null) {
        break missingId;
      }

      id = R.id.volice_lib_content;
      EditText voliceLibContent = ViewBindings.findChildViewById(rootView, id);
      if (voliceLibContent == null) {
        break missingId;
      }

      return new ActivityEditTimeplayBinding((RelativeLayout) rootView, btnUserInsert,
          buttonConfirm, textView, timeDetailSettingNum, toolbarAutoHuashuAddDetail,
          toolbarBackDetailEditTitle, voliceLibContent);
    }
    // getResourceName returns the full package:type/entry name, so the message names the exact id
    // that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
