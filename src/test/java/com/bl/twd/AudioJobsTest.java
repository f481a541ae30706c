/*
 * Robolectric tests that drive the app's audio screens from MainActivity, as a user would: picking
 * a narrator voice and a background track on the hot column screen, the dubbing settings dialog,
 * and the audio format tool with its login and free-use gates. Each test starts from
 * AppRun.signedOut and AppRun.allFilesAccess, and all activities are finished afterwards. The
 * tests move between screens by casting what AppRun.follow returns to the next screen's activity.
 * The main looper is idled after clicks so that posted work runs before the assertions.
 * DeviceMedia answers the app's media store queries with one audio file that tone makes with
 * ffmpeg, so ffmpeg must be runnable. AppRun.probe reads back the real container format of each
 * output.
 */
package com.bl.twd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.bl.twd.aiui.activity.MainActivity;
import com.bl.twd.aiui.activity.SelectBgmActivity;
import com.bl.twd.aiui.activity.SelectDubbingActivity;
import com.bl.twd.aiui.activity.mine.PreLoginActivity;
import com.bl.twd.aiui.activity.mine.VipCenterActivity2;
import com.bl.twd.aiui.activity.tools.AudioFormatActivity;
import com.bl.twd.aiui.activity.tools.HotColumnActivity;
import com.bl.twd.aiui.adapter.FragmentTabAdapter;
import com.bl.twd.aiui.extract.AddMediaActivity;
import com.bl.twd.anchor.AnchorInfo;
import com.bl.twd.anchor.AnchorManager;
import com.bl.twd.manager.AppConfig;
import com.bl.twd.network.bean.BgMusicItem;
import com.bl.twd.utils.CommonConfig;
import com.bl.twd.utils.CommonSetting;
import com.bl.twd.utils.SPUtils;
import com.flyco.tablayout.SlidingTabLayout;
import java.io.ByteArrayOutputStream;
import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A10 / A14: narrator voice (J58), background music (J59), audio format (J60) and the dubbing dialog. */
@RunWith(RobolectricTestRunner.class)
public class AudioJobsTest {
    /**
     * Gives each test a fresh folder for the generated tone, which is deleted after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void startServer() throws Exception {
        // The value signedOut returns is not needed in this class, so it is dropped here.
        AppRun.signedOut();
        AppRun.allFilesAccess();
    }

    @After
    public void finish() throws Exception {
        // Closes every screen a test left open, so each test reaches its screens from a new
        // MainActivity.
        AppRun.finishAll();
    }

    @Test
    public void chosenVoiceFromTheServersListBecomesTheNarrator() throws Exception {
        HotColumnActivity column = openHotColumn();
        // the voices (1178) load in the background from the app's start
        AppRun.waitFor(() -> AnchorManager.getInstance().getAnchorList() != null, 10000);

        // The voice row starts the voice picker, which follow hands back as SelectDubbingActivity.
        column.findViewById(R.id.dubbing_pace_ll).performClick();
        SelectDubbingActivity dubbing = (SelectDubbingActivity) AppRun.follow(column, 5000);
        ViewPager pager = dubbing.findViewById(R.id.viewpager);
        AppRun.waitFor(() -> pager.getAdapter() != null, 10000);
        // "收藏" plus one tab per type of 1179
        SlidingTabLayout tabs = dubbing.findViewById(R.id.m_slide_tab);
        // More than two tabs means the favourites tab plus at least two voice type tabs.
        assertTrue(tabs.getTabCount() > 2);
        assertEquals("收藏", tabs.getTitleView(0).getText().toString());
        // The picker opens on index 1, the first type tab, not on the favourites tab at 0.
        assertEquals(1, pager.getCurrentItem());
        // Idling lets the fragment at index 1 create its view before its RecyclerView is looked up
        // below.
        shadowOf(Looper.getMainLooper()).idle();

        Fragment tab = ((FragmentTabAdapter) pager.getAdapter()).getItem(1);
        RecyclerView voices = tab.getView().findViewById(R.id.recycler_view);
        AppRun.waitFor(() -> voices.getChildCount() > 0, 5000);
        // The first voice's name is read before the tap, so the stored narrator and the column
        // label can be compared with it.
        String name = ((TextView) voices.getChildAt(0).findViewById(R.id.tv_name)).getText().toString();
        voices.getChildAt(0).findViewById(R.id.tv_use).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Using a voice closes the picker, stores the voice as AnchorManager's current anchor and
        // shows its name in pace_tv.
        assertTrue(dubbing.isFinishing());
        AnchorInfo chosen = AnchorManager.getInstance().getCurrentAnchor();
        assertEquals(name, chosen.getData().getAnchor().getName());
        assertEquals(name, ((TextView) column.findViewById(R.id.pace_tv)).getText().toString());
    }

    @Test
    public void chosenTrackIsDownloadedConvertedAndBecomesTheBackgroundMusic() throws Exception {
        HotColumnActivity column = openHotColumn();
        column.findViewById(R.id.audio_ll).performClick();
        SelectBgmActivity bgm = (SelectBgmActivity) AppRun.follow(column, 5000);
        // the categories and tracks of 1015; the first category starts with the built-in free track
        AppRun.waitFor(() -> {
            ListView list = bgm.findViewById(R.id.anchors_list);
            // More than one row is needed: row 0 is the built-in free track, so row 1 is a track
            // from the server.
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 1;
        }, 10000);
        ListView tracks = bgm.findViewById(R.id.anchors_list);
        shadowOf(Looper.getMainLooper()).idle();

        // first tap downloads the track, a tap on the downloaded track uses it
        clickRow(tracks, 1);
        // The download is saved in the music path under the track's own name.
        BgMusicItem track = (BgMusicItem) tracks.getAdapter().getItem(1);
        File download = new File(CommonConfig.getMusicPath(), track.getName());
        AppRun.waitFor(download::exists, 10000);
        // Waits a little over a second after the file appears before the second tap on the same
        // row.
        AppRun.settle(1100);
        clickRow(tracks, 1);
        // The second tap converts the file before the picker closes, so the wait is long.
        AppRun.waitFor(bgm::isFinishing, 30000);

        String trackName = track.getName();
        assertEquals(trackName, CommonSetting.instance().getBackgroundMusicName());
        assertTrue(CommonSetting.instance().getIsBackgroundMusic());
        assertEquals(trackName, ((TextView) column.findViewById(R.id.audio_tv)).getText().toString());
        // The converted copy sits next to the download with ".mp3" appended, e.g. music/Track
        // becomes music/Track.mp3.
        File mp3 = new File(download.getPath() + ".mp3");
        assertTrue(mp3.exists());
        assertEquals("mp3", AppRun.probe(mp3, null, "format=format_name"));
        // The stored path is separated by ";": the name first, then the downloaded file. Whatever
        // follows the second ";" is not checked.
        assertTrue(CommonSetting.instance().getBackgroundMusicPath().startsWith(trackName + ";" + download.getPath() + ";"));
    }

    @Test
    public void dubbingSettingsDialogStoresSpeedAndVolume() throws Exception {
        HotColumnActivity column = openHotColumn();
        column.findViewById(R.id.dubbing_settings_ll).performClick();
        // The settings row opens a dialog, not an activity, so it is read from ShadowDialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // drag calls the listener's start and stop around setProgress, so code that runs on
        // release sees the new value.
        drag(dialog.findViewById(R.id.m_speed_bar), 70);
        drag(dialog.findViewById(R.id.m_volume_bar), 30);

        assertEquals("70", ((TextView) dialog.findViewById(R.id.m_speed_tv)).getText().toString());
        // The stored speed and volume equal the bar positions, 70 and 30, with no scaling.
        assertEquals(70, AnchorManager.getInstance().getAnchorSpeed());
        assertEquals(30, AnchorManager.getInstance().getAnchorVolume());
        dialog.findViewById(R.id.m_close_iv).performClick();
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void audioFileIsConvertedToTheChosenFormatAndSavedToTheGallery() throws Exception {
        // The tone is written as song.wav in the temp folder. DeviceMedia lists it as the only
        // audio file on the device.
        DeviceMedia.audio = tone("song.wav");
        // Registers DeviceMedia under the media store authority, so the app's MediaStore queries
        // and inserts go to it.
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
        // Collects the bytes the app writes into the audio collection, to compare with the
        // converted file's length below.
        ByteArrayOutputStream gallery = AppRun.mediaStore(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        AudioFormatActivity tool = openAudioFormat();

        tool.findViewById(R.id.save_btn).performClick();
        // The save button starts the media picker, which must be AddMediaActivity.
        Activity picker = AppRun.follow(tool, 5000);
        assertTrue(picker instanceof AddMediaActivity);
        ListView medias = picker.findViewById(R.id.m_media_lv);
        // Row 0 is the single audio file DeviceMedia returns.
        medias.performItemClick(medias.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.isFinishing());

        // Picks the "flac" entry in the format list.
        AppRun.click(tool.findViewById(R.id.audio_list), "flac");
        tool.findViewById(R.id.convert_btn).performClick();
        // The first convert tap stops at the login gate. signInFrom signs in from there, and the
        // second tap converts.
        AppRun.signInFrom(tool);
        tool.findViewById(R.id.convert_btn).performClick();
        // The restriction count moving from 0 to 1 marks one counted use, which the test takes as
        // the end of the conversion.
        AppRun.waitFor(() -> SPUtils.get("TOOLS_RESTRICT", 0) == 1, 30000);

        File[] works = new File(CommonConfig.getWorksPath()).listFiles();
        // Exactly one work file: the source title "song" with the chosen ".flac" extension.
        assertEquals(1, works.length);
        assertTrue(works[0].getName().startsWith("song"));
        assertTrue(works[0].getName().endsWith(".flac"));
        assertEquals("flac", AppRun.probe(works[0], null, "format=format_name"));
        // The gallery received as many bytes as the work file holds, so the whole file reached the
        // media store.
        assertEquals(works[0].length(), gallery.size());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("音频格式转换成功"));
    }

    @Test
    public void convertingWithoutAFileAsksForOne() throws Exception {
        AudioFormatActivity tool = openAudioFormat();
        tool.findViewById(R.id.convert_btn).performClick();
        assertEquals("请选择音频", ShadowToast.getTextOfLatestToast());
        // No screen was started, neither the media picker nor the login.
        assertEquals(null, shadowOf(tool).peekNextStartedActivity());
    }

    @Test
    public void usedUpFreeConversionsStopAtTheVipPrompt() throws Exception {
        DeviceMedia.audio = tone("song.wav");
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
        AudioFormatActivity tool = openAudioFormat();
        tool.findViewById(R.id.save_btn).performClick();
        Activity picker = AppRun.follow(tool, 5000);
        ListView medias = picker.findViewById(R.id.m_media_lv);
        medias.performItemClick(medias.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        tool.findViewById(R.id.convert_btn).performClick();
        AppRun.signInFrom(tool);
        // today's free uses are gone
        SPUtils.put("TOOLS_RESTRICT", AppConfig.getInstance().getFreeLimit());

        tool.findViewById(R.id.convert_btn).performClick();
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        // The tip's positive button must lead to VipCenterActivity2.
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.follow(tool, 5000) instanceof VipCenterActivity2);
        String[] works = new File(CommonConfig.getWorksPath()).list();
        // list() gives null when the works folder was never created, which counts as zero works.
        assertEquals(0, works == null ? 0 : works.length);
    }

    @Test
    public void noMusicTurnsTheBackgroundMusicOff() throws Exception {
        // The stored state before the picker opens: an earlier track, with music switched on.
        CommonSetting.instance().setBackgroundMusicName("旧音乐");
        CommonSetting.instance().setIsBackgroundMusic(true);
        HotColumnActivity column = openHotColumn();
        column.findViewById(R.id.audio_ll).performClick();
        SelectBgmActivity bgm = (SelectBgmActivity) AppRun.follow(column, 5000);
        AppRun.waitFor(() -> bgm.findViewById(R.id.m_no_music_tv) != null, 10000);

        // the switch starts on, as stored, so one tap turns the music off
        bgm.findViewById(R.id.m_bgm_iv).performClick();
        // The switch writes the setting as soon as it is tapped, before the looper is idled.
        assertFalse(CommonSetting.instance().getIsBackgroundMusic());
        shadowOf(Looper.getMainLooper()).idle();

        // "No music" closes the picker and the column label reads "无", with the music still off.
        bgm.findViewById(R.id.m_no_music_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(bgm.isFinishing());
        assertTrue(!CommonSetting.instance().getIsBackgroundMusic());
        assertEquals("无", ((TextView) column.findViewById(R.id.audio_tv)).getText().toString());
    }

    /** MainActivity -> the home tab's first hot column. */
    private HotColumnActivity openHotColumn() throws Exception {
        MainActivity main = AppRun.start(MainActivity.class, null).get();
        // Gives the home screen time to fill its hot column list before row 0 is tapped.
        AppRun.settle(300);
        RecyclerView columns = main.findViewById(R.id.home_hot_column);
        columns.getChildAt(0).performClick();
        return (HotColumnActivity) AppRun.follow(main, 5000);
    }

