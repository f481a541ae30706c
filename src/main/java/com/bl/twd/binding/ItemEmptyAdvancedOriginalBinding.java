/*
 * Binds the item_empty_advanced_original layout, a ConstraintLayout root with one required
 * ImageView exposed as emptyIcon. The inflate overloads expand the layout and pass the root to
 * bind. bind fails with a NullPointerException naming ic_empty_advanced_original when that view is
 * absent, and otherwise builds the binding.
 */
package com.bl.twd.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.bl.twd.R;

public final class ItemEmptyAdvancedOriginalBinding implements ViewBinding {
  /**
   * The root view
   */
  @NonNull
  private final ConstraintLayout rootLayout;

  /**
   * ic_empty_advanced_original
   */
  @NonNull
  public final ImageView emptyIcon;

  private ItemEmptyAdvancedOriginalBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull ImageView emptyIcon) {
    this.rootLayout = rootLayout;
    this.emptyIcon = emptyIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ItemEmptyAdvancedOriginalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEmptyAdvancedOriginalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only for layout params; the root is attached afterwards by addView when
    // requested, so parent must be non-null in that case.
    View root = inflater.inflate(R.layout.item_empty_advanced_original, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEmptyAdvancedOriginalBinding bind(@NonNull View rootView) {
    ImageView emptyIcon = rootView.findViewById(R.id.ic_empty_advanced_original);
    if (emptyIcon == null) {
      String missingId = rootView.getResources().getResourceName(R.id.ic_empty_advanced_original);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // Casting the root requires the layout's top element to be a ConstraintLayout; a different
    // root type fails here with a ClassCastException.
    return new ItemEmptyAdvancedOriginalBinding((ConstraintLayout) rootView, emptyIcon);
  }
}
