/*
 * Wraps the fragment_running_live_old layout, whose root is a LinearLayout, together with five
 * buttons whose ids name song pause, play, replay and stop controls and an OCR start. The inflate
 * overloads build the tree and delegate to bind. bind requires all five buttons and throws on the
 * first one it cannot find, so a binding never holds a null button. Because the constructor is
 * private, callers only obtain instances through inflate or bind.
 */
package com.sydavo.live.smallai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydavo.live.smallai.R;

public final class FragmentRunningLiveOldBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonPausePlaySong;

  @NonNull
  public final Button buttonPlaySong;

  @NonNull
  public final Button buttonRePlaySong;

  @NonNull
  public final Button buttonStartOcr;

  @NonNull
  public final Button buttonStopPlaySong;

  /**
   * Receives the views only after bind has checked every one of them against null.
   */
  private FragmentRunningLiveOldBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonPausePlaySong, @NonNull Button buttonPlaySong,
      @NonNull Button buttonRePlaySong, @NonNull Button buttonStartOcr,
      @NonNull Button buttonStopPlaySong) {
    this.rootView = rootView;
    this.buttonPausePlaySong = buttonPausePlaySong;
    this.buttonPlaySong = buttonPlaySong;
    this.buttonRePlaySong = buttonRePlaySong;
    this.buttonStartOcr = buttonStartOcr;
    this.buttonStopPlaySong = buttonStopPlaySong;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRunningLiveOldBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root gets no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRunningLiveOldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while telling the inflater not to attach lets it build layout params from the
    // parent's type. The root is then attached only if attachToParent is true, and that path needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.fragment_running_live_old, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRunningLiveOldBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    // Lookups run in alphabetical id order, so the reported id is the first missing one in that
    // order, which may differ from the order of the views on screen.
    missingId: {
      id = R.id.button_pause_play_song;
      Button buttonPausePlaySong = ViewBindings.findChildViewById(rootView, id);
      if (buttonPausePlaySong == null) {
        break missingId;
      }

      id = R.id.button_play_song;
      Button buttonPlaySong = ViewBindings.findChildViewById(rootView, id);
      if (buttonPlaySong == null) {
        break missingId;
      }

      id = R.id.button_re_play_song;
      Button buttonRePlaySong = ViewBindings.findChildViewById(rootView, id);
      if (buttonRePlaySong == null) {
        break missingId;
      }

      id = R.id.button_start_ocr;
      Button buttonStartOcr = ViewBindings.findChildViewById(rootView, id);
      if (buttonStartOcr == null) {
        break missingId;
      }

      id = R.id.button_stop_play_song;
      Button buttonStopPlaySong = ViewBindings.findChildViewById(rootView, id);
      if (buttonStopPlaySong == null) {
        break missingId;
      }

      // Throws a ClassCastException if rootView is not a LinearLayout.
      return new FragmentRunningLiveOldBinding((LinearLayout) rootView, buttonPausePlaySong,
          buttonPlaySong, buttonRePlaySong, buttonStartOcr, buttonStopPlaySong);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if the first three buttons exist but button_start_ocr does not, the message names
    // button_start_ocr and button_stop_play_song is never searched for.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
