/*
 * newInstance stores the tab type in the arguments, and setupViews reads it back to load the list.
 * The fragment passes itself to DubbingAdapter as the player, and the adapter calls back onPlay
 * and onUse. At most one MediaPlayer exists at a time. The adapter's playing mark is reset to -1
 * when a sample ends, fails or is stopped by onPause. The fragment registers on RxBus in
 * setupViews and unregisters in onDestroy.
 */
package com.bl.twd.aiui.fragment;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bl.twd.anchor.AnchorInfo;
import com.bl.twd.anchor.AnchorManager;
import com.bl.twd.aiui.adapter.recyclerview.DubbingAdapter;
import com.bl.twd.binding.FragmentAnchorListBinding;
import com.bl.twd.event.RefreshEvent;
import com.bl.twd.net.listener.MusicCallback;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.SPUtils;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import java.io.IOException;
import java.util.List;

/**
 * One tab of the anchor (voice) picker: the anchors of one type, or the collected ones for type
 * "0". Tapping an avatar plays the anchor's sample; "use" makes the anchor current and closes the
 * picker.
 */
public class AnchorFragment extends BaseBindingFragment<FragmentAnchorListBinding> implements MusicCallback {
    private static final String ARG_TYPE = "type";
    /**
     * The type of the collected anchors' tab.
     */
    private static final String TYPE_COLLECT = "0";

    private String type;
    private DubbingAdapter adapter;
    /**
     * The same list handed to the adapter, so a position from onUse indexes it.
     */
    private List<AnchorInfo> anchors;
    /**
     * Null whenever no sample is loaded or playing.
     */
    private MediaPlayer mediaPlayer;

    public static AnchorFragment newInstance(String type) {
        AnchorFragment fragment = new AnchorFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setupViews() {
        // Without arguments the tab acts as the collected tab.
        type = getArguments() != null ? getArguments().getString(ARG_TYPE) : TYPE_COLLECT;
        RxBus.get().register(this);
        adapter = new DubbingAdapter(requireContext());
        adapter.setPlayer(this);
        getBinding().recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        getBinding().recyclerView.setAdapter(adapter);
        getBinding().smartRefreshLayout.setEnableLoadMore(false);
        // Reloads at once and ends the refresh animation straight away; paging is turned off.
        getBinding().smartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            loadAnchors();
            refreshLayout.finishRefresh();
        });
        loadAnchors();
    }

    private void loadAnchors() {
        if (TYPE_COLLECT.equals(type)) {
            // Collected anchors are stored as a JSON list; "[]" is the default when nothing is
            // stored.
            String collectData = SPUtils.get("ANCHOR_COLLECT_DATA", "[]");
            anchors = GsonUtils.jsonToList(collectData, AnchorInfo.class);
        } else {
            anchors = AnchorManager.getInstance().getAnchorsOrReload(type);
        }
        adapter.setItems(anchors);
        // Redraws every row because the whole list may have changed.
        adapter.notifyDataSetChanged();
    }

    /**
     * The collected tab follows changes to the collect list made on any tab.
     */
    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event) {
        // Matches on event.type, not the action. Only the collected tab reloads; other tabs keep
        // their list and redraw.
        if ("ANCHOR_COLLECT_DATA".equals(event.type)) {
            if (TYPE_COLLECT.equals(type)) {
                loadAnchors();
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Plays the sample at url, replacing any sample still playing, or stops it.
     */
    @Override
    public void onPlay(String url, boolean play) {
        // Releasing first means a new tap replaces the sample still playing, and play false only
        // stops it.
        stopPlaying();
        if (!play) {
            return;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .build());
        // Playback starts once prepareAsync finishes, so onPlay does not wait for the source to
        // load.
        mediaPlayer.setOnPreparedListener(MediaPlayer::start);
        mediaPlayer.setOnCompletionListener(player -> {
            stopPlaying();
            adapter.setPlayingPosition(-1);
            adapter.notifyDataSetChanged();
        });
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            stopPlaying();
            adapter.setPlayingPosition(-1);
            adapter.notifyDataSetChanged();
            showToast("试听失败");
        }
    }

    /**
     * Makes the anchor current, announces the "anchor" refresh and closes the picker.
     */
    @Override
    public void onUse(int position) {
        // The sample stops before the screen closes.
        stopPlaying();
        AnchorManager.getInstance().setCurrentAnchor(anchors.get(position));
        AnchorManager.getInstance().setReady(true);
        RxBus.get().post("refresh", new RefreshEvent("anchor"));
        // Ends the host activity, closing the whole picker and not just this tab.
        requireActivity().finish();
    }

    private void stopPlaying() {
        if (mediaPlayer != null) {
            // Null afterwards marks that no player exists, which the other checks rely on.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A sample stops when the tab leaves the screen.
        if (mediaPlayer != null) {
            stopPlaying();
            adapter.setPlayingPosition(-1);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        // Releases any player left when the fragment is destroyed.
        stopPlaying();
    }
}
