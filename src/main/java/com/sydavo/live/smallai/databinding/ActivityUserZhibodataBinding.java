/*
 * Binds the activity_user_zhibodata layout, a RelativeLayout with a progress bar, a recycler view,
 * a toolbar and the toolbar's title. inflate turns the layout resource into a view tree and passes
 * the root to bind. bind fills the four public fields from lookups by id and refuses to build a
 * binding if any one is absent. The fields are final and assigned once, so a binding keeps
 * pointing at the views of the tree it was bound from.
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

public final class ActivityUserZhibodataBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Only the view is held here; nothing in this class sets an adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView recyclerViewCountDataItem;

  @NonNull
  public final Toolbar toolbarAutoBackDetail;

  @NonNull
  public final TextView toolbarBackDetailTitle;

  private ActivityUserZhibodataBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerViewCountDataItem,
      @NonNull Toolbar toolbarAutoBackDetail, @NonNull TextView toolbarBackDetailTitle) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.recyclerViewCountDataItem = recyclerViewCountDataItem;
    this.toolbarAutoBackDetail = toolbarAutoBackDetail;
    this.toolbarBackDetailTitle = toolbarBackDetailTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserZhibodataBinding inflate(@NonNull LayoutInflater inflater) {
    // This is the same as inflating with no parent and no attaching, so the caller must place the
    // result in a window or container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserZhibodataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_user_zhibodata, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserZhibodataBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its id.
    int id;
    missingId: {
      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Lookups run in the order listed, so if both this view and the toolbar are absent, only
      // this id is reported.
      id = R.id.recycler_view_count_data_item;
      RecyclerView recyclerViewCountDataItem = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewCountDataItem == null) {
        break missingId;
      }

      id = R.id.toolbar_auto_back_detail;
      Toolbar toolbarAutoBackDetail = ViewBindings.findChildViewById(rootView, id);
      if (toolbarAutoBackDetail == null) {
        break missingId;
      }

      id = R.id.toolbar__back_detail_title;
      TextView toolbarBackDetailTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBackDetailTitle == null) {
        break missingId;
      }

      // The root itself is cast, not looked up; a root that is not a RelativeLayout throws
      // ClassCastException here.
      return new ActivityUserZhibodataBinding((RelativeLayout) rootView, progressBar,
          recyclerViewCountDataItem, toolbarAutoBackDetail, toolbarBackDetailTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
