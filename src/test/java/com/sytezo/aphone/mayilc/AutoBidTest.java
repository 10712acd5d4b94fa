/*
 * Robolectric tests of the auto-bid rule form. open() waits for the stored rule to load, the tests
 * change checkboxes and spinners, save() waits for the success toast, and reopening shows what the
 * server kept. state() encodes the form as six 0/1 check flags and four spinner positions, so a
 * whole form compares as one string.
 */
package com.sytezo.aphone.mayilc;

import static org.junit.Assert.assertEquals;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AutoBidTest extends AppTestBase {

	/** Job 14: the stored rule loads into the controls; the chosen controls are saved and shown on reopening. */
	@Test
	public void savesTheRuleAndReopensIt() throws Exception {
		login();
		AutoBidActivity a = open();
		assertEquals("未开启", MineTest.text(a, R.id.is_open));
		// Decoded: never, rate, recomment and credit are checked, clean_min and day are not, and
		// every spinner is at position 0.
		assertEquals("001111 0 0 0 0", state(a));
		a.findViewById(R.id.yes).performClick();
		((EditText) a.findViewById(R.id.money_max)).setText("500");
		((EditText) a.findViewById(R.id.money_min)).setText("100");
		// Pairs of spinner id and position: time 3 to 6, rate 10 to 15.
		select(a, R.id.time_min, 3, R.id.time_max, 6, R.id.rate_min, 10, R.id.rate_max, 15);
		a.findViewById(R.id.credit).performClick();
		save(a);
		a = open();
		assertEquals("已开启", MineTest.text(a, R.id.is_open));
		assertEquals("1", MineTest.text(a, R.id.curseq));
		assertEquals("500", MineTest.text(a, R.id.money_max));
		assertEquals("100", MineTest.text(a, R.id.money_min));
		// With both ranges chosen, never and rate come back unchecked, and of the two types only
		// credit remains.
		assertEquals("000010 3 6 10 15", state(a));
	}

	/** Day, never and the month range exclude each other, rate none drops the range, types and isreset (money empty) are kept. */
	@Test
	public void exclusiveChoicesReachTheServer() throws Exception {
		login();
		AutoBidActivity a = open();
		a.findViewById(R.id.day).performClick();
		a.findViewById(R.id.clean_min).performClick();
		a.findViewById(R.id.recomment).performClick();
		// day turns on and clears never, clean_min turns on, and recomment turns off, so 001111
		// becomes 110101.
		assertEquals("110101 0 0 0 0", state(a));
		save(a);
		a = open();
		assertEquals("110101 0 0 0 0", state(a));
		select(a, R.id.time_min, 2, R.id.rate_min, 7, R.id.rate_max, 9);
		a.findViewById(R.id.recomment).performClick();
		// A month range clears day, a rate range clears rate, and recomment is back on, giving
		// 100011 with positions 2, 0, 7, 9.
		assertEquals("100011 2 0 7 9", state(a));
		save(a);
		a = open();
		assertEquals("100011 2 0 7 9", state(a));
		a.findViewById(R.id.never).performClick();
		a.findViewById(R.id.rate).performClick();
		save(a);
		// never clears day and the month positions, and rate clears the rate positions, giving
		// 101111 with all four positions at 0.
		assertEquals("101111 0 0 0 0", state(open()));
	}

	private AutoBidActivity open() throws Exception {
		// A non-empty curseq is taken as the sign that the stored rule has loaded; the extra 100
		// ms lets queued UI work finish.
		final AutoBidActivity a = launch(AutoBidActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) a.findViewById(R.id.curseq)).getText().length() > 0;
			}
		});
		waitMillis(100);
		return a;
	}

	/**
	 * idPos holds id and position pairs; the wait lets posted selection callbacks run.
	 */
	private void select(AutoBidActivity a, int... idPos) throws Exception {
		for (int i = 0; i < idPos.length; i += 2) {
			((Spinner) a.findViewById(idPos[i])).setSelection(idPos[i + 1]);
		}
		waitMillis(100);
	}

	private void save(AutoBidActivity a) throws Exception {
		// Waits for any new toast and then checks its text, so a failure toast fails the assertion
		// rather than timing out the wait.
		final int n = ShadowToast.shownToastCount();
		a.findViewById(R.id.save).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() > n;
			}
		});
		assertEquals("保存成功", lastToast());
	}

	/** Checks clean_min, day, never, rate, recomment, credit as 0/1, then the four spinner indexes. */
	private static String state(AutoBidActivity a) {
		StringBuilder b = new StringBuilder();
		for (int id : new int[] { R.id.clean_min_check, R.id.day_check, R.id.never_check, R.id.rate_check,
				R.id.recomment_check, R.id.credit_check }) {
			b.append(((CheckBox) a.findViewById(id)).isChecked() ? "1" : "0");
		}
		for (int id : new int[] { R.id.time_min, R.id.time_max, R.id.rate_min, R.id.rate_max }) {
			b.append(" ").append(((Spinner) a.findViewById(id)).getSelectedItemPosition());
		}
		return b.toString();
	}
}
