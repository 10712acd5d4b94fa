/*
 * Loads, edits and saves the user's automatic bidding settings. onCreate requests the stored
 * settings from Url.autocfgUrl, and httpOnSuccess routes replies by url. getAutoBidInfoResult
 * copies the returned item into the shared AutoBidRequest and into the widgets. Row clicks, radio
 * buttons and spinner selections then rewrite fields of that same request, keeping the day limit,
 * no limit and month range choices from contradicting each other. On save, the two money fields
 * are read, saveAutoBidInfo posts only the set fields to Url.autocfgSaveUrl, and the reply message
 * is shown.
 */
package com.sytezo.aphone.mayilc;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.sytezo.bean.AutoBidInfoBean;
import com.sytezo.bean.AutoBidRequest;
import com.sytezo.bean.ResponseBaseBean;
import com.sytezo.common.Url;
import com.sytezo.util.DataParser;
import com.sytezo.view.SimpleToast;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class AutoBidActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {

	private TextView back, save, isOpen, curSeq, curSeqJing;
	private LinearLayout cleanMin;
	private RadioGroup radioGroup;
	private RadioButton yes, no;
	private CheckBox iscleanMin, dayCheck, neverCheck, rateCheck,
			recommentCheck, creditCheck;

	private EditText moneyMax, moneyMin;
	private Spinner timeMin, timeMax, rateMin, rateMax;
	private RelativeLayout day, never, rate, recomment, credit;
	/**
	 * Holds the R.id of the spinner whose selection is being handled; it keeps its previous value
	 * if reading the spinner's tag fails.
	 */
	private int tag = 0;
	/**
	 * Single holder of the values sent on save; every handler writes string fields into it, and an
	 * empty string generally keeps a field out of the save request.
	 */
	private AutoBidRequest request = new AutoBidRequest();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auto_bid);
		// getAutoBidInfoResult writes to the widgets that initView assigns, so those fields have
		// to be set before the reply is handled.
		getAutoBidInfo();
		initView();

	}

	@SuppressLint({ "NewApi", "ShowToast" })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.save:
			// Money limits are read from the text fields only at save time, overwriting the values
			// loaded from the server.
			request.money = moneyMax.getText().toString();
			request.min_money = moneyMin.getText().toString();
			saveAutoBidInfo();
			break;
		case R.id.yes:
			this.jihuo(true);
			break;
		case R.id.no:
			this.jihuo(false);
			break;
		case R.id.clean_min:
			// The row click toggles its checkbox through performClick, and the new checked state
			// decides isreset: 1 when checked, 0 otherwise.
			iscleanMin.performClick();
			if (iscleanMin.isChecked()) {
				request.isreset = "1";
			} else {
				request.isreset = "0";
			}
			break;
		case R.id.day:
			// Returns both month spinners to position 0, which the selection handler ignores, and
			// unchecks the no-limit option.
			resetTime();
			neverCheck.setChecked(false);
			dayCheck.setChecked(true);
			// A day value that is empty or 0 becomes 1. With timelimit_status empty,
			// saveAutoBidInfo sends timelimit_day_first 1 but neither the status nor the month
			// pair.
			if (request.timelimit_day_first.equals("") || request.timelimit_day_first.equals("0")) {
				request.timelimit_day_first = "1";
			}
			request.timelimit_status = "";
			request.timelimit_month_first = "";
			request.timelimit_month_last = "";
			break;
		case R.id.never:
			// Sets timelimit_status to "0" while checked ("" otherwise) and clears the day and month
			// fields.
			resetTime();
			dayCheck.setChecked(false);
			// performClick toggles the box, so tapping the row again unchecks it and leaves no
			// time option selected.
			neverCheck.performClick();
			request.timelimit_day_first = "";
			request.timelimit_status = neverCheck.isChecked() ? "0" : "";
			request.timelimit_month_first = "";
			request.timelimit_month_last = "";

			break;
		case R.id.rate:
			// apr_status "0" (while checked) drops the rate range, and both rate spinners return to
			// index 0.
			resetRate();
			rateCheck.performClick();
			request.apr_status = rateCheck.isChecked() ? "0" : "";
			request.apr_first = "";
			request.apr_last = "";
			break;
		case R.id.recomment:
			// Each tender type is a separate toggle: recomment stores 1 in tender_type1 and credit
			// stores 2 in tender_type2.
			recommentCheck.performClick();
			if (recommentCheck.isChecked()) {
				request.tender_type1 = "1";
			} else {
				request.tender_type1 = "";
			}
			break;
		case R.id.credit:
			creditCheck.performClick();
			if (creditCheck.isChecked()) {
				request.tender_type2 = "2";
			} else {
				request.tender_type2 = "";
			}
			break;
		}

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Spinner text is cut at the first 个 or % sign, provided the sign is not the first
		// character; for example an item 6% yields 6, while text with neither sign is kept whole.
		String str = parent.getItemAtPosition(position).toString();
		if (str.indexOf("个") > 0) {
			str = str.substring(0, str.indexOf("个"));
		}
		if (str.indexOf("%") > 0) {
			str = str.substring(0, str.indexOf("%"));
		}

		try {
			// Each spinner carries its own R.id as its tag, set in initView, and the switch below
			// matches on it.
			tag = (Integer) parent.getTag();
		} catch (Exception e) {
			e.printStackTrace();
		}

		switch (tag) {
		case R.id.time_min:
			// A position above 0 picks a month bound. It unchecks the day and no-limit boxes,
			// clears the day value and sets timelimit_status to 1 so the month pair is sent.
			// Position 0 leaves request untouched.
			resetTimeCheck(position);
			if (position > 0) {
				request.timelimit_day_first = "";
				request.timelimit_status = "1";
				request.timelimit_month_first = str;
			}

			break;
		case R.id.time_max:
			resetTimeCheck(position);
			if (position > 0) {
				request.timelimit_day_first = "";
				request.timelimit_status = "1";
				request.timelimit_month_last = str;
			}
			break;
		case R.id.rate_min:
			// Rate bounds follow the same rule: a position above 0 unchecks the no-limit rate box
			// and sets apr_status to 1, so apr_first and apr_last are sent.
			resetRateCheck(position);
			if (position > 0) {
				request.apr_status = "1";
				request.apr_first = str;
			}
			break;
		case R.id.rate_max:
			resetRateCheck(position);
			if (position > 0) {
				request.apr_status = "1";
				request.apr_last = str;
			}
			break;
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	private void resetTime() {
		timeMin.setSelection(0);
		timeMax.setSelection(0);
	}

	private void resetRate() {
		rateMin.setSelection(0);
		rateMax.setSelection(0);
	}

	/**
	 * Keeps the two radio buttons opposite each other and isjihuo at 1 or 0 to match; the group
	 * listener in initView sets the same field when the check changes.
	 */
	private void jihuo(boolean isjihuo) {
		if (isjihuo) {
			request.isjihuo = "1";
			yes.setChecked(true);
			no.setChecked(false);
		} else {
			request.isjihuo = "0";
			no.setChecked(true);
			yes.setChecked(false);
		}
	}

	private void resetTimeCheck(int position) {
		if (position > 0) {
			neverCheck.setChecked(false);
			dayCheck.setChecked(false);

		}
	}

	private void resetRateCheck(int position) {
		if (position > 0) {
			rateCheck.setChecked(false);
		}
	}

	private void initView() {
		back = (TextView) findViewById(R.id.back);
		save = (TextView) findViewById(R.id.save);
		isOpen = (TextView) findViewById(R.id.is_open);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		yes = (RadioButton) findViewById(R.id.yes);
		no = (RadioButton) findViewById(R.id.no);
		curSeq = (TextView) findViewById(R.id.curseq);
		curSeqJing = (TextView) findViewById(R.id.curseqjing);
		cleanMin = (LinearLayout) findViewById(R.id.clean_min);
		iscleanMin = (CheckBox) findViewById(R.id.clean_min_check);
		moneyMax = (EditText) findViewById(R.id.money_max);
		moneyMin = (EditText) findViewById(R.id.money_min);
		day = (RelativeLayout) findViewById(R.id.day);
		dayCheck = (CheckBox) findViewById(R.id.day_check);
		never = (RelativeLayout) findViewById(R.id.never);
		neverCheck = (CheckBox) findViewById(R.id.never_check);
		timeMin = (Spinner) findViewById(R.id.time_min);
		timeMax = (Spinner) findViewById(R.id.time_max);
		rate = (RelativeLayout) findViewById(R.id.rate);
		rateCheck = (CheckBox) findViewById(R.id.rate_check);
		rateMin = (Spinner) findViewById(R.id.rate_min);
		rateMax = (Spinner) findViewById(R.id.rate_max);
		recomment = (RelativeLayout) findViewById(R.id.recomment);
		recommentCheck = (CheckBox) findViewById(R.id.recomment_check);
		credit = (RelativeLayout) findViewById(R.id.credit);
		creditCheck = (CheckBox) findViewById(R.id.credit_check);

		back.setOnClickListener(this);
		save.setOnClickListener(this);
		yes.setOnClickListener(this);
		no.setOnClickListener(this);
		cleanMin.setOnClickListener(this);
		day.setOnClickListener(this);
		never.setOnClickListener(this);
		rate.setOnClickListener(this);
		recomment.setOnClickListener(this);
		credit.setOnClickListener(this);

		timeMin.setOnItemSelectedListener(this);
		timeMin.setTag(R.id.time_min);

		timeMax.setOnItemSelectedListener(this);
		timeMax.setTag(R.id.time_max);

		rateMin.setOnItemSelectedListener(this);
		rateMin.setTag(R.id.rate_min);
		rateMax.setOnItemSelectedListener(this);
		rateMax.setTag(R.id.rate_max);

		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == yes.getId()) {
							request.isjihuo = "1";
						}
						if (checkedId == no.getId()) {
							request.isjihuo = "0";
						}

					}

				});

	}

	private void getAutoBidInfo() {
		RequestParams params = new RequestParams();
		params.put("uid", myApplication.uid);
		params.put("sid", myApplication.sid);
		params.put("at", myApplication.accessToken);
		loadDataUtil.loadData(Url.autocfgUrl, params);
	}

	/**
	 * Handles the autocfgUrl reply, and only a result code of 1 applies the data. Numeric item
	 * fields become strings by appending an empty string, so a month_first of 6 is stored as 6.
	 * Any exception is printed, and the screen keeps whatever was already set.
	 */
	private void getAutoBidInfoResult(String url, int statusCode, JSONObject response) {
		try {
			AutoBidInfoBean bean = new AutoBidInfoBean();
			DataParser.parseJSONObject(response, bean);
			AutoBidInfoBean.Item item = bean.getItem();
			if (bean.getR() == 1) {
				request.isjihuo = item.getIsjihuo();
				request.money = item.getMoney();
				request.min_money = item.getMin_money();
				request.isreset = item.getIsreset() + "";
				request.timelimit_status = item.getTimelimit_status();
				request.timelimit_month_first = item
						.getTimelimit_month_first() + "";
				request.timelimit_month_last = item.getTimelimit_month_last()
						+ "";
				request.timelimit_day_first = item.getTimelimit_day_first()+"";
				request.apr_status = item.getApr_status() + "";
				request.apr_first = item.getApr_first() + "";
				request.apr_last = item.getApr_last() + "";

				if (item.getIsjihuo().equals("0")) {
					isOpen.setText("未开启");
					jihuo(false);
				} else {
					isOpen.setText("已开启");
					jihuo(true);
				}
				curSeq.setText(bean.getItem().getTotseq());
				curSeqJing.setText(bean.getItem().getTotseqjing());

				if (item.getIsreset() == 1) {
					iscleanMin.setChecked(true);
				} else {
					iscleanMin.setChecked(false);
				}

				if (!item.getMoney().equals("")) {
					moneyMax.setText(item.getMoney());
				}

				if (!item.getMin_money().equals("")) {
					moneyMin.setText(item.getMin_money());
				}
				// This method only ever checks the day, no-limit and rate boxes, never unchecks
				// them.
				if (item.getTimelimit_day_first()>0) {
					dayCheck.setChecked(true);
				}
				if (item.getTimelimit_status().equals("0")) {
					neverCheck.setChecked(true);
				}

				// Stored month and rate values are used directly as spinner positions, so a
				// month_first of 6 selects the seventh item, position 6.
				if (item.getTimelimit_month_first() > 0) {
					timeMin.setSelection(item.getTimelimit_month_first());
				}

				if (item.getTimelimit_month_last() > 0) {
					timeMax.setSelection(item.getTimelimit_month_last());
				}

				if (item.getApr_status() == 0) {
					rateCheck.setChecked(true);
				}

				if (item.getApr_first() > 0) {
					rateMin.setSelection(item.getApr_first());
				}
				if (item.getApr_last() > 0) {
					rateMax.setSelection(item.getApr_last());
				}

				// Tender type 1 checks recomment only, 2 checks credit only and 3 checks both,
				// mirroring tender_type1 and tender_type2. Any other value clears both boxes but
				// leaves those request fields as they were.
				switch (item.getTender_type()) {
				case 1:
					recommentCheck.setChecked(true);
					creditCheck.setChecked(false);
					request.tender_type1 = "1";
					request.tender_type2 = "";
					break;
				case 2:
					recommentCheck.setChecked(false);
					creditCheck.setChecked(true);
					request.tender_type1 = "";
					request.tender_type2 = "2";
					break;
				case 3:
					recommentCheck.setChecked(true);
					creditCheck.setChecked(true);
					request.tender_type1 = "1";
					request.tender_type2 = "2";
					break;
				default:
					recommentCheck.setChecked(false);
					creditCheck.setChecked(false);

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * uid, sid, at and isjihuo are always sent; each other field is sent only when non-empty.
	 */
	private void saveAutoBidInfo() {
		RequestParams params = new RequestParams();
		params.put("uid", myApplication.uid);
		params.put("sid", myApplication.sid);
		params.put("at", myApplication.accessToken);
		params.put("isjihuo", request.isjihuo);

		if (!request.isreset.equals("")) {
			params.put("isreset", request.isreset);
		}
		if (!request.money.equals("")) {
			params.put("money", request.money);
		}
		if (!request.min_money.equals("")) {
			params.put("min_money", request.min_money);
		}
		if (!request.timelimit_status.equals("")) {
			params.put("timelimit_status", request.timelimit_status);
		}

		// The month pair is sent only while timelimit_status is 1, the value a month spinner sets.
		// With status 0 or empty it is dropped even if the fields still hold numbers.
		if (request.timelimit_status.equals("1")) {
			params.put("timelimit_month_first", request.timelimit_month_first);
			params.put("timelimit_month_last", request.timelimit_month_last);
		}

		if (!request.timelimit_day_first.equals("")) {
			params.put("timelimit_day_first", request.timelimit_day_first);
		}

		if (!request.apr_status.equals("")) {
			params.put("apr_status", request.apr_status);
		}

		// The rate pair follows the same rule and is sent only when apr_status is 1.
		if (request.apr_status.equals("1")) {
			params.put("apr_first", request.apr_first);
			params.put("apr_last", request.apr_last);
		}

		// Tender types go out as the indexed keys tender_type[0] and tender_type[1], so either can
		// be present without the other.
		if (!request.tender_type1.equals("")) {
			params.put("tender_type[0]", request.tender_type1);
		}

		if (!request.tender_type2.equals("")) {
			params.put("tender_type[1]", request.tender_type2);
		}

		loadDataUtil.loadData(Url.autocfgSaveUrl, params);

	}

	/**
	 * The server message is shown whatever the result code is; nothing else on the screen changes
	 * after saving.
	 */
	private void saveAutoBidInfoResult(String url, int statusCode, JSONObject response){
		ResponseBaseBean bean = new ResponseBaseBean();
		try {
			DataParser.parseJSONObject(response, bean);
			SimpleToast.info(this, bean.getMsg());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void httpOnSuccess(String url, int statusCode, JSONObject response) {
		super.httpOnSuccess(url, statusCode, response);
		// Replies are told apart by url; for any other url only the base class handler runs.
		if (Url.autocfgUrl.equals(url)) {
			getAutoBidInfoResult(url, statusCode, response);
		}
		if (Url.autocfgSaveUrl.equals(url)) {
			saveAutoBidInfoResult(url, statusCode, response);
		}

	}

	@Override
	protected void onResume() {
	    super.onResume();
	    // Reports the resume and pause to the analytics agent.
	    MobclickAgent.onResume(this);

	}

	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}

}
