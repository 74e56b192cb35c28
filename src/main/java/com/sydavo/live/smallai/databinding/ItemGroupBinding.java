/*
 * Wraps the item_group layout: a LinearLayout root, three buttons whose ids mention delete, edit
 * and list, and a group name TextView. Both inflate overloads end in bind. bind looks up the four
 * ids in alphabetical order and returns a binding only if all are found; otherwise it throws,
 * naming the first missing id. The constructor is private, so fields are assigned once and never
 * hold null.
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

public final class ItemGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button groupIntoDelete;

  @NonNull
  public final Button groupIntoEdit;

  @NonNull
  public final Button groupIntoList;

  @NonNull
  public final TextView groupName;

  private ItemGroupBinding(@NonNull LinearLayout rootView, @NonNull Button groupIntoDelete,
      @NonNull Button groupIntoEdit, @NonNull Button groupIntoList, @NonNull TextView groupName) {
    this.rootView = rootView;
    this.groupIntoDelete = groupIntoDelete;
    this.groupIntoEdit = groupIntoEdit;
    this.groupIntoList = groupIntoList;
    this.groupName = groupName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false gives the root layout params suited to the parent's type
    // without adding it. The optional attach below throws a NullPointerException if parent is
    // null.
    View root = inflater.inflate(R.layout.item_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGroupBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    // The first null ends the block with id pointing at that view. For example, if group_into_list
    // is missing, the two earlier buttons are found and group_name is never searched for.
    missingId: {
      id = R.id.group_into_delete;
      Button groupIntoDelete = ViewBindings.findChildViewById(rootView, id);
      if (groupIntoDelete == null) {
        break missingId;
      }

      id = R.id.group_into_edit;
      Button groupIntoEdit = ViewBindings.findChildViewById(rootView, id);
      if (groupIntoEdit == null) {
        break missingId;
      }

      id = R.id.group_into_list;
      Button groupIntoList = ViewBindings.findChildViewById(rootView, id);
      if (groupIntoList == null) {
        break missingId;
      }

      id = R.id.group_name;
      TextView groupName = ViewBindings.findChildViewById(rootView, id);
      if (groupName == null) {
        break missingId;
      }

      // Throws a ClassCastException if rootView is not a LinearLayout, even when all four children
      // were found.
      return new ItemGroupBinding((LinearLayout) rootView, groupIntoDelete, groupIntoEdit,
          groupIntoList, groupName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so a missing view fails at the inflate or bind call rather than
    // when a field is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
