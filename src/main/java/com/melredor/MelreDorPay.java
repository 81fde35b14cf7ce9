/*
 * Requests a payment order from the ML server on a background thread, and once an order id comes
 * back, starts the payment on the main thread. The request combines the caller's extra fields with
 * the channel, access token and product data. It is signed with the app key and posted to the
 * server's /payment/pay/order path. Any failure is reported through MLSDK.onResult with code 11,
 * and then no payment starts.
 */
package com.melredor;

import android.app.Activity;

import com.melredor.sdk.MLPayParams;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.SLMLSDK;
import com.melredor.sdk.utils.MLHttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** A pay whose order comes from the ML server first. */
public class MelreDorPay {
    private static MelreDorPay instance;

    public static MelreDorPay getInstance() {
        if (instance == null) {
            instance = new MelreDorPay();
        }
        return instance;
    }

    /** Asks the ML server for an order (with the extra fields), then pays it through SLMLSDK. */
    public void toGetOrder(Activity activity, final MLPayParams params, final Map<String, String> extra) {
        // The blocking request runs on a new thread, so toGetOrder returns at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MLSDK sdk = MLSDK.getInstance();
                // Copying leaves the caller's map unchanged, and the fixed fields below replace
                // any same-named keys from extra.
                Map<String, String> request = new HashMap<>(extra);
                request.put("channelId", Integer.toString(sdk.getCurrChannel()));
                // Before login the token is null, and String.valueOf then sends the text "null".
                request.put("accessToken", String.valueOf(sdk.getAccessToken()));
                request.put("productId", params.getProductId());
                request.put("productName", params.getProductName());
                request.put("price", Integer.toString(params.getPrice()));
                Map<String, String> headers = MLHttpUtils.getHeaderParams();
                // The signature is computed before X-App-Sign is put, so it covers only the
                // channel, timestamp and nonce headers.
                headers.put("X-App-Sign", MLHttpUtils.Sign(request, headers, sdk.getAppKey()));
                String result = MLHttpUtils.sendPost(sdk.getMainURL() + "/payment/pay/order", request, headers);
                try {
                    JSONObject json = new JSONObject(result);
                    // This 200 is the JSON body's result field, separate from the HTTP status that
                    // post already checked; a null or non-JSON answer ends in the catch.
                    if (json.optInt("result") != 200) {
                        sdk.onResult(11, "order failed: " + json.optString("msg"));
                        return;
                    }
                    // The order id is written into the caller's params object, the same one handed
                    // to pay below.
                    params.setOrderID(json.getJSONObject("data").getString("orderId"));
                } catch (Exception e) {
                    sdk.onResult(11, "order failed");
                    return;
                }
                MelreDorSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        SLMLSDK.getInstance().pay(params);
                    }
                });
            }
        }).start();
    }
}
