/*
 * Dialog button handler that, after registration, closes the dialog and replaces the registration
 * screen with Login, passing regSucc, username and password as intent extras.
 */
package com.syvador.account;

import android.content.DialogInterface;
import android.content.Intent;

final class RegistLoginListener implements DialogInterface.OnClickListener
{
    RegistLoginListener(GeneralRegist activity, String regSuccess, String username, String password)
    {
        this.activity = activity;
        this.regSuccess = regSuccess;
        this.username = username;
        this.password = password;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        Intent intent = new Intent(activity, Login.class);
        intent.putExtra("regSucc", regSuccess);
        intent.putExtra("username", username);
        intent.putExtra("password", password);
        dialog.dismiss();
        activity.startActivity(intent);
        // finish removes GeneralRegist so back from Login does not return to the filled-in form;
        // overridePendingTransition(0, 0) hides the switch.
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }

    private final String regSuccess;
    private final String username;
    private final String password;
    final GeneralRegist activity;
}
