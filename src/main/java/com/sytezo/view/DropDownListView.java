/*
 * A ListView with a centered text footer used for paging. Tapping the footer, or stopping a scroll
 * with the last row visible, calls onBottom. onBottom fires the listener only if more data exists
 * and no load is running, and then marks the list as loading. The host calls onBottomComplete when
 * a page arrives and setHasMore(false) when data runs out. The footer text follows these two
 * flags.
 */
package com.sytezo.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 底部加载更多的ListView：滑到底部（或点击底部）时调用 OnBottomListener，
 * 底部文字显示 加载中... / 点击加载更多 / 已经到底了。
 */
public class DropDownListView extends ListView implements AbsListView.OnScrollListener {

	private TextView footer;
	private OnClickListener onBottomListener;
	/**
	 * Starts as true so the first time the bottom is reached can request a page.
	 */
	private boolean hasMore = true;
	/**
	 * Stops the listener from firing twice before onBottomComplete clears this flag.
	 */
	private boolean isLoading = false;

	public DropDownListView(Context context) {
		super(context);
		init(context);
	}

	public DropDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Sets 12dp of padding, truncated rather than rounded.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(pad, pad, pad, pad);
		footer.setTextColor(Color.GRAY);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBottom();
			}
		});
		setOnScrollListener(this);
		// Sets the initial footer text before any adapter is attached.
		updateFooter();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 旧版本ListView要求在setAdapter之前添加footer
		if (getFooterViewsCount() == 0) {
			// The footer is not selectable, and the count check adds it only once even if
			// setAdapter is called again.
			addFooterView(footer, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setOnBottomListener(OnClickListener listener) {
		this.onBottomListener = listener;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
		updateFooter();
	}

	/** 加载完成 */
	public void onBottomComplete() {
		isLoading = false;
		updateFooter();
	}

	private void onBottom() {
		if (onBottomListener != null && hasMore && !isLoading) {
			isLoading = true;
			updateFooter();
			// The footer view is passed as the click source.
			onBottomListener.onClick(footer);
		}
	}

	private void updateFooter() {
		// Loading takes priority over hasMore when choosing the text.
		if (isLoading) {
			footer.setText("加载中...");
		} else if (hasMore) {
			footer.setText("点击加载更多");
		} else {
			footer.setText("已经到底了");
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停止滑动时最后一项可见，且列表有数据，则加载下一页
		int dataCount = getCount() - getHeaderViewsCount() - getFooterViewsCount();
		if (scrollState == SCROLL_STATE_IDLE && dataCount > 0
				&& getLastVisiblePosition() == getCount() - 1) {
			onBottom();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
