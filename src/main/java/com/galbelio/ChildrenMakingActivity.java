/*
 * Renders one folder level of a machine's backup listing from the DataController cache and turns
 * taps into navigation, opening, favourites or restores. onActivityCreated reads the entries
 * stored under hash_key, sorts folders and files by name and adds one row per entry. A folder tap
 * either pushes a child page built by createNewChildForDir, when that folder is already cached, or
 * asks the server for it; the one-shot refresh receiver asks again for the current level. A file
 * tap runs OnClick and a long press runs OnLongClick, and a restore either goes straight to
 * filesToDownlod or first through DeltaDownloadFileURL and GetCompleteDeltaFileUrl. These steps
 * pass state through fragment fields such as selectMD5, dcn, fileSize, msg, deltaKey and the path
 * fields, so each field must be set before the dialog or download step that reads it.
 */
package com.galbelio;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.StrictMode;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import com.DrariRix.DownloadMainActivity;
import com.galbelio.constants.Constant;
import com.galbelio.constants.Global;
import com.galbelio.servercommunication.ComServerUrlConnection;
import com.galbelio.setcontent.ObservableScrollView;
import com.galbelio.util.Connectivity;
import com.galbelio.util.MyExceptionHandler;
import com.galbelio.util.Session;
import com.galbelio.wrapper.CommanWrapperForListing;
import com.galbelio.wrapper.DataController;
import com.galbelio.wrapper.DeltaWrapper;
import com.galbelio.wrapper.GetDir;
import com.galbelio.wrapper.GetDirArray;
import com.galbelio.wrapper.GetFiles;
import com.galbelio.wrapper.GetFilesArray;
import com.wsdl.delta.request.CallSoap;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Fragment that shows one directory level of a backup and asks the server
// for a fresh listing when the refresh broadcast arrives.
/**
 * Fragment that shows one level of a listing. It builds a row for each folder, then one for each
 * file, from the data DataController holds under hash_key.
 *
 * Fragment that gates a file restore on USB storage, account state, free storage, restore
 * permission and the user's network setting before handing off to DownloadMainActivity.
 *
 * Fragment that lists backed-up files and directories. OnClick handles a tap on one file entry: it
 * opens the local copy when its MD5 matches the expected one, and otherwise asks the user and
 * starts a download.
 */
public class ChildrenMakingActivity extends Fragment implements ObservableScrollView.ScrollViewListener {

	/**
	 * Holds the two choices of the rename-or-replace dialog, filled in onActivityCreated from
	 * string resources. Every dialog that uses it preselects index 0. A checked position of 0 sets
	 * IsFilerename_before to true and any other position sets it to false, so the order of the two
	 * entries decides what each choice means to the download screen.
	 */
	CharSequence[] fileReplace_optionArray;

	/**
	 * Same action text as the literal that onActivityCreated adds to the receiver's IntentFilter,
	 * so a broadcast sent with this constant reaches refreshReceiver while the receiver is
	 * registered.
	 */
	public static final String Refresh_State="refresh";
	private LayoutInflater inflater;
	GetDir getDir;
	GetFiles getFiles;
	/**
	 * Read from the fragment arguments on every build and passed unchanged to the server listing
	 * requests and into the arguments of each child page created for a folder tap.
	 */
	private String machineId;
	/**
	 * Created anew with MessageDigest.getInstance("MD5") in each OnClick or OnLongClick run and
	 * handed to Constant.getDigest together with the opened stream, so hashing one tap's file
	 * starts from a fresh digest object.
	 */
	private MessageDigest message_digest;
	/**
	 * Counts credential-refresh retries made by retrymethodForDeltadownload for the current delta
	 * request; the recursion adds one before each repeated call.
	 */
	int retrycount_fordeltaretry=0;
	/**
	 * Kept across runs. Its current value is passed to checkDeltaMD5 before being replaced, and it
	 * is left unchanged when that call returns an empty list, and the run then stops.
	 */
	private String selectMD5;
	int density;
	/**
	 * Target file of the last OnLongClick run. The long-press dialog handlers read it after
	 * doInBackground has returned, so it always refers to the row most recently long-pressed, not
	 * to the row the dialog was built for if another long press ran since.
	 */
	private File longFilePath;
	/**
	 * Target file of the last OnClick run: the copy at its original path on this machine, or the
	 * per-user cache copy when the listing belongs to another machine. Several download branches
	 * rebuild it with getFullFilePath just before passing it on, which also creates its folder.
	 */
	private File otherdevice_filepath;
	private DisplayMetrics metrics;
	private float widthDp;
	private float scaleFactor;
	private int widthPixels;
	private int margin;
	private LinearLayout parentView_linear;
	private ObservableScrollView parentScrollView;
	/**
	 * Nesting depth of this page. onActivityCreated reads the lvl argument and adds one, so a page
	 * opened with lvl 2 works with 3; that value goes into the server request for an uncached
	 * folder, onto datacntrl.lvl, and into the child's arguments, where the child adds one again.
	 */
	private int lvl;
	/**
	 * Listing cache this page reads from, keyed by folder id: the current machine's map inside
	 * datacntrl.caching_machine when isretrived is "yes", otherwise
	 * datacntrl.hashmap_wrapper_datacntrlr.
	 */
	public HashMap<String, ArrayList<CommanWrapperForListing>> alreadyRetrived_hashmap_wrapper=new HashMap<String, ArrayList<CommanWrapperForListing>>();
	/**
	 * Entries stored under hash_key in the chosen cache; only the first element is read, for its
	 * GetFiles and GetDir objects.
	 */
	public ArrayList<CommanWrapperForListing> alreadyRetrived_arraylist_wrapper=new ArrayList<CommanWrapperForListing>();
	CommanWrapperForListing warrperobject=new CommanWrapperForListing();
	/**
	 * Key of this page's listing in the cache map. A child built by createNewChildForDir receives
	 * the tapped folder's did as its key.
	 */
	private String hash_key="";
	private Session session;
	/**
	 * Starts as ROOTPATH_file followed by "/GalbeLio/". onActivityCreated appends the user's cache
	 * folder, and OnClick and OnLongClick later overwrite it with the root path or with a cache
	 * folder for the selected file, so its value depends on the last tap rather than on this page.
	 */
	private String device_root_file_path=Constant.ROOTPATH_file+"/GalbeLio/";
	private String isAlreadyRetrived;
	/**
	 * Delta download key and bucket. They are set from the tfn and tbuc fields of a successful
	 * GetCompleteDeltaFileUrl reply, cleared by the OnClick and OnLongClick constructors, and
	 * forwarded by dcnDownload to DownloadMainActivity.
	 */
	private String deltaKey="";
	private String deltaBucketName="";
	private int imageWidth;
	private int imgHeight;
	/**
	 * Network preference from the database: 1 makes filesToDownlod demand Wi-Fi, 0 lets mobile
	 * data through after a confirmation. When no setting row exists, or it holds another value,
	 * the previous value is kept, starting from 0.
	 */
	private int network;
	/**
	 * Battery threshold from the user's settings. A download is refused with an alert when this
	 * value is greater than Constant.getBatteryLevel and no charger is detected; at equal values
	 * the download proceeds.
	 */
	private int batteryLvl;
	private DBAdapter db;
	String msg="";
	private Global global;
	/**
	 * _id of the last favourites row that OnLongClick examined. When that row's crc matched, it is
	 * the row the remove option deletes; without a match it is simply the last row read.
	 */
	int rowId=0;
	/**
	 * Byte size of the selected file. checkDeltaMD5 sets it from the last delta version and
	 * OnClick and OnLongClick then overwrite it with the listing's fsz. dcnDownload sends this
	 * field rather than a parameter, and the task dialogs compare it against 15728640 bytes.
	 */
	private long fileSize=0;
	/**
	 * Row icon background colours, used in turn by both row loops. With countColor starting at 0,
	 * rows take indexes 0, 1, 2, 3 and 4; the sixth row finds countColor at 5, uses index 0 and
	 * resets the counter to 1, so the seventh takes index 1 and the cycle of five repeats.
	 */
	String[] colorcounter_array={"#91A46B","#8BB6B5","#CAA973","#8DA6C8","#D19B8D"};
	/**
	 * Whether the selected file takes the delta route. Each task constructor clears it, and it is
	 * set true only for a listed file whose dcn is above 0 and whose fsz is above 0; the version
	 * list returned for that file can then turn it back off.
	 */
	private boolean dcn=false;
	/**
	 * Sent to DownloadMainActivity under the same name. Reset to false by each task constructor
	 * and set true only when the user confirms the rename-or-replace dialog with its first option
	 * checked.
	 */
	private boolean IsFilerename_before=false;
	/**
	 * MD5 text of the local or cached copy as returned by Constant.getDigest, or empty when no
	 * copy exists at the path checked. It is compared with selectMD5 to choose between opening and
	 * downloading.
	 */
	private String digest="";
	/**
	 * Remote path of the selected file, rebuilt by each task: emptied, then every
	 * datacntrl.filePath segment appended, then a separator and the file name. With segments
	 * "/Docs" and "/Work" and the name "a.txt" it reads "/Docs/Work/a.txt".
	 */
	private StringBuilder pathCombine=new StringBuilder();
	/**
	 * Versions returned by the latest checkDeltaMD5 call, already sorted; empty when that call
	 * found none or made no request.
	 */
	private ArrayList<DeltaWrapper> finalDeltaWrap = new ArrayList<DeltaWrapper>();
	/**
	 * Filled by checkDeltaMD5 with one entry for the requested file followed by every version from
	 * the server, in server order. Nothing in this class empties it, so it grows with each
	 * successful lookup, and the download branches derive deltaCheckPosition from its size.
	 */
	private 	ArrayList<DeltaWrapper> deltaWrap=new ArrayList<DeltaWrapper>();
	/**
	 * Not assigned anywhere in this class, so it stays 0. The tests deltaCheckPosition == position
	 * in the task dialogs therefore hold exactly when deltaCheckPosition is 0.
	 */
	private int position=0;
	/**
	 * Reset to 0 by each task constructor; when dcn is true and deltaWrap is not empty it becomes
	 * deltaWrap.size() - 1. A value of 0 sends the tap straight to filesToDownlod and any other
	 * value through DeltaDownloadFileURL; after a first lookup that returned two versions,
	 * deltaWrap holds three entries and the value is 2.
	 */
	private int deltaCheckPosition=0;
	/**
	 * True when a file with the listed name already exists at the target path. It makes the
	 * download branches show the rename-or-replace choice before anything is downloaded.
	 */
	private boolean sameNameMD5=false;
	/**
	 * Title, message and button text for a trial or expired account, filled by checkDeltaMD5 and
	 * cleared at the start of every call to it.
	 */
	String expireVersionMessage_delta="";
	String buttonMessage_delta="";
	String Alertmsg_delta="";



	/**
	 * Obtained from DataController.getInstance() and shared with the other listing pages. This
	 * class appends to its navigation lists (did, lvl, udi, current_refresh_folder_dno_string and
	 * filePath), reads its per-machine caches, and sets or clears its refresh and refreshView
	 * flags.
	 */
	DataController datacntrl;
	/**
	 * Writes the controller under the key "controller" through Constant.SavingSerializedObject.
	 * Every Throwable is caught and printed, so a failed write does not stop the state save that
	 * super has already performed.
	 */
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		try {
			Constant.SavingSerializedObject(getActivity(), "controller",datacntrl);

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the child page for the folder at the given index of getDir.getDirArray. The index is
	 * the one captured by the row's click listener, so it refers to the array in the order it had
	 * when the rows were built.
	 */
	Fragment createNewChildForDir(int position,String machineId,int lvl){

		Bundle arg=getArguments();

		if(arg==null){
			arg=new Bundle();
		}else{
			// Copying the Bundle leaves this page's own arguments untouched when the child's
			// values are put, so this page keeps its original hash_key and lvl if it is built
			// again.
			arg=new Bundle(arg);
		}

		arg.putString("machineId", machineId);
		arg.putString("hash_key", getDir.getDirArray.get(position).did);
		arg.putInt("lvl",lvl);
		// "yes" makes the child read its listing from datacntrl.caching_machine for the current
		// machine, where the click handler has just confirmed that the folder's did is present.
		arg.putString("isretrived","yes");
		Fragment	fragment=new ChildrenMakingActivity();
		fragment.setArguments(arg);

		return fragment;
	}

	/**
	 * One-shot refresh handler. It records the folder ids shown on this page in
	 * datacntrl.presentpagedirname, sets datacntrl.refresh and asks the server for the listing
	 * again, then unregisters itself so later broadcasts are ignored until onActivityCreated
	 * registers it anew.
	 */
	private BroadcastReceiver refreshReceiver= new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				System.out.println("ChildrenMakingActivity: Counter Value in receiver=========="+datacntrl.counter);
				System.out.println("ChildrenMakingActivity: DID in receiver=========="+datacntrl.did);
				System.out.println("ChildrenMakingActivity: LVL in receiver=========="+datacntrl.lvl);	
				// Folder ids in row order, which is the order of getDir.getDirArray when the rows
				// were built. With no folder listing at all the controller field is set to null
				// rather than to an empty list.
				ArrayList<String > askingdirArray=new ArrayList<String>();
				if(getDir!=null){
					for(int i=0;i<getDir.getDirArray.size();i++){
						System.out.println("ChildrenMakingActivity: dir name of current page is == "+getDir.getDirArray.get(i).did);
						askingdirArray.add(getDir.getDirArray.get(i).did);
					}
					datacntrl.presentpagedirname=null;
					datacntrl.presentpagedirname=askingdirArray;
					System.out.println("ChildrenMakingActivity: datacntrl.presentpagedirname"+" size == "+datacntrl.presentpagedirname.size());		
				}else{
					datacntrl.presentpagedirname=null;
				}

				Session session=new Session(getActivity());
				System.out.println("ChildrenMakingActivity: now calling    ");
				datacntrl.refresh=true;

				// counter 0 means the top level, which is requested with did 0, lvl 1 and udi 0.
				// Any other value indexes the parallel did, lvl and udi lists that folder clicks
				// append to: with counter 2 the entries at index 2 of each list are sent.
				if(datacntrl.counter==0){

					ComServerUrlConnection.commServerCommunication(getActivity(), 3,"","", session.getUserId(), machineId,0,1,0,0,"",null, ChildrenMakingActivity.this,false);

				}else{

					ComServerUrlConnection.commServerCommunication(getActivity(), 3,"","",session.getUserId(),machineId, datacntrl.did.get(datacntrl.counter), datacntrl.lvl.get(datacntrl.counter), datacntrl.udi.get(datacntrl.counter),0,"",null,  ChildrenMakingActivity.this,false);

				}

				// An exception anywhere above skips this line and leaves the receiver registered.
				// onDestroy and the folder click handler unregister it as well and only print the
				// error when it is already gone.
				getActivity().unregisterReceiver(refreshReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Installs the handler for every thread of the process each time a page is created, so the
		// most recently created page's handler is the one in effect.
		Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(getActivity(), DisplayDevices.class));
		System.out.println("On create is calling=========");
	}


    /**
     * Orders files by fna with String.compareTo, which compares UTF-16 code units and so is
     * case-sensitive: "Zed.txt" sorts before "apple.txt". String.valueOf turns a null name into
     * the text "null" instead of throwing.
     */
    public static class fileComparator implements Comparator<GetFilesArray> {
        @Override
        public int compare(GetFilesArray left, GetFilesArray right) {
            return String.valueOf(left.fna).compareTo(String.valueOf(right.fna));
        }
    }

