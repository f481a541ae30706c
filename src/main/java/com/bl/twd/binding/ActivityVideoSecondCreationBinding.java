/*
 * Holds references to every view that the activity_video_second_creation layout code uses. inflate
 * builds the tree, attaches it only on request, and calls bind. bind looks up twenty-five child
 * views plus the include_title view, which it wraps in a TitleBarBinding. The first lookup that
 * returns null stops the sequence and becomes a NullPointerException naming that ID. Otherwise
 * every view is handed, by position, to the private constructor and exposed as a final field.
 */
package com.bl.twd.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bl.twd.R;
import com.bl.twd.widget.ChineseNumberEditText;

public final class ActivityVideoSecondCreationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout anchorLayout;

  @NonNull
  public final LinearLayout audioLayout;

  @NonNull
  public final TextView audioText;

  @NonNull
  public final LinearLayout audioVideoLayout;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final TextView copyText;

  @NonNull
  public final TextView deleteText;

  @NonNull
  public final TextView dubbingText;

  /**
   * Each lookup's result is cast to the declared type when it is assigned. So the view under
   * R.id.et must be a ChineseNumberEditText or a subclass, or bind fails with ClassCastException
   * rather than a missing-view error.
   */
  @NonNull
  public final ChineseNumberEditText inputEdit;

  /**
   * Unlike the other fields this is a binding object, not a view, so title bar views are reached
   * through its own fields.
   */
  @NonNull
  public final TitleBarBinding titleBar;

  @NonNull
  public final LinearLayout inputMenuLayout;

  @NonNull
  public final LinearLayout menuLayout;

  @NonNull
  public final LinearLayout selectDubbingLayout;

  @NonNull
  public final TextView applyText;

  @NonNull
  public final TextView uploadVideoText;

  @NonNull
  public final TextView vfxInstructionsText;

  @NonNull
  public final ConstraintLayout vfxSelectLayout;

  /**
   * bind only finds this list and its sibling video_regulate_rv; any adapter must be set by the
   * caller after the binding exists.
   */
  @NonNull
  public final RecyclerView vfxSelectList;

  @NonNull
  public final TextView vfxSelectText;

  @NonNull
  public final LinearLayout videoLinkLayout;

  @NonNull
  public final TextView videoLinkText;

  @NonNull
  public final LinearLayout videoLocalLayout;

  @NonNull
  public final TextView videoLocalText;

  @NonNull
  public final ConstraintLayout videoRegulateLayout;

  @NonNull
  public final RecyclerView videoRegulateList;

  @NonNull
  public final TextView videoRegulateText;

  /**
   * Parameters are positional, and many share a type (TextView, LinearLayout, ConstraintLayout,
   * RecyclerView). A swapped pair in the call from bind would still compile yet bind the wrong
   * views, so keep the call in step with this order.
   */
  private ActivityVideoSecondCreationBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout anchorLayout, @NonNull LinearLayout audioLayout,
      @NonNull TextView audioText, @NonNull LinearLayout audioVideoLayout,
      @NonNull LinearLayout bottomLayout, @NonNull TextView copyText, @NonNull TextView deleteText,
      @NonNull TextView dubbingText, @NonNull ChineseNumberEditText inputEdit,
      @NonNull TitleBarBinding titleBar, @NonNull LinearLayout inputMenuLayout,
      @NonNull LinearLayout menuLayout, @NonNull LinearLayout selectDubbingLayout,
      @NonNull TextView applyText, @NonNull TextView uploadVideoText,
      @NonNull TextView vfxInstructionsText, @NonNull ConstraintLayout vfxSelectLayout,
      @NonNull RecyclerView vfxSelectList, @NonNull TextView vfxSelectText,
      @NonNull LinearLayout videoLinkLayout, @NonNull TextView videoLinkText,
      @NonNull LinearLayout videoLocalLayout, @NonNull TextView videoLocalText,
      @NonNull ConstraintLayout videoRegulateLayout, @NonNull RecyclerView videoRegulateList,
      @NonNull TextView videoRegulateText) {
    this.rootView = rootView;
    this.anchorLayout = anchorLayout;
    this.audioLayout = audioLayout;
    this.audioText = audioText;
    this.audioVideoLayout = audioVideoLayout;
    this.bottomLayout = bottomLayout;
    this.copyText = copyText;
    this.deleteText = deleteText;
    this.dubbingText = dubbingText;
    this.inputEdit = inputEdit;
    this.titleBar = titleBar;
    this.inputMenuLayout = inputMenuLayout;
    this.menuLayout = menuLayout;
    this.selectDubbingLayout = selectDubbingLayout;
    this.applyText = applyText;
    this.uploadVideoText = uploadVideoText;
    this.vfxInstructionsText = vfxInstructionsText;
    this.vfxSelectLayout = vfxSelectLayout;
    this.vfxSelectList = vfxSelectList;
    this.vfxSelectText = vfxSelectText;
    this.videoLinkLayout = videoLinkLayout;
    this.videoLinkText = videoLinkText;
    this.videoLocalLayout = videoLocalLayout;
    this.videoLocalText = videoLocalText;
    this.videoRegulateLayout = videoRegulateLayout;
    this.videoRegulateList = videoRegulateList;
    this.videoRegulateText = videoRegulateText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoSecondCreationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoSecondCreationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater apply that container's layout params to the root
    // without attaching it. Attaching is done by addView only when attachToParent is true, which
    // then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_video_second_creation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoSecondCreationBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    // The return at the end of this block is the only normal exit; every break carries its ID to
    // the throw after the block.
    missingId: {
      LinearLayout anchorLayout = rootView.findViewById(R.id.anchor_ll);
      if (anchorLayout == null) {
        id = R.id.anchor_ll;
        break missingId;
      }
      LinearLayout audioLayout = rootView.findViewById(R.id.audio_ll);
      if (audioLayout == null) {
        id = R.id.audio_ll;
        break missingId;
      }
      TextView audioText = rootView.findViewById(R.id.audio_tv);
      if (audioText == null) {
        id = R.id.audio_tv;
        break missingId;
      }
      LinearLayout audioVideoLayout = rootView.findViewById(R.id.audio_video_ll);
      if (audioVideoLayout == null) {
        id = R.id.audio_video_ll;
        break missingId;
      }
      LinearLayout bottomLayout = rootView.findViewById(R.id.bottom_ll);
      if (bottomLayout == null) {
        id = R.id.bottom_ll;
        break missingId;
      }
      TextView copyText = rootView.findViewById(R.id.copy_tv);
      if (copyText == null) {
        id = R.id.copy_tv;
        break missingId;
      }
      TextView deleteText = rootView.findViewById(R.id.del_tv);
      if (deleteText == null) {
        id = R.id.del_tv;
        break missingId;
      }
      TextView dubbingText = rootView.findViewById(R.id.dubbing_tv);
      if (dubbingText == null) {
        id = R.id.dubbing_tv;
        break missingId;
      }
      ChineseNumberEditText inputEdit = rootView.findViewById(R.id.et);
      if (inputEdit == null) {
        id = R.id.et;
        break missingId;
      }
      // The include's root is found like any other view and then bound separately. Because it is
      // checked before input_menu_ll, a missing include is reported ahead of any later missing ID.
      View includeTitle = rootView.findViewById(R.id.include_title);
      if (includeTitle == null) {
        id = R.id.include_title;
        break missingId;
      }
      // TitleBarBinding.bind runs only after includeTitle is known to be non-null; whatever it
      // does with the include's own children is decided inside that call.
      TitleBarBinding titleBar = TitleBarBinding.bind(includeTitle);
      LinearLayout inputMenuLayout = rootView.findViewById(R.id.input_menu_ll);
      if (inputMenuLayout == null) {
        id = R.id.input_menu_ll;
        break missingId;
      }
      LinearLayout menuLayout = rootView.findViewById(R.id.ll_menu);
      if (menuLayout == null) {
        id = R.id.ll_menu;
        break missingId;
      }
      LinearLayout selectDubbingLayout = rootView.findViewById(R.id.select_dubbing_ll);
      if (selectDubbingLayout == null) {
        id = R.id.select_dubbing_ll;
        break missingId;
      }
      TextView applyText = rootView.findViewById(R.id.tv_apply);
      if (applyText == null) {
        id = R.id.tv_apply;
        break missingId;
      }
      TextView uploadVideoText = rootView.findViewById(R.id.upload_video_tv);
      if (uploadVideoText == null) {
        id = R.id.upload_video_tv;
        break missingId;
      }
      TextView vfxInstructionsText = rootView.findViewById(R.id.vfx_instructions_tv);
      if (vfxInstructionsText == null) {
        id = R.id.vfx_instructions_tv;
        break missingId;
      }
      // The vfx_select group (layout, list and text) and the video_regulate group below follow the
      // same pattern of container, list and label, each checked separately.
      ConstraintLayout vfxSelectLayout = rootView.findViewById(R.id.vfx_select_cl);
      if (vfxSelectLayout == null) {
        id = R.id.vfx_select_cl;
        break missingId;
      }
      RecyclerView vfxSelectList = rootView.findViewById(R.id.vfx_select_rv);
      if (vfxSelectList == null) {
        id = R.id.vfx_select_rv;
        break missingId;
      }
      TextView vfxSelectText = rootView.findViewById(R.id.vfx_select_tv);
      if (vfxSelectText == null) {
        id = R.id.vfx_select_tv;
        break missingId;
      }
      LinearLayout videoLinkLayout = rootView.findViewById(R.id.video_link_ll);
      if (videoLinkLayout == null) {
        id = R.id.video_link_ll;
        break missingId;
      }
      TextView videoLinkText = rootView.findViewById(R.id.video_link_tv);
      if (videoLinkText == null) {
        id = R.id.video_link_tv;
        break missingId;
      }
      LinearLayout videoLocalLayout = rootView.findViewById(R.id.video_local_ll);
      if (videoLocalLayout == null) {
        id = R.id.video_local_ll;
        break missingId;
      }
      TextView videoLocalText = rootView.findViewById(R.id.video_local_tv);
      if (videoLocalText == null) {
        id = R.id.video_local_tv;
        break missingId;
      }
      // ConstraintLayout is used both for this container and for the root, and the two are told
      // apart only by ID here.
      ConstraintLayout videoRegulateLayout = rootView.findViewById(R.id.video_regulate_cl);
      if (videoRegulateLayout == null) {
        id = R.id.video_regulate_cl;
        break missingId;
      }
      RecyclerView videoRegulateList = rootView.findViewById(R.id.video_regulate_rv);
      if (videoRegulateList == null) {
        id = R.id.video_regulate_rv;
        break missingId;
      }
      TextView videoRegulateText = rootView.findViewById(R.id.video_regulate_tv);
      if (videoRegulateText == null) {
        id = R.id.video_regulate_tv;
        break missingId;
      }
      // Example: with all twenty-six lookups non-null, the root is cast to ConstraintLayout and
      // returned. If vfx_select_rv were missing, the seventeen lookups before it would succeed and
      // the eight after it would never run.
      return new ActivityVideoSecondCreationBinding((ConstraintLayout) rootView, anchorLayout,
          audioLayout, audioText, audioVideoLayout, bottomLayout, copyText, deleteText, dubbingText,
          inputEdit, titleBar, inputMenuLayout, menuLayout, selectDubbingLayout, applyText,
          uploadVideoText, vfxInstructionsText, vfxSelectLayout, vfxSelectList, vfxSelectText,
          videoLinkLayout, videoLinkText, videoLocalLayout, videoLocalText, videoRegulateLayout,
          videoRegulateList, videoRegulateText);
    }
    // The message carries the resource name, not the raw integer ID, so the failing view can be
    // found in the layout file.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
