/*
 * Shows background music grouped by type in swipeable tabs. When the view is created, it reads the
 * "type" argument, shows a loading layout and runs MusicLoader on BackgroundExecutor. The loader's
 * callback stores the list and posts message 0 (loaded) or 1 (failed) to a Handler, which builds
 * the pager and tab strip or shows the failure tip on the handler's thread. Tab TextViews sit in a
 * static map shared by all instances. Tearing down the view clears that map, drops pending
 * messages and clears the download listener.
 */
package com.bl.twd.aiui.fragment;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bl.twd.R;
import com.bl.twd.download.DownloadManager;
import com.bl.twd.manager.BackgroundExecutor;
import com.bl.twd.net.MusicLoader;
import com.bl.twd.network.bean.BgMusicItems;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnlineMusicFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    LinearLayout loadingLayout;
    MediaPlayer mediaPlayer;
    /**
     * Music type read from the "type" argument, defaulting to 0, and passed to every
     * MusicSelectFragment page.
     */
    int musicType;
    private TextView failTip;
    private MusicPagerAdapter pagerAdapter;
    /**
     * Static, so one title-to-tab map is shared by every instance; it is created on the first put
     * and discarded in onDestroyView.
     */
    public static Map<String, TextView> tabViews;
    private ViewPager viewPager;
    SlidingTabLayout tabLayout;
    /**
     * Written by the loader callback and read by the handler and the adapter; it must be set
     * before message 0 is handled.
     */
    List<BgMusicItems> musicItems;
    private int currentPosition = 0;
    MusicLoader musicLoader;

    /**
     * Runs on the background executor. The loader is created once per fragment and reused if the
     * view is created again.
     */
    private void loadMusic() {
        if (musicLoader == null) {
            musicLoader = new MusicLoader();
        }
        musicLoader.loadMusicList(false, new MusicLoader.MusicLoadCallback() {
            @Override
            public void onLoaded(ArrayList<BgMusicItems> arrayList) {
                musicItems = arrayList;
                // handler is null once the view is destroyed, so a late result is stored but no
                // message is posted.
                if (handler != null) {
                    handler.sendEmptyMessage(0);
                }

            }

            @Override
            public void onLoadFailed() {
                if (handler != null) {
                    handler.sendEmptyMessage(1);
                }
            }
        }, getContext());
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    loadingLayout.setVisibility(View.GONE);
                    failTip.setVisibility(View.GONE);
                    // Behavior 1 is FragmentPagerAdapter's BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,
                    // so only the visible page is resumed.
                    pagerAdapter = new MusicPagerAdapter(getChildFragmentManager(), 1);
                    viewPager.setAdapter(pagerAdapter);
                    // The tab strip reads its titles from getPageTitle, so it is attached only
                    // after the pager has its adapter.
                    tabLayout.setViewPager(viewPager);
                    viewPager.setCurrentItem(0);
                    // The limit equals the number of music types, which keeps every type's page
                    // alive.
                    viewPager.setOffscreenPageLimit(musicItems.size());
                    break;
                case 1:
                    loadingLayout.setVisibility(View.GONE);
                    failTip.setVisibility(View.VISIBLE);
                    break;

            }
        }
    };

    // Restored into handler when the view is created again after onDestroyView.
    private final Handler viewHandler = handler;


    @Override
    public void onPageSelected(int position) {
        // Switching tabs stops and frees a player that is playing, so audio does not continue
        // under another tab. A player that is set but not playing is kept until onDestroy.
        currentPosition = position;
        if (mediaPlayer!=null&&mediaPlayer.isPlaying()){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer=null;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private class MusicPagerAdapter extends FragmentPagerAdapter {
        public MusicPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        public MusicPagerAdapter(@NonNull FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @Override
        public int getCount() {
            // Depends on musicItems being set; this adapter is only created after message 0.
            return musicItems.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Each page gets the music group at its index plus the fragment's musicType.
            return MusicSelectFragment.newInstance(musicItems.get(position), musicType);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return musicItems.get(position).typename;
        }
    }

    /**
     * Returns null before any tab is stored, after onDestroyView, or for a title that was never
     * put.
     */
    public static TextView getTabView(String title) {
        if (tabViews != null) {
            return tabViews.get(title);
        } else {
            return null;
        }
    }

    /**
     * Creates the map on first use; putting the same title again replaces the earlier view.
     */
    public static void putTabView(String title, TextView tab) {
        if (tabViews == null) {
            tabViews = new HashMap<>();
        }
        tabViews.put(title, tab);
    }

    /**
     * The type goes into the arguments Bundle, which the FragmentManager restores on recreation;
     * initData reads it back.
     */
    public static OnlineMusicFragment newInstance(int type) {
        OnlineMusicFragment fragment = new OnlineMusicFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_online_music, null);
        failTip = (TextView) view.findViewById(R.id.fail_tip);
        viewPager = (ViewPager) view.findViewById(R.id.vp);
        // The fragment is registered as the page listener, so onPageSelected tracks the position
        // and stops playback.
        viewPager.addOnPageChangeListener(this);
        tabLayout = (SlidingTabLayout) view.findViewById(R.id.tl_1);
        loadingLayout = view.findViewById(R.id.loading_layout);
        // initData needs loadingLayout, so it runs only after all views are found.
        initData();
        return view;
    }

    void initData() {
        if (getArguments() != null) {
            musicType = getArguments().getInt("type", 0);
        }
        // onDestroyView nulls handler. Restoring it from viewHandler lets a newly created view
        // receive load results again.
        if (handler == null) {
            handler = viewHandler;
        }
        loadingLayout.setVisibility(View.VISIBLE);
        // The list is loaded off this thread; the outcome comes back only through handler
        // messages.
        BackgroundExecutor.getInstance().execute(this::loadMusic);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player whether or not it is playing, unlike onPageSelected.
        if (mediaPlayer!=null){
            mediaPlayer.release();
            mediaPlayer=null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pagerAdapter!=null){
            pagerAdapter=null;
        }
        // The map is static, so clearing it here also drops tab views that other instances stored.
        if (tabViews!=null){
            tabViews.clear();
            tabViews=null;
        }
        // Removing queued messages and nulling handler keeps a late load result from touching this
        // view's widgets.
        if (handler!=null){
            handler.removeCallbacksAndMessages(null);
            handler=null;
        }
       // Clears the DownloadManager singleton's listener when this view goes away.
       DownloadManager.getInstance().setListener(null);
    }

    @Override
    public void onClick(View v) {
    }
}
