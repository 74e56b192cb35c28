/*
 * Binds the views of the activity_scene_response_management layout, rooted in a LinearLayout, to
 * typed final fields. It has the same shape as the scene management binding but holds 14 required
 * views, including both a previous button and a next button. Either inflate overload inflates the
 * layout and calls bind. bind looks up every id, stops at the first one that is missing, and
 * otherwise hands all the views to the private constructor. Callers get the root from getRoot()
 * and the children from the public fields.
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

public final class ActivitySceneResponseManagementBinding implements ViewBinding {
  /**
   * Private and returned by getRoot(). bind casts its argument to LinearLayout, so the layout's
   * root must be a LinearLayout or binding throws a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The public fields are final and never null, because bind throws rather than build a binding
   * with a missing view.
   */
  @NonNull
  public final LinearLayout categoryLayout;

  @NonNull
  public final LinearLayout liveDataInfoDisplay;

  @NonNull
  public final Button liveManagerReplyAdd;

  @NonNull
  public final CardView peiYinYuan;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout sceneButtonManagerOne;

  @NonNull
  public final Button sceneNextButtonReply;

  @NonNull
  public final Button scenePreButtonReply;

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
   * Reachable only from bind, which has already confirmed that all 15 references, the root
   * included, are present; this constructor just assigns them.
   */
  private ActivitySceneResponseManagementBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout categoryLayout, @NonNull LinearLayout liveDataInfoDisplay,
      @NonNull Button liveManagerReplyAdd, @NonNull CardView peiYinYuan,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerView,
      @NonNull LinearLayout sceneButtonManagerOne, @NonNull Button sceneNextButtonReply,
      @NonNull Button scenePreButtonReply, @NonNull TextView textDialogue,
      @NonNull TextView textSmartReply, @NonNull TextView textVoiceActor,
      @NonNull Toolbar toolbarAutoBack, @NonNull TextView toolbarTitleLiveHome) {
    this.rootView = rootView;
    this.categoryLayout = categoryLayout;
    this.liveDataInfoDisplay = liveDataInfoDisplay;
    this.liveManagerReplyAdd = liveManagerReplyAdd;
    this.peiYinYuan = peiYinYuan;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.sceneButtonManagerOne = sceneButtonManagerOne;
    this.sceneNextButtonReply = sceneNextButtonReply;
    this.scenePreButtonReply = scenePreButtonReply;
    this.textDialogue = textDialogue;
    this.textSmartReply = textSmartReply;
    this.textVoiceActor = textVoiceActor;
    this.toolbarAutoBack = toolbarAutoBack;
    this.toolbarTitleLiveHome = toolbarTitleLiveHome;
  }

  /**
   * Returns the root that bind received; this class never replaces it.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySceneResponseManagementBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, for use as an activity's content view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySceneResponseManagementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false, even when attachToParent is true, and the view is added
    // manually afterward. Passing a null parent together with attachToParent set to true ends in a
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_scene_response_management, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Can bind a view tree of this layout that was inflated by other means. The id lookups search
   * rootView's descendants, so a matching id anywhere below the root is accepted.
   */
  @NonNull
  public static ActivitySceneResponseManagementBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    // Any break jumps past the return to the code after this block, with id set to the lookup that
    // failed.
    missingId: {
      // Example: if a layout edit removes category_layout and scene_pre_button_reply, only
      // category_layout is reported, because the checks run top to bottom and the first failure
      // ends binding.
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

      id = R.id.live_manager_reply_add;
      Button liveManagerReplyAdd = ViewBindings.findChildViewById(rootView, id);
      if (liveManagerReplyAdd == null) {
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

      id = R.id.scene_next_button_reply;
      Button sceneNextButtonReply = ViewBindings.findChildViewById(rootView, id);
      if (sceneNextButtonReply == null) {
        break missingId;
      }

      // This check follows scene_next_button_reply, so if both buttons are missing, the exception
      // names the next button's id.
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

      // All 14 lookups succeeded at this point, so each argument is non-null.
      return new ActivitySceneResponseManagementBinding((LinearLayout) rootView, categoryLayout,
          liveDataInfoDisplay, liveManagerReplyAdd, peiYinYuan, progressBar, recyclerView,
          sceneButtonManagerOne, sceneNextButtonReply, scenePreButtonReply, textDialogue,
          textSmartReply, textVoiceActor, toolbarAutoBack, toolbarTitleLiveHome);
    }
    // getResourceName turns the int id into its package:id/entry name so the error message is
    // readable. The exception is a NullPointerException, not a checked exception, so callers do
    // not need to catch it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
