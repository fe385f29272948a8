package com.galbelio;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.DrariRix.DownloadMainActivity;
import com.galbelio.constants.Constant;
import com.galbelio.setcontent.ObservableScrollView;
import com.galbelio.util.Connectivity;
import com.galbelio.util.Session;
import com.galbelio.wrapper.DataController;
import com.galbelio.wrapper.GetFiles;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Fragment that gates a file restore on USB storage, account state, free storage, restore
 * permission and the user's network setting before handing off to DownloadMainActivity.
 */
public class ChildrenMakingActivity extends Fragment implements ObservableScrollView.ScrollViewListener {
	
	private int network;
	private String selectMD5;
	private DBAdapter db;
	private Session session;
	private LayoutInflater inflater;
	private String deltaKey = "", deltaBucketName = "";
	String msg = ""; 
	private long fileSize = 0;
	private boolean dcn=false ;
	private boolean IsFilerename_before = false;
	
	DataController datacntrl;
	GetFiles getFiles;
	
    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx,int oldy) {
        // We take the last son in the scrollview
        View view = (View) scrollView.getChildAt(scrollView.getChildCount() - 1);
        int diff = (view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));
    }
    
   /**
    * Main layout.
    */
    @SuppressLint("InflateParams")
    private View makeLayout() {
        // Inflating with a null root means the layout's root layout params are ignored. The
        // inflater must already be set by onCreateView.
        return inflater.inflate(R.layout.children_making_activity, null);
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	System.out.println("ChildrenMakingActivity: check for log condtion onresume");
    	// The log check runs again on every resume, not only on first creation.
    	Constant.IsLogPresent(getActivity());    
    }
    
    @SuppressLint("InflateParams") @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
    	// Both branches return the same layout. Low storage only skips the log checks.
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
    		// Unregistering a receiver that was never registered throws, and the catch absorbs
    		// that.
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
		File fp=new File(FilePath);
		 if(!fp.exists()){
			   fp.mkdirs();
		 }
		// The name is appended with no separator, so FilePath must already end with one. For
		// example, "/sdcard/x/" and "a.txt" give "/sdcard/x/a.txt". The result of mkdirs is not
		// checked, so the path is returned even if the directory could not be created.
		return FilePath +FileName;
	}
	
	
	/**
	 * convert file size in Bytes to KB/MB/GB/TB/PB.
	 */
	public String size(double doubleBytes) {
		
		double doubleKiloBytes = doubleBytes/1024;
		// Each later check overwrites the earlier one, so the largest unit whose value is at least
		// 1 wins. For example, 1536 bytes gives "1.50KB" and 5368709120 bytes gives "5.00GB".
		// Anything under 1024 bytes, including 0 and negative sizes, returns an empty string.
		double doubleMegaBytes = doubleBytes/(1024*1024);
		double doubleGigaBytes = doubleBytes / (1024 * 1024 * 1024);
		double doubleTeraBytes = doubleBytes / (1024.0 * 1024 * 1024 * 1024);
		double doublePetaBytes = doubleBytes / (1024.0 * 1024 * 1024 * 1024) / 1024;
		// DecimalFormat follows the default locale, so the decimal separator may be a comma rather
		// than a point.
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
		// While USB storage is on, the download is refused with a single OK dialog.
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
				expireNag[0] = getResources().getString(R.string.IDS_NAGTRIALEXPIRE_HEADING);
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
			// An account state of 1 or 2 always blocks the download and offers the upgradeUrl page
			// instead. Any other value lets the download go ahead.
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
			}
			else
			{
				if(!Constant.lowStorage(getActivity(), false))
				{
					String allowRestore = session.getAllowRestore(); 
					// Only the exact strings "True" and "False" are handled. Any other value shows
					// nothing and starts nothing.
					if(allowRestore.equals("True")){
						System.out.println("ChildrenMaking class pass now this to DownloadMainActivity class for delta here all condition running well" );
						// The retry count is reset before each new download, so earlier failures
						// do not carry over.
						datacntrl.tokenRetry = 0;
						Intent downlodetm = new Intent(getActivity(), DownloadMainActivity.class);
						downlodetm.putExtra("file_md5", selectMD5);
						downlodetm.putExtra("file_path", selectedFile.getAbsolutePath());
						downlodetm.putExtra("filename", getFiles.getFilesArray.get(position).fna);
						downlodetm.putExtra("dcn", dcn);
						downlodetm.putExtra("ufi", getFiles.getFilesArray.get(position).ufi);
						// fsz comes from the fileSize field rather than from a parameter. deltaKey
						// and deltaBucketName are also taken from fields.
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
		
		// While USB storage is on, the download is refused with a single OK dialog.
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
				if(!Constant.lowStorage(getActivity(),false))
				{
					System.out.println("Your device USB storage is OFF and min storage condition is also true");
					String allowRestore = session.getAllowRestore(); 
					// Only the exact strings "True" and "False" are handled. Any other value shows
					// nothing and starts nothing.
					if(allowRestore.equals("True")){
						System.out.println("User allow to restore.");
						System.out.println("ChildrenMaking class pass now this to DownloadMainActivity class here all condition running well" );
					
						// The retry count is reset before each new download, so earlier failures
						// do not carry over.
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
		// The download starts only after the user presses OK. Cancel drops the request.
		new AlertDialog.Builder(getActivity())
	    .setTitle(getResources().getString(R.string.notice))
		.setMessage(getResources().getString(R.string.using_mobnetwork_alert))
	    .setPositiveButton(getResources().getString(R.string.IDS_NAG_BTN_OK), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if(dcn) {
						dcnDownload(position, dcn, selectedFile, batteryLowFlag, selectMD5);
					}
					else {
						// Only the non-delta path reaches here, so dcn is passed as false.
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
	private void filesToDownlod(final int position, final String selectMD5, File selectedFile, long filesize, boolean dcn, boolean batteryLowFlag) {
		
		db.open();
		// Only the first row of the user's network setting is read.
		Cursor cur=db.getNetworkSetting(session.getUserId());
	    if(cur.getCount() > 0){
	    	cur.moveToPosition(0);
	    	if ((cur.getInt(cur.getColumnIndex("network"))) == 1){
				network = 1;
			}else if((cur.getInt(cur.getColumnIndex("network"))) == 0){
				network = 0;
			}
		}
	    db.close();
	    // When no settings row exists for the user, network keeps whatever value it held before,
	    // which is 0 the first time, so the mobile-data path is taken.
	    if(network == 1) {
	    	// With setting 1, the download goes ahead only when checkWiFi passes; otherwise the
	    	// user is offered the network settings screen.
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
	    	// With setting 0, a data connection needs the user to confirm first, while Wi-Fi
	    	// starts the download at once.
	    	if(Connectivity.isInternetOn(getActivity())) {
	    		if(Connectivity.checkDataConnection(getActivity())) {
					displayDataPlanAlert(position, selectMD5, dcn, selectedFile, filesize, batteryLowFlag);
	    		}
	    		else if (Connectivity.checkWiFi(getActivity())) {
					downloadFile(position, selectMD5, dcn, selectedFile, filesize, batteryLowFlag);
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
}
