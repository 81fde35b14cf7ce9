/*
 * Builds a non-cancellable alert that shows the account name and password read from the
 * registration screen's fields, with two buttons whose listeners the caller supplies through the
 * Builder. The Builder must get its listeners before create, because create reads the fields and
 * wires the buttons at that moment.
 */
package com.syvador.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

/**
 * Shown after a quick registration: the new account's name and password, read from the
 * registration screen, with "save a screenshot, then log in" and "log in" buttons.
 */
public class CustomDialog extends AlertDialog {

    /**
     * Package-private, so outside callers get an instance only through Builder.create.
     */
    CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private DialogInterface.OnClickListener saveListener;
        private DialogInterface.OnClickListener loginListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Despite its name, it sets both listeners: saveListener goes to the positive button and
         * loginListener to the negative one.
         */
        public void setPositiveButton(DialogInterface.OnClickListener saveListener,
                                      DialogInterface.OnClickListener loginListener) {
            this.saveListener = saveListener;
            this.loginListener = loginListener;
        }

        /**
         * Call setPositiveButton first; otherwise both buttons get null listeners.
         */
        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(context);
            dialog.setTitle(context.getString(ResourceHelper.getIdentifier(context, "R.string.ml_reg_dialog_title")));
            // The format string receives the name, then the password, in that order.
            dialog.setMessage(String.format(context.getString(ResourceHelper.getIdentifier(context,
                    "R.string.ml_reg_dialog_account")), field("R.id.edt_general_name"), field("R.id.edt_general_pw")));
            // Not cancellable, so back does not dismiss it; the user has to press one of the two
            // buttons.
            dialog.setCancelable(false);
            dialog.setButton(BUTTON_POSITIVE, context.getString(ResourceHelper.getIdentifier(context,
                    "R.string.ml_reg_dialog_save")), saveListener);
            dialog.setButton(BUTTON_NEGATIVE, context.getString(ResourceHelper.getIdentifier(context,
                    "R.string.ml_reg_dialog_login")), loginListener);
            return dialog;
        }

        private String field(String id) {
            // The context must be an Activity, or the cast throws ClassCastException. Fields are
            // read when create runs, so later edits do not show.
            TextView view = ((Activity) context).findViewById(ResourceHelper.getIdentifier(context, id));
            // A field missing from the layout shows as an empty string.
            return view == null ? "" : view.getText().toString();
        }
    }
}
