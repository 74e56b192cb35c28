/*
 * Binds the activity_secondary layout, which has a RelativeLayout root, to fields for its four
 * required views: an add button, a RecyclerView list, a toolbar and a title text view. The inflate
 * overloads inflate the layout and call bind. bind looks up each id in order and either builds the
 * binding through the private constructor or throws, naming the first id it cannot find.
 */
package com.sydavo.live.smallai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydavo.live.smallai.R;

public final class ActivitySecondaryBinding implements ViewBinding {
  /**
   * Exposed through getRoot(). bind casts it to RelativeLayout, so this binding cannot be used
   * with a layout variant that has a different root type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonAddGroup;

  @NonNull
  public final RecyclerView recyclerViewGroupList;

  @NonNull
  public final Toolbar toolbarAutoBack;

  /**
   * Bound from the toolbar_title id, unlike the scene bindings, which use toolbar_title_live_home.
   */
  @NonNull
  public final TextView toolbarTitle;

  /**
   * Private, so instances come only from bind, after all four views have been found.
   */
  private ActivitySecondaryBinding(@NonNull RelativeLayout rootView,
      @NonNull Button buttonAddGroup, @NonNull RecyclerView recyclerViewGroupList,
      @NonNull Toolbar toolbarAutoBack, @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.buttonAddGroup = buttonAddGroup;
    this.recyclerViewGroupList = recyclerViewGroupList;
    this.toolbarAutoBack = toolbarAutoBack;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySecondaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySecondaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly; addView runs afterward when attachToParent is true, and
    // throws a NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.activity_secondary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySecondaryBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      // Checks run in the order button, list, toolbar, title. A layout missing both
      // recycler_view_group_list and toolbar_title reports recycler_view_group_list.
      id = R.id.button_add_group;
      Button buttonAddGroup = ViewBindings.findChildViewById(rootView, id);
      if (buttonAddGroup == null) {
        break missingId;
      }

      id = R.id.recycler_view_group_list;
      RecyclerView recyclerViewGroupList = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewGroupList == null) {
        break missingId;
      }

      id = R.id.toolbar_auto_back;
      Toolbar toolbarAutoBack = ViewBindings.findChildViewById(rootView, id);
      if (toolbarAutoBack == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view, so no field is null.
      return new ActivitySecondaryBinding((RelativeLayout) rootView, buttonAddGroup,
          recyclerViewGroupList, toolbarAutoBack, toolbarTitle);
    }
    // Converts the failing id to its package:id/entry name, so the message shows the missing
    // view's name rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
