/* Stand-in for the MuMu channel SDK (com.netease.yofun.external), a sign-in and billing service
 * that can't be had here: only the members the project calls. */
package com.netease.yofun.external;

import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;

public interface HubAction {
    void onInit(int code, String msg);

    void onSplash();

    void onLogin(int code, String msg, UserInfo userInfo);

    void onPay(int code, String msg, PayInfo payInfo);

    void onLogout();

    void onQuit(boolean isConfirm);
}
