/*
 * Binds the activity_screenshot layout, which has a RelativeLayout root, to fields for its two
 * required buttons. inflate produces the view tree and calls bind; bind checks button_capture_end,
 * then button_capture_start, and either builds the binding or throws, naming the missing id.
 */
package com.sydavo.live.smallai.databinding;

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

public final class ActivityScreenshotBinding implements ViewBinding {
  /**
   * Returned by getRoot(); bind casts it to RelativeLayout, so the layout's root must be a
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonCaptureEnd;

  @NonNull
  public final Button buttonCaptureStart;

  private ActivityScreenshotBinding(@NonNull RelativeLayout rootView,
      @NonNull Button buttonCaptureEnd, @NonNull Button buttonCaptureStart) {
    this.rootView = rootView;
    this.buttonCaptureEnd = buttonCaptureEnd;
    this.buttonCaptureStart = buttonCaptureStart;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScreenshotBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScreenshotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then adds the view to parent only on request; parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_screenshot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScreenshotBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      // button_capture_end is checked first, so if neither button exists, the error names
      // button_capture_end.
      id = R.id.button_capture_end;
      Button buttonCaptureEnd = ViewBindings.findChildViewById(rootView, id);
      if (buttonCaptureEnd == null) {
        break missingId;
      }

      id = R.id.button_capture_start;
      Button buttonCaptureStart = ViewBindings.findChildViewById(rootView, id);
      if (buttonCaptureStart == null) {
        break missingId;
      }

      // Both buttons were found, so the two final fields are non-null.
      return new ActivityScreenshotBinding((RelativeLayout) rootView, buttonCaptureEnd,
          buttonCaptureStart);
    }
    // The missing id is turned into its package:id/entry name for the NullPointerException
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
