/*
 * Holds the three child views of the activity_remove_watermark layout together with its root.
 * inflate builds the view tree, attaches it only when asked, and passes the root to bind. bind
 * looks up each view by ID in a fixed order and either builds the binding or throws a
 * NullPointerException naming the first ID it could not find. The fields are final, so a binding
 * never changes after it is built.
 */
package com.bl.twd.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.bl.baseutils.widget.GradientView;
import com.bl.twd.R;

public final class ActivityRemoveWatermarkBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final LinearLayout deleteLayout;

  @NonNull
  public final GradientView playLayout;

  @NonNull
  public final TextView copyUrlText;

  private ActivityRemoveWatermarkBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayout deleteLayout, @NonNull GradientView playLayout,
      @NonNull TextView copyUrlText) {
    this.rootView = rootView;
    this.deleteLayout = deleteLayout;
    this.playLayout = playLayout;
    this.copyUrlText = copyUrlText;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRemoveWatermarkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRemoveWatermarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can give the root layout params suited to that
    // container, while attaching is left to addView below. So when attachToParent is true, parent
    // must be non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_remove_watermark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRemoveWatermarkBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    // This labelled block lets each failed lookup jump straight to the throw below with id already
    // set. Example: if both m_delete_ll and tv_copy_url are absent, only m_delete_ll is reported.
    missingId: {
      LinearLayout deleteLayout = rootView.findViewById(R.id.m_delete_ll);
      if (deleteLayout == null) {
        id = R.id.m_delete_ll;
        break missingId;
      }
      GradientView playLayout = rootView.findViewById(R.id.play_layout);
      if (playLayout == null) {
        id = R.id.play_layout;
        break missingId;
      }
      TextView copyUrlText = rootView.findViewById(R.id.tv_copy_url);
      if (copyUrlText == null) {
        id = R.id.tv_copy_url;
        break missingId;
      }
      // The root is cast, so bind needs the layout's top-level view itself; a view of another type
      // fails with ClassCastException.
      return new ActivityRemoveWatermarkBinding((LinearLayoutCompat) rootView, deleteLayout,
          playLayout, copyUrlText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
