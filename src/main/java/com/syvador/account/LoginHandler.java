/*
 * Runs login-screen updates on the thread of the Looper it was created with: 13 hands the raw
 * reply to activity.handleLoginResult, 10 toasts msg.obj, and 11 and 12 show and dismiss the
 * loading dialog.
 */
package com.syvador.account;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.syvador.utils.LoadingDialog;
import com.syvador.utils.ResourceHelper;

final class LoginHandler extends Handler
{
    LoginHandler(Login activity)
    {
        this.activity = activity;
    }

    public final void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 13:
                activity.handleLoginResult(msg.obj.toString());
                return;

            case 10:
                Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                return;

            case 11:
                if (activity.loadingDialog != null)
                {
                    activity.loadingDialog.dismiss();
                }
                // Unlike the other handlers, case 11 ignores msg.obj and uses a fixed string
                // resource, and it checks the static Login.act rather than this handler's activity
                // before showing.
                if (Login.act != null && !Login.act.isFinishing())
                {
                    activity.loadingDialog = LoadingDialog.createLoadingDialog(activity, activity.getString(ResourceHelper.getIdentifier(activity, "R.string.ml_tt_login_1")), null, null);
                    activity.loadingDialog.show();
                }
				return;
            case 12: 
                if (activity.loadingDialog != null&&activity.loadingDialog.isShowing())
                {
                    activity.loadingDialog.dismiss();	
                }
		        return;
        }		
    }

    final Login activity;
}
