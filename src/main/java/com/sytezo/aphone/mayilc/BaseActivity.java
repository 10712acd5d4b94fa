/*
 * Shared base for the app's screens: on creation it registers the activity with AppManager, makes
 * it the listener for LoadDataUtil results and starts the push agent, and on every resume it may
 * send the user to LoginActivity. Subclasses send requests with loadDataUtil.loadData and handle
 * replies by overriding httpOnSuccess, calling super first so the my-info reply is still stored.
 * Login data lives in the MyApplication fields uid, sid and accessToken, which every request here
 * reads; setLoginInfo fills them and also writes them to preferences.
 */
package com.sytezo.aphone.mayilc;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.sytezo.bean.AccInfoBean;
import com.sytezo.bean.MyInfoBean;
import com.sytezo.bean.RegistBean;
import com.sytezo.bean.UserBean;
import com.sytezo.common.Constants;
import com.sytezo.common.MyApplication;
import com.sytezo.common.Url;
import com.sytezo.util.AppManager;
import com.sytezo.util.DataParser;
import com.sytezo.util.DensityUtil;
import com.sytezo.util.HttpUtil;
import com.sytezo.util.JsonHttpResponse;
import com.sytezo.util.LoadDataUtil;
import com.sytezo.util.PreferencesUtils;
import com.sytezo.view.AbsMyHeaderTransformer;
import com.sytezo.view.SimpleToast;
import com.umeng.message.PushAgent;

