/*
 * Shows a dialog that back or an outside touch cannot dismiss, so only a button closes it. The
 * dialog is built and shown on the host activity's UI thread, so callers may be on any thread.
 */
package com.fenrelia.thds;

import android.app.AlertDialog;
import android.content.DialogInterface;

/** Dialogs on the host activity: buttons[i] gets listeners[i] (positive, negative, neutral). */
public class HubUtils extends BaseUtils {

    public void showDialog(final String title, final String message, final String[] buttons,
                           final DialogInterface.OnClickListener[] listeners) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                        .setTitle(title).setMessage(message).setCancelable(false);
                // Buttons past the third are ignored. listeners needs at least as many entries as
                // the buttons used, and an empty buttons array shows no button.
                if (buttons.length > 0) builder.setPositiveButton(buttons[0], listeners[0]);
                if (buttons.length > 1) builder.setNegativeButton(buttons[1], listeners[1]);
                if (buttons.length > 2) builder.setNeutralButton(buttons[2], listeners[2]);
                builder.show();
            }
        });
    }
}
