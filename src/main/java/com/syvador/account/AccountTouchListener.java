package com.syvador.account;

import android.view.MotionEvent;
import android.view.View;

import com.syvador.utils.ResourceHelper;

/** Pressed and released backgrounds of the password change screen's buttons. */
final class AccountTouchListener implements View.OnTouchListener {
    AccountTouchListener(MotifyPassword activity) {
        this.activity = activity;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        String name = v == activity.submitButton ? "ml_tt_reg" : v == activity.findPwButton ? "ml_tt_reg_change" : "ml_tt_back";
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setBackgroundResource(ResourceHelper.getIdentifier(activity, "R.drawable." + name + "_2"));
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            v.setBackgroundResource(ResourceHelper.getIdentifier(activity, "R.drawable." + name + "_1"));
        }
        return false;
    }

    final MotifyPassword activity;
}
