/*
 * Lets the user browse storage roots and folders, tick files, and start a backup only after checks
 * on account state, battery, network, USB storage and free space. onCreate gathers the mount
 * points and starts a fillFile task. Each folder tap or back step then starts a new fillFile for
 * the new currentDir. fillFile lists the directory on a worker thread, keeps only the file rows in
 * fItem, and shows folders before files in a fresh adapter. The upload tap runs the account and
 * battery checks in onClick. upload then fills the shared DataController.checkedFilePath with
 * checked files that exist, and uploadIntent sorts them by size and starts UploadActivity or
 * UpgradeAccount.
 */
package com.galbelio;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.MisaRa.UploadActivity;
import com.galbelio.constants.Constant;
import com.galbelio.constants.Global;
import com.galbelio.setcontent.FileArrayAdapter;
import com.galbelio.util.CheckPath;
import com.galbelio.util.Connectivity;
import com.galbelio.util.DiskUtils;
import com.galbelio.util.MyExceptionHandler;
import com.galbelio.util.Session;
import com.galbelio.util.StorageHelper;
import com.galbelio.wrapper.DataController;
import com.galbelio.wrapper.Item;
import com.galbelio.wrapper.MountPoint;
import com.galbelio.wrapper.SortFilePathWrapper;

import java.io.File;
import java.sql.Date;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileChooser extends ListActivity implements View.OnClickListener {
	/**
	 * currentDir is the directory the next or current listing shows. firstCurrentDir is recorded
	 * by the first fillFile run and marks the level at which back leaves this screen.
	 */
	private File currentDir,firstCurrentDir;
	private Session session;
	private FileArrayAdapter adapter;
	public static TextView back_up;
	private TextView headeroptiontext,tittletext;
	private RelativeLayout back; 
	public static LinearLayout upload;
	public static ImageView cancel;
	private DBAdapter db;
	private DataController controller; 
	/**
	 * network holds the user's network rule read in upload, where 0 allows Wi-Fi or mobile data
	 * and 1 allows Wi-Fi only. batteryLvl holds the configured minimum battery read in onClick.
	 * Both keep their earlier value when the settings cursor has no row.
	 */
	private int network,batteryLvl;
	private fillFile fillFile;
	private ListView browse_backup;
	/**
	 * Number of selected files. The upload button does nothing but show a toast unless this is
	 * above zero, and every change of folder resets it to zero.
	 */
	public static int file_count_filechosser =0;
	private LinearLayout folder_empty_linear;
	/**
	 * Holds only the file rows of the last listing, never folders; upload scans these for checked
	 * entries.
	 */
	private List<Item> fItem = new ArrayList<Item>();
	/**
	 * Storage roots found by GetStorageMountsPoints. While IsFirstTime is true, fillFile shows
	 * these as the top-level rows instead of a directory's children.
	 */
	public ArrayList<String> getAllMountPoints=new ArrayList<String>();
	private boolean custsomselection=true;
	boolean firsttimeclick;
	/**
	 * When true, the next fillFile run lists the mount points, records firstCurrentDir, and clears
	 * the flag. onBackPressed sets it again when the user climbs above the storage roots.
	 */
	boolean IsFirstTime = true;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("onDestroy() ON FILE EXPLORER");
		// After a password change, this clears the flag and starts SignUpIn as a new task with the
		// old task cleared, so the back stack does not return here.
		if(Splash.Ispasswordchange){
			System.out.println("File chooser:: in ondestroy() Ispasswordchange condition meet== "+Splash.Ispasswordchange);
			Splash.Ispasswordchange=false;
			Intent Splash_intent = new Intent(FileChooser.this, SignUpIn.class);
            Splash_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Splash_intent.addCategory(Intent.CATEGORY_HOME);
            Splash_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            Splash_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(Splash_intent);
            finish();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		   System.out.println("onresume() ON FILE EXPLORER");
		   // The flag is left set here so that onDestroy, which runs after finish, can clear it
		   // and open the sign-in screen. Result code 2 tells the caller why this screen closed.
		   if(Splash.Ispasswordchange){
				System.out.println("File chooser:: in onresume() Ispasswordchange condition meet== "+Splash.Ispasswordchange);
				setResult(2);
				finish();
		   }
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("onActivityResult() ON FILE EXPLORER");
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	     requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.browse_backup);
		// The handler is installed for every thread in the process, not just this activity, so
		// worker-thread crashes in fillFile reach it too.
		Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(FileChooser.this,FileChooser.class));
		// When Constant.lowStorage reports low storage, none of the views are wired and no listing
		// is started.
		if(Constant.lowStorage(FileChooser.this, true)){
		}else{
			Constant.IsLogPresent(FileChooser.this);
			tittletext = (TextView) findViewById(R.id.header_maintext);
			tittletext.setText(getResources().getString(R.string.custome_dir));
			back=(RelativeLayout) findViewById(R.id.back_layout);
			back.setOnClickListener(this);  
			headeroptiontext=(TextView)findViewById(R.id.headeroptiontext);
			headeroptiontext.setVisibility(View.GONE);
			folder_empty_linear = (LinearLayout) findViewById(R.id.folder_empty_linear);
			cancel = (ImageView) findViewById(R.id.headeroptionimage);
			cancel.setImageResource(R.drawable.backtoscreen);
			cancel.setVisibility(View.VISIBLE);
			back_up=(TextView)findViewById(R.id.back_up);
			upload=(LinearLayout)findViewById(R.id.back_up_layout);
			browse_backup = (ListView) findViewById(android.R.id.list);
			cancel.setOnClickListener(this);
			upload.setOnClickListener(this);
			controller  = DataController.getInstance();
			db = new DBAdapter(FileChooser.this);
			session = new Session(FileChooser.this);
			// Mount points must be known before the start directory is chosen, because their count
			// decides it and the first listing shows them.
			GetStorageMountsPoints();
			// For example, with ROOTPATH_file at /storage/emulated/0 and at least one mount point,
			// currentDir becomes /storage/emulated. With none, the listing starts at the root path
			// itself.
			if (getAllMountPoints.size() > 0) {
				String rootPath = Constant.ROOTPATH_file.getParent();
				currentDir = new File(rootPath);
			} else {
				String rootPath = Constant.ROOTPATH_file.toString();
				currentDir = new File(rootPath);
			}
			// An AsyncTask instance can run only once, so this is always a fresh task at creation.
			if (fillFile == null) {
			fillFile = new fillFile();
			}
			fillFile.execute(currentDir);
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// While USB storage is on, taps only show an alert and no navigation happens.
		if(Constant.getUsbStorageIsOn()){
			new AlertDialog.Builder(
					this)
					.setTitle(	
							getResources().getString(R.string.tittle_alert))
					.setMessage(
							getResources().getString(R.string.usb_connect_alert))
					.setPositiveButton(
							getResources().getString(
									R.string.IDS_NAG_BTN_OK), null)
					.setCancelable(false).show();	
		}else{
			Constant.IsLogPresent(FileChooser.this);
			Item o = adapter.getItem(position);
			// Only rows tagged "directory_icon" or "directory_up" navigate. Tapping a file row
			// does nothing in this method.
			if (o.getImage().equalsIgnoreCase("directory_icon")
					|| o.getImage().equalsIgnoreCase("directory_up")) {
				currentDir = new File(o.getPath());
				// The new listing is built from unchecked items, so the selection count restarts
				// at zero.
				file_count_filechosser =0;
				// A finished AsyncTask cannot be re-executed, so a new instance is made. The old
				// reference is only dropped, not cancelled.
				if (fillFile != null) {
					fillFile = null;
				}
				fillFile = new fillFile();
				fillFile.execute(currentDir);
			}
		}
	}

	/**
	 * Returns the current directory and the tapped item's name to the caller as RESULT_OK and
	 * closes the screen.
	 */
	private void onFileClick(Item o) {
		Constant.IsLogPresent(FileChooser.this);
		Intent intent = new Intent();
		intent.putExtra("GetPath", currentDir.toString());
		intent.putExtra("GetFileName", o.getName());
		setResult(RESULT_OK, intent);
		finish();

	}
	/**
	 * Depth is measured by counting '/' characters. For example, "/mnt" gives 1,
	 * "/storage/emulated" gives 2 and "/storage/emulated/0" gives 3.
	 */
	public int FolderTreeCount(String s){
		  int count = 0;
		    
		    for( int i=0; i<s.length(); i++ ){
		      if( s.charAt(i) == '/' )
		    	  count++;
		      }
		  return count;
	}
	@Override
	public void onBackPressed() {
		// Leaves the screen when the listing is back at the first directory it showed and
		// firsttimeclick is false. Otherwise it steps up one level.
		if(firsttimeclick == false && currentDir.equals(firstCurrentDir) ){
			super.onBackPressed();
		}else{
			currentDir = currentDir.getParentFile();
			// The placeholder tokens in the resource are swapped for %s and filled with "0" and a
			// zero size, since nothing is selected after moving.
			back_up.setText(String.format(getResources().getString(R.string.backup_now_singlefile).replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE", "%s").replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE", "%s"), "0", Constant.size(this,0.0)));
			file_count_filechosser =0;
				// Reaching the filesystem root closes the screen instead of listing "/".
				if (!currentDir.getAbsolutePath().equals("/")) {
					// A parent at depth 1 or 2 that is not a mount point lies above the storage
					// roots, so the view resets to the mount-point list. For example, going back
					// from /storage/emulated/0 lands on /storage/emulated, which has depth 2 and
					// is not a root, so IsFirstTime is set again.
					if((FolderTreeCount(currentDir.toString())==1 ||FolderTreeCount(currentDir.toString())==2) && !getAllMountPoints.contains(currentDir.toString())){
					IsFirstTime = true;
					getAllMountPoints.clear();
					// Reloads the roots from the copy GetStorageMountsPoints stored in
					// DataController.
					getAllMountPoints.addAll(DataController.getInstance().getAllMountPoints);
					if (getAllMountPoints.size() > 0) {
						String rootPath = Constant.ROOTPATH_file.getParent();
						currentDir = new File(rootPath);
					} else {
						String rootPath = Constant.ROOTPATH_file.toString();
						currentDir = new File(rootPath);
					}
					}
					
						if (fillFile != null) {
								fillFile = null;
							}
					fillFile = new fillFile();
					fillFile.execute(currentDir);
				} else {
					super.onBackPressed();
				}

		
		}
	}
	@Override
	public void onClick(View view) {
		// cancel closes without a result, back behaves like the system back key, and upload runs
		// the backup checks.
		if (view == cancel) {
			finish();
		}else if (view == back){
		 onBackPressed();
		}else if(view ==  upload){
			System.out.println("file count is = "+file_count_filechosser);
			if(file_count_filechosser >0){
		    String backup_allow = session.getAllowBackUp();
		    db.open();		
			// Reads the user's minimum battery level from the database. The cursor and database
			// are closed before any dialog opens.
			Cursor optval = db
					.getBatterySetting(
							session.getUserId());
			if (optval.getCount() > 0){
				optval.moveToPosition(0);
				batteryLvl=optval
						.getInt(optval
								.getColumnIndex("battery"));
			}
			optval.close();
			db.close();

			String dialog_message="";
			String dialog_tittle="";
			String dialog_positive_message="";
		
		System.out.println("Count of Files======"
				+ fItem.size());
		// Cleared on each attempt so that paths from an earlier attempt never reach the upload.
		// upload refills it.
		controller.checkedFilePath.clear();
		// Value 1 uses the trial-expiry heading and upgrade text, and value 2 uses the
		// subscription-expiry heading and renew text. Any other value leaves the dialog strings
		// empty and goes on to the backup checks.
		if(session.get_Isexpaireversion() == 1){
			dialog_tittle=getResources().getString(R.string.IDS_NAGTRIALEXPIRE_HEADING);
			String uptxt = getResources().getString(R.string.upgrade_text_alert);
			// The placeholder token pair in the resource text is turned into a blank line.
			String prePend = "NEXTLINE_ENCODED_SIGN_DO_NOT_TRANSLATE NEXTLINE_ENCODED_SIGN_DO_NOT_TRANSLATE";
			String replace="\n\n";
			dialog_message=uptxt.replace(prePend, replace);
			dialog_positive_message=getResources().getString(R.string.IDS_UPGRADNOWTEXT);
		}
		else if(session.get_Isexpaireversion() == 2){
			String subtxt = getResources().getString(R.string.renew_text_alert);
			String prePend = "NEXTLINE_ENCODED_SIGN_DO_NOT_TRANSLATE NEXTLINE_ENCODED_SIGN_DO_NOT_TRANSLATE";
			String replace="\n\n";
			dialog_message=subtxt.replace(prePend, replace);
			dialog_positive_message=getResources().getString(R.string.IDS_NAGSUBEXPIREBTNRENEWNOW);
			dialog_tittle=getResources().getString(R.string.IDS_NAGSUBEXPIREHEADING);
		    }
		
		    // In either expired state no upload starts. The positive button opens WebViewas with
		    // controller.upgradeUrl.
		    if(session.get_Isexpaireversion() == 1 || session.get_Isexpaireversion() == 2 ){
				final String for_log_message=dialog_message;
				new android.app.AlertDialog.Builder(FileChooser.this)
						.setTitle(dialog_tittle)
						.setMessage(dialog_message)
						.setPositiveButton(
								dialog_positive_message,
								new DialogInterface.OnClickListener() {
			
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										System.out
												.println("file chooser:: backup stop msg is in alert::   "
														+ for_log_message);
										Intent intend = new Intent(
												FileChooser.this,
												WebViewas.class);
										intend.putExtra("url",
												controller.upgradeUrl);
										startActivity(intend);
									}
								})
						.setNegativeButton(
								getResources().getString(
										R.string.cancel_alert), null)
						.setCancelable(false).show();
			} else {
				// Compared with the literal strings "True" and "False". Any other value shows
				// nothing and uploads nothing.
				if (backup_allow.equals("True")) {
					System.out
							.println("user allow for backup");
					boolean isPlggin_on = Constant
							.getPlugin(FileChooser.this);
					// Battery level is not checked while the phone is plugged in.
					if (isPlggin_on) {
						System.out
								.println("File chooser:: phone is atteched to charger");
						upload(false);
					} else {
						// Upload goes ahead only when the current level is at least the configured
						// one. For example, a setting of 30 with 25 percent charge shows the
						// alert, while 30 percent continues.
						if (batteryLvl > Constant
								.getBatteryLevel(FileChooser.this)) {
							System.out
									.println("File chooser::backup stop phone battery is="
											+ Constant
													.getBatteryLevel(FileChooser.this)
											+ "and in user setting battery="
											+ batteryLvl);
							// The token pair becomes "%s%s", filled with the level and a literal
							// "%", so a setting of 30 shows as "30%".
							new AlertDialog.Builder(FileChooser.this)
									.setTitle(
											getResources()
											.getString(
													R.string.lowbattery))
									.setMessage(
											String.format(
													getResources().getString(R.string.battery_common_message)
													.replace("BATTERY_PERCENTAGE_DO_NOT_TRANSLATE PERCENTAGE_SIGN_DO_NOT_TRANSLATE", "%s%s")
													, batteryLvl + "", "%"))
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
															FileChooser.this,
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
									.setCancelable(false).show();
						} else {
							System.out
									.println("File chooser::backup continue phone battery is="
											+ Constant
													.getBatteryLevel(FileChooser.this)
											+ "and in user setting battery="
											+ batteryLvl);
							upload(false);
						}
					}
				} else if (backup_allow.equals("False")) {
					System.out.println("backup not allowed");
					new AlertDialog.Builder(FileChooser.this)
							.setTitle(
									getString(R.string.IDS_ECODE_NOT_ALLOWED))
									.setMessage(getString(R.string.IDS_blockforoperation))
							.setPositiveButton(
									getString(R.string.IDS_NAG_BTN_OK), null)
							.setCancelable(false).show();
				}
			}

		} else {
			Toast.makeText(
					FileChooser.this,
					getResources().getString(
							R.string.IDS_SELECT_ONE_TOBKP),
					Toast.LENGTH_LONG).show();
		}

			
		}
	}
	
	/**
	 * Collects checked files that still exist into checkedFilePath, then applies the user's
	 * network rule before calling uploadIntent.
	 */
	private void upload(boolean batteryIsLow) {
		System.out.println("fItem.size() == "+fItem.size());
	    if(fItem.size() >0){
		for (int i = 0; i <fItem.size(); i++) {
			try {
				
				if (fItem.get(i).isCheck()) {
					String path=fItem.get(i).getPath();
					// The path may be lowercased first, and existence is tested on that form. A
					// path that does not exist is only logged and left out.
					if(Constant.isLowerCaseSupported(path)){
						path = path.toLowerCase();
				    }
					File file = new File(path);
					if(file.exists()){
						controller.checkedFilePath.add(path);
					}else{
						System.out.println("File Chosser:: this file is not exist ON path == "+ path);
					}
				}
			} catch (Throwable e) {
				throw e;
			}
		}
	    }
		// If no checked file survived the existence check, a toast asks the user to pick one.
		if (controller.checkedFilePath.size() > 0) { 
			db.open();
			Cursor c3 = db
					.getNetworkSetting(
							session.getUserId());
			// Without a settings row, network keeps its previous value, which starts at 0.
			if (c3.getCount() > 0) {
				c3.moveToPosition(0);
				if (c3.getInt(c3
						.getColumnIndex("network")) == 1) {
					network = 1;
				} else {
					if (c3.getInt(c3
							.getColumnIndex("network")) == 0) {
						network = 0;
					}
				}
			}
			c3.close();
			db.close();
			// Rule 0 accepts Wi-Fi or mobile data, and with neither connected a toast reports no
			// internet. Rule 1 needs Wi-Fi, otherwise a dialog offers NetworkSetting.
			if (network == 0) {
				System.out.println("File chooser:: Network setting is wifi or dataplan");
				if (Connectivity
						.isInternetOn(FileChooser.this)) {
					if (Connectivity
							.checkWiFi(FileChooser.this)) {
						System.out
								.println("File chooser:: Network using WIFI");
						uploadIntent(batteryIsLow);
					} else if (Connectivity
							.checkDataConnection(FileChooser.this)) {
						System.out
								.println("File chooser:: Network using DATAPLAN");
						uploadIntent(batteryIsLow);
					} else {
					Toast.makeText(
							FileChooser.this,
							getResources()
									.getString(
											R.string.IDS_ECODE_NO_INTERNET_CONNECTION),
							Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(
							FileChooser.this,
							getResources()
									.getString(
											R.string.IDS_ECODE_NO_INTERNET_CONNECTION),
							Toast.LENGTH_LONG).show();
				}

			} else {
				if (network == 1) {
					System.out.println("File chooser:: Network setting is wifi only");
					if (Connectivity
							.checkWiFi(FileChooser.this)) {
						System.out.println("File chooser:: Network setting using wifi and backup continue here");
						uploadIntent(batteryIsLow);
					} else {
						System.out.println("User network is wifi only and wifi not connected");
						new AlertDialog.Builder(FileChooser.this)
								.setTitle("Connectivity")
								.setMessage(getResources().getString(R.string.internet_message))
								.setPositiveButton(
										getResources().getString(
												R.string.view_internet_setting),
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												startActivity(new Intent(
														FileChooser.this,
														NetworkSetting.class));
											}
										})
								.setNegativeButton(
										getResources().getString(
												R.string.cancel_alert),
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
											}

										})
								.setNegativeButton(
										getResources().getString(
												R.string.cancel_alert),
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										}).setCancelable(false).show();
					}
					}
			}
			
		} else {
			Toast.makeText(FileChooser.this,getResources().getString(R.string.IDS_SELECT_ONE_TOBKP), Toast.LENGTH_LONG).show();
		}
	}
	private void uploadIntent(boolean batteryIsLow) {
		// Gates run in order: USB storage off, then free device space, then the account's
		// remaining space.
		if(Constant.getUsbStorageIsOn()){
			System.out.println("USB storage condition Fail here alert coming");
			   new AlertDialog.Builder(this)
			    .setTitle(getResources().getString(R.string.tittle_alert))
			    .setMessage(getResources().getString(R.string.usb_connect_alert))
			    .setPositiveButton("OK", null)
			    .setCancelable(false)
			    .show();	
		  }else if(Constant.calculateStorageSpace() < 104857600L ){
			  System.out.println("MINIMUM_SPACE condition Fail here alert coming");
				new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.tittle_alert))
				.setMessage(String.format(getResources().getString(R.string.devicespace_full).replace("Minimum MIN_STOGARE_VALUE_DO_NOT_TRANSLATE", "%s"), Constant.size(this,1.048576E08)))
				.setPositiveButton(getResources().getString(R.string.IDS_NAG_BTN_OK),
									new DialogInterface.OnClickListener() {

				    @Override
					public void onClick(DialogInterface dialog,int which) {
						finish();
					}
				}).setCancelable(false).show();
		  }else{
			if(controller.checkedFilePath.size() > 0){	
			      // The checked files' lengths are summed and compared with the account's
			      // remaining space. For example, files of 2, 5 and 1 MB total 8 MB, so 10 MB
			      // remaining opens UploadActivity and 6 MB opens UpgradeAccount. Both carry the
			      // same extras.
			      long reaminningSpace =session.getReaminningSpace();
			     //Check the length of the file chosen for Backup
				  long fileLengthChosen = 0L;
				  for(int i=0;i<controller.checkedFilePath.size();i++){
					  fileLengthChosen = fileLengthChosen + new File(controller.checkedFilePath.get(i)).length();
				  }
			      // Reorder the chosen paths by file size
				  controller.checkedFilePath = returnShortFilePath();
				  if(fileLengthChosen<=reaminningSpace){
					  System.out.println("FileChooser:: USB condition and MINStorage condition OK here i.e. passing to uploadActivity here");
					  // Constant.smt is reset only on the path that starts UploadActivity.
					  Constant.smt = 0;
					  Intent intend = new Intent(this,UploadActivity.class);
					  intend.putExtra("totalFileCount",controller.checkedFilePath.size());
					  intend.putExtra("tag",8);
					  intend.putExtra("batteryLowLevel", batteryIsLow);
					  intend.putExtra("customSelection", custsomselection);
					  startActivity(intend);
				  }else{ 
					  Intent intend = new Intent(this,UpgradeAccount.class);
					  intend.putExtra("totalFileCount",controller.checkedFilePath.size());
					  intend.putExtra("tag",8);
					  intend.putExtra("batteryLowLevel", batteryIsLow);
					  intend.putExtra("customSelection", custsomselection);
					  startActivity(intend);	  
				  }
			}
			  }
			}
	
	// Returns the checked paths ordered by ascending file size
	private ArrayList<String> returnShortFilePath(){	
		
		// Each path is paired with its length, the pairs are sorted, and the paths are read back
		// in order. For example, sizes 5, 1 and 3 give the order 1, 3, 5. Collections.sort is
		// stable, so equal sizes keep their checked order, and the results are absolute paths.
		ArrayList<String> finalStringArray = new ArrayList<String>();
		ArrayList<SortFilePathWrapper> tempArr = new ArrayList<SortFilePathWrapper>();
		for(int i=0;i<controller.checkedFilePath.size();i++){
		try {  
			File f = new File(controller.checkedFilePath.get(i));
			long size = f.length();
			tempArr.add(new SortFilePathWrapper(size,f.getAbsolutePath()));
		}catch (Throwable e) {
			throw e;
		}
		}
		Collections.sort(tempArr,new SizeComparator());
		for(int i=0;i<tempArr.size();i++){
			finalStringArray.add(tempArr.get(i).filePath);
		}
		return finalStringArray;
	}
	public class SizeComparator implements Comparator<SortFilePathWrapper> { // Orders by file size, smallest first
        @Override
        public int compare(SortFilePathWrapper arg0, SortFilePathWrapper arg1) {
            // Compares with relational operators rather than subtracting longs, which avoids
            // overflow when the difference is cast down to an int.
            return arg0.size < arg1.size? -1:(arg0.size == arg1.size? 0:1);
        }
    }

	/**
	 * Takes the directory to list as its single argument. It shows a progress dialog, builds
	 * folder and file rows off the UI thread, then installs a new adapter.
	 */
	private class fillFile extends AsyncTask<File, Integer, List<Item>> {
		/**
		 * Created in onPreExecute and dismissed in onPostExecute, one per task.
		 */
		private ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(FileChooser.this);
			dialog.setTitle(getString(R.string.loading));
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// Not cancelable, so the user cannot tap the list while it is being rebuilt.
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected List<Item> doInBackground(final File... dirs) {
			// Null when the path cannot be read or is not a directory. In the non-first branch the
			// loop then fails inside the try below, the catch leaves both lists empty, and the
			// empty-folder view shows.
			File[] files = dirs[0].listFiles();
			// Views may only be changed on the UI thread, so header updates are posted from the
			// worker with runOnUiThread.
			FileChooser.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						setTitle(getResources().getString(R.string.custome_dir)
								+ dirs[0].getName());
					} catch (Resources.NotFoundException e1) {
						e1.printStackTrace();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			});
			
			FileChooser.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The marquee scrolls long folder names in the header. It only runs while the
					// view is selected, hence setSelected(true).
					tittletext.setSingleLine(true);
					tittletext.setEllipsize(TextUtils.TruncateAt.MARQUEE);
					tittletext.setFocusableInTouchMode(true);
					tittletext.setFreezesText(true);
					tittletext.setMarqueeRepeatLimit(-1);
					tittletext.setFocusable(true);
					tittletext.setSelected(true);
					tittletext.setText(dirs[0].getName());
					back_up.setText(String.format(getResources().getString(R.string.backup_now_singlefile).replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE", "%s").replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE", "%s"), "0", Constant.size(FileChooser.this,0.0)));
				}
			});
			List<Item> dir = new ArrayList<Item>();
			List<Item> fls = new ArrayList<Item>();	
			if ( files != null ) {
				// The maximum is the child count of the directory. In mount-point mode, progress
				// counts roots instead.
				dialog.setMax(files.length);
			}
			try {
				// First run: every mount point becomes a row, and firstCurrentDir is set to the
				// directory that onCreate or onBackPressed chose.
				if(IsFirstTime){
					firstCurrentDir = currentDir;
					IsFirstTime =false;
						int counter = 0;
						for (int i = 0; i < getAllMountPoints.size(); i++) {
							// Skips null entries, which the environment-variable path in
							// GetStorageMountsPoints can add.
							if (getAllMountPoints.get(i) != null) {
								File sdcard = new File(getAllMountPoints.get(i));
								counter++;
								publishProgress(counter);
								// java.sql.Date is a java.util.Date subclass here. It is formatted
								// with the default locale's date-time style.
								Date lastModDate = new Date(sdcard.lastModified());
								DateFormat formater = DateFormat.getDateTimeInstance();
								String date_modify = formater.format(lastModDate);
								if (sdcard.isDirectory()) {
									File[] fbuf = sdcard.listFiles();
									int buf = 0;
									if (fbuf != null) {
									buf = fbuf.length;
									} else
									buf = 0;
									// The label is built from the count, so 0 gives "0 item" and
									// any other count such as 3 gives "3 items".
									String num_item = String.valueOf(buf);
									if (buf == 0)
									num_item = num_item + " item";
									else
									num_item = num_item + " items";
									// Protected paths and names starting with '.' are left out.
									if(!CheckPath.isProtected(sdcard)){	
									if (!sdcard.getName().startsWith("."))
									dir.add(new Item(sdcard.getName(), num_item, date_modify,
										sdcard.getAbsolutePath(), "directory_icon",false,0,false));
									}
								} else {
									if(!CheckPath.isProtected(sdcard)){	
										String file_path=sdcard.getAbsolutePath().toString();
										File samsung_file_source = new File(sdcard
												.getAbsolutePath().toString());
										new File(
												samsung_file_source.getAbsolutePath()
														.toString())
												.renameTo(new File(file_path));
									if (!sdcard.getName().startsWith("."))
									fls.add(new Item(sdcard.getName(), sdcard.length() +" Byte", date_modify,
										file_path, "file_icon",false,sdcard.length(),false));
									else {
									if (!sdcard.getName().startsWith("."))
									fls.add(new Item(sdcard.getName(), sdcard.length() +" Byte", date_modify,
										sdcard.getAbsolutePath(), "file_icon",false,sdcard.length(),false));
										}
									}
								}
							}
						}
				}else{
					// Later runs list the children of the directory passed in.
					int counter = 0;
					for (File file : files) {
					counter++;
					publishProgress(counter);
					Date lastModDate = new Date(file.lastModified());
					DateFormat formater = DateFormat.getDateTimeInstance();
					String date_modify = formater.format(lastModDate);
					if (file.isDirectory()) {
					File[] fbuf = file.listFiles();
					int buf = 0;
					if (fbuf != null) {
					buf = fbuf.length;
					} else
					buf = 0;
					String num_item = String.valueOf(buf);
					if (buf == 0)
					num_item = num_item + " item";
					else
					num_item = num_item + " items";
					
					if(!CheckPath.isProtected(file)){	
					if (!file.getName().startsWith("."))
						if(!file.getAbsolutePath().trim().equals(Constant.ROOTPATH_file +"/GalbeLio")){
					dir.add(new Item(file.getName(), num_item, date_modify, file.getAbsolutePath(),"directory_icon",false,0,false));
						}
						}
					} else {
					if(!CheckPath.isProtected(file)){
						// Names holding any of these Cyrillic letters are renamed to their own path before listing
						if(!file.getName().contains("\u0430") && !file.getName().contains("\u0411") && !file.getName().contains("\u0412") && 
							!file.getName().contains("\u0413") && !file.getName().contains("\u0415") && !file.getName().contains("\u0401") && !file.getName().contains("\u0416") && 
							!file.getName().contains("\u0417") && !file.getName().contains("\u0418") && !file.getName().contains("\u0419") && !file.getName().contains("\u041a") && 
							!file.getName().contains("\u041b") && !file.getName().contains("\u041c") && !file.getName().contains("\u041d") && !file.getName().contains("\u041e") && 
							!file.getName().contains("\u041f") && !file.getName().contains("\u0420") && !file.getName().contains("\u0421") && !file.getName().contains("\u0422") && 
							!file.getName().contains("\u0423") && !file.getName().contains("\u0424") && !file.getName().contains("\u0425") && !file.getName().contains("\u0426") && 
							!file.getName().contains("\u0427") && !file.getName().contains("\u0428") && !file.getName().contains("\u044a") && !file.getName().contains("\u044b") && 
							!file.getName().contains("\u044c") && !file.getName().contains("\u042d") && !file.getName().contains("\u042e") && !file.getName().contains("\u042f") && 
							!file.getName().contains("\u0414")){

						// Files are also left out when hidden, when ending in ".lnk", or when
						// matched by Constant.expression_mathcher.
						if (!file.getName().startsWith(".") && !file.getName().endsWith(".lnk") && !Constant.expression_mathcher(file.getName()))
							fls.add(new Item(file.getName(),
								file.length() + " Byte", date_modify,
								file.getAbsolutePath(), "file_icon",false,file.length(),false));
							}
					else {
						// Same filters as above, applied to names holding those letters.
						String file_path=file.getAbsolutePath().toString();
						File samsung_file_source = new File(file.getAbsolutePath().toString());
						new File(samsung_file_source.getAbsolutePath().toString()).renameTo(new File(file_path));
						if (!file.getName().startsWith(".") && !file.getName().endsWith(".lnk") && !Constant.expression_mathcher(file.getName())){
						fls.add(new Item(file.getName(),
								file.length() + " Byte", date_modify,
								file_path, "file_icon",false,file.length(),false));
							}
						}
						}
					}
				}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Folders and files are sorted separately with Item's natural order, so every folder
			// row comes before every file row.
			Collections.sort(dir);
			Collections.sort(fls);
			// fItem receives only the files, for upload to scan. dir then gets the files appended
			// and becomes the displayed list.
			fItem.clear();
			fItem.addAll(fls);
			dir.addAll(fls);
			return dir;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Runs on the UI thread with the latest counter from publishProgress.
			dialog.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(List<Item> result) {
			super.onPostExecute(result);
			// A new adapter per listing. onListItemClick reads rows from it.
			adapter = new FileArrayAdapter(FileChooser.this,
					R.layout.file_view, result);
			browse_backup.setAdapter(adapter);
			if(result.size() == 0){
				// 4 is View.INVISIBLE and 0 is View.VISIBLE. An empty listing swaps the list for
				// the empty-folder layout.
				browse_backup.setVisibility(4);
				folder_empty_linear.setVisibility(View.VISIBLE);
			}else{
				browse_backup.setVisibility(0);
				folder_empty_linear.setVisibility(View.GONE);
			}
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
		}
	}

	/**
	 * Chooses storage roots by API level, then copies them into DataController so that
	 * onBackPressed can reload them later.
	 */
	private void GetStorageMountsPoints() {
		getAllMountPoints = new ArrayList<String>();

		Constant.dataPath = true;
		MountPoint.init = false;
		String product_name =Global.getDeviceName();
		// API 23 and up takes the roots straight from StorageHelper.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			List<File> storages = StorageHelper.getStorages(true);
			for (File storage : storages) {
				getAllMountPoints.add(storage.toString());
				
			}
		} else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && !product_name.contains("Xiaomi")){
			if(Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT){
				String samsungPath = System.getenv("EXTERNAL_STORAGE");
				File f=new File(samsungPath);
				System.out.println("File Dir is ="+f);
				if(!getAllMountPoints.contains(samsungPath)){
					getAllMountPoints.add(samsungPath);	
				}
			} else {
				getAllMountPoints = Global.mountPoints(this);
			}
		} else {
			// Other cases read environment variables with fallbacks. PRIMARY_STORAGE falls back to
			// EXTERNAL_STORAGE, and SECONDARY_STORAGE to EXTERNAL_SDCARD_STORAGE. With both null
			// the root path is used, and a secondary still null falls back to PHONE_STORAGE.
			Boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
			String phoneStorage = System.getenv("PRIMARY_STORAGE");
			String secondarystore = System.getenv("SECONDARY_STORAGE");
			if(secondarystore == null || secondarystore.length() == 0){
				secondarystore = System.getenv("EXTERNAL_SDCARD_STORAGE");
			}
			if(phoneStorage == null || phoneStorage.length() == 0){
				phoneStorage = System.getenv("EXTERNAL_STORAGE");
			}
			if(phoneStorage == null && secondarystore == null){
				secondarystore = Constant.ROOTPATH_file.toString();
			}
			if(secondarystore == null){
				secondarystore = System.getenv("PHONE_STORAGE");
			}
			
			// phoneStorage is added even when null, and fillFile skips such entries.
			if(!getAllMountPoints.contains(phoneStorage)){
					getAllMountPoints.add(phoneStorage);
							}	
			if(!getAllMountPoints.contains(secondarystore) && secondarystore != null){
				getAllMountPoints.add(secondarystore);
			}
				// With external storage mounted and no secondary root found, the list is rebuilt
				// from StorageHelper, keeping only the first root for each total size. For
				// example, two roots of 32 GB each leave only the first.
				if(isSDPresent){
					if(secondarystore == null){
					getAllMountPoints.clear();
					List<File> storages = StorageHelper.getStorages(true);
					ArrayList<Long> sizeArray = new ArrayList<Long>();
					for (File storage : storages) {
						String storageString = storage.toString();
						File size = new File(storageString);
						if(sizeArray.size()>0){
							if(sizeArray.contains(DiskUtils.getTotalMemorySize(size))){
								continue;
							}else{
								sizeArray.add(DiskUtils.getTotalMemorySize(size));
								getAllMountPoints.add(storageString);
							}}else{
								sizeArray.add(DiskUtils.getTotalMemorySize(size));
								getAllMountPoints.add(storageString);
							}
							}
				}
		}
		}
		// Stored in the shared singleton that onBackPressed reads when it resets to the root view.
		DataController.getInstance().getAllMountPoints.clear();
		DataController.getInstance().getAllMountPoints.addAll(getAllMountPoints);
	}
}
