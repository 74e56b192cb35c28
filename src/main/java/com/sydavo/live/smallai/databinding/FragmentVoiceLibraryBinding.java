/*
 * Wraps the fragment_voice_library layout: a LinearLayout root and one required RecyclerView. The
 * inflate overloads build the tree and pass it to bind. bind either returns a binding with the
 * RecyclerView found or throws, naming the missing id.
 */
package com.sydavo.live.smallai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydavo.live.smallai.R;

public final class FragmentVoiceLibraryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView voiceLibraryRecyclerView;

  private FragmentVoiceLibraryBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView voiceLibraryRecyclerView) {
    this.rootView = rootView;
    this.voiceLibraryRecyclerView = voiceLibraryRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVoiceLibraryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVoiceLibraryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, and the root is added by hand only when attachToParent is true,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_voice_library, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVoiceLibraryBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      // Only one lookup, so a failure always reports voice_library_recycler_view.
      id = R.id.voice_library_recycler_view;
      RecyclerView voiceLibraryRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (voiceLibraryRecyclerView == null) {
        break missingId;
      }

      // Throws a ClassCastException if rootView is not a LinearLayout.
      return new FragmentVoiceLibraryBinding((LinearLayout) rootView, voiceLibraryRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
