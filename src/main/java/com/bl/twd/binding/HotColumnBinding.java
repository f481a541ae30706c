/*
 * Inflates or wraps the activity_hot_column layout and resolves its views into one holder whose
 * fields never change after construction. Both inflate overloads inflate the layout detached, add
 * it to the parent only when asked, and pass the new root to bind. bind is the only caller of the
 * private constructor. It looks up twenty-four ids under the given root in a fixed order and wraps
 * the included title through IncludeTitleBinding. It then either builds the holder or throws,
 * naming the first id it could not find.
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

public final class HotColumnBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the view it was given to this type, so that view itself must
   * be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout root;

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
  public final RecyclerView exampleRv;

  @NonNull
  public final TextView exampleTv;

  @NonNull
  public final ImageView iconAudio;

  @NonNull
  public final ImageView iconDubbing;

  @NonNull
  public final ImageView iconDubbingSetting;

  @NonNull
  public final ImageView iconVideo;

  /**
   * A nested holder rather than a raw view, built by IncludeTitleBinding.bind from the view found
   * under include_title.
   */
  @NonNull
  public final IncludeTitleBinding includeTitle;

  @NonNull
  public final ConstraintLayout inputCl;

  @NonNull
  public final ChineseNumberEditText inputEt;

  @NonNull
  public final TextView paceTv;

  @NonNull
  public final TextView pasteTv;

  @NonNull
  public final RecyclerView styleRv;

  @NonNull
  public final TextView textNumTv;

  @NonNull
  public final TextView tvApply;

  @NonNull
  public final ConstraintLayout videoLl;

  @NonNull
  public final TextView videoTv;

  /**
   * Private, so every instance comes from bind, and each argument has already passed a null check
   * there.
   */
  private HotColumnBinding(@NonNull ConstraintLayout root, @NonNull TextView aiGenerateTv,
      @NonNull ConstraintLayout audioLl, @NonNull TextView audioTv, @NonNull ImageView bgIv,
      @NonNull TextView delTv, @NonNull View dividingLine,
      @NonNull ConstraintLayout dubbingPaceLl, @NonNull ConstraintLayout dubbingSettingsLl,
      @NonNull RecyclerView exampleRv, @NonNull TextView exampleTv, @NonNull ImageView iconAudio,
      @NonNull ImageView iconDubbing, @NonNull ImageView iconDubbingSetting,
      @NonNull ImageView iconVideo, @NonNull IncludeTitleBinding includeTitle,
      @NonNull ConstraintLayout inputCl, @NonNull ChineseNumberEditText inputEt,
      @NonNull TextView paceTv, @NonNull TextView pasteTv, @NonNull RecyclerView styleRv,
      @NonNull TextView textNumTv, @NonNull TextView tvApply, @NonNull ConstraintLayout videoLl,
      @NonNull TextView videoTv) {
    this.root = root;
    this.aiGenerateTv = aiGenerateTv;
    this.audioLl = audioLl;
    this.audioTv = audioTv;
    this.bgIv = bgIv;
    this.delTv = delTv;
    this.dividingLine = dividingLine;
    this.dubbingPaceLl = dubbingPaceLl;
    this.dubbingSettingsLl = dubbingSettingsLl;
    this.exampleRv = exampleRv;
    this.exampleTv = exampleTv;
    this.iconAudio = iconAudio;
    this.iconDubbing = iconDubbing;
    this.iconDubbingSetting = iconDubbingSetting;
    this.iconVideo = iconVideo;
    this.includeTitle = includeTitle;
    this.inputCl = inputCl;
    this.inputEt = inputEt;
    this.paceTv = paceTv;
    this.pasteTv = pasteTv;
    this.styleRv = styleRv;
    this.textNumTv = textNumTv;
    this.tvApply = tvApply;
    this.videoLl = videoLl;
    this.videoTv = videoTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * Passes a null parent, so the inflater has no container from which to build layout params for
   * the root's layout attributes.
   */
  @NonNull
  public static HotColumnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HotColumnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, using parent only for layout params. If it attached here, inflate would
    // return the parent, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.activity_hot_column, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HotColumnBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Each step sets id before searching, so after a break id still holds the failing id. For
    // example, if audio_ll and video_tv are both absent, the block ends at audio_ll and only that
    // name is reported.
    missingId: {
      id = R.id.ai_generate_tv;
      // findViewById's result goes straight into the declared type, so a view of another class
      // under an id fails with ClassCastException rather than the missing-view exception.
      TextView aiGenerateTv = rootView.findViewById(id);
      if (aiGenerateTv == null) {
        break missingId;
      }

      id = R.id.audio_ll;
      ConstraintLayout audioLl = rootView.findViewById(id);
      if (audioLl == null) {
        break missingId;
      }

      id = R.id.audio_tv;
      TextView audioTv = rootView.findViewById(id);
      if (audioTv == null) {
        break missingId;
      }

      id = R.id.bg_iv;
      ImageView bgIv = rootView.findViewById(id);
      if (bgIv == null) {
        break missingId;
      }

      id = R.id.del_tv;
      TextView delTv = rootView.findViewById(id);
      if (delTv == null) {
        break missingId;
      }

      id = R.id.dividing_line;
      // Kept as a plain View, so any view class under dividing_line is accepted.
      View dividingLine = rootView.findViewById(id);
      if (dividingLine == null) {
        break missingId;
      }

      id = R.id.dubbing_pace_ll;
      ConstraintLayout dubbingPaceLl = rootView.findViewById(id);
      if (dubbingPaceLl == null) {
        break missingId;
      }

      id = R.id.dubbing_settings_ll;
      ConstraintLayout dubbingSettingsLl = rootView.findViewById(id);
      if (dubbingSettingsLl == null) {
        break missingId;
      }

      id = R.id.example_rv;
      RecyclerView exampleRv = rootView.findViewById(id);
      if (exampleRv == null) {
        break missingId;
      }

      id = R.id.example_tv;
      TextView exampleTv = rootView.findViewById(id);
      if (exampleTv == null) {
        break missingId;
      }

      id = R.id.icon_audio;
      ImageView iconAudio = rootView.findViewById(id);
      if (iconAudio == null) {
        break missingId;
      }

      id = R.id.icon_dubbing;
      ImageView iconDubbing = rootView.findViewById(id);
      if (iconDubbing == null) {
        break missingId;
      }

      id = R.id.icon_dubbing_setting;
      ImageView iconDubbingSetting = rootView.findViewById(id);
      if (iconDubbingSetting == null) {
        break missingId;
      }

      id = R.id.icon_video;
      ImageView iconVideo = rootView.findViewById(id);
      if (iconVideo == null) {
        break missingId;
      }

      id = R.id.include_title;
      // Fetched as a plain View and null-checked first, so IncludeTitleBinding.bind is never
      // handed null.
      View includeTitle = rootView.findViewById(id);
      if (includeTitle == null) {
        break missingId;
      }
      // Any exception from the nested bind propagates from here, before input_cl and the later ids
      // are checked.
      IncludeTitleBinding binding_includeTitle = IncludeTitleBinding.bind(includeTitle);

      id = R.id.input_cl;
      ConstraintLayout inputCl = rootView.findViewById(id);
      if (inputCl == null) {
        break missingId;
      }

      id = R.id.input_et;
      ChineseNumberEditText inputEt = rootView.findViewById(id);
      if (inputEt == null) {
        break missingId;
      }

      id = R.id.pace_tv;
      TextView paceTv = rootView.findViewById(id);
      if (paceTv == null) {
        break missingId;
      }

      id = R.id.paste_tv;
      TextView pasteTv = rootView.findViewById(id);
      if (pasteTv == null) {
        break missingId;
      }

      id = R.id.style_rv;
      RecyclerView styleRv = rootView.findViewById(id);
      if (styleRv == null) {
        break missingId;
      }

      id = R.id.text_num_tv;
      TextView textNumTv = rootView.findViewById(id);
      if (textNumTv == null) {
        break missingId;
      }

      id = R.id.tv_apply;
      TextView tvApply = rootView.findViewById(id);
      if (tvApply == null) {
        break missingId;
      }

      id = R.id.video_ll;
      ConstraintLayout videoLl = rootView.findViewById(id);
      if (videoLl == null) {
        break missingId;
      }

      id = R.id.video_tv;
      TextView videoTv = rootView.findViewById(id);
      if (videoTv == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded.
      return new HotColumnBinding((ConstraintLayout) rootView, aiGenerateTv, audioLl, audioTv,
          bgIv, delTv, dividingLine, dubbingPaceLl, dubbingSettingsLl, exampleRv, exampleTv,
          iconAudio, iconDubbing, iconDubbingSetting, iconVideo, binding_includeTitle, inputCl,
          inputEt, paceTv, pasteTv, styleRv, textNumTv, tvApply, videoLl, videoTv);
    }
    // Converts the numeric id to its resource name in package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Uses the same exception type for any missing view, so callers cannot get a partly filled
    // holder.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
