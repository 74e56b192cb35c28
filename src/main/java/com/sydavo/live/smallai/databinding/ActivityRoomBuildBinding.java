/*
 * Wraps the activity_room_build layout in typed fields: a RelativeLayout root holding start and
 * stop buttons, a DraggableImageView, a CameraX PreviewView and one more button. inflate builds
 * the tree and hands it to bind. bind checks the five required ids in order and either returns a
 * complete instance or throws, naming the first id it could not find.
 */
package com.sydavo.live.smallai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.digital.view.DraggableImageView;

public final class ActivityRoomBuildBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnStart;

  @NonNull
  public final Button btnStop;

  @NonNull
  public final DraggableImageView draggableImageView;

  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final Button selectForegroundBtn2;

  private ActivityRoomBuildBinding(@NonNull RelativeLayout rootView, @NonNull Button btnStart,
      @NonNull Button btnStop, @NonNull DraggableImageView draggableImageView,
      @NonNull PreviewView previewView, @NonNull Button selectForegroundBtn2) {
    this.rootView = rootView;
    this.btnStart = btnStart;
    this.btnStop = btnStop;
    this.draggableImageView = draggableImageView;
    this.previewView = previewView;
    this.selectForegroundBtn2 = selectForegroundBtn2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRoomBuildBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false mean the root is returned detached, without layout parameters from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRoomBuildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached; it is attached only by the addView call below,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_room_build, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRoomBuildBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id still set to the missing view, and the code
    // below turns that id into a name.
    missingId: {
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

      id = R.id.draggableImageView;
      // The declared type must match the layout; a view with this id but another class fails the
      // cast with a ClassCastException.
      DraggableImageView draggableImageView = ViewBindings.findChildViewById(rootView, id);
      if (draggableImageView == null) {
        break missingId;
      }

      id = R.id.previewView;
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.selectForegroundBtn2;
      Button selectForegroundBtn2 = ViewBindings.findChildViewById(rootView, id);
      if (selectForegroundBtn2 == null) {
        break missingId;
      }

      // The cast assumes the layout's top view is a RelativeLayout.
      return new ActivityRoomBuildBinding((RelativeLayout) rootView, btnStart, btnStop,
          draggableImageView, previewView, selectForegroundBtn2);
    }
    // Only the first missing id in lookup order is reported; if both btn_stop and previewView are
    // absent, the message names btn_stop.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
