/*
 * Drives the camera screens through Robolectric against the Camera class, which each test starts
 * and resets, after TestSupport has set up a fresh start and the phone's Wi-Fi name. The helpers
 * build on each other. enter launches the camera screen through checkDeviceAndLaunch and returns
 * once both Camera and the screen's label report recording. settings stops recording, opens the
 * settings page and waits for its 14-row menu, and row binds any menu row straight from the
 * adapter. Every activity opened through open goes into opened, so leave can tear it down, and
 * await and until wait for conditions that the app's background work brings about.
 */
package com.bravivex.carcorder.activity;

import static com.bravivex.carcorder.TestSupport.await;
import static com.bravivex.carcorder.TestSupport.until;
import static com.bravivex.carcorder.TestSupport.wifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bravivex.carcorder.R;
import com.bravivex.carcorder.TestSupport;
import com.bravivex.carcorder.Utils.DeviceUrls;
import com.bravivex.carcorder.Utils.MediaUtils;
import com.bravivex.carcorder.fragment.DevSettingFragment2;
import com.bravivex.carcorder.http.helper.SPHelper;
import com.bravivex.carcorder.widget.LoadingDialog;
import com.meltelin.un.tool.util.CCGlobal;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.Camera;

/** The camera jobs from the app's own screens, against the camera stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    /**
     * Written with the quotes that Android puts around Wi-Fi names: it is passed to
     * checkDeviceAndLaunch and expected back as the "ssid" extra, while wifi() takes the bare
     * name.
     */
    private static final String SSID = "\"V536_CAM\"";
    /**
     * Only activities opened through open are kept here, and enter's host activity is not one of
     * them, so opened.get(0) is the first camera screen of a test and opened.get(1) the second.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void camera() {
        // start and then reset give every test the camera in its starting state, with one video
        // already on the card as the tests later count.
        Camera.start();
        Camera.reset();
        // Runs before any activity is built, so the first screen already sees the Wi-Fi name set
        // by wifi.
        TestSupport.newStart();
        wifi("V536_CAM");
        // a new process: no reset under way
        DevSettingFragment2.factoryResetPending = false;
    }

    @After
    public void leave() {
        // Each screen is taken through pause, stop and destroy in that order. leave is also called
        // in the middle of a test to leave the camera screen while the camera keeps recording.
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        // After a mid-test leave the list is empty, so the next screen from enter is again at
        // index 0.
        opened.clear();
    }

    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume before it is returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The camera screen as checkDeviceAndLaunch opens it, once the camera's sync has run. */
    private V536CarcorderActivity enter() {
        // The host is never added to opened and is never torn down. It only serves as the context
        // that checkDeviceAndLaunch starts from.
        ExampleActivity host = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        V536CarcorderActivity.checkDeviceAndLaunch(host, SSID);
        // The launch comes after the device check has run, so this waits for the start intent.
        // peek leaves the intent queued for getNextStartedActivity below.
        until("the camera screen", () -> shadowOf(host).peekNextStartedActivity() != null);
        V536CarcorderActivity camera = open(V536CarcorderActivity.class, shadowOf(host).getNextStartedActivity());
        // Waits for both sides, because the camera may report recording before the screen's label
        // has changed.
        await("recording started on entry", () -> Camera.recording() && recording(camera));
        return camera;
    }

    private static boolean recording(V536CarcorderActivity camera) {
        // The screen's recording state is read only from this label, compared with the
        // video_recording_1 text.
        String text = ((TextView) camera.findViewById(R.id.video_por_txt)).getText().toString();
        return text.equals(camera.getString(R.string.video_recording_1));
    }

    private static void stopRecording(V536CarcorderActivity camera) {
        // The same button starts and stops recording. The wait also covers the LoadingDialog
        // closing, so the next click is not met by a dialog that is still showing.
        camera.findViewById(R.id.video_por_record).performClick();
        await("recording stopped", () -> !Camera.recording() && !recording(camera) && !waiting());
    }

    private static boolean waiting() {
        // Only the dialog shown last is checked, so a LoadingDialog followed by any other dialog
        // counts as not waiting.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof LoadingDialog && dialog.isShowing();
    }

    private static String playing(V536CarcorderActivity camera) {
        // Reads the player's private mUrl field by reflection, which is the stream address the
        // live view was last set to play.
        return ReflectionHelpers.getField(camera.findViewById(R.id.video_win), "mUrl");
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    /** The settings page with its menu loaded (recording stopped first: the page is refused while recording). */
    private V536CarcorderActivity settings() {
        return settings(enter());
    }

    /**
     * The same steps also run on a screen the caller already holds, as the firmware test does
     * after checking the page before the menu loads.
     */
    private V536CarcorderActivity settings(V536CarcorderActivity camera) {
        stopRecording(camera);
        camera.findViewById(R.id.main_btnsetting).performClick();
        RecyclerView list = camera.findViewById(R.id.setting_listview);
        // 14 rows: rows 0 to 11 are the pickers for commands 1001 to 1012, row 12 formats the card
        // and row 13 resets the camera.
        await("the settings menu", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 14);
        return camera;
    }

    /** A row of the settings menu as its adapter binds it. */
    @SuppressWarnings("unchecked")
    private static View row(V536CarcorderActivity camera, int position) {
        RecyclerView list = camera.findViewById(R.id.setting_listview);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // A fresh holder is created and bound, so any position can be read or clicked whatever the
        // RecyclerView has laid out. The row's click handling comes with the bind.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String rowValue(V536CarcorderActivity camera, int position) {
        return ((TextView) row(camera, position).findViewById(R.id.setting_item_tips)).getText().toString();
    }

    private static void edit(V536CarcorderActivity camera, int entry, String text) {
        camera.findViewById(entry).performClick();
        // Assumes the entry's edit dialog is the one shown last. Confirming it sends the text to
        // the camera.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.content)).setText(text);
        click(dialog, R.id.confirm);
    }

    @Test
    public void connectChecksTheWifiNameThenOpensTheCameraScreen() {
        MainActivity main = open(MainActivity.class, null);
        // Drains the permission request so that the next started activity is the Wi-Fi screen.
        shadowOf(main).getNextStartedActivity(); // its permission request
        // Both names go through the same MainActivity: the camera's name must lead to the camera
        // screen and any other name to the failure screen.
        for (String ssid : new String[]{"V536_CAM", "HomeNet"}) {
            wifi(ssid);
            main.findViewById(R.id.connect_imager).performClick();
            until("the Wi-Fi screen", () -> shadowOf(main).peekNextStartedActivity() != null);
            ActivityController<ExampleActivity> example = Robolectric.buildActivity(ExampleActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup();
            // to the phone's Wi-Fi settings and back
            example.get().findViewById(R.id.connect_wifi).performClick();
            // Drains the intent for the phone's settings. The pause and resume that follow stand
            // for the return from them, which is what starts the name check.
            shadowOf(example.get()).getNextStartedActivity();
            example.pause().resume();
            until("the check", () -> shadowOf(example.get()).peekNextStartedActivity() != null);
            Intent next = shadowOf(example.get()).getNextStartedActivity();
            if (ssid.equals("HomeNet")) {
                assertEquals(ConnectFaileActivity.class.getName(), next.getComponent().getClassName());
            } else {
                assertEquals(V536CarcorderActivity.class.getName(), next.getComponent().getClassName());
                assertEquals(SSID, next.getStringExtra("ssid"));
                // The camera's model and version are stored as device_code and device_version
                // before the camera screen opens.
                assertEquals(Camera.MODE, SPHelper.get("device_code", ""));
                assertEquals(Camera.VERSION, SPHelper.get("device_version", ""));
            }
        }
    }

    @Test
    public void liveViewPlaysTheFrontThenTheRearChannelAndSwitchingIsRefusedWhileRecording() {
        V536CarcorderActivity camera = enter();
        // The front channel is ch01 on port 8554 of DeviceUrls.HOST. Pressing the switch while
        // recording only shows the in_recording toast and leaves this stream playing.
        String front = "rtsp://" + DeviceUrls.HOST + ":8554/ch01";
        assertEquals(front, playing(camera));
        View switchCamera = camera.findViewById(R.id.choice_camera);
        switchCamera.performClick();
        assertEquals(camera.getString(R.string.in_recording), toast());
        assertEquals(front, playing(camera));
        camera.findViewById(R.id.main_btnsetting).performClick();
        // The settings button is also refused while recording: the pager stays on page 0 and a
        // toast says why.
        assertEquals(0, ((ViewPager) camera.findViewById(R.id.main_viewpager)).getCurrentItem());
        assertEquals(camera.getString(R.string.recording_not_allow_doing_anything), toast());

        stopRecording(camera);
        // Once recording has stopped the switch toggles: first the rear channel ch13, then ch01
        // again.
        switchCamera.performClick();
        assertEquals("rtsp://" + DeviceUrls.HOST + ":8554/ch13", playing(camera));
        switchCamera.performClick();
        assertEquals(front, playing(camera));
    }

    @Test
    public void recordingFollowsTheCameraAndTheTimerShowsTheCameraTime() throws Exception {
        V536CarcorderActivity camera = enter();
        View timer = camera.findViewById(R.id.video_record_counter_tips_bg);
        assertEquals(View.VISIBLE, timer.getVisibility());
        stopRecording(camera);
        assertEquals(View.GONE, timer.getVisibility());
        // Stopping the recording leaves exactly one file under video_A.
        assertEquals(1, Camera.files("video_A").size());

        camera.findViewById(R.id.video_por_record).performClick();
        await("recording again", () -> Camera.recording() && recording(camera));
        // Back later: the camera has recorded 2 s, and the timer goes on from there.
        leave();
        // 2100 ms instead of 2000 so that the camera has surely counted two whole seconds when the
        // screen is entered again.
        Thread.sleep(2100);
        TextView time = enter().findViewById(R.id.video_video_counter_tips);
        await("the timer's first tick", () -> !time.getText().toString().equals("00:00"));
        // The timer reads "mm:ss", so substring(3) keeps the seconds, e.g. "00:02" gives 2. The
        // upper bound is what the camera reports it has recorded, so the timer cannot run ahead of
        // the camera.
        int shown = Integer.parseInt(time.getText().toString().substring(3));
        assertTrue(shown + " s", shown >= 2 && shown <= Camera.recordSeconds());
    }

    @Test
    public void snapshotPutsAPhotoOnTheCard() {
        V536CarcorderActivity camera = enter();
        camera.findViewById(R.id.video_por_capture).performClick();
        // Both the new photo_A file and the success toast must appear. When the camera is out of
        // reach the fail toast appears and the photo count stays at 1.
        await("the photo", () -> Camera.files("photo_A").size() == 1 && camera.getString(R.string.success).equals(toast()));
        // Out of the camera's reach the snapshot fails, and says so.
        Camera.outOfReach(true);
        camera.findViewById(R.id.video_por_capture).performClick();
        await("the failure", () -> camera.getString(R.string.fail).equals(toast()));
        assertEquals(1, Camera.files("photo_A").size());
    }

    @Test
    public void syncSetsTheCameraClockAndRestartsRecordingOnEntryAndOnEvent() {
        enter();
        // On entry the sync set the camera's date to today's date and its time to an HH:MM:SS
        // value.
        assertEquals(MediaUtils.getTodayDate(), Camera.date());
        assertTrue(Camera.time().matches("\\d\\d:\\d\\d:\\d\\d"));
        // The camera starts afresh (clock unset, not recording) and asks the phone to sync.
        Camera.reset();
        // With status 0 this event makes the app set the camera clock again and restart recording.
        // The exit-dialog test sends the same event with status -1.
        Camera.event(5003, 0);
        await("the sync", () -> Camera.recording() && Camera.date() != null);
        assertEquals(MediaUtils.getTodayDate(), Camera.date());
    }

    @Test
    public void cameraEventsShowCardToastsAndTheExitDialog() {
        V536CarcorderActivity camera = enter();
        Camera.setCard(false);
        // A card-out event shows tfcard_off and turns the label back to not recording.
        await("card out", () -> camera.getString(R.string.tfcard_off).equals(toast()) && !recording(camera));
        // No card: the camera refuses to record and the screen stays as it is.
        camera.findViewById(R.id.video_por_record).performClick();
        // The record click is refused by the camera. Waiting for the loading dialog to close
        // ensures the refusal has come back before the checks.
        await("the refusal", () -> !waiting());
        assertFalse(Camera.recording());
        assertFalse(recording(camera));
        // A malformed message is dropped; the next event is read.
        Camera.sendRaw("no json");
        Camera.setCard(true);
        // The card-in event after the bad message still arrives, which shows that the reader went
        // on past it. It shows tfcard_no and no dialog.
        await("card in", () -> camera.getString(R.string.tfcard_no).equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Two events in one read, then one split over two reads: each is read.
        ShadowToast.reset();
        // Two whole events, then one cut after its first field. Its rest in the next send must be
        // joined to it. The last event has status 0, which shows as tfcard_off.
        Camera.sendRaw("{\"event\":5002,\"status\":0}{\"event\":5002,\"status\":1}{\"event\":5002,");
        Camera.sendRaw("\"status\":0}");
        await("three card events", () -> ShadowToast.shownToastCount() == 3);
        assertEquals(camera.getString(R.string.tfcard_off), toast());

        Camera.event(5003, -1);
        await("the exit dialog", () -> ShadowDialog.getLatestDialog().isShowing());
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals(camera.getString(R.string.msg_connect), ((TextView) exit.findViewById(R.id.content)).getText().toString());
        click(exit, R.id.confirm);
        assertTrue(camera.isFinishing());
        // The camera closes the connection: the reader stops.
        Thread reader = ReflectionHelpers.getField(ReflectionHelpers.getField(camera, "deviceManager"), "receiveThread");
        Camera.hangUp();
        await("the reader's end", () -> !reader.isAlive());
    }

    @Test
    public void settingsPageLoadsTheMenuAndChangesEachSetting() {
        V536CarcorderActivity camera = settings();
        // Checks three bound rows: the name of row 1 and the current values of rows 5 and 7.
        assertEquals(camera.getString(R.string.v536_setting_group_0_1), ((TextView) row(camera, 1).findViewById(R.id.setting_item_name)).getText());
        assertEquals(camera.getString(R.string.setting_mid), rowValue(camera, 5));
        assertEquals("English", rowValue(camera, 7));
        for (int i = 0; i < 12; i++) {
            int cmd = 1001 + i;
            row(camera, i).performClick();
            Dialog picker = ShadowDialog.getLatestDialog();
            ListView items = picker.findViewById(R.id.por_set_list);
            // Picks the option after the camera's current value and wraps around, so the choice
            // always differs from it. For example, value 2 of 3 options gives 0.
            int choice = (Camera.setting(cmd) + 1) % items.getAdapter().getCount();
            String label = ((TextView) items.getAdapter().getView(choice, null, items).findViewById(R.id.por_set_item_tip)).getText().toString();
            items.performItemClick(null, choice, 0);
            int row = i;
            // The wait needs both the camera's stored value and the row's text to show the new
            // choice before the picker is closed with its back button.
            await("setting " + cmd, () -> Camera.setting(cmd) == choice && rowValue(camera, row).equals(label));
            click(picker, R.id.por_set_back);
        }
    }

    @Test
    public void settingsPageFormatsRenamesTheWifiAndResets() {
        V536CarcorderActivity camera = settings();
        // The single video that reset leaves is on the card before the format. The format ends
        // when the card is empty and its dialog has closed.
        assertEquals(1, Camera.files("video_A").size());
        row(camera, 12).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.confirm);
        await("the format", () -> Camera.files("video_A").isEmpty() && !ShadowDialog.getLatestDialog().isShowing());

        // The name and password include a plus sign and a space, and both must reach the camera
        // unchanged.
        edit(camera, R.id.wifi_ssid, "My Cam+2");
        edit(camera, R.id.wifi_pass, "pass 1234");
        await("the Wi-Fi name and password", () -> "My Cam+2".equals(Camera.ssid()) && "pass 1234".equals(Camera.password()));
        await("the restart toast", () -> camera.getString(R.string.wifi_set_success_restart_app).equals(toast()));

        row(camera, 13).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.confirm);
        // The reset ends when the camera's Wi-Fi name is back to its model followed by "_CAM".
        await("the reset", () -> Camera.ssid().equals(Camera.MODE + "_CAM"));
        // The camera's Wi-Fi goes down while it resets: no Wi-Fi change dialog.
        wifi("HomeNet");
        camera.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(camera.isFinishing());
    }

    @Test
    public void firmwareEntryOffersANewVersionOnlyWithACard() {
        V536CarcorderActivity camera = enter();
        View firmware = camera.findViewById(R.id.firmware_upgrade);
        // before the settings page has loaded its menu
        firmware.performClick();
        assertEquals(camera.getString(R.string.no_firmware_update), toast());
        settings(camera);
        // What the backend's firmware lookup stored: this camera's model, its own version.
        SPHelper.put("device_code_new", Camera.MODE);
        SPHelper.put("device_version_new", Camera.VERSION);
        firmware.performClick();
        assertEquals(camera.getString(R.string.no_firmware_update), toast());

        // A newer stored version opens the upgrade screen only when there is a card. Without one,
        // only the no-card toast shows and no activity starts.
        SPHelper.put("device_version_new", "V2.0.0");
        Camera.setCard(false);
        firmware.performClick();
        await("the no-card toast", () -> camera.getString(R.string.file_dev_has_no_card).equals(toast()));
        assertNull(shadowOf(camera).peekNextStartedActivity());
        Camera.setCard(true);
        firmware.performClick();
        await("the upgrade screen", () -> shadowOf(camera).peekNextStartedActivity() != null);
        assertEquals(FirmwareUpgradeActivity.class.getName(), shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firmwarePushStopsRecordingAndSendsTheImageWithItsMd5() throws Exception {
        enter();
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "fw.img");
        Files.write(image.toPath(), "firmware image".getBytes(StandardCharsets.UTF_8));
        // The image's path is stored under the key "firmare_path", spelled as it stands, for the
        // upgrade screen to read.
        SPHelper.put("firmare_path", image.getPath());
        FirmwareUpgradeActivity upgrade = open(FirmwareUpgradeActivity.class, null);
        View submit = upgrade.findViewById(R.id.id_submit);

        // The first push is damaged. Recording has still been stopped, but no MD5 is stored and
        // the screen stays open for another try.
        Camera.damageNextUpload();
        submit.performClick();
        await("the failed push", () -> upgrade.getString(R.string.upload_failed).equals(toast()));
        assertFalse(Camera.recording());
        assertNull(Camera.firmwareMd5());
        assertFalse(upgrade.isFinishing());

        submit.performClick();
        await("the push", () -> upgrade.getString(R.string.upload_successful).equals(toast()));
        // The MD5 that the camera received must equal computeMd5 of the same file, and a push that
        // succeeds finishes the screen.
        assertEquals(FirmwareUpgradeActivity.computeMd5(image), Camera.firmwareMd5());
        assertTrue(upgrade.isFinishing());

        Camera.setCard(false);
        // A new upgrade screen refuses the push when there is no card.
        FirmwareUpgradeActivity again = open(FirmwareUpgradeActivity.class, null);
        again.findViewById(R.id.id_submit).performClick();
        await("the no-card toast", () -> again.getString(R.string.file_dev_has_no_card).equals(toast()));
    }

    @Test
    public void wifiChangeShowsTheExitDialogAndTheHomeKeyLeadsToASyncOnReturn() {
        V536CarcorderActivity camera = enter();
        // This is the camera screen, because enter's host is not kept in opened.
        ActivityController<?> controller = opened.get(0);
        // A close-system-dialogs broadcast with reason "homekey" sets CCGlobal.isGoHome. Returning
        // through restart clears the flag, and the sync restarts recording.
        camera.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(CCGlobal.isGoHome);
        controller.pause().stop().restart().start().resume();
        await("the sync on return", () -> !CCGlobal.isGoHome && recording(camera));

        wifi("HomeNet");
        // Switching to a Wi-Fi other than the camera's shows the msg_connect dialog, and
        // confirming it finishes the camera screen.
        camera.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await("the Wi-Fi change dialog", () -> ShadowDialog.getLatestDialog().isShowing());
        assertEquals(camera.getString(R.string.msg_connect),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString());
        click(ShadowDialog.getLatestDialog(), R.id.confirm);
        assertTrue(camera.isFinishing());
    }

    @Test
    public void backKeyOffersChooseDeviceOrGoHomeOnlyInPortraitWhereThePageBarComesBack() {
        V536CarcorderActivity camera = enter();
        // In portrait the back key shows a menu with choose_device on its cancel button. Its
        // confirm button goes to the home screen and sets CCGlobal.isGoHome.
        camera.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals(camera.getString(R.string.choose_device), ((TextView) menu.findViewById(R.id.midtips_cancel)).getText());
        click(menu, R.id.midtips_confirm);
        assertTrue(shadowOf(camera).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(CCGlobal.isGoHome);
        camera.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Clicks cancel on the menu dialog taken from the first back press, which finishes the
        // screen.
        click(menu, R.id.midtips_cancel);
        assertTrue(camera.isFinishing());

        V536CarcorderActivity again = enter();
        again.findViewById(R.id.rotate_camera).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, again.getRequestedOrientation());
        Configuration land = new Configuration(again.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Robolectric does not rotate by itself after setRequestedOrientation, so the landscape
        // configuration is applied to the second camera screen by hand.
        opened.get(1).configurationChange(land);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, again.findViewById(R.id.main_radio).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.video_titlebar).getVisibility());
        Dialog before = ShadowDialog.getLatestDialog();
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // In landscape the back key shows nothing: the dialog shown last is still the same object
        // as before.
        assertTrue(before == ShadowDialog.getLatestDialog());

        Configuration port = new Configuration(land);
        port.orientation = Configuration.ORIENTATION_PORTRAIT;
        opened.get(1).configurationChange(port);
        shadowOf(Looper.getMainLooper()).idle();
        // Back in portrait the page bar is shown again. Moving to the file page stops the live
        // view, and going back to the video page plays it again.
        assertTrue(again.findViewById(R.id.main_btnfile).isShown());
        again.findViewById(R.id.main_btnfile).performClick();
        assertEquals(1, ((ViewPager) again.findViewById(R.id.main_viewpager)).getCurrentItem());
        GSYBaseVideoPlayer player = again.findViewById(R.id.video_win);
        await("the live view paused", () -> player.getCurrentState() == GSYBaseVideoPlayer.CURRENT_STATE_NORMAL);
        again.findViewById(R.id.main_btnvideo).performClick();
        await("the live view again", () -> player.getCurrentState() == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING);
    }
}
