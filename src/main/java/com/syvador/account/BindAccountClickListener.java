/*
 * Routes clicks on the bind screen to the activity: the bind button calls submitBind unless
 * SLSdkUtils.isFastClick returns true, the code button calls requestVcode with no such check, and
 * cancel finishes the activity. Views with any other id are ignored.
 */
package com.syvador.account;

import android.view.View;

import com.syvador.utils.SLSdkUtils;

final class BindAccountClickListener implements View.OnClickListener
{
    BindAccountClickListener(BindAccountActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View v)
    {
        if(v.getId() == activity.btnBindReg.getId())
        {
            if(SLSdkUtils.isFastClick())
                return;
            BindAccountActivity.submitBind(activity);
        } else
        if(v.getId() == activity.btnGetVcode.getId())
        {
            BindAccountActivity.requestVcode(activity);
        } else
        if(v.getId() == activity.btnCancel.getId())
        {
            activity.finish();
            return;
        }
    }

    final BindAccountActivity activity;
}
