/*
 * Binds the views of the common_title3 layout into typed fields. inflate builds the view tree and
 * passes its root to bind, which looks up each child by ID, stops at the first one absent and
 * throws naming it. When every lookup succeeds, bind calls the private constructor, so every
 * instance holds all its views non-null. The root must be a LinearLayout, and titleRoot is that
 * same root object, also returned by getRoot.
 */
package com.bl.twd.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bl.twd.R;

public final class CommonTitleBinding implements androidx.viewbinding.ViewBinding {
  @androidx.annotation.NonNull
  private final LinearLayout rootView;

  @androidx.annotation.NonNull
  public final ImageView mBackIv;

  @androidx.annotation.NonNull
  public final ImageView mRightIv;

  @androidx.annotation.NonNull
  public final TextView mRightTv;

  @androidx.annotation.NonNull
  public final LinearLayout titleRoot;

  @androidx.annotation.NonNull
  public final ImageView mShareIv;

  @androidx.annotation.NonNull
  public final TextView mTitleTv;

  @androidx.annotation.NonNull
  public final View partline;

  @androidx.annotation.NonNull
  public final RelativeLayout titleLayout;

  private CommonTitleBinding(@androidx.annotation.NonNull LinearLayout rootView,
      @androidx.annotation.NonNull ImageView mBackIv, @androidx.annotation.NonNull ImageView mRightIv,
      @androidx.annotation.NonNull TextView mRightTv, @androidx.annotation.NonNull LinearLayout titleRoot,
      @androidx.annotation.NonNull ImageView mShareIv, @androidx.annotation.NonNull TextView mTitleTv,
      @androidx.annotation.NonNull View partline,
      @androidx.annotation.NonNull RelativeLayout titleLayout) {
    this.rootView = rootView;
    this.mBackIv = mBackIv;
    this.mRightIv = mRightIv;
    this.mRightTv = mRightTv;
    this.titleRoot = titleRoot;
    this.mShareIv = mShareIv;
    this.mTitleTv = mTitleTv;
    this.partline = partline;
    this.titleLayout = titleLayout;
  }

  @Override
  @androidx.annotation.NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static CommonTitleBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static CommonTitleBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so the inflater builds the root's layout
    // params for that parent's type. Attaching happens in the explicit step below, which then
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.common_title3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static CommonTitleBinding bind(@androidx.annotation.NonNull View rootView) {
    // Looks up each required child view; throws on the first one missing.
    int id;
    // A failed lookup breaks out of this block with id still holding the ID just searched, so the
    // code after the block reports exactly that view. Checks run in field order, so only the first
    // absent view is named: a layout missing both m_back_iv and m_title_tv reports m_back_iv.
    missingId: {
      id = R.id.m_back_iv;
      ImageView mBackIv = (ImageView) rootView.findViewById(id);
      if (mBackIv == null) {
        break missingId;
      }

      id = R.id.m_right_iv;
      ImageView mRightIv = (ImageView) rootView.findViewById(id);
      if (mRightIv == null) {
        break missingId;
      }

      id = R.id.m_right_tv;
      TextView mRightTv = (TextView) rootView.findViewById(id);
      if (mRightTv == null) {
        break missingId;
      }

      // There is no lookup or null check here; the root serves as titleRoot. If the root is not a
      // LinearLayout, this cast throws ClassCastException instead of the missing-view exception.
      LinearLayout titleRoot = (LinearLayout) rootView;

      id = R.id.m_share_iv;
      ImageView mShareIv = (ImageView) rootView.findViewById(id);
      if (mShareIv == null) {
        break missingId;
      }

      id = R.id.m_title_tv;
      TextView mTitleTv = (TextView) rootView.findViewById(id);
      if (mTitleTv == null) {
        break missingId;
      }

      id = R.id.partline;
      View partline = rootView.findViewById(id);
      if (partline == null) {
        break missingId;
      }

      id = R.id.title_layout;
      RelativeLayout titleLayout = (RelativeLayout) rootView.findViewById(id);
      if (titleLayout == null) {
        break missingId;
      }

      return new CommonTitleBinding((LinearLayout) rootView, mBackIv, mRightIv, mRightTv, titleRoot,
          mShareIv, mTitleTv, partline, titleLayout);
    }
    // Turns the numeric ID into its full resource name (package, type and entry), so the message
    // names the view readably.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
