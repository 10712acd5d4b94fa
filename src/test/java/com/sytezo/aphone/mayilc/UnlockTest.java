package com.sytezo.aphone.mayilc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sytezo.view.lock.UnlockPasswordActivity;

import java.util.concurrent.Callable;

import org.junit.Test;

public class UnlockTest extends AppTestBase {

	/** Job 19: a wrong pattern is refused; the saved one signs in again with a new session and opens Main. */
	@Test
	public void patternSignsIn() throws Exception {
		String sid = lockedOut();
		UnlockPasswordActivity u = launch(UnlockPasswordActivity.class);
		draw(u, "0346");
		assertEquals("手势密码错误", lastToast());
		assertEquals("手势密码错误，请重新绘制", ((TextView) u.findViewById(R.id.unlock_hint)).getText().toString());
		waitMillis(300);
		assertNull(shadowOf(u).getNextStartedActivity());
		draw(u, "01258");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !app.sid.equals("");
			}
		});
		assertNotEquals(sid, app.sid);
		follow(u, MainActivity.class);
		assertTrue(u.isFinishing());
	}

	/** Job 19: "forgot" opens login with the extra; signing in there clears the lock. */
	@Test
	public void forgotClearsLock() throws Exception {
		lockedOut();
		UnlockPasswordActivity u = launch(UnlockPasswordActivity.class);
		u.findViewById(R.id.unlock_forget).performClick();
		LoginActivity l = follow(u, LoginActivity.class);
		assertEquals("UnlockPasswordActivity", l.getIntent().getStringExtra("UnlockPasswordActivity"));
		((EditText) l.findViewById(R.id.username)).setText(USER);
		((EditText) l.findViewById(R.id.password)).setText(PASSWORD);
		l.findViewById(R.id.login).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !app.sid.equals("");
			}
		});
		assertFalse(app.mLockPatternUtils.savedPatternExists());
		follow(l, MainActivity.class);
	}

	/** Signed in once, pattern 01258 saved, then the session gone as after a restart; returns the old sid. */
	private String lockedOut() throws Exception {
		login();
		app.mLockPatternUtils.saveLockPattern("01258");
		String sid = app.sid;
		app.sid = "";
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		return sid;
	}

	/** Drags a finger over the cells of the pattern view, as a user draws. */
	private void draw(UnlockPasswordActivity u, String pattern) {
		shadowOf(Looper.getMainLooper()).idle();
		View v = u.findViewById(R.id.unlock_pattern);
		float c = Math.min(v.getWidth(), v.getHeight()) / 3f;
		for (int i = 0; i < pattern.length(); i++) {
			int cell = pattern.charAt(i) - '0';
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (cell % 3 + 0.5f) * c, (cell / 3 + 0.5f) * c, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}
}
