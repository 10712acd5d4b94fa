/*
 * Shows the password-recovery screen, which here is only a title and a back label that closes it.
 * onResume and onPause report the visit to MobclickAgent the same way the other simple pages do.
 */
package com.sytezo.aphone.mayilc;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

/**
 * 找回密码（登录页已隐藏入口）：只有标题和返回
 */
public class ForgetActivity extends BaseActivity {
	private TextView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget);
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
