/*
 * Binds the volice_lib_add_item layout: negative and positive buttons, two edit fields
 * (voliceLibContent and voliceLibContentDisplay) and four text views. inflate loads the layout and
 * passes its root to bind. bind searches for the eight children in declaration order and returns a
 * binding only if every one is found, otherwise throwing with the resource name of the first
 * absent child. The binding keeps the LinearLayout root for getRoot() and exposes each child as a
 * final field, so callers read and write the views directly.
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
 * 声库添加项布局的视图绑定类
 * 
 * 此绑定类对应添加声库项的布局。
 */
public final class VoliceLibAddItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonNegative;

  @NonNull
  public final Button buttonPositive;

  @NonNull
  public final EditText voliceLibContent;

  @NonNull
  public final EditText voliceLibContentDisplay;

  @NonNull
  public final TextView voliceLibContentLabel;

  @NonNull
  public final TextView voliceLibDynamicGroupContent;

  @NonNull
  public final TextView voliceLibGroupName;

  @NonNull
  public final TextView voliceLibTitleLabel;

  private VoliceLibAddItemBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonNegative, @NonNull Button buttonPositive,
      @NonNull EditText voliceLibContent, @NonNull EditText voliceLibContentDisplay,
      @NonNull TextView voliceLibContentLabel, @NonNull TextView voliceLibDynamicGroupContent,
      @NonNull TextView voliceLibGroupName, @NonNull TextView voliceLibTitleLabel) {
    this.rootView = rootView;
    this.buttonNegative = buttonNegative;
    this.buttonPositive = buttonPositive;
    this.voliceLibContent = voliceLibContent;
    this.voliceLibContentDisplay = voliceLibContentDisplay;
    this.voliceLibContentLabel = voliceLibContentLabel;
    this.voliceLibDynamicGroupContent = voliceLibDynamicGroupContent;
    this.voliceLibGroupName = voliceLibGroupName;
    this.voliceLibTitleLabel = voliceLibTitleLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoliceLibAddItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the three-argument overload with a null parent, so the root element's layout_
    // attributes are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VoliceLibAddItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to inflate, because inflate would then return the parent.
    // bind needs the layout root, which is added to the parent by hand afterwards.
    View root = inflater.inflate(R.layout.volice_lib_add_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoliceLibAddItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // All eight lookups share one exit: a null at any step breaks out with id still holding that
    // step's id. So with voliceLibContentDisplay missing, the message names
    // volice_lib_content_display even if later views are missing too.
    missingId: {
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

      // voliceLibContent and voliceLibContentDisplay have distinct EditText ids, and both are
      // required.
      id = R.id.volice_lib_content;
      EditText voliceLibContent = ViewBindings.findChildViewById(rootView, id);
      if (voliceLibContent == null) {
        break missingId;
      }

      id = R.id.volice_lib_content_display;
      EditText voliceLibContentDisplay = ViewBindings.findChildViewById(rootView, id);
      if (voliceLibContentDisplay == null) {
        break missingId;
      }

      id = R.id.volice_lib_content_label;
      TextView voliceLibContentLabel = ViewBindings.findChildViewById(rootView, id);
      if (voliceLibContentLabel == null) {
        break missingId;
      }

      id = R.id.volice_lib_dynamic_group_content;
      TextView voliceLibDynamicGroupContent = ViewBindings.findChildViewById(rootView, id);
      if (voliceLibDynamicGroupContent == null) {
        break missingId;
      }

      id = R.id.volice_lib_group_name;
      TextView voliceLibGroupName = ViewBindings.findChildViewById(rootView, id);
      if (voliceLibGroupName == null) {
        break missingId;
      }

      id = R.id.volice_lib_title_label;
      TextView voliceLibTitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (voliceLibTitleLabel == null) {
        break missingId;
      }

      // Reached only when all eight views exist. The root must also be a LinearLayout, or this
      // cast throws ClassCastException.
      return new VoliceLibAddItemBinding((LinearLayout) rootView, buttonNegative, buttonPositive,
          voliceLibContent, voliceLibContentDisplay, voliceLibContentLabel,
          voliceLibDynamicGroupContent, voliceLibGroupName, voliceLibTitleLabel);
    }
    // Uses the same missing-view message format as the other bindings here, so failures read the
    // same regardless of layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
