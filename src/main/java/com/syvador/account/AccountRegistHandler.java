/*
 * Handles the registration screen's messages on the handler's thread. Code 14 passes an integer to
 * AccountRegist.updateVcodeButton, and 15 and 16 pass result text to handleRegisterResult and
 * handleVcodeResult. Codes 10, 11 and 12 show a toast, open a loading dialog and close it, and
 * unknown codes do nothing.
 */
package com.syvador.account;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.syvador.utils.LoadingDialog;

/** The registration screen's UI work for its threads' messages. */
final class AccountRegistHandler extends Handler {
    AccountRegistHandler(AccountRegist activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 14:
                // msg.obj's text must be an integer, so "60" gives 60; other text throws
                // NumberFormatException on this thread.
                AccountRegist.updateVcodeButton(activity, Integer.parseInt(msg.obj.toString()));
                return;
            case 15:
                AccountRegist.handleRegisterResult(activity, msg.obj.toString());
                return;
            case 16:
                AccountRegist.handleVcodeResult(activity, msg.obj.toString());
                return;
            case 10:
                Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                return;
            case 11:
                // Dismissing first means a repeated code 11 replaces the open dialog.
                if (activity.dialog != null) {
                    activity.dialog.dismiss();
                }
                // No dialog is shown once the activity is finishing.
                if (activity.activity != null && !activity.activity.isFinishing()) {
                    activity.dialog = LoadingDialog.createLoadingDialog(activity, msg.obj.toString(), null, null);
                    activity.dialog.show();
                }
                return;
            case 12:
                if (activity.dialog != null && activity.dialog.isShowing()) {
                    activity.dialog.dismiss();
                }
                return;
        }
    }

    final AccountRegist activity;
}
