/*
 * Binds the activity_video_remove_subtitles layout. bind finds a background image, two text views
 * and two MultiSampleVideo players, and wraps the include_title view in its own TitleBarBinding.
 * inflate builds the tree, attaches it only on request, and always goes through bind. Lookups run
 * in the order written, and the first null one becomes a NullPointerException carrying that ID's
 * resource name.
 */
package com.bl.twd.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bl.twd.R;
import com.bl.twd.video.MultiSampleVideo;

public final class ActivityVideoRemoveSubtitlesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView bgImage;

  /**
   * This is a nested binding built from the include_title view alone, so the title bar's views are
   * reached through its fields rather than through this class.
   */
  @NonNull
  public final TitleBarBinding titleBar;

  @NonNull
  public final TextView myWorkText;

  @NonNull
  public final TextView uploadVideoText;

  @NonNull
  public final MultiSampleVideo videoPlayer;

  @NonNull
  public final MultiSampleVideo videoPlayer2;

  private ActivityVideoRemoveSubtitlesBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView bgImage, @NonNull TitleBarBinding titleBar,
      @NonNull TextView myWorkText, @NonNull TextView uploadVideoText,
      @NonNull MultiSampleVideo videoPlayer, @NonNull MultiSampleVideo videoPlayer2) {
    this.rootView = rootView;
    this.bgImage = bgImage;
    this.titleBar = titleBar;
    this.myWorkText = myWorkText;
    this.uploadVideoText = uploadVideoText;
    this.videoPlayer = videoPlayer;
    this.videoPlayer2 = videoPlayer2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoRemoveSubtitlesBinding inflate(@NonNull LayoutInflater inflater) {
    // There is no parent here, so the root gets no container layout params and is not attached to
    // anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoRemoveSubtitlesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_video_remove_subtitles, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoRemoveSubtitlesBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    missingId: {
      ImageView bgImage = rootView.findViewById(R.id.bg_iv);
      if (bgImage == null) {
        id = R.id.bg_iv;
        break missingId;
      }
      // Only the include's root is checked here; it is found as a plain View, and its contents are
      // left to TitleBarBinding.bind.
      View includeTitle = rootView.findViewById(R.id.include_title);
      if (includeTitle == null) {
        id = R.id.include_title;
        break missingId;
      }
      TitleBarBinding titleBar = TitleBarBinding.bind(includeTitle);
      TextView myWorkText = rootView.findViewById(R.id.my_work_tv);
      if (myWorkText == null) {
        id = R.id.my_work_tv;
        break missingId;
      }
      TextView uploadVideoText = rootView.findViewById(R.id.upload_video_tv);
      if (uploadVideoText == null) {
        id = R.id.upload_video_tv;
        break missingId;
      }
      // Both players share the MultiSampleVideo type but have different IDs, so the constructor's
      // argument order decides which one becomes videoPlayer and which becomes videoPlayer2.
      MultiSampleVideo videoPlayer = rootView.findViewById(R.id.video_player);
      if (videoPlayer == null) {
        id = R.id.video_player;
        break missingId;
      }
      // Example: if video_player and video_player2 are both absent, the check above reports only
      // video_player. Adding that one view may then expose video_player2 on the next run.
      MultiSampleVideo videoPlayer2 = rootView.findViewById(R.id.video_player2);
      if (videoPlayer2 == null) {
        id = R.id.video_player2;
        break missingId;
      }
      return new ActivityVideoRemoveSubtitlesBinding((RelativeLayout) rootView, bgImage, titleBar,
          myWorkText, uploadVideoText, videoPlayer, videoPlayer2);
    }
    // This line is reached only through a break, where id holds the failing ID; getResourceName
    // turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
