/*
 * Robolectric tests for the account screens: login, quick and code registration, password reset
 * and change, account binding, and the service and privacy pages. They run against the
 * StandInServer. setUp inits the SDK and reports the game as the top activity. It installs a
 * listener that records each login success or failure in results. Taps first clear MelreDor's
 * static lastClickTime, so that repeated clicks are not ignored. The server keeps the codes it
 * sends under keys such as "Register:bob", which tests read back to fill in the code field.
 */
package com.syvador.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorrato.Recorder;
import com.lorrato.SLGameSDK;
import com.lorrato.sdk.SLSDK;
import com.lorrato.sdk.SLSDKParams;
import com.lorrato.sdk.utils.RSAUtils;
import com.lorrato.sdk.utils.SLHttpUtils;
import com.syvador.utils.ResourceHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private Activity game;
    /**
     * A synchronized list, so login callbacks may add to it from any thread while the test reads
     * it.
     */
    private final List<String> results = Collections.synchronizedList(new ArrayList<String>());
    private final OnLoginListener listener = new OnLoginListener() {
        @Override
        public void onSuccess(JSONObject data) {
            results.add("success " + data.optString("userName") + " " + data.optString("refreshToken"));
        }

        @Override
        public void onFailure(int resultCode) {
            results.add("failure " + resultCode);
        }
    };

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        Recorder.reset("com.lorrato.sdk.MuMuSDK");
        game = Robolectric.buildActivity(Activity.class).setup().get();
        SLGameSDK.getInstance().init(game);
        topActivity(game.getClass().getName());
        MelreDor.loginCallBack = listener;
        MelreDor.isAutoLogining = false;
    }

    @After
    public void tearDown() {
        SLGameSDK.getInstance().onDestroy();
    }

    /** The running task's top activity, as a device reports it. */
    private void topActivity(String className) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(game.getPackageName(), className);
        // Replaces the tasks the shadow ActivityManager returns with one whose top activity is the
        // given class.
        shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** Clears the 1 s guard against repeated taps, which MelreDor.Login shares. */
    private static void slowTap() throws Exception {
        Field last = MelreDor.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.set(null, 0L);
    }

    private static void click(View view) throws Exception {
        slowTap();
        view.performClick();
    }

    private static void type(TextView view, String text) {
        view.setText(text);
    }

    /**
     * Creates an account through the server's Register endpoint, bypassing the screens. The
     * password is RSA-encrypted with the SDK's public key, and the raw response body is returned.
     */
    private static String register(String name, String password) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("userName", name);
        params.put("password", RSAUtils.encrypt(password, SLSDK.getInstance().getPublicKey(), "utf-8"));
        return SLHttpUtils.sendPost(SLSDK.getInstance().getSDKParams().getString("SL_LoginURL") + "/Register", params, SLHttpUtils.getHeaderParams());
    }

    private static void waitForToast(String text) throws InterruptedException {
        Recorder.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private SharedPreferences accountInfo() {
        return game.getSharedPreferences("AccountInfo", Context.MODE_PRIVATE);
    }

    private Login openLogin(Intent intent) {
        // Builds the Login screen through its full lifecycle, so the intent's extras and the saved
        // account info are read at creation.
        return Robolectric.buildActivity(Login.class, intent).setup().get();
    }

    @Test
    public void melreDorLoginOpensTheScreenWithoutAToken() throws Exception {
        SLSDK.getInstance().setCache("SLRefreshToken", "");
        slowTap();
        MelreDor.getInstance().Login(game, listener);
        // With an empty cached refresh token the Login screen is started. When Login is already
        // the top activity, a second call starts nothing.
        assertEquals(Login.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        topActivity(Login.class.getName());
        slowTap();
        MelreDor.getInstance().Login(game, listener);
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void quickRegistrationLogsInAndTheCachedTokenLogsInAgain() throws Exception {
        GeneralRegist regist = Robolectric.buildActivity(GeneralRegist.class).setup().get();
        String name = regist.nameEdit.getText().toString();
        String password = regist.passwordEdit.getText().toString();
        assertTrue(name, name.matches("[A-HJ-NP-Z][0-9]+"));
        assertTrue(password.matches("[1-9][0-9]{5}"));
        // Registering before agreeing to the terms shows the no-agreement string and sends
        // nothing.
        click(regist.regButton);
        assertEquals(game.getString(ResourceHelper.getIdentifier(game, "R.string.sl_login_service_noageree_server")), lastToast());
        click(regist.serviceCheckButton);
        click(regist.regButton);
        Recorder.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains(name));
        // The negative button continues to the Login screen, passing the new name as the username
        // extra.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Recorder.waitFor(regist::isFinishing);
        Intent toLogin = shadowOf(regist).getNextStartedActivity();
        assertEquals(name, toLogin.getStringExtra("username"));
        assertTrue(regist.isFinishing());

        Login login = openLogin(toLogin);
        // Opened with that intent, Login finishes at once and reports success with the refresh
        // token it cached.
        assertTrue(login.isFinishing());
        String token = SLSDK.getInstance().getCache("SLRefreshToken");
        assertEquals("success " + name + " " + token, results.remove(0));

        slowTap();
        // With the token cached, MelreDor logs in without a screen, and success brings a new rt_
        // token that replaces the old one.
        MelreDor.getInstance().Login(game, listener);
        Recorder.waitFor(() -> !results.isEmpty());
        assertTrue(results.get(0).startsWith("success " + name + " rt_"));
        assertNotEquals(token, SLSDK.getInstance().getCache("SLRefreshToken"));
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    /**
     * The first count the code button shows. Robolectric's SystemClock.sleep returns at once, so
     * the countdown thread posts every tick straight away; they are run one by one here.
     */
    private static String countdownShown(TextView button) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            // An idle looper means the countdown thread has not posted yet, so the loop sleeps 10
            // ms, giving up after 1000 rounds.
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
                continue;
            }
            shadowOf(Looper.getMainLooper()).runOneTask();
            if (button.getText().toString().endsWith(" s")) {
                return button.getText().toString();
            }
        }
        throw new AssertionError("no countdown");
    }

    private static String lastToast() throws InterruptedException {
        // Waits until any toast exists and returns the latest one, which may be from an earlier
        // action if no new toast came.
        Recorder.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void loginChecksItsInputAndShowsTheServersMessage() throws Exception {
        register("alice", "secret1");
        Login login = openLogin(new Intent(game, Login.class));
        // The checks come in a fixed order: name, then password, then agreement to the terms, and
        // only then the server call, which answers 401 for a wrong password.
        type(login.nameEdit, "");
        type(login.passwordEdit, "");
        click(login.loginButton);
        assertEquals("Please enter the account name", lastToast());
        type(login.nameEdit, "alice");
        click(login.loginButton);
        assertEquals("Please enter the password", lastToast());
        type(login.passwordEdit, "wrong");
        click(login.loginButton);
        assertEquals("Please agree to the terms of service and the privacy policy first", lastToast());
        click(login.serviceCheckButton);
        click(login.loginButton);
        waitForToast("wrong user name or password");
        assertEquals("failure 401", results.get(0));
        type(login.passwordEdit, "secret1");
        click(login.loginButton);
        Recorder.waitFor(login::isFinishing);
        assertTrue(results.get(1).startsWith("success alice rt_"));
        // After a successful login, the stored username is not the plain name.
        assertNotEquals("alice", accountInfo().getString("username", ""));

        Login next = openLogin(new Intent(game, Login.class));
        assertEquals("alice", next.nameEdit.getText().toString());
        assertEquals("secret1", next.passwordEdit.getText().toString());
        // Clearing remember-password turns off both flag1 and flag2; auto-login then sets both
        // back on.
        click(next.rememberPwButton);
        assertFalse(accountInfo().getBoolean("flag1", true));
        assertFalse(accountInfo().getBoolean("flag2", true));
        click(next.autoLoginButton);
        assertTrue(accountInfo().getBoolean("flag1", false) && accountInfo().getBoolean("flag2", false));
    }

    @Test
    public void loginLinksAndTheWeChatButton() throws Exception {
        Login login = openLogin(new Intent(game, Login.class));
        assertEquals(View.VISIBLE, login.wxLoginButton.getVisibility());
        // Each row holds a link, the activity it must start and the expected "from" extra; null
        // means the extra is absent.
        Object[][] links = {{login.forgetPwButton, FindPassword.class, null}, {login.modifyPwButton, MotifyPassword.class, null},
                {login.userServiceButton, BindAccountActivity.class, null}, {login.serviceFwText, ServiceGame.class, "service"},
                {login.servicePraText, ServiceGame.class, "privacy"}, {login.registerText, GeneralRegist.class, null}};
        for (Object[] link : links) {
            click((View) link[0]);
            Intent started = shadowOf(login).getNextStartedActivity();
            assertEquals(((Class<?>) link[1]).getName(), started.getComponent().getClassName());
            assertEquals(link[2], started.getStringExtra("from"));
        }
        assertTrue(login.isFinishing());
        ServiceGame privacy = Robolectric.buildActivity(ServiceGame.class,
                new Intent(game, ServiceGame.class).putExtra("from", "privacy")).setup().get();
        assertTrue(((TextView) privacy.findViewById(ResourceHelper.getIdentifier(game, "R.id.ml_service_text")))
                .getText().toString().startsWith("Privacy policy"));

        Field f = SLSDKParams.class.getDeclaredField("properties");
        f.setAccessible(true);
        Properties properties = (Properties) f.get(SLSDK.getInstance().getSDKParams());
        // Removing weixin_AppId hides the WeChat button. The finally block restores it, because
        // the params object stays in use by the other tests.
        Object id = properties.remove("weixin_AppId");
        try {
            assertEquals(View.GONE, openLogin(new Intent(game, Login.class)).wxLoginButton.getVisibility());
        } finally {
            properties.put("weixin_AppId", id);
        }
    }

    @Test
    public void quickRegistrationIsRefusedOnAnEmulatorWhenLimited() throws Exception {
        SLSDK.getInstance().setCache("litmitRegister", "TRUE");
        boolean emulator = new com.fenrelia.thds.FenreliaInfo().isEmulator();
        GeneralRegist regist = Robolectric.buildActivity(GeneralRegist.class).setup().get();
        click(regist.serviceCheckButton);
        click(regist.regButton);
        // The expected outcome depends on emulator detection: an emulator gets the refusal toast,
        // and other devices get the usual confirmation dialog.
        if (emulator) {
            assertTrue(lastToast().startsWith("该设备不支持快速注册"));
        } else {
            Recorder.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        }
        SLSDK.getInstance().setCache("litmitRegister", "");
    }

    @Test
    public void registrationWithACode() throws Exception {
        AccountRegist regist = Robolectric.buildActivity(AccountRegist.class).setup().get();
        click(regist.btnGetVcode);
        assertEquals("Please enter the account name first", lastToast());
        type(regist.accountNameEdit, "bob");
        click(regist.btnGetVcode);
        // Because the wait below keeps draining the looper, the remaining ticks run and the button
        // returns to "Get code".
        assertEquals("59 s", countdownShown(regist.btnGetVcode));
        Recorder.waitFor(() -> StandInServer.codes.containsKey("Register:bob"));
        assertEquals("Get code", regist.btnGetVcode.getText().toString());
        type(regist.passwordEdit, "pw-bob");
        // Picks a code sure to differ from the one the server sent, so the first attempt gets
        // "wrong code".
        type(regist.vcodeEdit, "000000".equals(StandInServer.codes.get("Register:bob")) ? "111111" : "000000");
        click(regist.btnSelService);
        click(regist.btnAccountReg);
        waitForToast("wrong code");
        type(regist.vcodeEdit, StandInServer.codes.get("Register:bob"));
        click(regist.btnAccountReg);
        Recorder.waitFor(regist::isFinishing);
        Intent toLogin = shadowOf(regist).getNextStartedActivity();
        assertEquals("bob", toLogin.getStringExtra("username"));
        assertTrue(new JSONObject(toLogin.getStringExtra("regSucc")).getJSONObject("data").has("refreshToken"));
        regist.leftSeconds = 0;
    }

    @Test
    public void passwordResetAndChange() throws Exception {
        // carol's password goes from old-pw to mid-pw by code reset, then to new-pw by change.
        // old-pw is refused at that point, the name cannot be registered again, and login then
        // works with new-pw.
        register("carol", "old-pw");
        FindPassword reset = Robolectric.buildActivity(FindPassword.class).setup().get();
        type(reset.usernameEdit, "carol");
        click(reset.btnGetVcode);
        Recorder.waitFor(() -> StandInServer.codes.containsKey("Reset:carol"));
        type(reset.passwordEdit, "mid-pw");
        type(reset.vcodeEdit, StandInServer.codes.get("Reset:carol"));
        click(reset.btnRetrieveSubmit);
        Recorder.waitFor(reset::isFinishing);
        assertEquals("Password changed", lastToast());
        reset.leftSeconds = 0;

        MotifyPassword change = Robolectric.buildActivity(MotifyPassword.class).setup().get();
        type(change.usernameEdit, "carol");
        click(change.submitButton);
        assertEquals("Please enter the password", lastToast());
        type(change.oldPwEdit, "old-pw");
        type(change.newPwEdit, "new-pw");
        click(change.submitButton);
        waitForToast("wrong user name or password");
        type(change.oldPwEdit, "mid-pw");
        click(change.submitButton);
        Recorder.waitFor(change::isFinishing);
        assertTrue(new JSONObject(register("carol", "x")).getString("msg").contains("taken"));
        Login login = openLogin(new Intent(game, Login.class));
        type(login.nameEdit, "carol");
        type(login.passwordEdit, "new-pw");
        click(login.serviceCheckButton);
        click(login.loginButton);
        Recorder.waitFor(login::isFinishing);
    }

    @Test
    public void bindingAnAccountSavesItsCredentials() throws Exception {
        BindAccountActivity bind = Robolectric.buildActivity(BindAccountActivity.class).setup().get();
        type(bind.accountNameEdit, "dave");
        click(bind.btnGetVcode);
        assertEquals("59 s", countdownShown(bind.btnGetVcode));
        type(bind.passwordEdit, "pw-dave");
        type(bind.vcodeEdit, StandInServer.codes.get("BindUser:dave"));
        click(bind.btnBindReg);
        // Binding saves the credentials to AccountInfo, and a new Login screen is then prefilled
        // with them.
        Recorder.waitFor(() -> accountInfo().getString("username", "").length() > 0);
        Login login = openLogin(new Intent(game, Login.class));
        assertEquals("dave", login.nameEdit.getText().toString());
        assertEquals("pw-dave", login.passwordEdit.getText().toString());
        bind.leftSeconds = 0;
    }
}
