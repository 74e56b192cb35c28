/*
 * Wraps the activity_room_build_v2 layout in typed fields. Its RelativeLayout root holds
 * twenty-seven required views, among them a Camera2SurfaceView, a DraggableImageViewV2, a
 * PointView, a SeekBar, several buttons and three LinearLayout button groups. Either inflate
 * overload builds the tree from the layout resource and passes it to bind. bind looks up every id
 * in a fixed order and builds an instance only when all of them are found. If any is absent, bind
 * throws a NullPointerException that names the first one missing, so callers can use every field
 * without null checks.
 */
package com.sydavo.live.smallai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.digital.view.DraggableImageViewV2;
import com.sydavo.live.smallai.ui.lvmu.view.Camera2SurfaceView;
import com.sydavo.live.smallai.ui.lvmu.view.PointView;

/**
 * Instances come only from bind through the private constructor, so every field refers to a view
 * inside this root.
 */
public final class ActivityRoomBuildV2Binding implements ViewBinding {
  /**
   * bind casts the layout's top view to RelativeLayout; a root of any other class fails there with
   * a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView bringCameraToFront;

  /**
   * Typed as a plain View, so any view class with this id passes the lookup, and callers get only
   * View methods such as visibility and click listeners.
   */
  @NonNull
  public final View bringCameraToFrontBg;

  @NonNull
  public final TextView bringDraggableToFront;

  @NonNull
  public final View bringDraggableToFrontBg;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final Button btnStart;

  @NonNull
  public final Button btnStop;

  @NonNull
  public final Camera2SurfaceView cameraView;

  @NonNull
  public final DraggableImageViewV2 draggableImageView;

  /**
   * hongmuBtn, lanmuBtn, lvmuGoneBtn and shijingBtn are plain View fields, so click handling has
   * to go through View.setOnClickListener rather than Button methods.
   */
  @NonNull
  public final View hongmuBtn;

  @NonNull
  public final TextView hongmutxt;

  @NonNull
  public final Button jingtou;

  @NonNull
  public final View lanmuBtn;

  @NonNull
  public final TextView lanmutxt;

  /**
   * leftButtons, rightButtons and topButtons are LinearLayout containers; their children are not
   * exposed here unless they have their own ids below.
   */
  @NonNull
  public final LinearLayout leftButtons;

  @NonNull
  public final View lvmuGoneBtn;

  @NonNull
  public final TextView lvmuGonetxt;

  @NonNull
  public final PointView pointView;

  /**
   * This field is a LinearLayout, not a ProgressBar, so only View and ViewGroup methods such as
   * setVisibility apply to it.
   */
  @NonNull
  public final LinearLayout progressBar;

  @NonNull
  public final LinearLayout rightButtons;

  /**
   * The SeekBar is exposed as is; its range and listener are not set anywhere in this code.
   */
  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final Button selectBoregroundBtn;

  @NonNull
  public final Button selectForegroundBtn2;

  @NonNull
  public final View shijingBtn;

  @NonNull
  public final TextView shijingtxt;

  @NonNull
  public final TextView textView;

  @NonNull
  public final LinearLayout topButtons;

