/*
 * Holds typed references to the start button, the stop button and the GLSurfaceView of the
 * activity_green_screen_replacement layout, under a RelativeLayout root. Both inflate methods
 * build the tree and pass its root to bind, which looks up the three ids in order. The binding is
 * built only when all three are found.
 */
package com.sydavo.live.smallai.databinding;

import android.opengl.GLSurfaceView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydavo.live.smallai.R;

public final class ActivityGreenScreenReplacementBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button startButton;

  @NonNull
  public final Button stopButton;

  @NonNull
  public final GLSurfaceView surfaceView;

  private ActivityGreenScreenReplacementBinding(@NonNull RelativeLayout rootView,
      @NonNull Button startButton, @NonNull Button stopButton, @NonNull GLSurfaceView surfaceView) {
    this.rootView = rootView;
    this.startButton = startButton;
    this.stopButton = stopButton;
    this.surfaceView = surfaceView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGreenScreenReplacementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGreenScreenReplacementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false. The parent only shapes the root's layout params, and attaching
    // happens below, so bind gets the inflated root.
    View root = inflater.inflate(R.layout.activity_green_screen_replacement, parent, false);
    if (attachToParent) {
      // When attachToParent is true the parent must be non-null, or this throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGreenScreenReplacementBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block and its id is reported.
    int id;
    missingId: {
      // id is updated before each lookup, so a break leaves it on the failing view. For example,
      // with start_button found and stop_button missing, the message names stop_button and
      // surface_view is never checked.
      id = R.id.start_button;
      Button startButton = ViewBindings.findChildViewById(rootView, id);
      if (startButton == null) {
        break missingId;
      }

      id = R.id.stop_button;
      Button stopButton = ViewBindings.findChildViewById(rootView, id);
      if (stopButton == null) {
        break missingId;
      }

      id = R.id.surface_view;
      GLSurfaceView surfaceView = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      return new ActivityGreenScreenReplacementBinding((RelativeLayout) rootView, startButton,
          stopButton, surfaceView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
