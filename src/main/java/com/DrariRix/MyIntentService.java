/*
 * Downloads one S3 object into a hidden per-user temp file, resuming from the temp file's current
 * length with a byte-range GET, then checks its MD5 and moves it to the final path. onHandleIntent
 * reads credentials and file details from the intent, registers a cancel receiver and a
 * sleep-interrupt receiver, picks the bucket and key, and calls downloadFilesFromServer. That
 * method waits for a network via waitForInternet and checks object metadata with S3FileExists. It
 * then streams bytes, reporting progress through the ResultReceiver and broadcasts, and on failure
 * calls itself again under retry counters kept in fields. The cancel flag, the open input stream
 * and sleepThread are shared between the worker thread and the receivers.
 */
package com.DrariRix;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.S3ObjectInputStream;
import com.galbelio.DBAdapter;
import com.galbelio.constants.Constant;
import com.galbelio.util.Connectivity;
import com.galbelio.util.Session;
import com.galbelio.util.SleepThread;
import com.galbelio.wrapper.DataController;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * One instance handles queued intents one at a time on the IntentService worker thread, so its
 * fields hold state for the current download and carry counters between recursive retry calls.
 */
public class MyIntentService extends IntentService {

	/**
	 * Actions broadcast by waitForInternet so the UI can show the no-connection dialog while it
	 * waits and hide it once a usable network is found.
	 */
	public static final String DISPLAY_INTERNET_DIALOG = "displayDialog";
	public static final String DISMISS_INTERNET_DIALOG = "dismissDialog";
	/**
	 * Action heard by downloadCancelReceiver; sending it sets cancel, aborts the open object
	 * stream and wakes any network wait.
	 */
	public static final String DOWNLOAD_CANCELLED_ACTION = "com.s3downloader.UPLOAD_CANCELLED_ACTION";
	public static final String UPLOAD_STATE_CHANGED_ACTION = "com.s3downloader.UPLOAD_STATE_CHANGED_ACTION";
	/**
	 * Action heard by threadInterruptReceiver, which only interrupts sleepThread so that a
	 * waitForInternet pause ends early.
	 */
	public static final String THREAD_INTERRUPT_ACTION = "threadInterrupt";
	/**
	 * Rebroadcast by the cancel receiver, but only when the cancel intent's isStopped extra is
	 * false.
	 */
	public static final String CANCELLATION = "cancellation";
	public static final String ARG_FILE_PATH = "file_path";
	public static final String BATTERY_ALERT = "battery";
	public static final String BATTERY_LOW_LEVEL = "batteryLowLevel";

	
	/**
	 * Broadcast once at the end of onHandleIntent, after downloadFilesFromServer returns, whatever
	 * the outcome.
	 */
	public static final String ACTION_MyIntentService =
			"com.example.androidintentservice.RESPONSE";
	/**
	 * Progress broadcasts carry a percent float under EXTRA_KEY_UPDATE plus "updatesize" and
	 * "totalsize" longs; COMPLETE_MyUpdate is sent only after the file has been checked and moved.
	 */
	public static final String ACTION_MyUpdate =
			"com.example.androidintentservice.UPDATE";
	public static final String COMPLETE_MyUpdate =
			"com.example.androidintentservice.COMPLETE";
	public static final String EXTRA_KEY_IN = "EXTRA_IN";
	public static final String EXTRA_KEY_OUT = "EXTRA_OUT";
	public static final String EXTRA_KEY_UPDATE = "EXTRA_UPDATE";

	/**
	 * Expected MD5 from the intent; it is the object key when no delta bucket and key are given,
	 * and S3FileExists always compares the object's "filemd5" metadata against it.
	 */
	String file_md5 = "";
	String filename = "";
	private String filePath = "";
	/**
	 * Volatile because the cancel receiver runs on the main thread and aborts this stream while
	 * the worker thread is blocked reading it.
	 */
	private volatile S3ObjectInputStream downloadInput;
	private FileOutputStream downloadFos;
	private String deltaBucketName;

	private String deltaKey;
	private DBAdapter db;
	String accessKey = "";
	String secretKey = "";
	String AccessToken = "";
	/**
	 * File named after the intent's filename under the user's .temp directory; its length on entry
	 * is the resume offset.
	 */
	private File tempFilePath;
	private boolean dcn = false;
	/**
	 * Expected total size from the intent; it becomes endRange and fileSize, the divisor for every
	 * percent.
	 */
	private long fsz = 0;
	String msgFromActivity;
	/**
	 * 1 means only Wi-Fi counts as connected, 0 means mobile data or Wi-Fi; stays 0 when onCreate
	 * finds no setting row.
	 */
	private int network;
	private GetObjectRequest objRequest;
	/**
	 * Set by downloadCancelReceiver on the main thread and polled by the worker between steps and
	 * in the read loop.
	 */
	public volatile boolean cancel = false;
	/**
	 * Required intent extra "rec"; the read loop sends a progress Bundle to it after every chunk.
	 */
	private ResultReceiver rec;
	private Bundle sendBundle;
	private long remanningStorageOfDevice;
	private String deltaRequestUrl = "";
	/**
	 * Byte range of the next GET; startRange moves forward with each chunk written, so a retry
	 * after an error asks only for the bytes still missing.
	 */
	private long startRange = 0, endRange = 0;
	private long fileSize;
	private String strObjectKey = "";
	/**
	 * Bytes now in the temp file, counting bytes kept from an earlier run, so the percent covers
	 * the whole file.
	 */
	private long downloadTotal = 0;
	Session session;
	private int downloadLen = 0;
	private DownloadMainActivity dm;
	private S3Object s3Object;

