/*
 * Robolectric tests for the channel layer SLMLSDK and its MLSDK entry point. They cover TouTiao
 * setup, login, switching, logout, paying and polling, the rules that decide when a payment is
 * reported to AppLog, extra-data forwarding, exit dialogs and lifecycle calls. setUp clears three
 * singletons along with the static TouTiao flag and AppLog log, then inits MLSDK with a Recorder
 * and fixes channel_UserId to "u1". That ID keys the SharedPreferences entries the tests seed:
 * "registerTime"+ID holds seconds and "u1" holds the stored total. Helpers change SDK params and
 * private fields through reflection, and they push finished-pay messages straight into the
 * handler.
 */
package com.melredor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Message;

import com.bytedance.applog.AppLog;
import com.lorrato.Recorder;
import com.lorrato.SLGameSDK;
import com.lorrato.sdk.SLSDK;
import com.lorrato.sdk.SLSDKParams;
import com.lorrato.sdk.SLUserAdapter;
import com.lorrato.sdk.SLUserExtraData;
import com.netease.yofun.external.Api;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SLMLSDKTest {
    /**
     * The AppLog purchase line expected from the pay test, except for its final amount field; that
     * test appends "6".
     */
    private static final String PURCHASE = "purchase gift 60 gems gem_60 1 wechat ¥ true ";
    private Activity game;
    private SLMLSDK sdk;
    private SharedPreferences visits;
    private final Recorder listener = new Recorder();

    /** A channel user plug-in that supports every method and records what it gets. */
    static class RecordingUser extends SLUserAdapter {
        final List<String> calls = new ArrayList<>();
        final boolean supports;

        RecordingUser(boolean supports) {
            this.supports = supports;
        }

        @Override public boolean isSupportMethod(String methodName) { return supports; }
        @Override public void submitExtraData(SLUserExtraData data) { calls.add("extra " + data.getDataType()); }
        @Override public void customExtraData(String data) { calls.add("custom " + data); }
    }

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        Recorder.reset("com.lorrato.sdk.MuMuSDK", "com.melredor.sdk.SLMLSDK", "com.melredor.sdk.MLSDK");
        // isContainTouTiao and AppLog.events are static and outlive a test, so they are cleared
        // before init runs again.
        SLMLSDK.isContainTouTiao = false;
        AppLog.events.clear();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        MLSDK.getInstance().init(game, listener);
        sdk = SLMLSDK.getInstance();
        visits = game.getSharedPreferences("AccountVists", Context.MODE_PRIVATE);
        SLMLSDK.channel_UserId = "u1";
    }

    @After
    public void tearDown() {
        Api.setPayAnswersPaid(false);
        SLGameSDK.getInstance().onDestroy();
    }

    private static void set(Object target, Class<?> type, String field, Object value) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    /**
     * Edits the Properties behind the SDK params directly; a null value removes the key, which is
     * how the no-TouTiao case is set up.
     */
    private static void setParam(String key, String value) throws Exception {
        Field f = SLSDKParams.class.getDeclaredField("properties");
        f.setAccessible(true);
        Properties properties = (Properties) f.get(MLSDK.getInstance().getSDKParams());
        if (value == null) properties.remove(key); else properties.setProperty(key, value);
    }

    private RecordingUser useChannelUser(boolean supports) throws Exception {
        // Replaces SLSDK's private user plug-in, so that later calls go to this recorder instead
        // of the configured channel.
        RecordingUser user = new RecordingUser(supports);
        set(SLSDK.getInstance(), SLSDK.class, "user", user);
        return user;
    }

    private static int today() {
        // The current date as an eight-digit yyyyMMdd number, in the form dealSixTTData compares
        // with RegDate.
        return Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()));
    }

    private void registeredDaysAgo(int days) {
        // The registration time is stored in seconds, and 86400L keeps the product a long; for
        // example, 7 days moves it back 604800 s.
        visits.edit().putLong("registerTime" + SLMLSDK.channel_UserId,
                System.currentTimeMillis() / 1000 - days * 86400L).commit();
    }

    private int purchases() {
        return (int) AppLog.events.stream().filter(e -> e.startsWith("purchase")).count();
    }

    private void payFinished(int amount) throws Exception {
        // Builds a message with what 100101 and a result of 200, whose data.data holds the pay
        // details as a JSON string. It calls handleMessage directly, so the reporting rules run
        // synchronously with no looper wait.
        JSONObject data = new JSONObject().put("amount", amount).put("productName", "60 gems")
                .put("productId", "gem_60").put("orderId", "ML1");
        Message msg = new Message();
        msg.what = 100101;
        msg.obj = new JSONObject().put("result", 200).put("data", new JSONObject().put("data", data.toString()));
        sdk.mhandler.handleMessage(msg);
    }

    private String login() throws Exception {
        sdk.login();
        return listener.waitForEvent("login ");
    }

    @Test
    public void initWithTouTiaoSettings() {
        assertTrue(listener.events.contains("result 1 init suc"));
        assertTrue(sdk.isInited());
        assertEquals("init 100001 local_toutiao", AppLog.events.get(0));
    }

    @Test
    public void initWithoutTouTiaoSettings() throws Exception {
        Recorder.reset("com.melredor.sdk.SLMLSDK");
        SLMLSDK.isContainTouTiao = false;
        AppLog.events.clear();
        // With TouTiao_channle removed, a fresh initSDK must leave the flag false and log nothing
        // to AppLog, yet still count as inited.
        setParam("TouTiao_channle", null);
        SLMLSDK.getInstance().initSDK(MLSDK.getInstance().getSDKParams());
        assertFalse(SLMLSDK.isContainTouTiao);
        assertTrue(AppLog.events.isEmpty());
        assertTrue(SLMLSDK.getInstance().isInited());
    }

    @Test
    public void loginReachesTheGameAndStoresTheRegistration() throws Exception {
        String login = login();
        assertTrue(login, login.contains("userToken=sl_"));
        String userId = SLMLSDK.channel_UserId;
        assertTrue(login.contains("userId=" + userId));
        assertTrue(MLSDK.getInstance().getAccessToken().startsWith("ml_"));
        assertTrue(visits.getLong("registerTime" + userId, 0) > 0);
        assertTrue(AppLog.events.contains("register phone true"));
        assertTrue(AppLog.events.contains("setUserUniqueID " + userId));
        // The register report reaches the server asynchronously, so the test polls for a
        // logRegister entry with this user ID.
        Recorder.waitFor(() -> StandInServer.reports.stream().anyMatch(
                r -> "logRegister".equals(r.optString("eventName")) && userId.equals(r.optString("userID"))));
        listener.events.clear();
        sdk.switchAccount();
        assertTrue(listener.waitForEvent("login ").contains("userToken=sl_"));
        sdk.logout();
        listener.waitForEvent("logout");
        assertTrue(sdk.isInited() && !sdk.isLogined());
        Map<String, String> unknown = new HashMap<>();
        unknown.put("userToken", "sl_unknown");
        // A token the server does not know is rejected with "result 5 login fail:token not valid".
        MLSDK.getInstance().onLoginResult(unknown);
        assertEquals("result 5 login fail:token not valid", listener.waitForEvent("result 5"));
    }

    @Test
    public void customDataGoesToAChannelThatSupportsIt() throws Exception {
        // The first call goes to the configured channel and is not checked; only the call after
        // the swap must reach the recording user.
        sdk.customExtraData("{\"k\":1}");
        RecordingUser user = useChannelUser(true);
        sdk.customExtraData("{\"k\":1}");
        assertEquals("custom {\"k\":1}", user.calls.get(0));
    }

    @Test
    public void payPollsTheOrderUntilTheChannelPaidIt() throws Exception {
        login();
        Api.setPayAnswersPaid(true);
        MLPayParams params = new MLPayParams();
        params.setProductId("gem_60");
        params.setProductName("60 gems");
        params.setPrice(600);
        params.setBuyNum(1);
        sdk.toChannelPayExt(game, params, new HashMap<String, String>());
        Recorder.waitFor(() -> params.getOrderID() != null && StandInServer.orders.get(params.getOrderID()).paid);
        assertEquals(0, purchases());
        // The order is paid on the server before any purchase is logged, because polling reports
        // it later. Up to four waits of about ten seconds each are tried, and their timeouts are
        // swallowed.
        for (int i = 0; i < 4 && purchases() == 0; i++) {
            try {
                Recorder.waitFor(() -> purchases() > 0);
            } catch (AssertionError stillPolling) {
            }
        }
        assertEquals(PURCHASE + "6", AppLog.events.stream().filter(e -> e.startsWith("purchase")).findFirst().get());
    }

    @Test
    public void payBeforeLoginIsDropped() {
        MLPayParams params = new MLPayParams();
        params.setOrderID("ML-none");
        sdk.pay(params);
        assertTrue(StandInServer.orders.values().stream().noneMatch(o -> "ML-none".equals(o.extension)));
    }

    @Test
    public void payReportRulesByBid() throws Exception {
        // Each bid gets its own rule, and only the count deltas are asserted. x_sbhx_1 reports
        // 100. Under x_SRSC__sbxg5_ with registration today, 500 and 900 are not reported but 501
        // is. x_glsc_ reports one of 600 and 601. x_MCFF_ reports one of the 6-day and 7-day
        // payments. x_plain adds one over its two payments.
        setParam("ML_Bid", "x_sbhx_1");
        payFinished(100);
        assertEquals(1, purchases());

        setParam("ML_Bid", "x_SRSC__sbxg5_");
        registeredDaysAgo(0);
        payFinished(500);
        assertEquals(1, purchases());
        payFinished(501);
        assertEquals(2, purchases());
        payFinished(900);
        assertEquals(2, purchases());

        setParam("ML_Bid", "x_glsc_");
        payFinished(600);
        payFinished(601);
        assertEquals(3, purchases());

        setParam("ML_Bid", "x_MCFF_");
        registeredDaysAgo(6);
        payFinished(100);
        registeredDaysAgo(7);
        payFinished(100);
        assertEquals(4, purchases());

        setParam("ML_Bid", "x_plain");
        payFinished(100);
        registeredDaysAgo(0);
        payFinished(100);
        assertEquals(5, purchases());
    }

    @Test
    public void accumulatedPayRuleWaitsForTheServerTotal() throws Exception {
        // With x_sbxg2_, a 100 payment is logged only with registration today and a stored total
        // of 300. It is not logged with registration a day ago, or with a total of 100. Setting
        // ML_Channel to 7 makes the day-old registration with 300 count.
        setParam("ML_Bid", "x_sbxg2_");
        registeredDaysAgo(1);
        visits.edit().putInt("u1", 300).commit();
        payFinished(100);
        assertEquals(0, purchases());
        registeredDaysAgo(0);
        payFinished(100);
        assertEquals(1, purchases());
        visits.edit().putInt("u1", 100).commit();
        payFinished(100);
        assertEquals(1, purchases());
        setParam("ML_Channel", "7");
        registeredDaysAgo(1);
        visits.edit().putInt("u1", 300).commit();
        payFinished(100);
        assertEquals(2, purchases());
    }

    @Test
    public void deductAndServerTotalReports() throws Exception {
        // IsDeduct true stores payReport "false", and false stores "true"; neither answer logs a
        // purchase by itself.
        sdk.dealTTData("{\"result\":200,\"data\":{\"IsDeduct\":true}}");
        assertEquals("false", visits.getString("payReport", ""));
        sdk.dealTTData("{\"result\":200,\"data\":{\"IsDeduct\":false}}");
        assertEquals("true", visits.getString("payReport", ""));
        assertEquals(0, purchases());

        setParam("ML_Bid", "x_plain");
        payFinished(300);
        sdk.dealTTData("{\"result\":200,\"data\":{\"IsDeduct\":false}}");
        assertEquals(1, purchases());

        String six = "{\"result\":200,\"data\":{\"Charge\":%d,\"Charge1\":2,\"RegDate\":%d}}";
        // Charge is stored under the user ID and Charge1 under its own key. A purchase is logged
        // only for 1001 with today's RegDate; 1000 today and 1001 with an old RegDate add nothing.
        sdk.dealSixTTData(String.format(six, 1000, today()));
        assertEquals(1000, visits.getInt("u1", 0));
        assertEquals(2, visits.getInt("Charge1", 0));
        assertEquals(1, purchases());
        sdk.dealSixTTData(String.format(six, 1001, 20000101));
        assertEquals(1, purchases());
        sdk.dealSixTTData(String.format(six, 1001, today()));
        assertEquals(2, purchases());
    }

    @Test
    public void submitDataSetsTheEventType() throws Exception {
        RecordingUser user = useChannelUser(true);
        // Pairs each eventName with the data type the channel must receive: createRole 2,
        // enterGame 3, upgrade 4, pay 0.
        String[][] events = {{"createRole", "extra 2"}, {"enterGame", "extra 3"}, {"upgrade", "extra 4"},
                {"pay", "extra 0"}};
        for (String[] event : events) {
            Map<String, String> map = new HashMap<>();
            map.put("eventName", event[0]);
            map.put("roleId", "r1");
            sdk.submitData(new MLUserExtraData(map));
            assertEquals(event[1], user.calls.remove(0));
        }
        Map<String, String> map = new HashMap<>();
        map.put("eventName", "ItemChange");
        // Neither an unknown eventName nor a map without eventName reaches the channel.
        sdk.submitData(new MLUserExtraData(map));
        map.remove("eventName");
        map.put("roleId", "r1");
        sdk.submitData(new MLUserExtraData(map));
        assertTrue(user.calls.isEmpty());
    }

    @Test
    public void exitUsesTheChannelOrAsksItself() throws Exception {
        // With the configured channel the exit dialog shows a "Quit" button; after swapping in a
        // user that supports nothing, the SDK shows its own dialog, whose positive button keeps
        // the game running.
        sdk.exitSDK();
        AlertDialog channel = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Quit", channel.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        channel.dismiss();
        useChannelUser(false);
        sdk.exitSDK();
        AlertDialog own = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("现在还早，要不要再玩会？", org.robolectric.Shadows.shadowOf(own).getMessage().toString());
        own.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Recorder.waitFor(() -> !own.isShowing());
        assertFalse(game.isFinishing());
    }

    @Test
    public void activityEventsReachTheSLSDK() throws Exception {
        MLSDK.getInstance().onResume();
        MLSDK.getInstance().onPause();
        assertTrue(AppLog.events.contains("onResume") && AppLog.events.contains("onPause"));
        MLSDK.getInstance().onDestroy();
        // After onDestroy, a channel login is expected to produce no login event; the pause and an
        // empty wait drain the looper before that is checked.
        Api.getInstance().login(game);
        Thread.sleep(300);
        Recorder.waitFor(() -> true);
        assertFalse(listener.events.stream().anyMatch(e -> e.startsWith("login ")));
    }
}
