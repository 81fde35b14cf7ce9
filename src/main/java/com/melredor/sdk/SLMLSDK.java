/*
 * Bridges the game's MLSDK layer to the SLGameSDK channel SDK. initSDK registers lifecycle
 * forwarding and the slListener callbacks, and optionally starts ByteDance AppLog; login, pay,
 * submitData and logout translate the game's calls. State moves through SDKState: initSDK sets
 * Initing, the init callback with code 1 sets Inited, login sets Login, and a successful auth
 * result sets Logined, which pay requires. After a pay, checkOrder polls the server on a
 * background thread and hands each 200 answer through mhandler to dealPayResult. dealPayResult
 * uses the bid string, the stored registration time and stored charge totals to decide whether
 * TouTiaoPayReport sends a purchase event. loginResponse sets channel_UserId and the stored
 * register time that those decisions read.
 */
package com.melredor.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.melredor.MelreDorPay;
import com.melredor.MelreDorSDK;
import com.melredor.sdk.manling.OrderFind;
import com.melredor.sdk.plugin.MLAnalytics;
import com.melredor.sdk.utils.MLHttpUtils;
import com.lorrato.SLGamePay;
import com.lorrato.SLGameSDK;
import com.lorrato.SLGameUser;
import com.lorrato.sdk.IScreenCapturerCallBack;
import com.lorrato.sdk.SLGameListener;
import com.lorrato.sdk.SLInitResult;
import com.lorrato.sdk.SLPayParams;
import com.lorrato.sdk.SLPayResult;
import com.lorrato.sdk.SLSDK;
import com.lorrato.sdk.SLSDKTools;
import com.lorrato.sdk.SLUserExtraData;
import com.lorrato.sdk.verify.SLGameToken;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class SLMLSDK {
	/**
	 * isInited and isLogined compare ordinals, so these constants must stay in progression order;
	 * a new state belongs at its place in the sequence.
	 */
	enum SDKState {
		StateDefault,
		StateIniting,
		StateInited,
		StateLogin,
		StateLogined
	}

	private static SLMLSDK instance;
	private SDKState state = SDKState.StateDefault;
	private Activity activity;
	private Handler mainThreadHandler;
	private static final String TAG = SLMLSDK.class.getSimpleName();
	public static boolean isServcePayReport = false;

	private SharedPreferences preferences;
	/**
	 * Inner payload of the last checkorder result parsed by dealPayResult; dealSixTTData and
	 * dealTTData report this object later, not a fresh one.
	 */
	private JSONObject jsonData;

	/**
	 * Delay in milliseconds between repeats of timeRunnable in setRequest; 40000 is 40 s.
	 */
	public static long nextPing = 40000;
	/**
	 * Set in initSDK only when the TouTiao_channle parameter is non-empty; it gates AppLog pause
	 * and resume, checkOrder polling and register reporting.
	 */
	static boolean isContainTouTiao;
	/**
	 * Set by loginResponse, or "default" when the response has no user id; it is the preferences
	 * key for the charge total and the suffix of the register-time key.
	 */
	static String channel_UserId;
	private Timer timer;

	public static Map<String, String> extCache = new HashMap<>();

	Runnable timeRunnable;
	/**
	 * Message code the polling thread uses to hand a successful checkorder response to mhandler.
	 */
	private final int PAY_FINISH = 100101;
	// Shared by checkOrder and the polling thread; polling is guarded by the list's lock.
	private List<OrderFind> list = Collections.synchronizedList(new ArrayList<OrderFind>());
	/**
	 * True while a polling thread runs; it is read and written only while holding the list's lock.
	 */
	private boolean polling;
	private Map<String, String> dataMap = new HashMap<>();
	private final String FIRST_SCFFPAY = "first_scffpay";
	/**
	 * Order id of the most recent order the server confirmed with result 200.
	 */
	private String extOrderId;
	/**
	 * Order ids already dispatched to mhandler, so a repeated 200 for the same id does not reach
	 * dealPayResult twice.
	 */
	private List<String> sucList = new ArrayList<>();
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs SLMLSDK, so
	 * dealPayResult runs there rather than on the polling thread.
	 */
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == PAY_FINISH) {
				String obj = msg.obj.toString();
				dealPayResult(obj);
			}
		}
	};

	public static SLMLSDK getInstance() {
		if (instance == null)
			instance = new SLMLSDK();

		return instance;
	}

	private SLMLSDK() {
	}

	/**
	 * Posts the bid to the GameDeductAPI endpoint off the main thread and passes the body to
	 * dealTTData; a null URL or any exception yields null, which dealTTData ignores.
	 */
	private class RequestTTReporting extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... args) {
			try {
				Map<String, String> reportData = new HashMap<String, String>();
				reportData.put("source", MLSDK.getInstance().getBid());
				Map<String, String> headParam = new HashMap<String, String>();

				Log.d(TAG, "doInBackground：" + MLSDK.getInstance().getBid());
				String url = MLSDK.getInstance().getMainURL();
				if (url == null)
					return null;
				String result = MLHttpUtils.sendPost(url + "/Adm/IData/GameDeduct/GameDeductAPI", reportData, headParam);
				Log.d(TAG, result);
				return result;
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			dealTTData(result);
		}
	}

	/**
	 * Posts the access token to the tfuserdata endpoint; dealSixTTData uses the answer to refresh
	 * the stored charge totals and possibly report the pending payment.
	 */
	private class SixTTReporting extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... args) {
			try {
				Map<String, String> reportData = new HashMap<String, String>();
				reportData.put("accessToken", MLSDK.getInstance().getAccessToken());
				Map<String, String> headParam = new HashMap<String, String>();

				String url = MLSDK.getInstance().getMainURL();
				if (url == null)
					return null;
				String result = MLHttpUtils.sendPost(url + "/Adm/IData/API/tfuserdata", reportData, headParam);
				Log.d(TAG, result);
				return result;
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			dealSixTTData(result);
		}
	}

	/**
	 * On result 200, Charge is stored under the user id (read by dealPayResult) and Charge1 under
	 * a fixed key. The last payment is reported once Charge passes the threshold, and for a
	 * channel ending in "35" or a URL containing "lorrato" only when RegDate is today.
	 */
	public void dealSixTTData(String result) {
		// == compares identity, so only these exact instances are filtered; other unparsable text
		// throws in the JSONObject constructor and is caught below.
		if (result == null || result == "" || result == "null")
			return;
		try {
			JSONObject json = new JSONObject(result);
			if (json.getInt("result") == 200) {
				JSONObject data = json.getJSONObject("data");
				int charge = data.optInt("Charge");
				int charge1 = data.optInt("Charge1");
				int regDate = data.optInt("RegDate");
				String bid = MLSDK.getInstance().getBid();
				// Example: bid "x_sbxg30_y" gives 30 × 100 = 3000; a bid without a parsable number
				// gives 1000.
				int limit_price = getLeiChongPrice(bid);
				preferences.edit().putInt(channel_UserId, charge).commit();
				preferences.edit().putInt("Charge1", charge1).commit();
				int curDayDate = getCurDayDate(System.currentTimeMillis());
				// Strictly greater: with limit 3000, Charge 3500 reports but Charge 3000 does not.
				if (charge > limit_price) {
					String channel = Integer.toString(MLSDK.getInstance().getCurrChannel());
					// The last two digits; a channel number below 10 is taken whole.
					String sub = channel.substring(Math.max(0, channel.length() - 2));
					if (sub.equals("35") || MLSDK.getInstance().getMainURL().contains("lorrato")) {
						if (regDate == curDayDate) {
							TouTiaoPayReport(jsonData);
						}
					} else {
						TouTiaoPayReport(jsonData);
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Expects {"data":{"data":"<json text>"}}; the inner value is a string and is parsed a second
	 * time. Bid substrings are tested in order and the first match decides: "_sbhx_", "_SRSC_",
	 * "_glsc_", "_sbxg", then "_MCFF_"; any other bid falls through to the same-day registration
	 * check.
	 */
	private void dealPayResult(String obj) {
		try {
			JSONObject json = new JSONObject(obj);
			JSONObject data = json.getJSONObject("data");
			JSONObject payData = new JSONObject(data.getString("data"));
			jsonData = payData;
			// loginResponse stores the register time in seconds, so it is scaled to milliseconds;
			// when absent it is 0, a 1970 day that never equals today.
			long registerTime = preferences.getLong("registerTime" + channel_UserId, 0L);
			int date = getCurDayDate(registerTime * 1000);
			int curDayDate = getCurDayDate(System.currentTimeMillis());
			// Read only for the log line below; it does not affect the decision.
			String payReport = preferences.getString("payReport", "");
			String bid = MLSDK.getInstance().getBid();
			if (bid != null) {
				if (bid.contains("_sbhx_")) {
					TouTiaoPayReport(payData);
					return;
				} else if (bid.contains("_SRSC_")) {
					// The flag uses a fixed key, so once any payment on this device sets it, later
					// payments on an "_SRSC_" bid are not reported.
					boolean isRegPay = preferences.getBoolean(FIRST_SCFFPAY, false);
					if (date == curDayDate && !isRegPay) {
						int limit_price = getLeiChongPrice(bid);
						// amount is in hundredths (TouTiaoPayReport divides it by 100), so a limit
						// of 3000 requires more than 30 whole units.
						if (bid.contains("_sbxg")) {
							if (payData.optInt("amount") > limit_price) {
								preferences.edit().putBoolean(FIRST_SCFFPAY, true).commit();
								TouTiaoPayReport(payData);
							}

						} else {
							preferences.edit().putBoolean(FIRST_SCFFPAY, true).commit();
							TouTiaoPayReport(payData);
						}

					}
					return;
				} else if (bid.contains("_glsc_")) {
					// 600 hundredths is 6 whole units; a payment of exactly 600 is not reported.
					if (payData.optInt("amount") > 600) {
						TouTiaoPayReport(payData);
					}
					return;
				} else if (bid.contains("_sbxg")) {
					// The Charge value last stored by dealSixTTData for this user, or 0 if it was
					// never fetched.
					int payTotal = preferences.getInt(channel_UserId, 0);
					int limit_price = getLeiChongPrice(bid);
					String channel = Integer.toString(MLSDK.getInstance().getCurrChannel());
					if (payTotal > limit_price) {
						String sub = channel.substring(Math.max(0, channel.length() - 2));
						if (sub.equals("35") || MLSDK.getInstance().getMainURL().contains("lorrato")) {
							if (date == curDayDate) {
								TouTiaoPayReport(payData);
							}
						} else {
							TouTiaoPayReport(payData);
						}

					} else {
						// Below the threshold, the total is fetched again after 40 s; if the new
						// Charge passes the limit, dealSixTTData reports jsonData, which still
						// holds this payload unless another payment has replaced it.
						Handler handler = new Handler();
						Runnable runnable = new Runnable() {
							@Override
							public void run() {
								new SixTTReporting().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							}
						};
						handler.postDelayed(runnable, 1000 * 40);
					}
					return;
				} else {
					// Counts calendar days with both ends included, so a registration today gives
					// 1 and "< 8" means the first seven days; with no stored time (0) the count is
					// very large and nothing is reported.
					long userDate = getCurDayDate(registerTime, System.currentTimeMillis() / 1000);
					if (bid.contains("_MCFF_")) {
						if (userDate < 8) {
							TouTiaoPayReport(payData);
						}
						return;
					}
				}
			}

			Log.d(TAG, "PayReport:" + payReport);

			// Default rule: report only when the user registered on this device today.
			if (date == curDayDate) {
				TouTiaoPayReport(payData);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Formats the instant in the default time zone as yyyyMMdd digits read as one int, so two
	 * instants on the same local day compare equal with ==.
	 */
	private int getCurDayDate(long timeMillis) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		return Integer.parseInt(sdf.format(new Date(timeMillis)));
	}

	// Number of calendar days from time to dayEnd (both in seconds), counting both ends
	private long getCurDayDate(long time, long dayEnd) {
		// Both instants are truncated to local midnight before subtracting. Example: registered at
		// 23:00 one day and now 01:00 the next gives a difference of 1 day, plus 1, so 2.
		long timePeriod = 0;
		try {
			Calendar c1 = Calendar.getInstance();
			Date d1 = new Date(time * 1000);
			c1.setTime(d1);
			c1.set(Calendar.HOUR_OF_DAY, 0);
			c1.set(Calendar.MINUTE, 0);
			c1.set(Calendar.SECOND, 0);
			c1.set(Calendar.MILLISECOND, 0);
			Calendar c2 = Calendar.getInstance();
			Date d2 = new Date(dayEnd * 1000);
			c2.setTime(d2);
			c2.set(Calendar.HOUR_OF_DAY, 0);
			c2.set(Calendar.MINUTE, 0);
			c2.set(Calendar.SECOND, 0);
			c2.set(Calendar.MILLISECOND, 0);
			timePeriod = (c2.getTime().getTime() - c1.getTime().getTime()) / (1000 * 3600 * 24);
			timePeriod = timePeriod + 1;
		} catch (Exception e) {
			e.printStackTrace();
			timePeriod = 0;
		}
		return timePeriod;
	}

	// Price threshold in cents, read from the number following "_sbxg" in the bid
	private int getLeiChongPrice(String bid) {
		// A bid whose number has no following underscore, such as "a_sbxg30", makes indexOf return
		// -1, and substring(0, -1) throws; the empty catch leaves the default of 1000.
		int limit_price = 1000;
		try {
			String arg = bid.substring(bid.indexOf("_sbxg") + 5);
			if (!arg.startsWith("_"))
				limit_price = Integer.valueOf(arg.substring(0, arg.indexOf("_"))) * 100;
		} catch (Exception e) {
		}
		return limit_price;
	}

	public boolean isInited() {
		// True for Inited, Login and Logined, since those follow Inited in declaration order.
		return state.ordinal() >= SDKState.StateInited.ordinal();
	}

	public boolean isLogined() {
		return state.ordinal() >= SDKState.StateLogined.ordinal();
	}

	public void initSDK(MLSDKParams params) {
		// parseSDKParams has an empty body, so the params argument has no effect.
		parseSDKParams(params);

		initSDK();
	}

	private void parseSDKParams(MLSDKParams params) {
	}

	private void initSDK() {
		// Returns once the init callback has set Inited; a second call while still Initing runs
		// the whole setup again.
		if (state.ordinal() >= SDKState.StateInited.ordinal()) {
			return;
		}

		state = SDKState.StateIniting;
		activity = MLSDK.getInstance().getContext();
		// This store holds register times, per-user charge totals, Charge1, payReport and the
		// first-pay flag.
		preferences = activity.getSharedPreferences("AccountVists", Context.MODE_PRIVATE);
		try {
			// Each callback forwards to SLGameSDK before the adapter's default; onNewIntent,
			// onPause and onRequestPermissionsResult do not call super.
			MLSDK.getInstance().setActivityCallback(new MLActivityCallbackAdapter() {

				@Override
				public void onActivityResult(int requestCode, int resultCode, Intent data) {
					SLGameSDK.getInstance().onActivityResult(requestCode, resultCode, data);
					super.onActivityResult(requestCode, resultCode, data);
				}

				@Override
				public void onBackPressed() {
					SLGameSDK.getInstance().onBackPressed();
					super.onBackPressed();
				}

				@Override
				public void onConfigurationChanged(Configuration newConfig) {
					SLGameSDK.getInstance().onConfigurationChanged(newConfig);
					super.onConfigurationChanged(newConfig);
				}

				@Override
				public void onCreate() {
					SLGameSDK.getInstance().onCreate();
					super.onCreate();
				}

				@Override
				public void onDestroy() {
					SLGameSDK.getInstance().onDestroy();
					super.onDestroy();
				}

				@Override
				public void onNewIntent(Intent intent) {
					Log.e(TAG, "onNewIntent......");
					SLGameSDK.getInstance().onNewIntent(intent);
				}

				@Override
				public void onPause() {
					SLGameSDK.getInstance().onPause();
					// AppLog pause and resume are only called when AppLog was initialised below.
					if (isContainTouTiao)
						AppLog.onPause(MLSDK.getInstance().getContext());
				}

				@Override
				public void onRequestPermissionsResult(int requestCode,
													   String[] permissions, int[] grantResults) {
					SLGameSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
				}

				@Override
				public void onRestart() {
					SLGameSDK.getInstance().onRestart();
					super.onRestart();
				}

				@Override
				public void onResume() {
					Log.e(TAG, "onResume......");
					SLGameSDK.getInstance().onResume();
					super.onResume();
					if (isContainTouTiao)
						AppLog.onResume(MLSDK.getInstance().getContext());
				}

				@Override
				public void onStart() {

					SLGameSDK.getInstance().onStart();
					super.onStart();
				}

				@Override
				public void onStop() {
					SLGameSDK.getInstance().onStop();
					super.onStop();
				}
			});
			// The listener is set before init so that the init result (code 1 or 2) reaches
			// slListener and moves the state to Inited.
			SLGameSDK.getInstance().setSDKListener(slListener);
			SLGameSDK.getInstance().init(activity);
			SLGameSDK.getInstance().onCreate();

			try {
				MLSDKParams sdkParams = MLSDK.getInstance().getSDKParams();
				if (sdkParams != null) {
					// The key is spelled "TouTiao_channle" in the parameters, and lookups must use
					// that exact spelling.
					if (sdkParams.contains("TouTiao_channle")
							&& sdkParams.getString("TouTiao_channle").length() > 0) {

						isContainTouTiao = true;
						// Encodes the value as ISO-8859-1 and decodes the bytes as UTF-8, which
						// recovers UTF-8 text that had been read as Latin-1; the name is only
						// logged.
						String gameName = new String(sdkParams.getString("TouTiao_gameName").getBytes("ISO-8859-1"),
								"utf-8");
						String channel = sdkParams.getString("TouTiao_channle");
						int appid = sdkParams.getInt("TouTiao_appid");
						Log.d(TAG, "gameName:" + gameName + "   channel:" + channel + " appid:" + appid);

						InitConfig config = new InitConfig(Integer.toString(appid), channel);
						config.setUriConfig(0);
						config.setLogger(new ILogger() {
							@Override
							public void log(String s, Throwable throwable) {
								Log.d("TeaLog1.0", "message:" + s);
							}
						});

						config.setEnablePlay(true);
						config.setAutoStart(true);

						AppLog.init(MLSDK.getInstance().getApplication(), config);
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Created only when setup succeeds; setRequest posts to it and needs it non-null.
			mainThreadHandler = new Handler(Looper.getMainLooper());
		} catch (Exception e) {
			// Any setup failure is reported with code 2, the same code slListener uses for a
			// channel init failure.
			Log.e(TAG, "fail message:" + e.getMessage());
			MLSDK.getInstance().onResult(2, e.getMessage());
			e.printStackTrace();
		}

	}

	public void login() {

		if (!SLSDKTools.isNetworkAvailable(activity)) {
			MLSDK.getInstance().onResult(0, "The network now is unavailable");
		} else {
			Log.e(TAG, "login   count");
			// Login only marks the attempt; Logined is set later by onAuthResult when a token
			// arrives.
			state = SDKState.StateLogin;
			SLGameUser.getInstance().login();
		}

	}

	SLGameListener slListener = new SLGameListener() {
		@Override
		public Bitmap onBitmap() {
			return SLSDK.getInstance().onBitmap();
		}

		@Override
		public void onScreenCapturer(IScreenCapturerCallBack iScreenCapturerCallBack) {

		}

		@Override
		public void onResult(final int code, final String message) {
			// Results are handled on the main thread; code 1 is the only place that marks the SDK
			// Inited.
			SLGameSDK.getInstance().runOnMainThread(new Runnable() {
				@Override
				public void run() {
					Log.d("SLGameSDK", "onResult:" + message);
					switch (code) {
						case 5:
							Log.d(TAG, "登录失败");
							MLSDK.getInstance().onResult(5, "login fail:" + message);
							break;
						case 8:
							MLAnalytics.getInstance().logout();
							break;
						case 2:
							MLSDK.getInstance().onResult(2, "init fail");
							Log.d(TAG, "初始化失败");
							break;
						case 1:
							state = SDKState.StateInited;
							MLSDK.getInstance().onResult(1, "init suc");
							break;
						default:
							Log.d("SLGameSDK", "message:" + message);
							break;
					}
				}
			});
		}


		@Override
		public void onLogout() {
			MelreDorSDK.getInstance().runOnMainThread(new Runnable() {

				@Override
				public void run() {
					MLSDK.getInstance().onLogout();
				}
			});
		}

		@Override
		public void onAuthResult(final SLGameToken authResult) {
			SLGameSDK.getInstance().runOnMainThread(new Runnable() {
				@Override
				public void run() {
					// A failed auth result does nothing, so the state stays at Login and pay keeps
					// refusing.
					if (authResult.isSuc()) {
						String token = authResult.getToken();
						state = SDKState.StateLogined;
						Map<String, String> paramOut = new HashMap<String, String>();
						paramOut.put("userToken", token);
						MLSDK.getInstance().onLoginResult(paramOut);
					}
				}
			});
		}

		@Override
		public void onCustomData(String data) {
			MLSDK.getInstance().onCustomData(data);
		}

		@Override
		public void onInitResult(SLInitResult result) {
		}

		@Override
		public void onPayResult(SLPayResult result) {
		}

		@Override
		public void onSwitchAccount(final Map<String, String> outMap) {
			MelreDorSDK.getInstance().runOnMainThread(new Runnable() {

				@Override
				public void run() {
					MLSDK.getInstance().onSwitchAccount(outMap);
				}
			});
		}

		@Override
		public void onSwitchAccount() {
			MelreDorSDK.getInstance().runOnMainThread(new Runnable() {

				@Override
				public void run() {
					MLSDK.getInstance().onSwitchAccount();
				}
			});
		}

		@Override
		public void onLoginResult(Map<String, String> mapParam) {
		}
	};

	public void pay(MLPayParams params) {
		// Without Logined state the call only logs, and the game gets no callback.
		if (!isLogined()) {
			Log.e(TAG, "The sdk is not logined.");
			return;
		}

		if (!SLSDKTools.isNetworkAvailable(activity)) {
			MLSDK.getInstance().onResult(0, "The network now is unavailable");
			return;
		}

		SLPayParams sdkParams = new SLPayParams();
		sdkParams.setBuyNum(params.getBuyNum());
		sdkParams.setCoinNum(params.getCoinNum());
		Log.e(TAG, "getExtension : " + params.getExtension());
		// The channel extension carries the game's order id rather than getExtension, and
		// checkOrder polls the server with that same id.
		sdkParams.setExtension(params.getOrderID());
		sdkParams.setPayNotifyUrl("");
		sdkParams.setPrice(params.getPrice());
		sdkParams.setProductId(params.getProductId());
		sdkParams.setProductName(params.getProductName());
		sdkParams.setProductDesc(params.getProductDesc());
		sdkParams.setRatio(params.getRatio());
		sdkParams.setRoleId(params.getRoleId());
		sdkParams.setRoleName(params.getRoleName());
		sdkParams.setRoleLevel(params.getRoleLevel());
		sdkParams.setServerId(params.getServerId());
		sdkParams.setServerName(params.getServerName());
		sdkParams.setVip(params.getVip());
		SLGamePay.getInstance().pay(activity, sdkParams);
		// Polling starts as soon as the channel pay is launched, because onPayResult has an empty
		// body and gives no signal.
		checkOrder(params);
	}

	/**
	 * Polling for pay results. Only a call made while no polling thread runs starts one; later
	 * orders join the running loop. The first check comes after 25 s, then every 20 s. An order
	 * leaves the list on a 200 result or after 25 attempts, so the last check is at most 25 + 24 ×
	 * 20 = 505 s after it joined. The thread ends when the list is empty.
	 */
	public void checkOrder(final MLPayParams params) {
		Log.d(TAG, "checkOrder");
		if (!isContainTouTiao)
			return;
		String orderId = params.getOrderID();
		OrderFind order = new OrderFind(orderId);
		boolean start;
		// Adding the order and testing and setting polling under one lock means only one thread
		// starts; the thread clears polling under the same lock, so an order added after it exits
		// starts a new thread.
		synchronized (list) {
			list.add(order);
			start = !polling;
			polling = true;
		}
		if (start) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(1000 * 25);
					} catch (InterruptedException e2) {
						e2.printStackTrace();
					}
					while (true) {

						// size() is read on every step, so orders appended by checkOrder during a
						// pass are checked in that same pass.
						for (int i = 0; i < list.size(); i++) {
							OrderFind info = list.get(i);
							// The count rises before the request, so failed or null responses also
							// use up attempts.
							info.setCount(info.getCount() + 1);
							Map<String, String> postData = new HashMap<String, String>();
							postData.put("orderId", info.getOrderId());
							postData.put("channelId", MLSDK.getInstance().getCurrChannel() + "");

							Map<String, String> headParam = MLHttpUtils.getHeaderParams();
							// The signature covers the post data and the default headers with the
							// app key and travels in the X-App-Sign header.
							String sign = MLHttpUtils.Sign(postData, headParam, MLSDK.getInstance().getAppKey());
							headParam.put("X-App-Sign", sign);
							String result = MLHttpUtils.sendPost(MLSDK.getInstance().getMainURL() + "/payment/pay/checkorder", postData, headParam);
							if (result != null) {
								try {
									JSONObject jObject = new JSONObject(result);
									int res = jObject.optInt("result");
									if (res == 200) {
										extOrderId = info.getOrderId();
										list.remove(i);
										// Stepping back after removal keeps the index on the
										// element that moved into slot i.
										i--;
										Message msg = new Message();
										msg.what = PAY_FINISH;
										msg.obj = result;
										if (mhandler != null) {
											// The id is recorded even when already present, but
											// the message is sent only the first time.
											if (!sucList.contains(info.getOrderId())) {
												mhandler.sendMessage(msg);
											}
											sucList.add(info.getOrderId());
										}
									}
								} catch (JSONException e) {
								}
							}
						}
						// Second pass drops orders that have used their 25 attempts without a 200.
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).getCount() == 25) {
								list.remove(i);
								i--;
							}
						}
						// The emptiness test and the reset of polling share the lock with
						// checkOrder, so an order is either seen by the next pass or starts a
						// fresh thread.
						synchronized (list) {
							if (list.size() == 0) {
								polling = false;
								return;
							}
						}
						try {
							Thread.sleep(1000 * 20);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		}
	}


	/**
	 * Needs a non-empty map containing "eventName"; otherwise nothing is submitted.
	 */
	public void submitData(final MLUserExtraData extMap) {
		if (extMap.getMapUserExtraData() == null || extMap.getMapUserExtraData().size() <= 0) {
			return;
		}
		final Map<String, String> map = extMap.getMapUserExtraData();

		Log.d(TAG, "提交游戏扩展数据ing...." + map.get("eventName"));
		if (map.get("eventName") == null)
			return;
		SLUserExtraData data = new SLUserExtraData();

		final Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
		// Every entry is copied as a parameter before the event type is checked, so an ItemChange
		// event builds the data and then returns without submitting it.
		while (iterator.hasNext()) {
			Map.Entry<String, String> item = iterator.next();
			System.out.println("key= " + item.getKey() + " and value= " + item.getValue());
			data.setParam(item.getKey(), item.getValue());
		}

		if (map.get("eventName").equals("ItemChange"))
			return;

		// Data types 2, 3 and 4 mark createRole, enterGame and upgrade; other event names are
		// submitted without a type being set here.
		if (map.get("eventName").equals("createRole")) {
			data.setDataType(2);
		} else if (map.get("eventName").equals("enterGame")) {
			data.setDataType(3);
		} else if (map.get("eventName").equals("upgrade")) {
			data.setDataType(4);
		}

		data.setServerID(map.get("serverId"));
		data.setServerName(map.get("serverName"));
		data.setRoleID(map.get("roleId"));
		data.setRoleName(map.get("roleName"));
		// A missing role creation time is only logged and the field is left unset.
		if (map.get("roleCTime") == null) {
			Log.e(TAG, "rctime is null");
		} else {
			data.setRoleCTime(map.get("roleCTime"));
		}
		data.setRoleLevel(map.get("roleLevel"));

		SLGameUser.getInstance().submitExtraData(data);

	}

	public void logout() {
		Log.e(TAG, "logout");
		// The state returns to Inited only when the channel supports logout; otherwise the call
		// only logs.
		if (SLGameUser.getInstance().isSupport("logout")) {
			state = SDKState.StateInited;
			SLGameUser.getInstance().logout();
		}
	}

	public void switchAccount() {
		Log.e(TAG, "switchAccount");
		SLGameUser.getInstance().switchLogin();
	}

	public void exitSDK() {
		Log.d(TAG, "The exitSDK....");
		SLSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// The channel's own exit flow is used when it supports one; otherwise a dialog is
				// shown in which the positive button just closes it and the neutral button sends
				// an "exit" custom event, finishes the activity and ends the process.
				if (SLGameUser.getInstance().isSupport("exit")) {
					Log.d(TAG, "The sdk is exit isSupport.");
					SLGameUser.getInstance().exit();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(SLSDK.getInstance().getContext());
					builder.setTitle("提示框");
					builder.setMessage("现在还早，要不要再玩会？");
					builder.setCancelable(true);
					builder.setPositiveButton("好吧",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
								}
							});
					builder.setNeutralButton("一会在玩",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									JSONObject data = new JSONObject();
									try {
										data.put("eventName", "exit");
									} catch (JSONException e) {
										e.printStackTrace();
									}
									MLSDK.getInstance().onCustomData(data.toString());
									SLSDK.getInstance().getContext().finish();

									System.exit(0);
								}
							});
					AlertDialog alertDialog = builder.create();
					alertDialog.show();
				}
			}
		});
	}

	/**
	 * Delegates to MelreDorPay to fetch an order with the given parameters.
	 */
	public void toChannelPayExt(Activity activity, MLPayParams params, Map<String, String> para) {
		MelreDorPay.getInstance().toGetOrder(activity, params, para);
	}

	public void customExtraData(String custParam) {
		if (SLGameUser.getInstance().isSupport("customExtraData")) {
			Log.d(TAG, "The sdk is customExtraData isSupport.");
			SLGameUser.getInstance().customExtraData(custParam);
		}
	}

	/**
	 * When IsDeduct is true, payReport is stored as "false" and nothing is reported; when false,
	 * it is stored as "true" and the last payload from dealPayResult is reported if one exists.
	 */
	public void dealTTData(String result) {
		if (result == null || result == "" || result == "null")
			return;
		try {
			JSONObject json = new JSONObject(result);
			if (json.getInt("result") == 200) {
				JSONObject data = json.getJSONObject("data");
				if (data.getBoolean("IsDeduct")) {
					preferences.edit().putString("payReport", "false").commit();
				} else {
					preferences.edit().putString("payReport", "true").commit();
					if (jsonData != null)
						TouTiaoPayReport(jsonData);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reports to the backend through logEvent and to AppLog as a purchase; amount / 100 uses
	 * integer division, so 650 becomes 6.
	 */
	void TouTiaoPayReport(JSONObject data) {
		logEvent("logPay", data);
		GameReportHelper.onEventPurchase("gift", data.optString("productName"), data.optString("productId"), 1, "wechat", "¥", true, data.optInt("amount") / 100);
	}

	/**
	 * packId is the bid after its first underscore, so "a_b_c" gives "b_c"; a bid without an
	 * underscore gives indexOf -1, plus 1 is 0, and the whole bid is kept.
	 */
	private void logEvent(String eventName, JSONObject data) {
		try {
			Map<String, String> reportData = new HashMap<String, String>();
			reportData.put("channelId", SLGameSDK.getInstance().getCurrChannel() + "");
			String bid = SLGameSDK.getInstance().getCurrChannelBid();
			if (bid != null) {
				bid = bid.substring(bid.indexOf("_") + 1);
			}
			reportData.put("imei", SLSDK.getInstance().getImei(MLSDK.getInstance().getContext()));
			reportData.put("packId", bid);
			reportData.put("userID", channel_UserId);
			if (data != null) {
				reportData.put("orderId", data.optString("orderId"));
			}
			// logPay reads data without a null check, so it needs a payload; logRegister is called
			// with null and only sets the event name.
			if (eventName.equals("logPay")) {
				reportData.put("eventName", "logPay");
				reportData.put("productName", data.optString("productName"));
				reportData.put("productId", data.optString("productId"));
				reportData.put("amount", data.optInt("amount") / 100 + "");
			} else if (eventName.equals("logRegister")) {
				reportData.put("eventName", "logRegister");
			}

			// The report is sent by LogTask on the shared thread pool; any exception while
			// building it is caught and the report is skipped.
			new LogTask(MLSDK.getInstance().getContext(), reportData).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * regFlag 1 marks a new registration, and only then is the register time stored in seconds
	 * under "registerTime" plus the user id, for dealPayResult's date checks.
	 */
	public void loginResponse(String result) {
		try {
			Log.d(TAG, "loginResponse:" + result);
			JSONObject json = new JSONObject(result);
			int status = json.optInt("regFlag");
			channel_UserId = json.optString("userId");
			// optString returns an empty string for a missing key, which this turns into
			// "default".
			if (channel_UserId == null || channel_UserId.length() == 0)
				channel_UserId = "default";
			Log.d("MLSDK", "Register:" + status);
			if (isContainTouTiao) {
				if (status == 1) {
					long registerTime = System.currentTimeMillis() / 1000;
					preferences.edit().putLong("registerTime" + channel_UserId, registerTime).commit();
					AppLog.setUserUniqueID(channel_UserId);
					GameReportHelper.onEventRegister("phone", true);
					logEvent("logRegister", null);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * One runnable is reused; after the first delay it reposts itself every nextPing ms. Each call
	 * posts it again, so two calls run two chains, and mainThreadHandler must already exist from a
	 * successful initSDK.
	 */
	private void setRequest(long interval) {
		if (timeRunnable == null) {
			timeRunnable = new Runnable() {
				@Override
				public void run() {
					new HttpReportTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, dataMap);
					mainThreadHandler.postDelayed(this, nextPing);
				}
			};
		}
		mainThreadHandler.postDelayed(timeRunnable, interval);
	}
}
