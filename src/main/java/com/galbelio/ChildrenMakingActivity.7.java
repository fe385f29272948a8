package com.galbelio;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StrictMode;

import androidx.fragment.app.Fragment;
import com.galbelio.constants.Constant;
import com.galbelio.setcontent.ObservableScrollView;
import com.galbelio.util.Connectivity;
import com.galbelio.util.Session;
import com.galbelio.wrapper.DataController;
import com.galbelio.wrapper.DeltaWrapper;
import com.galbelio.wrapper.GetDirArray;
import com.galbelio.wrapper.GetFiles;
import com.galbelio.wrapper.GetFilesArray;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * Fragment that lists backed-up files and directories. OnClick handles a tap on one file entry: it
 * opens the local copy when its MD5 matches the expected one, and otherwise asks the user and
 * starts a download.
 */
public class ChildrenMakingActivity extends Fragment implements ObservableScrollView.ScrollViewListener{
	
	private DBAdapter db;
	/**
	 * Kept across runs. Its current value is passed to checkDeltaMD5 before being replaced, and it
	 * is left unchanged when that call returns an empty list.
	 */
	private String selectMD5;
	private MessageDigest message_digest;
	private File otherdevice_filepath;
	DataController datacntrl;
	GetFiles getFiles;
	CharSequence[] fileReplace_optionArray;
	/**
	 * Default local base path. Each OnClick run overwrites it: with the root path for a top-level
	 * file on the current machine, or with a per-user cache directory for other machines.
	 */
	private String device_root_file_path = Constant.ROOTPATH_file+"/GalbeLio/";
	/**
	 * Several fields are shared by every OnClick task and by the dialog callbacks it posts. The
	 * constructor and doInBackground reset them at the start of each run so values from a previous
	 * tap do not leak in.
	 */
	private String deltaKey="",deltaBucketName="";
	String msg="";
	private long fileSize = 0;
	private boolean dcn = false,IsFilerename_before = false;
	private String digest = "";
	/**
	 * Reused buffer for the remote path of the tapped file. It is cleared at the start of every
	 * run, and a top-level file on the current machine replaces it with the root path.
	 */
	private StringBuilder pathCombine = new StringBuilder();
	private ArrayList<DeltaWrapper> finalDeltaWrap=new ArrayList<DeltaWrapper>(),deltaWrap=new ArrayList<DeltaWrapper>();
	/**
	 * position is only compared here, never assigned. deltaCheckPosition is reset to 0 per run, so
	 * the two are equal unless deltaWrap is non-empty and dcn is true.
	 */
	private int position =0,deltaCheckPosition=0,batteryLvl;
	private Session session;
	/**
	 * Set only when a local file with exactly the entry's fna name exists. It decides whether the
	 * replace/rename choice dialog is shown first.
	 */
	private boolean sameNameMD5 = false;
	
	/**
	 * Background task for the file at index in getFiles.getFilesArray. It resolves the local path,
	 * compares MD5 digests, and then opens the file or routes to filesToDownlod or
	 * DeltaDownloadFileURL.
	 */
	public class OnClick extends AsyncTask<Void, Void, Void>{
		
		private int index;
		private ProgressDialog progressDialog;
		
		/**
		 * Resets the shared delta and rename state, because these fields outlive a single task and
		 * the next tap must not inherit them.
		 */
		public OnClick(int i) {
			this.index = i;
			deltaBucketName="";
			deltaKey="";
			dcn = false;
			deltaCheckPosition = 0;
			IsFilerename_before=false;
		}
		
		/**
		 * Shows a non-cancelable progress dialog. onPostExecute or one of the download branches
		 * dismisses it.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(getActivity(), getResources().getString(R.string.loading), getResources().getString(R.string.IDS_PLEASEWAIT), false, false);
		}
		
		/**
		 * Runs on a worker thread. Every dialog and file open is posted to the UI thread with
		 * runOnUiThread. Any exception is printed and ends the run, and onPostExecute still
		 * dismisses the progress dialog.
		 */
		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				
				sameNameMD5 = false;
				msg = "";
				
