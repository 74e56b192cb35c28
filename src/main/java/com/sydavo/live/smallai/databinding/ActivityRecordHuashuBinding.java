/*
 * Gives typed access to the activity_record_huashu layout: a RelativeLayout root with seventeen
 * descendants held in public fields. inflate creates the tree and hands it to bind, and bind can
 * also be called on an existing tree. Either way, bind is the only path to the private
 * constructor. Lookups run in a fixed order, and the first missing id ends the search with a
 * NullPointerException naming it, so a returned binding never has an empty field.
 */
package com.sydavo.live.smallai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydavo.live.smallai.R;

public final class ActivityRecordHuashuBinding implements ViewBinding {
  /**
   * The same object bind received; getRoot returns it with no copy.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonPlay;

  @NonNull
  public final Button buttonRecord;

  @NonNull
  public final LinearLayout buttonRecordInfo;

  /**
   * Typed as plain View, so callers who need a specific widget's methods must cast it themselves.
   */
  @NonNull
  public final View buttonRecordPath;

  @NonNull
  public final Button buttonRecordStop;

  @NonNull
  public final Button buttonSave;

  @NonNull
  public final Button buttonStopPlaySong;

  @NonNull
  public final FrameLayout frameLayoutStop;

  @NonNull
  public final LinearLayout recordInfoLine;

  @NonNull
  public final TextView startRecordText;

  @NonNull
  public final TextView startRecordTextDes;

  @NonNull
  public final TextView stopRecordText;

  @NonNull
  public final SwitchCompat switchCompat;

  @NonNull
  public final Toolbar toolbarAutoHuashuAddDetail;

  @NonNull
  public final TextView toolbarBackDetailEditTitle;

  @NonNull
  public final LinearLayout totalPage;

  @NonNull
  public final EditText voliceLibContent;

  /**
   * Several parameters share a type: five Buttons, four TextViews and three LinearLayouts.
   * Reordering any of them still compiles but binds the wrong views, so the order must mirror the
   * call at the end of bind.
   */
  private ActivityRecordHuashuBinding(@NonNull RelativeLayout rootView,
      @NonNull Button buttonPlay, @NonNull Button buttonRecord,
      @NonNull LinearLayout buttonRecordInfo, @NonNull View buttonRecordPath,
      @NonNull Button buttonRecordStop, @NonNull Button buttonSave,
      @NonNull Button buttonStopPlaySong, @NonNull FrameLayout frameLayoutStop,
      @NonNull LinearLayout recordInfoLine, @NonNull TextView startRecordText,
      @NonNull TextView startRecordTextDes, @NonNull TextView stopRecordText,
      @NonNull SwitchCompat switchCompat, @NonNull Toolbar toolbarAutoHuashuAddDetail,
      @NonNull TextView toolbarBackDetailEditTitle, @NonNull LinearLayout totalPage,
      @NonNull EditText voliceLibContent) {
    this.rootView = rootView;
    this.buttonPlay = buttonPlay;
    this.buttonRecord = buttonRecord;
    this.buttonRecordInfo = buttonRecordInfo;
    this.buttonRecordPath = buttonRecordPath;
    this.buttonRecordStop = buttonRecordStop;
    this.buttonSave = buttonSave;
    this.buttonStopPlaySong = buttonStopPlaySong;
    this.frameLayoutStop = frameLayoutStop;
    this.recordInfoLine = recordInfoLine;
    this.startRecordText = startRecordText;
    this.startRecordTextDes = startRecordTextDes;
    this.stopRecordText = stopRecordText;
    this.switchCompat = switchCompat;
    this.toolbarAutoHuashuAddDetail = toolbarAutoHuashuAddDetail;
    this.toolbarBackDetailEditTitle = toolbarBackDetailEditTitle;
    this.totalPage = totalPage;
    this.voliceLibContent = voliceLibContent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returned as RelativeLayout rather than View, so callers can use it as the layout type
    // without a cast.
    return rootView;
  }

