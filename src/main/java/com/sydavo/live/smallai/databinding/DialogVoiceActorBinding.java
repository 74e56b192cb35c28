/*
 * Gives typed access to the views of the dialog_voice_actor layout, whose root is a
 * RelativeLayout. Both inflate overloads inflate that layout and pass its root to bind, which
 * looks up sixteen child views by ID and hands them, with the root, to the private constructor.
 * Every instance therefore comes from bind, and each public field is set once and never
 * reassigned. If any required view is absent, bind throws a NullPointerException naming the first
 * missing ID, and no binding is returned.
 */
package com.sydavo.live.smallai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydavo.live.smallai.R;

public final class DialogVoiceActorBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which is what ViewBinding requires callers to use.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayoutIdPosions;

  @NonNull
  public final ConstraintLayout constraintLayoutIdSex;

  @NonNull
  public final LinearLayout dataSelectVoice;

  @NonNull
  public final LinearLayout dataSelectVoiceV;

  @NonNull
  public final RadioButton radioAllAge;

  @NonNull
  public final RadioButton radioAllAgeMiddle;

  @NonNull
  public final RadioButton radioAllAgeOld;

  @NonNull
  public final RadioButton radioAllAgeYoung;

  @NonNull
  public final RadioButton radioAllSex;

  @NonNull
  public final RadioButton radioSexBoy;

  @NonNull
  public final RadioButton radioSexGirl;

  @NonNull
  public final RecyclerView recyclerViewMp3Files;

  @NonNull
  public final TextView textViewAgeLabel;

  @NonNull
  public final TextView textViewGenderLabel;

  @NonNull
  public final Toolbar toolbarAutoBackDetail;

  @NonNull
  public final TextView toolbarBackDetailTitle;

  private DialogVoiceActorBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout constraintLayoutIdPosions,
      @NonNull ConstraintLayout constraintLayoutIdSex, @NonNull LinearLayout dataSelectVoice,
      @NonNull LinearLayout dataSelectVoiceV, @NonNull RadioButton radioAllAge,
      @NonNull RadioButton radioAllAgeMiddle, @NonNull RadioButton radioAllAgeOld,
      @NonNull RadioButton radioAllAgeYoung, @NonNull RadioButton radioAllSex,
      @NonNull RadioButton radioSexBoy, @NonNull RadioButton radioSexGirl,
      @NonNull RecyclerView recyclerViewMp3Files, @NonNull TextView textViewAgeLabel,
      @NonNull TextView textViewGenderLabel, @NonNull Toolbar toolbarAutoBackDetail,
      @NonNull TextView toolbarBackDetailTitle) {
    this.rootView = rootView;
    this.constraintLayoutIdPosions = constraintLayoutIdPosions;
    this.constraintLayoutIdSex = constraintLayoutIdSex;
    this.dataSelectVoice = dataSelectVoice;
    this.dataSelectVoiceV = dataSelectVoiceV;
    this.radioAllAge = radioAllAge;
    this.radioAllAgeMiddle = radioAllAgeMiddle;
    this.radioAllAgeOld = radioAllAgeOld;
    this.radioAllAgeYoung = radioAllAgeYoung;
    this.radioAllSex = radioAllSex;
    this.radioSexBoy = radioSexBoy;
    this.radioSexGirl = radioSexGirl;
    this.recyclerViewMp3Files = recyclerViewMp3Files;
    this.textViewAgeLabel = textViewAgeLabel;
    this.textViewGenderLabel = textViewGenderLabel;
    this.toolbarAutoBackDetail = toolbarAutoBackDetail;
    this.toolbarBackDetailTitle = toolbarBackDetailTitle;
  }

  /**
   * Returns the root typed as RelativeLayout rather than View, so callers can use it without a
   * cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's XML layout parameters are not resolved against any container, and
   * nothing is attached.
   */
  @NonNull
  public static DialogVoiceActorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout parameters during inflation; attaching is a separate step
   * below.
   */
  @NonNull
  public static DialogVoiceActorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed so that inflate returns the layout's own root instead of the parent, which
    // bind needs.
    View root = inflater.inflate(R.layout.dialog_voice_actor, parent, false);
    // A true attachToParent with a null parent makes parent.addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if a view is missing the exception is thrown after the root has
    // already been added to the parent.
    return bind(root);
  }

  /**
   * Can also be called on a root inflated elsewhere, as long as it is a RelativeLayout containing
   * every ID below.
   */
  @NonNull
  public static DialogVoiceActorBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one breaks out with its ID.
    int id;
    // Control leaves this block either through the return at its end or through a break, which
    // falls through to the throw. Because the checks run in a fixed order, when both
    // data_select_voice and radio_sex_boy are missing, only data_select_voice is reported, since
    // it is checked first.
    missingId: {
      id = R.id.constraintLayout_id_posions;
      ConstraintLayout constraintLayoutIdPosions = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayoutIdPosions == null) {
        break missingId;
      }

      id = R.id.constraintLayout_id_sex;
      ConstraintLayout constraintLayoutIdSex = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayoutIdSex == null) {
        break missingId;
      }

      id = R.id.data_select_voice;
      LinearLayout dataSelectVoice = ViewBindings.findChildViewById(rootView, id);
      if (dataSelectVoice == null) {
        break missingId;
      }

      id = R.id.data_select_voice_v;
      LinearLayout dataSelectVoiceV = ViewBindings.findChildViewById(rootView, id);
      if (dataSelectVoiceV == null) {
        break missingId;
      }

      id = R.id.radio_all_age;
      RadioButton radioAllAge = ViewBindings.findChildViewById(rootView, id);
      if (radioAllAge == null) {
        break missingId;
      }

      id = R.id.radio_all_age_middle;
      RadioButton radioAllAgeMiddle = ViewBindings.findChildViewById(rootView, id);
      if (radioAllAgeMiddle == null) {
        break missingId;
      }

      id = R.id.radio_all_age_old;
      RadioButton radioAllAgeOld = ViewBindings.findChildViewById(rootView, id);
      if (radioAllAgeOld == null) {
        break missingId;
      }

      id = R.id.radio_all_age_young;
      RadioButton radioAllAgeYoung = ViewBindings.findChildViewById(rootView, id);
      if (radioAllAgeYoung == null) {
        break missingId;
      }

      id = R.id.radio_all_sex;
      RadioButton radioAllSex = ViewBindings.findChildViewById(rootView, id);
      if (radioAllSex == null) {
        break missingId;
      }

      id = R.id.radio_sex_boy;
      RadioButton radioSexBoy = ViewBindings.findChildViewById(rootView, id);
      if (radioSexBoy == null) {
        break missingId;
      }

      id = R.id.radio_sex_girl;
      RadioButton radioSexGirl = ViewBindings.findChildViewById(rootView, id);
      if (radioSexGirl == null) {
        break missingId;
      }

      id = R.id.recycler_view_mp3_files;
      RecyclerView recyclerViewMp3Files = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewMp3Files == null) {
        break missingId;
      }

      id = R.id.text_view_age_label;
      TextView textViewAgeLabel = ViewBindings.findChildViewById(rootView, id);
      if (textViewAgeLabel == null) {
        break missingId;
      }

      id = R.id.text_view_gender_label;
      TextView textViewGenderLabel = ViewBindings.findChildViewById(rootView, id);
      if (textViewGenderLabel == null) {
        break missingId;
      }

      id = R.id.toolbar_auto_back_detail;
      Toolbar toolbarAutoBackDetail = ViewBindings.findChildViewById(rootView, id);
      if (toolbarAutoBackDetail == null) {
        break missingId;
      }

      id = R.id.toolbar__back_detail_title;
      TextView toolbarBackDetailTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBackDetailTitle == null) {
        break missingId;
      }

      // The cast runs only after all sixteen lookups succeed, so a root of another type fails here
      // with a ClassCastException rather than the missing-view message.
      return new DialogVoiceActorBinding((RelativeLayout) rootView, constraintLayoutIdPosions,
          constraintLayoutIdSex, dataSelectVoice, dataSelectVoiceV, radioAllAge, radioAllAgeMiddle,
          radioAllAgeOld, radioAllAgeYoung, radioAllSex, radioSexBoy, radioSexGirl,
          recyclerViewMp3Files, textViewAgeLabel, textViewGenderLabel, toolbarAutoBackDetail,
          toolbarBackDetailTitle);
    }
    // getResourceName turns the numeric ID that failed into its full name; a missing radio_all_sex
    // gives a message ending in id/radio_all_sex.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
