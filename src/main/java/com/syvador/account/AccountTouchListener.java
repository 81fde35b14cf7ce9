/*
 * Gives each password change button a pressed look while touched, using an image name chosen per
 * button.
 */
package com.syvador.account;

import android.view.MotionEvent;
import android.view.View;

/** Pressed and released backgrounds of the password change screen's buttons. */
final class AccountTouchListener implements View.OnTouchListener {
    AccountTouchListener(MotifyPassword activity) {
        this.activity = activity;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        // Any view other than submit and find-password gets the ml_tt_back images. Returning false
        // leaves the touch unconsumed, so the click listener still fires.
        LoginTouchListener.showPressed(v, event, v == activity.submitButton ? "ml_tt_reg" : v == activity.findPwButton ? "ml_tt_reg_change" : "ml_tt_back");
        return false;
    }

    final MotifyPassword activity;
}
