/*
 * Holds typed references to the four views of the activity_group_details layout under a
 * RelativeLayout root: a button, a RecyclerView, a toolbar and its title TextView. Both inflate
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydavo.live.smallai.R;

public final class ActivityGroupDetailsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonAddSmartReplyItem;

  /**
   * Only the RecyclerView itself is bound. No adapter or layout manager is set here, so the code
   * using it must supply them before the list can show items.
   */
  @NonNull
  public final RecyclerView recyclerViewSmartReplyItem;

  @NonNull
  public final Toolbar toolbarAutoBackDetail;

  /**
   * Bound from the id toolbar__back_detail_title; its double underscore does not carry into the
   * field name.
   */
  @NonNull
  public final TextView toolbarBackDetailTitle;

  private ActivityGroupDetailsBinding(@NonNull RelativeLayout rootView,
      @NonNull Button buttonAddSmartReplyItem,
      @NonNull RecyclerView recyclerViewSmartReplyItem, @NonNull Toolbar toolbarAutoBackDetail,
      @NonNull TextView toolbarBackDetailTitle) {
    this.rootView = rootView;
    this.buttonAddSmartReplyItem = buttonAddSmartReplyItem;
    this.recyclerViewSmartReplyItem = recyclerViewSmartReplyItem;
    this.toolbarAutoBackDetail = toolbarAutoBackDetail;
    this.toolbarBackDetailTitle = toolbarBackDetailTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false. The parent only supplies layout params, and attaching is done
    // by hand below, so bind gets the inflated root.
    View root = inflater.inflate(R.layout.activity_group_details, parent, false);
    if (attachToParent) {
      // When attachToParent is true the parent must be non-null; with null this throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupDetailsBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block and its id is reported.
    int id;
    missingId: {
      // id is set before each lookup, so after a break it holds the failing id. For example, if
      // button_add_smart_reply_item is found but recycler_view_smart_reply_item is not, the
      // message names the latter and the two toolbar ids are never looked up.
      id = R.id.button_add_smart_reply_item;
      Button buttonAddSmartReplyItem = ViewBindings.findChildViewById(rootView, id);
      if (buttonAddSmartReplyItem == null) {
        break missingId;
      }

      id = R.id.recycler_view_smart_reply_item;
      RecyclerView recyclerViewSmartReplyItem = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewSmartReplyItem == null) {
        break missingId;
      }

      id = R.id.toolbar_auto_back_detail;
      Toolbar toolbarAutoBackDetail = ViewBindings.findChildViewById(rootView, id);
      if (toolbarAutoBackDetail == null) {
        break missingId;
      }

      id = R.id.toolbar__back_detail_title;
      TextView toolbarBackDetailTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBackDetailTitle == null) {
        break missingId;
      }

      return new ActivityGroupDetailsBinding((RelativeLayout) rootView, buttonAddSmartReplyItem,
          recyclerViewSmartReplyItem, toolbarAutoBackDetail, toolbarBackDetailTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
