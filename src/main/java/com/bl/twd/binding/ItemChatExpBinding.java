/*
 * Binds the item_chat_exp layout, whose LinearLayoutCompat root must contain a TextView with ID
 * tv. inflate expands the layout and calls bind, which looks up that single view. If the view is
 * absent, bind throws a NullPointerException with its resource name.
 */
package com.bl.twd.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bl.twd.R;

public final class ItemChatExpBinding implements ViewBinding {
  /**
   * The root view
   */
  @NonNull
  private final LinearLayoutCompat rootLayout;

  /**
   * tv
   */
  @NonNull
  public final TextView textView;

  private ItemChatExpBinding(@NonNull LinearLayoutCompat rootLayout,
      @NonNull TextView textView) {
    this.rootLayout = rootLayout;
    this.textView = textView;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ItemChatExpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatExpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; addView attaches the root when requested, which requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.item_chat_exp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatExpBinding bind(@NonNull View rootView) {
    // With one required view there is no labeled block; the ID is used directly in both the lookup
    // and the error message.
    TextView textView = rootView.findViewById(R.id.tv);
    if (textView == null) {
      String missingId = rootView.getResources().getResourceName(R.id.tv);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast requires the layout's root to be a LinearLayoutCompat.
    return new ItemChatExpBinding((LinearLayoutCompat) rootView, textView);
  }
}
