/*
 * Binds one row of the live_huashu_item_list layout, giving typed access to its audition and
 * audition-stop image buttons, its regenerate and remove buttons, the random check box and the
 * text view. The inflate overloads load the row and pass its root to bind. bind checks all six
 * children in a fixed order and either builds a binding holding them with the LinearLayout root or
 * throws for the first missing one. Every field is final and non-null once constructed, so code
 * using the binding needs no null checks on these views.
 */
package com.sydavo.live.smallai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydavo.live.smallai.R;

/**
 * 直播话术项列表布局的视图绑定类
 * 
 * 此绑定类对应直播话术项的列表布局，每个项目包含试听、重新生成和移除按钮以及相关文本信息。
 */
public final class LiveHuashuItemListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton liveHuashuAudition;

  @NonNull
  public final ImageButton liveHuashuAuditionStop;

  @NonNull
  public final Button liveHuashuRegenerate;

  @NonNull
  public final Button liveHuashuRemove;

  @NonNull
  public final CheckBox randomCheckbox;

  @NonNull
  public final TextView textView;

  private LiveHuashuItemListBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton liveHuashuAudition, @NonNull ImageButton liveHuashuAuditionStop,
      @NonNull Button liveHuashuRegenerate, @NonNull Button liveHuashuRemove,
      @NonNull CheckBox randomCheckbox, @NonNull TextView textView) {
    this.rootView = rootView;
    this.liveHuashuAudition = liveHuashuAudition;
    this.liveHuashuAuditionStop = liveHuashuAuditionStop;
    this.liveHuashuRegenerate = liveHuashuRegenerate;
    this.liveHuashuRemove = liveHuashuRemove;
    this.randomCheckbox = randomCheckbox;
    this.textView = textView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LiveHuashuItemListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root element's layout_ attributes are not applied, and the row is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LiveHuashuItemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so the return value is the row root that bind expects. Adding
    // it by hand afterwards places it after the parent's existing children.
    View root = inflater.inflate(R.layout.live_huashu_item_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LiveHuashuItemListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookup order is live_huashu_audition, live_huashu_audition_stop, live_huashu_regenerate,
    // live_huashu_remove, random_checkbox, text_view. A break at any step leaves id on that step,
    // so only the first missing view is reported even if several are absent.
    missingId: {
      id = R.id.live_huashu_audition;
      ImageButton liveHuashuAudition = ViewBindings.findChildViewById(rootView, id);
      if (liveHuashuAudition == null) {
        break missingId;
      }

      id = R.id.live_huashu_audition_stop;
      ImageButton liveHuashuAuditionStop = ViewBindings.findChildViewById(rootView, id);
      if (liveHuashuAuditionStop == null) {
        break missingId;
      }

      id = R.id.live_huashu_regenerate;
      Button liveHuashuRegenerate = ViewBindings.findChildViewById(rootView, id);
      if (liveHuashuRegenerate == null) {
        break missingId;
      }

      id = R.id.live_huashu_remove;
      Button liveHuashuRemove = ViewBindings.findChildViewById(rootView, id);
      if (liveHuashuRemove == null) {
        break missingId;
      }

      id = R.id.random_checkbox;
      CheckBox randomCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (randomCheckbox == null) {
        break missingId;
      }

      id = R.id.text_view;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // All six lookups must succeed before the root is cast to LinearLayout.
      return new LiveHuashuItemListBinding((LinearLayout) rootView, liveHuashuAudition,
          liveHuashuAuditionStop, liveHuashuRegenerate, liveHuashuRemove, randomCheckbox, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
