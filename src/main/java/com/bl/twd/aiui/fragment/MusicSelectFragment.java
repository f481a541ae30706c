/*
 * Shows a list of background-music items and turns a tap into a music choice stored in
 * CommonSetting. A tap in onItemClick checks storage permission and a double-click guard, then
 * enqueues a download, resumes one, or calls requestMusic. requestMusic writes the choice to
 * settings, converts the file to mp3 with FfmpegConverter when needed, and posts code 1000 or 2000
 * to the handler. The handler closes the loading dialog and either opens a MusicChoiceDialog (mode
 * 1) or saves the path settings. Download callbacks are matched against the static
 * pendingMusicItem, and onDestroyView drops queued handler messages.
 */
package com.bl.twd.aiui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bl.twd.R;
import com.bl.twd.aiui.adapter.MusicListAdapter;
import com.bl.twd.aiui.dialog.LoadingDialog3;
import com.bl.twd.aiui.dialog.MusicChoiceDialog;
import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.net.callback.OnConfirmListener;
import com.bl.twd.network.bean.BgMusicItem;
import com.bl.twd.network.bean.BgMusicItems;
import com.bl.twd.ffmpeg.FfmpegConverter;
import com.bl.twd.download.DownloadManager;
import com.bl.twd.download.DownloadTask;
import com.bl.twd.event.RefreshEvent;
import com.bl.twd.utils.CommonConfig;
import com.bl.twd.utils.CommonSetting;
import com.bl.twd.utils.FileUtil;
import com.bl.twd.utils.PermissionUtils;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.Utils;
import com.hwangjr.rxbus.RxBus;

import java.io.File;
import java.util.ArrayList;

public class MusicSelectFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, DownloadManager.OnDownloadListener, MusicListAdapter.OnMusicSelectListener {

    ListView listView;
    TextView noMusicView;
    BgMusicItems musicItems;
    View rootView;
    /**
     * Static, so one value is shared by every instance of this fragment; requestMusic with
     * isNeedDownload false sets it, onDownloadComplete matches tasks against it by url and
     * onDownloadProgress by id.
     */
    private static BgMusicItem pendingMusicItem;
    MusicListAdapter adapter;
    MusicChoiceDialog musicDialog;

