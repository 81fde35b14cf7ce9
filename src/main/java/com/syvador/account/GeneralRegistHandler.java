/*
 * Carries registration messages to the screen on the thread of the Looper it was created with: 15
 * passes the raw server reply to handleRegisterResult, 10 shows a toast, and 11 and 12 show and
 * hide the single dialog held in loadingDialog.
 */
package com.syvador.account;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.syvador.utils.LoadingDialog;

final class GeneralRegistHandler extends Handler
{
    GeneralRegistHandler(GeneralRegist activity)
    {
        this.activity = activity;
    }

    public final void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 15:
                Log.d("Regist", msg.obj.toString());
                GeneralRegist.handleRegisterResult(activity, msg.obj.toString());
                return;

            case 10:
                Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                return;

            case 11:
                if (activity.loadingDialog != null)
                {
                    activity.loadingDialog.dismiss();
                }
                // The new dialog is built on activity.activity rather than the handler's own
                // activity field, and is skipped when that is null or finishing, though any old
                // dialog is still dismissed above.
                if (activity.activity != null && !activity.activity.isFinishing())
                {
                    activity.loadingDialog = LoadingDialog.createLoadingDialog(activity.activity, msg.obj.toString(), null, null);
                    activity.loadingDialog.show();
                }
				return;
            case 12: 
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
                {
                    activity.loadingDialog.dismiss();	
                }
		        return;
        }		
    }

    final GeneralRegist activity;
}
