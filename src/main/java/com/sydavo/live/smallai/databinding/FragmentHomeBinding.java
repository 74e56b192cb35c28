/*
 * Gives typed access to the fragment_home layout, a LinearLayout root with eleven named children:
 * LinearLayouts, ImageViews, a TextView and a RelativeLayout. Each inflate overload inflates the
 * layout without attaching, adds it to the parent only when asked, then passes the root to bind.
 * bind checks each ID in a fixed order and, only when all eleven are found, calls the private
 * constructor. Otherwise it throws a NullPointerException naming the first ID it could not find.
 */
package com.sydavo.live.smallai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydavo.live.smallai.R;

public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Exposed through getRoot as a LinearLayout, so callers get the concrete root type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout autoResponse;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final LinearLayout liveAssistanceSettings;

  @NonNull
  public final LinearLayout liveDigitalHulman;

  @NonNull
  public final LinearLayout liveHome;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final ImageView palyFirstImage;

  @NonNull
  public final ImageView palyFirstImage1;

  @NonNull
  public final LinearLayout speechSkillsLibrary;

  @NonNull
  public final RelativeLayout topRedFrame;

  @NonNull
  public final LinearLayout voiceLibrary;

  /**
   * Receives only views that bind has already checked for null, so it stores them without further
   * checks.
   */
  private FragmentHomeBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout autoResponse,
      @NonNull TextView headerText, @NonNull LinearLayout liveAssistanceSettings,
      @NonNull LinearLayout liveDigitalHulman, @NonNull LinearLayout liveHome,
      @NonNull ImageView logo, @NonNull ImageView palyFirstImage,
      @NonNull ImageView palyFirstImage1, @NonNull LinearLayout speechSkillsLibrary,
      @NonNull RelativeLayout topRedFrame, @NonNull LinearLayout voiceLibrary) {
    this.rootView = rootView;
    this.autoResponse = autoResponse;
    this.headerText = headerText;
    this.liveAssistanceSettings = liveAssistanceSettings;
    this.liveDigitalHulman = liveDigitalHulman;
    this.liveHome = liveHome;
    this.logo = logo;
    this.palyFirstImage = palyFirstImage;
    this.palyFirstImage1 = palyFirstImage1;
    this.speechSkillsLibrary = speechSkillsLibrary;
    this.topRedFrame = topRedFrame;
    this.voiceLibrary = voiceLibrary;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's XML layout parameters are not applied against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent here resolves the root's layout parameters, while the false flag keeps
    // the returned view as the layout root.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    // If attachToParent is true and parent is null, parent.addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is attached before bind checks its children, so a failing bind leaves the root
    // already added to the parent.
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one breaks out with its ID.
    int id;
    // Each failed lookup breaks to the throw below with id still set to the ID that failed. For
    // example, if logo and voice_library are both absent, only logo is reported, because it is
    // checked earlier.
    missingId: {
      id = R.id.auto_response;
      LinearLayout autoResponse = ViewBindings.findChildViewById(rootView, id);
      if (autoResponse == null) {
        break missingId;
      }

      id = R.id.header_text;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.live_assistance_settings;
      LinearLayout liveAssistanceSettings = ViewBindings.findChildViewById(rootView, id);
      if (liveAssistanceSettings == null) {
        break missingId;
      }

      id = R.id.live_digital_hulman;
      LinearLayout liveDigitalHulman = ViewBindings.findChildViewById(rootView, id);
      if (liveDigitalHulman == null) {
        break missingId;
      }

      id = R.id.live_home;
      LinearLayout liveHome = ViewBindings.findChildViewById(rootView, id);
      if (liveHome == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      // paly_first_image and paly_first_image_1 are separate IDs and both must be present; missing
      // either one stops the binding.
      id = R.id.paly_first_image;
      ImageView palyFirstImage = ViewBindings.findChildViewById(rootView, id);
      if (palyFirstImage == null) {
        break missingId;
      }

      id = R.id.paly_first_image_1;
      ImageView palyFirstImage1 = ViewBindings.findChildViewById(rootView, id);
      if (palyFirstImage1 == null) {
        break missingId;
      }

      id = R.id.speech_skills_library;
      LinearLayout speechSkillsLibrary = ViewBindings.findChildViewById(rootView, id);
      if (speechSkillsLibrary == null) {
        break missingId;
      }

      id = R.id.top_red_frame;
      RelativeLayout topRedFrame = ViewBindings.findChildViewById(rootView, id);
      if (topRedFrame == null) {
        break missingId;
      }

      id = R.id.voice_library;
      LinearLayout voiceLibrary = ViewBindings.findChildViewById(rootView, id);
      if (voiceLibrary == null) {
        break missingId;
      }

      // The root is cast only after all eleven lookups succeed, so a root of another type throws a
      // ClassCastException here.
      return new FragmentHomeBinding((LinearLayout) rootView, autoResponse, headerText,
          liveAssistanceSettings, liveDigitalHulman, liveHome, logo, palyFirstImage,
          palyFirstImage1, speechSkillsLibrary, topRedFrame, voiceLibrary);
    }
    // getResourceName gives the full resource name for the failed ID; a missing header_text yields
    // a message ending in id/header_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
