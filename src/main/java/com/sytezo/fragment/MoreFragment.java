/*
 * Builds the account settings screen: it inflates the layout, looks up each row, and wires clicks
 * that open other activities, check for an app update, toggle a stored gesture-password flag, or
 * log out after confirmation. A broadcast receiver is registered in onCreateView and removed in
 * onDestroy. It calls reflashData whenever myApplication.moreBoradcastAction arrives, and onResume
 * calls it as well, so the shown name follows myApplication.userInfo. On every resume the logout
 * button is shown or hidden according to whether myApplication.sid is empty.
 */
package com.sytezo.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytezo.aphone.mayilc.AuthenticationActivity;
import com.sytezo.aphone.mayilc.ChangePassActivity;
import com.sytezo.aphone.mayilc.ContactUsActivity;
import com.sytezo.aphone.mayilc.LoginActivity;
import com.sytezo.aphone.mayilc.R;
import com.sytezo.aphone.mayilc.SiteNoticeActivity;
import com.sytezo.aphone.mayilc.WebViewActivity;
import com.sytezo.util.CommonUtil;
import com.sytezo.util.PreferencesUtils;
import com.sytezo.util.UpdateUtils;
import com.sytezo.view.SimpleToast;
import com.umeng.analytics.MobclickAgent;

public class MoreFragment extends BaseFragment{

	private RelativeLayout personid;
	private RelativeLayout resetLoginPass;
	private RelativeLayout reset_pay_pass;
	private RelativeLayout gesture;
	private RelativeLayout update;
	private RelativeLayout contact_us;
	private RelativeLayout notice;
	private RelativeLayout about;
	private TextView name;
	private Button logout;
	private CheckBox onOrOff;
	/**
	 * Click handler for the identity row, attached in reflashData. A real_status of 2 only shows a
	 * toast; any other value opens AuthenticationActivity with from set to "more".
	 */
	View.OnClickListener renzheng=new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if(myApplication.userInfo.getReal_status()==2){
				SimpleToast.info(getActivity(), "您已经实名认证！");
			}else{
			Intent i = new Intent();
			i.setClass(getActivity(), AuthenticationActivity.class);
			i.putExtra("from", "more");
			startActivity(i);
			// Every navigation in this fragment plays the same enter and exit animations right
			// after startActivity.
			getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
			}
		}
	};
	
	
	
	public static MoreFragment newInstance() {
		MoreFragment f = new MoreFragment();
		return f;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.main_more, null);
		personid = (RelativeLayout)v.findViewById(R.id.personid);
		name = (TextView)v.findViewById(R.id.name);
		resetLoginPass = (RelativeLayout)v.findViewById(R.id.reset_login_pass);
		reset_pay_pass = (RelativeLayout)v.findViewById(R.id.reset_pay_pass);
		gesture = (RelativeLayout)v.findViewById(R.id.pass_gesture);
		update = (RelativeLayout)v.findViewById(R.id.update);
		contact_us = (RelativeLayout)v.findViewById(R.id.contact_us);
		about = (RelativeLayout)v.findViewById(R.id.about);
		notice = (RelativeLayout)v.findViewById(R.id.notice);
		onOrOff = (CheckBox)v.findViewById(R.id.on_off);
		logout = (Button)v.findViewById(R.id.logout);
		// The receiver is registered with the host activity, so onDestroy unregisters it from that
		// same activity; it uses name and personid, which are looked up just above.
		registerBoradcastReceiver();
		
		resetLoginPass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent();
				// Both password rows open ChangePassActivity and differ only in the from extra.
				i.putExtra("from", "登录密码修改");
				i.setClass(getActivity(), ChangePassActivity.class);
				startActivity(i);
				getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
			}
			
		});
		
		reset_pay_pass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				Intent i = new Intent();
				i.putExtra("from", "交易密码修改");
				i.setClass(getActivity(), ChangePassActivity.class);
				startActivity(i);
				getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
			}
		});
		
		contact_us.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent();
				i.setClass(getActivity(), ContactUsActivity.class);
				startActivity(i);
				getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
			}
		});
		about.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent();
				i.setClass(getActivity(), WebViewActivity.class);
				i.putExtra("url", "http://www.site.example/ind/app/app_page/about.html");
				startActivity(i);
				getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
			}
		});
		
		update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Offers a download only when the version number held in myApplication.updateUtils
				// is greater than the installed version code. For example, 12 against 11 calls
				// setContent then downloadApk(true), while 11 against 11 only shows the up-to-date
				// toast.
				UpdateUtils updateUtils = myApplication.updateUtils;
				if(updateUtils.Version > CommonUtil.getVersionCode(getActivity())){
					updateUtils.setContent(getActivity());
					updateUtils.downloadApk(true);
				}else{
					SimpleToast.info(getActivity(),"当前为最新版本无需更新");
				}
			}
		});
		notice.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent();
				i.setClass(getActivity(), SiteNoticeActivity.class);
				startActivity(i);
				getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
			}
		});
		
		// The switch is stored under password_on_off and read as on when it has never been saved.
		// The box is checked before its listener is attached, so this initial setChecked does not
		// write the preference back.
		boolean passGesture = PreferencesUtils.getBoolean(getActivity(), "password_on_off", true);
		onOrOff.setChecked(passGesture);
		onOrOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				PreferencesUtils.putBoolean(getActivity(), "password_on_off", isChecked);
			}
		});
		
		logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Choosing the positive button clears myApplication.sid and opens LoginActivity
				// with request code 1; the negative button only dismisses the dialog.
				new AlertDialog.Builder(getActivity()).setMessage("确定要退出吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						myApplication.sid = "";
						Intent i = new Intent(getActivity(), LoginActivity.class);
						startActivityForResult(i, 1);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
			}
		});
		
		
		return v;
	}
	@Override
	public void onResume() {
		super.onResume();
		// The name is redrawn on every resume as well as on broadcasts, so changes made in
		// activities opened from here show on return.
		reflashData();
		// An empty sid, as set by logout, hides the logout button; any other value shows it.
		if(myApplication.sid.equals("")){
			logout.setVisibility(View.GONE);
		}else{
			logout.setVisibility(View.VISIBLE);
		}
		// Pairs with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart("MoreFragment"); 
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MoreFragment"); 
	}
	@Override
	public void onDestroy() {
		try{
			// Any exception from unregistering, such as when the receiver is not registered with
			// this activity, is ignored so that super.onDestroy still runs.
			getActivity().unregisterReceiver(mRefreshReceiver);
		}catch(Exception e){
			
		}
		super.onDestroy();
	}
	private void reflashData() {
		// An empty hidden user name shows the placeholder text instead; the view is made visible
		// in both branches.
		if (!myApplication.userInfo.getUname_hidden().equals("")) {
			name.setVisibility(View.VISIBLE);
			name.setText(myApplication.userInfo.getUname_hidden());
		} else {
			name.setVisibility(View.VISIBLE);
			name.setText("未认证");
		}
		// The identity row's listener is set here rather than in onCreateView, so it is attached
		// again on each refresh.
		personid.setOnClickListener(renzheng);
	}
	
	private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("------》", "广播-->"+myApplication.userInfo.getUname_hidden());
			reflashData();
		}
	};
	
	/**
	 * Registers mRefreshReceiver with the host activity for the single action
	 * myApplication.moreBoradcastAction.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(myApplication.moreBoradcastAction);
		getActivity().registerReceiver(mRefreshReceiver, myIntentFilter);
	}
}
