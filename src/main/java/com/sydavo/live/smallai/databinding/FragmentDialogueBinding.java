/*
 * Gives typed access to the fragment_dialogue layout, a RelativeLayout root holding one
 * RecyclerView. inflate builds the layout and passes the root to bind. bind finds the list by ID
 * and returns a binding, or throws a NullPointerException naming the missing ID.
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

public final class FragmentDialogueBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView liveManagerHaushuRecyclerView;

  private FragmentDialogueBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView liveManagerHaushuRecyclerView) {
    this.rootView = rootView;
    this.liveManagerHaushuRecyclerView = liveManagerHaushuRecyclerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the layout's own root is returned and then added to the
    // parent only if requested.
    View root = inflater.inflate(R.layout.fragment_dialogue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogueBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one breaks out with its ID.
    int id;
    missingId: {
      // Lookup by ID searches under rootView, so the list may sit at any depth in the layout.
      id = R.id.live_manager_haushu_recycler_view;
      RecyclerView liveManagerHaushuRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (liveManagerHaushuRecyclerView == null) {
        break missingId;
      }

      // Casting after the lookup means a root that is not a RelativeLayout throws a
      // ClassCastException rather than the missing-view exception.
      return new FragmentDialogueBinding((RelativeLayout) rootView, liveManagerHaushuRecyclerView);
    }
    // Converts the failed numeric ID into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