    /**
     * Same ordering for folders, by dna. The click listeners and createNewChildForDir use
     * positions in the array as it stands when the rows are built.
     */
    public static class dirComparator implements Comparator<GetDirArray> {
        @Override
        public int compare(GetDirArray left, GetDirArray right) {
            return String.valueOf(left.dna).compareTo(String.valueOf(right.dna));
        }
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        System.out.println("ChildrenMakingActivity: On Activity Create is Calling");
        try {
            db = new DBAdapter(getActivity());
            if (datacntrl==null) {
                datacntrl = DataController.getInstance();
            }
            session = new Session(getActivity());
            // The per-user cache folder becomes ROOTPATH_file + "/GalbeLio/" + user name +
            // "/Cache/".
            device_root_file_path = device_root_file_path + session.getUserName() + "/Cache/";
            // widthDp is the screen width in density-independent pixels: 1080 pixels at a density
            // factor of 3.0 gives 360. Only exact values of 600 and 720 change the icon sizing
            // below; every other width falls through to the density checks.
            metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(
                    metrics);
            density = getResources().getDisplayMetrics().densityDpi;
            widthPixels = metrics.widthPixels;
            scaleFactor = metrics.density;
            widthDp = widthPixels / scaleFactor;
            Bundle bundle = getArguments();
            fileReplace_optionArray = new CharSequence[]{getActivity().getResources().getString(R.string.IDS_filerename_option), getActivity().getResources().getString(R.string.IDS_filereplace)};
            // The arguments must carry machineId, hash_key, isretrived and lvl. A missing Bundle
            // or a missing isretrived throws here, the catch below only prints it, and getFiles
            // and getDir keep whatever values they had, so with a new page no rows are built.
            machineId = bundle.getString("machineId");
            hash_key = bundle.getString("hash_key");
            isAlreadyRetrived = bundle.getString("isretrived");
            lvl = bundle.getInt("lvl", 0);
            // Both sources add one to lvl; they differ only in which map the listing is read from.
            if (isAlreadyRetrived.equals("yes")) {
                alreadyRetrived_hashmap_wrapper = datacntrl.caching_machine.get(datacntrl.currentMachineId);
                lvl++;
            } else {
                alreadyRetrived_hashmap_wrapper = datacntrl.hashmap_wrapper_datacntrlr;
                lvl++;
            }
            System.out.println("ChildrenMakingActivity: Hash Key is=========" + hash_key);

            // A hash_key absent from the map yields null and the next line throws, which the catch
            // prints; the page then shows no rows.
            alreadyRetrived_arraylist_wrapper = alreadyRetrived_hashmap_wrapper.get(hash_key);
            getFiles = alreadyRetrived_arraylist_wrapper.get(0).getGetFiles();
            getDir = alreadyRetrived_arraylist_wrapper.get(0).getGetDir();
            // Sorting rearranges the cached arrays in place, so other pages and refreshes that
            // read the same cache entry see the sorted order as well.
            if (getDir != null && getDir.getDirArray.size()>0) {
                Collections.sort(getDir.getDirArray, new dirComparator());
            }
            if (getFiles != null && getFiles.getFilesArray.size()>0) {
                Collections.sort(getFiles.getFilesArray, new fileComparator());
            }
            global = new Global();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When refreshView is set, the argument and cache lookups are repeated and the network
        // preference is reread; the flag is then cleared so only one build consumes it.
        if (datacntrl.refreshView) {
            try {
                if (datacntrl==null) {
                    datacntrl = DataController.getInstance();
                }
                session = new Session(getActivity());
                db.open();
                Cursor networkcursor = db.getNetworkSetting(session.getUserId());
                // Only the first row of the network setting is read, and a value other than 0 or 1
                // leaves network unchanged.
                if (networkcursor.getCount() > 0) {
                    networkcursor.moveToPosition(0);
                    if (networkcursor.getInt(networkcursor.getColumnIndex("network")) == 1) {
                        network = 1;
                    } else if (networkcursor.getInt(networkcursor.getColumnIndex("network")) == 0) {
                        network = 0;
                    }

                }
                networkcursor.close();
                db.close();
                metrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(
                        metrics);
                density = getResources().getDisplayMetrics().densityDpi;
                widthPixels = metrics.widthPixels;
                scaleFactor = metrics.density;
                widthDp = widthPixels / scaleFactor;
                Bundle bundle = getArguments();
                machineId = bundle.getString("machineId");
                hash_key = bundle.getString("hash_key");
                isAlreadyRetrived = bundle.getString("isretrived");
                lvl = bundle.getInt("lvl", 0);
                if (isAlreadyRetrived.equals("yes")) {
                    alreadyRetrived_hashmap_wrapper = datacntrl.caching_machine.get(datacntrl.currentMachineId);
                    lvl++;
                } else {
                    alreadyRetrived_hashmap_wrapper = datacntrl.hashmap_wrapper_datacntrlr;
                    lvl++;
                }
                System.out.println("ChildrenMakingActivity: Hash Key is=========" + hash_key);
                alreadyRetrived_arraylist_wrapper = alreadyRetrived_hashmap_wrapper.get(hash_key);
                getFiles = alreadyRetrived_arraylist_wrapper.get(0).getGetFiles();
                getDir = alreadyRetrived_arraylist_wrapper.get(0).getGetDir();
            } catch (Exception e) {
                e.printStackTrace();

            }
            datacntrl.refreshView = false;
        }

        // The battery threshold is read again on every build; the tasks also reread it before each
        // tap, so a change made in the settings screen applies to the next tap.
        db.open();
        Cursor batterycursor = db.getBatterySetting(session.getUserId());
        if (batterycursor.getCount() > 0) {
            batterycursor.moveToPosition(0);
            batteryLvl = batterycursor.getInt(batterycursor.getColumnIndex("battery"));
        }
        batterycursor.close();
        db.close();
        // Shows the controller's machine name through the static title view of the hosting
        // DisplayDevices screen.
        DisplayDevices.title.setText(datacntrl.machieName);

        // Registered on each build and unregistered by the first refresh, by a folder tap or by
        // onDestroy. From API level 33 a receiver registered at run time must be declared exported
        // or not; RECEIVER_EXPORTED also lets broadcasts from outside the app reach it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {  // TIRAMISU is API level 33
            getActivity().registerReceiver(refreshReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            getActivity().registerReceiver(refreshReceiver, filter);
        }

        // Both views are looked up through the activity rather than this fragment's own view, so
        // they are the first views with these ids anywhere in the activity's hierarchy.
        parentScrollView = (ObservableScrollView) getActivity().findViewById(R.id.scroll);
        parentView_linear = ((LinearLayout) getActivity().findViewById(R.id.child_activity));
        LinearLayout topLayout = new LinearLayout(getActivity());
        topLayout.setOrientation(LinearLayout.VERTICAL);
        // topLayout gathers this build's rows and is added to the container only after both loops
        // have run.
        LinearLayout.LayoutParams topLayoputParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        topLayout.setLayoutParams(topLayoputParam);
        parentScrollView.setScrollViewListener(this);
        // Folder rows come first. Each row holds a coloured folder icon and a single-line
        // scrolling name, and a tap on it navigates into the folder.
        if (getDir != null) {
            try {
                int countColor = 0;
                for (int i = 0; i < getDir.getDirArray.size(); i++) {
                    LinearLayout whole_dir_linear = new LinearLayout(getActivity());
                    whole_dir_linear.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams morebtn_params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    whole_dir_linear.setLayoutParams(morebtn_params1);
                    whole_dir_linear.setGravity(Gravity.CENTER_VERTICAL);
                    whole_dir_linear.setBackgroundResource(R.drawable.layout_selector);

                    ImageView dir_imageView = new ImageView(getActivity());
                    if (density == DisplayMetrics.DENSITY_HIGH) {
                        System.out.println("ChildrenMakingActivity: Density is high");

                    }
                    if (density == DisplayMetrics.DENSITY_XXHIGH) {
                        System.out.println("ChildrenMakingActivity: Density is xxhigh");

                    }
                    if (density == DisplayMetrics.DENSITY_XXXHIGH) {
                        System.out.println("ChildrenMakingActivity: Density is xxxhigh");

                    }

                    if (density == DisplayMetrics.DENSITY_TV) {
                        System.out.println("ChildrenMakingActivity: Density is Tv");

                    }
                    // Chooses icon size and margin in pixels. A widthDp of exactly 600 gives 45
                    // and 11; otherwise the exact densities 240, 320, 120, 160, 480 and 640 each
                    // give their own values, and any other density, such as 213, gives 100 and 20.
                    if (widthDp == 600f) {
                        imageWidth = 45;
                        imgHeight = 45;
                        margin = 11;
                    } else if (widthDp == 720f) {
                        // icon size and margin stay as set before
                    } else if (density == DisplayMetrics.DENSITY_HIGH) { // 240
                        imageWidth = 100;
                        imgHeight = 100;
                        margin = 20;
                    } else if (density == DisplayMetrics.DENSITY_XHIGH) { // 320
                        imageWidth = 60;
                        imgHeight = 60;
                        margin = 17;
                    } else if (density == DisplayMetrics.DENSITY_LOW) { // 120
                        imageWidth = 30;
                        imgHeight = 30;
                        margin = 9;
                    } else if (density == DisplayMetrics.DENSITY_MEDIUM) { // 160
                        imageWidth = 40;
                        imgHeight = 40;
                        margin = 10;
                    }   else if (density == DisplayMetrics.DENSITY_XXHIGH) { // 480
                        imageWidth = 100;
                        imgHeight = 100;
                        margin = 25;
                    } else if (density == DisplayMetrics.DENSITY_XXXHIGH) { // 640
                        imageWidth = 120;
                        imgHeight = 120;
                        margin = 30;
                    } else {
                        imageWidth = 100;
                        imgHeight = 100;
                        margin = 20;
                    }

                    // The same size is used for width and height, and the margin is applied on all
                    // four sides of the icon.
                    LinearLayout.LayoutParams imgDirLayoutParam = new LinearLayout.LayoutParams(imageWidth, imgHeight);
                    imgDirLayoutParam.setMargins(margin, margin, margin, margin);
                    dir_imageView.setImageResource(R.drawable.folder);
                    if (countColor < 5) {
                        dir_imageView.setBackgroundColor(Color.parseColor(colorcounter_array[countColor]));
                        countColor++;
                    } else {
                        dir_imageView.setBackgroundColor(Color.parseColor(colorcounter_array[0]));
                        countColor = 1;
                    }
                    whole_dir_linear.addView(dir_imageView, imgDirLayoutParam);
                    TextView dirTextView = new TextView(getActivity());
                    LinearLayout.LayoutParams dirTextViewLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Capitalises only the first character. An empty name makes substring(0, 1)
                    // throw; the catch below then ends the folder loop, so rows already added
                    // stay, later folders are not shown, and the file rows are still built.
                    dirTextView.setText(getDir.getDirArray.get(i).dna.substring(0, 1).toUpperCase() + getDir.getDirArray.get(i).dna.substring(1));
                    dirTextView.setSingleLine(true);
                    // A marquee only scrolls while the view is selected, so setSelected(true)
                    // makes long names scroll without the row taking focus; a repeat limit of -1
                    // makes the scrolling continue without end.
                    dirTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    dirTextView.setFocusableInTouchMode(true);
                    dirTextView.setFreezesText(true);
                    dirTextView.setMarqueeRepeatLimit(-1);
                    dirTextView.setFocusable(true);
                    dirTextView.setSelected(true);
                    dirTextView.setGravity(Gravity.CENTER);
                    dirTextView.setTextColor(Color.BLACK);
                    dirTextView.setTextSize(15);
                    whole_dir_linear.addView(dirTextView, dirTextViewLayoutParam);
                    topLayout.addView(whole_dir_linear, morebtn_params1);
                    // Copies the loop index into a final local so the anonymous listener can
                    // capture it.
                    final int index = i;

                    whole_dir_linear.setOnClickListener(new View.OnClickListener() {

                        // Kept per listener, so the one-second guard applies to each row on its
                        // own; taps on two different rows within the same second both go through.
                        long mLastClickTime = 0;

                        @Override
                        public void onClick(View v) {
                            // Disallow rapid-click
                            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000)
                            {
                                System.out.println("only one click in one sec on dir click");
                                return;
                            }
                            mLastClickTime = SystemClock.elapsedRealtime();
                            System.out.println("ChildrenMakingActivity: Counter Value When Click==========" + datacntrl.counter);
                            System.out.println("ChildrenMakingActivity: Path counter value when click======" + datacntrl.pathCounter);
                            System.out.println("ChildrenMakingActivity: did value when click====== " + getDir.getDirArray.get(index).did);
                            System.out.println("ChildrenMakingActivity: folder name when click====== " + getDir.getDirArray.get(index).dna);
                            if (Connectivity.isInternetOn(getActivity())) {

                                try {
                                    // Unregistering before navigation keeps a later refresh
                                    // broadcast from acting on this page once it has been
                                    // replaced. If the receiver is already gone, the exception is
                                    // printed and the finally block still performs the navigation.
                                    getActivity().unregisterReceiver(refreshReceiver);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {


                                    // Only at the top level does the tapped name extend
                                    // tempStringForotherdevice, with colons removed: a folder
                                    // named "C:" appends "C". The tasks later place this string
                                    // before the remote path when they build cache paths.
                                    if(datacntrl.counter==0)
                                    {
                                        if(getDir.getDirArray.get(index).dna.contains(":")) {
                                        String dirnamereplace = getDir.getDirArray.get(index).dna.replace(":","");
                                        datacntrl.tempStringForotherdevice = datacntrl.tempStringForotherdevice.concat(dirnamereplace);
                                        }
                                        else{
                                            datacntrl.tempStringForotherdevice =
                                                    datacntrl.tempStringForotherdevice.concat(getDir.getDirArray.get(index).dna);
                                        }
                                    }

                                    // When the current machine's cache already holds the folder,
                                    // each navigation list gets a new entry and a child page
                                    // replaces this one. Otherwise only the path segment is added
                                    // and the listing is requested from the server.
                                    if (datacntrl.caching_machine.get(datacntrl.currentMachineId).containsKey(getDir.getDirArray.get(index).did)) {

                                        // The did, dno, udi and lvl lists grow together, so the
                                        // same index in each describes one level; the refresh
                                        // receiver reads them by datacntrl.counter.
                                        datacntrl.did.add(Integer.valueOf(getDir.getDirArray.get(index).did));
                                        datacntrl.current_refresh_folder_dno_string.add(getDir.getDirArray.get(index).dno);
                                        datacntrl.udi.add(Integer.parseInt(getDir.getDirArray.get(index).udi));
                                        datacntrl.lvl.add(lvl);
                                        // Adds one path segment with a leading separator and
                                        // colons removed, so the name "C:" becomes "/C"; the tasks
                                        // concatenate these segments to rebuild the remote path of
                                        // a selected file.
                                        if (datacntrl.pathCounter >= 0) {
                                            if(getDir.getDirArray.get(index).dna.contains(":")) {
                                                String dirnamereplace = getDir.getDirArray.get(index).dna.replace(":", "");
                                                datacntrl.filePath.add(File.separator + dirnamereplace);
                                            }
                                            else{
                                                datacntrl.filePath.add(File.separator + getDir.getDirArray.get(index).dna);
                                            }
                                        }
                                        ((BaseContainerFragment) getParentFragment()).replaceFragment(createNewChildForDir(index, machineId, lvl), true, true);
                                    } else {
                                        //since the data not cached so add the dir path in to the path list
                                        if (datacntrl.pathCounter >= 0) {
                                            datacntrl.filePath.add(File.separator + getDir.getDirArray.get(index).dna);
                                        }
                                        // Request type 3 with the folder's did, this page's lvl
                                        // and the folder's udi, the last two parsed after
                                        // trimming; this fragment is passed in as the last object
                                        // argument.
                                        ComServerUrlConnection.commServerCommunication(getActivity(), 3,
                                                "", "", session.getUserId(), machineId, Integer.parseInt(getDir.getDirArray.get(index).did.trim()), lvl, Integer.parseInt(getDir.getDirArray.get(index).udi.trim()), 0, "", null, ChildrenMakingActivity.this, false);
                                    }
                                }
                            } else {
                                // Without a connection nothing changes: no path segment, no stack
                                // entry and no request.
                                Constant.displayToast(getActivity(), getResources().getString(R.string.IDS_ECODE_NO_INTERNET_CONNECTION));
                            }
                        }
                    });

                    /* design of line */
                    LinearLayout lineLinearLayout = new LinearLayout(getActivity());
                    // A 2-pixel light grey divider follows each folder row, added inside the same
                    // loop.
                    LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
                    lineLayoutParams.setMargins(0, 0, 0, 0);
                    lineLinearLayout.setBackgroundColor(Color.parseColor("#D3D3D3"));
                    topLayout.addView(lineLinearLayout, lineLayoutParams);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }//outer dir if

        // File rows follow the folders. Each row has a type icon chosen from smt, with the name
        // and size stacked beside it; a tap runs OnClick and a long press runs OnLongClick.
        if (getFiles != null) {
            try {
                int countColor = 0;
                System.out.println("ChildrenMakingActivity: here get files size is == " + getFiles.getFilesArray.size());

                for (int i = 0; i < getFiles.getFilesArray.size(); i++) {
                    LinearLayout whole_dir_linear = new LinearLayout(getActivity());
                    whole_dir_linear.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams morebtn_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    whole_dir_linear.setLayoutParams(morebtn_params);
                    whole_dir_linear.setBackgroundResource(R.drawable.layout_selector);

                    if (widthDp == 600f) {
                        imageWidth = 45;
                        imgHeight = 45;
                        margin = 11;
                    } else if (widthDp == 720f) {
                        // icon size and margin stay as set before
                    } else if (density == DisplayMetrics.DENSITY_HIGH) { // 240
                        imageWidth = 100;
                        imgHeight = 100;
                        margin = 20;
                    } else if (density == DisplayMetrics.DENSITY_XHIGH) { // 320
                        imageWidth = 60;
                        imgHeight = 60;
                        margin = 17;
                    } else if (density == DisplayMetrics.DENSITY_LOW) { // 120
                        imageWidth = 30;
                        imgHeight = 30;
                        margin = 9;
                    } else if (density == DisplayMetrics.DENSITY_MEDIUM) { // 160
                        imageWidth = 40;
                        imgHeight = 40;
                        margin = 10;
                    }   else if (density == DisplayMetrics.DENSITY_XXHIGH) { // 480
                        imageWidth = 100;
                        imgHeight = 100;
                        margin = 25;
                    } else if (density == DisplayMetrics.DENSITY_XXXHIGH) { // 640
                        imageWidth = 120;
                        imgHeight = 120;
                        margin = 30;
                    } else {
                        imageWidth = 100;
                        imgHeight = 100;
                        margin = 20;
                    }


                    ImageView dir_imageView = new ImageView(getActivity());
                    LinearLayout.LayoutParams imgDirLayoutParam = new LinearLayout.LayoutParams(imageWidth, imgHeight);
                    imgDirLayoutParam.setMargins(margin, margin, margin, margin);
                    if (countColor < 5) {
                        dir_imageView.setBackgroundColor(Color.parseColor(colorcounter_array[countColor]));
                        countColor++;
                    } else {
                        dir_imageView.setBackgroundColor(Color.parseColor(colorcounter_array[0]));
                        countColor = 1;
                    }
                    // smt codes 4, 8 and 10 select the video, pictures and music icons; every
                    // other code, and a null smt, uses the default icon. A value that is not a
                    // number throws NumberFormatException, which the catch after the loop takes,
                    // so later files get no row.
                    if (getFiles.getFilesArray.get(i).smt != null) {
                        switch (Integer.parseInt(getFiles.getFilesArray.get(i).smt)) {
                            case 4:
                                dir_imageView.setImageResource(R.drawable.video);
                                break;
                            case 8:
                                dir_imageView.setImageResource(R.drawable.pictures);
                                break;
                            case 10:
                                dir_imageView.setImageResource(R.drawable.music);
                                break;
                            case 20:
                                dir_imageView.setImageResource(R.drawable.bydefault);
                                break;
                            case 40:
                                dir_imageView.setImageResource(R.drawable.bydefault);
                                break;
                            case 80:
                                dir_imageView.setImageResource(R.drawable.bydefault);
                                break;
                            case 100:
                                dir_imageView.setImageResource(R.drawable.bydefault);
                                break;
                            default:
                                dir_imageView.setImageResource(R.drawable.bydefault);
                        }
                    } else {
                        dir_imageView.setImageResource(R.drawable.bydefault);
                    }

                    whole_dir_linear.addView(dir_imageView, imgDirLayoutParam);

                    /*---Text File design------*/
                    LinearLayout whole_textfile_info_linear = new LinearLayout(getActivity());
                    whole_textfile_info_linear.setOrientation(LinearLayout.VERTICAL);
                    LinearLayout.LayoutParams textfile_info_linear_layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    whole_textfile_info_linear.setLayoutParams(textfile_info_linear_layoutParam);

                    TextView filesTextView = new TextView(getActivity());
                    LinearLayout.LayoutParams filesTextViewLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The name's top margin is 10 pixels at medium density and 15 at every other
                    // density.
                    if(density==DisplayMetrics.DENSITY_MEDIUM) {
                        filesTextViewLayoutParam.setMargins(0, 10, 0, 0);
                    }
                    else{
                        filesTextViewLayoutParam.setMargins(0, 15, 0, 0);
                    }

                    filesTextView.setText(getFiles.getFilesArray.get(i).fna.substring(0, 1).toUpperCase() + getFiles.getFilesArray.get(i).fna.substring(1));
                    filesTextView.setSingleLine(true);
                    filesTextView.setTextColor(Color.BLACK);
                    filesTextView.setTextSize(15);
                    filesTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    filesTextView.setFocusableInTouchMode(true);
                    filesTextView.setFreezesText(true);
                    filesTextView.setMarqueeRepeatLimit(-1);
                    filesTextView.setFocusable(true);
                    filesTextView.setSelected(true);
                    whole_textfile_info_linear.addView(filesTextView, filesTextViewLayoutParam);

                    /*---File Size-----*/
                    TextView filesSizeTextView = new TextView(getActivity());
                    LinearLayout.LayoutParams filesSizeTextViewlayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    filesSizeTextViewlayoutParam.setMargins(0, 2, 0, 0);
                    // size returns an empty string below 1024 bytes, so small files fall back to a
                    // plain byte count: fsz "512" shows "512 Bytes", while "2048" shows "2.00KB".
                    String fileSize = size(Double.valueOf(getFiles.getFilesArray.get(i).fsz));
                    if (fileSize.trim().equals("")) {
                        fileSize = Integer.parseInt(getFiles.getFilesArray.get(i).fsz) + " Bytes";
                    }
                    filesSizeTextView.setText("Size: " + fileSize);
                    filesSizeTextView.setTextColor(Color.GRAY);
                    filesSizeTextView.setTextSize(12);
                    whole_textfile_info_linear.addView(filesSizeTextView, filesSizeTextViewlayoutParam);


                    whole_dir_linear.addView(whole_textfile_info_linear, textfile_info_linear_layoutParam);

                    topLayout.addView(whole_dir_linear, morebtn_params);
                    final int index = i;

                    // Returning true consumes the long press, so the row's click listener does not
                    // also fire for it.
                    whole_dir_linear.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            System.out.println("ChildrenMakingActivity: OnLongclick== " + getFiles.getFilesArray.get(index).fna);
                            if (Connectivity.isInternetOn(getActivity())) {
                                // The task runs only when a connection is reported; otherwise only
                                // a toast is shown and nothing is computed.
                                new OnLongClick(index).execute();

                            } else {
                                Constant.displayToast(getActivity(), getResources().getString(R.string.IDS_ECODE_NO_INTERNET_CONNECTION));
                            }
                            return true;
                        }

                    });

                    whole_dir_linear.setOnClickListener(new View.OnClickListener() {

                        long mLastClickTime = 0;

                        @Override
                        public void onClick(View v) {
                            // Disallow rapid-click
                            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000)
                            {
                                System.out.println("only one click in one sec on refresh");
                                return;
                            }
                            mLastClickTime = SystemClock.elapsedRealtime();
                            System.out.println("ChildrenMakingActivity: Onclick== " + getFiles.getFilesArray.get(index).fna);
                            if (Connectivity.isInternetOn(getActivity())) {
                                // Each tap creates a new OnClick task, whose constructor clears
                                // the delta key, bucket, dcn, deltaCheckPosition and rename flag
                                // before its background work starts.
                                new OnClick(index).execute();
                            } else {
                                Constant.displayToast(getActivity(), getResources().getString(R.string.IDS_ECODE_NO_INTERNET_CONNECTION));
                            }
                        }
                    });

                    /* design of line */
                    LinearLayout lineLinearLayout = new LinearLayout(getActivity());
                    LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
                    lineLinearLayout.setBackgroundColor(Color.parseColor("#D3D3D3"));
                    topLayout.addView(lineLinearLayout, lineLayoutParams);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The rows become visible only here, after both loops have filled topLayout.
        parentView_linear.addView(topLayout, topLayoputParam);
    }

	
    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx,int oldy) {
        // We take the last son in the scrollview
        View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
        // diff is how many pixels of the last child lie below the visible area: 0 when scrolled to
        // the very end and positive while content remains below.
        int diff = (view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));
    }
    
