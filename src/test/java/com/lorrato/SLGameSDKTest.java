/*
 * Robolectric tests for the game-facing SLGameSDK, SLGameUser and SLGamePay calls, run against the
 * StandInServer. setUp starts the server, clears the MuMuSDK singleton, builds an activity, and
 * installs a Recorder before init, so the init result is recorded. Each test drives login,
 * switching, logout, payment or exit. It then checks the recorder's event strings together with
 * the reports and orders that the server received. tearDown resets the static paid-answer switch
 * and destroys the SDK, so that the next test starts clean.
 */
package com.lorrato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.lorrato.sdk.MuMuSDK;
import com.lorrato.sdk.SLPayParams;
import com.lorrato.sdk.SLSDK;
import com.lorrato.sdk.SLUserExtraData;
import com.netease.yofun.external.Api;
import com.netease.yofun.external.HubAction;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SLGameSDKTest {
    private Activity game;
    private final Recorder listener = new Recorder();

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        Recorder.reset("com.lorrato.sdk.MuMuSDK");
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // The listener must be set before init, because the first test expects init's "result 1
        // init success" event to be recorded.
        SLGameSDK.getInstance().setSDKListener(listener);
        SLGameSDK.getInstance().init(game);
    }

    @After
    public void tearDown() {
        Api.setPayAnswersPaid(false);
        SLGameSDK.getInstance().onDestroy();
    }

    /**
     * Every product is the same except for its extension, which lets a test find its own order on
     * the server, for example "ml-2" in order.extension.
     */
    private SLPayParams product(String extension) {
        SLPayParams params = new SLPayParams();
        params.setProductId("gem_60");
        params.setProductName("60 gems");
        params.setPrice(600);
        params.setBuyNum(1);
        params.setExtension(extension);
        return params;
    }

    private String login() throws Exception {
        // Returns the first auth event once the server has checked the login; later auth events
        // need the list cleared first.
        SLGameUser.getInstance().login();
        return listener.waitForEvent("auth ");
    }

    @Test
    public void initCreatesThePluginsAndTheApplicationReachesTheChannel() {
        assertTrue(listener.events.contains("result 1 init success"));
        assertSame(RuntimeEnvironment.getApplication(), Api.getInstance().getApplication());
        assertTrue(SLGameUser.getInstance().isSupport("logout"));
        assertFalse(SLGameUser.getInstance().isSupport("customExtraData"));
        assertEquals("sl_mumu_demo", SLGameSDK.getInstance().getCurrChannelBid());
    }

    @Test
    public void loginIsCheckedByTheServerThenSwitchAndLogoutReport() throws Exception {
        String auth = login();
        assertTrue(auth, auth.startsWith("auth true sl_"));
        assertTrue(listener.events.contains("result 4 login success"));
        listener.events.clear();
        SLGameUser.getInstance().switchLogin();
        assertTrue(listener.waitForEvent("auth ").startsWith("auth true sl_"));
        // The report count before logout is taken so that the report at that index is the one
        // logout sent, with behavior_type 0.
        int before = StandInServer.reports.size();
        SLGameUser.getInstance().logout();
        assertTrue(listener.events.contains("logout"));
        Recorder.waitFor(() -> StandInServer.reports.size() > before);
        JSONObject report = StandInServer.reports.get(before);
        assertEquals(0, report.getInt("behavior_type"));
        assertEquals(SLSDK.getInstance().getImei(game), report.getString("device_id"));
        assertTrue(report.getBoolean("signValid"));
        assertEquals("yofun-local-app", report.getString("appId"));
        listener.events.clear();
        // Reaches MuMuSDK's private mAction to play a channel login answer of code 1 with
        // "cancelled", which the game is expected to see as "result 5 cancelled".
        Field action = MuMuSDK.class.getDeclaredField("mAction");
        action.setAccessible(true);
        ((HubAction) action.get(MuMuSDK.getInstance())).onLogin(1, "cancelled", null);
        listener.waitForEvent("result 5 cancelled");
    }

    @Test
    public void payGetsAServerOrderAndTheChannelLeavesItUnpaid() throws Exception {
        SLGamePay.getInstance().pay(game, product("ml-1"));
        // Paying before login gives a code 5 result that mentions "not logined".
        assertTrue(listener.waitForEvent("result 5").contains("not logined"));
        login();
        SLPayParams params = product("ml-2");
        SLGamePay.getInstance().pay(game, params);
        // The order ID is filled in asynchronously once the server has created the order, so the
        // test waits for it.
        Recorder.waitFor(() -> params.getOrderID() != null);
        StandInServer.Order order = StandInServer.orders.get(params.getOrderID());
        assertEquals("ml-2", order.extension);
        assertEquals("ml-2", params.getOrderExt());
        assertFalse(order.paid);
        // A short pause gives a late paid answer time to arrive before the test asserts that no
        // code 10 result came.
        Thread.sleep(200);
        assertFalse(listener.events.stream().anyMatch(e -> e.startsWith("result 10")));
    }

    @Test
    public void aPaidAnswerMarksTheOrderAndReportsCode10() throws Exception {
        login();
        // With the channel set to answer paid, the ext pay path must mark the server order paid
        // and report code 10.
        Api.setPayAnswersPaid(true);
        SLPayParams params = product("ml-3");
        Map<String, String> extra = new HashMap<>();
        extra.put("note", "ext pay");
        SLSDK.getInstance().getPay().toChannelPayExt(game, params, extra);
        listener.waitForEvent("result 10");
        assertTrue(StandInServer.orders.get(params.getOrderID()).paid);
    }

    @Test
    public void logoutTakesTheRightToPayAway() throws Exception {
        login();
        SLGameUser.getInstance().logout();
        listener.events.clear();
        SLPayParams params = product("ml-4");
        SLGamePay.getInstance().pay(game, params);
        // After logout the same pay call is refused with code 5.
        listener.waitForEvent("result 5");
    }

    @Test
    public void extraDataAndExit() throws Exception {
        SLUserExtraData data = new SLUserExtraData();
        data.setDataType(3);
        SLGameUser.getInstance().submitExtraData(data);
        SLGameUser.getInstance().exit();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        int reports = StandInServer.reports.size();
        // The negative button closes the dialog without finishing the game and without sending a
        // report.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Recorder.waitFor(() -> !dialog.isShowing());
        assertFalse(game.isFinishing());
        assertEquals(reports, StandInServer.reports.size());
        SLGameUser.getInstance().exit();
        try {
            // The confirmed quit calls System.exit(0), which the blocking manager turns into "exit
            // 0"; reaching fail means no exit was attempted.
            Recorder.withExitBlocked(() -> {
                ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            });
            fail("the confirmed quit ends the process");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        }
        // After the exit attempt the game is finishing, and exactly one more report has been sent.
        assertTrue(game.isFinishing());
        assertEquals(reports + 1, StandInServer.reports.size());
    }
}
