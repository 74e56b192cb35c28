/*
 * Holds typed references to the views of the activity_live_detail layout: seven buttons, five text
 * views, two radio buttons, four SwitchCompat toggles, an EditText, a Toolbar and two layout
 * containers under a RelativeLayout root. An instance comes either from inflate, which builds the
 * layout and then hands its root to bind, or from bind called on a root the caller already
 * inflated. bind resolves every required id in a fixed order and throws on the first absent one,
 * so a returned binding never holds a null field.
 */
package com.sydavo.live.smallai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydavo.live.smallai.R;

/**
 * Every public field is final and set once by the private constructor, so the references stay
 * fixed for the life of the binding and point into one view tree.
 */
public final class ActivityLiveDetailBinding implements ViewBinding {
  /**
   * The layout root, kept private and exposed through getRoot with the narrower RelativeLayout
   * type.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public field holds the view bind found under the matching id, for example btnPause from
   * R.id.btn_pause and switchCompatBgMusic from R.id.switch_compat_bg_music.
   */
  @NonNull
  public final Button btnPause;

  @NonNull
  public final Button btnStart;

  @NonNull
  public final Button btnStop;

  @NonNull
  public final ConstraintLayout constraintLayoutIdPosions;

  @NonNull
  public final Button dataClearBtn;

  @NonNull
  public final Button dataDetailBtn;

  @NonNull
  public final TextView liveContent;

  @NonNull
  public final TextView liveName;

  @NonNull
  public final TextView liveStatus;

  @NonNull
  public final TextView liveTime;

  @NonNull
  public final RadioButton radioOrder;

  @NonNull
  public final RadioButton radioRandom;

  @NonNull
  public final LinearLayout recordViewInfo;

  @NonNull
  public final SwitchCompat switchCompat;

  @NonNull
  public final SwitchCompat switchCompatBgMusic;

  @NonNull
  public final SwitchCompat switchCompatRecord;

  @NonNull
  public final SwitchCompat switchCompatRemote;

  @NonNull
  public final EditText timeDetailSettingNum;

  @NonNull
  public final Toolbar toolbarAutoBack;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final Button voiceAdd;

  @NonNull
  public final Button voiceSub;

  /**
   * Private, so instances come only from bind, which has already rejected every null; the
   * constructor itself checks nothing and just stores the references.
   */
  private ActivityLiveDetailBinding(@NonNull RelativeLayout rootView, @NonNull Button btnPause,
      @NonNull Button btnStart, @NonNull Button btnStop,
      @NonNull ConstraintLayout constraintLayoutIdPosions, @NonNull Button dataClearBtn,
      @NonNull Button dataDetailBtn, @NonNull TextView liveContent, @NonNull TextView liveName,
      @NonNull TextView liveStatus, @NonNull TextView liveTime, @NonNull RadioButton radioOrder,
      @NonNull RadioButton radioRandom, @NonNull LinearLayout recordViewInfo,
      @NonNull SwitchCompat switchCompat, @NonNull SwitchCompat switchCompatBgMusic,
      @NonNull SwitchCompat switchCompatRecord, @NonNull SwitchCompat switchCompatRemote,
      @NonNull EditText timeDetailSettingNum, @NonNull Toolbar toolbarAutoBack,
      @NonNull TextView toolbarTitle, @NonNull Button voiceAdd, @NonNull Button voiceSub) {
    this.rootView = rootView;
    this.btnPause = btnPause;
    this.btnStart = btnStart;
    this.btnStop = btnStop;
    this.constraintLayoutIdPosions = constraintLayoutIdPosions;
    this.dataClearBtn = dataClearBtn;
    this.dataDetailBtn = dataDetailBtn;
    this.liveContent = liveContent;
    this.liveName = liveName;
    this.liveStatus = liveStatus;
    this.liveTime = liveTime;
    this.radioOrder = radioOrder;
    this.radioRandom = radioRandom;
    this.recordViewInfo = recordViewInfo;
    this.switchCompat = switchCompat;
    this.switchCompatBgMusic = switchCompatBgMusic;
    this.switchCompatRecord = switchCompatRecord;
    this.switchCompatRemote = switchCompatRemote;
    this.timeDetailSettingNum = timeDetailSettingNum;
    this.toolbarAutoBack = toolbarAutoBack;
    this.toolbarTitle = toolbarTitle;
    this.voiceAdd = voiceAdd;
    this.voiceSub = voiceSub;
  }

