package com.syvador.account;

import android.content.DialogInterface;

/** Cancelling the automatic login's dialog stops the automatic login. */
final class LoadingDialogListener implements DialogInterface.OnCancelListener {
    LoadingDialogListener(Login activity) {
        this.activity = activity;
    }

    public final void onCancel(DialogInterface dialog) {
        Login.disableAutoLogin(activity);
    }

    final Login activity;
}
