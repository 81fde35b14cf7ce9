/*
 * Gives the game the channel's user calls; each one goes to the user adapter that SLSDK.init
 * created.
 */
package com.lorrato;

import com.lorrato.sdk.SLSDK;
import com.lorrato.sdk.SLUserExtraData;

/** The game's user calls, done by the channel's user plug-in. */
public class SLGameUser {
    private static SLGameUser instance;

    public static SLGameUser getInstance() {
        if (instance == null) {
            instance = new SLGameUser();
        }
        return instance;
    }

    public boolean isSupport(String method) {
        // Only this method checks for a missing plug-in, returning false; the other calls go
        // straight to it, so init must have created it first.
        return SLSDK.getInstance().getUser() != null && SLSDK.getInstance().getUser().isSupportMethod(method);
    }

    public void login() {
        SLSDK.getInstance().getUser().login();
    }

    public void switchLogin() {
        SLSDK.getInstance().getUser().switchLogin();
    }

    public void logout() {
        SLSDK.getInstance().getUser().logout();
    }

    public void exit() {
        SLSDK.getInstance().getUser().exit();
    }

    public void submitExtraData(SLUserExtraData extraData) {
        SLSDK.getInstance().getUser().submitExtraData(extraData);
    }

    public void customExtraData(String data) {
        SLSDK.getInstance().getUser().customExtraData(data);
    }
}
