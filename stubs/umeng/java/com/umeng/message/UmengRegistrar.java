// Stand-in for Umeng push's UmengRegistrar: not the real library; a plain stand-in written from its
// callers. The device token is made once per install and kept in the app's own SharedPreferences.
package com.umeng.message;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;

public class UmengRegistrar {

	private static final String PREFS = "umeng_stub";
	private static final String KEY_TOKEN = "device_token";

	// 本机的推送设备号:第一次调用时生成(32 位十六进制),之后不变
	public static synchronized String getRegistrationId(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String token = sp.getString(KEY_TOKEN, "");
		if (token.length() == 0) {
			token = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString(KEY_TOKEN, token).commit();
		}
		return token;
	}
}
