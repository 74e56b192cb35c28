/*
 * Gives typed access to the activity_transparent layout: a FrameLayout root holding a FrameLayout
 * named overlay and four plain View handles for top, bottom, left and right. inflate creates the
 * view tree and passes its root to bind. bind looks the five children up in alphabetical id order
 * and fails on the first one that is absent, so a binding always carries all five.
 */
package com.sydavo.live.smallai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydavo.live.smallai.R;

public final class ActivityTransparentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The handles are typed as plain View, so any view class in the layout satisfies these lookups.
   */
  @NonNull
  public final View bottomHandle;

  @NonNull
  public final View leftHandle;

  @NonNull
  public final FrameLayout overlay;

  @NonNull
  public final View rightHandle;

  @NonNull
  public final View topHandle;

  private ActivityTransparentBinding(@NonNull FrameLayout rootView, @NonNull View bottomHandle,
      @NonNull View leftHandle, @NonNull FrameLayout overlay, @NonNull View rightHandle,
      @NonNull View topHandle) {
    this.rootView = rootView;
    this.bottomHandle = bottomHandle;
    this.leftHandle = leftHandle;
    this.overlay = overlay;
    this.rightHandle = rightHandle;
    this.topHandle = topHandle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTransparentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTransparentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_transparent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTransparentBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its id.
    int id;
    missingId: {
      id = R.id.bottom_handle;
      View bottomHandle = ViewBindings.findChildViewById(rootView, id);
      if (bottomHandle == null) {
        break missingId;
      }

      id = R.id.left_handle;
      View leftHandle = ViewBindings.findChildViewById(rootView, id);
      if (leftHandle == null) {
        break missingId;
      }

      id = R.id.overlay;
      // Unlike the handles, overlay must be a FrameLayout; the generic lookup casts at this
      // assignment, so a view of another class fails with ClassCastException rather than taking
      // the missing-view path.
      FrameLayout overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.right_handle;
      View rightHandle = ViewBindings.findChildViewById(rootView, id);
      if (rightHandle == null) {
        break missingId;
      }

      id = R.id.top_handle;
      View topHandle = ViewBindings.findChildViewById(rootView, id);
      if (topHandle == null) {
        break missingId;
      }

      return new ActivityTransparentBinding((FrameLayout) rootView, bottomHandle, leftHandle,
          overlay, rightHandle, topHandle);
    }
    // The id still holds the lookup that returned null, so a missing top handle is reported with a
    // name ending in id/top_handle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
