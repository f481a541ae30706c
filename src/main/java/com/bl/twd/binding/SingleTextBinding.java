/*
 * Binds a layout whose LinearLayout root holds one required TextView, exposed as messageText.
 * inflate expands the layout named in R.layout and delegates to bind. bind looks up tv_text_aavces
 * and throws a NullPointerException with its resource name if it is missing.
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

public final class SingleTextBinding implements ViewBinding {
  /**
   * The root view
   */
  @NonNull
  private final LinearLayout rootLayout;

  /**
   * tv_text_aavces
   */
  @NonNull
  public final TextView messageText;

  private SingleTextBinding(@NonNull LinearLayout rootLayout,
      @NonNull TextView messageText) {
    this.rootLayout = rootLayout;
    this.messageText = messageText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static SingleTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SingleTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params; attaching is done by addView below, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.twd_com_qj_ycsp_adkrpbb27_activity_ietefc2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SingleTextBinding bind(@NonNull View rootView) {
    TextView messageText = rootView.findViewById(R.id.tv_text_aavces);
    if (messageText == null) {
      String missingId = rootView.getResources().getResourceName(R.id.tv_text_aavces);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // Reached only after the lookup succeeded; the cast requires the layout's root to be a
    // LinearLayout.
    return new SingleTextBinding((LinearLayout) rootView, messageText);
  }
}