  @NonNull
  public static ActivityRecordHuashuBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no parent LayoutParams and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecordHuashuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the layout root that bind expects. With true,
    // inflate would return the parent, and bind would search the wrong tree.
    View root = inflater.inflate(R.layout.activity_record_huashu, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true; otherwise this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRecordHuashuBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The check order, starting with button_play, fixes which id appears in the exception when
      // more than one view is missing.
      id = R.id.button_play;
      Button buttonPlay = ViewBindings.findChildViewById(rootView, id);
      if (buttonPlay == null) {
        break missingId;
      }

      id = R.id.button_record;
      Button buttonRecord = ViewBindings.findChildViewById(rootView, id);
      if (buttonRecord == null) {
        break missingId;
      }

      id = R.id.button_record_info;
      LinearLayout buttonRecordInfo = ViewBindings.findChildViewById(rootView, id);
      if (buttonRecordInfo == null) {
        break missingId;
      }

      id = R.id.button_record_path;
      // Assigned to View, so this lookup can fail only by returning null, never by a type
      // mismatch.
      View buttonRecordPath = ViewBindings.findChildViewById(rootView, id);
      if (buttonRecordPath == null) {
        break missingId;
      }

      id = R.id.button_record_stop;
      Button buttonRecordStop = ViewBindings.findChildViewById(rootView, id);
      if (buttonRecordStop == null) {
        break missingId;
      }

      id = R.id.button_save;
      Button buttonSave = ViewBindings.findChildViewById(rootView, id);
      if (buttonSave == null) {
        break missingId;
      }

      id = R.id.button_stop_play_song;
      Button buttonStopPlaySong = ViewBindings.findChildViewById(rootView, id);
      if (buttonStopPlaySong == null) {
        break missingId;
      }

      id = R.id.frame_layout_stop;
      FrameLayout frameLayoutStop = ViewBindings.findChildViewById(rootView, id);
      if (frameLayoutStop == null) {
        break missingId;
      }

      id = R.id.record_info_line;
      LinearLayout recordInfoLine = ViewBindings.findChildViewById(rootView, id);
      if (recordInfoLine == null) {
        break missingId;
      }

      id = R.id.start_record_text;
      TextView startRecordText = ViewBindings.findChildViewById(rootView, id);
      if (startRecordText == null) {
        break missingId;
      }

      id = R.id.start_record_text_des;
      TextView startRecordTextDes = ViewBindings.findChildViewById(rootView, id);
      if (startRecordTextDes == null) {
        break missingId;
      }

      id = R.id.stop_record_text;
      TextView stopRecordText = ViewBindings.findChildViewById(rootView, id);
      if (stopRecordText == null) {
        break missingId;
      }

      id = R.id.switch_compat;
      // The layout view must be the appcompat SwitchCompat or a subclass; a framework Switch with
      // this id would throw ClassCastException here.
      SwitchCompat switchCompat = ViewBindings.findChildViewById(rootView, id);
      if (switchCompat == null) {
        break missingId;
      }

      id = R.id.toolbar_auto_huashu_add_detail;
      // Likewise the appcompat Toolbar; android.widget.Toolbar with this id would fail the
      // implicit cast.
      Toolbar toolbarAutoHuashuAddDetail = ViewBindings.findChildViewById(rootView, id);
      if (toolbarAutoHuashuAddDetail == null) {
        break missingId;
      }

      // The R constant keeps the resource's double underscore, so the layout must use exactly this
      // id for the reference to compile.
      id = R.id.toolbar__back_detail_edit_title;
      TextView toolbarBackDetailEditTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBackDetailEditTitle == null) {
        break missingId;
      }

      id = R.id.total_page;
      LinearLayout totalPage = ViewBindings.findChildViewById(rootView, id);
      if (totalPage == null) {
        break missingId;
      }

      id = R.id.volice_lib_content;
      EditText voliceLibContent = ViewBindings.findChildViewById(rootView, id);
      if (voliceLibContent == null) {
        break missingId;
      }

      // The RelativeLayout cast comes only after all seventeen lookups succeed, so a root of
      // another type fails here with ClassCastException.
      return new ActivityRecordHuashuBinding((RelativeLayout) rootView, buttonPlay, buttonRecord,
          buttonRecordInfo, buttonRecordPath, buttonRecordStop, buttonSave, buttonStopPlaySong,
          frameLayoutStop, recordInfoLine, startRecordText, startRecordTextDes, stopRecordText,
          switchCompat, toolbarAutoHuashuAddDetail, toolbarBackDetailEditTitle, totalPage,
          voliceLibContent);
    }
    // id holds the failed lookup. For example, a layout without button_save yields "Missing
    // required view with ID: com.sydavo.live.smallai:id/button_save".
    String missingId = rootView.getResources().getResourceName(id);
    // Any single missing view aborts the bind, so no half-filled binding escapes.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
