/*
 * Makes the back key a two-press exit. The first press records the time and shows a toast. A
 * second press within two seconds finishes every activity through AppManager and then the host
 * activity.
 */
package com.sytezo.util;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.Toast;

/**
 * 双击返回键退出程序
 */
public class DoubleClickExitHelper {

	private Activity mActivity;
	/** 上次按返回键的时间, 0 表示还没有按过 */
	private long lastBackTime = 0;

	public DoubleClickExitHelper(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Returns false for any other key so the caller can pass it on. Back presses are always
	 * consumed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		long now = SystemClock.uptimeMillis();
		// Uptime is not affected by wall-clock changes. Presses at 1000 and 2500 ms exit, while
		// 1000 and 3200 ms only show the toast again.
		if (lastBackTime != 0 && now - lastBackTime < 2000) {
			// 2秒内第二次按返回键, 结束所有页面
			AppManager.getAppManager().finishAllActivity();
			mActivity.finish();
			return true;
		}
		lastBackTime = now;
		Toast.makeText(mActivity, "再按一次退出程序", Toast.LENGTH_SHORT).show();
		return true;
	}
}
