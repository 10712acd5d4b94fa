/*
 * Gesture-pattern unlock screen: with no stored pattern, the first pattern of at least four
 * characters is saved; otherwise the drawn pattern is checked against the stored one. An accepted
 * pattern goes to unlock, which chains two POSTs. getcd fetches a cd value, and login sends a
 * password hashed from that cd and the stored "password" preference. On success it opens
 * MainActivity and finishes. A short or wrong pattern shows the error and posts clearTask for one
 * second later, while a refused or failed request goes through unlockFailed so the user can draw
 * again. Both requests read userName and accessToken from the shared myApplication.
 */
package com.sytezo.view.lock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.sytezo.aphone.mayilc.BaseActivity;
import com.sytezo.aphone.mayilc.LoginActivity;
import com.sytezo.aphone.mayilc.MainActivity;
import com.sytezo.aphone.mayilc.R;
import com.sytezo.bean.CDBean;
import com.sytezo.bean.RegistBean;
import com.sytezo.common.Url;
import com.sytezo.util.CommonUtil;
import com.sytezo.util.DataParser;
import com.sytezo.util.HttpUtil;
import com.sytezo.util.JsonHttpResponse;
import com.sytezo.util.MD5Util;
import com.sytezo.util.PreferencesUtils;
import com.sytezo.view.SimpleToast;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 手势密码解锁：未设置时第一次绘制即保存；手势正确后用保存的用户名和密码重新登录。
 */
public class UnlockPasswordActivity extends BaseActivity {

	private LockPatternView lockPatternView;
	private TextView hint, forget;
	/**
	 * Created on the thread that builds the activity, so clearTask runs on the UI thread and may
	 * touch the view.
	 */
	private Handler handler = new Handler();

	/**
	 * Posted one second after a rejected pattern so the error stays visible before the view is
	 * wiped; checkPattern and onDestroy remove it first.
	 */
	private Runnable clearTask = new Runnable() {
		@Override
		public void run() {
			lockPatternView.clearPattern();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unlock);

		lockPatternView = (LockPatternView) findViewById(R.id.unlock_pattern);
		hint = (TextView) findViewById(R.id.unlock_hint);
		forget = (TextView) findViewById(R.id.unlock_forget);

		// The hint uses the same savedPatternExists check that checkPattern uses to choose between
		// setting a pattern and verifying one.
		if (myApplication.mLockPatternUtils.savedPatternExists()) {
			hint.setText("请绘制手势密码");
		} else {
			hint.setText("请设置手势密码，至少连接4个点");
		}

		lockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
			@Override
			public void onPatternDetected(String pattern) {
				checkPattern(pattern);
			}
		});

		// Leaves for the password login, passing an extra whose key and value are both this class
		// name, and finishes so back does not return here.
		forget.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(UnlockPasswordActivity.this, LoginActivity.class);
				i.putExtra("UnlockPasswordActivity", "UnlockPasswordActivity");
				startActivity(i);
				overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
				finish();
			}
		});
	}

	/**
	 * 校验手势；未设置过则保存
	 */
	private void checkPattern(String pattern) {
		// Drops a clear still pending from an earlier rejection, which would otherwise wipe the
		// pattern just drawn or the error now being shown.
		handler.removeCallbacks(clearTask);
		LockPatternUtils lockPatternUtils = myApplication.mLockPatternUtils;
		if (!lockPatternUtils.savedPatternExists()) {
			// The length rule holds only when setting a pattern: a four-character pattern is saved
			// and a three-character one is refused, while a stored pattern is compared whatever
			// its length.
			if (pattern.length() < 4) {
				hint.setText("至少连接4个点，请重新绘制");
				lockPatternView.setWrong();
				handler.postDelayed(clearTask, 1000);
				return;
			}
			// Setting the first pattern also signs in at once, without a second drawing.
			lockPatternUtils.saveLockPattern(pattern);
			SimpleToast.ok(this, "手势密码设置成功");
			unlock();
		} else if (lockPatternUtils.checkPattern(pattern)) {
			unlock();
		} else {
			hint.setText("手势密码错误，请重新绘制");
			SimpleToast.error(this, "手势密码错误");
			lockPatternView.setWrong();
			handler.postDelayed(clearTask, 1000);
		}
	}

	private void unlock() {
		hint.setText("正在登录...");
		// No pattern can be drawn while the requests run; only unlockFailed enables the view
		// again, and on success the screen finishes instead.
		lockPatternView.setEnabled(false);
		getcd();
	}

	/** 登录失败，可再次绘制 */
	private void unlockFailed() {
		hint.setText("请绘制手势密码");
		lockPatternView.setEnabled(true);
		lockPatternView.clearPattern();
	}

	/**
	 * 获取cd
	 */
	private void getcd() {
		RequestParams params = new RequestParams();
		params.put("username", myApplication.userName);
		params.put("at", myApplication.accessToken);

		HttpUtil.post(Url.getcdUrl, params, new JsonHttpResponse() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// Only a 200 reply is read, and its r field must be 1 before the password is
				// built.
				if (statusCode == 200) {
					try {
						CDBean bean = new CDBean();
						DataParser.parseJSONObject(response, bean);
						if (bean.getR() == 1) {
							// 保存的 password 是 MD5(密码)+盐
							String password = MD5Util.MD5(MD5Util.MD5(PreferencesUtils.getString(UnlockPasswordActivity.this, "password", "")) + bean.getCd());
							login(password);
						} else {
							SimpleToast.info(UnlockPasswordActivity.this, bean.getMsg());
							unlockFailed();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				SimpleToast.error(UnlockPasswordActivity.this, "网络有问题");
				unlockFailed();
			}
		});
	}

	/**
	 * 登录
	 */
	private void login(String password) {
		// Sends the derived password with the same username and access token that getcd used.
		RequestParams params = new RequestParams();
		params.put("username", myApplication.userName);
		params.put("password", password);
		params.put("at", myApplication.accessToken);

		HttpUtil.post(Url.loginUrl, params, new JsonHttpResponse() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (statusCode == 200) {
					try {
						RegistBean bean = new RegistBean();
						DataParser.parseJSONObject(response, bean);
						if (bean.getR() == 1) {
							// Runs before the calls below, which read uid, sid and accessToken
							// from myApplication.
							setLoginInfo(bean);

							//登陆成功后，发送token到服务器
							CommonUtil.sendUmDeviceToken(UnlockPasswordActivity.this, myApplication.uid, myApplication.sid, myApplication.accessToken);

							//获取我的信息
							getMyInfo();
							getAccInfo();

							// Finishing after starting MainActivity takes the lock screen off the
							// back stack.
							Intent i = new Intent();
							i.setClass(UnlockPasswordActivity.this, MainActivity.class);
							startActivity(i);
							overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
							finish();
						} else {
							// A refusal shows the server's message and allows another attempt.
							SimpleToast.info(UnlockPasswordActivity.this, bean.getMsg());
							unlockFailed();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				SimpleToast.error(UnlockPasswordActivity.this, "网络有问题");
				unlockFailed();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Keeps a pending clearTask from running against the destroyed view.
		handler.removeCallbacks(clearTask);
	}
}
