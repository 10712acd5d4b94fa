/*
 * Signs a user in with two requests in a row. The login button checks that both fields are filled,
 * shows a loading dialog and calls getcd, which asks the server for a salt and a cd value for the
 * user name. From these values getcd derives two hashes and then calls login, which posts the user
 * name with the hashed password. A successful login clears the pattern lock when the launching
 * intent asks for it, saves the salted hash to preferences, stores the session through
 * setLoginInfo, sends the device token, requests the user's info and opens MainActivity. The
 * loading dialog is closed when getcd reports an error or a parse exception, and when the login
 * request finishes.
 */
package com.sytezo.aphone.mayilc;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.sytezo.bean.CDBean;
import com.sytezo.bean.RegistBean;
import com.sytezo.common.Url;
import com.sytezo.util.CommonUtil;
import com.sytezo.util.DataParser;
import com.sytezo.util.HttpUtil;
import com.sytezo.util.JsonHttpResponse;
import com.sytezo.util.MD5Util;
import com.sytezo.util.PreferencesUtils;
import com.sytezo.view.SimpleToast;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {	
	
	private TextView regist,forget;
	private Button login;

	private Dialog progressDialog;
	private EditText userNameText,passWordText;
	
	/**
	 * Input values are copied into these fields on click so the asynchronous callbacks of getcd
	 * and login read the same values. passwordMD5 is the hash sent to the server, and
	 * passwordMD5Save is the salted hash kept in preferences.
	 */
	private String userName = "";
	private String passWord = "";
	private String passwordMD5 = "";
	private String passwordMD5Save = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		regist = (TextView) findViewById(R.id.regist);
		forget = (TextView) findViewById(R.id.forget);
		forget.setVisibility(View.GONE);
		login = (Button) findViewById(R.id.login);
		
		userNameText = (EditText) findViewById(R.id.username);
		passWordText = (EditText) findViewById(R.id.password);
		
		login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				userName = userNameText.getText().toString();
				passWord = passWordText.getText().toString();
				// Only emptiness is checked here. If either field is empty, an error toast is
				// shown and no request is made.
				if("".equals(userName)||passWord.equals("")){
					SimpleToast.error(LoginActivity.this, "用户名或者密码错误");
					return;
				}
				// A new dialog is built on each click and kept in a field so the callbacks of both
				// requests can dismiss it.
				progressDialog = new Dialog(LoginActivity.this, R.style.progress_dialog);
				progressDialog.setContentView(R.layout.loading_progress);
				progressDialog.getWindow().setBackgroundDrawableResource(
						android.R.color.transparent);
				TextView msg = (TextView) progressDialog
						.findViewById(R.id.id_tv_loadingmsg);
				msg.setText("卖力加载中");
				progressDialog.show();
				
				// getcd must run first, since login needs the salt and cd it returns.
				getcd();
			}
		});
		
		regist.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(LoginActivity.this, RegistActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.activity_in, R.anim.activity_out);	
			}
		});
		
		forget.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(LoginActivity.this, ForgetActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.activity_in, R.anim.activity_out);	
			}
		});
		
		
	}
	
	
	/**
	 * 获取盐，cd
	 */
	private void getcd(){
		RequestParams params = new RequestParams();
		params.put("username", userName);
		// The application-wide access token goes with every request in this activity.
		params.put("at", myApplication.accessToken);
		
		HttpUtil.post(Url.getcdUrl, params,new JsonHttpResponse(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// Only a 200 status is parsed. The server's own result flag r then decides between
				// logging in and showing its message.
				if(statusCode == 200){
					try {
						CDBean bean = new CDBean();
						DataParser.parseJSONObject(response, bean);
						if(bean.getR() == 1){
							// With password p, salt s and cd c: passwordMD5Save = MD5(p)+s, and
							// passwordMD5 = MD5(MD5(MD5(p)+s)+c). The value sent depends on both
							// server values, while the saved one depends only on the salt.
							passwordMD5Save = MD5Util.MD5(passWord)+bean.getSalt();
							passwordMD5 = MD5Util.MD5(MD5Util.MD5(MD5Util.MD5(passWord)+bean.getSalt())+bean.getCd());
							
							// login is chained from here so it runs only after both hashes are
							// set.
							login();
						}
						else{
							SimpleToast.info(LoginActivity.this, bean.getMsg());
							if(progressDialog!=null)progressDialog.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
						if(progressDialog!=null)progressDialog.dismiss();
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// Error reporting is delegated to the shared httpOnFailure handler before the
				// dialog is closed.
				httpOnFailure(statusCode, throwable);
				if(progressDialog!=null)progressDialog.dismiss();
			}
		});
	}
	
	
	/***
	 * 登录；
	 */
	private void login(){
		RequestParams params = new RequestParams();
		params.put("username", userName);
		params.put("password", passwordMD5);
		params.put("at", myApplication.accessToken);
		
		HttpUtil.post(Url.loginUrl, params,new JsonHttpResponse(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if(statusCode == 200){
					try {
						RegistBean bean = new RegistBean();
						DataParser.parseJSONObject(response, bean);
						if(bean.getR() == 1){	
							
							// The lock pattern is cleared only when the launching intent carries
							// the extra UnlockPasswordActivity with that same string as its value.
							if(getIntent().getStringExtra("UnlockPasswordActivity")!=null&&getIntent().getStringExtra("UnlockPasswordActivity").equals("UnlockPasswordActivity")){
								myApplication.mLockPatternUtils.clearLock();
							}			
							
							// The salted hash is stored only when it is non-empty.
							if(!passwordMD5Save.equals("")){
								PreferencesUtils.putString(LoginActivity.this, "password", passwordMD5Save);
							}
							
							// setLoginInfo runs before the device token is sent, and that call
							// reads uid, sid and accessToken from myApplication.
							setLoginInfo(bean);						
							
							//登陆成功后，发送token到服务器
							CommonUtil.sendUmDeviceToken(LoginActivity.this,myApplication.uid, myApplication.sid,myApplication.accessToken);
							
							//获取我的信息
							getMyInfo();
							getAccInfo();
							
							Intent i = new Intent();
							i.setClass(LoginActivity.this, MainActivity.class);
							startActivity(i);
							overridePendingTransition(R.anim.activity_in, R.anim.activity_out);	
							// Finishing removes this screen, so pressing back from MainActivity
							// does not return to the login form.
							finish();
						}
						else{
							SimpleToast.info(LoginActivity.this, bean.getMsg());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				httpOnFailure(statusCode, throwable);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish runs after either success or failure, so this is where the dialog
				// opened by the login click is closed.
				progressDialog.dismiss();				
			}
			
		});
	}	
	
	
	/*
	 * 友盟分析
	 */
	protected void onResume() {
		super.onResume();
		// The analytics agent is paired with onPause below for each visible period of the screen.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
