/*
 * Shows short toasts using a padded TextView on a colored background. The three public methods
 * differ only in that color.
 */
package com.sytezo.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 三种样式的Toast：错误（红）、提示（深灰）、成功（绿），白色文字。
 */
public class SimpleToast {

	public static void error(Context context, String msg) {
		show(context, msg, Color.parseColor("#E53935"));
	}

	public static void info(Context context, String msg) {
		show(context, msg, Color.parseColor("#424242"));
	}

	public static void ok(Context context, String msg) {
		show(context, msg, Color.parseColor("#43A047"));
	}

	private static void show(Context context, String msg, int bgColor) {
		// With a null context, nothing is shown.
		if (context == null) {
			return;
		}
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		TextView text = new TextView(context);
		text.setText(msg);
		text.setTextColor(Color.WHITE);
		text.setBackgroundColor(bgColor);
		text.setGravity(Gravity.CENTER);
		// Horizontal padding is twice the vertical, 24dp by 12dp.
		text.setPadding(pad * 2, pad, pad * 2, pad);

		// The text view uses the given context, while the toast itself is created with the
		// application context.
		Toast toast = new Toast(context.getApplicationContext());
		toast.setView(text);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
}
