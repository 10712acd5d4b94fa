/*
 * Withdrawal form that shows the account's total, withdrawable and non-withdrawable balances from
 * myApplication.accInfoBean. On a button click the pay password must be non-empty, and a non-empty
 * amount is compared with the withdrawable balance; withDrow then posts uid, sid, password, amount
 * and access token to the withdrawal URL through HttpUtil. The server's message, or a generic
 * error on failure, is shown as a toast.
 */
package com.sytezo.aphone.mayilc;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.sytezo.bean.ResponseBaseBean;
import com.sytezo.common.Url;
import com.sytezo.util.DataParser;
import com.sytezo.util.HttpUtil;
import com.sytezo.util.JsonHttpResponse;
import com.sytezo.view.SimpleToast;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONObject;

public class WithDrawActivity extends BaseActivity{
	private Button withDraw;
	private EditText howMuch;
	private EditText passPay;
	private TextView back;
	private TextView have;
	private TextView can;
	private TextView canNot;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_withdraw);
		back = (TextView) findViewById(R.id.back);
		have = (TextView) findViewById(R.id.have);
		can = (TextView) findViewById(R.id.can);
		canNot = (TextView) findViewById(R.id.can_not);
		howMuch = (EditText) findViewById(R.id.how_much);
		passPay = (EditText) findViewById(R.id.pass_pay);
		withDraw = (Button) findViewById(R.id.withdraw);
		
		// Balances are read once when the screen is created and are not reloaded after a
		// withdrawal request.
		have.setText(myApplication.accInfoBean.getItem().getTot_account() + "元");
		can.setText("可提现：" + myApplication.accInfoBean.getItem().getKeti() + "元");
		canNot.setText("不可提现：" + myApplication.accInfoBean.getItem().getBuketi() + "元");
		
		withDraw.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String num = howMuch.getText().toString().trim();
				String pass = passPay.getText().toString().trim();
				// Both inputs are trimmed first, so a password made only of spaces counts as empty
				// and gets the error toast.
				if(pass != null && !"".equals(pass)){
					// The balance check runs only when an amount was entered; an empty amount
					// skips it and is passed to withDrow unchanged.
					if(num != null && !"".equals(num)){
						try {
							double n =  Double.parseDouble(num);
							double k = Double.parseDouble(myApplication.accInfoBean.getItem().getKeti());
							// For example, an amount of 150 against a withdrawable balance of
							// "100.50" gives 150 > 100.5, so a toast is shown and no request is
							// sent. If either value fails to parse, the exception is swallowed and
							// the request still goes out.
							if(n > k){
								SimpleToast.info(WithDrawActivity.this, "提现金额不够");
								return;
							}
						} catch (Exception e) {
						}
						
					}
					// The amount is sent as the trimmed text the user typed, not as the parsed
					// double.
					withDrow(num,pass);
				}else{
					SimpleToast.error(WithDrawActivity.this, "输入密码或者金额有问题");
					
				}
			}
		});
		
		
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	// 提现申请
	private void withDrow(String money,String paypass) {
		RequestParams params = new RequestParams();
		params.put("uid", myApplication.uid);
		params.put("sid", myApplication.sid);
		params.put("paypass", paypass);
		params.put("money", money);
		params.put("at", myApplication.accessToken);
		HttpUtil.post(Url.txapyUrl, params, new JsonHttpResponse() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				// The server's msg field is shown only for HTTP 200; parse errors are only
				// printed, so no toast appears in that case.
				if (statusCode == 200) {
					try {
						ResponseBaseBean bean = new ResponseBaseBean();
						DataParser.parseJSONObject(response, bean);
						SimpleToast.info(
								WithDrawActivity.this, bean.getMsg());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// Any failed request shows the same fixed retry message, whatever the status or
				// error response.
				SimpleToast.error(WithDrawActivity.this, "请求失败，请重试");
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
