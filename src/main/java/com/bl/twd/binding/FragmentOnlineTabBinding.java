/*
 * Wraps the fragment_online_tab layout in one object with final typed fields; the layout has a
 * RelativeLayout root holding a ListView, a bottom LinearLayout and a TextView. inflate expands
 * the layout and delegates to bind. bind finds anchors_list, m_bottom_ll and m_no_music_tv in that
 * order. It either builds the binding or throws a NullPointerException with the resource name of
 * the first ID it could not find.
 */
package com.bl.twd.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bl.twd.R;

public final class FragmentOnlineTabBinding implements ViewBinding {
  /**
   * The root view
   */
  @NonNull
  private final RelativeLayout rootLayout;

  /**
   * anchors_list
   */
  @NonNull
  public final ListView anchorsList;

  /**
   * m_bottom_ll
   */
  @NonNull
  public final LinearLayout bottomLayout;

  /**
   * m_no_music_tv
   */
  @NonNull
  public final TextView noMusicText;

  private FragmentOnlineTabBinding(@NonNull RelativeLayout rootLayout,
      @NonNull ListView anchorsList, @NonNull LinearLayout bottomLayout,
      @NonNull TextView noMusicText) {
    this.rootLayout = rootLayout;
    this.anchorsList = anchorsList;
    this.bottomLayout = bottomLayout;
    this.noMusicText = noMusicText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static FragmentOnlineTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOnlineTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only for layout params; attaching happens through addView below, which
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_online_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnlineTabBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id still set to that view's ID. For example, if only
    // m_no_music_tv is absent, id ends at R.id.m_no_music_tv after two successful lookups.
    missingId: {
      id = R.id.anchors_list;
      ListView anchorsList = rootView.findViewById(id);
      if (anchorsList == null) {
        break missingId;
      }

      id = R.id.m_bottom_ll;
      LinearLayout bottomLayout = rootView.findViewById(id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.m_no_music_tv;
      TextView noMusicText = rootView.findViewById(id);
      if (noMusicText == null) {
        break missingId;
      }

      // The cast holds only if the layout's root is a RelativeLayout.
      return new FragmentOnlineTabBinding((RelativeLayout) rootView, anchorsList, bottomLayout,
          noMusicText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
