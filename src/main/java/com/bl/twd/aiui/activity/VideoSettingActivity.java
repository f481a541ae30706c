/*
 * Settings screen for the caption options (on/off, size, color, font) and the output ratio, with a
 * video player for previewing. initView loads the stored values from CommonSetting into the views,
 * builds the ratio list from DataManager, and starts an asynchronous font request that creates
 * fontAdapter later. The preview and save buttons write the choices back to CommonSetting and
 * FontManager and post a "refresh" RxBus event. They then call renderPreview, which sends the font
 * parameters to the server and stores the returned server path under "video_preview". initView
 * reads that same key on its next run. getVideoBuilder builds the player options from workInfo,
 * which initView parses from that stored value.
 */
package com.bl.twd.aiui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bl.twd.BaseApplication;
import com.bl.twd.R;
import com.bl.twd.aiui.adapter.recyclerview.FontListAdapter;
import com.bl.twd.aiui.adapter.recyclerview.RatioSelectAdapter;
import com.bl.twd.aiui.dialog.ColorPickerDialog;
import com.bl.twd.event.RefreshEvent;
import com.bl.twd.manager.DataManager;
import com.bl.twd.manager.FontManager;
import com.bl.twd.net.HttpClient;
import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.net.callback.ResultCallback;
import com.bl.twd.network.bean.BaseNetBean;
import com.bl.twd.network.bean.BaseNetListBean;
import com.bl.twd.network.bean.DBWorkInfo;
import com.bl.twd.network.bean.FontBean;
import com.bl.twd.network.bean.TextBean;
import com.bl.twd.network.bean.WorkTaskBean3;
import com.bl.twd.utils.CommonSetting;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.SPUtils;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.Utils;
import com.bl.twd.video.SampleCoverVideo;
import com.bl.twd.widget.colorpicker.ColorPickListener;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import logging.core.util.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoSettingActivity extends GSYBaseActivityDetail<SampleCoverVideo> {

    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.video_player)
    SampleCoverVideo mVideoPlayer;
    @BindView(R.id.m_switch_iv)
    ImageView mSwitchIv;
    @BindView(R.id.caption_ll)
    LinearLayout mCaptionLl;
    @BindView(R.id.caption_size_tv)
    TextView mSizeTv;
    @BindView(R.id.caption_size_sb)
    SeekBar mSizeSb;
    @BindView(R.id.caption_color_iv)
    ImageView mCaptionColorIv;
    @BindView(R.id.tv_preview)
    TextView mPreviewTv;
    @BindView(R.id.rv_font)
    RecyclerView mFontRv;
    @BindView(R.id.rv_radio)
    RecyclerView mRadioRv;
    private ImageView thumbImageView;
    /**
     * The default is replaced in initView by the stored size. It then tracks the seek bar until
     * preview or save stores it.
     */
    private int captionSize = 30;
    private RatioSelectAdapter radioAdapter;
    /**
     * Stays null until the font request succeeds. Every use checks for null because the screen can
     * be used before the reply arrives.
     */
    private FontListAdapter fontAdapter;
    private DBWorkInfo workInfo;
    private List<TextBean> radioList = new ArrayList<>();
    private ColorPickerDialog colorPickerDialog;
    /**
     * Holds the on/off state in memory only. Toggling it changes nothing stored until preview or
     * save.
     */
    private boolean srtEnabled = true;

    public static void start(Context activity) {
        activity.startActivity(new Intent(activity, VideoSettingActivity.class));
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_setting;
    }

    private void loadFonts() {
        FontManager.getInstance().requestFontList(this, new ResultCallback<BaseNetListBean<FontBean>>() {
            @Override
            public void onSuccess(BaseNetListBean<FontBean> result) {

                // The reply can arrive after the activity is finishing or its views are unbound,
                // when mFontRv is null. It can also carry a non-200 code. In either case no font
                // list is shown.
                if (mFontRv == null || isFinishing() || result == null || result.getCode() != 200) {
                    return;
                }

                fontAdapter = new FontListAdapter();
                fontAdapter.setBaseUrl(result.getData().getPrefixUrl());
                fontAdapter.setList(result.getData().getRecord());
                fontAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                        AppLogger.d(GsonUtils.beanToJson(fontAdapter.getItem(position)));
                        fontAdapter.setSelectedIndex(position);
                    }
                });

                mFontRv.setAdapter(fontAdapter);
                // Four columns. Each item gets a 12dp gap at its left and top and none at its
                // right and bottom.
                mFontRv.setLayoutManager(new GridLayoutManager(VideoSettingActivity.this, 4));
                mFontRv.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                               @NonNull RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        int value = Utils.dip2px(VideoSettingActivity.this, 12);
                        outRect.set(value, value, 0, 0);
                    }
                });
                // Restores the stored selection only after the list is set, so the index refers to
                // the loaded fonts.
                fontAdapter.setSelectedIndex(CommonSetting.instance().getSrtPosition());
            }
        });
    }

    @Override
    public GSYVideoOptionBuilder getVideoBuilder() {
        // Depends on workInfo, which initView parses from the stored "video_preview" value.
        String proxyUrl = workInfo.getWorksCachePath();
        AppLogger.d("proxyUrl = " + proxyUrl);
        GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
        gsyVideoOption.setThumbImageView(thumbImageView)
                .setUrl(proxyUrl)
                .setCacheWithPlay(true)
                .setVideoTitle(workInfo.getTitle())
                .setIsTouchWiget(true)
                .setAutoFullWithSize(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setNeedOrientationUtils(false)
                .setSeekRatio(1);
        return gsyVideoOption;
    }

    @Override
    protected void initView() {
        thumbImageView = (ImageView) findViewById(R.id.iv);

        applyImmersionBar(mRootLl, false);

        mTitleTv.setText("视频设置");

        srtEnabled = CommonSetting.instance().getIsSrt();
        int size = CommonSetting.instance().getSrtSize();
        captionSize = size;

        // These four views follow srtEnabled. The m_switch_iv click toggles the same set, so the
        // two places must stay in sync.
        mSwitchIv.setImageResource(srtEnabled ? R.mipmap.switch_on : R.mipmap.switch_off);
        mCaptionLl.setVisibility(srtEnabled ? View.VISIBLE : View.GONE);
        thumbImageView.setVisibility(srtEnabled ? View.VISIBLE : View.GONE);
        mPreviewTv.setVisibility(srtEnabled ? View.VISIBLE : View.GONE);

        mSizeTv.setText(size + "");
        // The progress is set before the listener is attached, so restoring the stored size does
        // not run onProgressChanged.
        mSizeSb.setProgress(size);
        mSizeSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                captionSize = progress;
                mSizeTv.setText(captionSize + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The size is stored only when the drag ends. The preview and save buttons store
                // captionSize again in any case.
                CommonSetting.instance().setSrtSize(captionSize);
            }
        });

        radioList = DataManager.getInstance().getResolutions();

        // This stored index is used both here and in renderPreview to index the list from
        // DataManager. It must therefore fall inside that list.
        int radioPosition = CommonSetting.instance().getVideoRadioPosition();

        radioAdapter = new RatioSelectAdapter();
        radioAdapter.setList(radioList);
        radioAdapter.setSelectedIndex(radioPosition);
        radioAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                radioAdapter.setSelectedIndex(position);
            }
        });
        mRadioRv.setAdapter(radioAdapter);
        mRadioRv.setLayoutManager(new LinearLayoutManager(VideoSettingActivity.this, LinearLayoutManager.HORIZONTAL, false));
        mRadioRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int value = Utils.dip2px(VideoSettingActivity.this, 8);
                // Items in the horizontal ratio row get an 8dp gap on their right only.
                outRect.set(0, 0, value, 0);
            }
        });

        // Returns at once. fontAdapter stays null until the reply arrives, so the font choice can
        // be missing if preview or save is used first.
        loadFonts();

        String videoInfo = SPUtils.get("video_preview", "");
        // The empty default is passed to jsonToBean as is, so workInfo depends on how GsonUtils
        // treats an empty string.
        workInfo = GsonUtils.jsonToBean(videoInfo, DBWorkInfo.class);

        if (!StringUtil.isEmpty(videoInfo)) {
            // In Glide, Integer.MIN_VALUE means the original size, so the thumbnail is scaled to
            // the screen width and keeps its own height.
            Glide.with(VideoSettingActivity.this).load(videoInfo).override(BaseApplication.screenWidth, Integer.MIN_VALUE).into(thumbImageView);
        }

        try {
            // Color.parseColor throws IllegalArgumentException for a badly formed value. The catch
            // logs it and leaves the swatch unchanged.
            String color = CommonSetting.instance().getSrtColorWithHash();
            if (StringUtil.isNotEmpty(color)) {
                mCaptionColorIv.setBackgroundColor(Color.parseColor(color));
            }
        } catch (Exception e) {
            AppLogger.e("initFont", e.getMessage());
        }
    }

    @Override
    public SampleCoverVideo getGSYVideoPlayer() {
        return mVideoPlayer;
    }

    /**
     * Called after the clicks have stored the current choices, because the parameters are read
     * back from CommonSetting. With isFinish set, the screen closes only after a successful reply.
     */
    public void renderPreview(boolean isFinish) {
        if (fontAdapter != null) {
            showLoading("请稍后...");
            Map<String, Object> params = new HashMap<>();
            params.put("fontSize", CommonSetting.instance().getSrtSize());//字体大小
            params.put("fontColor", CommonSetting.instance().getSrtColor());//字体颜色
            params.put("fontName", fontAdapter.getSelectedName());//字体名字
            params.put("fontCode", fontAdapter.getSelectedCode());//字体code
            // Position, shadow and background are fixed values. They are not taken from any
            // setting on this screen.
            params.put("fontPosition", "25");//字体位置
            params.put("shadow", "false");//字幕阴影
            params.put("box", "true");//字幕背景


            Map<String, Object> requestParams = new HashMap<>();
            requestParams.put("fontParam", params);
            // Looks up the stored ratio index in the resolutions list and sends that entry's id.
            requestParams.put("ratio", DataManager.getInstance().getResolutions().get(CommonSetting.instance().getVideoRadioPosition()).id);

            // On failure only the loading indicator is dismissed, so the screen stays open even
            // when isFinish is true. The settings stored before the call remain.
            HttpClient.post(this, "1069", requestParams, new ApiCallback() {
                @Override
                public void onFailed(String message) {
                    dismissLoading();
                }

                @Override
                public void onSuccess(String result) {
                    dismissLoading();
                    BaseNetBean<WorkTaskBean3> netBean = GsonUtils.buildGson().fromJson(result,
                            new TypeToken<BaseNetBean<WorkTaskBean3>>() {
                            }.getType());

                    // The returned path replaces the stored "video_preview" value, and initView
                    // reads it on the next visit.
                    SPUtils.put("video_preview", netBean.getData().getServerPath());

                    Glide.with(VideoSettingActivity.this)
                            .load(netBean.getData().getServerPath())
                            .override(BaseApplication.screenWidth, Integer.MIN_VALUE)
                            .into(thumbImageView);

                    if (isFinish) {
                        finish();
                    }
                }
            });
        } else {
            showToast("字体异常");
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);

        // GSYVideoType's show type is static and shared by the players, so it is reset to the
        // default when this screen closes.
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
    }


    @Override
    public void onFullscreenClicked() {
    }

    @Override
    public boolean isAutoRotateEnabled() {
        // Returns false, which turns off automatic rotation for this player screen.
        return false;
    }

    private ColorPickListener colorListener = new ColorPickListener() {

        @Override
        public void onColorSelected(ColorPickerDialog dialog, int color) {
            // Reads the hex text from the dialog stored in colorPickerDialog, which the
            // caption_color_ll click assigns before the dialog can report a color.
            String colorhex = colorPickerDialog.getColorHex();
            AppLogger.d(colorhex);
            CommonSetting.instance().setSrtColor(colorhex);
            // The swatch uses the int color, and CommonSetting keeps the hex text.
            mCaptionColorIv.setBackgroundColor(color);
        }

        @Override
        public void onDialogDismissed(ColorPickerDialog dialog) {

        }

        @Override
        public void onColorChanged(ColorPickerDialog dialog, int colorInt) {

        }
    };

    @OnClick({R.id.m_switch_iv, R.id.tv_save, R.id.caption_color_ll, R.id.tv_preview})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.caption_color_ll:
                // The dialog starts at colorPrimary, not at the stored caption color.
                colorPickerDialog = new ColorPickerDialog(this, getResources().getColor(R.color.colorPrimary), false, colorListener).show();
                break;
            case R.id.m_switch_iv:
                srtEnabled = !srtEnabled;
                mSwitchIv.setImageResource(srtEnabled ? R.mipmap.switch_on : R.mipmap.switch_off);
                mCaptionLl.setVisibility(srtEnabled ? View.VISIBLE : View.GONE);
                thumbImageView.setVisibility(srtEnabled ? View.VISIBLE : View.GONE);
                mPreviewTv.setVisibility(srtEnabled ? View.VISIBLE : View.GONE);
                break;
            case R.id.tv_preview:
                // Preview stores every choice, posts the refresh event, then renders with isFinish
                // false so the screen stays open.
                CommonSetting.instance().setVideoRadioPosition(radioAdapter.getSelectedIndex());
                if (fontAdapter != null) {
                    CommonSetting.instance().setSrtPosition(fontAdapter.getSelectedIndex());
                    FontManager.getInstance().setSelectedFont(fontAdapter.getSelectedFontName());
                    FontManager.getInstance().setFontCode(fontAdapter.getSelectedCode());
                    FontManager.getInstance().setFontName(fontAdapter.getSelectedName());
                }

                CommonSetting.instance().setIsSrt(srtEnabled);
                CommonSetting.instance().setSrtSize(captionSize);
                RxBus.get().post("refresh", new RefreshEvent("srt"));

                renderPreview(false);
                break;
            case R.id.tv_save:
                // Save stores the same values as preview. With captions on it closes only after a
                // successful render, and with captions off it closes at once without a request.
                CommonSetting.instance().setVideoRadioPosition(radioAdapter.getSelectedIndex());
                if (fontAdapter != null) {
                    CommonSetting.instance().setSrtPosition(fontAdapter.getSelectedIndex());
                    FontManager.getInstance().setSelectedFont(fontAdapter.getSelectedFontName());
                    FontManager.getInstance().setFontCode(fontAdapter.getSelectedCode());
                    FontManager.getInstance().setFontName(fontAdapter.getSelectedName());
                }

                CommonSetting.instance().setIsSrt(srtEnabled);
                CommonSetting.instance().setSrtSize(captionSize);
                RxBus.get().post("refresh", new RefreshEvent("srt"));

                if (srtEnabled) {
                    renderPreview(true);
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public void initVideoBuilderMode() {
        // Runs the parent's setup first, then starts playback of the configured URL.
        super.initVideoBuilderMode();
        mVideoPlayer.startPlayLogic();
    }
}
