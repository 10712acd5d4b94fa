/*
 * Bid screen: shows the balance from myApplication.accInfoBean and the limits passed as intent
 * extras, then sends an amount with the trade password when the bid button is pressed. The
 * password is never sent as typed: a click first requests a string from passsedUrl, and when that
 * reply arrives the password is hashed with it and sent with the amount to tenderUrl. Both replies
 * come back through httpOnSuccess, which picks the handler by URL, and the typed values wait in
 * the fields between the two requests.
 */
package com.sytezo.aphone.mayilc;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.sytezo.bean.ResponseBaseBean;
import com.sytezo.bean.SedPassedBean;
import com.sytezo.common.Url;
import com.sytezo.util.DataParser;
import com.sytezo.util.LoadDataUtil;
import com.sytezo.util.MD5Util;
import com.sytezo.view.SimpleToast;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class BidActivity extends BaseActivity implements View.OnClickListener{

    private TextView back;				//返回
    private Button bid;					//投标
    private TextView accountBalance;	//账户余额
    private TextView have;				//可用余额
    private TextView need;				//还差
    private TextView max;				//最大
    private TextView min;				//最小
    private EditText account;			//金额
    private EditText pass;				//交易密码
    private EditText bidPass;			//标的密码

    /**
     * Reset to 0 on every click, so a blank entry never reuses the previous amount.
     */
    private long accountNum = 0;		//输入的金额
    private String passString = "";		//输入的交易密码
    private String bidString = "";		//标的ID
    private String bidPassString = "";	//标的密码
    private String ispassword = "";		//标的是否需要密码
    private LinearLayout bidLayout;		//标的密码布局

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bid);
        back = (TextView)findViewById(R.id.back);
        bid = (Button)findViewById(R.id.bid);
        accountBalance = (TextView)findViewById(R.id.account_balance);
        have = (TextView)findViewById(R.id.have);
        need = (TextView)findViewById(R.id.need);
        max = (TextView)findViewById(R.id.max);
        min = (TextView)findViewById(R.id.min);
        account = (EditText)findViewById(R.id.account);
        pass = (EditText)findViewById(R.id.pass);
        bidPass = (EditText)findViewById(R.id.bid_pass);
        bidLayout = (LinearLayout)findViewById(R.id.bid_layout);

        back.setOnClickListener(this);
        bid.setOnClickListener(this);

        initData();
    }

    /**
     * 初始化投标信息
     */
    private void initData(){
        // accInfoBean must already be loaded, for example by getAccInfo, before this screen opens.
        accountBalance.setText(myApplication.accInfoBean.getItem().getTot_account()+"元");
        have.setText("可用余额："+myApplication.accInfoBean.getItem().getKy_account()+"元");
        max.setText("最大可投："+getIntent().getStringExtra("max")+"元");
        min.setText("最小可投："+getIntent().getStringExtra("min")+"元");
        need.setText("还差："+getIntent().getStringExtra("need")+"元");
        bidString = getIntent().getStringExtra("bid");

        ispassword = getIntent().getStringExtra("ispassword");
        // Only an empty string hides the bid password row; if the extra is absent the value is
        // null and the row stays visible.
        if("".equals(ispassword)){
            bidLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.bid:
                accountNum = 0;
                if(account.getText()!=null && !"".equals(account.getText().toString().trim())){
                    accountNum = Long.parseLong(account.getText().toString().trim());
                }
                passString = pass.getText().toString();
                bidPassString = bidPass.getText().toString();
                // A request is sent only for an amount above 0 and a non-empty trade password; the
                // bid password is optional. Otherwise the click does nothing.
                if(accountNum>0 && !"".equals(passString)){
                    pay();
                }
                break;
        }
    }

    /**
     * 投标
     */
    private void pay(){
        // This starts only the first of two requests; the tender request is sent from
        // getSedPassedResult once the string arrives.
        getSedPassed();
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
     * 解析交易密码的加密串，加密后投标
     * @param url
     * @param statuCode
     * @param response
     */
    private void getSedPassedResult(String url,int statuCode,JSONObject response){
        try {
            SedPassedBean sedbean = new SedPassedBean();
            DataParser.parseJSONObject(response, sedbean);
            // Any code other than 1 shows the server message and stops, so no tender request is
            // sent.
            if(sedbean.getR() != 1){
                SimpleToast.info(BidActivity.this, sedbean.getMsg());
                return;
            }
            // With trade password p and returned string s, the value sent is the MD5 of MD5(p)
            // followed by s, so it changes with s and p itself is not sent.
            tender(MD5Util.MD5(MD5Util.MD5(passString)+sedbean.getSedpassed()));
        } catch (Exception e) {
            e.printStackTrace();
            // Parse failures are reported with the same network error toast as failed requests.
            httpOnFailure(statuCode, e);
        }
    }

    /**
     * 投标
     */
    private void tender(String tmppass){
        RequestParams params = new RequestParams();
        params.put("uid", myApplication.uid);
        params.put("sid", myApplication.sid);
        params.put("bid", bidString);
        params.put("account", accountNum);
        params.put("paypass", tmppass);
        // mima is added only when a bid password was typed, so bids that need none omit the
        // parameter.
        if(!"".equals(bidPassString)){
            params.put("mima", bidPassString);
        }
        params.put("at", myApplication.accessToken);
        // This request uses LoadDataUtil.GET, unlike the other loadData call in this screen.
        loadDataUtil.loadData(Url.tenderUrl, params,LoadDataUtil.GET);
    }

    private void tenderResult(String url,int statuCode,JSONObject response){
        try {
            ResponseBaseBean rBean = new ResponseBaseBean();
            DataParser.parseJSONObject(response, rBean);
            // The server message is shown and the inputs are cleared whatever the result code, so
            // a rejected bid also empties the form.
            SimpleToast.info(BidActivity.this, rBean.getMsg());
            cleanInput();
        } catch (Exception e) {
            e.printStackTrace();
            httpOnFailure(statuCode, e);
        }
    }

    /**
     * 清理输入框
     */
    private void cleanInput(){
        account.setText("");
        pass.setText("");
        bidPass.setText("");
    }

    @Override
    public void httpOnSuccess(String url, int statuCode, JSONObject response) {
        // super still handles the my-info reply; the two checks below are separate ifs, each
        // routing its own URL.
        super.httpOnSuccess(url, statuCode, response);
        if(Url.tenderUrl.equals(url)){
            tenderResult(url, statuCode, response);
        }
        if(Url.passsedUrl.equals(url)){
            getSedPassedResult(url, statuCode, response);
        }
    }


    @Override
    public void finish() {
        super.finish();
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
