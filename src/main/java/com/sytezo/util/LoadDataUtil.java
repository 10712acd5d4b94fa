/*
 * Sends requests through HttpUtil and reports their results to a single HttpListener, by wrapping
 * it in a JsonHttpResponse together with the request url. setHttpListener must be called before
 * loadData, because each request captures whatever listener is in the field at that moment. Method
 * selects POST when it is 0 and GET when it is 1.
 */
package com.sytezo.util;

import android.content.Context;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class LoadDataUtil {
	
	private static LoadDataUtil instance;
	
	public static int POST = 0;

	public static int GET = 1;
	
	/**
	 * Builds a new object on every call and replaces the stored one, so each caller gets its own
	 * listener field.
	 */
	public static LoadDataUtil getInstance(){
		instance = new LoadDataUtil();
		return instance;
	}
	
	private HttpListener listener;
	
	public void setHttpListener(HttpListener listener){
		this.listener = listener;
	}
	
	/**
	 * 请求网络
	 * @param url
	 * @param params
	 */
	public void loadData(String url,RequestParams params){
		// The two-argument form always sends a POST.
		HttpUtil.post(url, params, new JsonHttpResponse(url,listener));
	}
	
	/**
	 * 请求网络
	 * @param url
	 * @param params
	 * @param Method  请求方式
	 */
	public void loadData(String url,RequestParams params,int Method){

		// A Method value other than POST or GET sends nothing.
		if(Method == POST){
			HttpUtil.post(url, params, new JsonHttpResponse(url,listener));
		}
		if(Method == GET){
			HttpUtil.get(url, params, new JsonHttpResponse(url,listener));
		}
		
	}
	
	/**
	 * 请求网络
	 * @param url
	 * @param params
	 * @param Method  请求方式
	 */
	public void loadData(Context context,String url,RequestParams params,int Method){
		
		if(Method == POST){
			HttpUtil.post(context,url, params, new JsonHttpResponse(url,listener));
		}
		if(Method == GET){
			HttpUtil.get(context,url, params, new JsonHttpResponse(url,listener));
		}
		
	}

	
	public interface HttpListener {
	    void httpOnFailure(int statusCode, Throwable error);
	    void httpOnFinish();
	    void httpOnStart();
	    /**
	     * Receives the request url so that one listener can tell apart the replies to different
	     * requests.
	     */
	    void httpOnSuccess(String url,int statusCode, JSONObject response);
	}

}
