/*
 * A LinearLayout whose direct children act as tabs. After inflation, each child gets a click
 * listener that marks it selected through setPage and then reports its index to the listener.
 * Calling setPage from code changes the selection without notifying the listener.
 */
package com.sytezo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 底部导航：子View即各个tab，点击时回调其下标，setPage标记选中项。
 */
public class TabNavigateLayout extends LinearLayout {

	public interface OnItemSelectedListener {
		void OnItemSelected(View v, int position);
	}

	private OnItemSelectedListener listener;

	public TabNavigateLayout(Context context) {
		super(context);
	}

	public TabNavigateLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Only children present when inflation finishes get click listeners.
		for (int i = 0; i < getChildCount(); i++) {
			final int position = i;
			getChildAt(i).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setPage(position);
					if (listener != null) {
						listener.OnItemSelected(v, position);
					}
				}
			});
		}
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		this.listener = listener;
	}

	/** 设置选中的tab */
	public void setPage(int page) {
		for (int i = 0; i < getChildCount(); i++) {
			// Exactly one child ends up selected; an out-of-range page deselects every child.
			getChildAt(i).setSelected(i == page);
		}
	}
}
