/*
 * Dialog button handler that first captures generalLayout as a bitmap and saves it to the gallery,
 * then opens Login with the new account's regSucc, username and password extras and finishes the
 * registration screen.
 */
package com.syvador.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;

import com.syvador.utils.SLSdkUtils;

final class RegistSaveLoginListener implements DialogInterface.OnClickListener
{
    RegistSaveLoginListener(GeneralRegist activity, String regSuccess, String username, String password)
    {
        this.activity = activity;
        this.regSuccess = regSuccess;
        this.username = username;
        this.password = password;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        Bitmap bmp = SLSdkUtils.getViewBitmap(activity.generalLayout);
        // A null bitmap only skips the save; the screen still moves on to Login, so a failed
        // capture does not block the user.
        if(bmp != null)
        {
            SLSdkUtils.saveImageToGallery(activity, bmp);
        }
        Intent intent = new Intent(activity, Login.class);
        intent.putExtra("regSucc", regSuccess);
        intent.putExtra("username", username);
        intent.putExtra("password", password);
        dialog.dismiss();
        activity.startActivity(intent);
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }

    private final String regSuccess;
    private final String username;
    private final String password;
    final GeneralRegist activity;
}
