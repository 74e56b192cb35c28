/*
 * Gives typed access to the voice actor row: the name text view and its modify button. inflate
 * loads the item_voice_actor layout and passes its root to bind. bind requires both children,
 * checking the button first, and builds a binding that keeps them and the LinearLayout root.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydavo.live.smallai.R;

/**
 * 声优列表项的视图绑定类
 * 
 * 此绑定类对应每个声优条目的布局，包含声优名称和修改按钮。
 */
public final class ItemVoiceActorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonModifyVoiceActor;

  @NonNull
  public final TextView textVoiceActorName;

  private ItemVoiceActorBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonModifyVoiceActor, @NonNull TextView textVoiceActorName) {
    this.rootView = rootView;
    this.buttonModifyVoiceActor = buttonModifyVoiceActor;
    this.textVoiceActorName = textVoiceActorName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVoiceActorBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attach, the root element's layout_ attributes are not turned into
    // layout parameters. The caller adds getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVoiceActorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_voice_actor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVoiceActorBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.button_modify_voice_actor;
      Button buttonModifyVoiceActor = ViewBindings.findChildViewById(rootView, id);
      if (buttonModifyVoiceActor == null) {
        break missingId;
      }

      id = R.id.text_voice_actor_name;
      TextView textVoiceActorName = ViewBindings.findChildViewById(rootView, id);
      if (textVoiceActorName == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout. Any other root type throws
      // ClassCastException here even when both children were found.
      return new ItemVoiceActorBinding((LinearLayout) rootView, buttonModifyVoiceActor,
          textVoiceActorName);
    }
    // Reached only through a break. getResourceName turns the failing id into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
