/*
 * A FrameLayout hosting a ViewPager banner. setImgData builds a new adapter over a copy of the
 * list and passes it the current listener. startAutoScroll posts a repeating task that advances
 * one page every four seconds and wraps back to the first page. stopAutoScroll removes that task.
 */
package com.sytezo.view.banner;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页广告栏：ViewPager 显示图片，每4秒自动翻到下一页。
 */
public class MyBanner extends FrameLayout {

	private static final long INTERVAL = 4000;

	private ViewPager viewPager;
	private ImagePagerAdapter adapter;
	private ImagePagerAdapter.BannerListener listener;
	private Handler handler = new Handler();

	private Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			// Banners with zero or one image do not move, but the task still reschedules itself.
			if (adapter != null && adapter.getCount() > 1) {
				// Wraps from the last page to the first: with 3 pages, page 2 goes to page 0.
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % adapter.getCount(), true);
			}
			handler.postDelayed(this, INTERVAL);
		}
	};

	public MyBanner(Context context) {
		super(context);
		init(context);
	}

	public MyBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** 设置图片数据（MyBannerBean 列表） */
	public void setImgData(List<Object> imgData) {
		// Copying the list means later changes to the caller's list do not reach the adapter.
		adapter = new ImagePagerAdapter(getContext(), new ArrayList<Object>(imgData));
		adapter.setBannerListener(listener);
		viewPager.setAdapter(adapter);
	}

	public void setBannerListener(ImagePagerAdapter.BannerListener listener) {
		this.listener = listener;
		// The listener is stored as well, so a later setImgData passes it to the new adapter.
		if (adapter != null) {
			adapter.setBannerListener(listener);
		}
	}

	public void startAutoScroll() {
		// Removing first keeps at most one task pending, even if start is called twice.
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, INTERVAL);
	}

	public void stopAutoScroll() {
		handler.removeCallbacks(scrollTask);
	}
}
