/*
 * Home tab: it requests the index data (a banner list, one featured item and a tip) and fills the
 * banner, the tip text, the amount label, the HOT tag and the progress wheel from the response.
 * The same request runs when the view is created, on a pull-to-refresh and on a tap of the refresh
 * text, and each run also checks whether to offer an app update. Click handlers read the last
 * parsed IndexBean in detail to open the detail or bid screens. Banner auto-scroll and analytics
 * page tracking follow onResume and onPause, and the download-complete receiver is unregistered in
 * onDestroy.
 */
package com.sytezo.fragment;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.sytezo.aphone.mayilc.BidActivity;
import com.sytezo.aphone.mayilc.DetailActivity;
import com.sytezo.aphone.mayilc.R;
import com.sytezo.aphone.mayilc.WebViewActivity;
import com.sytezo.bean.IndexBean;
import com.sytezo.common.Url;
import com.sytezo.util.CommonUtil;
import com.sytezo.util.DataParser;
import com.sytezo.util.DensityUtil;
import com.sytezo.util.PreferencesUtils;
import com.sytezo.util.UpdateUtils;
import com.sytezo.view.AngleTextView;
import com.sytezo.view.ProgressWheel;
import com.sytezo.view.banner.ImagePagerAdapter;
import com.sytezo.view.banner.MyBanner;
import com.sytezo.view.banner.MyBannerBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class HomeFragment extends BaseFragment implements OnRefreshListener{
	private MyBanner myBanner;
	private PullToRefreshLayout refreshView;
	private TextView reFreshView;
	private ProgressWheel progressWheel;
	private TextView tip, needMoney;
	private Button bid;
	private AngleTextView pType;
	private UpdateUtils.CompleteReceiver completeReceiver;
	/**
	 * This field hides BaseFragment.handler, so code in this class uses this instance rather than
	 * the base one.
	 */
	private Handler handler;
	private IndexBean detail;

	/**
	 * Creates a new instance on every call.
	 */
	public static HomeFragment newInstance(){
		HomeFragment f=new HomeFragment();
		return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Runs first so that myApplication and loadDataUtil are set before initData uses them.
		super.onCreateView(inflater, container, savedInstanceState);
		handler = new Handler();
		View v = inflater.inflate(R.layout.main_home, null);
		myBanner = (MyBanner) v.findViewById(R.id.banner);
		refreshView = (PullToRefreshLayout) v.findViewById(R.id.refreshView);
		progressWheel = (ProgressWheel) v.findViewById(R.id.progressBar);
		tip = (TextView) v.findViewById(R.id.tip);
		pType = (AngleTextView) v.findViewById(R.id.p_type);
		bid = (Button) v.findViewById(R.id.bid);
		reFreshView = (TextView) v.findViewById(R.id.refresh);
		needMoney = (TextView) v.findViewById(R.id.need_money);

		pType.setTextColor(getResources().getColor(R.color.white));
		pType.setTextSize(DensityUtil.sp2px(getActivity(), 10));
		pType.setText("HOT");

		// A receiver is registered only when updateUtils supplies one; onDestroy unregisters it
		// under the same null check.
		completeReceiver = myApplication.updateUtils.getCompleteReceiver();
		if (completeReceiver != null) {
			getActivity().registerReceiver(completeReceiver,
					new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		}
		initData();
		setListener();
		return v;
	}
	
	

	/**
	 * item is "0" while banner and first are "1"; the response is parsed in httpOnSuccess through
	 * getBanner and getFirst, and any result arrives there or in httpOnFailure.
	 */
	private void initData() {
		RequestParams params=new RequestParams();
		params.put("item", "0");
		params.put("banner", "1");
		params.put("first", "1");
		params.put("at", myApplication.accessToken);
		loadDataUtil.loadData(Url.indexUrl, params);
		// update() runs on every reload, including every pull-to-refresh, not only the first one.
		update();
	}

	private void setListener() {
		progressWheel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before the first successful response detail is null, so a tap on the wheel does
				// nothing.
				if (detail != null) {
					Intent i = new Intent(getActivity(), DetailActivity.class);
					i.putExtra("bid", detail.getFirst().getBid());
					startActivity(i);
					getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
				}
			}
		});
		bid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), BidActivity.class);
				// BidActivity is started even when detail is null, just without these extras.
				if (detail != null) {
					i.putExtra("bid", detail.getFirst().getBid());
					i.putExtra("ispassword", detail.getFirst().getIspassword());
					i.putExtra("max", detail.getFirst().getTender_account_max());
					i.putExtra("min", detail.getFirst().getTender_account_min());
					i.putExtra("need", detail.getFirst()
							.getBorrow_account_wait());
				}
				startActivity(i);
				getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);

			}
		});
		reFreshView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initData();
			}
		});

		// Registers this fragment as the pull listener, so a pull calls onRefreshStarted and then
		// initData.
		setReFreshView(this, refreshView);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stopping auto-scroll here and restarting it in onResume keeps the banner still while the
		// tab is not in front.
		myBanner.stopAutoScroll();
		MobclickAgent.onPageEnd("HomeFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("HomeFragment");
		myBanner.startAutoScroll();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onRefreshStarted(View view) {
		initData();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Any exception from unregistering is swallowed, so onDestroy always completes.
		try{
			if(completeReceiver != null){
				getActivity().unregisterReceiver(completeReceiver);
			}
		}catch (Exception e) {
		}
	}
	
	@Override
	public void httpOnSuccess(String url, int statusCode, JSONObject response) {
		// The url is not checked, so every successful response is parsed as index data.
		super.httpOnSuccess(url, statusCode, response);
		try {
			IndexBean bean = new IndexBean();
			DataParser.parseJSONObject(response, bean);
			// detail is assigned before any view update, so the click handlers see the new data
			// even if a later step throws.
			detail = bean;
			if (!"".equals(bean.getTip())) {
				tip.setVisibility(View.VISIBLE);
				tip.setText(bean.getTip());
			} else {
				tip.setVisibility(View.GONE);
			}
			// If the banner list is empty, the banner keeps whatever it showed before; it is not
			// hidden.
			if (bean.getBanner().size() != 0) {
				myBanner.setVisibility(View.VISIBLE);
				List<Object> imageIdList = new ArrayList<Object>();
				for (int i = 0; i < bean.getBanner().size(); i++) {
					MyBannerBean b = new MyBannerBean();
					b.setImageurl(bean.getBanner().get(i).getImg_url());
					b.setUrl(bean.getBanner().get(i).getUrl());
					imageIdList.add(b);
				}
				myBanner.setImgData(imageIdList);
				myBanner.setBannerListener(new ImagePagerAdapter.BannerListener() {
					@Override
					public void click(int position, List<Object> imageList) {
						MyBannerBean m = (MyBannerBean) imageList.get(position);
						// Only banners with a non-empty link open WebViewActivity; a banner with
						// an empty link ignores the tap.
						if (!m.getUrl().equals("")) {
							Intent i = new Intent(getActivity(), WebViewActivity.class);
							i.putExtra("url", m.getUrl());
							startActivity(i);
							getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
						}
					}
				});
			}
			// The label reads financing amount plus the account value in yuan; for an account of
			// 50000 it shows 融资金额：50000元.
			needMoney.setText("融资金额：" + bean.getFirst().getAccount() + "元");
			if (bean.getFirst().getIs_hot() > 0) {
				pType.setVisibility(View.VISIBLE);
				pType.setText("HOT");
			} else {
				pType.setVisibility(View.GONE);
			}
			progressWheel.setProductType(bean.getFirst().getName());
			progressWheel.setText(bean.getFirst().getBorrow_apr());
			progressWheel.setComplete();
		} catch (Exception e) {
			// Any parsing or view error ends the update here, so the views after the failing step
			// keep their old values.
			e.printStackTrace();
		}
	}
	
	@Override
	public void httpOnFailure(int statusCode, Throwable throwable) {
		super.httpOnFailure(statusCode, throwable);
		// After the base error toast, the banner gets one empty MyBannerBean so that it still has
		// a single item.
		myBanner.setImgData(new ArrayList<Object>() {{
			this.add(new MyBannerBean());
		}});
	}
	
	@Override
	public void httpOnFinish() {
		super.httpOnFinish();
		// Ends the pull-to-refresh indicator once a request has finished, whatever its result.
		refreshView.setRefreshComplete();
	}
	
	private void update() {
		// The dialog appears only while the stored update version is the empty string and the
		// server version is above the installed version code. For example, with server version 12
		// and installed code 10 it shows; after Cancel stores 12, later checks skip it.
		if ("".equals(PreferencesUtils.getUpdateVersion(getActivity()))&& myApplication.updateUtils.Version > CommonUtil.getVersionCode(getActivity())) {
			AlertDialog.Builder builer = new AlertDialog.Builder(getActivity());
			builer.setTitle("版本升级");
			builer.setMessage(Html.fromHtml(myApplication.updateUtils.update_msg));
			builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The download-complete receiver was registered in onCreateView, so the
					// completion broadcast is received once.
					myApplication.updateUtils.downloadApk(false);
				}
			});
			builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Storing the offered version makes the first condition in update() false, so
					// Cancel stops the prompt on later loads.
					PreferencesUtils.putUpdateVersion(getActivity(),
							myApplication.updateUtils.Version);
				}
			});
			AlertDialog dialog = builer.create();
			dialog.show();
		}
	}
	
	
}
