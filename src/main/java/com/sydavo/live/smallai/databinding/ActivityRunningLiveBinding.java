/*
 * Wraps the activity_running_live layout in typed fields: a RelativeLayout root holding a
 * RecyclerView, a Toolbar and a TextView. inflate builds the tree and passes it to bind. bind
 * checks the three required ids in order and returns an instance only when all three are found;
 * otherwise it throws, naming the first one that is missing.
 */
package com.sydavo.live.smallai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydavo.live.smallai.R;

public final class ActivityRunningLiveBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Despite its name, this field is a RecyclerView; it is not a text view.
   */
  @NonNull
  public final RecyclerView runningLiveTitle;

  @NonNull
  public final Toolbar toolbarAutoBackDetail;

  @NonNull
  public final TextView toolbarBackDetailTitle;

  private ActivityRunningLiveBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView runningLiveTitle, @NonNull Toolbar toolbarAutoBackDetail,
      @NonNull TextView toolbarBackDetailTitle) {
    this.rootView = rootView;
    this.runningLiveTitle = runningLiveTitle;
    this.toolbarAutoBackDetail = toolbarAutoBackDetail;
    this.toolbarBackDetailTitle = toolbarBackDetailTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRunningLiveBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false return the root detached, without parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRunningLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation is always unattached; addView below attaches the root and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_running_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRunningLiveBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id still naming the absent view.
    missingId: {
      id = R.id.running_live_title;
      RecyclerView runningLiveTitle = ViewBindings.findChildViewById(rootView, id);
      if (runningLiveTitle == null) {
        break missingId;
      }

      id = R.id.toolbar_auto_back_detail;
      Toolbar toolbarAutoBackDetail = ViewBindings.findChildViewById(rootView, id);
      if (toolbarAutoBackDetail == null) {
        break missingId;
      }

      // The resource id is written with a double underscore, while the field name drops it; the
      // lookup must use the id exactly as the layout declares it.
      id = R.id.toolbar__back_detail_title;
      TextView toolbarBackDetailTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBackDetailTitle == null) {
        break missingId;
      }

      // Reached only when all three views were found; the cast requires the layout's root to be a
      // RelativeLayout.
      return new ActivityRunningLiveBinding((RelativeLayout) rootView, runningLiveTitle,
          toolbarAutoBackDetail, toolbarBackDetailTitle);
    }
    // If running_live_title and toolbar_auto_back_detail are both absent, only running_live_title
    // appears in the message, because lookups stop at the first null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
