/*
 * Runs a registration screen: it reads a name, password and verification code from its fields,
 * starts worker threads for the requests, and handles their JSON replies in handleRegisterResult
 * and handleVcodeResult, which either open the login screen or post a message through showMessage.
 * The countdown on the code button is shared state. vcodeRunning blocks a second request,
 * leftSeconds holds the time remaining, and updateVcodeButton redraws the button for a given
 * second count. The countdown outlives the activity: onDestroy writes an absolute deadline to the
 * AccountInfo preferences, and onCreate reads it back.
 */
package com.syvador.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvador.utils.ResourceHelper;
import com.lorrato.MLBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountRegist extends MLBaseActivity {

    Handler handler = new AccountRegistHandler(this);
    Button btnToGeneralReg;
    Button btnAccountReg;
    Button btnGetVcode;
    EditText accountNameEdit;
    private SharedPreferences prefs;
    private LinearLayout layoutAccountReg;
    EditText passwordEdit;
    EditText vcodeEdit;
    /**
     * True while a countdown is active. Only markVcodeRunning sets it and only updateVcodeButton
     * clears it, and both startVcodeCountdown and requestVcode refuse to start another countdown
     * while it is set.
     */
    boolean vcodeRunning;
    /**
     * Seconds left on the countdown. handleVcodeResult forces it to 1 to cut the countdown short,
     * and onDestroy turns it into the saved deadline.
     */
    int leftSeconds;
    Button btnRegBackToLogin;
    private Button btnUserService;
    /**
     * Stays 0 until selectAccountRegType sets it to 2, so until then a successful registration
     * passes empty credentials.
     */
    int regType;

    private View.OnClickListener clickListener = new AccountRegistClickListener(this);
    private View.OnTouchListener touchListener = new AccountRegistTouchListener(this);
    Dialog dialog;
    Activity activity;
    TextView serviceTextView;
    TextView praTextView;
    Button btnSelService;
    private LinearLayout layoutService;
    boolean agreeChecked;
    boolean showServiceView;

    /**
     * Only checks the flag; it never sets it, so vcodeRunning turns true only when
     * markVcodeRunning is called.
     */
    final void startVcodeCountdown(int totalSeconds) {
        if (vcodeRunning) {
            return;
        }

        new VcodeCountdownThread(this, totalSeconds).start();
    }

    /**
     * Wraps the text in a Message whose what is the type (10 for every call in this class) and
     * queues it on the handler, so it is handled on the handler's thread rather than the caller's.
     * Nothing is sent if handler is null.
     */
    final void showMessage(int type, String text) {
        Message message = new Message();
        message.what = type;
        message.obj = text;
        if (handler != null) {
            handler.sendMessage(message);
        }
    }

    /**
     * A positive count shows the active drawable, white text and the formatted seconds, e.g. 42
     * fills the left-times string with 42. Zero or less restores the idle drawable and label and
     * clears vcodeRunning, so a new code can be requested.
     */
    static void updateVcodeButton(AccountRegist regist, int seconds) {
        if (seconds > 0) {
            regist.btnGetVcode.setBackgroundResource(ResourceHelper.getIdentifier(regist, "R.drawable.ml_tt_yzm_2"));
            regist.btnGetVcode.setTextColor(Color.WHITE);
            regist.btnGetVcode.setText(String.format(regist.getString(ResourceHelper.getIdentifier(regist,
                    "R.string.ml_tt_left_times")), seconds));
            return;
        }
        regist.btnGetVcode.setBackgroundResource(ResourceHelper.getIdentifier(regist, "R.drawable.ml_tt_yzm_1"));
        regist.btnGetVcode.setText(regist.getString(ResourceHelper.getIdentifier(regist, "R.string.ml_tt_get_vercode")));
        regist.vcodeRunning = false;
    }

    /**
     * Only a result of 200 counts as success; the raw response travels on as regSucc and this
     * screen finishes. Any other result shows the server's msg. A reply that is not JSON, or lacks
     * result or msg, is only logged and the user sees nothing.
     */
    static void handleRegisterResult(AccountRegist regist, String response) {
        try {
            JSONObject object = new JSONObject(response);
            if (object.getInt("result") == 200) {
                String username = "";
                String password = "";
                // only account registration hands the credentials over to the login screen
                if (regist.regType == 2) {
                    username = regist.accountNameEdit.getText().toString().trim();
                    password = regist.passwordEdit.getText().toString().trim();
                }
                Intent intent = new Intent(regist, Login.class);
                intent.putExtra("regSucc", response);
                intent.putExtra("username", username);
                intent.putExtra("password", password);
                regist.startActivity(intent);
                regist.finish();
                return;
            }
            regist.showMessage(10, object.getString("msg"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * An unparseable reply also cuts the countdown to one second and shows a fixed string instead
     * of the server's msg.
     */
    static void handleVcodeResult(AccountRegist regist, String response) {
        try {
            JSONObject object = new JSONObject(response);
            // on failure let the running countdown end right away
            if (object.getInt("result") != 200) {
                regist.leftSeconds = 1;
            }
            regist.showMessage(10, object.getString("msg"));
        } catch (JSONException e) {
            e.printStackTrace();
            regist.leftSeconds = 1;
            regist.showMessage(10, regist.getString(ResourceHelper.getIdentifier(regist, "R.string.ml_tt_login_19")));
        }
    }

    /**
     * Checks the trimmed fields in the order name, password, code and reports only the first empty
     * one. For example, a name of spaces trims to empty and shows the ml_tt_login_2 string even if
     * the other fields are blank too.
     */
    static void submitRegister(AccountRegist regist) {
        String name = regist.accountNameEdit.getText().toString().trim();
        String password = regist.passwordEdit.getText().toString().trim();
        String vcode = regist.vcodeEdit.getText().toString().trim();
        if (name != null && !"".equals(name)) {
            if (password != null && !"".equals(password)) {
                if (vcode != null && !"".equals(vcode)) {
                    new RegisterThread(regist, name, password, vcode).start();
                    return;
                }
                regist.showMessage(10, regist.getString(ResourceHelper.getIdentifier(regist, "R.string.ml_tt_login_11")));
                return;
            }
            regist.showMessage(10, regist.getString(ResourceHelper.getIdentifier(regist, "R.string.ml_tt_login_3")));
            return;
        }
        regist.showMessage(10, regist.getString(ResourceHelper.getIdentifier(regist, "R.string.ml_tt_login_2")));
    }

    /**
     * Does nothing while a countdown runs. The 60-second countdown starts before the request
     * thread, so the button locks at once; if handleVcodeResult later sees a failure, it cuts the
     * countdown to one second.
     */
    static void requestVcode(AccountRegist regist) {
        if (!regist.vcodeRunning) {
            String name = regist.accountNameEdit.getText().toString().trim();
            if (name != null && !"".equals(name)) {
                regist.startVcodeCountdown(60);
                new RegisterVcodeThread(regist, name).start();
                return;
            }
            regist.showMessage(10, regist.getString(ResourceHelper.getIdentifier(regist, "R.string.ml_tt_login_12")));
        }
    }

    static void markVcodeRunning(AccountRegist regist) {
        regist.vcodeRunning = true;
    }

    static void selectAccountRegType(AccountRegist regist) {
        regist.regType = 2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(ResourceHelper.getIdentifier(this, "R.layout.ml_tt_reg_account"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity = this;

        prefs = getSharedPreferences("AccountInfo", Context.MODE_PRIVATE);
        layoutAccountReg = (LinearLayout) findViewById(ResourceHelper.getIdentifier(this, "R.id.layout_account_reg"));
        btnToGeneralReg = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_togeneral_reg"));
        btnAccountReg = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_account_reg"));
        btnGetVcode = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_getVcode"));
        accountNameEdit = (EditText) findViewById(ResourceHelper.getIdentifier(this, "R.id.edt_account_name"));
        passwordEdit = (EditText) findViewById(ResourceHelper.getIdentifier(this, "R.id.edt_account_pw"));
        vcodeEdit = (EditText) findViewById(ResourceHelper.getIdentifier(this, "R.id.edt_account_vcode"));
        btnRegBackToLogin = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_regbackto_login"));
        btnUserService = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_user_service"));
        layoutService = (LinearLayout) findViewById(ResourceHelper.getIdentifier(this, "R.id.ml_account_layout_service"));
        btnSelService = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.ml_account_btn_sel_service"));
        serviceTextView = (TextView) findViewById(ResourceHelper.getIdentifier(this, "R.id.ml_account_btn_sel_service_fw"));
        praTextView = (TextView) findViewById(ResourceHelper.getIdentifier(this, "R.id.ml_account_btn_sel_service_pra"));
        btnToGeneralReg.setOnClickListener(clickListener);
        btnAccountReg.setOnClickListener(clickListener);
        btnGetVcode.setOnClickListener(clickListener);
        btnRegBackToLogin.setOnClickListener(clickListener);
        btnUserService.setOnClickListener(clickListener);
        serviceTextView.setOnClickListener(clickListener);
        praTextView.setOnClickListener(clickListener);
        btnSelService.setOnClickListener(clickListener);
        btnToGeneralReg.setOnTouchListener(touchListener);
        btnAccountReg.setOnTouchListener(touchListener);
        btnRegBackToLogin.setOnTouchListener(touchListener);

        // The stored value is an absolute deadline in milliseconds, or 0 when none was saved, so
        // subtracting now leaves the time remaining. BindAccountActivity uses the same key and
        // file, so a deadline saved by either screen restarts the countdown here.
        long vCodeLeftTime = prefs.getLong("vCodeLeftTime", 0);
        long currentMills = System.currentTimeMillis();
        vCodeLeftTime -= currentMills;
        if (vCodeLeftTime > 0) {
            // The cast binds before the division, so milliseconds are truncated to whole seconds:
            // 45,800 ms left gives 45, and under 1,000 ms gives 0.
            startVcodeCountdown((int) vCodeLeftTime / 1000);
        }

        agreeChecked = false;
        showServiceView = prefs.getBoolean("showServiceView", true);
        layoutService.setVisibility(showServiceView ? View.VISIBLE : View.GONE);
        btnSelService.setBackgroundResource(ResourceHelper.getIdentifier(this, agreeChecked ? "R.drawable.ml_tt_check_2" : "R.drawable.ml_tt_check_1"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // While counting, saves now plus the remaining seconds, e.g. 30 seconds left at time T
        // stores T + 30,000. Otherwise it stores 0, so the next onCreate restores nothing.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is consumed and does nothing, so it does not close this screen; other keys fall
            // through to the default handling.
            case KeyEvent.KEYCODE_BACK:
                 return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
