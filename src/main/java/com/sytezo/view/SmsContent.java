/*
 * A content observer that reacts to each change notification. It reads the body of the newest
 * inbox SMS by date and puts the first standalone run of 4 to 6 digits into the edit text. The
 * handler given to the constructor decides which thread onChange runs on.
 */
package com.sytezo.view;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 监听短信，读取最新收到的短信中的验证码并填入输入框。
 */
public class SmsContent extends ContentObserver {

	private Activity activity;
	private EditText editText;

	public SmsContent(Handler handler, Activity activity, EditText editText) {
		super(handler);
		this.activity = activity;
		this.editText = editText;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Cursor cursor = activity.getContentResolver().query(
				Uri.parse("content://sms/inbox"), new String[] { "body" },
				null, null, "date desc");
		// The query can return null; in that case nothing is filled in.
		if (cursor == null) {
			return;
		}
		try {
			if (cursor.moveToFirst()) {
				String body = cursor.getString(cursor.getColumnIndex("body"));
				// 取第一串4-6位数字作为验证码
				Matcher m = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)").matcher(body == null ? "" : body);
				// The lookarounds stop a match inside a longer number: "1234567" yields nothing,
				// while "code 482913." yields 482913. Without a match, the field is left
				// unchanged.
				if (m.find()) {
					editText.setText(m.group());
				}
			}
		} finally {
			cursor.close();
		}
	}
}
