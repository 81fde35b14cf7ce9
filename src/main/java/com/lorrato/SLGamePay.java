/*
 * Runs a payment in two steps. pay hands the params to the channel's pay plug-in through
 * toChannelPayExt, and toGetOrder asks the SL server for an order on a new background thread. On
 * success the order id and ext are written into the same SLPayParams object, and the plug-in's pay
 * runs on the main thread with it. On any failure the game listener gets code 11 and pay is not
 * called.
 */
package com.lorrato;

import android.app.Activity;

import com.lorrato.sdk.SLPayParams;
import com.lorrato.sdk.SLSDK;
import com.lorrato.sdk.utils.SLHttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The game's pay: the channel's pay plug-in gets an order through toGetOrder, which asks the SL
 * server for it and then hands the filled params to the plug-in's pay.
 */
public class SLGamePay {
    private static SLGamePay instance;

    public static SLGamePay getInstance() {
        if (instance == null) {
            instance = new SLGamePay();
        }
        return instance;
    }

    public void pay(Activity activity, SLPayParams params) {
        SLSDK.getInstance().getPay().toChannelPayExt(activity, params, new HashMap<String, String>());
    }

    /** Order id and ext come from the SL server; extra holds more fields for the order. */
    public void toGetOrder(Activity activity, final SLPayParams params, final Map<String, String> extra) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final SLSDK sdk = SLSDK.getInstance();
                // extra is copied first, so the order fields put below overwrite any entries of
                // the same name the caller supplied.
                Map<String, String> request = new HashMap<>(extra);
                request.put("channelId", Integer.toString(sdk.getCurrChannel()));
                request.put("productId", params.getProductId());
                request.put("productName", params.getProductName());
                request.put("price", Integer.toString(params.getPrice()));
                request.put("extension", String.valueOf(params.getExtension()));
                request.put("roleId", String.valueOf(params.getRoleId()));
                request.put("serverId", String.valueOf(params.getServerId()));
                Map<String, String> headers = SLHttpUtils.getHeaderParams();
                // The signature is computed from the request and the headers gathered so far,
                // using the app key, so it must come after every request field has been added.
                headers.put("X-App-Sign", SLHttpUtils.Sign(request, headers, sdk.getAppKey()));
                String result = SLHttpUtils.sendPost(sdk.getMainURL() + "/v2/Pay/Order", request, headers);
                try {
                    JSONObject json = new JSONObject(result);
                    // A missing result field reads as 0 and counts as a failure, the same as any
                    // code other than 200.
                    if (json.optInt("result") != 200) {
                        sdk.onResult(11, "order failed: " + json.optString("msg"));
                        return;
                    }
                    JSONObject data = json.getJSONObject("data");
                    params.setOrderID(data.getString("orderId"));
                    params.setOrderExt(data.optString("ext"));
                } catch (Exception e) {
                    sdk.onResult(11, "order failed");
                    return;
                }
                // The plug-in's pay is posted to the main thread because this code runs on the
                // worker thread started above.
                sdk.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        sdk.getPay().pay(params);
                    }
                });
            }
        }).start();
    }
}
