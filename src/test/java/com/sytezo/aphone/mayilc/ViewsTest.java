/*
 * Checks the app's custom views and the home pull-to-refresh under Robolectric. drawn() renders a
 * view into a 60 by 60 bitmap through a Canvas that records each drawText string and leaves the
 * last paint colour in drawnColor. tap() sends a down and an up at one point, and toastColor()
 * reads the latest toast's background. The second test waits for the first home load to end, then
 * pulls the refresh layout past its threshold and waits for the reload to hide the header.
 */
package com.sytezo.aphone.mayilc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytezo.view.AngleTextView;
import com.sytezo.view.AnimPromotionView;
import com.sytezo.view.SimpleToast;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ViewsTest extends AppTestBase {

	/**
	 * Static because the anonymous Canvas writes it; it holds the colour of the last drawText
	 * call, so read it right after drawn().
	 */
	private static int drawnColor;

	private static String drawn(View v) {
		final StringBuilder sb = new StringBuilder();
		// The bounds match the bitmap; without a layout the view would have zero width and height
		// to draw in.
		v.layout(0, 0, 60, 60);
		// Only this drawText overload is recorded, and each call appends, so two calls come back
		// joined in one string.
		v.draw(new Canvas(Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				sb.append(text);
				drawnColor = paint.getColor();
			}
		});
		return sb.toString();
	}

	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	private static int toastColor() {
		// The cast assumes the toast's background is a plain ColorDrawable; any other drawable
		// throws ClassCastException.
		return ((ColorDrawable) ShadowToast.getLatestToast().getView().getBackground()).getColor();
	}

	/** Job 23: HOT badge (white text by default), promotion toggle, toast styles. */
	@Test
	public void badgeToggleAndToasts() throws Exception {
		AngleTextView badge = new AngleTextView(app);
		badge.setText("HOT");
		assertEquals("HOT", drawn(badge));
		assertEquals(Color.WHITE, drawnColor);
		badge.setText("ABCDE");
		// Five letters come back as three and a dot, so the badge shortens longer text.
		assertEquals("ABC.", drawn(badge));

		AnimPromotionView p = new AnimPromotionView(app);
		p.setContent("剩余5天");
		TextView content = (TextView) p.findViewById(R.id.txtContent);
		tap(p);
		assertEquals(View.VISIBLE, content.getVisibility());
		assertEquals("剩余5天", content.getText().toString());
		tap(p);
		assertEquals(View.GONE, content.getVisibility());

		SimpleToast.error(app, "出错");
		assertEquals("出错", lastToast());
		int error = toastColor();
		SimpleToast.ok(app, "成功");
		assertEquals("成功", lastToast());
		assertNotEquals(error, toastColor());
	}

	/** Job 23: a pull on home shows the header's states, calls the listener, and the header hides when the load ends. */
	@Test
	public void pullOnHomeRefreshes() throws Exception {
		splash();
		MainActivity main = launch(MainActivity.class);
		final TextView tip = (TextView) main.findViewById(R.id.tip);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return tip.getText().length() > 0;
			}
		});
		ViewGroup refresh = (ViewGroup) main.findViewById(R.id.refreshView);
		final View header = ProListTest.header(refresh);
		TextView text = (TextView) header.findViewById(R.id.ptr_text);
		assertEquals(main.getResources().getColor(R.color.refresh_bg),
				((ColorDrawable) header.findViewById(R.id.ptr_content).getBackground()).getColor());
		assertEquals(View.GONE, header.getVisibility());
		// Cleared so that the text asserted later can only come from the reload the pull starts.
		tip.setText("");
		// The drag must go past PullToRefreshLayout's 100 dp pull distance to reach the release
		// state asserted next.
		ProListTest.drag(refresh, 20, 360, true);
		assertEquals(View.VISIBLE, header.getVisibility());
		assertEquals("松开刷新", text.getText().toString());
		ProListTest.up(refresh, 360);
		assertEquals("正在刷新...", text.getText().toString());
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return header.getVisibility() == View.GONE;
			}
		});
		assertEquals("新手专享：首次投资即享加息", tip.getText().toString());
		assertEquals("下拉刷新", text.getText().toString());
	}
}
