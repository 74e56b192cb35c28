/*
 * Holds typed references to the views of the activity_sound_library layout, so callers avoid
 * repeated lookups by id. Both inflate overloads inflate that layout and hand its root to bind.
 * bind finds the progress bar, toolbar, title text and recycler view in a fixed order and builds
 * the binding only when all four are present. A missing view stops binding with an exception
 * naming that view's resource id.
 */
package com.sydavo.live.smallai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydavo.live.smallai.R;

public final class ActivitySoundLibraryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Toolbar toolbarAutoBack;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final RecyclerView voiceLibraryRecyclerView;

  /**
   * Private, so instances come only from bind, which calls it after every lookup has succeeded;
   * that is why each field can be marked non-null.
   */
  private ActivitySoundLibraryBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar progressBar, @NonNull Toolbar toolbarAutoBack,
      @NonNull TextView toolbarTitle, @NonNull RecyclerView voiceLibraryRecyclerView) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.toolbarAutoBack = toolbarAutoBack;
    this.toolbarTitle = toolbarTitle;
    this.voiceLibraryRecyclerView = voiceLibraryRecyclerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySoundLibraryBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attaching, so the root is built without layout parameters from a
    // container, and the caller must add it somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySoundLibraryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, so it returns the layout root that bind needs; the
    // parent only supplies layout parameters. A true attachToParent with a null parent fails with
    // a NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_sound_library, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySoundLibraryBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its id.
    int id;
    missingId: {
      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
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

      id = R.id.voice_library_recycler_view;
      RecyclerView voiceLibraryRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (voiceLibraryRecyclerView == null) {
        break missingId;
      }

      return new ActivitySoundLibraryBinding((RelativeLayout) rootView, progressBar,
          toolbarAutoBack, toolbarTitle, voiceLibraryRecyclerView);
    }
    // getResourceName gives the package:type/entry form, so a missing title view produces a
    // message ending in id/toolbar_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
