/*
 * Holds typed references to the sixteen views of the activity_edit_welcome layout, whose root must
 * be a RelativeLayout: five buttons, four LinearLayouts, a toolbar, two TextViews and four
 * EditText fields. Both inflate methods build the view tree and pass its root to bind. bind checks
 * each id in the order listed there and calls the private constructor only once all sixteen are
 * found. The three numbered containers and the three numbered EditText fields are separate fields,
 * not a collection, so code that handles all three must name each one.
 */
package com.sydavo.live.smallai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydavo.live.smallai.R;

public final class ActivityEditWelcomeBinding implements ViewBinding {
  /**
   * Private and read through getRoot, as ViewBinding requires. bind casts the given view to
   * RelativeLayout, so a root of any other type fails with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnUserInsert;

  @NonNull
  public final Button buttonAddWelcome;

  @NonNull
  public final Button buttonConfirm;

  @NonNull
  public final Button buttonDelete;

  @NonNull
  public final Button buttonDelete2;

  /**
   * Bound as a LinearLayout, not a Button, so only LinearLayout and View methods are available on
   * it.
   */
  @NonNull
  public final LinearLayout buttonRecordInfo;

  @NonNull
  public final LinearLayout huashu1Container;

  @NonNull
  public final LinearLayout huashu2Container;

  @NonNull
  public final LinearLayout huashu3Container;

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

  @NonNull
  public final EditText voliceLibContent2;

  @NonNull
  public final EditText voliceLibContent3;

  /**
   * Private, so an instance only comes from bind once every lookup is non-null. The parameters
   * come in runs of one type, such as the five Buttons and the last three EditTexts. Two swapped
   * arguments inside a run still compile but bind the wrong views.
   */
  private ActivityEditWelcomeBinding(@NonNull RelativeLayout rootView, @NonNull Button btnUserInsert,
      @NonNull Button buttonAddWelcome, @NonNull Button buttonConfirm, @NonNull Button buttonDelete,
      @NonNull Button buttonDelete2, @NonNull LinearLayout buttonRecordInfo,
      @NonNull LinearLayout huashu1Container, @NonNull LinearLayout huashu2Container,
      @NonNull LinearLayout huashu3Container, @NonNull TextView textView,
      @NonNull EditText timeDetailSettingNum, @NonNull Toolbar toolbarAutoHuashuAddDetail,
      @NonNull TextView toolbarBackDetailEditTitle, @NonNull EditText voliceLibContent,
      @NonNull EditText voliceLibContent2, @NonNull EditText voliceLibContent3) {
    this.rootView = rootView;
    this.btnUserInsert = btnUserInsert;
    this.buttonAddWelcome = buttonAddWelcome;
    this.buttonConfirm = buttonConfirm;
    this.buttonDelete = buttonDelete;
    this.buttonDelete2 = buttonDelete2;
    this.buttonRecordInfo = buttonRecordInfo;
    this.huashu1Container = huashu1Container;
    this.huashu2Container = huashu2Container;
    this.huashu3Container = huashu3Container;
    this.textView = textView;
    this.timeDetailSettingNum = timeDetailSettingNum;
    this.toolbarAutoHuashuAddDetail = toolbarAutoHuashuAddDetail;
    this.toolbarBackDetailEditTitle = toolbarBackDetailEditTitle;
    this.voliceLibContent = voliceLibContent;
    this.voliceLibContent2 = voliceLibContent2;
    this.voliceLibContent3 = voliceLibContent3;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as a null parent with no attaching, so the root's XML layout params have no parent to
    // be resolved against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false. The parent only supplies layout params, and attaching is done
    // by hand below, so the inflated root, not the parent, is passed to bind.
    View root = inflater.inflate(R.layout.activity_edit_welcome, parent, false);
    if (attachToParent) {
      // When attachToParent is true the parent must be non-null; with null this throws a
      // NullPointerException.
      parent.addView(root);
    }
    // Binding comes after attaching, so a missing view throws only after the root has been added
    // to the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityEditWelcomeBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block and its id is reported.
    int id;
    missingId: {
      // id is set before each lookup, so it still names the failing view after a break. For
      // example, if the first four views are found but button_delete2 is not, the break leaves id
      // equal to R.id.button_delete2. The message then names it, and the eleven ids after it are
      // never looked up.
      id = R.id.btn_user_insert;
      Button btnUserInsert = ViewBindings.findChildViewById(rootView, id);
      if (btnUserInsert == null) {
        break missingId;
      }

      id = R.id.button_add_welcome;
      Button buttonAddWelcome = ViewBindings.findChildViewById(rootView, id);
      if (buttonAddWelcome == null) {
        break missingId;
      }

      id = R.id.button_confirm;
      Button buttonConfirm = ViewBindings.findChildViewById(rootView, id);
      if (buttonConfirm == null) {
        break missingId;
      }

      id = R.id.button_delete;
      Button buttonDelete = ViewBindings.findChildViewById(rootView, id);
      if (buttonDelete == null) {
        break missingId;
      }

      id = R.id.button_delete2;
      Button buttonDelete2 = ViewBindings.findChildViewById(rootView, id);
      if (buttonDelete2 == null) {
        break missingId;
      }

      id = R.id.button_record_info;
      LinearLayout buttonRecordInfo = ViewBindings.findChildViewById(rootView, id);
      if (buttonRecordInfo == null) {
        break missingId;
      }

      id = R.id.huashu1_container;
      LinearLayout huashu1Container = ViewBindings.findChildViewById(rootView, id);
      if (huashu1Container == null) {
        break missingId;
      }

      id = R.id.huashu2_container;
      LinearLayout huashu2Container = ViewBindings.findChildViewById(rootView, id);
      if (huashu2Container == null) {
        break missingId;
      }

      id = R.id.huashu3_container;
      LinearLayout huashu3Container = ViewBindings.findChildViewById(rootView, id);
      if (huashu3Container == null) {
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

      id = R.id.volice_lib_content2;
      EditText voliceLibContent2 = ViewBindings.findChildViewById(rootView, id);
      if (voliceLibContent2 == null) {
        break missingId;
      }

      id = R.id.volice_lib_content3;
      EditText voliceLibContent3 = ViewBindings.findChildViewById(rootView, id);
      if (voliceLibContent3 == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups have succeeded; the cast is the one check on the
      // root view itself.
      return new ActivityEditWelcomeBinding((RelativeLayout) rootView, btnUserInsert,
          buttonAddWelcome, buttonConfirm, buttonDelete, buttonDelete2, buttonRecordInfo,
          huashu1Container, huashu2Container, huashu3Container, textView, timeDetailSettingNum,
          toolbarAutoHuashuAddDetail, toolbarBackDetailEditTitle, voliceLibContent, voliceLibContent2,
          voliceLibContent3);
    }
    // getResourceName gives the full package:type/entry name, so the message points to the exact
    // id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