  /**
   * Private, so only bind calls it, after checking all twenty-seven arguments are non-null.
   */
  private ActivityRoomBuildV2Binding(@NonNull RelativeLayout rootView,
      @NonNull TextView bringCameraToFront, @NonNull View bringCameraToFrontBg,
      @NonNull TextView bringDraggableToFront, @NonNull View bringDraggableToFrontBg,
      @NonNull Button btnSave, @NonNull Button btnStart, @NonNull Button btnStop,
      @NonNull Camera2SurfaceView cameraView, @NonNull DraggableImageViewV2 draggableImageView,
      @NonNull View hongmuBtn, @NonNull TextView hongmutxt, @NonNull Button jingtou,
      @NonNull View lanmuBtn, @NonNull TextView lanmutxt, @NonNull LinearLayout leftButtons,
      @NonNull View lvmuGoneBtn, @NonNull TextView lvmuGonetxt, @NonNull PointView pointView,
      @NonNull LinearLayout progressBar, @NonNull LinearLayout rightButtons,
      @NonNull SeekBar seekBar, @NonNull Button selectBoregroundBtn,
      @NonNull Button selectForegroundBtn2, @NonNull View shijingBtn, @NonNull TextView shijingtxt,
      @NonNull TextView textView, @NonNull LinearLayout topButtons) {
    this.rootView = rootView;
    this.bringCameraToFront = bringCameraToFront;
    this.bringCameraToFrontBg = bringCameraToFrontBg;
    this.bringDraggableToFront = bringDraggableToFront;
    this.bringDraggableToFrontBg = bringDraggableToFrontBg;
    this.btnSave = btnSave;
    this.btnStart = btnStart;
    this.btnStop = btnStop;
    this.cameraView = cameraView;
    this.draggableImageView = draggableImageView;
    this.hongmuBtn = hongmuBtn;
    this.hongmutxt = hongmutxt;
    this.jingtou = jingtou;
    this.lanmuBtn = lanmuBtn;
    this.lanmutxt = lanmutxt;
    this.leftButtons = leftButtons;
    this.lvmuGoneBtn = lvmuGoneBtn;
    this.lvmuGonetxt = lvmuGonetxt;
    this.pointView = pointView;
    this.progressBar = progressBar;
    this.rightButtons = rightButtons;
    this.seekBar = seekBar;
    this.selectBoregroundBtn = selectBoregroundBtn;
    this.selectForegroundBtn2 = selectForegroundBtn2;
    this.shijingBtn = shijingBtn;
    this.shijingtxt = shijingtxt;
    this.textView = textView;
    this.topButtons = topButtons;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRoomBuildV2Binding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and false, the root is returned detached and gets no parent layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRoomBuildV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation is always unattached; the parent only shapes the root's layout parameters, and
    // attaching happens through addView below.
    View root = inflater.inflate(R.layout.activity_room_build_v2, parent, false);
    // With attachToParent true and a null parent, addView throws a NullPointerException before any
    // view is checked.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRoomBuildV2Binding bind(@NonNull View rootView) {
    // Holds the id being checked, so a break leaves it pointing at the view that was not found.
    int id;
    // Each failed lookup breaks out of this block, skipping construction and falling through to
    // the error path.
    missingId: {
      id = R.id.bring_camera_to_front;
      // findChildViewById searches below the root and casts the result to the declared type; a
      // view with a matching id but the wrong class fails with ClassCastException instead of the
      // missing-view error.
      TextView bringCameraToFront = ViewBindings.findChildViewById(rootView, id);
      if (bringCameraToFront == null) {
        break missingId;
      }

      id = R.id.bring_camera_to_front_bg;
      View bringCameraToFrontBg = ViewBindings.findChildViewById(rootView, id);
      if (bringCameraToFrontBg == null) {
        break missingId;
      }

      id = R.id.bring_draggable_to_front;
      TextView bringDraggableToFront = ViewBindings.findChildViewById(rootView, id);
      if (bringDraggableToFront == null) {
        break missingId;
      }

      id = R.id.bring_draggable_to_front_bg;
      View bringDraggableToFrontBg = ViewBindings.findChildViewById(rootView, id);
      if (bringDraggableToFrontBg == null) {
        break missingId;
      }

      id = R.id.btn_save;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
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

      id = R.id.camera_view;
      // Camera2SurfaceView is an app view class; the layout must declare exactly this class, or a
      // subclass of it, under camera_view.
      Camera2SurfaceView cameraView = ViewBindings.findChildViewById(rootView, id);
      if (cameraView == null) {
        break missingId;
      }

      id = R.id.draggableImageView;
      // The layout view under draggableImageView must be a DraggableImageViewV2 for the implicit
      // cast to succeed.
      DraggableImageViewV2 draggableImageView = ViewBindings.findChildViewById(rootView, id);
      if (draggableImageView == null) {
        break missingId;
      }

      id = R.id.hongmuBtn;
      View hongmuBtn = ViewBindings.findChildViewById(rootView, id);
      if (hongmuBtn == null) {
        break missingId;
      }

      id = R.id.hongmutxt;
      TextView hongmutxt = ViewBindings.findChildViewById(rootView, id);
      if (hongmutxt == null) {
        break missingId;
      }

      id = R.id.jingtou;
      Button jingtou = ViewBindings.findChildViewById(rootView, id);
      if (jingtou == null) {
        break missingId;
      }

      id = R.id.lanmuBtn;
      View lanmuBtn = ViewBindings.findChildViewById(rootView, id);
      if (lanmuBtn == null) {
        break missingId;
      }

      id = R.id.lanmutxt;
      TextView lanmutxt = ViewBindings.findChildViewById(rootView, id);
      if (lanmutxt == null) {
        break missingId;
      }

      id = R.id.left_buttons;
      LinearLayout leftButtons = ViewBindings.findChildViewById(rootView, id);
      if (leftButtons == null) {
        break missingId;
      }

      id = R.id.lvmuGoneBtn;
      View lvmuGoneBtn = ViewBindings.findChildViewById(rootView, id);
      if (lvmuGoneBtn == null) {
        break missingId;
      }

      id = R.id.lvmuGonetxt;
      TextView lvmuGonetxt = ViewBindings.findChildViewById(rootView, id);
      if (lvmuGonetxt == null) {
        break missingId;
      }

      id = R.id.point_view;
      PointView pointView = ViewBindings.findChildViewById(rootView, id);
      if (pointView == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      // progress_bar is looked up as a LinearLayout, so if the layout puts a ProgressBar under
      // this id the cast fails.
      LinearLayout progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.right_buttons;
      LinearLayout rightButtons = ViewBindings.findChildViewById(rootView, id);
      if (rightButtons == null) {
        break missingId;
      }

      id = R.id.seek_bar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.selectBoregroundBtn;
      // selectBoregroundBtn and selectForegroundBtn2 are separate ids; both are required, and each
      // must match the layout exactly as written.
      Button selectBoregroundBtn = ViewBindings.findChildViewById(rootView, id);
      if (selectBoregroundBtn == null) {
        break missingId;
      }

      id = R.id.selectForegroundBtn2;
      Button selectForegroundBtn2 = ViewBindings.findChildViewById(rootView, id);
      if (selectForegroundBtn2 == null) {
        break missingId;
      }

      id = R.id.shijingBtn;
      View shijingBtn = ViewBindings.findChildViewById(rootView, id);
      if (shijingBtn == null) {
        break missingId;
      }

      id = R.id.shijingtxt;
      TextView shijingtxt = ViewBindings.findChildViewById(rootView, id);
      if (shijingtxt == null) {
        break missingId;
      }

      id = R.id.text_view;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.top_buttons;
      LinearLayout topButtons = ViewBindings.findChildViewById(rootView, id);
      if (topButtons == null) {
        break missingId;
      }

      // Reached only after all twenty-seven lookups succeed; the argument order must match the
      // constructor's parameter order.
      return new ActivityRoomBuildV2Binding((RelativeLayout) rootView, bringCameraToFront,
          bringCameraToFrontBg, bringDraggableToFront, bringDraggableToFrontBg, btnSave, btnStart,
          btnStop, cameraView, draggableImageView, hongmuBtn, hongmutxt, jingtou, lanmuBtn,
          lanmutxt, leftButtons, lvmuGoneBtn, lvmuGonetxt, pointView, progressBar, rightButtons,
          seekBar, selectBoregroundBtn, selectForegroundBtn2, shijingBtn, shijingtxt, textView,
          topButtons);
    }
    // Only the first missing id in lookup order is reported; if both btn_save and seek_bar are
    // absent, the message names btn_save even though seek_bar is also gone.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
