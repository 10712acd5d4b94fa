/*
 * Shows a paged list of items fetched from the server, sorted ascending by borrow_apr, in a list
 * that can be pulled to refresh and that loads more rows at its bottom. Creating the view or
 * pulling calls getBList(true), which resets page to 1, while reaching the bottom calls
 * getBList(false) to fetch the following page. Each successful response clears the rows when page
 * is 1, appends the parsed items, recomputes totalPage and then advances page, so page always
 * names the next page to request. Tapping a row opens DetailActivity with that item's bid.
 */
package com.sytezo.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.sytezo.aphone.mayilc.DetailActivity;
import com.sytezo.aphone.mayilc.R;
import com.sytezo.bean.BListBean;
import com.sytezo.bean.BListBean.BBean;
import com.sytezo.common.Url;
import com.sytezo.util.DataParser;
import com.sytezo.util.DensityUtil;
import com.sytezo.util.HttpUtil;
import com.sytezo.util.JsonHttpResponse;
import com.sytezo.view.AngleTextView;
import com.sytezo.view.DropDownListView;
import com.sytezo.view.ProgressWheel;
import com.sytezo.view.SimpleToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class ProListFragment extends BaseFragment implements OnRefreshListener{

	private DropDownListView listView;
	/**
	 * Backing list handed to the adapter, so changing it and then calling notifyDataSetChanged is
	 * what updates the rows on screen.
	 */
	private List<BBean> listData = new ArrayList<BListBean.BBean>();
	public int TOTAL_PAGE = 3; // 总页数
	/**
	 * One-based index of the next page to request; it moves forward only after a 200 response has
	 * been applied.
	 */
	public int page = 1;
	private int pageSize = 10;
	private PullToRefreshLayout refreshView;
	private ListAdpter adapter;
	/**
	 * Page count derived from the server's total, compared with page to stop loading at the
	 * bottom.
	 */
	private int totalPage;
	private Handler handler;

	public static ProListFragment newInstance() {
		ProListFragment f = new ProListFragment();
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		handler = new Handler();
		View v = inflater.inflate(R.layout.main_lsit, null);

		listView = (DropDownListView) v.findViewById(R.id.list);
		refreshView = (PullToRefreshLayout) v.findViewById(R.id.refreshView);
		setReFreshView(this,refreshView);
		adapter = new ListAdpter(getActivity(), listData);
		listView.setAdapter(adapter);
		listView.setOnBottomListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getBList(false);
			}
		});
		// The first page is requested on creation, and the pull spinner is shown until onFinish
		// ends it.
		getBList(true);
		refreshView.setRefreshing(true);
		return v;
	}

	@Override
	public void onRefreshStarted(View view) {
		getBList(true);
	}

	/**
	 * 可借列表
	 */
	private void getBList(boolean isDropDown) {
		if (isDropDown){
			// With page at 1 the success callback treats the reply as a fresh first page and
			// clears the old rows.
			page = 1;
		}
		RequestParams params = new RequestParams();
		params.put("sortOrder", "asc");
		params.put("sortField", "borrow_apr");
		params.put("pageSize", pageSize);
		params.put("pageIndex", page);
		params.put("at", myApplication.accessToken);
		HttpUtil.post(Url.bListUrl, params, new JsonHttpResponse(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					if (statusCode == 200) {
						if (page == 1){
							// Clearing happens here rather than before the request, so the old
							// rows stay visible until new data arrives.
							listData.clear();
						}				
						BListBean bean = new BListBean();
						DataParser.parseJSONObject(response, bean);
						getTotalPage(bean.getTotal());
						listData.addAll(bean.getData());
						adapter.notifyDataSetChanged();
						if (page == 1) {
							refreshView.setRefreshComplete();
						} else {
							listView.onBottomComplete();
							// Only pages after the first run this check; with a total of 25 and a
							// page size of 10, totalPage is 3, so bottom loading stops once page 3
							// arrives.
							if (page >= totalPage) {
								listView.setHasMore(false);
							}
						}
						// A non-200 reply or a parse error skips this step, so the next attempt
						// asks for the same page again.
						page++;
					} else {
						SimpleToast.error(getActivity(), "请求失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					SimpleToast.error(getActivity(), "请求失败");
				}

			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				SimpleToast.error(getActivity(), "网络有问题");
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after success and failure alike, so the pull spinner and the bottom load
				// always end here.
				refreshView.setRefreshComplete();
				listView.onBottomComplete();
			}
		});
	}

	/**
	 * Ceiling division: a total of 25 gives 25 / 10 = 2 plus 1 for the remainder 5, so 3 pages; a
	 * total of 0 gives 0 pages.
	 */
	private void getTotalPage(long Total) {
		int totalPage = (int) (Total / pageSize);
		if (Total % pageSize != 0)
			totalPage += 1;
		this.totalPage = totalPage;
	}

	public class ListAdpter extends ArrayAdapter<BBean> {

		public ListAdpter(Context context, List<BBean> data) {
			super(context, 0, data);
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BBean entity = null;
			// Leaves entity null when the list is empty, which skips all binding below.
			if (listData.size() > 0)
				entity = getItem(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = minflater.inflate(R.layout.main_lsit_item, parent,false);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.p_name);
				holder.expecte = (TextView) convertView.findViewById(R.id.expecte);
				holder.limitDate = (TextView) convertView.findViewById(R.id.limit_date);
				holder.expectePercent = (TextView) convertView.findViewById(R.id.expecte_percent);
				holder.miniPrice = (TextView) convertView.findViewById(R.id.mini_price);
				holder.type = (AngleTextView) convertView.findViewById(R.id.p_type);
				holder.progressBar = (ProgressWheel) convertView.findViewById(R.id.progress_bar);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (entity != null) {
				// The progress wheel gets fresh layout params on each bind: a 60dp square aligned
				// to the right, with a 40dp top margin when the HOT label shows and 15dp when it
				// does not.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						DensityUtil.dp2px(getActivity(), 60),
						DensityUtil.dp2px(getActivity(), 60));
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);// RIGHT对齐
				if (entity.isIs_hot()) {
					holder.type.setVisibility(View.VISIBLE);
					holder.type.setTextColor(getResources().getColor(R.color.white));
					holder.type.setTextSize(DensityUtil.sp2px(getActivity(),10));
					holder.type.setText("HOT");
					lp.setMargins(0, DensityUtil.dp2px(getActivity(), 40),DensityUtil.dp2px(getActivity(), 0), 0);
				} else {
					lp.setMargins(0, DensityUtil.dp2px(getActivity(), 15),DensityUtil.dp2px(getActivity(), 0), 0);
					// Recycled row views keep the previous row's visibility, so both branches must
					// set it explicitly.
					holder.type.setVisibility(View.GONE);
				}
				holder.progressBar.setLayoutParams(lp);
				holder.name.setText(entity.getName());
				holder.expectePercent.setText(entity.getBorrow_apr() + "%");
				// Takes the integer part before "." as a percentage and turns it into degrees,
				// e.g. "45.5" gives "45" and 45 * 360 / 100 = 162; if there is no "." or it comes
				// first, the wheel shows 0, and a parse error skips both setters.
				if (entity.getBorrow_account_scale().indexOf(".") > 0) {
					try {
						String scalaTemp = entity.getBorrow_account_scale().substring(
								0,entity.getBorrow_account_scale().indexOf("."));
						holder.progressBar.setProgress(Integer.parseInt(scalaTemp) * 360 / 100);
						holder.progressBar.setText(scalaTemp);
					} catch (Exception e) {
					}
				} else {
					holder.progressBar.setProgress(0);
					holder.progressBar.setText("0");
				}
				holder.limitDate.setText(Html.fromHtml("<font color='#6598B8'>限</font>"+ entity.getV_borrow_period()));
				holder.miniPrice.setText(Html.fromHtml("<font color='#000000'>"+ entity.getTender_account_min() + "</font>起购"));
			}
			// Final copy so the click listener can capture this row's item.
			final BBean finallEntity = entity;
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(getActivity(), DetailActivity.class);
					// The bid is sent as a string extra under the key "bid".
					i.putExtra("bid", finallEntity.getBid() + "");
					startActivity(i);
				}
			});
			return convertView;
		}

		class ViewHolder {
			public TextView name;
			public TextView expecte;
			public TextView limitDate;
			public TextView expectePercent;
			public TextView miniPrice;
			public AngleTextView type;
			public ProgressWheel progressBar;
		}
	}
}
