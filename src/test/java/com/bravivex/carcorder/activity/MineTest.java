/*
 * Exercises the Mine tab of MainActivity and the screens it opens: About with its QR code,
 * Feedback with picture upload, and the firmware offer MainActivity shows on start, all against
 * the Backend. Sign-in reuses LoginTest.signIn, and screen opening, file making and picture
 * picking reuse AccountTest helpers. startBackend resets things before every test. Native graphics
 * mode gives bitmaps real pixels, so the QR image can be decoded with ZXing and the saved JPEG
 * decoded back to check its width.
 */
package com.bravivex.carcorder.activity;

import static com.bravivex.carcorder.TestSupport.tab;
import static com.bravivex.carcorder.TestSupport.until;
import static com.bravivex.carcorder.activity.AccountTest.file;
import static com.bravivex.carcorder.activity.AccountTest.next;
import static com.bravivex.carcorder.activity.AccountTest.open;
import static com.bravivex.carcorder.activity.AccountTest.pickPicture;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravivex.carcorder.R;
import com.bravivex.carcorder.TestSupport;
import com.bravivex.carcorder.Utils.MediaUtils;
import com.bravivex.carcorder.fragment.MineFragment;
import com.bravivex.carcorder.http.helper.SPHelper;
import com.bravivex.carcorder.widget.TitledConfirmDialog;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.Backend;

