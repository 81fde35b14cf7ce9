/*
 * Plays the host game's side under Robolectric and prints what each SDK entry point returns or
 * calls back: KYPlatform's numbered calls, then the SL game SDK's login, pay, account switch and
 * logout, then the ML SDK through SLMLSDK, and last the MelreDor account screens. Robolectric runs
 * main-looper work only when asked, so after each step idle drains the looper for a while and lets
 * posted callbacks and delayed work run. Later steps read state left by earlier ones: orders and
 * requests kept by StandInServer, stored preferences, and the activities recorded as started.
 */
package com.fenrelia.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.fenrelia.KYPlatform;
import com.bytedance.applog.AppLog;
import com.lorrato.SLGamePay;
import com.lorrato.SLGameSDK;
import com.lorrato.SLGameUser;
import com.lorrato.sdk.IScreenCapturerCallBack;
import com.lorrato.sdk.SLGameListener;
import com.lorrato.sdk.SLInitResult;
import com.lorrato.sdk.SLPayParams;
import com.lorrato.sdk.SLPayResult;
import com.lorrato.sdk.verify.SLGameToken;
import com.melredor.sdk.MLPayParams;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.MLUserExtraData;
import com.melredor.sdk.SLMLSDK;
import com.syvador.account.GeneralRegist;
import com.syvador.account.Login;
import com.syvador.account.MelreDor;
import com.syvador.account.OnLoginListener;
import com.syvador.utils.ResourceHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

