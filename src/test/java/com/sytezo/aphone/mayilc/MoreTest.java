/*
 * Exercises the settings page, MainActivity opened on tab 3, first signed out and then signed in.
 * After login the test waits until both the masked name and a server version have arrived, because
 * the later rows depend on them. The real-name row then toasts instead of opening, and the update
 * row starts a download instead of saying there is no update. The gesture switch is checked
 * through its stored preference. Logout is confirmed with the dialog's positive button, which
 * clears the sid and leads to login.
 */
package com.sytezo.aphone.mayilc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.sytezo.common.Url;
import com.sytezo.util.PreferencesUtils;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MoreTest extends AppTestBase {

	/** Job 15: the settings rows, the gesture switch, the update check and logout, before and after login. */
	@Test
	public void settingsRowsWork() throws Exception {
		// Signed out, the name shows the unverified text and the logout button is hidden.
		MainActivity main = more();
		assertEquals("未认证", MineTest.text(main, R.id.name));
		assertEquals(View.GONE, main.findViewById(R.id.logout).getVisibility());
		opens(main, R.id.personid, AuthenticationActivity.class, "more");
		main.findViewById(R.id.update).performClick();
		assertEquals("当前为最新版本无需更新", lastToast());

		login();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Before this the update click reports that nothing is newer; once Version is
				// above zero the same click must start a download.
				return !app.userInfo.getUname_hidden().equals("") && app.updateUtils.Version > 0;
			}
		});
		// A fresh MainActivity is launched so the page is built from the signed-in state, not the
		// state captured before login.
		main = more();
		assertEquals("张*", MineTest.text(main, R.id.name));
		main.findViewById(R.id.personid).performClick();
		assertEquals("您已经实名认证！", lastToast());
		opens(main, R.id.reset_login_pass, ChangePassActivity.class, "登录密码修改");
		opens(main, R.id.reset_pay_pass, ChangePassActivity.class, "交易密码修改");
		opens(main, R.id.contact_us, ContactUsActivity.class, null);
		opens(main, R.id.notice, SiteNoticeActivity.class, null);
		opens(main, R.id.about, WebViewActivity.class, null);

		View gesture = main.findViewById(R.id.on_off);
		gesture.performClick();
		// Each click flips the stored switch; the default passed to getBoolean is the opposite of
		// the expected value, so a missing key fails.
		assertFalse(PreferencesUtils.getBoolean(app, "password_on_off", true));
		gesture.performClick();
		assertTrue(PreferencesUtils.getBoolean(app, "password_on_off", false));

		main.findViewById(R.id.update).performClick();
		DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(dm).getRequestCount());
		// The request is looked up by the id the app stored, so the check is tied to the download
		// the app recorded.
		long id = PreferencesUtils.getLong(app, "downloadId");
		assertEquals(Url.HOST + "/download/app.apk", shadowOf(shadowOf(dm).getRequest(id)).getUri().toString());

		assertEquals(View.VISIBLE, main.findViewById(R.id.logout).getVisibility());
		main.findViewById(R.id.logout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return app.sid.equals("");
			}
		});
		assertEquals("", app.sid);
		follow(main, LoginActivity.class);
	}

	private MainActivity more() {
		return launch(MainActivity.class, new Intent(app, MainActivity.class).putExtra("index", 3));
	}

	/**
	 * Same check as in MineTest: the next started intent's class, and its "from" extra, with null
	 * meaning absent.
	 */
	private void opens(MainActivity main, int id, Class<?> cls, String from) {
		main.findViewById(id).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		assertEquals(from, next.getStringExtra("from"));
	}
}
