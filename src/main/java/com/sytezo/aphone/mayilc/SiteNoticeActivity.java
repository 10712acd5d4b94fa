/*
 * Shows a paged list of site notices from the server, where pull-to-refresh reloads the first page
 * and reaching the list bottom requests the next. getNoticeList sends the request for the current
 * page, and httpOnSuccess parses the reply into SiteNoticeBean, appends its items to listData,
 * recomputes totalPage and then advances page. page is the shared paging state: requests that
 * reset it to 1 make the next reply replace the list, and every other reply is appended. Tapping a
 * row opens WebViewActivity with that item's murl.
 */
package com.sytezo.aphone.mayilc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytezo.bean.SiteNoticeBean;
import com.sytezo.bean.SiteNoticeBean.Data;
import com.sytezo.common.Url;
import com.sytezo.util.DataParser;
import com.sytezo.view.DropDownListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class SiteNoticeActivity extends BaseActivity implements OnRefreshListener{
	
	/**
	 * The adapter is built on this same list, so the clear and addAll calls in httpOnSuccess
	 * followed by notifyDataSetChanged are what update the rows.
	 */
	private List<Data> listData = new ArrayList<Data>();
	private DropDownListView listView;
	private TextView back;
	private TextView about;
	private PullToRefreshLayout refreshView;
	private ListAdpter adapter;
	/**
	 * Number of the page to request next; while it is 1, the next successful reply replaces the
	 * list instead of appending to it.
	 */
	public int page = 1;
	private int pageSize = 20;
	/**
	 * Page count derived from the server's total, and 0 until the first reply is parsed; it
	 * decides whether bottom loading stays enabled.
	 */
	private int totalPage = 0;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_site_notice);
		listView = (DropDownListView) findViewById(R.id.list);
		back = (TextView) findViewById(R.id.back);
		refreshView = (PullToRefreshLayout)findViewById(R.id.refreshView);
		setReFreshView(this, refreshView);
		
		// Starts the first-page load and shows the refresh indicator, which httpOnSuccess or
		// httpOnFinish later clears.
		getNoticeList(true);
		refreshView.setRefreshing(true);
		
		adapter = new ListAdpter(this,listData);
		listView.setAdapter(adapter);
		
		// The bottom load uses page as it is, which httpOnSuccess has already moved one past the
		// last page received.
		listView.setOnBottomListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//加载
				getNoticeList(false);
			}
		});
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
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
	
	/**
	 * With isDropDown true, page is reset to 1 so the reply replaces the list; with false, the
	 * current page is requested and the reply is appended. The category id is fixed for this
	 * screen.
	 */
	private void getNoticeList(boolean isDropDown) {
		RequestParams params = new RequestParams();
		if(isDropDown){
			page = 1;
		}
		params.put("pageIndex", page);
		params.put("pageSize", pageSize);
		params.put("catid", "6");
		params.put("at", myApplication.accessToken);
		loadDataUtil.loadData(Url.artlistUrl, params);
	}
	
	@Override
	public void onRefreshStarted(View arg0) {
		getNoticeList(true);
	}
	
	/**
	 * Ceiling division of the total by pageSize: 45 items give 45 / 20 = 2 with remainder 5, so 3
	 * pages; 40 give exactly 2 pages, and 0 give 0.
	 */
	private void getTotalPage(long Total){
		int totalPage = (int) (Total / pageSize);
		if(Total % pageSize != 0){
			totalPage++;
		}
		this.totalPage = totalPage;
	}
	
	@Override
	public void httpOnSuccess(String url, int statusCode, JSONObject response) {
		super.httpOnSuccess(url, statusCode, response);
		try {
			// Clearing happens only for the first page, so a refresh replaces the old rows and
			// later pages add to them.
			if(page == 1){
				listData.clear();
			}
			SiteNoticeBean bean = new SiteNoticeBean();
			DataParser.parseJSONObject(response, bean);
			getTotalPage(bean.getTotal());
			listData.addAll(bean.getData());
			adapter.notifyDataSetChanged();
			// Only a first-page load was started by the pull-to-refresh indicator, so only that
			// case ends it here.
			if(page == 1){
				refreshView.setRefreshComplete();
			}
			// Checked before page is incremented: with 3 pages, the reply for page 2 leaves
			// loading on (2 < 3) and the reply for page 3 turns it off.
			listView.setHasMore(page < totalPage);
			listView.onBottomComplete();
			// Advances only after a reply has been processed, so the next bottom load asks for the
			// following page.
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
	
	/**
	 * Passes resource 0 to the base class because getView inflates its own row layout instead of
	 * relying on ArrayAdapter's default.
	 */
	public class ListAdpter extends ArrayAdapter<Data>{

		public ListAdpter(Context context, List<Data> objects) {
			super(context, 0, objects);
		}

	
		@Override
		@SuppressLint("ResourceAsColor")
		public View getView(int position, View convertView, ViewGroup parent) {
			Data entity = null;
			// entity stays null only while the list is empty; the row is then returned without its
			// texts being set.
			if (listData.size() > 0) {
				entity = getItem(position);
			}
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.activity_site_notice_item, parent, false);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.summary = (TextView) convertView.findViewById(R.id.summary);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (entity != null) {
				holder.title.setText(entity.getTitle());
				holder.time.setText(entity.getTime_h());
				holder.summary.setText(entity.getSummary());
				// Visibility is set in both branches because a recycled row may still carry the
				// state of the item it showed before.
				if(!entity.getImgurl().equals("")){
					holder.img.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(entity.getImgurl(), holder.img,myApplication.getOptions());
				}else{
					holder.img.setVisibility(View.GONE);
				}
			}
			// A final copy is needed for the anonymous listener; a click on the row opens that
			// item's murl in WebViewActivity.
			final Data entity2 = entity; 
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent i = new Intent(SiteNoticeActivity.this,WebViewActivity.class);
					i.putExtra("url", entity2.getMurl());
					startActivity(i);
					overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
				}
			});
			return convertView;
		}
		/**
		 * Caches the row's child views in the row's tag, so a recycled row skips the findViewById
		 * lookups.
		 */
		class ViewHolder {
			public TextView title;
			public TextView time;
			public ImageView img;
			public TextView summary;
		}
	}
}
