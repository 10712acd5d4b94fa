/*
 * Robolectric tests of WillCollectDetailsActivity, whose "from" extra picks the list and its
 * title. tender() creates tenders of 100 in item 101 through BidActivity, and open() waits until
 * the list holds the expected rows. Each list has a header row at position 0 and a footer after
 * the data, so the count is rows plus 2.
 */
package com.sytezo.aphone.mayilc;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.Test;

public class CollectListTest extends AppTestBase {

	/** Job 13: after a tender the recent and due lists show it; the received list shows the seeded rows. */
	@Test
	public void listsShowTheirRows() throws Exception {
		login();
		tender(1);
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		// back is 30 days ahead; the L keeps 30 × 86400000 = 2592000000 in a long, since that is
		// beyond the int limit of 2147483647.
		String today = f.format(new Date()), back = f.format(new Date(System.currentTimeMillis() + 30 * 86400000L));
		ListView l = open("最近投标", 1);
		assertEquals("项目 | 投标日期 | 应收金额", row(l, 0));
		assertEquals("稳盈宝第1期 | 李** | " + today + " | 100.70", row(l, 1));
		l = open("待收明细", 1);
		assertEquals("项目 | 回款日期 | 待收本息", row(l, 0));
		assertEquals("稳盈宝第1期 | 李** | " + back + " | 100.70", row(l, 1));
		// The received list shows two rows seeded on the server, not rows made by tender.
		l = open("已收明细", 2);
		assertEquals("项目 | 回款日期 | 已收本息", row(l, 0));
		assertEquals("稳盈宝第3期 | 李** | 2024-05-20 | 1025.00", row(l, 1));
		assertEquals("车贷宝第1期 | 王** | 2024-04-18 | 2040.00", row(l, 2));
	}

	/** Paging: total 20 is one page that ends the list; total 21 is two pages, the footer loads the second, then the end; a pull starts again at page 1 with more to load. */
	@Test
	public void pagesFollowTheTotal() throws Exception {
		login();
		tender(20);
		// Twenty rows fill exactly one page, so the footer at position 21 shows the end text.
		ListView l = open("最近投标", 20);
		assertEquals("已经到底了", row(l, 21));
		tender(1);
		// With 21 tenders the first page still holds 20 rows, and the footer offers more.
		l = open("最近投标", 20);
		assertEquals("点击加载更多", row(l, 21));
		// The footer view is built through the adapter and clicked; the second page adds the 21st
		// row.
		l.getAdapter().getView(21, null, l).performClick();
		waitRows(l, 21);
		assertEquals("已经到底了", row(l, 22));
		l.getAdapter().getView(22, null, l).performClick();
		// Clicking the end footer loads nothing, so the count stays at 21 + 2 = 23.
		waitMillis(300);
		assertEquals(23, l.getCount());
		// A pull refresh restarts at page 1, giving 20 rows and a load-more footer again.
		ProListTest.drag((ViewGroup) l.getParent(), 20, 360, false);
		waitRows(l, 20);
		assertEquals("点击加载更多", row(l, 21));
		l.getAdapter().getView(21, null, l).performClick();
		waitRows(l, 21);
	}

	private void tender(int n) throws Exception {
		// An empty ispassword means no item password is entered.
		Intent i = new Intent(app, BidActivity.class).putExtra("bid", "101").putExtra("ispassword", "");
		BidActivity bid = launch(BidActivity.class, i);
		final EditText account = (EditText) bid.findViewById(R.id.account);
		for (int k = 0; k < n; k++) {
			account.setText("100");
			((EditText) bid.findViewById(R.id.pass)).setText(PAYPASS);
			bid.findViewById(R.id.bid).performClick();
			// The account field empties after a successful tender, so the wait watches for that.
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return account.getText().length() == 0;
				}
			});
			assertEquals("投标成功", lastToast());
		}
	}

	private ListView open(String from, int rows) throws Exception {
		WillCollectDetailsActivity a = launch(WillCollectDetailsActivity.class,
				new Intent(app, WillCollectDetailsActivity.class).putExtra("from", from));
		assertEquals(from, MineTest.text(a, R.id.title_text));
		ListView l = (ListView) a.findViewById(R.id.list);
		waitRows(l, rows);
		return l;
	}

	private void waitRows(final ListView l, final int rows) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Subtracts the header and footer rows.
				return l.getCount() - 2 == rows;
			}
		});
		assertEquals(rows + 2, l.getCount());
	}

	private static String row(ListView l, int position) {
		return texts(l.getAdapter().getView(position, null, l));
	}
}
