/*
 * Wraps the group_item layout: a LinearLayout root with a CheckBox and two TextViews. inflate
 * builds the tree, optionally attaches it and calls bind. bind looks up the three ids in turn and
 * either returns a binding with all of them set or throws, naming the first id that is absent.
 */
package com.sydavo.live.smallai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydavo.live.smallai.R;

public final class GroupItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkGroup;

  @NonNull
  public final TextView selectAllText;

  @NonNull
  public final TextView textGroup;

  private GroupItemBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkGroup,
      @NonNull TextView selectAllText, @NonNull TextView textGroup) {
    this.rootView = rootView;
    this.checkGroup = checkGroup;
    this.selectAllText = selectAllText;
    this.textGroup = textGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent; for list rows this leaves the root without parent-derived layout
    // params, so the three-argument form is the one that picks them up from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; the optional attach below requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.group_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupItemBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      // These ids are camelCase in the layout, so each field name is the same as its id.
      id = R.id.checkGroup;
      CheckBox checkGroup = ViewBindings.findChildViewById(rootView, id);
      if (checkGroup == null) {
        break missingId;
      }

      id = R.id.selectAllText;
      TextView selectAllText = ViewBindings.findChildViewById(rootView, id);
      if (selectAllText == null) {
        break missingId;
      }

      id = R.id.textGroup;
      TextView textGroup = ViewBindings.findChildViewById(rootView, id);
      if (textGroup == null) {
        break missingId;
      }

      // Throws a ClassCastException if rootView is not a LinearLayout.
      return new GroupItemBinding((LinearLayout) rootView, checkGroup, selectAllText, textGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if checkGroup and selectAllText are found but textGroup is not, id holds
    // R.id.textGroup and the message names it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
