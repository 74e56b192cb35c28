/*
 * Gives typed access to the activity_record_scene_management layout, whose root is a LinearLayout.
 * Its ten fields cover three LinearLayouts, a ProgressBar, a RecyclerView, a Button, three
 * TextViews and an appcompat Toolbar. inflate builds the tree and calls bind. bind checks the ids
 * in a fixed order and returns a binding only when all ten are found; otherwise it throws a
 * NullPointerException naming the first missing id.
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

public final class ActivityRecordSceneManagementBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout categoryLayout;

  @NonNull
  public final LinearLayout liveDataInfoDisplay;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * The binding sets no adapter or layout manager on this RecyclerView, so callers must supply
   * them before any items can appear.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout sceneButtonManagerOne;

  @NonNull
  public final Button sceneNextButton;

  @NonNull
  public final TextView textDialogue;

  @NonNull
  public final TextView textSmartReply;

  @NonNull
  public final Toolbar toolbarAutoBack;

  @NonNull
  public final TextView toolbarTitleLiveHome;

  /**
   * Private, so only bind can build one. With three LinearLayout and three TextView parameters, a
   * reorder compiles but swaps views, so the order must match the call in bind.
   */
  private ActivityRecordSceneManagementBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout categoryLayout, @NonNull LinearLayout liveDataInfoDisplay,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerView,
      @NonNull LinearLayout sceneButtonManagerOne, @NonNull Button sceneNextButton,
      @NonNull TextView textDialogue, @NonNull TextView textSmartReply,
      @NonNull Toolbar toolbarAutoBack, @NonNull TextView toolbarTitleLiveHome) {
    this.rootView = rootView;
    this.categoryLayout = categoryLayout;
    this.liveDataInfoDisplay = liveDataInfoDisplay;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.sceneButtonManagerOne = sceneButtonManagerOne;
    this.sceneNextButton = sceneNextButton;
    this.textDialogue = textDialogue;
    this.textSmartReply = textSmartReply;
    this.toolbarAutoBack = toolbarAutoBack;
    this.toolbarTitleLiveHome = toolbarTitleLiveHome;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root typed as LinearLayout, the same object bind received.
    return rootView;
  }

  @NonNull
  public static ActivityRecordSceneManagementBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no parent LayoutParams and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecordSceneManagementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the returned view is the layout root bind needs; the parent
    // only shapes its LayoutParams.
    View root = inflater.inflate(R.layout.activity_record_scene_management, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException on this line.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRecordSceneManagementBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // category_layout is tried first, so it is the id reported when every view is missing.
      id = R.id.category_layout;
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
      // The generic result is cast to the androidx RecyclerView, so a view of another class with
      // this id throws ClassCastException instead of counting as missing.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.scene_button_manager_one;
      LinearLayout sceneButtonManagerOne = ViewBindings.findChildViewById(rootView, id);
      if (sceneButtonManagerOne == null) {
        break missingId;
      }

      id = R.id.scene_next_button;
      Button sceneNextButton = ViewBindings.findChildViewById(rootView, id);
      if (sceneNextButton == null) {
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
      // Expects the appcompat Toolbar or a subclass; a framework Toolbar with this id fails the
      // cast.
      Toolbar toolbarAutoBack = ViewBindings.findChildViewById(rootView, id);
      if (toolbarAutoBack == null) {
        break missingId;
      }

      id = R.id.toolbar_title_live_home;
      TextView toolbarTitleLiveHome = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitleLiveHome == null) {
        break missingId;
      }

      // The cast to LinearLayout runs only after all ten lookups pass, so a root of another type
      // fails here rather than with the missing-view message.
      return new ActivityRecordSceneManagementBinding((LinearLayout) rootView, categoryLayout,
          liveDataInfoDisplay, progressBar, recyclerView, sceneButtonManagerOne, sceneNextButton,
          textDialogue, textSmartReply, toolbarAutoBack, toolbarTitleLiveHome);
    }
    // getResourceName gives "package:type/entry", for example
    // "com.sydavo.live.smallai:id/progress_bar" when the progress bar is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Any missing view aborts the bind; callers never receive a binding with unset fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
