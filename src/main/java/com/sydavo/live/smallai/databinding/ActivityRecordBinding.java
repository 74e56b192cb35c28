/*
 * Gives typed access to the activity_record layout: a LinearLayout root holding four Buttons and
 * one status TextView. inflate builds the tree and passes it to bind. bind looks up the five ids
 * in order and either returns a fully populated binding or throws, naming the first id it could
 * not find.
 */
package com.sydavo.live.smallai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydavo.live.smallai.R;

public final class ActivityRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnChooseFile;

  @NonNull
  public final Button btnPlayAudio;

  @NonNull
  public final Button btnStartRecording;

  @NonNull
  public final Button btnStopRecording;

  @NonNull
  public final TextView tvStatus;

  /**
   * Private, so only bind creates instances. The four Button parameters share a type, so their
   * order must match the call in bind or views get swapped silently.
   */
  private ActivityRecordBinding(@NonNull LinearLayout rootView, @NonNull Button btnChooseFile,
      @NonNull Button btnPlayAudio, @NonNull Button btnStartRecording,
      @NonNull Button btnStopRecording, @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.btnChooseFile = btnChooseFile;
    this.btnPlayAudio = btnPlayAudio;
    this.btnStartRecording = btnStartRecording;
    this.btnStopRecording = btnStopRecording;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root without parent LayoutParams and unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout's own root, which bind needs; the
    // parent only supplies LayoutParams.
    View root = inflater.inflate(R.layout.activity_record, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent, or this line throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRecordBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // btn_choose_file is checked first, so it is the one named if every view is missing.
      id = R.id.btn_choose_file;
      Button btnChooseFile = ViewBindings.findChildViewById(rootView, id);
      if (btnChooseFile == null) {
        break missingId;
      }

      id = R.id.btn_play_audio;
      Button btnPlayAudio = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayAudio == null) {
        break missingId;
      }

      id = R.id.btn_start_recording;
      Button btnStartRecording = ViewBindings.findChildViewById(rootView, id);
      if (btnStartRecording == null) {
        break missingId;
      }

      id = R.id.btn_stop_recording;
      Button btnStopRecording = ViewBindings.findChildViewById(rootView, id);
      if (btnStopRecording == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // Needs the layout root to be a LinearLayout. The cast runs after all five lookups, so a
      // wrong root type shows up as ClassCastException, not as the missing-view message.
      return new ActivityRecordBinding((LinearLayout) rootView, btnChooseFile, btnPlayAudio,
          btnStartRecording, btnStopRecording, tvStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
