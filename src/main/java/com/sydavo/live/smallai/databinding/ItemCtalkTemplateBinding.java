/*
 * Wraps the item_ctalk_template layout: a LinearLayout root with nine TextViews that hold, by
 * their ids, an id, index data, play status, play time, room id, talk content, talk title, ukId
 * and version. inflate builds the tree and defers to bind. bind checks all nine in alphabetical id
 * order and throws on the first one it cannot find. Instances exist only through bind, so each
 * field is non-null and fixed for the binding's life.
 */
package com.sydavo.live.smallai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydavo.live.smallai.R;

public final class ItemCtalkTemplateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView idTextView;

  @NonNull
  public final TextView indexDataTextView;

  @NonNull
  public final TextView playStatusTextView;

  @NonNull
  public final TextView playTimeTextView;

  @NonNull
  public final TextView roomIdTextView;

  @NonNull
  public final TextView talkContentTextView;

  @NonNull
  public final TextView talkTitleTextView;

  @NonNull
  public final TextView ukIdTextView;

  @NonNull
  public final TextView versionTextView;

  /**
   * The parameter order matches the lookup order in bind; swapping two TextView parameters would
   * still compile but would show values in the wrong views.
   */
  private ItemCtalkTemplateBinding(@NonNull LinearLayout rootView, @NonNull TextView idTextView,
      @NonNull TextView indexDataTextView, @NonNull TextView playStatusTextView,
      @NonNull TextView playTimeTextView, @NonNull TextView roomIdTextView,
      @NonNull TextView talkContentTextView, @NonNull TextView talkTitleTextView,
      @NonNull TextView ukIdTextView, @NonNull TextView versionTextView) {
    this.rootView = rootView;
    this.idTextView = idTextView;
    this.indexDataTextView = indexDataTextView;
    this.playStatusTextView = playStatusTextView;
    this.playTimeTextView = playTimeTextView;
    this.roomIdTextView = roomIdTextView;
    this.talkContentTextView = talkContentTextView;
    this.talkTitleTextView = talkTitleTextView;
    this.ukIdTextView = ukIdTextView;
    this.versionTextView = versionTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCtalkTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    // The root gets no layout params from a parent here; the three-argument form with the list's
    // container supplies them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCtalkTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is attached only when attachToParent is true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.item_ctalk_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCtalkTemplateBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    // Nine lookups run in sequence; any null skips the rest. For example, if roomIdTextView is
    // missing, four lookups have already succeeded, the last four are never run and the message
    // names roomIdTextView.
    missingId: {
      id = R.id.idTextView;
      TextView idTextView = ViewBindings.findChildViewById(rootView, id);
      if (idTextView == null) {
        break missingId;
      }

      id = R.id.indexDataTextView;
      TextView indexDataTextView = ViewBindings.findChildViewById(rootView, id);
      if (indexDataTextView == null) {
        break missingId;
      }

      id = R.id.playStatusTextView;
      TextView playStatusTextView = ViewBindings.findChildViewById(rootView, id);
      if (playStatusTextView == null) {
        break missingId;
      }

      id = R.id.playTimeTextView;
      TextView playTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (playTimeTextView == null) {
        break missingId;
      }

      id = R.id.roomIdTextView;
      TextView roomIdTextView = ViewBindings.findChildViewById(rootView, id);
      if (roomIdTextView == null) {
        break missingId;
      }

      id = R.id.talkContentTextView;
      TextView talkContentTextView = ViewBindings.findChildViewById(rootView, id);
      if (talkContentTextView == null) {
        break missingId;
      }

      id = R.id.talkTitleTextView;
      TextView talkTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (talkTitleTextView == null) {
        break missingId;
      }

      id = R.id.ukIdTextView;
      TextView ukIdTextView = ViewBindings.findChildViewById(rootView, id);
      if (ukIdTextView == null) {
        break missingId;
      }

      id = R.id.versionTextView;
      TextView versionTextView = ViewBindings.findChildViewById(rootView, id);
      if (versionTextView == null) {
        break missingId;
      }

      // Throws a ClassCastException if rootView is not a LinearLayout.
      return new ItemCtalkTemplateBinding((LinearLayout) rootView, idTextView, indexDataTextView,
          playStatusTextView, playTimeTextView, roomIdTextView, talkContentTextView,
          talkTitleTextView, ukIdTextView, versionTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message holds the full resource name from getResourceName, not the bare id string.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
