/*
 * Drives the camera's files page, the download list and the local album through their real views
 * under Robolectric, with files placed on Camera before each screen opens. Each test adds files
 * with times relative to TODAY and opens screens through open, which records every controller so
 * leave can take them down. It then reads back what the views show through helpers that walk the
 * view tree: page, bar, items, ticks, days and shown. Downloads are checked both against the rows
 * DownloadDao keeps and against the bytes Camera.data returns. Loading and downloading run off the
 * test thread, so each check that depends on them is a condition handed to await.
 */
package com.bravivex.carcorder.activity;

import static com.bravivex.carcorder.TestSupport.await;
import static com.bravivex.carcorder.TestSupport.wifi;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravivex.carcorder.R;
import com.bravivex.carcorder.TestSupport;
import com.bravivex.carcorder.Utils.DeviceUrls;
import com.bravivex.carcorder.Utils.MediaUtils;
import com.bravivex.carcorder.database2.DownloadDao;
import com.bravivex.carcorder.media.FileRecord;
import com.bravivex.carcorder.videoplayer.SampleCoverVideo;
import com.bumptech.glide.request.Request;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Backend;
import standin.Camera;

/**
 * The files jobs from the app's own screens against the camera stand-in: the
 * camera's files (page 1 of the camera screen), the download list and the local album (tab 1 of
 * the main screen). A tall screen lays out every day of a list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class FilesTest {

    /**
     * Seconds in a day, matching the seconds used for camera file times. With TODAY an hour past
     * midnight, TODAY + 120 stays on today's date and TODAY - DAY falls on yesterday's.
     */
    private static final long DAY = 86400;
    /** One in the morning today, in seconds. */
    private static final long TODAY = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond() + 3600;

    /**
     * Every controller built by open, in opening order. leave takes each one down after a test,
     * and the album test takes MainActivity's controller back as opened.get(0).
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Built anew for each test in camera(); tests look rows up by the camera path a file was added
     * under.
     */
    private DownloadDao dao;

    @Before
    public void camera() {
        // Camera is started and reset before TestSupport.newStart and wifi run, so the screens
        // opened later in the test find an empty card.
        Camera.start();
        Camera.reset();
        TestSupport.newStart();
        // The network name is the same one the camera screen's intent carries, where it is wrapped
        // in quotes.
        wifi("V536_CAM");
        dao = new DownloadDao(RuntimeEnvironment.getApplication());
    }

    @After
    public void leave() {
        // Camera is reset first, then every screen built through open goes through pause, stop and
        // destroy. A controller a test built directly, such as leaving in the pause test, is not
        // in the list.
        Camera.reset();
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup creates, starts and resumes the screen with its views laid out. A null intent is
        // passed on as is.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The camera screen (as checkDeviceAndLaunch opens it) on its files page, its video tab loaded. */
    private V536CarcorderActivity cameraFiles() {
        V536CarcorderActivity camera = open(V536CarcorderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), V536CarcorderActivity.class).putExtra("ssid", "\"V536_CAM\""));
        // The files button starts loading the video tab behind a dialog, and the wait ends once
        // that dialog is no longer showing.
        camera.findViewById(R.id.main_btnfile).performClick();
        await("the camera's files", () -> !loading());
        return camera;
    }

    /** A page's loading dialog is up. */
    private static boolean loading() {
        // Only the latest dialog is looked at. With no dialog shown yet, this returns false.
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    /** The page of a files screen that lists one type: its empty view carries the type as tag. */
    private static View page(Activity screen, String type) {
        // Finds the empty view tagged with the type anywhere in the window, then climbs two
        // parents to its page. findViewWithTag returns the first match, so each type must be
        // tagged once per window. A type with no tagged view throws a NullPointerException.
        return (View) screen.getWindow().getDecorView().findViewWithTag(type).getParent().getParent();
    }

    /** The screen part around a page: tabs, edit, cancel, select all. */
    private static View bar(View page) {
        // Two parents up from a page. The tab, edit, cancel and select-all buttons are then found
        // under it by id.
        return (View) page.getParent().getParent();
    }

    /** Switches to this tab (0 video, 1 photo, 2 SOS) and waits until its list is loaded. */
    private static View tab(Activity screen, int tab, String type) {
        // The bar is reached through the video page because all tabs share it. The chosen tab's
        // page is only looked up after its list has loaded.
        View bar = bar(page(screen, "video_A"));
        ((ViewGroup) bar.findViewById(R.id.wetablayout)).getChildAt(tab).performClick();
        await("the tab's list", () -> !loading());
        return page(screen, type);
    }

    /** What a page shows: each day's title and its number of items, in order. */
    private static List<String> days(View page) {
        // Only laid-out children of the RecyclerView and of each day's GridView are counted, which
        // is why @Config asks for a tall screen. For two videos today, the first entry is the
        // today string followed by " 2".
        List<String> days = new ArrayList<>();
        RecyclerView list = page.findViewById(R.id.recycle_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View day = list.getChildAt(i);
            days.add(((TextView) day.findViewById(R.id.txt)).getText() + " " + ((GridView) day.findViewById(R.id.gridview)).getChildCount());
        }
        return days;
    }

    /** A page's items in the order shown. */
    private static List<View> items(View page) {
        // Day rows are walked first, then each day's grid, so indices run across days: 0 is the
        // first item of the first day shown.
        List<View> items = new ArrayList<>();
        RecyclerView list = page.findViewById(R.id.recycle_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            GridView grid = list.getChildAt(i).findViewById(R.id.gridview);
            for (int j = 0; j < grid.getChildCount(); j++) {
                items.add(grid.getChildAt(j));
            }
        }
        return items;
    }

    /** The checkbox of each item: -1 hidden, 0 clear, 1 ticked. */
    private static List<Integer> ticks(View page) {
        List<Integer> ticks = new ArrayList<>();
        for (View item : items(page)) {
            CheckBox box = item.findViewById(R.id.checkbox);
            // Anything but VISIBLE counts as hidden, so INVISIBLE and GONE both give -1.
            ticks.add(box.getVisibility() != View.VISIBLE ? -1 : box.isChecked() ? 1 : 0);
        }
        return ticks;
    }

    /** The image Glide was asked to show in this view has loaded. */
    private static boolean loaded(ImageView image) {
        // Glide keeps its request on the view under its own tag id. No tag, or a request still
        // running, reads as not loaded.
        Object request = image.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        return request instanceof Request && ((Request) request).isComplete();
    }

    private static String string(int id) {
        // Expected texts come from the app's resources, so they follow whatever locale the test
        // runs in.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** In edit mode, ticks these items of the page and taps download; returns the screen it opens. */
    private static Intent download(Activity screen, View page, int... picks) {
        bar(page).findViewById(R.id.edit_a).performClick();
        // Edit mode counts as entered once no checkbox is hidden. For an empty page this holds at
        // once, because its list contains no -1.
        await("edit mode", () -> !ticks(page).contains(-1));
        for (int pick : picks) {
            items(page).get(pick).performClick();
        }
        page.findViewById(R.id.tVdown).performClick();
        // Returns the next intent the screen started, or null if it started none.
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The download row's status: 0 downloading, 1 paused, 2 done, 3 failed (-1 no row). */
    private int status(String path) {
        // The lookup key is the camera path that Camera.addFile returned.
        return dao.findByUrl(path).getStatus();
    }

    /** Opens the player as this intent asks; returns what it plays once it plays. */
    private String play(Intent intent) {
        // Checks first that the intent targets the player, so a wrong screen shows up as a plain
        // mismatch.
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        SampleCoverVideo player = open(VideoPlayerActivity.class, intent).findViewById(R.id.video_view);
        // Once the player reports PLAYING, its private mUrl field is read by reflection to get
        // what it was given to play.
        await("the player", () -> player.getCurrentState() == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING);
        return ReflectionHelpers.getField(player, "mUrl");
    }

    private static String camera(String path) {
        // The camera URL the screens use for a file: DeviceUrls.HOST on port 8082, followed by the
        // path Camera.addFile returned.
        return "http://" + DeviceUrls.HOST + ":8082" + path;
    }

    /** The phone's copy of a camera file, as its download row keeps it. */
    private File local(String path) {
        // Only the row's stored path is used here; whether a file exists there is left to the
        // caller.
        return new File(dao.findByUrl(path).getLocalPath());
    }

    /** The row of the download list that shows this camera file. */
    private static View row(DownListActivity downs, String path) {
        // Only rows currently laid out are searched, and null means none matched. Both name views
        // are compared because the file name sits in name on one kind of row and in tv_name on the
        // other.
        RecyclerView list = downs.findViewById(R.id.recycle_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String name = MediaUtils.getFileName(path);
            if (text(row, R.id.name).equals(name) || text(row, R.id.tv_name).equals(name)) {
                return row;
            }
        }
        return null;
    }

    /** A row's state as shown: done (its name as title), paused, failed, or progress n. */
    private static String shown(DownListActivity downs, String path) {
        // The order of checks matters. A row whose name view holds the file name counts as done
        // before its status or progress is looked at. A visible status that is neither paused nor
        // failed gives "?". Otherwise the seek bar is read, for example "progress 0" right after a
        // download starts.
        View row = row(downs, path);
        if (row == null) {
            return "no row";
        }
        if (text(row, R.id.name).equals(MediaUtils.getFileName(path))) {
            return "done";
        }
        if (row.findViewById(R.id.status).getVisibility() == View.VISIBLE) {
            return text(row, R.id.status).equals(string(R.string.paused)) ? "paused"
                    : text(row, R.id.status).equals(string(R.string.download_failed)) ? "failed" : "?";
        }
        return "progress " + ((SeekBar) row.findViewById(R.id.seekbar)).getProgress();
    }

    private static String text(View view, int id) {
        // Returns a String so that equals compares contents.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void cameraFilesAreListedByTabAndDayWithThumbnails() {
        // Six files across four types: two videos today, a park video yesterday, a timelapse three
        // days back, a photo yesterday and an SOS video today. The video tab merges video_A,
        // videoA_PARK and video_timelapse into one list.
        Camera.addFile("video_A", TODAY);
        Camera.addFile("video_A", TODAY + 60);
        Camera.addFile("videoA_PARK", TODAY - DAY);
        // A day three back is titled by its date rather than a word, so its expected title comes
        // from parseDateName on the returned path.
        String older = MediaUtils.parseDateName(Camera.addFile("video_timelapse", TODAY - 3 * DAY));
        Camera.addFile("photo_A", TODAY - DAY);
        Camera.addFile("videoA_SOS", TODAY);
        V536CarcorderActivity camera = cameraFiles();
        View video = page(camera, "video_A");
        // Days run newest first: today with 2 items, yesterday with 1, then the older date with 1.
        await("the video days", () -> days(video).equals(Arrays.asList(string(R.string.today) + " 2", string(R.string.yesterday) + " 1", older + " 1")));
        await("the thumbnails", () -> items(video).stream().allMatch(item -> loaded(item.findViewById(R.id.media_imager))));
        // The size text is compared exactly as shown, unit included.
        assertEquals("64KB", ((TextView) items(video).get(0).findViewById(R.id.media_size)).getText().toString());

        View photo = tab(camera, 1, "photo_A");
        await("the photo day", () -> days(photo).equals(Arrays.asList(string(R.string.yesterday) + " 1")));
        await("the photo", () -> loaded(items(photo).get(0).findViewById(R.id.media_imager)));
        // The SOS tab lists only the SOS video, and only its day row is checked.
        View sos = tab(camera, 2, "videoA_SOS");
        await("the SOS day", () -> days(sos).equals(Arrays.asList(string(R.string.today) + " 1")));
    }

    @Test
    public void editSelectsOneByOneOrAllAndCancelClears() {
        for (int i = 0; i < 3; i++) {
            // Three videos a second apart, all today, so they share one day row.
            Camera.addFile("video_A", TODAY + i);
        }
        V536CarcorderActivity camera = cameraFiles();
        View video = page(camera, "video_A");
        View bar = bar(video);
        await("the list", () -> items(video).size() == 3);
        bar.findViewById(R.id.edit_a).performClick();
        await("edit mode", () -> ticks(video).equals(Arrays.asList(0, 0, 0)));
        // Edit mode brings up the lin_edit strip and the cancel button, with every checkbox clear.
        assertEquals(View.VISIBLE, video.findViewById(R.id.lin_edit).getVisibility());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.cancel).getVisibility());
        // thumbnails that arrive in edit mode lay the grid out again, before and after the ticks
        items(video).get(2).requestLayout();
        // The condition is true at once, so this wait only lets the requested layout run before
        // the ticks.
        await("a layout", () -> true);
        for (View item : items(video)) {
            item.performClick();
        }
        items(video).get(2).requestLayout();
        // Ticking every item by hand switches select-all to its cancel-all text, and clearing one
        // switches it back. Clearing the middle item leaves 1, 0, 1.
        await("all ticked by hand", () -> text(bar, R.id.click_all).equals(string(R.string.cancel_all)));
        items(video).get(1).performClick();
        await("one cleared", () -> text(bar, R.id.click_all).equals(string(R.string.select_all)));
        assertEquals(Arrays.asList(1, 0, 1), ticks(video));

        // Select-all ticks everything while any item is clear, and clears everything once all are
        // ticked.
        bar.findViewById(R.id.click_all).performClick();
        await("all", () -> ticks(video).equals(Arrays.asList(1, 1, 1)));
        bar.findViewById(R.id.click_all).performClick();
        await("none", () -> ticks(video).equals(Arrays.asList(0, 0, 0)));
        // One item is ticked before cancel, so leaving edit mode is checked with a selection
        // pending.
        items(video).get(0).performClick();
        bar.findViewById(R.id.cancel).performClick();
        await("out of edit mode", () -> ticks(video).equals(Arrays.asList(-1, -1, -1)));
        assertEquals(View.GONE, video.findViewById(R.id.lin_edit).getVisibility());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.edit_a).getVisibility());
        // Another tab leaves this one's edit mode.
        bar.findViewById(R.id.edit_a).performClick();
        // The photo page that tab returns is not used; only the video page is read afterwards.
        tab(camera, 1, "photo_A");
        await("the videos out of edit mode", () -> ticks(video).equals(Arrays.asList(-1, -1, -1)));
    }

    @Test
    public void downloadingASelectionSavesTheCameraFilesWithTheirRows() throws Exception {
        // Two of three videos are picked, one of them a park video, to show that a camera file's
        // type and time reach its row.
        String first = Camera.addFile("video_A", TODAY);
        String second = Camera.addFile("videoA_PARK", TODAY + 60);
        Camera.addFile("video_A", TODAY + 120);
        V536CarcorderActivity camera = cameraFiles();
        View video = page(camera, "video_A");
        await("the list", () -> items(video).size() == 3);
        // Ticks items 0 and 1. Within a day, items run oldest first, so these are first and
        // second.
        Intent list = download(camera, video, 0, 1);
        assertEquals(DownListActivity.class.getName(), list.getComponent().getClassName());
        await("out of edit mode", () -> ticks(video).equals(Arrays.asList(-1, -1, -1)));
        for (String path : Arrays.asList(first, second)) {
            // Status 2 means done. Each copy lands in MediaUtils.videoDir under the camera file's
            // name and holds the same bytes as the camera file.
            await("the download of " + path, () -> status(path) == 2);
            FileRecord row = dao.findByUrl(path);
            assertEquals(MediaUtils.videoDir + MediaUtils.getFileName(path), row.getLocalPath());
            assertArrayEquals(Camera.data(path), Files.readAllBytes(new File(row.getLocalPath()).toPath()));
        }
        // The row keeps the camera type, the time in seconds and the byte length.
        FileRecord park = dao.findByUrl(second);
        assertEquals("videoA_PARK", park.getType());
        assertEquals(TODAY + 60, park.getTime());
        assertEquals(Camera.data(second).length, park.getFileSize());
        // Only the two ticked files have rows; the third was never downloaded.
        assertEquals(2, dao.listAll().size());
    }

    @Test
    public void deleteRemovesTheTickedFilesFromTheCamera() {
        Camera.addFile("video_A", TODAY);
        String kept = Camera.addFile("video_A", TODAY + 60);
        V536CarcorderActivity camera = cameraFiles();
        View video = page(camera, "video_A");
        await("the list", () -> items(video).size() == 2);
        bar(video).findViewById(R.id.edit_a).performClick();
        await("edit mode", () -> ticks(video).equals(Arrays.asList(0, 0)));
        // Item 0 is the file at TODAY, so kept, at TODAY + 60, stays on the camera.
        items(video).get(0).performClick();
        video.findViewById(R.id.tVdel).performClick();
        // The confirm button is taken from whichever dialog opened last.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        await("the delete", () -> Camera.files("video_A").equals(Arrays.asList(kept)));
        await("the list", () -> ticks(video).equals(Arrays.asList(-1)));
    }

    @Test
    public void aCameraPhotoOpensInTheViewer() {
        String photo = Camera.addFile("photo_A", TODAY);
        V536CarcorderActivity camera = cameraFiles();
        View photos = tab(camera, 1, "photo_A");
        await("the photo", () -> items(photos).size() == 1);
        items(photos).get(0).performClick();
        Intent intent = shadowOf(camera).getNextStartedActivity();
        assertEquals(ShowMediaPhotoActivity.class.getName(), intent.getComponent().getClassName());
        // The viewer gets the camera URL under the "videaPath" extra, the same key the download
        // list and album use for local paths.
        assertEquals(camera(photo), intent.getStringExtra("videaPath"));
        // The viewer is then opened from that intent to show that the camera image loads through
        // Glide.
        ImageView view = open(ShowMediaPhotoActivity.class, intent).findViewById(R.id.photo_view);
        await("the photo shown", () -> loaded(view));
    }

    @Test
    public void aCameraVideoPlaysItsLocalCopyElseTheStream() throws Exception {
        String path = Camera.addFile("video_A", TODAY);
        V536CarcorderActivity camera = cameraFiles();
        View video = page(camera, "video_A");
        await("the list", () -> items(video).size() == 1);
        // With no download row, a tap shows the not_downloaded toast and starts the player on the
        // camera URL.
        items(video).get(0).performClick();
        assertEquals(string(R.string.not_downloaded), ShadowToast.getTextOfLatestToast());
        assertEquals(camera(path), play(shadowOf(camera).getNextStartedActivity()));

        // Once the download is done, the same tap plays the phone's copy and shows no toast.
        download(camera, video, 0);
        await("the download", () -> status(path) == 2);
        String local = dao.findByUrl(path).getLocalPath();
        // Toasts are cleared so the count below sees only what the second tap shows.
        ShadowToast.reset();
        items(video).get(0).performClick();
        assertEquals(local, play(shadowOf(camera).getNextStartedActivity()));
        assertEquals(0, ShadowToast.shownToastCount());

        // The copy is gone from the phone: its row goes, and the stream plays.
        Files.delete(new File(local).toPath());
        // Toasts were cleared before the second tap and it showed none, so the toast read below
        // can only come from this tap.
        items(video).get(0).performClick();
        assertEquals(string(R.string.not_downloaded), ShadowToast.getTextOfLatestToast());
        assertEquals(camera(path), play(shadowOf(camera).getNextStartedActivity()));
        assertEquals(-1, status(path));
    }

    @Test
    public void downloadWithNothingTickedStartsNothingAndOpensTheList() {
        Camera.addFile("video_A", TODAY);
        V536CarcorderActivity camera = cameraFiles();
        View video = page(camera, "video_A");
        await("the list", () -> items(video).size() == 1);
        // No picks: the download list still opens and edit mode still ends, yet no rows are
        // written.
        Intent list = download(camera, video);
        assertEquals(DownListActivity.class.getName(), list.getComponent().getClassName());
        await("out of edit mode", () -> ticks(video).equals(Arrays.asList(-1)));
        assertTrue(dao.listAll().isEmpty());
    }

    @Test
    public void withoutACardTheListIsEmptyAndCannotBeEdited() {
        Camera.addFile("video_A", TODAY);
        // The file is on the camera, but setCard(false) makes the listing come back empty:
        // no_assets shows, there are no items and the edit button is gone.
        Camera.setCard(false);
        V536CarcorderActivity camera = cameraFiles();
        View video = page(camera, "video_A");
        await("the empty list", () -> video.findViewById(R.id.no_assets).getVisibility() == View.VISIBLE);
        assertTrue(items(video).isEmpty());
        assertEquals(View.GONE, bar(video).findViewById(R.id.edit_a).getVisibility());
        // Out of the camera's reach, a tab's loading ends on an empty list too.
        Camera.outOfReach(true);
        // tab still returns here, because its wait ends as soon as the loading dialog closes.
        assertTrue(items(tab(camera, 1, "photo_A")).isEmpty());
    }

    @Test
    public void aFailedDownloadShowsFailedAndIsRetried() throws Exception {
        String path = Camera.addFile("video_A", TODAY);
        V536CarcorderActivity camera = cameraFiles();
        View video = page(camera, "video_A");
        await("the list", () -> items(video).size() == 1);
        Camera.reset(); // the card was emptied since the list was read
        // The list was read before the reset, so item 0 still names the removed file and its
        // download ends in status 3.
        Intent list = download(camera, video, 0);
        await("the failure", () -> status(path) == 3);
        DownListActivity downs = open(DownListActivity.class, list);
        await("the failed row", () -> shown(downs, path).equals("failed"));

        Camera.addFile("video_A", TODAY); // back on the card
        // Tapping a failed row retries it. The retry is checked under the old path, so this relies
        // on addFile with the same type and time giving that path again.
        row(downs, path).performClick();
        await("the retry", () -> status(path) == 2 && shown(downs, path).equals("done"));
        assertArrayEquals(Camera.data(path), Files.readAllBytes(local(path).toPath()));
    }

    @Test
    public void downloadListShowsProgressPausesResumesAndPausesAllOnLeaving() throws Exception {
        String first = Camera.addFile("video_A", TODAY);
        String second = Camera.addFile("video_A", TODAY + 60);
        V536CarcorderActivity camera = cameraFiles();
        View video = page(camera, "video_A");
        await("the list", () -> items(video).size() == 2);
        // While holdFiles(true) is on, both downloads start but do not complete, which lets the
        // rows show progress and be paused.
        Camera.holdFiles(true);
        Intent list = download(camera, video, 0, 1);
        await("the downloads started", () -> status(first) == 0 && status(second) == 0);
        // Built directly rather than through open, so the test can destroy it midway and check
        // what leaving does.
        ActivityController<DownListActivity> leaving = Robolectric.buildActivity(DownListActivity.class, list).setup();
        DownListActivity downs = leaving.get();
        await("the rows", () -> shown(downs, first).equals("progress 0") && shown(downs, second).equals("progress 0"));
        // A tap on a running row pauses it at once (status 1); a second tap resumes it (status 0).
        row(downs, first).performClick();
        assertEquals("paused", shown(downs, first));
        assertEquals(1, status(first));
        row(downs, first).performClick();
        // The pattern accepts 1 to 99, so the download has moved on without finishing.
        await("the resumed download's progress", () -> shown(downs, first).matches("progress [1-9][0-9]?"));
        assertEquals(0, status(first));
        // Destroying the list pauses every running download, including second, which was never
        // tapped.
        leaving.pause().stop().destroy();
        assertEquals(1, status(first));
        assertEquals(1, status(second));

        // With the hold released, a resumed download can finish.
        Camera.holdFiles(false);
        // A new list reads both rows as paused. Resuming second finishes only that one, and first
        // stays paused.
        DownListActivity again = open(DownListActivity.class, list);
        await("both paused", () -> shown(again, first).equals("paused") && shown(again, second).equals("paused"));
        row(again, second).performClick();
        await("the resumed download", () -> status(second) == 2 && shown(again, second).equals("done"));
        assertArrayEquals(Camera.data(second), Files.readAllBytes(local(second).toPath()));
        assertEquals(1, status(first));
    }

    @Test
    public void aDownloadListRowShownForAnotherFileTakesOnlyThatFilesProgress() {
        for (int i = 0; i < 30; i++) {
            // Thirty rows are written straight into the database, each keyed by a camera path
            // under /mnt/extsd/video_A/F/ and named by its number. That is more than the list lays
            // out, so scrolling reuses row views.
            dao.insertDownloadWithId(MediaUtils.videoDir + i + ".ts", TODAY, 1000, "video_A", "/mnt/extsd/video_A/F/" + i + ".ts", 1, i);
        }
        // Opened with a null intent; the list reads its rows from the database.
        DownListActivity downs = open(DownListActivity.class, null);
        RecyclerView list = downs.findViewById(R.id.recycle_view);
        // The top row's camera path is rebuilt from the name that row shows.
        String top = "/mnt/extsd/video_A/F/" + text(list.getChildAt(0), R.id.tv_name);
        // scrolled on, the top rows are shown for other files
        list.scrollBy(0, list.getChildAt(0).getHeight() * 4);
        await("scrolled", () -> row(downs, top) == null);
        // Progress for the scrolled-off file goes straight to onProgress. No row on screen shows
        // that file, so every seek bar must stay at 0.
        downs.onProgress(40, dao.findByUrl(top));
        // Idling the main looper runs anything onProgress posted before the bars are read.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(0, ((SeekBar) list.getChildAt(i).findViewById(R.id.seekbar)).getProgress());
        }
    }

    @Test
    public void downloadListOpensFinishedFilesAndDeletesTickedRowsOrAll() {
        String first = Camera.addFile("video_A", TODAY);
        String second = Camera.addFile("video_A", TODAY + 60);
        String photo = Camera.addFile("photo_A", TODAY);
        V536CarcorderActivity camera = cameraFiles();
        View video = page(camera, "video_A");
        await("the list", () -> items(video).size() == 2);
        // Videos and the photo are downloaded from their own tabs; only the photo download's
        // intent is kept, to open the list.
        download(camera, video, 0, 1);
        View photos = tab(camera, 1, "photo_A");
        await("the photos", () -> items(photos).size() == 1);
        Intent list = download(camera, photos, 0);
        await("the downloads", () -> status(first) == 2 && status(second) == 2 && status(photo) == 2);
        // Photos land in MediaUtils.picDir rather than videoDir.
        assertEquals(MediaUtils.picDir + MediaUtils.getFileName(photo), local(photo).getPath());

        DownListActivity downs = open(DownListActivity.class, list);
        await("the rows", () -> shown(downs, first).equals("done") && shown(downs, photo).equals("done"));
        // A finished video row starts the player on the phone's copy; a finished photo row opens
        // the viewer with the copy's path under videaPath.
        row(downs, first).performClick();
        Intent played = shadowOf(downs).getNextStartedActivity();
        assertEquals(local(first).getPath(), play(played));
        row(downs, photo).performClick();
        Intent shown = shadowOf(downs).getNextStartedActivity();
        assertEquals(ShowMediaPhotoActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(local(photo).getPath(), shown.getStringExtra("videaPath"));

        // The delete label shows the ticked count in brackets, such as "(2)", and the bare label
        // when nothing is ticked.
        TextView delete = downs.findViewById(R.id.del);
        downs.findViewById(R.id.tv_edit).performClick();
        await("edit mode", () -> row(downs, first).findViewById(R.id.checkbox).getVisibility() == View.VISIBLE);
        row(downs, first).performClick();
        row(downs, photo).performClick();
        downs.findViewById(R.id.tv_edit).performClick(); // cancel
        // Cancelling edit mode cleared the ticks, so on re-entering both rows are clear and the
        // label has no count.
        downs.findViewById(R.id.tv_edit).performClick();
        await("edit mode, nothing ticked", () -> !((CheckBox) row(downs, first).findViewById(R.id.checkbox)).isChecked()
                && !((CheckBox) row(downs, photo).findViewById(R.id.checkbox)).isChecked());
        assertEquals(string(R.string.file_opt_delete), delete.getText().toString());
        // Delete with nothing ticked still asks for confirmation but leaves all three rows.
        delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertEquals(3, dao.listAll().size());

        downs.findViewById(R.id.tv_edit).performClick();
        await("edit mode", () -> row(downs, first).findViewById(R.id.checkbox).getVisibility() == View.VISIBLE);
        row(downs, first).performClick();
        row(downs, photo).performClick();
        assertEquals(string(R.string.file_opt_delete) + "(2)", delete.getText().toString());
        downs.findViewById(R.id.del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // Only the ticked rows go, and a deleted row's status reads -1.
        await("the ticked rows gone", () -> shown(downs, first).equals("no row") && shown(downs, photo).equals("no row")
                && shown(downs, second).equals("done"));
        assertEquals(-1, status(first));

        downs.findViewById(R.id.tv_edit).performClick();
        await("edit mode again", () -> row(downs, second).findViewById(R.id.checkbox).getVisibility() == View.VISIBLE);
        assertEquals(string(R.string.file_opt_delete), delete.getText().toString());
        row(downs, second).performClick();
        assertEquals(string(R.string.file_opt_delete) + "(1)", delete.getText().toString());
        // del_all removes every row whatever is ticked, though one row is ticked here, and the
        // list falls back to its empty view.
        downs.findViewById(R.id.del_all).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        await("every row gone", () -> downs.findViewById(R.id.no_assets).getVisibility() == View.VISIBLE);
        assertTrue(dao.listAll().isEmpty());
    }

    @Test
    public void theLocalAlbumListsOnReturnDownloadsByTabAndDayWithSizesOpensAndDeletesThem() throws Exception {
        String today = Camera.addFile("video_A", TODAY);
        // Despite the name, this is a park video from today; only its phone copy is dated back to
        // yesterday below.
        String yesterday = Camera.addFile("videoA_PARK", TODAY + 60);
        String gone = Camera.addFile("video_A", TODAY + 120);
        String photo = Camera.addFile("photo_A", TODAY);
        Backend.start();
        // MainActivity is opened first, so opened.get(0) is its controller. It is paused and
        // stopped as the camera screen comes over it.
        MainActivity main = open(MainActivity.class, null);
        ActivityController<?> back = opened.get(0);
        back.pause().stop();
        V536CarcorderActivity camera = cameraFiles();
        View video = page(camera, "video_A");
        await("the list", () -> items(video).size() == 3);
        // All three videos and the photo are downloaded, so the wait counts four rows at status 2.
        download(camera, video, 0, 1, 2);
        download(camera, tab(camera, 1, "photo_A"), 0);
        await("the downloads", () -> dao.listByStatus(2).size() == 4);
        // One copy was made yesterday; another is gone from the phone.
        assertTrue(local(yesterday).setLastModified((TODAY - DAY) * 1000));
        Files.delete(local(gone).toPath());

        // Restarting and resuming the main screen, as on returning from the camera screen, makes
        // the album list what was downloaded.
        back.restart().resume();
        main.findViewById(R.id.main_albums_rb).performClick();
        View album = page(main, "video_A");
        // The album groups copies by file time, not camera time: the park copy moved to yesterday
        // and the deleted copy is left out, giving today 1 and yesterday 1.
        await("the album's videos", () -> days(album).equals(Arrays.asList(string(R.string.today) + " 1", string(R.string.yesterday) + " 1")));
        // Item 1 is yesterday's copy, and its size text is checked.
        assertEquals("64KB", text(items(album).get(1), R.id.media_size));
        items(album).get(0).performClick();
        assertEquals(local(today).getPath(), play(shadowOf(main).getNextStartedActivity()));

        View photos = tab(main, 1, "photo_A");
        await("the album's photo", () -> items(photos).size() == 1 && loaded(items(photos).get(0).findViewById(R.id.media_imager)));
        // The expected text is MediaUtils.formatFileSize applied to the photo's byte length.
        assertEquals(MediaUtils.formatFileSize(Camera.data(photo).length), text(items(photos).get(0), R.id.media_size));
        items(photos).get(0).performClick();
        assertEquals(local(photo).getPath(), shadowOf(main).getNextStartedActivity().getStringExtra("videaPath"));
        // Another tab leaves this one's edit mode.
        bar(photos).findViewById(R.id.edit_a).performClick();
        await("edit mode", () -> ticks(photos).equals(Arrays.asList(0)));
        tab(main, 0, "video_A");
        await("the photos out of edit mode", () -> ticks(photos).equals(Arrays.asList(-1)));

        // The phone turns: the system builds the main screen again.
        MainActivity turned = (MainActivity) back.recreate().get();
        // After recreate, the album tab has to be chosen again on the new instance.
        turned.findViewById(R.id.main_albums_rb).performClick();
        View videos = page(turned, "video_A");
        // The rebuilt screen still lists the two remaining copies.
        await("the album again", () -> items(videos).size() == 2);
        File copy = local(today);
        bar(videos).findViewById(R.id.edit_a).performClick();
        await("edit mode", () -> ticks(videos).equals(Arrays.asList(0, 0)));
        // Deleting one album item removes its copy from the phone and its download row.
        items(videos).get(0).performClick();
        videos.findViewById(R.id.tVdel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        await("the delete", () -> ticks(videos).equals(Arrays.asList(-1)));
        assertEquals(-1, status(today));
        assertFalse(copy.exists());
    }
}
