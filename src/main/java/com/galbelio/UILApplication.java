/*
 * Application start-up that stores the device's offset from GMT in minutes, starts LogService if
 * it is not running, and configures the shared ImageLoader. It also prepares the GalbeLio folder
 * under Constant.ROOTPATH_file with a .nomedia marker and a media rescan of its files. It holds
 * one upload and one download battery checker, driven through paired initialize, start, stop and
 * forceInterrupt methods. Each initialize must run before the others, and forceInterrupt nulls the
 * field so the matching boolean check reports false afterwards.
 */
package com.galbelio;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.galbelio.constants.Constant;
import com.galbelio.util.DownloadCheckBattery;
import com.galbelio.util.LogService;
import com.galbelio.util.Session;
import com.galbelio.util.UploadCheckBattery;
import com.galbelio.util.Waiter;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class UILApplication extends Application {
private File destinationNoMediaFilePath, refreshGalbeLioPath;
	private Session session;
	private UploadCheckBattery uploadCheckBattery;
	private DownloadCheckBattery downloadCheckBattery;
	private Waiter waiter;

	public UILApplication() {
		destinationNoMediaFilePath = new File(Constant.ROOTPATH_file
				+ "/GalbeLio", ".nomedia");
		refreshGalbeLioPath = new File(Constant.ROOTPATH_file + "/GalbeLio");
	}

	@Override
	public void onCreate() {
		session = new Session(this);
		Calendar cal = Calendar.getInstance();
		// Zeroing the milliseconds makes the local instant match the formatted string, which has
		// only second precision.
		cal.set(Calendar.MILLISECOND, 0);
		java.util.Date currenttime = cal.getTime();

		SimpleDateFormat sdfDate = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
		sdfDate.setTimeZone(TimeZone.getTimeZone("GMT"));

		String gmtCurrentTime = sdfDate.format(currenttime);

		long gmtTime = Constant.retunlongdate(gmtCurrentTime);
		long localTime = cal.getTimeInMillis();
		// diff is the local instant minus whatever Constant.retunlongdate parses from the GMT
		// wall-clock string; toMinutes then truncates toward zero.
		long diff = localTime - gmtTime;

		long diffMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);

		session.setDiffMinutes(diffMinutes);
		// Matches by fully qualified class name, so this string has to follow LogService if it is
		// renamed or moved.
		if (!Constant.isMyServiceRunning(UILApplication.this, "com.galbelio.util.LogService")) {
			Intent startLog = new Intent(this, LogService.class);
			startService(startLog);
		}
		super.onCreate();
		initImageLoader(getApplicationContext());
		// Creates the folder and its .nomedia marker when missing, so media scanning skips the
		// folder's contents.
		nomedia();
		try {
			// An existing folder has every file rescanned; a missing one is only created, leaving
			// nothing to scan.
			if (refreshGalbeLioPath.exists()) {
				refreshGalbeLioFolder(refreshGalbeLioPath);
			} else {
				refreshGalbeLioPath.mkdirs();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		System.out.println("Application is config===========");

	}

	public void nomedia() {
		try {
			if (!destinationNoMediaFilePath.exists()) {
				File rbfolderpath = new File(Constant.ROOTPATH_file
						+ "/GalbeLio");
				if (!rbfolderpath.exists()) {
					rbfolderpath.mkdirs();
				}
				destinationNoMediaFilePath.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Walks the tree depth-first, recursing into subdirectories and sending one
	 * MEDIA_SCANNER_SCAN_FILE broadcast per regular file; listFiles returns null for unreadable
	 * paths, which are then skipped.
	 */
	public void refreshGalbeLioFolder(File file1) throws InterruptedException {

		File[] directoryListing1 = file1.listFiles();
		if (directoryListing1 != null) {
			for (int i = 0; i < directoryListing1.length; i++) {
				// recursive call
				if (directoryListing1[i].isDirectory()) {
					refreshGalbeLioFolder(directoryListing1[i]);
				}
				
				else
				{
					Intent i1 = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
							Uri.fromFile(directoryListing1[i]));
					   sendBroadcast(i1);
					
				}
			}
		}

	}
	// upload Battery Check methods
	public void initializeUploadBatteryChecking() {
		uploadCheckBattery = new UploadCheckBattery(UILApplication.this);
	}

	public void startUploadBatteryChecker() {
		uploadCheckBattery.start();
	}

	public void stopUploadCheckingBattery() {
		uploadCheckBattery.stopBattery();
	}

	public void forceUploadInterruptBattery() {
		// forceInterrupt receives the checker itself; nulling the field afterwards means start and
		// stop require a new initialize call.
		uploadCheckBattery.forceInterrupt(uploadCheckBattery);
		uploadCheckBattery = null;
	}

	/**
	 * True from initializeUploadBatteryChecking until forceUploadInterruptBattery;
	 * stopUploadCheckingBattery leaves it true.
	 */
	public boolean uploadCheckBattery() {
		if (uploadCheckBattery != null)
			return true;
		return false;
	}

	// Download Battery Check methods
	public void initializeDownloadBatteryChecking() {
		downloadCheckBattery = new DownloadCheckBattery(UILApplication.this);
	}

	public void startDownloadBatteryChecker() {
		downloadCheckBattery.start();
	}

	public void downloadBatteryTouch() {
		downloadCheckBattery.touch();
	}

	public void stopDownloadCheckingBattery() {
		downloadCheckBattery.stopBattery();
	}

	public void forceDownloadInterruptBattery() {
		downloadCheckBattery.forceInterrupt(downloadCheckBattery);
		// As with upload, nulling the field makes downloadCheckBattery() return false until
		// initialize is called again.
		downloadCheckBattery = null;
	}

	public boolean downloadCheckBattery() {
		if (downloadCheckBattery != null)
			return true;
		return false;
	}

	
	public static void initImageLoader(Context context) {
		// Runs loader threads below normal priority, keeps one cached size per image in memory,
		// caps the MD5-named disk cache at 50 MB and serves the newest requests first (LIFO).
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.discCacheSize(50 * 1024 * 1024) // 50 Mb
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}
}
