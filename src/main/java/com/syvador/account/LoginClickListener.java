/*
 * Keeps the two login options consistent and stored, checks the name, password and terms box
 * before starting a login, and opens the other account screens. The option buttons and the terms
 * box each flip a flag on Login and update their image through check. Only the two options are
 * written to prefs. Each link opens a new screen over the login screen, except registration, which
 * also finishes it.
 */
package com.syvador.account;

import android.content.Intent;
import android.view.View;

import com.syvador.utils.ResourceHelper;
import com.syvador.utils.SLSdkUtils;

/**
 * The login screen's clicks: remember password ("flag1") and auto login ("flag2"), the login
 * with its checks, the agreement box, and the links to the other screens.
 */
final class LoginClickListener implements View.OnClickListener {
    LoginClickListener(Login activity) {
        this.activity = activity;
    }

    /**
     * A checked box shows ml_tt_check_2, and an unchecked one shows ml_tt_check_1.
     */
    private void check(View button, boolean checked) {
        button.setBackgroundResource(ResourceHelper.getIdentifier(activity,
                checked ? "R.drawable.ml_tt_check_2" : "R.drawable.ml_tt_check_1"));
    }

    private void open(Class<?> screen, String from) {
        Intent intent = new Intent(activity, screen);
        if (from != null) {
            intent.putExtra("from", from);
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    public final void onClick(View v) {
        if (v == activity.rememberPwButton || v == activity.autoLoginButton) {
            // Auto login needs the password remembered: turning auto login on remembers it, and
            // forgetting it turns auto login off.
            if (v == activity.rememberPwButton) {
                activity.rememberPassword = !activity.rememberPassword;
                // With both on, a tap on remember makes rememberPassword false and then
                // autoLoginEnabled false too. With both off, the tap turns remember on and leaves
                // auto login off.
                activity.autoLoginEnabled &= activity.rememberPassword;
            } else {
                activity.autoLoginEnabled = !activity.autoLoginEnabled;
                // With both off, a tap on auto login turns it on and turns remember on with it.
                // Turning auto login off leaves remember unchanged.
                activity.rememberPassword |= activity.autoLoginEnabled;
            }
            check(activity.rememberPwButton, activity.rememberPassword);
            check(activity.autoLoginButton, activity.autoLoginEnabled);
            // commit writes synchronously on this thread, so both flags are stored before onClick
            // returns.
            activity.prefs.edit().putBoolean("flag1", activity.rememberPassword)
                    .putBoolean("flag2", activity.autoLoginEnabled).commit();
        } else if (v == activity.loginButton) {
            // Input is trimmed first, so a name or password of only spaces counts as empty.
            String name = activity.nameEdit.getText().toString().trim();
            String password = activity.passwordEdit.getText().toString().trim();
            // The checks run in order, and only the first failing one posts its message: name,
            // then password, then the terms box when it is shown. The fast-click test comes last.
            if (name.length() == 0) {
                activity.postMessage(10, activity.getString(ResourceHelper.getIdentifier(activity, "R.string.ml_tt_login_2")));
            } else if (password.length() == 0) {
                activity.postMessage(10, activity.getString(ResourceHelper.getIdentifier(activity, "R.string.ml_tt_login_3")));
            } else if (activity.showServiceView && !activity.serviceChecked) {
                activity.postMessage(10, activity.getString(ResourceHelper.getIdentifier(activity, "R.string.sl_login_service_noageree_server")));
            } else if (!SLSdkUtils.isFastClick()) {
                Login.startLogin(activity, name, password);
            }
        } else if (v == activity.serviceCheckButton) {
            activity.serviceChecked = !activity.serviceChecked;
            check(activity.serviceCheckButton, activity.serviceChecked);
        } else if (v == activity.registerText) {
            // Registration replaces the login screen, while the later links stack above it.
            open(GeneralRegist.class, null);
            activity.finish();
        } else if (v == activity.forgetPwButton) {
            open(FindPassword.class, null);
        } else if (v == activity.modifyPwButton) {
            open(MotifyPassword.class, null);
        } else if (v == activity.userServiceButton) {
            open(BindAccountActivity.class, null);
        } else if (v == activity.serviceFwText) {
            open(ServiceGame.class, "service");
        } else if (v == activity.servicePraText) {
            open(ServiceGame.class, "privacy");
        } else if (v == activity.wxLoginButton) {
            activity.toWXLogin();
        }
    }

    final Login activity;
}
