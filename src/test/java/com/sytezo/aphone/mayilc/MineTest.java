/*
 * Checks the account tab of MainActivity after login: its figures must match the server's account
 * data, and each entry button must start the right screen. The test first waits for the user info,
 * then launches a second MainActivity straight on tab 2 and polls until its balance text fills.
 * The opens helper only reads the next started intent, so each button is checked on its own.
 */
package com.sytezo.aphone.mayilc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;

public class MineTest extends AppTestBase {

	/** Job 11: the account tab (also in a later MainActivity) shows accinfo's figures and opens its screens. */
	@Test
	public void accountTabShowsFiguresAndOpensScreens() throws Exception {
		login().navigateLayout.getChildAt(2).performClick();
		// The masked mobile appears only after the info load returns, and the second MainActivity
		// reads it, so this wait comes first.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !app.userInfo.getMobile_hidden().equals("");
			}
		});
		final MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class).putExtra("index", 2));
		final TextView ky = (TextView) main.findViewById(R.id.can_use_account);
		// The balance text starts empty and fills asynchronously; reading it earlier would give an
		// empty string.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ky.getText().length() > 0;
			}
		});
		assertEquals("账户中心\n138****0000", text(main, R.id.phone));
		assertEquals("可用余额：8000.00元", ky.getText().toString());
		assertEquals("可提现金：5000.00元", text(main, R.id.can_get_account));
		assertEquals("净赚利息：356.80元", text(main, R.id.get_income));
		assertEquals("120.50", text(main, R.id.yesterday_income));
		assertEquals("12120.50", text(main, R.id.total_income));
		assertEquals("1名", text(main, R.id.ranking));

		opens(main, R.id.recharge, RechargeActivity.class, null);
		opens(main, R.id.get, WithDrawActivity.class, null);
		opens(main, R.id.recently, WillCollectDetailsActivity.class, "最近投标");
		opens(main, R.id.have_get, WillCollectDetailsActivity.class, "已收明细");
		opens(main, R.id.will_get, WillCollectDetailsActivity.class, "待收明细");
		opens(main, R.id.set, AutoBidActivity.class, null);
	}

	/**
	 * Compares the started class name and the "from" extra; a null from asserts that the extra is
	 * absent, since getStringExtra returns null then.
	 */
	private void opens(MainActivity main, int id, Class<?> cls, String from) {
		main.findViewById(id).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		assertEquals(from, next.getStringExtra("from"));
	}

	/**
	 * Package-visible so MoreTest can reuse it; throws ClassCastException if the view is not a
	 * TextView.
	 */
	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