				// Empties the shared buffer so the path is not appended to the previous tap's
				// path.
				pathCombine.delete(0, pathCombine.toString().length());
				// get battery configuration
				db.open();
				// batteryLvl is read only when a row exists for this user. With no row it keeps
				// its earlier value, which is 0 on first use, so the low-battery check passes.
				Cursor mCursor = db.getBatterySetting(session.getUserId());
				if(mCursor.getCount() > 0){
					mCursor.moveToPosition(0);
					batteryLvl = mCursor.getInt(mCursor.getColumnIndex("battery"));
				}
					
				db.close();
				
				System.out.println("ChildrenMakingActivity: Current Machine id is======="+datacntrl.currentMachineId);
				System.out.println("ChildrenMakingActivity: Selected Machine Id======="+session.getMachineId());
				System.out.println("ChildrenMakingActivity: File path is========="+datacntrl.filePath);
				// The filePath segments are joined as they stand, with no separator added between
				// them.
				for(int i = 0; i < datacntrl.filePath.size(); i++){
					pathCombine.append(datacntrl.filePath.get(i));
				}
				// Example: segments "/docs" and "/2020" with fna "a.txt" give "/docs/2020/a.txt".
				pathCombine.append(File.separator+getFiles.getFilesArray.get(index).fna);
				
				System.out.println("ChildrenMakingActivity: File name is=========="+pathCombine.toString());
				
