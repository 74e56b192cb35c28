/*
 * Binds the item_live_group layout: a LinearLayout root holding a name TextView, three Buttons, a
 * status TextView and a second LinearLayout. inflate creates the tree, and bind gathers the
 * children by id. bind builds the binding only when all six lookups succeed; otherwise it throws
 * with the first missing id's resource name.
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

public final class ItemLiveGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, because bind fills it by casting the root, not by looking up an id.
   */
  @NonNull
  public final LinearLayout linerLayout;

  @NonNull
  public final Button liveGroupIntoDelete;

  @NonNull
  public final Button liveGroupIntoEdit;

  @NonNull
  public final Button liveGroupIntoManager;

  @NonNull
  public final TextView liveGroupName;

  @NonNull
  public final TextView statusTextView;

  /**
   * Looked up by its own id, so the layout must carry both status_text_view_parent and
   * status_text_view; neither is derived from the other.
   */
  @NonNull
  public final LinearLayout statusTextViewParent;

  private ItemLiveGroupBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout linerLayout,
      @NonNull Button liveGroupIntoDelete, @NonNull Button liveGroupIntoEdit,
      @NonNull Button liveGroupIntoManager, @NonNull TextView liveGroupName,
      @NonNull TextView statusTextView, @NonNull LinearLayout statusTextViewParent) {
    this.rootView = rootView;
    this.linerLayout = linerLayout;
    this.liveGroupIntoDelete = liveGroupIntoDelete;
    this.liveGroupIntoEdit = liveGroupIntoEdit;
    this.liveGroupIntoManager = liveGroupIntoManager;
    this.liveGroupName = liveGroupName;
    this.statusTextView = statusTextView;
    this.statusTextViewParent = statusTextViewParent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLiveGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLiveGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only informs the layout params. Attaching is manual below, so with attachToParent
    // false the caller must add the root itself.
    View root = inflater.inflate(R.layout.item_live_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLiveGroupBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up id so the error names the missing view.
    int id;
    missingId: {
      // This cast runs before any lookup, so a non-LinearLayout root fails with ClassCastException
      // rather than with the missing-view message.
      LinearLayout linerLayout = (LinearLayout) rootView;

      id = R.id.live_group_into_delete;
      Button liveGroupIntoDelete = ViewBindings.findChildViewById(rootView, id);
      if (liveGroupIntoDelete == null) {
        break missingId;
      }

      id = R.id.live_group_into_edit;
      Button liveGroupIntoEdit = ViewBindings.findChildViewById(rootView, id);
      if (liveGroupIntoEdit == null) {
        break missingId;
      }

      id = R.id.live_group_into_manager;
      Button liveGroupIntoManager = ViewBindings.findChildViewById(rootView, id);
      if (liveGroupIntoManager == null) {
        break missingId;
      }

      id = R.id.live_group_name;
      TextView liveGroupName = ViewBindings.findChildViewById(rootView, id);
      if (liveGroupName == null) {
        break missingId;
      }

      id = R.id.status_text_view;
      TextView statusTextView = ViewBindings.findChildViewById(rootView, id);
      if (statusTextView == null) {
        break missingId;
      }

      // This is the last check. If only this id is absent, the five earlier lookups pass, id is
      // left at R.id.status_text_view_parent, and the message names it.
      id = R.id.status_text_view_parent;
      LinearLayout statusTextViewParent = ViewBindings.findChildViewById(rootView, id);
      if (statusTextViewParent == null) {
        break missingId;
      }

      return new ItemLiveGroupBinding((LinearLayout) rootView, linerLayout, liveGroupIntoDelete,
          liveGroupIntoEdit, liveGroupIntoManager, liveGroupName, statusTextView,
          statusTextViewParent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
