/*
 * Lists the tender records another page passes in under the "tender" extra. onCreate reads the
 * extra, swaps in an empty list when it is missing, and hands the list to an ArrayAdapter that
 * fills one row layout per record. When the list has no rows, the ListView shows the tender_empty
 * view instead.
 */
package com.sytezo.aphone.mayilc;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sytezo.bean.DetailBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 投标记录：extra "tender" 为 DetailBean.Tender 列表；没有时显示空列表
 */
public class TenderActivity extends BaseActivity {
	private TextView back;
	private ListView listView;
	private List<DetailBean.Tender> tender;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tender);
		back = (TextView) findViewById(R.id.back);
		listView = (ListView) findViewById(R.id.tender_list);
		// Must be set before the adapter so an empty list shows the tender_empty view rather than
		// a blank screen.
		listView.setEmptyView(findViewById(R.id.tender_empty));

		// The extra is untyped, so this cast is not checked; the sender must put a serializable
		// List of DetailBean.Tender or reading a row fails later.
		tender = (List<DetailBean.Tender>) getIntent().getSerializableExtra("tender");
		if (tender == null) {
			// With no extra the adapter gets an empty list, so the empty view shows and getView is
			// never called.
			tender = new ArrayList<DetailBean.Tender>();
		}
		listView.setAdapter(new TenderAdapter(this, tender));

		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * Inflates activity_tender_item for each row and keeps the three text views in a ViewHolder
	 * stored as the row's tag, so recycled rows skip the findViewById lookups.
	 */
	class TenderAdapter extends ArrayAdapter<DetailBean.Tender> {

		public TenderAdapter(Context context, List<DetailBean.Tender> data) {
			// Passes 0 as the layout id because getView inflates the row itself and never uses the
			// base adapter's default view.
			super(context, 0, data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A null convertView means no recycled row is available; otherwise the tag set below
			// holds the row's ViewHolder.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.activity_tender_item, parent, false);
				holder = new ViewHolder();
				holder.username = (TextView) convertView.findViewById(R.id.tender_username);
				holder.account = (TextView) convertView.findViewById(R.id.tender_account);
				holder.addtime = (TextView) convertView.findViewById(R.id.tender_addtime);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			DetailBean.Tender entity = getItem(position);
			holder.username.setText(entity.getUsername());
			// Adds the yuan unit to the raw string; an account of "500" shows as 500元, and an
			// empty account shows just 元.
			holder.account.setText(entity.getAccount() + "元");
			holder.addtime.setText(entity.getAddtime());
			return convertView;
		}

		class ViewHolder {
			public TextView username;
			public TextView account;
			public TextView addtime;
		}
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
