/*
 * The game's callbacks. SLSDK calls onResult and onAuthResult on the main thread, and onResult
 * carries codes such as 2 for a missing plug-in, 5 for a failed login check or 11 for a failed
 * order.
 */
package com.lorrato.sdk;

import android.graphics.Bitmap;

import com.lorrato.sdk.verify.SLGameToken;

import java.util.Map;

/** What the SL SDK tells the game. */
public interface SLGameListener {
    Bitmap onBitmap();

    void onScreenCapturer(IScreenCapturerCallBack iScreenCapturerCallBack);

    void onResult(int code, String message);

    void onLogout();

    void onAuthResult(SLGameToken authResult);

    void onCustomData(String data);

    void onInitResult(SLInitResult result);

    void onPayResult(SLPayResult result);

    void onSwitchAccount(Map<String, String> outMap);

    void onSwitchAccount();

    void onLoginResult(Map<String, String> mapParam);
}
