/*
 * Holds the three required views of the item_video_backdrop layout: two RoundImageView instances
 * and a TextView under a ConstraintLayout root. inflate creates the layout detached, adds it to
 * the parent only on request, and passes it to bind. bind looks up bg_select_iv, iv and tv in that
 * order, then either builds the holder or throws naming the first absent id.
 */
package com.bl.twd.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.bl.baseutils.widget.RoundImageView;
import com.bl.twd.R;

public final class VideoBackdropItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final RoundImageView bgSelectIv;

  @NonNull
  public final RoundImageView iv;

  @NonNull
  public final TextView tv;

  private VideoBackdropItemBinding(@NonNull ConstraintLayout root,
      @NonNull RoundImageView bgSelectIv, @NonNull RoundImageView iv, @NonNull TextView tv) {
    this.root = root;
    this.bgSelectIv = bgSelectIv;
    this.iv = iv;
    this.tv = tv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static VideoBackdropItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoBackdropItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind gets the item root, not the parent. A true attachToParent
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.item_video_backdrop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoBackdropItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Lookups run in order, so a root missing both iv and tv reports iv.
    missingId: {
      id = R.id.bg_select_iv;
      RoundImageView bgSelectIv = rootView.findViewById(id);
      if (bgSelectIv == null) {
        break missingId;
      }

      id = R.id.iv;
      RoundImageView iv = rootView.findViewById(id);
      if (iv == null) {
        break missingId;
      }

      id = R.id.tv;
      TextView tv = rootView.findViewById(id);
      if (tv == null) {
        break missingId;
      }

      // Reached only when all three views were found; the cast requires rootView to be a
      // ConstraintLayout.
      return new VideoBackdropItemBinding((ConstraintLayout) rootView, bgSelectIv, iv, tv);
    }
    // The resource name of the failing id goes into the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
