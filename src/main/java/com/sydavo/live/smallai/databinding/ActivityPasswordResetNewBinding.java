/*
 * Gives typed access to the views of the activity_password_reset_new layout: a RelativeLayout root
 * and thirteen descendants held in public fields. Callers either call inflate, which builds the
 * view tree and hands it to bind, or call bind on a tree they already hold. bind looks up every id
 * in a fixed order and stops at the first one it cannot find. A returned binding therefore always
 * has every field set, and the private constructor only stores what bind found.
 */
package com.sydavo.live.smallai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydavo.live.smallai.R;

public final class ActivityPasswordResetNewBinding implements ViewBinding {
  /**
   * Exposed through getRoot, which ViewBinding requires; it holds the same view object passed to
   * bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public field is final and set once by the constructor, so it keeps pointing at the view
   * found at bind time.
   */
  @NonNull
  public final Button buttonGetVerificationCode;

  @NonNull
  public final Button buttonResetPassword;

  @NonNull
  public final EditText editTextConfirmPassword;

  @NonNull
  public final EditText editTextNewPassword;

  @NonNull
  public final EditText editTextVerificationCode;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final ImageView imageViewToggleConfirmPassword;

  @NonNull
  public final ImageView imageViewToggleNewPassword;

  @NonNull
  public final EditText iphoneNum;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView textView;

  @NonNull
  public final RelativeLayout topRedFrame;

  @NonNull
  public final LinearLayout whiteFrame;

  /**
   * Private, so bind is the only way to get an instance. The four EditText parameters share a
   * type, so swapping two of them would still compile but bind the wrong views; the order must
   * match the call at the end of bind.
   */
  private ActivityPasswordResetNewBinding(@NonNull RelativeLayout rootView,
      @NonNull Button buttonGetVerificationCode, @NonNull Button buttonResetPassword,
      @NonNull EditText editTextConfirmPassword, @NonNull EditText editTextNewPassword,
      @NonNull EditText editTextVerificationCode, @NonNull TextView headerText,
      @NonNull ImageView imageViewToggleConfirmPassword,
      @NonNull ImageView imageViewToggleNewPassword, @NonNull EditText iphoneNum,
      @NonNull ImageView logo, @NonNull TextView textView, @NonNull RelativeLayout topRedFrame,
      @NonNull LinearLayout whiteFrame) {
    this.rootView = rootView;
    this.buttonGetVerificationCode = buttonGetVerificationCode;
    this.buttonResetPassword = buttonResetPassword;
    this.editTextConfirmPassword = editTextConfirmPassword;
    this.editTextNewPassword = editTextNewPassword;
    this.editTextVerificationCode = editTextVerificationCode;
    this.headerText = headerText;
    this.imageViewToggleConfirmPassword = imageViewToggleConfirmPassword;
    this.imageViewToggleNewPassword = imageViewToggleNewPassword;
    this.iphoneNum = iphoneNum;
    this.logo = logo;
    this.textView = textView;
    this.topRedFrame = topRedFrame;
    this.whiteFrame = whiteFrame;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPasswordResetNewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflated root gets no LayoutParams from a parent and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPasswordResetNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so inflate returns the layout's own root, which
    // bind needs, rather than the parent. The parent only shapes the root's LayoutParams, and
    // attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_password_reset_new, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, or this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPasswordResetNewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step stores its id before searching, so a break carries that id out. The order of the
    // checks decides which id is reported when several views are missing.
    missingId: {
      id = R.id.buttonGetVerificationCode;
      // findChildViewById searches the views below rootView, and its generic result is cast to
      // Button here. A view with this id but of another class therefore throws ClassCastException
      // instead of yielding null.
      Button buttonGetVerificationCode = ViewBindings.findChildViewById(rootView, id);
      if (buttonGetVerificationCode == null) {
        break missingId;
      }

      id = R.id.buttonResetPassword;
      Button buttonResetPassword = ViewBindings.findChildViewById(rootView, id);
      if (buttonResetPassword == null) {
        break missingId;
      }

      id = R.id.editTextConfirmPassword;
      EditText editTextConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (editTextConfirmPassword == null) {
        break missingId;
      }

      id = R.id.editTextNewPassword;
      EditText editTextNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (editTextNewPassword == null) {
        break missingId;
      }

      id = R.id.editTextVerificationCode;
      EditText editTextVerificationCode = ViewBindings.findChildViewById(rootView, id);
      if (editTextVerificationCode == null) {
        break missingId;
      }

      id = R.id.header_text;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.imageViewToggleConfirmPassword;
      ImageView imageViewToggleConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (imageViewToggleConfirmPassword == null) {
        break missingId;
      }

      id = R.id.imageViewToggleNewPassword;
      ImageView imageViewToggleNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (imageViewToggleNewPassword == null) {
        break missingId;
      }

      id = R.id.iphoneNum;
      EditText iphoneNum = ViewBindings.findChildViewById(rootView, id);
      if (iphoneNum == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.top_red_frame;
      RelativeLayout topRedFrame = ViewBindings.findChildViewById(rootView, id);
      if (topRedFrame == null) {
        break missingId;
      }

      id = R.id.white_frame;
      LinearLayout whiteFrame = ViewBindings.findChildViewById(rootView, id);
      if (whiteFrame == null) {
        break missingId;
      }

      // The cast to RelativeLayout runs only after all thirteen lookups succeed, so a root of
      // another type passes every check and then fails here with ClassCastException.
      return new ActivityPasswordResetNewBinding((RelativeLayout) rootView, buttonGetVerificationCode,
          buttonResetPassword, editTextConfirmPassword, editTextNewPassword,
          editTextVerificationCode, headerText, imageViewToggleConfirmPassword,
          imageViewToggleNewPassword, iphoneNum, logo, textView, topRedFrame, whiteFrame);
    }
    // id still holds the last id tried, which is the one not found. getResourceName gives
    // "package:type/entry", for example "com.sydavo.live.smallai:id/logo".
    String missingId = rootView.getResources().getResourceName(id);
    // Any missing view aborts the whole bind, so no partly filled binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
