/*
 * Shows a four-page guide in a ViewPager, where each page is a GuideFragment given its own
 * drawable. The fragments are built in order, collected into mListFragment and passed with the
 * support fragment manager to GuideViewPagerAdapter, and that order becomes the page order.
 */
package com.sytezo.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.sytezo.aphone.mayilc.BaseActivity;
import com.sytezo.aphone.mayilc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class GuideActivity extends BaseActivity {

	private ViewPager		mVPActivity;
	private PagerAdapter	mPgAdapter;
	private List<Fragment>	mListFragment	= new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_viewpager_guide);
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		mVPActivity = (ViewPager) findViewById(R.id.viewPager);

		GuideFragment f1 = new GuideFragment();
		f1.setGuideImg(R.drawable.guide1);
		GuideFragment f2 = new GuideFragment();
		f2.setGuideImg(R.drawable.guide2);
		GuideFragment f3 = new GuideFragment();
		f3.setGuideImg(R.drawable.guide3);
		GuideFragment f4 = new GuideFragment();
		f4.setGuideImg(R.drawable.guide4);
		// Only the fourth page has setIfOnCilckFinsh(true) called on it.
		f4.setIfOnCilckFinsh(true);

		mListFragment.add(f1);
		mListFragment.add(f2);
		mListFragment.add(f3);
		mListFragment.add(f4);

		mPgAdapter = new GuideViewPagerAdapter(getSupportFragmentManager(), mListFragment);

		mVPActivity.setAdapter(mPgAdapter);

	}
}
