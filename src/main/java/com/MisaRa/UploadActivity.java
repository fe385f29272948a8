/*
 * Runs one backup batch from start to finish screen. onCreate registers the broadcast receiver,
 * reads the launch extras and either calls startUpload or only follows an upload that is already
 * running. startUpload resets the shared DataController counters and runs PrepareUpload off the
 * main thread. Its onPostExecute starts the notification service, the battery checks and
 * UploadService. The receiver then updates the progress views until showEnd latches the done flag,
 * which every end path goes through once. On a quota stop, UpgradeAccount is opened with request
 * code 1, and its result either restarts the run with new extras or ends it.
 */
package com.MisaRa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.galbelio.R;
import com.galbelio.UILApplication;
import com.galbelio.UpgradeAccount;
import com.galbelio.ViewLogActivity;
import com.galbelio.constants.Constant;
import com.galbelio.constants.Global;
import com.galbelio.util.Connectivity;
import com.galbelio.util.MyExceptionHandler;
import com.galbelio.util.Session;
import com.galbelio.util.serv;
import com.galbelio.wrapper.BackUpFileDetailWrapper;
import com.galbelio.wrapper.DataController;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;

/**
 * Backup progress screen. It builds the file list of DataController.checkedFilePath, starts
 * UploadService with it and shows the service's broadcasts: progress, batch done, cancellation,
 * errors, quota, blocked account, connection wait and low battery.
 */
public class UploadActivity extends Activity implements View.OnClickListener {

	private TextView cmnttext, textResult, updatingsize_txt, totalsize_txt, filename_txt, filecount_txt, wait_txt, summary_txt;
	private ImageView interrupt, anim_image;
	private Button finish, restart, viewLog;
	private ProgressBar progressBar;
	private AnimationDrawable anim;
	private ProgressDialog cancellationDialog;
	private DataController controller;
	private Session session;
	private PrepareUpload prepareUpload;
	/**
	 * Both come from the launch intent and are handed to UpgradeAccount, so a restart from that
	 * screen can bring them back.
	 */
	private int totalFileCount, tag;
	/**
	 * Taken from the extras in readExtras. When partial is set, PrepareUpload keeps only the files
	 * that fit in the remaining account space.
	 */
	private boolean batteryLowLevel, sameContactMD5, customSelection, partial;
	/** Set by cancel; keeps a list still being built from reaching the service. */
	private boolean cancel = false;
	/** Set once the finished or failed state is shown; later broadcasts of the run are ignored. */
	private boolean done = false;
	/**
	 * Time of the last accepted click, used by onClick to ignore taps that come less than 1000 ms
	 * apart, across all buttons.
	 */
	private long lastClickTime = 0;

