/*
 * Static helpers over one private SharedPreferences file: typed get and put pairs, plus bundled
 * writers for the login fields, token data and a dismissed update version. Each put builds a new
 * editor and calls commit(), which writes synchronously and returns whether the write succeeded.
 */
package com.sytezo.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sytezo.bean.UserBean;

/**
 * 本地存储, 所有数据在同一个 SharedPreferences 文件里
 */
public class PreferencesUtils {

	public static final String PREFERENCE_NAME = "mayilc";

	/**
	 * Looks the preferences up again on every call; no instance is held in this class.
	 */
	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defaultValue) {
		return getSp(context).getString(key, defaultValue);
	}

	public static boolean putString(Context context, String key, String value) {
		return getSp(context).edit().putString(key, value).commit();
	}

	public static long getLong(Context context, String key) {
		// Returns -1 when the key is absent.
		return getLong(context, key, -1);
	}

	public static long getLong(Context context, String key, long defaultValue) {
		return getSp(context).getLong(key, defaultValue);
	}

	public static boolean putLong(Context context, String key, long value) {
		return getSp(context).edit().putLong(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key) {
		// Returns false when the key is absent.
		return getBoolean(context, key, false);
	}

	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		return getSp(context).getBoolean(key, defaultValue);
	}

	public static boolean putBoolean(Context context, String key, boolean value) {
		return getSp(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * 保存登录信息
	 */
	public static boolean putLoginMsg(Context context, UserBean user) {
		// All three fields go through one editor, so a single commit writes them together.
		return getSp(context).edit().putString("userName", user.getUserName())
				.putString("uid", user.getUid()).putString("sid", user.getSid())
				.commit();
	}

	/**
	 * 读取登录信息, 没有保存时各字段为 ""
	 */
	public static UserBean getLoginMsg(Context context) {
		SharedPreferences sp = getSp(context);
		UserBean user = new UserBean();
		user.setUserName(sp.getString("userName", ""));
		user.setUid(sp.getString("uid", ""));
		user.setSid(sp.getString("sid", ""));
		// Always returns a new bean, even when nothing has been saved.
		return user;
	}

	/**
	 * 保存 access token, 获取时间和有效期
	 */
	public static boolean putTokenMsg(Context context, String token, long start, long expires) {
		// start and expires are stored exactly as given; no unit conversion or expiry math happens
		// here.
		return getSp(context).edit().putString("token", token).putLong("start", start)
				.putLong("expires", expires).commit();
	}

	/**
	 * 用户取消过的更新版本, 没有时为 ""
	 */
	public static String getUpdateVersion(Context context) {
		return getSp(context).getString("updateVersion", "");
	}

	public static boolean putUpdateVersion(Context context, Float version) {
		// The Float is stored as text, e.g. 1.2f becomes "1.2". This is why getUpdateVersion
		// returns a String. A null Float is stored as "null".
		return getSp(context).edit().putString("updateVersion", String.valueOf(version)).commit();
	}
}
