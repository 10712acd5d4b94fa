// Stand-in for Umeng push's PushAgent: not the real library; a plain stand-in written from its callers.
// No push service is started; the calls are only logged.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public class PushAgent {

	private static final String TAG = "PushAgent";
	private static PushAgent instance;

	private PushAgent() {
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void onAppStart() {
		Log.d(TAG, "onAppStart");
	}

	public void enable() {
		Log.d(TAG, "enable");
	}
}
