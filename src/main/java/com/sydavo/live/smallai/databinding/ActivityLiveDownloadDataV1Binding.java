/*
 * Binds the activity_live_download_data_v1 layout, a RelativeLayout root with two MaterialButtons,
 * a RecyclerView and a Toolbar with its title TextView. It looks up the same five ids as
 * ActivityLiveDownloadDataBinding but types the buttons as MaterialButton and the root as
 * RelativeLayout, so the two bindings are not interchangeable. inflate defers to bind, which
 * checks the ids in order and throws on the first absent one.
 */
package com.sydavo.live.smallai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.sydavo.live.smallai.R;

/**
 * Fields are assigned once by the private constructor, so a binding always refers to one inflated
 * tree.
 */
public final class ActivityLiveDownloadDataV1Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton flushBtn;

  @NonNull
  public final MaterialButton quanBtn;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbarAutoBack;

  @NonNull
  public final TextView toolbarTitleLiveHome;

  private ActivityLiveDownloadDataV1Binding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton flushBtn, @NonNull MaterialButton quanBtn,
      @NonNull RecyclerView recyclerView, @NonNull Toolbar toolbarAutoBack,
      @NonNull TextView toolbarTitleLiveHome) {
    this.rootView = rootView;
    this.flushBtn = flushBtn;
    this.quanBtn = quanBtn;
    this.recyclerView = recyclerView;
    this.toolbarAutoBack = toolbarAutoBack;
    this.toolbarTitleLiveHome = toolbarTitleLiveHome;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLiveDownloadDataV1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLiveDownloadDataV1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the lines below so that inflate returns the layout root rather than the
    // parent; the parent still provides LayoutParams.
    View root = inflater.inflate(R.layout.activity_live_download_data_v1, parent, false);
    // With attachToParent true a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLiveDownloadDataV1Binding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    missingId: {
      id = R.id.flush_btn;
      // The assignment casts the found view to MaterialButton, so a plain Button under flush_btn
      // would raise ClassCastException here rather than count as missing.
      MaterialButton flushBtn = ViewBindings.findChildViewById(rootView, id);
      if (flushBtn == null) {
        break missingId;
      }

      id = R.id.quan_btn;
      MaterialButton quanBtn = ViewBindings.findChildViewById(rootView, id);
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

      // Reached only after all five lookups succeed; a root that is not a RelativeLayout fails
      // this cast.
      return new ActivityLiveDownloadDataV1Binding((RelativeLayout) rootView, flushBtn, quanBtn,
          recyclerView, toolbarAutoBack, toolbarTitleLiveHome);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
