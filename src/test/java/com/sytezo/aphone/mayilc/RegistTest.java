/*
 * Runs registration and the real-name check end to end against the test server. A fake SMS inbox
 * is registered under the sms authority so the app's inbox watcher can fill in the code. Bad input
 * is shown to go nowhere first. A code is then requested, the server's outgoing message is copied
 * into the fake inbox, and the test waits for the code field to fill. After the clock advances 60
 * s, registering leads to authentication, whose refusals are walked before a valid ID succeeds.
 */
package com.sytezo.aphone.mayilc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RegistTest extends AppTestBase {
	private static final String MOBILE = "13700000009";

	/** The phone's SMS inbox: rows (body, date), newest first; an insert notifies its row's uri. */
	public static class Sms extends ContentProvider {
		/**
		 * Rows are kept in insertion order; query walks them backwards, so the newest comes first.
		 */
		private List<Object[]> rows = new ArrayList<Object[]>();

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] p, String s, String[] a, String order) {
			// Only body and date exist; the projection, selection and sort order are ignored.
			MatrixCursor c = new MatrixCursor(new String[] { "body", "date" });
			for (int i = rows.size() - 1; i >= 0; i--) {
				c.addRow(rows.get(i));
			}
			return c;
		}

		public Uri insert(Uri uri, ContentValues v) {
			rows.add(new Object[] { v.getAsString("body"), v.getAsLong("date") });
			Uri row = Uri.withAppendedPath(uri, String.valueOf(rows.size()));
			getContext().getContentResolver().notifyChange(row, null);
			return row;
		}

		public String getType(Uri uri) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/** Jobs 9, 10: SMS code with countdown and inbox auto-fill, register, then the real-name check; empty fields send nothing, a refused number keeps the screen. */
	@Test
	public void registerThenRealName() throws Exception {
		splash();
		// Registered before the activity starts, so the sms authority resolves to this provider
		// when the screen begins watching.
		Robolectric.setupContentProvider(Sms.class, "sms");
		final RegistActivity r = launch(RegistActivity.class);
		Button send = (Button) r.findViewById(R.id.send);
		EditText phone = (EditText) r.findViewById(R.id.phone_num);
		final EditText code = (EditText) r.findViewById(R.id.mrcode);
		// Ten digits, so the number is rejected locally.
		phone.setText("1370000000");
		send.performClick();
		assertEquals("手机号码不正确", lastToast());
		r.findViewById(R.id.regist).performClick();
		assertEquals("请输入验证码", lastToast());
		// Waiting and checking again shows that no later toast from a request replaced the local
		// one.
		waitMillis(300);
		assertEquals("请输入验证码", lastToast());
		assertTrue(server.outbox("1370000000").isEmpty());
		assertNull(shadowOf(r).peekNextStartedActivity());

		phone.setText(MOBILE);
		send.performClick();
		waitToast("验证码已发送");
		// While counting down, the button shows seconds and takes no clicks.
		assertTrue(send.getText().toString().matches("\\d+秒"));
		assertFalse(send.isClickable());
		String sms = server.outbox(MOBILE).get(0);
		ContentValues v = new ContentValues();
		v.put("body", sms);
		v.put("date", System.currentTimeMillis());
		// Writing the server's message into the fake inbox simulates the phone receiving it.
		r.getContentResolver().insert(Uri.parse("content://sms/inbox"), v);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return code.length() == 6;
			}
		});
		// The six filled characters must appear in the message, showing they were read from the
		// inbox.
		assertTrue(sms.contains(code.getText()));
		// Advancing the main looper by 60 s runs the countdown out and re-enables the button.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("重新验证", send.getText().toString());
		assertTrue(send.isClickable());
		// Drains the activities started so far, so the later peek sees only what registering
		// starts.
		while (shadowOf(r).getNextStartedActivity() != null) {
		}

		r.findViewById(R.id.regist).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(r).peekNextStartedActivity() != null;
			}
		});
		AuthenticationActivity a = follow(r, AuthenticationActivity.class);
		assertEquals(MOBILE, app.userName);
		((EditText) a.findViewById(R.id.real_name)).setText("李四");
		a.findViewById(R.id.submit).performClick();
		// The ID field is still empty, so the submit is refused locally and the screen stays.
		assertEquals("名字或者身份证为空", lastToast());
		waitMillis(300);
		assertFalse(a.isFinishing());
		((EditText) a.findViewById(R.id.IDCard_num)).setText("1101011990");
		a.findViewById(R.id.submit).performClick();
		waitToast("身份证号码格式不正确");
		assertFalse(a.isFinishing());
		((EditText) a.findViewById(R.id.IDCard_num)).setText("11010119900101123X");
		a.findViewById(R.id.submit).performClick();
		waitToast("认证成功");
		assertTrue(a.isFinishing());
		// A LoginActivity is launched only to call getMyInfo, which reloads the user info kept on
		// app.
		launch(LoginActivity.class).getMyInfo();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return app.userInfo.getReal_status() == 2;
			}
		});
		assertEquals("李*", app.userInfo.getUname_hidden());
	}
}
