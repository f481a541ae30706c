/*
 * Lists storyboard shots handed over by a caller and turns them into a local video work. start
 * packs the text, a copy of the shots, the style name and the statistics page name into the
 * intent, and initView reads them back and lists the shots. generateVideo joins every shot picture
 * URL with commas and concatenates all shot words, then sends the words for voice synthesis with
 * request code 1055. On a 200 reply, saveWork stores the work row with the returned audio and
 * subtitle URLs, after which MainActivity opens at index 2. The storyboards list is shared by the
 * adapter, generateVideo and saveWork.
 */
package com.bl.twd.aiui.activity.tools;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseActivity;
import com.bl.twd.aiui.activity.MainActivity;
import com.bl.twd.anchor.AnchorManager;
import com.bl.twd.anchor.TextEncoder;
import com.bl.twd.db.DBManager;
import com.bl.twd.manager.DataManager;
import com.bl.twd.manager.FontManager;
import com.bl.twd.manager.UserManager;
import com.bl.twd.net.HttpClient;
import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.network.bean.BaseNetBean;
import com.bl.twd.network.bean.DBWorkInfo;
import com.bl.twd.network.bean.PaintingStyleBean;
import com.bl.twd.network.bean.StoryboardBean;
import com.bl.twd.network.bean.TTSBean;
import com.bl.twd.network.bean.TextBean;
import com.bl.twd.utils.CommonSetting;
import com.bl.twd.utils.FileUtil;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.UmengUtil;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分镜：列出文案拆出的分镜（画面和台词）。“生成视频”用全部台词配音（1055），把分镜画面、配音、字幕
 * 和当前的配乐、比例、字幕设置存为本地作品（type 3），打开作品页由 VideoGenerator 合成。
 * "from" 为统计用的页面名，"style" 为所选画风的名称（可为空）。
 */
public class StoryboardActivity extends BaseActivity {

    private String text;
    private String from;
    private ArrayList<StoryboardBean> storyboards;

    public static void start(AppCompatActivity activity, String text, List<StoryboardBean> storyboards, PaintingStyleBean style, String from) {
        Intent intent = new Intent(activity, StoryboardActivity.class);
        intent.putExtra("text", text);
        // The list is copied into a new ArrayList because the extra needs that type; a null list
        // becomes an empty one.
        intent.putParcelableArrayListExtra("key", storyboards == null ? new ArrayList<StoryboardBean>() : new ArrayList<>(storyboards));
        // Only the style name travels in the intent, and it is used for the title.
        intent.putExtra("style", style == null ? null : style.getStyleName());
        intent.putExtra("from", from);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_storyboard;
    }

    @Override
    protected void initView() {
        text = getIntent().getStringExtra("text");
        from = getIntent().getStringExtra("from");
        String style = getIntent().getStringExtra("style");
        storyboards = getIntent().getParcelableArrayListExtra("key");
        // The list falls back to empty, so the adapter and generateVideo never see null.
        if (storyboards == null) {
            storyboards = new ArrayList<>();
        }
        setTitleText(StringUtil.isEmpty(style) ? "分镜" : "分镜 · " + style);
        ListView listView = findViewById(R.id.m_storyboard_lv);
        listView.setAdapter(new ShotAdapter());
        findViewById(R.id.m_generate_tv).setOnClickListener(v -> generateVideo());
    }

