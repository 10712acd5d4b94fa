/*
 * Adapts the async HTTP library's JSON callbacks to a LoadDataUtil.HttpListener. Start, success
 * and finish pass straight through. Every failure ends in the JSONObject failure overload, which
 * reports only the status code and the throwable. With the no-argument constructor the listener is
 * null, so each callback just runs the library default.
 */
package com.sytezo.util;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网络请求回调. 无参构造由调用者重写回调; (url, listener) 构造把开始, 成功, 失败, 结束交给 listener.
 * 非JSON对象的失败(字符串, JSONArray)都转到 onFailure(int, Header[], Throwable, JSONObject).
 */
public class JsonHttpResponse extends JsonHttpResponseHandler {

	/**
	 * Passed back only on success, so one listener shared by several requests can tell which one
	 * answered.
	 */
	private String url;
	private LoadDataUtil.HttpListener listener;

	public JsonHttpResponse() {
	}

	public JsonHttpResponse(String url, LoadDataUtil.HttpListener listener) {
		this.url = url;
		this.listener = listener;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (listener != null) {
			listener.httpOnStart();
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		// The library's own handling runs before the listener is told.
		super.onSuccess(statusCode, headers, response);
		if (listener != null) {
			listener.httpOnSuccess(url, statusCode, response);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		if (listener != null) {
			listener.httpOnFailure(statusCode, throwable);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
		// The (JSONObject) cast is needed to pick that overload, because a bare null would match
		// both the JSONObject and JSONArray versions and fail to compile. The array body is
		// dropped.
		onFailure(statusCode, headers, throwable, (JSONObject) null);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		// 非JSON的回复或者连接失败
		onFailure(statusCode, headers, throwable, (JSONObject) null);
	}

	@Override
	public void onFinish() {
		super.onFinish();
		if (listener != null) {
			listener.httpOnFinish();
		}
	}
}
