package com.syvador.account;

import android.content.DialogInterface;
import android.content.Intent;

final class RegistSaveLoginListener implements android.content.DialogInterface.OnClickListener
{
    RegistSaveLoginListener(GeneralRegist activity, String regSuccess, String username, String password)
    {
        super();
        this.activity = activity;
        this.regSuccess = regSuccess;
        this.username = username;
        this.password = password;
    }

    /**
     * This saves a bitmap of generalLayout to the gallery when one can be made. A null bitmap
     * skips the save but still navigates.
     */
    public final void onClick(DialogInterface dialog, int which)
    {
        android.graphics.Bitmap bmp = com.syvador.utils.SLSdkUtils.getViewBitmap(activity.generalLayout);
        if(bmp != null)
        {
            com.syvador.utils.SLSdkUtils.saveImageToGallery(activity, bmp);
        }
        // Login receives the result text and the credentials as the extras "regSucc", "username"
        // and "password".
        Intent i = new Intent(activity, com.syvador.account.Login.class);
        i.putExtra("regSucc", regSuccess);
        i.putExtra("username", username);
        i.putExtra("password", password);
        dialog.dismiss();
        activity.startActivity(i);
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }

    private final String regSuccess;
    private final String username;
    private final String password;
    final GeneralRegist activity;
}
