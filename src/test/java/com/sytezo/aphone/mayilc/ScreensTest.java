/*
 * Opens each simple screen directly and checks what it loads or shows, closing most through their
 * back button. WebViewActivity is launched twice, once with a url and once with inline content, to
 * cover both ways it fills the page.
 */
package com.sytezo.aphone.mayilc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.sytezo.common.Url;

import org.junit.Test;

public class ScreensTest extends AppTestBase {

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.title_text)).getText().toString();
	}

	/**
	 * Asserts that the back button finishes the activity.
	 */
	private static void back(Activity a) {
		a.findViewById(R.id.back).performClick();
		assertTrue(a.isFinishing());
	}

	/** Job 22: web page by url or content, recharge, contact, estimate and forget screens. */
	@Test
	public void plainScreens() throws Exception {
		String url = Url.HOST + "/article/1";
		WebViewActivity w = launch(WebViewActivity.class,
				new Intent(app, WebViewActivity.class).putExtra("url", url).putExtra("title", "公告"));
		assertEquals("公告", title(w));
		// Robolectric's WebView shadow records the last url instead of fetching it.
		assertEquals(url, shadowOf((WebView) w.findViewById(R.id.webview)).getLastLoadedUrl());
		back(w);
		w = launch(WebViewActivity.class, new Intent(app, WebViewActivity.class).putExtra("content", "<p>正文</p>"));
		// With a content extra the page goes through loadDataWithBaseURL, whose data is compared
		// exactly.
		assertEquals("<p>正文</p>", shadowOf((WebView) w.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);

		RechargeActivity r = launch(RechargeActivity.class);
		assertEquals(Url.rechargeUrl, shadowOf((WebView) r.findViewById(R.id.recharge_webview)).getLastLoadedUrl());
		back(r);

		ContactUsActivity c = launch(ContactUsActivity.class);
		assertTrue(texts(c.getWindow().getDecorView()).contains("客服电话 | 400-000-0000"));
		back(c);
		// The estimate screen is only checked for its heading and is not closed.
		assertTrue(texts(launch(EstimateActivity.class).getWindow().getDecorView()).contains("收益计算"));
		ForgetActivity f = launch(ForgetActivity.class);
		assertEquals("找回密码", title(f));
		back(f);
	}
}
