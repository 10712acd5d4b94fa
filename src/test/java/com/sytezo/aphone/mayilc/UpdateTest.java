/*
 * Drives the app's self-update under Robolectric, from the version check to the install. The test
 * runs the splash until the update check reports a version above 1, then accepts the upgrade
 * dialog on MainActivity. It finds the DownloadManager request through the download id the app
 * saved in preferences. It then fakes a finished download and sends completion broadcasts: a
 * foreign signature or a foreign id must start nothing, while the app's own id with a matching
 * signature must start the package-archive view.
 */
package com.sytezo.aphone.mayilc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;

import com.sytezo.common.Url;
import com.sytezo.util.PreferencesUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

public class UpdateTest extends AppTestBase {

	/** Job 20: the check offers 2.0; accepting downloads the apk; completion installs only its own download of a same-signed archive. */
	@Test
	public void updateDownloadsAndInstalls() throws Exception {
		// a device's public folders are under its storage root
		Path root = Files.createTempDirectory("sdcard");
		// Both directories point at the temp folder, so the request's destination lands where the
		// apk file can be created below.
		ShadowEnvironment.setExternalStorageDirectory(root);
		ShadowEnvironment.setExternalStoragePublicDirectory(root);
		splash();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return app.updateUtils.Version > 1;
			}
		});
		assertEquals(Url.HOST + "/download/app.apk", app.updateUtils.APK_URL);
		launch(MainActivity.class);
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("版本升级", shadowOf(d).getTitle().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the click posted, so the download is enqueued and its id saved before they
		// are read.
		shadowOf(Looper.getMainLooper()).idle();
		long id = PreferencesUtils.getLong(app, "downloadId");
		DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request r = shadowOf(dm).getRequest(id);
		ShadowDownloadManager.ShadowRequest sr = Shadow.extract(r);
		assertEquals(app.updateUtils.APK_URL, sr.getUri().toString());
		// the download lands: the file is there and the manager reports success
		sr.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		File apk = new File(sr.getDestination().getPath());
		FileOutputStream out = new FileOutputStream(apk);
		out.write("PK stand-in apk".getBytes("UTF-8"));
		out.close();
		PackageManager pm = app.getPackageManager();
		shadowOf(pm).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] { new Signature("0a0b") };
		archive(pm, apk, "0c0d");
		// Drains every activity start queued so far, so the null checks below see only what the
		// completion broadcasts start.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		complete(id);
		// The archive's signature differs from the installed app's, so no install may start.
		assertNull(shadowOf(app).getNextStartedActivity());
		archive(pm, apk, "0a0b");
		// The signatures now match, but this id is not the app's download, so it must still be
		// ignored.
		complete(id + 1);
		assertNull(shadowOf(app).getNextStartedActivity());
		complete(id);
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("application/vnd.android.package-archive", i.getType());
		assertEquals(apk.getAbsolutePath(), i.getData().getPath());
	}

	/** The archive at that path reads as this app signed with that signature. */
	private void archive(PackageManager pm, File apk, String sig) {
		PackageInfo p = new PackageInfo();
		p.packageName = app.getPackageName();
		p.signatures = new Signature[] { new Signature(sig) };
		shadowOf(pm).setPackageArchiveInfo(apk.getAbsolutePath(), p);
	}

	/**
	 * Sends the broadcast DownloadManager sends when a download ends, then idles the main looper
	 * so the app's receiver has run before the caller asserts.
	 */
	private void complete(long id) {
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
