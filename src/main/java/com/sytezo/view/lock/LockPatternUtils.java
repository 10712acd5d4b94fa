/*
 * Stores one pattern string in its own private preferences file and compares input against it. An
 * empty stored value counts as no pattern. Writes use commit, so they finish before the method
 * returns.
 */
package com.sytezo.view.lock;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 手势密码的保存和校验。手势是格子下标（0-8）连成的字符串，如 "01258"。
 */
public class LockPatternUtils {

	private static final String PREFS_NAME = "lock_pattern";
	private static final String KEY_PATTERN = "pattern";

	private SharedPreferences prefs;

	public LockPatternUtils(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** 保存手势 */
	public void saveLockPattern(String pattern) {
		prefs.edit().putString(KEY_PATTERN, pattern).commit();
	}

	/** 手势是否与保存的一致 */
	public boolean checkPattern(String pattern) {
		String saved = prefs.getString(KEY_PATTERN, "");
		// An empty saved value never matches, even when the input is also empty. Otherwise this is
		// an exact string comparison.
		return !"".equals(saved) && saved.equals(pattern);
	}

	/** 是否已保存手势 */
	public boolean savedPatternExists() {
		return !"".equals(prefs.getString(KEY_PATTERN, ""));
	}

	/** 清除手势 */
	public void clearLock() {
		prefs.edit().remove(KEY_PATTERN).commit();
	}
}