    /**
     * Set only through newInstance; 1 makes a ready track open the MusicChoiceDialog, while any
     * other value writes the name, path and url settings directly.
     */
    int mode;
    // 1000: 音乐已就绪；2000: 解码失败
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    // The activity check drops a ready message that arrives after the fragment has
                    // lost its activity, since the dialog needs one as its context.
                    if (getActivity() != null) {
                        if (decodeDialog != null) {
                            decodeDialog.dismissLoading();
                        }
                        // Every code 1000 message in this class carries a DownloadTask, either the
                        // raw-source task built for the free entry or the task from
                        // DownloadManager.
                        DownloadTask downloadTask = (DownloadTask) msg.obj;
                        if (mode == 1) {
                            if (adapter != null) {
                                adapter.refresh();
                            }
                            // A new dialog is built for each ready message and kept in musicDialog
                            // so onDestroyView can dismiss it.
                            musicDialog = new MusicChoiceDialog(getActivity());
                            musicDialog.setTask(downloadTask);
                            musicDialog.setOnConfirmListener(new OnConfirmListener() {
                                @Override
                                public void onConfirm(boolean isOk) {
                                    // Enables background music and posts a RefreshEvent with the
                                    // value music under the refresh tag, so subscribers on that
                                    // tag can reload.
                                    CommonSetting.instance().setIsBackgroundMusic(true);
                                    RxBus.get().post("refresh", new RefreshEvent("music"));
                                }
                            });
                            musicDialog.show();
                        } else {
                            CommonSetting.instance().setBackgroundMusicName(downloadTask.name);
                            // The path setting packs three fields separated by semicolons: a task
                            // named a with path /m/a and url u is saved as a;/m/a;u.
                            CommonSetting.instance().setBackgroundMusicPath(downloadTask.name + ";" + downloadTask.path + ";" + downloadTask.url);
                            CommonSetting.instance().setBackgroundMusicPath2(downloadTask.url);
                            CommonSetting.instance().setIsBackgroundMusic(true);
                            RxBus.get().post("refresh", new RefreshEvent("music"));
                        }
                    }
                    break;
                // A failed conversion closes the loading dialog and clears the settings written
                // in requestMusic.
                case 2000:
                    if (decodeDialog != null) {
                        decodeDialog.dismissLoading();
                    }
                    CommonSetting.instance().setBackgroundMusicName("");
                    CommonSetting.instance().setBackgroundMusicUrl("");
                    CommonSetting.instance().setIsBackgroundMusic(false);
                    break;
            }
        }
    };
    LoadingDialog3 decodeDialog;

    /**
     * Writes the list and mode straight into fields; musicItems is read later by loadMusicList
     * when the fragment first resumes.
     */
    public static MusicSelectFragment newInstance(BgMusicItems musicItems, int mode) {
        MusicSelectFragment fragment = new MusicSelectFragment();
        fragment.musicItems = musicItems;
        fragment.mode = mode;
        return fragment;
    }

    private void setupAdapter(BgMusicItems musicItems) {
        // Replaces any earlier adapter and registers this fragment as the adapter's selection
        // listener.
        this.musicItems = musicItems;
        adapter = new MusicListAdapter(musicItems, getContext(), this, 0);
        listView.setAdapter(adapter);
    }

    @Override
    // 选择音乐后保存其名称并返回结果
    public void onMusicSelected(BgMusicItem item) {
        CommonSetting.instance().setBackgroundMusicName(item.name);

        // 设置后台音乐功能为启用状态
        CommonSetting.instance().setIsBackgroundMusic(true);

        Intent data = new Intent();
        // Hands result code 1001 with an empty Intent back to the host and closes it; the chosen
        // name reaches the caller only through CommonSetting.
        getActivity().setResult(1001, data);
        getActivity().finish();
    }

    @Override
    public void onDownloadComplete(DownloadTask task) {
        // 如果 pendingMusicItem 不为 null，并且其 URL 与下载完成的任务的 URL 相同
        if (pendingMusicItem != null && task.url.equals(pendingMusicItem.getUrl())) {
            // Only a completed task whose url equals the pending item's url finishes the activity
            // with result 1001; completions of other downloads are ignored here.
            CommonSetting.instance().setBackgroundMusicName(pendingMusicItem.getName());
            Intent data = new Intent();
            getActivity().setResult(1001, data);
            getActivity().finish();
        }
    }

    @Override
    public void requestMusic(BgMusicItem item, boolean isNeedDownload) {
        // With isNeedDownload true the choice is committed to settings before the file is ready,
        // and case 2000 clears it again if conversion fails; false only remembers the item for the
        // download callbacks.
        if (isNeedDownload) {
            CommonSetting.instance().setBackgroundMusicUrl(item.url);
            CommonSetting.instance().setBackgroundMusicName(item.getName());
            CommonSetting.instance().setIsBackgroundMusic(true);
            // The loading dialog is created once and reused; it stays up until the handler
            // receives 1000 or 2000.
            if (decodeDialog == null) {
                decodeDialog = new LoadingDialog3(getActivity(), "解码中...");
            }
            decodeDialog.showLoading();
            // An empty url marks the free entry added in loadMusicList: nothing is downloaded or
            // converted, and a raw-source task pointing at diamond.mp3 in the music directory is
            // posted as ready after 1000 ms. Integer.parseInt throws NumberFormatException on a
            // score that is not a whole number.
            if (StringUtil.isEmpty(item.url)) {
                DownloadTask downloadTask = new DownloadTask();
                downloadTask.id = item.getId();
                downloadTask.score = Integer.parseInt(item.getScore());
                downloadTask.path = CommonConfig.getMusicPath() + "diamond.mp3";
                downloadTask.url = item.url;
                downloadTask.name = item.getName();
                downloadTask.size = item.getSize();
                downloadTask.sourceType = DownloadTask.SourceType.Raw;
                downloadTask.code = 1000;
                Message message = new Message();
                message.what = 1000;
                message.obj = downloadTask;
                handler.sendMessageDelayed(message, 1000);
            } else {
                // 获取该条目的下载任务
                DownloadTask task = DownloadManager.getInstance().createTask(item);
                FileUtil.delFile(CommonConfig.getMp3TmpPath());
                // 设置下载任务的文件路径
                task.path = CommonConfig.getMusicPath() + task.name;
                // Conversion is skipped when the mp3 already exists; for a task named song it
                // would read musicPath/song and write musicPath/song.mp3. Either way the ready
                // message is posted 1000 ms later.
                if (!new File(task.path + ".mp3").exists()) {
                    FfmpegConverter.convert(task.path, task.path + ".mp3", new ApiCallback() {
                        @Override
                        public void onSuccess(String result) {
                            Message message = new Message();
                            message.what = 1000;
                            message.obj = task;
                            handler.sendMessageDelayed(message, 1000);
                        }

                        @Override
                        public void onFailed(String message) {
                            // Failure sends code 2000 at once and with no task attached.
                            handler.sendEmptyMessage(2000);
                        }
                    });
                } else {
                    Message message = new Message();
                    message.what = 1000;
                    message.obj = task;
                    handler.sendMessageDelayed(message, 1000);
                }

            }
        } else {
            // 存储待处理的音乐项
            pendingMusicItem = item;
        }
    }

    @Override
    public void onDownloadProgress(DownloadTask downloadTask, float progress) {
        // 在UI线程中更新进度信息
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Progress reaches the adapter only for the task whose id equals the pending
                // item's id; runOnUiThread keeps the adapter update on the main thread whichever
                // thread reports progress.
                if (pendingMusicItem != null && !TextUtils.isEmpty(pendingMusicItem.getId())) {
                    if (pendingMusicItem.getId().equals(downloadTask.id)) {
                        adapter.updateProgress(downloadTask);
                    }
                }
            }
        });
    }

    @Override
    public void onDownloadStart(DownloadTask downloadTask) {

    }

    @Override
    public void onDownloadError(DownloadTask task, int errorCode, String errorMessage, String exception) {

    }

    @Override
    public void onDownloadPaused(DownloadTask task) {

    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onSelectionChanged(int selectedCount) {

    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.refresh();
        }
    }

    @Override
    public void onClick(View v) {
        // The no-music view clears the stored name, disables background music, posts the refresh
        // event and closes the activity without setting a result code.
        if (v.getId() == R.id.m_no_music_tv) {
            CommonSetting.instance().setBackgroundMusicName("");
            CommonSetting.instance().setIsBackgroundMusic(false);
            RxBus.get().post("refresh", new RefreshEvent("music"));
            requireActivity().finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     * This is optional, and non-graphical fragments can return null (which
     * is the default implementation).  This will be called between
     * {@link #onCreate(Bundle)} and {@link #onActivityCreated(Bundle)}.
     *
     * <p>If you return a View from here, you will later be called in
     * {@link #onDestroyView} when the view is being released.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return Return the View for the fragment's UI, or null.
     */
    @Override
    public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_online_tab, null);
        listView = (ListView) rootView.findViewById(R.id.anchors_list);
        noMusicView = rootView.findViewById(R.id.m_no_music_tv);
        noMusicView.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        return rootView;
    }

    /**
     * Called when the view previously created by {@link #onCreateView} has
     * been detached from the fragment.  The next time the fragment needs
     * to be displayed, a new view will be created.  This is called
     * after {@link #onStop()} and before {@link #onDestroy()}.  It is called
     * <em>regardless</em> of whether {@link #onCreateView} returned a
     * non-null view.  Internally it is called after the view's state has
     * been saved but before it has been removed from its parent.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (musicDialog != null) musicDialog.dismiss();
        if (decodeDialog != null) {
            decodeDialog.dismissLoading();
        }
        // A null token makes removeCallbacksAndMessages drop every queued message, so the 1000 ms
        // delayed ready messages from requestMusic cannot run after the view is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (adapter != null) {
            // With adapter nulled, refreshAdapter and onPause skip it until setupAdapter builds a
            // new one.
            adapter = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BgMusicItem musicItem = musicItems.item.get(position);
        // Without the manage-external-storage permission the tap only opens the permission request
        // with its explanation text; nothing is downloaded or selected.
        if (!PermissionUtils.checkPermission(requireActivity(), "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            final ArrayList<String> title = new ArrayList<>();
            title.add("存储权限用于保存下载的音乐，请同意授予权限!");
            final ArrayList<String> permissionType = new ArrayList<>();
            permissionType.add("android.permission.MANAGE_EXTERNAL_STORAGE");
            Utils.goPermission(requireActivity(), title, permissionType);
        } else {
            // A tap that Utils.isFastDoubleClick(1000) reports as too fast shows a toast instead
            // of acting.
            if (!Utils.isFastDoubleClick(1000)) {
                // 获取该条目的下载任务
                DownloadTask downloadTask = DownloadManager.getInstance().createTask(musicItem);
                // When createTask returns null, the free entry goes straight to requestMusic, and
                // any other item gets a new task that saves under its name in the music directory
                // and is enqueued.
                if (downloadTask == null) {
                    if (musicItem.getName().equals("免费音乐")) {
                        requestMusic(musicItem, true);
                    } else {
                        DownloadTask task = new DownloadTask();
                        // 设置下载任务的属性
                        task.id = musicItem.getId();
                        task.score = Integer.parseInt(musicItem.getScore());
                        task.path = CommonConfig.getMusicPath() + musicItem.getName(); // 下载到本地的路径
                        task.url = musicItem.url;
                        task.name = musicItem.getName();
                        task.size = musicItem.getSize();
                        DownloadManager.getInstance().enqueue(task);
                    }
                } else
                    switch (downloadTask.status) {
                        // A finished task goes to requestMusic for conversion and selection; every
                        // other status resumes the download.
                        case Finished:
                            requestMusic(musicItem, true);
                            break;
                        default:
                            DownloadManager.getInstance().resume(downloadTask);
                            break;
                    }
            } else {
                showToast("请不要快速点击");
            }
            TextView downloadButton = view.findViewById(R.id.download_btn);
            if (downloadButton != null) {
                // The tapped row's download button is registered with OnlineMusicFragment under
                // the item id, and the list is redrawn even when the tap was turned away as too
                // fast.
                OnlineMusicFragment.putTabView(musicItem.getId(), downloadButton);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            // Pauses the adapter whenever the fragment leaves the foreground.
            adapter.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadMusicList();
    }

    void loadMusicList() {
        // isLoaded is inherited; once it is set, later resumes return at once, so the list and
        // adapter are built only on this instance's first resume.
        if (isLoaded) return;
        isLoaded = true;
        // The free entry is inserted at index 0 only for typeid 1, and only when the list is empty
        // or its first item is not already named 免费音乐, which keeps a second copy out: [A, B]
        // becomes [免费音乐, A, B], while [免费音乐, A] stays as it is.
        if (musicItems != null && "1".equals(musicItems.typeid) && (musicItems.item.isEmpty() || !"免费音乐".equals(musicItems.item.get(0).name))) {
            BgMusicItem item = new BgMusicItem();
            item.setId("0");
            item.setName("免费音乐");
            item.setScore("0");
            item.setSize("3.9");
            item.setUrl("");
            musicItems.item.add(0, item);
        }
        setupAdapter(musicItems);
    }
}
