/*
 * Drives the SMS-code, password, WeChat, QQ and Google sign-in screens under Robolectric against
 * the Backend. Each test checks what the screens leave behind: the session in BaseApplication, the
 * saved JSON-like strings in SPHelper and the next started activity. startBackend runs before
 * every test. The package-visible helpers signIn(String), bindPhone, installApp and profile are
 * shared with other tests such as MineTest, while signIn(Activity) completes a Google sign-in that
 * a screen launched for a result. Asynchronous steps are awaited with until on an observable
 * condition, such as isFinishing or the latest toast text.
 */
package com.bravivex.carcorder.activity;

import static com.bravivex.carcorder.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bravivex.carcorder.BaseApplication;
import com.bravivex.carcorder.R;
import com.bravivex.carcorder.TestSupport;
import com.bravivex.carcorder.Utils.MediaUtils;
import com.bravivex.carcorder.http.helper.SPHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;
import android.os.Looper;
import org.robolectric.shadows.ShadowToast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.SignInActivity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import standin.Backend;

/** The sign-in jobs from the login screens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void startBackend() {
        // Runs before every test: the Backend is brought up first, then TestSupport.newStart, so
        // each test begins from the same start rather than from what an earlier test left.
        Backend.start();
        TestSupport.newStart();
    }

    /** Signs in through the SMS code screen as the user does; returns the screen. */
    static CodeLoginActivity signIn(String phone) {
        // setup() takes the screen through create, start and resume, so its views and click
        // handlers exist before any text is typed.
        CodeLoginActivity login = Robolectric.buildActivity(CodeLoginActivity.class).setup().get();
        // requestCode returns only once the Backend holds a code for this phone, so the smsCode
        // lookup on the next line is not null.
        requestCode(login, phone);
        ((EditText) login.findViewById(R.id.code)).setText(Backend.smsCode(phone));
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        // The login button is enabled only when a code is filled in and the agreement box is
        // ticked, as the first test checks.
        login.findViewById(R.id.btn_login).performClick();
        // A finishing screen is the sign of a successful login; on a refused code or password the
        // screen stays open.
        until("the login", login::isFinishing);
        return login;
    }

    /**
     * Types the phone and taps get-code, then waits for two things: a code stored for that phone,
     * and the button disabled, which shows the resend countdown has started.
     */
    private static void requestCode(CodeLoginActivity login, String phone) {
        TextView getCode = login.findViewById(R.id.get_code);
        ((EditText) login.findViewById(R.id.phone)).setText(phone);
        getCode.performClick();
        until("the code", () -> Backend.smsCode(phone) != null && !getCode.isEnabled());
    }

    @Test
    public void smsCodeLoginSavesTheSessionAndAsksANewUserForAPassword() {
        String phone = "13800000001";
        CodeLoginActivity login = Robolectric.buildActivity(CodeLoginActivity.class).setup().get();
        requestCode(login, phone);
        TextView getCode = login.findViewById(R.id.get_code);
        // idleFor advances the main looper's clock without real waiting. After 59 seconds the
        // button is still disabled, and one more second, 60 in all, enables it again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(getCode.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(getCode.isEnabled());

        ((EditText) login.findViewById(R.id.code)).setText(Backend.smsCode(phone));
        // A correct code alone is not enough; the button stays disabled until the checkbox is
        // ticked.
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        login.findViewById(R.id.btn_login).performClick();
        until("the login", login::isFinishing);

        // The Backend record created by this first login gives the uid and zone that the app must
        // have stored.
        Backend.User user = Backend.userByPhone(phone);
        assertEquals(user.id, BaseApplication.getUid());
        assertEquals(user.zoneId, BaseApplication.getZoneId());
        assertFalse(BaseApplication.getLoginToken().isEmpty());
        assertTrue(SPHelper.get("user_info", "").contains(phone));
        // The phone had no account before, so after login the screen moves on to SetPwdActivity to
        // set a password.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(SetPwdActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void smsLoginRefusesAnEmptyOrMalformedPhoneAndShowsTheServersErrorForAWrongCode() {
        String phone = "13800000002";
        CodeLoginActivity login = Robolectric.buildActivity(CodeLoginActivity.class).setup().get();
        // With an empty phone field the tap only shows a toast.
        login.findViewById(R.id.get_code).performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.phone)).setText("2380000000");
        login.findViewById(R.id.get_code).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertNull(Backend.smsCode("2380000000"));

        requestCode(login, phone);
        ((EditText) login.findViewById(R.id.code)).setText(Backend.smsCode(phone).equals("000000") ? "111111" : "000000");
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        // This message comes back from the server's answer, so it is awaited rather than read at
        // once.
        until("the error", () -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // A refused login leaves the token empty.
        assertEquals("", BaseApplication.getLoginToken());
    }

    @Test
    public void passwordLoginSignsInWithTheRightPasswordOnly() {
        // Creates an account that already has a password, so password login can succeed without an
        // SMS step.
        Backend.User user = Backend.addUser("13800000003", "driver3", "secret3");
        PasswordLoginActivity login = Robolectric.buildActivity(PasswordLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phone)).setText("13800000003");
        ((EditText) login.findViewById(R.id.password)).setText("secret4");
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        until("the error", () -> "账号或密码不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        ((EditText) login.findViewById(R.id.password)).setText("secret3");
        login.findViewById(R.id.btn_login).performClick();
        until("the login", login::isFinishing);
        assertEquals(user.id, BaseApplication.getUid());
        assertEquals(user.zoneId, BaseApplication.getZoneId());
    }

    /**
     * Registers a minimal package with the shadow package manager, so a login screen that checks
     * whether the client app is installed finds it.
     */
    static void installApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Builds the profile that UMShareAPI hands back after authorization. The uid is the openid,
     * and the icon URL points into the Backend's uploads path, read from the carcorder.backend
     * system property.
     */
    static Map<String, String> profile(String openid, String name) {
        Map<String, String> profile = new HashMap<>();
        profile.put("uid", openid);
        profile.put("iconurl", System.getProperty("carcorder.backend") + "/uploads/0/" + openid + ".png");
        profile.put("name", name);
        return profile;
    }

    /** Binds the phone on the bind screen that the login screen opened; returns the bind screen. */
    static BindPhoneActivity bindPhone(Intent intent, String phone) {
        // Unlike requestCode, this waits only for the code to exist, not for the countdown.
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();
        ((EditText) bind.findViewById(R.id.phone)).setText(phone);
        bind.findViewById(R.id.get_code).performClick();
        until("the code", () -> Backend.smsCode(phone) != null);
        ((EditText) bind.findViewById(R.id.code)).setText(Backend.smsCode(phone));
        ((CheckBox) bind.findViewById(R.id.checkbox)).setChecked(true);
        bind.findViewById(R.id.btn_login).performClick();
        // The bind screen finishes once the Backend has bound the phone and signed the user in.
        until("the binding", bind::isFinishing);
        return bind;
    }

    @Test
    public void weChatLoginOfAnUnboundAccountBindsAPhoneThenSignsInDirectly() {
        // Without the client app installed, the WeChat button would not reach UMShareAPI.
        installApp("com.tencent.mm");
        UMShareAPI.setProfile(SHARE_MEDIA.WEIXIN, profile("wx-openid-5", "微信用户5"));
        CodeLoginActivity login = Robolectric.buildActivity(CodeLoginActivity.class).setup().get();
        login.findViewById(R.id.iv_wechat).performClick();
        // An openid with no account makes the login screen finish and open the bind screen, with
        // type set to mwx.
        until("the bind screen", login::isFinishing);
        Intent toBind = shadowOf(login).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), toBind.getComponent().getClassName());
        assertEquals("mwx", toBind.getStringExtra("type"));

        bindPhone(toBind, "13800000005");
        Backend.User user = Backend.userByPhone("13800000005");
        // The account's mwx entry holds the openid at index 0.
        assertEquals("wx-openid-5", user.oauth.get("mwx")[0]);
        assertEquals(user.id, BaseApplication.getUid());

        // Clearing the uid makes the next attempt a fresh sign-in with the same WeChat profile.
        BaseApplication.setUserId("");
        CodeLoginActivity again = Robolectric.buildActivity(CodeLoginActivity.class).setup().get();
        again.findViewById(R.id.iv_wechat).performClick();
        until("the login", again::isFinishing);
        // No next activity shows that the now-bound openid signs in directly, without the bind
        // screen.
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals(user.id, BaseApplication.getUid());
    }

    @Test
    public void qqLoginOfAnUnboundAccountJoinsTheAccountOfThePhoneBound() {
        // The phone already belongs to an account, so binding QQ to it attaches the openid to that
        // account instead of creating a new one.
        Backend.User user = Backend.addUser("13800000006", "driver6", "secret6");
        installApp("com.tencent.mobileqq");
        UMShareAPI.setProfile(SHARE_MEDIA.QQ, profile("qq-openid-6", "QQ用户6"));
        PasswordLoginActivity login = Robolectric.buildActivity(PasswordLoginActivity.class).setup().get();
        login.findViewById(R.id.iv_qq).performClick();
        until("the bind screen", login::isFinishing);
        Intent toBind = shadowOf(login).getNextStartedActivity();
        assertEquals("mqq", toBind.getStringExtra("type"));

        bindPhone(toBind, "13800000006");
        // The existing user object now has an mqq entry whose index 1 is the profile name.
        assertEquals("QQ用户6", user.oauth.get("mqq")[1]);
        assertEquals(user.id, BaseApplication.getUid());
        // The auth_info string saved in SPHelper carries the third-party profile name.
        assertTrue(SPHelper.get("auth_info", "").contains("QQ用户6"));
    }

    @Test
    public void theOverseasVariantSignsInThroughGoogleFromTheMineTabWithoutTheChinaOnlyEntries() {
        MediaUtils.overseas = true; // as the setting carcorder.overseas=true gives it at a start
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(R.id.landing_text).performClick();
            // AccountTest.open builds the activity named by the started intent and returns it.
            GoogleLoginActivity google = AccountTest.open(shadowOf(main).getNextStartedActivity(), GoogleLoginActivity.class);
            // With no account set, the Google sign-in screen returns a failed result.
            GoogleSignIn.setAccount(null);
            google.findViewById(R.id.btn_login).performClick();
            // The failed result only shows a toast; the screen stays open for another try.
            signIn(google);
            assertEquals("Google 登录失败，请重试", ShadowToast.getTextOfLatestToast());

            GoogleSignIn.setAccount(new GoogleSignInAccount("google-7", "id-token-7", "driver7@mail.example"));
            google.findViewById(R.id.btn_login).performClick();
            // The answer intent is kept so it can be replayed into MainActivity below.
            Intent signInResult = signIn(google);
            until("the login", google::isFinishing);
            String uid = BaseApplication.getUid();
            assertEquals("driver7@mail.example", Backend.user(uid).email);

            // Clearing the token shows that MainActivity signs in again from the result alone: the
            // token is non-empty once more at the end.
            BaseApplication.setLoginToken("");
            // 1101 is the request code MainActivity expects for this result.
            main.onActivityResult(1101, Activity.RESULT_OK, signInResult);
            TextView name = main.findViewById(R.id.landing_text);
            until("the name on the Mine tab", () -> "driver7@mail.example".equals(name.getText().toString()));
            assertEquals(uid, BaseApplication.getUid());
            assertFalse(BaseApplication.getLoginToken().isEmpty());

            // In the overseas variant the China-only entries in Settings and About are hidden.
            SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
            assertEquals(View.GONE, settings.findViewById(R.id.one).getVisibility());
            AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
            assertEquals(View.GONE, about.findViewById(R.id.iv_qrcode).getVisibility());
        } finally {
            // Resetting in finally keeps the overseas flag from leaking into other tests, even
            // when an assertion fails.
            MediaUtils.overseas = false;
        }
    }

    /** Runs the sign-in screen that the activity started and hands its answer back. */
    private static Intent signIn(Activity activity) {
        // Takes the intent the activity started for a result. It must be called after that start;
        // otherwise started is null and the next line throws.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Only create() is needed, because the sign-in screen sets its result during creation. The
        // result is then delivered to the waiting activity with the same intent, and the data is
        // returned to the caller.
        Activity screen = Robolectric.buildActivity(SignInActivity.class, started.intent).create().get();
        Intent data = shadowOf(screen).getResultIntent();
        shadowOf(activity).receiveResult(started.intent, shadowOf(screen).getResultCode(), data);
        return data;
    }
}
