/*
 * Holds typed references to the views of the item_huashu layout, which is a LinearLayout root with
 * an EditText and a TextView inside it. Both inflate overloads create the view tree and pass it to
 * bind. bind finds each child by id and either builds the binding or throws, naming the first id
 * it could not find.
 */
package com.sydavo.live.smallai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydavo.live.smallai.R;

public final class ItemHuashuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText editHuashuContent;

  @NonNull
  public final TextView voliceLibContentLabel;

  private ItemHuashuBinding(@NonNull LinearLayout rootView,
      @NonNull EditText editHuashuContent, @NonNull TextView voliceLibContentLabel) {
    this.rootView = rootView;
    this.editHuashuContent = editHuashuContent;
    this.voliceLibContentLabel = voliceLibContentLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHuashuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHuashuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can compute layout params from it. Attaching is
    // done by hand on the next lines, so a false flag leaves the root detached.
    View root = inflater.inflate(R.layout.item_huashu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHuashuBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up id so the error names the missing view.
    int id;
    // The lookups run in field order, and the first null breaks out of the block, so if both views
    // are absent the message names edit_huashu_content.
    missingId: {
      id = R.id.edit_huashu_content;
      EditText editHuashuContent = ViewBindings.findChildViewById(rootView, id);
      if (editHuashuContent == null) {
        break missingId;
      }

      id = R.id.volice_lib_content_label;
      TextView voliceLibContentLabel = ViewBindings.findChildViewById(rootView, id);
      if (voliceLibContentLabel == null) {
        break missingId;
      }

      return new ItemHuashuBinding((LinearLayout) rootView, editHuashuContent,
          voliceLibContentLabel);
    }
    // getResourceName turns the int id into its full package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
