/*
 * Builds a typed holder for the activity_drag_resize_video layout: its RelativeLayout root plus
 * six views, among them a nested RelativeLayout and a ZoomableDraggableImageView. inflate produces
 * the root and bind resolves each child by id before calling the private constructor. Binding is
 * all or nothing: either all six views are found, or a NullPointerException names the first absent
 * one and nothing is returned.
 */
package com.sydavo.live.smallai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.digital.view.ZoomableDraggableImageView;

public final class ActivityDragResizeVideoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backgroundImageView;

  @NonNull
  public final RelativeLayout foregroundContainer;

  @NonNull
  public final ZoomableDraggableImageView foregroundImageView1;

  @NonNull
  public final Button selectBackgroundBtn;

  @NonNull
  public final Button selectForegroundBtn1;

  @NonNull
  public final Button selectForegroundBtn2;

  /**
   * The argument list in bind must follow this parameter order; three Buttons and two
   * RelativeLayouts sit side by side, so a misplaced one would compile silently.
   */
  private ActivityDragResizeVideoBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView backgroundImageView, @NonNull RelativeLayout foregroundContainer,
      @NonNull ZoomableDraggableImageView foregroundImageView1,
      @NonNull Button selectBackgroundBtn, @NonNull Button selectForegroundBtn1,
      @NonNull Button selectForegroundBtn2) {
    this.rootView = rootView;
    this.backgroundImageView = backgroundImageView;
    this.foregroundContainer = foregroundContainer;
    this.foregroundImageView1 = foregroundImageView1;
    this.selectBackgroundBtn = selectBackgroundBtn;
    this.selectForegroundBtn1 = selectForegroundBtn1;
    this.selectForegroundBtn2 = selectForegroundBtn2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDragResizeVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing null and false creates a free-standing root that is not added to any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDragResizeVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only for layout params; attaching is done afterwards by addView, so
    // the returned view is always the layout root.
    View root = inflater.inflate(R.layout.activity_drag_resize_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDragResizeVideoBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    // Lookups run in field order; if foregroundImageView1 is the only one absent, the two before
    // it succeed and id is left at R.id.foregroundImageView1 when the break reaches the throw.
    missingId: {
      id = R.id.backgroundImageView;
      ImageView backgroundImageView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImageView == null) {
        break missingId;
      }

      id = R.id.foregroundContainer;
      RelativeLayout foregroundContainer = ViewBindings.findChildViewById(rootView, id);
      if (foregroundContainer == null) {
        break missingId;
      }

      id = R.id.foregroundImageView1;
      ZoomableDraggableImageView foregroundImageView1 = ViewBindings.findChildViewById(rootView, id);
      if (foregroundImageView1 == null) {
        break missingId;
      }

      id = R.id.selectBackgroundBtn;
      Button selectBackgroundBtn = ViewBindings.findChildViewById(rootView, id);
      if (selectBackgroundBtn == null) {
        break missingId;
      }

      id = R.id.selectForegroundBtn1;
      Button selectForegroundBtn1 = ViewBindings.findChildViewById(rootView, id);
      if (selectForegroundBtn1 == null) {
        break missingId;
      }

      id = R.id.selectForegroundBtn2;
      Button selectForegroundBtn2 = ViewBindings.findChildViewById(rootView, id);
      if (selectForegroundBtn2 == null) {
        break missingId;
      }

      // The root is cast, not checked, so a root of another class raises ClassCastException here
      // after every child was found.
      return new ActivityDragResizeVideoBinding((RelativeLayout) rootView, backgroundImageView,
          foregroundContainer, foregroundImageView1, selectBackgroundBtn, selectForegroundBtn1,
          selectForegroundBtn2);
    }
    // The full resource name, for example "com.sydavo.live.smallai:id/foregroundImageView1", goes
    // into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
