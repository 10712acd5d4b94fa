/*
 * Checks the server for a newer app version and downloads and installs it through DownloadManager.
 * cheeckUpDateApk fills update_msg, APK_URL and Version asynchronously, and downloadApk works only
 * after they are set: it downloads when the url is non-empty and Version exceeds the local
 * versionCode. The enqueued download id is kept both in a field and in preferences. The
 * CompleteReceiver from getCompleteReceiver matches that id; when the caller has registered it, it
 * dismisses the dialog, tells the listener, and installs the file if the archive's package name
 * and signatures match this app's.
 */
package com.sytezo.util;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;

import com.loopj.android.http.RequestParams;
import com.sytezo.aphone.mayilc.R;
import com.sytezo.bean.VersionBean;
import com.sytezo.common.Url;
import com.sytezo.view.SimpleToast;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Arrays;

import org.apache.http.Header;
import org.json.JSONObject;

public class UpdateUtils {
	
	public static final int KB_2_BYTE = 1024;
	public static final int MB_2_BYTE = 1024 * 1024;
	static final DecimalFormat DOUBLE_DECIMAL_FORMAT = new DecimalFormat("0.##");
	public final String KEY_NAME_DOWNLOAD_ID = "downloadId";
	private Context context;
	private DownloadFinshListener downloadFinshListener;
	private DownloadManager downloadManager;
	private DownloadManagerPro downloadManagerPro;
	private CompleteReceiver completeReceiver;
	private ProgressDialog progressDialog;
	/**
	 * Id of the download enqueued by this object; the receiver ignores every other id.
	 */
	private long downloadId = 0l; 
	public String APK_URL = "", update_msg = "";
	public Float Version = 0f;
	private String apkFilePath = "";

	public UpdateUtils(Context activity) {
		context = activity;
	}
	public void setContent(Context activity){
		context = activity;
	}
	/**
	 * Until the reply arrives the result fields keep their defaults of "" and 0, so calling
	 * downloadApk too early does nothing.
	 */
	public void cheeckUpDateApk(String at) {
		RequestParams params = new RequestParams();
		params.put("os", "android");
		params.put("app_id", "1");
		params.put("at", at);
		HttpUtil.get(Url.apkUpdateUrl, params, new JsonHttpResponse() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (statusCode == 200) {
					try {
						VersionBean bean = new VersionBean();
						DataParser.parseJSONObject(response, bean);
						update_msg = bean.getItem().getUpdateMsg();
						APK_URL = bean.getItem().getDownloadUrl();
						Version = bean.getItem().getVersion();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				SimpleToast.error(context, "请求失败，请重试");
			}
		});
	}
	
	public CompleteReceiver getCompleteReceiver() {
		completeReceiver=new CompleteReceiver();
		return completeReceiver;
	}

	public void downloadApk(Boolean isShowDialog){
		try{
			// Compares the Float from the server with the int versionCode, e.g. a server value of
			// 12.0 against a local 11 starts a download.
			if (APK_URL != null && !"".equals(APK_URL) && Version > CommonUtil.getVersionCode(context)) {
				try {
					if (isShowDialog){
						showWaitDialog(update_msg);
					}					
				} catch (Exception e) {
				}
				// This path points to Cai/Cai.apk under the external storage root, the same file
				// that setDestinationInExternalPublicDir writes below, and install reads it.
				apkFilePath =new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separator).append("Cai").append(File.separator).append("Cai.apk").toString();
				downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);  
				downloadManagerPro = new DownloadManagerPro(downloadManager);
				initData(context);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void initData(Context activity) {
		downloadId = PreferencesUtils.getLong(activity, KEY_NAME_DOWNLOAD_ID);
		File folder = Environment.getExternalStoragePublicDirectory("Cai");  
        if (!folder.exists() || !folder.isDirectory()) {  
            folder.mkdirs();  
        }
        // Removes an earlier file at that path before the new download is enqueued.
        deleteFile(apkFilePath);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(APK_URL));
		request.setDestinationInExternalPublicDir("Cai", "Cai.apk");
		request.setTitle("蚂蚁理财");
		request.setDescription("诚为本、信为天");
		// With this setting the notification shows while the download runs and stays after it
		// completes.
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setVisibleInDownloadsUi(false);
		downloadId = downloadManager.enqueue(request);
		// The id is saved under "downloadId" so that it is kept outside this object as well.
		PreferencesUtils.putLong(activity,KEY_NAME_DOWNLOAD_ID, downloadId);
	}
	
