/*
 * Binds the views of the activity_scene_management layout, whose root is a LinearLayout, to typed
 * final fields so callers reach each view without repeated id lookups. Both inflate overloads
 * inflate the layout and then call bind. bind finds each of the 13 required child views by id and
 * passes them to the private constructor, so bind is the only way an instance is created. A caller
 * usually inflates once, hands getRoot() to the screen, and then reads the public fields; the
 * class holds no state beyond these view references.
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
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydavo.live.smallai.R;

public final class ActivitySceneManagementBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot(). bind casts the root it is given to LinearLayout,
   * so a layout whose root is some other view type fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public field is non-null once an instance exists, because bind builds nothing if any of
   * these ids is absent from the view tree.
   */
  @NonNull
  public final LinearLayout categoryLayout;

  @NonNull
  public final LinearLayout liveDataInfoDisplay;

  @NonNull
  public final Button liveManagerHaushuAdd;

  @NonNull
  public final CardView peiYinYuan;

  @NonNull
  public final ProgressBar progressBar;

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
  public final TextView textVoiceActor;

  @NonNull
  public final Toolbar toolbarAutoBack;

  @NonNull
  public final TextView toolbarTitleLiveHome;

  /**
   * Private, so an instance can only come from bind, after all lookups have succeeded; the
   * constructor only stores the references and checks nothing itself.
   */
  private ActivitySceneManagementBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout categoryLayout, @NonNull LinearLayout liveDataInfoDisplay,
      @NonNull Button liveManagerHaushuAdd, @NonNull CardView peiYinYuan,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerView,
      @NonNull LinearLayout sceneButtonManagerOne, @NonNull Button sceneNextButton,
      @NonNull TextView textDialogue, @NonNull TextView textSmartReply,
      @NonNull TextView textVoiceActor, @NonNull Toolbar toolbarAutoBack,
      @NonNull TextView toolbarTitleLiveHome) {
    this.rootView = rootView;
    this.categoryLayout = categoryLayout;
    this.liveDataInfoDisplay = liveDataInfoDisplay;
    this.liveManagerHaushuAdd = liveManagerHaushuAdd;
    this.peiYinYuan = peiYinYuan;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.sceneButtonManagerOne = sceneButtonManagerOne;
    this.sceneNextButton = sceneNextButton;
    this.textDialogue = textDialogue;
    this.textSmartReply = textSmartReply;
    this.textVoiceActor = textVoiceActor;
    this.toolbarAutoBack = toolbarAutoBack;
    this.toolbarTitleLiveHome = toolbarTitleLiveHome;
  }

  /**
   * Returns the same root view that bind received, which is the view a caller passes on as the
   * screen's content.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySceneManagementBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is inflated on its own; with no parent, the
    // inflater has no container to build the root's layout params for.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySceneManagementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and adds the view by hand below; the parent is still
    // given to the inflater so the root gets layout params suited to that container. If
    // attachToParent is true while parent is null, parent.addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_scene_management, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also works on a view tree of this layout that was inflated elsewhere, as long as rootView is
   * that tree's LinearLayout root.
   */
  @NonNull
  public static ActivitySceneManagementBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    // A break leaves this labeled block with id still holding the id that failed, skipping the
    // return and falling through to the throw.
    missingId: {
      // The order of the lookups decides which id is reported. If both category_layout and
      // progress_bar are absent, the message names category_layout because its check runs first.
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

      id = R.id.live_manager_haushu_add;
      Button liveManagerHaushuAdd = ViewBindings.findChildViewById(rootView, id);
      if (liveManagerHaushuAdd == null) {
        break missingId;
      }

      id = R.id.pei_yin_yuan;
      CardView peiYinYuan = ViewBindings.findChildViewById(rootView, id);
      if (peiYinYuan == null) {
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

      // Reached only when all 13 lookups returned a view, which keeps the @NonNull promise on
      // every field.
      return new ActivitySceneManagementBinding((LinearLayout) rootView, categoryLayout,
          liveDataInfoDisplay, liveManagerHaushuAdd, peiYinYuan, progressBar, recyclerView,
          sceneButtonManagerOne, sceneNextButton, textDialogue, textSmartReply, textVoiceActor,
          toolbarAutoBack, toolbarTitleLiveHome);
    }
    // getResourceName gives the full name in the form package:id/entry, for example ending in
    // id/category_layout, so the exception names the view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
