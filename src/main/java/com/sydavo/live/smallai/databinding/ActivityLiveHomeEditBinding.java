/*
 * Binds the activity_live_home_edit layout: a RelativeLayout root with a TextInputEditText, a
 * Button and a Toolbar with its title TextView. inflate creates the layout and passes its root to
 * bind, which finds the four ids in order, throws naming the first that is missing, and otherwise
 * builds the binding.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.sydavo.live.smallai.R;

public final class ActivityLiveHomeEditBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as the Material TextInputEditText, so the view under R.id.addOrUpdateGroup must be that
   * class or a subclass for bind to succeed.
   */
  @NonNull
  public final TextInputEditText addOrUpdateGroup;

  @NonNull
  public final Button groupUpdateButton;

  @NonNull
  public final Toolbar toolbarAutoBack;

  @NonNull
  public final TextView toolbarTitleGroup;

  /**
   * Only bind calls this, after rejecting every null, so the four view fields are never null.
   */
  private ActivityLiveHomeEditBinding(@NonNull RelativeLayout rootView,
      @NonNull TextInputEditText addOrUpdateGroup, @NonNull Button groupUpdateButton,
      @NonNull Toolbar toolbarAutoBack, @NonNull TextView toolbarTitleGroup) {
    this.rootView = rootView;
    this.addOrUpdateGroup = addOrUpdateGroup;
    this.groupUpdateButton = groupUpdateButton;
    this.toolbarAutoBack = toolbarAutoBack;
    this.toolbarTitleGroup = toolbarTitleGroup;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLiveHomeEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLiveHomeEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent gives the root proper LayoutParams while the false flag keeps the returned
    // View the layout root that bind needs.
    View root = inflater.inflate(R.layout.activity_live_home_edit, parent, false);
    // attachToParent true with a null parent ends in a NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLiveHomeEditBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    // Example: if group_update_button is absent, id holds R.id.group_update_button when the block
    // exits, and toolbar_auto_back and toolbar_title_group are not looked up.
    missingId: {
      id = R.id.addOrUpdateGroup;
      TextInputEditText addOrUpdateGroup = ViewBindings.findChildViewById(rootView, id);
      if (addOrUpdateGroup == null) {
        break missingId;
      }

      id = R.id.group_update_button;
      Button groupUpdateButton = ViewBindings.findChildViewById(rootView, id);
      if (groupUpdateButton == null) {
        break missingId;
      }

      id = R.id.toolbar_auto_back;
      Toolbar toolbarAutoBack = ViewBindings.findChildViewById(rootView, id);
      if (toolbarAutoBack == null) {
        break missingId;
      }

      id = R.id.toolbar_title_group;
      TextView toolbarTitleGroup = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitleGroup == null) {
        break missingId;
      }

      return new ActivityLiveHomeEditBinding((RelativeLayout) rootView, addOrUpdateGroup,
          groupUpdateButton, toolbarAutoBack, toolbarTitleGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
