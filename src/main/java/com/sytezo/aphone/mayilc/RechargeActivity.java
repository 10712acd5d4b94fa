/*
 * Opens the recharge web page from Url.rechargeUrl inside an embedded WebView. The back label
 * finishes the activity, and the resume and pause hooks report the visit to MobclickAgent.
 */
package com.sytezo.aphone.mayilc;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sytezo.common.Url;
import com.umeng.analytics.MobclickAgent;

/**
 * 充值：平台的充值网页
 */
public class RechargeActivity extends BaseActivity {
	private TextView back;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		back = (TextView) findViewById(R.id.back);
		webView = (WebView) findViewById(R.id.recharge_webview);
		// With a plain WebViewClient set, links and redirects in the recharge page load inside
		// this WebView instead of being handed to an outside browser.
		webView.setWebViewClient(new WebViewClient());
		// The address is a fixed constant, so this page always opens the same recharge page
		// whatever intent started it.
		webView.loadUrl(Url.rechargeUrl);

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