   /**
    * Main layout.
    */
    @SuppressLint("InflateParams")
    private View makeLayout() {
        // Inflates with no parent, so the layout's root parameters are not applied at this point;
        // the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.children_making_activity, null);
    }
    
    @Override
    public void onResume() {
    	// Checks for a log condition each time the page becomes visible again, not only when its
    	// view is first created.
    	super.onResume();
    	System.out.println("ChildrenMakingActivity: check for log condtion onresume");
    	Constant.IsLogPresent(getActivity());    
    }
    
    @SuppressLint("InflateParams") @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
    	// Both branches inflate the same layout and keep the inflater for makeLayout. Only when
    	// Constant.lowStorage returns false are the log checks also run, and their failures are
    	// printed without stopping the view from being created.
    	if(!Constant.lowStorage(getActivity(), true)) {
    		System.out.println("ChildrenMakingActivity: check for log condtion");
    		try {
    			Constant.IsLogPresent(getActivity());
    			Constant.LogObserver(getActivity());
    		}catch(Exception e) {
    			System.out.println("ChildrenMakingActivity: no log condtion found and come in catch");    			
    			e.printStackTrace();
    		}
	    	System.out.println("ChildrenMakingActivity: On Create View is Calling");
	        this.inflater = inflater;
	    	return makeLayout();
    	}
    	else {
    		this.inflater = inflater;
    		return makeLayout();
    	}
    }
	
    /**
     * {@inheritDoc} 
     */
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	try {
    		// The receiver may already have been unregistered by a refresh or a folder tap, in
    		// which case unregisterReceiver throws IllegalArgumentException; the catch turns that
    		// into a log line.
    		getActivity().unregisterReceiver(refreshReceiver);
    	}
    	catch(Exception e) {
    		System.out.println("Refresh receiver is not registered=======");
    	}
    }
    
   /**
	 * Generate path for the downloaded file and it also checks if 
	 * directory specified for the FilePath exists else creates a directory
	 * @param FilePath
	 * @param FileName
	 * @return
	 */
	public String getFullFilePath(String FilePath,String FileName){
		// mkdirs creates any missing parent folders and its result is not checked. The return
		// value is plain concatenation, so FilePath must end with a separator: "/a/b/" and "c.txt"
		// give "/a/b/c.txt", but "/a/b" would give "/a/bc.txt".
		File fp=new File(FilePath);
		 if(!fp.exists()){
			   fp.mkdirs();
		 }
		return FilePath +FileName;
	}
	
	
	/**
	 * convert file size in Bytes to KB/MB/GB/TB/PB.
	 */
	public String size(double doubleBytes) {
		
		// Each threshold test overwrites str, so the largest unit reaching 1 wins: 5242880 bytes
		// first gives "5120.00KB" and then "5.00MB". Below 1024 bytes no test passes and the
		// result is empty. The terabyte and petabyte divisors start from 1024.0 because 1024 to
		// the fourth power exceeds the int range, while the gigabyte divisor 1073741824 still
		// fits.
		double doubleKiloBytes = doubleBytes/1024;
		double doubleMegaBytes = doubleBytes/(1024*1024);
		double doubleGigaBytes = doubleBytes / (1024 * 1024 * 1024);
		double doubleTeraBytes = doubleBytes / (1024.0 * 1024 * 1024 * 1024);
		double doublePetaBytes = doubleBytes / (1024.0 * 1024 * 1024 * 1024) / 1024;
		// DecimalFormat follows the default locale, so the decimal separator may be a comma on
		// some devices.
		DecimalFormat formatter = new DecimalFormat("0.00");
		String str = "";
		if(doubleKiloBytes >= 1){
			str = formatter.format(doubleKiloBytes).concat("KB");
		}
		if(doubleMegaBytes >= 1){
			str = formatter.format(doubleMegaBytes).concat("MB");
		}
		if(doubleGigaBytes >= 1) {
			str = formatter.format(doubleGigaBytes).concat("GB");
		}
		if(doubleTeraBytes >= 1) {
			str = formatter.format(doubleTeraBytes).concat("TB");	
		}
		if(doublePetaBytes >= 1) {
			str = formatter.format(doublePetaBytes).concat("PB");	
		}
		return str;
	}
	
	/**
	 * Starts the delta (DCN) download of the selected file.
	 * The MD5 sent along is the one held in the selectMD5 field.
	 * @param position
	 * @param dcn
	 * @param selectedFile
	 * @param batteryLowFlag
	 * @param md5
	 */
	private void dcnDownload(int position, boolean dcn, File selectedFile, boolean batteryLowFlag, String md5) {
		System.out.println("coming in dcnDownload which is Delta Download process");
		// Runs on the UI thread because it shows dialogs and starts an activity. While USB storage
		// is on, only the alert is shown and the restore goes no further.
		if(Constant.getUsbStorageIsOn()) {
			System.out.println("Your device USB storage is ON");
			new AlertDialog.Builder(getActivity())
					.setTitle(getResources().getString(R.string.tittle_alert))
					.setMessage(getResources().getString(R.string.usb_connect_alert))
				   .setPositiveButton(getResources().getString(R.string.IDS_NAG_BTN_OK), null)
				   .setCancelable(false)
				   .show();
		}
		else {
			String expireNagMessage = "";
			String[] expireNag = new String[] {"", ""};
			// Account state 1 selects the trial heading and upgrade button, 2 the expiry heading
			// and renew button; any other state skips the prompt and reaches the storage and
			// permission checks.
			if (session.get_Isexpaireversion()==1)
			{
				System.out.println("user account is not upgrade so UPGRAD NOW TEXT alert coming");
				expireNag[0] = getResources().getString(R.string.IDS_NAGTRIALEXPIRE_HEADING);
				// The resource text carries two marker tokens separated by a space; replacing them
				// with two newlines leaves a blank line in the message.
				expireNagMessage = getResources().getString(R.string.upgrade_text_restore_alert).
							replace("NEXTLINE_ENCODED_SIGN_DO_NOT_TRANSLATE NEXTLINE_ENCODED_SIGN_DO_NOT_TRANSLATE" , "\n"+"\n");
				expireNag[1] = getResources().getString(R.string.IDS_UPGRADNOWTEXT);
			}
			else if(session.get_Isexpaireversion()==2)
			{
				System.out.println("user account is expire so EXPIRE HEADING alert coming");
				expireNagMessage = getResources().getString(R.string.renew_text_restore_alert).
						replace("NEXTLINE_ENCODED_SIGN_DO_NOT_TRANSLATE NEXTLINE_ENCODED_SIGN_DO_NOT_TRANSLATE" , "\n"+"\n");
				expireNag[1] = getResources().getString(R.string.IDS_NAGSUBEXPIREBTNRENEWNOW);
				expireNag[0] = getResources().getString(R.string.IDS_NAGSUBEXPIREHEADING);
			}
			if(session.get_Isexpaireversion()==1 || session.get_Isexpaireversion()==2){  
				new AlertDialog.Builder(getActivity())
		        .setTitle(expireNag[0])
		        .setMessage(expireNagMessage)
		        .setPositiveButton(expireNag[1], new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which){
						// The upgrade or renew button opens the in-app web view at
						// datacntrl.upgradeUrl; Cancel only closes the prompt and the restore does
						// not start.
						Intent next = new Intent(getActivity(), WebViewas.class);
						next.putExtra("url", datacntrl.upgradeUrl);
						startActivity(next);
					}
				}).setNegativeButton(getResources().getString(R.string.cancel_alert), null).setCancelable(false).show();
			}
			else
			{
				if(!Constant.lowStorage(getActivity(), false))
				{
					// Only "True" starts DownloadMainActivity; "False" shows the blocked alert,
					// and any other value, such as an empty setting, does nothing.
					String allowRestore = session.getAllowRestore(); 
					if(allowRestore.equals("True")){
						System.out.println("ChildrenMaking class pass now this to DownloadMainActivity class for delta here all condition running well" );
						datacntrl.tokenRetry = 0;
						Intent downlodetm = new Intent(getActivity(), DownloadMainActivity.class);
						// Besides the extras that downloadFile also sends, the delta route adds
						// the listing's dcn_no, dtm, smt and st, the delta key and bucket stored
						// by GetCompleteDeltaFileUrl, and the fileSize field as fsz.
						downlodetm.putExtra("file_md5", selectMD5);
						downlodetm.putExtra("file_path", selectedFile.getAbsolutePath());
						downlodetm.putExtra("filename", getFiles.getFilesArray.get(position).fna);
						downlodetm.putExtra("dcn", dcn);
						downlodetm.putExtra("ufi", getFiles.getFilesArray.get(position).ufi);
						downlodetm.putExtra("fsz", fileSize);
						downlodetm.putExtra("msg", msg);
						downlodetm.putExtra("dcn_no", getFiles.getFilesArray.get(position).dcn);
						downlodetm.putExtra("dtm", getFiles.getFilesArray.get(position).dtm);
						downlodetm.putExtra("smt", getFiles.getFilesArray.get(position).smt);
						downlodetm.putExtra("st", getFiles.getFilesArray.get(position).st);
						downlodetm.putExtra("batteryLowLevel", batteryLowFlag);
						downlodetm.putExtra("deltakey", deltaKey);
						downlodetm.putExtra("deltabucketname", deltaBucketName);
						downlodetm.putExtra("network", network);
						downlodetm.putExtra("IsFilerename_before", IsFilerename_before);					
						startActivity(downlodetm);  
					}else if(allowRestore.equals("False")){
						System.out.println("User doesn't allow to restore.");
						new AlertDialog.Builder(getActivity())
						.setTitle(getString(R.string.IDS_ECODE_NOT_ALLOWED))
						.setMessage(getString(R.string.IDS_blockforoperation))
				   .setPositiveButton(getString(R.string.IDS_NAG_BTN_OK), null)
				   .setCancelable(false)
				   .show(); 	
					}
				}
			}   			
		}
	}	
	
	/**
	 * Function called on selecting a file or files for download
	 * Check for available internal device storage or either USB storage
	 * @param position
	 * @param selectMD5
	 * @param selectedFile
	 * @param filesize
	 * @param batteryLowFlag
	 */
	private void downloadFile(int position, String selectMD5, boolean dcn, File selectedFile, long filesize, boolean batteryLowFlag) {
		
		// Same gate sequence as dcnDownload, but the intent carries only the common extras and
		// takes its size from the filesize parameter; no delta key, bucket or listing metadata is
		// sent.
		if(Constant.getUsbStorageIsOn()) {
			System.out.println("Your device USB storage is ON");
			new AlertDialog.Builder(getActivity())
					.setTitle(getResources().getString(R.string.tittle_alert))
					.setMessage(getResources().getString(R.string.usb_connect_alert))
				   .setPositiveButton(getResources().getString(R.string.IDS_NAG_BTN_OK), null)
				   .setCancelable(false)
				   .show();
		}
		
		else {
			String expireNagMessage = "";
			String[] expireNag = new String[] {"", ""};
			if (session.get_Isexpaireversion()==1)
			{
				System.out.println("user account is not upgrade so UPGRAD NOW TEXT alert coming");
				expireNagMessage = getResources().getString(R.string.upgrade_text_restore_alert).
							replace("NEXTLINE_ENCODED_SIGN_DO_NOT_TRANSLATE NEXTLINE_ENCODED_SIGN_DO_NOT_TRANSLATE" , "\n"+"\n");
				expireNag[1] = getResources().getString(R.string.IDS_UPGRADNOWTEXT);
				expireNag[0] = getResources().getString(R.string.IDS_NAGTRIALEXPIRE_HEADING);
			}
			else if(session.get_Isexpaireversion()==2)
			{
				System.out.println("user account is expire so EXPIRE HEADING alert coming");
				expireNagMessage = getResources().getString(R.string.renew_text_restore_alert).
						replace("NEXTLINE_ENCODED_SIGN_DO_NOT_TRANSLATE NEXTLINE_ENCODED_SIGN_DO_NOT_TRANSLATE" , "\n"+"\n");
				expireNag[1] = getResources().getString(R.string.IDS_NAGSUBEXPIREBTNRENEWNOW);
				expireNag[0] = getResources().getString(R.string.IDS_NAGSUBEXPIREHEADING);
			}
			if(session.get_Isexpaireversion()==1 || session.get_Isexpaireversion()==2){  
			new AlertDialog.Builder(getActivity())
	        .setTitle(expireNag[0])
	        .setMessage(expireNagMessage)
	        .setPositiveButton(expireNag[1], new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which){
					Intent next = new Intent(getActivity(), WebViewas.class);
					next.putExtra("url", datacntrl.upgradeUrl);
					startActivity(next);
				}
			}).setNegativeButton(getResources().getString(R.string.cancel_alert), null).setCancelable(false).show();
			}else
			{
				// Only a false result from Constant.lowStorage lets the restore continue;
				// otherwise this method does nothing further.
				if(!Constant.lowStorage(getActivity(),false))
				{
					System.out.println("Your device USB storage is OFF and min storage condition is also true");
					String allowRestore = session.getAllowRestore(); 
					if(allowRestore.equals("True")){
						System.out.println("User allow to restore.");
						System.out.println("ChildrenMaking class pass now this to DownloadMainActivity class here all condition running well" );
					
						datacntrl.tokenRetry = 0;
						Intent downlodetm = new Intent(getActivity(), DownloadMainActivity.class);
						downlodetm.putExtra("file_path", selectedFile.getAbsolutePath());
						downlodetm.putExtra("file_md5", selectMD5);
						downlodetm.putExtra("filename", getFiles.getFilesArray.get(position).fna);
						downlodetm.putExtra("dcn", dcn);
						downlodetm.putExtra("ufi", getFiles.getFilesArray.get(position).ufi);
						downlodetm.putExtra("msg", msg);
						downlodetm.putExtra("fsz", filesize);
						downlodetm.putExtra("batteryLowLevel", batteryLowFlag);
						downlodetm.putExtra("network", network);
						downlodetm.putExtra("IsFilerename_before", IsFilerename_before);
						startActivity(downlodetm);
					}else if(allowRestore.equals("False")){
						System.out.println("User doesn't allow to restore.");
						new AlertDialog.Builder(getActivity())
						.setTitle(getString(R.string.IDS_ECODE_NOT_ALLOWED))
						.setMessage(getString(R.string.IDS_blockforoperation))
				   .setPositiveButton(getString(R.string.IDS_NAG_BTN_OK), null)
				   .setCancelable(false)
				   .show(); 
					}
				}
			}
		}		
	}
	
	/**
	 * Display native alert showing using mobile data plan to download the file.
	 */
	private void displayDataPlanAlert(final int position, final String selectMD5, final boolean dcn, final File selectedFile, final long filesize, final boolean batteryLowFlag) {
		// Shown when the preference allows mobile data and Connectivity.checkDataConnection
		// returns true. OK takes the same route the caller would have taken; Cancel drops the
		// request.
		new AlertDialog.Builder(getActivity())
	    .setTitle(getResources().getString(R.string.notice))
		.setMessage(getResources().getString(R.string.using_mobnetwork_alert))
	    .setPositiveButton(getResources().getString(R.string.IDS_NAG_BTN_OK), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if(dcn) {
						dcnDownload(position, dcn, selectedFile, batteryLowFlag, selectMD5);
					}
					else {
						downloadFile(position, selectMD5, false, selectedFile, filesize, batteryLowFlag);
					}
				} 
			})
		.setNegativeButton(getResources().getString(R.string.cancel_alert), null)
		.setCancelable(false)
		.show();
	}
	
	/**
	 * Check for network connection and 
	 * show native alerts showing No internet connection if network connection not available.
	 */
	private void filesToDownlod(final int position, final String selectMD5, final File selectedFile, final long filesize, final boolean dcn, final boolean batteryLowFlag) {
		// Dialogs and toasts below need the main thread, so a call from a worker thread is
		// posted there.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					filesToDownlod(position, selectMD5, selectedFile, filesize, dcn, batteryLowFlag);
				}
			});
			return;
		}
		
		// The network preference is read again on every call, so a change made in NetworkSetting
		// after a refusal applies to the next attempt.
		db.open();
		Cursor cur=db.getNetworkSetting(session.getUserId());
	    if(cur.getCount() > 0){
	    	cur.moveToPosition(0);
	    	if ((cur.getInt(cur.getColumnIndex("network"))) == 1){
				network = 1;
			}else if((cur.getInt(cur.getColumnIndex("network"))) == 0){
				network = 0;
			}
		}
	    cur.close();
	    db.close();
	    // With preference 1 only Wi-Fi is accepted. Without Wi-Fi the user gets a prompt whose
	    // positive button opens NetworkSetting, and Cancel only closes it.
	    if(network == 1) {
	    	if(Connectivity.checkWiFi(getActivity())) {
				if(dcn) {
					dcnDownload(position, dcn, selectedFile, batteryLowFlag, selectMD5);
				}
				else {
					downloadFile(position, selectMD5, dcn, selectedFile, filesize, batteryLowFlag);
				}
			}
			else {
				new AlertDialog.Builder(getActivity())
			    .setTitle("Connectivity")
				.setMessage(getResources().getString(R.string.internet_message))
			    .setPositiveButton(getResources().getString(R.string.view_internet_setting), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(getActivity(), NetworkSetting.class)); 
					}    
				}).setNegativeButton(getResources().getString(R.string.cancel_alert), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setNegativeButton(getResources().getString(R.string.cancel_alert), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setCancelable(false).show();
			}
		} 
	    else if(network == 0) {
	    	// With preference 0, checkDataConnection is tested before checkWiFi, so whenever it
	    	// returns true the user sees the data-plan confirmation; otherwise a Wi-Fi result goes
	    	// straight to the download, and neither result gives a toast.
	    	if(Connectivity.isInternetOn(getActivity())) {
	    		if(Connectivity.checkDataConnection(getActivity())) {
					displayDataPlanAlert(position, selectMD5, dcn, selectedFile, filesize, batteryLowFlag);
	    		}
	    		else if (Connectivity.checkWiFi(getActivity())) {
					if(dcn) {
						dcnDownload(position, dcn, selectedFile, batteryLowFlag, selectMD5);
					}
					else {
						downloadFile(position, selectMD5, dcn, selectedFile, filesize, batteryLowFlag);
					}
				}
				else {
					Toast.makeText(getActivity(), getResources().getString(R.string.IDS_ECODE_NO_INTERNET_CONNECTION), Toast.LENGTH_LONG).show();
				}
			}
	    	else { 
				Toast.makeText(getActivity(), getResources().getString(R.string.IDS_ECODE_NO_INTERNET_CONNECTION), Toast.LENGTH_LONG).show();
			} 
		}
	}
	/**
	 * Makes a blocking HTTP request, so it must be called from a worker thread, as both tasks do
	 * inside doInBackground. A trial or expired account (state 1 or 2), a restore setting other
	 * than "True", or dcn false each return an empty list without any request. On success the
	 * versions come back sorted and fileSize holds the size of the last one.
	 */
	private ArrayList<DeltaWrapper> checkDeltaMD5(String md5, String fName,String fsize) {
		ArrayList<DeltaWrapper>deltaMd5=new ArrayList<DeltaWrapper>();
		String allowBackUp=session.getAllowRestore();
		expireVersionMessage_delta="";
		 buttonMessage_delta="";
		 Alertmsg_delta="";
		if (session.get_Isexpaireversion()==1) 
        {
        	
        	Alertmsg_delta=getResources().getString(R.string.IDS_NAGTRIALEXPIRE_HEADING);
        	 expireVersionMessage_delta=getResources().getString(R.string.upgrade_text_alert).replace("NEXTLINE_ENCODED_SIGN_DO_NOT_TRANSLATE NEXTLINE_ENCODED_SIGN_DO_NOT_TRANSLATE", "\n\n");
        	 buttonMessage_delta=getResources().getString(R.string.IDS_UPGRADNOWTEXT);
        	
        }

        else if (session.get_Isexpaireversion()==2)
        {
        	 expireVersionMessage_delta=getResources().getString(R.string.renew_text_alert).replace("NEXTLINE_ENCODED_SIGN_DO_NOT_TRANSLATE NEXTLINE_ENCODED_SIGN_DO_NOT_TRANSLATE", "\n\n");
        	 buttonMessage_delta=getResources().getString(R.string.IDS_NAGSUBEXPIREBTNRENEWNOW);
        	 Alertmsg_delta=getResources().getString(R.string.IDS_NAGSUBEXPIREHEADING);
        }
		if (session.get_Isexpaireversion()==1 || session.get_Isexpaireversion()==2 ) {
			
		}else{
			if (allowBackUp.equals("True")) {
				try {
					if(dcn){
						Global global = new Global(getActivity());
						// The machine id loses every ".0" occurrence, so "42.0" becomes "42". The
						// md5 argument is the last path segment, and both callers pass the file's
						// ufi in that position.
						String deltaUrl=Constant.CommonUrl()+"GetUserDeltaFilesList/"+datacntrl.currentMachineId.replace(".0", "")+"/"+md5;
						String password = Constant.getMD5HasCode(getActivity(), session.getSavePassword());
						String item = global.getJsonStringFromUrl(deltaUrl,session.getUserName(),password,session.getUserId(),datacntrl.currentMachineId.replace(".0", ""), 0);
						// An empty reply returns the list at once, still empty, and fileSize keeps
						// its earlier value.
						if (TextUtils.isEmpty(item)) {
							return deltaMd5;
						}
						JSONObject jsonObj=new JSONObject(item);
						int err=jsonObj.getInt("err");
						// Any err other than the SUCCESS id leaves both lists empty. A malformed
						// reply or a missing field throws JSONException, which the catch prints,
						// and the method returns, unsorted, whatever versions were parsed before
						// the failure.
						if (err == Constant.errorCodes.SUCCESS.getErrorID()) {
							JSONArray lsd=jsonObj.getJSONArray("lsd");
							 // The first deltaWrap entry describes the requested file from the
							 // fName and fsize arguments, with icd true and udi 0; only the
							 // server's versions go into the returned list.
							 deltaWrap.add(new DeltaWrapper(fName, "", fName, ""+fsize, true, 0));
							for (int i = 0; i < lsd.length(); i++) {
								JSONObject jsoni=lsd.getJSONObject(i);
								String dam=jsoni.getString("dam");
								String dtm=jsoni.getString("dtm");
								String fmd=jsoni.getString("fmd");
								String fsz=jsoni.getString("fsz");
								int udi=jsoni.getInt("udi");
								// A version without icd counts as false; when it ends up last, the
								// tasks turn that into dcn true.
								boolean icd = false;
								if (jsoni.has("icd"))
									icd = jsoni.getBoolean("icd");
								deltaWrap.add(new DeltaWrapper(dam,dtm,fmd,fsz,icd,udi));
								deltaMd5.add(new DeltaWrapper(dam,dtm,fmd,fsz,icd,udi));
							}
						}
						System.out.println("ChildrenMakingActivity: Size of Delta Wrapper========"+deltaWrap.size());
						// Only the returned list is sorted, by Constant.deltaComparator; deltaWrap
						// keeps the server's order.
						Collections.sort(deltaMd5,new Constant.deltaComparator());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if (allowBackUp.equals("False")) {
				System.out.println("backup not allowed");
			}
		}
		// fileSize is taken from the last entry after sorting; both tasks overwrite it shortly
		// afterwards with the listing's fsz.
		if (deltaMd5.size() > 0) {
			fileSize = Long.valueOf(deltaMd5.get(deltaMd5.size()-1).getFsz());
			System.out.println("Delta download file size in childrenmakingactivity======="+fileSize);
			System.out.println("UDI======="+deltaMd5.get(deltaMd5.size()-1).getUdi());
		}
		return deltaMd5;
	}
	
	
	
	public void DeltaDownloadFileURL(final int udi,final int ind, final String md5,final File fPath,final long fsize,final boolean dcna,final boolean batteryLowLevel)
	{
		System.out.println("coming in DeltaDownloadFileURL");
		
		// Same USB, account-state and storage gates as dcnDownload. With restore allowed it starts
		// GetCompleteDeltaFileUrl, which fetches the delta key and bucket before any download.
		// Because it shows dialogs and starts an AsyncTask, every caller invokes it from a dialog
		// handler or a runnable posted to the UI thread.
		if (Constant.getUsbStorageIsOn()) //ON
		{
			System.out.println("Your device USB storage is ON");
			new AlertDialog.Builder(getActivity())
			.setTitle(getResources().getString(R.string.tittle_alert))
			.setMessage(getResources().getString(R.string.usb_connect_alert))

			.setPositiveButton(getResources().getString(R.string.IDS_NAG_BTN_OK), null)
			.setCancelable(false)
			.show();
		}
		else //OFF
		{    
			
			
			String ExpireVersionMessage = "";
			String buttonMessage = "";
			String Alertmsg = "";
			if (session.get_Isexpaireversion()==1) 
			{
				System.out.println("user account is not upgrade so UPGRAD NOW TEXT alert coming");
				ExpireVersionMessage=getResources().getString(R.string.upgrade_text_restore_alert).replace("NEXTLINE_ENCODED_SIGN_DO_NOT_TRANSLATE NEXTLINE_ENCODED_SIGN_DO_NOT_TRANSLATE", "\n\n");
				buttonMessage=getResources().getString(R.string.IDS_UPGRADNOWTEXT);
				Alertmsg=getResources().getString(R.string.IDS_NAGTRIALEXPIRE_HEADING);
			}
			
			else if (session.get_Isexpaireversion()==2)
			{
				System.out.println("user account is expire so EXPIRE HEADING alert coming");
				ExpireVersionMessage=getResources().getString(R.string.renew_text_restore_alert).replace("NEXTLINE_ENCODED_SIGN_DO_NOT_TRANSLATE NEXTLINE_ENCODED_SIGN_DO_NOT_TRANSLATE", "\n\n");
				buttonMessage=getResources().getString(R.string.IDS_NAGSUBEXPIREBTNRENEWNOW);
				Alertmsg=getResources().getString(R.string.IDS_NAGSUBEXPIREHEADING);

			}
			
			
			if (session.get_Isexpaireversion()==1 || session.get_Isexpaireversion()==2 ) {
				
				new AlertDialog.Builder(getActivity())
				.setTitle(Alertmsg)
				.setMessage(ExpireVersionMessage)
				.setPositiveButton(buttonMessage, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(getActivity(), WebViewas.class);
						intent.putExtra("url", datacntrl.upgradeUrl);
						startActivity(intent);
					}
				})
				.setNegativeButton(getResources().getString(R.string.cancel_alert), null)
				.setCancelable(false)
				.show();
				
				
				
			} else {
				if (!Constant.lowStorage(getActivity(),false)) {
					System.out.println("Your device USB storage is OFF and min storage condition is also true");
					String allowRestoreNew = session.getAllowRestore();
					 if (allowRestoreNew.equals("True")) {
						System.out.println("user alllow for download so now going in GetCompleteDeltaFileUrl method");
						// The ufi passed in as udi becomes the argument of the server call in
						// retrymethodForDeltadownload.
						new GetCompleteDeltaFileUrl(udi,ind,md5,fPath,fsize,dcna,batteryLowLevel).execute();
					 }
					else if (allowRestoreNew.equals("False")) {
						System.out.println("User doesn't allow to restore.");
						new AlertDialog.Builder(getActivity())
						.setTitle(getString(R.string.IDS_ECODE_NOT_ALLOWED))
						.setMessage(getString(R.string.IDS_blockforoperation))
						.setPositiveButton(getString(R.string.IDS_NAG_BTN_OK), null)
						.setCancelable(false)
						.show();
					}
				}			
			}
		}
	}
				public class GetCompleteDeltaFileUrl extends AsyncTask<Void, Void, JSONObject> {
					/**
					 * Fetches the temporary delta key and bucket for one file and then continues
					 * through filesToDownlod. Its fields named like the fragment's hide them, so
					 * inside the task selectMD5, longFilePath, fileSize and dcn are the values
					 * given to the constructor.
					 */
					private CallSoap cs;
					private ProgressDialog dialog;
					private int deltaUfi,index;
					private String selectMD5;
					private File longFilePath;
					private long fileSize;
					private boolean dcn;
					private int retrycount = 0;
					private boolean batteryLowLevel;

					public GetCompleteDeltaFileUrl(int udi, int ind, String md5,File fPath,long fsize,boolean dcna,boolean batteryLowLevel) {
						deltaUfi = udi;
						index = ind;
						selectMD5 = md5;
						longFilePath = fPath;
						fileSize = fsize;
						dcn = dcna;
						this.batteryLowLevel = batteryLowLevel;
					}
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						// CallSoap is created on the UI thread and then used by the background
						// call.
						cs = new CallSoap(getActivity());
						// The progress dialog cannot be cancelled and is dismissed at the start of
						// onPostExecute.
						dialog = ProgressDialog.show(getActivity(), getResources().getString(R.string.IDS_PLEASEWAIT),  getResources().getString(R.string.loading), false);
					}
					@Override
					protected JSONObject doInBackground(Void... params) {
						// No request is made for a size of 0 or less; the null result then leads
						// to the no-connection alert in onPostExecute.
						if (fileSize>0) {
							retrycount_fordeltaretry = 0;
							String item = retrymethodForDeltadownload(cs,deltaUfi);
							// An empty reply, or one that is not valid JSON, also ends with null.
							if (!TextUtils.isEmpty(item)) {
								try {
									return new JSONObject(item);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
						return null;
					}

					@Override
					protected void onPostExecute(JSONObject result) {
						super.onPostExecute(result);
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						try {
							if (result != null) {
								if (fileSize > 0) {
									// A non-success errCode shows the text of the first matching
									// error code and stops; when no code matches no alert appears,
									// and in both cases no download starts.
									int err=result.getInt("errCode");
									if (err!=Constant.errorCodes.SUCCESS.getErrorID()) {
										Constant.errorCodes[] erCode=Constant.errorCodes.values();
										for (int i = 0; i < Constant.errorCodes.values().length; i++) {
											if (erCode[i].getErrorID() ==err) {
												new AlertDialog.Builder(getActivity())
												.setTitle(getString(R.string.tittle_alert))
												.setMessage(erCode[i].getError())
												.setPositiveButton(getResources().getString(R.string.IDS_NAG_BTN_OK), new DialogInterface.OnClickListener() {

													@Override
													public void onClick(DialogInterface dialog, int which) {
													}
												})
												.setCancelable(false)
												.show();
												break;
											}
										}
										return;
									}
									// The key and bucket go into the fragment fields that
									// dcnDownload puts into the intent, so they are set before
									// filesToDownlod runs. getString throws when either field is
									// absent, and the JSONException catch then ends the task
									// silently.
									deltaKey = result.getString("tfn");
									deltaBucketName = result.getString("tbuc");
									if (!TextUtils.isEmpty(deltaKey) && !TextUtils.isEmpty(deltaBucketName)) {
										filesToDownlod(index,selectMD5,longFilePath,fileSize,dcn,false);
									} else {
										System.out.println("Delta request fields are blank........");
									}
								} else {
									filesToDownlod(index,selectMD5,longFilePath,fileSize,false,false);
								}
							} else {
								// A null result covers no reply, invalid JSON and a size of 0 or
								// less, and each shows the no-connection login alert.
								Constant.loginAlert(getString(R.string.IDS_ECODE_NO_INTERNET_CONNECTION), getActivity(), DisplayDevices.class);
							}
						} catch (Resources.NotFoundException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				/**
				 * Returns the raw reply text from cs.Call, or an empty string when there is none.
				 * A reply that is not JSON is returned as it came after the parse error is
				 * printed; any other error code, or a credential error once the retry limit is
				 * reached, is also returned unchanged for the caller to handle.
				 */
				public String retrymethodForDeltadownload(CallSoap cs, int deltaUfi2) {
					String item="";
					try {
						item = cs.Call(deltaUfi2, getActivity(), 0);
						if (TextUtils.isEmpty(item)) {
							return "";
						}
						JSONObject errRetry=new JSONObject(item);
						int errCode=errRetry.getInt("errCode");
						
	 	 					// Credential-type failures (unsupported, invalid token, invalid
	 	 					// security, expired token) refresh the credentials and call again. The
	 	 					// counter is a fragment field reset before each download, so the limit
	 	 					// of 3 applies per download. Starting from 0, cs.Call runs at most 4
	 	 					// times.
	 	 					if ((errCode==Constant.errorCodes.AMZ_CredentialsNotSupported.getErrorID()  || errCode==Constant.errorCodes.AMZ_InvalidToken.getErrorID()
	 	 							 || errCode==Constant.errorCodes.AMZ_InvalidSecurity.getErrorID() || errCode==Constant.errorCodes.AMZ_ExpiredToken.getErrorID()) && retrycount_fordeltaretry < 3) {
	 	 						
	 	 						System.out.println("error code is == "+errCode);
	 	 						System.out.println("retry time for deltta in case of credential expire == "+retrycount_fordeltaretry);
	 	 						
	 	 						retrycount_fordeltaretry ++;
	 	 						Constant.getAMZCredentialMethod(getActivity(), 8, session);
	 	 						return retrymethodForDeltadownload(cs, deltaUfi2);
	 	 					}
						
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					return item;
				}
				
				/**
				 * Applies the account-state prompt and then opens the file through
				 * Constant.openFile only when restore is "True"; errors while opening are printed.
				 * It builds dialogs, so it must run on the UI thread, which is why OnClick posts
				 * its call.
				 */
				private void openfile(File file) {
					System.out.println("Childrenmaking class:: file open method");
					String ExpireVersionMessage = "";
					String buttonMessage = "";
					String Alertmsg = "";
					if (session.get_Isexpaireversion()==1) 
					{
						System.out.println("Childrenmaking class:: file open method user account is not upgrade so UPGRAD NOW TEXT alert coming");
						Alertmsg=getResources().getString(R.string.IDS_NAGTRIALEXPIRE_HEADING);
						ExpireVersionMessage=getResources().getString(R.string.upgrade_text_restore_alert).replace("NEXTLINE_ENCODED_SIGN_DO_NOT_TRANSLATE NEXTLINE_ENCODED_SIGN_DO_NOT_TRANSLATE", "\n\n");
						buttonMessage=getResources().getString(R.string.IDS_UPGRADNOWTEXT);
					}
					else if (session.get_Isexpaireversion()==2)
					{
						System.out.println("Childrenmaking class:: file open method user account is expire so EXPIRE HEADING alert coming");
						ExpireVersionMessage=getResources().getString(R.string.renew_text_restore_alert).replace("NEXTLINE_ENCODED_SIGN_DO_NOT_TRANSLATE NEXTLINE_ENCODED_SIGN_DO_NOT_TRANSLATE", "\n\n");
						buttonMessage=getResources().getString(R.string.IDS_NAGSUBEXPIREBTNRENEWNOW);
						Alertmsg=getResources().getString(R.string.IDS_NAGSUBEXPIREHEADING);
					}
					
					if (session.get_Isexpaireversion()==1 || session.get_Isexpaireversion()==2 ) {
						new AlertDialog.Builder(getActivity())
						.setTitle(Alertmsg)
						.setMessage(ExpireVersionMessage)
						.setPositiveButton(buttonMessage, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(getActivity(), WebViewas.class);
								intent.putExtra("url", datacntrl.upgradeUrl);
								startActivity(intent);
							}
						})
						.setNegativeButton(getResources().getString(R.string.cancel_alert), null)
						.setCancelable(false)
						.show();
					} else {
						String allowRestoreNew = session.getAllowRestore();
						if (allowRestoreNew.equals("True")) {
							try {
								Constant.openFile(file, getActivity());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						else if (allowRestoreNew.equals("False")) {
							System.out.println("Childrenmaking class:: file open method  ::User doesn't allow to restore condition.");
							new AlertDialog.Builder(getActivity())
							.setTitle(getString(R.string.IDS_ECODE_NOT_ALLOWED))
							.setMessage(getString(R.string.IDS_blockforoperation))
							.setPositiveButton(getString(R.string.IDS_NAG_BTN_OK), null)
							.setCancelable(false)
							.show();
						}
					}
				}
				 
    //--on long click of a file: works out the local or cached path, checks the digest
    //--and the favourite state, and sets the message shown to the user
				public class OnLongClick extends AsyncTask<Void, Void, Void> {
					private ProgressDialog dialog;
					private int index;
					private boolean exist = false;

					/**
					 * Runs on the UI thread when the task is created. It clears the shared delta
					 * key, bucket, dcn, deltaCheckPosition, rename flag and msg, so a run that
					 * returns early leaves msg null and onPostExecute shows no choice dialog.
					 */
					public OnLongClick(int ind) {
						index =ind;
						deltaBucketName = "";
						deltaKey = "";
						dcn = false;
						deltaCheckPosition = 0;
						IsFilerename_before = false;
						msg = null;
					}

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						// This form of ProgressDialog.show cannot be cancelled; onPostExecute
						// dismisses it before building the choice dialog.
						dialog  = ProgressDialog.show(getActivity(), getResources().getString(R.string.loading), getResources().getString(R.string.IDS_PLEASEWAIT), false);
					}

        @Override
        protected Void doInBackground(Void... params) {
            // A new Global replaces the one created in onActivityCreated; it supplies convertCRC64
            // for the favourites check below.
            global = new Global();
            db.open();
            Cursor battery = db.getBatterySetting(session.getUserId());
            if (battery.getCount() > 0) {
                battery.moveToPosition(0);
                batteryLvl = battery.getInt(battery.getColumnIndex("battery"));
            }
            battery.close();
            db.close();
            // Reset before each run so a same-named result from the previous long press cannot
            // trigger the rename-or-replace choice.
            sameNameMD5 = false;
            try {
                // Emptied in place and rebuilt from the shared path segments; the top-level case
                // below may replace it with a new builder holding the local root path.
                pathCombine.delete(0, pathCombine.toString().length());
                System.out.println("ChildrenMakingActivity: Current Machine id is=======" + datacntrl.currentMachineId);
                System.out.println("ChildrenMakingActivity: Selected Machine Id=======" + session.getMachineId());
                System.out.println("ChildrenMakingActivity: File path is=========" + datacntrl.filePath);
                for (int i = 0; i < datacntrl.filePath.size(); i++) {
                    pathCombine.append(datacntrl.filePath.get(i));
                }
                pathCombine.append(File.separator + getFiles.getFilesArray.get(index).fna);
                System.out.println("ChildrenMakingActivity: File name is==========" + pathCombine.toString());

                //Check for the delta file
                if (Integer.valueOf(getFiles.getFilesArray.get(index).dcn) > 0) {
                    if (Long.valueOf(getFiles.getFilesArray.get(index).fsz) > 0) {
                        dcn = true;
                        // Above API level 9 the StrictMode thread policy is relaxed for this
                        // worker thread before the connectivity check and the HTTP request made by
                        // checkDeltaMD5.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                            StrictMode.setThreadPolicy(policy);

                            final boolean isInternetFound = Connectivity.isInternetOn(getActivity());
                            // The toast is posted to the UI thread because doInBackground runs on
                            // a worker thread; without a connection the task ends with msg still
                            // null.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isInternetFound)
                                        Constant.displayToast(getActivity(), getResources().getString(R.string.IDS_ECODE_NO_INTERNET_CONNECTION));
                                }
                            });
                            if (isInternetFound) {
                                finalDeltaWrap = checkDeltaMD5(getFiles.getFilesArray.get(index).ufi, selectMD5, "" + getFiles.getFilesArray.get(index).fsz);
                            } else
                                return null;
                        }
                        // Without versions the expected digest is unknown, so nothing is offered.
                        if (finalDeltaWrap.size() == 0)
                            return null;
                        // Only the last entry's getDam survives as the expected digest.
                        for (int i = 0; i < finalDeltaWrap.size(); i++) {
                            selectMD5 = finalDeltaWrap.get(i).getDam();
                        }

                        if (finalDeltaWrap.size() > 0) {
                            // The delta flag ends up as the inverse of the last entry's getIcd.
                            dcn = finalDeltaWrap.get(finalDeltaWrap.size() - 1).getIcd();
                            if (dcn)
                                dcn = false;
                            else
                                dcn = true;
                        }
                    } else {
                        dcn = false;
                        selectMD5 = "D41D8CD98F00B204E9800998ECF8427E";
                    }
                } else {
                    // Files without delta versions expect the listing's fmd as their digest.
                    selectMD5 = getFiles.getFilesArray.get(index).fmd;
                }

                // Same machine means the session's machine id, with every ".0" removed, equals
                // datacntrl.currentMachineId; the file is then looked for at its remote path on
                // this device.
                if(session.getMachineId().replace(".0","").equals(datacntrl.currentMachineId)) {
                    // A single separator at index 0 means the file sits at the top level, as in
                    // "/a.txt"; it is then looked for directly under ROOTPATH_file, and
                    // pathCombine is replaced by that root path.
                    if(pathCombine.lastIndexOf("/") == 0) {
                        String cacheFilePath = datacntrl.tempStringForotherdevice + "/" + pathCombine.toString();
                        otherdevice_filepath = new File(cacheFilePath);
                        device_root_file_path = null;
                        device_root_file_path = Constant.ROOTPATH_file.toString();
                        longFilePath = new File(device_root_file_path, getFiles.getFilesArray.get(index).fna);
                        pathCombine = new StringBuilder(device_root_file_path);
                        System.out.println("ChildrenMakingActivity: yes you got it    == " + otherdevice_filepath);
                    } else
                        longFilePath = new File(pathCombine.toString());
                } else
                    longFilePath = new File(pathCombine.toString());

                // The listing's fsz replaces the size checkDeltaMD5 took from the last version, so
                // the later dialogs and downloads use the listed size.
                fileSize = Long.valueOf(getFiles.getFilesArray.get(index).fsz);
                message_digest = MessageDigest.getInstance("MD5");
                System.out.println("ChildrenMakingActivity: determine before check== " + longFilePath);

                // An existing file is hashed through Constant.getDigest; otherwise digest stays
                // empty unless the cache fallback below finds a copy.
                if (longFilePath.exists()) {
                    System.out.println("ChildrenMakingActivity: OnLongclick filepath already exists== " + getFiles.getFilesArray.get(index).fna);
                    digest = Constant.getDigest(new FileInputStream(longFilePath), message_digest, 2048);
                } else {
                    System.out.println("ChildrenMakingActivity: OnLongclick filepath already  not exists== " + getFiles.getFilesArray.get(index).fna);
                    digest = "";
                    if(session.getMachineId().replace(".0","").equals(datacntrl.currentMachineId)) {
                        String a = "" + String.valueOf(longFilePath);
                        // Keeps everything up to and including the last separator, so
                        // "/Docs/a.txt" gives "/Docs/", and then creates that folder.
                        a = a.substring(0, a.lastIndexOf("/") + 1);

                        //...........Create directory in case its not there...........//
                        System.out.println("ChildrenMakingActivity: make a path is " + a);
                        File dir = new File(a.trim());
                        System.out.println("length == " + dir.length());
                        dir.mkdirs();
                        // When the folder length reads 0, the lookup falls back to
                        // GalbeLio/<user>/Cache/ followed by the cache-relative path.
                        if (dir.length() == 0) {
                            String temp = datacntrl.tempStringForotherdevice + "/" + pathCombine.toString();
                            System.out.println("ChildrenMakingActivity: Now again path is  == " + temp);
                            otherdevice_filepath = new File(temp);
                            System.out.println("ChildrenMakingActivity: yes again you got it   == " + otherdevice_filepath);
                            device_root_file_path = null;
                            device_root_file_path = Constant.ROOTPATH_file + "/GalbeLio/";
                            device_root_file_path = device_root_file_path + session.getUserName() + "/Cache/";
                            device_root_file_path = device_root_file_path + temp;
                            // The remote path begins with a separator and is joined after "/", so
                            // doubled separators appear: tempStringForotherdevice "C" and
                            // "/Docs/a.txt" give "C//Docs/a.txt", which becomes "C/Docs/a.txt"
                            // here. replaceAll reads "//" as a regular expression, which matches
                            // two literal slashes.
                            if (device_root_file_path.contains("//"))
                                device_root_file_path = device_root_file_path.replaceAll("//", "/");
                            longFilePath = new File(device_root_file_path);
                            if (longFilePath.exists())
                                digest = Constant.getDigest(new FileInputStream(longFilePath), message_digest, 2048);
                        }
                    }
                }

                // For this machine, the favourite options are offered only for a copy whose digest
                // equals the expected one, ignoring case; a missing or different copy offers the
                // download option.
                if(session.getMachineId().replace(".0","").equals(datacntrl.currentMachineId)) {
                    if (longFilePath.exists()) {
                        if (digest.equalsIgnoreCase(selectMD5)) {
                            db.open();
                            Cursor mCursor = db.getFavourite();
                            if (mCursor.getCount() > 0) {
                                for (int i = 0; i < mCursor.getCount(); i++) {
                                    mCursor.moveToPosition(i);
                                    rowId = mCursor.getInt(mCursor.getColumnIndex("_id"));
                                    System.out.println("ChildrenMakingActivity: CRC is==========" + global.convertCRC64(longFilePath.getAbsolutePath() + selectMD5));
                                    System.out.println("ChildrenMakingActivity: DB CRC is==========" + mCursor.getString(mCursor.getColumnIndex("crc")));
                                    // A favourite is identified by the CRC64 of the absolute path
                                    // followed by the expected MD5, stored as text in the crc
                                    // column. A match offers removal and returns at once; a
                                    // non-matching row sets the add option and the loop goes on,
                                    // so a later row can still match.
                                    if (Long.valueOf(mCursor.getString(mCursor.getColumnIndex("crc"))) == global.convertCRC64(longFilePath.getAbsolutePath() + selectMD5)) {
                                        msg = getResources().getString(R.string.remove_to_fav);
                                        exist = true;

                                        mCursor.close();
                                        return null;
                                    } else {
                                        exist = true;
                                        msg = getResources().getString(R.string.add_to_fav);
                                    }
                                }
                            } else {
                                exist = true;
                                msg = getResources().getString(R.string.add_to_fav);
                            }
                            mCursor.close();
                        } else {
                            msg = getResources().getString(R.string.download_to_fav);
                        }
                    } else {
                        msg = getResources().getString(R.string.download_to_fav);
                    }
                } else {
                    // Builds the cache path for another machine's file: with
                    // tempStringForotherdevice "C" and remote path "/Docs/a.txt", the folder is
                    // ROOTPATH_file, then /GalbeLio/, the user name, /Cache/C//Docs/, and the file
                    // a.txt inside it. getFullFilePath creates that folder before appending the
                    // name.
                    String temp = datacntrl.tempStringForotherdevice + "/" + pathCombine.toString();
                    longFilePath = new File(temp);
                    device_root_file_path = null;
                    device_root_file_path = Constant.ROOTPATH_file + "/GalbeLio/";
                    device_root_file_path = device_root_file_path + session.getUserName() + "/Cache/";
                    device_root_file_path = device_root_file_path + temp;
                    device_root_file_path = device_root_file_path.substring(0,device_root_file_path.lastIndexOf("/") + 1);
                    longFilePath = new File(getFullFilePath(device_root_file_path, getFiles.getFilesArray.get(index).fna));
                    if (longFilePath.exists()){
                        digest = Constant.getDigest(new FileInputStream(longFilePath), message_digest, 2048);
                        if(digest.equals(selectMD5)){
                            db.open();
                            Cursor mCursor = db.getFavourite();
                            // Every row is checked until one matches, which stops the loop with
                            // the remove option; without a match the add option from the last row
                            // stands.
                            exist = true;
                            if (mCursor.getCount() > 0) {
                                for (int i = 0; i < mCursor.getCount(); i++) {
                                    mCursor.moveToPosition(i);
                                    mCursor.getString(mCursor.getColumnIndex("fmd"));
                                    rowId = mCursor.getInt(mCursor.getColumnIndex("_id"));
                                    System.out.println("ChildrenMakingActivity: CRC is==========" + global.convertCRC64(longFilePath.getAbsolutePath() + selectMD5));
                                    System.out.println("ChildrenMakingActivity: DB CRC is==========" + mCursor.getString(mCursor.getColumnIndex("crc")));
                                    if (Long.valueOf(mCursor.getString(mCursor.getColumnIndex("crc"))) == global.convertCRC64(longFilePath.getAbsolutePath() + selectMD5)) {
                                        longFilePath = new File(getFullFilePath(device_root_file_path, getFiles.getFilesArray.get(index).fna));
                                        msg = getResources().getString(R.string.remove_to_fav);
                                        break;
                                    } else {
                                        longFilePath = new File(getFullFilePath(device_root_file_path, getFiles.getFilesArray.get(index).fna));
                                        msg = getResources().getString(R.string.add_to_fav);
                                    }
                                }
                            } else {
                                longFilePath = new File(getFullFilePath(device_root_file_path, getFiles.getFilesArray.get(index).fna));
                                msg = getResources().getString(R.string.add_to_fav);
                            }
                            db.close();
                        } else {
                            msg = getResources().getString(R.string.download_to_fav);
                        }
                    } else {
                        // With no cached copy, a favourite saved for this path and digest still
                        // offers removal; otherwise the download option is offered.
                        db.open();
                        Cursor mCursor = db.getFavourite();
                        if (mCursor.getCount() > 0) {
                            for (int i = 0; i < mCursor.getCount(); i++) {
                                mCursor.moveToPosition(i);
                                mCursor.getString(mCursor.getColumnIndex("fmd"));
                                rowId = mCursor.getInt(mCursor.getColumnIndex("_id"));
                                System.out.println("ChildrenMakingActivity: CRC is==========" + global.convertCRC64(longFilePath.getAbsolutePath() + selectMD5));
                                System.out.println("ChildrenMakingActivity: DB CRC is==========" + mCursor.getString(mCursor.getColumnIndex("crc")));
                                if (Long.valueOf(mCursor.getString(mCursor.getColumnIndex("crc"))) == global.convertCRC64(longFilePath.getAbsolutePath() + selectMD5)) {
                                    msg = getResources().getString(R.string.remove_to_fav);
                                    exist = true;
                                    return null;
                                } else {
                                    msg = getResources().getString(R.string.download_to_fav);
                                }
                            }
                        } else {
                            msg = getResources().getString(R.string.download_to_fav);
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure, such as a non-numeric dcn or fsz or an unreadable file, clears msg
                // so no choice dialog follows.
                e.printStackTrace();
                msg = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // msg stays null after an early return, such as no connection or an empty version
            // list, and after any exception, so the user only sees the progress dialog close.
            if (msg == null) {
                return;
            }
            try {

                // Creating the alert dialog box
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        getActivity());
                // The list holds exactly one entry, the text in msg, so a tap on it arrives with
                // which equal to 0.
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                        getActivity(),
                        android.R.layout.select_dialog_singlechoice);
                arrayAdapter.add(msg);

                builder.setNegativeButton(getResources().getString(R.string.cancel_alert),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        });

                builder.setAdapter(arrayAdapter,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                if (which == 0) {
                                    System.out.println("ChildrenMakingActivity: onlongclick result  " + msg);

                                    // The action is chosen by comparing msg with the three
                                    // resource strings, so msg must hold exactly one of them.
                                    if (msg.equals(getResources().getString(R.string.download_to_fav))) {

                                        // With delta entries present, check against the last one
                                        if (deltaWrap.size() > 0 && dcn) {
                                            deltaCheckPosition = deltaWrap
                                                    .size();

                                            deltaCheckPosition--;
                                        }
                                        System.out.println("ChildrenMakingActivity: Delta Check Position========="
                                                + deltaCheckPosition);
                                        System.out.println("ChildrenMakingActivity: Position========="
                                                + position);

                                        // Checked only when the download option is picked: an
                                        // existing file with the listed name at longFilePath
                                        // brings up the rename-or-replace choice first.
                                        if (longFilePath.exists()&&longFilePath.getName().equals(getFiles.getFilesArray.get(index).fna)) {
                                            sameNameMD5 = true;
                                        }

                                        if (sameNameMD5) {
                                            new AlertDialog.Builder(getActivity())
                                                    .setSingleChoiceItems(fileReplace_optionArray, 0, null)
                                                    .setPositiveButton(getResources().getString(R.string.IDS_NAG_BTN_OK), new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int whichButton) {
                                                            dialog.dismiss();
                                                            // The first option is preselected, so confirming
                                                            // without a change sets IsFilerename_before to true.
                                                            final int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                                                            if (selectedPosition == 0) {
                                                                IsFilerename_before = true;
                                                            } else {
                                                                IsFilerename_before = false;
                                                            }
                                                            // deltaCheckPosition 0 sends the file straight to
                                                            // filesToDownlod after the battery check; any other
                                                            // value goes through the size prompt and
                                                            // DeltaDownloadFileURL.
                                                            if (deltaCheckPosition == position) {

                                                                // A connected charger skips the battery test.
                                                                // Otherwise, with a threshold of 30 and the battery
                                                                // at 25 the low-battery alert appears, and at 30 or
                                                                // above the download continues.
                                                                if (Constant.getPlugin(getActivity())) {
                                                                    System.out.println("device is attached with charger so process of filesToDownlod() method");
                                                                    filesToDownlod(index, selectMD5, longFilePath, fileSize, dcn, false);
                                                                } else if (batteryLvl > Constant.getBatteryLevel(getActivity())) {

                                                                    System.out.println("battery condition fail " +
                                                                            "current battery level is == " + Constant.getBatteryLevel(getActivity())+" and user settings level is == " + batteryLvl);

                                                                    new AlertDialog.Builder(getActivity())
                                                                            .setTitle(getResources().getString(R.string.lowbattery))
                                                                            .setMessage(String.format(getResources().getString(R.string.battery_common_message).replace("BATTERY_PERCENTAGE_DO_NOT_TRANSLATE PERCENTAGE_SIGN_DO_NOT_TRANSLATE", "%s%s"), batteryLvl + "","%"))
                                                                            .setPositiveButton(getResources().getString(R.string.view_battery_settings),
                                                                                    new DialogInterface.OnClickListener() {
                                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                                            startActivity(new Intent(getActivity(), SettingCache.class));
                                                                                        }
                                                                                    }).setNegativeButton(getResources().getString(R.string.cancel_alert), new DialogInterface.OnClickListener() {
                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                        }
                                                                    }).setCancelable(false)
                                                                            .show();
                                                                } else {
                                                                    System.out.println("battery condition pass and continue for filesToDownlod() method " +
                                                                            "current battery level is == " + Constant.getBatteryLevel(getActivity())+" and user settings level is == " + batteryLvl);

                                                                    filesToDownlod(index, selectMD5, longFilePath, fileSize, dcn, false);
                                                                }
                                                            } else {
                                                                // 15 * 1024 * 1024 is 15728640 bytes; larger files
                                                                // ask for confirmation before the delta request,
                                                                // smaller ones go straight to DeltaDownloadFileURL.
                                                                if (fileSize > (15 * 1024 * 1024)) {
                                                                    new AlertDialog.Builder(getActivity())
                                                                            .setTitle(
                                                                                    getResources().getString(
                                                                                            R.string.tittle_alert))
                                                                            .setMessage(
                                                                                    getResources().getString(
                                                                                            R.string.filemake_sometime))
                                                                            .setPositiveButton(
                                                                                    getResources().getString(R.string.alert_yes),
                                                                                    new DialogInterface.OnClickListener() {

                                                                                        @Override
                                                                                        public void onClick(DialogInterface arg0, int arg1) {

                                                                                            if (Constant.getPlugin(getActivity())) {
                                                                                                System.out.println("device is attached with charger so process of GetCompleteDeltaFileUrl() method");
                                                                                                // The file's ufi is parsed and passed as the udi
                                                                                                // argument, which GetCompleteDeltaFileUrl sends to
                                                                                                // the server.
                                                                                                DeltaDownloadFileURL(
                                                                                                        Integer.valueOf(getFiles.getFilesArray
                                                                                                                .get(index).ufi),
                                                                                                        index, selectMD5,
                                                                                                        longFilePath, fileSize, dcn, false);
                                                                                            } else if (batteryLvl > Constant.getBatteryLevel(getActivity())) {

                                                                                                System.out.println("battery condition fail " +
                                                                                                        "current battery level is == " + Constant.getBatteryLevel(getActivity())+" and user settings level is == " + batteryLvl);

                                                                                                new AlertDialog.Builder(getActivity())
                                                                                                        .setTitle(getResources().getString(R.string.lowbattery))
                                                                                                        .setMessage(String.format(getResources().getString(R.string.battery_common_message).replace("BATTERY_PERCENTAGE_DO_NOT_TRANSLATE PERCENTAGE_SIGN_DO_NOT_TRANSLATE", "%s%s"), batteryLvl + "","%"))
                                                                                                        .setPositiveButton(getResources().getString(R.string.view_battery_settings),
                                                                                                                new DialogInterface.OnClickListener() {
                                                                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                                                                        startActivity(new Intent(getActivity(), SettingCache.class));
                                                                                                                    }
                                                                                                                }).setNegativeButton(getResources().getString(R.string.cancel_alert), new DialogInterface.OnClickListener() {
                                                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                                                    }
                                                                                                }).setCancelable(false)
                                                                                                        .show();
                                                                                            } else {
                                                                                                System.out.println("battery condition pass and continue for GetCompleteDeltaFileUrl() method " +
                                                                                                        "current battery level is == " + Constant.getBatteryLevel(getActivity())+" and user settings level is == " + batteryLvl);
                                                                                                DeltaDownloadFileURL(
                                                                                                        Integer.valueOf(getFiles.getFilesArray
                                                                                                                .get(index).ufi),
                                                                                                        index, selectMD5,
                                                                                                        longFilePath, fileSize, dcn, true);
                                                                                            }

                                                                                        }
                                                                                    })
                                                                            .setNegativeButton(getResources().getString(R.string.alert_no), null)
                                                                            .setCancelable(false).show();
                                                                } else {
                                                                    DeltaDownloadFileURL(
                                                                            Integer.valueOf(getFiles.getFilesArray
                                                                                    .get(index).ufi),
                                                                            index, selectMD5, longFilePath, fileSize, dcn, true);

                                                                }
                                                            }
                                                        }
                                                    }).show();
                                        } else {
                                            // Without a same-named file the same routing applies
                                            // at once, with no rename choice and
                                            // IsFilerename_before left false.
                                            if (deltaCheckPosition == position) {

                                                if (Constant.getPlugin(getActivity())) {
                                                    System.out.println("device is attached with charger so process of filesToDownlod() method");
                                                    filesToDownlod(index, selectMD5, longFilePath, fileSize, dcn, false);
                                                } else if (batteryLvl > Constant.getBatteryLevel(getActivity())) {

                                                    System.out.println("battery condition fail " +
                                                            "current battery level is == " + Constant.getBatteryLevel(getActivity())+" and user settings level is == " + batteryLvl);

                                                    new AlertDialog.Builder(getActivity())
                                                            .setTitle(getResources().getString(R.string.lowbattery))
                                                            .setMessage(String.format(getResources().getString(R.string.battery_common_message).replace("BATTERY_PERCENTAGE_DO_NOT_TRANSLATE PERCENTAGE_SIGN_DO_NOT_TRANSLATE", "%s%s"), batteryLvl + "","%"))
                                                            .setPositiveButton(getResources().getString(R.string.view_battery_settings),
                                                                    new DialogInterface.OnClickListener() {
                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                            startActivity(new Intent(getActivity(), SettingCache.class));
                                                                        }
                                                                    }).setNegativeButton(getResources().getString(R.string.cancel_alert), new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                        }
                                                    }).setCancelable(false)
                                                            .show();
                                                } else {
                                                    System.out.println("battery condition pass and continue for filesToDownlod() method " +
                                                            "current battery level is == " + Constant.getBatteryLevel(getActivity())+" and user settings level is == " + batteryLvl);

                                                    filesToDownlod(index, selectMD5, longFilePath, fileSize, dcn, false);
                                                }
                                            } else {
                                                if (fileSize > (15 * 1024 * 1024)) {
                                                    new AlertDialog.Builder(getActivity())
                                                            .setTitle(
                                                                    getResources().getString(
                                                                            R.string.tittle_alert))
                                                            .setMessage(
                                                                    getResources().getString(
                                                                            R.string.filemake_sometime))
                                                            .setPositiveButton(
                                                                    getResources().getString(R.string.download_file),
                                                                    new DialogInterface.OnClickListener() {

                                                                        @Override
                                                                        public void onClick(DialogInterface arg0, int arg1) {

                                                                            if (Constant.getPlugin(getActivity())) {
                                                                                System.out.println("device is attached with charger so process of GetCompleteDeltaFileUrl() method");
                                                                                DeltaDownloadFileURL(
                                                                                        Integer.valueOf(getFiles.getFilesArray
                                                                                                .get(index).ufi),
                                                                                        index, selectMD5, longFilePath,
                                                                                        fileSize, dcn, false);
                                                                            } else if (batteryLvl > Constant.getBatteryLevel(getActivity())) {

                                                                                System.out.println("battery condition fail " +
                                                                                        "current battery level is == " + Constant.getBatteryLevel(getActivity())+" and user settings level is == " + batteryLvl);

                                                                                new AlertDialog.Builder(getActivity())
                                                                                        .setTitle(getResources().getString(R.string.lowbattery))
                                                                                        .setMessage(String.format(getResources().getString(R.string.battery_common_message).replace("BATTERY_PERCENTAGE_DO_NOT_TRANSLATE PERCENTAGE_SIGN_DO_NOT_TRANSLATE", "%s%s"), batteryLvl + "","%"))
                                                                                        .setPositiveButton(getResources().getString(R.string.view_battery_settings),
                                                                                                new DialogInterface.OnClickListener() {
                                                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                                                        startActivity(new Intent(getActivity(), SettingCache.class));
                                                                                                    }
                                                                                                }).setNegativeButton(getResources().getString(R.string.cancel_alert), new DialogInterface.OnClickListener() {
                                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                                    }
                                                                                }).setCancelable(false)
                                                                                        .show();
                                                                            } else {
                                                                                System.out.println("battery condition pass and continue for GetCompleteDeltaFileUrl() method " +
                                                                                        "current battery level is == " + Constant.getBatteryLevel(getActivity())+" and user settings level is == " + batteryLvl);
                                                                                DeltaDownloadFileURL(
                                                                                        Integer.valueOf(getFiles.getFilesArray
                                                                                                .get(index).ufi),
                                                                                        index, selectMD5, longFilePath,
                                                                                        fileSize, dcn, false);
                                                                            }

                                                                        }
                                                                    })
                                                            .setNegativeButton(getResources().getString(R.string.cancel_alert), null)
                                                            .setCancelable(false).show();
                                                } else {
                                                    DeltaDownloadFileURL(
                                                            Integer.valueOf(getFiles.getFilesArray.get(index).ufi),
                                                            index, selectMD5, longFilePath, fileSize, dcn, false);

                                                }
                                            }
                                        }

                                    } else if (msg.equals(getResources().getString(R.string.add_to_fav))) {


                                        // The CRC64 key ties the favourite to both the path and
                                        // the expected digest, so the same path with different
                                        // content gets a different key; doInBackground recomputes
                                        // the same value to recognise the favourite later.
                                        long checkNumber = global.convertCRC64(longFilePath.getAbsolutePath()+selectMD5);
                                        boolean result = Constant.SaveFavourite_InDatabase(getActivity(),

                                                getFiles.getFilesArray.get(index).dcn,
                                                getFiles.getFilesArray.get(index).dtm,
                                                getFiles.getFilesArray.get(index).fmd,
                                                getFiles.getFilesArray.get(index).fna,
                                                getFiles.getFilesArray.get(index).fsz,
                                                getFiles.getFilesArray.get(index).smt,
                                                getFiles.getFilesArray.get(index).st,
                                                getFiles.getFilesArray.get(index).ufi,
                                                longFilePath.getAbsolutePath(),
                                                session.getUserName(),String.valueOf(checkNumber));

                                        // The outcome is only logged; the user is not told whether
                                        // the favourite was saved.
                                        if (result) {

                                            System.out.println("Succesfually save in DB");

                                        } else {
                                            System.out.println("Succesfually not save in DB");

                                        }

                                    } else if (msg.equals(getResources().getString(R.string.remove_to_fav))) {
                                        System.out.println("ChildrenMakingActivity: Id is======"
                                                + rowId);
                                        // Deletes the row whose _id doInBackground recorded when
                                        // it found the matching crc.
                                        db.open();
                                        db.deleteFav(rowId);
                                        db.close();

                                    }
                                } else if (which == 1) {
                                    MimeTypeMap mime = MimeTypeMap.getSingleton();
                                    String encodedFileName = longFilePath.getName();
                                    try {
                                        encodedFileName = URLEncoder.encode(encodedFileName, "UTF-16");
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    String ext = MimeTypeMap.getFileExtensionFromUrl(encodedFileName);
                                    String type = mime.getMimeTypeFromExtension(ext);
                                    if (type == null)
                                    {

                                        type = "*/*";
                                    }

                                    Intent share = new Intent(Intent.ACTION_SEND);

                                    Uri fileUri = Uri.fromFile(longFilePath);
                                    share.setDataAndType(fileUri, type);
                                    Intent shareC = new Intent();
                                    shareC.setAction(Intent.ACTION_SEND);
                                    shareC.putExtra(Intent.EXTRA_STREAM, fileUri);
                                    shareC.setType("image/jpeg");
                                    startActivity(Intent.createChooser(shareC, "Share"));


                                }
                            }
                        });
                builder.setCancelable(false).show();

                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
				
				}
			
	
	public class OnClick extends AsyncTask<Void, Void, Void>{
		
		private int index;
		private ProgressDialog progressDialog;
		
		/**
		 * Runs on the UI thread when the tap creates the task. It clears the shared delta key,
		 * bucket, dcn, deltaCheckPosition and rename flag; msg is reset later, in doInBackground.
		 */
		public OnClick(int i) {
			this.index = i;
			deltaBucketName="";
			deltaKey="";
			dcn = false;
			deltaCheckPosition = 0;
			IsFilerename_before=false;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The five-argument form makes the dialog impossible to cancel. It is dismissed in
			// onPostExecute and, on some paths, earlier by posted runnables and dialog handlers.
			progressDialog = ProgressDialog.show(getActivity(), getResources().getString(R.string.loading), getResources().getString(R.string.IDS_PLEASEWAIT), false, false);
		}
		
		@Override
		protected Void doInBackground(Void... arg0) {
			// The work has two stages: first locate and hash the copy and settle the expected
			// digest and dcn, then choose between opening and downloading, with every dialog
			// posted to the UI thread.
			try {
				
				sameNameMD5 = false;
				msg = "";
				
				pathCombine.delete(0, pathCombine.toString().length());
				// get battery configuration
				db.open();
				// The battery threshold is reread on each tap, before any decision uses it.
				Cursor mCursor = db.getBatterySetting(session.getUserId());
				if(mCursor.getCount() > 0){
					mCursor.moveToPosition(0);
					batteryLvl = mCursor.getInt(mCursor.getColumnIndex("battery"));
				}
				mCursor.close();
					
				db.close();
				
				System.out.println("ChildrenMakingActivity: Current Machine id is======="+datacntrl.currentMachineId);
				System.out.println("ChildrenMakingActivity: Selected Machine Id======="+session.getMachineId());
				System.out.println("ChildrenMakingActivity: File path is========="+datacntrl.filePath);
				for(int i = 0; i < datacntrl.filePath.size(); i++){
					pathCombine.append(datacntrl.filePath.get(i));
				}
				pathCombine.append(File.separator+getFiles.getFilesArray.get(index).fna);
				
				System.out.println("ChildrenMakingActivity: File name is=========="+pathCombine.toString());
				
				// For the same machine the candidate is the remote path itself on this device or,
				// for a top-level file, the name directly under ROOTPATH_file.
				if(session.getMachineId().replace(".0", "").equals(datacntrl.currentMachineId)){
					if(pathCombine.lastIndexOf("/") == 0 ){
					
						String tempStringForotherdevice11 = datacntrl.tempStringForotherdevice + "/" + pathCombine.toString();
						
						otherdevice_filepath = new File(tempStringForotherdevice11);
						device_root_file_path = null;
						device_root_file_path = Constant.ROOTPATH_file.toString();
						otherdevice_filepath = new File(device_root_file_path, getFiles.getFilesArray.get(index).fna);
						pathCombine = new StringBuilder(device_root_file_path);
						
						System.out.println("ChildrenMakingActivity: yes you got it   == "+otherdevice_filepath);
					}else{
								otherdevice_filepath = new File(pathCombine.toString());
					}
				}else{
					// Another machine's files are looked for in the per-user cache. The path is
					// ROOTPATH_file + "/GalbeLio/" + user name + "/Cache/" +
					// tempStringForotherdevice + "/" + remote path.
					String tempStringForotherdevice11 = datacntrl.tempStringForotherdevice + "/" + pathCombine.toString();
					System.out.println("ChildrenMakingActivity: Now again path is  == "+tempStringForotherdevice11);
					otherdevice_filepath = new File(tempStringForotherdevice11);
					System.out.println("ChildrenMakingActivity: yes again you got it   == "+otherdevice_filepath);
					device_root_file_path = null;
					device_root_file_path = Constant.ROOTPATH_file + "/GalbeLio/";
					device_root_file_path = device_root_file_path + session.getUserName() + "/Cache/";
					device_root_file_path = device_root_file_path + tempStringForotherdevice11;
					
					// Keeps the folder part, up to and including the last separator; the
					// other-machine branch later appends the file name to it with getFullFilePath.
					device_root_file_path = device_root_file_path.substring(0,device_root_file_path.lastIndexOf("/")+1);
				}
				message_digest=MessageDigest.getInstance("MD5");
				
				System.out.println("ChildrenMakingActivity: already exit condition == "+otherdevice_filepath);
				// Hashing happens before the expected digest is known; the comparison comes once
				// the delta lookup below has settled selectMD5.
				if(otherdevice_filepath.exists()){
					digest = Constant.getDigest(new FileInputStream(otherdevice_filepath), message_digest, 2048);
				}else{
					digest="";
					if(session.getMachineId().replace(".0", "").equals(datacntrl.currentMachineId)){
						
						String device_root_file_path_new = otherdevice_filepath + "";
						// Cut at the last separator, so "/Docs/a.txt" leaves "/Docs/", the folder
						// that is then created.
						device_root_file_path_new = device_root_file_path_new.substring(0,device_root_file_path_new.lastIndexOf("/")+1);
						System.out.println("ChildrenMakingActivity: make a path is "+device_root_file_path_new);
						File new_for_currentdevice = new File(device_root_file_path_new.trim());
						System.out.println("length == " + new_for_currentdevice.length());
						try{
						new_for_currentdevice.mkdirs();
						}catch(Exception ex){
							ex.printStackTrace();
						}
						System.out.println("new_for_currentdevice.mkdirs()=  "+new_for_currentdevice.mkdirs());
						if(new_for_currentdevice.length() == 0){
							String tempStringForotherdevice11 = datacntrl.tempStringForotherdevice + "/" + pathCombine.toString();
							System.out.println("ChildrenMakingActivity: Now again path is  == "+tempStringForotherdevice11);
							otherdevice_filepath = new File(tempStringForotherdevice11);
							System.out.println("ChildrenMakingActivity: yes again you got it   == "+otherdevice_filepath);
							device_root_file_path = null;
							device_root_file_path = Constant.ROOTPATH_file + "/GalbeLio/";
							device_root_file_path = device_root_file_path + session.getUserName() + "/Cache/";
							device_root_file_path = device_root_file_path + tempStringForotherdevice11;
							if(device_root_file_path.contains("//")){
								device_root_file_path = device_root_file_path.replaceAll("//", "/");
							}
							
							otherdevice_filepath = new File(device_root_file_path);
							if(otherdevice_filepath.exists()){
								digest = Constant.getDigest(new FileInputStream(otherdevice_filepath), message_digest, 2048);
							}
						}
					}
				}
				
				// Delta handling matches OnLongClick: a dcn above 0 with a size above 0 fetches
				// the versions and sets selectMD5 and dcn from them, a size of 0 or less expects a
				// fixed digest, and any other file uses fmd.
				if(Integer.valueOf(getFiles.getFilesArray.get(this.index).dcn) > 0){
					
					if(Long.valueOf(getFiles.getFilesArray.get(this.index).fsz) > 0){
					
					dcn = true;
					if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
						StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
						StrictMode.setThreadPolicy(policy);
						// The connectivity result is taken on this worker thread and only the
						// toast is posted to the UI thread; without a connection the task ends
						// here and nothing is opened or downloaded.
						final boolean isInternetFound = Connectivity.isInternetOn(getActivity());
						getActivity().runOnUiThread(new Runnable() {
							public void run() {
								if(!isInternetFound){
									Constant.displayToast(getActivity(), getResources().getString(R.string.IDS_ECODE_NO_INTERNET_CONNECTION));
								}
							}
						});
						if(!isInternetFound)
							return null;
						
							finalDeltaWrap=checkDeltaMD5(getFiles.getFilesArray.get(this.index).ufi,selectMD5,""+getFiles.getFilesArray.get(this.index).fsz);
					}
					// Without versions the expected digest is unknown, so nothing is opened.
					if(finalDeltaWrap.size()==0)
						return null;
					// selectMD5 ends up as the getDam of the last entry.
					for(int j=0;j<finalDeltaWrap.size();j++){
						selectMD5 = finalDeltaWrap.get(j).getDam();
					}
					if(finalDeltaWrap.size()>0){
						dcn=finalDeltaWrap.get(finalDeltaWrap.size()-1).getIcd();
						if(dcn){
							dcn=false;
						}else{
							dcn=true;
						}
					}
					
					}else{
						dcn=false;
						// MD5 of an empty file
						selectMD5 = "D41D8CD98F00B204E9800998ECF8427E";
					}
					
				}else{
					selectMD5 = getFiles.getFilesArray.get(index).fmd;
				} 
				
				// Overwrites the size stored by checkDeltaMD5 with the listed fsz.
				fileSize = Long.valueOf(getFiles.getFilesArray.get(index).fsz);
				
				if(session.getMachineId().replace(".0", "").equals(datacntrl.currentMachineId)){
					System.out.println("ChildrenMakingActivity: the file path in current device is==="+otherdevice_filepath);
					// A same-named file at the target decides, in the download branches, whether
					// the rename-or-replace choice comes first.
					if(otherdevice_filepath.exists() && otherdevice_filepath.getName().equals(getFiles.getFilesArray.get(index).fna)){
						sameNameMD5 = true;
					}
				
					// A digest accepted by Constant.checkString leads to the open-or-download
					// decision; otherwise the copy is treated as absent and the download branch
					// further down runs.
					if(Constant.checkString(digest)){
						
							if(digest.equals(selectMD5)){
								// open file
								System.out.println("ChildrenMakingActivity: already exists this file >> Open file=========");
								// openfile shows dialogs, so the call is posted to the UI thread
								// instead of running on this worker thread.
								getActivity().runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										try {
											
											openfile(otherdevice_filepath);
											
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
								 
							}else{
							// download file
								System.out.println("ChildrenMakingActivity: Download That file=========");
								// Download routing depends on deltaCheckPosition: with dcn set and
								// deltaWrap filled it becomes deltaWrap.size() - 1, otherwise it
								// stays 0.
								if(deltaWrap.size()>0 && dcn){
									deltaCheckPosition=deltaWrap.size();
									deltaCheckPosition=deltaCheckPosition-1;
								}
								System.out.println("ChildrenMakingActivity: Delta Check Position========="+deltaCheckPosition);
								System.out.println("ChildrenMakingActivity: Position========="+position);
								if(sameNameMD5){
									
									getActivity().runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											
											new AlertDialog.Builder(getActivity()).setSingleChoiceItems(fileReplace_optionArray, 0, null).setPositiveButton(getResources().getString(R.string.IDS_NAG_BTN_OK), new DialogInterface.OnClickListener() {
												
												@Override
												public void onClick(DialogInterface dialog,
														int which) {
													dialog.dismiss();
													int selectedPosition = ((AlertDialog)dialog).getListView().getCheckedItemPosition();
													if(selectedPosition == 0){
														IsFilerename_before=true;
													}else{
														IsFilerename_before=false;
													}
													// 0 routes straight to filesToDownlod, which applies
													// the network rules; any other value asks the size
													// question and goes through DeltaDownloadFileURL.
													if(deltaCheckPosition==position){
														if(Constant.getPlugin(getActivity())){
															System.out.println("device is attached with charger so process of filesToDownlod() method");
															filesToDownlod(index,selectMD5,otherdevice_filepath,fileSize,dcn,false);
														}else{
														
														if(batteryLvl > Constant.getBatteryLevel(getActivity())){
															System.out.println("battery condition fail current battery level is == "+Constant.getBatteryLevel(getActivity())+" and user settings level is == "+batteryLvl);
															
															new AlertDialog.Builder(getActivity())
															.setTitle(getResources().getString(R.string.lowbattery))
															.setMessage(String.format(getResources().getString(R.string.battery_common_message).replace("BATTERY_PERCENTAGE_DO_NOT_TRANSLATE PERCENTAGE_SIGN_DO_NOT_TRANSLATE", "%s%s"),""+batteryLvl,"%"))
															.setPositiveButton(getResources().getString(R.string.view_battery_settings),
																	new DialogInterface.OnClickListener() {
																		@Override
																		public void onClick(
																				DialogInterface dialog, int which) {
																			startActivity(new Intent(getActivity(), SettingCache.class));
																		}
																	})
															.setNegativeButton(getResources().getString(R.string.cancel_alert),
																	new DialogInterface.OnClickListener() {
																		@Override
																		public void onClick(
																				DialogInterface dialog, int which) {
																		}
																	})
															.setCancelable(false).show();
															
														}else{
															System.out.println("battery condition pass and continue for filesToDownlod() method current battery level is == "+Constant.getBatteryLevel(getActivity())+" and user settings level is == "+batteryLvl);
															
															filesToDownlod(index,selectMD5,otherdevice_filepath,fileSize,dcn,false);
														}
														
													}	
													}else{
														
														// 15728640 is 15 * 1024 * 1024, the same threshold
														// as the long-press path.
														if(fileSize > 15728640){
													
													new AlertDialog.Builder(getActivity())
													.setTitle(getResources().getString(R.string.tittle_alert))
													.setMessage(getResources().getString(R.string.filemake_sometime))
													.setPositiveButton(getResources().getString(R.string.download_file), new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int which) {
															
															if(Constant.getPlugin(getActivity())){
																System.out.println("device is attached with charger so process of GetCompleteDeltaFileUrl() method");
																DeltaDownloadFileURL(Integer.valueOf(getFiles.getFilesArray.get(index).ufi),index,selectMD5,otherdevice_filepath,fileSize,dcn,false);
															}else{
																	
														if(batteryLvl > Constant.getBatteryLevel(getActivity())){
															System.out.println("battery condition fail current battery level is == "+Constant.getBatteryLevel(getActivity())+" and user settings level is == "+batteryLvl);
															
															new AlertDialog.Builder(getActivity())
															.setTitle(getResources().getString(R.string.lowbattery))
															.setMessage(String.format(getResources().getString(R.string.battery_common_message).replace("BATTERY_PERCENTAGE_DO_NOT_TRANSLATE PERCENTAGE_SIGN_DO_NOT_TRANSLATE", "%s%s"),""+batteryLvl,"%"))
															.setPositiveButton(getResources().getString(R.string.view_battery_settings),
																	new DialogInterface.OnClickListener() {
																		@Override
																		public void onClick(
																				DialogInterface dialog, int which) {
																			startActivity(new Intent(getActivity(), SettingCache.class));
																		}
																	})
															.setNegativeButton(getResources().getString(R.string.cancel_alert),
																	new DialogInterface.OnClickListener() {
																		@Override
																		public void onClick(
																				DialogInterface dialog, int which) {
																		}
																	})
															.setCancelable(false).show();
															
														}else{
															System.out.println("battery condition pass and continue for GetCompleteDeltaFileUrl() method current battery level is == "+Constant.getBatteryLevel(getActivity())+" and user settings level is == "+batteryLvl);
															
															DeltaDownloadFileURL(Integer.valueOf(getFiles.getFilesArray.get(index).ufi),index,selectMD5,otherdevice_filepath,fileSize,dcn,false);
														}
														
															}
														}
													})
													.setNegativeButton(getResources().getString(R.string.cancel_alert), null)
													.setCancelable(false).show();
													
														}else{
															
															DeltaDownloadFileURL(Integer.valueOf(getFiles.getFilesArray.get(index).ufi),index,selectMD5,otherdevice_filepath,fileSize,dcn,false);
														}
													}
													
												}
											}).show();
											
										}
									});
									
								}else{
									// The direct route is called from the worker thread;
									// filesToDownlod posts itself to the UI thread, while the
									// low-battery alert is posted explicitly here.
									if(deltaCheckPosition == position){
										
										
										if(Constant.getPlugin(getActivity())){
											System.out.println("device is attached with charger so process of filesToDownlod() method");
											filesToDownlod(index,selectMD5,otherdevice_filepath,fileSize,dcn,false);
										}else{
										
										if(batteryLvl > Constant.getBatteryLevel(getActivity())){
											System.out.println("battery condition fail current battery level is == "+Constant.getBatteryLevel(getActivity())+" and user settings level is == "+batteryLvl);
											
											getActivity().runOnUiThread(new Runnable() {
												
												@Override
												public void run() {
											new AlertDialog.Builder(getActivity())
											.setTitle(getResources().getString(R.string.lowbattery))
											.setMessage(String.format(getResources().getString(R.string.battery_common_message).replace("BATTERY_PERCENTAGE_DO_NOT_TRANSLATE PERCENTAGE_SIGN_DO_NOT_TRANSLATE", "%s%s"),""+batteryLvl,"%"))
											.setPositiveButton(getResources().getString(R.string.view_battery_settings),
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog, int which) {
															startActivity(new Intent(getActivity(), SettingCache.class));
														}
													})
											.setNegativeButton(getResources().getString(R.string.cancel_alert),
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog, int which) {
														}
													})
											.setCancelable(false).show();
												}
											});
											
										}else{
											System.out.println("battery condition pass and continue for filesToDownlod() method current battery level is == "+Constant.getBatteryLevel(getActivity())+" and user settings level is == "+batteryLvl);
											
											filesToDownlod(index,selectMD5,otherdevice_filepath,fileSize,dcn,false);
										}
										
										}
									}else{
										
										// The size prompt and the delta route both show dialogs,
										// so the whole branch is posted to the UI thread.
										getActivity().runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										
										// The progress dialog is closed first so it does not stay
										// over the prompt; onPostExecute checks isShowing and
										// skips a second dismissal.
										if(progressDialog.isShowing())
    	    	    				progressDialog.dismiss();
										
										if(fileSize > 15728640){
											
											new AlertDialog.Builder(getActivity())
											.setTitle(getResources().getString(R.string.tittle_alert))
											.setMessage(getResources().getString(R.string.filemake_sometime))
											.setPositiveButton(getResources().getString(R.string.download_file), new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													
													if(Constant.getPlugin(getActivity())){
														System.out.println("device is attached with charger so process of GetCompleteDeltaFileUrl() method");
														DeltaDownloadFileURL(Integer.valueOf(getFiles.getFilesArray.get(index).ufi),index,selectMD5,otherdevice_filepath,fileSize,dcn,false);
													}else{
															
												if(batteryLvl > Constant.getBatteryLevel(getActivity())){
													System.out.println("battery condition fail current battery level is == "+Constant.getBatteryLevel(getActivity())+" and user settings level is == "+batteryLvl);
													
													new AlertDialog.Builder(getActivity())
													.setTitle(getResources().getString(R.string.lowbattery))
													.setMessage(String.format(getResources().getString(R.string.battery_common_message).replace("BATTERY_PERCENTAGE_DO_NOT_TRANSLATE PERCENTAGE_SIGN_DO_NOT_TRANSLATE", "%s%s"),""+batteryLvl,"%"))
													.setPositiveButton(getResources().getString(R.string.view_battery_settings),
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(
																		DialogInterface dialog, int which) {
																	startActivity(new Intent(getActivity(), SettingCache.class));
																}
															})
													.setNegativeButton(getResources().getString(R.string.cancel_alert),
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(
																		DialogInterface dialog, int which) {
																}
															})
													.setCancelable(false).show();
													
												}else{
													System.out.println("battery condition pass and continue for GetCompleteDeltaFileUrl() method current battery level is == "+Constant.getBatteryLevel(getActivity())+" and user settings level is == "+batteryLvl);
													
													DeltaDownloadFileURL(Integer.valueOf(getFiles.getFilesArray.get(index).ufi),index,selectMD5,otherdevice_filepath,fileSize,dcn,false);
												}
													}
												}
											})
											.setNegativeButton(getResources().getString(R.string.cancel_alert), null)
											.setCancelable(false).show();
											
												}else{
													
													DeltaDownloadFileURL(Integer.valueOf(getFiles.getFilesArray.get(index).ufi),index,selectMD5,otherdevice_filepath,fileSize,dcn,false);
												}
									}
								});
									}
								}
					}
					}else{
						// With no usable digest the file counts as absent on this machine and is
						// downloaded, with the same routing and dialogs as the branch above.
						System.out.println("ChildrenMakingActivity: Download That file=========");
						
						if(deltaWrap.size()>0 && dcn){
							deltaCheckPosition=deltaWrap.size();
							deltaCheckPosition=deltaCheckPosition-1;
						}
						System.out.println("ChildrenMakingActivity: Delta Check Position========="+deltaCheckPosition);
						System.out.println("ChildrenMakingActivity: Position========="+position);
						
						if(otherdevice_filepath.exists() && otherdevice_filepath.getName().equals(getFiles.getFilesArray.get(index).fna))
							sameNameMD5 = true;
						
						// Every dialog of this branch is built in one runnable on the UI thread;
						// the shared fields it reads were set before the post.
						getActivity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								
								
								
								if(sameNameMD5){
									
									new AlertDialog.Builder(getActivity()).setSingleChoiceItems(fileReplace_optionArray, 0, null).setPositiveButton(getResources().getString(R.string.IDS_NAG_BTN_OK), new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();
											int selectedPosition = ((AlertDialog)dialog).getListView().getCheckedItemPosition();
											if(selectedPosition == 0){
												IsFilerename_before=true;
											}else{
												IsFilerename_before=false;
											}
											if(deltaCheckPosition==position){
												
												if(Constant.getPlugin(getActivity())){
													System.out.println("device is attached with charger so process of filesToDownlod() method");
													filesToDownlod(index,selectMD5,otherdevice_filepath,fileSize,dcn,false);
												}else{
												
												if(batteryLvl > Constant.getBatteryLevel(getActivity())){
													System.out.println("battery condition fail current battery level is == "+Constant.getBatteryLevel(getActivity())+" and user settings level is == "+batteryLvl);
													
													new AlertDialog.Builder(getActivity())
													.setTitle(getResources().getString(R.string.lowbattery))
													.setMessage(String.format(getResources().getString(R.string.battery_common_message).replace("BATTERY_PERCENTAGE_DO_NOT_TRANSLATE PERCENTAGE_SIGN_DO_NOT_TRANSLATE", "%s%s"),""+batteryLvl,"%"))
													.setPositiveButton(getResources().getString(R.string.view_battery_settings),
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(
																		DialogInterface dialog, int which) {
																	startActivity(new Intent(getActivity(), SettingCache.class));
																}
															})
													.setNegativeButton(getResources().getString(R.string.cancel_alert),
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(
																		DialogInterface dialog, int which) {
																}
															})
													.setCancelable(false).show();
													
												}else{
													System.out.println("battery condition pass and continue for filesToDownlod() method current battery level is == "+Constant.getBatteryLevel(getActivity())+" and user settings level is == "+batteryLvl);
													
													filesToDownlod(index,selectMD5,otherdevice_filepath,fileSize,dcn,false);
												}
												
												}
												
											}else{
																					
										if(fileSize > 15728640){
											
											new AlertDialog.Builder(getActivity())
											.setTitle(getResources().getString(R.string.tittle_alert))
											.setMessage(getResources().getString(R.string.filemake_sometime))
											.setPositiveButton(getResources().getString(R.string.download_file), new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													
													// The progress dialog closes once the user confirms
													// the size prompt, before the battery check or the
													// delta request.
													if(progressDialog.isShowing())
			    	    				progressDialog.dismiss();
													
													if(Constant.getPlugin(getActivity())){
														System.out.println("device is attached with charger so process of GetCompleteDeltaFileUrl() method");
														DeltaDownloadFileURL(Integer.valueOf(getFiles.getFilesArray.get(index).ufi),index,selectMD5,otherdevice_filepath,fileSize,dcn,false);
													}else{
															
												if(batteryLvl > Constant.getBatteryLevel(getActivity())){
													System.out.println("battery condition fail current battery level is == "+Constant.getBatteryLevel(getActivity())+" and user settings level is == "+batteryLvl);
													
													new AlertDialog.Builder(getActivity())
													.setTitle(getResources().getString(R.string.lowbattery))
													.setMessage(String.format(getResources().getString(R.string.battery_common_message).replace("BATTERY_PERCENTAGE_DO_NOT_TRANSLATE PERCENTAGE_SIGN_DO_NOT_TRANSLATE", "%s%s"),""+batteryLvl,"%"))
													.setPositiveButton(getResources().getString(R.string.view_battery_settings),
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(
																		DialogInterface dialog, int which) {
																	startActivity(new Intent(getActivity(), SettingCache.class));
																}
															})
													.setNegativeButton(getResources().getString(R.string.cancel_alert),
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(
																		DialogInterface dialog, int which) {
																}
															})
													.setCancelable(false).show();
													
												}else{
													System.out.println("battery condition pass and continue for GetCompleteDeltaFileUrl() method current battery level is == "+Constant.getBatteryLevel(getActivity())+" and user settings level is == "+batteryLvl);
													
													DeltaDownloadFileURL(Integer.valueOf(getFiles.getFilesArray.get(index).ufi),index,selectMD5,otherdevice_filepath,fileSize,dcn,false);
												}
													}
												}
											})
											.setNegativeButton(getResources().getString(R.string.cancel_alert), null)
											.setCancelable(false).show();
											
												}else{
													
													DeltaDownloadFileURL(Integer.valueOf(getFiles.getFilesArray.get(index).ufi),index,selectMD5,otherdevice_filepath,fileSize,dcn,false);
												}
											}
											
										}
									}).show();
									
								}else{
									
									if(deltaCheckPosition == position){
										
										if(Constant.getPlugin(getActivity())){
											System.out.println("device is attached with charger so process of filesToDownlod() method");
											filesToDownlod(index,selectMD5,otherdevice_filepath,fileSize,dcn,false);
										}else{
										
										
										if(batteryLvl > Constant.getBatteryLevel(getActivity())){
											System.out.println("battery condition fail current battery level is == "+Constant.getBatteryLevel(getActivity())+" and user settings level is == "+batteryLvl);
											
											new AlertDialog.Builder(getActivity())
											.setTitle(getResources().getString(R.string.lowbattery))
											.setMessage(String.format(getResources().getString(R.string.battery_common_message).replace("BATTERY_PERCENTAGE_DO_NOT_TRANSLATE PERCENTAGE_SIGN_DO_NOT_TRANSLATE", "%s%s"),""+batteryLvl,"%"))
											.setPositiveButton(getResources().getString(R.string.view_battery_settings),
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog, int which) {
															startActivity(new Intent(getActivity(), SettingCache.class));
														}
													})
											.setNegativeButton(getResources().getString(R.string.cancel_alert),
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog, int which) {
														}
													})
											.setCancelable(false).show();
											
										}else{
											System.out.println("battery condition pass and continue for filesToDownlod() method current battery level is == "+Constant.getBatteryLevel(getActivity())+" and user settings level is == "+batteryLvl);
											
											filesToDownlod(index,selectMD5,otherdevice_filepath,fileSize,dcn,true);
										}
											
										}
									}else{
										
										if(fileSize > 15728640){
											
											new AlertDialog.Builder(getActivity())
											.setTitle(getResources().getString(R.string.tittle_alert))
											.setMessage(getResources().getString(R.string.filemake_sometime))
											.setPositiveButton(getResources().getString(R.string.download_file), new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													
													if(progressDialog.isShowing())
			    	    				progressDialog.dismiss();
													
													if(Constant.getPlugin(getActivity())){
														System.out.println("device is attached with charger so process of GetCompleteDeltaFileUrl() method");
														DeltaDownloadFileURL(Integer.valueOf(getFiles.getFilesArray.get(index).ufi),index,selectMD5,otherdevice_filepath,fileSize,dcn,false);
													}else{
															
												if(batteryLvl > Constant.getBatteryLevel(getActivity())){
													System.out.println("battery condition fail current battery level is == "+Constant.getBatteryLevel(getActivity())+" and user settings level is == "+batteryLvl);
													
													new AlertDialog.Builder(getActivity())
													.setTitle(getResources().getString(R.string.lowbattery))
													.setMessage(String.format(getResources().getString(R.string.battery_common_message).replace("BATTERY_PERCENTAGE_DO_NOT_TRANSLATE PERCENTAGE_SIGN_DO_NOT_TRANSLATE", "%s%s"),""+batteryLvl,"%"))
													.setPositiveButton(getResources().getString(R.string.view_battery_settings),
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(
																		DialogInterface dialog, int which) {
																	startActivity(new Intent(getActivity(), SettingCache.class));
																}
															})
													.setNegativeButton(getResources().getString(R.string.cancel_alert),
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(
																		DialogInterface dialog, int which) {
																}
															})
													.setCancelable(false).show();
													
												}else{
													System.out.println("battery condition pass and continue for GetCompleteDeltaFileUrl() method current battery level is == "+Constant.getBatteryLevel(getActivity())+" and user settings level is == "+batteryLvl);
													
													DeltaDownloadFileURL(Integer.valueOf(getFiles.getFilesArray.get(index).ufi),index,selectMD5,otherdevice_filepath,fileSize,dcn,false);
												}
													}
												}
											})
											.setNegativeButton(getResources().getString(R.string.cancel_alert), null)
											.setCancelable(false).show();
											
												}else{
													
													DeltaDownloadFileURL(Integer.valueOf(getFiles.getFilesArray.get(index).ufi),index,selectMD5,otherdevice_filepath,fileSize,dcn,false);
												}
									}
								}
				  	    	
							}
						});
						
					}
				}
				else{
					// For another machine the copy is looked for in the per-user cache folder
					// computed above, under the listed name; getFullFilePath also creates that
					// folder.
					System.out.println("ChildrenMakingActivity: Machine config is not match=========");
					System.out.println("ChildrenMakingActivity: Machine config is not match and path is ========="+otherdevice_filepath);
					System.out.println("ChildrenMakingActivity: and new file name in datacntrlr ==="+datacntrl.tempStringForotherdevice);
					
					otherdevice_filepath = new File(getFullFilePath(device_root_file_path, getFiles.getFilesArray.get(index).fna));
					if(otherdevice_filepath.exists()){
						digest = Constant.getDigest(new FileInputStream(otherdevice_filepath), message_digest, 2048);
					}else{
						digest="";
					}
					// A cached file with the listed name brings up the rename-or-replace choice
					// before downloading.
					if(otherdevice_filepath.exists() && otherdevice_filepath.getName().equals(getFiles.getFilesArray.get(index).fna))
						sameNameMD5 = true;
					
					// The open-or-download decision for another machine runs entirely on the UI
					// thread.
					getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if(Constant.checkString(digest)){
								// A match, ignoring case, opens the cached copy directly through
								// Constant.openFile.
								if(digest.equalsIgnoreCase(selectMD5)){
								// open file
									System.out.println("ChildrenMakingActivity: already exists this file >> Open file");
									try {
										Constant.openFile(otherdevice_filepath, getActivity());
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								}else{
								// download file
									if(finalDeltaWrap.size()>0){
										dcn=finalDeltaWrap.get(finalDeltaWrap.size()-1).getIcd();
										if(dcn){
											dcn=false;
										}else{
											dcn=true;
										}
									}
									System.out.println("ChildrenMakingActivity: Download That file=========");
									if(deltaWrap.size()>0 && dcn){
										deltaCheckPosition=deltaWrap.size();
										deltaCheckPosition=deltaCheckPosition-1;
									}
									System.out.println("ChildrenMakingActivity: Delta Check Position========="+deltaCheckPosition);
									System.out.println("ChildrenMakingActivity: Position========="+position);
									
								
								if(sameNameMD5){
									new AlertDialog.Builder(getActivity()).setSingleChoiceItems(fileReplace_optionArray, 0, null).setPositiveButton(getResources().getString(R.string.IDS_NAG_BTN_OK), new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();
											int selectedPosition = ((AlertDialog)dialog).getListView().getCheckedItemPosition();
											if(selectedPosition == 0){
												IsFilerename_before=true;
											}else{
												IsFilerename_before=false;
											}
											
											if(deltaCheckPosition==position){
												if(Constant.getPlugin(getActivity())){
													System.out.println("device is attached with charger so process of filesToDownlod() method");
													// The path is rebuilt from the cache folder just
													// before the download, so the folder exists when the
													// restore is handed on.
													otherdevice_filepath = new File(getFullFilePath(device_root_file_path, getFiles.getFilesArray.get(index).fna));
													filesToDownlod(index,selectMD5,otherdevice_filepath,fileSize,dcn,false);
												}else{
												
												if(batteryLvl > Constant.getBatteryLevel(getActivity())){
													System.out.println("battery condition fail current battery level is == "+Constant.getBatteryLevel(getActivity())+" and user settings level is == "+batteryLvl);
													
													new AlertDialog.Builder(getActivity())
													.setTitle(getResources().getString(R.string.lowbattery))
													.setMessage(String.format(getResources().getString(R.string.battery_common_message).replace("BATTERY_PERCENTAGE_DO_NOT_TRANSLATE PERCENTAGE_SIGN_DO_NOT_TRANSLATE", "%s%s"),""+batteryLvl,"%"))
													.setPositiveButton(getResources().getString(R.string.view_battery_settings),
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(
																		DialogInterface dialog, int which) {
																	startActivity(new Intent(getActivity(), SettingCache.class));
																}
															})
													.setNegativeButton(getResources().getString(R.string.cancel_alert),
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(
																		DialogInterface dialog, int which) {
																}
															})
													.setCancelable(false).show();
													
												}else{
													System.out.println("battery condition pass and continue for filesToDownlod() method current battery level is == "+Constant.getBatteryLevel(getActivity())+" and user settings level is == "+batteryLvl);
													
													otherdevice_filepath = new File(getFullFilePath(device_root_file_path, getFiles.getFilesArray.get(index).fna));
													filesToDownlod(index,selectMD5,otherdevice_filepath,fileSize,dcn,false);
												}
												
												}
												
											}else{
												
												// Rebuilt before the size prompt so every later
												// handler receives the cache path; the progress
												// dialog closes next.
												otherdevice_filepath = new File(getFullFilePath(device_root_file_path, getFiles.getFilesArray.get(index).fna));
												
												if(progressDialog.isShowing())
        	    	    				progressDialog.dismiss();
												
												if(fileSize > 15728640){
													
													new AlertDialog.Builder(getActivity())
													.setTitle(getResources().getString(R.string.tittle_alert))
													.setMessage(getResources().getString(R.string.filemake_sometime))
													.setPositiveButton(getResources().getString(R.string.download_file), new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int which) {
															
															if(Constant.getPlugin(getActivity())){
																System.out.println("device is attached with charger so process of GetCompleteDeltaFileUrl() method");
																DeltaDownloadFileURL(Integer.valueOf(getFiles.getFilesArray.get(index).ufi),index,selectMD5,otherdevice_filepath,fileSize,dcn,false);
															}else{
																	
														if(batteryLvl > Constant.getBatteryLevel(getActivity())){
															System.out.println("battery condition fail current battery level is == "+Constant.getBatteryLevel(getActivity())+" and user settings level is == "+batteryLvl);
															
															new AlertDialog.Builder(getActivity())
															.setTitle(getResources().getString(R.string.lowbattery))
															.setMessage(String.format(getResources().getString(R.string.battery_common_message).replace("BATTERY_PERCENTAGE_DO_NOT_TRANSLATE PERCENTAGE_SIGN_DO_NOT_TRANSLATE", "%s%s"),""+batteryLvl,"%"))
															.setPositiveButton(getResources().getString(R.string.view_battery_settings),
																	new DialogInterface.OnClickListener() {
																		@Override
																		public void onClick(
																				DialogInterface dialog, int which) {
																			startActivity(new Intent(getActivity(), SettingCache.class));
																		}
																	})
															.setNegativeButton(getResources().getString(R.string.cancel_alert),
																	new DialogInterface.OnClickListener() {
																		@Override
																		public void onClick(
																				DialogInterface dialog, int which) {
																		}
																	})
															.setCancelable(false).show();
															
														}else{
															System.out.println("battery condition pass and continue for GetCompleteDeltaFileUrl() method current battery level is == "+Constant.getBatteryLevel(getActivity())+" and user settings level is == "+batteryLvl);
															
															DeltaDownloadFileURL(Integer.valueOf(getFiles.getFilesArray.get(index).ufi),index,selectMD5,otherdevice_filepath,fileSize,dcn,false);
														}
															}
														}
													})
													.setNegativeButton(getResources().getString(R.string.cancel_alert), null)
													.setCancelable(false).show();
													
														}else{
															
															DeltaDownloadFileURL(Integer.valueOf(getFiles.getFilesArray.get(index).ufi),index,selectMD5,otherdevice_filepath,fileSize,dcn,false);	
														}
											}
										}
									}).show();
								}else{
									
									if(deltaCheckPosition == position){
										if(Constant.getPlugin(getActivity())){
											System.out.println("device is attached with charger so process of filesToDownlod() method");
											otherdevice_filepath = new File(getFullFilePath(device_root_file_path, getFiles.getFilesArray.get(index).fna));
											filesToDownlod(index,selectMD5,otherdevice_filepath,fileSize,dcn,false);
										}else{
										
										if(batteryLvl > Constant.getBatteryLevel(getActivity())){
											System.out.println("battery condition fail current battery level is == "+Constant.getBatteryLevel(getActivity())+" and user settings level is == "+batteryLvl);
											
											new AlertDialog.Builder(getActivity())
											.setTitle(getResources().getString(R.string.lowbattery))
											.setMessage(String.format(getResources().getString(R.string.battery_common_message).replace("BATTERY_PERCENTAGE_DO_NOT_TRANSLATE PERCENTAGE_SIGN_DO_NOT_TRANSLATE", "%s%s"),""+batteryLvl,"%"))
											.setPositiveButton(getResources().getString(R.string.view_battery_settings),
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog, int which) {
															startActivity(new Intent(getActivity(), SettingCache.class));
														}
													})
											.setNegativeButton(getResources().getString(R.string.cancel_alert),
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog, int which) {
														}
													})
											.setCancelable(false).show();
											
										}else{
											System.out.println("battery condition pass and continue for filesToDownlod() method current battery level is == "+Constant.getBatteryLevel(getActivity())+" and user settings level is == "+batteryLvl);
											
											otherdevice_filepath = new File(getFullFilePath(device_root_file_path, getFiles.getFilesArray.get(index).fna));
											filesToDownlod(index,selectMD5,otherdevice_filepath,fileSize,dcn,false);
										}
										
										}
									}else{
										
										otherdevice_filepath = new File(getFullFilePath(device_root_file_path, getFiles.getFilesArray.get(index).fna));
										if(progressDialog.isShowing())
        	    	    				progressDialog.dismiss();
										if(fileSize > 15728640){
											
											new AlertDialog.Builder(getActivity())
											.setTitle(getResources().getString(R.string.tittle_alert))
											.setMessage(getResources().getString(R.string.filemake_sometime))
											.setPositiveButton(getResources().getString(R.string.download_file), new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													
													if(Constant.getPlugin(getActivity())){
														System.out.println("device is attached with charger so process of GetCompleteDeltaFileUrl() method");
														DeltaDownloadFileURL(Integer.valueOf(getFiles.getFilesArray.get(index).ufi),index,selectMD5,otherdevice_filepath,fileSize,dcn,false);
													}else{
															
												if(batteryLvl > Constant.getBatteryLevel(getActivity())){
													System.out.println("battery condition fail current battery level is == "+Constant.getBatteryLevel(getActivity())+" and user settings level is == "+batteryLvl);
													
													new AlertDialog.Builder(getActivity())
													.setTitle(getResources().getString(R.string.lowbattery))
													.setMessage(String.format(getResources().getString(R.string.battery_common_message).replace("BATTERY_PERCENTAGE_DO_NOT_TRANSLATE PERCENTAGE_SIGN_DO_NOT_TRANSLATE", "%s%s"),""+batteryLvl,"%"))
													.setPositiveButton(getResources().getString(R.string.view_battery_settings),
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(
																		DialogInterface dialog, int which) {
																	startActivity(new Intent(getActivity(), SettingCache.class));
																}
															})
													.setNegativeButton(getResources().getString(R.string.cancel_alert),
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(
																		DialogInterface dialog, int which) {
																}
															})
													.setCancelable(false).show();
													
												}else{
													DeltaDownloadFileURL(Integer.valueOf(getFiles.getFilesArray.get(index).ufi),index,selectMD5,otherdevice_filepath,fileSize,dcn,false);
												}
													}
												}
											})
											.setNegativeButton(getResources().getString(R.string.cancel_alert), null)
											.setCancelable(false).show();
											
												}else{
													System.out.println("battery condition pass and continue for GetCompleteDeltaFileUrl() method current battery level is == "+Constant.getBatteryLevel(getActivity())+" and user settings level is == "+batteryLvl);
													
													DeltaDownloadFileURL(Integer.valueOf(getFiles.getFilesArray.get(index).ufi),index,selectMD5,otherdevice_filepath,fileSize,dcn,false);
												}
									}
									
								}
								}
							}else{
								// No usable cached digest: the file is downloaded into the cache
								// folder, with the same rename choice and routing as the branch
								// above.
								System.out.println("ChildrenMakingActivity: Download That file=========");
								
								if(deltaWrap.size()>0 && dcn){
									deltaCheckPosition=deltaWrap.size();
									deltaCheckPosition=deltaCheckPosition-1;
								}
								System.out.println("ChildrenMakingActivity: Delta Check Position========="+deltaCheckPosition);
								System.out.println("ChildrenMakingActivity: Position========="+position);
								
								
								if(otherdevice_filepath.exists() && otherdevice_filepath.getName().equals(getFiles.getFilesArray.get(index).fna))
									sameNameMD5 = true;
								
								if(sameNameMD5){
								
								new AlertDialog.Builder(getActivity()).setSingleChoiceItems(fileReplace_optionArray, 0, null).setPositiveButton(getResources().getString(R.string.IDS_NAG_BTN_OK), new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										int selectedPosition = ((AlertDialog)dialog).getListView().getCheckedItemPosition();
										if(selectedPosition == 0){
											IsFilerename_before=true;
										}else{
											IsFilerename_before=false;
										}
										
										if(deltaCheckPosition==position){
											if(Constant.getPlugin(getActivity())){
												System.out.println("device is attached with charger so process of filesToDownlod() method");
												otherdevice_filepath = new File(getFullFilePath(device_root_file_path, getFiles.getFilesArray.get(index).fna));
												filesToDownlod(index,selectMD5,otherdevice_filepath,fileSize,dcn,false);
											}else{
											
											if(batteryLvl > Constant.getBatteryLevel(getActivity())){
												System.out.println("battery condition fail current battery level is == "+Constant.getBatteryLevel(getActivity())+" and user settings level is == "+batteryLvl);
												
												new AlertDialog.Builder(getActivity())
												.setTitle(getResources().getString(R.string.lowbattery))
												.setMessage(String.format(getResources().getString(R.string.battery_common_message).replace("BATTERY_PERCENTAGE_DO_NOT_TRANSLATE PERCENTAGE_SIGN_DO_NOT_TRANSLATE", "%s%s"),""+batteryLvl,"%"))
												.setPositiveButton(getResources().getString(R.string.view_battery_settings),
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog, int which) {
																startActivity(new Intent(getActivity(), SettingCache.class));
															}
														})
												.setNegativeButton(getResources().getString(R.string.cancel_alert),
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog, int which) {
															}
														})
												.setCancelable(false).show();
												
											}else{
												System.out.println("battery condition pass and continue for filesToDownlod() method current battery level is == "+Constant.getBatteryLevel(getActivity())+" and user settings level is == "+batteryLvl);
												
												otherdevice_filepath = new File(getFullFilePath(device_root_file_path, getFiles.getFilesArray.get(index).fna));
												filesToDownlod(index,selectMD5,otherdevice_filepath,fileSize,dcn,false);
											}
											
											}
											
										}else{
											
											otherdevice_filepath = new File(getFullFilePath(device_root_file_path, getFiles.getFilesArray.get(index).fna));
											
											if(progressDialog.isShowing())
    	    	    				progressDialog.dismiss();
											
											if(fileSize > 15728640){
												
												new AlertDialog.Builder(getActivity())
												.setTitle(getResources().getString(R.string.tittle_alert))
												.setMessage(getResources().getString(R.string.filemake_sometime))
												.setPositiveButton(getResources().getString(R.string.download_file), new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) {
														
														if(Constant.getPlugin(getActivity())){
															System.out.println("device is attached with charger so process of GetCompleteDeltaFileUrl() method");
															DeltaDownloadFileURL(Integer.valueOf(getFiles.getFilesArray.get(index).ufi),index,selectMD5,otherdevice_filepath,fileSize,dcn,false);
														}else{
																
													if(batteryLvl > Constant.getBatteryLevel(getActivity())){
														System.out.println("battery condition fail current battery level is == "+Constant.getBatteryLevel(getActivity())+" and user settings level is == "+batteryLvl);
														
														new AlertDialog.Builder(getActivity())
														.setTitle(getResources().getString(R.string.lowbattery))
														.setMessage(String.format(getResources().getString(R.string.battery_common_message).replace("BATTERY_PERCENTAGE_DO_NOT_TRANSLATE PERCENTAGE_SIGN_DO_NOT_TRANSLATE", "%s%s"),""+batteryLvl,"%"))
														.setPositiveButton(getResources().getString(R.string.view_battery_settings),
																new DialogInterface.OnClickListener() {
																	@Override
																	public void onClick(
																			DialogInterface dialog, int which) {
																		startActivity(new Intent(getActivity(), SettingCache.class));
																	}
																})
														.setNegativeButton(getResources().getString(R.string.cancel_alert),
																new DialogInterface.OnClickListener() {
																	@Override
																	public void onClick(
																			DialogInterface dialog, int which) {
																	}
																})
														.setCancelable(false).show();
														
													}else{
														System.out.println("battery condition pass and continue for GetCompleteDeltaFileUrl() method current battery level is == "+Constant.getBatteryLevel(getActivity())+" and user settings level is == "+batteryLvl);
														
														DeltaDownloadFileURL(Integer.valueOf(getFiles.getFilesArray.get(index).ufi),index,selectMD5,otherdevice_filepath,fileSize,dcn,false);
													}
														}
													}
												})
												.setNegativeButton(getResources().getString(R.string.cancel_alert), null)
												.setCancelable(false).show();
												
													}else{
														
														DeltaDownloadFileURL(Integer.valueOf(getFiles.getFilesArray.get(index).ufi),index,selectMD5,otherdevice_filepath,fileSize,dcn,false);
													}
										}
										
									}
								}).show();
									
								}else{
									
									if(deltaCheckPosition == position){
										
										if(Constant.getPlugin(getActivity())){
											System.out.println("device is attached with charger so process of filesToDownlod() method");
											otherdevice_filepath = new File(getFullFilePath(device_root_file_path, getFiles.getFilesArray.get(index).fna));
											filesToDownlod(index,selectMD5,otherdevice_filepath,fileSize,dcn,false);
										}else{
										
										if(batteryLvl > Constant.getBatteryLevel(getActivity())){
											System.out.println("battery condition fail current battery level is == "+Constant.getBatteryLevel(getActivity())+" and user settings level is == "+batteryLvl);
											
											new AlertDialog.Builder(getActivity())
											.setTitle(getResources().getString(R.string.lowbattery))
											.setMessage(String.format(getResources().getString(R.string.battery_common_message).replace("BATTERY_PERCENTAGE_DO_NOT_TRANSLATE PERCENTAGE_SIGN_DO_NOT_TRANSLATE", "%s%s"),""+batteryLvl,"%"))
											.setPositiveButton(getResources().getString(R.string.view_battery_settings),
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog, int which) {
															startActivity(new Intent(getActivity(), SettingCache.class));
														}
													})
											.setNegativeButton(getResources().getString(R.string.cancel_alert),
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog, int which) {
														}
													})
											.setCancelable(false).show();
											
										}else{
											System.out.println("battery condition pass and continue for filesToDownlod() method current battery level is == "+Constant.getBatteryLevel(getActivity())+" and user settings level is == "+batteryLvl);
											
											otherdevice_filepath = new File(getFullFilePath(device_root_file_path, getFiles.getFilesArray.get(index).fna));
											filesToDownlod(index,selectMD5,otherdevice_filepath,fileSize,dcn,false);
										}
										
										}
									}else{
										
										otherdevice_filepath = new File(getFullFilePath(device_root_file_path, getFiles.getFilesArray.get(index).fna));
										if(progressDialog.isShowing())
        	    	    			progressDialog.dismiss();
										if(fileSize > 15728640){
											
											new AlertDialog.Builder(getActivity())
											.setTitle(getResources().getString(R.string.tittle_alert))
											.setMessage(getResources().getString(R.string.filemake_sometime))
											.setPositiveButton(getResources().getString(R.string.download_file), new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													
													if(Constant.getPlugin(getActivity())){
														System.out.println("device is attached with charger so process of GetCompleteDeltaFileUrl() method");
														DeltaDownloadFileURL(Integer.valueOf(getFiles.getFilesArray.get(index).ufi),index,selectMD5,otherdevice_filepath,fileSize,dcn,false);
													}else{
															
												if(batteryLvl > Constant.getBatteryLevel(getActivity())){
													System.out.println("battery condition fail current battery level is == "+Constant.getBatteryLevel(getActivity())+" and user settings level is == "+batteryLvl);
													
													new AlertDialog.Builder(getActivity())
													.setTitle(getResources().getString(R.string.lowbattery))
													.setMessage(String.format(getResources().getString(R.string.battery_common_message).replace("BATTERY_PERCENTAGE_DO_NOT_TRANSLATE PERCENTAGE_SIGN_DO_NOT_TRANSLATE", "%s%s"),""+batteryLvl,"%"))
													.setPositiveButton(getResources().getString(R.string.view_battery_settings),
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(
																		DialogInterface dialog, int which) {
																	startActivity(new Intent(getActivity(), SettingCache.class));
																}
															})
													.setNegativeButton(getResources().getString(R.string.cancel_alert),
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(
																		DialogInterface dialog, int which) {
																}
															})
													.setCancelable(false).show();
													
												}else{
													System.out.println("battery condition pass and continue for GetCompleteDeltaFileUrl() method current battery level is == "+Constant.getBatteryLevel(getActivity())+" and user settings level is == "+batteryLvl);
													
													DeltaDownloadFileURL(Integer.valueOf(getFiles.getFilesArray.get(index).ufi),index,selectMD5,otherdevice_filepath,fileSize,dcn,false);
												}
													}
												}
											})
											.setNegativeButton(getResources().getString(R.string.cancel_alert), null)
											.setCancelable(false).show();
											
												}else{	
													
													DeltaDownloadFileURL(Integer.valueOf(getFiles.getFilesArray.get(index).ufi),index,selectMD5,otherdevice_filepath,fileSize,dcn,false);
												}
									
									}
									
								}
								
							}
						}
					});
					
				
					
				}
				
			} catch (Exception e) {
				// Any exception in the background work, such as a non-numeric dcn or fsz or an
				// unreadable file, is printed and the task simply ends; onPostExecute still closes
				// the progress dialog.
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Closes the progress dialog if a branch above has not already done so.
			if(progressDialog.isShowing())
			progressDialog.dismiss();
		}
		
	}
}
