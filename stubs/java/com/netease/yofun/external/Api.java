/* Stand-in for the MuMu channel SDK (com.netease.yofun.external.Api), a sign-in and billing
 * service that can't be had here. Login makes a user id and token; pay answers unpaid unless a
 * test's own call to setPayAnswersPaid(true) made it pay, and then it posts the pay notice to the
 * order's notify URL as the channel's server would; quit asks with a dialog. */
package com.netease.yofun.external;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Api {
    private static Api instance;
    private static boolean payAnswersPaid;

    private final List<HubAction> actions = new ArrayList<>();
    private Application application;

    public static Api getInstance() {
        if (instance == null) {
            instance = new Api();
        }
        return instance;
    }

    /** For tests only: whether pay answers paid. */
    public static void setPayAnswersPaid(boolean paid) {
        payAnswersPaid = paid;
    }

    public void applicationAttach(Application application) {
        this.application = application;
    }

    public void applicationCreate(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public void register(HubAction action) {
        actions.add(action);
    }

    public void unregister(HubAction action) {
        actions.remove(action);
    }

    /**
     * The flag is ignored in this stub, while the real SDK's Api switches its debug logging with
     * it.
     */
    public void setDebugMode(boolean debug) {
    }

    /**
     * No sign-in screen is shown here: every registered listener hears onLogin at once, on the
     * calling thread, with code 0, whereas the real SDK first shows its own sign-in UI.
     */
    public void login(Activity activity) {
        UserInfo user = new UserInfo("mumu_" + UUID.randomUUID().toString().substring(0, 8),
                UUID.randomUUID().toString());
        for (HubAction action : new ArrayList<>(actions)) action.onLogin(0, "ok", user);
    }

    public void logout(Activity activity) {
        for (HubAction action : new ArrayList<>(actions)) action.onLogout();
    }

    public void pay(Activity activity, final PayInfo info) {
        if (!payAnswersPaid) {
            for (HubAction action : new ArrayList<>(actions)) action.onPay(1, "unpaid", info);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean noticed = notifyPaid(info);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        for (HubAction action : new ArrayList<>(actions)) {
                            action.onPay(noticed ? 0 : 3, noticed ? "paid" : "notice failed", info);
                        }
                    }
                });
            }
        }).start();
    }

    private boolean notifyPaid(PayInfo info) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(info.getNotifyUrl()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(("gameOrderId=" + info.getGameOrderId() + "&amount=" + info.getActualPrice()).getBytes("UTF-8"));
            out.close();
            return connection.getResponseCode() == 200;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void quit(Activity activity) {
        new AlertDialog.Builder(activity).setMessage("Quit the game?")
                .setPositiveButton("Quit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        for (HubAction action : new ArrayList<>(actions)) action.onQuit(true);
                    }
                })
                .setNegativeButton("Stay", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        for (HubAction action : new ArrayList<>(actions)) action.onQuit(false);
                    }
                }).show();
    }
}
