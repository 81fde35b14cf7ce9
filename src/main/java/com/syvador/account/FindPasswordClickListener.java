/*
 * Dispatches clicks on the password-recovery screen: back finishes it, one button swaps to
 * MotifyPassword without a transition animation, and the submit and code buttons call
 * FindPassword's static helpers, each skipped when SLSdkUtils.isFastClick returns true.
 */
package com.syvador.account;

import android.content.Intent;
import android.view.View;

import com.syvador.utils.SLSdkUtils;

final class FindPasswordClickListener implements View.OnClickListener
{
    FindPasswordClickListener(FindPassword activity)
    {
        this.activity = activity;
    }

    public final void onClick(View v)
    {
        Intent intent = null;
        if(v.getId() == activity.btnBackToLogin.getId())
        {
            activity.finish();
        } else
        if(v.getId() == activity.btnFindPw.getId())
        {
            intent = new Intent();
            intent.setClass(activity, MotifyPassword.class);
            activity.startActivity(intent);
            // finish follows startActivity so the recovery screen leaves the back stack;
            // overridePendingTransition(0, 0) then suppresses the switch animation.
            activity.finish();
            activity.overridePendingTransition(0, 0);
        } else
        if(v.getId() == activity.btnRetrieveSubmit.getId())
        {
            if(SLSdkUtils.isFastClick())
                return;
            FindPassword.submitReset(activity);
        } else
        if(v.getId() == activity.btnGetVcode.getId())
        {
            if(SLSdkUtils.isFastClick())
                return;
            FindPassword.requestVcode(activity);
            return;
        }
    }

    final FindPassword activity;
}
