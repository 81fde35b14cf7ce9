/*
 * Routes clicks on the password change screen. Back closes it, and find-password replaces it with
 * FindPassword without a transition animation. Submit calls MotifyPassword.submitModify unless
 * SLSdkUtils.isFastClick() reports a rapid repeat.
 */
package com.syvador.account;

import android.content.Intent;
import android.view.View;

import com.syvador.utils.SLSdkUtils;

/** The password change screen's clicks. */
final class AccountClickListener implements View.OnClickListener {
    AccountClickListener(MotifyPassword activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        if (v == activity.backButton) {
            activity.finish();
        } else if (v == activity.findPwButton) {
            activity.startActivity(new Intent(activity, FindPassword.class));
            activity.finish();
            activity.overridePendingTransition(0, 0);
        } else if (v == activity.submitButton && !SLSdkUtils.isFastClick()) {
            MotifyPassword.submitModify(activity);
        }
    }

    final MotifyPassword activity;
}
