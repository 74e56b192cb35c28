/*
 * Binds the smart_reply_add_item layout: two buttons, the smartResponseKey and
 * smartResponseContent edit fields, and four text views. The inflate overloads load the layout and
 * pass its root to bind. bind looks up all eight children in a fixed order, stopping at the first
 * that is absent and throwing with its resource name. On success every field is final and
 * non-null, and getRoot() returns the LinearLayout root for the caller to show.
 */
package com.sydavo.live.smallai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydavo.live.smallai.R;

/**
 * 智能应答添加项布局的视图绑定类
 * 
 * 此绑定类对应添加智能应答项的布局。
 */
public final class SmartReplyAddItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonNegative;

  @NonNull
  public final Button buttonPositive;

  /**
   * smarGroupName and smartLibGroupName are separate views with separate ids, and both must exist
   * in the layout.
   */
  @NonNull
  public final TextView smarGroupName;

  @NonNull
  public final TextView smartLibGroupName;

  @NonNull
  public final TextView smartLibTitleLabel;

  @NonNull
  public final EditText smartResponseContent;

  @NonNull
  public final EditText smartResponseKey;

  @NonNull
  public final TextView voliceLibContentLabel;

  private SmartReplyAddItemBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonNegative, @NonNull Button buttonPositive,
      @NonNull TextView smarGroupName, @NonNull TextView smartLibGroupName,
      @NonNull TextView smartLibTitleLabel, @NonNull EditText smartResponseContent,
      @NonNull EditText smartResponseKey, @NonNull TextView voliceLibContentLabel) {
    this.rootView = rootView;
    this.buttonNegative = buttonNegative;
    this.buttonPositive = buttonPositive;
    this.smarGroupName = smarGroupName;
    this.smartLibGroupName = smartLibGroupName;
    this.smartLibTitleLabel = smartLibTitleLabel;
    this.smartResponseContent = smartResponseContent;
    this.smartResponseKey = smartResponseKey;
    this.voliceLibContentLabel = voliceLibContentLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SmartReplyAddItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root element's layout_ attributes are not applied. Callers that need
    // them should use the three-argument overload with a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SmartReplyAddItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so the return value equals the layout root. If
    // attachToParent were passed to inflate instead, inflate would return the parent and bind
    // would search the wrong view.
    View root = inflater.inflate(R.layout.smart_reply_add_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SmartReplyAddItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The lookups run from button_negative to volice_lib_content_label. Changing this order
    // changes which id is named when more than one view is missing, not whether bind fails.
    missingId: {
      // button_negative, button_positive and volice_lib_content_label are also looked up by the
      // volice_lib_add_item binding. The ids are shared, but each search stays within its own
      // root.
      id = R.id.button_negative;
      Button buttonNegative = ViewBindings.findChildViewById(rootView, id);
      if (buttonNegative == null) {
        break missingId;
      }

      id = R.id.button_positive;
      Button buttonPositive = ViewBindings.findChildViewById(rootView, id);
      if (buttonPositive == null) {
        break missingId;
      }

      id = R.id.smar_group_name;
      TextView smarGroupName = ViewBindings.findChildViewById(rootView, id);
      if (smarGroupName == null) {
        break missingId;
      }

      id = R.id.smart_lib_group_name;
      TextView smartLibGroupName = ViewBindings.findChildViewById(rootView, id);
      if (smartLibGroupName == null) {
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

      id = R.id.volice_lib_content_label;
      TextView voliceLibContentLabel = ViewBindings.findChildViewById(rootView, id);
      if (voliceLibContentLabel == null) {
        break missingId;
      }

      return new SmartReplyAddItemBinding((LinearLayout) rootView, buttonNegative, buttonPositive,
          smarGroupName, smartLibGroupName, smartLibTitleLabel, smartResponseContent,
          smartResponseKey, voliceLibContentLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
