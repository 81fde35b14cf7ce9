/*
 * Counts the code's wait down on a background thread, using the activity's leftSeconds as the
 * shared counter.
 */
package com.syvador.account;

import android.os.SystemClock;

/** Counts the code's wait down, posting message 14 with the seconds left each second. */
final class VcodeCountdownThread extends Thread {
    VcodeCountdownThread(AccountRegist activity, int seconds) {
        this.activity = activity;
        this.seconds = seconds;
    }

    public final void run() {
        activity.leftSeconds = seconds;
        AccountRegist.markVcodeRunning(activity);
        // Other threads may lower leftSeconds to end early. With seconds 3, it posts "2", "1" and
        // "0", sleeping one second after each.
        while (activity.leftSeconds > 0) {
            activity.leftSeconds = activity.leftSeconds - 1;
            activity.showMessage(14, Integer.toString(activity.leftSeconds));
            SystemClock.sleep(1000L);
        }
    }

    private final int seconds;
    final AccountRegist activity;
}
