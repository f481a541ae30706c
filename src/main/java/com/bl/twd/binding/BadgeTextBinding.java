/*
 * Binds the single TextView of a LinearLayout-rooted layout and exposes it as badgeText. inflate
 * creates the layout and forwards its root to bind, which needs no labelled block because only one
 * lookup can fail.
 */
package com.bl.twd.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bl.twd.R;

public final class BadgeTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView badgeText;

  private BadgeTextBinding(@NonNull LinearLayout rootView, @NonNull TextView badgeText) {
    this.rootView = rootView;
    this.badgeText = badgeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BadgeTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BadgeTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so parent only provides layout parameters, and addView below does the
    // attaching when requested.
    View root = inflater.inflate(R.layout.twd_com_qj_ycsp_sijoan13_activity_njdqrc2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BadgeTextBinding bind(@NonNull View rootView) {
    // With only one required view, a null result goes straight to the error naming this id.
    TextView badgeText = rootView.findViewById(R.id.tv_text_badvxl);
    if (badgeText == null) {
      String missingId = rootView.getResources().getResourceName(R.id.tv_text_badvxl);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast requires the layout root to be a LinearLayout.
    return new BadgeTextBinding((LinearLayout) rootView, badgeText);
  }
}
