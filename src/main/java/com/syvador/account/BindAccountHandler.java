/*
 * Applies messages from the bind screen's worker threads on the thread of the Looper it was
 * created with: countdown ticks (14), verification-code replies (16), bind replies
 * (MSG_BINDPHONGUSER), toasts (10), and opening (11) or closing (12) the loading dialog kept in
 * activity.dialog. Every case except 12 reads msg.obj as a string, so those messages must carry a
 * non-null object.
 */
package com.syvador.account;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.syvador.utils.LoadingDialog;

final class BindAccountHandler extends Handler
{
    BindAccountHandler(BindAccountActivity activity)
    {
        this.activity = activity;
    }

    public final void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 14:
                // The countdown thread sends the remaining seconds as text; "59" parses back to 59
                // for updateVcodeButton.
                BindAccountActivity.updateVcodeButton(activity, Integer.parseInt(msg.obj.toString()));
                return;

            case 16:
                Log.d("Regist", msg.obj.toString());
                BindAccountActivity.handleVcodeResult(activity, msg.obj.toString());
                return;

            case BindAccountActivity.MSG_BINDPHONGUSER:
                Log.d("Regist", msg.obj.toString());
                BindAccountActivity.handleBindResult(activity, msg.obj.toString());
                return;

            case 10:
                Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                return;

            case 11:
                if (activity.dialog != null)
                {
                    activity.dialog.dismiss();
                }
                // The previous dialog is dismissed first, so only one is kept in activity.dialog.
                activity.dialog = LoadingDialog.createLoadingDialog(activity, msg.obj.toString(), null, null);
                activity.dialog.show();
                return;

            case 12:
                if (activity.dialog != null && activity.dialog.isShowing())
                {
                    activity.dialog.dismiss();
                }
                return;
        }
    }

    final BindAccountActivity activity;
}
