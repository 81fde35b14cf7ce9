package com.syvador.account;

/** Starts the automatic login unless it was cancelled meanwhile. */
final class AutoLoginRunnable implements Runnable {
    AutoLoginRunnable(Login activity) {
        this.activity = activity;
    }

    public final void run() {
        if (activity.canAutoLogin) {
            Login.startLoginTask(activity);
        } else if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
    }

    final Login activity;
}
