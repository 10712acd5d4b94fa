/*
 * Product list tab that reuses ProListBaseFragment's loading and display, adds cls = 1 to every
 * list request, and reports MobclickAgent page start and end on resume and pause.
 */
package com.sytezo.fragment;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

public class ProListAFragment extends ProListBaseFragment {
	public static ProListAFragment newInstance() {
		ProListAFragment f = new ProListAFragment();
		return f;
	}
	
	@Override
	protected RequestParams setParams(RequestParams params) {
		params.put("cls", "1");
		return params;
	}

	// 页面统计
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ProListAFragment"); 
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ProListAFragment"); 
	}
}
