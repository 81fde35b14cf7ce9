/*
 * Builds a plain Dialog in code, with no layout resource: a vertical stack of a spinner and
 * optional text lines.
 */
package com.syvador.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A small dialog with a spinner and up to two lines of text; cancellable with a listener. */
public class LoadingDialog {
    public static Dialog createLoadingDialog(Context context, String message, String detail,
                                             DialogInterface.OnCancelListener cancelListener) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Converts 24 dp to pixels; at density 2.0 the padding is 48 px.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        // Null lines are skipped. Message only gives one text below the spinner, and both null
        // give the spinner alone.
        for (String line : new String[]{message, detail}) {
            if (line != null) {
                TextView text = new TextView(context);
                text.setText(line);
                layout.addView(text);
            }
        }
        Dialog dialog = new Dialog(context);
        dialog.setContentView(layout);
        // Cancellable only when a listener is given; with null, back cannot close it and the
        // caller must dismiss it.
        dialog.setCancelable(cancelListener != null);
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }
}
