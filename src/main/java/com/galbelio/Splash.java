package com.galbelio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.FileObserver;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galbelio.constants.Constant;
import com.galbelio.util.CRC641;
import com.galbelio.util.MyExceptionHandler;
import com.galbelio.util.Session;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Splash extends Activity {

	private TextView copyrighttext;
	private TextView about_rb_link;
	/**
	 * Static, so the value outlives this instance; onCreate resets it to true on every run.
	 */
	public static boolean IsFirstTimeCall = true;
	/**
	 * Set to true when a stored login exists at launch; nothing here sets it back to false.
	 */
	public static boolean Iscomingfromlogin = false;
	public static FileObserver observer;
	private Session session;
	public static boolean Ispasswordchange = false;
	private int density;
	private SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat(
			"yyyy-MM-dd", Locale.US);

	/**
	 * Set by onBackPressed so the delayed task knows not to open the next screen.
	 */
	private boolean mIsBackButtonPressed;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		IsFirstTimeCall = true;

		// When the app is brought back into an existing task, this activity is not the task root,
		// so it closes at once instead of showing a second splash over the running screens.
		if (!isTaskRoot()) {
			finish();
			return;
		}
		session = new Session(this);
		session.setmass(false);

		density = getResources().getDisplayMetrics().densityDpi;
		if (session.getIslogin())
			Iscomingfromlogin = true;

		try {
			// For example, versionName "2.1" yields "android-2.1"; if the package lookup fails,
			// setAppversion is not called.
			String mVersionNumber = "android-"
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

			session.setAppversion(mVersionNumber);
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}

		if (density == DisplayMetrics.DENSITY_LOW) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		setContentView(R.layout.splash);

		Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this,
				Splash.class));
		// get the current year
		copyrighttext = (TextView) findViewById(R.id.splash_copyrighttext);
		try {
			Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			// The year comes from the device clock, so the text stays current without code
			// changes.
			copyrighttext.setText("Copyright \u00a9 " + year + " ");
		} catch (Exception e) {
			e.printStackTrace();
		}

		File rootFile = new File(Constant.ROOTPATH_file + "/GalbeLio");

		Constant.tempfolderdelete(rootFile, session, false);
		try {
			Constant.trimCache(this);
			Constant.trimCacheinternal(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Constant.displaySOP("Display splash screen========");
		Handler handler = new Handler();

		Constant.IsLogPresent(this);
		boolean usbConnectFlag = Constant.getUsbStorageIsOn();

		// With the flag set, no navigation is scheduled; the non-cancelable dialog's OK button
		// only finishes this screen.
		if (usbConnectFlag) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

			alertDialog.setTitle(getString(R.string.tittle_alert));
			alertDialog.setMessage(getString(R.string.usb_connect_alert));
			alertDialog.setPositiveButton(
					getString(R.string.IDS_NAG_BTN_OK),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			alertDialog.setCancelable(false);
			alertDialog.show();
		} else {
			// The 3000 ms delay sets how long the splash stays visible before routing.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// finish() runs first in every case, so the splash leaves the back stack even
					// when back was pressed and no next screen opens.
					finish();
					if (!mIsBackButtonPressed) {
						if (session.getIslogin()) {
							Intent intent = new Intent(Splash.this,
									DisplayDevices.class);
							// CLEAR_TASK together with NEW_TASK starts DisplayDevices in a fresh
							// task, discarding any activities left in the old one.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addCategory(Intent.CATEGORY_HOME);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						} else {
							Intent intent = new Intent(Splash.this,
									SignUpIn.class);
							startActivity(intent);
							finish();
						}
					}
				}
			}, 3000);
		}
	}

	/**
	 * Overwrites logFile.log in Constant.ROOTPATH_file with the text in the platform default
	 * charset; a write failure is logged, not thrown.
	 */
	private void writeToFile(String data) {

		try {
			String path = new File(Constant.ROOTPATH_file, "logFile.log")
					.getAbsolutePath();
			FileOutputStream outputStream = new FileOutputStream(path);
			try {
				outputStream.write(data.getBytes());
			} finally {
				outputStream.close();
			}
		} catch (IOException e) {
			Log.e("Exception", "File write failed: " + e.toString());
		}
	}

	/**
	 * Reads line by line and appends "\n" after each line, so any non-empty output ends with a
	 * newline and CRLF endings become LF. Closing the reader also closes the given stream.
	 */
	public static String convertStreamToString(java.io.InputStream is)
			throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			sb.append(line).append("\n");
		}
		reader.close();
		return sb.toString();
	}

	/**
	 * Any exception from opening or reading the file propagates to the caller.
	 */
	public static String getStringFromFile(String filePath) throws Exception {
		File fl = new File(filePath);
		FileInputStream fin = new FileInputStream(fl);
		String ret = convertStreamToString(fin);
		// Make sure you close all streams.
		fin.close();
		return ret;
	}

	/**
	 * Hashes the widened form from genrateCPlusChar, so "ab" is hashed as the four chars a, \0, b,
	 * \0.
	 */
	public long convertCRC64(String url) {
		char[] crc64Data = genrateCPlusChar(url);
		CRC641 crc64 = new CRC641();
		long crcValue = crc64.update(crc64Data, crc64Data.length);
		return crcValue;
	}

	/**
	 * Appends a NUL char after every character, doubling the length; empty input yields an empty
	 * array.
	 */
	public char[] genrateCPlusChar(String allstr) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < allstr.length(); i++) {
			sb.append(allstr.charAt(i));
			sb.append("\0");
		}
		return sb.toString().toCharArray();
	}

	@Override
	public void onBackPressed() {
		mIsBackButtonPressed = true;
		super.onBackPressed();
	}
}
