/*
 * Binds the activity_edit_huashu layout: a RelativeLayout root plus seven children, namely a
 * Button, an appcompat Toolbar, two EditTexts and three TextViews. inflate turns the layout
 * resource into a view tree and passes its root to bind. bind looks the children up by id in
 * declaration order and creates the holder through the private constructor once all seven are
 * found. Its seven ids and types are a subset of those ActivityEditHuashu2Binding checks, so a
 * root that passes that bind also passes this one. Any absent id stops binding with a
 * NullPointerException.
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

public final class ActivityEditHuashuBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonPositive;

  @NonNull
  public final Toolbar toolbarAutoHuashuAddDetail;

  @NonNull
  public final TextView toolbarBackDetailEditTitle;

  @NonNull
  public final EditText voliceLibContent;

  @NonNull
  public final EditText voliceLibContentDisplay;

  @NonNull
  public final TextView voliceLibContentLabel;

  @NonNull
  public final TextView voliceLibTitleLabel;

  /**
   * Order must match the call in bind; the two EditTexts and the three TextViews are
   * interchangeable to the compiler.
   */
  private ActivityEditHuashuBinding(@NonNull RelativeLayout rootView,
      @NonNull Button buttonPositive, @NonNull Toolbar toolbarAutoHuashuAddDetail,
      @NonNull TextView toolbarBackDetailEditTitle, @NonNull EditText voliceLibContent,
      @NonNull EditText voliceLibContentDisplay, @NonNull TextView voliceLibContentLabel,
      @NonNull TextView voliceLibTitleLabel) {
    this.rootView = rootView;
    this.buttonPositive = buttonPositive;
    this.toolbarAutoHuashuAddDetail = toolbarAutoHuashuAddDetail;
    this.toolbarBackDetailEditTitle = toolbarBackDetailEditTitle;
    this.voliceLibContent = voliceLibContent;
    this.voliceLibContentDisplay = voliceLibContentDisplay;
    this.voliceLibContentLabel = voliceLibContentLabel;
    this.voliceLibTitleLabel = voliceLibTitleLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditHuashuBinding inflate(@NonNull LayoutInflater inflater) {
    // null and false yield a detached root without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditHuashuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root that bind casts; any
    // attaching happens in the next step.
    View root = inflater.inflate(R.layout.activity_edit_huashu, parent, false);
    // parent must be non-null whenever this flag is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditHuashuBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    // On a break, id still holds the failed lookup; if voliceLibContentDisplay is absent, four
    // lookups succeed before it and the message names volice_lib_content_display.
    missingId: {
      id = R.id.button_positive;
      Button buttonPositive = ViewBindings.findChildViewById(rootView, id);
      if (buttonPositive == null) {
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

      id = R.id.volice_lib_title_label;
      TextView voliceLibTitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (voliceLibTitleLabel == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails this cast with ClassCastException.
      return new ActivityEditHuashuBinding((RelativeLayout) rootView, buttonPositive,
          toolbarAutoHuashuAddDetail, toolbarBackDetailEditTitle, voliceLibContent,
          voliceLibContentDisplay, voliceLibContentLabel, voliceLibTitleLabel);
    }
    // For a missing button this gives "com.sydavo.live.smallai:id/button_positive".
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is thrown instead of returning null, so callers never get a partly filled
    // holder.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
