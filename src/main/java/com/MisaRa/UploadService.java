package com.MisaRa;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.galbelio.DBAdapter;
import com.galbelio.R;
import com.galbelio.UILApplication;
import com.galbelio.constants.Constant;
import com.galbelio.constants.Global;
import com.galbelio.simpl3r.Uploader;
import com.galbelio.util.ServiceFailThread;
import com.galbelio.util.Session;
import com.galbelio.wrapper.BackUpFileDetailWrapper;
import com.galbelio.wrapper.CommitWrapper;
import com.galbelio.wrapper.DataController;
import com.galbelio.wrapper.ResponseWrapper;
import com.galbelio.wrapper.StoredFileInformation;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Background service that runs a file set backup upload to S3 and reports
 * cancellation and interruption through broadcasts.
 */
public class UploadService extends IntentService {
	private DataController controller;
	public static final String UploadAction = "com.MisaRa.UploadService.Upload";
				
	public static final String UPLOAD_STATE_CHANGED_ACTION = "com.MisaRa.UploadService.UPLOAD_STATE_CHANGED_ACTION";
	public static final String S3KEY_EXTRA = "s3key";
	public static final String UPLOAD_CANCELLED_ACTION = "com.MisaRa.UploadService.UPLOAD_CANCELLED_ACTION";
	private JSONObject obj;
	private DBAdapter db;
	private JSONArray arr,deltaArr;
	private Global global;

	private String Url;
	private int uploadCounter =0;
	private String postJson="";
	private ArrayList<ResponseWrapper> response = new ArrayList<ResponseWrapper>();
	private Session session;	
	String accessKey = "";
	String secretKey = "";
	String AccessToken = "";
	private int counter=0;
	private long total = 0;
	private ArrayList<CommitWrapper> commitWrap = new ArrayList<CommitWrapper>();
	private boolean sizeExcceeded = false;
	private String time;
	private boolean sameContactMD5 = false;
	private boolean userBlock = false;
	private boolean callFinally = false;
	private String exceptionMessage = "";
	private String message = "";
	private String cancellationMessage = "";
	private long availableSpace = 0;
	private long fileSize;
	private long partiallyFileSize= 0;
	private long remanningStorageOfDevice;
	private boolean storageFull = false;
	private String uploadFilename;
	private float filePercent = 0;
	private HashMap<String, ArrayList<StoredFileInformation>> fileInformationMap = new HashMap<String, ArrayList<StoredFileInformation>>();
	private ArrayList<StoredFileInformation> storeFileInformationList = new ArrayList<StoredFileInformation>();
	private boolean errorCode206 = false;
	private ArrayList<String> errorCRC=new ArrayList<String>();
	private boolean isStopped = false;
	private boolean commit = true;
	public boolean doCommit = false;
	private String machineId;
	private File dir;
	private Uploader uploader;
	private Thread sleepThread, serviceFailThread;
	private boolean customSelection = false;
	private Long uploadingFileSize;
	private int uploadingSMT;
	private AmazonS3Client s3Client;
	private ArrayList<BackUpFileDetailWrapper> finalArr = new ArrayList<BackUpFileDetailWrapper>();
	public static final String DISPLAY_INTERNET_DIALOG = "displayDialog";
	public static final String DISMISS_INTERNET_DIALOG = "dismissDialog";
	public static final String THREAD_INTERRUPT_ACTION = "threadInterrupt";
	public static final String CANCELLATION_RECEIVER = "cancellation";
	public static final String TOKEN_RECEVIER = "token_receiver";
	public static final String IDLE_INTERRUPTION = "idleInterruption";
	public static final String PERCENT_EXTRA = "percent";
	public static final String BATTERY_ALERT = "battery";
	public static final String BATTERY_LOW_LEVEL = "batteryLowLevel";
	public static final String Counter = "uploadCounter";
	static UploadService ref = null;
	private int network;

	private int uploadFilesCount;

