/*
 * Static helpers that read this app's versionCode, report the push registration id to the server,
 * and test whether a string is null or empty. sendUmDeviceToken uses isEmpString to leave out
 * blank ids and sends its request through HttpUtil.
 */
package com.sytezo.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.sytezo.bean.ResponseBaseBean;
import com.sytezo.common.Url;
import com.umeng.message.UmengRegistrar;

import org.apache.http.Header;
import org.json.JSONObject;

public class  CommonUtil {

	/**
	 * 获取版本号(内部识别号)
	 * @param context
	 * @return 当前应用的版本号
	 */
	public static int getVersionCode(Context context) {
		// Stays 0 when the package lookup throws, so callers get 0 rather than an exception.
		int i = 0;
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			i = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return i;
	}
	
	/**
	 * 发送友盟deviceToken
	 * @param context
	 * @param uid
	 * @param sid
	 * @param at
	 */
	public static void sendUmDeviceToken(Context context,String uid,String sid,String at){
		RequestParams params = new RequestParams();
		// The registration id from UmengRegistrar is posted along with os "android" and the access
		// token.
		String deviceToken = UmengRegistrar.getRegistrationId(context);
		params.put("device_token", deviceToken);
		params.put("os", "android");
		params.put("at", at);
		// uid and sid are sent only when they are non-null and non-empty.
		if (!isEmpString(uid)){
			params.put("uid", uid);
		}
		if (!isEmpString(sid)){
			params.put("sid", sid);
		}
		HttpUtil.post(Url.umDeviceTokenUrl, params, new JsonHttpResponse(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// The reply is parsed only to log its message; there is no onFailure override
				// here, so non-200 replies and network errors produce no visible result.
				if (statusCode == 200) {
					ResponseBaseBean resp = new ResponseBaseBean();
					try {
						DataParser.parseJSONObject(response, resp);
						Log.e("um-------->",resp.getMsg());
					} catch (Exception e) {
						e.printStackTrace();
					}
				
				} 
			}
			
		});
	}
	
	
	/**
	 * Returns true for null and for "" only; a string made of spaces counts as non-empty.
	 */
	public static boolean isEmpString(String str) {
		if (str != null && !"".equals(str))
			return false;
		return true;
	}
}
