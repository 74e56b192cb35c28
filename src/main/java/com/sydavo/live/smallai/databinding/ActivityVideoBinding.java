/*
 * Exposes the views of the activity_video layout: a GLSurfaceView plus seven buttons under a
 * LinearLayout root. inflate inflates the layout and passes its root to bind. bind resolves the
 * eight ids one by one and either constructs the binding with all of them or throws naming the
 * first id that is missing. Holding the GLSurfaceView here only gives callers a reference; this
 * class neither sets a renderer nor forwards lifecycle calls to it.
 */
package com.sydavo.live.smallai.databinding;

import android.opengl.GLSurfaceView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydavo.live.smallai.R;

public final class ActivityVideoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button bigBtn;

  /**
   * Typed as GLSurfaceView, so the view with id gl_surface_view must be that class or a subclass
   * for bind to assign it without a ClassCastException.
   */
  @NonNull
  public final GLSurfaceView glSurfaceView;

  @NonNull
  public final Button selectVideoButton;

  @NonNull
  public final Button shangBtm;

  @NonNull
  public final Button smallBtm;

  @NonNull
  public final Button xiaBtm;

  @NonNull
  public final Button youBtm;

  @NonNull
  public final Button zuoBtm;

  private ActivityVideoBinding(@NonNull LinearLayout rootView, @NonNull Button bigBtn,
      @NonNull GLSurfaceView glSurfaceView, @NonNull Button selectVideoButton,
      @NonNull Button shangBtm, @NonNull Button smallBtm, @NonNull Button xiaBtm,
      @NonNull Button youBtm, @NonNull Button zuoBtm) {
    this.rootView = rootView;
    this.bigBtn = bigBtn;
    this.glSurfaceView = glSurfaceView;
    this.selectVideoButton = selectVideoButton;
    this.shangBtm = shangBtm;
    this.smallBtm = smallBtm;
    this.xiaBtm = xiaBtm;
    this.youBtm = youBtm;
    this.zuoBtm = zuoBtm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the method returns the layout root for bind rather than the
    // parent. Attaching happens next, and a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its id.
    int id;
    missingId: {
      id = R.id.big_btn;
      Button bigBtn = ViewBindings.findChildViewById(rootView, id);
      if (bigBtn == null) {
        break missingId;
      }

      id = R.id.gl_surface_view;
      GLSurfaceView glSurfaceView = ViewBindings.findChildViewById(rootView, id);
      if (glSurfaceView == null) {
        break missingId;
      }

      id = R.id.select_video_button;
      Button selectVideoButton = ViewBindings.findChildViewById(rootView, id);
      if (selectVideoButton == null) {
        break missingId;
      }

      // The five ids from here on end in btm, not btn as in big_btn; each must match the layout
      // exactly for its lookup to succeed.
      id = R.id.shang_btm;
      Button shangBtm = ViewBindings.findChildViewById(rootView, id);
      if (shangBtm == null) {
        break missingId;
      }

      id = R.id.small_btm;
      Button smallBtm = ViewBindings.findChildViewById(rootView, id);
      if (smallBtm == null) {
        break missingId;
      }

      id = R.id.xia_btm;
      Button xiaBtm = ViewBindings.findChildViewById(rootView, id);
      if (xiaBtm == null) {
        break missingId;
      }

      id = R.id.you_btm;
      Button youBtm = ViewBindings.findChildViewById(rootView, id);
      if (youBtm == null) {
        break missingId;
      }

      id = R.id.zuo_btm;
      Button zuoBtm = ViewBindings.findChildViewById(rootView, id);
      if (zuoBtm == null) {
        break missingId;
      }

      return new ActivityVideoBinding((LinearLayout) rootView, bigBtn, glSurfaceView,
          selectVideoButton, shangBtm, smallBtm, xiaBtm, youBtm, zuoBtm);
    }
    // For example, a layout lacking zuo_btm passes the first seven checks and reaches here with id
    // holding R.id.zuo_btm, so the message ends in id/zuo_btm.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