	String extraOut;
	private DataController controller;

	/**
	 * Created fresh by each waitForInternet call; both receivers interrupt it so a wait can be cut
	 * short.
	 */
	private Thread sleepThread;
	static MyIntentService ref;

	/**
	 * Creates ref with the no-argument constructor on first call and returns that same object
	 * afterwards; onCreate and onHandleIntent never assign ref.
	 */
	public static MyIntentService getInstance() {
		if (ref == null)
			ref = new MyIntentService();
		return ref;
	}

	/**
	 * Kept in fields so their counts carry across recursive calls of downloadFilesFromServer;
	 * nothing in this class resets them, so they keep counting across intents handled by this
	 * instance.
	 */
	private int RequestTimeTooSkewedRetry = 0;
	private int TimeOutRetry = 0;
	/**
	 * Passed to Constant.handleAmazonError whenever a download is given up.
	 */
	private boolean isStopped = false;
	/**
	 * Set from the object's ETag when S3FileExists finds matching metadata; isFileCorrect compares
	 * the local MD5 with it.
	 */
	private String eTAG = "";
	File dir;
	/**
	 * When true and the target already exists, moveFiles keeps the old file under a timestamped
	 * name instead of overwriting it.
	 */
	private boolean IsFilerename_before = false;

	/**
	 * The name passed to IntentService names its worker thread.
	 */
	public MyIntentService() {
		super("com.example.androidintentservice.MyIntentService");
	}

	AmazonS3Client myS3Client;
	String bucketName = "";

	@Override
	public void onCreate() {
		super.onCreate();
		System.out.println("On create of download service===========");
		db = new DBAdapter(this);

		session = new Session(this);
		Constant.IsLogPresent(this);
		bucketName = session.getBucketName();
		System.out.println("bucketName == " + bucketName);
		dm = new DownloadMainActivity();

		// get network connection checked
		db.open();
		// Only the first row of the user's network setting is read; with no rows, network keeps
		// its default of 0.
		Cursor c1 = db.getNetworkSetting(session.getUserId());
		if (c1.getCount() > 0) {
			c1.moveToPosition(0);
			network = c1.getInt(c1.getColumnIndex("network"));
		}
		c1.close();
		db.close();
	}

	File sdCard = Constant.ROOTPATH_file;
	private String Tag = "Downlaod";