	public UploadService() {
		super("com.MisaRa.UploadService");
	}
	/**
	 * Lazily creates one instance and keeps it in ref; every later call returns that same object.
	 * The system never stores the instance it starts here.
	 */
	public static UploadService getInstance(){
		if(ref ==null)
			ref = new UploadService();
		return ref;
	}
	
	public UILApplication getApp()
	{
		return (UILApplication) getApplication();
	}

	private boolean setUploadDate(){
		time = Constant.setUploadingDate();
		// Saves only the text before the first comma of the upload date.
		// Constant.setUploadingDate() must return a string containing a comma, otherwise
		// substring(0, -1) throws.
		return session.setUploadDate(time.substring(0, time.indexOf(",")));
	}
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
		// Resets the shared DataController flags each time the service is created, so cancel state
		// and retry counts from an earlier run do not carry over.
		controller.checkUpload = true;
		controller.cancel = false;
		controller.remainningSize = 0L;
		controller.uploadRetry = 0;

		IntentFilter iff = new IntentFilter();
		iff.addAction(THREAD_INTERRUPT_ACTION);
		// From API 33 the receiver is registered as not exported, so only broadcasts sent from
		// inside this app reach it. Older releases take no such flag.
		if (android.os.Build.VERSION.SDK_INT >= 33) {
			registerReceiver(threadInterruptReceiver, iff, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(threadInterruptReceiver, iff);
		}

		IntentFilter iff2 = new IntentFilter();
		iff2.addAction(UPLOAD_CANCELLED_ACTION);
		if (android.os.Build.VERSION.SDK_INT >= 33) {
			registerReceiver(uploadCancelReceiver, iff2, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(uploadCancelReceiver, iff2);
		}

		db.open();
		Cursor cursorForNetworkSetting  = db.getNetworkSetting(session.getUserId());
		// If the user has no network setting row, network keeps its default of 0.
		if (cursorForNetworkSetting.getCount() > 0) {
			cursorForNetworkSetting.moveToPosition(0);
			network = cursorForNetworkSetting.getInt(cursorForNetworkSetting.getColumnIndex("network"));
		}
		db.close();

		// Creates the .rbtemp working directory under the app root on first use.
		dir = new File(Constant.ROOTPATH_file.getAbsolutePath() + File.separator + ".rbtemp");
		if(!dir.exists())
			dir.mkdirs();
	}
	private void intentForCancellationCounter(boolean isCancelled) {
		
		Intent intent = new Intent();
		System.out.println("RB:: intentForCancellationCounter() of uploadservice");

		updateFileCounter();  
		controller.cancel = true;
		intent.setAction(CANCELLATION_RECEIVER);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		
		// A retry count of 99 or more is reported as a lost connection, not as an Amazon failure.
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
	private BroadcastReceiver uploadCancelReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {							
			controller.cancel = true;
			System.out.println("Cancel in interrupt receiver is========"+controller.cancel);
			// The cancel broadcast is expected to carry a "msg" extra, because message.equals is
			// called on it below.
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
			
			// A running uploader is interrupted and reports the cancellation itself. Without one,
			// only a low-battery cancel sends the cancellation broadcast straight away.
			if(uploader != null)
				uploader.interrupt();
			else{			
				if(message.equals(getResources().getString(R.string.IDS_ECODE_CLIENT_INTRUPTED_LOW_BATTARY)))
					intentForCancellationCounter(isStopped);
			}
		}
	};
	private BroadcastReceiver batteryLowLevelReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("RB: coming in batteryLowLevelReceiver()");
			controller.batteryLowLevel = true;
		}
	};
	/**
	 * Only wakes the sleep thread. The upload and the fail-wait thread keep running.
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

	@Override
	public void onHandleIntent(Intent intent) {
		System.out.println("RB:: coming in onHandleIntent");
		ClientConfiguration cfg = new ClientConfiguration();
		try {
			// Appends the app version to the SDK user agent. If the package lookup fails, the
			// default agent is kept.
			cfg.setUserAgent(
					cfg.getUserAgent()+"/AndroidAppVer-"+getPackageManager().getPackageInfo(getPackageName(), 0).versionName
					);
			System.out.println("User Agent is======="+cfg.getUserAgent());
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		
		// Uses the credentials read in onCreate. CallingTokenExceptionRecevier reloads them from
		// the session.
		s3Client = new AmazonS3Client(new BasicSessionCredentials(accessKey,secretKey,AccessToken),cfg);		
		
		IntentFilter intentFilter = new IntentFilter();
	    intentFilter.addAction(TOKEN_RECEVIER);
	    if (android.os.Build.VERSION.SDK_INT >= 33) {
	    	registerReceiver(CallingTokenExceptionRecevier, intentFilter, Context.RECEIVER_NOT_EXPORTED);
	    } else {
			registerReceiver(CallingTokenExceptionRecevier, intentFilter);
	    }
	    IntentFilter lowBatteryfilter = new IntentFilter();
	    lowBatteryfilter.addAction(BATTERY_LOW_LEVEL);
	    if (android.os.Build.VERSION.SDK_INT >= 33) {
	    	registerReceiver(batteryLowLevelReceiver,lowBatteryfilter, Context.RECEIVER_NOT_EXPORTED);
	    } else {
			registerReceiver(batteryLowLevelReceiver,lowBatteryfilter);
	    }
	    // Every extra falls back to a default when absent. finalArr becomes null, and numbers and
	    // flags become 0 or false, except commit, which defaults to true.
	    finalArr  = (ArrayList<BackUpFileDetailWrapper>) intent.getSerializableExtra("finalArr");
		uploadCounter = intent.getIntExtra(Counter, 0);
		fileSize = intent.getLongExtra("fileSize", 0);
		partiallyFileSize = intent.getLongExtra("partiallyFileSize", 0);
		postJson = intent.getStringExtra("json");		
		total = intent.getLongExtra("totalUpdate", 0);
		// The intent sets the starting battery state. batteryLowLevelReceiver can later switch it
		// to true while the upload runs.
		controller.batteryLowLevel = intent.getBooleanExtra(BATTERY_LOW_LEVEL,false);
		sameContactMD5 = intent.getBooleanExtra("sameContactMD5",false);
		storageFull = intent.getBooleanExtra("storage_full",false);
		customSelection = intent.getBooleanExtra("customSelection",false);
		commit = intent.getBooleanExtra("commit", true);
		// Removes every ".0" in the machine id. For example, "12.0" becomes "12".
		machineId = session.getMachineId().replace(".0", "");
		// The random query value makes each request URL different. partiallyFileSize is sent as
		// the last path segment.
		Url = Constant.CommonUrl() + "BeginFileSetBackup/"+machineId+"/"+session.getUserId()+"/1/1/"+partiallyFileSize+"?r="+Math.random();
		System.out.println("Url is======="+Constant.encript_msg_print(Url));

		db.open();
		makeRequest(0,false);
		db.open();
		db.deleteAllSameFileMD5();
		db.close();
		// Retry counters are cleared after each run so the next upload starts from zero.
		controller.requestTimeTooSkewedCount = 0;
		controller.tokenRetry = 0;
		controller.contentMD5Retry = 0;
		System.out.println("Service on Destroy is Calling========");
		// Unregisters all four receivers, including the two registered in onCreate. If one call
		// throws, the exception is logged and the rest are skipped.
		try {
			unregisterReceiver(threadInterruptReceiver);
			unregisterReceiver(uploadCancelReceiver);
			unregisterReceiver(batteryLowLevelReceiver);
			unregisterReceiver(CallingTokenExceptionRecevier);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reloads the session credentials and resumes finalUpload from the current counter.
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
	 * Blocks the calling thread until the fail-wait thread ends. The cancel receiver interrupts
	 * serviceFailThread to end the wait early. If the caller itself is interrupted, join throws
	 * InterruptedException to the caller.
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
			// start() may only be called on a thread in the NEW state, so the check keeps a
			// started thread from being restarted.
			if ((!serviceFailThread.isAlive())&& 
					serviceFailThread.getState().equals(Thread.State.NEW)) {
				serviceFailThread.start();
				serviceFailThread.join();
			}
		}

	}
	
}
