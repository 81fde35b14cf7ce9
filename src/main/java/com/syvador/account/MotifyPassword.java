/*
 * Runs the change-password screen. It binds the username, old-password and new-password fields and
 * three buttons, and submitModify checks each field in turn before starting a ModifyPasswordThread
 * with them. handleModifyResult turns the server reply into a posted message: on result 200 a
 * success string followed by closing the screen, otherwise the server's msg. On destroy it saves
 * to "AccountInfo" the time at which a verification-code wait ends, or 0.
 */
package com.syvador.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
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

public class MotifyPassword extends MLBaseActivity {

	EditText usernameEdit, oldPwEdit, newPwEdit;
	Button submitButton, findPwButton, backButton;
	/**
	 * Seconds still to wait before another code may be requested. Only onDestroy reads it,
	 * together with codeSent.
	 */
	private int codeWaitSeconds;
	private boolean codeSent;
	Activity activity;
	Dialog dialog;
	Handler handler = new AccountHandler(this);

	private View.OnClickListener clickListener = new AccountClickListener(this);
	private View.OnTouchListener touchListener = new AccountTouchListener(this);
	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceHelper.getIdentifier(this,
				"R.layout.ml_tt_pw_setting"));
		activity = this;

		findPwButton = (Button) findViewById(ResourceHelper.getIdentifier(this,
				"R.id.btn_to_findpw"));
		backButton = (Button) findViewById(ResourceHelper.getIdentifier(this,
				"R.id.btn_backto_login"));
		submitButton = (Button) findViewById(ResourceHelper.getIdentifier(this,
				"R.id.btn_setting_submit"));

		usernameEdit = (EditText) findViewById(ResourceHelper.getIdentifier(
				this, "R.id.edt_setting_username"));
		oldPwEdit = (EditText) findViewById(ResourceHelper.getIdentifier(this,
				"R.id.edt_setting_oldpw"));
		newPwEdit = (EditText) findViewById(ResourceHelper.getIdentifier(this,
				"R.id.edt_setting_newpw"));

		backButton.setOnClickListener(clickListener);
		findPwButton.setOnClickListener(clickListener);
		submitButton.setOnClickListener(clickListener);

		submitButton.setOnTouchListener(touchListener);
		findPwButton.setOnTouchListener(touchListener);
		backButton.setOnTouchListener(touchListener);

		prefs = this.getSharedPreferences("AccountInfo", Context.MODE_PRIVATE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SharedPreferences.Editor editor;
		// Saves an absolute end time: with 60 seconds left, that is now plus 60000 ms, while 0
		// means no wait. The product codeWaitSeconds * 1000 is computed as an int before it is
		// widened to long.
		if (codeSent)
			editor = prefs.edit().putLong("vCodeLeftTimePw",
					System.currentTimeMillis() + codeWaitSeconds * 1000);
		else
			editor = prefs.edit().putLong("vCodeLeftTimePw", 0);
		editor.commit();
	}

	// 處理修改密碼結果
	static void handleModifyResult(MotifyPassword motifyPassword, String modifyResult) {
		try {
			JSONObject jObject = new JSONObject(modifyResult);
			// On 200 the success text is posted before finish, so the message is queued while the
			// activity is still alive. A non-200 reply posts the server's msg and keeps the
			// screen; bad JSON is only printed.
			if (jObject.getInt("result") == 200) {
				motifyPassword.postMessage(10, motifyPassword
						.getString(ResourceHelper.getIdentifier(motifyPassword,
								"R.string.ml_tt_login_20")));
				motifyPassword.finish();
				return;
			}
			motifyPassword.postMessage(10, jObject.getString("msg"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 檢查輸入後發起修改密碼
	static void submitModify(MotifyPassword motifyPassword) {
		String username = motifyPassword.usernameEdit.getText().toString().trim();
		String oldPw = motifyPassword.oldPwEdit.getText().toString().trim();
		String newPw = motifyPassword.newPwEdit.getText().toString().trim();
		// The checks run username, then old password, then new password. The first one found empty
		// after trim posts its own prompt and stops the submit.
		if (username == null || "".equals(username)) {
			motifyPassword.postMessage(10, motifyPassword
					.getString(ResourceHelper.getIdentifier(motifyPassword,
							"R.string.ml_tt_login_14")));
			return;
		}
		if (oldPw == null || "".equals(oldPw)) {
			motifyPassword.postMessage(10, motifyPassword
					.getString(ResourceHelper.getIdentifier(motifyPassword,
							"R.string.ml_tt_login_15")));
			return;
		}
		if (newPw == null || "".equals(newPw)) {
			motifyPassword.postMessage(10, motifyPassword
					.getString(ResourceHelper.getIdentifier(motifyPassword,
							"R.string.ml_tt_login_16")));
			return;
		}
		new ModifyPasswordThread(motifyPassword, username, oldPw, newPw)
				.start();
	}

	/**
	 * Sends a message with what set to type and obj set to the text to handler. Every caller in
	 * this class passes type 10.
	 */
	final void postMessage(int type, String toastText) {
		Message message = new Message();
		message.what = type;
		message.obj = toastText;
		if (handler != null) {
			handler.sendMessage(message);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed, so the screen is left only through its own buttons; other keys
		// get default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
