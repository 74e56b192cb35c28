/*
 * Binds the live_huashu_record_item_list row, exposing its liveRecord, liveRecordPlay and
 * liveRecordStop buttons and a text view. inflate loads the layout and passes the root to bind.
 * bind finds the four children under that root in order and builds an immutable binding, or throws
 * naming the first child it could not find.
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
 * 直播话术录音项列表布局的视图绑定类
 * 
 * 此绑定类对应直播话术录音项的列表布局，每个项目包含录音、播放和停止按钮以及相关文本信息。
 */
public final class LiveHuashuRecordItemListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button liveRecord;

  @NonNull
  public final Button liveRecordPlay;

  @NonNull
  public final Button liveRecordStop;

  @NonNull
  public final TextView textView;

  private LiveHuashuRecordItemListBinding(@NonNull LinearLayout rootView,
      @NonNull Button liveRecord, @NonNull Button liveRecordPlay, @NonNull Button liveRecordStop,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.liveRecord = liveRecord;
    this.liveRecordPlay = liveRecordPlay;
    this.liveRecordStop = liveRecordStop;
    this.textView = textView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LiveHuashuRecordItemListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LiveHuashuRecordItemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout parameters here. Attaching is done separately so
    // that bind receives the row root. Passing attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.live_huashu_record_item_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LiveHuashuRecordItemListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step stores its id before searching, so the failure path can report which view was
    // missing. For a row lacking live_record_play, the message names that id even if
    // live_record_stop is also missing.
    missingId: {
      id = R.id.live_record;
      Button liveRecord = ViewBindings.findChildViewById(rootView, id);
      if (liveRecord == null) {
        break missingId;
      }

      id = R.id.live_record_play;
      Button liveRecordPlay = ViewBindings.findChildViewById(rootView, id);
      if (liveRecordPlay == null) {
        break missingId;
      }

      id = R.id.live_record_stop;
      Button liveRecordStop = ViewBindings.findChildViewById(rootView, id);
      if (liveRecordStop == null) {
        break missingId;
      }

      // text_view is the same id used by the live_huashu_item_list row. The search is confined to
      // this rootView, so it cannot pick up that other row's view.
      id = R.id.text_view;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      return new LiveHuashuRecordItemListBinding((LinearLayout) rootView, liveRecord,
          liveRecordPlay, liveRecordStop, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
