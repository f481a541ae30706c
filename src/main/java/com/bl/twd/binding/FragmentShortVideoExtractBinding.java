/*
 * Gives typed access to a layout with a ConstraintLayout root and nine required views: four
 * TextViews, a plain View, two ConstraintLayouts, a GradientView and an EditText. Both inflate
 * methods end in bind, and bind can also wrap an existing view tree. bind looks the nine views up
 * in a fixed order and throws on the first one missing. The constructor is private and only
 * reached once every lookup has succeeded, so no field of a returned binding is null.
 */
package com.bl.twd.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.bl.baseutils.widget.GradientView;
import com.bl.twd.R;

public final class FragmentShortVideoExtractBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView delTextView;

  @NonNull
  public final View dividingLine;

  @NonNull
  public final TextView extractTips;

  @NonNull
  public final ConstraintLayout inputLayout;

  @NonNull
  public final GradientView extractTextView;

  @NonNull
  public final EditText linkEditText;

  @NonNull
  public final ConstraintLayout tipLayout;

  @NonNull
  public final TextView pasteTextView;

  @NonNull
  public final TextView usageProcessText;

  private FragmentShortVideoExtractBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView delTextView, @NonNull View dividingLine, @NonNull TextView extractTips,
      @NonNull ConstraintLayout inputLayout, @NonNull GradientView extractTextView,
      @NonNull EditText linkEditText, @NonNull ConstraintLayout tipLayout,
      @NonNull TextView pasteTextView, @NonNull TextView usageProcessText) {
    this.rootView = rootView;
    this.delTextView = delTextView;
    this.dividingLine = dividingLine;
    this.extractTips = extractTips;
    this.inputLayout = inputLayout;
    this.extractTextView = extractTextView;
    this.linkEditText = linkEditText;
    this.tipLayout = tipLayout;
    this.pasteTextView = pasteTextView;
    this.usageProcessText = usageProcessText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShortVideoExtractBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShortVideoExtractBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, and parent only supplies layout params. When attachToParent
    // is true, parent must be non-null because addView is called on it directly.
    View root = inflater.inflate(R.layout.fragment_short_video_extract, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShortVideoExtractBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be named in the exception.
    int id;
    missingId: {
      // Each lookup searches the root and all its descendants, so views inside inputLayout or
      // tipLayout are found from the root as well. For example, if the first seven views are found
      // but paste_tv is not, id holds R.id.paste_tv, the exception names it, and
      // usage_process_text is never checked.
      id = R.id.del_tv;
      TextView delTextView = rootView.findViewById(id);
      if (delTextView == null) {
        break missingId;
      }

      id = R.id.dividing_line;
      // dividingLine is typed as plain View, so a view of any class with this id is accepted. The
      // typed lookups around it throw ClassCastException when the found view has a different
      // class.
      View dividingLine = rootView.findViewById(id);
      if (dividingLine == null) {
        break missingId;
      }

      id = R.id.extract_tips;
      TextView extractTips = rootView.findViewById(id);
      if (extractTips == null) {
        break missingId;
      }

      id = R.id.input_cl;
      // A null here means no view in the tree has this id; the nested layout's own children are
      // not needed to pass this check.
      ConstraintLayout inputLayout = rootView.findViewById(id);
      if (inputLayout == null) {
        break missingId;
      }

      id = R.id.m_extract_tv;
      GradientView extractTextView = rootView.findViewById(id);
      if (extractTextView == null) {
        break missingId;
      }

      id = R.id.m_link_et;
      EditText linkEditText = rootView.findViewById(id);
      if (linkEditText == null) {
        break missingId;
      }

      id = R.id.m_tip_ll;
      ConstraintLayout tipLayout = rootView.findViewById(id);
      if (tipLayout == null) {
        break missingId;
      }

      id = R.id.paste_tv;
      TextView pasteTextView = rootView.findViewById(id);
      if (pasteTextView == null) {
        break missingId;
      }

      id = R.id.usage_process_text;
      TextView usageProcessText = rootView.findViewById(id);
      if (usageProcessText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed to bind is not a ConstraintLayout.
      return new FragmentShortVideoExtractBinding((ConstraintLayout) rootView, delTextView,
          dividingLine, extractTips, inputLayout, extractTextView, linkEditText, tipLayout,
          pasteTextView, usageProcessText);
    }
    // This is reached only through a break, so id is the first view in lookup order that was
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
