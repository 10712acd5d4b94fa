/*
 * Base class for the app's tab fragments: it sets up the shared handler, the inflater, the
 * application object and the HTTP helper, and it provides shared pull-to-refresh setup, a short
 * toast and default HTTP callbacks. Subclasses override the callbacks they need and call super to
 * keep the default behaviour.
 */
package com.sytezo.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.sytezo.aphone.mayilc.R;
import com.sytezo.common.MyApplication;
import com.sytezo.util.DensityUtil;
import com.sytezo.util.LoadDataUtil;
import com.sytezo.view.AbsMyHeaderTransformer;
import com.sytezo.view.SimpleToast;

import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.Options;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class BaseFragment extends Fragment implements LoadDataUtil.HttpListener {

	public Handler handler;

	public LayoutInflater minflater;

	public LoadDataUtil loadDataUtil;

	public MyApplication myApplication;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// These fields are only assigned here, so a subclass must call super.onCreateView before
		// using handler, myApplication or loadDataUtil. It must also inflate and return its own
		// view, because this method returns null.
		handler = new Handler();
		myApplication = (MyApplication) getActivity().getApplication();
		minflater=inflater;
		loadDataUtil = LoadDataUtil.getInstance();
		// Registers this fragment as the listener of the helper from getInstance, so the httpOn*
		// callbacks below receive its request events.
		loadDataUtil.setHttpListener(this);
		return null;
	}

	
	/**
	 * The header uses the refresh_progress colour for progress, white text and a 46 dp content
	 * height converted to pixels by DensityUtil; allChildrenArePullable lets a pull on any child
	 * start the refresh that calls lis.
	 */
	public void setReFreshView(OnRefreshListener lis,PullToRefreshLayout refreshView){
		AbsMyHeaderTransformer header=new AbsMyHeaderTransformer();
		header.setmProgressDrawableColor(getResources().getColor(R.color.refresh_progress));
		header.setmTextColor(Color.WHITE);
		header.setmContentHeight(DensityUtil.dp2px(getActivity(), 46));
		Options o=Options.create().headerTransformer(header).build();
		ActionBarPullToRefresh.from(
				getActivity()).options(o)
				.allChildrenArePullable()
				.listener(lis)
				.setup(refreshView);
		header.setContentBackgroundColor(getResources().getColor(R.color.refresh_bg));
	}
	
	public void showToast(String text){
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void httpOnStart() {
		
	}

	@Override
	public void httpOnSuccess(String url, int statusCode, JSONObject response) {
		
	}

	/**
	 * Default failure handling shows a generic network-error message; subclasses that call super
	 * keep it and add their own handling.
	 */
	@Override
	public void httpOnFailure(int statusCode, Throwable throwable) {
		SimpleToast.error(getActivity(), "网络出了点问题");
	}

	@Override
	public void httpOnFinish() {
		
	}
	
	
}
