/*
 * Keeps one process-wide set of mutable app state: string-keyed caches of listing entries, lists
 * of media, APK, image and contact entries, upload and download counters, retry tallies, machine
 * lists, URLs and many flags. All fields are public, and other code reads and writes them directly
 * rather than through methods. getInstance creates the shared object on first use and
 * deleteInstance drops it, so the next getInstance starts again from the defaults written here. A
 * reference held across deleteInstance keeps pointing at the old object and its old values.
 */
package com.galbelio.wrapper;

import android.net.Uri;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class DataController implements Serializable {

	private static final long serialVersionUID = 4310867210204769430L;

	public HashMap<String, ArrayList<CommanWrapperForListing>> hashmap_wrapper_datacntrlr = new HashMap<String, ArrayList<CommanWrapperForListing>>();
	public ArrayList<CommanWrapperForListing> arraylist_wrapper_datacntrlr = new ArrayList<CommanWrapperForListing>();
	public HashMap<String, ArrayList<CommanWrapperForListing>> caching = new HashMap<String, ArrayList<CommanWrapperForListing>>();
	/**
	 * Two levels: the outer string key picks a map laid out like caching, from string keys to
	 * lists of listing entries.
	 */
	public HashMap<String, HashMap<String, ArrayList<CommanWrapperForListing>>> caching_machine = new HashMap<String, HashMap<String, ArrayList<CommanWrapperForListing>>>();

	public ArrayList<MediaWrapper> videoWrapper = new ArrayList<MediaWrapper>();
	public ArrayList<MediaWrapper> audioWrapper = new ArrayList<MediaWrapper>();
	public ArrayList<MediaWrapper> documentWrapper = new ArrayList<MediaWrapper>();
	public ArrayList<ApkWrapper> apkWrap = new ArrayList<ApkWrapper>();
	public ArrayList<ImageItem> images = new ArrayList<ImageItem>();

	public ArrayList<String> checkedFilePath = new ArrayList<String>();
	public ArrayList<ContactsWrapper> contactWrapper = new ArrayList<ContactsWrapper>();
	public ArrayList<String> RefreshCacheDir = new ArrayList<String>();

	public ArrayList<ContactsWrapper> vcfContactsWrapper = new ArrayList<ContactsWrapper>();

	/**
	 * Both start at -1 rather than 0, and return to -1 whenever a new instance replaces the old
	 * one.
	 */
	public int counter = -1;
	public int pathCounter = -1;

	public ArrayList<Integer> lvl = new ArrayList<Integer>();
	public ArrayList<Integer> did = new ArrayList<Integer>();
	public ArrayList<Integer> udi = new ArrayList<Integer>();

	public ArrayList<String> presentpagedirname = new ArrayList<String>();

	public boolean refresh = false;

	public String machieName = "";

	public String controlPanelUrl = "";
	public String upgradeUrl = "";
	public String AboutcompanyUrl = "";

	public String reportIssueUrl = "";

	public ArrayList<String> current_refresh_folder_dno_string = new ArrayList<String>();

	public ArrayList<Uri> shareUris = new ArrayList<Uri>();

	public int filesCount = 0;
	public int uploadFileCount = 0;

	public boolean cancel = false;
	public GetDir getDirTree;
	public boolean refreshView = false;
	public boolean refresh_at_backuptab = false;

	public ArrayList<FolderRefreshWrapper> did_refresh = new ArrayList<FolderRefreshWrapper>();

	public ArrayList<String> filePath = new ArrayList<String>();
	public String tempStringForotherdevice = "";

	public double progress = 0;

	public double updateSize = 0;

	public boolean checkUpload = false;
	public boolean checkDownload = false;
	/**
	 * Static, so it survives deleteInstance and is left out of Java serialization of the object.
	 */
	public static long saveTempTimeMills;

	public boolean tablet = false;

	public int uploadCRC = 0;
	public int uploadedCRC = 0;

	public boolean Isblack_activity = false;

	public int contentMD5Retry = 0;
	public int tokenRetry = 0;
	public int uploadRetry = 0;
	public int failedCount = 0;
	public String searchMachineId;
	public String machineId,currentMachineId;
	/**
	 * These arrays, like password, getUserConfig and the other object fields without an
	 * initializer, are null until some caller assigns them.
	 */
	public UserMachineList[] machineList;
	public UserMachineList[] machineList1;
	public String password;
	
	
	public int requestTimeTooSkewedCount = 0;

	public ArrayList<GetDir> loadMoreDir = new ArrayList<GetDir>();
	public ArrayList<GetFiles> loadMoreFiles = new ArrayList<GetFiles>();

	public long remainningSize = 0;

	public int status_codestring = 0;

	public String status_codedetail_string = "";

	/** Is for testing login **/
	public boolean ISLOGINFORTESTING = true;
	public String userId;
	public String userName;
	public boolean batteryLowLevel = false;

	public CKVPair[] getUserConfig;

	public ArrayList<UploadFileStatusWrapper> fileStatusWrapper = new ArrayList<UploadFileStatusWrapper>();

	public boolean Isactivate_call = false;

	public boolean IsFirstTimeCall = true;

	public boolean Ismemorylow = false;

	public boolean IsBackuplistcall = false;

	public int uploadTotalFileCount = 0;

	public boolean interrupt = false;

	public boolean isInternal = false;

	public ArrayList<String> getAllMountPoints = new ArrayList<String>();

	/**
	 * Static, so serializing and reading back a DataController yields a separate object that
	 * getInstance never returns.
	 */
	private static DataController ref = null;

	/**
	 * To return the singleton pattern instance of this class
	 */
	public static DataController getInstance() {
		// Builds a new instance only when ref is null, on the first call or after deleteInstance;
		// every other call returns the same object.
		if (ref == null)
			ref = new DataController();
		return ref;
	}

	/**
	 * To delete the singleton instance of this class.
	 */
	public void deleteInstance() {
		// An instance method, so it is called on an instance such as getInstance(); it only clears
		// ref and leaves that object's fields as they were.
		ref = null;
	}
}
