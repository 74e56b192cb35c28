/*
 * Binds the activity_live_room_list layout: a RelativeLayout root with an add button, a
 * RecyclerView, a ProgressBar and a Toolbar with its title TextView. inflate builds the layout and
 * hands its root to bind; bind can also be called on a root inflated elsewhere. bind resolves the
 * five ids in a fixed order and throws on the first absent one, so no field of a returned binding
 * is null.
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
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydavo.live.smallai.R;

/**
 * Every public field is final and set only through the private constructor, which bind calls after
 * its checks.
 */
public final class ActivityLiveRoomListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnAddLiveRoom;

  @NonNull
  public final RecyclerView listViewLiveRooms;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Toolbar toolbarAutoBack;

  @NonNull
  public final TextView toolbarTitle;

  private ActivityLiveRoomListBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnAddLiveRoom, @NonNull RecyclerView listViewLiveRooms,
      @NonNull ProgressBar progressBar, @NonNull Toolbar toolbarAutoBack,
      @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.btnAddLiveRoom = btnAddLiveRoom;
    this.listViewLiveRooms = listViewLiveRooms;
    this.progressBar = progressBar;
    this.toolbarAutoBack = toolbarAutoBack;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLiveRoomListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLiveRoomListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root LayoutParams from that parent and
    // keeps the returned View the layout root.
    View root = inflater.inflate(R.layout.activity_live_room_list, parent, false);
    // Needs a non-null parent when attachToParent is true; otherwise addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLiveRoomListBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    // The order btn_add_live_room, list_view_live_rooms, progress_bar, toolbar_auto_back,
    // toolbar_title decides which id is reported: with progress_bar and toolbar_title both absent,
    // the message names progress_bar.
    missingId: {
      id = R.id.btn_add_live_room;
      Button btnAddLiveRoom = ViewBindings.findChildViewById(rootView, id);
      if (btnAddLiveRoom == null) {
        break missingId;
      }

      id = R.id.list_view_live_rooms;
      RecyclerView listViewLiveRooms = ViewBindings.findChildViewById(rootView, id);
      if (listViewLiveRooms == null) {
        break missingId;
      }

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

      return new ActivityLiveRoomListBinding((RelativeLayout) rootView, btnAddLiveRoom,
          listViewLiveRooms, progressBar, toolbarAutoBack, toolbarTitle);
    }
    // The message carries the resource name from getResourceName, in package:type/entry form,
    // rather than the raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
