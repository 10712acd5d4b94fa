/*
 * One screen changes either the login password or the trade password, chosen by the from extra,
 * which also becomes the title; without the extra the default login-password title is used. A
 * login change sends the old and new passwords to editpwdUrl and, on success, clears the in-memory
 * session id and opens LoginActivity. A trade change first requests a string from passsedUrl,
 * hashes the old password with it, then sends the new password and the hash to cppasswdUrl.
 * Replies come back through httpOnSuccess, routed by URL, and the progress bar shown on submit is
 * hidden when a request finishes.
 */
package com.sytezo.aphone.mayilc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.sytezo.bean.ResponseBaseBean;
import com.sytezo.bean.SedPassedBean;
import com.sytezo.common.Url;
import com.sytezo.util.DataParser;
import com.sytezo.util.MD5Util;
import com.sytezo.view.SimpleToast;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class ChangePassActivity extends BaseActivity{

	private TextView back;
	private TextView title;
	private Button submit;
	private TextView oldPassText;
	private TextView newPassText;
	private TextView checkPassText;
	private TextView tip;
	private ProgressBar progress;
	
	/**
	 * Default title; it also selects the login-password path on submit because it does not contain
	 * 交易.
	 */
	private String from = "修改登录密码";
	private String oldPass = "";
	private String newPass = "";
	private String checkPass = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pass);
		
		back = (TextView)findViewById(R.id.back);
		title = (TextView)findViewById(R.id.title_text);
		submit = (Button)findViewById(R.id.submit);
		oldPassText = (TextView)findViewById(R.id.old_pass);
		newPassText = (TextView)findViewById(R.id.new_pass);
		checkPassText = (TextView)findViewById(R.id.check_pass);
		
		tip = (TextView)findViewById(R.id.tip);
		progress = (ProgressBar)findViewById(R.id.progress);
		// Indeterminate, so the bar only signals that a request is in progress rather than how far
		// it has got.
		progress.setMax(0);
		progress.setProgress(0);
		progress.setIndeterminate(true);
		
		if(getIntent().getStringExtra("from") != null){
			from = getIntent().getStringExtra("from");
		}
		title.setText(from);
		// The tip needs this exact title, while the branch on submit only checks that from
		// contains 交易.
		if(from.equals("交易密码修改")){
			tip.setVisibility(View.VISIBLE);
		}
		setListener();
		
	}
	
	private void setListener() {
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideSoftInputFromWindow();
				oldPass = oldPassText.getText().toString();
				newPass = newPassText.getText().toString();
				checkPass = checkPassText.getText().toString();
				// Rejects an empty old or new password and a confirmation that differs; an empty
				// confirmation always fails because the new password is non-empty by this point.
				if("".equals(newPass) || "".equals(oldPass) || !newPass.equals(checkPass)){
					SimpleToast.error(ChangePassActivity.this, "输入的密码不对");
				}else {
					progress.setVisibility(View.VISIBLE);
					// A from value containing 交易 takes the trade path, which needs two requests;
					// anything else changes the login password in one.
					if(!from.contains("交易")){
						editLoginPass(newPass, oldPass);
					}else {
						getSedPassed();
					}
				}
			}
		});
	}

	/**
	 * 修改登录密码
	 * @param newpass
	 * @param oldpass
	 */
	private void editLoginPass(String newpass,String oldpass){
		RequestParams params = new RequestParams();
		params.put("uid", myApplication.uid);
		params.put("sid", myApplication.sid);
		params.put("newpassword", newpass);
		params.put("oldpassword", oldpass);
		params.put("at", myApplication.accessToken);
		loadDataUtil.loadData(Url.editpwdUrl, params);
	}
	
	/**
	 * 解析登录密码修改的返回值
	 * @param url
	 * @param statuCode
	 * @param response
	 */
	private void editLoginPassResult(String url,int statuCode,JSONObject response){
		// Replies with any status other than 200 are skipped without a message.
		if(statuCode == 200){
			try {
				ResponseBaseBean rBean = new ResponseBaseBean();
				DataParser.parseJSONObject(response, rBean);
				// The server message is shown as a success toast whatever the result code.
				SimpleToast.ok(ChangePassActivity.this, rBean.getMsg());
				progress.setVisibility(View.GONE);
				if(rBean.getR() == 1){
					// Only the in-memory sid is cleared, so isNeedLogin treats later resumed
					// screens as logged out until the user logs in with the new password.
					myApplication.sid = "";
					Intent i = new Intent(ChangePassActivity.this,LoginActivity.class);
					startActivity(i);
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * 获取交易密码的加密串
	 */
	private void getSedPassed(){
		RequestParams params = new RequestParams();
		params.put("uid", myApplication.uid);
		params.put("sid", myApplication.sid);
		params.put("at", myApplication.accessToken);
		loadDataUtil.loadData(Url.passsedUrl, params);
	}
	
	/**
	 * 解析交易密码的加密串，加密旧密码后修改交易密码
	 * @param url
	 * @param statuCode
	 * @param response
	 */
	private void getSedPassedResult(String url,int statuCode,JSONObject response){
		if(statuCode == 200){
			try {
				SedPassedBean sedpassbean = new SedPassedBean();
				DataParser.parseJSONObject(response, sedpassbean);
				if(sedpassbean.getR() != 1){
					SimpleToast.info(ChangePassActivity.this, sedpassbean.getMsg());
					return;
				}
				// Only the old password is hashed, as the MD5 of MD5(old) followed by the returned
				// string; the new password is sent as typed.
				editPayPass(newPass, MD5Util.MD5(MD5Util.MD5(oldPass)+sedpassbean.getSedpassed()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 修改交易密码
	 * @param newpass
	 * @param oldpass
	 */
	private void editPayPass(String newpass,String oldpass){
		RequestParams params = new RequestParams();
		params.put("uid", myApplication.uid);
		params.put("sid", myApplication.sid);
		params.put("newpay", newpass);
		params.put("oldpwd", oldpass);
		params.put("at", myApplication.accessToken);
		loadDataUtil.loadData(Url.cppasswdUrl, params);
	}
	
	/**
	 * 解析交易密码修改的返回值
	 * @param url
	 * @param statuCode
	 * @param response
	 */
	private void editPayPassResult(String url,int statuCode,JSONObject response){
		if(statuCode == 200){
			try {
				ResponseBaseBean rBean = new ResponseBaseBean();
				DataParser.parseJSONObject(response, rBean);
				SimpleToast.ok(ChangePassActivity.this, rBean.getMsg());
				progress.setVisibility(View.GONE);
				// On success the screen just closes; unlike a login change, the session is left as
				// it is.
				if(rBean.getR() == 1){
					finish();
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void httpOnSuccess(String url, int statuCode, JSONObject response) {
		// super still stores the my-info reply; the else-if chain sends each URL to at most one
		// handler below.
		super.httpOnSuccess(url, statuCode, response);
		if(Url.editpwdUrl.equals(url)){
			editLoginPassResult(url, statuCode, response);
		}else if(Url.passsedUrl.equals(url)){
			getSedPassedResult(url, statuCode, response);
		}else if (Url.cppasswdUrl.equals(url)) {
			editPayPassResult(url, statuCode, response);
		}
	}

	@Override
	public void httpOnFinish() {
		super.httpOnFinish();
		// Hides the bar whenever a request reports finishing, including replies the handlers skip.
		progress.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the screen to MobclickAgent analytics; paired with the onPause call below.
		MobclickAgent.onResume(this);
	}


	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
