/*
 * Hosts four tab fragments in one container and switches among them with fragment transactions.
 * The first visit to a tab creates and adds its fragment; later visits hide every existing
 * fragment and show the chosen one, calling the fragments' onPause and onResume by hand. A cursor
 * image under the tab bar slides from the previous tab to the new one, using a width of one
 * quarter of the screen measured at start. Tab 2 needs a session: without a sid it opens the
 * unlock or login screen and falls back to tab 0. The start tab comes from the intent extra index,
 * and back presses go to a double-click exit helper.
 */
package com.sytezo.aphone.mayilc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sytezo.common.MyApplication;
import com.sytezo.fragment.HomeFragment;
import com.sytezo.fragment.MineFragment;
import com.sytezo.fragment.MoreFragment;
import com.sytezo.fragment.ProListMainFragment;
import com.sytezo.util.CommonUtil;
import com.sytezo.util.DensityUtil;
import com.sytezo.util.DoubleClickExitHelper;
import com.sytezo.util.PreferencesUtils;
import com.sytezo.view.TabNavigateLayout;
import com.sytezo.view.lock.UnlockPasswordActivity;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends BaseActivity implements TabNavigateLayout.OnItemSelectedListener{
	public  TabNavigateLayout navigateLayout;
	
	
	
	private HomeFragment homeFragment;
	private ProListMainFragment proListMainFragment;
	private MineFragment mineFragment;
	private MoreFragment moreFragment;
	
	/** 记录上次展示选中项位置 */
	private int oldIndex=0;
	/** item的宽度 */
	private int itemWidth=0;
	
	/** 游标图片 */
	public  ImageView line;
	/**
	 * Holds only the latest cursor animation; each call to move replaces it.
	 */
	private TranslateAnimation animation;

	
	private DoubleClickExitHelper mDoubleClickExitHelper;
	
	public MyApplication myApplication;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		myApplication = (MyApplication) getApplication();
	
		setContentView(R.layout.activity_main);
		navigateLayout = (TabNavigateLayout) findViewById(R.id.tabNavigateLayout1);
		line=(ImageView)findViewById(R.id.line);
		navigateLayout.setOnItemSelectedListener(this);
		
		mDoubleClickExitHelper = new DoubleClickExitHelper(this);
		
		// setImgLine must run before setIndexPage, because move multiplies by itemWidth, which is
		// zero until it is measured here.
		setImgLine();
		// Without the index extra, the home tab (0) is shown.
		setIndexPage(getIntent().getIntExtra("index", 0));
		
		//发送devicetoken到服务器；
		CommonUtil.sendUmDeviceToken(this,null, null,myApplication.accessToken);
		
		//设置为 Normal方式统计
		MobclickAgent.openActivityDurationTrack(false);
	}
	
	/**
	 * 底部被点击事件
	 */
	public void OnItemSelected(View v, int position) {	
		// Choosing tab 2 while sid is empty does not switch tabs; it sends the user to
		// authenticate instead.
		if(2==position&&"".equals(myApplication.sid)){			
			Intent i = new Intent();
			
			// The password-lock switch defaults to on when it has never been saved. The unlock
			// screen is therefore chosen whenever a user name is known and the switch has not been
			// turned off.
			if (PreferencesUtils.getBoolean(this, "password_on_off", true)&&!myApplication.userName.equals("")) {
				i.setClass(this, UnlockPasswordActivity.class);
			}else {
				i.setClass(this, LoginActivity.class);
			}
			
			startActivity(i);

			// Reselecting tab 0 moves both the fragments and the tab bar back to home, so tab 2
			// does not stay highlighted.
			setIndexPage(0);
		}else{
			setTabSelection(position);
		}		
	}

	/**
	 * 设置初始显示的fragment
	 */
	private void setIndexPage(int pagerIndex){
		// The fragments and the tab bar are given the same index so they stay in step.
		setTabSelection(pagerIndex);
		navigateLayout.setPage(pagerIndex);
	}
	
	/**
	 * 根据传入的index参数来设置选中的tab页。
	 * 
	 * @param index
	 *            每个tab页对应的下标。0表示首页，1表示产品列表，2表示我的，3表示更多。
	 */
	private void setTabSelection(int index) {
		// 移动游标到选中项
		move(index);	
		
		// 开启一个Fragment事务
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
		hideFragments(transaction);
		
		// Index 3 and any value outside 0 to 2 show the more fragment.
		switch (index) {
		case 0:
			if (homeFragment == null) {
				// 如果HomeFragment为空，则创建一个并添加到界面上
				homeFragment = HomeFragment.newInstance();				
				transaction.add(R.id.container, homeFragment);
			}else{
				// Fragments stay added and are only hidden, so their lifecycle callbacks are
				// invoked directly to mark them active again; hideFragments pauses them the same
				// way.
				homeFragment.onResume();
				transaction.show(homeFragment);
			}
			break;

		case 1:
			if (proListMainFragment == null) {
				// 如果ProListMainFragment为空，则创建一个并添加到界面上
				proListMainFragment = ProListMainFragment.newInstance();
				transaction.add(R.id.container, proListMainFragment);
			}else{
				proListMainFragment.onResume();
				transaction.show(proListMainFragment);
			}
			break;

		case 2:
			if (mineFragment == null) {
				// 如果MineFragment为空，则创建一个并添加到界面上
				mineFragment = MineFragment.newInstance();				
				transaction.add(R.id.container, mineFragment);
			}else{
				mineFragment.onResume();				
				transaction.show(mineFragment);
			}
			break;

		case 3:
		default:
			if (moreFragment == null) {
				// 如果MoreFragment为空，则创建一个并添加到界面上
				moreFragment = MoreFragment.newInstance();
				transaction.add(R.id.container, moreFragment);
			}else{
				moreFragment.onResume();
				transaction.show(moreFragment);
			}
			break;
		}
		// One commit applies all the hides together with the single add or show.
		transaction.commit();
	}
	
	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (homeFragment != null) {
			homeFragment.onPause();
			transaction.hide(homeFragment);
		}
		if (proListMainFragment != null) {
			proListMainFragment.onPause();
			transaction.hide(proListMainFragment);
		}
		if (mineFragment != null) {
			mineFragment.onPause();
			transaction.hide(mineFragment);
		}
		if (moreFragment != null) {
			moreFragment.onPause();
			transaction.hide(moreFragment);
		}
	}
	
	/**
	 * 双击返回 退出事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Every back press is handed to the helper and its result is returned; other keys get
            // the default handling.
            return mDoubleClickExitHelper.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
	
	/**
	 * 设置游标图片宽度
	 */
	@SuppressWarnings("deprecation")
	private void setImgLine() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The four tabs share the screen width: on a 1080-pixel screen, each item and the cursor
		// are 270 pixels wide.
		itemWidth=dm.widthPixels/4;
		RelativeLayout.LayoutParams lpSelectedImage = new RelativeLayout.LayoutParams(itemWidth,DensityUtil.dp2px(this, 2));
		lpSelectedImage.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);		
		line.setLayoutParams(lpSelectedImage);
	}
	
	
	/**
	 *游标移动效果
	 * @param pagerIndex
	 */
	private void move(int pagerIndex){
		// Moving from tab 1 to tab 3 with itemWidth 270 translates from 270 to 810 pixels. The
		// start uses oldIndex because fillAfter keeps the line at its last end point.
		animation =  new TranslateAnimation(oldIndex*itemWidth, pagerIndex*itemWidth, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(150);	
		line.startAnimation(animation);	
		// oldIndex must be updated after each move so the next animation starts where this one
		// ended.
		oldIndex=pagerIndex;
	}
	
	
	/*
	 * 友盟分析
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
