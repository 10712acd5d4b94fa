/*
 * Tests the two product lists on MainActivity's tab 1. Each is a ListView in pro_list_container
 * with a load-more footer and a pull-to-refresh layout around it. Touch helpers feed synthetic
 * MotionEvents, so paging and refresh go through the same gesture handling a finger would. Row
 * counts subtract one for the footer: page 1 holds 20 rows and page 2 adds 5. Dragging helpers
 * repeat inside waitUntil because one gesture may not reach the list's end or top.
 */
package com.sytezo.aphone.mayilc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;

public class ProListTest extends AppTestBase {

	/** A finger drag over v from y0 to y1: DOWN, MOVEs, then UP unless held. */
	static void drag(View v, float y0, float y1, boolean hold) {
		// All events share downTime t, so DOWN and every MOVE form one gesture; x stays at 50.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y0, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten equal steps: for y0 350 and y1 20, step i lands at 350 - 330*i/10, giving 317,
			// 284 and so on down to 20.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 50, y0 + (y1 - y0) * i / 10, 0));
		}
		if (!hold) {
			up(v, y1);
		}
	}

	static void up(View v, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, y, 0));
	}

	/** The pull-to-refresh header (added last to the layout). */
	static View header(ViewGroup refresh) {
		// Depends on the header being the last child; any child added after it would be returned
		// instead.
		return refresh.getChildAt(refresh.getChildCount() - 1);
	}

	private ListView list(MainActivity main, int tab) {
		ViewGroup c = (ViewGroup) main.findViewById(R.id.pro_list_container);
		// Each tab's list sits in the container child at that tab's index and is found by the
		// shared id R.id.list.
		return (ListView) c.getChildAt(tab).findViewById(R.id.list);
	}

	private void rows(final ListView l, final int n) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// getCount includes the footer row, so n data rows means a count of n + 1.
				return l.getCount() - 1 == n;
			}
		});
		assertEquals(n, l.getCount() - 1);
	}

	/** Drags up over the list until page 2 loads below page 1. */
	private void scrollToPageTwo(final ListView a) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Each poll drags once more from low to high on the list; a count above 21 (20
				// rows plus the footer) means page 2 has begun to arrive.
				drag(a, 350, 20, false);
				return a.getCount() > 21;
			}
		});
		// Page 2 adds 5 rows, making 25 in all.
		rows(a, 25);
	}

	private static String footer(ListView l) {
		// The footer is the adapter's last position; building it through getView gives its current
		// text even when it is off screen.
		return ((TextView) ((HeaderViewListAdapter) l.getAdapter()).getView(l.getCount() - 1, null, l)).getText().toString();
	}

	/** Job 5: tab 1 lists cls 1 with HOT badges, the second tab cls 2, a row opens detail; a failed load offers load-more again. */
	@Test
	public void listsShowBothClassesAndOpenDetail() throws Exception {
		splash();
		MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class).putExtra("index", 1));
		final ListView a = list(main, 0), b = list(main, 1);
		rows(a, 20);
		rows(b, 3);
		// A short wait lets the list lay out its children before getChildAt reads rows.
		waitMillis(100);
		assertTrue(texts(a.getChildAt(0)), texts(a.getChildAt(0)).startsWith("稳盈宝第1期"));
		assertEquals(View.VISIBLE, a.getChildAt(0).findViewById(R.id.p_type).getVisibility());
		// Row 0 shows the badge and row 2 hides it, so the badge follows each item's data.
		assertEquals(View.GONE, a.getChildAt(2).findViewById(R.id.p_type).getVisibility());
		assertEquals("点击加载更多", footer(a));
		a.getChildAt(1).performClick();
		assertEquals("102", follow(main, DetailActivity.class).getIntent().getStringExtra("bid"));

		ViewGroup c = (ViewGroup) main.findViewById(R.id.pro_list_container);
		assertEquals(View.GONE, c.getChildAt(1).getVisibility());
		main.findViewById(R.id.pro_tab_b).performClick();
		waitMillis(100);
		assertEquals(View.VISIBLE, c.getChildAt(1).getVisibility());
		assertEquals(View.GONE, c.getChildAt(0).getVisibility());
		assertEquals("车贷宝第5期", ((TextView) b.getChildAt(0).findViewById(R.id.p_name)).getText().toString());
		assertEquals("已经到底了", footer(b));

		// With the server stopped, load-more fails: the footer shows loading first, then turns
		// back to the retry text.
		server.stop();
		((HeaderViewListAdapter) a.getAdapter()).getView(a.getCount() - 1, null, a).performClick();
		assertEquals("加载中...", footer(a));
		waitToast("网络有问题");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return footer(a).equals("点击加载更多");
			}
		});
		assertEquals("点击加载更多", footer(a));
	}

	/** Rule: page 2 loads at the bottom, then the list ends; a pull starts again at page 1, the header hides and page 2 loads again. */
	@Test
	public void pagingEndAndRefresh() throws Exception {
		splash();
		MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class).putExtra("index", 1));
		final ListView a = list(main, 0);
		rows(a, 20);
		scrollToPageTwo(a);
		assertEquals("已经到底了", footer(a));

		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Dragging down until the first row sits flush at the top, because the refresh
				// layout takes the pull only when the list can't scroll further up.
				drag(a, 20, 350, false);
				return a.getFirstVisiblePosition() == 0 && a.getChildAt(0).getTop() == 0;
			}
		});
		ViewGroup refresh = (ViewGroup) a.getParent();
		// The pull goes to the refresh layout, the list's parent, from near the top and far enough
		// to trigger a refresh.
		drag(refresh, 20, 360, false);
		final View header = header(refresh);
		assertEquals(View.VISIBLE, header.getVisibility());
		// Refresh reloads page 1 only, so the count falls back to 20.
		rows(a, 20);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return header.getVisibility() == View.GONE;
			}
		});
		assertEquals(View.GONE, header.getVisibility());
		assertEquals("点击加载更多", footer(a));
		scrollToPageTwo(a);
	}
}
