/*
 * Gives every HubAction callback an empty body, so a subclass overrides only the events it cares
 * about and the others are silently ignored.
 */
package com.lorrato.sdk;

import android.support.annotation.NonNull;

import com.netease.yofun.external.HubAction;
import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;

public abstract class HubActionAdapter implements HubAction {
    @Override
    public void onInit(int code, String msg) {

    }

    @Override
    public void onSplash() {

    }

    @Override
    public void onLogin(int code, String msg, @NonNull UserInfo userInfo) {

    }

    @Override
    public void onPay(int code, String msg, @NonNull PayInfo payInfo) {

    }

    @Override
    public void onLogout() {

    }

    /**
     * isConfirm is true when the user accepts the quit prompt; this default ignores both outcomes.
     */
    @Override
    public void onQuit(boolean isConfirm) {

    }
}
