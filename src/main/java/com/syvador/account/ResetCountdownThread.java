/*
 * Counts FindPassword's shared leftSeconds down once a second, posting each value as message 14.
 */
package com.syvador.account;

import android.os.SystemClock;

final class ResetCountdownThread extends Thread
{
    ResetCountdownThread(FindPassword activity, int seconds)
    {
        this.activity = activity;
        this.seconds = seconds;
    }

    public final void run()
    {
        activity.leftSeconds = seconds;
        FindPassword.markVcodeRunning(activity);
        // SendResetCodeThread sets leftSeconds to 1 when sending fails, so this loop then posts 0
        // once and stops.
        while(activity.leftSeconds > 0) 
        {
            activity.leftSeconds = activity.leftSeconds - 1;
            activity.showMessage(14, Integer.toString(activity.leftSeconds));
            SystemClock.sleep(1000L);
        }
    }

    private final int seconds;
    final FindPassword activity;
}
