/*
 * Loads the background music list with request 1015 and keeps the last list in this instance.
 * Later calls with refresh false answer from it without a request.
 */
package com.bl.twd.net;

import android.content.Context;

import com.bl.twd.network.bean.BgMusicItems;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 在线背景音乐列表（1015），data 为 BgMusicItems 数组。
 * refresh 为 false 时已取到的列表直接返回。
 */
public class MusicLoader {

    /**
     * Null until a load succeeds. It is replaced, never merged, and a failed refresh leaves the
     * previous list in place.
     */
    private ArrayList<BgMusicItems> musicList;

    public void loadMusicList(boolean refresh, MusicLoadCallback callback, Context context) {
        // The cached answer is delivered synchronously on the calling thread before loadMusicList
        // returns. A fetched list arrives later on the main thread.
        if (!refresh && musicList != null) {
            callback.onLoaded(musicList);
            return;
        }
        HttpClient.request(context, "1015", "{}", new DataCallback() {
            @Override
            void onData(String data) {
                musicList = new Gson().fromJson(data, new TypeToken<ArrayList<BgMusicItems>>() {
                }.getType());
                callback.onLoaded(musicList);
            }

            @Override
            void onError(String msg) {
                // The error message is dropped, so the callback learns only that loading failed.
                callback.onLoadFailed();
            }
        });
    }

    public interface MusicLoadCallback {

        void onLoaded(ArrayList<BgMusicItems> list);

        void onLoadFailed();
    }
}
