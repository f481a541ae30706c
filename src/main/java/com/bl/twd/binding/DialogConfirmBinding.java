/*
 * Gives typed access to the title and message rows, the divider line and the positive and negative
 * TextViews of the dialog_confirm layout, whose root is a LinearLayout. inflate builds the layout
 * and forwards its root to bind. bind finds the seven required children in order and only then
 * constructs the binding; otherwise it throws a NullPointerException that names the first missing
 * id.
 */
package com.bl.twd.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bl.twd.R;

public final class DialogConfirmBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View line;

  @NonNull
  public final TextView message;

  @NonNull
  public final RelativeLayout msgLayout;

  @NonNull
  public final TextView negative;

  @NonNull
  public final TextView positive;

  @NonNull
  public final TextView title;

  @NonNull
  public final RelativeLayout titleLayout;

  private DialogConfirmBinding(@NonNull LinearLayout rootView, @NonNull View line,
      @NonNull TextView message, @NonNull RelativeLayout msgLayout,
      @NonNull TextView negative, @NonNull TextView positive, @NonNull TextView title,
      @NonNull RelativeLayout titleLayout) {
    this.rootView = rootView;
    this.line = line;
    this.message = message;
    this.msgLayout = msgLayout;
    this.negative = negative;
    this.positive = positive;
    this.title = title;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root comes back detached and its own layout_ attributes have no
    // parent to apply to until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false here. When attachToParent is true the root is added below before
    // binding, so a binding failure still leaves it in parent.
    View root = inflater.inflate(R.layout.dialog_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogConfirmBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // Each failed lookup breaks out with id set to that view, so the throw after the block reports
    // the first absent one.
    missingId: {
      id = R.id.line;
      // line is read as a plain View, so any widget under that id satisfies the lookup.
      View line = rootView.findViewById(R.id.line);
      if (line == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = rootView.findViewById(R.id.message);
      if (message == null) {
        break missingId;
      }

      id = R.id.msgLayout;
      RelativeLayout msgLayout = rootView.findViewById(R.id.msgLayout);
      if (msgLayout == null) {
        break missingId;
      }

      id = R.id.negative;
      TextView negative = rootView.findViewById(R.id.negative);
      if (negative == null) {
        break missingId;
      }

      id = R.id.positive;
      TextView positive = rootView.findViewById(R.id.positive);
      if (positive == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(R.id.title);
      if (title == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      RelativeLayout titleLayout = rootView.findViewById(R.id.titleLayout);
      if (titleLayout == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root, and all seven children are present once this line
      // is reached.
      return new DialogConfirmBinding((LinearLayout) rootView, line, message, msgLayout, negative,
          positive, title, titleLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
