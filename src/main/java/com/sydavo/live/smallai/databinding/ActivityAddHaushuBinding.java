/*
 * Binds the activity_add_haushu layout to typed fields. inflate builds the view tree and hands it
 * to bind, which finds the confirm button, the expandable list, the progress bar, the toolbar and
 * the toolbar title under the root and stores them together with the root. bind checks the views
 * in a fixed order and throws on the first one that is absent, so every field of a built instance
 * is non-null. The root must be a RelativeLayout, since bind casts it.
 */
package com.sydavo.live.smallai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydavo.live.smallai.R;

public final class ActivityAddHaushuBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonConfirm;

  @NonNull
  public final ExpandableListView expandableListView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Toolbar toolbarAutoBackDetail;

  @NonNull
  public final TextView toolbarBackDetailTitle;

  private ActivityAddHaushuBinding(@NonNull RelativeLayout rootView,
      @NonNull Button buttonConfirm, @NonNull ExpandableListView expandableListView,
      @NonNull ProgressBar progressBar, @NonNull Toolbar toolbarAutoBackDetail,
      @NonNull TextView toolbarBackDetailTitle) {
    this.rootView = rootView;
    this.buttonConfirm = buttonConfirm;
    this.expandableListView = expandableListView;
    this.progressBar = progressBar;
    this.toolbarAutoBackDetail = toolbarAutoBackDetail;
    this.toolbarBackDetailTitle = toolbarBackDetailTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddHaushuBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root element's layout params from the XML
    // are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddHaushuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than the parent, while
    // parent still shapes the layout params; attaching is then done by hand. If attachToParent is
    // true, parent must be non-null, or addView throws.
    View root = inflater.inflate(R.layout.activity_add_haushu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddHaushuBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id set to the lookup that failed, so the code after the block can name the
    // first missing view.
    missingId: {
      id = R.id.button_confirm;
      Button buttonConfirm = ViewBindings.findChildViewById(rootView, id);
      if (buttonConfirm == null) {
        break missingId;
      }

      id = R.id.expandableListView;
      ExpandableListView expandableListView = ViewBindings.findChildViewById(rootView, id);
      if (expandableListView == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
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

      return new ActivityAddHaushuBinding((RelativeLayout) rootView, buttonConfirm,
          expandableListView, progressBar, toolbarAutoBackDetail, toolbarBackDetailTitle);
    }
    // Reached only when a lookup returned null; the failing id's resource name goes into the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
