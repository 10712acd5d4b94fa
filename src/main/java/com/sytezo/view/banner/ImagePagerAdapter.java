/*
 * A PagerAdapter with one page per list entry. Each page is a center-cropped ImageView that
 * Universal Image Loader fills from the entry's image URL. A click passes the page index and the
 * whole list to the BannerListener.
 */
package com.sytezo.view.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 广告图的适配器，图片用 Universal Image Loader 加载，点击回调 BannerListener。
 */
public class ImagePagerAdapter extends PagerAdapter {

	public interface BannerListener {
		/**
		 * Receives the whole list, so the listener can read any entry, not just the clicked one.
		 */
		void click(int position, List<Object> imageList);
	}

	private Context context;
	private List<Object> imageList;
	private BannerListener listener;

	public ImagePagerAdapter(Context context, List<Object> imageList) {
		this.context = context;
		this.imageList = imageList;
	}

	public void setBannerListener(BannerListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return imageList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is its own view, because instantiateItem returns the ImageView.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Every entry must be a MyBannerBean, or this cast throws ClassCastException.
		MyBannerBean bean = (MyBannerBean) imageList.get(position);
		ImageLoader.getInstance().displayImage(bean.getImageurl(), imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so one set after the pages exist still
				// receives clicks.
				if (listener != null) {
					listener.click(position, imageList);
				}
			}
		});
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view built for this position; views are not kept for reuse.
		container.removeView((View) object);
	}
}
