/*
 * Binds ToolsFragment2's view fields by resource id for ButterKnife. The constructor, reached
 * through ButterKnife.bind(this, view), looks up each required view in the inflated layout and
 * assigns it to the fragment, and unbind sets those fields back to null.
 */
package com.bl.twd.aiui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bl.twd.R;

public class ToolsFragment2_ViewBinding implements Unbinder {
  private ToolsFragment2 target;

  @UiThread
  public ToolsFragment2_ViewBinding(ToolsFragment2 target, View source) {
    this.target = target;

    // findRequiredView throws when the id is missing from the layout and names the field in its
    // message.
    target.mTitleView = Utils.findRequiredView(source, R.id.title_view, "field 'mTitleView'");
    target.mAIToolsList = Utils.findRequiredViewAsType(source, R.id.ai_tools_list, "field 'mAIToolsList'", RecyclerView.class);
    target.mTextPolishingList = Utils.findRequiredViewAsType(source, R.id.text_polishing_list, "field 'mTextPolishingList'", RecyclerView.class);
    target.mVideoAssistantList = Utils.findRequiredViewAsType(source, R.id.video_assistant_list, "field 'mVideoAssistantList'", RecyclerView.class);
    target.mAudioAssistantList = Utils.findRequiredViewAsType(source, R.id.audio_assistant_list, "field 'mAudioAssistantList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ToolsFragment2 target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleView = null;
    target.mAIToolsList = null;
    target.mTextPolishingList = null;
    target.mVideoAssistantList = null;
    target.mAudioAssistantList = null;
  }
}