    /** MainActivity -> Tools tab -> 音频格式转换. */
    private AudioFormatActivity openAudioFormat() throws Exception {
        MainActivity main = AppRun.start(MainActivity.class, null).get();
        // openTool taps the entry with this title in the tools list and returns the screen it
        // opens.
        return (AudioFormatActivity) AppRun.openTool(main, R.id.audio_assistant_list, "音频格式转换");
    }

    /** Scrolls the row into view and taps it. */
    private static void clickRow(ListView list, int position) throws Exception {
        // setSelection scrolls the row into view. getChildAt counts only the visible rows, so the
        // first visible position is subtracted, e.g. position 1 with row 0 on top gives child 1.
        list.setSelection(position);
        AppRun.settle(200);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull(row);
        // Passes the adapter's item id so the item click listener gets the same arguments as for a
        // real tap.
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A person dragging the bar to the value: touch, move, release. */
    private static void drag(SeekBar bar, int value) {
        // The listener is read through the shadow, because SeekBar has no getter for it.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(value);
        listener.onStopTrackingTouch(bar);
    }

    /** The device's media store: one audio file on the device; a file the app adds gets row 1. */
    public static class DeviceMedia extends ContentProvider {
        /**
         * Static, because Robolectric creates the provider instance. Tests set it before
         * setupContentProvider.
         */
        static File audio;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The cursor has exactly the requested columns. Any URI other than the external audio
            // one gets an empty cursor.
            MatrixCursor rows = new MatrixCursor(projection);
            if (uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)) {
                // Fills DATA, TITLE and DURATION from the test's file and leaves every other
                // requested column null.
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    if (MediaStore.MediaColumns.DATA.equals(projection[i])) {
                        row[i] = audio.getPath();
                    } else if (MediaStore.MediaColumns.TITLE.equals(projection[i])) {
                        row[i] = "song";
                    } else if (MediaStore.MediaColumns.DURATION.equals(projection[i])) {
                        // 2000 ms, the length of the tone that ffmpeg makes.
                        row[i] = 2000L;
                    }
                }
                rows.addRow(row);
            }
            return rows;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Every insert gets row 1, e.g. the audio URI plus "/1", so the app writes its file to
            // that URI.
            return Uri.withAppendedPath(uri, "1");
        }

        @Override
        public String getType(Uri uri) {
            // Type lookups give null, and deletes and updates below report 0 rows changed.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** A 2 s tone, made with ffmpeg. */
    private File tone(String name) throws Exception {
        File file = new File(tmp.getRoot(), name);
        // lavfi's sine source makes a 2-second tone. -y overwrites, -v error keeps the output
        // quiet, and ffmpeg picks the output format from the file's extension.
        AppRun.exec("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=duration=2", file.getPath());
        return file;
    }
}
