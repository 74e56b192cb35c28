/*
 * Wraps the views of the activity_record_scene_response_management layout in typed final fields,
 * so callers do not have to look each one up. Either inflate overload builds the view tree from
 * the layout resource and passes it to bind. bind can also be called on its own to wrap a tree
 * that was inflated elsewhere. bind looks up each required id under the root and either returns an
 * instance with every field filled or throws, so no instance ever holds a missing view. After
 * construction the object keeps no other state.
 */
package com.sydavo.live.smallai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydavo.live.smallai.R;

/**
 * Every public field is assigned once, in the private constructor, which only bind calls after
 * checking each view is non-null.
 */
public final class ActivityRecordSceneResponseManagementBinding implements ViewBinding {
  /**
   * This is the layout's top view; bind casts it to LinearLayout, so a layout whose root is
   * another class fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout categoryLayout;

  @NonNull
  public final LinearLayout liveDataInfoDisplay;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout sceneButtonManagerOne;

  @NonNull
  public final Button scenePreButtonReply;

  @NonNull
  public final TextView textDialogue;

  @NonNull
  public final TextView textSmartReply;

  @NonNull
  public final Toolbar toolbarAutoBack;

  @NonNull
  public final TextView toolbarTitleLiveHome;

  private ActivityRecordSceneResponseManagementBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout categoryLayout, @NonNull LinearLayout liveDataInfoDisplay,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerView,
      @NonNull LinearLayout sceneButtonManagerOne, @NonNull Button scenePreButtonReply,
      @NonNull TextView textDialogue, @NonNull TextView textSmartReply,
      @NonNull Toolbar toolbarAutoBack, @NonNull TextView toolbarTitleLiveHome) {
    this.rootView = rootView;
    this.categoryLayout = categoryLayout;
    this.liveDataInfoDisplay = liveDataInfoDisplay;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.sceneButtonManagerOne = sceneButtonManagerOne;
    this.scenePreButtonReply = scenePreButtonReply;
    this.textDialogue = textDialogue;
    this.textSmartReply = textSmartReply;
    this.toolbarAutoBack = toolbarAutoBack;
    this.toolbarTitleLiveHome = toolbarTitleLiveHome;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRecordSceneResponseManagementBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root gets no layout parameters from a parent and is
    // returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecordSceneResponseManagementBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; the parent only supplies layout parameters for the root, and
    // attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_record_scene_response_management, parent, false);
    // When attachToParent is true the parent must be non-null, or addView throws a
    // NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRecordSceneResponseManagementBinding bind(@NonNull View rootView) {
    // Holds the id currently being checked, so after a break it still names the view that was not
    // found.
    int id;
    // Any failed lookup breaks out of this labeled block, which skips the constructor call and
    // falls through to the error path.
    missingId: {
      id = R.id.category_layout;
      // findChildViewById searches below the root and casts the result to the declared type; a
      // view with this id but a different class fails with ClassCastException, not with the
      // missing-view error.
      LinearLayout categoryLayout = ViewBindings.findChildViewById(rootView, id);
      if (categoryLayout == null) {
        break missingId;
      }

      id = R.id.live_data_info_display;
      LinearLayout liveDataInfoDisplay = ViewBindings.findChildViewById(rootView, id);
      if (liveDataInfoDisplay == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.scene_button_manager_one;
      LinearLayout sceneButtonManagerOne = ViewBindings.findChildViewById(rootView, id);
      if (sceneButtonManagerOne == null) {
        break missingId;
      }

      id = R.id.scene_pre_button_reply;
      Button scenePreButtonReply = ViewBindings.findChildViewById(rootView, id);
      if (scenePreButtonReply == null) {
        break missingId;
      }

      id = R.id.text_dialogue;
      TextView textDialogue = ViewBindings.findChildViewById(rootView, id);
      if (textDialogue == null) {
        break missingId;
      }

      id = R.id.text_smart_reply;
      TextView textSmartReply = ViewBindings.findChildViewById(rootView, id);
      if (textSmartReply == null) {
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

      // Reached only when all ten lookups above have found their views.
      return new ActivityRecordSceneResponseManagementBinding((LinearLayout) rootView,
          categoryLayout, liveDataInfoDisplay, progressBar, recyclerView, sceneButtonManagerOne,
          scenePreButtonReply, textDialogue, textSmartReply, toolbarAutoBack, toolbarTitleLiveHome);
    }
    // The lookups run in field order and stop at the first null, so only one id is reported; if
    // both recycler_view and text_dialogue are absent, the message names recycler_view.
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName gives the full package:id/name form, so the message identifies the exact
    // resource.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
