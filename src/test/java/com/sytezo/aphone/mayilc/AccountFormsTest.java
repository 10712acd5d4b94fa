/*
 * Robolectric tests that drive the withdrawal and password-change forms, and the login redirect,
 * against the test server through AppTestBase. Each test signs in through the real login screen,
 * fills fields by id and clicks. It then waits on toasts or on fields of app such as accInfoBean
 * and sid.
 */
package com.sytezo.aphone.mayilc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountFormsTest extends AppTestBase {

	/** Job 12: a withdrawal moves the balance; an empty password and too much (decimals too) are refused before sending, a wrong password and an expired session by the server. */
	@Test
	public void withdraw() throws Exception {
		login();
		// Waits until the account info has filled keti before the form opens, since the amount
		// checks below depend on it.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !app.accInfoBean.getItem().getKeti().equals("");
			}
		});
		WithDrawActivity w = launch(WithDrawActivity.class);
		// This is the toast count before the two local refusals; 500 ms later it must have grown
		// by exactly 2, so neither refusal led to a reply toast from the server.
		int shown = ShadowToast.shownToastCount();
		withdraw(w, "100", "");
		assertEquals("输入密码或者金额有问题", lastToast());
		withdraw(w, "5000.5", PAYPASS);
		assertEquals("提现金额不够", lastToast());
		waitMillis(500);
		assertEquals(shown + 2, ShadowToast.shownToastCount());
		withdraw(w, "100", "pay000");
		waitToast("交易密码错误");
		withdraw(w, "100", PAYPASS);
		waitToast("提现申请已提交");
		// Makes the current session invalid, so the next otherwise valid withdrawal gets the
		// expired-session toast.
		server.expireSessions();
		withdraw(w, "100", PAYPASS);
		waitToast("登录已过期，请重新登录");
		login();
		// Only one withdrawal of 100 succeeded, so keti is expected to reach 4900.00.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return app.accInfoBean.getItem().getKeti().equals("4900.00");
			}
		});
		assertEquals("可提现：4900.00元", texts(launch(WithDrawActivity.class).findViewById(R.id.can)));
	}

	/** Job 16: trade password change (then used for a withdrawal) and login password change (back to login). */
	@Test
	public void changePasswords() throws Exception {
		login();
		MainActivity more = launch(MainActivity.class, new Intent().putExtra("index", 3));
		ChangePassActivity c = follow(click(more, R.id.reset_pay_pass), ChangePassActivity.class);
		// The new and confirm fields differ, so the form refuses locally, and the progress view
		// stays hidden.
		pass(c, PAYPASS, "pay789", "pay780");
		assertEquals("输入的密码不对", lastToast());
		assertTrue(c.findViewById(R.id.progress).getVisibility() != View.VISIBLE);
		pass(c, PAYPASS, "pay789", "pay789");
		waitToast("交易密码修改成功");
		// The form finishes itself after a successful change.
		assertTrue(c.isFinishing());
		// The server must now accept the new trade password.
		withdraw(launch(WithDrawActivity.class), "10", "pay789");
		waitToast("提现申请已提交");

		final ChangePassActivity l = follow(click(more, R.id.reset_login_pass), ChangePassActivity.class);
		pass(l, PASSWORD, "new456", "new456");
		waitToast("密码修改成功，请重新登录");
		// Changing the login password clears the session id before LoginActivity is started.
		assertEquals("", app.sid);
		LoginActivity login = follow(l, LoginActivity.class);
		((EditText) login.findViewById(R.id.username)).setText(USER);
		((EditText) login.findViewById(R.id.password)).setText("new456");
		login.findViewById(R.id.login).performClick();
		// Signing in with the new password sets a non-empty sid again.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !app.sid.equals("");
			}
		});
		assertFalse(app.sid.equals(""));
	}

	/** BaseActivity.isNeedLogin: a listed screen without a session opens login and finishes; another stays. */
	@Test
	public void needLogin() throws Exception {
		// This test never logs in, so no session exists.
		WithDrawActivity w = launch(WithDrawActivity.class);
		assertEquals(LoginActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
		assertTrue(w.isFinishing());
		ContactUsActivity c = launch(ContactUsActivity.class);
		assertNull(shadowOf(c).getNextStartedActivity());
		assertFalse(c.isFinishing());
	}

	/**
	 * Returns the activity so the click can be passed straight to follow.
	 */
	private static <T extends android.app.Activity> T click(T a, int id) {
		a.findViewById(id).performClick();
		return a;
	}

	/**
	 * Fills the amount and trade password and submits; callers wait for the result themselves.
	 */
	private static void withdraw(WithDrawActivity w, String money, String pay) {
		((EditText) w.findViewById(R.id.how_much)).setText(money);
		((EditText) w.findViewById(R.id.pass_pay)).setText(pay);
		w.findViewById(R.id.withdraw).performClick();
	}

	private static void pass(ChangePassActivity c, String old, String a, String b) {
		((TextView) c.findViewById(R.id.old_pass)).setText(old);
		((TextView) c.findViewById(R.id.new_pass)).setText(a);
		((TextView) c.findViewById(R.id.check_pass)).setText(b);
		c.findViewById(R.id.submit).performClick();
	}
}
