/*
 * Registers a user by mobile number and SMS code. The send button accepts an 11-character number,
 * starts a 60-second countdown that disables the button, and asks the server to send a code. An
 * SmsContent observer on the SMS content provider, given the code field, is registered in onCreate
 * and removed together with the timer in onDestroy. The register button posts the number with the
 * entered code. When the result flag is 1, it stores the session, opens AuthenticationActivity and
 * closes this screen.
 */
package com.sytezo.aphone.mayilc;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.sytezo.bean.MRCodeBean;
import com.sytezo.bean.RegistBean;
import com.sytezo.common.Url;
import com.sytezo.util.DataParser;
import com.sytezo.util.HttpUtil;
import com.sytezo.util.JsonHttpResponse;
import com.sytezo.view.SimpleToast;
import com.sytezo.view.SmsContent;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONObject;

public class RegistActivity extends BaseActivity {	
	
	private TextView login;
	private Button regist,send;

	private EditText phone,mrcode;
	
	private Handler handler;	
	private TimeCount time;
	/**
	 * phoneNum is set only when send is tapped, so registration posts the number that requested
	 * the code even if the field was edited afterwards.
	 */
	private String phoneNum = "";
	private String MRCode = "";
	private SmsContent content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The handler is created here on the UI thread and handed to SmsContent.
		handler = new Handler();
		
		setContentView(R.layout.activity_regist);
		
		
		login = (TextView) findViewById(R.id.login);	
		regist = (Button) findViewById(R.id.regist);	
		send = (Button) findViewById(R.id.send);	
		phone = (EditText) findViewById(R.id.phone_num);	
		mrcode = (EditText) findViewById(R.id.mrcode);
		
		phone.setInputType(InputType.TYPE_CLASS_PHONE);
		mrcode.setInputType(InputType.TYPE_CLASS_PHONE);
		
		// A total of 60000 ms with 1000 ms ticks gives a one-minute lock on resending, shown in
		// seconds.
		time = new TimeCount(60000, 1000);
		setListener();
		
		//注册监听
		content = new SmsContent(handler,this,mrcode);
		getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, content);
	}
	
	/**
	 * 注销自动填充验证码的短信监听，停止倒计时
	 */
	@Override
	protected void onDestroy() {	
		super.onDestroy();
		// Unregistering and cancelling here stops the observer and the timer from touching views
		// of an activity that is going away.
		getContentResolver().unregisterContentObserver(content);
		time.cancel();
	}

	private void setListener(){
		send.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				phoneNum = phone.getText().toString();
				// Only the length is checked; the field's input type is set to phone in onCreate.
				if(phoneNum.length()!=11){					
					SimpleToast.error(RegistActivity.this, "手机号码不正确");
					return;
				}
				
				// The countdown starts before the request and keeps running whatever the request's
				// outcome.
				time.start();
				getMRcode();
			}
		});
		
		login.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(RegistActivity.this, LoginActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.activity_in, R.anim.activity_out);	
			}
		});
		
		regist.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				String mr = mrcode.getText().toString();
				// An empty code stops here with a hint toast, and no request is sent.
				if(mr.equals("")){
					SimpleToast.info(RegistActivity.this, "请输入验证码");
					return;
				}
				// The typed code is passed in, and inside registByMobile this parameter shadows
				// the MRCode field.
				registByMobile(mr);
			}
		});
	}
	
	/***
	 * 发送手机号码，并获取验证码
	 */
	private void getMRcode(){
		RequestParams params = new RequestParams();
		params.put("mobile", phoneNum);
		params.put("at", myApplication.accessToken);
		
		HttpUtil.post(Url.mrcodeUrl, params,new JsonHttpResponse(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if(statusCode == 200){
					try {
						
						MRCodeBean bean = new MRCodeBean();
						DataParser.parseJSONObject(response, bean);
						
						MRCode = bean.getC_t();
						
						showToast(bean.getMsg());						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				SimpleToast.error(RegistActivity.this, "请求失败，请重试");
			}
		});
	}
	
	
	/**
	 * 通过手机号注册
	 */
	private void registByMobile(String MRCode){
		RequestParams params = new RequestParams();
		params.put("mobile", phoneNum);
		// The server receives the code the user typed, under the parameter name verycode.
		params.put("verycode", MRCode);
		params.put("at", myApplication.accessToken);
		
		HttpUtil.post(Url.registerUrl, params,new JsonHttpResponse(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if(statusCode == 200){
					try {
						RegistBean bean = new RegistBean();
						DataParser.parseJSONObject(response, bean);
						// When r equals 1, the session is saved and the user moves on to
						// AuthenticationActivity. This screen finishes so back does not return to
						// registration.
						if(bean.getR() == 1){	
							setLoginInfo(bean);
							Intent i = new Intent();
							i.setClass(RegistActivity.this, AuthenticationActivity.class);
							startActivity(i);
							overridePendingTransition(R.anim.activity_in, R.anim.activity_out);	
							finish();
						}	
						// The server message is shown for both outcomes, including after a
						// successful registration.
						showToast(bean.getMsg());						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				SimpleToast.error(RegistActivity.this, "请求失败，请重试");
			}
		});
	}

	
	/*
	 * 友盟分析
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/* 定义一个倒计时的内部类 */	
	class TimeCount extends CountDownTimer {		
		public TimeCount(long millisInFuture, long countDownInterval) {			
			super(millisInFuture, countDownInterval);
			// 参数依次为总时长,和计时的时间间隔		
		}		
		
		@Override		
		public void onFinish() {
			            // 计时完毕时触发			
			send.setText("重新验证");			
			// Re-enabling the button when the countdown ends lets the user request a new code.
			send.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示		
			send.setClickable(false);
			// Seconds are truncated by integer division: with 59500 ms left, the button shows 59
			// followed by the seconds suffix.
			send.setText(millisUntilFinished / 1000 + "秒");
		}

	}
}
