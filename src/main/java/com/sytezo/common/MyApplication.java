/*
 * Holds app-wide state in one Application object: login fields, the access token, the cached user
 * and account info, and shared helpers. onCreate sets up the image loader and builds the update
 * and lock-pattern helpers once per process. getOptions gives one shared display-options object.
 */
package com.sytezo.common;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sytezo.bean.AccInfoBean;
import com.sytezo.bean.MyInfoBean;
import com.sytezo.util.UpdateUtils;
import com.sytezo.view.lock.LockPatternUtils;

/**
 * 全局变量: 登录信息, token, 我的信息, 账户信息
 */
public class MyApplication extends Application {

	/**
	 * All four start empty, and pages read them as they stand, so the empty string is what a
	 * logged-out state looks like here.
	 */
	public String userName = "", uid = "", sid = "", accessToken = "";
	/** 我的信息, 未登录时为空的Item */
	public MyInfoBean.Item userInfo = new MyInfoBean.Item();
	/** 账户信息, 未登录时item为空 */
	public AccInfoBean accInfoBean = new AccInfoBean();
	/** 更多页面刷新的广播 */
	public String moreBoradcastAction = "com.sytezo.aphone.mayilc.more";
	public UpdateUtils updateUtils;
	public LockPatternUtils mLockPatternUtils;
	private DisplayImageOptions options;

	@Override
	public void onCreate() {
		super.onCreate();
		// Must run before any ImageLoader display call; it comes first in onCreate for that
		// reason.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		updateUtils = new UpdateUtils(this);
		mLockPatternUtils = new LockPatternUtils(this);
	}

	/**
	 * 图片显示参数: 内存和磁盘缓存
	 */
	public DisplayImageOptions getOptions() {
		// Built on the first call and reused afterwards, so every caller shares the same options.
		if (options == null) {
			options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisk(true).build();
		}
		return options;
	}
}
