/*
 * Connects NovelFilmActivity's layout to its view fields and click handling. The constructor looks
 * up each view by id in a source view, casts it into the activity's field, and gives seven views a
 * click listener that forwards to target.onViewClicked. The activity-only constructor uses the
 * window's decor view as that source, so it must run after the content view is set. unbind
 * reverses every step, nulling the activity's fields and removing the listeners, and may be called
 * only once.
 */
package com.bl.twd.aiui.activity.tools;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bl.twd.R;
import com.bl.twd.widget.ChineseNumberEditText;

public class NovelFilmActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; set to null by unbind, which is how a second unbind call is
   * detected.
   */
  private NovelFilmActivity target;

  /**
   * This and the following view fields keep each view that received a click listener, so unbind
   * can remove it; tv_link_drop and tv_audio_drop are kept only here, since the activity has no
   * field for them.
   */
  private View viewSelectDubbing;

  private View viewBgm;

  private View viewAudioSettings;

  private View viewPaintSettings;

  private View viewEdit;

  private View viewLinkDrop;

  private View viewAudioDrop;

  @UiThread
  public NovelFilmActivity_ViewBinding(NovelFilmActivity target) {
    // Binds against the whole window, so any view id in the activity's content can be found.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup here is required: if an id is missing from the source view, ButterKnife's Utils
   * throws, and its message names the field or method given in the description string.
   */
  @UiThread
  public NovelFilmActivity_ViewBinding(final NovelFilmActivity target, View source) {
    this.target = target;

    View view;
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mAiTextTv = Utils.findRequiredViewAsType(source, R.id.tv_ai_text, "field 'mAiTextTv'", TextView.class);
    target.mInputTextTv = Utils.findRequiredViewAsType(source, R.id.tv_input_text, "field 'mInputTextTv'", TextView.class);
    target.mInputEt = Utils.findRequiredViewAsType(source, R.id.et, "field 'mInputEt'", ChineseNumberEditText.class);
    target.mInputMenuRl = Utils.findRequiredViewAsType(source, R.id.rl_intput_menu, "field 'mInputMenuRl'", RelativeLayout.class);
    target.mTextNumTv = Utils.findRequiredViewAsType(source, R.id.tv_text_num, "field 'mTextNumTv'", TextView.class);
    // For clickable views, the view is found once and reused for the cast, the stored reference
    // and the listener, so all three refer to the same object.
    view = Utils.findRequiredView(source, R.id.select_dubbing_ll, "field 'mSelectDubbingLl' and method 'onViewClicked'");
    target.mSelectDubbingLl = Utils.castView(view, R.id.select_dubbing_ll, "field 'mSelectDubbingLl'", LinearLayout.class);
    viewSelectDubbing = view;
    // The debouncing listener ignores a second click delivered before ButterKnife's posted reset
    // runs, so a quick double tap reaches onViewClicked once. All seven listeners call the same
    // method, which has to tell the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bgm_ll, "field 'mBgmLl' and method 'onViewClicked'");
    target.mBgmLl = Utils.castView(view, R.id.bgm_ll, "field 'mBgmLl'", LinearLayout.class);
    viewBgm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.audio_settings_ll, "field 'mAudioSettingsLl' and method 'onViewClicked'");
    target.mAudioSettingsLl = Utils.castView(view, R.id.audio_settings_ll, "field 'mAudioSettingsLl'", LinearLayout.class);
    viewAudioSettings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.paint_settings_ll, "field 'mPaintSettingsLl' and method 'onViewClicked'");
    target.mPaintSettingsLl = Utils.castView(view, R.id.paint_settings_ll, "field 'mPaintSettingsLl'", LinearLayout.class);
    viewPaintSettings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mMenuLl = Utils.findRequiredViewAsType(source, R.id.ll_menu, "field 'mMenuLl'", LinearLayout.class);
    target.mOneClickTv = Utils.findRequiredViewAsType(source, R.id.tv_one_click, "field 'mOneClickTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_edit, "field 'mEditTv' and method 'onViewClicked'");
    target.mEditTv = Utils.castView(view, R.id.tv_edit, "field 'mEditTv'", TextView.class);
    viewEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mDubbingTv = Utils.findRequiredViewAsType(source, R.id.dubbing_tv, "field 'mDubbingTv'", TextView.class);
    target.mMusicTv = Utils.findRequiredViewAsType(source, R.id.music_tv, "field 'mMusicTv'", TextView.class);
    target.mSrtTv = Utils.findRequiredViewAsType(source, R.id.srt_tv, "field 'mSrtTv'", TextView.class);
    target.mPaintSettingsTv = Utils.findRequiredViewAsType(source, R.id.paint_settings_tv, "field 'mPaintSettingsTv'", TextView.class);
    // This view gets a click handler but no activity field, so its description names only the
    // method.
    view = Utils.findRequiredView(source, R.id.tv_link_drop, "method 'onViewClicked'");
    viewLinkDrop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_audio_drop, "method 'onViewClicked'");
    viewAudioDrop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field is cleared before any other work, so a
    // repeated call fails at the check below instead of touching views again.
    NovelFilmActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's view fields drops its references to the layout after unbinding.
    target.mRootLl = null;
    target.mTitleTv = null;
    target.mAiTextTv = null;
    target.mInputTextTv = null;
    target.mInputEt = null;
    target.mInputMenuRl = null;
    target.mTextNumTv = null;
    target.mSelectDubbingLl = null;
    target.mBgmLl = null;
    target.mAudioSettingsLl = null;
    target.mPaintSettingsLl = null;
    target.mMenuLl = null;
    target.mOneClickTv = null;
    target.mEditTv = null;
    target.mDubbingTv = null;
    target.mMusicTv = null;
    target.mSrtTv = null;
    target.mPaintSettingsTv = null;

    // Removing each listener breaks the link from the view back to the activity, which the
    // anonymous listeners hold through the captured target.
    viewSelectDubbing.setOnClickListener(null);
    viewSelectDubbing = null;
    viewBgm.setOnClickListener(null);
    viewBgm = null;
    viewAudioSettings.setOnClickListener(null);
    viewAudioSettings = null;
    viewPaintSettings.setOnClickListener(null);
    viewPaintSettings = null;
    viewEdit.setOnClickListener(null);
    viewEdit = null;
    viewLinkDrop.setOnClickListener(null);
    viewLinkDrop = null;
    viewAudioDrop.setOnClickListener(null);
    viewAudioDrop = null;
  }
}
