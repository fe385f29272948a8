/*
 * Runs the screen for one file download, which is carried out in the background by
 * MyIntentService. On a fresh start it reads the download parameters from the launching intent,
 * checks free storage, and starts a notification service and the download service, passing along
 * credentials taken from Session. It then registers receivers for progress, completion, errors,
 * expired tokens, battery alerts, connectivity waits and cancellation. Each receiver drives the
 * screen into a running, finished or failed state. The failed state offers a restart that repeats
 * the storage and network checks. The DataController singleton holds the state shared with the
 * rest of the app: checkDownload, tokenRetry and the fileStatusWrapper list shown by
 * ViewLogActivity.
 */
package com.DrariRix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.galbelio.DBAdapter;
import com.galbelio.NetworkSetting;
import com.galbelio.R;
import com.galbelio.SettingCache;
import com.galbelio.UILApplication;
import com.galbelio.ViewLogActivity;
import com.galbelio.constants.Constant;
import com.galbelio.constants.Global;
import com.galbelio.util.CheckServiceRunning;
import com.galbelio.util.Connectivity;
import com.galbelio.util.MyExceptionHandler;
import com.galbelio.util.Session;
import com.galbelio.util.serv;
import com.galbelio.wrapper.DataController;
import com.galbelio.wrapper.UploadFileStatusWrapper;

import java.io.File;

/**
 * The activity is its own click listener for every button, and the
 * DownloadUIServiceReceiver.Listener whose onReceiveResult gets progress pushed through the
 * receiver passed to the service.
 */
public class DownloadMainActivity extends Activity implements View.OnClickListener, DownloadUIServiceReceiver.Listener {

    /**
     * Full destination path of the file. Any colons are removed in onCreate. The path is used to
     * create the target folder, to key status entries, to open the finished file, and to delete
     * the file on an "Invalid argument" error.
     */
    private String filePath = "";
    String file_md5 = "";
    String filename = "";

    /**
     * Flags read from the launching intent and forwarded unchanged in every intent that starts
     * MyIntentService.
     */
    private boolean dcn = false;
    private boolean IsFilerename_before = false;
    /**
     * Values from the launching intent. ufi is forwarded to the service; all of them are written
     * to the favourite record after completion when msg asks for that.
     */
    private String ufi = "";
    private String msg = "";
    private String dcn_no = "";
    private String dtm = "";
    private String smt = "";
    private String st = "";
    /**
     * Expected file size in bytes. It is shown on screen and added to the fixed reserve when
     * checking free space.
     */
    private long fsz = 0;
    /**
     * SDK level read once at construction. The notification branches below compare against it.
     */
    private int currentapiVersion = android.os.Build.VERSION.SDK_INT;

    private TextView cmnttext;
    TextView textResult;
    private TextView currentupdatingsize_txt;
    private TextView totalfilesize_txt;
    private ImageView interrupt;
    private Button finish, view_button, viewLog;
    private TextView tittle_text, headeroptiontext, filerestorepath, filename_downloading_text, file_size_downloading_txt, wait_txt;
    private RelativeLayout back_layout;

    private TextView slsh;

    ImageView anim_image;
    AnimationDrawable anim;

    /**
     * Starts the frame animation. It is posted to the image view rather than called directly, so
     * it runs after the current onCreate or restart pass has finished.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            anim.start();
        }
    };

    ProgressBar progressBar;

    //HERE STORE AMAZON KEY, SECRET AND ACCESSTOKEN
    private String key;
    private String secret;
    private String AccessToken;

    /**
     * Fixed marker string sent as EXTRA_IN in every service start and restart intent.
     */
    private String msgToIntentService;
    /**
     * Created once on a fresh start with a main-thread Handler, so the service's result callbacks
     * run onReceiveResult on the UI thread. The same instance is reused on restart.
     */
    private DownloadUIServiceReceiver receiver;
    /**
     * Process-wide singleton shared with the download side. This class clears its
     * fileStatusWrapper list, resets tokenRetry and clears checkDownload.
     */
    private DataController controller;
    private completeDownloadRecevier completeRecevier;

    /**
     * Copied from the launching intent and handed to the service in every start intent. Nothing in
     * this class changes it afterwards.
     */
    private boolean batteryLowLevel = false;

    /**
     * Opens this activity when the success notification is tapped. It is built once in onCreate
     * and reused by completeDownloadRecevier.
     */
    private PendingIntent content_pendingIntent;
    private DBAdapter db;
    Session session;
    private Global global;
    private int network;
    private displayIntenretDialogReceiver displayDialogReceiver;
    private dismissInternetDialogReceiver dismissDialogReceiver;
    private BatterAlertReceiver batterAlert;
    /**
     * Non-low battery alert. It is kept so repeated battery broadcasts reuse one dialog, and so a
     * low-battery cancel can dismiss it first.
     */
    private AlertDialog dialog;
    /**
     * Builder kept across the activity's life. cancellation and restartDownloadProcess update its
     * title and text, but it is never posted itself.
     */
    private NotificationCompat.Builder notification_builder_object = null;
    private NotificationManager notification_object = null;
    private Intent notification_Intent;
    private HandleAmazonTokenException amazonTokenException;
    private AmazonErrorReceiver amazonErrorReceiver;
    private String deltaKey;
    private String deltaBucketName;
    private MyBroadcastReceiver myBroadcastReceiver;
    private MyBroadcastReceiver_Update myBroadcastReceiver_Update;
    /**
     * Created with this activity in onCreate to beep. stopBeep in onDestroy ends it.
     */
    private CheckServiceRunning control;

    // TIME OF THE LAST ACCEPTED BUTTON CLICK
    private long lastClickTime = 0;

    //FOR CANCELLATION DOWNLOAD PROCESS
    private ProgressDialog cancellationDialog;
    /**
     * The application object, which owns the download battery checker that several methods start
     * and stop.
     */
    public UILApplication getApp(){
        return (UILApplication)this.getApplication();
    }
    /**
     * Set by the cancel button. restartDownloadProcess resets it to false just before starting the
     * service again.
     */
    private boolean cancel=false;