/** The Mine tab and the screens it opens, and the firmware offer on start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineTest {

    @Before
    public void startBackend() {
        // The Backend starts before TestSupport.newStart, so every test begins from the same
        // start.
        Backend.start();
        TestSupport.newStart();
    }

    @Test
    public void theMineTabShowsTheLoginStateAndZoneCountsOnReturnAndOpensEachEntry() {
        // The controller is kept so the test can drive MainActivity's lifecycle by hand later on.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Logged out, the tab shows the login prompt, hides the counts row and opens
        // CodeLoginActivity on tap.
        assertEquals("登录/注册", ((TextView) main.findViewById(R.id.landing_text)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.lin).getVisibility());
        main.findViewById(R.id.landing_text).performClick();
        assertEquals(CodeLoginActivity.class.getName(), next(main).getComponent().getClassName());

        // MainActivity is stopped while another screen signs in, as when the user leaves the tab.
        controller.pause().stop();
        LoginTest.signIn("13800000021");
        Backend.User me = Backend.userByPhone("13800000021");
        // The avatar is a stored file's URL, and the refreshed user_info must include it.
        me.avatar = Backend.fileUrl(Backend.addFile(me, "me21.png", "avatar".getBytes()).id);
        Backend.User friend = Backend.addUser("13800000022", "friend22", "secret22");
        // This user follows two accounts, and one of them follows back. That gives a following
        // count of 2, a fan count of 1 and a news count of 0.
        me.following.add(friend.id);
        me.following.add(Backend.addUser("13800000023", "friend23", "secret23").id);
        friend.following.add(me.id);
        // Returning to MainActivity through restart and resume is what makes the tab reload the
        // login state and the zone counts.
        controller.restart().resume();
        TextView following = main.findViewById(R.id.guanzhu_num);
        until("the zone counts", () -> "2".equals(following.getText().toString()));
        assertTrue(SPHelper.get("user_info", "").contains(me.avatar));
        assertEquals("1", ((TextView) main.findViewById(R.id.fan_num)).getText().toString());
        assertEquals("0", ((TextView) main.findViewById(R.id.news_num)).getText().toString());
        assertEquals("13800000021", ((TextView) main.findViewById(R.id.landing_text)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.lin).getVisibility());

        // Once signed in, both the name and the news entry open MyHomePageActivity; each tap is
        // checked against the next started intent.
        Map<Integer, Class<?>> entries = new LinkedHashMap<>();
        entries.put(R.id.landing_text, MyHomePageActivity.class);
        entries.put(R.id.news, MyHomePageActivity.class);
        entries.put(R.id.id_message_center, MessageActivity.class);
        entries.put(R.id.id_app_setting, SettingActivity.class);
        entries.put(R.id.id_goto_help, HelpActivity.class);
        entries.put(R.id.id_about_me, AboutActivity.class);
        entries.put(R.id.id_app_down, DownListActivity.class);
        entries.put(R.id.id_mine_feedback, FeedbackActivity.class);
        entries.put(R.id.guanzhu, AttentionActivity.class);
        entries.put(R.id.fan, FanActivity.class);
        // tab finds the view of the MineFragment inside MainActivity, so the entries are clicked
        // on that fragment's views.
        View mineTab = tab(main, MineFragment.class);
        for (Map.Entry<Integer, Class<?>> entry : entries.entrySet()) {
            mineTab.findViewById(entry.getKey()).performClick();
            assertEquals(entry.getValue().getName(), next(main).getComponent().getClassName());
        }
    }

    @Test
    public void aboutShowsThePagesAndAQrCodeOfTheLinkThatIsSavedAsAJpeg() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("V 0.1", ((TextView) about.findViewById(R.id.id_about_version)).getText().toString());
        about.findViewById(R.id.tv_privacy).performClick();
        PrivacyActivity privacy = open(next(about), PrivacyActivity.class);
        // The privacy page loads the service URL with the privacy action, and the terms page uses
        // the same URL with the protocol action.
        assertEquals("https://service.example//index.php?s=member&c=api&m=privacy",
                shadowOf((WebView) privacy.findViewById(R.id.web_view)).getLastLoadedUrl());
        about.findViewById(R.id.tv_yon).performClick();
        PrivacyActivity terms = open(next(about), PrivacyActivity.class);
        assertEquals("用户协议", ((TextView) terms.findViewById(R.id.title)).getText().toString());
        assertTrue(shadowOf((WebView) terms.findViewById(R.id.web_view)).getLastLoadedUrl().endsWith("&m=protocol"));

        about.findViewById(R.id.iv_qrcode).performClick();
        CodeActivty code = open(next(about), CodeActivty.class);
        Bitmap qr = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.iv_code)).getDrawable()).getBitmap();
        // getPixels fills a width × height ARGB array, and RGBLuminanceSource reads that array as
        // the input for ZXing's decoder.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        assertEquals("http://weixin.qq.com/r/YOUR_ACCOUNT_CODE", new QRCodeReader().decode(new BinaryBitmap(
                new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());
        code.findViewById(R.id.btn_save).performClick();
        // The save button writes a JPEG into the public DCIM folder, and exactly one such file is
        // expected.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).listFiles((dir, name) -> name.endsWith(".jpg"));
        assertEquals(1, saved.length);
        byte[] jpeg = Files.readAllBytes(saved[0].toPath());
        // The decoded JPEG is 400 pixels wide.
        assertEquals(400, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackSendsTheTextWithTheImagesLeftAfterOneIsRemoved() throws Exception {
        // Signing in first lets the feedback screen prefill the phone field.
        LoginTest.signIn("13800000024");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        assertEquals("13800000024", ((EditText) feedback.findViewById(R.id.phone)).getText().toString());
        GridView grid = feedback.findViewById(R.id.gridview);
        byte[] first = "first picture".getBytes();
        byte[] second = "second picture".getBytes();
        // The grid always ends with an add slot, so the count is pictures plus one. Position 0 is
        // the add slot when there are no pictures; after one upload the add slot is position 1,
        // and the count goes 2 then 3.
        grid.performItemClick(null, 0, 0);
        pickPicture(feedback, file("feedback1.png", first));
        until("the first upload", () -> grid.getAdapter().getCount() == 2);
        grid.performItemClick(null, 1, 1);
        pickPicture(feedback, file("feedback2.png", second));
        until("the second upload", () -> grid.getAdapter().getCount() == 3);

        // The remove button in the first cell drops the first picture. The loop below shows that
        // its upload is deleted from the Backend too, not only from the grid.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.remove).performClick();
        until("the removal", () -> grid.getAdapter().getCount() == 2);
        for (Backend.StoredFile stored : Backend.files()) {
            assertFalse(Arrays.equals(first, stored.bytes));
        }

        // Submitting without text is refused by the server, and the screen stays open.
        feedback.findViewById(R.id.id_feedback_submit).performClick();
        until("the server's error", () -> "请填写反馈内容".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(feedback.isFinishing());
        ((EditText) feedback.findViewById(R.id.content)).setText("The live view freezes at night");
        feedback.findViewById(R.id.id_feedback_submit).performClick();
        until("the feedback", feedback::isFinishing);
        List<Backend.Feedback> all = Backend.feedbacks();
        // The newest feedback is the last one in the Backend's list.
        Backend.Feedback sent = all.get(all.size() - 1);
        assertEquals("The live view freezes at night", sent.content);
        assertEquals("13800000024", sent.phone);
        assertEquals(1, sent.images.size());
        assertArrayEquals(second, Backend.file(sent.images.get(0)).bytes);
    }

    /**
     * Returns the first shown TitledConfirmDialog, or null while none has been shown yet.
     */
    private static Dialog offer() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof TitledConfirmDialog) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void mainOffersNewerFirmwareForTheStoredDeviceAndItsPageDownloadsIt() throws Exception {
        byte[] firmware = "firmware V2.0.1".getBytes();
        // The Backend offers V2.0.1 for this device code, and the stored device version V2.0.0 is
        // older, so MainActivity should show the offer on start.
        Backend.addFirmware("V536-T31", "V2.0.1", "Starts faster", "v536_t31.bin", firmware);
        SPHelper.put("device_code", "V536-T31");
        SPHelper.put("device_version", "V2.0.0");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        until("the offer", () -> offer() != null);
        Dialog offer = offer();
        assertEquals("有新固件，是否立即升级", ((TextView) offer.findViewById(R.id.content)).getText().toString());
        offer.findViewById(R.id.confirm).performClick();
        FirmwareDownActivity page = open(next(main), FirmwareDownActivity.class);
        TextView version = page.findViewById(R.id.version);
        until("the new version", () -> version.getText().toString().endsWith("V2.0.1"));
        assertEquals("Starts faster", ((TextView) page.findViewById(R.id.remark)).getText().toString());
        // The download fails (a file stands where its folder goes): the offer comes back.
        String folder = MediaUtils.downloadDir;
        // A plain file's path plus a slash becomes the download folder, so the folder cannot be
        // created and the download fails.
        MediaUtils.downloadDir = file("blocked", new byte[0]).getPath() + "/";
        page.findViewById(R.id.id_submit).performClick();
        until("the failure", () -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the download button is visible again for a retry.
        assertEquals(View.VISIBLE, page.findViewById(R.id.id_submit).getVisibility());
        MediaUtils.downloadDir = folder;
        page.findViewById(R.id.id_submit).performClick();
        // The firmare_path key, spelled as the app uses it, is set only once the download has
        // finished; the file's bytes must match the firmware.
        until("the download", () -> !SPHelper.get("firmare_path", "").isEmpty());
        assertArrayEquals(firmware, Files.readAllBytes(new File(SPHelper.get("firmare_path", "")).toPath()));

        // With the stored version equal to the newest one, the page reports that the device is
        // already up to date.
        SPHelper.put("device_version", "V2.0.1");
        FirmwareDownActivity upToDate = Robolectric.buildActivity(FirmwareDownActivity.class).setup().get();
        TextView none = upToDate.findViewById(R.id.version);
        until("the answer", () -> "当前已是最新版本".equals(none.getText().toString()));
    }
}
