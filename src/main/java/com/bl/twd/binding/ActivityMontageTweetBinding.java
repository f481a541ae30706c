/*
 * Gives typed access to the child views of the activity_montage_tweet layout, including the title
 * include, the ChineseNumberEditText input, two RecyclerViews and several ConstraintLayout rows.
 * Callers get an instance only through inflate or bind. inflate builds the layout and forwards its
 * root to bind, which looks up every required child by id in a fixed order and passes them all to
 * the private constructor. The first child that cannot be found aborts binding with a
 * NullPointerException carrying its resource name, so a partial binding is never returned.
 */
package com.bl.twd.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bl.twd.R;
import com.bl.twd.widget.ChineseNumberEditText;

public final class ActivityMontageTweetBinding implements ViewBinding {
  /**
   * Held privately and exposed only through getRoot, whose covariant return type spares callers a
   * cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView aiGenerateTv;

  @NonNull
  public final ConstraintLayout audioLl;

  @NonNull
  public final TextView audioTv;

  @NonNull
  public final ImageView bgIv;

  @NonNull
  public final TextView delTv;

  @NonNull
  public final View dividingLine;

  @NonNull
  public final ConstraintLayout dubbingPaceLl;

  @NonNull
  public final ConstraintLayout dubbingSettingsLl;

  @NonNull
  public final ImageView iconAudio;

  @NonNull
  public final ImageView iconDubbing;

  @NonNull
  public final ImageView iconDubbingSetting;

  @NonNull
  public final ImageView iconVideo;

  @NonNull
  public final IncludeTitleBinding includeTitle;

  @NonNull
  public final ConstraintLayout inputCl;

  @NonNull
  public final ChineseNumberEditText inputEt;

  @NonNull
  public final RecyclerView materialRv;

  @NonNull
  public final RecyclerView materialTabRv;

  @NonNull
  public final TextView paceTv;

  @NonNull
  public final TextView pasteTv;

  @NonNull
  public final TextView textNumTv;

  @NonNull
  public final TextView titleStyleTv;

  @NonNull
  public final TextView tvApply;

  @NonNull
  public final ConstraintLayout videoLl;

  @NonNull
  public final TextView videoTv;

  /**
   * Stores references only and performs no checks, which is why it is private and reached solely
   * from bind after every lookup has succeeded.
   */
  private ActivityMontageTweetBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView aiGenerateTv, @NonNull ConstraintLayout audioLl,
      @NonNull TextView audioTv, @NonNull ImageView bgIv, @NonNull TextView delTv,
      @NonNull View dividingLine, @NonNull ConstraintLayout dubbingPaceLl,
      @NonNull ConstraintLayout dubbingSettingsLl, @NonNull ImageView iconAudio,
      @NonNull ImageView iconDubbing, @NonNull ImageView iconDubbingSetting,
      @NonNull ImageView iconVideo, @NonNull IncludeTitleBinding includeTitle,
      @NonNull ConstraintLayout inputCl, @NonNull ChineseNumberEditText inputEt,
      @NonNull RecyclerView materialRv, @NonNull RecyclerView materialTabRv,
      @NonNull TextView paceTv, @NonNull TextView pasteTv,
      @NonNull TextView textNumTv, @NonNull TextView titleStyleTv,
      @NonNull TextView tvApply, @NonNull ConstraintLayout videoLl,
      @NonNull TextView videoTv) {
    this.rootView = rootView;
    this.aiGenerateTv = aiGenerateTv;
    this.audioLl = audioLl;
    this.audioTv = audioTv;
    this.bgIv = bgIv;
    this.delTv = delTv;
    this.dividingLine = dividingLine;
    this.dubbingPaceLl = dubbingPaceLl;
    this.dubbingSettingsLl = dubbingSettingsLl;
    this.iconAudio = iconAudio;
    this.iconDubbing = iconDubbing;
    this.iconDubbingSetting = iconDubbingSetting;
    this.iconVideo = iconVideo;
    this.includeTitle = includeTitle;
    this.inputCl = inputCl;
    this.inputEt = inputEt;
    this.materialRv = materialRv;
    this.materialTabRv = materialTabRv;
    this.paceTv = paceTv;
    this.pasteTv = pasteTv;
    this.textNumTv = textNumTv;
    this.titleStyleTv = titleStyleTv;
    this.tvApply = tvApply;
    this.videoLl = videoLl;
    this.videoTv = videoTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMontageTweetBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the returned root is detached and its layout_ attributes get no parent to
    // apply to until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMontageTweetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater uses parent only for layout parameters. When
    // attachToParent is true the root is added explicitly; when it is false the caller is
    // responsible for attaching it.
    View root = inflater.inflate(R.layout.activity_montage_tweet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both paths bind the same way, so a layout missing a view fails here even when the root has
    // already been added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityMontageTweetBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // In this labelled block, each null result breaks out to the throw below with id holding the
    // failed lookup, while passing every check reaches the return inside.
    missingId: {
      // Lookups run in this fixed order, so when several views are absent only the first in this
      // sequence is reported.
      id = R.id.ai_generate_tv;
      // findViewById infers its return type from the variable, so a view of another class under
      // this id fails with ClassCastException rather than the missing-view error.
      TextView aiGenerateTv = rootView.findViewById(R.id.ai_generate_tv);
      if (aiGenerateTv == null) {
        break missingId;
      }

      id = R.id.audio_ll;
      ConstraintLayout audioLl = rootView.findViewById(R.id.audio_ll);
      if (audioLl == null) {
        break missingId;
      }

      id = R.id.audio_tv;
      TextView audioTv = rootView.findViewById(R.id.audio_tv);
      if (audioTv == null) {
        break missingId;
      }

      id = R.id.bg_iv;
      ImageView bgIv = rootView.findViewById(R.id.bg_iv);
      if (bgIv == null) {
        break missingId;
      }

      id = R.id.del_tv;
      TextView delTv = rootView.findViewById(R.id.del_tv);
      if (delTv == null) {
        break missingId;
      }

      id = R.id.dividing_line;
      // Looked up as a plain View, so any widget type under this id is accepted.
      View dividingLine = rootView.findViewById(R.id.dividing_line);
      if (dividingLine == null) {
        break missingId;
      }

      id = R.id.dubbing_pace_ll;
      ConstraintLayout dubbingPaceLl = rootView.findViewById(R.id.dubbing_pace_ll);
      if (dubbingPaceLl == null) {
        break missingId;
      }

      id = R.id.dubbing_settings_ll;
      ConstraintLayout dubbingSettingsLl = rootView.findViewById(R.id.dubbing_settings_ll);
      if (dubbingSettingsLl == null) {
        break missingId;
      }

      id = R.id.icon_audio;
      ImageView iconAudio = rootView.findViewById(R.id.icon_audio);
      if (iconAudio == null) {
        break missingId;
      }

      id = R.id.icon_dubbing;
      ImageView iconDubbing = rootView.findViewById(R.id.icon_dubbing);
      if (iconDubbing == null) {
        break missingId;
      }

      id = R.id.icon_dubbing_setting;
      ImageView iconDubbingSetting = rootView.findViewById(R.id.icon_dubbing_setting);
      if (iconDubbingSetting == null) {
        break missingId;
      }

      id = R.id.icon_video;
      ImageView iconVideo = rootView.findViewById(R.id.icon_video);
      if (iconVideo == null) {
        break missingId;
      }

      id = R.id.include_title;
      // The include is found as a plain View and then handed to IncludeTitleBinding.bind, which
      // does its own lookups; a failure inside that bind propagates instead of reaching the
      // message below.
      View includeTitle = rootView.findViewById(R.id.include_title);
      if (includeTitle == null) {
        break missingId;
      }
      IncludeTitleBinding binding_includeTitle = IncludeTitleBinding.bind(includeTitle);

      id = R.id.input_cl;
      ConstraintLayout inputCl = rootView.findViewById(R.id.input_cl);
      if (inputCl == null) {
        break missingId;
      }

      id = R.id.input_et;
      // Typed as the app's ChineseNumberEditText widget, so the layout must declare that class
      // under input_et.
      ChineseNumberEditText inputEt = rootView.findViewById(R.id.input_et);
      if (inputEt == null) {
        break missingId;
      }

      id = R.id.material_rv;
      RecyclerView materialRv = rootView.findViewById(R.id.material_rv);
      if (materialRv == null) {
        break missingId;
      }

      id = R.id.material_tab_rv;
      RecyclerView materialTabRv = rootView.findViewById(R.id.material_tab_rv);
      if (materialTabRv == null) {
        break missingId;
      }

      id = R.id.pace_tv;
      TextView paceTv = rootView.findViewById(R.id.pace_tv);
      if (paceTv == null) {
        break missingId;
      }

      id = R.id.paste_tv;
      TextView pasteTv = rootView.findViewById(R.id.paste_tv);
      if (pasteTv == null) {
        break missingId;
      }

      id = R.id.text_num_tv;
      TextView textNumTv = rootView.findViewById(R.id.text_num_tv);
      if (textNumTv == null) {
        break missingId;
      }

      id = R.id.title_style_tv;
      TextView titleStyleTv = rootView.findViewById(R.id.title_style_tv);
      if (titleStyleTv == null) {
        break missingId;
      }

      id = R.id.tv_apply;
      TextView tvApply = rootView.findViewById(R.id.tv_apply);
      if (tvApply == null) {
        break missingId;
      }

      id = R.id.video_ll;
      ConstraintLayout videoLl = rootView.findViewById(R.id.video_ll);
      if (videoLl == null) {
        break missingId;
      }

      id = R.id.video_tv;
      TextView videoTv = rootView.findViewById(R.id.video_tv);
      if (videoTv == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout, since the root itself is never
      // looked up by id.
      return new ActivityMontageTweetBinding((ConstraintLayout) rootView, aiGenerateTv, audioLl,
          audioTv, bgIv, delTv, dividingLine, dubbingPaceLl, dubbingSettingsLl, iconAudio,
          iconDubbing, iconDubbingSetting, iconVideo, binding_includeTitle, inputCl, inputEt,
          materialRv, materialTabRv, paceTv, pasteTv, textNumTv, titleStyleTv, tvApply, videoLl,
          videoTv);
    }
    // getResourceName yields the full package:type/entry name. For example, a missing paste_tv
    // after all earlier lookups succeed produces a message ending in id/paste_tv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
