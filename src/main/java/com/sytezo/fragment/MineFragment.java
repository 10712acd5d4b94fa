/*
 * Account-centre tab: it shows the masked phone number and the user's income and balance figures,
 * and it links to the recharge, withdraw, auto-bid and three list screens. getAccInfo posts the
 * account request through HttpUtil on the base handler when the view is created and on each
 * pull-to-refresh. It fills the income views when the reply's r is 1 and otherwise shows the
 * server's message. The pull-to-refresh indicator is ended in the request's onFinish.
 */
package com.sytezo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.sytezo.aphone.mayilc.AutoBidActivity;
import com.sytezo.aphone.mayilc.R;
import com.sytezo.aphone.mayilc.RechargeActivity;
import com.sytezo.aphone.mayilc.WillCollectDetailsActivity;
import com.sytezo.aphone.mayilc.WithDrawActivity;
import com.sytezo.bean.AccInfoBean;
import com.sytezo.common.Url;
import com.sytezo.util.DataParser;
import com.sytezo.util.HttpUtil;
import com.sytezo.util.JsonHttpResponse;
import com.sytezo.view.SimpleToast;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class MineFragment extends BaseFragment implements OnRefreshListener{
	/**
	 * Holds the instance most recently created by newInstance; each call overwrites it.
	 */
	private static MineFragment f;
	private TextView recharge, phone, get, recently, haveGet,
			date, yesterdayIncome,
			totalIncome, canUseAccount, canGetAccount, getIncome, Ranking;
	private RelativeLayout willGet;
	private Button set;
	private PullToRefreshLayout refreshView;

	/**
	 * A new fragment on every call: a cached one would still belong to an earlier MainActivity
	 * (e.g. after logout and login), and the new activity's tab would stay empty.
	 */
	public static MineFragment newInstance() {
		f=new MineFragment();
		return f;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.main_mine, null);
		refreshView = (PullToRefreshLayout) v.findViewById(R.id.refreshView);
		recharge = (TextView) v.findViewById(R.id.recharge);
		phone = (TextView) v.findViewById(R.id.phone);
		get = (TextView) v.findViewById(R.id.get);
		recently = (TextView) v.findViewById(R.id.recently);
		haveGet = (TextView) v.findViewById(R.id.have_get);
		willGet = (RelativeLayout) v.findViewById(R.id.will_get);
		set = (Button) v.findViewById(R.id.set);

		// Makes this fragment the pull listener, so a pull runs onRefreshStarted and then
		// getAccInfo.
		setReFreshView(this, refreshView);

		date = (TextView) v.findViewById(R.id.date);
		yesterdayIncome = (TextView) v.findViewById(R.id.yesterday_income);
		totalIncome = (TextView) v.findViewById(R.id.total_income);
		canUseAccount = (TextView) v.findViewById(R.id.can_use_account);
		canGetAccount = (TextView) v.findViewById(R.id.can_get_account);
		getIncome = (TextView) v.findViewById(R.id.get_income);
		Ranking = (TextView) v.findViewById(R.id.ranking);
		date.setText("待收(元)");
		// userInfo and its masked mobile must be non-null here; when the mobile is non-empty, the
		// <br/> puts it on a second line under the 账户中心 heading.
		if (!myApplication.userInfo.getMobile_hidden().equals("")) {
			phone.setText(Html.fromHtml("账户中心<br/>" + myApplication.userInfo.getMobile_hidden()));
		} else {
			phone.setText(Html.fromHtml("账户中心"));
		}
		setListener();
		getAccInfo();
		return v;
	}

	@Override
	public void onRefreshStarted(View view) {
		getAccInfo();
	}
	
	private void setListener() {
		recharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent(getActivity(),RechargeActivity.class);
				startActivity(i);
				getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
			}
		});
		get.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent(getActivity(),WithDrawActivity.class);
				startActivity(i);
				getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
			}
		});

		recently.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent(getActivity(),WillCollectDetailsActivity.class);
				// The three list entries below all open WillCollectDetailsActivity and differ only
				// in the from extra: recent bids, received details or pending details.
				i.putExtra("from", "最近投标");
				startActivity(i);
				getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
			}
		});

		haveGet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent(getActivity(),WillCollectDetailsActivity.class);
				i.putExtra("from", "已收明细");
				startActivity(i);
				getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
			}
		});
		willGet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent(getActivity(),WillCollectDetailsActivity.class);
				i.putExtra("from", "待收明细");
				startActivity(i);
				getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
			}
		});
		set.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i=new Intent(getActivity(),AutoBidActivity.class);
				startActivity(i);
				getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MineFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MineFragment");
	}
	
	private void getAccInfo() {
		// Uses the handler set in BaseFragment.onCreateView, so the request is built on a later
		// pass of the main loop, and super.onCreateView must already have run.
		handler.post(new Runnable() {
			@Override
			public void run() {
				RequestParams params = new RequestParams();
				params.put("uid", myApplication.uid);
				params.put("sid", myApplication.sid);
				params.put("at", myApplication.accessToken);
				HttpUtil.post(Url.accinfoUrl, params, new JsonHttpResponse() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// Any status other than 200 leaves the views unchanged with no message;
						// onFinish still ends the refresh.
						if (statusCode == 200) {
							try {
								AccInfoBean bean = new AccInfoBean();
								DataParser.parseJSONObject(response, bean);
								// Only r equal to 1 fills the views; any other value shows the msg
								// returned by the server instead.
								if (bean.getR() == 1) {
									yesterdayIncome.setText(bean.getItem()
											.getV_twait_lixi());
									totalIncome.setText(bean.getItem()
											.getV_twait_benjinlixi());
									canUseAccount.setText("可用余额："
											+ bean.getItem().getKy_account()
											+ "元");
									canGetAccount.setText("可提现金："
											+ bean.getItem().getKeti() + "元");
									getIncome.setText("净赚利息："
											+ bean.getItem().getV_tcur_lixi()
											+ "元");
									Ranking.setText(bean.getItem().getTot_seq()
											+ "名");
								} else {
									SimpleToast.info(getActivity(),
											bean.getMsg());
								}
							} catch (Exception e) {
								e.printStackTrace();
								// A parse or view error shows the same poor-network message as a
								// request failure.
								SimpleToast.error(getActivity(), "网络情况不佳，稍后再试");
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						SimpleToast.error(getActivity(), "网络情况不佳，稍后再试");
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Runs after each request, so the pull-to-refresh indicator is ended
						// whether the request succeeded or failed.
						refreshView.setRefreshComplete();
					}
				});
			}
		});
	}

}
