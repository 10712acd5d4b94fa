/*
 * Robolectric tests of the item detail screen and of investing from it through BidActivity.
 * detail() launches DetailActivity for a bid id and waits for its remainder figure. bid() taps the
 * invest button and follows to BidActivity, and invest() submits 1000 with a trade and item
 * password, then waits for the given toast. The tests check figures and UI on item 201, money
 * moving after a tender on 201, and refusals on 202, whose form shows the item-password field.
 */
package com.sytezo.aphone.mayilc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

public class DetailBidTest extends AppTestBase {

	private DetailActivity detail(String bid) throws Exception {
		final DetailActivity d = launch(DetailActivity.class, new Intent(app, DetailActivity.class).putExtra("bid", bid));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the remainder label carries its prefix and no longer holds the
				// excluded value.
				return text(d, R.id.remainder_money).startsWith("剩余:") && !text(d, R.id.remainder_money).contains("2400125");
			}
		});
		return d;
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private BidActivity bid(DetailActivity d) {
		d.findViewById(R.id.fund_deposit_bt).performClick();
		return follow(d, BidActivity.class);
	}

	/**
	 * mima goes into bid_pass, the item-password field.
	 */
	private void invest(BidActivity b, String pass, String mima, String toast) throws Exception {
		((EditText) b.findViewById(R.id.account)).setText("1000");
		((EditText) b.findViewById(R.id.pass)).setText(pass);
		((EditText) b.findViewById(R.id.bid_pass)).setText(mima);
		b.findViewById(R.id.bid).performClick();
		waitToast(toast);
	}

	/** Job 6: figures, progress, project text, tender records, estimate; a pull hides the header. */
	@Test
	public void detailShowsItemAndOpensPages() throws Exception {
		splash();
		final DetailActivity d = detail("201");
		assertEquals("车贷宝第5期", text(d, R.id.name));
		assertEquals("50000.00", text(d, R.id.financing_money));
		assertEquals("13.20%", text(d, R.id.expect));
		assertEquals("90天", text(d, R.id.borrow_period));
		assertEquals("剩余:35000.00元", text(d, R.id.remainder_money));
		// Worked: (50000 − 35000) / 50000 = 30%.
		assertEquals("已融资30.00%", text(d, R.id.financing_percentage));
		// one tick at a time, so the tick that stops the animation is seen before any queued after it
		ProgressBar bar = (ProgressBar) d.findViewById(R.id.progressbar);
		long deadline = System.currentTimeMillis() + 8000;
		// The loop stops at the first tick that takes progress past 30; the expected 31 is one
		// step above the financed 30%.
		while (bar.getProgress() <= 30 && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).runOneTask();
			Thread.sleep(1);
		}
		assertEquals(31, bar.getProgress());

		ViewGroup refresh = (ViewGroup) d.findViewById(R.id.refreshView);
		// The header is hidden at rest, shown while dragged 360 down, and hidden again on release.
		View header = ProListTest.header(refresh);
		assertEquals(View.GONE, header.getVisibility());
		ProListTest.drag(refresh, 20, 360, true);
		assertEquals(View.VISIBLE, header.getVisibility());
		ProListTest.up(refresh, 360);
		assertEquals(View.GONE, header.getVisibility());

		d.findViewById(R.id.invest_num).performClick();
		// getNextStartedActivity takes the intent off the queue, so the follow calls below see
		// only later starts.
		Intent web = shadowOf(d).getNextStartedActivity();
		assertEquals("项目介绍", web.getStringExtra("title"));
		assertTrue(web.getStringExtra("content").contains("车贷宝：以车辆抵押"));
		d.findViewById(R.id.info).performClick();
		TenderActivity t = follow(d, TenderActivity.class);
		// With no tender records the extra is absent and the empty view is shown.
		assertFalse(t.getIntent().hasExtra("tender"));
		assertEquals(View.VISIBLE, t.findViewById(R.id.tender_empty).getVisibility());
		d.findViewById(R.id.nfd_jump_to_estimate_profit).performClick();
		follow(d, EstimateActivity.class);
	}

	/** Job 7: invest in item 201; balance, amount needed and tender records move. */
	@Test
	public void investMovesMoney() throws Exception {
		login();
		DetailActivity d = detail("201");
		BidActivity b = bid(d);
		// Item 201 still needs 35000.00, matching its remainder, and its form hides the
		// item-password field.
		assertEquals("还差：35000.00元", text(b, R.id.need));
		assertEquals(View.GONE, b.findViewById(R.id.bid_layout).getVisibility());
		invest(b, PAYPASS, "", "投标成功");
		// A successful tender clears the trade password field.
		assertEquals("", ((EditText) b.findViewById(R.id.pass)).getText().toString());

		d = detail("201");
		// Worked: 35000.00 − 1000 = 34000.00.
		assertEquals("剩余:34000.00元", text(d, R.id.remainder_money));
		d.findViewById(R.id.info).performClick();
		TenderActivity t = follow(d, TenderActivity.class);
		assertEquals(1, ((List<?>) t.getIntent().getSerializableExtra("tender")).size());
		ListView l = (ListView) t.findViewById(R.id.tender_list);
		// A short wait so the list can bind its rows.
		waitMillis(50);
		assertTrue(texts(l).startsWith("138****0000 | 1000.00元"));

		// Tab 2 shows the available balance, which reads 7000.00 after the 1000 tender.
		final MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class).putExtra("index", 2));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(main, R.id.can_use_account).contains("7000.00");
			}
		});
		assertEquals("可用余额：7000.00元", text(main, R.id.can_use_account));
	}

	/** Job 7 refusals: a wrong trade password, then item 202 without and with its item password; an empty amount after that sends nothing. */
	@Test
	public void investRefusals() throws Exception {
		login();
		BidActivity b = bid(detail("202"));
		// Item 202 shows the item-password field.
		assertEquals(View.VISIBLE, b.findViewById(R.id.bid_layout).getVisibility());
		// A wrong trade password is refused even with the right item password.
		invest(b, "wrong1", "8888", "交易密码错误");
		invest(b, PAYPASS, "", "标的密码错误");
		invest(b, PAYPASS, "8888", "投标成功");
		((EditText) b.findViewById(R.id.pass)).setText(PAYPASS);
		((EditText) b.findViewById(R.id.bid_pass)).setText("8888");
		b.findViewById(R.id.bid).performClick();
		waitMillis(500);
		// Only the one accepted tender of 1000 counts, giving 29000.00.
		assertEquals("剩余:29000.00元", text(detail("202"), R.id.remainder_money));
	}
}
