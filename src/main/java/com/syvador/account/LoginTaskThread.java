package com.syvador.account;

/** The automatic login with the saved name and password. */
final class LoginTaskThread extends LoginThread {
    LoginTaskThread(Login activity) {
        super(activity, activity.savedUsername, activity.savedPassword);
    }
}
