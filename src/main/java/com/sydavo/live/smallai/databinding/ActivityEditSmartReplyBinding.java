/*
 * Holds typed references to the activity_edit_smart_reply root and seven children: a Button, two
 * EditTexts, an appcompat Toolbar and three TextViews. inflate produces the root and passes it to
 * bind, which checks each id in turn. bind calls the private constructor only after every view is
 * found, so a returned holder never has an empty field. It shares button_positive,
 * toolbar__back_detail_edit_title and volice_lib_content_label with the two huashu bindings, but
 * looks up its own toolbar_auto_back_add_detail instead of their toolbar id. An absent view ends
 * binding with a NullPointerException naming it.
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

public final class ActivityEditSmartReplyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonPositive;

  @NonNull
  public final TextView smartLibTitleLabel;

  @NonNull
  public final EditText smartResponseContent;

  @NonNull
  public final EditText smartResponseKey;

  @NonNull
  public final Toolbar toolbarAutoBackAddDetail;

  @NonNull
  public final TextView toolbarBackDetailEditTitle;

  @NonNull
  public final TextView voliceLibContentLabel;

  /**
   * smartResponseContent and smartResponseKey are adjacent and of one type, so swapping them at
   * the call in bind would compile and silently exchange the two fields.
   */
  private ActivityEditSmartReplyBinding(@NonNull RelativeLayout rootView,
      @NonNull Button buttonPositive, @NonNull TextView smartLibTitleLabel,
      @NonNull EditText smartResponseContent, @NonNull EditText smartResponseKey,
      @NonNull Toolbar toolbarAutoBackAddDetail, @NonNull TextView toolbarBackDetailEditTitle,
      @NonNull TextView voliceLibContentLabel) {
    this.rootView = rootView;
    this.buttonPositive = buttonPositive;
    this.smartLibTitleLabel = smartLibTitleLabel;
    this.smartResponseContent = smartResponseContent;
    this.smartResponseKey = smartResponseKey;
    this.toolbarAutoBackAddDetail = toolbarAutoBackAddDetail;
    this.toolbarBackDetailEditTitle = toolbarBackDetailEditTitle;
    this.voliceLibContentLabel = voliceLibContentLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditSmartReplyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root has no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditSmartReplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value the layout root itself, which bind requires, while a
    // given parent still supplies layout params.
    View root = inflater.inflate(R.layout.activity_edit_smart_reply, parent, false);
    // A true flag with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditSmartReplyBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    // Lookups run in field order; when only smart_response_content is absent, button_positive and
    // smart_lib_title_label are found and id stays R.id.smart_response_content.
    missingId: {
      id = R.id.button_positive;
      Button buttonPositive = ViewBindings.findChildViewById(rootView, id);
      if (buttonPositive == null) {
        break missingId;
      }

      id = R.id.smart_lib_title_label;
      TextView smartLibTitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (smartLibTitleLabel == null) {
        break missingId;
      }

      id = R.id.smart_response_content;
      EditText smartResponseContent = ViewBindings.findChildViewById(rootView, id);
      if (smartResponseContent == null) {
        break missingId;
      }

      id = R.id.smart_response_key;
      EditText smartResponseKey = ViewBindings.findChildViewById(rootView, id);
      if (smartResponseKey == null) {
        break missingId;
      }

      id = R.id.toolbar_auto_back_add_detail;
      Toolbar toolbarAutoBackAddDetail = ViewBindings.findChildViewById(rootView, id);
      if (toolbarAutoBackAddDetail == null) {
        break missingId;
      }

      id = R.id.toolbar__back_detail_edit_title;
      TextView toolbarBackDetailEditTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBackDetailEditTitle == null) {
        break missingId;
      }

      id = R.id.volice_lib_content_label;
      TextView voliceLibContentLabel = ViewBindings.findChildViewById(rootView, id);
      if (voliceLibContentLabel == null) {
        break missingId;
      }

      // The cast is not checked, so a root that is not a RelativeLayout throws ClassCastException
      // here.
      return new ActivityEditSmartReplyBinding((RelativeLayout) rootView, buttonPositive,
          smartLibTitleLabel, smartResponseContent, smartResponseKey, toolbarAutoBackAddDetail,
          toolbarBackDetailEditTitle, voliceLibContentLabel);
    }
    // For example, "com.sydavo.live.smallai:id/smart_response_key" is reported when the key field is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
