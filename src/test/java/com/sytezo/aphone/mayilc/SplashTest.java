package com.sytezo.aphone.mayilc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.sytezo.bean.UserBean;
import com.sytezo.guide.GuideActivity;
import com.sytezo.guide.GuideViewPagerAdapter;
import com.sytezo.util.CommonUtil;
import com.sytezo.util.PreferencesUtils;
import com.sytezo.view.lock.UnlockPasswordActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;

public class SplashTest extends AppTestBase {

	/** Jobs 1, 2: the first run stores a fetched token and shows the guide, whose last page opens Main; the next run opens Main. */
	@Test
	public void firstRunShowsGuideOnce() throws Exception {
		PreferencesUtils.putBoolean(app, "first", true);
		LodingActivity s = splash();
		assertEquals(app.accessToken, PreferencesUtils.getString(app, "token", ""));
		assertEquals(604800L, PreferencesUtils.getLong(app, "expires"));
		assertTrue(System.currentTimeMillis() - PreferencesUtils.getLong(app, "start") < 10000);
		GuideActivity g = route(s, GuideActivity.class);
		ViewPager vp = (ViewPager) g.findViewById(R.id.viewPager);
		assertEquals(4, vp.getAdapter().getCount());
		vp.setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		((View) ((GuideViewPagerAdapter) vp.getAdapter()).getItem(3).getView()
				.findViewById(R.id.guide_img).getParent()).performClick();
		follow(g, MainActivity.class);
		assertTrue(g.isFinishing());
		route(launch(LodingActivity.class), MainActivity.class);
	}

	/** Job 1 rule: once the guide is seen, a saved user with the gesture switch on goes to unlock, switch off to Main. */
	@Test
	public void savedUserGoesToUnlock() throws Exception {
		PreferencesUtils.putBoolean(app, String.valueOf(CommonUtil.getVersionCode(app)), true);
		UserBean u = new UserBean();
		u.setUserName(USER);
		u.setUid("1");
		u.setSid("");
		PreferencesUtils.putLoginMsg(app, u);
		route(splash(), UnlockPasswordActivity.class);
		PreferencesUtils.putBoolean(app, "password_on_off", false);
		route(launch(LodingActivity.class), MainActivity.class);
	}

	/** Job 1 rule: a stored fresh token is reused without a fetch and the splash finishes after routing; an expired one is fetched anew and stored. */
	@Test
	public void tokenReusedUntilExpired() throws Exception {
		splash();
		final String at = app.accessToken;
		long start = PreferencesUtils.getLong(app, "start");
		app.accessToken = "";
		app.updateUtils.Version = 0f;
		LodingActivity s = launch(LodingActivity.class);
		assertEquals(at, app.accessToken);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return app.updateUtils.Version > 1;
			}
		});
		waitMillis(300);
		assertEquals(at, app.accessToken);
		assertEquals(start, PreferencesUtils.getLong(app, "start"));
		route(s, MainActivity.class);
		assertTrue(s.isFinishing());
		PreferencesUtils.putLong(app, "start", start - PreferencesUtils.getLong(app, "expires") * 1000);
		launch(LodingActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !at.equals(app.accessToken);
			}
		});
		assertNotEquals(at, app.accessToken);
		assertEquals(app.accessToken, PreferencesUtils.getString(app, "token", ""));
		assertTrue(PreferencesUtils.getLong(app, "start") > start);
	}

	/** Job 1 rule: back on the splash closes it, and nothing opens once the 3 s pass. */
	@Test
	public void backLeavesBeforeRouting() throws Exception {
		LodingActivity s = splash();
		s.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(s.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertNull(shadowOf(s).getNextStartedActivity());
	}

	/** After the 3 s splash, the screen it opened. */
	private <T extends Activity> T route(LodingActivity s, Class<T> cls) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		return follow(s, cls);
	}
}
