/*
 * Runs the quick-registration screen. On creation it binds the views by resource name, wires the
 * click and touch listeners, sets up the terms row from the saved "showServiceView" preference and
 * fills the name and password fields with a generated account. submitRegister checks that both
 * fields are filled, records the current SDK channel and hands the credentials to a
 * RegisterThread2, and the server reply comes back through handleRegisterResult. On result 200 a
 * dialog offers to save and log in; if that dialog cannot be built, the reply and credentials go
 * straight to Login as intent extras.
 */
package com.syvador.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvador.utils.CustomDialog;
import com.syvador.utils.ResourceHelper;
import com.lorrato.MLBaseActivity;
import com.lorrato.sdk.SLSDK;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

public class GeneralRegist extends MLBaseActivity {

	LinearLayout generalLayout;
	Button backToLoginButton, regButton, autoCreateButton, saveRegButton;
	EditText nameEdit, passwordEdit;
	/**
	 * Filled from SLSDK's current channel number just before each register thread starts, and
	 * empty until then.
	 */
	String channel = "";
	Activity activity;

	private Button serviceButton;
	TextView serviceFwText;
	TextView servicePraText;
	Button serviceCheckButton;
	private LinearLayout serviceLayout;
	boolean serviceChecked;
	boolean showServiceView;

	/**
	 * Set to 1 only by markRegTypeOne. handleRegisterResult passes the typed name and password on
	 * to the login step only when it is 1; otherwise both are empty strings.
	 */
	int regType;

	Dialog loadingDialog;

