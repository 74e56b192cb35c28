/*
 * Binds the activity_add_live_room layout. inflate builds the tree, and bind finds the save button
 * and the two spinners under it and stores them with the root, which it casts to LinearLayout. A
 * missing view makes bind throw instead of returning a partial binding.
 */
package com.sydavo.live.smallai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydavo.live.smallai.R;

public final class ActivityAddLiveRoomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final Spinner spinnerAutoReply;

  @NonNull
  public final Spinner spinnerSpeechLibrary;

  private ActivityAddLiveRoomBinding(@NonNull LinearLayout rootView, @NonNull Button btnSave,
      @NonNull Spinner spinnerAutoReply, @NonNull Spinner spinnerSpeechLibrary) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.spinnerAutoReply = spinnerAutoReply;
    this.spinnerSpeechLibrary = spinnerSpeechLibrary;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddLiveRoomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddLiveRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the layout root. A true attachToParent
    // then needs a non-null parent for the addView that follows.
    View root = inflater.inflate(R.layout.activity_add_live_room, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddLiveRoomBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order. The first null breaks out with id still holding that view's
    // id, and the views after it are not checked.
    missingId: {
      id = R.id.btn_save;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.spinner_auto_reply;
      Spinner spinnerAutoReply = ViewBindings.findChildViewById(rootView, id);
      if (spinnerAutoReply == null) {
        break missingId;
      }

      id = R.id.spinner_speech_library;
      Spinner spinnerSpeechLibrary = ViewBindings.findChildViewById(rootView, id);
      if (spinnerSpeechLibrary == null) {
        break missingId;
      }

      return new ActivityAddLiveRoomBinding((LinearLayout) rootView, btnSave, spinnerAutoReply,
          spinnerSpeechLibrary);
    }
    // The resource name turns the numeric id into a readable name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
