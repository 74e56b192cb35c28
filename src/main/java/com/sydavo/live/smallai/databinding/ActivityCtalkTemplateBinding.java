/*
 * Binds the activity_ctalk_template layout. inflate builds the tree and passes it to bind, which
 * finds the recycler view, the flush button, the toolbar and its title under the LinearLayout root
 * and keeps them in final fields. The views are checked in that order, and the first absent one
 * stops binding with an exception naming its id, so a returned binding never holds a null view.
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
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydavo.live.smallai.R;

public final class ActivityCtalkTemplateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView ctalkTemplateRecyclerView;

  @NonNull
  public final Button flushBtn;

  @NonNull
  public final Toolbar toolbarAutoBack;

  @NonNull
  public final TextView toolbarTitleLiveHome;

  private ActivityCtalkTemplateBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView ctalkTemplateRecyclerView, @NonNull Button flushBtn,
      @NonNull Toolbar toolbarAutoBack, @NonNull TextView toolbarTitleLiveHome) {
    this.rootView = rootView;
    this.ctalkTemplateRecyclerView = ctalkTemplateRecyclerView;
    this.flushBtn = flushBtn;
    this.toolbarAutoBack = toolbarAutoBack;
    this.toolbarTitleLiveHome = toolbarTitleLiveHome;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCtalkTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root element's layout params from the XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCtalkTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Because attachToRoot is false, inflate returns
    // the layout root, and the explicit addView then attaches it, which requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_ctalk_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCtalkTemplateBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id naming the missing view.
    missingId: {
      id = R.id.ctalkTemplateRecyclerView;
      RecyclerView ctalkTemplateRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (ctalkTemplateRecyclerView == null) {
        break missingId;
      }

      id = R.id.flush_btn;
      Button flushBtn = ViewBindings.findChildViewById(rootView, id);
      if (flushBtn == null) {
        break missingId;
      }

      id = R.id.toolbar_auto_back;
      Toolbar toolbarAutoBack = ViewBindings.findChildViewById(rootView, id);
      if (toolbarAutoBack == null) {
        break missingId;
      }

      id = R.id.toolbar_title_live_home;
      TextView toolbarTitleLiveHome = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitleLiveHome == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; otherwise a ClassCastException is
      // thrown.
      return new ActivityCtalkTemplateBinding((LinearLayout) rootView, ctalkTemplateRecyclerView,
          flushBtn, toolbarAutoBack, toolbarTitleLiveHome);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
