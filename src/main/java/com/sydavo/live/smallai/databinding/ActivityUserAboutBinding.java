/*
 * Wraps the activity_user_about layout, a RelativeLayout holding an update button, a progress bar,
 * three text views and a toolbar, in one object with a field per view. inflate creates the tree
 * and calls bind. bind resolves the six views by id one after another and constructs the binding
 * only when every lookup found something. Otherwise it turns the id that failed into its resource
 * name and throws. getRoot returns the same RelativeLayout that bind received.
 */
package com.sydavo.live.smallai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydavo.live.smallai.R;

public final class ActivityUserAboutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnUpdate;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView recordNumber;

  @NonNull
  public final Toolbar toolbarAutoBackDetail;

  @NonNull
  public final TextView toolbarBackDetailTitle;

  @NonNull
  public final TextView xzVersion;

  private ActivityUserAboutBinding(@NonNull RelativeLayout rootView, @NonNull Button btnUpdate,
      @NonNull ProgressBar progressBar, @NonNull TextView recordNumber,
      @NonNull Toolbar toolbarAutoBackDetail, @NonNull TextView toolbarBackDetailTitle,
      @NonNull TextView xzVersion) {
    this.rootView = rootView;
    this.btnUpdate = btnUpdate;
    this.progressBar = progressBar;
    this.recordNumber = recordNumber;
    this.toolbarAutoBackDetail = toolbarAutoBackDetail;
    this.toolbarBackDetailTitle = toolbarBackDetailTitle;
    this.xzVersion = xzVersion;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the returned view as the layout root rather than
    // the parent, which bind needs; the parent, if any, is attached afterwards by hand.
    View root = inflater.inflate(R.layout.activity_user_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserAboutBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its id.
    int id;
    missingId: {
      id = R.id.btn_update;
      Button btnUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdate == null) {
        break missingId;
      }

      // This id is progressBar in camel case, unlike the progress_bar id used by the sound library
      // and zhibodata layouts, so the lookup only succeeds if this layout spells it the same way.
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.record_number;
      TextView recordNumber = ViewBindings.findChildViewById(rootView, id);
      if (recordNumber == null) {
        break missingId;
      }

      id = R.id.toolbar_auto_back_detail;
      Toolbar toolbarAutoBackDetail = ViewBindings.findChildViewById(rootView, id);
      if (toolbarAutoBackDetail == null) {
        break missingId;
      }

      // The id toolbar__back_detail_title has a double underscore, which the field name drops; the
      // lookup uses the id exactly as written.
      id = R.id.toolbar__back_detail_title;
      TextView toolbarBackDetailTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBackDetailTitle == null) {
        break missingId;
      }

      id = R.id.xz_version;
      TextView xzVersion = ViewBindings.findChildViewById(rootView, id);
      if (xzVersion == null) {
        break missingId;
      }

      // Reached only after all six checks have passed, so no constructor argument is null.
      return new ActivityUserAboutBinding((RelativeLayout) rootView, btnUpdate, progressBar,
          recordNumber, toolbarAutoBackDetail, toolbarBackDetailTitle, xzVersion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