				// The session machine id has every ".0" removed before comparing, so "12.0"
				// matches a current id of "12". The same comparison is repeated further down and
				// must stay identical in all places.
				if(session.getMachineId().replace(".0", "").equals(datacntrl.currentMachineId)){
					// A last slash at index 0 means the only slash is the one added before fna, as
					// in "/a.txt". Such a file is looked up directly under Constant.ROOTPATH_file.
					if(pathCombine.lastIndexOf("/") == 0 ){
					
						String tempStringForotherdevice11 = datacntrl.tempStringForotherdevice + "/" + pathCombine.toString();
						
						otherdevice_filepath = new File(tempStringForotherdevice11);
						device_root_file_path = null;
						device_root_file_path = Constant.ROOTPATH_file.toString();
						otherdevice_filepath = new File(device_root_file_path, getFiles.getFilesArray.get(index).fna);
						// Later steps that build a path from pathCombine now start from the root
						// path instead of the remote path.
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
					
					// Keeps only the parent directory with its trailing slash. For example
					// ".../Cache/x/docs/a.txt" becomes ".../Cache/x/docs/". The file name is
					// joined back later with getFullFilePath.
					device_root_file_path = device_root_file_path.substring(0,device_root_file_path.lastIndexOf("/")+1);
				}
				// A fresh MD5 instance is created per run and reused for every digest computed in
				// this run.
				message_digest=MessageDigest.getInstance("MD5");
				
				System.out.println("ChildrenMakingActivity: already exit condition == "+otherdevice_filepath);
				// digest stays "" when no local file exists, so the checkString test below sends
				// the run down the download path.
				if(otherdevice_filepath.exists()){
					digest = Constant.getDigest(new FileInputStream(otherdevice_filepath), message_digest, 2048);
				}else{
					digest="";
					// On the current machine with no file at the expected place, the parent
					// directories are created and the cache copy is tried instead.
					if(session.getMachineId().replace(".0", "").equals(datacntrl.currentMachineId)){
						
						String device_root_file_path_new = otherdevice_filepath + "";
						// Cuts the path after its last slash to get the parent directory. For
						// example "/sd/docs/a.txt" becomes "/sd/docs/".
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
						// When length() reports 0 for that directory, the lookup falls back to the
						// per-user cache path, built the same way as for another machine.
						if(new_for_currentdevice.length() == 0){
							String tempStringForotherdevice11 = datacntrl.tempStringForotherdevice + "/" + pathCombine.toString();
							System.out.println("ChildrenMakingActivity: Now again path is  == "+tempStringForotherdevice11);
							otherdevice_filepath = new File(tempStringForotherdevice11);
							System.out.println("ChildrenMakingActivity: yes again you got it   == "+otherdevice_filepath);
							device_root_file_path = null;
							device_root_file_path = Constant.ROOTPATH_file + "/GalbeLio/";
							device_root_file_path = device_root_file_path + session.getUserName() + "/Cache/";
							device_root_file_path = device_root_file_path + tempStringForotherdevice11;
							// Collapses doubled separators from the joins, for example
							// "Cache//docs" becomes "Cache/docs".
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
				
				// dcn and fsz are parsed with Integer.valueOf. A non-numeric value throws
				// NumberFormatException, which ends the run through the outer catch.
				if(Integer.valueOf(getFiles.getFilesArray.get(this.index).dcn) > 0){
					
					if(Integer.valueOf(getFiles.getFilesArray.get(this.index).fsz) > 0){
					
					// Preset to true; it is replaced below by the negated getIcd of the last delta
					// entry when checkDeltaMD5 returns any entries.
					dcn = true;
					// Only on SDK levels above 9 is the connectivity check and checkDeltaMD5 done.
					// On older levels finalDeltaWrap keeps its earlier contents.
					if(Build.VERSION.SDK_INT > 9) {
						// Relaxes StrictMode for this thread so the connectivity check and
						// checkDeltaMD5 can do network I/O here.
						StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
						StrictMode.setThreadPolicy(policy);
						final boolean isInternetFound = Connectivity.isInternetOn(getActivity());
						getActivity().runOnUiThread(new Runnable() {
							public void run() {
								if(!isInternetFound){
									Constant.displayToast(getActivity(), getResources().getString(R.string.IDS_ECODE_NO_INTERNET_CONNECTION));
								}
							}
						});
						// Without a connection the run stops after the toast. onPostExecute still
						// dismisses the progress dialog.
						if(!isInternetFound)
							return null;
						
							finalDeltaWrap=checkDeltaMD5(getFiles.getFilesArray.get(this.index).ufi,selectMD5,""+getFiles.getFilesArray.get(this.index).fsz);
					}
					// selectMD5 ends up as the getDam of the last entry. An empty list leaves
					// selectMD5 unchanged.
					for(int j=0;j<finalDeltaWrap.size();j++){
						selectMD5 = finalDeltaWrap.get(j).getDam();
					}
					if(finalDeltaWrap.size()>0){
						// dcn is the inverse of the last entry's getIcd. For example, getIcd false
						// gives dcn true.
						dcn=finalDeltaWrap.get(finalDeltaWrap.size()-1).getIcd();
						if(dcn){
							dcn=false;
						}else{
							dcn=true;
						}
					}
					
					}else{
						// A zero or negative fsz is handled without any network call: dcn is false
						// and the hard-coded digest below is expected.
						dcn=false;
						// MD5 of an empty file
						selectMD5 = "D41D8CD98F00B204E9800998ECF8427E";
					}
					
				}else{
					selectMD5 = getFiles.getFilesArray.get(index).fmd;
				} 
				
				// fileSize comes from the same fsz string. It is compared with 15728640 (15 × 1024
				// × 1024) to decide whether to ask before a DeltaDownloadFileURL download.
				fileSize = Long.valueOf(getFiles.getFilesArray.get(index).fsz);
				
				if(session.getMachineId().replace(".0", "").equals(datacntrl.currentMachineId)){
					System.out.println("ChildrenMakingActivity: the file path in current device is==="+otherdevice_filepath);
					// sameNameMD5 is set only when the file exists and its name matches fna
					// exactly, including case.
					if(otherdevice_filepath.exists() && otherdevice_filepath.getName().equals(getFiles.getFilesArray.get(index).fna)){
						sameNameMD5 = true;
					}
				
					// The local digest is compared with selectMD5 only when checkString accepts
					// it. Otherwise the file is treated as missing and the download path is taken.
					if(Constant.checkString(digest)){
						
							// This comparison is case-sensitive. The other-machine branch below
							// uses equalsIgnoreCase.
							if(digest.equals(selectMD5)){
								// open file
								System.out.println("ChildrenMakingActivity: already exists this file >> Open file=========");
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
								// With a non-empty deltaWrap and dcn true, the check position
								// becomes the last index of deltaWrap. For example, a size of 3
								// gives 2.
								if(deltaWrap.size()>0 && dcn){
									deltaCheckPosition=deltaWrap.size();
									deltaCheckPosition=deltaCheckPosition-1;
								}
								System.out.println("ChildrenMakingActivity: Delta Check Position========="+deltaCheckPosition);
								System.out.println("ChildrenMakingActivity: Position========="+position);
								// A file with the same name already exists, so the user first
								// picks from fileReplace_optionArray. Option 0, which is checked
								// by default, sets IsFilerename_before.
								if(sameNameMD5){
									
									getActivity().runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											
											new AlertDialog.Builder(getActivity()).setSingleChoiceItems(fileReplace_optionArray, 0, null).setPositiveButton(getResources().getString(R.string.IDS_NAG_BTN_OK), new DialogInterface.OnClickListener() {
												
												@Override
												public void onClick(DialogInterface dialog,
														int which) {
													dialog.dismiss();
													// The checked item is still readable after
													// dismiss(), because the dialog's list view keeps
													// its state.
													int selectedPosition = ((AlertDialog)dialog).getListView().getCheckedItemPosition();
													if(selectedPosition == 0){
														IsFilerename_before=true;
													}else{
														IsFilerename_before=false;
													}
													// Equal positions lead to filesToDownlod. Otherwise
													// the ufi, parsed as int, goes to
													// DeltaDownloadFileURL.
													if(deltaCheckPosition==position){
														// When the charger is attached, the battery
														// threshold is skipped.
														if(Constant.getPlugin(getActivity())){
															System.out.println("device is attached with charger so process of filesToDownlod() method");
															filesToDownlod(index,selectMD5,otherdevice_filepath,fileSize,dcn,false);
														}else{
														
														// Proceeds only when the current battery level is at
														// least the user's setting. A setting of 30 with a
														// level of 25 shows the low-battery dialog and
														// downloads nothing.
														if(batteryLvl > Constant.getBatteryLevel(getActivity())){
															System.out.println("battery condition fail current battery level is == "+Constant.getBatteryLevel(getActivity())+" and user settings level is == "+batteryLvl);
															
															// The resource placeholder pair is replaced with
															// "%s%s" and filled with the level and a literal
															// "%". For example, 30 gives "30%". Passing "%" as
															// an argument keeps String.format from reading it as
															// a format specifier.
															new AlertDialog.Builder(getActivity())
															.setTitle(getResources().getString(R.string.lowbattery))
															.setMessage(String.format(getResources().getString(R.string.battery_common_message).replace("BATTERY_PERCENTAGE_DO_NOT_TRANSLATE PERCENTAGE_SIGN_DO_NOT_TRANSLATE", "%s%s"),""+batteryLvl,"%"))
															.setPositiveButton(getResources().getString(R.string.view_battery_settings),
																	new DialogInterface.OnClickListener() {
																		@Override
																		public void onClick(
																				DialogInterface dialog, int which) {
																			// "View battery settings" opens SettingCache. The
																			// download is not resumed from there.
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
														
														// Files larger than 15728640 need an extra
														// confirmation. Choosing cancel drops the request.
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
									if(deltaCheckPosition == position){
										
										
										if(Constant.getPlugin(getActivity())){
											System.out.println("device is attached with charger so process of filesToDownlod() method");
											filesToDownlod(index,selectMD5,otherdevice_filepath,fileSize,dcn,false);
										}else{
										
										if(batteryLvl > Constant.getBatteryLevel(getActivity())){
											System.out.println("battery condition fail current battery level is == "+Constant.getBatteryLevel(getActivity())+" and user settings level is == "+batteryLvl);
											
											// This branch runs on the worker thread, so the dialog
											// is posted to the UI thread.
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
										
										getActivity().runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										
										// Checked before dismissing, because other paths may
										// already have closed it and onPostExecute dismisses it
										// again.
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
						System.out.println("ChildrenMakingActivity: Download That file=========");
						
						if(deltaWrap.size()>0 && dcn){
							deltaCheckPosition=deltaWrap.size();
							deltaCheckPosition=deltaCheckPosition-1;
						}
						System.out.println("ChildrenMakingActivity: Delta Check Position========="+deltaCheckPosition);
						System.out.println("ChildrenMakingActivity: Position========="+position);
						
						// digest was rejected by checkString here, which includes the
						// no-local-file case. The same-name check still decides whether the
						// replace choice is offered.
						if(otherdevice_filepath.exists() && otherdevice_filepath.getName().equals(getFiles.getFilesArray.get(index).fna))
							sameNameMD5 = true;
						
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
											
											// Unlike the other filesToDownlod calls, this one
											// passes true as the last argument.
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
					System.out.println("ChildrenMakingActivity: Machine config is not match=========");
					System.out.println("ChildrenMakingActivity: Machine config is not match and path is ========="+otherdevice_filepath);
					System.out.println("ChildrenMakingActivity: and new file name in datacntrlr ==="+datacntrl.tempStringForotherdevice);
					
					// For another machine, the cached copy is device_root_file_path, the parent
					// directory computed above, joined with fna through getFullFilePath.
					otherdevice_filepath = new File(getFullFilePath(device_root_file_path, getFiles.getFilesArray.get(index).fna));
					if(otherdevice_filepath.exists()){
						// The digest is recomputed from the cache copy, replacing any value from
						// the lookup above.
						digest = Constant.getDigest(new FileInputStream(otherdevice_filepath), message_digest, 2048);
					}else{
						digest="";
					}
					if(otherdevice_filepath.exists() && otherdevice_filepath.getName().equals(getFiles.getFilesArray.get(index).fna))
						sameNameMD5 = true;
					
					getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if(Constant.checkString(digest)){
								// This comparison ignores case, unlike the current-machine branch.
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
										// dcn is derived again from the last delta entry, because
										// the shared field may have changed since the worker
										// thread set it.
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
													// The target is re-resolved right before the call,
													// because otherdevice_filepath is a shared field
													// that other branches reassign.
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
												
												// The target is resolved before the size check so
												// that both download routes below receive the cache
												// path.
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
								// No usable local digest for another machine's file, so the run
								// goes straight to the download choices.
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
												// Same re-resolution as above, so filesToDownlod
												// writes to the cache path.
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
										
										// The cache path is resolved before the size check so that
										// DeltaDownloadFileURL gets the same target on every
										// route.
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
				e.printStackTrace();
			}
			return null;
		}
		
		/**
		 * Dismisses only if still showing, because several download branches already dismiss the
		 * dialog before asking the user.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(progressDialog.isShowing())
			progressDialog.dismiss();
		}
		
	}
	
	/**
	 * Orders files by fna with case-sensitive String.compareTo, so uppercase names sort before
	 * lowercase ones. String.valueOf turns a null name into "null" instead of throwing.
	 */
	public static class fileComparator implements Comparator<GetFilesArray> {
		@Override
		public int compare(GetFilesArray lhs, GetFilesArray rhs) {
			return String.valueOf(lhs.fna).compareTo(String.valueOf(rhs.fna));
		}
	}
	
	/**
	 * Orders directories by dna with the same case-sensitive, null-tolerant comparison as
	 * fileComparator.
	 */
	public static class dirComparator implements Comparator<GetDirArray> {
		@Override
		public int compare(GetDirArray lhs, GetDirArray rhs) {
			return String.valueOf(lhs.dna).compareTo(String.valueOf(rhs.dna));
		}
	}
}
