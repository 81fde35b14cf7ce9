/*
 * Applies messages from the recovery screen's worker threads on the thread of the Looper it was
 * created with: countdown ticks (14), code-send replies (16), reset replies (17 or 18, handled
 * alike), toasts (10), and showing (11) or hiding (12) the loading dialog kept in activity.dialog.
 */
package com.syvador.account;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.syvador.utils.LoadingDialog;

final class FindPasswordHandler extends Handler
{
    FindPasswordHandler(FindPassword activity)
    {
        this.activity = activity;
    }

    public final void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 14:
                FindPassword.updateVcodeButton(activity, Integer.parseInt(msg.obj.toString()));
                return;

            case 16:
                FindPassword.handleVcodeResult(activity, msg.obj.toString());
                return;

            case 17:
            case 18:
                FindPassword.handleResetResult(activity, msg.obj.toString());
                return;

            case 10:
                Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                return;

            case 11:
                if (activity.dialog != null)
                {
                    activity.dialog.dismiss();
                }
                // A late 11 that arrives while the screen is closing only dismisses the old
                // dialog; a new one is shown just when activity.activity is set and not finishing.
                if (activity.activity != null && !activity.activity.isFinishing())
                {
                    activity.dialog = LoadingDialog.createLoadingDialog(activity, msg.obj.toString(), null, null);
                    activity.dialog.show();
                }
				return;
            case 12:
                if (activity.dialog != null && activity.dialog.isShowing())
                {
                    activity.dialog.dismiss();	
                }
		        return;
        }	
    }

    final FindPassword activity;
}
