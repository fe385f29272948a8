/*
 * Runs one backup pass per intent. onHandleIntent reads the file list and sizes from the intent,
 * makeRequest posts the batch to the begin endpoint, parseJsonResponse classifies each returned
 * entry, the upload chain sends the files marked for upload, and fileCommit reports verified files
 * to the commit endpoints before the local record of backed-up files is rewritten. Progress, retry
 * and error state live partly in fields of this instance and partly in the shared DataController,
 * whose cancel flag the stages check before doing more work. Receivers registered in onCreate and
 * onHandleIntent let other components cancel the run, cut waits short, refresh credentials or flag
 * low battery while the worker thread runs. Each server or S3 call is preceded by waitForInternet,
 * and most failures either retry by recursion with a counter or end in
 * intentForCancellationCounter or Constant.handleAmazonError.
 */
package com.MisaRa;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.text.TextUtils;
import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.ProgressEvent;
import com.amazonaws.services.s3.model.S3Object;
import com.galbelio.DBAdapter;
import com.galbelio.R;
import com.galbelio.UILApplication;
import com.galbelio.constants.Constant;
import com.galbelio.constants.Constant.errorCodes;
import com.galbelio.constants.Global;
import com.galbelio.simpl3r.Uploader;
import com.galbelio.util.Connectivity;
import com.galbelio.util.ServiceFailThread;
import com.galbelio.util.Session;
import com.galbelio.util.SleepThread;
import com.galbelio.wrapper.BackUpFileDetailWrapper;
import com.galbelio.wrapper.CommitDeltaWrapper;
import com.galbelio.wrapper.CommitWrapper;
import com.galbelio.wrapper.DataController;
import com.galbelio.wrapper.ResponseWrapper;
import com.galbelio.wrapper.StoredFileInformation;
import com.galbelio.wrapper.UploadFileStatusWrapper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Background service that runs a file set backup upload to S3 and reports
 * cancellation and interruption through broadcasts.
 *
 * Turns the server's per-file reply for a backup batch into ResponseWrapper entries, counters and
 * status rows. It then either starts upload and commit or broadcasts why it stopped.
 *
 * Uploads the files listed in response one at a time. Each handled entry advances the index and
 * calls upload again, so the call stack grows by one level per entry.
 */
// Handles the upload loop for individual files: starting the uploader, reporting progress,
// retrying on credential, digest and timeout errors, committing uploaded files, and checking
// whether S3 already holds a file with a matching MD5.
public class UploadService extends IntentService {
	/**
	 * Shared DataController from getInstance(). Its cancel flag, retry counters and file counters
	 * are read and changed throughout this class; some are reset in onCreate and the per-file
	 * retry counters again at the end of onHandleIntent.
	 */
	private DataController controller;
	/**
	 * Action for the upload-count broadcast. makeRequest sends it with the literal string of the
	 * same value and puts the count under the extra key held in Counter.
	 */
	public static final String UploadAction = "com.MisaRa.UploadService.Upload";
				
	/**
	 * Action of each per-file progress broadcast. finalUpload and callingUploader write the same
	 * string literally and attach current_file_size, updatesize, percent, file_count, file_percent
	 * and file_name.
	 */
	public static final String UPLOAD_STATE_CHANGED_ACTION = "com.MisaRa.UploadService.UPLOAD_STATE_CHANGED_ACTION";
	public static final String S3KEY_EXTRA = "s3key";
	/**
	 * Registered in onCreate for uploadCancelReceiver, which reads the msg, cancel_msg and commit
	 * extras from broadcasts with this action.
	 */
	public static final String UPLOAD_CANCELLED_ACTION = "com.MisaRa.UploadService.UPLOAD_CANCELLED_ACTION";
	/**
	 * Top-level object of the last begin reply, set by parseJsonResponse and handed to fileCommit,
	 * including from the end of finalUpload when storage is full. Inside the array loops of
	 * parseJsonResponse a local named obj holds the current element instead, so those loops do not
	 * touch this field.
	 */
	private JSONObject obj;
	private DBAdapter db;
	/**
	 * Hold the rtf and rtd arrays of the begin reply. They are replaced only when the reply
	 * carries a non-empty array, so a reply without one leaves them null and the matching loop is
	 * skipped.
	 */
	private JSONArray arr,deltaArr;
	private Global global;

	/**
	 * Starts as the begin endpoint built in onHandleIntent. fileCommit later overwrites it with
	 * the delta and normal commit endpoints, so after a commit it no longer holds the begin URL.
	 */
	private String Url;
	/**
	 * Starts from the Counter extra and is raised once by makeRequest after a successful begin
	 * call, then broadcast unless the run stopped or the quota was exceeded.
	 */
	private int uploadCounter =0;
	/**
	 * Request body of the begin call, taken unchanged from the json extra and posted as UTF-8
	 * application/json.
	 */
	private String postJson="";
	/**
	 * One entry per reply element whose code parseJsonResponse handles. Codes that fall to default
	 * and rtf entries with code 204 add nothing, so positions here need not match positions in
	 * finalArr. finalUpload walks it by index, and its size becomes uploadFilesCount.
	 */
	private ArrayList<ResponseWrapper> response = new ArrayList<ResponseWrapper>();
	private Session session;	
	/**
	 * Credential values copied from Session in onCreate, then reread before each S3 client is
	 * built and by the token receiver, so credentials refreshed in Session are used on the next S3
	 * call.
	 */
	String accessKey = "";
	String secretKey = "";
	String AccessToken = "";
	/**
	 * Position in response of the next entry still to process. It is set as each file finishes so
	 * CallingTokenExceptionRecevier can resume finalUpload from there.
	 */
	private int counter=0;
	/**
	 * Starts as the totalUpdate extra, which updateFileCounter adds to controller.updateSize. It
	 * is later overwritten by the uploader's byte count and by file sizes in the no-upload path,
	 * and fileCommit compares it with fileSize.
	 */
	private long total = 0;
	/**
	 * Commit entries gathered per file, including skipped and not-uploaded ones, and flushed by
	 * fileCommit.
	 *
	 * Holds one CommitWrapper per processed file, in the same order as response and finalArr;
	 * fillCommitArray reads all three by the same index.
	 */
	private ArrayList<CommitWrapper> commitWrap = new ArrayList<CommitWrapper>();
	/**
	 * Set when the reply reports the quota error, or, for a reply that is neither success nor
	 * INVALID_DATA, when the requested size exceeds availableSpace. It blocks uploading and leads
	 * to the interrupt broadcast.
	 */
	private boolean sizeExcceeded = false;
	/**
	 * Upload date text from Constant.setUploadingDate. setUploadDate stores only the part before
	 * the first comma, so for a value such as "a, b" the session gets "a". The value must contain
	 * a comma, because indexOf returns -1 otherwise and substring(0, -1) throws.
	 */
	private String time;
	/**
	 * From the sameContactMD5 extra; when true, makeCommitRequest does not save contact hash codes
	 * for the files it commits.
	 */
	private boolean sameContactMD5 = false;
	/**
	 * Set by the top-level INVALID_DATA code or by a per-file 226. parseJsonResponse then
	 * broadcasts user_blocked and starts no upload.
	 */
	private boolean userBlock = false;
	/**
	 * Set when an upload failure ends the run: a retry limit reached, an unlisted error, or no
	 * connection. The finally block of makeRequest reports exceptionMessage through
	 * Constant.handleAmazonError and clears this flag.
	 */
	private boolean callFinally = false;
	/**
	 * Message of the failure behind callFinally. The finally block of makeRequest and the end of
	 * parseJsonResponse compare it with error-code strings to decide whether a cancellation
	 * broadcast is also sent.
	 */
	private String exceptionMessage = "";
	/**
	 * Text sent as log_msg and message in cancellation broadcasts. It defaults to the generic
	 * failure string from onCreate and is replaced by the cancel receiver and by each error
	 * branch.
	 */
	private String message = "";
	/**
	 * Text sent as cancel_message. intentForCancellationCounter replaces it with the interrupted
	 * text after 99 upload retries or a clock-skew error.
	 */
	private String cancellationMessage = "";
	/**
	 * Remaining account space read from Session at the start of each parse; compared with
	 * requested sizes and copied to controller.remainningSize when the quota is exceeded.
	 */
	private long availableSpace = 0;
	/**
	 * Byte count from the fileSize extra. fileCommit clears controller.checkUpload once total
	 * reaches it, and the cancelled branch of parseJsonResponse compares it with availableSpace.
	 */
	private long fileSize;
	/**
	 * From the partiallyFileSize extra; sent as the last path segment of the begin URL and
	 * compared with availableSpace by the non-cancelled parse.
	 */
	private long partiallyFileSize= 0;
	/**
	 * Free device storage measured by Constant.calculateStorageSpace before each entry;
	 * finalUpload stops the run when it drops below 104857600 bytes, which is 100 × 1024 × 1024.
	 */
	private long remanningStorageOfDevice;
	/**
	 * From the storage_full extra. When true, parseJsonResponse skips its own final commit, and
	 * finalUpload instead commits pending entries after the last file and then broadcasts
	 * interrupt.
	 */
	private boolean storageFull = false;
	private String uploadFilename;
	/**
	 * Overall percent sent as file_percent. It is computed with integer arithmetic from
	 * controller.uploadFileCount and controller.uploadTotalFileCount and only then stored in this
	 * float, so fractions are already dropped.
	 */
	private float filePercent = 0;
	/**
	 * Committed-file records grouped by folder path, filled by makeCommitHash. Being a field, it
	 * keeps the entries of earlier makeCommitHash calls made on the same service instance.
	 */
	private HashMap<String, ArrayList<StoredFileInformation>> fileInformationMap = new HashMap<String, ArrayList<StoredFileInformation>>();
	/**
	 * Scratch list that makeCommitHash uses while it walks consecutive entries of one folder; it
	 * is cleared when the folder changes.
	 */
	private ArrayList<StoredFileInformation> storeFileInformationList = new ArrayList<StoredFileInformation>();
	private boolean errorCode206 = false;
	private ArrayList<String> errorCRC=new ArrayList<String>();
	/**
	 * Sent as the isStopped extra. Error branches and the cancel receiver set it to true.
	 */
	private boolean isStopped = false;
	/**
	 * Whether a cancelled run should still commit; comes from the commit extra and from the cancel
	 * broadcast. When false after a cancel, waitForInternet reports no connection and
	 * parseJsonResponse sends the low-battery cancellation.
	 */
	private boolean commit = true;
	/**
	 * Set by makeCommitRequest when a commit reply reports at least one committed file; fileCommit
	 * then writes the commit record files.
	 */
	public boolean doCommit = false;
	/**
	 * Session machine id with every ".0" removed, not only a trailing one: "123.0" becomes "123"
	 * and "10.05" becomes "105". Used in the begin and commit URLs and the x-u4 header.
	 */
	private String machineId;
	/**
	 * Hidden .rbtemp folder under Constant.ROOTPATH_file, created in onCreate if it is missing.
	 */
	private File dir;
	/**
	 * Uploader for the current file. The cancel receiver interrupts it and callingUploader closes
	 * it in its finally block.
	 */
	private Uploader uploader;
	/**
	 * Threads that waitForInternet and waitForServiceFail start and join; the receivers call
	 * interrupt on them while they are alive.
	 */
	private Thread sleepThread, serviceFailThread;
	/**
	 * From the customSelection extra. When true the commit record is split into per-type files
	 * instead of one file at Constant.XmlFilePath.
	 */
	private boolean customSelection = false;
	/**
	 * Size and smt value of the file being processed, copied from finalArr and put into
	 * CommitWrapper entries and progress broadcasts.
	 */
	private Long uploadingFileSize;
	private int uploadingSMT;
	/**
	 * Built in onHandleIntent with a user agent ending in the app version. callingUploader
	 * replaces it without that configuration, and S3FileExists builds a local client of its own.
	 */
	private AmazonS3Client s3Client;
	/**
	 * File list from the finalArr extra. Reply entries are matched to it through fpc, and several
	 * methods also index it directly with a response position.
	 */
	private ArrayList<BackUpFileDetailWrapper> finalArr = new ArrayList<BackUpFileDetailWrapper>();
	public static final String DISPLAY_INTERNET_DIALOG = "displayDialog";
	public static final String DISMISS_INTERNET_DIALOG = "dismissDialog";
	/**
	 * Action handled by threadInterruptReceiver, which interrupts only sleepThread.
	 */
	public static final String THREAD_INTERRUPT_ACTION = "threadInterrupt";
	/**
	 * Action of each cancellation broadcast; intentForCancellationCounter uses this constant and
	 * makeRequest's finally block writes the same literal.
	 */
	public static final String CANCELLATION_RECEIVER = "cancellation";
	/**
	 * Action that makes CallingTokenExceptionRecevier reload credentials and resume the file
	 * chain.
	 */
	public static final String TOKEN_RECEVIER = "token_receiver";
	public static final String IDLE_INTERRUPTION = "idleInterruption";
	public static final String PERCENT_EXTRA = "percent";
	public static final String BATTERY_ALERT = "battery";
	/**
	 * Action registered for batteryLowLevelReceiver, and also the key of the boolean extra copied
	 * into controller.batteryLowLevel in onHandleIntent.
	 */
	public static final String BATTERY_LOW_LEVEL = "batteryLowLevel";
	/**
	 * Extra key of the upload counter, read in onHandleIntent; makeRequest writes the same literal
	 * key.
	 */
	public static final String Counter = "uploadCounter";
	/**
	 * Filled lazily by getInstance with an object made by the constructor. The system does not run
	 * onCreate for an object made this way, so session, db and controller stay null on it.
	 */
	static UploadService ref = null;
	/**
	 * Value read in onCreate that waitForInternet checks. It stays 0 when the user has no settings
	 * row, which selects the Wi-Fi-or-mobile mode.
	 */
	private int network;

	/**
	 * Size of response when upload was last called; finalUpload treats an index equal to it as the
	 * end of the chain.
	 */
	private int uploadFilesCount;

	/**
	 * The name is handed to IntentService for its worker thread.
	 */
	public UploadService() {
		super("com.MisaRa.UploadService");
	}
	public static UploadService getInstance(){
		if(ref ==null)
			ref = new UploadService();
		return ref;
	}
	
	public UILApplication getApp()
	{
		return (UILApplication) getApplication();
	}

