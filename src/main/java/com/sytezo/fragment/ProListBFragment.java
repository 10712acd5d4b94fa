/*
 * Product list tab that reuses ProListBaseFragment's loading and display, adds cls = 2 to every
 * list request, and reports MobclickAgent page start and end on resume and pause.
 */
package com.sytezo.fragment;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

public class ProListBFragment extends ProListBaseFragment {
	public static ProListBFragment newInstance() {
		ProListBFragment f = new ProListBFragment();
		return f;
	}

	@Override
	protected RequestParams setParams(RequestParams params) {
		params.put("cls", "2");
		return params;
	}
	
	// 页面统计
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ProListBFragment"); 
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ProListBFragment"); 
	}
}
