/*
 * Gives typed access to the item_live_data layout: a LinearLayout root, a name TextView and four
 * Buttons. inflate builds the tree, and bind collects the children by id in a fixed order,
 * throwing with the resource name of the first one missing. The private constructor only stores
 * what bind found.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydavo.live.smallai.R;

public final class ItemLiveDataBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same object as rootView, since bind fills it by casting the root rather than by
   * an id lookup.
   */
  @NonNull
  public final LinearLayout linerLayout;

  @NonNull
  public final Button runningLiveDigital;

  @NonNull
  public final Button runningLiveEnter;

  @NonNull
  public final TextView runningLiveName;

  @NonNull
  public final Button runningLivePreview;

  @NonNull
  public final Button runningLiveRecord;

  private ItemLiveDataBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout linerLayout,
      @NonNull Button runningLiveDigital, @NonNull Button runningLiveEnter,
      @NonNull TextView runningLiveName, @NonNull Button runningLivePreview,
      @NonNull Button runningLiveRecord) {
    this.rootView = rootView;
    this.linerLayout = linerLayout;
    this.runningLiveDigital = runningLiveDigital;
    this.runningLiveEnter = runningLiveEnter;
    this.runningLiveName = runningLiveName;
    this.runningLivePreview = runningLivePreview;
    this.runningLiveRecord = runningLiveRecord;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLiveDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLiveDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The flag passed to the inflater is always false. When attachToParent is true, the root is
    // added to parent by addView after inflation, so bind sees the same tree either way.
    View root = inflater.inflate(R.layout.item_live_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLiveDataBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up id so the error names the missing view.
    int id;
    missingId: {
      // This cast happens before any lookup, so a root that is not a LinearLayout fails here with
      // ClassCastException instead of the missing-view message. This field can never be reported
      // as missing.
      LinearLayout linerLayout = (LinearLayout) rootView;

      // The order of these checks decides which id the error names. If only running_live_enter and
      // running_live_record are absent, the walk passes running_live_digital, stops at the first
      // null, and the message names running_live_enter.
      id = R.id.running_live_digital;
      Button runningLiveDigital = ViewBindings.findChildViewById(rootView, id);
      if (runningLiveDigital == null) {
        break missingId;
      }

      id = R.id.running_live_enter;
      Button runningLiveEnter = ViewBindings.findChildViewById(rootView, id);
      if (runningLiveEnter == null) {
        break missingId;
      }

      id = R.id.running_live_name;
      TextView runningLiveName = ViewBindings.findChildViewById(rootView, id);
      if (runningLiveName == null) {
        break missingId;
      }

      id = R.id.running_live_preview;
      Button runningLivePreview = ViewBindings.findChildViewById(rootView, id);
      if (runningLivePreview == null) {
        break missingId;
      }

      id = R.id.running_live_record;
      Button runningLiveRecord = ViewBindings.findChildViewById(rootView, id);
      if (runningLiveRecord == null) {
        break missingId;
      }

      return new ItemLiveDataBinding((LinearLayout) rootView, linerLayout, runningLiveDigital,
          runningLiveEnter, runningLiveName, runningLivePreview, runningLiveRecord);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
