/*
 * Counts the activity's shared leftSeconds down once per second on a background thread, posting
 * each new value as message 14 so the handler can relabel the code button.
 */
package com.syvador.account;

import android.os.SystemClock;

final class BindCountdownThread extends Thread
{
    BindCountdownThread(BindAccountActivity activity, int seconds)
    {
        this.activity = activity;
        this.seconds = seconds;
    }

    public final void run()
    {
        activity.leftSeconds = seconds;
        BindAccountActivity.markVcodeRunning(activity);
        // leftSeconds is shared: SendBindCodeThread sets it to 1 on a failed send, so the next
        // pass posts 0 and the loop ends.
        while(activity.leftSeconds > 0) 
        {
            activity.leftSeconds = activity.leftSeconds - 1;
            activity.showMessage(14, Integer.toString(activity.leftSeconds));
            SystemClock.sleep(1000L);
        }
    }

    private final int seconds;
    final BindAccountActivity activity;
}
