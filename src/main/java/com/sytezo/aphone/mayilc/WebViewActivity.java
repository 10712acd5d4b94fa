/*
 * Shows one web page whose source comes from the intent. A "url" extra is loaded directly; without
 * it, a "content" extra is rendered as HTML. A "title" extra replaces the header text. The back
 * label finishes the activity, and resume and pause report to MobclickAgent.
 */
package com.sytezo.aphone.mayilc;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

/**
 * 网页：extra "url" 打开网址，或 "content" 显示一段 html；"title" 为标题
 */
public class WebViewActivity extends BaseActivity {
	private TextView back;
	private TextView title;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		back = (TextView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title_text);
		webView = (WebView) findViewById(R.id.webview);
		// 链接在本页内打开
		webView.setWebViewClient(new WebViewClient());

		// With no title extra, the header keeps whatever text the layout gives it.
		String t = getIntent().getStringExtra("title");
		if (t != null) {
			title.setText(t);
		}
		String url = getIntent().getStringExtra("url");
		String content = getIntent().getStringExtra("content");
		// url wins when both extras are present; when neither is given the WebView stays blank.
		if (url != null) {
			webView.loadUrl(url);
		} else if (content != null) {
			// A null base URL means relative links inside the HTML have no page to resolve
			// against; the text is decoded as UTF-8.
			webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
		}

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
