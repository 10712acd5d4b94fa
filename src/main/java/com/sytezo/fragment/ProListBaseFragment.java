/*
 * Shows a paged list of products fetched from Url.bListUrl: pulling to refresh reloads page one,
 * and reaching the list bottom loads the next page. getBList builds each request from the
 * subclass's setParams plus fixed sort order, page size, page index and access token. On a 200
 * response it parses the JSON into a BListBean, replaces or extends listData, recomputes the page
 * count and advances page. ListAdpter renders rows from that same listData, drawing a progress
 * wheel from the funded scale and opening DetailActivity on click.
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
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.sytezo.aphone.mayilc.DetailActivity;
import com.sytezo.aphone.mayilc.R;
import com.sytezo.bean.BListBean;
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

public abstract class ProListBaseFragment extends BaseFragment implements OnRefreshListener {

	private DropDownListView listView;
	private ListAdpter adapter;
	private PullToRefreshLayout refreshView;
	/**
	 * Shared by reference with the adapter; getBList changes it and then calls
	 * notifyDataSetChanged.
	 */
	private List<BListBean.BBean> listData = new ArrayList<BListBean.BBean>();
	/**
	 * Index of the next page to request, starting at 1; a refresh resets it to 1, and it is
	 * incremented only after a 200 response is parsed without error.
	 */
	public int page = 1;
	private int pageSize = 20;
	private int totalPage = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		handler = new Handler();
		View v = inflater.inflate(R.layout.main_lsit, null);
		listView = (DropDownListView) v.findViewById(R.id.list);
		refreshView = (PullToRefreshLayout)v.findViewById(R.id.refreshView);
		setReFreshView(this, refreshView);
		adapter = new ListAdpter(getActivity(), listData);
		listView.setAdapter(adapter);
		listView.setOnBottomListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getBList(false);
			}
		});
		// The first load starts at page one, and the spinner is shown by hand because no pull
		// gesture started it.
		getBList(true);
        refreshView.setRefreshing(true);
		return v;
	}

	@Override
	public void onRefreshStarted(View view) {
		getBList(true);            
	}
	/**
	 * isDropDown true means a refresh, so page is reset to 1 and the response replaces listData;
	 * false requests whatever page currently holds and appends the results.
	 */
	private void getBList(boolean isDropDown) {
		if (isDropDown) {
			page = 1;
		}
		RequestParams params = new RequestParams();
		// The subclass adds its fields to this same params object; the value it returns is not
		// used.
		setParams(params);
		params.put("sortOrder", "desc");
		params.put("sortField", "b.verify_time");
		params.put("pageSize", pageSize);
		params.put("pageIndex", page);
		params.put("at", myApplication.accessToken);
		HttpUtil.post(Url.bListUrl, params, new JsonHttpResponse() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					if (statusCode == 200) {
						// A page-one response clears the old rows first, so a refresh replaces the
						// list instead of appending to it.
						if (page == 1) {
							listData.clear();
						}
						BListBean bean = new BListBean();
						DataParser.parseJSONObject(response, bean);

						getTotalPage(bean.getTotal());
						listData.addAll(bean.getData());
						adapter.notifyDataSetChanged();
						if(page == 1){
							refreshView.setRefreshComplete();
		                }
						// More pages remain while the page just loaded is below totalPage; with
						// totalPage 3, loading page 3 turns the bottom loader off. page then moves
						// on to the index the bottom listener will request next.
						listView.setHasMore(page < totalPage);
						listView.onBottomComplete();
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
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				SimpleToast.error(getActivity(), "网络有问题");
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish runs after both success and failure, so the refresh spinner and the
				// bottom load always stop here.
				refreshView.setRefreshComplete();
				listView.onBottomComplete();
			}
		});
	}
	/**
	 * Rounds Total up to whole pages of pageSize. For example, 45 items give 45/20 = 2 with
	 * remainder 5, so 3 pages, and 40 give exactly 2. A Total of 0 gives 0, which turns the bottom
	 * loader off after the first load.
	 */
	private void getTotalPage(long Total) {
		int totalPage = (int) (Total / pageSize);
		if (Total % pageSize != 0) {
			totalPage++;
		}
		this.totalPage = totalPage;
	}

	/**
	 * Called with a fresh RequestParams for each request; implementations add their filter fields,
	 * as both subclasses add cls.
	 */
	protected abstract RequestParams setParams(RequestParams p);

	public class ListAdpter extends ArrayAdapter<BListBean.BBean> {

		public ListAdpter(Context context, List<BListBean.BBean> data) {
			super(context, 0, data);
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			BListBean.BBean entity = null;
			// When listData is empty, entity stays null and the row is returned without binding
			// any data.
			if (listData.size() > 0) {
				entity = getItem(position);
			}
			// New rows are inflated and their child views are cached in a ViewHolder tag; recycled
			// rows reuse that holder.
			if (convertView == null) {
				convertView = minflater.inflate(R.layout.main_lsit_item, parent, false);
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
				// The wheel is 60dp square on the row's right edge, with a top margin of 40dp for
				// hot products and 15dp otherwise.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DensityUtil.dp2px(getActivity(), 60),DensityUtil.dp2px(getActivity(), 60));
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				if(entity.isIs_hot()){
					holder.type.setVisibility(View.VISIBLE);
					holder.type.setTextColor(getResources().getColor(R.color.white));
					holder.type.setTextSize(DensityUtil.sp2px(getActivity(), 10));
					holder.type.setText("HOT");
					lp.setMargins(0,DensityUtil.dp2px(getActivity(), 40),DensityUtil.dp2px(getActivity(), 0),0);
				}else{
					lp.setMargins(0,DensityUtil.dp2px(getActivity(), 15),DensityUtil.dp2px(getActivity(), 0),0);
					holder.type.setVisibility(View.GONE);
				}
				holder.progressBar.setLayoutParams(lp);
				holder.name.setText(entity.getName());
				holder.expectePercent.setText(entity.getBorrow_apr()+"%");
				// Only a scale with a dot after its first character is drawn from the data; the
				// whole part before the dot becomes both the wheel text and its sweep. Any other
				// value, including one without a dot, shows 0. A whole part that fails to parse
				// leaves the wheel unchanged.
				if(entity.getBorrow_account_scale().indexOf(".")>0){
					try{
						String scalaTemp = entity.getBorrow_account_scale().substring(0,entity.getBorrow_account_scale().indexOf("."));
						// percent to wheel degrees
						holder.progressBar.setProgress(Integer.parseInt(scalaTemp)*360/100);
						holder.progressBar.setText(scalaTemp);
					}catch(Exception e){
						
					}
					
				}else{
					holder.progressBar.setProgress(0);
					holder.progressBar.setText("0");
				}
				holder.limitDate.setText(Html.fromHtml("<font color='#ff6600'>限</font>"+entity.getV_borrow_period()));
				holder.miniPrice.setText(Html.fromHtml("<font color='#000000'>" + entity.getTender_account_min() + "起购</font>"));
			}
			// A new listener capturing this position's entity is set on every getView call, so a
			// recycled row opens the product it now shows; the bid goes to DetailActivity as a
			// string.
			final BListBean.BBean finallEntity = entity;
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(getActivity(), DetailActivity.class);
					i.putExtra("bid", finallEntity.getBid()+"");
					startActivity(i);
				}
			});
			return convertView;
		}

		class ViewHolder {
			public TextView name;
			public TextView expecte;
			public TextView expectePercent;
			public TextView limitDate;
			public TextView miniPrice;
			public AngleTextView type;
			public ProgressWheel progressBar;

		}
	}
}