	/**
	 * Refreshes time and stores its date part in Session, returning Session's result. It runs in
	 * onCreate, after each file counted as successful and after each commit reply body is read.
	 */
	private boolean setUploadDate(){
		time = Constant.setUploadingDate();
		return session.setUploadDate(time.substring(0, time.indexOf(",")));
	}
	/**
	 * Sets up per-service state before any intent is handled: Session, database adapter, the
	 * shared controller's flags, credentials and the two receivers that must live as long as the
	 * service.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		System.out.println("RB:: onCreate() of uploadservice");
		Constant.IsLogPresent(this);
		session = new Session(this);
		db = new DBAdapter(this);
		global = new Global();
		controller = DataController.getInstance();
		accessKey = session.getAWSAccessKey();
		secretKey = session.getAWSSecretKey();
		AccessToken = session.getAWSSessionToken();
		setUploadDate();
		message = getResources().getString(R.string.IDS_ECODE_AMZ_FAILED);
		cancellationMessage = getResources().getString(R.string.cancel_alert);
		// Clears the shared flags so a cancel or retry count left from an earlier run does not
		// stop this one at once.
		controller.checkUpload = true;
		controller.cancel = false;
		controller.remainningSize = 0L;
		controller.uploadRetry = 0;

		// On API 33 and later the receiver is registered as not exported, so other apps cannot
		// deliver to it; older versions use the plain form.
		IntentFilter iff = new IntentFilter();
		iff.addAction(THREAD_INTERRUPT_ACTION);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(threadInterruptReceiver, iff, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(threadInterruptReceiver, iff);
		}

		IntentFilter iff2 = new IntentFilter();
		iff2.addAction(UPLOAD_CANCELLED_ACTION);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(uploadCancelReceiver, iff2, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(uploadCancelReceiver, iff2);
		}

		// The database is opened only for this read; the first settings row for the current user
		// gives the network mode.
		db.open();
		Cursor cursorForNetworkSetting  = db.getNetworkSetting(session.getUserId());
		if (cursorForNetworkSetting.getCount() > 0) {
			cursorForNetworkSetting.moveToPosition(0);
			network = cursorForNetworkSetting.getInt(cursorForNetworkSetting.getColumnIndex("network"));
		}
		cursorForNetworkSetting.close();
		db.close();

		// Creates the hidden temporary folder; mkdirs also creates missing parent folders.
		dir = new File(Constant.ROOTPATH_file.getAbsolutePath() + File.separator + ".rbtemp");
		if(!dir.exists())
			dir.mkdirs();
	}
	/**
	 * Removes the receivers registered in onCreate. If the first unregister throws, the second is
	 * skipped and the exception is only logged.
	 */
	@Override
	public void onDestroy() {
		try {
			unregisterReceiver(threadInterruptReceiver);
			unregisterReceiver(uploadCancelReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	/**
	 * Reports the end of the run: adds total to controller.updateSize, raises controller.cancel
	 * and broadcasts CANCELLATION_RECEIVER with the stop flag and the two texts. Two cases pick
	 * their own texts before sending.
	 */
	private void intentForCancellationCounter(boolean isCancelled) {
		
		Intent intent = new Intent();
		System.out.println("RB:: intentForCancellationCounter() of uploadservice");

		updateFileCounter();  
		controller.cancel = true;
		intent.setAction(CANCELLATION_RECEIVER);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		
		// uploadRetry is raised only by callingUploader for transient errors, so 99 means those
		// retries were used up; that case gets the no-connection text, and the clock-skew case
		// gets the certificate text.
		if(controller.uploadRetry >=99){
			message = getResources().getString(R.string.IDS_ECODE_NO_INTERNET_CONNECTION);
			cancellationMessage = getResources().getString(R.string.IDS_INTERRUPTEDTEXT);
		}
		else if(exceptionMessage.equals(Constant.errorCodes.AMZ_RequestTimeTooSkewed
				.getError())){
			message = getResources().getString(R.string.amazon_certification_error_message);
			cancellationMessage = getResources().getString(R.string.IDS_INTERRUPTEDTEXT);
		}
		
		intent.putExtra("isStopped", isCancelled);
		intent.putExtra("cancel_message", cancellationMessage);
		intent.putExtra("log_msg", message);
		intent.putExtra("message", message);
		System.out.println("RB:: intentForCancellationCounter() cancel msg is == "+cancellationMessage);
		sendBroadcast(intent);
	}
	/**
	 * Cancels the run from outside: raises the shared cancel flag, takes the texts and commit
	 * choice from the broadcast and interrupts whichever wait or upload is active. It runs on the
	 * thread that delivers broadcasts, not on the IntentService worker.
	 */
	private BroadcastReceiver uploadCancelReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {							
			controller.cancel = true;
			System.out.println("Cancel in interrupt receiver is========"+controller.cancel);
			message = intent.getStringExtra("msg");
			cancellationMessage = intent.getStringExtra("cancel_msg");			
			commit = intent.getBooleanExtra("commit", true);
			System.out.println("Commit in interrupt receiver is======="+commit);
			isStopped = true;
			
			if(sleepThread != null && sleepThread.isAlive()){			
				sleepThread.interrupt();				
			}

			if(serviceFailThread != null && serviceFailThread.isAlive()){				
				serviceFailThread.interrupt();
			}
			
			// With an uploader present it is interrupted and the upload chain handles the outcome.
			// Without one, only the low-battery message is broadcast right away; other cancels are
			// seen when the worker next checks controller.cancel.
			if(uploader != null)
				uploader.interrupt();
			else{			
				if(message.equals(getResources().getString(R.string.IDS_ECODE_CLIENT_INTRUPTED_LOW_BATTARY)))
					intentForCancellationCounter(isStopped);
			}
		}
	};
	/**
	 * Only raises the shared low-battery flag; the same flag is also seeded from the intent in
	 * onHandleIntent.
	 */
	private BroadcastReceiver batteryLowLevelReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("RB: coming in batteryLowLevelReceiver()");
			controller.batteryLowLevel = true;
		}
	};
	/**
	 * Cuts a waitForInternet sleep short; a running service-fail wait is left alone.
	 */
	private BroadcastReceiver threadInterruptReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("In thread interrupt receiver===========");
			if (sleepThread != null && sleepThread.isAlive()) {
				sleepThread.interrupt();
			}

		}
	};

	/**
	 * Runs once per intent on the IntentService worker thread: builds the S3 client, registers the
	 * per-intent receivers, reads the batch from extras, runs the whole begin, upload and commit
	 * chain through makeRequest, then clears same-file MD5 rows and retry counters.
	 */
	@Override
	public void onHandleIntent(Intent intent) {
		System.out.println("RB:: coming in onHandleIntent");
		// Appends the app version to the SDK's default user agent; if the package lookup fails the
		// default agent is kept.
		ClientConfiguration cfg = new ClientConfiguration();
		try {
			cfg.setUserAgent(
					cfg.getUserAgent()+"/AndroidAppVer-"+getPackageManager().getPackageInfo(getPackageName(), 0).versionName
					);
			System.out.println("User Agent is======="+cfg.getUserAgent());
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		
		s3Client = new AmazonS3Client(new BasicSessionCredentials(accessKey,secretKey,AccessToken),cfg);		
		Constant.setS3Endpoint(s3Client);
		
		// These two receivers are registered per intent and removed at the end of this method,
		// unlike the pair from onCreate.
		IntentFilter intentFilter = new IntentFilter();
	    intentFilter.addAction(TOKEN_RECEVIER);
	    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
	    	registerReceiver(CallingTokenExceptionRecevier, intentFilter, Context.RECEIVER_NOT_EXPORTED);
	    } else {
			registerReceiver(CallingTokenExceptionRecevier, intentFilter);
	    }
	    IntentFilter lowBatteryfilter = new IntentFilter();
	    lowBatteryfilter.addAction(BATTERY_LOW_LEVEL);
	    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
	    	registerReceiver(batteryLowLevelReceiver,lowBatteryfilter, Context.RECEIVER_NOT_EXPORTED);
	    } else {
			registerReceiver(batteryLowLevelReceiver,lowBatteryfilter);
	    }
	    // Every batch input comes from extras. Missing numeric extras default to 0, commit
	    // defaults to true, and a missing finalArr extra leaves the list null.
	    finalArr  = (ArrayList<BackUpFileDetailWrapper>) intent.getSerializableExtra("finalArr");
		uploadCounter = intent.getIntExtra(Counter, 0);
		fileSize = intent.getLongExtra("fileSize", 0);
		partiallyFileSize = intent.getLongExtra("partiallyFileSize", 0);
		postJson = intent.getStringExtra("json");		
		total = intent.getLongExtra("totalUpdate", 0);
		controller.batteryLowLevel = intent.getBooleanExtra(BATTERY_LOW_LEVEL,false);
		sameContactMD5 = intent.getBooleanExtra("sameContactMD5",false);
		storageFull = intent.getBooleanExtra("storage_full",false);
		customSelection = intent.getBooleanExtra("customSelection",false);
		commit = intent.getBooleanExtra("commit", true);
		machineId = session.getMachineId().replace(".0", "");
		// The begin URL carries machine id, user id, two fixed segments and partiallyFileSize; the
		// r parameter holds Math.random(), so each call uses a different URL.
		Url = Constant.CommonUrl() + "BeginFileSetBackup/"+machineId+"/"+session.getUserId()+"/1/1/"+partiallyFileSize+"?r="+Math.random();
		System.out.println("Url is======="+Constant.encript_msg_print(Url));

		// makeRequest closes the adapter on its connected path, so it is opened again before the
		// same-file MD5 rows are cleared.
		db.open();
		makeRequest(0,false);
		db.open();
		db.deleteAllSameFileMD5();
		db.close();
		// Resets the per-file retry counters so the next intent starts from zero.
		controller.requestTimeTooSkewedCount = 0;
		controller.tokenRetry = 0;
		controller.contentMD5Retry = 0;
		System.out.println("Service on Destroy is Calling========");
		// Unregisters the two receivers registered here; the two registered in onCreate are
		// removed in onDestroy. If one call throws, the exception is logged and the rest are skipped.
		try {
			unregisterReceiver(batteryLowLevelReceiver);
			unregisterReceiver(CallingTokenExceptionRecevier);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reloads credentials from Session and resumes the file chain at counter. It runs on the
	 * broadcast thread, so the chain then continues there rather than on the worker thread.
	 */
	private BroadcastReceiver CallingTokenExceptionRecevier = new BroadcastReceiver() {		
		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("RB coming in CallingTokenExceptionRecevier()");
			accessKey = session.getAWSAccessKey();
			secretKey = session.getAWSSecretKey();
			AccessToken = session.getAWSSessionToken();

			try{
				finalUpload(counter);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				System.out.println("Error in token receiver========="+e.getMessage());
			}

		}
	};

	/**
	 * Starts a ServiceFailThread for retry number a and joins it, so the caller blocks for that
	 * thread's whole run. The previous thread object is only dropped, not stopped.
	 */
	public void waitForServiceFail(int a) throws Exception {
		Runnable callable = new ServiceFailThread(a);
		if(serviceFailThread !=null){			
			serviceFailThread = null;			
		}
		serviceFailThread = new Thread(callable);
		System.out.println("In Service Fail thread is=========");
		// runs the fail-wait thread once and blocks until it finishes
		int attempt = 0;
		while (++attempt <= 1) {
			if ((!serviceFailThread.isAlive())&& 
					serviceFailThread.getState().equals(Thread.State.NEW)) {
				serviceFailThread.start();
				serviceFailThread.join();
			}
		}

	}
	

	/**
	 * Sends the begin request and acts on its outcome. retryCount counts earlier attempts and
	 * isConnected says whether the previous failure happened while the device was online; both are
	 * passed by the recursive retries below.
	 */
	private void makeRequest(int retryCount,boolean isConnected ) {
		try {
			System.out.println("RB:: coming in makeRequest");

			// A cancel that is already set skips the network entirely and goes to the cancellation
			// broadcast in the outer else.
			if(!controller.cancel)
			{
				boolean isInternetAvailable = waitForInternet();
				if(isInternetAvailable){
					// On a retry made while online, waits for the ServiceFailThread run before
					// posting again.
					if(isConnected)
						waitForServiceFail(retryCount);

					HttpPost httpPost = new HttpPost(Url);
					StringEntity se = new StringEntity(postJson, "UTF-8");
					se.setContentType("application/json");
					httpPost.setEntity(se);
					// Builds a seconds timestamp: the current time is formatted as GMT text,
					// parsed back by Constant.retunlongdate, divided by 1000 and shifted by the
					// device zone offset. For a zone at UTC+05:30 the offset is 19800000 ms, so
					// 19800 is added.
					Calendar calendar = Calendar.getInstance();
					Date now = calendar.getTime();
					SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
					sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
					long currentTimeStamp = Constant.retunlongdate(sdf.format(now));

					TimeZone tz=calendar.getTimeZone();
					Timestamp ts = new Timestamp(currentTimeStamp);
					System.out.println("RB:: time zone is == "+tz);

					long nTimeStamp=(ts.getTime()/1000);                                                   

					nTimeStamp+=tz.getOffset(System.currentTimeMillis())/1000;
					System.out.println("new and result of nTimeStamp after is == "+nTimeStamp);

					// The signature is Constant.hash64shift of two fixed values plus the
					// timestamp, so x-timestamp and Authorization must both come from the same
					// nTimeStamp.
					long a1 = 123456;
					long a2 = 11213141561L;
					long a22 = a1+a2+nTimeStamp;
					long result = Constant.hash64shift(a22);
					System.out.println("and result is == "+result);
					
					String nTimeStampString = String.valueOf(nTimeStamp);
					String signature = String.valueOf(result);

					System.out.println("RB:: timeStamp== "+nTimeStampString+"     and signature is ==  "+signature);
					httpPost.setHeader("x-timestamp", nTimeStampString.trim());
					httpPost.setHeader("Authorization", signature.trim());


					// Identity headers: user name, the CRC64 of the saved password's MD5 hash,
					// user id and machine id. x-u5 carries the stored app version, or the text
					// android when none is stored.
					httpPost.setHeader("x-u1", session.getUserName());
					httpPost.setHeader("x-u2",""+global.convertCRC64(Constant.getMD5HasCode(this,session.getSavePassword())));
					httpPost.setHeader("x-u3",""+session.getUserId());
					httpPost.setHeader("x-u4", machineId);
					try
					{
						String	 versionName = new Session(this).getAppversion();
						if(versionName!=null)
							httpPost.setHeader("x-u5", versionName);
						else
							httpPost.setHeader("x-u5", "android");
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					// DefaultHttpRequestRetryHandler(5, true) makes the client itself retry an
					// IOException up to five times, even for requests already sent, before the
					// catch below sees it.
					DefaultHttpClient client = new DefaultHttpClient();
					client.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(5, true));
					System.out.println("upload service: http calling here");

					HttpResponse httpResponse = client.execute(httpPost);

					System.out.println("upload service: http calling execute here");

					StatusLine statusLine = httpResponse.getStatusLine();
					int statusCode = statusLine.getStatusCode();
					// 412 is folded into the code used for SERVICE_PRECONDITION_FAILED, so the
					// branches below need a single comparison for it.
					if(statusCode==412)
					{
						statusCode = Constant.errorCodes.SERVICE_PRECONDITION_FAILED.getErrorID();
					}
					String status_codestring = ""+statusCode;
					String status_codedetail_string = statusLine.getReasonPhrase();
					System.out.println("uploadservice: status_codestring of response is == "+status_codestring);
					System.out.println("uploadservice: status_codedetail_string of response is == "+status_codedetail_string);
					if (statusCode==Constant.errorCodes.SUCCESS.getErrorID()) {
						System.out.println("RB::inside a mkerequest method get response statusCode==200");
						String json = EntityUtils.toString(httpResponse.getEntity()); // Status code 200
						System.out.println("The response is" + Constant.encript_msg_print(json));
						// Only a non-empty body is parsed; its err field carries the service-level
						// result, separate from the HTTP status.
						if (!TextUtils.isEmpty(json)) {
							if (!TextUtils.isEmpty(json)) {
								JSONObject jObject;
								jObject = new JSONObject(json);
								int errcode = jObject.getInt("err");
								// These err values end the run with a cancellation broadcast; any
								// other err goes to parseJsonResponse, which handles the remaining
								// codes, including quota and logout.
								if(errcode==Constant.errorCodes.INVALID_PWD.getErrorID()){
									System.out.println("RB:: inside a mkerequest method get response errcode 402");
									message = Constant.errorCodes.INVALID_PWD.getError();
									controller.cancel=true;
									System.out.println("Line no.========597");
									intentForCancellationCounter(isStopped);
								}else if(errcode==Constant.errorCodes.UNAUTHORIZED.getErrorID())
								{
									isStopped=true;
									System.out.println("RB:: inside a mkerequest method get response errcode 401");
									message = getResources().getString(R.string.IDS_ECODE_SERVICE_UNAUTHORIZED);
									controller.cancel=true;
									System.out.println("Line no.========607");
									intentForCancellationCounter(isStopped);
								}else if(errcode==Constant.errorCodes.SERVICE_PRECONDITION_FAILED.getErrorID())
								{
									isStopped=true;
									message =getResources().getString(R.string.amazon_certification_error_message);
									controller.cancel=true;
									System.out.println("Line no.========616");
									intentForCancellationCounter(isStopped);
								}else if(errcode==Constant.errorCodes.FORBIDDEN.getErrorID())
								{
									isStopped=true;
									System.out.println("RB:: inside a mkerequest method get response errcode 403");
									message = getResources().getString(R.string.IDS_ECODE_AMZ_FORBIDDEN);
									controller.cancel=true;			
									System.out.println("Line no.========626");
									intentForCancellationCounter(isStopped);
								}
								else
									parseJsonResponse(json);
							}
						}
						else
						{
							// Empty response: repeat the request until the retry limit is reached
							System.out.println("Service Retry is========="+retryCount);
							// retryCount reaches 8 after eight empty replies in a row; each retry
							// passes isConnected true, so it waits on ServiceFailThread first.
							if(retryCount>=8)
							{
								isStopped = true;
								Constant.handleAmazonError(this,"Maximum retry has been done",isStopped);
								return;
							}
							makeRequest(retryCount + 1,true);
						}
						// After parsing and the upload chain return without a cancel: adds total
						// to controller.updateSize and, unless a callFinally report is pending,
						// counts this begin call and broadcasts the new count.
						if(!controller.cancel)
						{
							updateFileCounter();
							if(!callFinally)
							{
								System.out.println("Not call finally===========");
								uploadCounter++;
								if(!isStopped && !sizeExcceeded)
								{
									// Report the new upload count
									Intent intentUpload = new Intent();
									intentUpload.setAction("com.MisaRa.UploadService.Upload");
									intentUpload.addCategory(Intent.CATEGORY_DEFAULT);
									intentUpload.putExtra("uploadCounter", uploadCounter);
									sendBroadcast(intentUpload);
								}
							}
						}
					}
					else if(statusCode==Constant.errorCodes.UNAUTHORIZED.getErrorID())
					{
						System.out.println("RB:: inside a mkerequest method get response errcode 401");
						message = getResources().getString(R.string.IDS_ECODE_SERVICE_UNAUTHORIZED);
						controller.cancel=true;			
						isStopped=true;
						System.out.println("Line no.========666");
						intentForCancellationCounter(isStopped);
					}else if(statusCode==Constant.errorCodes.SERVICE_PRECONDITION_FAILED.getErrorID())
					{
						message =getResources().getString(R.string.amazon_certification_error_message);
						controller.cancel=true;			
						isStopped=true;
						System.out.println("Line no.========675");
						intentForCancellationCounter(isStopped);
					}else if(statusCode==Constant.errorCodes.FORBIDDEN.getErrorID())
					{
						System.out.println("RB:: inside a mkerequest method get response errcode 403");
						message =getResources().getString(R.string.IDS_ECODE_AMZ_FORBIDDEN);
						controller.cancel=true;			
						isStopped=true;
						System.out.println("Line no.========684");
						intentForCancellationCounter(isStopped);
					}
					else{
						isStopped=true;
						message = statusLine.getReasonPhrase();
						System.out.println("Line no.========693");
						intentForCancellationCounter(isStopped);
					}
                  // Closes the adapter opened in onHandleIntent; onHandleIntent opens it again
                  // afterwards either way.
                  db.close();
				}
				else
				{
					// Reached when waitForInternet returns false: a cancel gives a cancellation
					// broadcast, otherwise the run is stopped as unable to execute the HTTP
					// request.
					if(controller.cancel){
						System.out.println("Line no.========701");
						intentForCancellationCounter(isStopped);	
					}else
					{
						if(!isInternetAvailable)
						{
							isStopped = true;
							Constant.handleAmazonError(UploadService.this,Constant.errorCodes.UNABLE_EXECUTE_HTTP_REQUEST.getError(),isStopped);
						}	
					}
				}
			}
			else
			{
				System.out.println("Line no.========712");
				intentForCancellationCounter(isStopped);
			}
		} catch (IOException e) {
			System.out.println("Begin IO Message========"+e.getMessage());
			e.printStackTrace();
			System.out.println("Begin retry is====="+retryCount);
			// Retries while retryCount is at most 8. The count is raised first, so failures at
			// counts 0 through 8 lead to retries 1 through 9, and the tenth failure stops the run.
			// isInternetConnected decides whether the next attempt first waits on
			// ServiceFailThread.
			if(retryCount<=8)
			{
				retryCount++;
				boolean isInternetConnected = false;
				if(Connectivity.isInternetOn(UploadService.this) ){
					isInternetConnected = true; 
				}
				System.out.println("Service call fail======="+isInternetConnected);
				makeRequest(retryCount,isInternetConnected);
			}else
			{
				isStopped = true;
				Constant.handleAmazonError(this,e.getMessage(),isStopped);
			}
		}catch (Exception e) {
			// Any other failure, including JSON errors and exceptions thrown out of the upload
			// chain, is reported and then broadcast as a cancellation. The disk-space message
			// states the same 100 MiB threshold that finalUpload checks.
			System.out.println("Message is======="+e.getMessage());
			Constant.handleAmazonError(this,e.getMessage(),isStopped);
			e.printStackTrace();

			/* If No space available on Storage */
			if(Constant.errorCodes.NO_CLIENT_DISK_SPACE.getError().equals(e.getMessage())){
				message = String.format(getResources().getString(R.string.devicespace_full).replace("Minimum MIN_STOGARE_VALUE_DO_NOT_TRANSLATE", "%s"), Constant.size(UploadService.this, 1024*1024*100));
			}
			System.out.println("Line no.========753");
			intentForCancellationCounter(isStopped);
		}
		finally
		{
			// Runs at the end of each call, nested retries included; the first frame to see
			// callFinally reports it and clears it, and uploadRetry is reset before any report is
			// built.
			controller.uploadRetry=0;
			if(callFinally)
			{
				System.out.println("Finally is called=========");
				System.out.println("Finally Exception message is======="+exceptionMessage);
				Constant.handleAmazonError(this,exceptionMessage,isStopped);
				callFinally = false;
				// For the errors in this list only handleAmazonError reports the stop; any other
				// message also gets a cancellation broadcast.
				if(!exceptionMessage.equals(Constant.errorCodes.AMZ_ExpiredToken.getError())
						&& !exceptionMessage.equals(Constant.errorCodes.AMZ_RequestTimeTooSkewed.getError())
						&& !exceptionMessage.equals(Constant.errorCodes.AMZ_AccessDenied.getError())
						&& !exceptionMessage.contains(Constant.errorCodes.CONNECTION_REFUSED.getError())
						&& !exceptionMessage.contains(Constant.errorCodes.AMZ_RequestTimeout.getError())
						&& !exceptionMessage.contains(Constant.errorCodes.CONTENT_CONSUMED.getError())
						&& !exceptionMessage.contains(Constant.errorCodes.AMAZON_SOCKET_CONNECTION_CLOSED.getError())
						&& !exceptionMessage.contains(Constant.errorCodes.READ_TIME_OUT.getError())
						&& !exceptionMessage.contains(Constant.errorCodes.UNABLE_EXECUTE_HTTP_REQUEST.getError())
						&& !exceptionMessage.contains(Constant.errorCodes.UNMARSHALLERROR.getError())
						&& !exceptionMessage.contains(Constant.errorCodes.AMAZON_NO_PEER_CERTIFICATION.getError())){
					System.out.println("Line no.========780");
					intentForCancellationCounter(isStopped);
				}
			}else if(controller.interrupt)
			{
				// The shared interrupt flag is cleared here so a later run does not see it, and
				// the stop is reported as a cancellation with isStopped set.
				System.out.println("Controller.interrput in upload service before=============="+controller.interrupt);
				controller.interrupt=false;
				System.out.println("Controller.interrput in upload service after=============="+controller.interrupt);
				isStopped = true;
				System.out.println("Line no.========793");
				intentForCancellationCounter(isStopped);
			}
			else if(controller.cancel&&!Constant.isMyServiceRunning(this, "com.MisaRa.UploadService")){
				System.out.println("Service is in idle and interrupted===========");
				Intent intentTest = new Intent();
				intentTest.setAction("cancellation");
				intentTest.addCategory(Intent.CATEGORY_DEFAULT);
				intentTest.putExtra("log_msg", this.getString(R.string.IDS_ECODE_CLIENT_SERVICE_NOT_RUNNING));
				intentTest.putExtra("message","");
				intentTest.putExtra("isStopped", true); 
				sendBroadcast(intentTest);
			}
		}
	}

	/**
	 * Adds total to controller.updateSize; called after a begin reply and from
	 * intentForCancellationCounter.
	 */
	private void updateFileCounter() {
		System.out.println("RB:: inside a updateFileCounter()");
		controller.updateSize+=total;

	}

	/**
	 * Passes the file's recorded size and the current time in milliseconds to
	 * Constant.updateMachineSerializedObject. Any failure, errors included, is only logged, so one
	 * file cannot stop the parse.
	 */
	private void setUserConfig(int i) {
		try{
			Constant.updateMachineSerializedObject(this, true, finalArr.get(i).getFsz(),System.currentTimeMillis()+"");
		}catch (NumberFormatException e) {
			e.printStackTrace();
		}catch (Throwable e) {
			e.printStackTrace();
		}
	}	

	/**
	 * The value from getFmd, held in fileModDate, becomes the S3 object key for S3FileExists;
	 * tokenRetry is cleared first so each lookup gets its own credential retries.
	 */
	private boolean isExistOnAmazonServer(int retryCount, int index) throws Exception {
		System.out.println("RB: coming in isExistOnAmazonServer() method");
		String bucketName = session.getBucketName();

		String fileModDate = finalArr.get(index).getFmd();
		File file = new File(finalArr.get(index).getFilePath(), finalArr.get(index).getFna());
		controller.tokenRetry=0;
		boolean isTrue = S3FileExists(retryCount, bucketName, fileModDate, file);
		System.out.println("Etag matched======="+isTrue);
		return isTrue;
	}
	

	/**
	 * Turns the begin reply into response entries, counters, status rows and local records, then
	 * decides what follows: user block, quota interrupt, logout, or upload followed by commit. The
	 * outer branch depends on controller.cancel at entry; the cancelled branch only records
	 * outcomes and broadcasts the cancellation.
	 */
	private void parseJsonResponse(String s) throws Exception
	{
		if (!controller.cancel)
		{
			System.out.println("RB: coming in parseJsonResponse() method");
			obj = new JSONObject(s);
			// availableSpace is refreshed here so the space check uses the session's current
			// value.
			availableSpace = session.getReaminningSpace();
			int errCode = obj.getInt("err");

			if (errCode == errorCodes.SUCCESS.getErrorID())
			{
				// optJSONArray returns null when the key is missing or not an array, so getString
				// is reached only for a non-empty array, whose text is then parsed again into a
				// new JSONArray.
				if (obj.optJSONArray("rtd") != null && obj.getJSONArray("rtd").length() > 0)
				{
					deltaArr = new JSONArray(obj.getString("rtd"));
				}
				if (obj.optJSONArray("rtf") != null && obj.getJSONArray("rtf").length() > 0)
				{
					arr = new JSONArray(obj.getString("rtf"));
				}

				// Checked again after reading the arrays; a cancel that arrived meanwhile selects
				// the second copy of the loops, whose entries are classified but neither uploaded
				// nor committed in this call.
				if (!controller.cancel)
				{
					if (deltaArr != null)
					{
						// Delta entries are handled first, so response holds rtd results before
						// rtf results, each in reply order.
						for (int i = 0; i < deltaArr.length(); i++)
						{
							JSONObject obj = deltaArr.getJSONObject(i);
							int fErr = obj.getInt("err");
							String fileName = obj.getString("rtv");
							String fileCriC = obj.getString("crc");

							// Match the server entry to the local file by checksum, else fall back to the same position
							int fileIndex = i;
							// If no fpc matches, fileIndex stays i, so reply position i must exist
							// in finalArr or get throws IndexOutOfBoundsException.
							for (int j = 0; j < finalArr.size(); j++)
							{
								if (fileCriC.equals(String.valueOf(finalArr.get(j).fpc)))
								{
									fileIndex = j;
									break;
								}
							}

							// fileSize is the size recorded in finalArr and sF the current length
							// on disk; File.length reports 0 for a missing file, so a changed or
							// vanished file shows up as a mismatch.
							long fileSize = Long.valueOf(finalArr.get(fileIndex).getFsz());
							File f = new File(finalArr.get(fileIndex).getFilePath() + File.separator + finalArr.get(fileIndex).getFna());

							long sF = f.length();
							String currentPath = finalArr.get(fileIndex).getFilePath() + File.separator + finalArr.get(fileIndex).getFna();

							// Each case sets two Y/N flags on the entry: the first decides whether
							// finalUpload uploads the file, the second whether fillCommitArray
							// commits it. The boolean after them marks delta commits, and missing
							// or changed files become failed entries with a status row.
							switch (fErr)
							{
								case 200:
									System.out.println("Delta success");

									// Codes 200 and 208 first require the file to exist and keep
									// its recorded size. A zero-byte file, or one whose MD5
									// already exists as an S3 key with matching filemd5 metadata,
									// is scheduled for commit only.
									if (!Constant.checkFilePathExist(f))
									{
										controller.failedCount += 1;

										response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", true, false));

										Constant.updateFileStatusWrapper(currentPath, "Backup skipped file is modified", controller);

									}
									else
									{
										if (fileSize == sF)
										{
											if (fileSize == 0)
											{
												response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "Y", true, false));
											}
											else
											{
												if (isExistOnAmazonServer(0, fileIndex))
												{
													response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "Y", true, false));
												}
												else
												{
													// When Constant.SameFileMD5 reports a match only a
													// commit is scheduled; otherwise the MD5 is saved
													// with saveSameFileMD5 and both upload and commit
													// are scheduled. upload clears these rows before the
													// first file is sent.
													if (Constant.SameFileMD5(finalArr.get(fileIndex).getFmd(), db, session))
													{
														System.out.println("Same file md5 is matched====");
														response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "Y", true, false));
													}
													else
													{
														db.saveSameFileMD5(session.getUserId(), finalArr.get(fileIndex).getFmd());
														response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "Y", "Y", true, false));
													}
												}
											}
										}
										else
										{
											controller.failedCount += 1;

											response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", true, false));

											Constant.updateFileStatusWrapper(currentPath, "Backup skipped file is modified", controller);
										}
									}
									break;
								// 207 and 224 mean the server already has the content. The contact
								// hash, CRC64 of the MD5 plus user id, is saved; if the object is
								// on S3 or the file is empty the file counts as successful now and
								// is written to the local record, otherwise it is uploaded without
								// a commit. Used space grows by the file size in both cases.
								case 207:
									System.out.println("FILE_DELTA_ALREADY_EXIST");

									db.saveContactMD5(session.getUserId(), "" + global.convertCRC64(finalArr.get(fileIndex).fmd + session.getUserId()));

									if (fileSize == 0)
									{
										response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", false, false));

										controller.filesCount += 1;
										writeFileInfoToXmlFiles(fileIndex);
										setUploadDate();

										controller.fileStatusWrapper.add(new UploadFileStatusWrapper(currentPath, "Successful"));
									}
									else
									{
										if (isExistOnAmazonServer(0, fileIndex))
										{
											response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", false, false));
											writeFileInfoToXmlFiles(fileIndex);
											controller.filesCount += 1;
											setUploadDate();
											controller.fileStatusWrapper.add(new UploadFileStatusWrapper(currentPath, "Successful"));
										}
										else
										{
											response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "Y", "N", false, false));
										}
									}
									session.setUsedSpace(String.valueOf(Long.valueOf(session.getUsedSpace()) + Long.valueOf(finalArr.get(fileIndex).getFsz())));
									Constant.placeDate(controller, session);
									setUserConfig(fileIndex);
									break;
								case 208:
									System.out.println("FILE_DELTA_ALREADY_EXIST_BUT_NOT_COMMITTED");

									if (!Constant.checkFilePathExist(f))
									{
										controller.failedCount += 1;
										response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", true, false));

										Constant.updateFileStatusWrapper(currentPath, "Backup skipped file is modified", controller);
									}
									else
									{
										if (fileSize == sF)
										{
											if (fileSize == 0)
											{
												response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "Y", true, false));
											}
											else
											{
												if (isExistOnAmazonServer(0, fileIndex))
												{
													response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "Y", true, false));
												}
												else
												{
													response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "Y", "Y", true, false));
												}
											}
										}
										else
										{
											controller.failedCount += 1;

											response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", true, false));

											Constant.updateFileStatusWrapper(currentPath, "Backup skipped file is modified", controller);
										}
									}
									break;
								case 224:
									System.out.println("FILE DELTA ALREADY EXIST REF COPIED");

									db.saveContactMD5(session.getUserId(), "" + global.convertCRC64(finalArr.get(fileIndex).fmd + session.getUserId()));

									if (fileSize == 0)
									{
										response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", false, false));
										controller.filesCount += 1;
										writeFileInfoToXmlFiles(fileIndex);
										setUploadDate();

										controller.fileStatusWrapper.add(new UploadFileStatusWrapper(currentPath, "Successful"));
									}
									else
									{
										if (isExistOnAmazonServer(0, fileIndex))
										{
											response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", false, false));
											writeFileInfoToXmlFiles(fileIndex);
											controller.filesCount += 1;
											setUploadDate();
											controller.fileStatusWrapper.add(new UploadFileStatusWrapper(currentPath, "Successful"));
										}
										else
										{
											response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "Y", "N", false, false));
										}
									}
									session.setUsedSpace(String.valueOf(Long.valueOf(session.getUsedSpace()) + Long.valueOf(finalArr.get(fileIndex).getFsz())));
									Constant.placeDate(controller, session);
									setUserConfig(fileIndex);
									break;
								// 206 counts a failure, records the file as not found and removes
								// it from the saved local record.
								case 206:
									System.out.println("DO NOT ADD DELTA ORGINAL FILE IS DELETED");

									controller.failedCount += 1;

									response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", true, false));

									Constant.updateFileStatusWrapper(currentPath, "Backup skipped file not found", controller);
									deleteEntry206Error(currentPath);
									break;
								// 400 counts a per-file failure and records the bad-request status
								// text.
								case 400:
									controller.failedCount += 1;
									response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", true, false));

									Constant.updateFileStatusWrapper(currentPath, Constant.errorCodes.BAD_REQUEST.getError(), controller);
									break;
								// Any other code adds no entry, so response becomes shorter than
								// the reply and later positions shift.
								default:
									break;
							}
						}
					}

					if (arr != null)
					{
						for (int i = 0; i < arr.length(); i++)
						{
							JSONObject obj = arr.getJSONObject(i);
							int fErr = obj.getInt("err");
							String fileName = obj.getString("rtv");
							String fileCriC = obj.getString("crc");

							// rtf entries with code 204 are skipped before the index lookup and
							// add nothing to response.
							if (fErr != 204)
							{
								long currentPartiallyFileSize;

								int fileIndex = i;
								for (int j = 0; j < finalArr.size(); j++)
								{
									if (fileCriC.equals(String.valueOf(finalArr.get(j).fpc)))
									{
										fileIndex = j;
										break;
									}
								}

								long fileSize = Long.valueOf(finalArr.get(fileIndex).getFsz());

								// currentPartiallyFileSize is the file's present length, compared
								// with the recorded size to detect a change since the list was
								// built.
								currentPartiallyFileSize = new File(finalArr.get(fileIndex).getFilePath() + File.separator
										+ finalArr.get(fileIndex).getFna()).length();
								String currentPath = finalArr.get(fileIndex).getFilePath() + File.separator + finalArr.get(fileIndex).getFna();

								switch (fErr)
								{
									// 201: already stored. An empty file or one found on S3 counts
									// as successful immediately; otherwise it is uploaded without
									// a commit.
									case 201:
										System.out.println("File alredy exist");

										if (fileSize == 0)
										{
											controller.filesCount += 1;
											controller.fileStatusWrapper.add(new UploadFileStatusWrapper(currentPath, "Successful"));
											response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", false, false));
											writeFileInfoToXmlFiles(fileIndex);
											setUploadDate();
										}
										else
										{
											if (isExistOnAmazonServer(0, fileIndex))
											{
												controller.filesCount += 1;
												controller.fileStatusWrapper.add(new UploadFileStatusWrapper(currentPath, "Successful"));
												response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", false, false));
												writeFileInfoToXmlFiles(fileIndex);
												setUploadDate();
											}
											else
											{
												response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "Y", "N", false, false));
											}
										}
										break;
									// 202 and 200 follow the same checks as delta code 200, but
									// with the delta flag false, so their commits go to the normal
									// commit endpoint.
									case 202:
										System.out.println("Exist but not committed");
										if (!Constant.checkFilePathExist(new File(currentPath)))
										{
											controller.failedCount += 1;
											response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", true, false));

											Constant.updateFileStatusWrapper(currentPath, "Backup skipped file is modified", controller);
										}
										else
										{
											if (fileSize == currentPartiallyFileSize)
											{
												if (fileSize == 0)
												{
													response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "Y", false, false));
												}
												else
												{
													if (isExistOnAmazonServer(0, fileIndex))
													{
														response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "Y", false, false));
													}
													else
													{
														if (Constant.SameFileMD5(finalArr.get(fileIndex).getFmd(), db, session))
														{
															System.out.println("Same file md5 is matched====");
															response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "Y", false, false));
														}
														else
														{
															db.saveSameFileMD5(session.getUserId(), finalArr.get(fileIndex).getFmd());
															response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "Y", "Y", false, false));
														}
													}
												}
											}
											else
											{
												controller.failedCount += 1;
												response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", false, false));

												Constant.updateFileStatusWrapper(currentPath, "Backup skipped file is modified", controller);
											}
										}
										break;
									case 200:
										System.out.println("Success");
										if (!Constant.checkFilePathExist(new File(currentPath)))
										{
											controller.failedCount += 1;
											response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", true, false));

											Constant.updateFileStatusWrapper(currentPath, "Backup skipped file is modified", controller);
										}
										else
										{
											if (fileSize == currentPartiallyFileSize)
											{
												if (fileSize == 0)
												{
													response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "Y", false, false));
												}
												else
												{
													if (isExistOnAmazonServer(0, fileIndex))
													{
														response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "Y", false, false));
													}
													else
													{
														if (Constant.SameFileMD5(finalArr.get(fileIndex).getFmd(), db, session))
														{
															System.out.println("Same file md5 is matched====");
															response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "Y", false, false));
														}
														else
														{
															db.saveSameFileMD5(session.getUserId(), finalArr.get(fileIndex).getFmd());
															response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "Y", "Y", false, false));
														}
													}
												}
											}
											else
											{
												controller.failedCount += 1;
												response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", false, false));

												Constant.updateFileStatusWrapper(currentPath, "Backup skipped file is modified", controller);
											}
										}
										break;
									// 203 adds a not-found status row for a file that exists,
									// before the size check, and then applies the same commit-only
									// or upload rules as 200.
									case 203:
										System.out.println("File alredy exist but deleted");
										if (!Constant.checkFilePathExist(new File(currentPath)))
										{
											
											controller.failedCount += 1;
											response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", true, false));

											Constant.updateFileStatusWrapper(currentPath, "Backup skipped file is modified", controller);
										}
										else
										{
											controller.fileStatusWrapper.add(new UploadFileStatusWrapper(currentPath, "Backup skipped file not found"));
											if (fileSize == currentPartiallyFileSize)
											{
												if (fileSize == 0)
												{

													response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "Y", false, false));
												}
												else
												{
													if (isExistOnAmazonServer(0, fileIndex))
													{
														response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "Y", false, false));
													}
													else
													{
														if (Constant.SameFileMD5(finalArr.get(fileIndex).getFmd(), db, session))
														{
															System.out.println("Same file md5 is matched====");
															response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "Y", false, false));
														}
														else
														{
															db.saveSameFileMD5(session.getUserId(), finalArr.get(fileIndex).getFmd());
															response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "Y", "Y", false, false));
														}
													}
												}
											}
											else
											{
												controller.failedCount += 1;
												response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", false, false));

												Constant.updateFileStatusWrapper(currentPath, "Backup skipped file is modified", controller);
											}
										}
										break;
									// 226 only sets userBlock; no entry is added, and the
									// user_blocked broadcast follows after both loops.
									case 226:
										System.out.println("Invalid Data");
										userBlock = true;
										break;
									case 224:
										System.out.println("File Ref Copied");

										db.saveContactMD5(session.getUserId(), "" + global.convertCRC64(finalArr.get(fileIndex).fmd + session.getUserId()));
										if (fileSize == 0)
										{
											response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", false, false));
											writeFileInfoToXmlFiles(fileIndex);
											controller.filesCount += 1;
											controller.fileStatusWrapper.add(new UploadFileStatusWrapper(currentPath, "Successful"));
											setUploadDate();
										}
										else
										{
											if (isExistOnAmazonServer(0, fileIndex))
											{
												response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", false, false));
												writeFileInfoToXmlFiles(fileIndex);
												controller.filesCount += 1;
												controller.fileStatusWrapper.add(new UploadFileStatusWrapper(currentPath, "Successful"));
												setUploadDate();
											}
											else
											{
												response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "Y", "N", false, false));
											}
										}
										session.setUsedSpace(String.valueOf(Long.valueOf(session.getUsedSpace()) + Long.valueOf(finalArr.get(fileIndex).getFsz())));
										Constant.placeDate(controller, session);
										setUserConfig(fileIndex);
										break;
									case 400:
										controller.failedCount += 1;
										response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", true, false));

										Constant.updateFileStatusWrapper(currentPath, Constant.errorCodes.BAD_REQUEST.getError(), controller);
										break;

									default:
										break;
								}
							}
						}
					}
				}
				else
				{
					// Same classification while a cancel is pending, with two differences: delta
					// 208 also counts commit-only files in filesCount, and the rtf switch has no
					// 200, 202 or 226 case, so those entries fall to default. Nothing in this
					// branch starts an upload.
					if (deltaArr != null)
					{
						for (int i = 0; i < deltaArr.length(); i++)
						{
							JSONObject obj = deltaArr.getJSONObject(i);
							int fErr = obj.getInt("err");
							String fileName = obj.getString("rtv");
							String fileCriC = obj.getString("crc");

							int fileIndex = i;
							for (int j = 0; j < finalArr.size(); j++)
							{
								if (fileCriC.equals(String.valueOf(finalArr.get(j).fpc)))
								{
									fileIndex = j;
									break;
								}
							}

							long fileSize = Long.valueOf(finalArr.get(fileIndex).getFsz());
							File f = new File(finalArr.get(fileIndex).getFilePath() + File.separator + finalArr.get(fileIndex).getFna());

							long sF = f.length();
							String currentPath = finalArr.get(fileIndex).getFilePath() + File.separator + finalArr.get(fileIndex).getFna();

							switch (fErr)
							{
								case 200:
									System.out.println("Delta success");

									if (!Constant.checkFilePathExist(f))
									{
										controller.failedCount += 1;
										response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", true, false));

										Constant.updateFileStatusWrapper(currentPath, "Backup skipped file is modified", controller);

									}
									else
									{
										if (fileSize == sF)
										{
											if (fileSize == 0)
											{
												response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "Y", true, false));
											}
											else
											{
												if (isExistOnAmazonServer(0, fileIndex))
												{
													response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "Y", true, false));
												}
												else
												{
													if (Constant.SameFileMD5(finalArr.get(fileIndex).getFmd(), db, session))
													{
														System.out.println("Same file md5 is matched====");
														response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "Y", true, false));
													}
													else
													{
														db.saveSameFileMD5(session.getUserId(), finalArr.get(fileIndex).getFmd());
														response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "Y", "Y", true, false));
													}
												}
											}
										}
										else
										{
											controller.failedCount += 1;

											response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", true, false));

											Constant.updateFileStatusWrapper(currentPath, "Backup skipped file is modified", controller);
										}
									}
									break;
								case 207:
									System.out.println("FILE_DELTA_ALREADY_EXIST");

									db.saveContactMD5(session.getUserId(), "" + global.convertCRC64(finalArr.get(fileIndex).fmd + session.getUserId()));

									if (fileSize == 0)
									{
										response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", false, false));

										controller.filesCount += 1;
										writeFileInfoToXmlFiles(fileIndex);
										setUploadDate();

										controller.fileStatusWrapper.add(new UploadFileStatusWrapper(currentPath, "Successful"));
									}
									else
									{
										if (isExistOnAmazonServer(0, fileIndex))
										{
											response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", false, false));
											writeFileInfoToXmlFiles(fileIndex);
											controller.filesCount += 1;
											setUploadDate();
											controller.fileStatusWrapper.add(new UploadFileStatusWrapper(currentPath, "Successful"));
										}
										else
										{
											response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "Y", "N", false, false));
										}
									}
									session.setUsedSpace(String.valueOf(Long.valueOf(session.getUsedSpace()) + Long.valueOf(finalArr.get(fileIndex).getFsz())));
									Constant.placeDate(controller, session);
									setUserConfig(fileIndex);
									break;
								case 208:
									System.out.println("FILE_DELTA_ALREADY_EXIST_BUT_NOT_COMMITTED");

									if (!Constant.checkFilePathExist(f))
									{
										controller.failedCount += 1;
										response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", true, false));

										Constant.updateFileStatusWrapper(currentPath, "Backup skipped file is modified", controller);
									}
									else
									{
										if (fileSize == sF)
										{
											if (fileSize == 0)
											{
												response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "Y", true, false));
												controller.filesCount += 1;
											}
											else
											{
												if (isExistOnAmazonServer(0, fileIndex))
												{
													response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "Y", true, false));
													controller.filesCount += 1;
												}
												else
												{
													response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "Y", "Y", true, false));
												}
											}
										}
										else
										{
											controller.failedCount += 1;

											response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", true, false));

											Constant.updateFileStatusWrapper(currentPath, "Backup skipped file is modified", controller);
										}
									}
									break;
								case 224:
									System.out.println("FILE DELTA ALREADY EXIST REF COPIED");

									db.saveContactMD5(session.getUserId(), "" + global.convertCRC64(finalArr.get(fileIndex).fmd + session.getUserId()));

									if (fileSize == 0)
									{
										response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", false, false));
										writeFileInfoToXmlFiles(fileIndex);
										setUploadDate();
										controller.fileStatusWrapper.add(new UploadFileStatusWrapper(currentPath, "Successful"));
										controller.filesCount += 1;
									}
									else
									{
										if (isExistOnAmazonServer(0, fileIndex))
										{
											response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", false, false));
											writeFileInfoToXmlFiles(fileIndex);
											setUploadDate();
											controller.fileStatusWrapper.add(new UploadFileStatusWrapper(currentPath, "Successful"));
											controller.filesCount += 1;
										}
										else
										{
											response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "Y", "N", false, false));
										}
									}
									session.setUsedSpace(String.valueOf(Long.valueOf(session.getUsedSpace()) + Long.valueOf(finalArr.get(fileIndex).getFsz())));
									Constant.placeDate(controller, session);
									setUserConfig(fileIndex);
									break;
								case 206:
									System.out.println("DO NOT ADD DELTA ORGINAL FILE IS DELETED");

									controller.failedCount += 1;

									response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", true, false));

									Constant.updateFileStatusWrapper(currentPath, "Backup skipped file not found", controller);
									deleteEntry206Error(currentPath);
									break;
								case 400:
									controller.failedCount += 1;
									response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", true, false));

									Constant.updateFileStatusWrapper(currentPath, Constant.errorCodes.BAD_REQUEST.getError(), controller);
									break;
								default:
									break;
							}
						}
					}

					if (arr != null)
					{
						for (int i = 0; i < arr.length(); i++)
						{
							JSONObject obj = arr.getJSONObject(i);
							int fErr = obj.getInt("err");
							String fileName = obj.getString("rtv");
							String fileCriC = obj.getString("crc");

							if (fErr != 204)
							{
								long currentPartiallyFileSize;

								int fileIndex = i;
								for (int j = 0; j < finalArr.size(); j++)
								{
									if (fileCriC.equals(String.valueOf(finalArr.get(j).fpc)))
									{
										fileIndex = j;
										break;
									}
								}

								long fileSize = Long.valueOf(finalArr.get(fileIndex).getFsz());

								currentPartiallyFileSize = new File(finalArr.get(fileIndex).getFilePath() + File.separator
										+ finalArr.get(fileIndex).getFna()).length();
								String currentPath = finalArr.get(fileIndex).getFilePath() + File.separator + finalArr.get(fileIndex).getFna();

								switch (fErr)
								{
									case 201:
										System.out.println("File alredy exist");

										if (fileSize == 0)
										{
											response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", false, false));
											writeFileInfoToXmlFiles(fileIndex);
											setUploadDate();
											controller.fileStatusWrapper.add(new UploadFileStatusWrapper(currentPath, "Successful"));
											controller.filesCount += 1;
										}
										else
										{
											if (isExistOnAmazonServer(0, fileIndex))
											{
												response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", false, false));
												writeFileInfoToXmlFiles(fileIndex);
												setUploadDate();
												controller.fileStatusWrapper.add(new UploadFileStatusWrapper(currentPath, "Successful"));
												controller.filesCount += 1;
											}
											else
											{
												response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "Y", "N", false, false));
											}
										}
										break;
									case 203:
										System.out.println("File alredy exist but deleted");
										if (!Constant.checkFilePathExist(new File(currentPath)))
										{
											controller.failedCount += 1;
											response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", true, false));

											Constant.updateFileStatusWrapper(currentPath, "Backup skipped file is modified", controller);
										}
										else
										{
											if (fileSize == currentPartiallyFileSize)
											{
												if (fileSize == 0)
												{

													response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "Y", false, false));
												}
												else
												{
													if (isExistOnAmazonServer(0, fileIndex))
													{
														response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "Y", false, false));
													}
													else
													{
														if (Constant.SameFileMD5(finalArr.get(fileIndex).getFmd(), db, session))
														{
															System.out.println("Same file md5 is matched====");
															response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "Y", false, false));
														}
														else
														{
															db.saveSameFileMD5(session.getUserId(), finalArr.get(fileIndex).getFmd());
															response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "Y", "Y", false, false));
														}
													}
												}
											}
											else
											{
												controller.failedCount += 1;
												response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", true, false));

												Constant.updateFileStatusWrapper(currentPath, "Backup skipped file is modified", controller);
											}
										}
										break;
									case 400:
										controller.failedCount += 1;
										response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", true, false));

										Constant.updateFileStatusWrapper(currentPath, Constant.errorCodes.BAD_REQUEST.getError(), controller);
										break;
									// In this copy the contact hash is saved only when the file is
									// empty or already on S3, not before the size check.
									case 224:

										System.out.println("File Ref Copied");
										String md5 = "" + global.convertCRC64(finalArr.get(fileIndex).fmd + session.getUserId());
										if (fileSize == 0)
										{
											response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", false, false));
											writeFileInfoToXmlFiles(fileIndex);
											setUploadDate();
											db.saveContactMD5(session.getUserId(), md5);
											controller.filesCount += 1;
											controller.fileStatusWrapper.add(new UploadFileStatusWrapper(currentPath, "Successful"));
										}
										else
										{
											if (isExistOnAmazonServer(0, fileIndex))
											{
												db.saveContactMD5(session.getUserId(), md5);
												response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", false, false));
												writeFileInfoToXmlFiles(fileIndex);
												setUploadDate();
												controller.filesCount += 1;
												controller.fileStatusWrapper.add(new UploadFileStatusWrapper(currentPath, "Successful"));
											}
											else
											{
												response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "Y", "N", false, false));
											}
										}
										session.setUsedSpace(String.valueOf(Long.valueOf(session.getUsedSpace()) + Long.valueOf(finalArr.get(fileIndex).getFsz())));
										Constant.placeDate(controller, session);
										setUserConfig(fileIndex);
										break;

									default:
										break;
								}
							}
						}
					}
				}
			}

			else if (errCode == errorCodes.INVALID_DATA.getErrorID())
			{
				// The block flag leads to the user_blocked broadcast, sent after the logout check
				// below.
				userBlock = true;
			}

			else if (errCode == errorCodes.USER_QUOTA_EXCEEDED.getErrorID() || partiallyFileSize > availableSpace)
			{
				// Reached only when err is neither success nor INVALID_DATA, so a successful reply
				// does not set sizeExcceeded even if partiallyFileSize exceeds availableSpace.
				sizeExcceeded = true;
			}

			// These top-level codes log the user out through Constant.doLogout and skip all the
			// broadcasts, uploads and commits below.
			if (errCode == errorCodes.BAD_REQUEST.getErrorID() || errCode == errorCodes.UNAUTHORIZED.getErrorID()
					|| errCode == errorCodes.INVALID_PWD.getErrorID() || errCode == errorCodes.FORBIDDEN.getErrorID()
					|| errCode == errorCodes.NOT_FOUND.getErrorID())
			{
				// if error will come then send to logout
				Constant.doLogout(this, session, controller, true);
			}
			else
			{
				if (userBlock)
				{
					Intent intent = new Intent();
					intent.setAction("user_blocked");
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					sendBroadcast(intent);
				}
				else if (sizeExcceeded)
				{
					// The raw reply text is handed to Constant.setRemainningSpace, and the
					// interrupt broadcast carries the quota text and storageFull.
					controller.remainningSize = availableSpace;
					Constant.setRemainningSpace(s, session);
					Intent intent = new Intent();
					intent.setAction("interrupt");
					intent.putExtra("message", Constant.errorCodes.USER_QUOTA_EXCEEDED.getError());
					intent.putExtra("storage_full", storageFull);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					sendBroadcast(intent);
				}
				else
				{
					if (!controller.cancel)
					{
						// upload(0) runs the whole file chain through recursion and returns only
						// after the last entry, a cancel, or an error that sets callFinally.
						if (response.size() > 0)
						{
							upload(0);
						}

						// A cancel during the chain with commit still allowed commits whatever was
						// collected so far.
						if (controller.cancel && commit)
						{
							fileCommit(obj);
						}
					}
					else
					{
						System.out.println("Line no.========1626");
						intentForCancellationCounter(isStopped);
					}

					if (!controller.cancel)
					{
						// Normal end: commit when something is pending. With storageFull the
						// commit has already run at the end of finalUpload, so it is skipped here.
						if (!storageFull && commitWrap.size() > 0)
						{
							fileCommit(obj);
						}
					}
					else
					{
						// commit false together with a cancel is reported as the low-battery stop,
						// with isStopped forced to true.
						if (controller.cancel && !commit)
						{
							message = this.getResources().getString(R.string.IDS_ECODE_CLIENT_INTRUPTED_LOW_BATTARY);
							isStopped = true;
							intentForCancellationCounter(true);
						}
						else if (!exceptionMessage.equals(errorCodes.AMZ_ExpiredToken.getError())
								&& !exceptionMessage.equals(errorCodes.AMZ_InvalidToken.getError())
								&& !exceptionMessage.equals(errorCodes.AMZ_RequestTimeTooSkewed.getError())
								&& !exceptionMessage.equals(errorCodes.AMZ_AccessDenied.getError())
								&& !exceptionMessage.contains(errorCodes.CONNECTION_REFUSED.getError())
								&& !exceptionMessage.contains(errorCodes.AMZ_RequestTimeout.getError())
								&& !exceptionMessage.contains(errorCodes.CONTENT_CONSUMED.getError())
								&& !exceptionMessage.contains(errorCodes.AMAZON_SOCKET_CONNECTION_CLOSED.getError())
								&& !exceptionMessage.contains(errorCodes.READ_TIME_OUT.getError())
								&& !exceptionMessage.contains(errorCodes.UNABLE_EXECUTE_HTTP_REQUEST.getError())
								&& !exceptionMessage.contains(errorCodes.UNMARSHALLERROR.getError())
								&& !exceptionMessage.contains(errorCodes.AMAZON_NO_PEER_CERTIFICATION.getError()))
						{
							// Errors in the list above leave reporting to makeRequest's finally
							// block through callFinally; any other state gets a cancellation
							// broadcast here. This list matches the one in that finally block
							// except that it also holds AMZ_InvalidToken.
							System.out.println("Line no.========1653");
							intentForCancellationCounter(isStopped);
						}
					}
				}
			}
		}
		else
		{
			// Cancelled before parsing: the reply is still classified so counters, status rows and
			// local records reflect what the server reported, then a cancellation broadcast is
			// sent. Delta code 200 has no case here, delta 208 goes straight to the S3 lookup even
			// for empty files, rtf 203 skips the size comparison, and the rtf switch has no 200,
			// 202 or 226 case.
			JSONObject resultJson = new JSONObject(s);
			int errCode = resultJson.getInt("err");

			if (errCode == errorCodes.SUCCESS.getErrorID())
			{
				if (resultJson.optJSONArray("rtd") != null && resultJson.getJSONArray("rtd").length() > 0)
				{
					deltaArr = new JSONArray(resultJson.getString("rtd"));
				}

				if (resultJson.optJSONArray("rtf") != null && resultJson.getJSONArray("rtf").length() > 0)
				{
					arr = new JSONArray(resultJson.getString("rtf"));
				}

				if (deltaArr != null)
				{
					for (int i = 0; i < deltaArr.length(); i++)
					{
						JSONObject obj = deltaArr.getJSONObject(i);
						int fErr = obj.getInt("err");
						String fileName = obj.getString("rtv");
						String fileCriC = obj.getString("crc");

						int fileIndex = i;
						for (int j = 0; j < finalArr.size(); j++)
						{
							if (fileCriC.equals(String.valueOf(finalArr.get(j).fpc)))
							{
								fileIndex = j;
								break;
							}
						}

						long fileSize = Long.valueOf(finalArr.get(fileIndex).getFsz());
						File f = new File(finalArr.get(fileIndex).getFilePath() + File.separator + finalArr.get(fileIndex).getFna());

						long sF = f.length();
						String currentPath = finalArr.get(fileIndex).getFilePath() + File.separator + finalArr.get(fileIndex).getFna();

						switch (fErr)
						{
							case 207:
								System.out.println("FILE_DELTA_ALREADY_EXIST");

								db.saveContactMD5(session.getUserId(), "" + global.convertCRC64(finalArr.get(fileIndex).fmd + session.getUserId()));

								if (fileSize == 0)
								{
									response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", false, false));

									controller.filesCount += 1;
									writeFileInfoToXmlFiles(fileIndex);
									setUploadDate();

									controller.fileStatusWrapper.add(new UploadFileStatusWrapper(currentPath, "Successful"));
								}
								else
								{
									if (isExistOnAmazonServer(0, fileIndex))
									{
										response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", false, false));
										writeFileInfoToXmlFiles(fileIndex);
										controller.filesCount += 1;
										setUploadDate();
										controller.fileStatusWrapper.add(new UploadFileStatusWrapper(currentPath, "Successful"));
									}
									else
									{
										response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "Y", "N", false, false));
									}
								}
								session.setUsedSpace(String.valueOf(Long.valueOf(session.getUsedSpace()) + Long.valueOf(finalArr.get(fileIndex).getFsz())));
								Constant.placeDate(controller, session);
								setUserConfig(fileIndex);
								break;
							case 208:
								System.out.println("FILE_DELTA_ALREADY_EXIST_BUT_NOT_COMMITTED");

								if (!Constant.checkFilePathExist(f))
								{
									controller.failedCount += 1;
									response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", true, false));

									Constant.updateFileStatusWrapper(currentPath, "Backup skipped file is modified", controller);
								}
								else
								{
									if (fileSize == sF)
									{
										if (isExistOnAmazonServer(0, fileIndex))
										{
											response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "Y", true, false));
											controller.filesCount += 1;
										}
										else
										{
											response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "Y", "Y", true, false));
										}
									}
									else
									{
										controller.failedCount += 1;

										response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", true, false));

										Constant.updateFileStatusWrapper(currentPath, "Backup skipped file is modified", controller);
									}
								}
								break;
							case 224:
								System.out.println("FILE DELTA ALREADY EXIST REF COPIED");

								db.saveContactMD5(session.getUserId(), "" + global.convertCRC64(finalArr.get(fileIndex).fmd + session.getUserId()));

								if (fileSize == 0)
								{
									response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", false, false));
									writeFileInfoToXmlFiles(fileIndex);
									setUploadDate();
									controller.fileStatusWrapper.add(new UploadFileStatusWrapper(currentPath, "Successful"));
									controller.filesCount += 1;
								}
								else
								{
									if (isExistOnAmazonServer(0, fileIndex))
									{
										response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", false, false));
										writeFileInfoToXmlFiles(fileIndex);
										setUploadDate();
										controller.fileStatusWrapper.add(new UploadFileStatusWrapper(currentPath, "Successful"));
										controller.filesCount += 1;
									}
									else
									{
										response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "Y", "N", false, false));
									}
								}
								session.setUsedSpace(String.valueOf(Long.valueOf(session.getUsedSpace()) + Long.valueOf(finalArr.get(fileIndex).getFsz())));
								Constant.placeDate(controller, session);
								setUserConfig(fileIndex);
								break;
							case 206:
								System.out.println("DO NOT ADD DELTA ORGINAL FILE IS DELETED");

								controller.failedCount += 1;

								response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", true, false));

								Constant.updateFileStatusWrapper(currentPath, "Backup skipped file not found", controller);
								deleteEntry206Error(currentPath);

								break;
							case 400:

								controller.failedCount += 1;
								response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", true, false));

								Constant.updateFileStatusWrapper(currentPath, Constant.errorCodes.BAD_REQUEST.getError(), controller);
								break;
							default:
								break;
						}
					}
				}

				if (arr != null)
				{
					for (int i = 0; i < arr.length(); i++)
					{
						JSONObject obj = arr.getJSONObject(i);
						int fErr = obj.getInt("err");
						String fileName = obj.getString("rtv");
						String fileCriC = obj.getString("crc");

						if (fErr != 204)
						{
							long currentPartiallyFileSize;

							int fileIndex = i;
							for (int j = 0; j < finalArr.size(); j++)
							{
								if (fileCriC.equals(String.valueOf(finalArr.get(j).fpc)))
								{
									fileIndex = j;
									break;
								}
							}

							long fileSize = Long.valueOf(finalArr.get(fileIndex).getFsz());

							currentPartiallyFileSize = new File(finalArr.get(fileIndex).getFilePath() + File.separator
									+ finalArr.get(fileIndex).getFna()).length();
							String currentPath = finalArr.get(fileIndex).getFilePath() + File.separator + finalArr.get(fileIndex).getFna();

							switch (fErr)
							{
								case 201:
									System.out.println("File alredy exist");

									if (fileSize == 0)
									{
										response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", false, false));
										writeFileInfoToXmlFiles(fileIndex);
										setUploadDate();
										controller.fileStatusWrapper.add(new UploadFileStatusWrapper(currentPath, "Successful"));
										controller.filesCount += 1;
									}
									else
									{
										if (isExistOnAmazonServer(0, fileIndex))
										{
											response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", false, false));
											writeFileInfoToXmlFiles(fileIndex);
											setUploadDate();
											controller.fileStatusWrapper.add(new UploadFileStatusWrapper(currentPath, "Successful"));
											controller.filesCount += 1;
										}
										else
										{
											response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "Y", "N", false, false));
										}
									}
									break;
								case 203:
									System.out.println("File alredy exist but deleted");
									if (!Constant.checkFilePathExist(new File(currentPath)))
									{
										controller.failedCount += 1;
										response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", true, false));

										Constant.updateFileStatusWrapper(currentPath, "Backup skipped file is modified", controller);
									}
									else
									{
										if (fileSize == 0)
										{

											response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "Y", false, false));
										}
										else
										{
											if (isExistOnAmazonServer(0, fileIndex))
											{
												response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "Y", false, false));
											}
											else
											{
												if (Constant.SameFileMD5(finalArr.get(fileIndex).getFmd(), db, session))
												{
													System.out.println("Same file md5 is matched====");
													response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "Y", false, false));
												}
												else
												{
													db.saveSameFileMD5(session.getUserId(), finalArr.get(fileIndex).getFmd());
													response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "Y", "Y", false, false));
												}
											}
										}
									}
									break;
								case 400:
									controller.failedCount += 1;
									response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", true, false));
									Constant.updateFileStatusWrapper(currentPath, Constant.errorCodes.BAD_REQUEST.getError(), controller);
									break;
								case 224:
									System.out.println("File Ref Copied");

									String md5 = "" + global.convertCRC64(finalArr.get(fileIndex).fmd + session.getUserId());
									if (fileSize == 0)
									{
										db.saveContactMD5(session.getUserId(), md5);
										response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", false, false));
										writeFileInfoToXmlFiles(fileIndex);
										setUploadDate();
										controller.filesCount += 1;
										controller.fileStatusWrapper.add(new UploadFileStatusWrapper(currentPath, "Successful"));
									}
									else
									{
										if (isExistOnAmazonServer(0, fileIndex))
										{
											db.saveContactMD5(session.getUserId(), md5);
											response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", false, false));
											writeFileInfoToXmlFiles(fileIndex);
											setUploadDate();
											controller.filesCount += 1;
											controller.fileStatusWrapper.add(new UploadFileStatusWrapper(currentPath, "Successful"));
										}
										else
										{
											response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "Y", "N", false, false));
										}
									}
									session.setUsedSpace(String.valueOf(Long.valueOf(session.getUsedSpace()) + Long.valueOf(finalArr.get(fileIndex).getFsz())));
									Constant.placeDate(controller, session);
									setUserConfig(fileIndex);
									break;

								default:
									break;
							}
						}
					}
				}
				System.out.println("Line no.========597");
				// Sent only after a successful reply; other err values end in logout or in the
				// block and quota broadcasts below.
				intentForCancellationCounter(isStopped);
			}
			else if (errCode == errorCodes.INVALID_DATA.getErrorID())
			{
				userBlock = true;
			}
			else if (errCode == errorCodes.USER_QUOTA_EXCEEDED.getErrorID() || fileSize > availableSpace)
			{
				// This branch checks fileSize rather than partiallyFileSize, and the interrupt
				// sent below has no storage_full extra and no setRemainningSpace call.
				sizeExcceeded = true;
			}
			if (errCode == errorCodes.BAD_REQUEST.getErrorID() || errCode == errorCodes.UNAUTHORIZED.getErrorID()
					|| errCode == errorCodes.INVALID_PWD.getErrorID() || errCode == errorCodes.FORBIDDEN.getErrorID()
					|| errCode == errorCodes.NOT_FOUND.getErrorID())
			{
				// if error will come then send to logout
				Constant.doLogout(this, session, controller, true);
			}
			else
			{
				if (userBlock)
				{
					Intent intent = new Intent();
					intent.setAction("user_blocked");
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					sendBroadcast(intent);
				}
				else if (sizeExcceeded)
				{
					controller.remainningSize = availableSpace;
					Intent intent = new Intent();
					intent.setAction("interrupt");
					intent.putExtra("message", Constant.errorCodes.USER_QUOTA_EXCEEDED.getError());
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					sendBroadcast(intent);
				}
			}
		}
	}

    
	/**
	 * One step of the chain: records the response size as the end index, clears the same-file MD5
	 * rows and hands the index to finalUpload. Since each finished file calls upload again, the
	 * row cleanup repeats at every step; the rows only matter during parseJsonResponse.
	 */
	private void upload(int count) throws Exception {
		System.out.println("RB: coming in upload()");
		uploadFilesCount = response.size(); // Setting total backup files count
											// to variable
		try {
			// Deleting duplicate MD5 entries before uploading.
			db.deleteAllSameFileMD5();
		} catch (Exception e) {
			System.out.println("Exception message is======="
					+ e.getMessage());
		}
		finalUpload(count);
	}

	/**
	 * Reports whether the network allowed by the setting is usable, with one grace period: on the
	 * first failed check it broadcasts displayDialog and joins a fresh SleepThread, then checks
	 * again, and a second failure returns false. A success broadcasts dismissDialog. For example,
	 * with network 1 and Wi-Fi off, then on after the sleep, the method returns true on the second
	 * pass.
	 */
	private boolean waitForInternet() throws Exception {
		System.out.println("RB: coming in waitForInternet()");
		try {
			boolean isFail = false;
			Intent displayDialog = new Intent();
			final SleepThread sleepTimer = new SleepThread(isFail);
			// A new thread object per call, because a Thread can be started only once; the
			// receivers interrupt whatever this field holds.
			sleepThread = new Thread(sleepTimer);

			int retryCount = 0;
			while (true) {
				if (controller.cancel) {
					// on cancel only the current connection state is reported
					if (network == 1) {
						isFail = Connectivity.checkWiFi(UploadService.this);
					} else if (network == 0) {
						isFail = Connectivity.checkDataConnection(UploadService.this)
								|| Connectivity.checkWiFi(UploadService.this);
					}
					break;
				}
				if (network == 1) { // 1 for wifi only
					if (Connectivity.checkWiFi(UploadService.this)) {
						displayDialog.setAction("dismissDialog");
						displayDialog
								.addCategory("android.intent.category.DEFAULT");
						sendBroadcast(displayDialog);
						return true;
					} else {
						retryCount++;
						// retry once
						if (retryCount <= 1) {
							displayDialog.setAction("displayDialog");
							displayDialog
									.addCategory("android.intent.category.DEFAULT");
							sendBroadcast(displayDialog);
							System.out.println("wifi is off and thread is call");
							if (!sleepThread.isAlive()) {
								if (sleepThread.getState().equals(
										Thread.State.NEW)) {
									sleepThread.start();
									sleepThread.join();
								}
							}
						} else {
							isFail = false;
							break;
						}
					}
				} else if (network == 0) { // 0 for wifi or mobile network
					if (Connectivity.checkDataConnection(UploadService.this)
							|| Connectivity.checkWiFi(UploadService.this)) {
						displayDialog.setAction("dismissDialog");
						displayDialog
								.addCategory("android.intent.category.DEFAULT");
						sendBroadcast(displayDialog);
						return true;
					} else {
						retryCount++;
						// retry once
						if (retryCount <= 1) {
							displayDialog.setAction("displayDialog");
							displayDialog
									.addCategory("android.intent.category.DEFAULT");
							sendBroadcast(displayDialog);
							System.out.println("wifi is off and thread is call");
							if (!sleepThread.isAlive()) {
								if (sleepThread.getState().equals(
										Thread.State.NEW)) {
									sleepThread.start();
									sleepThread.join();
								}
							}
						} else {
							isFail = false;
							break;
						}
					}
				}

			}
			// A cancel with commit false reports no connection whatever the network state, so
			// callers take their cancel branch.
			if (controller.cancel && !commit) {
				isFail = false;
			}
			return isFail;
		} finally {
			System.out.println("RB: exit from waitForInternet()");
		}

	}

	/**
	 * Handles response entry c. An upload entry is checked for existence and MD5 before the
	 * uploader runs; a failed check or a no-upload entry adds a CommitWrapper, sends progress and
	 * calls upload(c + 1). When c reaches uploadFilesCount the chain ends.
	 */
	private void finalUpload(int c) throws Exception {
		System.out.println("RB:: coming in finalUpload()");

		System.out.println("Counter is========" + c);

		System.out.println("Upload files Count is========"
				+ uploadFilesCount);
		
		if (c < uploadFilesCount) { // uploadFilesCount is
											// the size of the response list.

			remanningStorageOfDevice = Constant.calculateStorageSpace();
			
			// 104857600 bytes is 100 × 1024 × 1024; the thrown text is matched in makeRequest's
			// generic catch to build the disk-space message.
			if (remanningStorageOfDevice < 104857600L) {				
				isStopped=true;
				throw new Exception(Constant.errorCodes.NO_CLIENT_DISK_SPACE.getError());
			} else if (response.get(c).getUpload().equals(
					"Y")) {

				System.out.println("Upload is true=======");
				String filePath = finalArr.get(c).getFilePath() + File.separator
						+ finalArr.get(c).getFna();

				String fileMD5 = finalArr.get(c).getFmd();
				uploadFilename = finalArr.get(c).getFna();
				uploadingSMT = finalArr.get(c).getSmt();
				uploadingFileSize = Long.valueOf(finalArr.get(c).getFsz());
				
				// The entry's finalArr position is found by matching fpc to the entry's srt,
				// falling back to c without a match. whisCount is the index later passed to
				// callingUploader and used for the local record.
				int whisCount = 0;
				for (int i = 0; i < finalArr.size(); i++) {
					if (finalArr.get(i).getFpc() == Long
							.valueOf(response.get(c).getSrt()).longValue()) {
						filePath = finalArr.get(i).getFilePath() + File.separator
								+ finalArr.get(i).getFna();

						fileMD5 = finalArr.get(i).getFmd();

						uploadFilename = finalArr.get(i).getFna();
						uploadingSMT = finalArr.get(i).getSmt();
						uploadingFileSize = Long.valueOf(finalArr.get(i).getFsz());
						
						whisCount = i;
						break;
					} else {
						whisCount = c;
					}

				}
				System.out.println("Files Path is========="
						+ filePath);
				
				// skip files that no longer exist
				boolean checkFileExist = Constant.checkFilePathExist(new File(filePath));
				// A missing file still gets a CommitWrapper, which keeps commitWrap in step with
				// response positions; both flags are set to N so fillCommitArray skips it.
				if(!checkFileExist)
				{
					commitWrap.add(new CommitWrapper("1", response
							.get(c).getRtv(), "" + uploadingSMT, String
							.valueOf(uploadingFileSize)));
					controller.failedCount++;
					response.get(c).setCommit("N");
					response.get(c).setUpload("N");
					Constant.updateFileStatusWrapper(filePath, "Backup skipped file is modified", controller);
					
					// The first filePercent value is replaced at once. With uploadFileCount 2 of
					// uploadTotalFileCount 4 the sent value is (3 × 100) / 4 + 100 / 4 = 75 + 25 =
					// 100. uploadTotalFileCount must not be 0, because integer division by zero
					// throws ArithmeticException.
					if (uploadingFileSize > 0) {
						filePercent = (total * 100) / uploadingFileSize;
					} else {
						filePercent = 0;
					}
					counter = c + 1;
					filePercent = ((controller.uploadFileCount + 1) * 100)
							/ controller.uploadTotalFileCount + 100
							/ controller.uploadTotalFileCount;
					controller.uploadFileCount++;
					Intent intent = new Intent();
					intent.setAction("com.MisaRa.UploadService.UPLOAD_STATE_CHANGED_ACTION");
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.putExtra("current_file_size", uploadingFileSize);
					intent.putExtra("updatesize", total);
					intent.putExtra("percent", 100);
					intent.putExtra("file_count",
							controller.uploadFileCount);
					intent.putExtra("file_percent", filePercent);
					intent.putExtra("file_name", uploadFilename);
					sendBroadcast(intent);
					
					if (!controller.cancel) {
						upload(counter);
					} else {
						System.out.println("Line no.========2588");
						intentForCancellationCounter(isStopped);

					}
				}
				else
				{
					// Hashes the file in 2048-byte reads. A missing file throws
					// FileNotFoundException before hashing and leaves the digest empty, which the
					// next branch treats as a skipped file.
					String filePathMD5 = "";
					try
					{
						MessageDigest md = MessageDigest.getInstance("MD5");
						filePathMD5 = Constant.getDigest(new FileInputStream(filePath), md, 2048);	
						System.out.println("Exist file MD5=========="+filePathMD5);
						System.out.println("Array file MD5=========="+fileMD5);
					}catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					
					if (TextUtils.isEmpty(filePathMD5)) { // error
						commitWrap.add(new CommitWrapper("1", response
								.get(c).getRtv(), "" + uploadingSMT, String
								.valueOf(uploadingFileSize)));
						controller.failedCount++;
						response.get(c).setCommit("N");
						response.get(c).setUpload("N");
						// Update the status of the file which failed to upload.
						Constant.updateFileStatusWrapper(filePath, "Backup skipped file is modified", controller);
						if (uploadingFileSize > 0) {
							filePercent = (total * 100) / uploadingFileSize;
						} else {
							filePercent = 0;
						}
						counter = c + 1;
						filePercent = ((controller.uploadFileCount + 1) * 100)
								/ controller.uploadTotalFileCount + 100
								/ controller.uploadTotalFileCount;
						controller.uploadFileCount++;
						Intent intent = new Intent();
						intent.setAction("com.MisaRa.UploadService.UPLOAD_STATE_CHANGED_ACTION");
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						intent.putExtra("current_file_size", uploadingFileSize);
						intent.putExtra("updatesize", total);
						intent.putExtra("percent", 100);
						intent.putExtra("file_count",
								controller.uploadFileCount);
						intent.putExtra("file_percent", filePercent);
						intent.putExtra("file_name", uploadFilename);
						sendBroadcast(intent);
						if (!controller.cancel) {
							upload(counter);
						} else {
							System.out.println("Line no.========2588");
							intentForCancellationCounter(isStopped);

						}
					} else if (!filePathMD5.equalsIgnoreCase(fileMD5) && !TextUtils.isEmpty(filePathMD5)) { // error
						// The recorded MD5 and the fresh digest are compared ignoring case; a
						// mismatch means the file changed after the list was built.
						commitWrap.add(new CommitWrapper("1", response
								.get(c).getRtv(), "" + uploadingSMT, String
								.valueOf(uploadingFileSize)));
						controller.failedCount++;
						response.get(c).setCommit("N");
						response.get(c).setUpload("N");
						// Update the status of the file which failed to upload.
						Constant.updateFileStatusWrapper(filePath, "Backup skipped file is modified", controller);
						if (uploadingFileSize > 0) {
							filePercent = (total * 100) / uploadingFileSize;
						} else {
							filePercent = 0;
						}
						counter = c + 1;
						filePercent = ((controller.uploadFileCount + 1) * 100)
								/ controller.uploadTotalFileCount + 100
								/ controller.uploadTotalFileCount;
						controller.uploadFileCount++;
						Intent intent = new Intent();
						intent.setAction("com.MisaRa.UploadService.UPLOAD_STATE_CHANGED_ACTION");
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						intent.putExtra("current_file_size", uploadingFileSize);
						intent.putExtra("updatesize", total);
						intent.putExtra("percent", 100);
						intent.putExtra("file_count",
								controller.uploadFileCount);
						intent.putExtra("file_percent", filePercent);
						intent.putExtra("file_name", uploadFilename);
						sendBroadcast(intent);
						if (!controller.cancel) {
							upload(counter);
						} else {
							System.out.println("Line no.========2588");
							intentForCancellationCounter(isStopped);

						}
					} else {
						
						System.out.println("Cancel is========" + controller.cancel);
						if (!controller.cancel) {

							System.out
									.println("Condition is matched of equal md5 with temp path");

							// Only an unchanged file reaches the uploader, with its MD5 as the S3
							// key.
							callingUploader(c, whisCount,
									fileMD5, new File(filePath));
						} else {
							System.out.println("Line no.========2413");
							intentForCancellationCounter(isStopped);
						}
					}
				}
				

			} else if (response.get(c).getUpload().equals(
					"N")) {
				if (c < uploadFilesCount) {

					System.out.println("Cancel is========" + controller.cancel);
					// No-upload entries: the file's values are taken from the fpc match, a
					// CommitWrapper is added and the file is reported as finished before moving
					// on.
					if (!controller.cancel) {
						String filePath = finalArr.get(c).getFilePath()
								+ File.separator + finalArr.get(c).getFna();
						
						// total is set to the file size so updatesize shows the whole file as
						// done.
						total = Long.valueOf(finalArr.get(c).getFsz());
						uploadingSMT = finalArr.get(c).getSmt();
						uploadingFileSize = Long.valueOf(finalArr.get(c).getFsz());
						uploadFilename = finalArr.get(c).getFna();
						
						for (int i = 0; i < finalArr.size(); i++) {
							if (finalArr.get(i).getFpc() == Long
									.valueOf(response.get(c).getSrt()).longValue()) {

								total = Long.valueOf(finalArr.get(i).getFsz());
								uploadingSMT = finalArr.get(i).getSmt();
								uploadingFileSize = Long.valueOf(finalArr.get(i).getFsz());
								uploadFilename = finalArr.get(i).getFna();
								filePath = finalArr.get(i).getFilePath() + File.separator
										+ finalArr.get(i).getFna();
								break;
							}

						}
						System.out.println("Files Path is========="
								+ filePath);

						commitWrap.add(new CommitWrapper("1", response.get(c).getRtv(), "" + uploadingSMT, String.valueOf(uploadingFileSize)));

						if (uploadingFileSize > 0) {
							long percent = (total * 100) / uploadingFileSize;
						}

						// This path uses uploadFileCount before raising it: with 1 of 4 done the
						// value is (1 × 100) / 4 + 100 / 4 = 50.
						c += 1;
						counter = c;
						filePercent = (controller.uploadFileCount * 100)
								/ controller.uploadTotalFileCount + 100
								/ controller.uploadTotalFileCount;
						controller.uploadFileCount++;
						Intent intent = new Intent();
						intent.setAction("com.MisaRa.UploadService.UPLOAD_STATE_CHANGED_ACTION");
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						intent.putExtra("current_file_size", uploadingFileSize);
						intent.putExtra("updatesize", total);
						intent.putExtra("percent", 100);
						intent.putExtra("file_count",
								controller.uploadFileCount);
						intent.putExtra("file_percent", filePercent);
						intent.putExtra("file_name", uploadFilename);
						sendBroadcast(intent);
					} else {
						System.out.println("Line no.========2580");
						intentForCancellationCounter(isStopped);

					}
					// Continues with the next entry unless a cancel arrived; a cancel ends the
					// chain here with a cancellation broadcast.
					if (!controller.cancel) {
						upload(c);
					} else {
						System.out.println("Line no.========2588");
						intentForCancellationCounter(isStopped);

					}
				}

			}
		} else {
			// All files processed: if storage is full, commit pending entries and notify.
			if (storageFull) {
				System.out.println("RB:: storage full condition====");
				if (commitWrap.size() > 0)
					fileCommit(obj);
				Intent intent = new Intent();
				intent.setAction("interrupt");
				intent.putExtra("message", Constant.errorCodes.USER_QUOTA_EXCEEDED.getError());
				intent.putExtra("storage_full", storageFull);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				sendBroadcast(intent);
			}
			// The return starts unwinding each nested upload and finalUpload frame back to
			// parseJsonResponse.
			return;
		}
	}



	/**
	 * Uploads one file and continues the chain. counter is the response position, uploadCounter
	 * the finalArr position and key the file's MD5. Failures are sorted by message: some retry by
	 * calling this method again with a shared counter raised, others set callFinally and return so
	 * makeRequest can report them.
	 */
	private void callingUploader(int counter, int uploadCounter, String key,
			File file) throws Exception {

		boolean isCheck = waitForInternet();
		if (isCheck) {
			try {
				System.out
				.println("Calling uploader method is starting========");
				// A new S3 client and Uploader are built on each attempt with credentials reread
				// from Session, so a retry after a token refresh uses the new values.
				if (uploader != null) {
					uploader = null;
				}
				/** each time getting Latest Amazon Credential **/
				
				accessKey = session.getAWSAccessKey();
				secretKey = session.getAWSSecretKey();
				AccessToken = session.getAWSSessionToken();
				
				if (s3Client != null) {
					s3Client = null;
				}

				/** Setting up uploader **/
				s3Client = new AmazonS3Client(new BasicSessionCredentials(
						accessKey, secretKey, AccessToken));
				Constant.setS3Endpoint(s3Client);

				uploader = new Uploader(this, s3Client,
						session.getBucketName(), key, file);

				System.out.println("Uplaoder is======="+uploader);
				/** Uploading file with Commit condition **/
				try {
					uploader
							.setProgressListener(new Uploader.UploadProgressListener() {
								@Override
								public void progressChanged(
										ProgressEvent progressEvent,
										long bytesUploaded, int percent) {

									// Each progress event while not cancelled clears the
									// clock-skew, token and digest counters, so those limits count
									// failures since the last progress; uploadRetry is not cleared
									// here.
									if(!controller.cancel){
										
										controller.requestTimeTooSkewedCount = 0;
										controller.tokenRetry=0;
										controller.contentMD5Retry=0;

								
										total = bytesUploaded;

										// With uploadFileCount 1 of 4 and the current file at 60
										// percent, filePercent is (1 × 100) / 4 + 60 / 4 = 25 + 15
										// = 40.
										filePercent = (((controller.uploadFileCount * 100) / controller.uploadTotalFileCount) + (percent / controller.uploadTotalFileCount));

										Intent update2 = new Intent();
										update2.setAction("com.MisaRa.UploadService.UPLOAD_STATE_CHANGED_ACTION");
										update2.addCategory(Intent.CATEGORY_DEFAULT);
										update2.putExtra("current_file_size",uploadingFileSize);
										update2.putExtra("updatesize",total);
										update2.putExtra("percent",percent);
										update2.putExtra("file_count",controller.uploadFileCount);
										update2.putExtra("file_percent",filePercent);
										update2.putExtra("file_name",uploadFilename	);
										sendBroadcast(update2);
									}
									
								}
							});
					// start blocks until the file is sent or fails; a failure arrives as an
					// exception in the catch below, while a skipped file comes back as the
					// returned message.
					String startMessage = uploader.start();

					System.out.println("File Size is======="+finalArr.get(counter).getFsz());

					// A CommitWrapper is added for both outcomes so commitWrap stays aligned with
					// response.
					if (counter < uploadFilesCount){
						System.out.println("Upload Retry Value in progrress Listener========"+controller.uploadRetry);
						
						commitWrap.add(new CommitWrapper("1", response.get(counter).getRtv(),""+uploadingSMT,String.valueOf(uploadingFileSize)));

						// A modified file is reported as finished at 100 percent with its full
						// size, but it is not counted as successful.
						if(!TextUtils.isEmpty(startMessage) && startMessage.equals("Backup skipped file is modified")){
							System.out.println("Message of uploader=======" + startMessage);

							filePercent = (((controller.uploadFileCount * 100) / controller.uploadTotalFileCount) + (100 / controller.uploadTotalFileCount));

							controller.uploadFileCount++;		

							Intent uploadIntent = new Intent();
							uploadIntent.setAction("com.MisaRa.UploadService.UPLOAD_STATE_CHANGED_ACTION");
							uploadIntent.addCategory(Intent.CATEGORY_DEFAULT);
							uploadIntent.putExtra("current_file_size",uploadingFileSize);
							uploadIntent.putExtra("updatesize",uploadingFileSize);
							uploadIntent.putExtra("percent",100);
							uploadIntent.putExtra("file_count",controller.uploadFileCount);
							uploadIntent.putExtra("file_percent",filePercent);
							uploadIntent.putExtra("file_name",uploadFilename);
							sendBroadcast(uploadIntent);

						}
						else{
							controller.uploadFileCount++;		
							// For an entry whose commit flag is N no commit follows, so the file
							// is counted as successful and written to the local record right away,
							// using the finalArr position.
							if (response.get(counter).getCommit().equals("N")) {
								System.out
								.println("Do Upload but not commit condition====="+ response.get(counter).getCommit());
								controller.filesCount++;
								/** Setting up upload file non-commit list **/
								controller.fileStatusWrapper.add(new UploadFileStatusWrapper(
										file.getAbsolutePath(), 
										"Successful"));
								/** Setting the file which already uploaded, but not commited **/
								writeFileInfoToXmlFiles(uploadCounter);
								setUploadDate();
							}

							Intent uploadIntent = new Intent();
							uploadIntent.setAction("com.MisaRa.UploadService.UPLOAD_STATE_CHANGED_ACTION");
							uploadIntent.addCategory(Intent.CATEGORY_DEFAULT);
							uploadIntent.putExtra("current_file_size",uploadingFileSize);
							uploadIntent.putExtra("updatesize",total);
							uploadIntent.putExtra("percent",100);
							uploadIntent.putExtra("file_count",controller.uploadFileCount);
							uploadIntent.putExtra("file_percent",filePercent);
							uploadIntent.putExtra("file_name",uploadFilename);
							sendBroadcast(uploadIntent);
						}
						/** Uploading File after saving uploaded file **/
						counter++;
						// The field is updated so the token receiver resumes after this file.
						this.counter=counter;
						if(!controller.cancel){
							upload(counter);
						}
					} 
				}

				catch (Exception e) {
					e.printStackTrace();
					String exception = e.getMessage();
					System.out.println("Uploader Message is=====" + exception);
					System.out.println("File count on exception is======" + counter);
					// A low-battery stop is reported directly; message holds the text taken from
					// the cancel receiver.
					if(isStopped && message.contains(getResources().getString(R.string.IDS_ECODE_CLIENT_INTRUPTED_LOW_BATTARY))){
						System.out.println("Line no.========2783");
						intentForCancellationCounter(isStopped);
					}
				else if (exception.contains(Constant.errorCodes.AMZ_BadDigest.getError())) {
					// BadDigest is retried up to 3 times through a recursive call; the fourth
					// failure in a row cancels and leaves the report to callFinally.
					if (controller.contentMD5Retry < 3){
						controller.contentMD5Retry++;
						System.out.println("Token retry is=========" + controller.contentMD5Retry);
						/** Uploading File again **/
						callingUploader(counter, uploadCounter, key, file);
					}
					else{
						controller.cancel = true;
						exceptionMessage = e.getMessage();
						callFinally = true;
					}
				}
				else if (exception.contains(Constant.errorCodes.CONNECTION_REFUSED.getError())
						|| exception.contains(Constant.errorCodes.AMZ_RequestTimeout.getError())
						|| exception.contains(Constant.errorCodes.CONTENT_CONSUMED.getError())
						|| exception.contains(Constant.errorCodes.AMAZON_SOCKET_CONNECTION_CLOSED.getError())
						|| exception.contains(Constant.errorCodes.READ_TIME_OUT.getError())
						|| exception.contains(Constant.errorCodes.UNABLE_EXECUTE_HTTP_REQUEST.getError())
						|| exception.contains(Constant.errorCodes.UNMARSHALLERROR.getError())
						|| exception.contains(Constant.errorCodes.AMAZON_NO_PEER_CERTIFICATION.getError())) {
					// Up to 99 retries; intentForCancellationCounter reports reaching 99 as a lost
					// connection.
					if (controller.uploadRetry < 99){
						// This counter is also read by intentForCancellationCounter and is reset
						// to 0 in makeRequest's finally block.
						controller.uploadRetry++;
						/** Uploading File again **/
						callingUploader(counter, uploadCounter, key, file);
					}
					else{
						controller.cancel=true;
						exceptionMessage=e.getMessage();
						callFinally=true;
					}
				}
				else if(exception.contains(Constant.errorCodes.AMZ_ExpiredToken.getError())){
					// An expired token is retried up to 3 times, each after
					// Constant.getAMZCredentialMethod succeeds in loading new credentials.
					if(controller.tokenRetry<3){
						if(Constant.getAMZCredentialMethod(this,8,session)){
							controller.tokenRetry++;
							System.out.println("Token retry is=========" + controller.tokenRetry);
							callingUploader(counter, uploadCounter, key, file);
						}
					}
					else{
						controller.cancel=true;
						exceptionMessage=e.getMessage();
						callFinally=true;
					}	
				}
				else if(exception.contains(Constant.errorCodes.AMZ_RequestTimeTooSkewed.getError())){
					// Clock skew is retried up to 5 times; once it stops the run,
					// intentForCancellationCounter shows the certificate message for it.
					if(controller.requestTimeTooSkewedCount<5){
						controller.requestTimeTooSkewedCount++;
						System.out.println("Time skewed Retry is========"+controller.requestTimeTooSkewedCount);
						callingUploader(counter, uploadCounter, key, file);
					}
					else{
						controller.cancel=true;
						exceptionMessage=e.getMessage();
						callFinally=true;
					}	
				}
				else if(exception.contains("The specified file doesn't exist")){
					// A file that vanished during upload is counted as failed, and the chain jumps
					// straight to finalUpload for the next entry, without upload's row cleanup.
					System.out.println("Backup skipped file is modified");
					Constant.updateFileStatusWrapper(file.getAbsolutePath(),"Backup skipped file is modified", controller);
					commitWrap.add(new CommitWrapper("1", response.get(counter).getRtv(),""+uploadingSMT,String.valueOf(uploadingFileSize)));

					this.counter =	counter+1;
					controller.failedCount++;
					controller.uploadFileCount++;
					Intent uploadIntent = new Intent();
					uploadIntent.setAction("com.MisaRa.UploadService.UPLOAD_STATE_CHANGED_ACTION");
					uploadIntent.addCategory(Intent.CATEGORY_DEFAULT);
					uploadIntent.putExtra("current_file_size",uploadingFileSize);
					uploadIntent.putExtra("updatesize",total);
					uploadIntent.putExtra("percent",100);
					uploadIntent.putExtra("file_count",controller.uploadFileCount);
					uploadIntent.putExtra("file_percent",filePercent);
					uploadIntent.putExtra("file_name",uploadFilename);
					sendBroadcast(uploadIntent);

					finalUpload(counter+1);

				}
				else{
					// Any unlisted failure stops the run at once.
					controller.cancel=true;
					exceptionMessage=e.getMessage();
					callFinally=true;
				}	
			} 
			} finally {
				// Runs after success, failure and nested retries alike.
				if (uploader != null) {
					uploader.close();
				}
			}
		}
		else{
			// Without a usable network the upload is not tried: a cancel is broadcast, otherwise
			// the run stops with READ_TIME_OUT reported through callFinally.
			if(controller.cancel){
				System.out.println("Line no.========2925");
				intentForCancellationCounter(isStopped);

			}
			else if (!isCheck) {
				controller.cancel=true;
				exceptionMessage=Constant.errorCodes.READ_TIME_OUT.getError();
				callFinally=true;
			}

		}
	}

	/**
	 * Commits verified files: fillCommitArray splits them into delta and normal lists, each
	 * non-empty list is posted to its own endpoint, and the commit record files are written when a
	 * commit reply reported committed files.
	 */
	private void fileCommit(JSONObject deleteJson) throws Exception {
		System.out.println("Line no.=====2926");
		Gson gson = new GsonBuilder().create();
		ArrayList<CommitWrapper> commitParams = new ArrayList<CommitWrapper>();
		ArrayList<CommitDeltaWrapper> deltaCommitParams = new ArrayList<CommitDeltaWrapper>();

		fillCommitArray(0, response, deltaCommitParams, commitParams);

		if (deltaCommitParams.size() > 0) {
			Url = Constant.CommonUrl() + "CommitDeltaFileSetBackup/"
					+ machineId + "/" + session.getUserId() + "?r=" + Math.random();

			System.out.println("Delta Commit url is=========" + Url);
			System.out.println("Delta Commit Json is========="+ gson.toJson(deltaCommitParams));

			makeCommitRequest(Url, gson.toJson(deltaCommitParams), 0, false);
		}

		if (commitParams.size() > 0) {
			Url = Constant.CommonUrl() + "CommitFileSetBackup/" + machineId
					+ "/" + session.getUserId() + "?r=" + Math.random();

			System.out.println("Commit url is========="+ Constant.encript_msg_print(Url));
			System.out.println("Commit Json is========="+ Constant.encript_msg_print(gson.toJson((commitParams))));

			makeCommitRequest(Url, gson.toJson((commitParams)), 0, false);
		}
		if(doCommit){
			writeCommitFileInfoToXmlFiles();
		}
		// Once total reaches the batch size from the fileSize extra, controller.checkUpload is
		// cleared.
		if (total >= fileSize) {
			System.out.println("In checkUpload condition============");
			controller.checkUpload = false;
		}
	}


	/** This method stores commit local XML file for later use **/
	@SuppressWarnings("unchecked")
	private void writeCommitFileInfoToXmlFiles() throws Exception {
		// Writes committed files to local storage: one file at Constant.XmlFilePath normally, or,
		// with customSelection, one file per type named from the user id plus image, video, audio,
		// document or fileinfo.
		try {
			HashMap<String, ArrayList<StoredFileInformation>> commitMap = makeCommitHash();
			String xmlFilePathModified = "";
			if (commitMap.size() > 0) {
				if(!customSelection){
					xmlFilePathModified = Constant.XmlFilePath(this,session);
					saveSerializeObj(xmlFilePathModified, commitMap);
				}else{

					ArrayList<StoredFileInformation> commitList = new ArrayList<StoredFileInformation>();
					Iterator<String>iterator= commitMap.keySet().iterator();

					ArrayList<StoredFileInformation> imagesList = new ArrayList<StoredFileInformation>();
					ArrayList<StoredFileInformation> videoList = new ArrayList<StoredFileInformation>();
					ArrayList<StoredFileInformation> audioList = new ArrayList<StoredFileInformation>();
					ArrayList<StoredFileInformation> docList = new ArrayList<StoredFileInformation>();
					ArrayList<StoredFileInformation> othersList = new ArrayList<StoredFileInformation>();

					HashMap<String, ArrayList<StoredFileInformation>> imageMap = new HashMap<String, ArrayList<StoredFileInformation>>();
					HashMap<String, ArrayList<StoredFileInformation>> videoMap = new HashMap<String, ArrayList<StoredFileInformation>>();
					HashMap<String, ArrayList<StoredFileInformation>> audioMap = new HashMap<String, ArrayList<StoredFileInformation>>();
					HashMap<String, ArrayList<StoredFileInformation>> docMap = new HashMap<String, ArrayList<StoredFileInformation>>();
					HashMap<String, ArrayList<StoredFileInformation>> otherMap = new HashMap<String, ArrayList<StoredFileInformation>>();

					while (iterator.hasNext()) {

						String key= iterator.next();
						imagesList= new ArrayList<StoredFileInformation>();
						videoList = new ArrayList<StoredFileInformation>();
						audioList = new ArrayList<StoredFileInformation>();
						docList = new ArrayList<StoredFileInformation>();
						othersList = new ArrayList<StoredFileInformation>();

						commitList = commitMap.get(key);

						for (int i = 0; i < commitList.size(); i++) {
							// ST picks the group: 8 image, 4 video, 16 audio, 2 document, anything
							// else other. The lists restart for each folder key and each map gets
							// a fresh copy after every add, so a folder with ST 8, 4, 8 ends with
							// two entries in imageMap and one in videoMap.
							switch (commitList.get(i).ST) {

							case 8:
								imagesList.add((commitList.get(i)));
								imageMap.put(key, new ArrayList<StoredFileInformation>(
										imagesList));
								break;

							case 4:
								videoList.add((commitList.get(i)));
								videoMap.put(key, new ArrayList<StoredFileInformation>(
										videoList));
								break;

							case 16:
								audioList.add((commitList.get(i)));
								audioMap.put(key, new ArrayList<StoredFileInformation>(
										audioList));
								break;

							case 2:
								docList.add((commitList.get(i)));
								docMap.put(key, new ArrayList<StoredFileInformation>(
										docList));
								break;

							default:
								othersList.add((commitList.get(i)));
								otherMap.put(key, new ArrayList<StoredFileInformation>(
										othersList));
								break;
							}

						}
					}

					if(imageMap.size()>0){
						xmlFilePathModified = session.getUserId()+"image";
						saveSerializeObj(xmlFilePathModified, imageMap);
					}
					if(videoMap.size()>0){
						xmlFilePathModified = session.getUserId()+"video";
						saveSerializeObj(xmlFilePathModified, videoMap);
					}
					if(audioMap.size()>0){
						xmlFilePathModified = session.getUserId()+"audio";
						saveSerializeObj(xmlFilePathModified, audioMap);
					}
					if(docMap.size()>0){
						xmlFilePathModified = session.getUserId()+"document";
						saveSerializeObj(xmlFilePathModified, docMap);
					}
					if(otherMap.size()>0){
						xmlFilePathModified = session.getUserId()+"fileinfo";
						saveSerializeObj(xmlFilePathModified, otherMap);
					}

				}
			}
		} catch (Throwable e) {
			throw e;
		}

	}

	/** This method saves a serialized file info map under the given name **/
	private void saveSerializeObj(String xmlFilePathModified,
			HashMap<String, ArrayList<StoredFileInformation>> commitMap) {
		// Saves the map under the given name; failures are only logged, so a failed write does not
		// stop a commit.
		try {
			Constant.SavingSerializedObject(this, xmlFilePathModified,
					commitMap);
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/** This method stores upload local XML file for later use **/
	@SuppressWarnings("unchecked")
	private void writeFileInfoToXmlFiles(int count) throws Exception {
		// Merges one file's record into the saved records and writes the result back to
		// Constant.XmlFilePath. Errors from the merge are rethrown; errors from the write are only
		// logged.
		HashMap<String, ArrayList<StoredFileInformation>> commitMap = null;
		String xmlFilePathModified = "";
		try {
			commitMap = createInfoHash(count);
			if (commitMap.size() > 0) {
				try {
					xmlFilePathModified = Constant.XmlFilePath(this,session);
					Constant.SavingSerializedObject(this, xmlFilePathModified,
							commitMap);	
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		} catch (Throwable e) {
			throw e;
		}
	}

	/**
	 * Builds the commit lists. For each response entry with commit Y, the file at the same
	 * finalArr position must still exist and hash to its recorded MD5, and S3 must hold the
	 * object; then the entry is marked ETag-found and its commitWrap entry goes to the delta or
	 * normal list. count is S3FileExists' starting retry count.
	 */
	@SuppressWarnings("unchecked")
	private void fillCommitArray(int count,ArrayList<ResponseWrapper> commitArray, ArrayList<CommitDeltaWrapper> deltaCommitParams, ArrayList<CommitWrapper> commitParams) throws Exception {
		try {
			boolean isCheck = waitForInternet();

			/***Matching MD5 with commitArray MD5 and Is file still exist**/
            if(isCheck){
			for (int i = 0; i < commitArray.size(); i++) {
				if (commitArray.get(i).getCommit().equals("Y")) {

					String fileMd5 = finalArr.get(i).getFmd();
					
					File filePath = new File(finalArr.get(i).getFilePath(),finalArr.get(i).getFna());
					if(!Constant.checkFilePathExist(filePath)){
							controller.failedCount++;
							Constant.updateFileStatusWrapper(filePath.getAbsolutePath(),"Backup skipped file is modified", controller);
							continue;
						}

					MessageDigest md5 = MessageDigest.getInstance("MD5");
					String fileDigest = Constant.getDigest(
							new FileInputStream(filePath), md5, 2048);

					System.out.println("Commit Exist file MD5=========="
							+ fileDigest);
					System.out.println("Commit Array file MD5=========="
							+ fileMd5);

					if (fileMd5.equalsIgnoreCase(fileDigest)) {
						System.out.println("Md5 matched=========");
						// For the S3 lookup the MD5 is taken from the entry whose fpc matches the
						// reply's srt, which can be a different finalArr entry from the file just
						// hashed.
						for(int j=0;j<finalArr.size();j++){
							if(finalArr.get(j).fpc==Long.valueOf(commitArray.get(i).getSrt()))
							{
								  fileMd5 = finalArr.get(j).getFmd();
								  break;
							}
						}

						String bucketName = session.getBucketName();
						System.out.println("Bucket name " + bucketName
								+ " with commit md5 is " + fileMd5);
						boolean isCheckFile = S3FileExists(count,bucketName, fileMd5, filePath);
						System.out.println("Commit Etag======="+ isCheckFile);
						if (isCheckFile) {
							response.get(i).seteTAGfound(true);
							if (commitArray.get(i).isDeltaCommit()) {
								// Delta commits send two values of the CommitWrapper parsed as
								// long and int; a non-numeric value throws NumberFormatException,
								// which the catch below logs, ending the loop.
								CommitDeltaWrapper deltaCommitWrapper = new CommitDeltaWrapper(
										Long.valueOf(commitWrap.get(i).getUfi()),
										Integer.valueOf(commitWrap.get(i).getSmt()));
								deltaCommitParams.add(deltaCommitWrapper);
							} else {
								commitParams.add(commitWrap.get(i));
							}
						}
					} else {
						System.out.println("Md5 not matched=========");
						controller.failedCount++;
						Constant.updateFileStatusWrapper(filePath.getAbsolutePath(),"Backup skipped file is modified", controller);
						continue;
					}
				}
			}
			}else{
				if(controller.cancel){
					System.out.println("Line no.========3272");
					intentForCancellationCounter(isStopped);
				}
				else if (!isCheck) {
					// Offline without a cancel throws, and the exception propagates through
					// fileCommit to its caller.
					isStopped = true;
					throw new Exception("Unable to execute HTTP request");
				}

			}
		} catch (NumberFormatException nofe) {
			nofe.printStackTrace();
		}
	}


	/**
	 * Returns true only when S3 holds an object under fileMd5 whose filemd5 user metadata equals
	 * that key. count is the transient-error retry number, up to 99.
	 */
	private boolean S3FileExists(int count,String bucketName, String fileMd5, File filePath)
			throws Exception {
		AmazonS3Client s3Client = null ;
		ObjectMetadata data = null;
		boolean exist = false;
		String userMeta = "";
		boolean isCheck =   waitForInternet();
		if(isCheck){
			/** each time getting Latest Amazon Credential **/
			accessKey = session.getAWSAccessKey();
			secretKey = session.getAWSSecretKey();
			AccessToken = session.getAWSSessionToken();
			System.out.println("Credential is============= accessKey= "+ Constant.encript_msg_print(accessKey)+"       secretKey ==   "+Constant.encript_msg_print(secretKey)+"    AccessToken ==  "+Constant.encript_msg_print(AccessToken));
			try {
				BasicSessionCredentials basicSessionCredentials = new BasicSessionCredentials(accessKey, secretKey,AccessToken);
				s3Client = new AmazonS3Client(basicSessionCredentials);
				Constant.setS3Endpoint(s3Client);

				// A missing key raises AmazonServiceException with a not-found status; its message
				// is not the expired-token text, so the method returns false.
				S3Object s3object = s3Client.getObject(new GetObjectRequest(bucketName, fileMd5));
				data =s3object.getObjectMetadata();
				// abort ends the HTTP request without reading the body, so only the metadata is
				// used and the object data is not downloaded.
				s3object.getObjectContent().abort();
				Map<String,String> metaData= data.getUserMetadata();
				userMeta = metaData.get("filemd5");
				controller.tokenRetry=0;
				if(userMeta != null && userMeta.equals(fileMd5)){
					exist=true;
				}


			}

			catch(AmazonServiceException e) {
				e.printStackTrace();
				System.out.println("Amazon Service Exception in MD5 is========="+e.getMessage());
				// An expired token is refreshed up to 3 times, with controller.isInternal raised
				// during the refresh call. A failed refresh throws UNABLE_EXECUTE_HTTP_REQUEST,
				// and after three refreshes the next expired-token error sets callFinally.
				if (e.getMessage().contains(Constant.errorCodes.AMZ_ExpiredToken.getError())) {
					if(controller.tokenRetry<3){
						controller.isInternal = true;
						if(Constant.getAMZCredentialMethod(this,8,session)){
							controller.isInternal = false;
							controller.tokenRetry++;
							System.out.println("Token retry is=========" + controller.tokenRetry);
							/** Checking the file again with the new credentials **/
							exist=S3FileExists(count, bucketName, fileMd5, filePath);
						}	
						else{
							isStopped = true;
							throw new Exception(Constant.errorCodes.UNABLE_EXECUTE_HTTP_REQUEST.getError());
						}
					}else{
			    		controller.cancel=true;
			    		exceptionMessage=e.getMessage();
			    		callFinally=true;
			    	}
			    }
			}
			catch(AmazonClientException ce) {
				ce.printStackTrace();
				System.out.println("AmazonClientException is======" + ce.getMessage());
				String ceMessage = String.valueOf(ce.getMessage());

				// Transient client errors call the method again with count raised until count
				// reaches 99; then false is returned without stopping the run. String.valueOf
				// keeps a null message from throwing here.
				if (ceMessage.contains(Constant.errorCodes.CONNECTION_REFUSED.getError())
						|| ceMessage.contains(Constant.errorCodes.AMZ_RequestTimeout.getError())
						|| ceMessage.contains(Constant.errorCodes.CONTENT_CONSUMED.getError())
						|| ceMessage.contains(Constant.errorCodes.AMAZON_SOCKET_CONNECTION_CLOSED.getError())
						|| ceMessage.contains(Constant.errorCodes.READ_TIME_OUT.getError())
						|| ceMessage.contains(Constant.errorCodes.UNABLE_EXECUTE_HTTP_REQUEST.getError())
						|| ceMessage.contains(Constant.errorCodes.UNMARSHALLERROR.getError())
						|| ceMessage.contains(Constant.errorCodes.AMAZON_NO_PEER_CERTIFICATION.getError())) {
					if(count<99){
						count++;
						System.out.println("MD5 Retry is========" + count);
						exist = S3FileExists(count, bucketName, fileMd5, filePath);	
					}
				}

			}catch(Exception e)
			{
				// Other failures are logged and the file is treated as absent from S3.
				e.printStackTrace();
			}
		}
		else{
			if(controller.cancel){
				System.out.println("Line no.========3418");
				intentForCancellationCounter(isStopped);
			}
			else if (!isCheck) {
				isStopped = true;
				throw new Exception(Constant.errorCodes.UNABLE_EXECUTE_HTTP_REQUEST.getError());
			}
		}
		return exist;
	}

	/**
	 * Builds the record for one finalArr entry, keyed by its folder, and merges it into the saved
	 * records. Its MD5 fills all three MD5 fields. The extension is the text from the last dot:
	 * "photo.jpg" gives ".jpg", and a name without a dot makes substring(-1) throw, leaving it
	 * empty.
	 */
	private HashMap<String, ArrayList<StoredFileInformation>> createInfoHash(int counter) {

		ArrayList<StoredFileInformation> successFiles = new ArrayList<StoredFileInformation>();
		HashMap<String, ArrayList<StoredFileInformation>> commitedFileLocalCopy = new HashMap<String, ArrayList<StoredFileInformation>>();
		String filePath = "", extension = "",etag="",fileMd5=null,pathMd5="";
		long fileSize = 0;
		int gt=0;

		fileMd5=finalArr.get(counter).getFmd();

		filePath = finalArr.get(counter).getFna();
		try {

			extension = finalArr.get(counter).getFna().substring(filePath.lastIndexOf("."));
		} catch (Exception e) {
			System.out.println("Exception in get extension is====="+e.getMessage());
			extension = "";
		}
		etag=fileMd5;
		pathMd5=fileMd5;
		gt=finalArr.get(counter).getSmt();
		fileSize=Long.valueOf(finalArr.get(counter).getFsz());

		successFiles.add(new StoredFileInformation(filePath, fileSize,extension, fileMd5, etag, pathMd5, gt));

		commitedFileLocalCopy.put(finalArr.get(counter).getFilePath(), new ArrayList<StoredFileInformation>(successFiles));

		return createFileInfoHash(commitedFileLocalCopy);
	}


	/*----------
	 * Merges the given file information into the file information that is
	 * already stored in the XML file
	 * --------------------------------------------------------------------------
	 * -------------------------------
	 */
	private HashMap<String, ArrayList<StoredFileInformation>> createFileInfoHash(
			HashMap<String, ArrayList<StoredFileInformation>> fileInfo) {
		// Loads the saved records first. When Constant.pathExistOrNot fails, each distinct smt
		// value in finalArr is written to the static Constant.smt before the path check and load,
		// so those calls can resolve a separate file per value; Constant.smt keeps the last value
		// afterwards.
		HashMap<String, ArrayList<StoredFileInformation>> tempHashMap = new HashMap<String, ArrayList<StoredFileInformation>>();
		if (fileInfo.size() > 0) {
			try {
				if (Constant.pathExistOrNot(UploadService.this, session)) {
					tempHashMap = Constant.getFileInfo(
							Constant.XmlFilePath(UploadService.this, session),
							this);
				} else {
					HashMap<String, ArrayList<StoredFileInformation>> previousFileInfo = new HashMap<String, ArrayList<StoredFileInformation>>();
					ArrayList<Integer> compareSmt = new ArrayList<Integer>();
					try {
						for (int i = 0; i < finalArr.size(); i++) {
							Constant.smt = finalArr.get(i).smt;
							if (!compareSmt.contains(Constant.smt)) {
								compareSmt.add(Constant.smt);
								if (Constant.pathExistOrNot(
										UploadService.this, session)) {
									HashMap<String, ArrayList<StoredFileInformation>> tempFileInfo = Constant
											.getFileInfo(
													Constant.XmlFilePath(
															UploadService.this,
															session), this);
									if (previousFileInfo.size() > 0) {
										Iterator<String> iterateFileInfo = previousFileInfo
												.keySet().iterator();
										while (iterateFileInfo.hasNext()) {
											String key = iterateFileInfo.next();
											if (tempFileInfo
													.containsKey(key)) {
												previousFileInfo
														.get(key)
														.addAll(tempFileInfo
																.get(key));
											} else {
												previousFileInfo
														.putAll(tempFileInfo);
											}
										}
									} else {
										previousFileInfo.putAll(tempFileInfo);
									}
								}
							}
						}
					} catch (Throwable th) {
						throw th;
					}
					if (previousFileInfo.size() > 0) {
						tempHashMap = previousFileInfo;
					}
				}
			} catch (Throwable th) {
				th.printStackTrace();
			}
		}
		// Merges fileInfo into the loaded map: an entry with the same FN in the same folder is
		// replaced, a new FN is appended and a new folder is added. With saved {/a: [x old]} and
		// new {/a: [x new, y]} the result is {/a: [x new, y]}. If nothing was loaded, fileInfo
		// itself is returned.
		if (tempHashMap.size() > 0) {
			if (fileInfo.size() > 0) {
				Iterator<String> iterateFileInfo = fileInfo.keySet().iterator();
				while (iterateFileInfo.hasNext()) {

					String key = iterateFileInfo.next();
					ArrayList<StoredFileInformation> previousFileInfo = fileInfo
							.get(key);
					if (tempHashMap.containsKey(key)) {

						ArrayList<StoredFileInformation> tempFileInfo = tempHashMap
								.get(key);
						for (int i = 0; i < previousFileInfo.size(); i++) {

							String fileName = previousFileInfo.get(i).FN;
							boolean flag = false;
							for (int j = 0; j < tempFileInfo.size(); j++) {
								if (fileName.equals(tempFileInfo.get(j).FN)) {
									flag = true;
									tempHashMap.get(key).set(j,
											previousFileInfo.get(i));
									break;
								}
							}
							if (!flag) {
								tempHashMap.get(key).add(
										previousFileInfo.get(i));
							}
						}
					} else {
						tempHashMap.put(key, new ArrayList<StoredFileInformation>(
								previousFileInfo));
					}
				}
			}
		} else {
			tempHashMap = fileInfo;
		}
		return tempHashMap;
	}

	/**
	 * Groups each response entry that is committed and ETag-found into fileInformationMap by
	 * folder, using the finalArr entry whose fpc matches the reply's srt when there is one, then
	 * merges the map with the saved records.
	 */
	private HashMap<String, ArrayList<StoredFileInformation>> makeCommitHash() {
		HashMap<String, ArrayList<StoredFileInformation>> storeFileInformationWrapper = new HashMap<String, ArrayList<StoredFileInformation>>();
		String fileName = "";
		try {

			for (int i = 0; i < response.size(); i++) {

				if (response.get(i).getCommit().equals("Y")
						&& response.get(i).iseTAGfound()) {

					String FileName = finalArr.get(i).getFna();
					String FileNameWithoutExt = "";
					try {
						FileNameWithoutExt = finalArr.get(i).getFna()
								.substring(FileName.lastIndexOf("."));
					} catch (Exception e2) {
						System.out
								.println("Exception in get extension is====="
										+ e2.getMessage());
					}
					String OldMd5 = finalArr.get(i).getFmd();
					String CurrentMd5 = finalArr.get(i).getFmd();
					String NewMd5 = finalArr.get(i).getFmd();
					int lastModMD5 = finalArr.get(i).getSmt();
					long FileSize = Long.valueOf(finalArr.get(i)
							.getFsz());
					String FilePath = finalArr.get(i).getFilePath();
					String FilePathKey = finalArr.get(i).getFilePath();

					// prefer the entry whose position matches the one reported by the server
					for (int k = 0; k < finalArr.size(); k++) {
						long pc = Long.valueOf(response.get(i).getSrt());
						if (finalArr.get(k).getFpc() == pc) {
							FileName = finalArr.get(k).getFna();
							try {
								FileNameWithoutExt = finalArr.get(k).getFna()
										.substring(FileName.lastIndexOf("."));
							} catch (Exception e2) {
								System.out
										.println("Exception in get extension is====="
												+ e2.getMessage());
							}
							OldMd5 = finalArr.get(k).getFmd();
							CurrentMd5 = finalArr.get(k).getFmd();
							NewMd5 = finalArr.get(k).getFmd();
							lastModMD5 = finalArr.get(k).getSmt();
							FileSize = Long.valueOf(finalArr.get(k)
									.getFsz());
							FilePath = finalArr.get(k).getFilePath();
							FilePathKey = finalArr.get(k).getFilePath();
							break;
						}
					}

					// fileName holds the previous entry's folder. For entries in /a, /a, /b: the
					// first starts the /a list, the second is appended through the map, and the
					// third clears the scratch list and starts /b.
					if (TextUtils.isEmpty(fileName)) {
						fileName = FilePath;
					}

					if (FilePath.equals(fileName)) {

					} else {
						storeFileInformationList.clear();
					}

					if (fileInformationMap.containsKey(FilePathKey)) {

						ArrayList<StoredFileInformation> temp = fileInformationMap
								.get(FilePathKey);
						temp.add(new StoredFileInformation(FileName,
								FileSize, FileNameWithoutExt, OldMd5,
								CurrentMd5, NewMd5, lastModMD5));
						fileInformationMap.put(FilePathKey,
								new ArrayList<StoredFileInformation>(temp));

					} else {
						storeFileInformationList.add(new StoredFileInformation(
								FileName, FileSize, FileNameWithoutExt,
								OldMd5, CurrentMd5, NewMd5, lastModMD5));
						fileInformationMap.put(FilePathKey,
								new ArrayList<StoredFileInformation>(
										storeFileInformationList));
					}
					fileName = FilePath;
				}

			}

			storeFileInformationWrapper = createFileInfoHash(fileInformationMap);

		} catch (NumberFormatException n) {
			n.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return storeFileInformationWrapper;
	}

	/*---------------------------------------MAKING SERVER COMMIT REQUEST--------------------------------------------*/
	
	
	// Sends the commit again with the next failure count, up to 8, then stops the run.
	private void retryCommitOrStop(String sUrl, String appVer, int commitfailiure) {
		// With commitfailiure 7 the next attempt runs with 8; at 8 the run stops with the
		// maximum-retry error. Each retry waits on ServiceFailThread first.
		if (commitfailiure < 8) {
			makeCommitRequest(sUrl, appVer, commitfailiure + 1, true);
		} else {
			isStopped = true;
			Constant.handleAmazonError(UploadService.this,
					"Maximum retry has been done", isStopped);
		}
	}

	/**
	 * Posts one commit body and handles the reply. commitfailiure counts earlier attempts and
	 * isServicecalled adds the ServiceFailThread wait before posting. A success reply with rtv
	 * above 0 updates used space, user config, contact hashes and status rows for committed
	 * entries.
	 */
	private void makeCommitRequest(String sUrl, String appVer,
			int commitfailiure, boolean isServicecalled) {
		try {

			boolean showAlert = waitForInternet();
			if (!showAlert) {
				if (this.controller.cancel) {
					System.out.println("Line no.========3983");
					intentForCancellationCounter(isStopped);
				} else {
					if (!showAlert) {
						isStopped = true;
						Constant.handleAmazonError(
								UploadService.this,
								Constant.errorCodes.UNABLE_EXECUTE_HTTP_REQUEST
										.getError(), isStopped);
					}
				}
			} else {
				if (isServicecalled) {
					waitForServiceFail(commitfailiure);
				}

				int status_code = 0;
				boolean isStringNullOrNot = false;

				HttpPost request = new HttpPost(sUrl);

				StringEntity params = new StringEntity(appVer, "UTF-8");
				params.setContentType("application/json");
				request.setEntity(params);

				final BasicHttpParams httpParameters = new BasicHttpParams();
				// Connect and read timeouts are both 300000 ms, five minutes; the client also
				// retries an IOException up to five times.
				int timeoutConnection = 300000;
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);
				int timeoutSocket = 300000;
				HttpConnectionParams.setSoTimeout(httpParameters,
						timeoutSocket);

				DefaultHttpClient httpclient = new DefaultHttpClient(
						httpParameters);
				httpclient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(5, true));

				// Same timestamp recipe as the begin request: GMT text parsed back by
				// Constant.retunlongdate, seconds, plus the device zone offset.
				Calendar calendarNewTimeStamp = Calendar.getInstance();
				Date currentTimeZoneNewTimeStamp = calendarNewTimeStamp
						.getTime();
				DateFormat formatedCurTimeZone = new SimpleDateFormat(
						"MM/dd/yyyy hh:mm:ss a", Locale.US);
				formatedCurTimeZone.setTimeZone(TimeZone.getTimeZone("GMT"));
				String dateInGivenPattern = formatedCurTimeZone
						.format(currentTimeZoneNewTimeStamp);
				long convertedLongDate = Constant
						.retunlongdate(dateInGivenPattern);
				TimeZone tz = calendarNewTimeStamp.getTimeZone();
				Timestamp ts = new Timestamp(convertedLongDate);
				long localTime = (ts.getTime() / 1000)
						+ tz.getOffset(System.currentTimeMillis()) / 1000;
				System.out
						.println("new and result of nTimeStamp after is == "
								+ localTime);

				// shared request key parts
				long interResult = Long.valueOf("000000")
						+ Long.valueOf("00000000000") + localTime;
				long result = Constant.hash64shift(interResult);
				System.out.println("and result is == "
						+ Constant.encript_msg_print(String.valueOf(result)));

				String timeStamp = String.valueOf(localTime);
				String authorization = String.valueOf(result);

				request.setHeader("x-timestamp", timeStamp.trim());
				request.setHeader("Authorization", authorization.trim());
				request.setHeader("x-u1", session.getUserName());
				request.setHeader("x-u2", global.convertCRC64(Constant
						.getMD5HasCode(UploadService.this,
								session.getSavePassword())) + "");
				request.setHeader("x-u3", session.getUserId() + "");
				request.setHeader("x-u4", machineId);

				try {

					String versionName = new Session(UploadService.this)
							.getAppversion();
					if (versionName != null) {
						request.setHeader("x-u5", versionName);
					} else {
						request.setHeader("x-u5", "android");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				System.out.println("upload service: http calling here");
				// This local response shadows the field, which is why the commit loop below writes
				// this.response.
				HttpResponse response = httpclient.execute(request);
				System.out.println("upload service: http calling execute here");
				StatusLine statusLine = response.getStatusLine();
				status_code = statusLine.getStatusCode();
				if (status_code == 412) {
					status_code = Constant.errorCodes.SERVICE_PRECONDITION_FAILED.getErrorID();
				}

				System.out
						.println("uploadservice: status_codestring of response is == "
								+ status_code);
				String reasonPhrase = statusLine.getReasonPhrase();
				System.out
						.println("uploadservice: status_codedetail_string of response is == "
								+ reasonPhrase);

				// Only a 200 body is read; any other status gets a cancellation broadcast with its
				// own text.
				if (status_code == Constant.errorCodes.SUCCESS.getErrorID()) {

					isStringNullOrNot = true;
				} else {
					isStringNullOrNot = false;
					if (status_code == Constant.errorCodes.UNAUTHORIZED
							.getErrorID()) {
						message = getResources()
								.getString(
										R.string.IDS_ECODE_SERVICE_UNAUTHORIZED);
						controller.cancel = true;
						isStopped = true;
						System.out.println("Line no.========3950");
						intentForCancellationCounter(isStopped);
					} else if (status_code == Constant.errorCodes.SERVICE_PRECONDITION_FAILED
							.getErrorID()) {
						message = getResources().getString(
								R.string.amazon_certification_error_message);
						controller.cancel = true;
						isStopped = true;
						System.out.println("Line no.========3959");
						intentForCancellationCounter(isStopped);
					} else if (status_code == Constant.errorCodes.FORBIDDEN
							.getErrorID()) {
						message = getResources()
								.getString(
										R.string.IDS_ECODE_AMZ_FORBIDDEN);
						controller.cancel = true;
						isStopped = true;
						System.out.println("Line no.========3968");
						intentForCancellationCounter(isStopped);
					} else {
						isStopped = true;
						message = reasonPhrase;
						System.out.println("Line no.========3976");
						intentForCancellationCounter(isStopped);
					}
				}
				if (isStringNullOrNot) {

					String serviceResponse = EntityUtils.toString(response.getEntity());
					System.out.println("The response is"
							+ Constant.encript_msg_print(serviceResponse));
					setUploadDate();

					// An empty 200 body is retried through retryCommitOrStop.
					if (TextUtils.isEmpty(serviceResponse)) {

						System.out.println("Service Retry is========="
								+ commitfailiure);
						retryCommitOrStop(sUrl, appVer, commitfailiure);
					} else {

						if (!TextUtils.isEmpty(serviceResponse)) {
							JSONObject jsonChildObject = new JSONObject(
									serviceResponse);
							int sync_err_status = jsonChildObject
									.getInt("err");
							System.out.println("Error code is========"
									+ sync_err_status);

							if (sync_err_status == Constant.errorCodes.INVALID_PWD
									.getErrorID()) {
								message = Constant.errorCodes.INVALID_PWD
										.getError();
								this.controller.cancel = true;
								isStopped = true;
								System.out.println("Line no.========3853");
								intentForCancellationCounter(isStopped);
							} else if (serviceResponse
									.equals(Integer
											.toString(Constant.errorCodes.UNAUTHORIZED
													.getErrorID()))) {
								message = getResources()
										.getString(
												R.string.IDS_ECODE_SERVICE_UNAUTHORIZED);
								this.controller.cancel = true;
								isStopped = true;
								System.out.println("Line no.========3862");
								intentForCancellationCounter(isStopped);
							} else if (serviceResponse
									.equals(Integer
											.toString(Constant.errorCodes.SERVICE_PRECONDITION_FAILED
													.getErrorID()))) {
								message = getResources()
										.getString(
												R.string.amazon_certification_error_message);
								this.controller.cancel = true;
								isStopped = true;
								System.out.println("Line no.========3871");
								intentForCancellationCounter(isStopped);
							} else if (serviceResponse.equals(Integer
									.toString(Constant.errorCodes.FORBIDDEN
											.getErrorID()))) {
								message = getResources()
										.getString(
												R.string.IDS_ECODE_AMZ_FORBIDDEN);
								this.controller.cancel = true;
								isStopped = true;
								System.out.println("Line no.========3880");
								intentForCancellationCounter(isStopped);
							} else {

								jsonChildObject = new JSONObject(
										serviceResponse);
								int errcode = jsonChildObject.getInt("err");
								if (errcode == Constant.errorCodes.SUCCESS
										.getErrorID()) {
									db.open();

									// rtv here is the number of committed files; it is added to
									// controller.filesCount, and doCommit makes fileCommit write
									// the commit record.
									int count = jsonChildObject
											.getInt("rtv");
									if (count > 0) {
										doCommit = true;
										this.controller.filesCount += jsonChildObject
												.getInt("rtv");
										// For each committed entry with an ETag: used space grows
										// by its size, user config is updated, the contact hash is
										// saved unless sameContactMD5 is set, and a Successful
										// status row is added when none exists for the path.
										for (int i = 0; i < this.response.size(); i++) {
											if (this.response.get(i).getCommit().equals("Y")
													&& this.response.get(i).iseTAGfound()){

											String FilePathKey = finalArr
													.get(i).getFilePath()
													+ File.separator
													+ finalArr.get(i)
															.getFna();

											// update used space size
											session.setUsedSpace(String
													.valueOf(((Long.valueOf(session
															.getUsedSpace()) + Long.valueOf(finalArr
															.get(i).getFsz())))));

											setUserConfig(i);

											// update contact hascode in
											// sqlite
											String contactMD5hascode = global
													.convertCRC64(((finalArr
															.get(i).fmd + session
															.getUserId()))) + "";
											if (!sameContactMD5) {
												db.saveContactMD5(
														session.getUserId(),
														contactMD5hascode);
											}

											Constant.placeDate(
													this.controller,
													session);

											if (this.controller.fileStatusWrapper
													.size() > 0) {
												// Looks for an existing row with this full path so a
												// file already marked successful is not listed
												// twice.
												boolean flag = false;
												for (int k = 0; k < this.controller.fileStatusWrapper
														.size(); k++) {
													if (this.controller.fileStatusWrapper
															.get(k)
															.getFilePath()
															.equals(FilePathKey)) {
														flag = true;
														break;
													}
													continue;
												}
												if (!flag) {
													this.controller.fileStatusWrapper
															.add(new UploadFileStatusWrapper(
																	FilePathKey,
																	"Successful"));
													continue;
												} else {
													continue;
												}

											} else {
												this.controller.fileStatusWrapper
												.add(new UploadFileStatusWrapper(
														FilePathKey,
														"Successful"));
											}
										}
										}
									}
									db.close();
								} else if (errcode == Constant.errorCodes.BAD_REQUEST
										.getErrorID()) {
									// A BAD_REQUEST err is retried in the same way as an empty
									// reply.
									retryCommitOrStop(sUrl, appVer, commitfailiure);
								} else if (errcode == Constant.errorCodes.UNAUTHORIZED
										.getErrorID()
										|| errcode == Constant.errorCodes.INVALID_PWD
												.getErrorID()
										|| errcode == Constant.errorCodes.FORBIDDEN
												.getErrorID()
										|| errcode == Constant.errorCodes.NOT_FOUND.getErrorID()) {

									// These err values log the user out; the commit is not
									// retried.
									Constant.doLogout(
											UploadService.this,
											session,
											this.controller, true);
								}
							}

						}
					}
				}
			}
		} catch (IOException ioCommit) {
			ioCommit.printStackTrace();
			System.out.println("Commit IO Message======== "
					+ Constant.encript_msg_print(ioCommit.getMessage()));
			System.out.println("Commit Retry is======" + commitfailiure);
			// The count is raised before the test, so failures at counts 0 through 7 are retried
			// and the failure of the attempt made with 8 stops the run.
			commitfailiure = commitfailiure + 1;
			if (commitfailiure <= 8) {
				boolean isServiceCallFail = false;
				if (Connectivity.isInternetOn(this)) {
					isServiceCallFail = true;
				}
				System.out.println("Service call fail======="
						+ isServiceCallFail);
				makeCommitRequest(sUrl, appVer, commitfailiure,
						isServiceCallFail);
			} else {
				isStopped = true;
				Constant.handleAmazonError(this,
						ioCommit.getMessage(), isStopped);
			}
		} catch (Exception e) {
			// Any other failure, such as a JSON error, stops the run without a retry.
			e.printStackTrace();
			isStopped = true;
			Constant.handleAmazonError(this, e.getMessage(), isStopped);
		}
	}

	/**
	 * Removes the saved record for the full path parent and writes the whole map back. Paths are
	 * compared ignoring case, and in each folder only the first match is removed: with /a holding
	 * x.jpg and y.jpg and parent /a/X.JPG, only x.jpg goes.
	 */
	private void deleteEntry206Error(String parent) {

		if (Constant.pathExistOrNot(this, session)) {
			try {
				File file = null;
				HashMap<String, ArrayList<StoredFileInformation>> fileInfo = Constant
						.getFileInfo(
								Constant.XmlFilePath(UploadService.this,
										session), this);
				Iterator<String> iterateFileInfo = fileInfo.keySet().iterator();

				while (iterateFileInfo.hasNext()) {
					String key = iterateFileInfo.next();
					ArrayList<StoredFileInformation> previousFileInfo = fileInfo
							.get(key);
					for (int i = 0; i < previousFileInfo.size(); i++) {
						file = new File(key, previousFileInfo.get(i).FN);
						try {
							if (file.getAbsolutePath().equalsIgnoreCase(parent)) {
								fileInfo.get(key).remove(i);
								break;
							}

						} catch (Throwable th) {
							throw th;
						}
					}
				}
				saveSerializeObj(
						Constant.XmlFilePath(UploadService.this, session),
						fileInfo);
			} catch (Throwable th) {
				th.printStackTrace();
			}
		}
	}

	
}
