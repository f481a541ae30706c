/*
 * Binds the online_music_tab_adapter layout, whose LinearLayout root holds a download text, name
 * and time texts, a play image inside a RelativeLayout, and a ProgressWheel. inflate with a parent
 * and attachToParent false gives a root sized for that parent but not added to it. bind then
 * resolves the six views in order and throws on the first one absent.
 */
package com.bl.twd.binding;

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

import com.bl.twd.R;
import com.bl.twd.utils.ProgressWheel;

public final class OnlineMusicTabAdapterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is a TextView under R.id.download_btn, not a button class; bind attaches no click
   * handling, so any handler comes from the caller.
   */
  @NonNull
  public final TextView downloadButton;

  @NonNull
  public final TextView musicNameText;

  @NonNull
  public final TextView musicTimeText;

  @NonNull
  public final ImageView playButton;

  /**
   * In this layout, R.id.play_layout is a RelativeLayout. The watermark binding reads the same ID
   * name as a GradientView, so the type follows each layout and must match it, or the assignment
   * throws ClassCastException.
   */
  @NonNull
  public final RelativeLayout playLayout;

  @NonNull
  public final ProgressWheel progressWheel;

  private OnlineMusicTabAdapterBinding(@NonNull LinearLayout rootView,
      @NonNull TextView downloadButton, @NonNull TextView musicNameText,
      @NonNull TextView musicTimeText, @NonNull ImageView playButton,
      @NonNull RelativeLayout playLayout, @NonNull ProgressWheel progressWheel) {
    this.rootView = rootView;
    this.downloadButton = downloadButton;
    this.musicNameText = musicNameText;
    this.musicTimeText = musicTimeText;
    this.playButton = playButton;
    this.playLayout = playLayout;
    this.progressWheel = progressWheel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnlineMusicTabAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnlineMusicTabAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here too the parent supplies only layout params; with attachToParent true, addView needs a
    // non-null parent or throws NullPointerException.
    View root = inflater.inflate(R.layout.online_music_tab_adapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnlineMusicTabAdapterBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    missingId: {
      // Lookup order is download_btn, music_name, music_time, play_btn, play_layout, then
      // progress_wheel. Example: a layout missing both play_btn and progress_wheel throws naming
      // only play_btn.
      TextView downloadButton = rootView.findViewById(R.id.download_btn);
      if (downloadButton == null) {
        id = R.id.download_btn;
        break missingId;
      }
      TextView musicNameText = rootView.findViewById(R.id.music_name);
      if (musicNameText == null) {
        id = R.id.music_name;
        break missingId;
      }
      TextView musicTimeText = rootView.findViewById(R.id.music_time);
      if (musicTimeText == null) {
        id = R.id.music_time;
        break missingId;
      }
      ImageView playButton = rootView.findViewById(R.id.play_btn);
      if (playButton == null) {
        id = R.id.play_btn;
        break missingId;
      }
      RelativeLayout playLayout = rootView.findViewById(R.id.play_layout);
      if (playLayout == null) {
        id = R.id.play_layout;
        break missingId;
      }
      ProgressWheel progressWheel = rootView.findViewById(R.id.progress_wheel);
      if (progressWheel == null) {
        id = R.id.progress_wheel;
        break missingId;
      }
      // The root must itself be a LinearLayout, or this cast throws ClassCastException after all
      // six lookups have already succeeded.
      return new OnlineMusicTabAdapterBinding((LinearLayout) rootView, downloadButton, musicNameText,
          musicTimeText, playButton, playLayout, progressWheel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // bind throws instead of returning null, so callers of bind and both inflate methods never
    // receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