import org.apache.http.Header;
import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.Options;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class BaseActivity extends FragmentActivity implements LoadDataUtil.HttpListener {
	public MyApplication myApplication;
	/**
	 * Static, so the ActivityManager fetched by the first activity created is reused by every
	 * later instance; isNeedLogin reads it.
	 */
	public static ActivityManager manager;
	public LoadDataUtil loadDataUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(manager == null){
			manager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
		}
		myApplication = (MyApplication)getApplication();
		loadDataUtil = LoadDataUtil.getInstance();
		// Makes this activity the target of loadData callbacks, so replies to requests sent
		// through loadDataUtil reach this instance's httpOnSuccess, httpOnFailure and
		// httpOnFinish.
		loadDataUtil.setHttpListener(this);
		AppManager.getAppManager().addActivity(this);

		// 推送
		PushAgent.getInstance(this).onAppStart();
	}


	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, not only on creation, so a screen reached again after the session
		// id was cleared still redirects to login.
		isNeedLogin();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from the AppManager list it was added to in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}

	
	/**
	 * 关于下拉刷新的一些参数
	 * @param listener
	 * @param refreshView
	 */
	public void setReFreshView(OnRefreshListener listener,PullToRefreshLayout refreshView) {
		AbsMyHeaderTransformer headerTransformer = new AbsMyHeaderTransformer();
		headerTransformer.setmProgressDrawableColor(getResources().getColor(
				R.color.home_red));
		headerTransformer.setmTextColor(Color.WHITE);
		// 44 dp is converted to pixels for the current screen density, so the header has the same
		// physical height on every device.
		headerTransformer.setmContentHeight(DensityUtil.dp2px(BaseActivity.this,
				44.0F));

		Options options = Options.create().headerTransformer(headerTransformer)
				.build();
		// allChildrenArePullable lets a pull on any child of refreshView start a refresh, which is
		// reported to the given listener.
		ActionBarPullToRefresh.from(BaseActivity.this).options(options).allChildrenArePullable()
				.listener(listener).setup(refreshView);

		headerTransformer.setContentBackgroundColor(getResources().getColor(
				R.color.green));

	}
	
	
	/**
	 * 通用的toast显示
	 * @param msg
	 */
	public void showToast(String msg){
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 登录信息存入到手机内存中
	 * @param registbean
	 */
	public void setLoginInfo(RegistBean registbean){
		//登录信息存入到手机内存中
		UserBean userBean = new UserBean();
		userBean.setUserName(registbean.getItem().getUn());
		// uid is turned into text by string concatenation, and the in-memory copy below uses the
		// same conversion so both stores hold the same value.
		userBean.setUid(registbean.getItem().getUid()+"");
		userBean.setSid(registbean.getItem().getSid());
		//登录信息存入全局变量里面去
		myApplication.userName = registbean.getItem().getUn();
		myApplication.uid = registbean.getItem().getUid()+"";
		myApplication.sid = registbean.getItem().getSid();
		//真正的文件写入
		PreferencesUtils.putLoginMsg(getApplicationContext(), userBean);
	}
	
	/**
	 * 隐藏软键盘
	 */
	public void hideSoftInputFromWindow(){
        View view = getWindow().peekDecorView();  
        // peekDecorView returns null before the window's decor view exists; in that case there is
        // no keyboard to hide and the call is skipped.
        if (view != null) {  
            InputMethodManager inputmanger = (InputMethodManager)   
                    getSystemService(Context.INPUT_METHOD_SERVICE);  
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(),  
                    InputMethodManager.RESULT_UNCHANGED_SHOWN);  
        } 
    }

	/**
	 * 获取我的信息
	 */
	public void getMyInfo(){
		RequestParams params = new RequestParams();
		params.put("uid", myApplication.uid);
		params.put("sid", myApplication.sid);
		params.put("at", myApplication.accessToken);
		// The reply arrives through httpOnSuccess, which routes myinfoUrl replies to
		// getMyInfoReslut.
		loadDataUtil.loadData(Url.myinfoUrl, params);
	}

	/**
	 * 解析我的信息
	 * @param url
	 * @param statuCode
	 * @param response
	 */
	public void getMyInfoReslut(String url,int statuCode,JSONObject response){
		try {
			MyInfoBean myinfobean = new MyInfoBean();
			DataParser.parseJSONObject(response, myinfobean);
			// Only a result code r of 1 replaces userInfo; any other code, or a parse exception
			// caught below, leaves the previous value in place.
			if(myinfobean.getR() == 1){
				myApplication.userInfo = myinfobean.getItem();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/***
	 * 获取账户信息；将账户信息广播出去，以方便其它界面更新
	 */
	public void getAccInfo(){
		RequestParams params = new RequestParams();
		params.put("uid", myApplication.uid);
		params.put("sid", myApplication.sid);
		params.put("at", myApplication.accessToken);
		
		// Sent with HttpUtil rather than loadDataUtil, so this reply is handled by its own
		// callback and never passes through httpOnSuccess or httpOnFailure.
		HttpUtil.post(Url.accinfoUrl, params,new JsonHttpResponse(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if(statusCode == 200){
					try {
						AccInfoBean bean = new AccInfoBean();
						DataParser.parseJSONObject(response, bean);
						if(bean.getR() == 1){	
							myApplication.accInfoBean  = bean;
							
							// Screens registered for moreBoradcastAction receive this only after
							// accInfoBean has been replaced, so they can read the fresh values.
							Intent i = new Intent();
							i.setAction(myApplication.moreBoradcastAction);
							sendBroadcast(i);
						}						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}	
	
	@Override
	public void httpOnStart() {
		
	}

	@Override
	public void httpOnSuccess(String url, int statuCode, JSONObject response) {
		// Only the my-info reply is handled here; subclasses handle their own URLs after calling
		// super.
		if(url.equals(Url.myinfoUrl)){
			getMyInfoReslut(url, statuCode, response);
		}
	}

	@Override
	public void httpOnFailure(int statuCode, Throwable throwable) {
		// The same network error message is shown for every failure; subclasses also call this
		// when parsing a reply throws.
		SimpleToast.error(BaseActivity.this, "网络出了点问题");
	}

	@Override
	public void httpOnFinish() {
		
	}

	
	/**
	 * 验证是否要登录,从而跳转到LoginActivity
	 */
	private void isNeedLogin(){
		// sid must be non-null here; an empty sid means there is no logged-in session.
		if(myApplication.sid.equals("")){
			ActivityManager.RunningTaskInfo cinfo = manager.getRunningTasks(1).get(0);
			ComponentName component = cinfo.topActivity;
			String activityName = component.getClassName();
			
			// Keeps only the simple class name, for example com.sytezo.aphone.mayilc.BidActivity
			// becomes BidActivity; a name with no dot, or with its last dot at index 0, is kept
			// whole.
			if(activityName.lastIndexOf(".")>0){
				activityName = activityName.substring(activityName.lastIndexOf(".")+1);
			}
			// Screens whose name is not in the list stay open without a session.
			if(Constants.needLoginActivity.contains(activityName)){
				Intent i = new Intent(BaseActivity.this,LoginActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
				// Finishing removes the protected screen from the back stack, so pressing back in
				// LoginActivity does not return to it.
				finish();
			}

		}
	}
}
