/*
 * Wraps a DownloadManager to look up one download's status by id, closing the query cursor whether
 * or not the read succeeds.
 */
package com.sytezo.util;

import android.app.DownloadManager;
import android.database.Cursor;

public class DownloadManagerPro {

	private DownloadManager downloadManager;

	public DownloadManagerPro(DownloadManager downloadManager) {
		this.downloadManager = downloadManager;
	}

	/**
	 * 下载状态(DownloadManager.STATUS_*), 没有这条下载时返回 -1
	 */
	public int getStatusById(long downloadId) {
		int status = -1;
		Cursor c = null;
		try {
			c = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
			// An empty cursor means there is no such download, so the status stays -1.
			// getColumnIndexOrThrow throws if the status column is missing.
			if (c != null && c.moveToFirst()) {
				status = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return status;
	}
}
