/*
 * Drives login against the test server and checks what a session leaves behind on the app and in
 * preferences. The first test logs in through the shared helper, then polls until both later loads
 * have arrived. The second types into the screen itself, and its order matters: the empty and
 * wrong password cases run while the server is up, and the network failure only after
 * server.stop().
 */
package com.sytezo.aphone.mayilc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.sytezo.util.MD5Util;
import com.sytezo.util.PreferencesUtils;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends AppTestBase {

	/** Job 8: login keeps the session, the salted hash, my info and account info, and tells MoreFragment. */
	@Test
	public void loginStoresTheSession() throws Exception {
		login();
		// User info and account info load after login returns, so both are awaited together before
		// any field is read.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return app.userInfo.getReal_status() == 2 && !app.accInfoBean.getItem().getKeti().equals("");
			}
		});
		assertEquals("1", app.uid);
		assertFalse(app.sid.equals(""));
		assertEquals(USER, PreferencesUtils.getLoginMsg(app).getUserName());
		assertEquals(app.sid, PreferencesUtils.getLoginMsg(app).getSid());
		// Only a prefix is checked: the stored value must begin with the MD5 of the plain
		// password, and whatever follows it is not compared.
		assertTrue(PreferencesUtils.getString(app, "password", "").startsWith(MD5Util.MD5(PASSWORD)));
		assertEquals("张*", app.userInfo.getUname_hidden());
		assertEquals("5000.00", app.accInfoBean.getItem().getKeti());
		boolean told = false;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			// One matching broadcast is enough; |= keeps told true once it has been set.
			told |= app.moreBoradcastAction.equals(i.getAction());
		}
		assertTrue(told);
	}

	/** Job 8 refusals: an empty field sends nothing, a wrong password or no server is refused, the screen stays for a retry and no session is kept. */
	@Test
	public void refusedLoginKeepsNoSession() throws Exception {
		splash();
		LoginActivity l = launch(LoginActivity.class);
		((EditText) l.findViewById(R.id.username)).setText(USER);
		// The password is still empty, so the click is refused locally with a toast and no
		// progress dialog is ever created.
		l.findViewById(R.id.login).performClick();
		assertEquals("用户名或者密码错误", lastToast());
		assertNull(ShadowDialog.getLatestDialog());
		((EditText) l.findViewById(R.id.password)).setText("wrong1");
		l.findViewById(R.id.login).performClick();
		waitToast("用户名或密码错误");
		assertEquals("", app.sid);
		assertFalse(l.isFinishing());
		// With the server stopped, the same click fails on the network, and the request's dialog
		// must be dismissed afterwards.
		server.stop();
		l.findViewById(R.id.login).performClick();
		waitToast("网络出了点问题");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(l.isFinishing());
	}
}