    private void generateVideo() {
        StringBuilder imagesUrl = new StringBuilder();
        StringBuilder texts = new StringBuilder();
        for (StoryboardBean bean : storyboards) {
            // A shot without a picture is left out of the image list, but its words still go into
            // the narration text.
            if (StringUtil.isNotEmpty(bean.getPicUrl())) {
                if (imagesUrl.length() > 0) {
                    imagesUrl.append(",");
                }
                imagesUrl.append(bean.getPicUrl());
            }
            // Words are concatenated with no separator between shots.
            texts.append(bean.getScreenWords());
        }
        // At least one shot picture is needed; words alone do not start a request.
        if (imagesUrl.length() < 1) {
            showToast("没有分镜画面");
            return;
        }
        showLoading("正在生成");

        Map<String, Object> params = new HashMap<>();
        Map<String, Object> advance = new HashMap<>();
        // The anchor id and speed come from the current anchor settings, and every other field is
        // sent as a fixed string.
        params.put("anchor", AnchorManager.getInstance().getCurrentAnchor().getDetail().getAnchor().getId());
        params.put("isEmotion", "0");
        params.put("degree", "0");
        params.put("style", "0");
        params.put("text", TextEncoder.encode(texts.toString()));
        params.put("speed", AnchorManager.getInstance().getAnchorSpeed() + "");
        params.put("isNewText", "1");
        params.put("anchorVolume", "50");
        params.put("isSrt", "1");

        advance.put("textInterval", "3");
        advance.put("musicStartTime", "0");
        advance.put("musicVolumeRatio", "1");
        advance.put("textVolumeRatio", "1");
        advance.put("musicEndTime", "-1");
        advance.put("afterTextTime", "0");
        advance.put("beforeTextTime", "2");
        advance.put("loopTime", "1");
        // The advance settings are nested in the request as their own map.
        params.put("advance", advance);

        // Copied to a final local so the callback can pass it to saveWork once the request
        // returns.
        final String images = imagesUrl.toString();
        HttpClient.postMap(this, "1055", params, new ApiCallback() {
            @Override
            public void onSuccess(String res) {
                dismissLoading();
                BaseNetBean<TTSBean> response = GsonUtils.buildGson().fromJson(res, new TypeToken<BaseNetBean<TTSBean>>() {
                }.getType());
                // Any code other than 200 shows the server message and records a failed statistics
                // event marked -1; nothing is saved and the screen stays open.
                if (response.getCode() != 200) {
                    showToast(response.getMessage());
                    UmengUtil.useEventMapUserUse("-1", UserManager.EVENT_STORYBOARD, response.getMessage(), from);
                    return;
                }
                // The work row is inserted before MainActivity is started and this screen
                // finishes.
                saveWork(response.getData(), images);
                UmengUtil.useEventMapUserUse(UserManager.EVENT_STORYBOARD, "成功", from);
                Intent intent = new Intent(StoryboardActivity.this, MainActivity.class);
                intent.putExtra("index", 2);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailed(String err) {
                dismissLoading();
                showToast(err);
                UmengUtil.useEventMapUserUse("-1", UserManager.EVENT_STORYBOARD, err, from);
            }

            @Override
            public void onFailed(String code, List<String> words) {
                dismissLoading();
                showToast("注意敏感词：" + words.get(0));
            }
        });
    }

    /**
     * 存为本地作品，由 VideoGenerator 合成。
     */
    private void saveWork(TTSBean ttsBean, String images) {
        DBWorkInfo workInfo = new DBWorkInfo();
        workInfo.status = "2";
        workInfo.type = 3;
        // The whole shot list is stored as JSON in txt.
        workInfo.txt = GsonUtils.beanToJson(storyboards);
        // With no text, the first shot's words serve as the main idea. generateVideo returns early
        // when no shot has a picture, so at least one shot exists here.
        workInfo.mainIdea = StringUtil.isEmpty(text) ? storyboards.get(0).getScreenWords() : text;
        workInfo.userId = UserManager.userId;
        workInfo.anchorId = AnchorManager.getInstance().getCurrentAnchor().getDetail().getAnchor().getId();
        workInfo.anchorName = AnchorManager.getInstance().getCurrentAnchor().getDetail().getAnchor().getName();
        workInfo.anchorSpeed = "" + AnchorManager.getInstance().getAnchorSpeed();
        workInfo.srtUrl = ttsBean.getSrtUrl();
        workInfo.mp3Url = ttsBean.getOssMp3Url();
        if (CommonSetting.instance().getIsBackgroundMusic()) {
            // 配乐设置为 "名称;路径"
            String[] split = CommonSetting.instance().getBackgroundMusicPath().split(";");
            // The music is attached only when the setting splits into at least two parts and the
            // file at the second part still exists. Otherwise bgmPath and bgmVolume stay unset.
            if (split.length > 1 && FileUtil.isExist(split[1])) {
                workInfo.bgmPath = split[1];
                workInfo.bgmVolume = "" + CommonSetting.instance().getBackgroundMusicVolume();
            }
        }
        // The saved ratio position indexes DataManager's resolution list, and that one entry
        // supplies both the ratio and the resolution.
        TextBean ratio = DataManager.getInstance().getResolutions().get(CommonSetting.instance().getVideoRadioPosition());
        workInfo.videoRatio = ratio.radio;
        workInfo.resolution = ratio.resolution;
        // Subtitle fields are filled only when subtitles are switched on; the position is stored
        // as an empty string.
        if (CommonSetting.instance().getIsSrt()) {
            workInfo.videoSubtitle = FontManager.getInstance().getCurrentFont();
            workInfo.videoSubtitlePosition = "";
            workInfo.videoSubtitleColor = CommonSetting.instance().getSrtColor() + "";
            workInfo.videoSubtitleSize = CommonSetting.instance().getSrtSize() + "";
        }
        workInfo.imagesUrl = images;
        DBManager.getInstance().insertWork(workInfo);
    }

    /**
     * Rows show each shot from the activity's storyboards list with its number, words and picture.
     */
    private class ShotAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return storyboards.size();
        }

        @Override
        public StoryboardBean getItem(int position) {
            return storyboards.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused when one is offered; otherwise a new row is inflated
            // without attaching it to the parent.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_storyboard_shot, parent, false);
            StoryboardBean bean = getItem(position);
            ((TextView) view.findViewById(R.id.m_shot_tv)).setText((position + 1) + ". " + bean.getScreenWords());
            ImageView imageView = view.findViewById(R.id.m_shot_iv);
            if (StringUtil.isNotEmpty(bean.getPicUrl())) {
                Glide.with(StoryboardActivity.this).load(bean.getPicUrl()).into(imageView);
            } else {
                // Clearing the image is needed because rows are recycled; without it a shot with
                // no picture would show the previous shot's picture.
                imageView.setImageDrawable(null);
            }
            return view;
        }
    }
}
