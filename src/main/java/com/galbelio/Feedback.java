/*
 * Lets the user submit feedback with a title and description and, if the checkbox is ticked, a zip
 * of the saved app state and recent logcat files. onClick checks the form and connectivity and
 * builds the zip on the UI thread (LastThreeDayLogFiles, then makezipfile). It then starts
 * UploadAmezonLogs, which puts the zip on S3, checks it by reading back its MD5 metadata, and
 * sends the feedback record through FeedbackSoap. The zip path, name and digest live in fields:
 * makezipfile sets them, the upload and the SOAP record read them, and onDestroy deletes the
 * files.
 */
package com.galbelio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.S3Object;
import com.galbelio.constants.Constant;
import com.galbelio.util.Connectivity;
import com.galbelio.util.MyExceptionHandler;
import com.galbelio.util.Session;
import com.galbelio.wrapper.cUserDetails;
import com.wsdl.delta.request.FeedbackSoap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Feedback extends Activity implements  View.OnClickListener {

	private RelativeLayout back;
	private EditText feedbackt_briefedit, problemEdit;
	private EditText feedbacktitle_edit;
	private CheckBox  chkbox_sflogs;
	private Spinner feedbacktype_spinner;
	private Button submit;
	private int density;
	private TextView header_maintext, headeroptiontext;
	private String[] spinnerArray; 

	/**
	 * Read from Session here and read again at the start of each upload attempt, so a retry after
	 * a token refresh uses the new credentials.
	 */
	String accessKey="",secretKey="",AccessToken="";
	private AmazonS3Client s3Client;
	
   private String  bucketName,usermachineID,machine_id;

	private Session session;
	/**
	 * Built at field initialisation with this activity; doInBackground sends the feedback record
	 * through it, and its reply string decides the success toast.
	 */
	FeedbackSoap feedback=new FeedbackSoap(Feedback.this);
	private int tokenretry=0;

	/**
	 * Written by Constant.saveState in LastThreeDayLogFiles, zipped as slot 0, and deleted in
	 * onDestroy.
	 */
	private String filename_serialize=Constant.ROOTPATH_file+File.separator+"RB_serilaizefile";


	public Object _bFileContent;

	private String AndroidName="",actualandroidversion;
	/**
	 * makezipfile sets zip_digest, complete_file_name and zip_filepath_sdcard, and
	 * uploalogs_amazon sets filepathkey_amz; doInBackground reads all of them. When logs are not
	 * attached, they keep their initial values.
	 */
	private String eTAG="",zip_filepath_sdcard="",complete_file_name="",zip_digest="",filepathkey_amz;
	
	
    
	    	// last Three Day Log Filepath
	    	private String [] last_threedays_logfilepath_Array=new String[4];
	 


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// This replaces the process-wide default handler, so the most recently created activity
		// that calls it owns uncaught exceptions.
		Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(Feedback.this, Feedback.class));
		DisplayMetrics dm = getResources().getDisplayMetrics();
		density = dm.densityDpi;

		setContentView(R.layout.feedback_form_layout);
		session = new Session(Feedback.this);
		
	     accessKey=session.getAWSAccessKey();
	     secretKey=session.getAWSSecretKey();
	     AccessToken=session.getAWSSessionToken();
		bucketName="rbtasks";
		usermachineID=""+session.getUserId();
		// A stored id such as "42.0" becomes "42", which lets doInBackground pass it to
		// Integer.parseInt.
		machine_id=session.getMachineId().replace(".0", "");
		AndroidName ="Android "+android.os.Build.VERSION.RELEASE;
		 // Appended to the description text in the record sent to the server.
		 actualandroidversion=" :Sent from Android_APIVersion: "+android.os.Build.VERSION.SDK_INT;

		back = (RelativeLayout) this.findViewById(R.id.back_layout);
		back.setOnClickListener(this);

		feedbacktitle_edit=(EditText) this.findViewById(R.id.feedbacktitle_edit);
		feedbackt_briefedit=(EditText) this.findViewById(R.id.feedbacktbriefedit);
		chkbox_sflogs=(CheckBox)this.findViewById(R.id.chkbox_sflogs);
		// Logs are attached by default, so a submit both zips and uploads unless the user unticks
		// this.
		chkbox_sflogs.setChecked(true);
		submit=(Button)this.findViewById(R.id.feeedback);
		submit.setOnClickListener(this); 

		header_maintext=(TextView)this.findViewById(R.id.header_maintext);
		header_maintext.setText("Feedback");
		headeroptiontext=(TextView)this.findViewById(R.id.headeroptiontext);
		headeroptiontext.setVisibility(View.GONE);
		
		spinnerArray =this.getResources().getStringArray(R.array.submit_feedback_array);  
		ArrayAdapter<String>adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, spinnerArray);  
		
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
		feedbacktype_spinner = (Spinner)this.findViewById(R.id.feedbacktype_sppiner); 
		feedbacktype_spinner.setAdapter(adapter);   
		// Defaults to the last entry. The record sends position + 1, so with N entries the default
		// value sent is N.
		feedbacktype_spinner.setSelection(spinnerArray.length-1);

	}

	@Override
	public void onClick(View v) {
		if(v==submit){
			System.out.println("Feedback:: click on feedback button");

			// Checks run in order (title, description, connection), and only the first failure
			// shows its toast.
			if(feedbacktitle_edit.getText().toString().trim().length()!=0){
				
				if(feedbackt_briefedit.getText().toString().trim().length()!=0){
					if(Connectivity.isInternetOn(Feedback.this)){

						// Zipping runs here, synchronously and before the task starts, so the zip
						// fields are set before doInBackground reads them. Both branches start the
						// same task.
						if(chkbox_sflogs.isChecked())
						{						  
						      LastThreeDayLogFiles( 0);
						      new UploadAmezonLogs().execute();
						}else{
							System.out.println("Feedback:: Logs not attached by user."); 

						    new UploadAmezonLogs().execute();}
					}else{
						Toast.makeText(getApplication(),  getResources().getString(R.string.IDS_ECODE_NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show();
					}

				}
				else
				{
					Toast.makeText(getApplication(),  getResources().getString(R.string.IDS_SF_DESC_ERR), Toast.LENGTH_SHORT).show();

				}


			}


			else
			{
				Toast.makeText(getApplication(),  getResources().getString(R.string.IDS_SF_TITLE_ERR), Toast.LENGTH_SHORT).show();
			}

		}

		else if(v==back ){
			finish();
		}
	}
    
	
	  
	
					// Collects the serialized state and the log files of the last three days, then zips them
					private void LastThreeDayLogFiles(int last_threedays_logfilepath_Array_count) {
					 
						// A fixed Locale.US keeps the generated file names the same whatever the
						// device locale is.
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
						String Current_date, date_before_one_day, date_before_two_day;
				 
						
						// Each day's log is expected at
						// FILE_OBSERVE_PATH/logcat-yyyy-MM-dd_self.log.
						String fullString_currentdate = Constant.FILE_OBSERVE_PATH+File.separator;
				 
						{
						try {
							// Slot 0 holds the serialized state. If saving throws, the error is
							// only logged and the day logs are still gathered.
							Constant.saveState(Feedback.this, filename_serialize);

							
							
							File file = new File(filename_serialize);
							if(file.exists()){

								last_threedays_logfilepath_Array[0]=filename_serialize;

							}
							
						} catch(Exception e) {
							e.printStackTrace();
						}
								
						}
						 
						
						// The calendar starts at the current time. Each later add(DATE, -1) steps
						// back one day, and Calendar rolls over month and year boundaries.
						Calendar cal = Calendar.getInstance();  //get the current date of phone
						int month = cal.get(Calendar.MONTH)+1;  //.get(Calendar.MONTH) start with 0 
						int day = cal.get(Calendar.DAY_OF_MONTH);
						int year = cal.get(Calendar.YEAR);

						System.out.println("Feedback ::Current date : "+month+"-"+day+"-"+year);   
						Current_date = dateFormat.format(cal.getTime());  //formate the date
						
						fullString_currentdate+="logcat-"+Current_date+"_self"+".log";
						
						File file = new File(fullString_currentdate);
						
						if(file.exists()){
							System.out.println(fullString_currentdate+" == Exist");
							// Slots 1, 2 and 3 hold today, yesterday and the day before. A missing
							// file leaves its slot untouched.
							last_threedays_logfilepath_Array[1]=fullString_currentdate;
							// Cleared in both branches so the next += builds a fresh path rather
							// than appending to this one.
							fullString_currentdate="";
							
						}else{
							System.out.println(fullString_currentdate+" == Not Exist");
							fullString_currentdate="";

							
						}

						 

						cal.add(Calendar.DATE, -1); // deacrease date by 1
						month = cal.get(Calendar.MONTH)+1;  //.get(Calendar.MONTH) start with 0
						day = cal.get(Calendar.DAY_OF_MONTH);
						year = cal.get(Calendar.YEAR);
						System.out.println("Feedback ::date before one day : "+month+"-"+day+"-"+year);                
						date_before_one_day = dateFormat.format(cal.getTime()); //formate the date

						
						fullString_currentdate+=Constant.FILE_OBSERVE_PATH+File.separator;
						
						fullString_currentdate+="logcat-"+date_before_one_day+"_self"+".log";


						file = new File(fullString_currentdate);
						
						if(file.exists()){
							System.out.println(fullString_currentdate+" == Exist");
							last_threedays_logfilepath_Array[2]=fullString_currentdate;
							fullString_currentdate="";
						}else{
							System.out.println(fullString_currentdate+" == Not Exist");
							fullString_currentdate="";

						}

						cal.add(Calendar.DATE, -1); // deacrease date by 1
						month = cal.get(Calendar.MONTH)+1;  //.get(Calendar.MONTH) start with 0
						day = cal.get(Calendar.DAY_OF_MONTH);
						year = cal.get(Calendar.YEAR);
						System.out.println("Feedback ::date before two day : "+month+"-"+day+"-"+year);

						date_before_two_day = dateFormat.format(cal.getTime());//formate the date

						fullString_currentdate+=Constant.FILE_OBSERVE_PATH+File.separator;
						
						fullString_currentdate+="logcat-"+date_before_two_day+"_self"+".log";
						   
						file = new File(fullString_currentdate);
						
						if(file.exists()){
							System.out.println(fullString_currentdate+" == Exist");
							last_threedays_logfilepath_Array[3]=fullString_currentdate;
							fullString_currentdate="";
						}else{
							System.out.println(fullString_currentdate+" == Not Exist");
							fullString_currentdate="";

						}
						 
						 // Runs after all four slots are filled in, so the zip sees every file
						 // found.
						 makezipfile();

					}
    
    /**
     * Zips the collected paths, computes the MD5 of the zip and renames it to
     * <machine_id>_galbelio_<md5>.zip. zip_filepath_sdcard holds that renamed path for the
     * upload and for onDestroy.
     */
    private void makezipfile() {
    	
    	  String zipFile = Constant.FOLDER_OBSERVE_PATH
                  + File.separator + "RB_Android_Log.zip";
			// The zip is first written under a fixed name and renamed below once its digest is
			// known.
			Constant.zip(last_threedays_logfilepath_Array, zipFile);

		    try {

		      // The MD5 of the zip's bytes goes into both the file names and the FileMd5 metadata
		      // that S3FileExists compares after the upload.
		      MessageDigest md = MessageDigest.getInstance("MD5");
		       
				  java.io.FileInputStream fis = new java.io.FileInputStream(zipFile);
                zip_digest = Constant.getDigest( fis, md, 2048);
                
                File fileToUpload = new File(zipFile);
                

	               
		 
	             // The S3 file name uses "_GalbeLio_", while the local file uses
	             // "_galbelio_". The digest is the same.
	             complete_file_name = machine_id + "_GalbeLio_"+zip_digest+".zip";
		         
	             
	             System.out.println("file name user machine id = "+machine_id); 
	           zip_filepath_sdcard=Constant.FOLDER_OBSERVE_PATH+File.separator+machine_id+"_galbelio_"+zip_digest+".zip";

		            	// If any step above throws, the exception is only logged and the zip
		            	// fields keep their earlier values.
		            	fileToUpload.renameTo(new File(Constant.FOLDER_OBSERVE_PATH+File.separator+machine_id+"_galbelio_"+zip_digest+".zip"));



		    } catch (NoSuchAlgorithmException e) {
		      e.printStackTrace();
		    } catch (FileNotFoundException e) {
		      e.printStackTrace();
		    } catch (IOException e) {
		      e.printStackTrace();
		    }
		    
		}
    
    /**
     * Downloads the object at key only for its metadata. It returns true, and records the ETag in
     * eTAG, only when the lower-cased filemd5 user metadata equals localMd5; otherwise it returns
     * false.
     */
    private boolean S3FileExists(String bucketName, String key, int retrycount,String  localMd5) throws Exception
 	{	
    	
    	System.out.println("coming in s3 file exist in download=======");
 		try{
 			
 			BasicSessionCredentials basicSessionCredentials = new BasicSessionCredentials(accessKey,secretKey,AccessToken);
 		    AmazonS3Client s3Client = new AmazonS3Client(basicSessionCredentials);
 		    Constant.setS3Endpoint(s3Client);
 		    S3Object object = s3Client.getObject(new GetObjectRequest(bucketName, key));
 		    // The body is closed at once; only the object's metadata is used.
 		    object.getObjectContent().close();

				String serverMd5=object.getObjectMetadata().getUserMetadata().get("filemd5").toLowerCase();

				if(serverMd5!=null&& serverMd5.equals(localMd5))
				{
					eTAG=object.getObjectMetadata().getETag();
					return true;
				}
 			
 		}
 		catch (Throwable e) 
 		{
			// Rethrowing sorts the error by type: AWS service and client exceptions are logged and
			// the method returns false, and any other throwable leaves the method.
			// AmazonServiceException extends AmazonClientException, so it must be caught first.
			try {
				throw e;
			} catch (AmazonServiceException ex) 
 		 {
 			ex.printStackTrace();		
 		}
 		catch (AmazonClientException ex) {
 			ex.printStackTrace();
 			System.out.println("Message is======"+ex.getMessage());
 		}
 		}
 		System.out.println("exit from s3 file exist in download=======");
 		return false;
 	}
/**
 * Uploads the zip with its MD5 as metadata and returns the result of S3FileExists for the same
 * key. So true means the object was uploaded and its stored digest matches, not just that
 * putObject returned.
 */
public boolean uploalogs_amazon(int AZM_retrycount) {
		 
		try{


		    accessKey=session.getAWSAccessKey();
		     secretKey=session.getAWSSecretKey();
		     AccessToken=session.getAWSSessionToken();

			 s3Client = new AmazonS3Client(new BasicSessionCredentials(accessKey, secretKey, AccessToken));
			 Constant.setS3Endpoint(s3Client);
			 File file=new File(zip_filepath_sdcard);

			//Creates metadata object
			 ObjectMetadata metadata = new ObjectMetadata();
			    
				// For user id "57" this prefix is "rbtasks/rb/feedbacklogs/57/", and the key below
				// adds complete_file_name. The prefix is what the feedback record sends as the
				// file path.
				filepathkey_amz = bucketName+"/rb/feedbacklogs/"+usermachineID.trim()+"/";

			    String amz_keyfilepath = bucketName+"/rb/feedbacklogs/"+usermachineID.trim()+"/"+complete_file_name;
			    System.out.println("amz_keyfilepath ==   "+amz_keyfilepath);
			    // Read back by S3FileExists under the key filemd5.
			    metadata.addUserMetadata("FileMd5", zip_digest);


			            PutObjectRequest put = new PutObjectRequest(bucketName, amz_keyfilepath, file);
			            put.setMetadata(metadata);
			            s3Client.putObject(put);

			            boolean fileexist = S3FileExists( bucketName, amz_keyfilepath, 0, zip_digest);
		            
			            System.out.println("File is exist on amazon=========="+fileexist);

			            return fileexist;
		
		}
		  catch (Exception e) {
			 
			    // Only an expired-token error is retried, and only when the credential refresh
			    // succeeds. A count of 0, 1 or 2 recurses with 1, 2 or 3, and at 3 it stops, so
			    // there are at most four attempts. Every other failure returns false.
			    if((e.toString().contains(Constant.errorCodes.AMZ_ExpiredToken.getError())))
			    {
			    	if(AZM_retrycount < 3 )
			    	{
						if(Constant.getAMZCredentialMethod(Feedback.this,8, session))
					    {
							AZM_retrycount++;
							System.out.println("Token retry is========="+AZM_retrycount);
							return uploalogs_amazon(AZM_retrycount);
					    }
			    	}
			    	else
			    	{
			    		e.printStackTrace();
			    	}
			    }
			    else
			    {
			    	System.out.println("Feedback class:: upload logs has some error.");
			    	e.printStackTrace();
			    }
				 
	         return false;   
		}

	}

@Override  
protected void onDestroy() {  
super.onDestroy();  
try{
    // Removes the local zip and the serialized state when the screen is destroyed, whether or not
    // the upload succeeded.
    new File(zip_filepath_sdcard).delete();//delete zip file
    new File(filename_serialize).delete();
	System.out.println("delete zip file and serialize");

}catch (Exception e) {
	e.printStackTrace();
}

} 
 

	/**
	 * Calls ancestor version so we can hide the keyboard when clicking out of an
	 * EditText.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Focus before dispatch says whether a field was being edited; the tap is judged against
		// the view that has focus after dispatch, if any.
		View v = getCurrentFocus();
		boolean ret = super.dispatchTouchEvent(ev);
		if (v instanceof EditText) {
			View w = getCurrentFocus();
			if (w == null) {
				return ret;
			}
			int scrcoords[] = new int[2];
			w.getLocationOnScreen(scrcoords);
			// This maps the raw screen point into the coordinates of the view's parent. For
			// example, with left = 20 and the view at screen x = 100, a tap at raw x = 90 gives x
			// = 10, which is less than left, so the tap is outside.
			float x = ev.getRawX() + w.getLeft() - scrcoords[0];
			float y = ev.getRawY() + w.getTop() - scrcoords[1];
			// The keyboard hides only on finger release outside the focused field's bounds.
			if (ev.getAction() == MotionEvent.ACTION_UP
					&& (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(w.getWindowToken(), 0);
			}
		}
		return ret;
	}

	/*Upload log files to amazon server */
	 
	
	public class UploadAmezonLogs  extends AsyncTask<Void, Void, Void>{

		/**
		 * Issuccesfully is the upload outcome (forced true when logs are not attached).
		 * IsServerTakeFeedback is the SOAP reply, which starts empty so onPostExecute can call
		 * contains on it when the call is skipped.
		 */
		boolean Issuccesfully;
		String IsServerTakeFeedback="";
		 private ProgressDialog progressDialog;
		 
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			  
		        // Shown with cancelable false, so the user cannot dismiss it while the upload and
		        // SOAP call run; onPostExecute closes it.
		        progressDialog = ProgressDialog.show(Feedback.this, getResources().getString(R.string.loading),  getResources().getString(R.string.IDS_SF_UPLOADING),false,false);

			
		}
		@Override
		protected Void doInBackground(Void... params) {

			// Without attached logs the upload is skipped and counted as success, so the feedback
			// record is still sent.
			if(chkbox_sflogs.isChecked()){Issuccesfully=uploalogs_amazon(0);}
			else{Issuccesfully=true;}

			if (Issuccesfully) {
				System.out.println("session.getUserId()=  " + session.getUserId());
				System.out.println("Integer.parseInt(session.getMachineId() = "
						+ Integer.parseInt(machine_id));
				System.out.println("feedbacktype_spinner.getSelectedItemPosit= "
						+ feedbacktype_spinner.getSelectedItemPosition() + 1);
				
	            System.out.println("file length == "+new File(zip_filepath_sdcard).length()); 
	            System.out.println("file MD5 == "+zip_digest); 
                 
				// When no zip exists, File.length returns 0, so the record carries a zero size.
				cUserDetails cuserdetail = new cUserDetails(session.getUserId(),
						Integer.parseInt(machine_id),
						2,//type of fdback is fixed instead of spinner
						feedbacktitle_edit.getText().toString().trim(),
						feedbacktype_spinner.getSelectedItemPosition() + 1,
						_bFileContent, complete_file_name, filepathkey_amz,
						zip_digest,
						feedbackt_briefedit.getText().toString().trim()+actualandroidversion,
						AndroidName, session.getAppversion(), new File(
								zip_filepath_sdcard).length(),chkbox_sflogs.isChecked(),2);
				// Reached only after a successful upload or when logs are not attached; a failed
				// upload skips the SOAP call entirely.
				IsServerTakeFeedback=feedback.call(cuserdetail,0);		

			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			
			// A failed upload shows the error toast. A reply containing "[true" shows success, and
			// any other reply shows nothing.
			if (!Issuccesfully) {

                 Toast.makeText(Feedback.this,  getResources().getString(R.string.IDS_FS_ERROR), Toast.LENGTH_SHORT).show();

			}else if(IsServerTakeFeedback.contains("[true"))
			{
		        Toast.makeText(Feedback.this,  getResources().getString(R.string.IDS_FS_SUCESS), Toast.LENGTH_SHORT).show();
			}

			
		}
	}
}
