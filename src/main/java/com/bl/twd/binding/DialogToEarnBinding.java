/*
 * Binds the views of the dialog_to_earn layout into typed fields. inflate builds the tree and
 * passes its root to bind, which looks up six child views by ID in a fixed order and throws naming
 * the first one absent. Otherwise bind builds the object through the private constructor with a
 * ConstraintLayout root, so every instance holds all its fields non-null.
 */
package com.bl.twd.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bl.twd.R;

public final class DialogToEarnBinding implements androidx.viewbinding.ViewBinding {
  @androidx.annotation.NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout found by the content_cl ID, unlike rootView, which is the view passed to
   * bind and is never looked up.
   */
  @androidx.annotation.NonNull
  public final ConstraintLayout contentCl;

  @androidx.annotation.NonNull
  public final ImageView iv;

  @androidx.annotation.NonNull
  public final TextView nameTv;

  @androidx.annotation.NonNull
  public final ImageView qrCodeIv;

  @androidx.annotation.NonNull
  public final TextView sweepTv;

  @androidx.annotation.NonNull
  public final TextView tvApply;

  private DialogToEarnBinding(@androidx.annotation.NonNull ConstraintLayout rootView,
      @androidx.annotation.NonNull ConstraintLayout contentCl,
      @androidx.annotation.NonNull ImageView iv, @androidx.annotation.NonNull TextView nameTv,
      @androidx.annotation.NonNull ImageView qrCodeIv, @androidx.annotation.NonNull TextView sweepTv,
      @androidx.annotation.NonNull TextView tvApply) {
    this.rootView = rootView;
    this.contentCl = contentCl;
    this.iv = iv;
    this.nameTv = nameTv;
    this.qrCodeIv = qrCodeIv;
    this.sweepTv = sweepTv;
    this.tvApply = tvApply;
  }

  @Override
  @androidx.annotation.NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static DialogToEarnBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static DialogToEarnBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the parent while deferring attachment lets the inflater size the root's layout params
    // for that parent. Attaching, when asked, is the explicit step below, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.dialog_to_earn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static DialogToEarnBinding bind(@androidx.annotation.NonNull View rootView) {
    // Looks up each required child view; throws on the first one missing.
    int id;
    // A null lookup breaks out with id still naming the view just searched. Because checks follow
    // field order, a layout missing both iv and tv_apply reports iv.
    missingId: {
      id = R.id.content_cl;
      ConstraintLayout contentCl = (ConstraintLayout) rootView.findViewById(id);
      if (contentCl == null) {
        break missingId;
      }

      id = R.id.iv;
      ImageView iv = (ImageView) rootView.findViewById(id);
      if (iv == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = (TextView) rootView.findViewById(id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.qr_code_iv;
      ImageView qrCodeIv = (ImageView) rootView.findViewById(id);
      if (qrCodeIv == null) {
        break missingId;
      }

      id = R.id.sweep_tv;
      TextView sweepTv = (TextView) rootView.findViewById(id);
      if (sweepTv == null) {
        break missingId;
      }

      id = R.id.tv_apply;
      TextView tvApply = (TextView) rootView.findViewById(id);
      if (tvApply == null) {
        break missingId;
      }

      // The root cast comes after all lookups, so a root that is not a ConstraintLayout fails here
      // with ClassCastException.
      return new DialogToEarnBinding((ConstraintLayout) rootView, contentCl, iv, nameTv, qrCodeIv,
          sweepTv, tvApply);
    }
    // Resolves the ID to its full resource name, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