/**
 * The README's start: under Robolectric it does a game host's part and no more, calls the SDK's
 * entry points and prints what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    /**
     * Spins for about millis of wall-clock time. Each round drains the main looper and then sleeps
     * 20 ms, so work posted from background threads is run as it arrives; idle(1500) makes at most
     * about 75 rounds.
     */
    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The game's listener: prints every callback. */
    static class PrintingListener implements SLGameListener {
        /**
         * Prefix of every printed line, "SL" or "ML" here, so the two SDKs' callbacks can be told
         * apart in the output.
         */
        private final String tag;

        PrintingListener(String tag) {
            this.tag = tag;
        }

        private void print(String what) {
            System.out.println(tag + " listener: " + what);
        }

        /**
         * Screen capture, init and pay results are left silent; only the other callbacks print.
         */
        @Override public Bitmap onBitmap() { return null; }
        @Override public void onScreenCapturer(IScreenCapturerCallBack callBack) { }
        @Override public void onResult(int code, String message) { print("onResult " + code + " " + message); }
        @Override public void onLogout() { print("onLogout"); }
        @Override public void onAuthResult(SLGameToken token) { print("onAuthResult " + token.isSuc() + " token " + token.getToken()); }
        @Override public void onCustomData(String data) { print("onCustomData " + data); }
        @Override public void onInitResult(SLInitResult result) { }
        @Override public void onPayResult(SLPayResult result) { }
        @Override public void onSwitchAccount(Map<String, String> outMap) { print("onSwitchAccount " + outMap); }
        @Override public void onSwitchAccount() { print("onSwitchAccount"); }
        @Override public void onLoginResult(Map<String, String> mapParam) { print("onLoginResult " + mapParam); }
    }

    @Test
    public void run() throws Exception {
        // setup() takes the activity through create, start and resume, so it is a running activity
        // that can serve as the host.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        System.out.println("== platform bridge");
        KYPlatform platform = KYPlatform.getInstance();
        // The lambda receives the results that handlers deliver later through KYPlatform.callback,
        // tagged with the handler id.
        platform.init(game, (id, result) -> System.out.println("callback " + id + ": " + result));
        // "0014" is resolved to the handler class whose name ends in "_0014"; the second call
        // reuses the instance cached by the first.
        System.out.println("0014 device id: " + platform.call("0014", ""));
        System.out.println("0014 again:     " + platform.call("0014", ""));
        System.out.println("0017 emulator:  " + platform.call("0017", ""));
        // Handlers take a JSON string as input; 2079 is given the key "gameId".
        System.out.println("2079 gameId:    " + platform.call("2079", "{\"key\":\"gameId\"}"));
        System.out.println("0115 safe area: " + platform.call("0115", ""));
        // Gives work that the handlers posted to the main looper time to run before the next call.
        idle(300);
        // A 120 by 60 blue PNG is written to the app's files folder as the input image for handler
        // 0802.
        File image = new File(game.getFilesDir(), "example.png");
        Bitmap bitmap = Bitmap.createBitmap(120, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(image);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The input names the image path and two scale arrays, with one value for x and none for
        // y.
        System.out.println("0802 crop:      " + platform.call("0802",
                "{\"path\":\"" + image + "\",\"scaleX\":[0.5],\"scaleY\":[]}"));
        idle(300);
        System.out.println("0117 permission: " + platform.call("0117",
                "{\"permission\":\"android.permission.CAMERA\",\"showTips\":\"0\"}"));
        // Robolectric records the activity's last permission request, so this shows which
        // permission reached requestPermissions.
        System.out.println("     requested: " + shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);

        System.out.println("== SL game SDK with the MuMu channel");
        // StandInServer is started before the SDK is set up; its orders, reports and requests are
        // read further down.
        StandInServer.start();
        // The listener is set before init, so callbacks from init onward reach it.
        SLGameSDK.getInstance().setSDKListener(new PrintingListener("SL"));
        SLGameSDK.getInstance().init(game);
        SLGameUser.getInstance().login();
        idle(1500);
        SLPayParams params = new SLPayParams();
        params.setProductId("gem_60");
        params.setProductName("60 gems");
        params.setPrice(600);
        params.setBuyNum(1);
        params.setExtension("game-order-1");
        SLGamePay.getInstance().pay(game, params);
        idle(1500);
        // The order id is read from params after pay. If StandInServer holds no order under that
        // id, get returns null and reading paid throws.
        System.out.println("SL server order " + params.getOrderID() + " paid: "
                + StandInServer.orders.get(params.getOrderID()).paid);
        // The channel's pay answer shows only in the log under the tag MuMuSDK, so entries
        // starting with "onPay" are picked out.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MuMuSDK")) {
            if (item.msg.startsWith("onPay")) System.out.println("channel pay answered: " + item.msg);
        }
        SLGameUser.getInstance().switchLogin();
        idle(1500);
        SLGameUser.getInstance().logout();
        idle(1500);
        System.out.println("behaviour reports received by the stand-in server: " + StandInServer.reports);
        // Ends the SL part before the ML SDK is set up on the same activity.
        SLGameSDK.getInstance().onDestroy();

        System.out.println("== ML SDK through its SL channel adapter");
        // The ML SDK takes its listener as an init argument rather than through a setter.
        MLSDK.getInstance().init(game, new PrintingListener("ML"));
        idle(300);
        SLMLSDK.getInstance().login();
        idle(2000);
        // Prints every entry of the "AccountVists" preferences to show what login stored.
        System.out.println("registerTime stored by loginResponse: " + game.getSharedPreferences("AccountVists", 0).getAll());
        MLPayParams mlPay = new MLPayParams();
        mlPay.setProductId("gem_300");
        mlPay.setProductName("300 gems");
        mlPay.setPrice(3000);
        mlPay.setBuyNum(1);
        // Pays through the SL channel adapter with an empty extra map.
        SLMLSDK.getInstance().toChannelPayExt(game, mlPay, new HashMap<String, String>());
        idle(1500);
        System.out.println("ML order " + mlPay.getOrderID() + "; the channel's pay answered unpaid; polling the ML server for 27 s ...");
        // Idles 27 s so the order check can repeat. The count of "/payment/pay/checkorder" paths
        // in StandInServer.requests then shows how often it did.
        idle(27000);
        System.out.println("checkorder requests seen by the stand-in server: "
                + StandInServer.requests.stream().filter(r -> r.equals("/payment/pay/checkorder")).count());
        Map<String, String> role = new HashMap<>();
        role.put("eventName", "enterGame");
        role.put("roleId", "r1");
        role.put("roleName", "Hero");
        role.put("serverId", "s1");
        // The role map carries the event name, role id and name, and server id, and reaches the
        // SDK wrapped in MLUserExtraData.
        SLMLSDK.getInstance().submitData(new MLUserExtraData(role));
        SLMLSDK.getInstance().logout();
        idle(500);
        System.out.println("events the applog stand-in got: " + AppLog.events);

        System.out.println("== account screens");
        // Clears the recorded starts, so getNextStartedActivity below returns what MelreDor.Login
        // itself started.
        shadowOf(game).clearNextStartedActivities();
        // The activity manager's shadow is given one running task whose top activity is this
        // Activity class, so code that asks for the top task gets the game.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(game, Activity.class);
        shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        OnLoginListener accountListener = new OnLoginListener() {
            @Override
            public void onSuccess(JSONObject data) {
                System.out.println("account listener: onSuccess " + data);
            }

            @Override
            public void onFailure(int resultCode) {
                System.out.println("account listener: onFailure " + resultCode);
            }
        };
        MelreDor.getInstance().Login(game, accountListener);
        System.out.println("MelreDor.Login opened: " + shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        // Robolectric only records started intents, so the registration screen is built and set up
        // directly.
        GeneralRegist regist = Robolectric.buildActivity(GeneralRegist.class).setup().get();
        // Lets the new screen's posted work run before its buttons are clicked.
        idle(1100);
        // Views are looked up by resource name through ResourceHelper.getIdentifier;
        // ml_general_btn_sel_service is clicked before btn_general_reg.
        regist.findViewById(ResourceHelper.getIdentifier(regist, "R.id.ml_general_btn_sel_service")).performClick();
        regist.findViewById(ResourceHelper.getIdentifier(regist, "R.id.btn_general_reg")).performClick();
        idle(1500);
        // If registration showed no dialog, getLatestAlertDialog gives null and the next lines
        // throw.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("registration dialog: " + shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(300);
        // Builds the Login screen from the intent that GeneralRegist started after the negative
        // button was pressed.
        Robolectric.buildActivity(Login.class, shadowOf(regist).getNextStartedActivity()).setup();
        idle(1100);
        System.out.println("MelreDor.Login again, with the cached refresh token:");
        MelreDor.getInstance().Login(game, accountListener);
        idle(1500);
        // getNextStartedActivity returns null when the second MelreDor.Login started no activity.
        Intent opened = shadowOf(game).getNextStartedActivity();
        System.out.println("login screen opened this time: " + (opened == null ? "no" : opened));
    }
}
