/*
 * Robolectric test of the home tab after the splash. It waits for the update check to return a
 * version, checks the tip, featured item and banner, and dismisses the upgrade dialog. It then
 * follows taps on the item and its bid button and refreshes, expecting the tip to reload without a
 * new upgrade prompt.
 */
package com.sytezo.aphone.mayilc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class HomeTest extends AppTestBase {

	/** Job 4: tip, banner, featured item, its taps, refresh and the update dialog. */
	@Test
	public void homeShowsIndexAndOpensItem() throws Exception {
		splash();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// A version above 0 means the update reply arrived before MainActivity starts, so
				// its upgrade dialog can be asserted.
				return app.updateUtils.Version > 0;
			}
		});
		final MainActivity main = launch(MainActivity.class);
		final TextView tip = (TextView) main.findViewById(R.id.tip);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return tip.getText().length() > 0;
			}
		});
		assertEquals("新手专享：首次投资即享加息", tip.getText().toString());
		assertEquals("融资金额：50000.00元", ((TextView) main.findViewById(R.id.need_money)).getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.p_type).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.banner).getVisibility());

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("版本升级", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		// Tapping the progress view opens the featured item's detail.
		main.findViewById(R.id.progressBar).performClick();
		DetailActivity detail = follow(main, DetailActivity.class);
		assertEquals("201", detail.getIntent().getStringExtra("bid"));
		main.findViewById(R.id.bid).performClick();
		// The bid intent carries the remainder as need and an empty ispassword.
		Intent bid = shadowOf(main).getNextStartedActivity();
		assertEquals(BidActivity.class.getName(), bid.getComponent().getClassName());
		assertEquals("35000.00", bid.getStringExtra("need"));
		assertEquals("", bid.getStringExtra("ispassword"));

		// Clearing the dialogs and the tip means the next tip, and any dialog found, come from the
		// refresh.
		ShadowAlertDialog.reset();
		tip.setText("");
		main.findViewById(R.id.refresh).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return tip.getText().length() > 0;
			}
		});
		assertEquals("新手专享：首次投资即享加息", tip.getText().toString());
		// 取消后不再提示升级
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
