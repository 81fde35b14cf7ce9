/*
 * Opens the Login activity from the given activity when run.
 */
package com.syvador.account;

import android.app.Activity;
import android.content.Intent;

/** Opens the login screen. */
final class StartLoginUiTask implements Runnable {
    StartLoginUiTask(Activity activity) {
        this.activity = activity;
    }

    public final void run() {
        activity.startActivity(new Intent(activity, Login.class));
    }

    final Activity activity;
}
