/*
 * Wraps the fragment_running_live layout in one object that holds typed, final references to a
 * clear-cache button, a centered header text, a progress bar, a RecyclerView and a RelativeLayout
 * frame. Both inflate overloads build the view tree and pass its root to bind. bind looks up each
 * required child by id and either returns a filled binding or throws, naming the first id it could
 * not find. The constructor is private, so bind is the only source of instances and every field is
 * set once and is never null afterwards.
 */
package com.sydavo.live.smallai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydavo.live.smallai.R;

public final class FragmentRunningLiveBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button clearCacheButton;

  @NonNull
  public final TextView headerTextCenter;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Despite its name this is a RecyclerView, so it is filled through an adapter rather than given
   * text.
   */
  @NonNull
  public final RecyclerView runningLiveTitle;

  @NonNull
  public final RelativeLayout topRedFrame;

  private FragmentRunningLiveBinding(@NonNull RelativeLayout rootView,
      @NonNull Button clearCacheButton, @NonNull TextView headerTextCenter,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView runningLiveTitle,
      @NonNull RelativeLayout topRedFrame) {
    this.rootView = rootView;
    this.clearCacheButton = clearCacheButton;
    this.headerTextCenter = headerTextCenter;
    this.progressBar = progressBar;
    this.runningLiveTitle = runningLiveTitle;
    this.topRedFrame = topRedFrame;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRunningLiveBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container from which to build layout params, so layout_*
    // attributes on the layout's root element take no effect until the caller adds the root to a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRunningLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and the root is added by hand below when asked.
    // If attachToParent is true and parent is null, parent.addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_running_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRunningLiveBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.clear_cache_button;
      Button clearCacheButton = ViewBindings.findChildViewById(rootView, id);
      if (clearCacheButton == null) {
        break missingId;
      }

      id = R.id.header_text_center;
      TextView headerTextCenter = ViewBindings.findChildViewById(rootView, id);
      if (headerTextCenter == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.running_live_title;
      RecyclerView runningLiveTitle = ViewBindings.findChildViewById(rootView, id);
      if (runningLiveTitle == null) {
        break missingId;
      }

      id = R.id.top_red_frame;
      RelativeLayout topRedFrame = ViewBindings.findChildViewById(rootView, id);
      if (topRedFrame == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if rootView is not a RelativeLayout, even when all
      // five children were found.
      return new FragmentRunningLiveBinding((RelativeLayout) rootView, clearCacheButton,
          headerTextCenter, progressBar, runningLiveTitle, topRedFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if clear_cache_button and header_text_center are found but progress_bar is not, id
    // still holds R.id.progress_bar and the message names that resource. running_live_title and
    // top_red_frame are never looked up.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
