package com.sytezo.aphone.mayilc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sytezo.stub.PlatformServer;
import com.umeng.message.UmengRegistrar;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;

public class PushTest extends AppTestBase {

	/** Job 18: a push naming an item opens its detail, which loads the item from the server. */
	@Test
	public void pushOpensItem() throws Exception {
		splash();
		UmengActivity u = push("x-201");
		final DetailActivity d = follow(u, DetailActivity.class);
		assertTrue(u.isFinishing());
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return texts(d.getWindow().getDecorView()).contains("车贷宝第5期");
			}
		});
		assertTrue(texts(d.getWindow().getDecorView()).contains("车贷宝第5期"));
	}

	/** Job 18 rule: "param" routes a url to the web page, and names tab 1, tab 2 and the due list. */
	@Test
	public void pushRoutes() throws Exception {
		assertEquals("http://127.0.0.1/article/1",
				next(push("x-http://127.0.0.1/article/1"), WebViewActivity.class).getStringExtra("url"));
		assertEquals(1, next(push("InvestmentList"), MainActivity.class).getIntExtra("index", -1));
		assertEquals(2, next(push("Me"), MainActivity.class).getIntExtra("index", -1));
		assertEquals("待收明细", next(push("IncomingDetails"), WillCollectDetailsActivity.class).getStringExtra("from"));
	}

	/** Job 21: Main registers the device token without a user; a login registers it under the user's uid. */
	@Test
	public void deviceTokenRegistered() throws Exception {
		splash();
		launch(MainActivity.class);
		final String token = UmengRegistrar.getRegistrationId(app);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return devices().containsKey(token);
			}
		});
		assertEquals("", devices().get(token));
		login();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return "1".equals(devices().get(token));
			}
		});
		assertEquals("1", devices().get(token));
	}

	private UmengActivity push(String param) {
		return launch(UmengActivity.class, new Intent(app, UmengActivity.class).putExtra("param", param));
	}

	private Intent next(UmengActivity u, Class<?> cls) {
		Intent i = shadowOf(u).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		assertTrue(u.isFinishing());
		return i;
	}

	/** The server's device tokens and the uid each was sent with. */
	private Map<?, ?> devices() throws Exception {
		Field f = PlatformServer.class.getDeclaredField("deviceTokens");
		f.setAccessible(true);
		synchronized (server) {
			return new HashMap<Object, Object>((Map<?, ?>) f.get(server));
		}
	}
}
