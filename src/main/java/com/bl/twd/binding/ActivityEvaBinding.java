/*
 * Gives typed access to a layout with a LinearLayout root and four required views: a
 * SimpleRatingBar, a GradientView, an EditText and a TextView. Both inflate methods end in bind,
 * which can also wrap an existing view tree. bind checks every view before the constructor runs,
 * so no field of a returned binding is null.
 */
package com.bl.twd.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bl.baseutils.widget.GradientView;
import com.bl.twd.R;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

public final class ActivityEvaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SimpleRatingBar ratingBar;

  @NonNull
  public final GradientView evaTv;

  @NonNull
  public final EditText inputEditText;

  @NonNull
  public final TextView limitTextView;

  private ActivityEvaBinding(@NonNull LinearLayout rootView, @NonNull SimpleRatingBar ratingBar,
      @NonNull GradientView evaTv, @NonNull EditText inputEditText,
      @NonNull TextView limitTextView) {
    this.rootView = rootView;
    this.ratingBar = ratingBar;
    this.evaTv = evaTv;
    this.inputEditText = inputEditText;
    this.limitTextView = limitTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEvaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEvaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, and parent only supplies layout params. When attachToParent
    // is true, parent must be non-null because addView is then called on it.
    View root = inflater.inflate(R.layout.activity_eva, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEvaBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be named in the exception.
    int id;
    missingId: {
      // Lookups run in this fixed order, and the first miss leaves the block. For example, if
      // m_eva_star is found but m_eva_tv is not, id still holds R.id.m_eva_tv, the exception names
      // it, and the last two lookups never run.
      id = R.id.m_eva_star;
      SimpleRatingBar ratingBar = rootView.findViewById(id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.m_eva_tv;
      GradientView evaTv = rootView.findViewById(id);
      if (evaTv == null) {
        break missingId;
      }

      id = R.id.m_input_et;
      EditText inputEditText = rootView.findViewById(id);
      if (inputEditText == null) {
        break missingId;
      }

      id = R.id.m_limit_tv;
      TextView limitTextView = rootView.findViewById(id);
      if (limitTextView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new ActivityEvaBinding((LinearLayout) rootView, ratingBar, evaTv, inputEditText,
          limitTextView);
    }
    // This is reached only through a break, so id is the view that failed. getResourceName turns
    // it into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
