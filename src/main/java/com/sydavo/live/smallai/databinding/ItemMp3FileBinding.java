/*
 * Provides typed access to the item_mp3_file layout: two ImageButtons, a Button and a file-name
 * TextView under a LinearLayout root. inflate creates the tree and attaches it when asked. bind
 * then finds the four children by id and either builds the binding or throws, naming the first id
 * not found.
 */
package com.sydavo.live.smallai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydavo.live.smallai.R;

public final class ItemMp3FileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton buttonPlay;

  @NonNull
  public final Button buttonSelect;

  @NonNull
  public final ImageButton buttonStop;

  @NonNull
  public final TextView textViewFileName;

  private ItemMp3FileBinding(@NonNull LinearLayout rootView, @NonNull ImageButton buttonPlay,
      @NonNull Button buttonSelect, @NonNull ImageButton buttonStop,
      @NonNull TextView textViewFileName) {
    this.rootView = rootView;
    this.buttonPlay = buttonPlay;
    this.buttonSelect = buttonSelect;
    this.buttonStop = buttonStop;
    this.textViewFileName = textViewFileName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMp3FileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the result is unattached and the root's layout_ attributes
    // have no container to resolve against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMp3FileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_mp3_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMp3FileBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up id so the error names the missing view.
    int id;
    missingId: {
      // The checks follow field order: play, select, stop, then file name. With select and stop
      // both absent, the message names button_select.
      id = R.id.button_play;
      ImageButton buttonPlay = ViewBindings.findChildViewById(rootView, id);
      if (buttonPlay == null) {
        break missingId;
      }

      id = R.id.button_select;
      // Unlike the other two controls, this is a plain Button. The view under button_select is
      // cast to Button at this assignment, so another widget type there fails with
      // ClassCastException.
      Button buttonSelect = ViewBindings.findChildViewById(rootView, id);
      if (buttonSelect == null) {
        break missingId;
      }

      id = R.id.button_stop;
      ImageButton buttonStop = ViewBindings.findChildViewById(rootView, id);
      if (buttonStop == null) {
        break missingId;
      }

      id = R.id.text_view_file_name;
      TextView textViewFileName = ViewBindings.findChildViewById(rootView, id);
      if (textViewFileName == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout for this cast to succeed.
      return new ItemMp3FileBinding((LinearLayout) rootView, buttonPlay, buttonSelect, buttonStop,
          textViewFileName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
