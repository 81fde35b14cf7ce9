/*
 * Swaps a button's background image as it is pressed and released, and picks the image family by
 * which Login button was touched.
 */
package com.syvador.account;

import android.view.MotionEvent;
import android.view.View;

import com.syvador.utils.ResourceHelper;

/** Pressed and released backgrounds of the login screen's buttons. */
final class LoginTouchListener implements View.OnTouchListener {
    LoginTouchListener(Login activity) {
        this.activity = activity;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        // The login button uses ml_tt_reg, the modify-password button ml_tt_reg_change, and any
        // other view ml_tt_back; pressing the login button, for example, shows
        // R.drawable.ml_tt_reg_2.
        showPressed(v, event, v == activity.loginButton ? "ml_tt_reg" : v == activity.modifyPwButton ? "ml_tt_reg_change" : "ml_tt_back");
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false;
    }

    /** Background name + "_2" while pressed, name + "_1" once released or cancelled. */
    static void showPressed(View v, MotionEvent event, String name) {
        // Other actions, such as ACTION_MOVE, leave the background as it is.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setBackgroundResource(ResourceHelper.getIdentifier(v.getContext(), "R.drawable." + name + "_2"));
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            v.setBackgroundResource(ResourceHelper.getIdentifier(v.getContext(), "R.drawable." + name + "_1"));
        }
    }

    final Login activity;
}
