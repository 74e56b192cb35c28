/*
 * Provides the views of the activity_volice_lib layout as fields: a button, a recycler view, a
 * toolbar and a title text under a RelativeLayout root. inflate builds the tree from that layout
 * and calls bind. bind checks the four ids in order and returns a binding only when all were
 * found. A missing view produces a NullPointerException whose message carries the resource name of
 * that id rather than its number.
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

public final class ActivityVoliceLibBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonVoliceLibAddGroup;

  @NonNull
  public final RecyclerView recyclerVoliceLibViewGroupList;

  @NonNull
  public final Toolbar toolbarAutoBack;

  @NonNull
  public final TextView toolbarTitle;

  private ActivityVoliceLibBinding(@NonNull RelativeLayout rootView,
      @NonNull Button buttonVoliceLibAddGroup,
      @NonNull RecyclerView recyclerVoliceLibViewGroupList, @NonNull Toolbar toolbarAutoBack,
      @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.buttonVoliceLibAddGroup = buttonVoliceLibAddGroup;
    this.recyclerVoliceLibViewGroupList = recyclerVoliceLibViewGroupList;
    this.toolbarAutoBack = toolbarAutoBack;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVoliceLibBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is created detached and without layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVoliceLibBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout root, so bind casts the right view. The
    // parent, when set, supplies layout parameters and is joined by addView below.
    View root = inflater.inflate(R.layout.activity_volice_lib, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVoliceLibBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its id.
    int id;
    missingId: {
      id = R.id.button_volice_lib_add_group;
      Button buttonVoliceLibAddGroup = ViewBindings.findChildViewById(rootView, id);
      if (buttonVoliceLibAddGroup == null) {
        break missingId;
      }

      id = R.id.recycler_volice_lib_view_group_list;
      RecyclerView recyclerVoliceLibViewGroupList = ViewBindings.findChildViewById(rootView, id);
      if (recyclerVoliceLibViewGroupList == null) {
        break missingId;
      }

      // Uses the same toolbar_auto_back and toolbar_title ids as the sound library layout; each
      // lookup searches only beneath this root, so views of other screens are never found.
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

      return new ActivityVoliceLibBinding((RelativeLayout) rootView, buttonVoliceLibAddGroup,
          recyclerVoliceLibViewGroupList, toolbarAutoBack, toolbarTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
