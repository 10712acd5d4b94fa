/*
 * Shows one full-screen guide image. The host sets the image resource and, for the last page,
 * turns on the click handler before the view is created. That click starts MainActivity and
 * finishes the guide activity.
 */
package com.sytezo.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sytezo.aphone.mayilc.MainActivity;
import com.sytezo.aphone.mayilc.R;

/**
 * 引导页的一页：整页一张图片；最后一页点击进入首页并关闭引导页
 */
public class GuideFragment extends Fragment {

	private int guideImg;
	/**
	 * When false, the page has no click handler at all; only a page set to true leaves the guide
	 * on tap.
	 */
	private boolean ifOnCilckFinsh = false;

	public void setGuideImg(int resId) {
		this.guideImg = resId;
	}

	public void setIfOnCilckFinsh(boolean ifOnCilckFinsh) {
		this.ifOnCilckFinsh = ifOnCilckFinsh;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.guide_fragment, container, false);
		ImageView img = (ImageView) v.findViewById(R.id.guide_img);
		// guideImg stays 0 if setGuideImg was never called, so both setters must run before the
		// fragment's view is created.
		img.setImageResource(guideImg);
		if (ifOnCilckFinsh) {
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent i = new Intent(getActivity(), MainActivity.class);
					startActivity(i);
					// Finishing the guide activity takes it off the back stack, so Back from
					// MainActivity does not return to the guide.
					getActivity().finish();
				}
			});
		}
		return v;
	}
}
