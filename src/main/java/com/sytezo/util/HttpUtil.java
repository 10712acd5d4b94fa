/*
 * Wraps one static AsyncHttpClient that every caller shares, with a timeout of 10 seconds set once
 * when the class loads. The get and post overloads pass their requests straight to it. The
 * overloads that take a Context tie a request to that Context, so cancelRequests with the same
 * Context can stop those requests.
 */
package com.sytezo.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class HttpUtil {
	private static AsyncHttpClient client = new AsyncHttpClient() {
		// Each request gets its own context over the shared one, so requests running at once keep their own connection.
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient httpClient, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
			return super.newAsyncHttpRequest(httpClient, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
		}
	};

	static {
		// 10 * 1000 ms is 10 seconds, and it applies to every request made through this class.
		client.setTimeout(10 * 1000); // 设置全局超时
	}

	public static void get(String urlString, RequestParams params,JsonHttpResponse res) {
		client.get(urlString, params, res);
	}

	public static void get(Context c, String urlString, RequestParams params, JsonHttpResponse res) {
        client.get(c,urlString, params, res);
    }


	public static void get(String urlString, JsonHttpResponse res) {
		client.get(urlString, res);
	}

	/**
	 * Sends the params as a POST body and gives the result to res on the library's callback.
	 */
	public static void post(String urlString, RequestParams params,JsonHttpResponse res) {
		client.post(urlString, params, res);
	}

	public static void post(Context c, String urlString, RequestParams params, JsonHttpResponse res) {
		client.post(c,urlString, params, res);
	}

	
	/**
	 * Cancels only requests started through the Context overloads with this same Context, and
	 * passes mayInterruptIfRunning through unchanged.
	 */
	public static void cancelRequests(Context context , Boolean mayInterruptIfRunning){
		client.cancelRequests(context , mayInterruptIfRunning);
	}

}
