/*
 * Sets MelreDor.isAutoLogining, shows a loading dialog with the ml_tt_login_5 text, and keeps that
 * dialog in MelreDor.loadingDialog. It then calls MelreDor.requestLogin with the same activity. It
 * must run on the UI thread, since it creates and shows a dialog.
 */
package com.syvador.account;

import android.app.Activity;

import com.syvador.utils.LoadingDialog;
import com.syvador.utils.ResourceHelper;

/** Logs in again with the cached refresh token, behind a loading dialog. */
final class AutoLoginUiTask implements Runnable {
    AutoLoginUiTask(Activity activity) {
        this.activity = activity;
    }

    public final void run() {
        MelreDor.isAutoLogining = true;
        MelreDor.loadingDialog = LoadingDialog.createLoadingDialog(activity,
                activity.getString(ResourceHelper.getIdentifier(activity, "R.string.ml_tt_login_5")), null, null);
        MelreDor.loadingDialog.show();
        MelreDor.requestLogin(activity);
    }

    final Activity activity;
}
