/*
 * Lists search results from the launching intent, sorted by fna, and on a tap or long press
 * decides whether an entry is opened, downloaded, or added to or removed from favourites. Each
 * press runs an AsyncTask that resolves a local path, hashes that file with MD5 and compares it
 * with the expected digest, which comes from the entry's fmd or from versions checkDeltaMD5
 * fetches. Tasks, dialog callbacks and download helpers share fields such as selectMD5, dcn,
 * fileSize and msg, so a background step must finish before its callbacks read them. Downloads go
 * through filesToDownlod, sometimes after GetCompleteDeltaFileUrl sets deltaKey.
 */
package com.galbelio;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.DrariRix.DownloadMainActivity;
import com.galbelio.constants.Constant;
import com.galbelio.constants.Global;
import com.galbelio.setcontent.SearchAdapter;
import com.galbelio.util.Connectivity;
import com.galbelio.util.MyExceptionHandler;
import com.galbelio.util.Session;
import com.galbelio.wrapper.DataController;
import com.galbelio.wrapper.DeltaWrapper;
import com.galbelio.wrapper.SearchWrapper;
import com.wsdl.delta.request.CallSoap;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for list taps, list long presses and clicks on the back layout.
 * Each list press builds a new task whose constructor resets the shared decision fields below
 * before any background work starts, and the task's results are then read by dialog callbacks that
 * run later on the main thread.
 */
public class SearchListActivity extends ListActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {

