/*
 * Takes a name, password and verification code and submits them on a BindUserThread, after a code
 * request on a SendBindCodeThread. handleVcodeResult and handleBindResult handle the JSON replies.
 * Failures surface as messages posted to the handler through showMessage, while a successful bind
 * stores the encrypted name and password in the AccountInfo preferences. The countdown deadline is
 * saved in onDestroy and restored in onCreate under the same key AccountRegist uses, so the two
 * screens share one countdown.
 */
package com.syvador.account;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.syvador.utils.AESEncode;
import com.syvador.utils.ResourceHelper;
import com.lorrato.MLBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class BindAccountActivity extends MLBaseActivity {

    public static final int MSG_BINDPHONGUSER = 0x15;
    Handler handler = new BindAccountHandler(this);
    Button btnBindReg;
    Button btnGetVcode;
    EditText accountNameEdit;
    SharedPreferences prefs;
    EditText passwordEdit;
    EditText vcodeEdit;
    boolean vcodeRunning;
    int leftSeconds;
    Button btnCancel;

    private View.OnClickListener clickListener = new BindAccountClickListener(this);

    Dialog dialog;

    /**
     * Returns the text encoded by AESEncode, or an empty string if encoding throws, so a failure
     * stores an empty value rather than aborting the save.
     */
    private static String encryptString(String strPhone) {
        String result = "";
        try {
            AESEncode encode = new AESEncode();
            result = encode.encrypt(strPhone);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Private here: within this class the countdown starts only from handleVcodeResult after a
     * successful reply, or from onCreate when restoring a saved deadline.
     */
    private void startVcodeCountdown(int totalSeconds) {
        if (vcodeRunning) {
            return;
        }

        new BindCountdownThread(this, totalSeconds).start();
    }

    final void showMessage(int type, String text) {
        Message message = new Message();
        message.what = type;
        message.obj = text;
        if (handler != null) {
            handler.sendMessage(message);
        }
    }

    static void updateVcodeButton(BindAccountActivity activity, int seconds) {
        if (seconds > 0) {
            activity.btnGetVcode.setBackgroundResource(ResourceHelper.getIdentifier(activity, "R.drawable.ml_tt_yzm_2"));
            activity.btnGetVcode.setTextColor(Color.WHITE);
            activity.btnGetVcode.setText(String.format(activity.getString(ResourceHelper.getIdentifier(activity,
                    "R.string.ml_tt_left_times")), seconds));
            return;
        }
        activity.btnGetVcode.setBackgroundResource(ResourceHelper.getIdentifier(activity, "R.drawable.ml_tt_yzm_1"));
        activity.btnGetVcode.setText(activity.getString(ResourceHelper.getIdentifier(activity, "R.string.ml_tt_get_vercode")));
        activity.vcodeRunning = false;
    }

    /**
     * On success only the preferences change: no message is shown and the screen stays open. Each
     * value gets its own edit and synchronous commit. A non-200 result shows the server's msg, and
     * an unparseable reply is only logged.
     */
    static void handleBindResult(BindAccountActivity activity, String response) {
        try {
            JSONObject object = new JSONObject(response);
            if (object.getInt("result") == 200) {
                String name = activity.accountNameEdit.getText().toString().trim();
                String password = activity.passwordEdit.getText().toString().trim();
                // the bound credentials are kept encrypted
                activity.prefs.edit().putString("username", encryptString(name)).commit();
                activity.prefs.edit().putString("password", encryptString(password)).commit();
                return;
            }
            activity.showMessage(10, object.getString("msg"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the registration and reset screens, the countdown starts only after the server
     * returns 200, so a failed request leaves the button free. Either way the server's msg is
     * shown; an unparseable reply shows a fixed string instead.
     */
    static void handleVcodeResult(BindAccountActivity activity, String response) {
        try {
            JSONObject object = new JSONObject(response);
            if (object.getInt("result") == 200) {
                activity.startVcodeCountdown(60);
            }
            activity.showMessage(10, object.getString("msg"));
        } catch (JSONException e) {
            e.printStackTrace();
            activity.showMessage(10, activity.getString(ResourceHelper.getIdentifier(activity, "R.string.ml_tt_login_19")));
        }
    }

    /**
     * Reports the first empty field in the order name, password, code, using the same strings as
     * the registration screen, and starts a BindUserThread only when all three are filled.
     */
    static void submitBind(BindAccountActivity activity) {
        String name = activity.accountNameEdit.getText().toString().trim();
        String password = activity.passwordEdit.getText().toString().trim();
        String vcode = activity.vcodeEdit.getText().toString().trim();
        if (name != null && !"".equals(name)) {
            if (password != null && !"".equals(password)) {
                if (vcode != null && !"".equals(vcode)) {
                    new BindUserThread(activity, name, password, vcode).start();
                    return;
                }
                activity.showMessage(10, activity.getString(ResourceHelper.getIdentifier(activity, "R.string.ml_tt_login_11")));
                return;
            }
            activity.showMessage(10, activity.getString(ResourceHelper.getIdentifier(activity, "R.string.ml_tt_login_3")));
            return;
        }
        activity.showMessage(10, activity.getString(ResourceHelper.getIdentifier(activity, "R.string.ml_tt_login_2")));
    }

    /**
     * Only sends the request; no countdown starts here, so vcodeRunning stays false until
     * handleVcodeResult starts one.
     */
    static void requestVcode(BindAccountActivity activity) {
        if (!activity.vcodeRunning) {
            String name = activity.accountNameEdit.getText().toString().trim();
            if (name != null && !"".equals(name)) {
                new SendBindCodeThread(activity, name).start();
                return;
            }
            activity.showMessage(10, activity.getString(ResourceHelper.getIdentifier(activity, "R.string.ml_tt_login_12")));
        }
    }

    static void markVcodeRunning(BindAccountActivity activity) {
        activity.vcodeRunning = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(ResourceHelper.getIdentifier(this, "R.layout.ml_bind_phone_user"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        prefs = getSharedPreferences("AccountInfo", Context.MODE_PRIVATE);

        btnBindReg = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_bindaccount_reg"));
        btnGetVcode = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_bind_getVcode"));
        accountNameEdit = (EditText) findViewById(ResourceHelper.getIdentifier(this, "R.id.edt_bindaccount_name"));
        passwordEdit = (EditText) findViewById(ResourceHelper.getIdentifier(this, "R.id.edt_bindaccount_pw"));
        vcodeEdit = (EditText) findViewById(ResourceHelper.getIdentifier(this, "R.id.edt_bindaccount_vcode"));
        btnCancel = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_bindaccount_cancel"));

        btnBindReg.setOnClickListener(clickListener);
        btnGetVcode.setOnClickListener(clickListener);
        btnCancel.setOnClickListener(clickListener);

        // Reads the deadline shared with AccountRegist. For example, 12,400 ms left becomes a
        // 12-second countdown, and a past or zero deadline is skipped.
        long vCodeLeftTime = prefs.getLong("vCodeLeftTime", 0);
        long currentMills = System.currentTimeMillis();
        vCodeLeftTime -= currentMills;
        if (vCodeLeftTime > 0) {
            startVcodeCountdown((int) vCodeLeftTime / 1000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // While a countdown runs, saves now plus leftSeconds as the deadline, otherwise 0, under
        // the key AccountRegist also reads.
        SharedPreferences.Editor editor = null;
        if (vcodeRunning) {
            editor = prefs.edit();
            editor.putLong("vCodeLeftTime", System.currentTimeMillis() + leftSeconds * 1000);
        } else {
            editor = prefs.edit();
            editor.putLong("vCodeLeftTime", 0);
        }

        editor.commit();
    }

    /**
     * Pressing back returns true, so it does not close the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // all other keys are reported as not handled, without the default handling
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

}