  /**
   * Returns the same view bind received, typed as RelativeLayout instead of View.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent the root gets no LayoutParams from a container and is attached nowhere; placing
   * getRoot in a hierarchy is then up to the caller.
   */
  @NonNull
  public static ActivityLiveDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLiveDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build LayoutParams for the root; attaching is
    // deferred, because with attachToRoot set inflate would return the parent, not the layout root
    // that bind expects.
    View root = inflater.inflate(R.layout.activity_live_detail, parent, false);
    // When attachToParent is true, parent must be non-null despite the Nullable annotation, or
    // addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after the add, so a missing id still throws even though the root is already
    // inside parent.
    return bind(root);
  }

  /**
   * Works on any inflated copy of this layout; rootView must be a RelativeLayout, otherwise the
   * cast at the end throws ClassCastException, and that cast runs only after all lookups succeed.
   */
  @NonNull
  public static ActivityLiveDetailBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    // Each step stores its id before looking it up, so a break leaves id naming the view that
    // failed. Example: with btn_pause present and btn_start absent, id equals R.id.btn_start at
    // the break, the message names it, and the 20 later ids are never checked.
    missingId: {
      id = R.id.btn_pause;
      // The generic result is cast to the declared type on assignment, so a view of another class
      // under this id fails here with ClassCastException instead of being treated as missing.
      Button btnPause = ViewBindings.findChildViewById(rootView, id);
      if (btnPause == null) {
        break missingId;
      }

      id = R.id.btn_start;
      Button btnStart = ViewBindings.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.btn_stop;
      Button btnStop = ViewBindings.findChildViewById(rootView, id);
      if (btnStop == null) {
        break missingId;
      }

      id = R.id.constraintLayout_id_posions;
      ConstraintLayout constraintLayoutIdPosions = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayoutIdPosions == null) {
        break missingId;
      }

      id = R.id.data_clear_btn;
      Button dataClearBtn = ViewBindings.findChildViewById(rootView, id);
      if (dataClearBtn == null) {
        break missingId;
      }

      id = R.id.data_detail_btn;
      Button dataDetailBtn = ViewBindings.findChildViewById(rootView, id);
      if (dataDetailBtn == null) {
        break missingId;
      }

      id = R.id.live_content;
      TextView liveContent = ViewBindings.findChildViewById(rootView, id);
      if (liveContent == null) {
        break missingId;
      }

      id = R.id.live_name;
      TextView liveName = ViewBindings.findChildViewById(rootView, id);
      if (liveName == null) {
        break missingId;
      }

      id = R.id.live_status;
      TextView liveStatus = ViewBindings.findChildViewById(rootView, id);
      if (liveStatus == null) {
        break missingId;
      }

      id = R.id.live_time;
      TextView liveTime = ViewBindings.findChildViewById(rootView, id);
      if (liveTime == null) {
        break missingId;
      }

      id = R.id.radio_order;
      RadioButton radioOrder = ViewBindings.findChildViewById(rootView, id);
      if (radioOrder == null) {
        break missingId;
      }

      id = R.id.radio_random;
      RadioButton radioRandom = ViewBindings.findChildViewById(rootView, id);
      if (radioRandom == null) {
        break missingId;
      }

      id = R.id.record_view_info;
      LinearLayout recordViewInfo = ViewBindings.findChildViewById(rootView, id);
      if (recordViewInfo == null) {
        break missingId;
      }

      id = R.id.switch_compat;
      SwitchCompat switchCompat = ViewBindings.findChildViewById(rootView, id);
      if (switchCompat == null) {
        break missingId;
      }

      id = R.id.switch_compat_bg_music;
      SwitchCompat switchCompatBgMusic = ViewBindings.findChildViewById(rootView, id);
      if (switchCompatBgMusic == null) {
        break missingId;
      }

      id = R.id.switch_compat_record;
      SwitchCompat switchCompatRecord = ViewBindings.findChildViewById(rootView, id);
      if (switchCompatRecord == null) {
        break missingId;
      }

      id = R.id.switch_compat_remote;
      SwitchCompat switchCompatRemote = ViewBindings.findChildViewById(rootView, id);
      if (switchCompatRemote == null) {
        break missingId;
      }

      id = R.id.time_detail_setting_num;
      EditText timeDetailSettingNum = ViewBindings.findChildViewById(rootView, id);
      if (timeDetailSettingNum == null) {
        break missingId;
      }

      id = R.id.toolbar_auto_back;
      Toolbar toolbarAutoBack = ViewBindings.findChildViewById(rootView, id);
      if (toolbarAutoBack == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.voice_add;
      Button voiceAdd = ViewBindings.findChildViewById(rootView, id);
      if (voiceAdd == null) {
        break missingId;
      }

      id = R.id.voice_sub;
      Button voiceSub = ViewBindings.findChildViewById(rootView, id);
      if (voiceSub == null) {
        break missingId;
      }

      // Reached only when all 22 lookups returned non-null; arguments follow the order of the
      // field declarations.
      return new ActivityLiveDetailBinding((RelativeLayout) rootView, btnPause, btnStart, btnStop,
          constraintLayoutIdPosions, dataClearBtn, dataDetailBtn, liveContent, liveName, liveStatus,
          liveTime, radioOrder, radioRandom, recordViewInfo, switchCompat, switchCompatBgMusic,
          switchCompatRecord, switchCompatRemote, timeDetailSettingNum, toolbarAutoBack,
          toolbarTitle, voiceAdd, voiceSub);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // identifies the view by name.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers of bind and inflate never get a partly
    // bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
