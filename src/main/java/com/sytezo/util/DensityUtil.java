/*
 * Converts dp and sp sizes to whole pixels using the context's display metrics, rounding to the
 * nearest pixel.
 */
package com.sytezo.util;

import android.content.Context;

public class DensityUtil {

	/**
	 * dp 转 px (四舍五入)
	 */
	public static int dp2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values, e.g. 3dp at density 1.5 gives 4.5 +
		// 0.5 = 5.0, so 5px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * sp 转 px (四舍五入)
	 */
	public static int sp2px(Context context, float spValue) {
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}
}