	/**
	 * Runs on the worker thread and blocks until the download finishes, fails or is cancelled.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {

		System.out.println("On Handle intent of download service===========");
		controller = DataController.getInstance();
		controller.checkDownload = true;
		msgFromActivity = intent.getStringExtra(EXTRA_KEY_IN);
		// getStringExtra returns null for an absent extra, so the trims require file_md5,
		// filename, key, secret and AccessToken to be present or this throws NullPointerException.
		file_md5 = intent.getStringExtra("file_md5").trim();
		filename = intent.getStringExtra("filename").trim();
		accessKey = intent.getStringExtra("key").trim();
		secretKey = intent.getStringExtra("secret").trim();
		AccessToken = intent.getStringExtra("AccessToken").trim();
		dcn = intent.getBooleanExtra("dcn", false);
		fsz = intent.getLongExtra("fsz", 0);
		filePath = intent.getStringExtra("file_path");
		deltaRequestUrl = intent.getStringExtra("deltaRequestUrl");
		deltaKey = intent.getStringExtra("deltakey");
		deltaBucketName = intent.getStringExtra("deltabucketname");
		IsFilerename_before = intent.getBooleanExtra("IsFilerename_before",
				false);

		System.out.println("In service we getting all detail file again");
		System.out.println("Staring downloading file");
		System.out.println("File name is == " + filename);
		System.out.println("File size is == " + fsz);
		System.out.println("File MD5 is == " + file_md5);
		System.out.println("File path is == " + filePath);
		System.out.println("File Delta count no is == " + dcn);
		System.out.println("if delta then URL is == " + deltaRequestUrl);

		rec = (ResultReceiver) intent.getParcelableExtra("rec");

		// On Android 13 and later the receivers are registered with RECEIVER_NOT_EXPORTED, so only
		// broadcasts from this app reach them.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(THREAD_INTERRUPT_ACTION);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(threadInterruptReceiver, intentFilter,
					RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(threadInterruptReceiver, intentFilter);
		}

		// Subscribing cancel download service
				IntentFilter filter = new IntentFilter();
				filter.addAction(DOWNLOAD_CANCELLED_ACTION);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					registerReceiver(downloadCancelReceiver, filter, RECEIVER_NOT_EXPORTED);
				} else {
					registerReceiver(downloadCancelReceiver, filter);
				}

		// The range always ends at the expected size, so each request runs from the resume point
		// to the end.
		endRange = fsz;
		System.out.println("Original file path is == " + filePath);

		// Each user has a separate hidden temp directory under the app root, created on first use.
		dir = new File(sdCard.getAbsolutePath() + "/GalbeLio/"
				+ session.getUserName() + "/.temp/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		tempFilePath = new File(dir, filename);
		// Canonical paths are compared, so a filename such as "../x" that would land outside the
		// temp directory stops the intent before any network or file work.
		if (!isInsideDirectory(dir, tempFilePath)) {
			System.out.println("Temp file name is not valid == " + filename);
			return;
		}

		// temp file path
		System.out.println("make temp path for downloading which is == "
				+ tempFilePath);

		
		// Example: a 4096-byte temp file for a 10000-byte object sets startRange and downloadTotal
		// to 4096, so the request covers bytes 4096 to 10000.
		if (tempFilePath.exists()) {
			downloadTotal = startRange = tempFilePath.length();
		} else {
			downloadTotal = startRange = 0;
		}

		// This client uses the intent's credentials; downloadFilesFromServer replaces it with one
		// built from the session's credentials before any request.
		BasicSessionCredentials credentials = new BasicSessionCredentials(
				accessKey, secretKey, AccessToken);

		myS3Client = new AmazonS3Client(credentials);
		Constant.setS3Endpoint(myS3Client);
		
		bucketName = session.getBucketName();
		// With both delta values empty the object key is the expected MD5 in the session bucket;
		// with both set the delta key and bucket are used; with only one set strObjectKey keeps
		// its earlier value, which is "" for the first intent.
		if (TextUtils.isEmpty(deltaBucketName)
				&& TextUtils.isEmpty(deltaKey)) {
			strObjectKey = file_md5;
		} else if (!TextUtils.isEmpty(deltaBucketName)
				&& !TextUtils.isEmpty(deltaKey)) {
			strObjectKey = deltaKey;
			bucketName = deltaBucketName;
		}
		// Retry starts at 0, which allows the already-complete shortcut below to verify and move a
		// temp file without a request.
		downloadFilesFromServer(0, bucketName, strObjectKey);
		Intent intent1 = new Intent();
		intent1.setAction(ACTION_MyIntentService);
		intent1.addCategory(Intent.CATEGORY_DEFAULT);
		intent1.putExtra(EXTRA_KEY_OUT, extraOut);
		sendBroadcast(intent1);

	}

	/**
	 * Broadcast receiver is used here for threads interruption (basically threads sleep
	 * functionality).
	 */
	private BroadcastReceiver threadInterruptReceiver = new BroadcastReceiver() {
		// Interrupting sleepThread ends its run, so the join in waitForInternet returns and the
		// network check is repeated at once.
		@Override
		public void onReceive(Context context, Intent intent) {

			System.out.println("In thread interrupt receiver===========");
			if (sleepThread != null && sleepThread.isAlive()) {
				sleepThread.interrupt();
			}
		}
	};
	
	
	////cancel download services that means that is come from cancel receiver 
	private BroadcastReceiver downloadCancelReceiver = new BroadcastReceiver() {
		// Runs on the main thread while the worker may be inside a read, so it only sets flags,
		// aborts the stream and wakes waits; the worker does the cleanup.
		@Override
		public void onReceive(Context context, Intent intent) {

			// getting stop activity flag to through on amazon exception occurred
			// in locked screen or others conditions
			boolean isStopActivity = intent.getBooleanExtra("isStopped", false);

			// cancel or stop or pause the download process
			cancel = true;
			
			// abort download process
			if (myS3Client != null) {
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
				    // StrictMode network checks are turned off for the main thread because
				    // aborting the stream can act on the HTTP connection from here.
				    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				    StrictMode.setThreadPolicy(policy);
				    
				    if(downloadInput!=null){
				     try
				     {
				      System.out.println("Download request is abort=========");
				      // Aborting makes the worker's blocked read end, usually with an exception,
				      // which the worker's catch block handles.
				      downloadInput.abort();
				     }catch (Exception e) {
				      System.out.println("IO Warining in download input abort========");
				     }   
				    }
				   }
				if (sleepThread != null && sleepThread.isAlive()) {
					sleepThread.interrupt();
				}
			}
			

			System.out.println("In cancel receiver=========");
			// whether it is locked screen case or not
			if (!isStopActivity) {
				Intent cancelIntent = new Intent(
						CANCELLATION);
				cancelIntent.putExtra("isStopped", isStopActivity);
				sendBroadcast(cancelIntent);
			}
		}

	};
	

	/**
	 * Gets the object with fresh session credentials and aborts its content at once, so only the
	 * metadata is used. It returns true and records the ETag only when the lowercased "filemd5"
	 * user metadata equals filemd5 exactly, so filemd5 must be lowercase to match. An expired
	 * token is refreshed and retried up to 3 times, counted in controller.tokenRetry and shared
	 * with the download catch block; listed connection-type client errors are retried recursively
	 * up to 99 times; other errors return false.
	 */
	@SuppressWarnings("unused")
	private boolean S3FileExists(String bucketName, String key, int retry,
			String filemd5) throws Exception {
		System.out
				.println("coming in s3 file exist in download=======");
		S3Object s3Object = null;
		try {
			boolean di = waitForInternet();
			if (di) {
					try {

					accessKey = session.getAWSAccessKey();
					secretKey = session.getAWSSecretKey();
					AccessToken = session.getAWSSessionToken();

					BasicSessionCredentials securityToken = new BasicSessionCredentials(
							accessKey, secretKey, AccessToken);

					AmazonS3Client s3client = new AmazonS3Client(
							securityToken);
					Constant.setS3Endpoint(s3client);
					s3Object = s3client.getObject(new GetObjectRequest(
							bucketName, key));
					s3Object.getObjectContent().abort();
					String md5_amz = s3Object.getObjectMetadata()
							.getUserMetadata().get("filemd5");
					if (md5_amz != null && md5_amz.toLowerCase().equals(filemd5)) {
						eTAG = s3Object.getObjectMetadata().getETag();
						return true;
					}
				}finally
				{	
					
				}
			} else {
				if (!di) {
					isStopped = true;
					// No network after the wait throws, and downloadFilesFromServer's catch block
					// handles the failure.
					throw new Exception("md5_interrupted");
				}

			}
		} catch (AmazonServiceException ase) {
			ase.printStackTrace();
			System.out
					.println("Amazon Service Exception in MD5 is========="
							+ ase.getMessage());
			if (ase.getMessage().contains(
					Constant.errorCodes.AMZ_ExpiredToken.getError())) {
				if (controller.tokenRetry < 3) {
					if (Constant.getAMZCredentialMethod(this, 8,
							session)) {
						controller.tokenRetry++;
						System.out.println("Token retry is========="
								+ controller.tokenRetry);
						return S3FileExists(bucketName, key, retry,
								filemd5);
					}
				}
			}

		} catch (AmazonClientException ace) {
			ace.printStackTrace();
			System.out.println("Message is======" + ace.getMessage());
			if (ace.getMessage().contains(
					Constant.errorCodes.CONNECTION_REFUSED.getError())
					|| ace.getMessage().contains(
							Constant.errorCodes.AMZ_RequestTimeout
									.getError())
					|| ace.getMessage().contains(
							Constant.errorCodes.CONTENT_CONSUMED
									.getError())
					|| ace.getMessage().contains(
							Constant.errorCodes.AMAZON_SOCKET_CONNECTION_CLOSED
									.getError())
					|| ace.getMessage().contains(
							Constant.errorCodes.READ_TIME_OUT
									.getError())
					|| ace.getMessage()
							.contains(
									Constant.errorCodes.UNABLE_EXECUTE_HTTP_REQUEST
											.getError())
					|| ace.getMessage().contains(
							Constant.errorCodes.UNMARSHALLERROR
									.getError())
					|| ace.getMessage()
							.contains(
									Constant.errorCodes.AMAZON_NO_PEER_CERTIFICATION
											.getError())) {
				// retry starts at 0 and rises by one per recursive call, so at most 99 retries
				// follow the first attempt.
				if (retry < 99) {
					retry++;
					System.out.println("MD5 Retry is========" + retry);
					return S3FileExists(bucketName, key, retry, filemd5);
				}
			}

		}

		System.out
				.println("exit from s3 file exist in download=======");
		return false;
	}

	/**
	 * Returns AMZ_SUCCESS when the local MD5 equals eTAG, or equals key when eTAG differs;
	 * otherwise AMZ_SUCCESS_BUTMD5NOTMATCH. Example: if the stored ETag is not the plain MD5 but
	 * the object key is, the second check still yields success. A failed hash gives "", which
	 * matches neither unless key is also "".
	 */
	public int isFileCorrect(String key, File f) {

		// calculate md5 of the file
		String filemd5 = getMD5callingmethod(f);

		// compare md5 by downloaded s3object
		int ret = -1;

		// if etag is empty, then set that eTAG here
		if (TextUtils.isEmpty(eTAG)) {
			// With no ETag recorded, the key stands in, so the first comparison is against the key
			// itself.
			eTAG = key;
		}

		// compare local and downloaded file md5
		if (filemd5.equals(eTAG)) {
			ret = Constant.errorCodes.AMZ_SUCCESS.getErrorID();
		} else {
			ret = Constant.errorCodes.AMZ_SUCCESS_BUTMD5NOTMATCH.getErrorID();
		}

		// compare local md5 and amazon etag md5
		if (ret == Constant.errorCodes.AMZ_SUCCESS_BUTMD5_ETAG_NOTFOUND.getErrorID()
				|| ret == Constant.errorCodes.AMZ_SUCCESS_BUTMD5NOTMATCH.getErrorID()) {
			if (filemd5.equals(key)) {
				ret = Constant.errorCodes.AMZ_SUCCESS.getErrorID();
			} else if (TextUtils.isEmpty(eTAG)) {
				ret = Constant.errorCodes.AMZ_SUCCESS_BUTMD5_ETAG_NOTFOUND.getErrorID();
			} else {
				ret = Constant.errorCodes.AMZ_SUCCESS_BUTMD5NOTMATCH.getErrorID();
			}
		}
		return ret;
	}

	private void moveFiles(boolean IsFilerename_before, String originalFilePath,
			String tmpFile) {

		// Example: an existing target "report.pdf" is renamed to "report" plus the current
		// milliseconds plus ".pdf" in the same directory before the temp file takes its place.
		if (IsFilerename_before && new File(originalFilePath).exists()) {
			File f = new File(originalFilePath);
			String path = f.getAbsolutePath();
			String newFilePathname = path.substring(0, path.lastIndexOf(File.separator));
			// With no dot the whole name is kept and the extension is empty; a name starting with
			// a dot gives an empty base and the whole name as the extension.
			int dot = f.getName().lastIndexOf(".");
			String filename = dot < 0 ? f.getName() : f.getName().substring(0, dot);
			String ext = dot < 0 ? "" : f.getName().substring(dot);
			
			// keep the existing file under a timestamped name
			File newFile = new File(newFilePathname, filename
					+ System.currentTimeMillis() + ext);
			new File(originalFilePath).renameTo(newFile);
		}
		// If renaming fails, for instance across file systems, Constant.moveFile is used instead.
		boolean success = new File(tmpFile).renameTo(new File(originalFilePath));
		if (!success) {
			Constant.moveFile(tmpFile,
					originalFilePath);
		}

	}

	// Download file from server
	private void downloadFilesFromServer(final int Retry,
			final String bucketName, String File_md5) {
		
		// Runs one attempt. It waits for a network, short-cuts empty and already-complete files,
		// requests the missing byte range with fresh session credentials, and checks the object's
		// metadata. It then appends to the temp file, verifies and moves it, and broadcasts
		// completion. Each failure lands in the catch block, which chooses a retry, which is a
		// recursive call, or a reported error.
		try {
			
			System.out.println("Metod (downloadFilesFromServer) is executed========");
			boolean di = waitForInternet();
			if (di) {
				Log.i(Tag, "Object Key : " + File_md5, null);
				if (!cancel) {

					// MD5 of an empty file
					if (File_md5.equalsIgnoreCase("D41D8CD98F00B204E9800998ECF8427E")) {
						// create empty file
						if (new File(filePath).exists()) {
							// An empty object needs no transfer: the target is recreated as an
							// empty file and both the 100% and completion broadcasts are sent.
							new File(filePath).delete();
						}
						new File(filePath).createNewFile();
						fileSize = 0;

						Intent broadcastIntent = new Intent();
						broadcastIntent.setAction(ACTION_MyUpdate);
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
						broadcastIntent.putExtra(EXTRA_KEY_UPDATE, 100f);

						broadcastIntent.putExtra("updatesize", 0L);
						broadcastIntent.putExtra("totalsize", fileSize);
						sendBroadcast(broadcastIntent);

						// send broadcast message after the successfull downloading
						Intent broadcastIntent1 = new Intent();
						broadcastIntent1.setAction(COMPLETE_MyUpdate);
						broadcastIntent1
								.addCategory(Intent.CATEGORY_DEFAULT);
						broadcastIntent1
								.putExtra("totalsize", fileSize);
						broadcastIntent1.putExtra("file_path", filePath);
						broadcastIntent1.putExtra("tempPath", tempFilePath.getAbsolutePath());

						System.out
								.println("Downloading completed on line no. 1103");
						sendBroadcast(broadcastIntent1);

					} else {
						float progress = 0.0f;
						fileSize = Long.valueOf(fsz);

						// check file is partial download or complete download
						if (startRange > 0) {
							if (startRange >= endRange) {
								progress = 100;
							} else {
								// The percent is computed in long arithmetic and then stored as a
								// float, so it is truncated: 4096 of 10000 bytes gives 409600 /
								// 10000 = 40. When fileSize is 0 any positive startRange reaches
								// the first branch, so this division is never by zero.
								progress = (startRange * 100) / fileSize;
							}

							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(ACTION_MyUpdate);
							broadcastIntent
									.addCategory(Intent.CATEGORY_DEFAULT);
							broadcastIntent.putExtra(EXTRA_KEY_UPDATE,
									progress);

							broadcastIntent.putExtra("updatesize", startRange);
							broadcastIntent.putExtra("totalsize", fileSize);
							sendBroadcast(broadcastIntent);

							// A temp file already holding every byte is verified and moved without
							// contacting S3, but only on the first attempt.
							if (progress == 100 && Retry == 0) {
								int result = isFileCorrect(File_md5,
										tempFilePath);
								if (result == Constant.errorCodes.AMZ_SUCCESS.getErrorID()) {
									moveFiles(IsFilerename_before, filePath,
											tempFilePath.getAbsolutePath());
								} else if (result == Constant.errorCodes.AMZ_SUCCESS_BUTMD5_ETAG_NOTFOUND.getErrorID()) {
									throw new Exception(
											Constant.errorCodes.AMZ_SUCCESS_BUTMD5_ETAG_NOTFOUND
											.getError());
								} else if (result == Constant.errorCodes.AMZ_SUCCESS_BUTMD5NOTMATCH.getErrorID()) {
									throw new Exception(
											Constant.errorCodes.AMZ_SUCCESS_BUTMD5NOTMATCH
											.getError());
								}
								Intent broadcastIntent1 = new Intent();
								broadcastIntent1.setAction(COMPLETE_MyUpdate);
								broadcastIntent1
										.addCategory(Intent.CATEGORY_DEFAULT);
								broadcastIntent1.putExtra("totalsize",
										fileSize);
								broadcastIntent1.putExtra("file_path",
										filePath);
								broadcastIntent1.putExtra("tempPath",
										tempFilePath.getAbsolutePath());

								System.out
										.println("Downloading completed on line no. 851");
								sendBroadcast(broadcastIntent1);
								return;
							}
						}

						if (objRequest != null) {
							objRequest = null;
						}
						// A new request and a new client are built each attempt, so a retry after
						// a token refresh uses the session's new credentials and resumes from the
						// current startRange.
						objRequest = new GetObjectRequest(bucketName,
								File_md5);

						objRequest.withRange(startRange, endRange);

						if (s3Object != null) {
							s3Object = null;
						}
						if (myS3Client != null) {
							myS3Client = null;
						}
						accessKey = session.getAWSAccessKey();
						secretKey = session.getAWSSecretKey();
						AccessToken = session.getAWSSessionToken();

						BasicSessionCredentials securityToken = new BasicSessionCredentials(
								accessKey, secretKey, AccessToken);
						myS3Client = new AmazonS3Client(securityToken);
						Constant.setS3Endpoint(myS3Client);
						s3Object = myS3Client.getObject(objRequest);
						downloadInput = s3Object.getObjectContent();

						if (cancel) {
							closeDownloadStreams();
							return;
						}
						
						// The metadata is checked against the intent's file_md5, not against the
						// key, so a delta object must carry the same filemd5 metadata as the full
						// file.
						boolean fileExists = S3FileExists(bucketName,
								File_md5, 0, file_md5);
						
						System.out
								.println("File is exist on amazon==========" + fileExists);
				        
						// A missing object or mismatched metadata is thrown as AMZ_AccessDenied,
						// which the catch block treats as a final error, not a retry.
						if (!fileExists) {
							// stored MD5 doesn't match the expected one
							if (cancel) {
								closeDownloadStreams();
								return;
							}
							System.out
									.println("file is selected for downloading such that its MD5 is different than the uploaded MD5 (AMZ_SUCCESS_BUTMD5NOTMATCH) condition");
							throw new Exception(
									Constant.errorCodes.AMZ_AccessDenied
											.getError());
						}

						for (int i = 0; i < objRequest.getRange().length; i++) {
							System.out
									.println("Ranges is==========" + objRequest.getRange()[i]);
						}
						
						if (progress < 100) {
							downloadInput = s3Object.getObjectContent();
							
							// Opened in append mode so new bytes follow those kept from an earlier
							// run.
							downloadFos = new FileOutputStream(tempFilePath,	true);
							downloadLen = (int)startRange;

							byte[] buffer = new byte[1024];
							if (!cancel) {
								// Reads until end of stream (-1) or an error; an abort from the
								// cancel receiver usually ends it with an exception.
								while ((downloadLen = downloadInput.read(buffer)) > 0) {
									if (cancel) {
										break;
									}
									startRange += downloadLen;
									downloadFos.write(buffer, 0,downloadLen);
									downloadTotal += downloadLen;
									progress = (downloadTotal * 100)/ fileSize;

									// set sleep time for 20 millisecond
									Thread.sleep(20);
																		
									// for checking memory of  device
									remanningStorageOfDevice = Constant.calculateStorageSpace();
									// Stops once free space falls below 100 × 1024 × 1024 =
									// 104,857,600 bytes; the catch block reports this as a final
									// error.
									if (remanningStorageOfDevice < 100 * 1024 * 1024) {
										throw new Exception(Constant.errorCodes.NO_CLIENT_DISK_SPACE.getError());
									}

									if (sendBundle != null) {
										sendBundle = null;
									}
									sendBundle = new Bundle();
									sendBundle
											.putFloat(EXTRA_KEY_UPDATE, progress);
									sendBundle.putLong("updatesize",
											downloadTotal);
									sendBundle.putLong("totalsize", fileSize);
									rec.send(0, sendBundle);
								}
							}
							if (!cancel) {

								// End of stream with exactly the expected byte count is the normal
								// finish; any other end still goes through the MD5 check, so a
								// short file fails as a mismatch and is downloaded again from
								// zero.
								if (downloadLen == -1
										&& downloadTotal == fileSize) {
									if (!cancel) {
										int result = isFileCorrect(File_md5,
												tempFilePath);
										if (result == Constant.errorCodes.AMZ_SUCCESS.getErrorID()) {
											moveFiles(IsFilerename_before, filePath,
													tempFilePath.getAbsolutePath());
										} else if (result == Constant.errorCodes.AMZ_SUCCESS_BUTMD5_ETAG_NOTFOUND.getErrorID()) {
											throw new Exception(
													Constant.errorCodes.AMZ_SUCCESS_BUTMD5_ETAG_NOTFOUND
													.getError());
										} else if (result == Constant.errorCodes.AMZ_SUCCESS_BUTMD5NOTMATCH.getErrorID()) {
											throw new Exception(
													Constant.errorCodes.AMZ_SUCCESS_BUTMD5NOTMATCH
													.getError());
										}

										Intent broadcastIntent1 = new Intent();
										broadcastIntent1
												.setAction(COMPLETE_MyUpdate);
										broadcastIntent1
												.addCategory(Intent.CATEGORY_DEFAULT);
										broadcastIntent1.putExtra("totalsize",
												fileSize);
										broadcastIntent1.putExtra("file_path",
												filePath);
										broadcastIntent1.putExtra("tempPath",
												tempFilePath.getAbsolutePath());

										System.out
												.println("Downloading completed on line no. 1063");
										sendBroadcast(broadcastIntent1);
									}

									if (sleepThread != null && sleepThread.isAlive()) {
										sleepThread.interrupt();
									}
									downloadInput.close();
									downloadFos.close();
								} else {
									if (!cancel) {

										// This value is only logged; the decision is made by
										// isFileCorrect, which hashes the file again.
										String calulated_file_md5 = getMD5callingmethod(tempFilePath);

										System.out
												.println("calculating MD5 == " + calulated_file_md5 + "and Aws MD5 == " + file_md5);

										int result = isFileCorrect(File_md5,
												tempFilePath);

										if (result == Constant.errorCodes.AMZ_SUCCESS.getErrorID()) {
											
											moveFiles(IsFilerename_before, filePath,
													tempFilePath.getAbsolutePath());
										} else if (result == Constant.errorCodes.AMZ_SUCCESS_BUTMD5_ETAG_NOTFOUND.getErrorID()) {
											throw new Exception(
													Constant.errorCodes.AMZ_SUCCESS_BUTMD5_ETAG_NOTFOUND
													.getError());
										} else if (result == Constant.errorCodes.AMZ_SUCCESS_BUTMD5NOTMATCH.getErrorID()) {
											throw new Exception(
													Constant.errorCodes.AMZ_SUCCESS_BUTMD5NOTMATCH
													.getError());
										}

										Intent broadcastIntent1 = new Intent();
										broadcastIntent1
												.setAction(COMPLETE_MyUpdate);
										broadcastIntent1
												.addCategory(Intent.CATEGORY_DEFAULT);
										broadcastIntent1.putExtra("totalsize",
												fileSize);
										broadcastIntent1.putExtra("file_path",
												filePath);
										broadcastIntent1.putExtra("tempPath",
												tempFilePath.getAbsolutePath());

										System.out
												.println("Downloading completed on line no. 1063");
										sendBroadcast(broadcastIntent1);
									}
								}

								Log.i(Tag, "Download File length: "
										+ downloadTotal, null);
							}
						}
						// Reached by every path that did not throw, so the stream and file are
						// released even when the loop ended on cancel.
						closeDownloadStreams();
					}
				} else {
					// A cancel seen at the start is consumed here, so the next intent begins
					// uncancelled.
					cancel = false;
				}
			} else {
				// No network after the wait is reported as a read timeout unless the wait ended
				// because of a cancel.
				if (!di) {
					if (!cancel) {
						isStopped = true;
						Constant.handleAmazonError(this,	Constant.errorCodes.READ_TIME_OUT.getError(), isStopped);
					}
				}

			}

		} catch (Exception ce) {
			// Streams are closed before any retry so the recursive attempt opens its own
			// connection and file handle.
			closeDownloadStreams();
			ce.printStackTrace();

			System.out.println("download message is====="+ ce.getMessage());
			
			// reset the request range to the current download position
			if (objRequest != null) {
				objRequest.setRange(startRange,endRange);
				for (int i = 0; i < objRequest.getRange().length; i++) {
					System.out.println("Catch Ranges is==========" + objRequest.getRange()[i]);
				}
			}
			
			if (ce.getMessage().contains(
					Constant.errorCodes.READ_TIME_OUT.getError())
					|| ce.getMessage().contains(
							Constant.errorCodes.DOWNLOAD_TIME_OUT.getError())
					|| ce.getMessage()
							.contains(
									Constant.errorCodes.UNABLE_EXECUTE_HTTP_REQUEST
											.getError())
					|| ce.getMessage().contains(
							Constant.errorCodes.RESET_BY_PEER.getError())) {
				// Network-type errors retry with the same Retry value while the shared
				// TimeOutRetry count is below 5.
				if (TimeOutRetry < 5) {
					TimeOutRetry += 1;
					System.out.println("Time out Retry is========"
							+ TimeOutRetry);

					downloadFilesFromServer(Retry, bucketName, File_md5);
				} else {
					isStopped = true;
					Constant.handleAmazonError(this, Constant.errorCodes.READ_TIME_OUT.getError(), isStopped);
				}
			} else if (ce.getMessage().contains(
							Constant.errorCodes.AMZ_RequestTimeTooSkewed
									.getError())) {
				if (RequestTimeTooSkewedRetry < 5) {
					RequestTimeTooSkewedRetry += 1;
					System.out.println("Time skewed Retry is========"
							+ RequestTimeTooSkewedRetry);

					downloadFilesFromServer(Retry, bucketName, File_md5);
				} else {
					isStopped = true;
					Constant.handleAmazonError(this, ce.getMessage(), isStopped);
				}
			} else if (ce.getMessage().contains(
							Constant.errorCodes.AMZ_ExpiredToken.getError())) {
				// The counter is raised before the refresh, and the retry happens even when the
				// refresh fails, so at most 3 retries come from this branch.
				if (controller.tokenRetry < 3) {
					controller.tokenRetry++;
					if (Constant.getAMZCredentialMethod(this, 8,
							session)) {
						System.out.println("Token retry is========="+ controller.tokenRetry);
					}
					downloadFilesFromServer(Retry, bucketName, File_md5);
				} else {
					isStopped = true;
					Constant.handleAmazonError(this, ce.getMessage(), isStopped);

				}
			} else if (ce.getMessage().equals(
					Constant.errorCodes.AMZ_SUCCESS_BUTMD5NOTMATCH.getError())) {
				if (tempFilePath.exists()) {
					tempFilePath.delete();
				}
				int r = Retry + 1;
				startRange = 0; // bcz local file will be deleted
				downloadTotal = 0; // bcz local file will be deleted

				System.out.println("Download md5 mismatch retry count========="+ r);
				if (r > 4) {
					isStopped = true;
					Constant.handleAmazonError(this, ce.getMessage(), isStopped);
				} else {
					if (!cancel) {
						downloadFilesFromServer(r, bucketName, File_md5); // This
																			// is
																			// due
																			// to
																			// download
																			// file
																			// md5
																			// mismatch
																			// case
					}
				}
			}
			else 
			{
				// Any other message, including the ETag-not-found and disk-space errors, stops the
				// download and is reported unless a cancel caused it.
				isStopped=true;
				if (!cancel) {
					Constant.handleAmazonError(this, ce.getMessage(), isStopped);
				}	
			}
			
		}
	}
	
	/**
	 * abort is used on the input so the rest of the object is not read first; errors are ignored
	 * and both fields are nulled so repeat calls do nothing.
	 */
	private void closeDownloadStreams() {
		if (downloadInput != null) {
			try {
				downloadInput.abort();
			} catch (Exception e) {
			}
			downloadInput = null;
		}
		if (downloadFos != null) {
			try {
				downloadFos.close();
			} catch (IOException e) {
			}
			downloadFos = null;
		}
	}

	/**
	 * The trailing separator stops a sibling such as ".temp2" from matching ".temp"; an
	 * IOException counts as outside.
	 */
	private static boolean isInsideDirectory(File directory, File file) {
		try {
			String base = directory.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Returns true at once when the required network is up. Otherwise it broadcasts the dialog
	 * action, runs one SleepThread pause and checks again, returning false after the second
	 * failure or as soon as cancel is set. Any network value other than 0 or 1 matches neither
	 * branch, so the loop then only ends on cancel.
	 */
	private boolean waitForInternet() throws Exception {

		Intent broadcastIntent = new Intent();
		SleepThread slp = new SleepThread(false);
		sleepThread = new Thread(slp);
		
		try {
			int finalRetry = 0;
			while (true) {
				if (cancel) {
					return false;
				}
				if (network == 1) {
					if (Connectivity.checkWiFi(MyIntentService.this)) {
						broadcastIntent.setAction(DISMISS_INTERNET_DIALOG);
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
						sendBroadcast(broadcastIntent);
						return true;
					} else {
						broadcastIntent.setAction(DISPLAY_INTERNET_DIALOG);
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
						sendBroadcast(broadcastIntent);
						System.out
								.println("Callll============");

						// finalRetry is 1 after the first failure, so the pause runs once; the
						// second failure makes it 2 and returns false.
						if (++finalRetry > 1) {
							return false;
						}
						// A Thread can be started only once, so the NEW-state check keeps start
						// from throwing if the loop reaches this point again.
						if (!sleepThread.isAlive()
								&& sleepThread.getState().equals(Thread.State.NEW)) {
							sleepThread.start();
							sleepThread.join();
						}
					}

				} else if (network == 0) {
					if (Connectivity.checkDataConnection(MyIntentService.this)
							|| Connectivity.checkWiFi(MyIntentService.this)) {
						broadcastIntent.setAction(DISMISS_INTERNET_DIALOG);
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
						sendBroadcast(broadcastIntent);
						return true;
					} else {
						broadcastIntent.setAction(DISPLAY_INTERNET_DIALOG);
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
						sendBroadcast(broadcastIntent);
						System.out
								.println("Callll============");

						if (++finalRetry > 1) {
							return false;
						}
						if (!sleepThread.isAlive()
								&& sleepThread.getState().equals(Thread.State.NEW)) {
							sleepThread.start();
							sleepThread.join();
						}
					}
				}
			}
		} finally {
		}
		
	}
	
	// calculate md5
	public String getMD5callingmethod(File filePath) {
		// Returns "" when the file cannot be read or hashed, which then fails the comparisons in
		// isFileCorrect.
		MessageDigest digest = null;
		String md5 = "";
		try {
			// calculate md5 sum for the downloaded file.
			digest = MessageDigest.getInstance("MD5");
			md5 = Constant.getDigest(new FileInputStream(filePath), digest, 2048);
			System.out.println("Exception MD5 is==========="+ md5);

			return md5;

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return md5;
	}
	
	/**
	 * Unregisters both receivers that onHandleIntent registered before the service is torn down.
	 */
	@Override
	public void onDestroy() {
		System.out.println("download service destroy is calling..........");
		unregisterReceiver(downloadCancelReceiver);
		unregisterReceiver(threadInterruptReceiver);
		super.onDestroy();
	}

}
