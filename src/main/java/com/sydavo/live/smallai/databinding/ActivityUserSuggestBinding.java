/*
 * Collects the views of the activity_user_suggest layout: a text entry field, five buttons, a
 * toolbar and its title text inside a RelativeLayout root. Callers get an instance through
 * inflate, which builds the layout and forwards its root to bind, or they call bind directly on a
 * tree they already have. bind checks eight ids in field order. It either returns a fully
 * populated binding or throws a NullPointerException whose message names the first id it could not
 * find.
 */
package com.sydavo.live.smallai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydavo.live.smallai.R;

public final class ActivityUserSuggestBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonNegative;

  @NonNull
  public final Button buttonPositive;

  @NonNull
  public final Button suggestComplaint;

  /**
   * The only editable view here; its type must be EditText or a subclass for the typed lookup in
   * bind to succeed.
   */
  @NonNull
  public final EditText suggestContent;

  @NonNull
  public final Button suggestExp;

  @NonNull
  public final Button suggestProduct;

  @NonNull
  public final Toolbar toolbarAutoBackDetail;

  @NonNull
  public final TextView toolbarBackDetailTitle;

  private ActivityUserSuggestBinding(@NonNull RelativeLayout rootView,
      @NonNull Button buttonNegative, @NonNull Button buttonPositive,
      @NonNull Button suggestComplaint, @NonNull EditText suggestContent,
      @NonNull Button suggestExp, @NonNull Button suggestProduct,
      @NonNull Toolbar toolbarAutoBackDetail, @NonNull TextView toolbarBackDetailTitle) {
    this.rootView = rootView;
    this.buttonNegative = buttonNegative;
    this.buttonPositive = buttonPositive;
    this.suggestComplaint = suggestComplaint;
    this.suggestContent = suggestContent;
    this.suggestExp = suggestExp;
    this.suggestProduct = suggestProduct;
    this.toolbarAutoBackDetail = toolbarAutoBackDetail;
    this.toolbarBackDetailTitle = toolbarBackDetailTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserSuggestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserSuggestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout_ attributes become real layout parameters.
    // Attaching stays false so the layout root itself comes back and can be bound, and addView
    // then does the attaching.
    View root = inflater.inflate(R.layout.activity_user_suggest, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserSuggestBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its id.
    int id;
    missingId: {
      id = R.id.button_negative;
      Button buttonNegative = ViewBindings.findChildViewById(rootView, id);
      if (buttonNegative == null) {
        break missingId;
      }

      id = R.id.button_positive;
      Button buttonPositive = ViewBindings.findChildViewById(rootView, id);
      if (buttonPositive == null) {
        break missingId;
      }

      id = R.id.suggest_complaint;
      Button suggestComplaint = ViewBindings.findChildViewById(rootView, id);
      if (suggestComplaint == null) {
        break missingId;
      }

      // If a view with this id exists but is not an EditText, the assignment throws
      // ClassCastException instead of taking the missing-view path.
      id = R.id.suggest_content;
      EditText suggestContent = ViewBindings.findChildViewById(rootView, id);
      if (suggestContent == null) {
        break missingId;
      }

      id = R.id.suggest_exp;
      Button suggestExp = ViewBindings.findChildViewById(rootView, id);
      if (suggestExp == null) {
        break missingId;
      }

      id = R.id.suggest_product;
      Button suggestProduct = ViewBindings.findChildViewById(rootView, id);
      if (suggestProduct == null) {
        break missingId;
      }

      id = R.id.toolbar_auto_back_detail;
      Toolbar toolbarAutoBackDetail = ViewBindings.findChildViewById(rootView, id);
      if (toolbarAutoBackDetail == null) {
        break missingId;
      }

      // This is the same double-underscore id as in the about layout. All earlier ids in this
      // block have already been checked, so reaching here means seven views were found.
      id = R.id.toolbar__back_detail_title;
      TextView toolbarBackDetailTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBackDetailTitle == null) {
        break missingId;
      }

      return new ActivityUserSuggestBinding((RelativeLayout) rootView, buttonNegative,
          buttonPositive, suggestComplaint, suggestContent, suggestExp, suggestProduct,
          toolbarAutoBackDetail, toolbarBackDetailTitle);
    }
    // id holds the last id tried, which is the one whose lookup returned null, so for a missing
    // suggest_exp the message ends in id/suggest_exp.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
