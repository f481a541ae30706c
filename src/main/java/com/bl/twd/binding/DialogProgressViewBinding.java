/*
 * Gives typed access to the four required views of the dialog_progress_view layout, whose root is
 * a LinearLayout. Both inflate overloads expand the layout and pass its root to bind. bind looks
 * up btnText, cancelBtn, checkProgressBar and infoTipTextView in that order and builds the
 * instance only if all four are found. Otherwise it throws a NullPointerException naming the first
 * missing ID.
 */
package com.bl.twd.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bl.twd.R;

public final class DialogProgressViewBinding implements ViewBinding {
  /**
   * The root view
   */
  @NonNull
  private final LinearLayout rootLayout;

  /**
   * btnText
   */
  @NonNull
  public final TextView btnText;

  /**
   * cancelBtn
   */
  @NonNull
  public final LinearLayout cancelLayout;

  /**
   * checkProgressBar
   */
  @NonNull
  public final ProgressBar progressBar;

  /**
   * infoTipTextView
   */
  @NonNull
  public final TextView infoTipText;

  private DialogProgressViewBinding(@NonNull LinearLayout rootLayout,
      @NonNull TextView btnText, @NonNull LinearLayout cancelLayout,
      @NonNull ProgressBar progressBar, @NonNull TextView infoTipText) {
    this.rootLayout = rootLayout;
    this.btnText = btnText;
    this.cancelLayout = cancelLayout;
    this.progressBar = progressBar;
    this.infoTipText = infoTipText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static DialogProgressViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogProgressViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params here. Attaching is done separately below so that bind
    // gets the inflated root, and parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_progress_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogProgressViewBinding bind(@NonNull View rootView) {
    // id tracks the ID being looked up, so after a break it names the first view not found; for
    // example, a missing checkProgressBar leaves id at R.id.checkProgressBar.
    int id;
    missingId: {
      id = R.id.btnText;
      TextView btnText = rootView.findViewById(id);
      if (btnText == null) {
        break missingId;
      }

      id = R.id.cancelBtn;
      // The view with ID cancelBtn is a LinearLayout and is stored under the field name
      // cancelLayout.
      LinearLayout cancelLayout = rootView.findViewById(id);
      if (cancelLayout == null) {
        break missingId;
      }

      id = R.id.checkProgressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.infoTipTextView;
      TextView infoTipText = rootView.findViewById(id);
      if (infoTipText == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a LinearLayout.
      return new DialogProgressViewBinding((LinearLayout) rootView, btnText, cancelLayout,
          progressBar, infoTipText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
