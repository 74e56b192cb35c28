/*
 * Wraps the fragment_user_profile layout: a RelativeLayout root holding eight RelativeLayout
 * children and four TextViews. Some of these RelativeLayouts have ids that start with btn. The
 * inflate overloads create the tree and delegate to bind. bind requires all twelve children and
 * throws at the first missing id, so a returned binding has every field non-null. Fields are
 * public and final, and they are assigned once in the private constructor that only bind calls.
 */
package com.sydavo.live.smallai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydavo.live.smallai.R;

public final class FragmentUserProfileBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout about;

  @NonNull
  public final RelativeLayout btnDrawOverLays;

  @NonNull
  public final RelativeLayout btnLogout;

  @NonNull
  public final RelativeLayout btnXiaozhiNet;

  @NonNull
  public final TextView headerTextLeft;

  @NonNull
  public final RelativeLayout liveDataInfo;

  @NonNull
  public final RelativeLayout passUpdate;

  @NonNull
  public final TextView phone;

  @NonNull
  public final RelativeLayout suggest;

  @NonNull
  public final RelativeLayout topRedFrame;

  @NonNull
  public final TextView userAccount;

  @NonNull
  public final TextView userType;

  /**
   * Parameters follow the alphabetical id order that bind uses, so reordering either one without
   * the other would assign views to the wrong fields.
   */
  private FragmentUserProfileBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout about, @NonNull RelativeLayout btnDrawOverLays,
      @NonNull RelativeLayout btnLogout, @NonNull RelativeLayout btnXiaozhiNet,
      @NonNull TextView headerTextLeft, @NonNull RelativeLayout liveDataInfo,
      @NonNull RelativeLayout passUpdate, @NonNull TextView phone, @NonNull RelativeLayout suggest,
      @NonNull RelativeLayout topRedFrame, @NonNull TextView userAccount,
      @NonNull TextView userType) {
    this.rootView = rootView;
    this.about = about;
    this.btnDrawOverLays = btnDrawOverLays;
    this.btnLogout = btnLogout;
    this.btnXiaozhiNet = btnXiaozhiNet;
    this.headerTextLeft = headerTextLeft;
    this.liveDataInfo = liveDataInfo;
    this.passUpdate = passUpdate;
    this.phone = phone;
    this.suggest = suggest;
    this.topRedFrame = topRedFrame;
    this.userAccount = userAccount;
    this.userType = userType;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same root instance on every call.
    return rootView;
  }

  @NonNull
  public static FragmentUserProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout_* attributes on the root element take no effect until the caller
    // attaches the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent makes parent.addView throw a NullPointerException;
    // otherwise the root stays detached until the caller adds it.
    View root = inflater.inflate(R.layout.fragment_user_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserProfileBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    // With twelve lookups, the first null ends the block. For example, if only user_type is
    // absent, eleven lookups succeed, their results are discarded and no binding is built.
    missingId: {
      id = R.id.about;
      RelativeLayout about = ViewBindings.findChildViewById(rootView, id);
      if (about == null) {
        break missingId;
      }

      id = R.id.btn_draw_over_lays;
      RelativeLayout btnDrawOverLays = ViewBindings.findChildViewById(rootView, id);
      if (btnDrawOverLays == null) {
        break missingId;
      }

      id = R.id.btn_logout;
      RelativeLayout btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.btn_xiaozhi_net;
      RelativeLayout btnXiaozhiNet = ViewBindings.findChildViewById(rootView, id);
      if (btnXiaozhiNet == null) {
        break missingId;
      }

      id = R.id.header_text_left;
      TextView headerTextLeft = ViewBindings.findChildViewById(rootView, id);
      if (headerTextLeft == null) {
        break missingId;
      }

      id = R.id.live_data_info;
      RelativeLayout liveDataInfo = ViewBindings.findChildViewById(rootView, id);
      if (liveDataInfo == null) {
        break missingId;
      }

      id = R.id.pass_update;
      RelativeLayout passUpdate = ViewBindings.findChildViewById(rootView, id);
      if (passUpdate == null) {
        break missingId;
      }

      id = R.id.phone;
      TextView phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.suggest;
      RelativeLayout suggest = ViewBindings.findChildViewById(rootView, id);
      if (suggest == null) {
        break missingId;
      }

      id = R.id.top_red_frame;
      RelativeLayout topRedFrame = ViewBindings.findChildViewById(rootView, id);
      if (topRedFrame == null) {
        break missingId;
      }

      id = R.id.user_account;
      TextView userAccount = ViewBindings.findChildViewById(rootView, id);
      if (userAccount == null) {
        break missingId;
      }

      id = R.id.user_type;
      TextView userType = ViewBindings.findChildViewById(rootView, id);
      if (userType == null) {
        break missingId;
      }

      // Throws a ClassCastException if rootView is not a RelativeLayout, even when all twelve
      // children were found.
      return new FragmentUserProfileBinding((RelativeLayout) rootView, about, btnDrawOverLays,
          btnLogout, btnXiaozhiNet, headerTextLeft, liveDataInfo, passUpdate, phone, suggest,
          topRedFrame, userAccount, userType);
    }
    // getResourceName yields the package:type/entry form, e.g. "com.sydavo.live.smallai:id/phone",
    // not just the entry name.
    String missingId = rootView.getResources().getResourceName(id);
    // The error is an unchecked NullPointerException, so it surfaces at the inflate or bind call
    // site unless that call is wrapped.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
