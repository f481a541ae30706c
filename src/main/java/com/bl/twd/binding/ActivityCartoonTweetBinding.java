/*
 * Holds typed references to the views of the activity_cartoon_tweet layout, so callers reach them
 * through fields instead of repeated lookups. Both inflate overloads expand that layout and hand
 * its root to bind. bind searches the tree for each required ID in a fixed order, wraps the
 * included title view in its own binding, and then builds the instance through the private
 * constructor. If any view is missing, bind throws a NullPointerException naming the resource, so
 * an instance exists only when every field is non-null. All fields are final and set once.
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

/**
 * Instances come only from bind, directly or through inflate, because the constructor is private;
 * the root is kept private and exposed through getRoot.
 */
public final class ActivityCartoonTweetBinding implements ViewBinding {
  /**
   * The root view
   */
  @NonNull
  private final ConstraintLayout rootLayout;

  /**
   * ai_generate_tv
   */
  @NonNull
  public final TextView aiGenerateText;

  /**
   * audio_ll
   */
  @NonNull
  public final ConstraintLayout audioLayout;

  /**
   * audio_tv
   */
  @NonNull
  public final TextView audioText;

  /**
   * bg_iv
   */
  @NonNull
  public final ImageView bgImage;

  /**
   * del_tv
   */
  @NonNull
  public final TextView delText;

  /**
   * dividing_line
   */
  @NonNull
  public final View dividingLine;

  /**
   * dubbing_pace_ll
   */
  @NonNull
  public final ConstraintLayout dubbingPaceLayout;

  /**
   * dubbing_settings_ll
   */
  @NonNull
  public final ConstraintLayout dubbingSettingsLayout;

  /**
   * icon_audio
   */
  @NonNull
  public final ImageView audioIcon;

  /**
   * icon_dubbing
   */
  @NonNull
  public final ImageView dubbingIcon;

  /**
   * icon_dubbing_setting
   */
  @NonNull
  public final ImageView dubbingSettingIcon;

  /**
   * icon_video
   */
  @NonNull
  public final ImageView videoIcon;

  /**
   * include_title
   */
  @NonNull
  public final IncludeTitleBinding includeTitle;

  /**
   * input_cl
   */
  @NonNull
  public final ConstraintLayout inputLayout;

  /**
   * input_et
   */
  @NonNull
  public final ChineseNumberEditText inputEdit;

  /**
   * pace_tv
   */
  @NonNull
  public final TextView paceText;

  /**
   * paste_tv
   */
  @NonNull
  public final TextView pasteText;

  /**
   * style_rv
   */
  @NonNull
  public final RecyclerView styleList;

  /**
   * text_num_tv
   */
  @NonNull
  public final TextView textNumText;

  /**
   * tv_apply
   */
  @NonNull
  public final TextView applyText;

  /**
   * video_ll
   */
  @NonNull
  public final ConstraintLayout videoLayout;

  /**
   * video_tv
   */
  @NonNull
  public final TextView videoText;

