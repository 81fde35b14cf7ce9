/*
 * Wraps the external Api for one game: it reads the app id and sign key from the SDK params,
 * registers a callback object that turns login, pay, logout and quit events into SLSDK result
 * codes, and forwards login, logout, pay and quit requests. A single state field orders the calls:
 * initSDK moves it to Inited, login to Login, a successful login callback to Logined, and pay
 * refuses to run below Logined. Logout and a confirmed quit also post a signed behaviour report on
 * a background thread.
 */
package com.lorrato.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.netease.yofun.external.Api;
import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;
import com.lorrato.SLGamePay;
import com.lorrato.sdk.utils.HMACSHA256;
import com.lorrato.sdk.utils.MuMuHttpTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MuMuSDK {

    /**
     * App id read from the params, sent as the X-Param-Appid header of each report.
     */
    private String appId;
    private String signKey;
    private HubActionAdapter mAction;
    /**
     * Uid from the last successful login callback, sent as user_id in reports.
     */
    private String userId;
    /**
     * Sent as the session_id field of each report.
     */
    private String roleId;

    /**
     * Creates the single instance on the first call and returns that same one afterwards.
     */
    public static MuMuSDK getInstance() {
        if (null == instance) {
            instance = new MuMuSDK();
        }
        return instance;
    }

    /**
     * Declaration order matters: login, isInited and isLogined compare ordinals, so a later
     * constant counts as a further stage.
     */
    enum SDKState {
        StateDefault, StateIniting, StateInited, StateLogin, StateLogined
    }

    private SDKState state = SDKState.StateDefault;
    private final String TAG = this.getClass().getSimpleName();

    private MuMuSDK() {
    }

    private static MuMuSDK instance;

    private void parseSDKParams(SLSDKParams sdkParams) {
        appId = sdkParams.getString("YOFUN_APP_ID");
        // Signs the behaviour report (X-Param-Sign).
        signKey = sdkParams.getString("YOFUN_SIGN_KEY");
    }

    /**
     * parseSDKParams runs first so appId and signKey are set before any report can be signed.
     */
    public void initSDK(SLSDKParams sdkParams) {
        parseSDKParams(sdkParams);
        initSDK();
    }

    /**
     * State stays Initing if anything here throws; code 2 is then reported with the exception
     * message, and a later login() sees a state below Inited and runs this setup again.
     */
    private void initSDK() {
        state = SDKState.StateIniting;
        try {
            // When the activity is destroyed, the current action object is unregistered so the Api
            // stops calling it.
            SLSDK.getInstance().setActivityCallback(new SLActivityCallbackAdapter() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    super.onActivityResult(requestCode, resultCode, data);
                }

                @Override
                public void onDestroy() {
                    if (mAction != null) {
                        Api.getInstance().unregister(mAction);
                    }
                    super.onDestroy();
                }
            });
            // Result codes sent to SLSDK.onResult by this object: 4 on login success, 5 on login
            // failure, 10 on pay success; a failed pay sends no result.
            mAction = new HubActionAdapter() {
                @Override
                public void onLogin(int code, String reason, UserInfo data) {
                    // data is only dereferenced on code 0; a failure goes back to Inited and is
                    // reported as code 5.
                    Log.d(TAG, "onLogin" + (code == 0 ? data.toString() : "fail:" + code + reason));
                    if (code == 0) {
                        Map<String, String> map = new HashMap<String, String>();
                        userId = data.getUid();
                        map.put("user_id", data.getUid());
                        map.put("channel_token", data.getToken());
                        state = SDKState.StateLogined;
                        SLSDK.getInstance().onResult(4, "login success");
                        SLSDK.getInstance().onLoginResult(map);
                    } else {
                        state = SDKState.StateInited;
                        SLSDK.getInstance().onResult(5, reason);
                    }
                }

                @Override
                public void onPay(int code, String reason, PayInfo data) {
                    Log.d(TAG, "onPay" + (code == 0 ? data.toString() : "fail:" + code + reason));
                    if (code == 0) {
                        SLSDK.getInstance().onResult(10, "pay success");
                    }
                }

                @Override
                public void onLogout() {
                    // Falling back to Inited makes pay() refuse until the next login; the type 0
                    // report is started before SLSDK hears of the logout.
                    state = SDKState.StateInited;
                    sendReport(0);
                    SLSDK.getInstance().onLogout();
                }

                @Override
                public void onQuit(boolean isConfirm) {
                    Log.d(TAG, "onQuit:" + isConfirm);
                    // A declined quit leaves the app running and sends no report; a confirmed one
                    // waits for the report to be sent before the process ends.
                    if (isConfirm) {
                        // A null thread, returned when building the report failed, skips the join;
                        // an interrupt also ends the wait and goes straight to exit.
                        Thread report = sendReport(0);
                        SLSDK.getInstance().getContext().finish();
                        try {
                            if (report != null) {
                                report.join();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        System.exit(0);
                    }
                }
            };
            Api.getInstance().register(mAction);
            Api.getInstance().setDebugMode(true);
            SLSDK.getInstance().onResult(1, "init success");
            state = SDKState.StateInited;
        } catch (Exception e) {
            SLSDK.getInstance().onResult(2, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Runs initialisation first when the state is Default or Initing. With no network it reports
     * code 0 and leaves the state as it was; otherwise the state becomes Login, so calling it
     * while logged in makes pay() refuse until the login callback sets Logined again.
     */
    public void login() {
        if (state.ordinal() < SDKState.StateInited.ordinal()) {
            initSDK();
        }
        if (!SLSDKTools.isNetworkAvailable(SLSDK.getInstance().getContext())) {
            SLSDK.getInstance().onResult(0, "The network now is unavailable");
            return;
        }
        state = SDKState.StateLogin;
        Api.getInstance().login(SLSDK.getInstance().getContext());
    }

    /**
     * Only asks the Api to log out; the state change and report happen in the onLogout callback.
     */
    public void logout() {
        Api.getInstance().logout(SLSDK.getInstance().getContext());
    }


    /**
     * Order creation is handed to SLGamePay.toGetOrder with the same three arguments.
     */
    public void toChannelPayExt(Activity activity, SLPayParams data, Map<String, String> resultMap) {
        SLGamePay.getInstance().toGetOrder(activity, data, resultMap);
    }


    /**
     * Login is checked before the network, so a logged-out call with no network reports code 5,
     * not 0.
     */
    public void pay(SLPayParams data) {
        if (!isLogined()) {
            SLSDK.getInstance().onResult(5, "The sdk is not logined.");
            return;
        }
        if (!SLSDKTools.isNetworkAvailable(SLSDK.getInstance().getContext())) {
            SLSDK.getInstance().onResult(0, "The network now is unavailable");
            return;
        }
        Log.d(TAG, "pay" + "----------------------");
        PayInfo payInfo = new PayInfo();
        payInfo.setGameOrderId(data.getOrderID());
        payInfo.setGoodsId(data.getProductId());
        payInfo.setGoodsName(data.getProductName());
        payInfo.setGoodsCount(data.getBuyNum());
        // Goods, order and actual price all take data.getPrice(), and the currency is fixed to
        // CNY.
        payInfo.setGoodsPrice(data.getPrice());
        payInfo.setOrderPrice(data.getPrice());
        payInfo.setActualPrice(data.getPrice());
        payInfo.setCurrency("CNY");
        // Main URL M and current channel C give the notify URL M/v2/Pay/Callback/C.
        String notifyUrl = SLSDK.getInstance().getMainURL() + "/v2/Pay/Callback/" + SLSDK.getInstance().getCurrChannel();
        payInfo.setNotifyUrl(notifyUrl);
        // The order's ext string travels in the reserved field.
        payInfo.setReserved(data.getOrderExt());

        Api.getInstance().pay(SLSDK.getInstance().getContext(), payInfo);
    }

    /**
     * Extra data is accepted and dropped.
     */
    public void sendExtraData(SLUserExtraData extraData) {
    }

    /**
     * Builds a JSON body from session id, type, time, device id and user id, signs the string
     * "POST" + path + body with HMAC-SHA256 under signKey, and returns the started posting thread,
     * or null if any step before the start threw.
     */
    private Thread sendReport(final int type) {


        try {
            final JSONObject jsonObject = new JSONObject();
            final Map<String, String> headers = new HashMap<String, String>();

            try {
                jsonObject.put("session_id", roleId);
                jsonObject.put("behavior_type", type);
                // Time is in whole seconds, e.g. 1700000000123 ms becomes 1700000000.
                jsonObject.put("occur_time", System.currentTimeMillis() / 1000);
                jsonObject.put("device_id", SLSDK.getInstance().getImei(SLSDK.getInstance().getContext()));
                jsonObject.put("user_id", userId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // jsonObject is not changed after this line, so the body the thread serialises again
            // matches the signed string.
            String sign = HMACSHA256.sha256_HMAC("POST" + "/api/v1/cp/behavior/collection/loginout" + jsonObject.toString(), signKey);
            headers.put("X-Param-Sign", sign);
            headers.put("X-Param-Appid", appId);

            // The post runs on its own thread, which is returned; its result is only logged.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    String res = MuMuHttpTask.post(headers, jsonObject.toString());
                    Log.d(TAG, "sendReport" + " type == "+ type);
                    Log.d(TAG, "sendReport" + " res == " + res);
                }
            });
            thread.start();
            return thread;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Starts the Api's quit flow; the process ends only in onQuit when the user confirms.
     */
    public void SDKExit() {
        Api.getInstance().quit(SLSDK.getInstance().getContext());
    }

    /**
     * True for Inited and each later state, including Login and Logined.
     */
    public boolean isInited() {
        return state.ordinal() >= SDKState.StateInited.ordinal();
    }

    /**
     * True only in Logined, the last constant.
     */
    public boolean isLogined() {
        return state.ordinal() >= SDKState.StateLogined.ordinal();
    }

}
