/*
 * Tests of the signed-in account screens, driven by clicks against Backend. Each test opens a
 * screen, fills fields and clicks, then uses TestSupport.until to wait on Backend's user record, a
 * toast or a finishing activity. open checks an intent's target before building it, and next takes
 * the activity's latest started intent. pickPicture answers the picture selector the way the app
 * would receive its result. Sign-in and social-login steps come from LoginTest.
 */
package com.bravivex.carcorder.activity;

import static com.bravivex.carcorder.TestSupport.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bravivex.carcorder.BaseApplication;
import com.bravivex.carcorder.R;
import com.bravivex.carcorder.TestSupport;
import com.bravivex.carcorder.http.helper.SPHelper;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.Backend;

/** The account jobs after sign-in, from their screens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {

    @Before
    public void startBackend() {
        // Backend starts before newStart and before any screen, so the first activity's requests
        // reach a running server.
        Backend.start();
        TestSupport.newStart();
    }

    /** Starts the activity the intent names, as the app would. */
    static <T extends Activity> T open(Intent intent, Class<T> expected) {
        // Checking the class first makes a wrong navigation fail with a readable name instead of
        // building the wrong screen. An intent with no component throws NullPointerException here.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    static Intent next(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so a second call gives the
        // following one, or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Picks a picture as PictureSelector 2.7.3 answers on SDK 35: a content address, the files cropped and compressed. */
    static void pickPicture(Activity screen, File picture) {
        // a user's picks are seconds apart; the selector ignores an opening within 800 ms of the last
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", 0L);
        // Clicks the photo entry of the latest dialog, which must be the chooser the screen just
        // opened. The selector's launch intent then becomes the screen's next started intent,
        // which is answered below.
        ShadowDialog.getLatestDialog().findViewById(R.id.photo).performClick();
        LocalMedia media = new LocalMedia();
        // The file name's hash serves as the media id, so each picture gets its own content
        // address. The cut and compress paths point at the real file, whose bytes the upload can
        // read.
        media.setPath("content://media/external/images/media/" + picture.getName().hashCode());
        media.setCutPath(picture.getPath());
        media.setCompressPath(picture.getPath());
        // receiveResult delivers RESULT_OK to the screen's onActivityResult, matched to the
        // request code of that intent, as if the selector had returned.
        shadowOf(screen).receiveResult(next(screen), Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Arrays.asList(media))));
    }

    static File file(String name, byte[] bytes) throws IOException {
        // Written under the app's cache directory, overwriting any earlier file with the same
        // name.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    static byte[] fetch(String url) throws IOException {
        // Downloads the whole body from the stored address, so the test compares the uploaded
        // bytes themselves, not just that an address was saved.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void aNewUserSetsAPasswordFromSettingsAndThenGetsTheResetScreen() {
        // A newly signed-in phone has no password yet, which is why reset_pwd must lead to
        // SetPwdActivity.
        LoginTest.signIn("13800000011");
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity settings = controller.get();
        settings.findViewById(R.id.reset_pwd).performClick();
        SetPwdActivity setPwd = open(next(settings), SetPwdActivity.class);
        // Three submits in turn: empty, mismatched and matching. The first two must stop with the
        // "password cannot be empty" and "passwords differ" toasts.
        setPwd.findViewById(R.id.send_register_code).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) setPwd.findViewById(R.id.edit_pwd)).setText("secret11");
        ((EditText) setPwd.findViewById(R.id.edit_pwd_confirm)).setText("secret12");
        setPwd.findViewById(R.id.send_register_code).performClick();
        assertEquals("两次密码输入不一样", ShadowToast.getTextOfLatestToast());

        ((EditText) setPwd.findViewById(R.id.edit_pwd_confirm)).setText("secret11");
        setPwd.findViewById(R.id.send_register_code).performClick();
        // The screen finishing marks success. Backend then holds the new password and regzcid set
        // to 1.
        until("the password", setPwd::isFinishing);
        Backend.User user = Backend.userByPhone("13800000011");
        assertEquals("secret11", user.password);
        assertEquals(1, user.regzcid);

        // pause and resume make settings re-read the account, after which the same entry must open
        // RetrievePwdActivity for a user who now has a password.
        controller.pause().resume();
        settings.findViewById(R.id.reset_pwd).performClick();
        assertEquals(RetrievePwdActivity.class.getName(), next(settings).getComponent().getClassName());
    }

    @Test
    public void aForgottenPasswordIsResetWithTheCodeSentToThePhone() {
        // The account is created directly in Backend with the old password, so no sign-in is
        // needed.
        Backend.User user = Backend.addUser("13800000012", "driver12", "old12");
        RetrievePwdActivity retrieve = Robolectric.buildActivity(RetrievePwdActivity.class).setup().get();
        ((EditText) retrieve.findViewById(R.id.edit_phone)).setText("1380000001");
        retrieve.findViewById(R.id.send_register_code).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        ((EditText) retrieve.findViewById(R.id.edit_phone)).setText("13800000012");
        retrieve.findViewById(R.id.send_register_code).performClick();
        // Waits until Backend has issued a code for this phone. The test reads it from Backend in
        // place of a text message.
        until("the code", () -> Backend.smsCode("13800000012") != null);
        ((EditText) retrieve.findViewById(R.id.edit_pwd)).setText("new12");
        ((EditText) retrieve.findViewById(R.id.edit_pwd_confirm)).setText("new12");
        ((EditText) retrieve.findViewById(R.id.edit_register_code)).setText("x" + Backend.smsCode("13800000012"));
        retrieve.findViewById(R.id.commit).performClick();
        until("the error", () -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("old12", user.password);

        ((EditText) retrieve.findViewById(R.id.edit_register_code)).setText(Backend.smsCode("13800000012"));
        // The correct code finishes the screen and replaces the password.
        retrieve.findViewById(R.id.commit).performClick();
        until("the reset", retrieve::isFinishing);
        assertEquals("new12", user.password);
    }

    @Test
    public void myCentreShowsTheNameAndAvatarThatTheUserChanges() throws IOException {
        LoginTest.signIn("13800000013");
        ActivityController<MyCenterActivity> controller = Robolectric.buildActivity(MyCenterActivity.class).setup();
        MyCenterActivity centre = controller.get();
        TextView name = centre.findViewById(R.id.username);
        // A new user's displayed name is its phone number.
        assertEquals("13800000013", name.getText().toString());

        // Tapping the name opens the rename screen. Saving finishes it with result code 101, and
        // resuming the centre shows the new name, which Backend also holds.
        name.performClick();
        UpdateUserNameActivity rename = open(next(centre), UpdateUserNameActivity.class);
        ((EditText) rename.findViewById(R.id.name)).setText("Night Driver");
        rename.findViewById(R.id.more).performClick();
        until("the new name", rename::isFinishing);
        assertEquals(101, shadowOf(rename).getResultCode());
        controller.pause().resume();
        assertEquals("Night Driver", name.getText().toString());
        assertEquals("Night Driver", Backend.userByPhone("13800000013").name);

        centre.findViewById(R.id.avatar_img).performClick();
        AvatarActivity avatar = open(next(centre), AvatarActivity.class);
        // more opens the chooser dialog whose photo entry pickPicture clicks.
        avatar.findViewById(R.id.more).performClick();
        byte[] picture = "a picture of the driver".getBytes();
        pickPicture(avatar, file("avatar13.png", picture));
        // The upload counts as done when Backend's avatar is no longer empty. Its address must
        // serve exactly the picked bytes, and the stored user_info must contain it.
        until("the new avatar", () -> !Backend.userByPhone("13800000013").avatar.isEmpty());
        String url = Backend.userByPhone("13800000013").avatar;
        assertArrayEquals(picture, fetch(url));
        until("the stored profile", () -> SPHelper.get("user_info", "").contains(url));
        // Left while the upload runs: no crash (RxJava hands an error in a callback to the
        // thread's uncaught handler), and the new avatar is stored all the same.
        List<Throwable> crashes = new ArrayList<>();
        // Errors RxJava cannot deliver go into this list instead of the thread's uncaught handler,
        // so the empty-list assertion at the end proves none occurred.
        RxJavaPlugins.setErrorHandler(crashes::add);
        ActivityController<AvatarActivity> leaving = Robolectric.buildActivity(AvatarActivity.class).setup();
        leaving.get().findViewById(R.id.more).performClick();
        pickPicture(leaving.get(), file("avatar13b.png", "another picture".getBytes()));
        // The screen is destroyed right after the pick, while its upload may still be running.
        leaving.pause().stop().destroy();
        until("the second avatar", () -> !Backend.userByPhone("13800000013").avatar.equals(url));
        String second = Backend.userByPhone("13800000013").avatar;
        until("the stored profile again", () -> SPHelper.get("user_info", "").contains(second));
        // Restores RxJava's default handler so later tests are not affected.
        RxJavaPlugins.reset();
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void settingsShowTheAccountUnbindWeChatAndLogOut() {
        // Marks the social app as installed and sets the profile the share API will return, so the
        // login button goes straight to the bind-phone step.
        LoginTest.installApp("com.tencent.mm");
        UMShareAPI.setProfile(SHARE_MEDIA.WEIXIN, LoginTest.profile("wx-openid-14", "微信用户14"));
        CodeLoginActivity login = Robolectric.buildActivity(CodeLoginActivity.class).setup().get();
        login.findViewById(R.id.iv_wechat).performClick();
        until("the bind screen", login::isFinishing);
        // bindPhone completes that sign-in with this phone number.
        LoginTest.bindPhone(next(login), "13800000014");

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The middle four digits are masked: 13800000014 shows as 138****0014. The unbound account
        // shows "not bound" (未绑定).
        assertEquals("138****0014", ((TextView) settings.findViewById(R.id.phone)).getText().toString());
        TextView weChat = settings.findViewById(R.id.wechat);
        assertEquals("微信用户14", weChat.getText().toString());
        assertEquals("未绑定", ((TextView) settings.findViewById(R.id.qq)).getText().toString());
        // Unbinding needs the confirm dialog. Afterwards Backend and the stored auth_info must
        // both lose the mwx key, and the label must return to "not bound".
        weChat.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.confirm).performClick();
        until("the unbinding", () -> "未绑定".equals(weChat.getText().toString()));
        assertFalse(Backend.userByPhone("13800000014").oauth.containsKey("mwx"));
        assertFalse(SPHelper.get("auth_info", "").contains("mwx"));

        // With no device_code and device_version saved, the firmware entry only shows a toast
        // asking to connect the recorder first. Once both are saved, it opens
        // FirmwareDownActivity.
        settings.findViewById(R.id.firmware_down).performClick();
        assertEquals("请先连接记录仪以获取设备信息", ShadowToast.getTextOfLatestToast());
        SPHelper.put("device_code", "V536-T14");
        SPHelper.put("device_version", "1.0.0");
        settings.findViewById(R.id.firmware_down).performClick();
        assertEquals(FirmwareDownActivity.class.getName(), next(settings).getComponent().getClassName());

        // Logging out finishes settings at once and clears the token, uid and stored profile to
        // empty strings.
        settings.findViewById(R.id.logout).performClick();
        assertTrue(settings.isFinishing());
        assertEquals("", BaseApplication.getLoginToken());
        assertEquals("", BaseApplication.getUid());
        assertEquals("", SPHelper.get("user_info", ""));
    }
}
