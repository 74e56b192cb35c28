/*
 * Gives typed access to the fragment_live_manager_voice_actor layout: a RelativeLayout root
 * holding a LinearLayout, a TextView, a Button and a RecyclerView. Both inflate overloads inflate
 * the layout, optionally add it to a parent, and pass the root to bind. bind looks up the four
 * children in a fixed order. It either constructs the binding with all four or throws a
 * NullPointerException naming the first ID that was not found.
 */
package com.sydavo.live.smallai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydavo.live.smallai.R;

public final class FragmentLiveManagerVoiceActorBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout liveActorLine;

  @NonNull
  public final TextView liveManagerCurrentVoiceActor;

  @NonNull
  public final Button liveManagerVoiceActorAdd;

  @NonNull
  public final RecyclerView liveManagerVoiceActorList;

  /**
   * Called only from bind, after every argument has been checked for null.
   */
  private FragmentLiveManagerVoiceActorBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout liveActorLine, @NonNull TextView liveManagerCurrentVoiceActor,
      @NonNull Button liveManagerVoiceActorAdd, @NonNull RecyclerView liveManagerVoiceActorList) {
    this.rootView = rootView;
    this.liveActorLine = liveActorLine;
    this.liveManagerCurrentVoiceActor = liveManagerCurrentVoiceActor;
    this.liveManagerVoiceActorAdd = liveManagerVoiceActorAdd;
    this.liveManagerVoiceActorList = liveManagerVoiceActorList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLiveManagerVoiceActorBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, nothing is attached and the root's XML layout parameters are not resolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLiveManagerVoiceActorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed so inflate returns the layout's own root; attaching is done separately
    // below.
    View root = inflater.inflate(R.layout.fragment_live_manager_voice_actor, parent, false);
    // A null parent combined with attachToParent true throws a NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so a missing child throws after the root is already in the
    // parent.
    return bind(root);
  }

  @NonNull
  public static FragmentLiveManagerVoiceActorBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one breaks out with its ID.
    int id;
    // id is updated before each lookup, so a break leaves it holding the failing ID. If both
    // live_manager_voice_actor_add and live_manager_voice_actor_list are missing, the add button
    // is the one reported.
    missingId: {
      id = R.id.live_actor_line;
      LinearLayout liveActorLine = ViewBindings.findChildViewById(rootView, id);
      if (liveActorLine == null) {
        break missingId;
      }

      id = R.id.live_manager_current_voice_actor;
      TextView liveManagerCurrentVoiceActor = ViewBindings.findChildViewById(rootView, id);
      if (liveManagerCurrentVoiceActor == null) {
        break missingId;
      }

      id = R.id.live_manager_voice_actor_add;
      Button liveManagerVoiceActorAdd = ViewBindings.findChildViewById(rootView, id);
      if (liveManagerVoiceActorAdd == null) {
        break missingId;
      }

      id = R.id.live_manager_voice_actor_list;
      RecyclerView liveManagerVoiceActorList = ViewBindings.findChildViewById(rootView, id);
      if (liveManagerVoiceActorList == null) {
        break missingId;
      }

      // The root is cast only after all four lookups succeed, so a root of another type throws a
      // ClassCastException here.
      return new FragmentLiveManagerVoiceActorBinding((RelativeLayout) rootView, liveActorLine,
          liveManagerCurrentVoiceActor, liveManagerVoiceActorAdd, liveManagerVoiceActorList);
    }
    // Turns the failed numeric ID into its resource name; a missing live_actor_line gives a
    // message ending in id/live_actor_line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