	private ListView searchList;
	private DataController datacntrl;
	/**
	 * Compared with position to pick the download route. position is 0 and is not reassigned in
	 * this class, so equality sends the press to filesToDownlod and inequality to
	 * DeltaDownloadFileURL. It stays 0 unless deltaWrap is non-empty and dcn is true, when it
	 * becomes deltaWrap.size() - 1; for example, deltaWrap holding 4 entries gives 3, which does
	 * not equal 0, so the delta route is taken.
	 */
	private int deltaCheckPosition;
	/**
	 * Counts how many times retrymethodForDeltadownload has called Constant.getAMZCredentialMethod
	 * in the current call chain; GetCompleteDeltaFileUrl sets it back to 0 before starting each
	 * chain.
	 */
	int retrycount_fordeltaretry=0;
	private RelativeLayout back;
	private SearchAdapter searchAdapter;
	private DBAdapter db;
	/**
	 * Filled once by setSearchListing and then sorted in place. The adapter receives this same
	 * list object, so the index a tap or long press reports is used directly as an index into it,
	 * and the order must not change after the adapter is set.
	 */
	private ArrayList<SearchWrapper> searchWrapper = new ArrayList<SearchWrapper>();
	/**
	 * JSON array text from the intent extra "response". setSearchListing throws on anything that
	 * is not such an array, and onCreate then catches the error, so the list is left without an
	 * adapter.
	 */
	private String response;
	private String filename;
	private File longF;
	/**
	 * Item 0 holds the rename label and item 1 the replace label. Every rename-or-replace dialog
	 * treats checked position 0 as rename, so this order must match that test.
	 */
	CharSequence[] fileReplace_optionArray;
	/**
	 * dcn here is a boolean, separate from the string dcn of a SearchWrapper; checkDeltaMD5 only
	 * builds its request while this field is true. sameNameMD5 is set when a file with the entry's
	 * fna already exists at the resolved path, and IsFilerename_before records the rename choice
	 * that the download helpers forward to DownloadMainActivity.
	 */
	private boolean dcn = false, sameNameMD5 = false,
			IsFilerename_before = false;
	/**
	 * selectMD5 is the digest the local file is expected to have. digest is the MD5 actually
	 * computed from the local file, or "" when no file was found at the resolved path.
	 */
	private String selectMD5, digest;
	/**
	 * Set from the entry's fsz before the dialogs read it, although checkDeltaMD5 may overwrite it
	 * in between. Compared with 15728640 to decide whether a confirmation is shown before a delta
	 * request.
	 */
	private long  fileSize;
	/**
	 * Folder in which the resolved file is looked for. Dialog callbacks run after the background
	 * step still read it to rebuild the file path through getFullFilePath.
	 */
	private String cacheFilePath;
	/**
	 * rowId keeps the _id of the favourite row last visited by the lookup loop, and deleteFav
	 * later removes that row. batteryLvl is the user's battery setting, 0 while no setting row has
	 * been read, and is compared with Constant.getBatteryLevel before downloads.
	 */
	private int rowId,batteryLvl;
	/**
	 * The long press stores exactly one option text here, or null to show no dialog; onPostExecute
	 * compares it with resource strings to choose the action. The tap task sets it to "", and both
	 * download helpers forward it as the "msg" extra.
	 */
	private String msg;
	private Global global;
	private Session session;
	/**
	 * finalDeltaWrap is the sorted list the latest checkDeltaMD5 call returned, and its last entry
	 * supplies selectMD5 and dcn. deltaWrap only grows: each successful lookup appends a seed
	 * entry plus every returned entry, and no code in this class clears it, so entries from
	 * earlier presses stay in it and count toward deltaCheckPosition.
	 */
	private ArrayList<DeltaWrapper> finalDeltaWrap = new ArrayList<DeltaWrapper>();
	private ArrayList<DeltaWrapper> deltaWrap = new ArrayList<DeltaWrapper>();
	private TextView headerMainText, headerOptionText, textsearchbottom;
	private ImageView headerOptionImg;
	/**
	 * longFilePath is the file the long-press task resolves and its dialog acts on; longF serves
	 * the same role for the tap task, although the long press also writes it while resolving.
	 */
	private File longFilePath;
	/**
	 * network caches the network setting as last read by filesToDownlod. It keeps its previous
	 * value, initially 0, when no setting row exists or the stored value is neither 0 nor 1.
	 */
	private int position = 0,network;
	private MessageDigest md;
	/**
	 * Machine id the results belong to. A press treats the file as local when
	 * session.getMachineId(), with every ".0" removed, equals this value; for example "7.0"
	 * becomes "7" and matches "7".
	 */
	private String machineId = "";
	/**
	 * Filled by checkDeltaMD5 from the account state: state 1 gives the trial texts, state 2 the
	 * renewal texts, and any other state leaves all three empty.
	 */
	String expireVersionMessage_delta = "";
	String buttonMessage_delta = "";
	String Alertmsg_delta = "";
	/**
	 * Set only by GetCompleteDeltaFileUrl from the tfn and tbuc fields of its reply, cleared by
	 * each task constructor, and forwarded only by dcnDownload as the "deltakey" and
	 * "deltabucketname" extras.
	 */
	private String deltaKey = "";
	private String deltaBucketName = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must run before setContentView, because the platform rejects window feature requests
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Thread.setDefaultUncaughtExceptionHandler is process-wide, so from here on uncaught
		// exceptions on any thread without its own handler, including task worker threads, are
		// passed to this handler.
		Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this,
				SearchListActivity.class));
		setContentView(R.layout.search);

		fileReplace_optionArray = new CharSequence[] {
				getResources().getString(R.string.IDS_filerename_option),
				getResources().getString(R.string.IDS_filereplace) };

		headerMainText = (TextView) findViewById(R.id.header_maintext);
		headerOptionText = (TextView) findViewById(R.id.headeroptiontext);
		headerOptionImg = (ImageView) findViewById(R.id.headeroptionimage);
		searchList = (ListView) findViewById(android.R.id.list);
		textsearchbottom = (TextView) findViewById(R.id.textsearchbottom);
		back = (RelativeLayout) findViewById(R.id.back_layout);
		back.setOnClickListener(this);

		// filename only labels the header; every list entry comes from response, and machineId
		// decides later whether an entry's file is looked for on this device.
		response = getIntent().getStringExtra("response");
		filename = getIntent().getStringExtra("filename");
		
		machineId = getIntent().getStringExtra("machineId");

		headerMainText.setText("Search (" + filename + ")");
		headerOptionText.setVisibility(View.GONE);
		global = new Global(SearchListActivity.this);
		datacntrl = DataController.getInstance();
		 session = new Session(SearchListActivity.this);
		 db = new DBAdapter(SearchListActivity.this);
			db.open();
			// The battery setting is read once here, and both press tasks read it again before
			// deciding, so a change made meanwhile through SettingCache applies to the next press.
			// With no row, batteryLvl stays 0.
			Cursor cA = db.getBatterySetting(session.getUserId());
			if (cA.getCount() > 0) {
				cA.moveToPosition(0);

				batteryLvl = cA.getInt(cA.getColumnIndex("battery"));
			}
			cA.close();
			db.close();
		try {
			// A parse failure is printed and swallowed. Because setAdapter comes after the whole
			// loop, a failure at any entry leaves the screen empty rather than showing the entries
			// read so far.
			setSearchListing();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// setSearchListing
	private void setSearchListing() throws Exception {
		// Every element of the outer array contributes one din string and one lsf array, and each
		// lsf child becomes one SearchWrapper carrying that din. All eight child keys are read
		// with getString, so a single missing key throws JSONException and aborts the listing
		// before any row is shown.
		JSONObject object_main = null, object_child = null;
		JSONArray jsonArray_main = new JSONArray(response);
		for (int i = 0; i < jsonArray_main.length(); i++) {
			object_main = jsonArray_main.getJSONObject(i);

			// Backslashes become slashes so that later code can cut and join paths on "/"; for
			// example "C:\Docs\Work" turns into "C:/Docs/Work".
			String din = object_main.getString("din").replace("\\", "/");

			JSONArray jsonArray_child = object_main.getJSONArray("lsf");
			for (int j = 0; j < jsonArray_child.length(); j++) {
				object_child = jsonArray_child.getJSONObject(j);
				String daz = object_child.getString("daz");
				String dcn = object_child.getString("dcn");
				String dta = object_child.getString("dta");
				String dtm = object_child.getString("dtm");
				String fmd = object_child.getString("fmd");
				String fna = object_child.getString("fna");
				String fsz = object_child.getString("fsz");
				String ufi = object_child.getString("ufi");

				// Colons are dropped so din can be appended as folder names under the cache root;
				// "C:/Docs/Work" becomes "C/Docs/Work". Although this sits in the child loop, din
				// changes only on the first pass, since later passes find no colon.
				if (din.contains(":")) {
					din = din.replace(":", "");
				}

				// Entries whose paths contain a parent step are skipped: a din with a ".."
				// segment, or an fna that holds a separator or is itself "..". For example fna
				// "a/b.txt" or din "C/x/../y" is dropped, while fna "..notes" is kept because no
				// segment is exactly "..".
				if (hasParentSegment(din) || fna.contains("/")
						|| fna.contains("\\") || hasParentSegment(fna)) {
					continue;
				}

				searchWrapper.add(new SearchWrapper(din, daz, dcn, dta, dtm,
						fmd, fna, fsz, ufi));
			}
		}

		// Sorting uses String.compareTo on fna, which orders by character code, so upper-case
		// names come before lower-case ones: "Zeta.txt" sorts ahead of "alpha.txt".
		Collections.sort(searchWrapper, new fileComparator());
		
		 searchAdapter = new SearchAdapter(SearchListActivity.this,
		 searchWrapper);
		
		 // The notice appears once at least 50 entries were kept; the placeholder token in the
		 // resource text is swapped for %s and then filled with "50". The list itself is not cut
		 // down to 50 here.
		 if (searchWrapper.size()>=50) {
			textsearchbottom.setVisibility(View.VISIBLE);
			textsearchbottom.setText(String.format(getResources().getString(R.string.search_max_result).replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE", "%s"), "50"));
		}
		 
		// Listeners are attached only after the adapter is set, so no press is handled before
		// searchWrapper is complete and sorted.
		searchList.setAdapter(searchAdapter);
		searchList.setOnItemClickListener(this);
		searchList.setOnItemLongClickListener(this);
	}

	/**
	 * Splits on both "/" and "\" and returns true when any segment, trimmed of spaces, is exactly
	 * "..". For example "a\ .. \b" yields true, "a/..b" yields false because its segment is "..b",
	 * and "" yields false.
	 */
	private static boolean hasParentSegment(String path) {
		for (String part : path.split("[/\\\\]")) {
			if ("..".equals(part.trim())) {
				return true;
			}
		}
		return false;
	}

	// file comparator
	public static class fileComparator implements Comparator<SearchWrapper> {
		@Override
		public int compare(SearchWrapper o1, SearchWrapper o2) {
			// String.valueOf turns a null fna into the text "null", so an entry without a name
			// sorts as that word instead of throwing.
			return String.valueOf(o1.fna).compareTo(
					String.valueOf(o2.fna));
		}
	}

	/**
	 * Returning true consumes the long press, so the list does not also report a tap for the same
	 * gesture. Without a connection only the toast appears and no task starts.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int index,
			long arg3) {
		if (Connectivity.isInternetOn(this)) {
			new onLongClick(this, index).execute();
		} else {
			Constant.displayToast(this, getResources().getString(
					R.string.IDS_ECODE_NO_INTERNET_CONNECTION));
		}
		return true;
	}

	/**
	 * index is the adapter position and is used directly as an index into searchWrapper. A new
	 * task is built for each tap because an AsyncTask instance can run only once.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
		if (Connectivity.isInternetOn(this)) {
			new onClick(this, index).execute();
		} else {
			Constant.displayToast(this, getResources().getString(
					R.string.IDS_ECODE_NO_INTERNET_CONNECTION));
		}
	}

	/**
	 * The background step ends with msg holding a single option text, or null when it gave up;
	 * onPostExecute shows that text as a one-row list and performs the matching action when the
	 * row is picked.
	 */
	public class onLongClick extends AsyncTask<Void, Void, Void> {
		private Context cntx;
		private ProgressDialog dialog;
		private int index;
		private boolean exist = false;

		/**
		 * Runs on the main thread when the press is handled, clearing what an earlier press left
		 * in the shared fields, so this entry's decision starts with empty delta key and bucket,
		 * dcn false, route index 0, no rename choice and msg null.
		 */
		public onLongClick(Context cntx, int index) {
			this.cntx = cntx;
			this.index = index;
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
			// The progress dialog stays up until onPostExecute dismisses it after the whole
			// decision has been made.
			dialog = ProgressDialog
					.show(cntx,
							getResources().getString(R.string.loading),
							getResources().getString(R.string.IDS_PLEASEWAIT),
							false);
		}

		@Override
		protected Void doInBackground(Void... param) {
			try {
				System.out
						.println("SearchListActivity: onlongclick file name ==  "
								+ searchWrapper.get(index).fna
								+ "file size is == "
								+ searchWrapper.get(index).fsz);
				
				// The battery setting is read again on the worker thread; when no row exists
				// batteryLvl keeps the value from the last successful read.
				db.open();
				Cursor cA = db.getBatterySetting(session.getUserId());
				if (cA.getCount() > 0) {
					cA.moveToPosition(0);

					batteryLvl = cA.getInt(cA.getColumnIndex("battery"));
				}
				cA.close();
				db.close();
				// sameNameMD5 is recomputed only in the option callback, so it is cleared here
				// first to avoid an earlier press's value being used.
				sameNameMD5 = false;
				// dcn is parsed with Integer.valueOf and fsz with Long.valueOf, so both must be
				// decimal integers. The outer catch absorbs a parse failure, and msg is then
				// cleared so that no option is offered.
				if (Integer.valueOf(searchWrapper.get(index).dcn) > 0) {
					// dcn is set true before checkDeltaMD5 runs because that method only performs
					// its lookup while the field is true.
					if (Long.valueOf(searchWrapper.get(index).fsz) > 0) {
						dcn = true;
						// On API levels at or below GINGERBREAD this block is skipped, so
						// finalDeltaWrap keeps its previous contents and the size check below
						// decides on those alone.
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
							// The relaxed policy applies to this worker thread and is set before
							// the lookup below, which runs on this same thread and uses its result
							// directly.
							StrictMode
									.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
											.permitAll().build());
							// Connectivity is checked again because it may have changed since the
							// press. The toast is posted to the main thread, and returning early
							// leaves msg null, so onPostExecute shows no option dialog.
							final boolean isInternetFound = Connectivity
									.isInternetOn(SearchListActivity.this);
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (!isInternetFound) {
										Constant.displayToast(
												SearchListActivity.this,
												getResources()
														.getString(
																R.string.IDS_ECODE_NO_INTERNET_CONNECTION));
									}
								}
							});
							if (!isInternetFound) {
								return null;
							}
							// ufi is placed in the lookup URL; the fsz text and the current
							// selectMD5 only feed the seed entry that checkDeltaMD5 appends to
							// deltaWrap.
							finalDeltaWrap = checkDeltaMD5(
									searchWrapper.get(index).ufi,
									selectMD5, ""
											+ searchWrapper.get(index).fsz);

						}
						// Without versions the expected digest is unknown, so nothing is offered.
						if (finalDeltaWrap.size() == 0) {
							return null;
						}
						// Each pass overwrites selectMD5, so it ends as the dam of the last,
						// newest entry.
						for (int j = 0; j < finalDeltaWrap.size(); j++) {
							selectMD5 = finalDeltaWrap.get(j).getDam();
						}

						// dcn becomes the inverse of the last entry's icd: icd true gives dcn
						// false and, once filesToDownlod runs, downloadFile; icd false gives dcn
						// true and dcnDownload.
						if (finalDeltaWrap.size() > 0) {
							dcn = finalDeltaWrap.get(finalDeltaWrap.size() - 1)
									.getIcd();
							if (dcn) {
								dcn = false;
							} else {
								dcn = true;
							}
						}
					} else {
						// empty file: MD5 of zero bytes
						selectMD5 = "D41D8CD98F00B204E9800998ECF8427E";
						dcn = false;
					}
				} else {
					// With a dcn count of 0 or below nothing is fetched, dcn stays false from the
					// constructor, and the entry's own fmd is the expected digest.
					selectMD5 = searchWrapper.get(index).fmd;
				}

				// A match means the file is looked for at a path on this device built from din;
				// otherwise it is looked for in the cache folder kept per user and per search
				// machine.
				if (session.getMachineId().replace(".0", "")
						.equals(machineId)) {
				// A din without "/" resolves to fna directly under ROOTPATH_file. Otherwise din is
				// cut from its first "/", so din "C/Docs/Work" with fna "a.txt" gives
				// "/Docs/Work/a.txt".
				if (!searchWrapper.get(index).din.contains("/")) {
					String path = searchWrapper.get(index).din
							.toString();
					longF = new File(path);
					cacheFilePath = null;
					cacheFilePath = Constant.ROOTPATH_file.toString();
					longFilePath = new File(cacheFilePath, searchWrapper.get(index).fna);
				} else {
					String path = searchWrapper.get(index).din
							.substring(searchWrapper.get(index).din
									.indexOf("/"));
					longFilePath = new File(path + "/" + searchWrapper.get(index).fna);

				}
				} else {

				String din = searchWrapper.get(index).din;

				System.out.println("SearchListActivity: Now again path is  == " + din);
				longFilePath = new File(din);

				System.out.println("SearchListActivity: yes again you got it    == " 	+ String.valueOf(longFilePath));
				cacheFilePath = null;
				// Other devices' files map to
				// ROOTPATH/GalbeLio/<user>/Cache/<machine>/<din>/<fna>. Colons are then
				// stripped from the whole path, including the user and machine parts.
				cacheFilePath = Constant.ROOTPATH_file
						.toString() + "/GalbeLio/";
				cacheFilePath = cacheFilePath + session.getUserName()
						+ "/Cache/" + Constant.searchMachineName + "/";
				cacheFilePath = cacheFilePath + din + "/";
				cacheFilePath = cacheFilePath.substring(0, cacheFilePath.lastIndexOf("/") + 1);

				longFilePath = new File(cacheFilePath.replace(":", ""), searchWrapper
						.get(index).fna);
			}

				// Parsing fsz here also covers entries with a dcn count of 0 or below, whose fsz
				// was not parsed earlier; a non-numeric value throws now and the catch leaves msg
				// null.
				fileSize = Long.valueOf(searchWrapper.get(index).fsz);

				// The digest object is created before either hash attempt and the same instance is
				// reused if the second attempt below runs.
				md = MessageDigest.getInstance("MD5");

				System.out.println("SearchListActivity: determine before check== "
						+ String.valueOf(longFilePath));
				// When the file exists its MD5 becomes digest. When it is missing, digest is ""
				// and can only equal an empty selectMD5.
				if (longFilePath.exists()) {
					digest = Constant.getDigest(new FileInputStream(longFilePath), md, 2048);

				} else {
					digest = "";
					if (session.getMachineId().replace(".0", "")
							.equals(machineId)) {

						// pathfor keeps everything up to the last "/", so "/Docs/Work/a.txt"
						// becomes "/Docs/Work/", and mkdirs creates that folder if it is missing.
						String pathfor = "" + String.valueOf(longFilePath);
						int sizefor = pathfor.lastIndexOf("/");
						pathfor = pathfor.substring(0, sizefor + 1);
						System.out.println("SearchListActivity: make a path is " + pathfor);

						File f = new File(pathfor.trim());
						f.mkdirs();

						System.out.println("length == " + f.length());
						// When f.length() reports 0, the same entry is looked for a second time in
						// the per-user, per-machine cache layout, and digest is computed from that
						// copy if it exists there.
						if (f.length() == 0) {
							String din = searchWrapper.get(index).din;

							System.out.println("SearchListActivity: Now again path is  == "
									+ din);

							longF = new File(din);

							System.out
									.println("SearchListActivity: yes again you got it    == "
											+ String.valueOf(longF));

							cacheFilePath = null;
							cacheFilePath = Constant.ROOTPATH_file
									.toString() + "/GalbeLio/";
							cacheFilePath = cacheFilePath
									+ session.getUserName()
									+ "/Cache/"
									+ Constant.searchMachineName
									+ "/";
							cacheFilePath = cacheFilePath + din + "/";
							cacheFilePath = cacheFilePath
									.substring(
											0,
											cacheFilePath
													.lastIndexOf("/") + 1);

							longFilePath = new File(cacheFilePath.replace(":", ""),
									searchWrapper.get(index).fna);

							if (longFilePath.exists()) {
								digest = Constant.getDigest(
										new FileInputStream(longFilePath), md, 2048);
							}
						}
					}
				}
				// Picks the option: on this machine, an existing file whose digest matches
				// selectMD5 regardless of letter case offers adding to or removing from
				// favourites, and anything else offers download_to_fav.
				if (session.getMachineId().replace(".0", "")
						.equals(machineId)) {
					if (longFilePath.exists()) {

						if (digest.equalsIgnoreCase(selectMD5)) {
							db.open();
							Cursor cA1 = db.getFavourite();
							// A favourite matches when its crc column, parsed as a long, equals
							// CRC64 of the file's absolute path text followed directly by
							// selectMD5. The first matching row gives remove_to_fav and stops the
							// loop; no match leaves add_to_fav, and an empty cursor gives
							// add_to_fav directly.
							try {
							if (cA1.getCount() > 0) {
								for (int k = 0; k < cA1.getCount(); k++) {
									cA1.moveToPosition(k);

									// rowId ends as the matching row's _id after the break;
									// without a match it ends as the last row's _id, which is not
									// used for deleting because the option is then add_to_fav.
									rowId = cA1.getInt(cA1
											.getColumnIndex("_id"));
									System.out
											.println("SearchListActivity: CRC is=========="
													+ global.convertCRC64(longFilePath
																	.getAbsolutePath()
																	+ selectMD5));
									System.out
											.println("SearchListActivity: DB CRC is=========="
													+ cA1.getString(cA1
															.getColumnIndex("crc")));
									// A crc value that is not a decimal long throws
									// NumberFormatException, which reaches the outer catch and
									// clears msg, so no dialog appears for this press.
									if (Long.valueOf(
											cA1.getString(cA1
													.getColumnIndex("crc")))
											.longValue() == global
											.convertCRC64(longFilePath
													.getAbsolutePath()
													+ selectMD5)) {
										exist = true;
										msg = getResources().getString(
												R.string.remove_to_fav);
										break;
									} else {
										exist = true;
										msg = getResources().getString(
												R.string.add_to_fav);
									}
								}
							} else {
								exist = true;
								msg = getResources().getString(
										R.string.add_to_fav);
							}
							} finally {
								// The cursor and the database are closed here even when parsing a
								// crc value throws.
								cA1.close();
								db.close();
							}
						} else {
							msg = getResources().getString(
									R.string.download_to_fav);
						}
					} else {
						msg = getResources().getString(
								R.string.download_to_fav);
					}
				} else {

						// For another machine's file the cache folder is built again and joined
						// with fna by getFullFilePath, which also creates the folder; colons are
						// removed from the folder path first.
						String din = searchWrapper.get(index).din;

						longFilePath = new File(din);
						cacheFilePath = null;
						cacheFilePath = Constant.ROOTPATH_file + "/GalbeLio/";
						cacheFilePath = cacheFilePath
								+ session.getUserName()
								+ "/Cache/"
								+ Constant.searchMachineName + "/";
						cacheFilePath = cacheFilePath + din + "/";

						longFilePath = new File(getFullFilePath(cacheFilePath.replace(":", ""), searchWrapper.get(index).fna));

						if (longFilePath.exists()) {

							digest = Constant.getDigest(
									new FileInputStream(longFilePath), md, 2048);
							// Unlike the same-machine branch this comparison is case-sensitive, so
							// a digest that equals selectMD5 only up to letter case leads to
							// download_to_fav.
							if (digest.equals(selectMD5)) {
								db.open();
								Cursor cA1 = db.getFavourite();
								try {
								exist = true;
								if (cA1.getCount() > 0) {
									for (int k = 0; k < cA1.getCount(); k++) {
										cA1.moveToPosition(k);

										cA1.getString(cA1
												.getColumnIndex("fmd"));
										rowId = cA1.getInt(cA1
												.getColumnIndex("_id"));

										System.out
												.println("SearchListActivity: CRC is=========="
														+ global.convertCRC64(longFilePath
																.getAbsolutePath()
																+ selectMD5));
										System.out
												.println("SearchListActivity: DB CRC is=========="
														+ cA1.getString(cA1
																.getColumnIndex("crc")));
										if (Long.valueOf(
												cA1.getString(cA1
														.getColumnIndex("crc")))
												.longValue() == global
												.convertCRC64(longFilePath
														.getAbsolutePath()
														+ selectMD5)) {
											// longFilePath is rebuilt from cacheFilePath without
											// removing colons; when the path holds no colons it
											// names the same file that was just hashed. add_to_fav
											// later stores this path.
											longFilePath = new File(
													getFullFilePath(
															cacheFilePath,searchWrapper.get(index).fna));
											msg = getResources().getString(
													R.string.remove_to_fav);
											break;
										}

										else {
											longFilePath = new File(
													getFullFilePath(
															cacheFilePath,
															searchWrapper
																	.get(index).fna));
											msg = getResources().getString(
													R.string.add_to_fav);
										}
									}
								} else {
									longFilePath = new File(getFullFilePath(
											cacheFilePath,
											searchWrapper.get(index).fna));
									msg = getResources().getString(
											R.string.add_to_fav);
								}
								} finally {
									cA1.close();
									db.close();
								}
							} else {
								msg = getResources().getString(
										R.string.download_to_fav);
							}
						} else {
							// When the cached copy is missing the favourites are still scanned, so
							// an entry already saved can be removed; rows that do not match leave
							// download_to_fav as the option.
							db.open();
							Cursor cA1 = db.getFavourite();
							try {
							if (cA1.getCount() > 0) {
								for (int k = 0; k < cA1.getCount(); k++) {
									cA1.moveToPosition(k);

									cA1.getString(cA1
											.getColumnIndex("fmd"));
									rowId = cA1.getInt(cA1
											.getColumnIndex("_id"));

									System.out
											.println("SearchListActivity: CRC is=========="
													+ global.convertCRC64(longFilePath
															.getAbsolutePath()
															+ selectMD5));
									System.out
											.println("SearchListActivity: DB CRC is=========="
													+ cA1.getString(cA1
															.getColumnIndex("crc")));
									if (Long.valueOf(
											cA1.getString(cA1
													.getColumnIndex("crc")))
											.longValue() == global
											.convertCRC64(longFilePath
													.getAbsolutePath()
													+ selectMD5)) {
										exist = true;
										msg = getResources().getString(
												R.string.remove_to_fav);
										break;
									} else {

										msg = getResources().getString(
												R.string.download_to_fav);
									}
								}
							} else {
								msg = getResources().getString(
										R.string.download_to_fav);
							}
							} finally {
								// Only the cursor is closed here; the database opened above stays
								// open until onPostExecute closes it.
								cA1.close();
							}
						}
					
				}
			} catch (Exception e) {
				// Any failure during the decision, from JSON or number parsing to file access,
				// clears msg so that onPostExecute shows no dialog.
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
			// A null msg means the background step returned early or failed; the database is
			// closed and nothing else happens.
			if (msg == null) {
				db.close();
				return;
			}

			// The dialog lists only msg, so its single row has position 0 and which == 0 carries
			// the chosen action.
			AlertDialog.Builder alt_bld = new AlertDialog.Builder(cntx);
			final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
					cntx, android.R.layout.select_dialog_singlechoice);
			arrayAdapter.add(msg);
			alt_bld.setNegativeButton(
					getResources().getString(R.string.cancel_alert),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			alt_bld.setAdapter(arrayAdapter,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog1, int which) {
							if (which == 0) {
								// The action is chosen by comparing msg with resource strings,
								// which matches because the background step filled msg from these
								// same resources.
								if (msg.equals(getResources().getString(
										R.string.download_to_fav))) {
									// With delta entries collected and dcn true, the route index
									// becomes the last deltaWrap position; deltaWrap of size 4
									// gives 3, unequal to position, so DeltaDownloadFileURL is
									// used. With dcn false the index stays 0 and filesToDownlod is
									// used.
									if (deltaWrap.size() > 0 && dcn == true) {
										deltaCheckPosition = deltaWrap.size();
										deltaCheckPosition -= 1;
									}
									System.out
											.println("SearchListActivity: Delta Check Position========="
													+ deltaCheckPosition);
									System.out
											.println("SearchListActivity: Position========="
													+ position);

									// This is evaluated when the row is tapped, so whether the
									// file exists at that moment decides if the rename-or-replace
									// question is asked first.
									if (longFilePath.exists()) {
										if (longFilePath
												.getName()
												.equals(searchWrapper.get(index).fna)) {
											sameNameMD5 = true;
										}
									}
									if (sameNameMD5) {
										// setSingleChoiceItems with 0 pre-checks the rename
										// option, and the null listener means that picking an item
										// only moves the check until OK is pressed.
										new AlertDialog.Builder(
												SearchListActivity.this)
												.setSingleChoiceItems(
														fileReplace_optionArray,
														0, null)
												.setPositiveButton(
														getResources()
																.getString(
																		R.string.IDS_NAG_BTN_OK),
														new DialogInterface.OnClickListener() {

															@Override
															public void onClick(
																	DialogInterface dialog_filerename,
																	int which) {
																dialog_filerename
																		.dismiss();
																// getCheckedItemPosition reads the final check;
																// position 0 sets the rename flag, any other
																// position clears it, and the download helpers pass
																// the flag on as IsFilerename_before.
																int selectedPosition = ((AlertDialog) dialog_filerename)
																		.getListView()
																		.getCheckedItemPosition();
																if (selectedPosition == 0) {
																	IsFilerename_before = true;
																} else {
																	IsFilerename_before = false;
																}

																if (deltaCheckPosition == position) {
																	// When Constant.getPlugin(cntx) is true the battery
																	// comparison is skipped and the download starts at
																	// once.
																	if (Constant
																			.getPlugin(cntx)) {
																		filesToDownlod(
																				index,
																				selectMD5,
																				longFilePath,
																				fileSize,
																				dcn,
																				false);
																	} else {
																		// The warning appears when the saved batteryLvl
																		// exceeds Constant.getBatteryLevel(cntx). Its
																		// message is built by replacing the two placeholder
																		// tokens with "%s%s" and formatting with batteryLvl
																		// and "%", so 30 gives "30%". The warning only
																		// offers SettingCache or cancel and does not start
																		// the download.
																		if (batteryLvl > Constant.getBatteryLevel(cntx))
																		{
																			new AlertDialog.Builder(
																					cntx)
																					.setTitle(
																							getResources()
																									.getString(
																											R.string.lowbattery))
																					.setMessage(
																							String.format(
																									getResources()
																											.getString(
																													R.string.battery_common_message)
																											.replace(
																													"BATTERY_PERCENTAGE_DO_NOT_TRANSLATE PERCENTAGE_SIGN_DO_NOT_TRANSLATE",
																													"%s%s"),
																									"" + String.valueOf(batteryLvl),
																									"%"))
																					.setPositiveButton(
																							getResources()
																									.getString(
																											R.string.view_battery_settings),
																							new DialogInterface.OnClickListener() {
																								@Override
																								public void onClick(
																										DialogInterface dialog,
																										int which) {

																									startActivity(new Intent(
																											cntx,
																											SettingCache.class));
																								}
																							})
																					.setNegativeButton(
																							getResources()
																									.getString(
																											R.string.cancel_alert),
																							new DialogInterface.OnClickListener() {

																								@Override
																								public void onClick(
																										DialogInterface dialog,
																										int which) {
																								}
																							})
																					.setCancelable(false)
																					.show();
																		} else {
																			filesToDownlod(
																					index,
																					selectMD5,
																					longFilePath,
																					fileSize,
																					dcn,
																					false);
																		}
																	}
																} else {
																	// Above 15728640 the user confirms before the delta
																	// request. This confirmation uses literal "Yes" and
																	// "No" labels, while the branch without the rename
																	// question uses resource strings.
																	if (fileSize > 15728640) {
																		new AlertDialog.Builder(
																				cntx)
																				.setTitle(
																						getResources()
																								.getString(
																										R.string.tittle_alert))
																				.setMessage(
																						getResources()
																								.getString(
																										R.string.filemake_sometime))
																				.setPositiveButton(
																						"Yes",
																						new DialogInterface.OnClickListener() {

																							@Override
																							public void onClick(
																									DialogInterface dialog,
																									int which) {
																								if (Constant
																										.getPlugin(cntx)) {
																									// Inside the confirmation the plugin and battery
																									// checks run again before the delta request, so a
																									// low-battery warning can still stop it after the
																									// user agreed.
																									DeltaDownloadFileURL(
																											Integer.valueOf(searchWrapper
																													.get(index).ufi),
																											index,
																											selectMD5,
																											longFilePath,
																											fileSize,
																											dcn,
																											false);
																								} else {
																									if (batteryLvl > Constant.getBatteryLevel(cntx))
																									{
																										new AlertDialog.Builder(
																												cntx)
																												.setTitle(
																														getResources()
																																.getString(
																																		R.string.lowbattery))
																												.setMessage(
																														String.format(
																																getResources()
																																		.getString(
																																				R.string.battery_common_message)
																																		.replace(
																																				"BATTERY_PERCENTAGE_DO_NOT_TRANSLATE PERCENTAGE_SIGN_DO_NOT_TRANSLATE",
																																				"%s%s"),
																																"" + String.valueOf(batteryLvl),
																																"%"))
																												.setPositiveButton(
																														getResources()
																																.getString(
																																		R.string.view_battery_settings),
																														new DialogInterface.OnClickListener() {
																															@Override
																															public void onClick(
																																	DialogInterface dialog,
																																	int which) {

																																startActivity(new Intent(
																																		cntx,
																																		SettingCache.class));
																															}
																														})
																												.setNegativeButton(
																														getResources()
																																.getString(
																																		R.string.cancel_alert),
																														new DialogInterface.OnClickListener() {

																															@Override
																															public void onClick(
																																	DialogInterface dialog,
																																	int which) {
																															}
																														})
																												.setCancelable(false)
																												.show();
																									} else {
																										DeltaDownloadFileURL(
																												Integer.valueOf(searchWrapper
																														.get(index).ufi),
																												index,
																												selectMD5,
																												longFilePath,
																												fileSize,
																												dcn,
																												true);
																									}
																								}
																							}
																						})
																				.setNegativeButton(
																						"No",
																						null)
																				.setCancelable(
																						false)
																				.show();
																	} else {
																		// At or below 15728640 the confirmation is skipped
																		// and the delta request starts straight away,
																		// without a battery check.
																		DeltaDownloadFileURL(
																				Integer.valueOf(searchWrapper
																						.get(index).ufi),
																				index,
																				selectMD5,
																				longFilePath,
																				fileSize,
																				dcn,
																				true);
																	}
																}
															}
														}).show();
									} else {
										// delta time condition check

										if (deltaCheckPosition == position) {
											// Same routing as inside the rename dialog, reached
											// when no file with that name exists at the path, so
											// IsFilerename_before stays false as the constructor
											// left it.
											if (Constant.getPlugin(cntx)) {
												filesToDownlod(index, selectMD5,
														longFilePath, fileSize,
														dcn, false);
											} else {
												if (batteryLvl > Constant.getBatteryLevel(cntx))
												{
													new AlertDialog.Builder(
															cntx)
															.setTitle(
																	getResources()
																			.getString(
																					R.string.lowbattery))
															.setMessage(
																	String.format(
																			getResources()
																					.getString(
																							R.string.battery_common_message)
																					.replace(
																							"BATTERY_PERCENTAGE_DO_NOT_TRANSLATE PERCENTAGE_SIGN_DO_NOT_TRANSLATE",
																							"%s%s"),
																			"" + String.valueOf(batteryLvl),
																			"%"))
															.setPositiveButton(
																	getResources()
																			.getString(
																					R.string.view_battery_settings),
																	new DialogInterface.OnClickListener() {
																		@Override
																		public void onClick(
																				DialogInterface dialog,
																				int which) {

																			startActivity(new Intent(
																					cntx,
																					SettingCache.class));
																		}
																	})
															.setNegativeButton(
																	getResources()
																			.getString(
																					R.string.cancel_alert),
																	new DialogInterface.OnClickListener() {

																		@Override
																		public void onClick(
																				DialogInterface dialog,
																				int which) {
																		}
																	})
															.setCancelable(false)
															.show();
												} else {
													filesToDownlod(index,
															selectMD5,
															longFilePath,
															fileSize, dcn, false);
												}
											}
										} else {
											// This confirmation uses the download_file and
											// cancel_alert strings; cancelling starts nothing.
											if (fileSize > 15728640) {
												new AlertDialog.Builder(cntx)
														.setTitle(
																getResources()
																		.getString(
																				R.string.tittle_alert))
														.setMessage(
																getResources()
																		.getString(
																				R.string.filemake_sometime))
														.setPositiveButton(
																getResources()
																		.getString(
																				R.string.download_file),
																new DialogInterface.OnClickListener() {

																	@Override
																	public void onClick(
																			DialogInterface dialog,
																			int which) {
																		if (Constant
																				.getPlugin(cntx)) {
																			DeltaDownloadFileURL(
																					Integer.valueOf(searchWrapper
																							.get(index).ufi),
																					index,
																					selectMD5,
																					longFilePath,
																					fileSize,
																					dcn,
																					false);
																		} else {
																			if (batteryLvl > Constant.getBatteryLevel(cntx))
																			{
																				new AlertDialog.Builder(
																						cntx)
																						.setTitle(
																								getResources()
																										.getString(
																												R.string.lowbattery))
																						.setMessage(
																								String.format(
																										getResources()
																												.getString(
																														R.string.battery_common_message)
																												.replace(
																														"BATTERY_PERCENTAGE_DO_NOT_TRANSLATE PERCENTAGE_SIGN_DO_NOT_TRANSLATE",
																														"%s%s"),
																										"" + String.valueOf(batteryLvl),
																										"%"))
																						.setPositiveButton(
																								getResources()
																										.getString(
																												R.string.view_battery_settings),
																								new DialogInterface.OnClickListener() {
																									@Override
																									public void onClick(
																											DialogInterface dialog,
																											int which) {

																										startActivity(new Intent(
																												cntx,
																												SettingCache.class));
																									}
																								})
																						.setNegativeButton(
																								getResources()
																										.getString(
																												R.string.cancel_alert),
																								new DialogInterface.OnClickListener() {

																									@Override
																									public void onClick(
																											DialogInterface dialog,
																											int which) {
																									}
																								})
																						.setCancelable(
																								false)
																						.show();
																			} else {
																				DeltaDownloadFileURL(
																						Integer.valueOf(searchWrapper
																								.get(index).ufi),
																						index,
																						selectMD5,
																						longFilePath,
																						fileSize,
																						dcn,
																						false);
																			}
																		}
																	}
																})
														.setNegativeButton(
																getResources()
																		.getString(
																				R.string.cancel_alert),
																null)
														.setCancelable(false)
														.show();
											} else {
												DeltaDownloadFileURL(
														Integer.valueOf(searchWrapper
																.get(index).ufi),
														index, selectMD5,
														longFilePath, fileSize,
														dcn, false);
											}
										}
									}
								} else if (msg.equals(getResources().getString(
										R.string.add_to_fav))) {
									// The favourite key is CRC64 of the absolute path text joined
									// directly to selectMD5, the same string the background lookup
									// compares, so a later long press on the same file at the same
									// path finds this row and offers removal.
									long crc_64 = global
											.convertCRC64(longFilePath
													.getAbsolutePath()
													+ selectMD5);
									db.open();
									// Arguments follow SaveFavourite's order: the entry's dcn,
									// dtm, fmd, fna and fsz, two empty strings, ufi, the file's
									// absolute path, the user name and the key as text.
									db.SaveFavourite(searchWrapper.get(index).dcn,
											searchWrapper
													.get(index).dtm,
													searchWrapper
													.get(index).fmd,
													searchWrapper
													.get(index).fna,
											searchWrapper
													.get(index).fsz,
											"",
											"",
													searchWrapper
													.get(index).ufi,
											longFilePath.getAbsolutePath(),
											session.getUserName(),
											String.valueOf(crc_64));
									 db.close();
								} else if (msg.equals(getResources().getString(
										R.string.remove_to_fav))) {

									System.out
											.println("SearchListActivity: Id is======"
													+ rowId);
									db.open();
									// rowId is the _id the background loop stopped on when it
									// found the match that produced remove_to_fav.
									db.deleteFav(rowId);
									db.close();
								}
							} else if (which == 1) {
								MimeTypeMap mime = MimeTypeMap.getSingleton();
								String mt = longFilePath.getName();
								try {
									mt = URLEncoder.encode(mt, "UTF-16").replace("+", "%20");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}

								String type = mime
										.getMimeTypeFromExtension(MimeTypeMap
												.getFileExtensionFromUrl(mt));

								if (type == null) {
									type = "*/*";
								}
								Intent openIntent = new Intent(
										android.content.Intent.ACTION_SEND);
								Uri uri = Uri.fromFile(longFilePath);
								openIntent.setDataAndType(uri, type);
								Intent sharingIntent = new Intent();
								sharingIntent.setAction(Intent.ACTION_SEND);
								sharingIntent.putExtra(Intent.EXTRA_STREAM,
										uri);
								sharingIntent.setType("image/jpeg");
								startActivity(Intent.createChooser(
										sharingIntent, "Share"));
							}
						}
					});
			// The dialog is not cancelable, so it closes only through its row or Cancel. The
			// database is closed right after showing because each action opens it again.
			alt_bld.setCancelable(false).show();
			db.close();
		}
	}

	/**
	 * Tap task: unlike the long press it hashes the local copy before working out the expected
	 * digest, then opens the file on a match or leads into the download routes. Its dialogs are
	 * posted to the main thread from the background step, and onPostExecute only removes the
	 * progress dialog.
	 */
	public class onClick extends AsyncTask<Void, Void, Void> {

		private Context cntx;
		private ProgressDialog dialog_globaldailog;
		private int index;

		/**
		 * Resets the same shared fields as the long-press constructor except msg, which
		 * doInBackground sets to "" itself.
		 */
		public onClick(Context cntx, int index) {
			this.cntx = cntx;
			this.index = index;
			deltaBucketName = "";
			deltaKey = "";
			dcn = false;
			deltaCheckPosition = 0;
			IsFilerename_before = false;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog_globaldailog = ProgressDialog
					.show(cntx,
							getResources().getString(R.string.loading),
							getResources().getString(R.string.IDS_PLEASEWAIT),
							false);
		}

		@Override
		protected Void doInBackground(Void... param) {

			try {
				System.out.println("SearchListActivity: onclick file name ==  "
						+ searchWrapper.get(index).fna + "file size is == "
						+ searchWrapper.get(index).fsz);
				
				db.open();
				Cursor cA = db.getBatterySetting(session.getUserId());
				if (cA.getCount() > 0) {
					cA.moveToPosition(0);

					batteryLvl = cA.getInt(cA.getColumnIndex("battery"));
				}
				cA.close();
				db.close();
				
				sameNameMD5 = false;
				// msg is "" for taps, so the download helpers forward an empty "msg" extra for
				// downloads started this way.
				msg = "";
				if (session.getMachineId().replace(".0", "")
						.equals(machineId)) {
					// Same path rule as the long press, but the result goes to longF; din "C/Docs"
					// with fna "a.txt" gives "/Docs/a.txt", and a din without "/" gives fna
					// directly under ROOTPATH_file.
					if (!searchWrapper.get(index).din.contains("/")) {
						String path = searchWrapper.get(index).din;
						longF = new File(path);
						cacheFilePath = null;
						cacheFilePath = Constant.ROOTPATH_file.toString();
						longF = new File(cacheFilePath, searchWrapper.get(index).fna);

						System.out.println("SearchListActivity: yes you got it    == "+ String.valueOf(longF));
					} else {
						String path = searchWrapper.get(index).din.substring(searchWrapper.get(index).din.indexOf("/"));
						longF = new File(path + "/" + searchWrapper.get(index).fna);

						}
				} else {

					// The cacheFilePath built here is reused by the main-thread code below, which
					// rebuilds longF from it once the expected digest is known.
					String din = searchWrapper.get(index).din;

					System.out.println("SearchListActivity: Now again path is  == "+ din);
					longF = new File(din);

					System.out.println("SearchListActivity: yes again you got it    == "+ String.valueOf(longF));
					cacheFilePath = null;
					cacheFilePath = Constant.ROOTPATH_file+ "/GalbeLio/";
					cacheFilePath = cacheFilePath + session.getUserName()
							+ "/Cache/" + Constant.searchMachineName + "/";
					cacheFilePath = cacheFilePath+ din+ "/";
					cacheFilePath = cacheFilePath.substring(0,cacheFilePath.lastIndexOf("/") + 1);
					longF = new File(cacheFilePath.replace(":", ""),
							searchWrapper.get(index).fna);
				}
				md = MessageDigest.getInstance("MD5");

				System.out.println("SearchListActivity: already exit condition == " + String.valueOf(longF));
				// Hashing happens before selectMD5 is worked out, so digest depends only on the
				// local file at the resolved path.
				if (longF.exists()) {
					digest = Constant.getDigest(new FileInputStream(longF), md, 2048);

				} else {
					digest = "";
					if (session.getMachineId().replace(".0", "").equals(machineId)) {
						String pathfor = "" + String.valueOf(longF);
						int sizefor = pathfor.lastIndexOf("/");
						pathfor = pathfor.substring(0, sizefor + 1);
						System.out.println("SearchListActivity: make a path is "+ pathfor);
						File f = new File(pathfor.trim());
						f.mkdirs();
						System.out.println("length == " + f.length());
						if (f.length() == 0) {
							String din = searchWrapper.get(index).din;
							System.out.println("SearchListActivity: Now again path is  == "+ din);
							longF = new File(din);
							System.out.println("SearchListActivity: yes again you got it    == "+ String.valueOf(longF));
							cacheFilePath = null;
							cacheFilePath = Constant.ROOTPATH_file+ "/GalbeLio/";
							cacheFilePath = cacheFilePath+ session.getUserName()+ "/Cache/"+ Constant.searchMachineName+ "/";
							cacheFilePath = cacheFilePath+ din+ "/";
							cacheFilePath = cacheFilePath.substring(0,cacheFilePath.lastIndexOf("/") + 1);
							longF = new File(cacheFilePath.replace(":", ""),searchWrapper.get(index).fna);

							if (longF.exists()) {
								digest = Constant.getDigest(new FileInputStream(longF), md,2048);
							}
						}
					}
				}
				// Same version rule as the long press: dcn is set true before the lookup, the last
				// returned entry supplies selectMD5, and dcn ends as the inverse of that entry's
				// icd.
				if (Integer.valueOf(searchWrapper.get(index).dcn) > 0) {
					if (Long.valueOf(searchWrapper.get(index).fsz) > 0) {
						dcn = true;
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
							StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
							final boolean IsInternet = Connectivity.isInternetOn(SearchListActivity.this);
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									if (!IsInternet) {
										Constant.displayToast(SearchListActivity.this,getResources().getString(R.string.IDS_ECODE_NO_INTERNET_CONNECTION));
									}
								}
							});
							if (!IsInternet) {
								return null;
							}
							finalDeltaWrap = checkDeltaMD5(searchWrapper.get(index).ufi, selectMD5, ""+ searchWrapper.get(index).fsz);

						}
						// Without versions the expected digest is unknown, so nothing is opened.
						if (finalDeltaWrap.size() == 0) {
							return null;
						}
						for (int j = 0; j < finalDeltaWrap.size(); j++) {
							selectMD5 = finalDeltaWrap.get(j).getDam();
						}

						if (finalDeltaWrap.size() > 0) {
							dcn = finalDeltaWrap.get(finalDeltaWrap.size() - 1).getIcd();
							if (dcn) {
								dcn = false;
							} else {
								dcn = true;
							}
						}
					} else {
						// empty file: MD5 of zero bytes
						selectMD5 = "D41D8CD98F00B204E9800998ECF8427E";
						dcn = false;
					}
				} else {
					selectMD5 = searchWrapper.get(index).fmd;
				}

				// fsz is parsed after the lookup, replacing any size checkDeltaMD5 stored; a
				// non-numeric fsz throws here and the task ends with only a printed trace.
				fileSize = Long.valueOf(searchWrapper.get(index).fsz);

				// Local case: sameNameMD5 is set when the resolved file exists with the entry's
				// fna, before the digest decides between opening and downloading.
				if (session.getMachineId().replace(".0", "").equals(machineId)) {
					System.out.println("SearchListActivity: the file path in current device is===" + String.valueOf(longF));
					if (longF.exists()) {
						if (longF.getName().equals(searchWrapper.get(index).fna)) {
						sameNameMD5 = true;
						}	
					}
					// digest is "" when no file was found; digests that Constant.checkString
					// rejects are handled by the else branch below, which goes to the download
					// routes.
					if (Constant.checkString(digest)) {

						// A match regardless of letter case opens the file on the main thread; an
						// exception from Constant.openFile is printed and nothing else happens.
						if (digest.equalsIgnoreCase(selectMD5)) {
							System.out.println("SearchListActivity: Open That file=========");
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										Constant.openFile(longF,cntx);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						} else {

							System.out.println("SearchListActivity: Download That file=========");
							// The route index is worked out here on the worker thread; the dialogs
							// below read it later, when the user answers.
							if (deltaWrap.size() > 0 && dcn == true) {
								deltaCheckPosition = deltaWrap.size();
								deltaCheckPosition -= 1;
							}
							System.out.println("SearchListActivity: Delta Check Position========="+ deltaCheckPosition);
							System.out.println("SearchListActivity: Position========="+ position);
							if (sameNameMD5) {
								// The rename-or-replace dialog has to be built on the main thread,
								// so it is posted from the background step.
								runOnUiThread(new Runnable() {

									@Override
									public void run() {

										new AlertDialog.Builder(SearchListActivity.this)
												.setSingleChoiceItems(
														fileReplace_optionArray,
														0, null)
												.setPositiveButton(
														getResources().getString(
																R.string.IDS_NAG_BTN_OK),
														new DialogInterface.OnClickListener() {

															@Override
															public void onClick(
																	DialogInterface dialog_filerename,
																	int which) {
																dialog_filerename.dismiss();

																int selectedPosition = ((AlertDialog) dialog_filerename).getListView().getCheckedItemPosition();
																if (selectedPosition == 0) {
																	IsFilerename_before = true;
																} else {
																	IsFilerename_before = false;
																}

																if (deltaCheckPosition == position) {
																	if (Constant.getPlugin(cntx)) {
																		filesToDownlod(index,selectMD5,longF,fileSize,dcn,false);
																	} else {
																		if (batteryLvl > Constant.getBatteryLevel(cntx))
																		{
																			new AlertDialog.Builder(cntx)
																					.setTitle(getResources().getString(R.string.lowbattery))
																					.setMessage(String.format(getResources().getString(R.string.battery_common_message).replace("BATTERY_PERCENTAGE_DO_NOT_TRANSLATE PERCENTAGE_SIGN_DO_NOT_TRANSLATE","%s%s"),
																									"" + String.valueOf(batteryLvl),"%"))
																					.setPositiveButton(getResources().getString(R.string.view_battery_settings),
																									new DialogInterface.OnClickListener() {
																										@Override
																										public void onClick(DialogInterface dialog,
																												int which) {

																											startActivity(new Intent(cntx,SettingCache.class));
																										}
																									})
																					.setNegativeButton(getResources().getString(R.string.cancel_alert),
																									new DialogInterface.OnClickListener() {

																										@Override
																										public void onClick(
																												DialogInterface dialog,
																												int which) 
																										{

																										}
																									})
																					.setCancelable(false)
																					.show();
																		} else {
																			filesToDownlod(index,selectMD5,longF,fileSize,dcn,false);
																		}
																	}
																} else {
																	if (fileSize > 15728640) {
																		new AlertDialog.Builder(cntx)
																				.setTitle(getResources().getString(R.string.tittle_alert))
																				.setMessage(getResources().getString(R.string.filemake_sometime))
																				.setPositiveButton(getResources().getString(R.string.download_file),
																						new DialogInterface.OnClickListener() {

																							@Override
																							public void onClick(DialogInterface dialog,	int which) {
																								
																								if (Constant.getPlugin(cntx)) 
																								{
																									DeltaDownloadFileURL(Integer.valueOf(searchWrapper.get(index).ufi),index,selectMD5,longF,fileSize,dcn,false);
																								} 
																								else {
																									if (batteryLvl > Constant.getBatteryLevel(cntx))
																									{
																										new AlertDialog.Builder(cntx)
																												.setTitle(getResources().getString(R.string.lowbattery))
																												.setMessage(String.format(getResources().getString(R.string.battery_common_message).replace("BATTERY_PERCENTAGE_DO_NOT_TRANSLATE PERCENTAGE_SIGN_DO_NOT_TRANSLATE","%s%s"),
																																"" + String.valueOf(batteryLvl),"%"))
																												.setPositiveButton(getResources().getString(R.string.view_battery_settings),
																														new DialogInterface.OnClickListener() {
																															@Override
																															public void onClick(DialogInterface dialog,
																																	int which) {

																																startActivity(new Intent(cntx,SettingCache.class));
																															}
																														})
																												.setNegativeButton(getResources().getString(R.string.cancel_alert),
																														new DialogInterface.OnClickListener() {

																															@Override
																															public void onClick(
																																	DialogInterface dialog,
																																	int which) {

																															}
																														})
																												.setCancelable(false)
																												.show();
																									} else {
																										DeltaDownloadFileURL(Integer.valueOf(searchWrapper.get(index).ufi),index,selectMD5,longF,fileSize,dcn,false);
																									}
																								}
																							}
																						})
																				.setNegativeButton(getResources().getString(R.string.cancel_alert),null)
																				.setCancelable(false).show();
																	} else {
																		DeltaDownloadFileURL(Integer.valueOf(searchWrapper.get(index).ufi),index,selectMD5,longF,fileSize,dcn,false);
																	}
																}
															}
														}).show();
									}
								});
							} else {
								// Without the rename question the routing starts on the worker
								// thread: filesToDownlod reposts itself to the main thread, and
								// the battery warning is posted explicitly.
								if (deltaCheckPosition == position) {
									if (Constant.getPlugin(cntx)) {
										filesToDownlod(index, selectMD5,longF, fileSize, dcn, false);
									} else {
										if (batteryLvl > Constant.getBatteryLevel(cntx))
										{
											runOnUiThread(new Runnable() {
												
												@Override
												public void run() {

													new AlertDialog.Builder(cntx)
															.setTitle(getResources().getString(R.string.lowbattery))
															.setMessage(String.format(getResources().getString(R.string.battery_common_message).replace("BATTERY_PERCENTAGE_DO_NOT_TRANSLATE PERCENTAGE_SIGN_DO_NOT_TRANSLATE","%s%s"),
																			"" + String.valueOf(batteryLvl),"%"))
															.setPositiveButton(getResources().getString(R.string.view_battery_settings),
																			new DialogInterface.OnClickListener() {
																				@Override
																				public void onClick(DialogInterface dialog,
																						int which) {

																					startActivity(new Intent(cntx,SettingCache.class));
																				}
																			})
															.setNegativeButton(getResources().getString(R.string.cancel_alert),
																			new DialogInterface.OnClickListener() {

																				@Override
																				public void onClick(DialogInterface dialog,
																						int which) {
																				}
																			})
															.setCancelable(false).show();
												}
											});
										}
										else
										{
											filesToDownlod(index, selectMD5,longF, fileSize, dcn, false);	
										}
										
									}
								} else {
									// The progress dialog is dismissed first so the confirmation
									// is not hidden behind it; onPostExecute later checks
									// isShowing and so does not dismiss it twice.
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											if (dialog_globaldailog.isShowing()) {
												dialog_globaldailog.dismiss();
											}

											if (fileSize > 15728640) {
												new AlertDialog.Builder(cntx)
														.setTitle(getResources().getString(R.string.tittle_alert))
														.setMessage(getResources().getString(R.string.filemake_sometime))
														.setPositiveButton(getResources().getString(R.string.download_file),
																new DialogInterface.OnClickListener() {

																	@Override
																	public void onClick(DialogInterface dialog,
																			int which) {

																			if (Constant.getPlugin(cntx)) {
																				DeltaDownloadFileURL(Integer.valueOf(searchWrapper.get(index).ufi),index,selectMD5,longF,fileSize,dcn,false);
																				} else {
																					if (batteryLvl > Constant.getBatteryLevel(cntx))
																					{
																						new AlertDialog.Builder(cntx)
																								.setTitle(getResources().getString(R.string.lowbattery))
																								.setMessage(String.format(getResources().getString(
																														R.string.battery_common_message).replace(
																														"BATTERY_PERCENTAGE_DO_NOT_TRANSLATE PERCENTAGE_SIGN_DO_NOT_TRANSLATE","%s%s"),
																												"" + String.valueOf(batteryLvl),"%"))
																								.setPositiveButton(getResources().getString(R.string.view_battery_settings),
																										new DialogInterface.OnClickListener() {
																											@Override
																											public void onClick(
																													DialogInterface dialog,
																													int which) {

																												startActivity(new Intent(cntx,SettingCache.class));
																											}
																										})
																								.setNegativeButton(getResources().getString(R.string.cancel_alert),
																										new DialogInterface.OnClickListener() {

																											@Override
																											public void onClick(
																													DialogInterface dialog,
																													int which) {
																											}
																										})
																								.setCancelable(false).show();
																					} else {
																						DeltaDownloadFileURL(Integer.valueOf(searchWrapper.get(index).ufi),index,selectMD5,longF,fileSize,dcn,false);
																					}
																				}
																		}
																}).setNegativeButton(getResources().getString(R.string.cancel_alert),null)
														.setCancelable(false).show();
											} else {
												DeltaDownloadFileURL(Integer.valueOf(searchWrapper.get(index).ufi),index, selectMD5,	longF, fileSize, dcn, false);
											}
										}
									});
								}
							}
						}
					} else {
						// Reached when no usable local hash exists: sameNameMD5 is set when a file
						// with the entry's fna exists, then the same download routes run on the
						// main thread.
						System.out.println("SearchListActivity: Download That file=========");
						if (deltaWrap.size() > 0 && dcn == true) {
							deltaCheckPosition = deltaWrap.size();
							deltaCheckPosition -= 1;
						}
						System.out.println("SearchListActivity: Delta Check Position========="+ deltaCheckPosition);
						System.out.println("SearchListActivity: Position========="+ position);

						if (longF.exists()) {
							if (longF.getName().equals(searchWrapper.get(index).fna)) {
								sameNameMD5 = true;
							}
						}

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (sameNameMD5) {
									new AlertDialog.Builder(SearchListActivity.this)
											.setSingleChoiceItems(fileReplace_optionArray,0, null)
											.setPositiveButton(getResources().getString(R.string.IDS_NAG_BTN_OK),
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(DialogInterface dialog_filerename,
																int which) {
															dialog_filerename.dismiss();

															int selectedPosition = ((AlertDialog) dialog_filerename).getListView().getCheckedItemPosition();
															if (selectedPosition == 0) {
																IsFilerename_before = true;
															} else {
																IsFilerename_before = false;
															}

															if (deltaCheckPosition == position) {
																if (Constant.getPlugin(cntx)) {
																	filesToDownlod(index,selectMD5, longF,fileSize, dcn, false);
																} else {
																	if (batteryLvl > Constant.getBatteryLevel(cntx)) {
																		new AlertDialog.Builder(cntx)
																				.setTitle(getResources().getString(R.string.lowbattery))
																				.setMessage(String.format(getResources().getString(
																										R.string.battery_common_message)
																										.replace("BATTERY_PERCENTAGE_DO_NOT_TRANSLATE PERCENTAGE_SIGN_DO_NOT_TRANSLATE","%s%s"),
																								"" + String.valueOf(batteryLvl),"%"))
																				.setPositiveButton(getResources().getString(R.string.view_battery_settings),
																								new DialogInterface.OnClickListener() {
																									@Override
																									public void onClick(
																											DialogInterface dialog,
																											int which) {

																										startActivity(new Intent(cntx, SettingCache.class));
																									}
																								})
																				.setNegativeButton(
																								getResources().getString(R.string.cancel_alert),
																								new DialogInterface.OnClickListener() {

																									@Override
																									public void onClick(DialogInterface dialog,
																											int which) {
																									}
																								})
																				.setCancelable(false).show();
																	} else {
																		filesToDownlod(index, selectMD5,longF, fileSize,dcn, false);
																	}
																}
															} else {
																if (fileSize > 15728640) {
																	new AlertDialog.Builder(cntx)
																			.setTitle(getResources().getString(R.string.tittle_alert))
																			.setMessage(getResources().getString(R.string.filemake_sometime))
																			.setPositiveButton(getResources().getString(R.string.download_file),
																							new DialogInterface.OnClickListener() {
																								@Override
																								public void onClick(DialogInterface dialog,
																										int which) {

																									if (dialog_globaldailog.isShowing()) {
																										dialog_globaldailog.dismiss();
																									}

																									if (Constant.getPlugin(cntx)) {
																										DeltaDownloadFileURL(Integer.valueOf(searchWrapper.get(index).ufi),index,selectMD5,longF,fileSize,dcn,false);

																									} else {
																										if (batteryLvl > Constant.getBatteryLevel(cntx))
																										{
																											new AlertDialog.Builder(cntx)
																													.setTitle(getResources().getString(R.string.lowbattery))
																													.setMessage(String.format(getResources().getString(R.string.battery_common_message).replace(
																																	"BATTERY_PERCENTAGE_DO_NOT_TRANSLATE PERCENTAGE_SIGN_DO_NOT_TRANSLATE",
																																	"%s%s"),
																																	"" + String.valueOf(batteryLvl),"%"))
																													.setPositiveButton(getResources().getString(R.string.view_battery_settings),
																																	new DialogInterface.OnClickListener() {
																																		@Override
																																		public void onClick(
																																				DialogInterface dialog,
																																				int which) {

																																			startActivity(new Intent(cntx,SettingCache.class));
																																		}
																																	})
																													.setNegativeButton(getResources().getString(R.string.cancel_alert),
																																	new DialogInterface.OnClickListener() {

																																		@Override
																																		public void onClick(
																																				DialogInterface dialog,
																																				int which) {
																																		}
																																	})
																													.setCancelable(false)
																													.show();
																										} else {

																											DeltaDownloadFileURL(Integer.valueOf(searchWrapper.get(index).ufi),index,selectMD5,longF,fileSize,dcn,false);
																										}
																									}
																								}
																							})
																			.setNegativeButton(getResources().getString(R.string.cancel_alert),null)
																			.setCancelable(false).show();
																} 
																else 
																{

																	DeltaDownloadFileURL(Integer.valueOf(searchWrapper.get(index).ufi),index,selectMD5,longF,fileSize,dcn,false);
																}

															}

														}
													}).show();
								} else {

									if (deltaCheckPosition == position) {
										if (Constant.getPlugin(cntx)) {
											filesToDownlod(index, selectMD5,longF, fileSize, dcn,	false);
										} else {
											if (batteryLvl > Constant.getBatteryLevel(cntx)) {
												new AlertDialog.Builder(
														cntx)
														.setTitle(
																getResources().getString(R.string.lowbattery))
														.setMessage(
																String.format(
																		getResources().getString(R.string.battery_common_message	).replace("BATTERY_PERCENTAGE_DO_NOT_TRANSLATE PERCENTAGE_SIGN_DO_NOT_TRANSLATE",	"%s%s"),"" + String.valueOf(batteryLvl),"%"))
														.setPositiveButton(getResources().getString(R.string.view_battery_settings),
																new DialogInterface.OnClickListener() {
																	@Override
																	public void onClick(DialogInterface dialog,int which) {

																		startActivity(new Intent(cntx,SettingCache.class));
																	}
																})
														.setNegativeButton(getResources().getString(R.string.cancel_alert),
																new DialogInterface.OnClickListener() {
																	@Override
																	public void onClick(DialogInterface dialog,int which) {
																	}
																})
														.setCancelable(false)
														.show();
											} else {

												filesToDownlod(index, selectMD5,longF, fileSize, dcn,false);
											}
										}
									} else {
										if (fileSize > 15728640) {
											new AlertDialog.Builder(cntx)
													.setTitle(getResources().getString(R.string.tittle_alert))
													.setMessage(getResources().getString(R.string.filemake_sometime))
													.setPositiveButton(getResources().getString(R.string.download_file),
																	new DialogInterface.OnClickListener() {
																		@Override
																		public void onClick(DialogInterface dialog,int which) {

																			if (dialog_globaldailog.isShowing()) {
																				dialog_globaldailog.dismiss();
																			}

																			if (Constant.getPlugin(cntx)) {
																				DeltaDownloadFileURL(Integer.valueOf(searchWrapper.get(index).ufi),index,selectMD5,longF,fileSize,dcn,false);

																			} else {
																				if (batteryLvl > Constant.getBatteryLevel(cntx))
																				{
																					new AlertDialog.Builder(cntx)
																							.setTitle(getResources().getString(R.string.lowbattery))
																							.setMessage(String.format(getResources().getString(R.string.battery_common_message).replace(
																											"BATTERY_PERCENTAGE_DO_NOT_TRANSLATE PERCENTAGE_SIGN_DO_NOT_TRANSLATE",
																											"%s%s"),
																											"" + String.valueOf(batteryLvl),"%"))
																							.setPositiveButton(getResources().getString(R.string.view_battery_settings),
																											new DialogInterface.OnClickListener() {
																												@Override
																												public void onClick(
																														DialogInterface dialog,
																														int which) {

																													startActivity(new Intent(cntx, SettingCache.class));
																												}
																											})
																							.setNegativeButton(
																											getResources().getString(R.string.cancel_alert),
																											new DialogInterface.OnClickListener() {

																												@Override
																												public void onClick(
																														DialogInterface dialog,
																														int which) {
																												}
																											})
																							.setCancelable(false).show();
																				} else {

																					DeltaDownloadFileURL(Integer.valueOf(searchWrapper.get(index).ufi),index,selectMD5,longF,fileSize,dcn,false);
																				}
																			}
																		}
																	})
													.setNegativeButton(getResources().getString(R.string.cancel_alert),null)
													.setCancelable(false).show();
										} else {
											DeltaDownloadFileURL(Integer.valueOf(searchWrapper.get(index).ufi),index,selectMD5,longF,fileSize,dcn,false);
										}
									}
								}
							}
						});
					}
				} else {
					// Other-machine case: longF is rebuilt from the colon-free cache folder
					// through getFullFilePath, which creates the folder if missing, and the file
					// is hashed again at that path.
					System.out.println("SearchListActivity: Machine config is not match=========");
					System.out.println("SearchListActivity: Machine config is not match and path is ========="+ String.valueOf(longF));
					System.out.println("SearchListActivity: and new file name in datacntrlr ==="+ datacntrl.tempStringForotherdevice);
					longF = new File(getFullFilePath(cacheFilePath.replace(":", ""),searchWrapper.get(index).fna));
					if (longF.exists()) {
						digest = Constant.getDigest(new FileInputStream(longF), md, 2048);
					} else {
						digest = "";
					}

					if (longF.exists()) {
						if (longF.getName().equals(	searchWrapper.get(index).fna)) {
							sameNameMD5 = true;
						}
					}
					// Every choice for another machine's file is made on the main thread, and
					// unlike the local branch the digest comparison here is case-sensitive.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (Constant.checkString(digest)) {

								if (digest.equals(selectMD5)) {

									System.out.println("SearchListActivity: Open That file=========");
									try {
										Constant.openFile(longF,cntx);
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else {
									// dcn is derived again from the last finalDeltaWrap entry by
									// the same icd rule before the route index is computed.
									if (finalDeltaWrap.size() > 0) {
										dcn = finalDeltaWrap.get(finalDeltaWrap.size() - 1).getIcd();
										if (dcn) {
											dcn = false;
										} else {
											dcn = true;
										}
									}

									System.out.println("SearchListActivity: Download That file=========");
									if (deltaWrap.size() > 0 && dcn == true) {
										deltaCheckPosition = deltaWrap.size();
										deltaCheckPosition -= 1;
									}
									System.out.println("SearchListActivity: Delta Check Position========="+ deltaCheckPosition);
									System.out.println("SearchListActivity: Position========="+ position);
									if (sameNameMD5) {
										new AlertDialog.Builder(SearchListActivity.this)
												.setSingleChoiceItems(fileReplace_optionArray,0, null)
												.setPositiveButton(getResources().getString(R.string.IDS_NAG_BTN_OK),
																new DialogInterface.OnClickListener() {

																	@Override
																	public void onClick(
																			DialogInterface dialog_filerename,
																			int which) {
																		dialog_filerename
																				.dismiss();
																		int selectedPosition = ((AlertDialog) dialog_filerename)
																				.getListView()
																				.getCheckedItemPosition();
																		if (selectedPosition == 0) {
																			IsFilerename_before = true;
																		} else {
																			IsFilerename_before = false;
																		}
																		if (deltaCheckPosition == position) {
																			if (Constant.getPlugin(cntx)) {
																				// longF is rebuilt from cacheFilePath without colon
																				// removal just before the download starts;
																				// getFullFilePath creates that folder if it is
																				// missing.
																				longF = new File(
																						getFullFilePath(
																								cacheFilePath,
																								searchWrapper
																								.get(index).fna));
																				filesToDownlod(index,selectMD5,longF,fileSize,dcn,false);
																			} else {
																				if (batteryLvl > Constant.getBatteryLevel(cntx))
																				{
																					new AlertDialog.Builder(
																							cntx)
																							.setTitle(
																									getResources()
																											.getString(
																													R.string.lowbattery))
																							.setMessage(
																									String.format(
																											getResources()
																													.getString(
																															R.string.battery_common_message)
																													.replace(
																															"BATTERY_PERCENTAGE_DO_NOT_TRANSLATE PERCENTAGE_SIGN_DO_NOT_TRANSLATE",
																															"%s%s"),
																											"" + String.valueOf(batteryLvl),
																											"%"))
																							.setPositiveButton(
																									getResources()
																											.getString(
																													R.string.view_battery_settings),
																									new DialogInterface.OnClickListener() {
																										@Override
																										public void onClick(
																												DialogInterface dialog,
																												int which) {

																											startActivity(new Intent(
																													cntx,
																													SettingCache.class));
																										}
																									})
																							.setNegativeButton(
																									getResources()
																											.getString(
																													R.string.cancel_alert),
																									new DialogInterface.OnClickListener() {

																										@Override
																										public void onClick(
																												DialogInterface dialog,
																												int which) {
																										}
																									})
																							.setCancelable(
																									false)
																							.show();
																				} else {
																					longF = new File(
																							getFullFilePath(
																									cacheFilePath,
																									searchWrapper
																									.get(index).fna));
																					filesToDownlod(index,selectMD5,longF,fileSize,dcn,false);
																				}
																			}
																		} else {
																			// The progress dialog is closed before the size
																			// confirmation may appear, so the confirmation is
																			// not covered by it.
																			longF = new File(getFullFilePath(cacheFilePath,searchWrapper.get(index).fna));

																			if (dialog_globaldailog.isShowing()) {
																				dialog_globaldailog.dismiss();
																			}

																			if (fileSize > 15728640) {
																				new AlertDialog.Builder(
																						cntx)
																						.setTitle(
																								getResources()
																										.getString(
																												R.string.tittle_alert))
																						.setMessage(
																								getResources()
																										.getString(
																												R.string.filemake_sometime))
																						.setPositiveButton(
																								getResources()
																										.getString(
																												R.string.download_file),
																								new DialogInterface.OnClickListener() {
																									@Override
																									public void onClick(
																											DialogInterface dialog,
																											int which) {

																										if (Constant
																												.getPlugin(cntx)) {
																											DeltaDownloadFileURL(Integer.valueOf(searchWrapper.get(index).ufi),
																													index,selectMD5,longF,fileSize,dcn,false);

																										} else {
																											if (batteryLvl > Constant.getBatteryLevel(cntx))
																											{
																												new AlertDialog.Builder(
																														cntx)
																														.setTitle(
																																getResources()
																																		.getString(
																																				R.string.lowbattery))
																														.setMessage(
																																String.format(
																																		getResources()
																																				.getString(
																																						R.string.battery_common_message)
																																				.replace(
																																						"BATTERY_PERCENTAGE_DO_NOT_TRANSLATE PERCENTAGE_SIGN_DO_NOT_TRANSLATE",
																																						"%s%s"),
																																		"" + String.valueOf(batteryLvl),
																																		"%"))
																														.setPositiveButton(
																																getResources()
																																		.getString(
																																				R.string.view_battery_settings),
																																new DialogInterface.OnClickListener() {
																																	@Override
																																	public void onClick(
																																			DialogInterface dialog,
																																			int which) {

																																		startActivity(new Intent(cntx,SettingCache.class));
																																	}
																																})
																														.setNegativeButton(
																																getResources()
																																		.getString(
																																				R.string.cancel_alert),
																																new DialogInterface.OnClickListener() {

																																	@Override
																																	public void onClick(
																																			DialogInterface dialog,
																																			int which) {
																																	}
																																})
																														.setCancelable(false).show();
																											} else {

																												DeltaDownloadFileURL(Integer.valueOf(searchWrapper.get(index).ufi),
																														index,selectMD5,longF,fileSize,dcn,false);
																											}
																										}
																									}
																								})
																						.setNegativeButton(
																								getResources()
																										.getString(
																												R.string.cancel_alert),
																								null)
																					    .setCancelable(false).show();
																			} else 
																			{
																				DeltaDownloadFileURL(Integer.valueOf(searchWrapper.get(index).ufi),index,selectMD5,longF,fileSize,dcn,false);
																			}
																		}
																	}
																}).show();
									} else {
										if (deltaCheckPosition == position) {
											if (Constant.getPlugin(cntx)) {
												longF = new File(
														getFullFilePath(
																cacheFilePath,
																searchWrapper
																.get(index).fna));
												filesToDownlod(index,selectMD5,longF, fileSize, dcn,false);
											} else {
												if (batteryLvl > Constant.getBatteryLevel(cntx)) {
													new AlertDialog.Builder(cntx)
															.setTitle(
																	getResources()
																			.getString(
																					R.string.lowbattery))
															.setMessage(
																	String.format(
																			getResources()
																					.getString(
																							R.string.battery_common_message)
																					.replace(
																							"BATTERY_PERCENTAGE_DO_NOT_TRANSLATE PERCENTAGE_SIGN_DO_NOT_TRANSLATE",
																							"%s%s"),
																			"" + String.valueOf(batteryLvl),
																			"%"))
															.setPositiveButton(
																	getResources()
																			.getString(
																					R.string.view_battery_settings),
																	new DialogInterface.OnClickListener() {
																		@Override
																		public void onClick(
																				DialogInterface dialog,
																				int which) {

																			startActivity(new Intent(cntx,SettingCache.class));
																		}
																	})
															.setNegativeButton(
																	getResources()
																			.getString(
																					R.string.cancel_alert),
																	new DialogInterface.OnClickListener() {

																		@Override
																		public void onClick(
																				DialogInterface dialog,
																				int which) {
																		}
																	})
															.setCancelable(false).show();
												} else {
													longF = new File(
															getFullFilePath(
																	cacheFilePath,
																	searchWrapper
																	.get(index).fna));
													filesToDownlod(index,selectMD5, longF,fileSize,dcn, false);
												}
											}
										} else {
											longF = new File(getFullFilePath(cacheFilePath,searchWrapper.get(index).fna));
											if (dialog_globaldailog.isShowing()) {
												dialog_globaldailog.dismiss();
											}

											if (fileSize > 15728640) {
												new AlertDialog.Builder(cntx)
														.setTitle(getResources().getString(R.string.tittle_alert))
														.setMessage(getResources().getString(R.string.filemake_sometime))
														.setPositiveButton(
																getResources().getString(R.string.download_file),
																new DialogInterface.OnClickListener() {
																	@Override
																	public void onClick(DialogInterface dialog,	int which) {

																		if (Constant.getPlugin(cntx)) {
																			DeltaDownloadFileURL(Integer.valueOf(searchWrapper.get(index).ufi),index,selectMD5,longF,fileSize,dcn,false);

																		} else {
																			if (batteryLvl > Constant.getBatteryLevel(cntx))
																			{																				
																				new AlertDialog.Builder(cntx)
																						.setTitle(getResources().getString(R.string.lowbattery))
																						.setMessage(String.format(getResources().getString(R.string.battery_common_message).replace(
																										"BATTERY_PERCENTAGE_DO_NOT_TRANSLATE PERCENTAGE_SIGN_DO_NOT_TRANSLATE",
																										"%s%s"),
																										"" + String.valueOf(batteryLvl),"%"))
																						.setPositiveButton(getResources().getString(R.string.view_battery_settings),
																										new DialogInterface.OnClickListener() {
																											@Override
																											public void onClick(
																													DialogInterface dialog,
																													int which) {

																												startActivity(new Intent(cntx,SettingCache.class));
																											}
																										})
																						.setNegativeButton(
																										getResources().getString(R.string.cancel_alert),
																										new DialogInterface.OnClickListener() {

																											@Override
																											public void onClick(
																													DialogInterface dialog,
																													int which) {
																											}
																										})
																						.setCancelable(false).show();
																			} 
																			else 
																			{
																				DeltaDownloadFileURL(Integer.valueOf(searchWrapper.get(index).ufi),index,selectMD5,longF,fileSize,dcn,false);
																			}
																		}
																	}
																})
														.setNegativeButton(
																getResources().getString(R.string.cancel_alert),
																null)
														.setCancelable(false).show();
											} else 
											{
												DeltaDownloadFileURL(Integer.valueOf(searchWrapper.get(index).ufi),index,selectMD5,longF,fileSize,dcn,false);
											}
										}
									}
								}
							} else {
								// No usable hash for another machine's file: only the download
								// routes remain, with the rename question asked first when a file
								// with the entry's fna exists.
								System.out.println("SearchListActivity: Download That file=========");
								if (deltaWrap.size() > 0 && dcn == true) {
									deltaCheckPosition = deltaWrap.size();
									deltaCheckPosition -= 1;
								}
								System.out.println("SearchListActivity: Delta Check Position========="+ deltaCheckPosition);
								System.out.println("SearchListActivity: Position========="+ position);

								if (longF.exists()) {
									if (longF.getName().equals(searchWrapper.get(index).fna)) {
										sameNameMD5 = true;
									}
								}
								if (sameNameMD5) {
									new AlertDialog.Builder(SearchListActivity.this)
											.setSingleChoiceItems(	fileReplace_optionArray,0, null)
											.setPositiveButton(getResources().getString(R.string.IDS_NAG_BTN_OK),
															new DialogInterface.OnClickListener() {

																@Override
																public void onClick(DialogInterface dialog_filerename,int which) {
																	dialog_filerename.dismiss();
																	int selectedPosition = ((AlertDialog) dialog_filerename).getListView().getCheckedItemPosition();
																	if (selectedPosition == 0) {
																		IsFilerename_before = true;
																	} else {
																		IsFilerename_before = false;
																	}
																	if (deltaCheckPosition == position) {
																		if (Constant.getPlugin(cntx)) {
																			longF = new File(
																					getFullFilePath(
																							cacheFilePath,
																							searchWrapper
																									.get(index).fna));
																			filesToDownlod(
																					index,selectMD5,longF,fileSize,dcn,false);
																		} else {
																			if (batteryLvl > Constant.getBatteryLevel(cntx))
																				{
																					
																					new AlertDialog.Builder(
																							cntx)
																							.setTitle(
																									getResources()
																											.getString(
																													R.string.lowbattery))
																							.setMessage(
																									String.format(
																											getResources()
																													.getString(
																															R.string.battery_common_message)
																													.replace(
																															"BATTERY_PERCENTAGE_DO_NOT_TRANSLATE PERCENTAGE_SIGN_DO_NOT_TRANSLATE",
																															"%s%s"),
																											"" + String.valueOf(batteryLvl),
																											"%"))
																							.setPositiveButton(
																									getResources()
																											.getString(
																													R.string.view_battery_settings),
																									new DialogInterface.OnClickListener() {
																										@Override
																										public void onClick(
																												final DialogInterface dialog,	int which) 
																										{

																											startActivity(new Intent(cntx,SettingCache.class));
																										}
																									})
																							.setNegativeButton(
																									getResources()
																											.getString(
																													R.string.cancel_alert),
																									new DialogInterface.OnClickListener() {

																										@Override
																										public void onClick(
																												DialogInterface dialog,
																												int which) 
																										{
																											
																										}
																									})
																							.setCancelable(false)
																							.show();
																				} 
																		
																			else {
																			
																			longF = new File(
																					getFullFilePath(
																							cacheFilePath,
																							searchWrapper
																									.get(index).fna));
																			filesToDownlod(
																					index,
																					selectMD5,
																					longF,
																					fileSize,
																					dcn, false);
																		}
																		}
																	} else {
																		longF = new File(
																				getFullFilePath(
																						cacheFilePath,
																						searchWrapper
																								.get(index).fna));

																		if (dialog_globaldailog.isShowing()) {
																			dialog_globaldailog.dismiss();
																		}

																		if (fileSize > 15728640) {
																			new AlertDialog.Builder(
																					cntx)
																					.setTitle(
																							getResources()
																									.getString(
																											R.string.tittle_alert))
																					.setMessage(
																							getResources()
																									.getString(
																											R.string.filemake_sometime))
																					.setPositiveButton(
																							getResources()
																									.getString(
																											R.string.download_file),
																							new DialogInterface.OnClickListener() {
																								@Override
																								public void onClick(
																										DialogInterface dialog,
																										int which) {

																									if (Constant
																											.getPlugin(cntx)) {
																										DeltaDownloadFileURL(Integer.valueOf(searchWrapper.get(index).ufi),
																												index,selectMD5,longF,fileSize,dcn,false);

																									} else {
																										if (batteryLvl > Constant.getBatteryLevel(cntx))
																										{
																											new AlertDialog.Builder(
																													cntx)
																													.setTitle(
																															getResources()
																																	.getString(
																																			R.string.lowbattery))
																													.setMessage(
																															String.format(
																																	getResources()
																																			.getString(
																																					R.string.battery_common_message)
																																			.replace(
																																					"BATTERY_PERCENTAGE_DO_NOT_TRANSLATE PERCENTAGE_SIGN_DO_NOT_TRANSLATE",
																																					"%s%s"),
																																	"" + String.valueOf(batteryLvl),
																																	"%"))
																													.setPositiveButton(
																															getResources()
																																	.getString(
																																			R.string.view_battery_settings),
																															new DialogInterface.OnClickListener() {
																																@Override
																																public void onClick(
																																		DialogInterface dialog,
																																		int which) {

																																	startActivity(new Intent(cntx,SettingCache.class));
																																}
																															})
																													.setNegativeButton(
																															getResources()
																																	.getString(
																																			R.string.cancel_alert),
																															new DialogInterface.OnClickListener() {

																																@Override
																																public void onClick(
																																		DialogInterface dialog,
																																		int which) {
																																}
																															})
																													.setCancelable(false)
																													.show();
																										} else {

																											DeltaDownloadFileURL(Integer.valueOf(searchWrapper.get(index).ufi),
																													index,selectMD5,longF,fileSize,dcn,false);
																										}
																									}
																								}
																							})
																					.setNegativeButton(
																							getResources()
																									.getString(
																											R.string.cancel_alert),
																							null)
																					.setCancelable(false).show();
																		} else {

																			DeltaDownloadFileURL(Integer.valueOf(searchWrapper.get(index).ufi),
																					index, selectMD5, longF,fileSize, dcn, false);
																		}

																	}

																}
															}).show();
								} else {

									if (deltaCheckPosition == position) {
										if (Constant.getPlugin(cntx)) {
											longF = new File(getFullFilePath(cacheFilePath,searchWrapper.get(index).fna));
											filesToDownlod(index,selectMD5,	longF,fileSize,dcn,false);
										} else {
											if (batteryLvl > Constant.getBatteryLevel(cntx)) {
												new AlertDialog.Builder(cntx)
														.setTitle(getResources().getString(R.string.lowbattery))
														.setMessage(String.format(getResources().getString(R.string.battery_common_message).replace(
																		"BATTERY_PERCENTAGE_DO_NOT_TRANSLATE PERCENTAGE_SIGN_DO_NOT_TRANSLATE",
																		"%s%s"),
																		"" + String.valueOf(batteryLvl),"%"))
														.setPositiveButton(getResources().getString(R.string.view_battery_settings),
																new DialogInterface.OnClickListener() {
																	@Override
																	public void onClick(DialogInterface dialog,
																			int which) {

																		startActivity(new Intent(cntx,SettingCache.class));
																	}
																})
														.setNegativeButton(getResources().getString(R.string.cancel_alert),
																new DialogInterface.OnClickListener() {

																	@Override
																	public void onClick(DialogInterface dialog,
																			int which) {
																	}
																})
														.setCancelable(false)
														.show();
											} else {
												
												longF = new File(getFullFilePath(cacheFilePath,searchWrapper.get(index).fna));
												filesToDownlod(index,
														selectMD5,
														longF,
														fileSize,
														dcn,
														false);
											}
										}
									} else {
										longF = new File(
												getFullFilePath(cacheFilePath,
														searchWrapper.get(index).fna));
										if (dialog_globaldailog.isShowing()) {
											dialog_globaldailog.dismiss();
										}

										if (fileSize > 15728640) {
											new AlertDialog.Builder(cntx)
													.setTitle(
															getResources()
																	.getString(
																			R.string.tittle_alert))
													.setMessage(
															getResources()
																	.getString(
																			R.string.filemake_sometime))
													.setPositiveButton(
															getResources()
																	.getString(
																			R.string.download_file),
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(
																		DialogInterface dialog,
																		int which) {

																	if (Constant
																			.getPlugin(cntx)) {
																		DeltaDownloadFileURL(Integer.valueOf(searchWrapper.get(index).ufi),
																				index,selectMD5,longF,fileSize,dcn,false);

																	} else {
																		if (batteryLvl > Constant.getBatteryLevel(cntx))
																		{
																			
																			new AlertDialog.Builder(
																					cntx)
																					.setTitle(
																							getResources()
																									.getString(
																											R.string.lowbattery))
																					.setMessage(
																							String.format(
																									getResources()
																											.getString(
																													R.string.battery_common_message)
																											.replace(
																													"BATTERY_PERCENTAGE_DO_NOT_TRANSLATE PERCENTAGE_SIGN_DO_NOT_TRANSLATE",
																													"%s%s"),
																									"" + String.valueOf(batteryLvl),
																									"%"))
																					.setPositiveButton(
																							getResources()
																									.getString(
																											R.string.view_battery_settings),
																							new DialogInterface.OnClickListener() {
																								@Override
																								public void onClick(
																										DialogInterface dialog,
																										int which) {

																									startActivity(new Intent(cntx,SettingCache.class));
																								}
																							})
																					.setNegativeButton(
																							getResources()
																									.getString(
																											R.string.cancel_alert),
																							new DialogInterface.OnClickListener() {

																								@Override
																								public void onClick(
																										DialogInterface dialog,
																										int which) {
																								}
																							})
																					.setCancelable(false)
																					.show();
																		} else {

																			DeltaDownloadFileURL(Integer.valueOf(searchWrapper.get(index).ufi),
																					index,selectMD5,longF,fileSize,dcn,false);
																		}
																	}
																}
															})
													.setNegativeButton(
															getResources()
																	.getString(
																			R.string.cancel_alert),
															null)
													.setCancelable(false).show();
										} else {
											DeltaDownloadFileURL(Integer.valueOf(searchWrapper.get(index).ufi),
													index,selectMD5,longF,fileSize,dcn,false);
										}
									}
								}
							}
						}
					});
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Only the progress dialog is removed; option, confirmation and warning dialogs posted
			// during the background step stay open.
			if (dialog_globaldailog.isShowing()) {
				dialog_globaldailog.dismiss();
			}
		}

	}

	/**
	 * Returns the version entries for userFileId sorted by Constant.deltaComparator, or an empty
	 * list when the account state is 1 or 2, backup permission is not "True", the dcn field is
	 * false, the reply is empty, or its err differs from SUCCESS. It also fills the three expire
	 * message fields, appends to deltaWrap a seed entry built from md5 and fileSize followed by
	 * every returned entry, and may overwrite the fileSize field. It waits for
	 * global.getJsonStringFromUrl's result, so both callers invoke it from a task's background
	 * step.
	 */
	private ArrayList<DeltaWrapper> checkDeltaMD5(String userFileId, String md5,String fileSize) {
		String allowBackup = "";
		ArrayList<DeltaWrapper> tempWrapper = new ArrayList<DeltaWrapper>();

		allowBackup = session.getAllowBackUp();
		expireVersionMessage_delta = "";
		buttonMessage_delta = "";
		Alertmsg_delta = "";
		// State 1 selects the trial texts and state 2 the renewal texts; with either state the
		// lookup below is skipped and an empty list is returned.
		if (session.get_Isexpaireversion() == 1) {
			Alertmsg_delta = getResources().getString(R.string.IDS_NAGTRIALEXPIRE_HEADING);
			expireVersionMessage_delta = getResources().getString(R.string.upgrade_text_alert).replace("NEXTLINE_ENCODED_SIGN_DO_NOT_TRANSLATE NEXTLINE_ENCODED_SIGN_DO_NOT_TRANSLATE","\n\n");
			buttonMessage_delta = getResources().getString(R.string.IDS_UPGRADNOWTEXT);
		} else if (session.get_Isexpaireversion() == 2) {
			expireVersionMessage_delta = getResources().getString(R.string.renew_text_alert).replace("NEXTLINE_ENCODED_SIGN_DO_NOT_TRANSLATE NEXTLINE_ENCODED_SIGN_DO_NOT_TRANSLATE","\n\n");
			buttonMessage_delta = getResources().getString(R.string.IDS_NAGSUBEXPIREBTNRENEWNOW);
			Alertmsg_delta = getResources().getString(R.string.IDS_NAGSUBEXPIREHEADING);
		}
		if (session.get_Isexpaireversion() == 1 || session.get_Isexpaireversion() == 2) {

		} else {

			// Only the exact text "True" allows the lookup; "False" just logs, and any other value
			// does nothing.
			if (allowBackup.equals("True")) {
				try {
					if (dcn) {
						Global global = new Global(SearchListActivity.this);
						// The URL is CommonUrl() followed by GetUserDeltaFilesList, the search
						// machine id and the user file id, joined by "/"; for example machine 42
						// and file 1001 give ".../GetUserDeltaFilesList/42/1001".
						String url1 = Constant.CommonUrl() + "GetUserDeltaFilesList"
								+ "/" + datacntrl.searchMachineId + "/"
								+ userFileId;
						
						// The saved password is passed through Constant.getMD5HasCode before it is
						// sent together with the user name, user id and search machine id.
						String getPasss = Constant.getMD5HasCode(SearchListActivity.this, session.getSavePassword());
						
						String mainResult1 = global.getJsonStringFromUrl(url1,session.getUserName(),
								getPasss,	session.getUserId(),
								datacntrl.searchMachineId, 0);
						// An empty reply returns the empty list at once, which also skips the
						// fileSize update at the end.
						if (TextUtils.isEmpty(mainResult1))
							return tempWrapper;
						JSONObject jsonObj = new JSONObject(mainResult1);
						// This reply reports its status under "err", while the reply handled in
						// GetCompleteDeltaFileUrl uses "errCode"; a missing key throws and ends in
						// the catch below.
						int errorcode = jsonObj.getInt("err");
						if (errorcode == Constant.errorCodes.SUCCESS
								.getErrorID()) {
							JSONArray jsonArr = jsonObj.getJSONArray("lsd");
							// The seed entry goes into deltaWrap only, so deltaWrap grows by one
							// more than the returned list; 3 returned entries added to an empty
							// deltaWrap give it size 4, and the route index becomes 3 when dcn
							// ends true.
							deltaWrap.add(new DeltaWrapper(md5, "", md5, ""
									+ fileSize, true,
									0));
							for (int i = 0; i < jsonArr.length(); i++) {
								JSONObject child_object = jsonArr
										.getJSONObject(i);
								String s_dam = child_object.getString("dam");
								String s_dtm = child_object.getString("dtm");
								String s_fmd = child_object.getString("fmd");
								String s_fsz = child_object.getString("fsz");
								// udi must be an integer and the four strings must be present, or
								// the loop stops in the catch; a missing icd counts as false,
								// which later makes dcn true.
								int i_uid = child_object.getInt("udi");
								boolean	b_icd = false;
								if (child_object.has("icd")) {
									 b_icd = child_object.getBoolean("icd");
								}
								deltaWrap.add(new DeltaWrapper(s_dam, s_dtm,
										s_fmd, s_fsz, b_icd,
										i_uid));
								tempWrapper.add(new DeltaWrapper(s_dam, s_dtm,
										s_fmd, s_fsz, b_icd,
										i_uid));
							}
						}
						System.out
								.println("SearchListActivity: Size of Delta Wrapper========"
										+ deltaWrap.size());

						// Only the returned list is sorted; deltaWrap keeps arrival order, and a
						// JSONException part-way through leaves the entries read so far in
						// tempWrapper unsorted.
						Collections.sort(tempWrapper,
								new Constant.deltaComparator());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (allowBackup.equals("False")) {
				System.out.println("backup not allowed");

			}
		}
		// This reads the last entry of tempWrapper, so it is skipped when the list is empty. It
		// also overwrites this.fileSize with the last delta entry's fsz. The callers then reset
		// fileSize from the search entry, so the order of those later assignments matters.
		if (tempWrapper.size() > 0) {
		this.fileSize = Long.valueOf(tempWrapper.get(tempWrapper.size() - 1)
				.getFsz());

		System.out
				.println("Delta download file size in childrenmakingactivity======="
						+ this.fileSize);
		System.out.println("UDI=======" + tempWrapper.get(tempWrapper.size() - 1).getUdi());
		}
		return tempWrapper;

	}

	/**
	 * Chooses how a download starts from the network setting: with 1 it needs
	 * Connectivity.checkWiFi; with 0 it needs isInternetOn, then shows displayDataPlanAlert when
	 * checkDataConnection is true and otherwise needs checkWiFi. Passing checks lead to
	 * dcnDownload when dcn is true and downloadFile otherwise; failed checks show a toast.
	 * dcnDownload takes its digest and size from the selectMD5 and fileSize fields, while
	 * downloadFile uses the md5 and fileSize arguments.
	 */
	private void filesToDownlod(final int index, final String md5, final File file, final long fileSize, final boolean dcn,
			final boolean batteryLowLevel) {
		// Dialogs and toasts below need the main thread, so a call from a worker thread is
		// posted there.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					filesToDownlod(index, md5, file, fileSize, dcn, batteryLowLevel);
				}
			});
			return;
		}
		System.out.println("battery condition in search filesToDownlod current battery level is == "+ Constant.getBatteryLevel(SearchListActivity.this)
				+ " and user settings level is == " + batteryLvl);
		
		// The network setting is read on each call, so a changed preference applies to the next
		// download.
		db.open();
		Cursor cA = db.getNetworkSetting(session.getUserId());
		if (cA.getCount() > 0) {
			cA.moveToPosition(0);

			if (cA.getInt(cA.getColumnIndex("network")) == 1) {
				network = 1;

			} else if (cA.getInt(cA.getColumnIndex("network")) == 0) {
				network = 0;
			}
		}
		cA.close();
		db.close();
		if (network == 1) {
			if (Connectivity.checkWiFi(SearchListActivity.this)) {
				if (dcn) {
					dcnDownload(index, dcn, file, batteryLowLevel, md5);
				} 
				else 
				{
					downloadFile(index, md5, dcn, file, fileSize, batteryLowLevel);
				}
			} 
			else 
			{
				Toast.makeText(SearchListActivity.this, getResources().getString(R.string.IDS_ECODE_NO_INTERNET_CONNECTION), Toast.LENGTH_LONG).show();
			}
		} else if (network== 0) {
			if (Connectivity.isInternetOn(SearchListActivity.this)) {
				if (Connectivity.checkDataConnection(SearchListActivity.this)) {
					displayDataPlanAlert(index, md5, dcn, file, fileSize, batteryLowLevel);
				} else {
					if (Connectivity.checkWiFi(SearchListActivity.this)) {
						if (dcn) {
							dcnDownload(index, dcn, file, batteryLowLevel, md5);
						} else {
							downloadFile(index, md5, dcn, file, fileSize, batteryLowLevel);
						}
					} else {
						
						Toast.makeText(SearchListActivity.this, getResources().getString(R.string.IDS_ECODE_NO_INTERNET_CONNECTION), Toast.LENGTH_LONG)
								.show();

					}
				}
			} else {
				
				Toast.makeText(SearchListActivity.this, getResources().getString(R.string.IDS_ECODE_NO_INTERNET_CONNECTION), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Checks run in order before DownloadMainActivity starts: USB storage on shows an alert;
	 * account state 1 or 2 shows an expiry dialog whose button opens WebViewas at reportIssueUrl;
	 * Constant.lowStorage returning true stops here; then restore permission "True" starts the
	 * download, "False" shows a not-allowed alert, and any other value does nothing.
	 */
	private void dcnDownload(int index, boolean dcn, File file, boolean batteryLowLevel, String md5) 
	{
		System.out.println("battery condition in search dcnDownload current battery level is == "
				+ Constant.getBatteryLevel(SearchListActivity.this)
				+ " and user settings level is == " + batteryLvl);
		// This alert uses a literal English message, while DeltaDownloadFileURL uses the
		// usb_connect_alert resource for the same condition.
		if (Constant.getUsbStorageIsOn()) {
			new AlertDialog.Builder(SearchListActivity.this)
					.setTitle(getResources().getString(R.string.tittle_alert))
					.setMessage("Please turn off USB Storage to backup/restore")
					.setPositiveButton(getResources().getString(R.string.IDS_NAG_BTN_OK),null).setCancelable(false).show();

		} else {
			String expireAlertmsg = "", buttonMessage = "", alertMsg = "";
			if (session.get_Isexpaireversion() == 1) {
				expireAlertmsg = getResources().getString(R.string.upgrade_text_restore_alert).replace("NEXTLINE_ENCODED_SIGN_DO_NOT_TRANSLATE NEXTLINE_ENCODED_SIGN_DO_NOT_TRANSLATE","\n\n");
				buttonMessage = getResources().getString(R.string.IDS_UPGRADNOWTEXT);
				alertMsg = getResources().getString(R.string.IDS_NAGTRIALEXPIRE_HEADING);
			} else if (session.get_Isexpaireversion() == 2) {
				expireAlertmsg = getResources().getString(R.string.renew_text_restore_alert).replace("NEXTLINE_ENCODED_SIGN_DO_NOT_TRANSLATE NEXTLINE_ENCODED_SIGN_DO_NOT_TRANSLATE","\n\n");
				buttonMessage = getResources().getString(R.string.IDS_NAGSUBEXPIREBTNRENEWNOW);
				alertMsg = getResources().getString(R.string.IDS_NAGSUBEXPIREHEADING);
			}
			if (session.get_Isexpaireversion() == 1	|| session.get_Isexpaireversion() == 2) {
				new AlertDialog.Builder(SearchListActivity.this).setTitle(alertMsg)
						.setMessage(expireAlertmsg)
						.setPositiveButton(buttonMessage, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog, int which) {
								Intent inHelp = new Intent(SearchListActivity.this,WebViewas.class);
								inHelp.putExtra("url", datacntrl.reportIssueUrl);
								startActivity(inHelp);
							}
						})
						.setNegativeButton(getResources().getString(R.string.cancel_alert), null)
						.setCancelable(false).show();

			} else {

				if (Constant.lowStorage(SearchListActivity.this, false)) {
					return;
				} else {
					String restoreFile = session.getAllowRestore();
					if (restoreFile.equals("True")) {
						// The shared retry counter on datacntrl is set to 0 before each launch, as
						// downloadFile also does.
						datacntrl.tokenRetry = 0;
						Intent downloadMainActivity = new Intent(SearchListActivity.this, DownloadMainActivity.class);
						// file_md5 is read from the selectMD5 field and fsz from the fileSize
						// field; smt and st are sent empty, and deltakey and deltabucketname carry
						// what GetCompleteDeltaFileUrl stored, or "" after a constructor reset.
						downloadMainActivity.putExtra("file_md5", selectMD5);
						downloadMainActivity.putExtra("file_path", file.getAbsolutePath());
						downloadMainActivity.putExtra("filename",searchWrapper.get(index).fna);
						downloadMainActivity.putExtra("dcn", dcn);
						downloadMainActivity.putExtra("ufi",searchWrapper.get(index).ufi);
						downloadMainActivity.putExtra("fsz", fileSize);
						downloadMainActivity.putExtra("msg", msg);
						downloadMainActivity.putExtra("dcn_no",searchWrapper.get(index).dcn);
						downloadMainActivity.putExtra("dtm",searchWrapper.get(index).dtm);
						downloadMainActivity.putExtra("smt", "");
						downloadMainActivity.putExtra("st", "");
						downloadMainActivity.putExtra("batteryLowLevel",batteryLowLevel);
						downloadMainActivity.putExtra("network", network);
						downloadMainActivity.putExtra("deltakey", deltaKey);
						downloadMainActivity.putExtra("deltabucketname",deltaBucketName);
						downloadMainActivity.putExtra("IsFilerename_before",
								IsFilerename_before);
						startActivity(downloadMainActivity);
					} else if (restoreFile.equals("False")) 
					{
						new AlertDialog.Builder(SearchListActivity.this)
								.setTitle(getString(R.string.IDS_ECODE_NOT_ALLOWED))
								.setMessage(getString(R.string.IDS_blockforoperation))
								.setPositiveButton(getString(R.string.IDS_NAG_BTN_OK), null).setCancelable(false).show();
					}
				}
			}

		}
	}

	/**
	 * Same gates as dcnDownload, except that the expiry button opens WebViewas at upgradeUrl. The
	 * launch sends the md5 and fileSize arguments and the rename flag, and no dcn_no, dtm, smt, st
	 * or delta key extras.
	 */
	private void downloadFile(int index, String md5, boolean dcn, File file, long fileSize, boolean batteryLowLevel)
	{
		System.out.println("battery condition in search downloadFile current battery level is == "
						+ Constant.getBatteryLevel(SearchListActivity.this)
						+ " and user settings level is == " + batteryLvl);
		if (Constant.getUsbStorageIsOn()) 
		{
			new AlertDialog.Builder(SearchListActivity.this)
					.setTitle(getResources().getString(R.string.tittle_alert))
					.setMessage("Please turn off USB Storage to backup/restore")
					.setPositiveButton(getResources().getString(R.string.IDS_NAG_BTN_OK),null).setCancelable(false).show();
			}
		else 
		{
			String expireAlertmsg = "", buttonMessage = "", alertMsg = "";
			if (session.get_Isexpaireversion() == 1) {
				expireAlertmsg = getResources().getString(R.string.upgrade_text_restore_alert).replace("NEXTLINE_ENCODED_SIGN_DO_NOT_TRANSLATE NEXTLINE_ENCODED_SIGN_DO_NOT_TRANSLATE","\n\n");
				buttonMessage = getResources().getString(R.string.IDS_UPGRADNOWTEXT);
				alertMsg = getResources().getString(R.string.IDS_NAGTRIALEXPIRE_HEADING);
			} else if (session.get_Isexpaireversion() == 2) {
				expireAlertmsg = getResources().getString(R.string.renew_text_restore_alert).replace("NEXTLINE_ENCODED_SIGN_DO_NOT_TRANSLATE NEXTLINE_ENCODED_SIGN_DO_NOT_TRANSLATE","\n\n");
				buttonMessage = getResources().getString(R.string.IDS_NAGSUBEXPIREBTNRENEWNOW);
				alertMsg = getResources().getString(R.string.IDS_NAGSUBEXPIREHEADING);
			}
			if (session.get_Isexpaireversion() == 1 || session.get_Isexpaireversion() == 2) 
			{
				new AlertDialog.Builder(SearchListActivity.this).setTitle(alertMsg)
								.setMessage(expireAlertmsg)
								.setPositiveButton(buttonMessage,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(final DialogInterface dialog, int which) {
												Intent inWeb = new Intent(SearchListActivity.this,WebViewas.class);
											
												inWeb.putExtra("url",datacntrl.upgradeUrl);
												startActivity(inWeb);

											}
										})
								.setNegativeButton(getResources().getString(R.string.cancel_alert), null).setCancelable(false).show();

			} 
			else {

				if (Constant.lowStorage(SearchListActivity.this, false)) {
					return;
				} else {
					String restoreFile = session.getAllowRestore();
					if (restoreFile.equals("True")) 
					{
						datacntrl.tokenRetry = 0;
						Intent downloadMainActivity = new Intent(SearchListActivity.this, DownloadMainActivity.class);
						downloadMainActivity.putExtra("file_path", file.getAbsolutePath());
						downloadMainActivity.putExtra("file_md5", md5);
						downloadMainActivity.putExtra("filename",searchWrapper.get(index).fna);
						downloadMainActivity.putExtra("dcn", dcn);
						downloadMainActivity.putExtra("ufi",searchWrapper.get(index).ufi);
						downloadMainActivity.putExtra("msg", msg);
						downloadMainActivity.putExtra("fsz", fileSize);
						downloadMainActivity.putExtra("batteryLowLevel",batteryLowLevel);
						downloadMainActivity.putExtra("network", network);
						downloadMainActivity.putExtra("IsFilerename_before",IsFilerename_before);
						startActivity(downloadMainActivity);
					} else if (restoreFile.equals("False")) {
						new AlertDialog.Builder(SearchListActivity.this)
								.setTitle(getString(R.string.IDS_ECODE_NOT_ALLOWED))
								.setMessage(getString(R.string.IDS_blockforoperation))
								.setPositiveButton(getString(R.string.IDS_NAG_BTN_OK), null).setCancelable(false).show();

					}
				}
			}

		}

	}

	/**
	 * Asks before a download over a mobile data connection. OK takes the same dcn split as
	 * filesToDownlod, passing false as dcn to downloadFile, which equals dcn on that branch;
	 * Cancel starts nothing.
	 */
	private void displayDataPlanAlert(final int index, final String md5, final boolean dcn, final File f, final long fileSize,
			final boolean batteryLowLevel) {
		AlertDialog.Builder alert_box = new AlertDialog.Builder(SearchListActivity.this);
		alert_box.setTitle(getResources().getString(R.string.notice)).setMessage(getResources().getString(R.string.using_mobnetwork_alert))
				.setPositiveButton(getResources().getString(R.string.IDS_NAG_BTN_OK),new DialogInterface.OnClickListener() {

							@Override
							public void onClick(final DialogInterface dialog, int which) {
								if (dcn) {
									dcnDownload(index, dcn, f, batteryLowLevel, md5);
								} else {
									downloadFile(index, md5, false, f, fileSize, batteryLowLevel);
								}
                           }
                        })
				.setNegativeButton(getResources().getString(R.string.cancel_alert), null).setCancelable(false).show();
	}

	/**
	 * Only the back layout is registered with this listener, and clicking it closes the activity.
	 */
	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		}
	}

	/**
	 * Runs the same USB, expiry, storage and restore-permission gates as downloadFile, with the
	 * usb_connect_alert text and the upgradeUrl button; on "True" it starts
	 * GetCompleteDeltaFileUrl with its arguments unchanged. Callers pass the entry's ufi parsed as
	 * an integer for udi.
	 */
	public void DeltaDownloadFileURL(final int udi, final int index,
			final String md5, final File file, final long fileSize,
			final boolean dcn, final boolean batteryLowLevel) {

		System.out.println("coming in DeltaDownloadFileURL method");
		if (Constant.getUsbStorageIsOn()) {

			System.out.println("Your device USB storage is ON");

			new AlertDialog.Builder(SearchListActivity.this)
					.setTitle(getResources().getString(R.string.tittle_alert))
					.setMessage(
							getResources().getString(
									R.string.usb_connect_alert))
					.setPositiveButton(
							getResources()
									.getString(R.string.IDS_NAG_BTN_OK), null)
					.setCancelable(false).show();

		} else {

			String expireAlertmsg = "", buttonMessage = "", alertMsg = "";
			if (session.get_Isexpaireversion() == 1) {
				System.out
						.println("user account is not upgrade so UPGRAD NOW TEXT alert coming");
				expireAlertmsg = getResources()
						.getString(R.string.upgrade_text_restore_alert)
						.replace(
								"NEXTLINE_ENCODED_SIGN_DO_NOT_TRANSLATE NEXTLINE_ENCODED_SIGN_DO_NOT_TRANSLATE",
								"\n\n");
				buttonMessage = getResources().getString(
						R.string.IDS_UPGRADNOWTEXT);
				alertMsg = getResources().getString(
						R.string.IDS_NAGTRIALEXPIRE_HEADING);

			} else if (session.get_Isexpaireversion() == 2) {
				System.out
						.println("user account is expire so EXPIRE HEADING alert coming");

				expireAlertmsg = getResources()
						.getString(R.string.renew_text_restore_alert)
						.replace(
								"NEXTLINE_ENCODED_SIGN_DO_NOT_TRANSLATE NEXTLINE_ENCODED_SIGN_DO_NOT_TRANSLATE",
								"\n\n");
				buttonMessage = getResources().getString(
						R.string.IDS_NAGSUBEXPIREBTNRENEWNOW);
				alertMsg = getResources().getString(
						R.string.IDS_NAGSUBEXPIREHEADING);
			}
			if (session.get_Isexpaireversion() == 1
					|| session.get_Isexpaireversion() == 2) {
				new AlertDialog.Builder(this).setTitle(alertMsg)
						.setMessage(expireAlertmsg)
						.setPositiveButton(buttonMessage,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											final DialogInterface dialog,
											int which) {

										Intent inWeb = new Intent(
												SearchListActivity.this,
												WebViewas.class);

										inWeb.putExtra("url",
												datacntrl.upgradeUrl);
										startActivity(inWeb);

									}
								})
						.setNegativeButton(
								getResources().getString(R.string.cancel_alert), null)
						.setCancelable(false).show();

			} else {

				if (Constant.lowStorage(SearchListActivity.this, false)) {
					return;
				}

				else {
					System.out
							.println("Your device USB storage is OFF and min storage condition is also true");
					String isAllowToRestore = session.getAllowRestore();
					if (isAllowToRestore.equals("True")) {
						System.out
								.println("user alllow for download so now going in GetCompleteDeltaFileUrl method");
						new GetCompleteDeltaFileUrl(udi, index, md5, file,
								fileSize, dcn, batteryLowLevel).execute();
					} else if (isAllowToRestore.equals("False")) {
						System.out
								.println("User doesn't allow to restore.");

						new AlertDialog.Builder(SearchListActivity.this)
								.setTitle(
										getString(R.string.IDS_ECODE_NOT_ALLOWED))
								.setMessage(
										getString(R.string.IDS_blockforoperation))
								.setPositiveButton(
										getString(R.string.IDS_NAG_BTN_OK),
										null).setCancelable(false).show();

					}
				}
			}

		}
	}

	/**
	 * Requests the delta reply for udi through retrymethodForDeltadownload, and on success stores
	 * tfn and tbuc in deltaKey and deltaBucketName before calling filesToDownlod. Those fields
	 * must be set first, because the dcnDownload route reads them when it builds the
	 * DownloadMainActivity intent.
	 */
	public class GetCompleteDeltaFileUrl extends
			AsyncTask<Void, Void, JSONObject> {

		private CallSoap cs;
		private ProgressDialog dialog;
		private int retrycount = 0;
		private int udi;
		private int index;
		private String md5;
		private File file;
		private long fileSize;
		private boolean dcn;
		private boolean batteryLowLevel;

		public GetCompleteDeltaFileUrl(int udi, int index, String md5,
				File file, long fileSize, boolean dcn, boolean batteryLowLevel) {
			this.udi = udi;
			this.index = index;
			this.md5 = md5;
			this.file = file;
			this.fileSize = fileSize;
			this.dcn = dcn;
			this.batteryLowLevel = batteryLowLevel;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// cs is created on the main thread in onPreExecute, before the background step uses
			// it.
			cs = new CallSoap(SearchListActivity.this);
			dialog = ProgressDialog.show(
					SearchListActivity.this,
					getResources().getString(R.string.IDS_PLEASEWAIT),
					getResources().getString(R.string.loading), false);
		}

		@Override
		protected JSONObject doInBackground(Void... param) {
			// With fileSize 0 or less no request is made and null is returned, which onPostExecute
			// handles the same way as a failed request.
			if (fileSize > 0) {
				retrycount_fordeltaretry = 0;
				String diffResult = retrymethodForDeltadownload(cs, udi);
				if (TextUtils.isEmpty(diffResult))
					return null;
				JSONObject obj1 = null;
				try {
					// A reply that is not JSON is printed and becomes null, with the same handling
					// as an empty reply.
					obj1 = new JSONObject(diffResult);
				} catch (JSONException e) {

					e.printStackTrace();
				}
				return obj1;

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
						// A missing errCode, tfn or tbuc key throws JSONException, which is
						// printed; the progress dialog is already closed and nothing else is
						// shown.
						int retValue = result.getInt("errCode");
						if (retValue == Constant.errorCodes.SUCCESS
								.getErrorID()) {

							deltaKey = result.getString("tfn");
							deltaBucketName = result.getString("tbuc");

							// Both tfn and tbuc must be non-empty; otherwise the case is only
							// logged and no download starts.
							if (TextUtils.isEmpty(deltaKey)
									|| TextUtils.isEmpty(deltaBucketName)) {
								System.out
										.println("Delta request fields are blank........");
							} else {
								filesToDownlod(index, md5, file, fileSize, dcn,
										false);
							}

						} else {
							// Other codes are looked up among Constant.errorCodes values and the
							// first match's message is shown; a code with no match shows nothing.
							Constant.errorCodes[] errorID = Constant.errorCodes.values();
							for (int i = 0; i < Constant.errorCodes.values().length; i++) {
								if (errorID[i].getErrorID() == retValue) {

									new AlertDialog.Builder(
											SearchListActivity.this)
											.setTitle(
													getString(R.string.tittle_alert))
											.setMessage(
													errorID[i].getError())
											.setPositiveButton(
													getResources()
															.getString(
																	R.string.IDS_NAG_BTN_OK),
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
														}
													}).setCancelable(false).show();

									break;
								}
							}
						}
					} else {
						filesToDownlod(index, md5, file, fileSize, false, false);
					}
				} else {

					// A null result, from an empty or non-JSON reply or a size of 0 or less, shows
					// Constant.loginAlert with the no-connection text and DisplayDevices.class.
					Constant.loginAlert(getString(R.string.IDS_ECODE_NO_INTERNET_CONNECTION),SearchListActivity.this,DisplayDevices.class);
				}
			} catch (Resources.NotFoundException e) {

				e.printStackTrace();
			} catch (JSONException e) {

				e.printStackTrace();
			}

		}
	}

	/**
	 * Returns the raw reply of cs.Call for uid. While errCode is one of the four AMZ_ credential
	 * codes and the counter is below 3, it calls Constant.getAMZCredentialMethod and calls itself
	 * again. Trace: counter 0 and three credential errors in a row give four calls and three
	 * credential calls, and the fourth reply is returned whatever its code. An empty reply returns
	 * "", and a non-JSON reply is returned unchanged after the parse error is printed.
	 */
	public String retrymethodForDeltadownload(CallSoap cs, int uid) {
		String diffResult = "";

		JSONObject jsonObj = null;
		try {
			// The retry limit uses retrycount_fordeltaretry, which is reset before each delta
			// download, so the limit of 3 credential refreshes applies per download. Once the limit is reached,
			// the error response is returned as it is, and GetCompleteDeltaFileUrl shows that
			// error's message.
			diffResult = cs.Call(uid, SearchListActivity.this,0);
			if (TextUtils.isEmpty(diffResult))
				return "";
			jsonObj = new JSONObject(diffResult);
			int errCode = jsonObj.getInt("errCode");

			if (errCode == Constant.errorCodes.AMZ_CredentialsNotSupported.getErrorID()
			|| errCode == Constant.errorCodes.AMZ_InvalidToken.getErrorID()
			|| errCode == Constant.errorCodes.AMZ_InvalidSecurity.getErrorID()
			|| errCode == Constant.errorCodes.AMZ_ExpiredToken.getErrorID()) {
				if(retrycount_fordeltaretry<3){
				System.out.println("error code is == "+errCode);
				System.out.println("retry time for deltta in case of credential expire == "+retrycount_fordeltaretry);
				retrycount_fordeltaretry++;
			Constant.getAMZCredentialMethod(SearchListActivity.this, 8, session);
				
				// The counter is raised before this call, so the recursion depth is bounded and a
				// chain makes at most four cs.Call requests.
				return retrymethodForDeltadownload(cs,uid);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();

		}

		return diffResult;

	}

	/**
	 * Creates the directory if it is missing; a failing mkdirs is ignored. The name is appended
	 * with no separator, so path must end in "/". For example, "/root/GalbeLio/u/Cache/m/Data/"
	 * plus "a.txt" gives "/root/GalbeLio/u/Cache/m/Data/a.txt".
	 */
	public String getFullFilePath(String path, String filename) {
		// mkdirs applies to path itself, the folder; the file named by the returned string is not
		// created here.
		File ff = new File(path);
		if (!ff.exists()) {
			ff.mkdirs();
		}
		path = path + filename;

		return path;
	}


}
