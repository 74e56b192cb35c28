/*
 * Holds typed references to the four views of the activity_group layout under a RelativeLayout
 * root: a Material TextInputEditText, a button, a toolbar and its title TextView. Both inflate
 * methods build the tree and pass its root to bind, which looks up the four ids in order. The
 * private constructor is called only when all four are found.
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

public final class ActivityGroupBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A TextInputEditText from the Material library, which is an EditText subclass, so its text is
   * read the same way as any EditText.
   */
  @NonNull
  public final TextInputEditText addOrUpdateGroup;

  @NonNull
  public final Button groupUpdateButton;

  @NonNull
  public final Toolbar toolbarAutoBack;

  @NonNull
  public final TextView toolbarTitleGroup;

  private ActivityGroupBinding(@NonNull RelativeLayout rootView,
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
  public static ActivityGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false. The parent only supplies layout params, and attaching is done
    // by hand below, so bind gets the inflated root and not the parent.
    View root = inflater.inflate(R.layout.activity_group, parent, false);
    if (attachToParent) {
      // When attachToParent is true the parent must be non-null; with null this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block and its id is reported.
    int id;
    missingId: {
      // id changes before each lookup, so a break leaves it on the failing view. For example, if
      // addOrUpdateGroup is found but group_update_button is not, the message names
      // group_update_button and the two toolbar ids are never looked up.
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

      return new ActivityGroupBinding((RelativeLayout) rootView, addOrUpdateGroup,
          groupUpdateButton, toolbarAutoBack, toolbarTitleGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
