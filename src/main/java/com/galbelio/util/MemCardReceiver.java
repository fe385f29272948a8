/*
 * A broadcast receiver that reacts to changes in external storage state and kills the app process
 * in both handled cases. When storage is mounted, it calls Constant.IsLogPresent. When the state
 * is anything except mounted or unmounted, it first ensures today's logcat file exists, restarting
 * the logcat dumper if it does not. It then relaunches the app when the Session "mass" flag is
 * set, clearing that flag. The exact MEDIA_UNMOUNTED state does nothing. Each broadcast builds a
 * new Session from the received context.
 */
package com.galbelio.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.galbelio.constants.Constant;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MemCardReceiver extends BroadcastReceiver {
	Context cntxt;
	Session session;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	public void onReceive(Context context, Intent intent) {
		 	cntxt=context;
		    session=new Session(cntxt);
		 if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			  onMemcardMounted();
		 }
			 
	    else if(!(Environment.getExternalStorageState().equals(Environment.MEDIA_UNMOUNTED))){
			 onMemorycardUnMounted();	       
		 }
}
	  private  void onMemorycardUnMounted() {
			System.out.println("UnMounted=========");
			System.out.println("UnMounted and value is ========="+session.getmass());
			logfileupdate();
		  // The app is relaunched only when the mass flag is true, and the flag is then cleared so
		  // the next removal does not relaunch again.
		  if(session.getmass()){
		  Intent i = cntxt.getPackageManager()
	         .getLaunchIntentForPackage( cntxt.getPackageName() );
	 i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	 i.addCategory(Intent.CATEGORY_HOME );
	 i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
	 i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	 cntxt.startActivity(i);
	 session.setmass(false);
		  }
	 // The process is killed whether or not a relaunch was started.
	 int id = android.os.Process.myPid();
	  android.os.Process.killProcess(id);
		 
	}
	  private void onMemcardMounted() {
		System.out.println("Mounted=========");
		System.out.println(" Mounted and value is ========="+session.getmass());
	
			try {
				Constant.IsLogPresent(cntxt);
			} catch (Exception e) {
				e.printStackTrace();
			}
		  int id = android.os.Process.myPid();
		  android.os.Process.killProcess(id);		
	}

	/*
	 * When today's log file is missing, stops the logcat dumper and starts it again.
	 */
	public void logfileupdate()
    {   	
    	File setFile=null;
		// The file name matches LogDumper's pattern "logcat-<yyyy-MM-dd>.log" under ROOTPATH_file
		// + "/BDT-Logcat/".
		setFile = new File(Constant.ROOTPATH_file.toString()+ "/BDT-Logcat/" + "logcat"+ "-"+ dateFormat.format(new Date()) + ".log");
		if (!setFile.exists()) {
			LogcatFileManager.getInstance().stop();
			try{			
				// After stop the dumper is null, so getThreadIsFinished returns false and the restart
				// always runs.
				if(!LogcatFileManager.getInstance().getThreadIsFinished())
					Constant.startLogcatManager(cntxt);
			}catch(Exception e){
				e.printStackTrace();
			}
	    }
    }
}
