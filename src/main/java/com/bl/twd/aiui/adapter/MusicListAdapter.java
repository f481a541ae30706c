/*
 * Draws one category's background tracks in a ListView and runs a single MediaPlayer preview
 * shared by all rows. Each row's download state is read from DownloadManager's task for the item
 * plus downloadingIds, which updateProgress keeps current from task events. playingPosition marks
 * the one row being previewed. play and pause both end by redrawing the list, so icons and labels
 * follow these fields. play calls pause first, so at most one player exists at a time.
 */
package com.bl.twd.aiui.adapter;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.fragment.app.Fragment;

import com.bl.twd.R;
import com.bl.twd.binding.OnlineMusicTabAdapterBinding;
import com.bl.twd.download.DownloadManager;
import com.bl.twd.download.DownloadTask;
import com.bl.twd.network.bean.BgMusicItem;
import com.bl.twd.network.bean.BgMusicItems;
import com.bl.twd.utils.StringUtil;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * The background music of one category in a ListView (online_music_tab_adapter rows). A row shows
 * the name and size, a play button that previews the track, and the download state: "下载",
 * "下载中" with the wheel turning, or "使用" once downloaded. Row taps are the fragment's own.
 */
public class MusicListAdapter extends BaseAdapter {

    private final BgMusicItems musicItems;
    private final Context context;
    /**
     * Lets a row show 下载中 even when its task's own status is not Downloading, unless the row
     * counts as downloaded.
     */
    private final Set<String> downloadingIds = new HashSet<>();
    /**
     * The current preview player, or null when nothing plays. pause releases it.
     */
    private MediaPlayer player;
    /**
     * Index of the row being previewed, or -1 for none. It is set as soon as preparation starts,
     * before any sound.
     */
    private int playingPosition = -1;

    /**
     * @param fragment the screen, which hears row clicks and downloads itself
     * @param mode     the screen's mode; every mode draws the rows alike
     */
    public MusicListAdapter(BgMusicItems musicItems, Context context, Fragment fragment, int mode) {
        this.musicItems = musicItems;
        this.context = context;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Marks the task's row as downloading until its task reports Finished.
     */
    public void updateProgress(DownloadTask task) {
        // Every status other than Finished counts as downloading, so the row stays marked until a
        // Finished event for the same id arrives.
        if (task.status == DownloadTask.Status.Finished) {
            downloadingIds.remove(task.id);
        } else {
            downloadingIds.add(task.id);
        }
        notifyDataSetChanged();
    }

    /**
     * Stops the preview.
     */
    public void pause() {
        if (player != null) {
            player.release();
            player = null;
        }
        // Reset even when no player existed, so a play that failed also clears the pause icon.
        playingPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // No category or no item list means an empty list. getItem assumes the list exists.
        return musicItems == null || musicItems.item == null ? 0 : musicItems.item.size();
    }

    @Override
    public BgMusicItem getItem(int position) {
        return musicItems.item.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OnlineMusicTabAdapterBinding binding;
        // On first use the row is inflated and its binding is kept in the tag, so recycled rows
        // reuse it instead of looking up views again.
        if (convertView == null) {
            binding = OnlineMusicTabAdapterBinding.inflate(LayoutInflater.from(context), parent, false);
            convertView = binding.getRoot();
            convertView.setTag(binding);
        } else {
            binding = (OnlineMusicTabAdapterBinding) convertView.getTag();
        }
        final BgMusicItem item = getItem(position);
        binding.musicNameText.setText(item.getName());
        // The size gets an M suffix, so "3.2" shows as "3.2M". An empty size shows nothing.
        binding.musicTimeText.setText(StringUtil.isEmpty(item.getSize()) ? "" : item.getSize() + "M");

        DownloadTask task = DownloadManager.getInstance().createTask(item);
        // An item with no URL counts as downloaded, as does one whose task is Finished. Only rows
        // that are not downloaded can show as downloading. For example, with a URL set and the
        // task Downloading, the wheel shows and the button reads 下载中.
        boolean downloaded = StringUtil.isEmpty(item.getUrl())
                || (task != null && task.status == DownloadTask.Status.Finished);
        boolean downloading = !downloaded && (downloadingIds.contains(item.getId())
                || (task != null && task.status == DownloadTask.Status.Downloading));
        binding.progressWheel.setVisibility(downloading ? View.VISIBLE : View.GONE);
        binding.downloadButton.setText(downloaded ? "使用" : downloading ? "下载中" : "下载");
        // The button does not consume taps, which leaves them to the row's own click handling.
        binding.downloadButton.setClickable(false);

        boolean playing = position == playingPosition;
        binding.playButton.setImageResource(playing ? R.mipmap.icon_pause : R.mipmap.icon_play);
        // The bundled free track has no URL to preview.
        binding.playLayout.setVisibility(StringUtil.isEmpty(item.getUrl()) ? View.INVISIBLE : View.VISIBLE);
        binding.playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position and item are captured at bind time, but playingPosition is checked at
                // tap time. Tapping the row that is playing stops it, and tapping any other row
                // moves the preview there.
                if (position == playingPosition) {
                    pause();
                } else {
                    play(position, item.getUrl());
                }
            }
        });
        return convertView;
    }

    private void play(int position, String url) {
        // Releases any earlier player before the new one is made.
        pause();
        player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build());
        // prepareAsync returns at once, and playback starts only here, once the source is ready.
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        // A track that plays to its end clears the preview as if it were paused.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                pause();
            }
        });
        try {
            player.setDataSource(url);
            player.prepareAsync();
            // Reached only if setDataSource did not throw. On IOException, pause resets the player
            // and the position instead.
            playingPosition = position;
        } catch (IOException e) {
            e.printStackTrace();
            pause();
        }
        notifyDataSetChanged();
    }

    /**
     * Events of the music list screen. The screen also hears the downloads, so it answers those
     * here as well.
     */
    public interface OnMusicSelectListener {

        void onMusicSelected(BgMusicItem item);

        void requestMusic(BgMusicItem item, boolean isNeedDownload);

        void onDownloadStart(DownloadTask downloadTask);

        void onDownloadProgress(DownloadTask downloadTask, float progress);

        void onDownloadComplete(DownloadTask task);

        void onDownloadError(DownloadTask task, int errorCode, String errorMessage, String exception);

        void onDownloadPaused(DownloadTask task);

        void onCancelled();

        void onSelectionChanged(int selectedCount);
    }
}
