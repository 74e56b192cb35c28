/*
 * Wraps the root of the activity_digital_human_make layout and seven of its child views in one
 * typed holder. Both inflate overloads end in the three-argument one, which inflates the layout
 * and passes the root to bind. bind looks up each child by id in a fixed order and builds the
 * holder only after every lookup succeeds. A failed lookup ends binding with a
 * NullPointerException that names the first absent id. The holder keeps references only, so the
 * views stay in the hierarchy they were inflated into.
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
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.digital.view.DraggableImageView;

/**
 * The constructor is private and bind is its only caller, so every field of an existing instance
 * holds a view that was found.
 */
public final class ActivityDigitalHumanMakeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backgroundImageView;

  @NonNull
  public final DraggableImageView draggableImageView;

  @NonNull
  public final Button humanMake;

  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final Button selectBackgroundBtn;

  @NonNull
  public final Button selectForegroundBtn1;

  @NonNull
  public final Button selectForegroundBtn2;

  /**
   * Arguments must arrive in this order; four parameters are Buttons, so swapping two of them at
   * the call in bind would still compile but wire the wrong views.
   */
  private ActivityDigitalHumanMakeBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView backgroundImageView, @NonNull DraggableImageView draggableImageView,
      @NonNull Button humanMake, @NonNull PreviewView previewView,
      @NonNull Button selectBackgroundBtn, @NonNull Button selectForegroundBtn1,
      @NonNull Button selectForegroundBtn2) {
    this.rootView = rootView;
    this.backgroundImageView = backgroundImageView;
    this.draggableImageView = draggableImageView;
    this.humanMake = humanMake;
    this.previewView = previewView;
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
  public static ActivityDigitalHumanMakeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDigitalHumanMakeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the parent only supplies layout params and the call returns
    // the layout's own root, which bind needs.
    View root = inflater.inflate(R.layout.activity_digital_human_make, parent, false);
    // A true flag requires a non-null parent, since addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDigitalHumanMakeBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    // Each break leaves the block with id still holding the failed lookup; if only humanMake is
    // absent, the first two views are found and id ends as R.id.humanMake.
    missingId: {
      id = R.id.backgroundImageView;
      ImageView backgroundImageView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImageView == null) {
        break missingId;
      }

      id = R.id.draggableImageView;
      DraggableImageView draggableImageView = ViewBindings.findChildViewById(rootView, id);
      if (draggableImageView == null) {
        break missingId;
      }

      id = R.id.humanMake;
      Button humanMake = ViewBindings.findChildViewById(rootView, id);
      if (humanMake == null) {
        break missingId;
      }

      id = R.id.previewView;
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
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

      return new ActivityDigitalHumanMakeBinding((RelativeLayout) rootView, backgroundImageView,
          draggableImageView, humanMake, previewView, selectBackgroundBtn, selectForegroundBtn1,
          selectForegroundBtn2);
    }
    // Gives a full name such as "com.sydavo.live.smallai:id/humanMake" when that button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
