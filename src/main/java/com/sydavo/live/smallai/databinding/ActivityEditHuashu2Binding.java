/*
 * Collects the root of activity_edit_huashu2 and thirteen child views into one typed holder: five
 * numbered EditTexts, further EditTexts and TextViews, a Button and an appcompat Toolbar. inflate
 * creates the view tree and hands its root to bind, which resolves the thirteen ids one after
 * another and calls the private constructor only when none is absent. Several ids here, such as
 * button_positive and the volice_lib ones, are also looked up by ActivityEditHuashuBinding; an id
 * name maps to one R.id constant, so the same lookup finds them in either layout. An absent view
 * aborts binding with a NullPointerException naming its id.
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

/**
 * Each field is set once by the constructor and never reassigned, and bind is the only way to
 * obtain an instance.
 */
public final class ActivityEditHuashu2Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText aiHuashuContent1;

  @NonNull
  public final EditText aiHuashuContent2;

  @NonNull
  public final EditText aiHuashuContent3;

  @NonNull
  public final EditText aiHuashuContent4;

  @NonNull
  public final EditText aiHuashuContent5;

  @NonNull
  public final TextView aiTitle;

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
   * Thirteen views of three types are passed positionally; the five aiHuashuContent EditTexts are
   * especially easy to swap, and the compiler would not notice.
   */
  private ActivityEditHuashu2Binding(@NonNull RelativeLayout rootView,
      @NonNull EditText aiHuashuContent1, @NonNull EditText aiHuashuContent2,
      @NonNull EditText aiHuashuContent3, @NonNull EditText aiHuashuContent4,
      @NonNull EditText aiHuashuContent5, @NonNull TextView aiTitle, @NonNull Button buttonPositive,
      @NonNull Toolbar toolbarAutoHuashuAddDetail, @NonNull TextView toolbarBackDetailEditTitle,
      @NonNull EditText voliceLibContent, @NonNull EditText voliceLibContentDisplay,
      @NonNull TextView voliceLibContentLabel, @NonNull TextView voliceLibTitleLabel) {
    this.rootView = rootView;
    this.aiHuashuContent1 = aiHuashuContent1;
    this.aiHuashuContent2 = aiHuashuContent2;
    this.aiHuashuContent3 = aiHuashuContent3;
    this.aiHuashuContent4 = aiHuashuContent4;
    this.aiHuashuContent5 = aiHuashuContent5;
    this.aiTitle = aiTitle;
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
  public static ActivityEditHuashu2Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no parent layout params and is attached to
    // nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditHuashu2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the call returns the layout root itself, which is what bind expects;
    // the parent, if any, only supplies layout params.
    View root = inflater.inflate(R.layout.activity_edit_huashu2, parent, false);
    // Requires a non-null parent when true, because addView is then called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditHuashu2Binding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    // A break jumps past the return with id set to the failing lookup; if only the toolbar is
    // absent, seven lookups succeed and id ends as R.id.toolbar_auto_huashu_add_detail.
    missingId: {
      id = R.id.ai_huashu_content1;
      EditText aiHuashuContent1 = ViewBindings.findChildViewById(rootView, id);
      if (aiHuashuContent1 == null) {
        break missingId;
      }

      id = R.id.ai_huashu_content2;
      EditText aiHuashuContent2 = ViewBindings.findChildViewById(rootView, id);
      if (aiHuashuContent2 == null) {
        break missingId;
      }

      id = R.id.ai_huashu_content3;
      EditText aiHuashuContent3 = ViewBindings.findChildViewById(rootView, id);
      if (aiHuashuContent3 == null) {
        break missingId;
      }

      id = R.id.ai_huashu_content4;
      EditText aiHuashuContent4 = ViewBindings.findChildViewById(rootView, id);
      if (aiHuashuContent4 == null) {
        break missingId;
      }

      id = R.id.ai_huashu_content5;
      EditText aiHuashuContent5 = ViewBindings.findChildViewById(rootView, id);
      if (aiHuashuContent5 == null) {
        break missingId;
      }

      id = R.id.ai_title;
      TextView aiTitle = ViewBindings.findChildViewById(rootView, id);
      if (aiTitle == null) {
        break missingId;
      }

      id = R.id.button_positive;
      Button buttonPositive = ViewBindings.findChildViewById(rootView, id);
      if (buttonPositive == null) {
        break missingId;
      }

      id = R.id.toolbar_auto_huashu_add_detail;
      // The generic lookup casts without checking, so a view of another class under this id fails
      // with ClassCastException at this assignment rather than with the missing-view error.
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

      // The root is cast without a check, so a non-RelativeLayout root throws ClassCastException
      // here even with every child present.
      return new ActivityEditHuashu2Binding((RelativeLayout) rootView, aiHuashuContent1,
          aiHuashuContent2, aiHuashuContent3, aiHuashuContent4, aiHuashuContent5, aiTitle,
          buttonPositive, toolbarAutoHuashuAddDetail, toolbarBackDetailEditTitle, voliceLibContent,
          voliceLibContentDisplay, voliceLibContentLabel, voliceLibTitleLabel);
    }
    // The message carries the full name, such as "com.sydavo.live.smallai:id/ai_title", rather than
    // the numeric id.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so it reaches whoever called inflate or bind unless they catch
    // it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