  private ActivityCartoonTweetBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull TextView aiGenerateText, @NonNull ConstraintLayout audioLayout,
      @NonNull TextView audioText, @NonNull ImageView bgImage,
      @NonNull TextView delText, @NonNull View dividingLine,
      @NonNull ConstraintLayout dubbingPaceLayout,
      @NonNull ConstraintLayout dubbingSettingsLayout, @NonNull ImageView audioIcon,
      @NonNull ImageView dubbingIcon, @NonNull ImageView dubbingSettingIcon,
      @NonNull ImageView videoIcon, @NonNull IncludeTitleBinding includeTitle,
      @NonNull ConstraintLayout inputLayout, @NonNull ChineseNumberEditText inputEdit,
      @NonNull TextView paceText, @NonNull TextView pasteText,
      @NonNull RecyclerView styleList, @NonNull TextView textNumText,
      @NonNull TextView applyText, @NonNull ConstraintLayout videoLayout,
      @NonNull TextView videoText) {
    this.rootLayout = rootLayout;
    this.aiGenerateText = aiGenerateText;
    this.audioLayout = audioLayout;
    this.audioText = audioText;
    this.bgImage = bgImage;
    this.delText = delText;
    this.dividingLine = dividingLine;
    this.dubbingPaceLayout = dubbingPaceLayout;
    this.dubbingSettingsLayout = dubbingSettingsLayout;
    this.audioIcon = audioIcon;
    this.dubbingIcon = dubbingIcon;
    this.dubbingSettingIcon = dubbingSettingIcon;
    this.videoIcon = videoIcon;
    this.includeTitle = includeTitle;
    this.inputLayout = inputLayout;
    this.inputEdit = inputEdit;
    this.paceText = paceText;
    this.pasteText = pasteText;
    this.styleList = styleList;
    this.textNumText = textNumText;
    this.applyText = applyText;
    this.videoLayout = videoLayout;
    this.videoText = videoText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same root view that bind received and cast to ConstraintLayout.
    return rootLayout;
  }

  @NonNull
  public static ActivityCartoonTweetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCartoonTweetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets LayoutInflater build layout params from the
    // parent without adding the view. The add is done below, so bind always receives the layout's
    // own root rather than the parent.
    View root = inflater.inflate(R.layout.activity_cartoon_tweet, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCartoonTweetBinding bind(@NonNull View rootView) {
    // Each step sets id before its lookup, so when a lookup fails and the block is left, id still
    // holds the ID that was not found.
    int id;
    // Breaking out of this labeled block skips the return and falls through to the error path.
    // Lookups run in a fixed order, so only the first missing view is reported. For example, if
    // ai_generate_tv and audio_ll exist but audio_tv does not, the third break fires with id equal
    // to R.id.audio_tv.
    missingId: {
      id = R.id.ai_generate_tv;
      TextView aiGenerateText = rootView.findViewById(id);
      if (aiGenerateText == null) {
        break missingId;
      }

      id = R.id.audio_ll;
      ConstraintLayout audioLayout = rootView.findViewById(id);
      if (audioLayout == null) {
        break missingId;
      }

      id = R.id.audio_tv;
      TextView audioText = rootView.findViewById(id);
      if (audioText == null) {
        break missingId;
      }

      id = R.id.bg_iv;
      ImageView bgImage = rootView.findViewById(id);
      if (bgImage == null) {
        break missingId;
      }

      id = R.id.del_tv;
      TextView delText = rootView.findViewById(id);
      if (delText == null) {
        break missingId;
      }

      id = R.id.dividing_line;
      View dividingLine = rootView.findViewById(id);
      if (dividingLine == null) {
        break missingId;
      }

      id = R.id.dubbing_pace_ll;
      ConstraintLayout dubbingPaceLayout = rootView.findViewById(id);
      if (dubbingPaceLayout == null) {
        break missingId;
      }

      id = R.id.dubbing_settings_ll;
      ConstraintLayout dubbingSettingsLayout = rootView.findViewById(id);
      if (dubbingSettingsLayout == null) {
        break missingId;
      }

      id = R.id.icon_audio;
      ImageView audioIcon = rootView.findViewById(id);
      if (audioIcon == null) {
        break missingId;
      }

      id = R.id.icon_dubbing;
      ImageView dubbingIcon = rootView.findViewById(id);
      if (dubbingIcon == null) {
        break missingId;
      }

      id = R.id.icon_dubbing_setting;
      ImageView dubbingSettingIcon = rootView.findViewById(id);
      if (dubbingSettingIcon == null) {
        break missingId;
      }

      id = R.id.icon_video;
      ImageView videoIcon = rootView.findViewById(id);
      if (videoIcon == null) {
        break missingId;
      }

      id = R.id.include_title;
      // Only the root of the included layout is looked up here. It is handed to
      // IncludeTitleBinding.bind, and the field keeps that binding rather than the raw view.
      View includeTitle = rootView.findViewById(id);
      if (includeTitle == null) {
        break missingId;
      }
      IncludeTitleBinding binding_includeTitle = IncludeTitleBinding.bind(includeTitle);

      id = R.id.input_cl;
      ConstraintLayout inputLayout = rootView.findViewById(id);
      if (inputLayout == null) {
        break missingId;
      }

      id = R.id.input_et;
      // The assignment casts the found view to ChineseNumberEditText, so the layout must declare
      // input_et as that widget type or a ClassCastException follows.
      ChineseNumberEditText inputEdit = rootView.findViewById(id);
      if (inputEdit == null) {
        break missingId;
      }

      id = R.id.pace_tv;
      TextView paceText = rootView.findViewById(id);
      if (paceText == null) {
        break missingId;
      }

      id = R.id.paste_tv;
      TextView pasteText = rootView.findViewById(id);
      if (pasteText == null) {
        break missingId;
      }

      id = R.id.style_rv;
      RecyclerView styleList = rootView.findViewById(id);
      if (styleList == null) {
        break missingId;
      }

      id = R.id.text_num_tv;
      TextView textNumText = rootView.findViewById(id);
      if (textNumText == null) {
        break missingId;
      }

      id = R.id.tv_apply;
      TextView applyText = rootView.findViewById(id);
      if (applyText == null) {
        break missingId;
      }

      id = R.id.video_ll;
      ConstraintLayout videoLayout = rootView.findViewById(id);
      if (videoLayout == null) {
        break missingId;
      }

      id = R.id.video_tv;
      TextView videoText = rootView.findViewById(id);
      if (videoText == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded; the cast requires the layout root itself to be a
      // ConstraintLayout.
      return new ActivityCartoonTweetBinding((ConstraintLayout) rootView, aiGenerateText,
          audioLayout, audioText, bgImage, delText, dividingLine, dubbingPaceLayout,
          dubbingSettingsLayout, audioIcon, dubbingIcon, dubbingSettingIcon, videoIcon,
          binding_includeTitle, inputLayout, inputEdit, paceText, pasteText, styleList, textNumText,
          applyText, videoLayout, videoText);
    }
    // Turns the numeric ID left in id into its resource name, so the exception message says which
    // view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
