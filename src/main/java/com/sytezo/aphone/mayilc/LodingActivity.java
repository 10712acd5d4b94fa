/*
 * Runs the splash screen: it enables push, tints the system bars, restores the access token and
 * login name from preferences, and after three seconds routes to the guide, the unlock screen or
 * the main screen. When no usable token is stored it requests one, saves it with its issue time
 * and lifetime, and then runs the update check that a cached token triggers directly. A single
 * handler carries both the routing runnable and the delayed finish posted after the token request,
 * so pressing back cancels both. startTime anchors the three-second minimum for the splash.
 */
package com.sytezo.aphone.mayilc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

import com.loopj.android.http.RequestParams;
import com.sytezo.bean.AccessTokenBean;
import com.sytezo.bean.UserBean;
import com.sytezo.common.Url;
import com.sytezo.guide.GuideActivity;
import com.sytezo.util.CommonUtil;
import com.sytezo.util.DataParser;
import com.sytezo.util.HttpUtil;
import com.sytezo.util.JsonHttpResponse;
import com.sytezo.util.PreferencesUtils;
import com.sytezo.util.SystemBarTintManager;
import com.sytezo.view.lock.UnlockPasswordActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.apache.http.Header;
import org.json.JSONObject;

public class LodingActivity extends BaseActivity {
	private Handler handler;
	/**
	 * Replaced in onCreate by the version code, so the guide is shown once for each version code
	 * rather than once per install.
	 */
	private String key = "first";
	/**
	 * Splash length in milliseconds, used both for routing and for the delayed finish after a
	 * token request.
	 */
	private int showLodingPageTime = 3 * 1000;
	private boolean isFinsh = true;
	private long startTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		key = String.valueOf(CommonUtil.getVersionCode(this));
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		// Recorded before the token request is sent so the delay arithmetic in onFinish measures
		// from launch.
		startTime = System.currentTimeMillis();
		handler = new Handler();
		setContentView(R.layout.activity_loding);
		getTokenBySPF();
		getUserData();
		finshLoding();
	}

	private void getTokenBySPF() {
		myApplication.accessToken = PreferencesUtils.getString(
				getApplicationContext(), "token", "");
		long start = PreferencesUtils.getLong(getApplicationContext(),
				"start", 0);
		long expires = PreferencesUtils.getLong(getApplicationContext(),
				"expires", 0);
		Log.e("accessToken", "accessToken loaded from preferences");
		// Request a new token when none is stored or the stored one is close to expiry. start is in
		// milliseconds, expires in seconds.
		if ("".equals(myApplication.accessToken)
				|| (System.currentTimeMillis() - start) / 1000 > expires - 60 * 60 * 72) {
			// Example: expires of 604800 s gives a threshold of 604800 - 259200 = 345600 s, so a
			// token saved five days ago (432000 s) is renewed. With nothing stored, expires is 0,
			// the threshold is negative, and every launch requests a token.
			getAccessToken();
		} else {
			// On the request path this check runs from setToken once the new token arrives.
			myApplication.updateUtils.cheeckUpDateApk(myApplication.accessToken);
		}
	}

	private void getUserData() {
		UserBean user = PreferencesUtils.getLoginMsg(getApplicationContext());
		// finshLoding reads userName to decide whether the unlock screen is shown.
		myApplication.userName = user.getUserName();
		myApplication.uid = user.getUid();
	}

	private void getAccessToken() {
		RequestParams params = new RequestParams();
		params.put("app_id", Url.appid);
		params.put("secret", Url.secret);
		HttpUtil.post(Url.accessTokenUrl, params, new JsonHttpResponse() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// Only HTTP 200 is parsed; other statuses fall through to onFinish.
				if (statusCode == 200) {
					setToken(response);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Example: if the request ends 1200 ms after startTime, finish is delayed by 3000
				// - 1200 + 100 = 1900 ms, so it runs roughly 100 ms after the routing runnable
				// posted by finshLoding.
				if (System.currentTimeMillis() - startTime < showLodingPageTime) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					}, showLodingPageTime
							- (System.currentTimeMillis() - startTime) + 100);
				} else {
					finish();
				}
			}
		});
	}

	private void setToken(JSONObject response) {
		try {
			AccessTokenBean accessTokenBean = new AccessTokenBean();
			DataParser.parseJSONObject(response, accessTokenBean);
			// Only r == 1 counts as success; otherwise the token loaded from preferences stays in
			// place.
			if (accessTokenBean.getR() == 1) {
				myApplication.accessToken = accessTokenBean.getAt();
				Log.e("token ---->", "0--> token received");
				myApplication.updateUtils
						.cheeckUpDateApk(myApplication.accessToken);
				// Issue time in milliseconds and lifetime in seconds, the units getTokenBySPF
				// reads back.
				PreferencesUtils.putTokenMsg(getApplicationContext(),
						myApplication.accessToken, System.currentTimeMillis(),
						accessTokenBean.getExpires_in());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void finshLoding() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent i = new Intent();
				// The first run for this key shows the guide and records the key. Later runs go to
				// the unlock screen when the password lock is on (true by default) and a user name
				// is stored, and to the main screen otherwise.
				if (PreferencesUtils.getBoolean(LodingActivity.this, key)) {
					if (PreferencesUtils.getBoolean(LodingActivity.this,
							"password_on_off", true)
							&& !myApplication.userName.equals("")) {
						i.setClass(LodingActivity.this,
								UnlockPasswordActivity.class);
					} else {
						i.setClass(LodingActivity.this, MainActivity.class);
					}
				} else {
					i.setClass(LodingActivity.this, GuideActivity.class);
					PreferencesUtils.putBoolean(LodingActivity.this, key, true);
				}
				startActivity(i);
				overridePendingTransition(R.anim.activity_in,
						R.anim.activity_out);
				// Finishing removes the splash so back from the next screen does not return here.
				finish();
			}
		}, showLodingPageTime);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back closes the splash and drops the pending routing.
		if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
			handler.removeCallbacksAndMessages(null);
			this.finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
