/*
 * Gives typed access to the fragment_live_manager_smart_reply layout, a RelativeLayout root
 * holding a single RecyclerView. inflate builds the layout and passes the root to bind. bind finds
 * the list by ID and returns the binding, or throws a NullPointerException naming the missing ID.
 */
package com.sydavo.live.smallai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydavo.live.smallai.R;

public final class FragmentLiveManagerSmartReplyBinding implements ViewBinding {
  /**
   * Returned by getRoot typed as RelativeLayout, so callers need no cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView liveManagerReplyRecyclerView;

  private FragmentLiveManagerSmartReplyBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView liveManagerReplyRecyclerView) {
    this.rootView = rootView;
    this.liveManagerReplyRecyclerView = liveManagerReplyRecyclerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLiveManagerSmartReplyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLiveManagerSmartReplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the layout's own root is returned, and it is added to the
    // parent only when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_live_manager_smart_reply, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLiveManagerSmartReplyBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one breaks out with its ID.
    int id;
    missingId: {
      // The lookup searches under rootView, so the list need not be a direct child of the root.
      id = R.id.live_manager_reply_recycler_view;
      RecyclerView liveManagerReplyRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (liveManagerReplyRecyclerView == null) {
        break missingId;
      }

      // The cast comes after the lookup, so a root that is not a RelativeLayout fails here with a
      // ClassCastException.
      return new FragmentLiveManagerSmartReplyBinding((RelativeLayout) rootView,
          liveManagerReplyRecyclerView);
    }
    // The only break follows the recycler lookup, so the message always names
    // live_manager_reply_recycler_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
