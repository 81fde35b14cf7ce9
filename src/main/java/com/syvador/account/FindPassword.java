/*
 * Sends a password reset: the user enters a name, asks for a verification code, then submits name,
 * code and new password on a worker thread. A 60-second countdown on the code button starts as
 * soon as a code is requested. handleVcodeResult cuts it to one second when the reply reports
 * failure. Messages go to the handler through showMessage, and a successful reset queues a fixed
 * message and finishes the screen. The countdown deadline persists under its own key,
 * vCodeLeftTimePw, apart from the key the registration and bind screens share.
 */
package com.syvador.account;

import android.app.Activity;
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

import com.syvador.utils.ResourceHelper;
import com.lorrato.MLBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPassword extends MLBaseActivity {

    Handler handler = new FindPasswordHandler(this);

    Button btnBackToLogin;
    Button btnFindPw;
    Button btnRetrieveSubmit;
    Button btnGetVcode;
    EditText usernameEdit;
    EditText passwordEdit;
    EditText vcodeEdit;
    private SharedPreferences prefs;
    private View.OnClickListener clickListener = new FindPasswordClickListener(this);
    private View.OnTouchListener touchListener = new FindPasswordTouchListener(this);
    Dialog dialog;
    /**
     * Set only by markVcodeRunning and cleared only by updateVcodeButton once the count reaches
     * zero; while true, no new code can be requested.
     */
    boolean vcodeRunning;
    int leftSeconds;
    Activity activity;

    /**
     * Checks the flag without setting it; the thread started here gets the activity and the total
     * seconds.
     */
    final void startVcodeCountdown(int totalSeconds) {
        if (vcodeRunning) {
            return;
        }
        new ResetCountdownThread(this, totalSeconds).start();
    }

    final void showMessage(int type, String text) {
        Message message = new Message();
        message.what = type;
        message.obj = text;
        if (handler != null) {
            handler.sendMessage(message);
        }
    }

    /**
     * Positive seconds show the counting drawable and the formatted count, e.g. 9 fills the
     * left-times string with 9. Zero or less restores the idle label and frees the button by
     * clearing vcodeRunning.
     */
    static void updateVcodeButton(FindPassword password, int seconds) {
        if (seconds > 0) {
            password.btnGetVcode.setBackgroundResource(ResourceHelper.getIdentifier(password, "R.drawable.ml_tt_yzm_2"));
            password.btnGetVcode.setTextColor(Color.WHITE);
            password.btnGetVcode.setText(String.format(password.getString(ResourceHelper.getIdentifier(password,
                    "R.string.ml_tt_left_times")), seconds));
            return;
        }
        password.btnGetVcode.setBackgroundResource(ResourceHelper.getIdentifier(password, "R.drawable.ml_tt_yzm_1"));
        password.btnGetVcode.setText(password.getString(ResourceHelper.getIdentifier(password, "R.string.ml_tt_get_vercode")));
        password.vcodeRunning = false;
    }

    /**
     * On success the message is queued on the handler before finish is called. A non-200 result
     * shows the server's msg instead, and an unparseable reply is only logged.
     */
    static void handleResetResult(FindPassword password, String response) {
        try {
            JSONObject object = new JSONObject(response);
            if (object.getInt("result") == 200) {
                password.showMessage(10, password.getString(ResourceHelper.getIdentifier(password, "R.string.ml_tt_login_20")));
                password.finish();
                return;
            }
            password.showMessage(10, object.getString("msg"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * An unparseable reply also ends the countdown and shows a fixed string instead of the
     * server's msg.
     */
    static void handleVcodeResult(FindPassword password, String response) {
        try {
            JSONObject object = new JSONObject(response);
            // on failure let the running countdown end right away
            if (object.getInt("result") != 200) {
                password.leftSeconds = 1;
            }
            password.showMessage(10, object.getString("msg"));
        } catch (JSONException e) {
            e.printStackTrace();
            password.leftSeconds = 1;
            password.showMessage(10, password.getString(ResourceHelper.getIdentifier(password, "R.string.ml_tt_login_19")));
        }
    }

    /**
     * The thread takes name, code and new password in that order, unlike the registration thread's
     * name, password, code. Empty fields are reported one at a time with reset-specific strings,
     * name first.
     */
    static void submitReset(FindPassword password) {
        String name = password.usernameEdit.getText().toString().trim();
        String newPassword = password.passwordEdit.getText().toString().trim();
        String vcode = password.vcodeEdit.getText().toString().trim();
        if (name != null && !"".equals(name)) {
            if (newPassword != null && !"".equals(newPassword)) {
                if (vcode != null && !"".equals(vcode)) {
                    new ResetPasswordThread(password, name, vcode, newPassword).start();
                    return;
                }
                password.showMessage(10, password.getString(ResourceHelper.getIdentifier(password, "R.string.ml_tt_login_16")));
                return;
            }
            password.showMessage(10, password.getString(ResourceHelper.getIdentifier(password, "R.string.ml_tt_login_15")));
            return;
        }
        password.showMessage(10, password.getString(ResourceHelper.getIdentifier(password, "R.string.ml_tt_login_14")));
    }

    /**
     * Starts the countdown before sending, so the button locks immediately even if the request
     * later fails.
     */
    static void requestVcode(FindPassword password) {
        if (!password.vcodeRunning) {
            String name = password.usernameEdit.getText().toString().trim();
            if (name != null && !"".equals(name)) {
                password.startVcodeCountdown(60);
                new SendResetCodeThread(password, name).start();
                return;
            }
            password.showMessage(10, password.getString(ResourceHelper.getIdentifier(password, "R.string.ml_tt_login_12")));
        }
    }

    static void markVcodeRunning(FindPassword password) {
        password.vcodeRunning = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getIdentifier(this, "R.layout.ml_tt_pw_retrieve"));
        activity = this;

        btnBackToLogin = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_backto_login"));
        btnFindPw = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_find_pw"));
        btnRetrieveSubmit = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_retrieve_submit"));
        btnGetVcode = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_getVcode"));
        usernameEdit = (EditText) findViewById(ResourceHelper.getIdentifier(this, "R.id.edt_retrieve_username"));
        passwordEdit = (EditText) findViewById(ResourceHelper.getIdentifier(this, "R.id.edt_retrieve_pw"));
        vcodeEdit = (EditText) findViewById(ResourceHelper.getIdentifier(this, "R.id.edt_pw_vcode"));

        btnBackToLogin.setOnClickListener(clickListener);
        btnFindPw.setOnClickListener(clickListener);
        btnRetrieveSubmit.setOnClickListener(clickListener);
        btnGetVcode.setOnClickListener(clickListener);

        btnFindPw.setOnTouchListener(touchListener);
        btnRetrieveSubmit.setOnTouchListener(touchListener);

        // The deadline key here is separate from the other screens' key. The cast truncates as
        // elsewhere: 59,999 ms left gives a 59-second countdown.
        prefs = getSharedPreferences("AccountInfo", Context.MODE_PRIVATE);
        long vCodeLeftTime = prefs.getLong("vCodeLeftTimePw", 0);
        vCodeLeftTime -= System.currentTimeMillis();
        if (vCodeLeftTime > 0) {
            startVcodeCountdown((int) vCodeLeftTime / 1000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // While counting, persists now plus leftSeconds as the deadline, otherwise 0, so the next
        // instance resumes only an unfinished countdown.
        SharedPreferences.Editor editor = null;
        if (vcodeRunning) {
            editor = prefs.edit();
            editor.putLong("vCodeLeftTimePw", System.currentTimeMillis() + leftSeconds * 1000);
        } else {
            editor = prefs.edit();
            editor.putLong("vCodeLeftTimePw", 0);
        }

        editor.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed so it does not close the screen; other keys get the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
