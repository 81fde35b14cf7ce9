/*
 * Runs the password change screen's UI updates on the handler's thread. Code 17 passes the result
 * text to MotifyPassword.handleModifyResult, 10 shows a short toast, 11 opens a loading dialog
 * with the given text, and 12 closes it. Other codes are ignored.
 */
package com.syvador.account;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.syvador.utils.LoadingDialog;

/** The password change screen's UI work for its thread's messages. */
final class AccountHandler extends Handler {
    AccountHandler(MotifyPassword activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // For codes 17, 10 and 11, msg.obj must be non-null, since its toString() is called.
            case 17:
                MotifyPassword.handleModifyResult(activity, msg.obj.toString());
                return;
            case 10:
                Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                return;
            case 11:
                // The earlier dialog is dismissed first, so a second code 11 replaces it instead
                // of stacking.
                if (activity.dialog != null) {
                    activity.dialog.dismiss();
                }
                // Showing a dialog on a finishing activity fails on Android, so the new dialog is
                // skipped then.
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

    final MotifyPassword activity;
}
