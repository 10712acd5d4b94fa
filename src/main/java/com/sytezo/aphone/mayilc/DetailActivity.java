/*
 * Shows one lending project identified by the "bid" intent extra. onCreate sends a detail request,
 * fills the labels with initial text and wires the taps. httpOnSuccess passes the JSON to
 * getDetailResult, which parses it into a DetailBean and rewrites the labels. The parsed bean and
 * its tender list are kept in fields that the click handlers read, so the introduction and bid
 * taps do nothing until a response has been parsed. The funded-scale string drives an animated
 * progress bar: a Timer posts ticks to a Handler until the target is passed, and the
 * pull-to-refresh indicator is closed either when that animation ends or by httpOnFinish.
 */
package com.sytezo.aphone.mayilc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.sytezo.bean.DetailBean;
import com.sytezo.common.Url;
import com.sytezo.util.DataParser;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class DetailActivity extends BaseActivity implements OnRefreshListener {
	private LinearLayout estimate;
	private RelativeLayout info, investNum;
	private Button submit;
	private DetailBean detail;
	/**
	 * Tender records from the last parsed response; they are handed to TenderActivity only when
	 * the list is non-empty.
	 */
	private List<DetailBean.Tender> tender;
	private String bid;
	private PullToRefreshLayout refreshView;
	private TextView name;
	private TextView financingPercentageView;
	private TextView remainderMoney;
	private TextView financing_money;
	private TextView returnWay;
	private TextView expect;
	private TextView start;
	private TextView max;
	private TextView reward;
	private TextView borrow_period;
	private TextView deadline;
	private TextView back;
	private ProgressBar progressBar;
	/**
	 * Initial percentage rendered in onCreate before any response; getDetailResult overwrites that
	 * label with the server's scale string and never reads this field.
	 */
	private float financingPercentage = 80f;
	private Handler handler;
	private Timer timer;
	private TimerTask timerTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		bid = getIntent().getStringExtra("bid");
		// Without a non-empty bid no request is made and the labels keep the initial text set
		// below.
		if (bid != null && !"".equals(bid)) {
			getDetail(bid);
		}
		refreshView = (PullToRefreshLayout) findViewById(R.id.refreshView);
		name = (TextView) findViewById(R.id.name);
		setReFreshView(this, refreshView);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		financingPercentageView = (TextView) findViewById(R.id.financing_percentage);
		remainderMoney = (TextView) findViewById(R.id.remainder_money);
		financing_money = (TextView) findViewById(R.id.financing_money);
		returnWay = (TextView) findViewById(R.id.return_way);
		expect = (TextView) findViewById(R.id.expect);
		start = (TextView) findViewById(R.id.start);
		max = (TextView) findViewById(R.id.max);
		reward = (TextView) findViewById(R.id.reward);
		borrow_period = (TextView) findViewById(R.id.borrow_period);
		deadline = (TextView) findViewById(R.id.deadline);
		back = (TextView) findViewById(R.id.back);
		estimate = (LinearLayout) findViewById(R.id.nfd_jump_to_estimate_profit);
		submit = (Button) findViewById(R.id.fund_deposit_bt);
		info = (RelativeLayout) findViewById(R.id.info);
		investNum = (RelativeLayout) findViewById(R.id.invest_num);
		financingPercentageView.setText(Html.fromHtml("已融资<font color='#df0024'>"
				+ financingPercentage + "</font>%"));
		remainderMoney.setText(Html
				.fromHtml("剩余:<font color='#df0024'>2400125.00</font>元"));
		returnWay.setText(Html.fromHtml("<font color='#acacac'>还款方式:</font>"
				+ "&nbsp;&nbsp;<font color='#555555'>月还息到期还本</font>"));
		reward.setText(Html.fromHtml("<font color='#acacac'>投标奖励:</font>&nbsp;&nbsp;无"));
		deadline.setText(Html
				.fromHtml("<font color='#acacac'>截止时间:</font>&nbsp;&nbsp;2014-12-12"));
		// Shows the spinner while the request runs; httpOnFinish or stopProgressBar closes it.
		refreshView.setRefreshing(true);

		investNum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (detail != null) {
					Intent i = new Intent(DetailActivity.this,
							WebViewActivity.class);
					// Wraps the HTML introduction in a div with a 50px font before handing it to
					// the web view screen.
					i.putExtra(
							"content",
							"<div style='font-size:50px;'>"
									+ detail.getItem().getBorrow_contents()
									+ "</div>");
					i.putExtra("title", "项目介绍");
					startActivity(i);
					overridePendingTransition(R.anim.activity_in,
							R.anim.activity_out);
				}
			}
		});
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(DetailActivity.this, TenderActivity.class);
				if (tender != null && tender.size() > 0) {
					// The cast needs the list's runtime class to implement Serializable, otherwise
					// it throws ClassCastException.
					i.putExtra("tender", (Serializable) tender);
				}
				startActivity(i);
				overridePendingTransition(R.anim.activity_in,
						R.anim.activity_out);
			}
		});
		estimate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(DetailActivity.this,
						EstimateActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.activity_in,
						R.anim.activity_out);
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (detail != null) {
					Intent i = new Intent(DetailActivity.this,
							BidActivity.class);
					// Passes the bid id, the password flag, the per-tender max and min, and the
					// remaining amount from the parsed item.
					i.putExtra("bid", detail.getItem().getBid());
					i.putExtra("ispassword", detail.getItem().getIspassword());
					i.putExtra("max", detail.getItem().getTender_account_max());
					i.putExtra("min", detail.getItem().getTender_account_min());
					i.putExtra("need", detail.getItem().getBorrow_account_wait());
					startActivity(i);
					overridePendingTransition(R.anim.activity_in,
							R.anim.activity_out);
				}
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.activity_in,
						R.anim.activity_out);
			}
		});
	}

	/** Animates the progress bar up to {@code end}, one step every 10 ms. */
	private void startProgressBar(final int end) {
		// The no-argument Handler binds to the calling thread's Looper. Each message's what field
		// carries the tick count, the bar shows it, and once it exceeds end the timer is stopped;
		// with end 37 this happens on tick 38, about 380 ms after the start.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				progressBar.setProgress(msg.what);
				if (msg.what > end) {
					stopProgressBar();
				}
			}
		};
		// Daemon timer, so its thread does not keep the process alive; each call replaces the
		// previous handler, timer and task fields.
		timer = new Timer(true);
		timerTask = new TimerTask() {
			int prigress = 0;

			@Override
			public void run() {
				prigress++;
				handler.sendEmptyMessage(prigress);
			}
		};
		// With end 0 nothing is scheduled and the bar is left as it is, so only httpOnFinish
		// closes the refresh indicator.
		if (end > 0) {
			timer.schedule(timerTask, 0, 10);
		}
	}

	private void stopProgressBar() {
		// Cancelling both and nulling the fields means a repeated call only closes the indicator
		// again.
		refreshView.setRefreshComplete();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}

	@Override
	public void onRefreshStarted(View view) {
		// Ends the pull gesture at once without sending a new request, so the data stays as loaded
		// in onCreate.
		refreshView.setRefreshComplete();
	}

	private void getDetail(String bid) {
		RequestParams params = new RequestParams();
		params.put("bid", bid);
		params.put("rplist", "0");
		params.put("tenderlist", "1");
		params.put("os", "android");
		// Uses the access token held on myApplication, which LodingActivity fills from preferences
		// or from a fresh token request.
		params.put("at", myApplication.accessToken);
		loadDataUtil.loadData(Url.binfoUrl, params);
	}

	private void getDetailResult(String url, int statusCode, JSONObject response) {
		try {
			DetailBean bean = new DetailBean();
			DataParser.parseJSONObject(response, bean);
			// detail and tender are set before any label is written, so the tap handlers work even
			// if a later setText throws and is swallowed below.
			detail = bean;
			tender = bean.getTender_list();
			name.setText(bean.getItem().getName());
			financing_money.setText(bean.getItem().getAccount());
			expect.setText(bean.getItem().getBorrow_apr() + "%");
			// The scale string is cut to its integer part for the animation, while the percentage
			// label below shows it unchanged.
			startProgressBar(getScala(bean.getItem().getBorrow_account_scale()));
			start.setText(bean.getItem().getTender_account_min());
			max.setText(Html.fromHtml("<font color='#ff2f51'>最大可投</font>"
					+ bean.getItem().getTender_account_max()));
			borrow_period.setText(bean.getItem().getBorrow_period() + "天");
			financingPercentageView.setText(Html.fromHtml("已融资<font color='#df0024'>"
					+ bean.getItem().getBorrow_account_scale() + "</font>%"));
			remainderMoney.setText(Html.fromHtml("剩余:<font color='#df0024'>"
					+ bean.getItem().getBorrow_account_wait() + "</font>元"));
			returnWay.setText(Html.fromHtml("<font color='#acacac'>还款方式:</font>"
					+ "&nbsp;&nbsp;<font color='#555555'>"
					+ bean.getItem().getBorrow_stylename() + "</font>"));
			reward.setText(Html.fromHtml("<font color='#acacac'>投标奖励:</font>"
					+ "&nbsp;&nbsp;" + bean.getItem().getBorrow_jiangli()));
			deadline.setText(Html
					.fromHtml("<font color='#acacac'>剩余时间:</font>&nbsp;&nbsp;"
							+ bean.getItem().getLeft_time()));
		} catch (Exception e) {
			// Any parse or view error is only logged; labels set before the failure keep their new
			// text.
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void httpOnSuccess(String url, int statusCode, JSONObject response) {
		super.httpOnSuccess(url, statusCode, response);
		getDetailResult(url, statusCode, response);
	}

	@Override
	public void httpOnFinish() {
		super.httpOnFinish();
		// Closes the indicator whether or not the response parsed, which covers the case where the
		// animation never starts.
		refreshView.setRefreshComplete();
	}

	/**
	 * Keeps the digits before the first dot, so "37.50" gives 37. A value without a dot, null, or
	 * one whose leading part is not an int, such as ".5", gives 0.
	 */
	private int getScala(String scala) {
		int result = 0;
		if (scala != null && scala.contains(".")) {
			try {
				result = Integer.parseInt(scala.substring(0, scala.indexOf(".")));
			} catch (Exception e) {

			}
		}
		return result;
	}

	protected void onResume() {
		super.onResume();
		// Paired with the call in onPause so Umeng analytics can track this page.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