	Handler handler = new GeneralRegistHandler(this);
	private View.OnClickListener clickListener = new GeneralRegistClickListener(
			this);
	private View.OnTouchListener touchListener = new GeneralRegistTouchListener(
			this);

	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			this.setContentView(ResourceHelper.getIdentifier(this,
					"R.layout.ml_tt_reg_general"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity = this;

		prefs = this.getSharedPreferences("AccountInfo", Context.MODE_PRIVATE);

		generalLayout = (LinearLayout) findViewById(ResourceHelper
				.getIdentifier(this, "R.id.layout_general_reg"));

		regButton = (Button) findViewById(ResourceHelper.getIdentifier(this,
				"R.id.btn_general_reg"));
		saveRegButton = (Button) findViewById(ResourceHelper.getIdentifier(
				this, "R.id.btn_tosave_reg"));

		autoCreateButton = (Button) findViewById(ResourceHelper.getIdentifier(
				this, "R.id.btn_auto_create"));
		nameEdit = (EditText) findViewById(ResourceHelper.getIdentifier(this,
				"R.id.edt_general_name"));
		passwordEdit = (EditText) findViewById(ResourceHelper.getIdentifier(
				this, "R.id.edt_general_pw"));
		backToLoginButton = (Button) findViewById(ResourceHelper.getIdentifier(
				this, "R.id.btn_regtoback_login"));

		serviceButton = (Button) findViewById(ResourceHelper.getIdentifier(this,
				"R.id.btn_user_service"));

		serviceLayout = (LinearLayout) findViewById(ResourceHelper
				.getIdentifier(this, "R.id.ml_general_layout_service"));
		serviceCheckButton = (Button) findViewById(ResourceHelper
				.getIdentifier(this, "R.id.ml_general_btn_sel_service"));
		serviceFwText = (TextView) findViewById(ResourceHelper.getIdentifier(
				this, "R.id.ml_general_btn_sel_service_fw"));
		servicePraText = (TextView) findViewById(ResourceHelper.getIdentifier(
				this, "R.id.ml_general_btn_sel_service_pra"));

		regButton.setOnClickListener(clickListener);
		autoCreateButton.setOnClickListener(clickListener);
		backToLoginButton.setOnClickListener(clickListener);
		saveRegButton.setOnClickListener(clickListener);
		serviceButton.setOnClickListener(clickListener);
		serviceFwText.setOnClickListener(clickListener);
		servicePraText.setOnClickListener(clickListener);
		serviceCheckButton.setOnClickListener(clickListener);

		regButton.setOnTouchListener(touchListener);
		backToLoginButton.setOnTouchListener(touchListener);
		autoCreateButton.setOnTouchListener(touchListener);
		saveRegButton.setOnTouchListener(touchListener);

		// The terms checkbox always starts unchecked, so the check_1 drawable is applied below.
		// The row itself is shown unless "showServiceView" was saved as false.
		this.serviceChecked = false;
		this.showServiceView = this.prefs.getBoolean("showServiceView", true);
		if (!this.showServiceView) {
			this.serviceLayout.setVisibility(View.GONE);
		} else {
			this.serviceLayout.setVisibility(View.VISIBLE);
		}
		if (this.serviceChecked)
			this.serviceCheckButton
					.setBackgroundResource(ResourceHelper.getIdentifier(this,
							"R.drawable.ml_tt_check_2"));
		else {
			this.serviceCheckButton
					.setBackgroundResource(ResourceHelper.getIdentifier(this,
							"R.drawable.ml_tt_check_1"));
		}

		// Runs after the edit fields are bound, because generateAccount writes into them.
		generateAccount();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 15 carries the registration reply. It is passed on unchanged, with the same
		// code, to the activity that started this one, and Login's onActivityResult reads regSucc,
		// username and password from such data.
		if (resultCode == 15) {
			setResult(15, data);
			this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a loading dialog that is still showing from outliving the activity
		// window.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	// 生成账号随机字符 例如：K164820353
	final void generateAccount() {
		int letterIndex = (int) (Math.random() * 24);

		String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ";
		String name = letters.charAt(letterIndex) + "";

		long now = System.currentTimeMillis();
		// The current time in tenths of a second, minus a fixed offset, is appended after the
		// letter. Two calls within the same 100 ms give the same digits.
		long tenths = now / 100 - 14515776000L;
		name = name + Long.toString(tenths);

		// 隨機六位數字密碼
		int ranNum = new SecureRandom().nextInt(899999) + 100000;
		String password = Integer.toString(ranNum);

		nameEdit.setText(name);
		passwordEdit.setText(password);
	}

	// 處理註冊結果，成功時彈出提示框，無法彈出時直接回到登入頁面
	static void handleRegisterResult(GeneralRegist regist, String regResult) {
		try {
			JSONObject jObject = new JSONObject(regResult);
			// Any result other than 200 shows the server's msg. A reply that is not JSON, or that
			// lacks result or msg, is only printed and nothing is shown.
			if (jObject.getInt("result") == 200) {
				String username = "";
				String password = "";
				if (regist.regType == 1) {
					username = regist.nameEdit.getText().toString().trim();
					password = regist.passwordEdit.getText().toString().trim();
				}
				// The catch path handles a dialog that cannot be created or shown. It sends the
				// same three extras that Login.onCreate checks for, and the zero transition makes
				// the switch instant.
				try {
					CustomDialog.Builder builder = new CustomDialog.Builder(
							regist);
					builder.setPositiveButton(new RegistSaveLoginListener(
							regist, regResult, username, password),
							new RegistLoginListener(regist, regResult,
									username, password));
					builder.create().show();
				} catch (Exception e) {
					Intent intent = new Intent(regist, Login.class);
					intent.putExtra("regSucc", regResult);
					intent.putExtra("username", username);
					intent.putExtra("password", password);
					regist.startActivity(intent);
					regist.finish();
					regist.overridePendingTransition(0, 0);
				}
				return;
			}
			regist.postMessage(10, jObject.getString("msg"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 檢查輸入後發起註冊
	static void submitRegister(GeneralRegist regist) {
		String username = regist.nameEdit.getText().toString().trim();
		String password = regist.passwordEdit.getText().toString().trim();
		// The fields are checked in order, so with both empty only the name prompt is posted.
		// Because of trim, whitespace-only input counts as empty.
		if (username == null || "".equals(username)) {
			regist.postMessage(10, regist.getString(ResourceHelper
					.getIdentifier(regist, "R.string.ml_tt_login_2")));
			return;
		}
		if (password == null || "".equals(password)) {
			regist.postMessage(10, regist.getString(ResourceHelper
					.getIdentifier(regist, "R.string.ml_tt_login_8")));
			return;
		}
		// The channel is read from the SDK at submit time, not in onCreate.
		regist.channel = Integer.toString(SLSDK.getInstance()
				.getCurrChannel());
		new RegisterThread2(regist, username, password).start();
	}

	static void markRegTypeOne(GeneralRegist regist) {
		regist.regType = 1;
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

	/**
	 * Builds a message with what set to type and obj set to the text, and sends it to handler.
	 * Every caller in this class passes type 10.
	 */
	final void postMessage(int type, String toastText) {
		Message message = new Message();
		message.what = type;
		message.obj = toastText;
		if (handler != null) {
			handler.sendMessage(message);
		}
	}

}
