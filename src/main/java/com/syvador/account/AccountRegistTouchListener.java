/*
 * Gives each registration button a pressed look while touched, using an image name chosen per
 * button.
 */
package com.syvador.account;

import android.view.MotionEvent;
import android.view.View;

/** Pressed and released backgrounds of the registration screen's buttons. */
final class AccountRegistTouchListener implements View.OnTouchListener {
    AccountRegistTouchListener(AccountRegist activity) {
        this.activity = activity;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        // Any view other than the two named buttons gets the ml_tt_back images. Returning false
        // leaves the touch unconsumed, so the click listener still receives the tap.
        LoginTouchListener.showPressed(v, event, v == activity.btnAccountReg ? "ml_tt_reg" : v == activity.btnToGeneralReg ? "ml_tt_reg_change" : "ml_tt_back");
        return false;
    }

    final AccountRegist activity;
}
