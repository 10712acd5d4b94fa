package com.sytezo.aphone.mayilc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sytezo.common.MyApplication;
import com.sytezo.common.Url;
import com.sytezo.stub.PlatformServer;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part for the tests: the server stand-in on loopback, activities launched the way the
 * device launches them (with the running task naming the activity on screen), and waits for replies.
 * Downloads go to any public folder, as for an app of the manifest's target SDK on a device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.LegacyStorageRequest.class)
public abstract class AppTestBase {
	protected static final String USER = "13800000000", PASSWORD = "abc123", PAYPASS = "pay123";
	protected PlatformServer server;
	protected MyApplication app;

	@Implements(DownloadManager.Request.class)
	public static class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
		@RealObject
		private DownloadManager.Request real;

		@Implementation
		protected DownloadManager.Request setDestinationInExternalPublicDir(String type, String subPath) {
			File dir = Environment.getExternalStoragePublicDirectory(type);
			dir.mkdirs();
			setDestinationFromBase(dir, subPath);
			return real;
		}
	}

	@Before
	public void startServer() throws Exception {
		server = PlatformServer.start(java.net.URI.create(Url.HOST).getPort());
		app = (MyApplication) RuntimeEnvironment.getApplication();
		BaseActivity.manager = null;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Launches an activity; the task list names it as the top activity, as a device's does. */
	protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, cls);
		shadowOf((ActivityManager) app.getSystemService(Activity.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
		c.setup();
		return c.get();
	}

	protected <T extends Activity> T launch(Class<T> cls) {
		return launch(cls, new Intent(app, cls));
	}

	/** The screen that the activity started last: checks its class and launches it. */
	protected <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return launch(cls, next);
	}

	/** Runs the main looper in step with the clock until the condition holds (at most 8 s). */
	protected void waitUntil(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 8000;
		while (!condition.call() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
			Thread.sleep(10);
		}
	}

	protected void waitMillis(final long ms) throws Exception {
		final long end = System.currentTimeMillis() + ms;
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return System.currentTimeMillis() >= end;
			}
		});
	}

	/** Starts the app from its launcher until the splash holds an access token. */
	protected LodingActivity splash() throws Exception {
		LodingActivity splash = launch(LodingActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !app.accessToken.equals("");
			}
		});
		return splash;
	}

	/** Signs the seeded user in through LoginActivity, as a user does; returns the screen it opened. */
	protected MainActivity login() throws Exception {
		if (app.accessToken.equals("")) {
			splash();
		}
		final LoginActivity login = launch(LoginActivity.class);
		((EditText) login.findViewById(R.id.username)).setText(USER);
		((EditText) login.findViewById(R.id.password)).setText(PASSWORD);
		login.findViewById(R.id.login).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(login).peekNextStartedActivity() != null;
			}
		});
		return follow(login, MainActivity.class);
	}

	/** Waits for a toast with that text. */
	protected void waitToast(final String text) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(lastToast());
			}
		});
		assertEquals(text, lastToast());
	}

	protected static String lastToast() {
		if (ShadowToast.getLatestToast() == null) {
			return null;
		}
		String text = ShadowToast.getTextOfLatestToast();
		return text != null ? text : texts(ShadowToast.getLatestToast().getView());
	}

	/** The texts that a view shows, in order, joined by " | ". */
	protected static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(sb.length() > 0 ? " | " : "").append(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
