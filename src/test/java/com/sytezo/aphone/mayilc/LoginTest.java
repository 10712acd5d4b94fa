package com.sytezo.aphone.mayilc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.sytezo.util.MD5Util;
import com.sytezo.util.PreferencesUtils;
import com.sytezo.view.lock.UnlockPasswordActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends AppTestBase {

	/** Job 8: login keeps the session, the salted hash, my info and account info, and tells MoreFragment. */
	@Test
	public void loginStoresTheSession() throws Exception {
		login();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return app.userInfo.getReal_status() == 2 && !app.accInfoBean.getItem().getKeti().equals("");
			}
		});
		assertEquals("1", app.uid);
		assertFalse(app.sid.equals(""));
		assertEquals(USER, PreferencesUtils.getLoginMsg(app).getUserName());
		assertEquals(app.sid, PreferencesUtils.getLoginMsg(app).getSid());
		assertTrue(PreferencesUtils.getString(app, "password", "").startsWith(MD5Util.MD5(PASSWORD)));
		assertEquals("张*", app.userInfo.getUname_hidden());
		assertEquals("5000.00", app.accInfoBean.getItem().getKeti());
		boolean told = false;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			told |= app.moreBoradcastAction.equals(i.getAction());
		}
		assertTrue(told);
	}

	/** Hashing: empty field sends nothing, a wrong password is refused, the saved hash signs the unlock in. */
	@Test
	public void savedHashSignsInAgain() throws Exception {
		splash();
		LoginActivity l = launch(LoginActivity.class);
		((EditText) l.findViewById(R.id.username)).setText(USER);
		l.findViewById(R.id.login).performClick();
		assertEquals("用户名或者密码错误", lastToast());
		assertNull(ShadowDialog.getLatestDialog());
		((EditText) l.findViewById(R.id.password)).setText("wrong1");
		l.findViewById(R.id.login).performClick();
		waitToast("用户名或密码错误");
		assertEquals("", app.sid);

		login();
		final String sid = app.sid;
		app.sid = "";
		app.mLockPatternUtils.saveLockPattern("0125");
		final UnlockPasswordActivity u = launch(UnlockPasswordActivity.class);
		draw(u.findViewById(R.id.unlock_pattern), 0, 1, 2, 5);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(u).peekNextStartedActivity() != null;
			}
		});
		follow(u, MainActivity.class);
		assertFalse(app.sid.equals("") || app.sid.equals(sid));
	}

	private static void draw(View v, int... cells) {
		float s = Math.min(v.getWidth(), v.getHeight()) / 3f;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < cells.length; i++) {
			int a = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, a, (cells[i] % 3 + .5f) * s, (cells[i] / 3 + .5f) * s, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
	}
}
