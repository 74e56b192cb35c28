/*
 * Binds the item_sound layout: a title TextView and preview and stop ImageButtons under a
 * LinearLayout root. inflate creates the tree, and bind finds the three children by id. bind
 * builds the binding when all are present, and otherwise throws with the resource name of the
 * first one missing.
 */
package com.sydavo.live.smallai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydavo.live.smallai.R;

public final class ItemSoundBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton previewButton;

  @NonNull
  public final TextView soundTitle;

  @NonNull
  public final ImageButton stopButton;

  private ItemSoundBinding(@NonNull LinearLayout rootView, @NonNull ImageButton previewButton,
      @NonNull TextView soundTitle, @NonNull ImageButton stopButton) {
    this.rootView = rootView;
    this.previewButton = previewButton;
    this.soundTitle = soundTitle;
    this.stopButton = stopButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSoundBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root comes back unattached and its layout_ attributes are not
    // matched to any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSoundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_sound, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSoundBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up id so the error names the missing view.
    int id;
    missingId: {
      // The lookups go preview, title, stop. If title and stop are both absent, the walk stops at
      // sound_title, so only that id appears in the message.
      id = R.id.preview_button;
      ImageButton previewButton = ViewBindings.findChildViewById(rootView, id);
      if (previewButton == null) {
        break missingId;
      }

      id = R.id.sound_title;
      TextView soundTitle = ViewBindings.findChildViewById(rootView, id);
      if (soundTitle == null) {
        break missingId;
      }

      id = R.id.stop_button;
      ImageButton stopButton = ViewBindings.findChildViewById(rootView, id);
      if (stopButton == null) {
        break missingId;
      }

      return new ItemSoundBinding((LinearLayout) rootView, previewButton, soundTitle, stopButton);
    }
    // Reached only through a break. getResourceName expands id into the full package:type/name
    // form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
