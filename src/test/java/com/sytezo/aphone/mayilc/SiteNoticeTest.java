/*
 * Loads the site notice list from the test server and reads rows by building them through the
 * adapter, so off-screen rows are checked too. Four adapter positions means three notices plus the
 * end footer.
 */
package com.sytezo.aphone.mayilc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.sytezo.common.Url;

import java.util.concurrent.Callable;

import org.junit.Test;

public class SiteNoticeTest extends AppTestBase {

	/** Job 17: notices list newest first with title, time, summary and image; a row opens its page. */
	@Test
	public void noticesListAndOpen() throws Exception {
		splash();
		SiteNoticeActivity a = launch(SiteNoticeActivity.class);
		final ListView l = (ListView) a.findViewById(R.id.list);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Polls until the fetch fills the list: three notices plus the footer.
				return l.getCount() == 4;
			}
		});
		assertEquals(4, l.getCount());
		assertEquals("系统升级公告 | 2024-06-08 09:00:00 | 系统将于周日凌晨升级。", row(l, 0));
		assertEquals("平台上线公告 | 2024-06-01 09:00:00 | 平台正式上线。", row(l, 2));
		// Row 0 has no image and hides the view, while row 2 has one and shows it.
		assertEquals(View.GONE, l.getAdapter().getView(0, null, l).findViewById(R.id.img).getVisibility());
		assertEquals(View.VISIBLE, l.getAdapter().getView(2, null, l).findViewById(R.id.img).getVisibility());
		assertEquals("已经到底了", row(l, 3));
		// Row 1 must open the second notice's article url.
		l.getAdapter().getView(1, null, l).performClick();
		WebViewActivity w = follow(a, WebViewActivity.class);
		assertEquals(Url.HOST + "/article/2", shadowOf((WebView) w.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	private static String row(ListView l, int position) {
		return AppTestBase.texts(l.getAdapter().getView(position, null, l));
	}
}