    /**
     * Saves the values needed to restart the download after recreation. msg, dcn_no and smt are
     * not in the bundle, so after recreation they keep their empty initial values.
     */
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        System.out.println("On saved instance of download activity is called===========");
        outState.putString("file_path", filePath);
        outState.putString("file_md5", file_md5);
        outState.putString("filename", filename);
        outState.putString("key", key);
        outState.putString("secret", secret);
        outState.putString("AccessToken", AccessToken);
        outState.putBoolean("dcn", dcn);
        outState.putString("ufi", ufi);
        outState.putLong("fsz", fsz);
        outState.putString("st", st);
        outState.putInt("network", network);
        outState.putBoolean("batteryLowLevel", batteryLowLevel);
        outState.putString("dtm", dtm);
        outState.putString("deltakey", deltaKey);
        outState.putString("deltabucketname", deltaBucketName);
        outState.putBoolean("IsFilerename_before", IsFilerename_before);
    }

    /**
     * Only logs. The restore work is done by the savedInstanceState branch of onCreate.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);
        System.out.println("On restore instance of download activity is called==========");
    }

    /**
     * Builds the UI, then either starts a new download from the intent extras or, when recreated,
     * reloads the saved fields without starting anything. Receivers, the controller, the beep and
     * the notification objects are set up only on the fresh-start path.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        System.out.println("On create of download main activity is called============");
        // Every uncaught exception on any thread from here on goes to MyExceptionHandler for this
        // activity.
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(DownloadMainActivity.this, DownloadMainActivity.class));
        setContentView(R.layout.downloading_page);
        //IF LOG IS NOT PRESENT AND A EVENT IS LAUNCHED THEN WE CHECK FOR LOG HERE
        System.out.println("check for log condtion coming in download");
        // Failures in the log checks are printed and ignored, so a log problem never stops the
        // download screen from opening.
        try {
            Constant.IsLogPresent(DownloadMainActivity.this);
            Constant.LogObserver(DownloadMainActivity.this);
        }catch(Exception e){
            System.out.println("no log condtion found and come in catch");
            e.printStackTrace();
        }
        session = new Session(DownloadMainActivity.this);
        // Marks the session flag for the lifetime of this screen. onDestroy sets it back to false.
        session.setmass(true);

        interrupt = (ImageView) findViewById(R.id.cancel);
        textResult = (TextView) findViewById(R.id.result);
        currentupdatingsize_txt = (TextView) findViewById(R.id.updatingsize);
        totalfilesize_txt = (TextView) findViewById(R.id.totalsizememory);
        cmnttext = (TextView) findViewById(R.id.cmnttext);
        finish = (Button) findViewById(R.id.finishdwnld_button);
        view_button = (Button) findViewById(R.id.view_button);
        tittle_text = (TextView) findViewById(R.id.header_maintext);
        tittle_text.setText(getResources().getString(R.string.download_file));
        headeroptiontext = (TextView) findViewById(R.id.headeroptiontext);
        headeroptiontext.setVisibility(View.GONE);
        back_layout = (RelativeLayout) findViewById(R.id.back_layout);

        anim_image = (ImageView) findViewById(R.id.anim_image);
        filerestorepath = (TextView) findViewById(R.id.restore_filepathaddress);
        filename_downloading_text = (TextView) findViewById(R.id.filename_downloading_text);
        file_size_downloading_txt = (TextView) findViewById(R.id.filesize_downloading_text);
        wait_txt = (TextView) findViewById(R.id.wait_txt);
        viewLog = (Button) findViewById(R.id.log_button);

        slsh = (TextView) findViewById(R.id.slsh);

        //NOW DRAZABLE DRAW CONTAIN ANIMATION SET IN THIS IMAGEVIEW
        Animation();

        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        view_button.setOnClickListener(this);
        finish.setOnClickListener(this);
        back_layout.setOnClickListener(this);
        interrupt.setOnClickListener(this);
        viewLog.setOnClickListener(this);

        db = new DBAdapter(this);
        global = new Global();
        // A null bundle means a fresh launch, so the parameters come from the intent. Otherwise
        // they come from the bundle written in onSaveInstanceState.
        if(savedInstanceState == null) {
            file_md5 = getIntent().getStringExtra("file_md5");
            filename = getIntent().getStringExtra("filename");
            dcn = getIntent().getBooleanExtra("dcn", false);
            IsFilerename_before = getIntent().getBooleanExtra("IsFilerename_before", false);
            filePath = getIntent().getStringExtra("file_path");
            ufi = getIntent().getStringExtra("ufi");
            msg = getIntent().getStringExtra("msg");
            dcn_no = getIntent().getStringExtra("dcn_no");
            dtm = getIntent().getStringExtra("dtm");
            smt = getIntent().getStringExtra("smt");
            fsz = getIntent().getLongExtra("fsz", 0);
            st = getIntent().getStringExtra("st");

            // -1 means no network mode was passed. RestartAgainDownload later replaces it with the
            // stored setting, 0 or 1, if a row exists.
            network = getIntent().getIntExtra("network", -1);
            batteryLowLevel = getIntent().getBooleanExtra("batteryLowLevel", false);
            deltaKey = getIntent().getStringExtra("deltakey");
            deltaBucketName = getIntent().getStringExtra("deltabucketname");

            System.out.println("Start downloading file");
            System.out.println("User using network is == "+network);
            System.out.println("File name is == " + filename);
            System.out.println("File size is == " + fsz);
            System.out.println("File MD5 is == " + file_md5);
            System.out.println("File path is == " + filePath);
            System.out.println("File Delta count no is == " + dcn);
            System.out.println("File Delta IsFilerename_before boolean is == " + IsFilerename_before);

            // Creates the parent folders when the target file is missing. For "/a/b/f.txt",
            // lastIndexOf("/") is 4, so "/a/b/" is created. A path with no slash gives an empty
            // string.
            if (filePath != null && !new File(filePath).exists()) {
                String file_path = filePath.substring(0, filePath.lastIndexOf("/") + 1);
                File file_download = new File(file_path);
                file_download.mkdirs();
                System.out.println("file_download.mkdirs(); == "+file_download.exists());
            }

            file_size_downloading_txt.setText(Constant.size(DownloadMainActivity.this, fsz));

            // Colons are stripped from the whole path, so "/x/a:b.txt" becomes "/x/ab.txt". This
            // is done after the folder creation above and before the name is shown or sent to the
            // service.
            if (filePath != null && filePath.contains(":")) {
                System.out.println("Your filepath is == " + filePath+"   contain : and we delete this");
                filePath = filePath.replace(":","");
            }

            if (filePath != null) {
                try {
                    // Shows only the part after the last slash and scrolls it as a marquee.
                    // Selecting the view is what makes the marquee run. An exception here only
                    // gets printed.
                    filename_downloading_text.setText(filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length()));
                    filename_downloading_text.setSingleLine(true);
                    filename_downloading_text.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    filename_downloading_text.setFocusableInTouchMode(true);
                    filename_downloading_text.setFreezesText(true);
                    filename_downloading_text.setMarqueeRepeatLimit(-1);
                    filename_downloading_text.setFocusable(true);
                    filename_downloading_text.setSelected(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            myBroadcastReceiver = new MyBroadcastReceiver();
            myBroadcastReceiver_Update = new MyBroadcastReceiver_Update();

            completeRecevier = new completeDownloadRecevier();
            displayDialogReceiver = new displayIntenretDialogReceiver();
            dismissDialogReceiver = new dismissInternetDialogReceiver();
            controller = DataController.getInstance();
            // The mode argument 1 and the beep run until onDestroy calls stopBeep.
            control = new CheckServiceRunning(DownloadMainActivity.this, 1, null);
            control.beepForOneMinute();
            // Each receiver is registered as not exported, so only broadcasts sent from inside
            // this app reach it. The action strings must match those sent by the download side.
            IntentFilter filter_update = new IntentFilter("com.example.androidintentservice.UPDATE");
            filter_update.addCategory(Intent.CATEGORY_DEFAULT);
            ContextCompat.registerReceiver(this, myBroadcastReceiver_Update, filter_update, ContextCompat.RECEIVER_NOT_EXPORTED);

            IntentFilter filter = new IntentFilter("com.example.androidintentservice.RESPONSE");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            ContextCompat.registerReceiver(this, myBroadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

            IntentFilter filter_complete_recevier = new IntentFilter("com.example.androidintentservice.COMPLETE");
            filter_complete_recevier.addCategory(Intent.CATEGORY_DEFAULT);
            ContextCompat.registerReceiver(this, completeRecevier, filter_complete_recevier, ContextCompat.RECEIVER_NOT_EXPORTED);

            IntentFilter filter_complete_displayDialogReceiver = new IntentFilter("displayDialog");
            filter_complete_displayDialogReceiver.addCategory(Intent.CATEGORY_DEFAULT);
            ContextCompat.registerReceiver(this, displayDialogReceiver, filter_complete_displayDialogReceiver, ContextCompat.RECEIVER_NOT_EXPORTED);

            IntentFilter filter_complete_dismissDialogReceiver = new IntentFilter("dismissDialog");
            filter_complete_dismissDialogReceiver.addCategory(Intent.CATEGORY_DEFAULT);
            ContextCompat.registerReceiver(this, dismissDialogReceiver, filter_complete_dismissDialogReceiver, ContextCompat.RECEIVER_NOT_EXPORTED);

            IntentFilter filter_complete_cancelRecevier = new IntentFilter("cancellation");
            ContextCompat.registerReceiver(this, cancelRecevier, filter_complete_cancelRecevier, ContextCompat.RECEIVER_NOT_EXPORTED);

            //CHECK THE SPACE REQUIREMENT FOR DOWNLOADING
            File userDirectory = Constant.ROOTPATH_file;
            // Measures any partial file for this name already in the user's .temp folder. It stays
            // 0 when the folder or file is missing, and is passed to the space check.
            long tempFileSize = 0;
            File tempPath = new File(userDirectory.getAbsolutePath() + "/GalbeLio/" + session.getUserName() + "/" + ".temp/");
            if (tempPath.exists())
            {
                File tempPath_file = new File(tempPath, filename);
                System.out.println("make temp path for downloading which is == " + tempPath_file);
                if (tempPath_file.exists())
                {
                    tempFileSize = tempPath_file.length();
                }
            }

            // Required space is the file size plus a 110 MB reserve. For a 50 MB file that is
            // 52,428,800 + 115,343,360 = 167,772,160 bytes, and the alert reports this total
            // formatted by Constant.size.
            long MINIMUM_SPACE_DOWNLOAD = 110 * 1024 * 1024;
            long calculateDownloadSpace = fsz + MINIMUM_SPACE_DOWNLOAD;
            System.out.println("file size is +MINIMUM_SPACE_DOWNLOAD 110MB======="+calculateDownloadSpace);
            System.out.println("Sd Avalialble Size ========="+Constant.calculateStorageSpace());

            // Not enough space ends the activity once the non-cancellable alert is confirmed. In
            // that case no service, error receivers or battery checker are started.
            if (!Constant.calculateStorageSpace_withminimumspace_add(calculateDownloadSpace,tempFileSize,session)) {
                new AlertDialog.Builder(DownloadMainActivity.this)
                        .setTitle(getResources().getString(R.string.cannotdownload))
                        .setMessage(String.format(getResources().getString(R.string.devicespace_full).replace("Minimum MIN_STOGARE_VALUE_DO_NOT_TRANSLATE", "%s"),Constant.size(DownloadMainActivity.this, calculateDownloadSpace)))
                        .setCancelable(false).setPositiveButton(getResources().getString(R.string.IDS_NAG_BTN_OK), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        })
                        .show();
            }
            else {
                // Credentials come from Session at start time and travel to the service as intent
                // extras. They are also saved in the instance bundle.
                key = session.getAWSAccessKey();
                secret = session.getAWSSecretKey();
                AccessToken = session.getAWSSessionToken();

                msgToIntentService = "Android-er";

                // Its listener is this activity, so progress arrives in onReceiveResult.
                receiver = new DownloadUIServiceReceiver(new Handler());
                receiver.setListener(DownloadMainActivity.this);
                final Intent intent = new Intent(DownloadMainActivity.this, MyIntentService.class);
                intent.putExtra("EXTRA_IN", msgToIntentService);
                intent.putExtra("file_path", filePath);
                intent.putExtra("file_md5", file_md5);
                intent.putExtra("filename", filename);
                intent.putExtra("key", key);
                intent.putExtra("secret", secret);
                intent.putExtra("AccessToken", AccessToken);
                intent.putExtra("dcn", dcn);
                intent.putExtra("ufi", ufi);
                intent.putExtra("fsz", fsz);
                intent.putExtra("network", network);
                intent.putExtra("batteryLowLevel", batteryLowLevel);
                // The receiver travels as a parcelable extra, which lets the service report back
                // to this screen.
                intent.putExtra("rec", receiver);
                intent.putExtra("IsFilerename_before", IsFilerename_before);
                // Delta extras are added only when both the key and the bucket name are non-empty.
                // Otherwise the service gets neither.
                if (!TextUtils.isEmpty(deltaKey) && !TextUtils.isEmpty(deltaBucketName)) {
                    intent.putExtra("deltakey", deltaKey);
                    intent.putExtra("deltabucketname", deltaBucketName);
                }

                //HERE WE INITIATE AMAZON ERROR BROADCAST RECEIVER WHICH TELL US HAPPEN WHEN WE DOWNLOAD DATA ACCORDING TO ERROR
                amazonErrorReceiver = new AmazonErrorReceiver();
                // The error, token and battery receivers are registered only on this start path.
                // onDestroy copes with the null fields through unregisterIfSet.
                IntentFilter amazonfilter = new IntentFilter("interrupt");
                amazonfilter.addCategory(Intent.CATEGORY_DEFAULT);
                ContextCompat.registerReceiver(this, amazonErrorReceiver, amazonfilter, ContextCompat.RECEIVER_NOT_EXPORTED);

                amazonTokenException = new HandleAmazonTokenException();
                IntentFilter amazontokenfilter_error = new IntentFilter("token_exception");
                amazontokenfilter_error.addCategory(Intent.CATEGORY_DEFAULT);
                ContextCompat.registerReceiver(this, amazonTokenException, amazontokenfilter_error, ContextCompat.RECEIVER_NOT_EXPORTED);

                batterAlert = new BatterAlertReceiver();
                IntentFilter batteryfilter = new IntentFilter("battery");
                batteryfilter.addCategory(Intent.CATEGORY_DEFAULT);
                ContextCompat.registerReceiver(this, batterAlert, batteryfilter, ContextCompat.RECEIVER_NOT_EXPORTED);

                // START CHECKING THE BATTERY LEVEL DURING DOWNLOAD
                getApp().initializeDownloadBatteryChecking();
                // The checker must be initialized before it is started. Every failure and success
                // path stops it again through forceDownloadInterruptBattery.
                getApp().startDownloadBatteryChecker();
                // On a fresh create nothing has set cancel yet, so the services start. The else
                // branch goes straight to the cancelled state.
                if (!cancel) {
                    // SHOW NOTIFICATION THAT YOUR DOWNLOADING IS GOING ON
                    if (!Constant.isMyServiceRunning(DownloadMainActivity.this, "com.galbelio.util.serv")) {
                        Intent i = new Intent(DownloadMainActivity.this, serv.class);
                        i.putExtra("msg", getResources().getString(R.string.notify_download));
                        i.putExtra("class", "Download");
                        startService(i);
                    }
                    // Starts the actual download. From here on progress, completion and errors
                    // come back through the registered receivers.
                    startService(intent);
                    System.out.println("Download Service is starting=========");
                } else {
                    cancellation(getResources().getString(R.string.restore_canceled), false);
                }
            }


            // These notification objects are created even when the space check failed. onDestroy
            // needs notification_object to be non-null when it calls cancelAll.
            notification_builder_object = new NotificationCompat.Builder(DownloadMainActivity.this);
            notification_object = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


            notification_Intent = new Intent(DownloadMainActivity.this, DownloadMainActivity.class);

            // From Android 12 on, a PendingIntent must state its mutability, so FLAG_MUTABLE is
            // passed there. Older versions use FLAG_ONE_SHOT, which makes the tap usable once.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                content_pendingIntent = PendingIntent.getActivity(DownloadMainActivity.this, 0, notification_Intent, PendingIntent.FLAG_MUTABLE);
            } else {
                content_pendingIntent = PendingIntent.getActivity(DownloadMainActivity.this, 0, notification_Intent, PendingIntent.FLAG_ONE_SHOT);
            }
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(DownloadMainActivity.this);

            // SHOW DEFAULT SOUND, LIGHT AND VIBRATION
            mBuilder.setAutoCancel(true).setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);

            //SETTING DEFAULT MODE CLICKED OR NOT IN SYSTEM UI BAR
            mBuilder.setContentIntent(content_pendingIntent);

            mBuilder.setContentTitle(getString(R.string.app_name)).setContentText(getResources().getString(R.string.success_msg_download)).setSmallIcon(R.drawable.app_icon);

            // IF USER CLICED PUT CONTAIN PENDINGINTEND
            notification_builder_object.setContentIntent(content_pendingIntent);
        }else{
            // On recreation the saved parameters are reloaded, but nothing is restarted and no
            // receivers are registered.
            System.out.println("Download Saved instance is not null============");
            filePath = savedInstanceState.getString("file_path");
            file_md5 = savedInstanceState.getString("file_md5");
            filename = savedInstanceState.getString("filename");
            key = savedInstanceState.getString("key");
            secret = savedInstanceState.getString("secret");
            AccessToken = savedInstanceState.getString("AccessToken");
            dcn = savedInstanceState.getBoolean("dcn");
            IsFilerename_before = savedInstanceState.getBoolean("IsFilerename_before");
            ufi = savedInstanceState.getString("ufi");
            // dtm is read again from the launching intent rather than from the bundle, where it
            // was also saved.
            dtm = getIntent().getStringExtra("dtm");
            fsz = savedInstanceState.getLong("fsz");
            st = savedInstanceState.getString("st");
            network = savedInstanceState.getInt("network");
            batteryLowLevel = savedInstanceState.getBoolean("batteryLowLevel");
            deltaKey = savedInstanceState.getString("deltakey");
            deltaBucketName = savedInstanceState.getString("deltabucketname");

            // anim was fetched by Animation() earlier in onCreate. If the frames are still running
            // but the download service is gone, the screen is switched to the failed state with
            // the service-not-running message.
            if (!Constant.isMyServiceRunning(DownloadMainActivity.this,"com.DrariRix.MyIntentService") && anim.isRunning())
            {
                System.out.println("Service is not running==============");
                cancellation(getString(R.string.IDS_ECODE_CLIENT_SERVICE_NOT_RUNNING),true);
            }
        }
    }

    @Override
    protected void onResume() {
        // Repeats the log checks each time the screen returns to the foreground, with the same
        // print-and-ignore failure handling as onCreate.
        super.onResume();
        System.out.println("check for log condtion coming in download onresume()");
        try {
            Constant.IsLogPresent(DownloadMainActivity.this);
            Constant.LogObserver(DownloadMainActivity.this);
        }catch(Exception e){
            System.out.println("no log condtion found and come in catch download onresume()");
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Runs its teardown inside one try block. An exception thrown during unregistering skips
        // the remaining unregister calls, but the cleanup after the catch still runs.
        try {
            super.onDestroy();
            System.out.println("On onDestroy() of DownloadMainActivity");
            session.setmass(false);

            // Removes every notification this app posted, including the success or failure notice.
            notification_object.cancelAll();
            unregisterIfSet(myBroadcastReceiver);
            unregisterIfSet(myBroadcastReceiver_Update);
            unregisterIfSet(amazonErrorReceiver);
            unregisterIfSet(amazonTokenException);
            unregisterIfSet(completeRecevier);
            unregisterIfSet(batterAlert);
            unregisterIfSet(dismissDialogReceiver);
            unregisterIfSet(displayDialogReceiver);
            unregisterReceiver(cancelRecevier);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        // The receiver fields are nulled after unregistering, so a second teardown passes them to
        // unregisterIfSet as null and skips them.
        myBroadcastReceiver = null;
        myBroadcastReceiver_Update = null;
        amazonErrorReceiver = null;
        amazonTokenException = null;
        completeRecevier = null;
        dismissDialogReceiver = null;
        displayDialogReceiver = null;
        cancelRecevier=null;
        batterAlert = null;
        // The beep and the shared status list exist only on the fresh-start path, hence the null
        // checks.
        if (control != null)
            control.stopBeep();
        // Clearing the shared list empties what ViewLogActivity would show for this download.
        if (controller != null)
            controller.fileStatusWrapper.clear();

        // Stops the download battery checker if it is still active. Failures are swallowed so the
        // rest of the teardown runs.
        if(getApp().downloadCheckBattery()){
            try {
                getApp().stopDownloadCheckingBattery();
                getApp().forceDownloadInterruptBattery();
            }catch(Exception e){
                //Ignore to stop service
            }
        }
        // Stops the notification service started in onCreate, whether or not the download
        // finished.
        stopService(new Intent(this, serv.class));
    }

    /**
     * Skips receivers that were never created, such as the error receivers when the space check
     * failed.
     */
    private void unregisterIfSet(BroadcastReceiver r) {
        if (r != null)
            unregisterReceiver(r);
    }

    // PREPARE DIALOG LET USER TO REVIEW THE APPLICATION FROM APPCENTER
    public void showRateAppDialog() {
        // The dialog cannot be dismissed by back or an outside touch, so one of its three buttons
        // must close it.
        final Dialog dialograteapp = new Dialog(DownloadMainActivity.this);
        dialograteapp.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialograteapp.setContentView(R.layout.rate_app);
        dialograteapp.setCanceledOnTouchOutside(false);
        dialograteapp.setCancelable(false);
        Button rate_later_btn = (Button) dialograteapp.findViewById(R.id.btn_remind_later);
        Button rate_alreadygave_btn = (Button) dialograteapp.findViewById(R.id.btn_alreadygive);
        Button ratonow = (Button) dialograteapp.findViewById(R.id.btn_rate_us);
        dialograteapp.setCancelable(false);
        dialograteapp.setCanceledOnTouchOutside(false);

        ratonow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rating is recorded before leaving the app, so completeDownloadRecevier will not
                // show this dialog again.
                session.setIsRated(true);

                // Tries the store app first through the market scheme. The flags keep the store
                // out of this activity's back stack and open it as a separate task.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                        | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                        | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                // Without an app that handles the market URI, the store web page is opened
                // instead.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                dialograteapp.dismiss();
            }
        });

        rate_alreadygave_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts as rated without opening the store, so the dialog is not shown again.
                session.setIsRated(true);
                dialograteapp.dismiss();

            }
        });

        rate_later_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only dismisses. The rated flag stays false, so the next completed download shows
                // the dialog again.
                dialograteapp.dismiss();
            }
        });

        dialograteapp.show();
    }


    //CANCEL DOWNLOAD PROCESS BY USER
    public BroadcastReceiver cancelRecevier= new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // isStopped defaults to false, which keeps the restore-cancelled text on screen. true
            // switches the shown text as described in cancellation.
            boolean isStopped=arg1.getBooleanExtra("isStopped", false);
            cancellation(getResources().getString(R.string.restore_canceled), isStopped);

        }
    };
    /**
     * Puts the screen into the failed state. It stops battery checking, records the status, clears
     * checkDownload, shows the restart and log buttons, posts a notification, kills the service if
     * it still runs, and closes the wait dialog.
     */
    private void cancellation(String message,boolean isStopped){
        // The battery checker is stopped first, so it cannot fire again on a download that is
        // already ending.
        if(getApp().downloadCheckBattery()){
            try {
                getApp().stopDownloadCheckingBattery();
                getApp().forceDownloadInterruptBattery();
            }catch(Exception e){
                //Ignore to stop service
            }
        }

        String msg=message;
        // The status entry always stores the given message. When isStopped is true the screen and
        // notification show the generic unable-to-restore text instead.
        if(isStopped){
           String error = getString(R.string.unable_to_restore_file);
           Constant.updateFileStatusWrapper(filePath, message, controller);
           msg=error;
        }
        else{
            Constant.updateFileStatusWrapper(filePath, message, controller);
        }
        // Clearing checkDownload also makes the battery alert's No button skip its own cancel
        // path.
        controller.checkDownload = false;
        // The restart label set here is what onClick compares against to tell Restart from View.
        viewLog.setVisibility(View.VISIBLE);
        view_button.setVisibility(View.VISIBLE);
        view_button.setText(getResources().getString(R.string.IDS_RESTARTAGAIN));
        cmnttext.setText(msg);
        anim.stop();
        anim_image.setImageResource(R.drawable.alert_big);
        cmnttext.setTextColor(Color.RED);
        totalfilesize_txt.setVisibility(View.GONE);
        currentupdatingsize_txt.setVisibility(View.INVISIBLE);
        finish.setVisibility(View.VISIBLE);
        slsh.setVisibility(View.INVISIBLE);
        textResult.setVisibility(View.INVISIBLE);
        interrupt.setVisibility(View.INVISIBLE);
        anim_image.setImageResource(R.drawable.alert_big);
        progressBar.setVisibility(View.GONE);
        wait_txt.setVisibility(View.GONE);
        // Posts the failure text with no tap action. The id 245164 is used for every notify in
        // this activity, so this replaces any earlier download notification.
        if (currentapiVersion > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {

            Intent hintent = new Intent(DownloadMainActivity.this, DownloadMainActivity.class);
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                PendingIntent.getActivity(getBaseContext(), 0, hintent, PendingIntent.FLAG_MUTABLE);
            } else {
                PendingIntent.getActivity(getBaseContext(), 0,hintent, PendingIntent.FLAG_ONE_SHOT);
            }
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(DownloadMainActivity.this);
            mBuilder.setAutoCancel(true).setDefaults(
                    Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
            mBuilder.setContentIntent(null);
            mBuilder.setContentTitle(getString(R.string.app_name))
                    .setContentText(msg)
                    .setSmallIcon(R.drawable.app_icon);
            notification_object = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notification_object.notify(245164, mBuilder.build());
            // Keeps the stored builder's text in step with the notification just posted.
            notification_builder_object.setContentTitle(getString(R.string.app_name))
                    .setContentText(msg)
                    .setSmallIcon(R.drawable.app_icon);

        } else {

            Intent hintent = new Intent(DownloadMainActivity.this, DownloadMainActivity.class);
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                PendingIntent.getActivity(getBaseContext(), 0, hintent, PendingIntent.FLAG_MUTABLE);
            } else {
                PendingIntent.getActivity(getBaseContext(), 0, hintent, PendingIntent.FLAG_ONE_SHOT);
            }

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(DownloadMainActivity.this);
            mBuilder.setAutoCancel(true).setDefaults(
                    Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
            mBuilder.setContentIntent(null);
            mBuilder.setContentTitle(getString(R.string.app_name))
                    .setContentText(msg)
                    .setSmallIcon(R.drawable.app_icon);
            notification_object = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notification_object.notify(245164, mBuilder.build());

            notification_builder_object.setContentTitle(getString(R.string.app_name))
                    .setContentText(msg)
                    .setSmallIcon(R.drawable.app_icon);

        }
        // If the download service survived the failure, the background process is force-killed so
        // it cannot keep writing.
        if (Constant.isMyServiceRunning(DownloadMainActivity.this, "com.DrariRix.MyIntentService")) {
            Constant.forceKillBackgroundProcess(DownloadMainActivity.this);
        }
        // Closes the please-wait dialog opened by the cancel button or back confirmation, and
        // nulls it so a later cancel can open a new one.
        if (cancellationDialog != null && cancellationDialog.isShowing()) {
            cancellationDialog.dismiss();
            cancellationDialog = null;
            System.out.println("Dailog is dismissed========");
        }

    }

    /**
     * Reads the ImageView's current drawable as an AnimationDrawable and posts run. The cast
     * requires the view to hold a frame animation, which is why restartDownloadProcess sets the
     * animation resource before calling this.
     */
    private void Animation() {
        ImageView anim_image = (ImageView) findViewById(R.id.anim_image);
        anim = (AnimationDrawable) anim_image.getDrawable();
        anim_image.post(run);
    }

    /**
     * Creates filePath as a folder if it is missing, then appends the name with no separator.
     * "/a/b/" plus "c.txt" gives "/a/b/c.txt" only when filePath ends with a slash.
     */
    public String getFullFilePath(String filename) {

        System.out.println("file path is====" + filePath);
        File file = new File(filePath); // We Make Directory With Path
        if (!file.exists()) { // If File Path is not exist then we Make Folder
            // for File Path
            file.mkdirs();
        }
        return filePath + filename;
    }

    @Override
    public void onClick(View view) {

        // Each branch applies the same 1000 ms guard using one shared lastClickTime, so a fast tap
        // on any button after another is ignored.
        if (view == finish) {
            // mis-clicking prevention, using threshold of 1000 ms
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            // Accepted clicks update the time. Taps at 5000 ms and 5600 ms differ by 600 ms, so
            // the second is dropped; one at 6100 ms is accepted.
            lastClickTime = SystemClock.elapsedRealtime();
            finish();

        } else if (view == interrupt) {

            // mis-clicking prevention, using threshold of 1000 ms
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            // Marks the download as cancelled for this screen. restartDownloadProcess resets the
            // flag.
            cancel = true;
            System.out.println("Click on download cancel button============");
            // The wait dialog is shown only while the service runs and only if none is open, so
            // repeated taps don't stack dialogs.
            if (Constant.isMyServiceRunning(DownloadMainActivity.this, "com.DrariRix.MyIntentService")) {
                if(cancellationDialog == null){
                    cancellationDialog = ProgressDialog.show(DownloadMainActivity.this, getString(R.string.tittle_alert)
                            ,getString(R.string.IDS_PLEASEWAIT), false);
                    System.out.println("Dialog is showing========");
                }
            }
            // Only the request is broadcast here. The screen changes to the cancelled state when
            // one of the receivers calls cancellation.
            Intent intent = new Intent("com.s3downloader.UPLOAD_CANCELLED_ACTION");
            intent.putExtra("isStopped", false);
            sendBroadcast(intent);
        } else if (view == view_button) {

            // mis-clicking prevention, using threshold of 1000 ms
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();

            // Re-runs the log check before deciding between restart and view.
            Constant.IsLogPresent(DownloadMainActivity.this);

            // The button serves two roles. Its text equals the restart string only after
            // cancellation or a battery cancel set it.
            if (view_button.getText().toString().trim().equals(getResources().getString(R.string.IDS_RESTARTAGAIN))) {
                slsh.setVisibility(View.INVISIBLE);
                System.out.println("Restart again button click");

                long reminingStorageOfDevice = Constant.calculateStorageSpace();
                System.out.println("On restart again remanningStorageOfDevice with 100MB save for application min condition == "+reminingStorageOfDevice);

                // The database is opened for the battery check. It is closed only in the two alert
                // branches, and RestartAgainDownload opens and closes it again itself.
                db.open();
                // When isBatteryLow returns true, the restart goes ahead only if the device is on
                // a charger. Otherwise an alert links to the battery settings.
                if (Constant.isBatteryLow(DownloadMainActivity.this, db, session)) {
                    System.out.println("On restart again battery level is fine");
                    // Not plugged in shows the alert with the level from
                    // Constant.returnBatteryLvl. The two placeholders become the number and a
                    // percent sign.
                    if (!Constant.getPlugin(DownloadMainActivity.this))
                    {
                        new AlertDialog.Builder(DownloadMainActivity.this)
                                .setTitle(getResources().getString(R.string.lowbattery))
                                .setMessage(String.format(getResources().getString(R.string.battery_common_message).replace("BATTERY_PERCENTAGE_DO_NOT_TRANSLATE PERCENTAGE_SIGN_DO_NOT_TRANSLATE", "%s%s"), ""+Constant.returnBatteryLvl(db, session),"%"))
                                .setPositiveButton(getResources().getString(R.string.view_battery_settings), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        startActivity(new Intent(DownloadMainActivity.this, SettingCache.class));
                                    }
                                })
                                .setNegativeButton(getResources().getString(R.string.cancel_alert), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        return;
                                    }
                                }).setCancelable(false).show();
                        // This close runs right after show, so the database is closed while the
                        // alert is still on screen.
                        db.close();
                    }
                    else
                    {
                        //Start restore again everything is fine now
                        RestartAgainDownload();
                    }
                }
                else
                {
                    // On this path the only check is at least 100 MB free (104,857,600 bytes).
                    // Less than that shows an alert and does nothing else.
                    if(reminingStorageOfDevice < 100 * 1024 * 1024)
                    {
                        System.out.println("On restart again remanningStorageOfDevice is less then MINIMUM_SPACE");
                        new AlertDialog.Builder(DownloadMainActivity.this)
                                .setTitle(getResources().getString(R.string.tittle_alert))
                                .setMessage(String.format(getResources().getString(R.string.devicespace_full).replace("Minimum MIN_STOGARE_VALUE_DO_NOT_TRANSLATE", "%s"), Constant.size(DownloadMainActivity.this, 100 * 1024 * 1024)))
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                }).setCancelable(false).show();
                        db.close();
                    }
                    else
                    {
                        //Start restore again everything is fine now
                        RestartAgainDownload();
                    }
                }
            }
            else {
                // Any other text means View after a finished download. It does nothing if the file
                // is gone.
                System.out.println("view downloaded item button click on summary page");
                System.out.println("filePath is + "+filePath);
                File file = new File(filePath);

                if (file.exists()) {
                    System.out.println("File downloaded and now open");
                    try {
                        // The activity is finished before the viewer opens. An exception from
                        // openFile shows the unsupported-type toast.
                        finish();
                        Constant.openFile(file, DownloadMainActivity.this);
                    } catch (Exception e) {
                        Toast.makeText(DownloadMainActivity.this, getResources().getString(R.string.filetype_notsupport), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
            }

        } else if (view == back_layout) {
            // mis-clicking prevention, using threshold of 1000 ms
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            System.out.println("click on backbutton of download main activity");
            // The header back area behaves exactly like the system back key, including the
            // confirm-cancel dialog.
            onBackPressed();

        }else if (view == viewLog) {
            // mis-clicking prevention, using threshold of 1000 ms
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            System.out.println("click on view log button");
            // The log screen opens only when at least one status entry has been recorded.
            if(controller.fileStatusWrapper.size()>0){
                startActivity(new Intent(DownloadMainActivity.this, ViewLogActivity.class));
            }
        }
    }

    /**
     * Resolves the network mode from the stored setting, then starts the restart only if the
     * current connection fits that mode. Other stored values, or no row, leave network as it was;
     * any value other than 0 or 1 does nothing.
     */
    private void RestartAgainDownload() {
        db.open();

        // Only the first row for the user is read. Column "network" is 1 for Wi-Fi only and 0 for
        // Wi-Fi or mobile data.
        Cursor mCursor = db.getNetworkSetting(session.getUserId());
        if (mCursor.getCount() > 0) {
            mCursor.moveToPosition(0);

            if (mCursor.getInt(mCursor.getColumnIndex("network")) == 1) {
                network = 1;
            } else if (mCursor.getInt(mCursor.getColumnIndex("network")) == 0) {
                network = 0;
            }
        }

        mCursor.close();
        db.close();
        // Mode 0 allows mobile data but asks for confirmation first. Wi-Fi starts at once, and no
        // connection shows a toast.
        if (network == 0) {
            System.out.println("User network is on restart download== wifi or dataplan");
            if (Connectivity.isInternetOn(DownloadMainActivity.this))
            {
                // The mobile-data check comes before the Wi-Fi check, so a device reporting a data
                // connection always gets the confirmation dialog.
                if (Connectivity.checkDataConnection(DownloadMainActivity.this))
                {
                    System.out.println("User use network for download is on restart download == dataplan");
                    new AlertDialog.Builder(DownloadMainActivity.this)
                            .setTitle(getResources().getString(R.string.notice))
                            .setMessage(getResources().getString(R.string.using_mobnetwork_alert))
                            .setPositiveButton(getResources().getString(R.string.IDS_NAG_BTN_OK), new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int id)
                                {
                                    System.out.println("User network is dataplan and start download now");
                                    restartDownloadProcess();
                                }
                            }).setNegativeButton(getResources().getString(R.string.cancel_alert), null).setCancelable(false).show();
                }
                else if (Connectivity.checkWiFi(DownloadMainActivity.this))
                {
                    System.out.println("User use network for download is on restart download ==  wifi and start download now");
                    restartDownloadProcess();
                }
                else
                {
                    Toast.makeText(DownloadMainActivity.this, getResources().getString(R.string.IDS_ECODE_NO_INTERNET_CONNECTION), Toast.LENGTH_LONG).show();
                }
            }
            else
            {
                Toast.makeText(DownloadMainActivity.this, getResources().getString(R.string.IDS_ECODE_NO_INTERNET_CONNECTION), Toast.LENGTH_LONG).show();
            }
        }
        else if (network == 1) {
            System.out.println("User network is == wifi only");
            // Mode 1 needs Wi-Fi. Without it an alert offers the network settings screen.
            if (Connectivity.checkWiFi(DownloadMainActivity.this))
            {
                System.out.println("User network is wifi only and start download now");
                restartDownloadProcess();
            }
            else
            {
                System.out.println("User network is wifi only and wifi not connected");

                // The second setNegativeButton call replaces the first, so the dialog has one
                // cancel button that just closes it.
                new AlertDialog.Builder(DownloadMainActivity.this)
                        .setTitle("Connectivity")
                        .setMessage(getResources().getString(R.string.internet_message))
                        .setPositiveButton(getResources().getString(R.string.view_internet_setting), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                startActivity(new Intent(DownloadMainActivity.this, NetworkSetting.class));
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.cancel_alert), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                return;
                            }
                        }).setNegativeButton(getResources().getString(R.string.cancel_alert), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                }).setCancelable(false).show();
            }
        }
    }

    /**
     * Repeats the storage check from onCreate. If it passes, the screen is reset to the running
     * state and MyIntentService is started again with the stored parameters and the same result
     * receiver.
     */
    private void restartDownloadProcess() {
        long tempFileSize = 0;
        File tempPath = new File(Constant.ROOTPATH_file.getAbsolutePath() + "/GalbeLio/" + session.getUserName() + "/" + ".temp/");
        if (tempPath.exists())
        {
            File tempPath_file = new File(tempPath, filename);
            System.out.println("make temp path for downloading which is == " + tempPath_file);
            if (tempPath_file.exists())
            {
                tempFileSize = tempPath_file.length();
            }
        }

        // Same 110 MB reserve as on first start. A 20 MB file needs 20,971,520 + 115,343,360 =
        // 136,314,880 bytes.
        long MINIMUM_SPACE_DOWNLOAD = 110 * 1024 * 1024;

        long calculateDownloadSpace = fsz + MINIMUM_SPACE_DOWNLOAD;
        System.out.println("file size is +MINIMUM_SPACE_DOWNLOAD 110MB======="+calculateDownloadSpace);
        System.out.println("Sd Avalialble Size ========="+Constant.calculateStorageSpace());
        if (!Constant.calculateStorageSpace_withminimumspace_add(calculateDownloadSpace,tempFileSize,session))
        {
            new AlertDialog.Builder(DownloadMainActivity.this)
                    .setTitle(getResources().getString(R.string.cannotdownload))
                    .setMessage(String.format(getResources().getString(R.string.devicespace_full).replace("Minimum MIN_STOGARE_VALUE_DO_NOT_TRANSLATE", "%s"),Constant.size(DownloadMainActivity.this, calculateDownloadSpace)))
                    .setCancelable(false).setPositiveButton(getResources().getString(R.string.IDS_NAG_BTN_OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    })
                    .show();

        }
        else
        {
            Intent hintent = new Intent(DownloadMainActivity.this, DownloadMainActivity.class);
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                PendingIntent.getActivity(getBaseContext(), 0, hintent, PendingIntent.FLAG_MUTABLE);
            } else {
                PendingIntent.getActivity(getBaseContext(), 0, hintent, PendingIntent.FLAG_ONE_SHOT);
            }


            // Posts msg from the launching intent under the shared id, replacing the failure
            // notice.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                    DownloadMainActivity.this);
            mBuilder.setAutoCancel(true).setDefaults(
                    Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
            mBuilder.setContentIntent(null);
            mBuilder.setContentTitle(getString(R.string.app_name))
                    .setContentText(msg)
                    .setSmallIcon(R.drawable.app_icon);

            notification_object = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notification_object.notify(245164, mBuilder.build());
            // The stored builder takes its text from serv.message instead.
            notification_builder_object.setContentTitle(getString(R.string.app_name))
                    .setContentText(serv.message)
                    .setSmallIcon(R.drawable.app_icon);
            // Resetting cancel, the token retry count and the status list makes the new attempt
            // start clean. Without the reset the cancel check below would send it straight to
            // cancellation.
            cancel = false;
            controller.tokenRetry=0;
            controller.fileStatusWrapper.clear();

            cmnttext.setText(getResources().getString(R.string.IDS_PLEASEWAIT));

				/* Animation drawable */
            anim_image.setImageResource(R.anim.animationofdownloading);
            // The frame animation resource must be set before Animation() casts the drawable.
            // cancellation left the alert image in place.
            Animation();
            cmnttext.setTextColor(Color.parseColor("#33B3E2"));
            totalfilesize_txt.setVisibility(View.VISIBLE);
            currentupdatingsize_txt.setVisibility(View.VISIBLE);
            finish.setVisibility(View.INVISIBLE);
            viewLog.setVisibility(View.GONE);
            textResult.setVisibility(View.VISIBLE);
            interrupt.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            view_button.setVisibility(View.INVISIBLE);
            view_button.setText(getResources().getString(R.string.view));

            // Carries the same extras as the first start, including the receiver created in
            // onCreate, so progress still reaches onReceiveResult.
            Intent restartIntent = new Intent(DownloadMainActivity.this, MyIntentService.class);
            restartIntent.putExtra("EXTRA_IN", msgToIntentService);
            restartIntent.putExtra("file_path", filePath);
            restartIntent.putExtra("file_md5", file_md5);
            restartIntent.putExtra("filename", filename);
            restartIntent.putExtra("key", key);
            restartIntent.putExtra("secret", secret);
            restartIntent.putExtra("AccessToken", AccessToken);
            restartIntent.putExtra("dcn", dcn);
            restartIntent.putExtra("ufi", ufi);
            restartIntent.putExtra("fsz", fsz);
            restartIntent.putExtra("network", network);
            restartIntent.putExtra("batteryLowLevel", batteryLowLevel);
            restartIntent.putExtra("rec", receiver);
            restartIntent.putExtra("IsFilerename_before", IsFilerename_before);

            if (!TextUtils.isEmpty(deltaKey) && !TextUtils.isEmpty(deltaBucketName)) {
                restartIntent.putExtra("deltakey", deltaKey);
                restartIntent.putExtra("deltabucketname", deltaBucketName);
            }

            // cancel was just set false above, so on this path the service is started.
            if (!cancel) {
                startService(restartIntent);
                System.out.println("Service is starting=========");
            } else {
                cancellation(getResources().getString(R.string.restore_canceled),false);
            }
            //check for battery....
            getApp().initializeDownloadBatteryChecking();
            // Battery checking is started again after the service, matching the stop done by
            // cancellation.
            getApp().startDownloadBatteryChecker();
        }
    }

    @Override
    public void onBackPressed() {
        // While the download service runs, back asks for confirmation instead of leaving. Once it
        // has stopped, back behaves normally.
        if (Constant.isMyServiceRunning(DownloadMainActivity.this, "com.DrariRix.MyIntentService"))
        {
            new AlertDialog.Builder(DownloadMainActivity.this)
                    .setTitle(getResources().getString(R.string.tittle_alert))
                    .setMessage(getResources().getString(R.string.cancel_restore_alert))
                    .setPositiveButton(getResources().getString(R.string.alert_yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // The service is checked again, because it may have ended while the
                            // confirmation was open.
                            if (Constant.isMyServiceRunning(DownloadMainActivity.this, "com.DrariRix.MyIntentService")) {
                                if(cancellationDialog == null){
                                    cancellationDialog = ProgressDialog.show(DownloadMainActivity.this, getString(R.string.tittle_alert)
                                            ,getString(R.string.IDS_PLEASEWAIT), false);
                                    System.out.println("Dialog is showing========");
                                }
                            }
                            // Sends the same cancel request as the cancel button. The screen
                            // itself changes only when a receiver calls cancellation.
                            Intent intent = new Intent("com.s3downloader.UPLOAD_CANCELLED_ACTION");
                            intent.putExtra("isStopped", false);
                            sendBroadcast(intent);


                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.alert_no), null).setCancelable(false).show();
        }
        else
        {
            super.onBackPressed();
        }

    }

    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Shows the EXTRA_OUT text from the response broadcast in the percentage field. A
            // later progress update overwrites it.
            String response = intent.getStringExtra("EXTRA_OUT");
            textResult.setText(response);
        }
    }

    /**
     * Handles progress sent through the result receiver. EXTRA_UPDATE is the percentage, and
     * updatesize and totalsize are shown through Constant.size; missing keys default to 0.
     */
    public void onReceiveResult(int resultCode, Bundle resultData) {


        float data = resultData.getFloat("EXTRA_UPDATE", 0);
        long updatesize = resultData.getLong("updatesize", 0);
        long totalsize = resultData.getLong("totalsize", 0);
        // Math.round takes 42.5 to 43 and 42.4 to 42. The same integer goes to the label and the
        // progress bar.
        int val = Math.round(data);
        // The slash between current and total size shows only while the Finish button is hidden,
        // so a late update after failure or success does not bring it back.
        if (finish.getVisibility() == View.VISIBLE)
            slsh.setVisibility(View.INVISIBLE);
        else
            slsh.setVisibility(View.VISIBLE);
        textResult.setText(val + "%");


        currentupdatingsize_txt.setText(Constant.size(DownloadMainActivity.this, updatesize));
        totalfilesize_txt.setText(Constant.size(DownloadMainActivity.this, totalsize));


        // The ProgressBar is assumed to use its default maximum of 100, matching the percentage.
        progressBar.setProgress(val);
    }

    public class MyBroadcastReceiver_Update extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Same handling as onReceiveResult, for progress that arrives as a broadcast instead.
            float data = intent.getFloatExtra("EXTRA_UPDATE", 0);
            long updatesize = intent.getLongExtra("updatesize", 0);
            long totalsize = intent.getLongExtra("totalsize", 0);
            int val = Math.round(data);
            if (finish.getVisibility() == View.VISIBLE)
                slsh.setVisibility(View.INVISIBLE);
            else
                slsh.setVisibility(View.VISIBLE);
            textResult.setText(val + "%");

            currentupdatingsize_txt.setText(Constant.size(DownloadMainActivity.this, updatesize));
            totalfilesize_txt.setText(Constant.size(DownloadMainActivity.this, totalsize));
            progressBar.setProgress(val);

        }

    }

    public class AmazonErrorReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context _context, Intent intent) {
            // The "message" extra picks the reaction. Strings that match none of the branches are
            // only logged.
            System.out.println("Intent AmazonErrorReceiver Message is====== " + intent.getStringExtra("message"));
            boolean isStopped=intent.getBooleanExtra("isStopped", false);

            // Clock-skew errors and the date-and-time text both fail with the certification
            // message.
            if (intent.getStringExtra("message").equals(Constant.errorCodes.AMZ_RequestTimeTooSkewed.getError()))
            {
                cancellation(getString(R.string.amazon_certification_error_message),isStopped);

            }
            else if (intent.getStringExtra("message").equals("Device or resource busy"))
            {
                // This error shows a blocking dialog that finishes the activity, instead of the
                // failed state with a restart option.
                new AlertDialog.Builder(_context)

                        .setTitle(getResources().getString(R.string.error))
                        .setMessage(getResources().getString(R.string.IDS_ECODE_AMZ_BUCKET_OR_FILE_NOT_EXIST))
                        .setPositiveButton(getResources().getString(R.string.IDS_NAG_BTN_OK), new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                finish();
                            }
                        }).setCancelable(false).show();
            }
            else if (intent.getStringExtra("message").equals("Sync your device with current date & time, and then try again."))
            {

                cancellation(getString(R.string.amazon_certification_error_message),isStopped);

            }
            else if (intent.getStringExtra("message").equals(Constant.errorCodes.AMZ_ExpiredToken.getError()))
            {

                // Expired tokens are re-broadcast as token_exception with the same isStopped flag,
                // so HandleAmazonTokenException does the cancellation.
                Intent intent_amzexception = new Intent();
                intent_amzexception.setAction("token_exception");
                intent_amzexception.addCategory(Intent.CATEGORY_DEFAULT);
                intent_amzexception.putExtra("isStopped", isStopped);
                sendBroadcast(intent_amzexception);

            }
            else if (intent.getStringExtra("message").equals("Permission denied"))
            {
                System.out.println("Message is======Permission denied");
                // Permission denied restarts the service at once with the same extras, and brings
                // back the size slash. The screen stays in the running state.
                Intent intent2 = new Intent(DownloadMainActivity.this, MyIntentService.class);
                intent2.putExtra("EXTRA_IN", msgToIntentService);
                intent2.putExtra("file_path", filePath);
                intent2.putExtra("batteryLowLevel", batteryLowLevel);
                intent2.putExtra("file_md5", file_md5);
                intent2.putExtra("filename", filename);
                intent2.putExtra("key", key);
                intent2.putExtra("secret", secret);
                intent2.putExtra("AccessToken", AccessToken);
                intent2.putExtra("dcn", dcn);
                intent2.putExtra("ufi", ufi);
                intent2.putExtra("fsz", fsz);
                intent2.putExtra("network", network);
                intent2.putExtra("rec", receiver);
                intent2.putExtra("IsFilerename_before", IsFilerename_before);
                if (!TextUtils.isEmpty(deltaKey) && !TextUtils.isEmpty(deltaBucketName)) {
                    intent2.putExtra("deltakey", deltaKey);
                    intent2.putExtra("deltabucketname", deltaBucketName);
                }
                startService(intent2);
                slsh.setVisibility(View.VISIBLE);
            }
            else if(intent.getStringExtra("message").equals(Constant.errorCodes.UNABLE_EXECUTE_HTTP_REQUEST.getError())) {
                // An HTTP request failure is reported to the user as having no internet
                // connection.
                cancellation(getResources().getString(R.string.IDS_ECODE_NO_INTERNET_CONNECTION), isStopped);

            }
            else if (intent.getStringExtra("message").equals(Constant.errorCodes.AMZ_AccessDenied.getError()))
            {
                cancellation(getResources().getString(R.string.IDS_ECODE_AMZ_AccessDenied),isStopped);
            }

            else if (intent.getStringExtra("message").equals(Constant.errorCodes.READ_TIME_OUT.getError())) {
                cancellation(getResources().getString(R.string.req_timeout),isStopped);
            }

            else if (intent.getStringExtra("message").equals(Constant.errorCodes.DOWNLOAD_TIME_OUT.getError())) {
                cancellation(getResources().getString(R.string.req_timeout),isStopped);

            }

            else if (intent.getStringExtra("message").equals("Invalid argument")) {
                // The file at filePath is deleted before failing with the unsupported-name
                // message.
                String file_path = filePath;
                if (new File(file_path).exists()) {
                    new File(file_path).delete();
                }

                cancellation(getResources().getString(R.string.filename_notsupport),isStopped);
            }

            else if (intent.getStringExtra("message").equals("md5_interrupted")) {
                cancellation(getResources().getString(R.string.req_timeout),isStopped);
            }

            else if(intent.getStringExtra("message").equals(Constant.errorCodes.NO_CLIENT_DISK_SPACE.getError())){

                // Fails the download and also shows a blocking alert naming the 100 MB minimum,
                // 104,857,600 bytes formatted by Constant.size.
                cancellation(String.format(getResources().getString(R.string.devicespace_full).replace("Minimum MIN_STOGARE_VALUE_DO_NOT_TRANSLATE", "%s"), Constant.size(_context, 100*1024*1024)),isStopped);
                new AlertDialog.Builder(_context)
                        .setTitle(getResources().getString(R.string.tittle_alert))
                        .setMessage(String.format(getResources().getString(R.string.devicespace_full).replace("Minimum MIN_STOGARE_VALUE_DO_NOT_TRANSLATE", "%s"), Constant.size(_context, 100*1024*1024)))
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        }).setCancelable(false).show();
            }
            else if(intent.getStringExtra("message").equals(Constant.errorCodes.AMZ_SUCCESS_BUTMD5NOTMATCH.getError())){
                // The MD5 mismatch gets its own failure text. The error id is only logged.
                System.out.println("Download md5 mistmatch error code==="+ Constant.errorCodes.AMZ_SUCCESS_BUTMD5NOTMATCH.getErrorID());
                cancellation(getResources().getString(R.string.IDS_ECODE_AMZ_SUCCESS_BUTMD5NOTMATCH),isStopped);
            }


        }
    }

    public class HandleAmazonTokenException extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            System.out.println("coming in HandleAmazonTokenException");
            // Ends every expired-token case, including those relayed from AmazonErrorReceiver, in
            // the failed state with the expired-token text.
            boolean isStopped=arg1.getBooleanExtra("isStopped", false);
            cancellation(getResources().getString(R.string.IDS_ECODE_AMZ_ExpiredToken),isStopped);
        }
    }


    public class completeDownloadRecevier extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("Download Completed===");

            // file_path is the final file. tempPath and totalsize come from the same broadcast,
            // and totalsize defaults to 0.
            String filepath2 = intent.getStringExtra("file_path");
            String tempPath2 = intent.getStringExtra("tempPath");
            long totalsize=intent.getLongExtra("totalsize", 0);
            // Cleared first so a later battery No tap does not treat the download as still
            // running.
            controller.checkDownload=false;
            if(getApp().downloadCheckBattery()){
                try {
                    getApp().stopDownloadCheckingBattery();
                    getApp().forceDownloadInterruptBattery();
                }catch(Exception e){
                    //Ignore to stop service
                }
            }

            // Asks the media scanner to index the new file so gallery and media apps can see it.
            Uri uri = Uri.fromFile(new File(filepath2));
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));


            viewLog.setVisibility(View.VISIBLE);
            textResult.setText("100%");
            cmnttext.setText(getResources().getString(R.string.success_msg_download));
            cmnttext.setTextColor(Color.parseColor("#33B3E2"));
            anim.stop();
            anim_image.setImageResource(R.drawable.tick_big);
            progressBar.setProgress(100);
            //IF USER NOT GIVE RATING THEN APPEARE RATE US DIALOG IF COME IN ANY CATEGORY
            if(!session.getIsRated()){
                showRateAppDialog();
            }

            filerestorepath.setVisibility(View.VISIBLE);
            // Shows the folder rather than the file. "/s/d/x.jpg" gives "/s/d", added after the
            // localized label with its newline placeholder expanded.
            String file_path = filepath2.substring(0, filepath2.lastIndexOf("/"));
            filerestorepath.setText(getResources().getString(R.string.user_restore_path)
                    .replace("NEXTLINE_ENCODED_SIGN_DO_NOT_TRANSLATE", "\n") + file_path);
            finish.setVisibility(View.VISIBLE);
            view_button.setText(getString(R.string.view));
            view_button.setVisibility(View.VISIBLE);
            interrupt.setVisibility(View.GONE);
            totalfilesize_txt.setVisibility(View.GONE);
            currentupdatingsize_txt.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            slsh.setVisibility(View.GONE);

            System.out.println("come here 1");
            // A downloaded contact card is opened right away in a vCard viewer and the activity is
            // finished. Any other file keeps the View button.
            if(filename.endsWith(".vcf")){
                view_button.setVisibility(View.GONE);
                File file = new File(filepath2);
                if (file.exists()) {
                    try {
                        finish();
                        file = new File(filepath2);
                        Intent intent2 = new Intent();
                        intent2.setAction(android.content.Intent.ACTION_VIEW);
                        // From Android 7 on, file URIs can't be shared with other apps, so a
                        // FileProvider content URI with a read grant is used. Older versions pass
                        // the file URI directly.
                        intent2.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                                ? FileProvider.getUriForFile(DownloadMainActivity.this, "com.galbelio.fileprovider", file)
                                : Uri.fromFile(file), "text/x-vcard");
                        intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent2);
                    } catch (Exception e) {
                        Toast.makeText(DownloadMainActivity.this, getResources().getString(R.string.filetype_notsupport), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
            }else{
                view_button.setVisibility(View.VISIBLE);
            }

            // The success notification opens this screen when tapped, using content_pendingIntent
            // from onCreate. It uses the shared id, so it replaces any earlier notice.
            if (currentapiVersion > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {


                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(DownloadMainActivity.this);
                mBuilder.setAutoCancel(true).setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
                mBuilder.setContentIntent(content_pendingIntent);
                mBuilder.setContentTitle(getString(R.string.app_name))
                        .setContentText(getResources().getString(R.string.success_msg_download))
                        .setSmallIcon(R.drawable.app_icon);

                notification_object = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                notification_object.notify(245164, mBuilder.build());
            } else {

                Intent hintent = new Intent(DownloadMainActivity.this, DownloadMainActivity.class);
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                    PendingIntent.getActivity(getBaseContext(), 0, hintent, PendingIntent.FLAG_MUTABLE);
                } else {
                    PendingIntent.getActivity(getBaseContext(), 0, hintent, PendingIntent.FLAG_ONE_SHOT);
                }

                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                        DownloadMainActivity.this);
                mBuilder.setAutoCancel(true).setDefaults(
                        Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
                mBuilder.setContentIntent(null);
                mBuilder.setContentTitle(getString(R.string.app_name))
                        .setContentText(getResources().getString(R.string.success_msg_download))
                        .setSmallIcon(R.drawable.app_icon);

                notification_object = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                notification_object.notify(245164, mBuilder.build());

            }


            // Records the success so the log screen lists this file.
            controller.fileStatusWrapper.add(new UploadFileStatusWrapper(filepath2, "Successful"));
            // The favourite record is written only when the launch message equals the
            // download-to-favourites string. An empty msg skips it.
            if (!TextUtils.isEmpty(msg) && msg.equals(getResources().getString(R.string.download_to_fav))) {
                db.open();
                // The CRC key comes from the final path concatenated with the MD5, so the same
                // file at another path gets another key.
                long crc_value = global.convertCRC64(filepath2 + file_md5);
                System.out.println("CRC is==========" + crc_value);

                boolean issuccessful = Constant.SaveFavourite_InDatabase(DownloadMainActivity.this, dcn_no, dtm, file_md5, filename, totalsize + "", smt, st,ufi, filepath2, session.getUserName(), String.valueOf(crc_value));
                if (issuccessful) {
                    System.out.println("Succesfually save in DB");

                } else
                    System.out.println("Succesfually not save in DB");

                db.close();
            }
            // The service is killed if it is still running after reporting completion, and the
            // wait dialog is closed as in cancellation.
            if (Constant.isMyServiceRunning(DownloadMainActivity.this, "com.DrariRix.MyIntentService")) {
                Constant.forceKillBackgroundProcess(DownloadMainActivity.this);
            }
            if (cancellationDialog != null && cancellationDialog.isShowing()) {
                cancellationDialog.dismiss();
                cancellationDialog = null;
            }
        }
    }

    public class displayIntenretDialogReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // The wait text is shown only while the Finish button is hidden, meaning the download
            // is still in progress, and only if it is not already visible.
            if (wait_txt.getVisibility() == View.GONE) {
                if (finish.getVisibility() == View.GONE || finish.getVisibility() == View.INVISIBLE)
                    wait_txt.setVisibility(View.VISIBLE);
            }
        }

    }

    public class dismissInternetDialogReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            //dialog / alert can be dismissed
            if (wait_txt.getVisibility() == View.VISIBLE)
                wait_txt.setVisibility(View.GONE);

        }

    }

    public class BatterAlertReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // batteryLvl is the level sent with the broadcast and is used in the alert text. The
            // live level is only logged.
            int level = intent.getIntExtra("batteryLvl", 0);
            boolean batteryLow = intent.getBooleanExtra("batteryLowLevel", false);
            System.out.println("Saved Battery lvl is======="+level);
            System.out.println("Battery low is======="+batteryLow);
            System.out.println("Actual battery lvl is======="+Constant.getBatteryLevel(DownloadMainActivity.this));
            System.out.println("Battery error code======"+ Constant.errorCodes.CLIENT_INTRUPTED_LOW_BATTARY.getErrorID());
            // A low battery during a running download cancels it without asking. A broadcast with
            // no running service is ignored.
            if (batteryLow) {
                if (Constant.isMyServiceRunning(DownloadMainActivity.this, "com.DrariRix.MyIntentService")) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    controller.checkDownload = false;

                    if(getApp().downloadCheckBattery()){
                        try {
                            getApp().stopDownloadCheckingBattery();
                            getApp().forceDownloadInterruptBattery();
                        }catch(Exception e){
                            //Ignore to stop service
                        }
                    }

                    // The cancel request carries isStopped true, and cancellation is called with
                    // true, so the screen shows the generic unable-to-restore text rather than the
                    // battery message.
                    Intent intent_amzexception = new Intent("com.s3downloader.UPLOAD_CANCELLED_ACTION");
                    intent_amzexception.putExtra("isStopped", true);
                    sendBroadcast(intent_amzexception);
                    cancellation(getResources().getString(R.string.minbattery_restore_text),true);
                }
            }
            else {

                // When the battery is not low, the user is asked whether to continue. Yes sends
                // batteryLowLevel and stops the checker; No cancels the download if it is still
                // running.
                AlertDialog.Builder builder = new AlertDialog.Builder(DownloadMainActivity.this);
                builder.setTitle(getResources().
                        getString(R.string.tittle_alert)
                );
                builder.setMessage(String.format(getResources().getString(R.string.battery_common_message).replace("BATTERY_PERCENTAGE_DO_NOT_TRANSLATE PERCENTAGE_SIGN_DO_NOT_TRANSLATE", "%s%s"), ""+level,"%"));
                builder.setPositiveButton(getResources().getString(R.string.alert_yes) , new Dialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Yes broadcasts batteryLowLevel and stops the checker, so the alert does
                        // not return during this download.
                        Intent cancelIntent = new Intent("batteryLowLevel");
                        sendBroadcast(cancelIntent);

                        if(getApp().downloadCheckBattery()){
                            try {
                                getApp().stopDownloadCheckingBattery();
                                getApp().forceDownloadInterruptBattery();
                            }catch(Exception e){
                                //Ignore to stop service
                            }
                        }
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.alert_no), new Dialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No acts only while checkDownload is still true. It sends the cancel
                        // request and builds the failed screen by hand, without posting a
                        // notification or recording a status.
                        if(controller.checkDownload) {
                            controller.checkDownload = false;

                            Intent intent = new Intent("com.s3downloader.UPLOAD_CANCELLED_ACTION");
                            sendBroadcast(intent);

                            view_button.setVisibility(View.VISIBLE);
                            view_button.setText(getResources().getString(R.string.IDS_RESTARTAGAIN));
                            cmnttext.setText(getResources().getString(R.string.restore_canceled));
                            anim.stop();
                            anim_image.setImageResource(R.drawable.alert_big);
                            cmnttext.setTextColor(Color.RED);
                            totalfilesize_txt.setVisibility(View.GONE);
                            currentupdatingsize_txt.setVisibility(View.INVISIBLE);
                            finish.setVisibility(View.VISIBLE);
                            slsh.setVisibility(View.INVISIBLE);
                            textResult.setVisibility(View.INVISIBLE);
                            interrupt.setVisibility(View.INVISIBLE);
                            anim_image.setImageResource(R.drawable.alert_big);
                            progressBar.setVisibility(View.GONE);
                            wait_txt.setVisibility(View.GONE);

                        }

                        dialog.dismiss();
                    }
                });
                builder.setCancelable(false);

                // At most one battery alert is created and shown. A repeated broadcast while the
                // alert is showing does not stack a new one.
                if (dialog == null || !dialog.isShowing())
                    dialog = builder.create();
                // Show is skipped if the kept dialog is already visible, so a repeated broadcast
                // leaves the current alert in place.
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        }
    }
}
