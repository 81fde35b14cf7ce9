/*
 * Connects the SLUser interface to the MuMuSDK singleton: constructing it initialises the SDK from
 * the SLSDK params, login and switchLogin both start the same plain login, and exit, logout and
 * extra data are forwarded.
 */
package com.lorrato.sdk;

import android.app.Activity;

import com.lorrato.sdk.utils.Arrays;

public class MuMuUser extends SLUserAdapter {
    /**
     * isSupportMethod matches names against this list, so loginResponse is reported as
     * unsupported.
     */
    private String[] supportedMethods = {"login","exit", "switchLogin", "logout", "submitExtraData"};

    /**
     * The activity is unused; each new instance runs initSDK again with the current params.
     */
    public MuMuUser(Activity context) {
        MuMuSDK.getInstance().initSDK(SLSDK.getInstance().getSDKParams());
    }

    @Override
    public void login() {
        MuMuSDK.getInstance().login();
    }

    @Override
    public void switchLogin() {
        MuMuSDK.getInstance().login();
    }

    @Override
    public void logout() {
        MuMuSDK.getInstance().logout();
    }

    /**
     * Ignored; login results reach SLSDK through the login callback instead.
     */
    @Override
    public void loginResponse(String data) {

    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportedMethods, methodName);
    }

    @Override
    public void exit() {
        MuMuSDK.getInstance().SDKExit();
    }

    @Override
    public void submitExtraData(SLUserExtraData extraData) {
        MuMuSDK.getInstance().sendExtraData(extraData);
    }
}
