/*
 * Toggles the translucent status bar and navigation bar flags on one activity's window. Below API
 * 19 it does nothing.
 */
package com.sytezo.util;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 沉浸式状态栏/导航栏: 4.4 以上把窗口设为透明状态栏和导航栏
 */
public class SystemBarTintManager {

	private Window window;

	public SystemBarTintManager(Activity activity) {
		// The window is taken once at construction, so every later call acts on that window.
		window = activity.getWindow();
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		setFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, enabled);
	}

	public void setNavigationBarTintEnabled(boolean enabled) {
		setFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, enabled);
	}

	private void setFlag(int flag, boolean enabled) {
		// The translucent flags exist only from KitKat onward, so older versions skip both adding
		// and clearing them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (enabled) {
				window.addFlags(flag);
			} else {
				window.clearFlags(flag);
			}
		}
	}
}