	/**
	 * Assumes the manifest's application class is UILApplication, otherwise the cast throws.
	 */
	public UILApplication getApp() {
		return (UILApplication) getApplication();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Replaces the uncaught-exception handler for the whole process, not just this screen.
		Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(UploadActivity.this, UploadActivity.class));
		setContentView(R.layout.downloading_page);
		System.out.println("UploadActivity: onCreate");
		// A failure to set up the log only gets printed, and the screen goes on without it.
		try {
			Constant.IsLogPresent(UploadActivity.this);
			Constant.LogObserver(UploadActivity.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		session = new Session(this);
		controller = DataController.getInstance();
		interrupt = (ImageView) findViewById(R.id.cancel);
		anim_image = (ImageView) findViewById(R.id.anim_image);
		textResult = (TextView) findViewById(R.id.result);
		updatingsize_txt = (TextView) findViewById(R.id.updatingsize);
		totalsize_txt = (TextView) findViewById(R.id.totalsizememory);
		cmnttext = (TextView) findViewById(R.id.cmnttext);
		filename_txt = (TextView) findViewById(R.id.filename_downloading_text);
		filecount_txt = (TextView) findViewById(R.id.filesize_downloading_text);
		wait_txt = (TextView) findViewById(R.id.wait_txt);
		summary_txt = (TextView) findViewById(R.id.restore_filepathaddress);
		finish = (Button) findViewById(R.id.finishdwnld_button);
		restart = (Button) findViewById(R.id.view_button);
		viewLog = (Button) findViewById(R.id.log_button);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		((TextView) findViewById(R.id.header_maintext)).setText(getString(R.string.IDS_TABBTN_BACKUP));
		findViewById(R.id.headeroptiontext).setVisibility(View.GONE);
		findViewById(R.id.back_layout).setOnClickListener(this);
		restart.setText(getString(R.string.IDS_RESTARTAGAIN));
		interrupt.setOnClickListener(this);
		finish.setOnClickListener(this);
		restart.setOnClickListener(this);
		viewLog.setOnClickListener(this);
		// The layout's anim_image drawable has to be an AnimationDrawable, or this cast throws.
		anim = (AnimationDrawable) anim_image.getDrawable();
		// The start is posted so that it runs after the view is attached, because an
		// AnimationDrawable started during onCreate may not animate.
		anim_image.post(new Runnable() {
			@Override
			public void run() {
				anim.start();
			}
		});

		// Senders add CATEGORY_DEFAULT, so the filter must hold it too.
		IntentFilter filter = new IntentFilter();
		filter.addAction(UploadService.UPLOAD_STATE_CHANGED_ACTION);
		filter.addAction(UploadService.UploadAction);
		filter.addAction("cancellation");
		filter.addAction("interrupt");
		filter.addAction("user_blocked");
		filter.addAction("displayDialog");
		filter.addAction("dismissDialog");
		filter.addAction("battery");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// Registered as not exported, so only broadcasts from inside this app reach
		// uploadReceiver.
		ContextCompat.registerReceiver(this, uploadReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

		readExtras(getIntent());
		// Worked cases: a fresh launch with totalFileCount 5 and no service starts a run. Any
		// launch while UploadService runs stays and follows its broadcasts. A recreated screen, or
		// a launch with a count of 0 and no service, finishes at once.
		boolean running = Constant.isMyServiceRunning(this, "com.MisaRa.UploadService");
		// Opened again from the notification or recreated: only follow a running upload.
		if (savedInstanceState == null && totalFileCount > 0 && !running)
			startUpload();
		else if (!running)
			finish();
	}

	/**
	 * Used for the launch intent and for UpgradeAccount's result. Missing extras fall back to 0 or
	 * false, except sameContactMD5, which keeps its current value.
	 */
	private void readExtras(Intent intent) {
		totalFileCount = intent.getIntExtra("totalFileCount", 0);
		tag = intent.getIntExtra("tag", 0);
		batteryLowLevel = intent.getBooleanExtra("batteryLowLevel", false);
		sameContactMD5 = intent.getBooleanExtra("sameContactMD5", sameContactMD5);
		customSelection = intent.getBooleanExtra("customSelection", false);
		partial = intent.getBooleanExtra("partial", false);
		System.out.println("UploadActivity: files " + totalFileCount + " tag " + tag + " partial " + partial);
	}

	/**
	 * Clears the counters and file log that showEnd and the log screen read, so the summary and
	 * log cover only the new run.
	 */
	private void startUpload() {
		cancel = false;
		done = false;
		controller.uploadFileCount = 0;
		controller.filesCount = 0;
		controller.failedCount = 0;
		controller.updateSize = 0;
		controller.progress = 0;
		controller.cancel = false;
		controller.fileStatusWrapper.clear();
		// showEnd swaps the image for the tick or alert drawable, so a restart has to load the
		// animation again before it can start it.
		anim_image.setImageResource(R.anim.animationofdownloading);
		anim = (AnimationDrawable) anim_image.getDrawable();
		anim.start();
		cmnttext.setText(getString(R.string.IDS_PLEASEWAIT));
		cmnttext.setTextColor(Color.parseColor("#33B3E2"));
		textResult.setText("0%");
		progressBar.setProgress(0);
		filecount_txt.setText("");
		filename_txt.setText("");
		progressBar.setVisibility(View.VISIBLE);
		interrupt.setVisibility(View.VISIBLE);
		finish.setVisibility(View.INVISIBLE);
		restart.setVisibility(View.INVISIBLE);
		viewLog.setVisibility(View.GONE);
		wait_txt.setVisibility(View.GONE);
		summary_txt.setVisibility(View.GONE);
		// A new task is made each time because an AsyncTask instance can be executed only once.
		prepareUpload = new PrepareUpload();
		prepareUpload.execute();
	}

	/**
	 * Builds one batch of all checked files (MD5, size, parent folder, name) and starts the
	 * service. A partial backup keeps only the files that fit in the remaining account space.
	 */
	private class PrepareUpload extends AsyncTask<Void, Void, Void> {
		/**
		 * Each entry's index argument is finalArr.size() at the moment it is added, so it always
		 * matches the entry's position in the list.
		 */
		private ArrayList<BackUpFileDetailWrapper> finalArr = new ArrayList<BackUpFileDetailWrapper>();
		/**
		 * Sum of the sizes of the accepted files only. Skipped and unreadable files do not count.
		 */
		private long batchSize = 0;
		/**
		 * Set when partial mode skips at least one file for lack of space, and passed to the
		 * service as storage_full.
		 */
		private boolean storageFull = false;

		@Override
		protected Void doInBackground(Void... params) {
			// The remaining space is read once. Files added during this scan are counted against
			// it through batchSize.
			long remaining = session.getReaminningSpace();
			Global global = new Global();
			// The loop walks a copy, so changes to checkedFilePath during the scan cannot disturb
			// the iteration.
			ArrayList<String> paths = new ArrayList<String>(controller.checkedFilePath);
			for (String path : paths) {
				// Checked before each file, so a cancel stops the scan at the next path.
				if (cancel)
					break;
				File f = new File(path);
				// A missing path has length 0 and is skipped by the isFile check below, without
				// counting as a failure.
				long size = f.length();
				if (!f.isFile()) {
					System.out.println("UploadActivity: no file " + path);
					continue;
				}
				// Example: remaining 100 MB, batchSize 90 MB and a 20 MB file gives a skip with
				// storageFull set. A later 5 MB file still fits and is added, so the order of the
				// list decides what goes in.
				if (partial && batchSize + size > remaining) {
					storageFull = true;
					continue;
				}
				try {
					// The file is hashed in 2048-byte reads. Open errors or a missing MD5
					// algorithm land in the catch below and count as failures.
					String md5 = Constant.getDigest(new FileInputStream(f), MessageDigest.getInstance("MD5"), 2048);
					// The entry holds Global's CRC64 of the absolute path, the MD5, the parent
					// folder, the name, the size as text, the current Constant.smt and the list
					// position.
					finalArr.add(new BackUpFileDetailWrapper(global.convertCRC64(f.getAbsolutePath()), md5, f.getParent(), f.getName(),
							0, String.valueOf(size), Constant.smt, finalArr.size(), 0));
					// batchSize grows only after the entry is added, so a failed hash never uses
					// up partial space.
					batchSize += size;
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("UploadActivity: unreadable " + path);
					// failedCount is reset in startUpload and shown by showEnd in the summary.
					controller.failedCount++;
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// A cancel during the scan ends the run here, and no service is started.
			if (cancel) {
				showEnd(getString(R.string.backup_canceled), true);
				return;
			}
			// No file was accepted. In partial mode that means nothing fit. Otherwise every path
			// was missing or unreadable.
			if (finalArr.size() == 0) {
				showEnd(getString(partial ? R.string.not_enough_space : R.string.IDS_ECODE_AMZ_FAILED), true);
				return;
			}
			// The progress receiver uses this as the denominator for the file count text.
			controller.uploadTotalFileCount = finalArr.size();
			filecount_txt.setText("0 / " + finalArr.size());
			System.out.println("UploadActivity: start service, files " + finalArr.size() + " bytes " + batchSize);
			Intent intent = new Intent(UploadActivity.this, UploadService.class);
			// The same list is sent both as a list extra and as Gson JSON, and batchSize fills all
			// three size extras.
			intent.putExtra("finalArr", finalArr);
			intent.putExtra(UploadService.Counter, 0);
			intent.putExtra("fileSize", batchSize);
			intent.putExtra("partiallyFileSize", batchSize);
			intent.putExtra("json", new Gson().toJson(finalArr));
			intent.putExtra("totalUpdate", batchSize);
			intent.putExtra(UploadService.BATTERY_LOW_LEVEL, batteryLowLevel);
			intent.putExtra("sameContactMD5", sameContactMD5);
			intent.putExtra("storage_full", storageFull);
			intent.putExtra("customSelection", customSelection);
			intent.putExtra("commit", true);
			// The notification service is started only when it is not already running. showEnd and
			// onDestroy stop it.
			if (!Constant.isMyServiceRunning(UploadActivity.this, "com.galbelio.util.serv")) {
				Intent i = new Intent(UploadActivity.this, serv.class);
				i.putExtra("msg", getString(R.string.notify_upload));
				i.putExtra("class", "upload");
				startService(i);
			}
			// The battery checks are set up before the upload starts. stopChecks turns them off on
			// every end path.
			getApp().initializeUploadBatteryChecking();
			getApp().startUploadBatteryChecker();
			startService(intent);
		}
	}

	/**
	 * Registered without a Handler, so onReceive runs on the main thread and can touch the views
	 * directly.
	 */
	private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			System.out.println("UploadActivity: received " + action);
			if (UploadService.UPLOAD_STATE_CHANGED_ACTION.equals(action)) {
				// Once the end state is shown, late progress broadcasts cannot overwrite it.
				if (done)
					return;
				// The service's overall percentage can pass 100 on the last file.
				int val = Math.min(100, Math.round(intent.getFloatExtra("file_percent", 0)));
				long size = intent.getLongExtra("current_file_size", 0);
				filename_txt.setText(intent.getStringExtra("file_name"));
				// file_count from the service over the total set in onPostExecute, for example "3
				// / 12".
				filecount_txt.setText(intent.getIntExtra("file_count", 0) + " / " + controller.uploadTotalFileCount);
				textResult.setText(val + "%");
				progressBar.setProgress(val);
				// The transferred size is capped at the current file's size. For example,
				// updatesize 5.2 MB with a 5 MB file shows 5.00MB.
				updatingsize_txt.setText(Constant.size(UploadActivity.this, Math.min(intent.getLongExtra("updatesize", 0), size)));
				totalsize_txt.setText(Constant.size(UploadActivity.this, size));
			} else if (UploadService.UploadAction.equals(action)) {
				// One batch per run, so the batch-done broadcast ends the backup.
				showEnd(getString(R.string.backup_success), false);
			} else if ("cancellation".equals(action)) {
				String msg = intent.getStringExtra("message");
				// The message extra is preferred, and log_msg is used when message is null or
				// empty.
				showEnd(TextUtils.isEmpty(msg) ? intent.getStringExtra("log_msg") : msg, true);
			} else if ("interrupt".equals(action)) {
				String msg = intent.getStringExtra("message");
				// Three cases: any non-quota message ends as failed through errorText. A quota
				// stop with storage_full set counts as finished. Any other quota stop opens
				// UpgradeAccount, unless the run has already ended.
				if (!Constant.errorCodes.USER_QUOTA_EXCEEDED.getError().equals(msg)) {
					showEnd(errorText(msg), true);
				} else if (intent.getBooleanExtra("storage_full", false)) {
					showEnd(getString(R.string.backup_storage_full), false);
				} else if (!done) {
					// The checks are stopped before leaving. onActivityResult then either restarts
					// or ends the run.
					stopChecks();
					startActivityForResult(new Intent(UploadActivity.this, UpgradeAccount.class).putExtra("restart_again", true)
							.putExtra("totalFileCount", totalFileCount).putExtra("tag", tag)
							.putExtra("batteryLowLevel", batteryLowLevel).putExtra("customSelection", customSelection), 1);
				}
			} else if ("user_blocked".equals(action)) {
				showEnd(getString(R.string.IDS_blockforoperation), true);
			} else if ("displayDialog".equals(action)) {
				if (!done)
					wait_txt.setVisibility(View.VISIBLE);
			} else if ("dismissDialog".equals(action)) {
				wait_txt.setVisibility(View.GONE);
			} else if ("battery".equals(action)) {
				System.out.println("UploadActivity: battery " + intent.getIntExtra("batteryLvl", 0));
				// Without the low flag, or with no upload service running, the battery broadcast
				// is only logged.
				if (intent.getBooleanExtra("batteryLowLevel", false)
						&& Constant.isMyServiceRunning(UploadActivity.this, "com.MisaRa.UploadService")) {
					stopChecks();
					// No commit on a low-battery stop; the service reports it as such.
					sendCancel(getString(R.string.IDS_ECODE_CLIENT_INTRUPTED_LOW_BATTARY), false);
				}
			}
		}
	};

	/**
	 * Compares with the constant on the left, so a null message falls through to the generic
	 * failure text.
	 */
	private String errorText(String message) {
		if (Constant.errorCodes.UNABLE_EXECUTE_HTTP_REQUEST.getError().equals(message))
			return getString(R.string.IDS_ECODE_NO_INTERNET_CONNECTION);
		if (Constant.errorCodes.AMZ_RequestTimeTooSkewed.getError().equals(message))
			return getString(R.string.amazon_certification_error_message);
		return getString(R.string.IDS_ECODE_AMZ_FAILED);
	}

	/** The service takes msg (must not be null), cancel_msg and commit. */
	private void sendCancel(String msg, boolean commit) {
		// commit is true for a user cancel and false for the low-battery stop.
		Intent intent = new Intent(UploadService.UPLOAD_CANCELLED_ACTION);
		intent.putExtra("msg", msg);
		intent.putExtra("cancel_msg", getString(R.string.IDS_INTERRUPTEDTEXT));
		intent.putExtra("commit", commit);
		sendBroadcast(intent);
	}

	/**
	 * Runs only while the app reports battery checking as active. Exceptions are printed so that
	 * showEnd and onDestroy always carry on.
	 */
	private void stopChecks() {
		if (getApp().uploadCheckBattery()) {
			try {
				getApp().stopUploadCheckingBattery();
				getApp().forceUploadInterruptBattery();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** Finished (failed false) or stopped state, with the counts of the run. */
	private void showEnd(String message, boolean failed) {
		if (done)
			return;
		done = true;
		System.out.println("UploadActivity: end " + message + " files " + controller.filesCount + " failed " + controller.failedCount);
		stopChecks();
		stopService(new Intent(this, serv.class));
		anim.stop();
		anim_image.setImageResource(failed ? R.drawable.alert_big : R.drawable.tick_big);
		cmnttext.setText(message);
		cmnttext.setTextColor(failed ? Color.RED : Color.parseColor("#33B3E2"));
		if (!failed) {
			textResult.setText("100%");
			progressBar.setProgress(100);
		}
		// Counts come from the shared DataController, which startUpload reset and the run updated.
		summary_txt.setText(String.format(getString(R.string.upload_summary), "" + controller.filesCount, "" + controller.failedCount));
		summary_txt.setVisibility(View.VISIBLE);
		interrupt.setVisibility(View.INVISIBLE);
		wait_txt.setVisibility(View.GONE);
		finish.setVisibility(View.VISIBLE);
		viewLog.setVisibility(View.VISIBLE);
		restart.setVisibility(failed ? View.VISIBLE : View.INVISIBLE);
		// The dialog from cancelUpload is dismissed and cleared, so the next cancel creates a new
		// one.
		if (cancellationDialog != null && cancellationDialog.isShowing())
			cancellationDialog.dismiss();
		cancellationDialog = null;
	}

	/**
	 * Three paths: if the service runs, a waiting dialog appears and the cancel is broadcast, and
	 * the end comes from the service's reply. If PrepareUpload is still running, the cancel flag
	 * makes its onPostExecute end the run. Otherwise the run ends at once.
	 */
	private void cancelUpload() {
		cancel = true;
		if (Constant.isMyServiceRunning(this, "com.MisaRa.UploadService")) {
			if (cancellationDialog == null)
				cancellationDialog = ProgressDialog.show(this, getString(R.string.tittle_alert), getString(R.string.IDS_PLEASEWAIT), false);
			sendCancel(getString(R.string.backup_canceled), true);
		} else if (prepareUpload == null || prepareUpload.getStatus() != AsyncTask.Status.RUNNING) {
			showEnd(getString(R.string.backup_canceled), true);
		}
	}

	@Override
	public void onClick(View v) {
		// A click within 1000 ms of the last accepted one is dropped, whichever view it is on.
		if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
			return;
		lastClickTime = SystemClock.elapsedRealtime();
		if (v == interrupt) {
			System.out.println("UploadActivity: cancel clicked");
			cancelUpload();
		} else if (v == finish) {
			finish();
		} else if (v == restart) {
			// A restart needs a connection. Without one, only a toast is shown and the end state
			// stays.
			if (Connectivity.isInternetOn(this))
				startUpload();
			else
				Toast.makeText(this, getString(R.string.IDS_ECODE_NO_INTERNET_CONNECTION), Toast.LENGTH_LONG).show();
		} else if (v == viewLog) {
			// The log screen opens only when this run recorded file statuses.
			if (controller.fileStatusWrapper.size() > 0)
				startActivity(new Intent(this, ViewLogActivity.class));
		} else {
			// The remaining clickable view is back_layout, which behaves like the back key.
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		// After the end, back leaves normally. During a run, it asks for confirmation and then
		// cancels.
		if (done) {
			super.onBackPressed();
			return;
		}
		new AlertDialog.Builder(this).setTitle(getString(R.string.tittle_alert)).setMessage(getString(R.string.cancel_backup_alert))
				.setPositiveButton(getString(R.string.alert_yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						cancelUpload();
					}
				}).setNegativeButton(getString(R.string.alert_no), null).setCancelable(false).show();
	}

	/** UpgradeAccount (restart_again) returns the partial-backup intent as RESULT_OK. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked because this screen starts only one activity for result.
		// A cancel or null data ends the run as not enough space.
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("UploadActivity: result " + requestCode + " " + resultCode);
		if (resultCode == RESULT_OK && data != null) {
			readExtras(data);
			startUpload();
		} else {
			showEnd(getString(R.string.not_enough_space), true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("UploadActivity: onDestroy");
		try {
			// unregisterReceiver throws when the receiver is not registered, and that is caught so
			// the cleanup below still runs.
			unregisterReceiver(uploadReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// UploadService itself is not stopped here, only the battery checks and the notification
		// service.
		stopChecks();
		stopService(new Intent(this, serv.class));
	}
}
