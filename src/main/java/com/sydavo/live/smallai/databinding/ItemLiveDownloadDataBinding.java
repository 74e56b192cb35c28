/*
 * Collects the eleven TextViews of the item_live_download_data layout under its LinearLayout root
 * into public final fields. inflate creates the view tree, adds it to a parent when asked, and
 * hands the root to bind. bind looks each TextView up by id in the same order as the fields. On
 * the first one not found, it stops and throws a NullPointerException carrying that id's resource
 * name, so no field holds null once construction succeeds.
 */
package com.sydavo.live.smallai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydavo.live.smallai.R;

public final class ItemLiveDownloadDataBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView basePathTextView;

  @NonNull
  public final TextView downloadStatusTextView;

  @NonNull
  public final TextView downloadTimeTextView;

  @NonNull
  public final TextView liveRoomIdTextView;

  @NonNull
  public final TextView playTimeTextView;

  @NonNull
  public final TextView roomVersionTextView;

  @NonNull
  public final TextView serverStatusTextView;

  @NonNull
  public final TextView statusTextView;

  @NonNull
  public final TextView talkTemplateSizeTextView;

  @NonNull
  public final TextView ukIdTextView;

  @NonNull
  public final TextView voiceSizeTextView;

  /**
   * Private, so that only bind creates an instance, after every lookup has passed. The arguments
   * map one to one onto the fields in declaration order.
   */
  private ItemLiveDownloadDataBinding(@NonNull LinearLayout rootView,
      @NonNull TextView basePathTextView, @NonNull TextView downloadStatusTextView,
      @NonNull TextView downloadTimeTextView, @NonNull TextView liveRoomIdTextView,
      @NonNull TextView playTimeTextView, @NonNull TextView roomVersionTextView,
      @NonNull TextView serverStatusTextView, @NonNull TextView statusTextView,
      @NonNull TextView talkTemplateSizeTextView, @NonNull TextView ukIdTextView,
      @NonNull TextView voiceSizeTextView) {
    this.rootView = rootView;
    this.basePathTextView = basePathTextView;
    this.downloadStatusTextView = downloadStatusTextView;
    this.downloadTimeTextView = downloadTimeTextView;
    this.liveRoomIdTextView = liveRoomIdTextView;
    this.playTimeTextView = playTimeTextView;
    this.roomVersionTextView = roomVersionTextView;
    this.serverStatusTextView = serverStatusTextView;
    this.statusTextView = statusTextView;
    this.talkTemplateSizeTextView = talkTemplateSizeTextView;
    this.ukIdTextView = ukIdTextView;
    this.voiceSizeTextView = voiceSizeTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLiveDownloadDataBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes are not resolved against any container
    // and the view is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLiveDownloadDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attaching. The parent only supplies layout params, and
    // attaching, when asked, is done with addView below.
    View root = inflater.inflate(R.layout.item_live_download_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLiveDownloadDataBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up id so the error names the missing view.
    int id;
    // For example, if only statusTextView is absent, the seven lookups before it succeed, id is
    // left at R.id.statusTextView, and the thrown message names that view rather than any earlier
    // one.
    missingId: {
      id = R.id.basePathTextView;
      TextView basePathTextView = ViewBindings.findChildViewById(rootView, id);
      if (basePathTextView == null) {
        break missingId;
      }

      id = R.id.downloadStatusTextView;
      TextView downloadStatusTextView = ViewBindings.findChildViewById(rootView, id);
      if (downloadStatusTextView == null) {
        break missingId;
      }

      id = R.id.downloadTimeTextView;
      TextView downloadTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (downloadTimeTextView == null) {
        break missingId;
      }

      id = R.id.liveRoomIdTextView;
      TextView liveRoomIdTextView = ViewBindings.findChildViewById(rootView, id);
      if (liveRoomIdTextView == null) {
        break missingId;
      }

      id = R.id.playTimeTextView;
      TextView playTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (playTimeTextView == null) {
        break missingId;
      }

      id = R.id.roomVersionTextView;
      TextView roomVersionTextView = ViewBindings.findChildViewById(rootView, id);
      if (roomVersionTextView == null) {
        break missingId;
      }

      id = R.id.serverStatusTextView;
      TextView serverStatusTextView = ViewBindings.findChildViewById(rootView, id);
      if (serverStatusTextView == null) {
        break missingId;
      }

      id = R.id.statusTextView;
      TextView statusTextView = ViewBindings.findChildViewById(rootView, id);
      if (statusTextView == null) {
        break missingId;
      }

      id = R.id.talkTemplateSizeTextView;
      TextView talkTemplateSizeTextView = ViewBindings.findChildViewById(rootView, id);
      if (talkTemplateSizeTextView == null) {
        break missingId;
      }

      id = R.id.ukIdTextView;
      TextView ukIdTextView = ViewBindings.findChildViewById(rootView, id);
      if (ukIdTextView == null) {
        break missingId;
      }

      id = R.id.voiceSizeTextView;
      TextView voiceSizeTextView = ViewBindings.findChildViewById(rootView, id);
      if (voiceSizeTextView == null) {
        break missingId;
      }

      // The root cast requires the layout's top view to be a LinearLayout. Any other type fails
      // here with ClassCastException, after all eleven lookups have passed.
      return new ItemLiveDownloadDataBinding((LinearLayout) rootView, basePathTextView,
          downloadStatusTextView, downloadTimeTextView, liveRoomIdTextView, playTimeTextView,
          roomVersionTextView, serverStatusTextView, statusTextView, talkTemplateSizeTextView,
          ukIdTextView, voiceSizeTextView);
    }
    // Reached only through a break, so id names a view for which findChildViewById returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
