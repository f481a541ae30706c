/*
 * Binds the views of the activity_creative_avatar layout into typed fields, including a nested
 * TitleBarBinding for the included title bar. inflate builds the tree and passes its root to bind,
 * which looks up twenty-one views by ID in a fixed order and throws naming the first one absent.
 * When all are found, bind hands them to the private constructor, so each instance holds every
 * field non-null. The root must be a ConstraintLayout and is exposed through getRoot.
 */
package com.bl.twd.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bl.twd.R;
import com.bl.twd.widget.ChineseNumberEditText;
import com.xiaopo.flying.sticker.StickerView;

public final class CreativeAvatarBinding implements androidx.viewbinding.ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot as a ConstraintLayout.
   */
  @androidx.annotation.NonNull
  private final ConstraintLayout rootView;

  @androidx.annotation.NonNull
  public final TextView addImgeTv;

  @androidx.annotation.NonNull
  public final LinearLayout applyLl;

  @androidx.annotation.NonNull
  public final ImageView bgIv;

  @androidx.annotation.NonNull
  public final ImageView bgIv2;

  @androidx.annotation.NonNull
  public final LinearLayout captionColorLl;

  @androidx.annotation.NonNull
  public final LinearLayout captionFontLl;

  @androidx.annotation.NonNull
  public final LinearLayout captionLl;

  @androidx.annotation.NonNull
  public final LinearLayout captionPositionLl;

  @androidx.annotation.NonNull
  public final LinearLayout captionSizeLl;

  @androidx.annotation.NonNull
  public final SeekBar captionSizeSb;

  @androidx.annotation.NonNull
  public final TextView captionSizeTv;

  @androidx.annotation.NonNull
  public final TextView changePictureTv;

  @androidx.annotation.NonNull
  public final RecyclerView decorationRv;

  @androidx.annotation.NonNull
  public final ImageView fontColorIv;

  @androidx.annotation.NonNull
  public final RecyclerView fontRv;

  /**
   * Holds a binding object, not a view: bind finds the included layout's root by ID and wraps it
   * with TitleBarBinding.bind.
   */
  @androidx.annotation.NonNull
  public final TitleBarBinding includeTitle;

  @androidx.annotation.NonNull
  public final ChineseNumberEditText inputEt;

  /**
   * Typed as the sticker library's StickerView, so the view at sticker_view must be of that class
   * or a subclass, or the cast in bind fails.
   */
  @androidx.annotation.NonNull
  public final StickerView stickerView;

  @androidx.annotation.NonNull
  public final RecyclerView tabRv;

  @androidx.annotation.NonNull
  public final TextView tvApply;

  @androidx.annotation.NonNull
  public final LinearLayout typefaceLl;

  /**
   * Private, so instances come only from bind after all lookups pass. The arguments follow the
   * same order as the fields.
   */
  private CreativeAvatarBinding(@androidx.annotation.NonNull ConstraintLayout rootView,
      @androidx.annotation.NonNull TextView addImgeTv,
      @androidx.annotation.NonNull LinearLayout applyLl, @androidx.annotation.NonNull ImageView bgIv,
      @androidx.annotation.NonNull ImageView bgIv2,
      @androidx.annotation.NonNull LinearLayout captionColorLl,
      @androidx.annotation.NonNull LinearLayout captionFontLl,
      @androidx.annotation.NonNull LinearLayout captionLl,
      @androidx.annotation.NonNull LinearLayout captionPositionLl,
      @androidx.annotation.NonNull LinearLayout captionSizeLl,
      @androidx.annotation.NonNull SeekBar captionSizeSb,
      @androidx.annotation.NonNull TextView captionSizeTv,
      @androidx.annotation.NonNull TextView changePictureTv,
      @androidx.annotation.NonNull RecyclerView decorationRv,
      @androidx.annotation.NonNull ImageView fontColorIv,
      @androidx.annotation.NonNull RecyclerView fontRv,
      @androidx.annotation.NonNull TitleBarBinding includeTitle,
      @androidx.annotation.NonNull ChineseNumberEditText inputEt,
      @androidx.annotation.NonNull StickerView stickerView,
      @androidx.annotation.NonNull RecyclerView tabRv,
      @androidx.annotation.NonNull TextView tvApply,
      @androidx.annotation.NonNull LinearLayout typefaceLl) {
    this.rootView = rootView;
    this.addImgeTv = addImgeTv;
    this.applyLl = applyLl;
    this.bgIv = bgIv;
    this.bgIv2 = bgIv2;
    this.captionColorLl = captionColorLl;
    this.captionFontLl = captionFontLl;
    this.captionLl = captionLl;
    this.captionPositionLl = captionPositionLl;
    this.captionSizeLl = captionSizeLl;
    this.captionSizeSb = captionSizeSb;
    this.captionSizeTv = captionSizeTv;
    this.changePictureTv = changePictureTv;
    this.decorationRv = decorationRv;
    this.fontColorIv = fontColorIv;
    this.fontRv = fontRv;
    this.includeTitle = includeTitle;
    this.inputEt = inputEt;
    this.stickerView = stickerView;
    this.tabRv = tabRv;
    this.tvApply = tvApply;
    this.typefaceLl = typefaceLl;
  }

  @Override
  @androidx.annotation.NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static CreativeAvatarBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root stays detached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static CreativeAvatarBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the inflater derive the root's layout
    // params from the parent type. Attaching is left to the explicit step below.
    View root = inflater.inflate(R.layout.activity_creative_avatar, parent, false);
    if (attachToParent) {
      // Appends the root as the parent's last child. This runs only when attachToParent is true,
      // and parent must then be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static CreativeAvatarBinding bind(@androidx.annotation.NonNull View rootView) {
    // Looks up each required child view; throws on the first one missing.
    int id;
    // Each null result breaks out here with id left at the ID just searched, and the code after
    // the block turns it into the error. Lookups run in the listed order, so only the first absent
    // view is reported: a layout lacking both bg_iv2 and tv_apply reports bg_iv2.
    missingId: {
      id = R.id.add_imge_tv;
      // findViewById checks the root and its descendants. If a view is found under this ID but is
      // of another class, the cast throws ClassCastException instead of the missing-view
      // exception.
      TextView addImgeTv = (TextView) rootView.findViewById(id);
      if (addImgeTv == null) {
        break missingId;
      }

      id = R.id.apply_ll;
      LinearLayout applyLl = (LinearLayout) rootView.findViewById(id);
      if (applyLl == null) {
        break missingId;
      }

      id = R.id.bg_iv;
      ImageView bgIv = (ImageView) rootView.findViewById(id);
      if (bgIv == null) {
        break missingId;
      }

      id = R.id.bg_iv2;
      ImageView bgIv2 = (ImageView) rootView.findViewById(id);
      if (bgIv2 == null) {
        break missingId;
      }

      id = R.id.caption_color_ll;
      LinearLayout captionColorLl = (LinearLayout) rootView.findViewById(id);
      if (captionColorLl == null) {
        break missingId;
      }

      id = R.id.caption_font_ll;
      LinearLayout captionFontLl = (LinearLayout) rootView.findViewById(id);
      if (captionFontLl == null) {
        break missingId;
      }

      id = R.id.caption_ll;
      LinearLayout captionLl = (LinearLayout) rootView.findViewById(id);
      if (captionLl == null) {
        break missingId;
      }

      id = R.id.caption_position_ll;
      LinearLayout captionPositionLl = (LinearLayout) rootView.findViewById(id);
      if (captionPositionLl == null) {
        break missingId;
      }

      id = R.id.caption_size_ll;
      LinearLayout captionSizeLl = (LinearLayout) rootView.findViewById(id);
      if (captionSizeLl == null) {
        break missingId;
      }

      id = R.id.caption_size_sb;
      SeekBar captionSizeSb = (SeekBar) rootView.findViewById(id);
      if (captionSizeSb == null) {
        break missingId;
      }

      id = R.id.caption_size_tv;
      TextView captionSizeTv = (TextView) rootView.findViewById(id);
      if (captionSizeTv == null) {
        break missingId;
      }

      id = R.id.change_picture_tv;
      TextView changePictureTv = (TextView) rootView.findViewById(id);
      if (changePictureTv == null) {
        break missingId;
      }

      id = R.id.decoration_rv;
      RecyclerView decorationRv = (RecyclerView) rootView.findViewById(id);
      if (decorationRv == null) {
        break missingId;
      }

      id = R.id.font_color_iv;
      ImageView fontColorIv = (ImageView) rootView.findViewById(id);
      if (fontColorIv == null) {
        break missingId;
      }

      id = R.id.font_rv;
      RecyclerView fontRv = (RecyclerView) rootView.findViewById(id);
      if (fontRv == null) {
        break missingId;
      }

      id = R.id.include_title;
      // Fetched as a plain View because it is the root of an included layout. Only its presence is
      // checked here; its children are resolved by TitleBarBinding.bind.
      View includeTitle = rootView.findViewById(id);
      if (includeTitle == null) {
        break missingId;
      }
      // Any exception the nested bind throws passes straight out of this method, and the lookups
      // below it are then never run.
      TitleBarBinding binding_includeTitle = TitleBarBinding.bind(includeTitle);

      id = R.id.input_et;
      ChineseNumberEditText inputEt = (ChineseNumberEditText) rootView.findViewById(id);
      if (inputEt == null) {
        break missingId;
      }

      id = R.id.sticker_view;
      StickerView stickerView = (StickerView) rootView.findViewById(id);
      if (stickerView == null) {
        break missingId;
      }

      id = R.id.tab_rv;
      RecyclerView tabRv = (RecyclerView) rootView.findViewById(id);
      if (tabRv == null) {
        break missingId;
      }

      id = R.id.tv_apply;
      TextView tvApply = (TextView) rootView.findViewById(id);
      if (tvApply == null) {
        break missingId;
      }

      id = R.id.typeface_ll;
      LinearLayout typefaceLl = (LinearLayout) rootView.findViewById(id);
      if (typefaceLl == null) {
        break missingId;
      }

      // The root is cast only here, so a root that is not a ConstraintLayout is caught only after
      // all twenty-one lookups succeed.
      return new CreativeAvatarBinding((ConstraintLayout) rootView, addImgeTv, applyLl, bgIv, bgIv2,
          captionColorLl, captionFontLl, captionLl, captionPositionLl, captionSizeLl, captionSizeSb,
          captionSizeTv, changePictureTv, decorationRv, fontColorIv, fontRv, binding_includeTitle,
          inputEt, stickerView, tabRv, tvApply, typefaceLl);
    }
    // Converts the numeric ID to its full resource name (package, type and entry), so the message
    // names the missing view readably.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
