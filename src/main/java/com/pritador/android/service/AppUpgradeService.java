/*
 * Downloads an app package from the URL in the start intent and hands it to the system installer.
 * onStartCommand shows a downloading notification and starts a worker thread that writes the file
 * into the app's private files directory. It then checks that the file was read to the end and
 * carries this app's package name and signatures. The worker posts the outcome to the main-thread
 * handler, which replaces notification 1, launches the installer on success, clears the
 * application's downloading flag and stops the service.
 */
package com.pritador.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.pritador.android.activity.LoginActivity;
import com.pritador.android.activity.MyApplication;
import com.pritador.android.activity.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

public class AppUpgradeService extends Service {
	private static final String TAG = "AppUpgradeService";
	private int nfid = 1;
	private NotificationManager nm;
	private Notification notification;
	private PendingIntent pendingIntent;
	private NotificationManager manager;
	private static final int DOWN_SUCC = 1;
	private static final int DOWN_FAIL = 2;
	private Intent pIntent;
	private File apkFile;

	/**
	 * Created on the main thread, so handleMessage runs there and may post notifications and start
	 * activities; it reads apkFile as set by the worker thread before that thread sent the
	 * message.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			manager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
			Notification.Builder builder = new Notification.Builder(getApplicationContext());
			Intent intentSucc;
			switch (msg.what) {
			case DOWN_SUCC:
				intentSucc = new Intent();
				intentSucc.setAction(Intent.ACTION_VIEW);
				intentSucc.addCategory(Intent.CATEGORY_DEFAULT);
				intentSucc.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 使其新开一个任务,为此，我们无须每次开启新
																	// activity
																	// 都跑到AndroidManifest.xml清单进行标签activity的属性设置
				intentSucc.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");// 在新开的任务中打开另一个activity的类型，在此，切好为安装的类型
				// Replaces the pending intent built in onStartCommand, so tapping the success
				// notification opens the installer rather than the login screen.
				pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intentSucc, 0);
				builder = new Notification.Builder(getApplicationContext());
				builder.setContentTitle("巧技");
				builder.setContentText("下载完毕,点击安装");
				builder.setSmallIcon(R.drawable.icon_notice_48);
				builder.setContentIntent(pendingIntent);
				notification = builder.getNotification();
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				notification.defaults |= Notification.DEFAULT_SOUND;// 设置声音
				// Same id 1 as the downloading notification, so it replaces that one instead of
				// adding a second.
				manager.notify(1, notification);

				Intent installIntent = new Intent();
				installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				installIntent.setAction(Intent.ACTION_VIEW);
				installIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
				startActivity(installIntent);
				stopSelf();
				break;
			case DOWN_FAIL:
				builder.setContentTitle("巧技");
				builder.setContentText("下载失败，请手动下载");
				builder.setSmallIcon(R.drawable.icon_notice_48);
				// Reuses the pending intent from onStartCommand, which opens LoginActivity.
				builder.setContentIntent(pendingIntent);
				notification = builder.getNotification();
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				manager.notify(1, notification);
				stopSelf();
				break;
			default:
				stopSelf();
				break;
			}
			// Reached for every message code, including unknown ones, so the flag set during the
			// download is cleared whatever the outcome.
			setApkdowning(false);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String appURL = intent.getStringExtra("url");
		manager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(getApplicationContext());
		pIntent = new Intent();
		pIntent.setAction(Intent.ACTION_VIEW);
		pIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		pIntent.setClass(getApplicationContext(), LoginActivity.class);
		pendingIntent = PendingIntent.getActivity(this, 0, pIntent, 0);
		builder.setContentTitle("巧技");
		builder.setContentText("正在下载，请耐心等待");
		builder.setSmallIcon(R.drawable.icon_notice_48);
		builder.setContentIntent(pendingIntent);
		Notification notification = builder.getNotification();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		manager.notify(1, notification);
		// The download runs off the main thread because it blocks on network reads, up to the
		// connect and read timeouts set in downloadFile.
		new Thread() {
			@Override
			public void run() {
				super.run();
				File appDir = getFilesDir();/* 应用私有目录，别的应用无法在校验后替换安装包 */
				Log.v(TAG, appDir.getAbsolutePath());
				try {
					if (!appDir.exists()) {
						appDir.mkdirs();
					}
					// A fixed file name, so each upgrade overwrites the previous package;
					// downloadFile opens it with append false.
					apkFile = new File(appDir, "skill.apk");
					if (!apkFile.exists()) {
						apkFile.createNewFile();
					}
					apkFile.setReadable(true, false);/* 安装程序只需读取 */
					int precent = downloadFile(appURL, apkFile);
					Message msg = handler.obtainMessage();/* 通知下载结束，开始安装 */
					// Success needs both a complete download (101) and a matching package name and
					// signature set; a partial file or a package signed differently goes to
					// DOWN_FAIL.
					if (precent == 101 && isSignedLikeThisApp(apkFile)) {
						msg.what = DOWN_SUCC;
					} else {
						msg.what = DOWN_FAIL;
					}
					handler.sendMessage(msg);
				} catch (Exception e) {
					Message msg = handler.obtainMessage();/* downloadFile失败发通知 */
					msg.what = DOWN_FAIL;
					handler.sendMessage(msg);
				}
			}
		}.start();

		return START_REDELIVER_INTENT;/* 被系统杀掉后重启时重新传入带url的intent */
	}

	/**
	 * Streams the response body into apkFile in 1 KB chunks and returns 101 when the whole body
	 * was read, otherwise the progress counter. Example: length 2048 and two 1024-byte reads raise
	 * the counter to 1 on the first chunk, then 2048×100/2048 = 100 ≥ 1 raises it to 2; since 2048
	 * equals the length, 101 is returned. An unknown length (-1) also returns 101 at end of
	 * stream.
	 */
	private int downloadFile(String appURL, File apkFile) throws Exception {
		int currPercent = 0;
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(appURL);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			/* 获取apk大小 */
			int contentLength = conn.getContentLength();
			// Only a 404 is rejected here; other error codes surface when getInputStream throws.
			if (conn.getResponseCode() == 404) {
				throw new Exception("no found resouces");
			}
			bis = new BufferedInputStream(conn.getInputStream());
			byte[] buf = new byte[1024];
			int len = 0;
			bos = new BufferedOutputStream(new FileOutputStream(apkFile, false));
			int currDownloadSize = 0;/* 当前总共下载量 */
			// Set only after the connection and input stream opened, so a failed connect never
			// raises the flag; the handler clears it.
			setApkdowning(true);
			while ((len = bis.read(buf)) != -1) {
				bos.write(buf, 0, len);
				currDownloadSize += len;
				/* 只有当 currDownloadSize * 100 / contentLength >= currPercent 时才加1 */
				if (currPercent == 0 || (long) currDownloadSize * 100 / contentLength >= currPercent) {
					// Bumped on the first chunk, then whenever downloaded×100/length reaches the
					// counter; the long cast keeps the product from overflowing int for files
					// above about 21 MB.
					currPercent++;
				}
			}
			/* 读完全部内容（长度未知时读到流末尾）即下载完成，返回101 */
			return contentLength < 0 || currDownloadSize == contentLength ? 101 : currPercent;
		} finally {
			/* 资源必须释放 */
			if (conn != null) {
				conn.disconnect();
			}
			if (bis != null) {
				bis.close();
			}
			if (bos != null) {
				bos.close();
			}
		}
	}

	/**
	 * Accepts the file only if the package manager can parse it, it declares this app's package
	 * name, and its signature set equals the installed app's, compared as sets so order does not
	 * matter; any missing data gives false.
	 */
	private boolean isSignedLikeThisApp(File file) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0 || !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			return new HashSet<Object>(Arrays.asList(installed.signatures)).equals(new HashSet<Object>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void setApkdowning(boolean b) {
		MyApplication application = (MyApplication) getApplication();
		application.setApkdowning(b);
	}
}
