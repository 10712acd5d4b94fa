/*
 * Turns a launch that carries a "param" extra into navigation to the matching screen. If the text
 * contains a '-', the part after the first '-' opens WebViewActivity when it contains "http";
 * otherwise that part is passed to DetailActivity as the bid. Fixed keywords open MainActivity at
 * tab index 1 or 2, or open WillCollectDetailsActivity with the title that selects its list. The
 * activity then finishes itself at the end of onCreate.
 */
package com.sytezo.aphone.mayilc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;

public class UmengActivity extends FragmentActivity{
	
	private String param = "";
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		Bundle bun = getIntent().getExtras();
		
		if(bun != null){
			param=bun.getString("param");
			Intent i = new Intent();
			// Text after '-' is either a URL or a bid id
			if(param.indexOf("-") > -1 ){
				// Keeps everything after the first '-', so "a-123" becomes "123"; param is
				// overwritten, so the keyword checks below test only this shortened text.
				param = param.substring(param.indexOf("-")+1,param.length());
				if(param.contains("http")){
			    	i.setClass(UmengActivity.this, WebViewActivity.class);
			    	i.putExtra("url", param);
					startActivity(i);
					overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
					finish();
				}else{
					i.setClass(UmengActivity.this, DetailActivity.class);
					i.putExtra("bid", param);
					startActivity(i);
					overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
					finish();
				}
			}
			// The same Intent object is reused by every branch, and each branch sets its own
			// target class and extras before starting it.
			if(param.equals("InvestmentList")){
				i.setClass(UmengActivity.this, MainActivity.class);
				i.putExtra("index", 1);
				startActivity(i);
				overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
				finish();
			}
			if(param.equals("Me")){
				i.setClass(UmengActivity.this, MainActivity.class);
				i.putExtra("index", 2);
				startActivity(i);
				overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
				finish();
			}
			if(param.equals("IncomingDetails")){//待收明细
				i.setClass(UmengActivity.this, WillCollectDetailsActivity.class);
				// WillCollectDetailsActivity uses this "from" value both as its title and to
				// choose which list it requests.
				i.putExtra("from", "待收明细");
				startActivity(i);
				overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
				finish();
			}
		}
		// Also closes when param matches no case or the extras are absent, so no blank screen stays.
		finish();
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
