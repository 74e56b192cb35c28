/*
 * Binds the popup_text_layout layout, holding the update button and the popupText and popupTitle
 * text views. bind checks these three children beneath the inflated root in that order. It returns
 * a binding only when all three exist, and otherwise throws NullPointerException naming the first
 * absent id.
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

/**
 * 弹出文本窗口布局的视图绑定类
 * 
 * 此绑定类对应弹出窗口的布局，包含标题、文本内容和更新按钮。
 */
public final class PopupTextLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonUpdate;

  @NonNull
  public final TextView popupText;

  @NonNull
  public final TextView popupTitle;

  private PopupTextLayoutBinding(@NonNull LinearLayout rootView, @NonNull Button buttonUpdate,
      @NonNull TextView popupText, @NonNull TextView popupTitle) {
    this.rootView = rootView;
    this.buttonUpdate = buttonUpdate;
    this.popupText = popupText;
    this.popupTitle = popupTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupTextLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attach, the popup root gets no layout parameters from its XML.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupTextLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.popup_text_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupTextLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Only the first missing id is reported, because the block exits at the first null lookup
    // while id still holds that id. For instance, a layout missing both popup_text and popup_title
    // reports popup_text.
    missingId: {
      id = R.id.button_update;
      Button buttonUpdate = ViewBindings.findChildViewById(rootView, id);
      if (buttonUpdate == null) {
        break missingId;
      }

      id = R.id.popup_text;
      TextView popupText = ViewBindings.findChildViewById(rootView, id);
      if (popupText == null) {
        break missingId;
      }

      id = R.id.popup_title;
      TextView popupTitle = ViewBindings.findChildViewById(rootView, id);
      if (popupTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout. Another root type passes the child checks and then throws
      // ClassCastException at this cast.
      return new PopupTextLayoutBinding((LinearLayout) rootView, buttonUpdate, popupText,
          popupTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
