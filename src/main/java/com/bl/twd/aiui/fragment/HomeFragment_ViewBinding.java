/*
 * Connects a HomeFragment to the views inside a given root. The constructor looks up the title
 * layout, avatar image, text input and input-size label and stores them on the fragment. It also
 * attaches debounced click listeners that all forward to the fragment's single onViewClicked
 * handler. Each clickable view is kept in a field here so that unbind can null the fragment's view
 * fields and detach every listener.
 */
package com.bl.twd.aiui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.bl.baseutils.widget.CircleImageView;
import com.bl.twd.R;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the views and clicks; set to null by unbind, which is how a second
   * unbind is detected.
   */
  private HomeFragment target;

  /**
   * Kept only so unbind can remove this view's listener; the other four view fields below serve
   * the same purpose.
   */
  private View viewHomeHeadProfile;

  private View viewClearText;

  private View viewGenerate;

  private View viewShowDeclarationDialog;

  private View viewWorkRecord;

  /**
   * Each findRequiredView call throws if its id is missing from source, so the layout must contain
   * every id used here; the description string only appears in that error.
   */
  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    target.homeTitleLayout = Utils.findRequiredViewAsType(source, R.id.home_title_layout, "field 'homeTitleLayout'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.home_head_profile, "field 'homeHeadProfile' and method 'onViewClicked'");
    target.homeHeadProfile = Utils.castView(view, R.id.home_head_profile, "field 'homeHeadProfile'", CircleImageView.class);
    viewHomeHeadProfile = view;
    // Every listener passes the clicked view to onViewClicked, which must tell the five views
    // apart by their ids.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.textVideoEditText = Utils.findRequiredViewAsType(source, R.id.text_video_edit_text, "field 'textVideoEditText'", EditText.class);
    target.showInputSize = Utils.findRequiredViewAsType(source, R.id.show_input_size, "field 'showInputSize'", TextView.class);
    // The clear, generate, work-record and declaration views are only made clickable; none is
    // assigned to a fragment field.
    view = Utils.findRequiredView(source, R.id.clear_text, "method 'onViewClicked'");
    viewClearText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.generate, "method 'onViewClicked'");
    viewGenerate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.work_record, "method 'onViewClicked'");
    viewWorkRecord = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.show_declaration_dialog, "method 'onViewClicked'");
    viewShowDeclarationDialog = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // Clearing target first makes a repeated unbind fail here instead of reaching already-nulled
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.homeTitleLayout = null;
    target.homeHeadProfile = null;
    target.textVideoEditText = null;
    target.showInputSize = null;

    // Removing each listener drops the reference from the view back to the fragment held by its
    // anonymous listener.
    viewHomeHeadProfile.setOnClickListener(null);
    viewHomeHeadProfile = null;
    viewClearText.setOnClickListener(null);
    viewClearText = null;
    viewGenerate.setOnClickListener(null);
    viewGenerate = null;
    viewWorkRecord.setOnClickListener(null);
    viewWorkRecord = null;
    viewShowDeclarationDialog.setOnClickListener(null);
    viewShowDeclarationDialog = null;
  }
}
