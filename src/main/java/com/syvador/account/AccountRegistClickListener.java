/*
 * Routes the registration screen's taps. The register button checks the terms box and rapid
 * repeats before choosing the registration type and submitting, and the code button requests a
 * verification code. The terms box toggles its checked image, and the link buttons open other
 * screens through open. Terms and privacy pages stack above this screen, while the other screens
 * replace it.
 */
package com.syvador.account;

import android.content.Intent;
import android.view.View;

import com.syvador.utils.ResourceHelper;
import com.syvador.utils.SLSdkUtils;

/** The registration screen's clicks. */
final class AccountRegistClickListener implements View.OnClickListener {
    AccountRegistClickListener(AccountRegist activity) {
        this.activity = activity;
    }

    /**
     * With a from value, the new screen opens on top and this one stays. Without one,
     * FLAG_ACTIVITY_SINGLE_TOP is set and this screen finishes; for example, the back-to-login
     * button leaves Login in its place.
     */
    private void open(Class<?> screen, String from) {
        Intent intent = new Intent(activity, screen);
        if (from != null) {
            intent.putExtra("from", from);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        activity.startActivity(intent);
        if (from == null) {
            activity.finish();
        }
        activity.overridePendingTransition(0, 0);
    }

    public final void onClick(View v) {
        if (v == activity.btnAccountReg) {
            // Registration is refused until the terms box is checked, when the terms are shown.
            if (activity.showServiceView && !activity.agreeChecked) {
                activity.showMessage(10, activity.getString(ResourceHelper.getIdentifier(activity, "R.string.sl_login_service_noageree_server")));
                return;
            }
            // This is checked after the terms test, so a refused tap still shows its message.
            if (SLSdkUtils.isFastClick()) {
                return;
            }
            // The registration type is chosen before submitRegister runs.
            AccountRegist.selectAccountRegType(activity);
            AccountRegist.submitRegister(activity);
        } else if (v == activity.btnGetVcode) {
            AccountRegist.requestVcode(activity);
        } else if (v == activity.btnToGeneralReg) {
            open(GeneralRegist.class, null);
        } else if (v == activity.btnRegBackToLogin) {
            open(Login.class, null);
        } else if (v == activity.serviceTextView) {
            open(ServiceGame.class, "service");
        } else if (v == activity.praTextView) {
            open(ServiceGame.class, "privacy");
        } else if (v == activity.btnSelService) {
            // The flag and its image change together, and the flag alone decides the terms check
            // above.
            activity.agreeChecked = !activity.agreeChecked;
            v.setBackgroundResource(ResourceHelper.getIdentifier(activity,
                    activity.agreeChecked ? "R.drawable.ml_tt_check_2" : "R.drawable.ml_tt_check_1"));
        }
    }

    final AccountRegist activity;
}
