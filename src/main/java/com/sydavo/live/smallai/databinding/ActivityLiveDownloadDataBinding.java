/*
 * Binds the activity_live_download_data layout: a LinearLayout root holding two buttons, a
 * RecyclerView and a Toolbar with its title TextView. inflate builds the layout and passes the
 * root to bind, or bind is called directly on a root inflated elsewhere; bind looks up the five
 * ids in order and throws on the first one not found.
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
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydavo.live.smallai.R;

/**
 * All five view fields are final and non-null once construction finishes, since the only
 * constructor is private and called from bind after its checks.
 */
public final class ActivityLiveDownloadDataBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button flushBtn;

  @NonNull
  public final Button quanBtn;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbarAutoBack;

  @NonNull
  public final TextView toolbarTitleLiveHome;

  private ActivityLiveDownloadDataBinding(@NonNull LinearLayout rootView, @NonNull Button flushBtn,
      @NonNull Button quanBtn, @NonNull RecyclerView recyclerView,
      @NonNull Toolbar toolbarAutoBack, @NonNull TextView toolbarTitleLiveHome) {
    this.rootView = rootView;
    this.flushBtn = flushBtn;
    this.quanBtn = quanBtn;
    this.recyclerView = recyclerView;
    this.toolbarAutoBack = toolbarAutoBack;
    this.toolbarTitleLiveHome = toolbarTitleLiveHome;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLiveDownloadDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLiveDownloadDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams here; the add happens below so the inflated root, not
    // the parent, reaches bind.
    View root = inflater.inflate(R.layout.activity_live_download_data, parent, false);
    // Requires a non-null parent whenever attachToParent is true, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLiveDownloadDataBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    // If for instance flush_btn is found but quan_btn is not, the block exits with id set to
    // R.id.quan_btn and the later three ids go unchecked.
    missingId: {
      id = R.id.flush_btn;
      Button flushBtn = ViewBindings.findChildViewById(rootView, id);
      if (flushBtn == null) {
        break missingId;
      }

      id = R.id.quan_btn;
      Button quanBtn = ViewBindings.findChildViewById(rootView, id);
      if (quanBtn == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar_auto_back;
      Toolbar toolbarAutoBack = ViewBindings.findChildViewById(rootView, id);
      if (toolbarAutoBack == null) {
        break missingId;
      }

      id = R.id.toolbar_title_live_home;
      TextView toolbarTitleLiveHome = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitleLiveHome == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast, which runs only after all five views were
      // found.
      return new ActivityLiveDownloadDataBinding((LinearLayout) rootView, flushBtn, quanBtn,
          recyclerView, toolbarAutoBack, toolbarTitleLiveHome);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
