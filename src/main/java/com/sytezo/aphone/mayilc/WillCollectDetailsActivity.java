/*
 * Shows one of three paged lists, chosen by the "from" extra. doGet sends the title to getRBList,
 * getDBList or getFBList, which differ only in the URL they post uid, sid, page and pageSize to.
 * httpOnSuccess picks a converter by the URL of the reply; each converter parses its own bean
 * type, updates totalPage and maps the rows into the common CollectBean list shown by
 * WillCollectDetailAdapter. The shared page counter is reset by refresh requests and advanced
 * after each processed reply, and the header's column labels are changed to fit two of the titles.
 */
package com.sytezo.aphone.mayilc;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.sytezo.adapter.WillCollectDetailAdapter;
import com.sytezo.bean.CollectBean;
import com.sytezo.bean.DBListBean;
import com.sytezo.bean.FBListBean;
import com.sytezo.bean.RBListBean;
import com.sytezo.common.Url;
import com.sytezo.util.DataParser;
import com.sytezo.view.DropDownListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class WillCollectDetailsActivity extends BaseActivity implements
		OnRefreshListener {
	private DropDownListView listView;
	private PullToRefreshLayout refreshView;
	/**
	 * The adapter is built on this list, so the converters add rows to it directly and
	 * httpOnSuccess then calls notifyDataSetChanged.
	 */
	private List<CollectBean> listData = new ArrayList<CollectBean>();
	private WillCollectDetailAdapter adapter;
	private TextView back;
	private TextView titleText;
	private String title = "";
	private TextView returnTime;
	private TextView money;
	/**
	 * Column header row, inflated without a parent and added to the list as a header view; its
	 * labels are adjusted in onCreate according to the title.
	 */
	public View headerView;
	public int page = 1;
	/**
	 * Starts at 1 and is replaced by getTotalPage after each parsed reply, which decides whether
	 * bottom loading stays enabled.
	 */
	public int totalPage = 1;
	public int pageSize = 20;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_collect_list);
		listView = (DropDownListView) findViewById(R.id.list);
		titleText = (TextView) findViewById(R.id.title_text);
		refreshView = (PullToRefreshLayout) findViewById(R.id.refreshView);
		headerView = getLayoutInflater().inflate(
				R.layout.activity_collect_will_head, null);
		returnTime = (TextView) headerView.findViewById(R.id.return_time);
		money = (TextView) headerView.findViewById(R.id.money);
		setReFreshView(this, refreshView);

		back = (TextView) findViewById(R.id.back);
		// The title drives three things: the text in the title bar, the header labels and the
		// request chosen by doGet. When it is null, the layout's default texts remain and doGet
		// sends no request.
		title = getIntent().getStringExtra("from");
		if (title != null) {
			titleText.setText(title);

			// Only these two titles change the header labels; any other title keeps the labels
			// from the layout.
			if ("最近投标".equals(title)) {
				returnTime.setText("投标日期");
				money.setText("应收金额");
			} else if ("已收明细".equals(title)) {
				money.setText("已收本息");
			}
		}
		adapter = new WillCollectDetailAdapter(this, listData);
		// The header is added before setAdapter because ListView on older Android versions refuses
		// addHeaderView once an adapter is set.
		listView.addHeaderView(headerView);
		listView.setAdapter(adapter);
		listView.setOnBottomListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				doGet(false);
			}
		});
		// First load: isDropDown true sets page to 1, so the reply fills the list from empty.
		doGet(true);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	// 最近投标
	private void getRBList(boolean isDropDown) {
		// Resetting page to 1 when isDropDown is true makes httpOnSuccess clear the list before
		// adding the reply's rows.
		RequestParams params = new RequestParams();
		params.put("uid", myApplication.uid);
		params.put("sid", myApplication.sid);
		if (isDropDown) {
			page = 1;
		}
		params.put("pageIndex", page);
		params.put("pageSize", pageSize);
		params.put("at", myApplication.accessToken);
		loadDataUtil.loadData(Url.rblistUrl, params);
	}

	// 已收明细
	private void getFBList(boolean isDropDown) {
		RequestParams params = new RequestParams();
		params.put("uid", myApplication.uid);
		params.put("sid", myApplication.sid);
		if (isDropDown) {
			page = 1;
		}
		params.put("pageIndex", page);
		params.put("pageSize", pageSize);
		params.put("at", myApplication.accessToken);
		loadDataUtil.loadData(Url.fblistUrl, params);
	}

	// 待收明细
	private void getDBList(boolean isDropDown) {
		RequestParams params = new RequestParams();
		params.put("uid", myApplication.uid);
		params.put("sid", myApplication.sid);
		if (isDropDown) {
			page = 1;
		}
		params.put("pageIndex", page);
		params.put("pageSize", pageSize);
		params.put("at", myApplication.accessToken);
		loadDataUtil.loadData(Url.dblistUrl, params);
	}

	@Override
	public void httpOnSuccess(String url, int statusCode, JSONObject response) {
		super.httpOnSuccess(url, statusCode, response);
		try {
			// Clears the list only for a first-page reply, so a refresh replaces the rows and
			// later pages are appended.
			if (page == 1) {
				listData.clear();
			}
			// The reply is matched to its converter by comparing the URL it was requested from
			// with the three list URLs.
			if (Url.rblistUrl.equals(url)) {
				RBListBeanToCollectBean(response);
			} else if (Url.fblistUrl.equals(url)) {
				FBListBeanToCollectBean(response);
			} else if (Url.dblistUrl.equals(url)) {
				DBListBeanToCollectBean(response);
			}
			adapter.notifyDataSetChanged();
			if (page == 1) {
				refreshView.setRefreshComplete();
			}
			// Evaluated before page++: a total of 41 gives 3 pages, so the reply for page 2 keeps
			// loading on and the reply for page 3 turns it off.
			listView.setHasMore(page < totalPage);
			listView.onBottomComplete();
			page++;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ends both loading indicators separately from httpOnSuccess, whose try block can stop before
	 * it reaches its own calls.
	 */
	@Override
	public void httpOnFinish() {
		super.httpOnFinish();
		refreshView.setRefreshComplete();
		listView.onBottomComplete();
	}

	@Override
	public void onRefreshStarted(View arg0) {
		doGet(true);
	}

	// 最近投标列表Bean
	private void RBListBeanToCollectBean(JSONObject response) {
		// Uses successtime as the row time and recover_account_all as the amount. A parse error is
		// caught inside this method, so httpOnSuccess still refreshes the adapter and advances
		// page.
		RBListBean bean = new RBListBean();
		try {
			DataParser.parseJSONObject(response, bean);
			getTotalPage(bean.getTotal());
			for (int i = 0; i < bean.getData().size(); i++) {
				CollectBean b = new CollectBean();
				b.setName(bean.getData().get(i).getName());
				b.setUn_b(bean.getData().get(i).getUn_b());
				b.setTime(bean.getData().get(i).getSuccesstime());
				b.setRecover_account(bean.getData().get(i)
						.getRecover_account_all());
				listData.add(b);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 已收明细列表Bean
	private void FBListBeanToCollectBean(JSONObject response) {
		// Same mapping as the other converters, except that the row time comes from
		// recover_yestime.
		FBListBean bean = new FBListBean();
		try {
			DataParser.parseJSONObject(response, bean);
			getTotalPage(bean.getTotal());
			for (int i = 0; i < bean.getData().size(); i++) {
				CollectBean b = new CollectBean();
				b.setName(bean.getData().get(i).getName());
				b.setUn_b(bean.getData().get(i).getUn_b());
				b.setTime(bean.getData().get(i).getRecover_yestime());
				b.setRecover_account(bean.getData().get(i).getRecover_account());
				listData.add(b);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 待收明细列表Bean
	private void DBListBeanToCollectBean(JSONObject response) {
		// Same mapping as the other converters, except that the row time comes from recover_time.
		DBListBean bean = new DBListBean();
		try {
			DataParser.parseJSONObject(response, bean);
			getTotalPage(bean.getTotal());
			for (int i = 0; i < bean.getData().size(); i++) {
				CollectBean b = new CollectBean();
				b.setName(bean.getData().get(i).getName());
				b.setUn_b(bean.getData().get(i).getUn_b());
				b.setTime(bean.getData().get(i).getRecover_time());
				b.setRecover_account(bean.getData().get(i).getRecover_account());
				listData.add(b);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The title must exactly match one of the three strings; anything else sends no request, and
	 * the list stays empty.
	 */
	private void doGet(boolean isDropDown) {
		if ("最近投标".equals(title)) {
			getRBList(isDropDown);
		} else if ("待收明细".equals(title)) {
			getDBList(isDropDown);
		} else if ("已收明细".equals(title)) {
			getFBList(isDropDown);
		}
	}

	/**
	 * Ceiling division of the total by pageSize: 41 rows give 41 / 20 = 2 with remainder 1, so 3
	 * pages; 0 rows give 0.
	 */
	private void getTotalPage(long Total) {
		int totalPage = (int) (Total / pageSize);
		if (Total % pageSize != 0) {
			totalPage++;
		}
		this.totalPage = totalPage;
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
