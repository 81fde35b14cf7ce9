/*
 * Runs the account login screen and stores the outcome. onCreate binds the views and reads the
 * remember-password and auto-login flags and the encrypted saved credentials from "AccountInfo".
 * It always shows the saved username, shows the password only when remembered, and may schedule a
 * delayed automatic login. A registration reply that arrives as intent extras, or as result code
 * 15, is fed to handleLoginResult as if it were a login reply. handleLoginResult reports to
 * MelreDor's callback, caches the refresh token, rewrites the stored credentials and finishes.
 * WeChat login is offered only when the SDK parameters carry an app id.
 */
package com.syvador.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvador.utils.AESEncode;
import com.syvador.utils.LoadingDialog;
import com.syvador.utils.ResourceHelper;
import com.syvador.utils.SLSdkUtils;
import com.lorrato.MLBaseActivity;
import com.lorrato.sdk.SLSDK;
import com.lorrato.sdk.utils.StringUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends MLBaseActivity {

	public static final String RECEIVER_ACTION_FINISH_LOGIN = "receiver_action_finish_login";
	static {
		System.loadLibrary("SLFunc");
	}

	EditText nameEdit, passwordEdit;
	Button rememberPwButton, autoLoginButton, loginButton;
	Button modifyPwButton, forgetPwButton;
	TextView registerText;
	boolean rememberPassword, autoLoginEnabled, showServiceView;
	String savedUsername, savedPassword;
	Dialog loadingDialog;

	/**
	 * Static handle to the most recently created instance. It is set in onCreate and not cleared
	 * in this class.
	 */
	public static Activity act;
	Button userServiceButton, wxLoginButton;

	/**
	 * Set to true in onCreate; disableAutoLogin clears it.
	 */
	boolean canAutoLogin;

	TextView serviceFwText;
	TextView servicePraText;
	Button serviceCheckButton;
	private LinearLayout serviceLayout;
	boolean serviceChecked = false;
	SharedPreferences prefs;

	Handler handler = new LoginHandler(this);
	private View.OnClickListener clickListener = new LoginClickListener(this);
	private View.OnTouchListener touchListener = new LoginTouchListener(this);
	/**
	 * Read from the SDK parameter weixin_AppId in onCreate. wxApi is created and registered only
	 * when this value is non-empty.
	 */
	static String wxAppId;
	private IWXAPI wxApi;

	public void toWXLogin() {
		// A second tap within SLSdkUtils' fast-click window is ignored.
		if (SLSdkUtils.isFastClick())
			return;
		// If the WeChat app is not installed, a toast is shown and a download page opens in the
		// browser instead of sending the request.
		if (!wxApi.isWXAppInstalled()) {
			Toast.makeText(this, "未安裝微信,請安裝后重試", Toast.LENGTH_SHORT).show();
			Uri uri = Uri
					.parse("http://weixin.qq.com/cgi-bin/readtemplate?uin=&stype=&promote=&fr=www.baidu.com&lang=zh_CN&ADTAG=&check=false&t=weixin_download_method&sys=android&loc=weixin,android,web,0");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			return;
		}
		// The auth request asks for the snsapi_userinfo scope and carries a fixed state string.
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk";
		wxApi.sendReq(req);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			this.setContentView(ResourceHelper.getIdentifier(this,
					"R.layout.ml_tt_login"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		act = this;

		try {
			nameEdit = (EditText) findViewById(ResourceHelper.getIdentifier(
					this, "R.id.edt_general_name"));
			passwordEdit = (EditText) findViewById(ResourceHelper
					.getIdentifier(this, "R.id.edt_psw"));
			rememberPwButton = (Button) findViewById(ResourceHelper
					.getIdentifier(this, "R.id.btn_select1"));
			autoLoginButton = (Button) findViewById(ResourceHelper
					.getIdentifier(this, "R.id.btn_select2"));
			// Both remember boxes first get the checked drawable; they are reset further down once
			// the saved flags are read.
			rememberPwButton
					.setBackgroundResource(ResourceHelper.getIdentifier(this,
							"R.drawable.ml_tt_check_2"));
			autoLoginButton
					.setBackgroundResource(ResourceHelper.getIdentifier(this,
							"R.drawable.ml_tt_check_2"));
			loginButton = (Button) findViewById(ResourceHelper.getIdentifier(
					this, "R.id.btn_login"));
			registerText = (TextView) findViewById(ResourceHelper
					.getIdentifier(this, "R.id.btn_toregist"));
			forgetPwButton = (Button) findViewById(ResourceHelper.getIdentifier(
					this, "R.id.btn_forgetmm"));
			modifyPwButton = (Button) findViewById(ResourceHelper
					.getIdentifier(this, "R.id.btn_modify_pw"));

			userServiceButton = (Button) findViewById(ResourceHelper
					.getIdentifier(this, "R.id.btn_user_service"));
			wxLoginButton = (Button) findViewById(ResourceHelper.getIdentifier(
					this, "R.id.btn_wx_login"));

			serviceLayout = (LinearLayout) findViewById(ResourceHelper
					.getIdentifier(this, "R.id.ml_login_layout_service"));
			serviceCheckButton = (Button) findViewById(ResourceHelper
					.getIdentifier(this, "R.id.ml_login_btn_sel_service"));
			serviceFwText = (TextView) findViewById(ResourceHelper
					.getIdentifier(this, "R.id.ml_login_btn_sel_service_fw"));
			servicePraText = (TextView) findViewById(ResourceHelper
					.getIdentifier(this, "R.id.ml_login_btn_sel_service_pra"));

			rememberPwButton.setOnClickListener(clickListener);
			autoLoginButton.setOnClickListener(clickListener);
			loginButton.setOnClickListener(clickListener);
			registerText.setOnClickListener(clickListener);
			forgetPwButton.setOnClickListener(clickListener);
			modifyPwButton.setOnClickListener(clickListener);
			userServiceButton.setOnClickListener(clickListener);
			wxLoginButton.setOnClickListener(clickListener);
			serviceFwText.setOnClickListener(clickListener);
			servicePraText.setOnClickListener(clickListener);
			serviceCheckButton.setOnClickListener(clickListener);

			modifyPwButton.setOnTouchListener(touchListener);
			registerText.setOnTouchListener(touchListener);
			loginButton.setOnTouchListener(touchListener);
		} catch (Exception e) {
			e.printStackTrace();
		}

		prefs = this.getSharedPreferences("AccountInfo", Context.MODE_PRIVATE);
		// flag1 feeds rememberPassword and flag2 feeds autoLoginEnabled. Both default to true when
		// nothing has been saved.
		rememberPassword = prefs.getBoolean("flag1", true);
		autoLoginEnabled = prefs.getBoolean("flag2", true);

		serviceLayout.setVisibility(View.GONE);
		this.serviceChecked = false;
		this.showServiceView = this.prefs.getBoolean("showServiceView", true);
		if (!this.showServiceView)
			this.serviceLayout.setVisibility(View.GONE);
		else {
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

		// The stored values are written by encrypt. If decryption throws, decrypt gives an empty
		// string and the field shows blank.
		savedUsername = decrypt(prefs.getString("username", "").trim());
		savedPassword = decrypt(prefs.getString("password", "").trim());
		nameEdit.setText(savedUsername);

		canAutoLogin = true;

		// The password field is filled only when remember-password is on, and auto-login is
		// considered only inside this branch. With it off, both boxes show as unchecked.
		if (rememberPassword) {
			rememberPwButton
					.setBackgroundResource(ResourceHelper.getIdentifier(this,
							"R.drawable.ml_tt_check_2"));
			passwordEdit.setText(savedPassword);
			if (autoLoginEnabled) {
				autoLoginButton
						.setBackgroundResource(ResourceHelper.getIdentifier(
								this, "R.drawable.ml_tt_check_2"));
				// 調用登入介面
				if (savedUsername != null && !"".equals(savedUsername)
						&& savedPassword != null && !"".equals(savedPassword)) {
					// The loading dialog is built only when both saved values are non-empty. It is
					// shown, with AutoLoginRunnable posted 1.5 s later, only if the terms box is
					// checked.
					loadingDialog = LoadingDialog.createLoadingDialog(this,
							getString(ResourceHelper.getIdentifier(this,
									"R.string.ml_tt_login_5")),
							getString(ResourceHelper.getIdentifier(this,
									"R.string.ml_tt_login_6")),
							new LoadingDialogListener(this));
					if (serviceChecked) {
						loadingDialog.show();
						/* 延遲1.5秒 */
						Handler handler = new Handler();
						Runnable runnable = new AutoLoginRunnable(this);
						handler.postDelayed(runnable, 1500);
					}
				}
			} else {
				autoLoginButton
						.setBackgroundResource(ResourceHelper.getIdentifier(
								this, "R.drawable.ml_tt_check_1"));
			}

		} else {
			rememberPwButton
					.setBackgroundResource(ResourceHelper.getIdentifier(this,
							"R.drawable.ml_tt_check_1"));
			autoLoginButton
					.setBackgroundResource(ResourceHelper.getIdentifier(this,
							"R.drawable.ml_tt_check_1"));
		}

		Intent intent = getIntent();
		// When registration started this screen with regSucc extras, the reply is handled at once.
		// The fields are filled first because handleLoginResult saves whatever they hold.
		if (intent.getStringExtra("regSucc") != null) {
			String regSucc = intent.getStringExtra("regSucc");
			nameEdit.setText(intent.getStringExtra("username"));
			passwordEdit.setText(intent.getStringExtra("password"));

			handleLoginResult(regSucc);
			postMessage(10,
					getString(ResourceHelper.getIdentifier(this,
							"R.string.ml_tt_login_4")));
		}

		// Any exception from the SDK parameters or the WeChat API is swallowed, leaving the button
		// as the layout set it. A missing or empty app id hides the button, and the return ends
		// onCreate, since this is its last step.
		try {
			wxAppId = SLSDK.getInstance().getSDKParams()
					.getString("weixin_AppId");
			if (wxAppId == null || wxAppId.length() <= 0) {
				wxLoginButton.setVisibility(View.GONE);
				return;
			}
			wxLoginButton.setVisibility(View.VISIBLE);
			wxApi = WXAPIFactory.createWXAPI(this, wxAppId, true);
			wxApi.registerApp(wxAppId);
		} catch (Exception ee) {
		}
	}

	/**
	 * On result 200 this reports success with "data", caches any refresh token under
	 * "SLRefreshToken" for MelreDor.Login, stores the credentials and closes. Any other result
	 * reports the code and shows "msg".
	 */
	final void handleLoginResult(String loginSucc) {
		try {
			SharedPreferences.Editor editor;
			JSONObject jObject = new JSONObject(loginSucc);
			int result = jObject.getInt("result");
			if (result == 200) {
				if (MelreDor.getLoginCallback() != null) {
					MelreDor.getLoginCallback().onSuccess(
							jObject.getJSONObject("data"));
					// optString gives an empty string for a missing key, in which case nothing is
					// cached. The log prints only *** or an empty string, never the token. This
					// caching runs only when a login callback is registered.
					String refreshToken = jObject.getJSONObject("data")
							.optString("refreshToken");
					Log.d("MLSDK", "MLRefreshToken2222:"
							+ (StringUtils.isNullorEmpty(refreshToken) ? ""
									: "***"));
					if (!StringUtils.isNullorEmpty(refreshToken))
						SLSDK.getInstance().setCache("SLRefreshToken",
								refreshToken);
				}
				String username = nameEdit.getText().toString().trim();
				String password = passwordEdit.getText().toString().trim();

				// With remember-password on, the username and password are each encrypted and
				// committed. With it off, only the password is blanked and the stored username
				// stays, so onCreate will still show it.
				if (rememberPassword) {
					editor = prefs.edit().putString("username", encrypt(username));
					editor.commit();
					editor = prefs.edit()
							.putString("password", encrypt(password));
				} else {
					editor = prefs.edit().putString("password", "");
				}
				editor.commit();

				// finish runs only after the preferences are committed. A non-200 reply keeps the
				// screen open.
				Login.this.finish();
			} else {
				if (MelreDor.getLoginCallback() != null) {
					MelreDor.getLoginCallback().onFailure(result);
				}
				// A reply without msg throws JSONException after onFailure has already been
				// called, so no message is posted.
				String errInfo = jObject.getString("msg");
				postMessage(10, errInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same path as in the registration screen: what is set to type, obj to the text, and the
	 * message is sent to handler. Every caller here uses type 10.
	 */
	final void postMessage(int type, String toastText) {
		Message message = new Message();
		message.what = type;
		message.obj = toastText;
		if (handler != null) {
			handler.sendMessage(message);
		}
	}

	/**
	 * Each call starts a new LoginThread with the given credentials.
	 */
	static void startLogin(Login login, String username, String password) {
		new LoginThread(login, username, password).start();
	}

	static void disableAutoLogin(Login login) {
		login.canAutoLogin = false;
	}

	static void startLoginTask(Login login) {
		new LoginTaskThread(login).start();
	}

	// 對用戶名和密碼進行加密後保存
	private static String encrypt(String str) {
		try {
			AESEncode aesEncode = new AESEncode();
			return aesEncode.encrypt(str);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	// 對用戶名和密碼進行解密
	private static String decrypt(String str) {

		try {
			AESEncode aesEncode = new AESEncode();
			// 進行解密並返回值
			return aesEncode.decrypt(str);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed so the screen cannot be dismissed with it; other keys get
		// default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 15 is what GeneralRegist passes back after registering. Its extras are handled
		// exactly like the regSucc intent in onCreate.
		if (resultCode == 15) {
			Bundle bundle = data.getExtras();
			String regSucc = bundle.getString("regSucc");
			nameEdit.setText(bundle.getString("username"));
			passwordEdit.setText(bundle.getString("password"));
			handleLoginResult(regSucc);
			postMessage(10,
					getString(ResourceHelper.getIdentifier(this,
							"R.string.ml_tt_login_4")));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a loading dialog that is still showing from outliving the window.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The terms row is hidden while paused and shown again in onResume, but only when
		// showServiceView is true; otherwise it stays gone.
		if (this.serviceLayout != null && this.showServiceView)
			this.serviceLayout.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (this.serviceLayout != null && this.showServiceView)
			this.serviceLayout.setVisibility(View.VISIBLE);
	}
}