	private boolean deleteFile(String sPath) {  
	    boolean flag = false;  
	    File file = new File(sPath);  
	    // 路径为文件且存在则进行删除  
	    if (file.isFile() && file.exists()) {  
	        flag = file.delete();  
	    }  
	    return flag;  
	}
	private static boolean install(Context context,String filePath) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		File file = new File(filePath);
		boolean result = false;
		// Install starts only when the file exists, is non-empty, and passes the signature check.
		if (file != null && file.length() > 0 && file.exists() && file.isFile()
				&& hasSameSignature(context, filePath)) {
			i.setDataAndType(Uri.parse("file://" + filePath),"application/vnd.android.package-archive");
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
			result = true;
		}
		return result;
	}
	private static boolean hasSameSignature(Context context, String filePath) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
			PackageInfo current = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// The archive must name this app's package, and Arrays.equals requires the same
			// signatures in the same order.
			return archive != null && archive.signatures != null && archive.signatures.length > 0
					&& context.getPackageName().equals(archive.packageName)
					&& Arrays.equals(archive.signatures, current.signatures);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	/**
	 * Examples: 500 gives "500B", 1536 gives "1.5K", 3145728 gives "3M", and 0 or a negative size
	 * gives "0M".
	 */
	private static CharSequence getAppSize(long size) {
		if (size <= 0) {
			return "0M";
		} else if (size >= MB_2_BYTE) {
			return new StringBuilder(16).append(DOUBLE_DECIMAL_FORMAT.format((double) size / MB_2_BYTE)).append("M");
		} else if (size >= KB_2_BYTE) {
			return new StringBuilder(16).append(DOUBLE_DECIMAL_FORMAT.format((double) size / KB_2_BYTE)).append("K");
		} else {
			return new StringBuilder(String.valueOf(size)).append("B").toString();
		}
	}
	/**
	 * Truncates the result, e.g. 1 of 3 gives "33%"; progress above max is capped at "100%", and
	 * zero or negative inputs give "0%".
	 */
	public static String getNotiPercent(long progress, long max) {
		int rate;
		if (progress > 0 && max > 0) {
			if (progress > max) {
				rate = 100;
			} else {
				rate = (int) (((double) progress / max) * 100);
			}
		} else {
			rate = 0;
		}
		return new StringBuilder(16).append(rate).append("%").toString();
	}
	/**
	 * Pending, running and paused all count as still downloading.
	 */
	public static boolean isDownloading(int downloadManagerStatus) {
		return downloadManagerStatus == DownloadManager.STATUS_RUNNING
				|| downloadManagerStatus == DownloadManager.STATUS_PAUSED || downloadManagerStatus == DownloadManager.STATUS_PENDING;
	}
	
	public void setListener(DownloadFinshListener downloadFinshListener) {
		this.downloadFinshListener = downloadFinshListener;
	}
	
	public class CompleteReceiver extends BroadcastReceiver {
		/**
		 * 接收下载完毕广播
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			if (completeDownloadId == downloadId) {
				// Only a successful status leads to the dialog closing and the install; a failed
				// download changes nothing here.
				if (downloadManagerPro.getStatusById(downloadId) == DownloadManager.STATUS_SUCCESSFUL) {
					if (null != progressDialog)
						progressDialog.dismiss();
					if (downloadFinshListener != null)
						downloadFinshListener.finsh();
					install(context,apkFilePath);
				}
			}
		}
	} 
	public interface DownloadFinshListener {
		void finsh();
	}
	
	/**
	 * The message is rendered as HTML, and the dialog is indeterminate and can be cancelled by the
	 * user.
	 */
	public void showWaitDialog(String msg) {
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("更新中...");
		progressDialog.setIcon(R.drawable.ic_launcher);
		progressDialog.setMessage( Html.fromHtml(msg));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	
 
}
