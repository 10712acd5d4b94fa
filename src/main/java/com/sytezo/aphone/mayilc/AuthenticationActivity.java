/*
 * Collects a real name and an ID card number and submits them for identity verification. Submit
 * checks that neither field is empty, then IDCheck posts them with the session values from
 * myApplication to Url.personidUrl. httpOnSuccess reads the reply. A result code other than 1
 * shows the server message and keeps the screen open. A code of 1 shows it, sends a broadcast with
 * myApplication.moreBoradcastAction and closes the activity.
 */
package com.sytezo.aphone.mayilc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.sytezo.bean.ResponseBaseBean;
import com.sytezo.common.Url;
import com.sytezo.util.DataParser;
import com.sytezo.view.SimpleToast;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class AuthenticationActivity extends BaseActivity implements View.OnClickListener {

	private TextView back, jump;
	private EditText realName, IDCardNum;
	private Button submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authentication);
		back = (TextView) findViewById(R.id.back);
		jump = (TextView) findViewById(R.id.jump);
		realName = (EditText) findViewById(R.id.real_name);
		IDCardNum = (EditText) findViewById(R.id.IDCard_num);
		submit = (Button) findViewById(R.id.submit);
		// The skip button is hidden, though its click handler below still opens MainActivity.
		jump.setVisibility(View.GONE);
		
		setClickListener();
	}

	private void setClickListener() {
		back.setOnClickListener(this);
		jump.setOnClickListener(this);
		realName.setOnClickListener(this);
		IDCardNum.setOnClickListener(this);
		submit.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent();
		switch (v.getId()) {
		case R.id.back:
			finish();
			overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
			break;
		case R.id.jump:
			i.setClass(this, MainActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
			break;
		case R.id.submit:
			String name = realName.getText().toString();
			String IDC = IDCardNum.getText().toString();
			// Only exactly empty text is rejected; a field holding just spaces goes on to the
			// server.
			if(name.equals("") || IDC.equals("")){
				SimpleToast.info(this, "名字或者身份证为空");
				return;
			}
			this.IDCheck(name, IDC);
			break;

		default:
			break;
		}
	}

	private void IDCheck(String name, String id_number){

		RequestParams params = new RequestParams();
		params.put("uid", myApplication.uid);
		params.put("sid", myApplication.sid);
		params.put("name", name);
		params.put("id_number", id_number);
		params.put("at", myApplication.accessToken);
		loadDataUtil.loadData(Url.personidUrl, params);
	}
	
	@Override
	public void httpOnSuccess(String url, int statusCode, JSONObject response) {
		super.httpOnSuccess(url, statusCode, response);
		try {
			ResponseBaseBean bean = new ResponseBaseBean();
			DataParser.parseJSONObject(response, bean);
			if(bean.getR() != 1){
				SimpleToast.info(this, bean.getMsg());
				return;
			}
			SimpleToast.ok(this, bean.getMsg());
			Intent i = new Intent();
			i.setAction(myApplication.moreBoradcastAction);
			sendBroadcast(i);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
	    super.onResume();
	    // The analytics agent is told of each resume and pause so it can time the session.
	    MobclickAgent.onResume(this);

	}

	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
}
