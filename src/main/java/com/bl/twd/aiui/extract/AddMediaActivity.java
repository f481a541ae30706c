/*
 * initView reads the type and loads matching files from MediaStore into medias. It then builds the
 * row texts in the same order, so a list position indexes medias directly. A tap posts the choice
 * and closes the screen.
 */
package com.bl.twd.aiui.extract;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseActivity;
import com.bl.twd.event.RefreshEvent;
import com.bl.twd.manager.bean.LocalMusic;
import com.bl.twd.network.bean.Mp3Info;
import com.bl.twd.utils.FileUtil;
import com.hwangjr.rxbus.RxBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 从媒体库选一个本地音频（"type" 为 "audio"）或视频（"video"）。选中后发出 RxBus "refresh"：
 * action 为 "update_audio"，type 为打开时的类型，audio 为所选文件，然后关闭。
 */
public class AddMediaActivity extends BaseActivity {

    private String type;
    /**
     * Filled once by loadMedias; its order matches the list rows.
     */
    private final List<Mp3Info> medias = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_media;
    }

    @Override
    protected void initView() {
        type = getIntent().getStringExtra("type");
        if (type == null) {
            // A missing extra means audio. Any value other than "video" also lists audio, but the
            // event still carries that value unchanged.
            type = "audio";
        }
        boolean isVideo = "video".equals(type);
        setTitleText(isVideo ? "选择视频" : "选择音频");
        loadMedias(isVideo);

        List<String> names = new ArrayList<>();
        for (Mp3Info info : medias) {
            // Row text is the title, four spaces, then the formatted duration.
            names.add(info.getTitle() + "    " + LocalMusic.formatTime(info.getDuration()));
        }
        ListView listView = findViewById(R.id.m_media_lv);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is valid for medias because the adapter rows were built from it in the
                // same order.
                onMediaSelected(medias.get(position));
            }
        });
        // Also shown when the query fails or returns no cursor, since medias then stays empty.
        if (medias.isEmpty()) {
            TextView emptyTv = findViewById(R.id.m_empty_tv);
            emptyTv.setText(isVideo ? "没有找到本地视频" : "没有找到本地音频");
            emptyTv.setVisibility(View.VISIBLE);
        }
    }

    private void loadMedias(boolean isVideo) {
        Uri uri = isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // The column order here fixes the indices 0, 1 and 2 read from the cursor below.
        String[] projection = {
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.TITLE,
                MediaStore.MediaColumns.DURATION
        };
        Cursor cursor = null;
        try {
            // Newest first, sorted by DATE_ADDED descending.
            cursor = getContentResolver().query(uri, projection, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows whose path FileUtil.isExist rejects are left out of the list.
                if (!FileUtil.isExist(path)) {
                    continue;
                }
                Mp3Info info = new Mp3Info();
                info.setUrl(path);
                String title = cursor.getString(1);
                // A null title falls back to the file name taken from the path.
                info.setTitle(title == null ? FileUtil.extractFileNameByPath(path) : title);
                info.setDuration(cursor.getLong(2));
                medias.add(info);
            }
        } catch (Exception e) {
            // An exception stops the loop; rows added before it stay in the list.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                // Closed in finally, so this runs on every exit path, including the early return
                // on a null cursor.
                cursor.close();
            }
        }
    }

    private void onMediaSelected(Mp3Info info) {
        RefreshEvent event = new RefreshEvent("update_audio");
        // Carries the type the screen was opened with, so subscribers can tell audio picks from
        // video picks.
        event.type = type;
        event.audio = info;
        RxBus.get().post("refresh", event);
        finish();
    }
}
