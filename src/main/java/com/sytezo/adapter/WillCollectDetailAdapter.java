/*
 * Binds a list of CollectBean records to rows built from activity_collect_list_item, with one row
 * per position. getView reuses recycled rows through a ViewHolder kept in the row's tag and fills
 * four text fields from the record. The time value is cut to its first ten characters.
 */
package com.sytezo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sytezo.aphone.mayilc.R;
import com.sytezo.bean.CollectBean;

import java.util.List;

public class WillCollectDetailAdapter extends ArrayAdapter<CollectBean> {
	private List<CollectBean> listData;
	private Context context;

	public WillCollectDetailAdapter(Context context, List<CollectBean> listData) {
		super(context, 0, listData);
		this.listData = listData;
		this.context = context;
	}

	@SuppressLint("ResourceAsColor")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		CollectBean entity = null;

		// When listData is empty no item is read, so the row is returned with whatever text it
		// already held.
		if (listData.size() > 0) {
			entity = getItem(position);
		}

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_collect_list_item, parent, false);
			// The holder caches the four lookups so a recycled row skips findViewById.
			holder = new ViewHolder();
			holder.un_b = (TextView) convertView.findViewById(R.id.un_b);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.returnTime = (TextView) convertView
					.findViewById(R.id.return_time);
			holder.recoverAccountAll = (TextView) convertView
					.findViewById(R.id.recover_account_all);

			convertView.setTag(holder); // 赋值

		} else {
			holder = (ViewHolder) convertView.getTag(); // 取值
		}

		if (entity != null) {
			holder.un_b.setText(entity.getUn_b());
			holder.name.setText(entity.getName());
			holder.returnTime.setText(formatDate(entity.getTime()));
			holder.recoverAccountAll.setText(entity.getRecover_account());
		}

		return convertView;
	}

	// 私有辅助类
	static class ViewHolder {
		public TextView un_b;
		public TextView name;
		public TextView returnTime;
		public TextView recoverAccountAll;
	}

	/**
	 * Returns at most the first 10 characters: a 19-character value is cut to 10, while a value of
	 * 10 or fewer comes back unchanged.
	 */
	private String formatDate(String str) {
		if(str.length()>10){
			str = str.substring(0,10);
		}
		return str;
	}

}
