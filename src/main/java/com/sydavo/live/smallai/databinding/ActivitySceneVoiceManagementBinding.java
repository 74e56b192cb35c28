/*
 * Binds the views of the activity_scene_voice_management layout, rooted in a LinearLayout, to
 * typed final fields. It requires 11 child views: a RecyclerView list, a previous button, a submit
 * button, text views and a toolbar; it has no progress bar or card view. The inflate overloads
 * inflate the layout and pass the result to bind. bind checks each id in order and either
 * constructs the binding or throws, naming the first id it could not find.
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

public final class ActivitySceneVoiceManagementBinding implements ViewBinding {
  /**
   * Returned by getRoot(). It comes from the cast in bind, which requires the layout's root to be
   * a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout categoryLayout;

  @NonNull
  public final LinearLayout liveDataInfoDisplay;

  /**
   * The list view for this screen; bind fails if the layout has no view with the
   * live_manager_voice_actor_list id.
   */
  @NonNull
  public final RecyclerView liveManagerVoiceActorList;

  @NonNull
  public final LinearLayout sceneButtonManagerOne;

  @NonNull
  public final Button scenePreButtonVoice;

  @NonNull
  public final Button sceneSubmitButton;

  @NonNull
  public final TextView textDialogue;

  @NonNull
  public final TextView textSmartReply;

  @NonNull
  public final TextView textVoiceActor;

  @NonNull
  public final Toolbar toolbarAutoBack;

  @NonNull
  public final TextView toolbarTitleLiveHome;

  /**
   * Private; bind calls it only after each lookup has produced a view, so the constructor can
   * store the references without checking them.
   */
  private ActivitySceneVoiceManagementBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout categoryLayout, @NonNull LinearLayout liveDataInfoDisplay,
      @NonNull RecyclerView liveManagerVoiceActorList,
      @NonNull LinearLayout sceneButtonManagerOne, @NonNull Button scenePreButtonVoice,
      @NonNull Button sceneSubmitButton, @NonNull TextView textDialogue,
      @NonNull TextView textSmartReply, @NonNull TextView textVoiceActor,
      @NonNull Toolbar toolbarAutoBack, @NonNull TextView toolbarTitleLiveHome) {
    this.rootView = rootView;
    this.categoryLayout = categoryLayout;
    this.liveDataInfoDisplay = liveDataInfoDisplay;
    this.liveManagerVoiceActorList = liveManagerVoiceActorList;
    this.sceneButtonManagerOne = sceneButtonManagerOne;
    this.scenePreButtonVoice = scenePreButtonVoice;
    this.sceneSubmitButton = sceneSubmitButton;
    this.textDialogue = textDialogue;
    this.textSmartReply = textSmartReply;
    this.textVoiceActor = textVoiceActor;
    this.toolbarAutoBack = toolbarAutoBack;
    this.toolbarTitleLiveHome = toolbarTitleLiveHome;
  }

  /**
   * Returns the root that was cast and stored in bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySceneVoiceManagementBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attaching, which suits setting the root as an activity's content
    // view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySceneVoiceManagementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and then calls addView itself when asked. With attachToParent true, parent
    // must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_scene_voice_management, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the inflated root of this layout. Ids are searched among its descendants, and
   * the cast to LinearLayout applies to rootView itself.
   */
  @NonNull
  public static ActivitySceneVoiceManagementBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    // Breaking out keeps the failing id in id and skips the return below.
    missingId: {
      // Example: a layout that lacks scene_submit_button but has everything before it passes the
      // first five checks, breaks on the sixth, and reports scene_submit_button.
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

      id = R.id.live_manager_voice_actor_list;
      RecyclerView liveManagerVoiceActorList = ViewBindings.findChildViewById(rootView, id);
      if (liveManagerVoiceActorList == null) {
        break missingId;
      }

      id = R.id.scene_button_manager_one;
      LinearLayout sceneButtonManagerOne = ViewBindings.findChildViewById(rootView, id);
      if (sceneButtonManagerOne == null) {
        break missingId;
      }

      id = R.id.scene_pre_button_voice;
      Button scenePreButtonVoice = ViewBindings.findChildViewById(rootView, id);
      if (scenePreButtonVoice == null) {
        break missingId;
      }

      id = R.id.scene_submit_button;
      Button sceneSubmitButton = ViewBindings.findChildViewById(rootView, id);
      if (sceneSubmitButton == null) {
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

      id = R.id.text_voice_actor;
      TextView textVoiceActor = ViewBindings.findChildViewById(rootView, id);
      if (textVoiceActor == null) {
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

      // Only reached when none of the 11 lookups returned null.
      return new ActivitySceneVoiceManagementBinding((LinearLayout) rootView, categoryLayout,
          liveDataInfoDisplay, liveManagerVoiceActorList, sceneButtonManagerOne, scenePreButtonVoice,
          sceneSubmitButton, textDialogue, textSmartReply, textVoiceActor, toolbarAutoBack,
          toolbarTitleLiveHome);
    }
    // The int id is turned into its package:id/entry resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
