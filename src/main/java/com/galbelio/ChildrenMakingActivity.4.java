package com.galbelio;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import com.galbelio.constants.Constant;
import com.galbelio.constants.Global;
import com.galbelio.setcontent.ObservableScrollView;
import com.galbelio.util.Session;
import com.galbelio.wrapper.DataController;
import com.galbelio.wrapper.DeltaWrapper;
import com.wsdl.delta.request.CallSoap;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChildrenMakingActivity extends Fragment implements ObservableScrollView.ScrollViewListener{
	DataController datacntrl;
	private String selectMD5;
	private File longFilePath;
	private Session session;
	private Global global;	
	int retrycount_fordeltaretry=0;
	private String deltaKey="";
	private String deltaBucketName="";
	private long fileSize = 0;
	private boolean dcn = false;
	private boolean IsFilerename_before = false;
	private ArrayList<DeltaWrapper> deltaWrap = new ArrayList<DeltaWrapper>();
	private int deltaCheckPosition = 0;
	String expireVersionMessage_delta="";
	String buttonMessage_delta="";
	String Alertmsg_delta="";
	/**
	 * Fetches the delta versions of the file with this md5. The list is returned sorted. For
	 * expire states 1 and 2 nothing is fetched, and the dialog texts are left in the _delta
	 * fields.
	 */
	private ArrayList<DeltaWrapper> checkDeltaMD5(String md5, String fName,String fsize) {
		ArrayList<DeltaWrapper>deltaMd5=new ArrayList<DeltaWrapper>();
		String allowBackUp=session.getAllowBackUp();
		expireVersionMessage_delta="";
		 buttonMessage_delta="";
		 Alertmsg_delta="";
		// State 1 takes the upgrade texts and state 2 the renew texts. Any other value leaves all
		// three messages empty.
		if (session.get_Isexpaireversion()==1) 
        {
        	
        	Alertmsg_delta=getResources().getString(R.string.IDS_NAGTRIALEXPIRE_HEADING);
        	 // Only the two placeholder tokens joined by one space are replaced, and they become a
        	 // blank line.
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
			// The setting must be exactly "True" for the lookup to run. "False" only logs, and any
			// other value does nothing.
			if (allowBackUp.equals("True")) {
				try {
					// dcn starts false and OnLongClick sets it back to false, so this lookup is
					// skipped unless dcn was set to true.
					if(dcn){
						Global global = new Global(getActivity());
						// Every ".0" in the machine id is removed, so "12.0" becomes "12". The
						// same trimmed id is passed to getJsonStringFromUrl.
						String deltaUrl=Constant.CommonUrl()+"GetUserDeltaFilesList/"+datacntrl.currentMachineId.replace(".0", "")+"/"+md5;
						String password = Constant.getMD5HasCode(getActivity(), session.getSavePassword());
						String item = global.getJsonStringFromUrl(deltaUrl,session.getUserName(),password,session.getUserId(),datacntrl.currentMachineId.replace(".0", ""), 0);
						if (TextUtils.isEmpty(item)) {
							return deltaMd5;
						}
						JSONObject jsonObj=new JSONObject(item);
						int err=jsonObj.getInt("err");
						// "lsd" is read only on SUCCESS. Any other err leaves both lists as they
						// were.
						if (err == Constant.errorCodes.SUCCESS.getErrorID()) {
							JSONArray lsd=jsonObj.getJSONArray("lsd");
							 // deltaWrap also gets a first entry for the current file (icd true,
							 // udi 0), and deltaMd5 does not. For 3 items in "lsd", deltaWrap
							 // grows by 4 and deltaMd5 holds 3.
							 deltaWrap.add(new DeltaWrapper(fName, "", fName, ""+fsize, true, 0));
							for (int i = 0; i < lsd.length(); i++) {
								JSONObject jsoni=lsd.getJSONObject(i);
								String dam=jsoni.getString("dam");
								String dtm=jsoni.getString("dtm");
								String fmd=jsoni.getString("fmd");
								String fsz=jsoni.getString("fsz");
								int udi=jsoni.getInt("udi");
								boolean icd = false;
								// "icd" is optional in a list item and defaults to false.
								if (jsoni.has("icd"))
									icd = jsoni.getBoolean("icd");
								deltaWrap.add(new DeltaWrapper(dam,dtm,fmd,fsz,icd,udi));
								deltaMd5.add(new DeltaWrapper(dam,dtm,fmd,fsz,icd,udi));
							}
						}
						System.out.println("ChildrenMakingActivity: Size of Delta Wrapper========"+deltaWrap.size());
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
		// After sorting with deltaComparator, the last entry's size becomes fileSize for this
		// fragment.
		fileSize = Long.valueOf(deltaMd5.get(deltaMd5.size()-1).getFsz());
		System.out.println("Delta download file size in childrenmakingactivity======="+fileSize);
		System.out.println("UDI======="+deltaMd5.get(deltaMd5.size()-1).getUdi());
		return deltaMd5;
	}
	
	
	
	/**
	 * Checks run in this order: USB storage on, then an expired account, then low storage, then
	 * restore permission. The delta download task starts only when all four pass.
	 */
	public void DeltaDownloadFileURL(final int udi,final int ind, final String md5,final File fPath,final long fsize,final boolean dcna,final boolean batteryLowLevel)
	{
		System.out.println("coming in DeltaDownloadFileURL");
		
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
				// When storage is low, nothing more happens in this method.
				if (!Constant.lowStorage(getActivity(),false)) {
					System.out.println("Your device USB storage is OFF and min storage condition is also true");
					String allowRestoreNew = session.getAllowRestore();
					 // Only an exact "True" starts the task, and only an exact "False" shows the
					 // block dialog.
					 if (allowRestoreNew.equals("True")) {
						System.out.println("user alllow for download so now going in GetCompleteDeltaFileUrl method");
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
				/**
				 * The fields below have the same names as fragment fields and hide them inside the
				 * task. Only deltaKey and deltaBucketName, which are set in onPostExecute, reach
				 * the fragment.
				 */
				public class GetCompleteDeltaFileUrl extends AsyncTask<Void, Void, JSONObject> {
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
						// The SOAP client and the dialog are created on the UI thread before the
						// background work starts.
						cs = new CallSoap(getActivity());
						dialog = ProgressDialog.show(getActivity(), getResources().getString(R.string.IDS_PLEASEWAIT),  getResources().getString(R.string.loading), false);
					}
					@Override
					protected JSONObject doInBackground(Void... params) {
						// With no positive file size, the service is not called and the result is
						// null.
						if (fileSize>0) {
							String item = retrymethodForDeltadownload(cs,deltaUfi);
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
						// The progress dialog is closed before any alert or download begins.
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						try {
							if (result != null) {
								if (fileSize > 0) {
									int err=result.getInt("errCode");
									// The error message is taken from the errorCodes entry with
									// the same id. When no entry matches, no dialog is shown, yet
									// the download is still skipped.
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
									// tfn and tbuc are kept on the fragment for filesToDownlod.
									// The download starts only when both are non-empty.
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
								Constant.loginAlert(getString(R.string.IDS_ECODE_NO_INTERNET_CONNECTION), getActivity(), DisplayDevices.class);
							}
						} catch (Resources.NotFoundException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				public String retrymethodForDeltadownload(CallSoap cs, int deltaUfi2) {
					String item="";
					try {
						item = cs.Call(deltaUfi2, getActivity(), 0);
						// An empty reply is returned as "", which doInBackground treats as no
						// result.
						if (TextUtils.isEmpty(item)) {
							return "";
						}
						JSONObject errRetry=new JSONObject(item);
						int errCode=errRetry.getInt("errCode");
						
	 	 					// Credential-type failures (unsupported, invalid token, invalid
	 	 					// security, expired token) refresh the credentials and call again. The
	 	 					// counter is a fragment field, so the limit of 3 is shared by every
	 	 					// call on this fragment. Starting from 0, cs.Call runs at most 4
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
					// Other error codes, and credential errors after the retries are used up,
					// return the raw reply so onPostExecute can report its errCode.
					return item;
				}
				
				/**
				 * Uses the same expire and restore-permission gating as DeltaDownloadFileURL
				 * before opening the file.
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
				 
				public class OnLongClick extends AsyncTask<Void, Void, Void> {
					private ProgressDialog dialog;
					private int index;
					private boolean exist = false;

					/**
					 * Delta state on the fragment is reset as soon as the task is constructed,
					 * before execute(). Any earlier key, bucket or dcn flag is discarded.
					 */
					public OnLongClick(int ind) {
						index =ind;
						deltaBucketName = "";
						deltaKey = "";
						dcn = false;
						deltaCheckPosition = 0;
						IsFilerename_before = false;
						
					}

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						dialog  = ProgressDialog.show(getActivity(), getResources().getString(R.string.loading), getResources().getString(R.string.IDS_PLEASEWAIT), false);
					}

					@Override
					protected Void doInBackground(Void... params) {
						return null;
					}
				
				}
			
}
