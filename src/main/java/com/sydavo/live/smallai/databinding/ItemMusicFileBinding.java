/*
 * Gives typed access to the item_music_file layout: play and stop ImageButtons, a CheckBox and a
 * file-name TextView under a LinearLayout root. inflate produces the tree, and bind locates each
 * child by id in field order. bind returns the binding once all four are found, or throws with the
 * resource name of the first one absent.
 */
package com.sydavo.live.smallai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydavo.live.smallai.R;

public final class ItemMusicFileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton buttonPlay;

  @NonNull
  public final ImageButton buttonStop;

  @NonNull
  public final CheckBox randomCheckbox;

  @NonNull
  public final TextView textViewFileName;

  private ItemMusicFileBinding(@NonNull LinearLayout rootView, @NonNull ImageButton buttonPlay,
      @NonNull ImageButton buttonStop, @NonNull CheckBox randomCheckbox,
      @NonNull TextView textViewFileName) {
    this.rootView = rootView;
    this.buttonPlay = buttonPlay;
    this.buttonStop = buttonStop;
    this.randomCheckbox = randomCheckbox;
    this.textViewFileName = textViewFileName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMusicFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMusicFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. When attachToParent is true, addView on the next line
    // does the attaching, so parent must then be non-null.
    View root = inflater.inflate(R.layout.item_music_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMusicFileBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up id so the error names the missing view.
    int id;
    missingId: {
      // R.id values are shared across layouts, so these are the same id constants
      // ItemMp3FileBinding looks up. Each lookup searches only under this item's root.
      id = R.id.button_play;
      ImageButton buttonPlay = ViewBindings.findChildViewById(rootView, id);
      if (buttonPlay == null) {
        break missingId;
      }

      id = R.id.button_stop;
      ImageButton buttonStop = ViewBindings.findChildViewById(rootView, id);
      if (buttonStop == null) {
        break missingId;
      }

      id = R.id.random_checkbox;
      // The view carrying random_checkbox is cast to CheckBox at this assignment. A different
      // widget type there fails with ClassCastException rather than the missing-view message.
      CheckBox randomCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (randomCheckbox == null) {
        break missingId;
      }

      id = R.id.text_view_file_name;
      TextView textViewFileName = ViewBindings.findChildViewById(rootView, id);
      if (textViewFileName == null) {
        break missingId;
      }

      return new ItemMusicFileBinding((LinearLayout) rootView, buttonPlay, buttonStop,
          randomCheckbox, textViewFileName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
