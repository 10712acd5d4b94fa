package com.sytezo.aphone.mayilc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.sytezo.util.PreferencesUtils;
import com.sytezo.view.lock.UnlockPasswordActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainTabsTest extends AppTestBase {
	private static final int[] PAGES = { R.id.banner, R.id.pro_tab_a, R.id.phone, R.id.personid };

	/** Job 3: signed in, each tab shows its page and moves the selection; the "index" extra picks the tab. */
	@Test
	public void tabsShowTheirPages() throws Exception {
		MainActivity m = login();
		for (int i = 0; i < 4; i++) {
			tab(m, i);
			shows(m, i);
		}
		shows(launch(MainActivity.class, new Intent(app, MainActivity.class).putExtra("index", 1)), 1);
	}

	/** Job 3 rules: tab 2 without a session opens login, or unlock for a saved user with the switch on; double back exits. */
	@Test
	public void loginGateAndDoubleBack() throws Exception {
		MainActivity m = launch(MainActivity.class);
		tab(m, 2);
		follow(m, LoginActivity.class);
		shows(m, 0);
		app.userName = USER;
		tab(m, 2);
		follow(m, UnlockPasswordActivity.class);
		PreferencesUtils.putBoolean(app, "password_on_off", false);
		tab(m, 2);
		follow(m, LoginActivity.class);
		back(m);
		assertFalse(m.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		ShadowToast.reset();
		back(m);
		assertEquals("再按一次退出程序", lastToast());
		assertFalse(m.isFinishing());
		back(m);
		assertTrue(m.isFinishing());
	}

	private void tab(MainActivity m, int i) {
		m.navigateLayout.getChildAt(i).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void back(MainActivity m) {
		m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** The page of tab i is the one shown, and tab i is the selected one. */
	private void shows(MainActivity m, int i) {
		shadowOf(Looper.getMainLooper()).idle();
		for (int j = 0; j < 4; j++) {
			assertEquals("tab " + j, i == j, m.navigateLayout.getChildAt(j).isSelected());
			assertEquals("page " + j, i == j, m.findViewById(PAGES[j]) != null && m.findViewById(PAGES[j]).isShown());
		}
	}
}
