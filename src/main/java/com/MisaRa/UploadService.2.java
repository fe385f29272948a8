package com.MisaRa;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import com.galbelio.DBAdapter;
import com.galbelio.R;
import com.galbelio.constants.Constant;
import com.galbelio.constants.Global;
import com.galbelio.util.Connectivity;
import com.galbelio.util.Session;
import com.galbelio.wrapper.BackUpFileDetailWrapper;
import com.galbelio.wrapper.DataController;
import com.galbelio.wrapper.ResponseWrapper;

import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class UploadService extends IntentService {

	private String Url;
	private DataController controller;
	private DBAdapter db;
	private Global global;
	private String machineId;
	private Session session;
	private String time;
	private int uploadCounter = 0;
	private String postJson = "";
	private ArrayList<ResponseWrapper> response = new ArrayList<ResponseWrapper>();
	private long total = 0L;
	private boolean sizeExcceeded = false;
	private boolean callFinally = false;
	private String exceptionMessage = "";
	private String message = "";
	private boolean isStopped = false;
	private ArrayList<BackUpFileDetailWrapper> finalArr = new ArrayList<>();


	private void makeRequest(int retryCount,boolean isConnected ) {
		try {
			System.out.println("RB:: coming in makeRequest");

			if(!controller.cancel)
			{
				boolean isInternetAvailable = waitForInternet();
				if(isInternetAvailable){
					if(isConnected)
						waitForServiceFail(retryCount);

					HttpPost httpPost = new HttpPost(Url);
					StringEntity se = new StringEntity(postJson, "UTF-8");
					se.setContentType("application/json");
					httpPost.setEntity(se);
					Calendar calendar = Calendar.getInstance();
					Date now = calendar.getTime();
					SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
					sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
					long currentTimeStamp = Constant.retunlongdate(sdf.format(now));

					TimeZone tz=calendar.getTimeZone();
					Timestamp ts = new Timestamp(currentTimeStamp);
					System.out.println("RB:: time zone is == "+tz);

					long nTimeStamp=(ts.getTime()/1000);                                                   

					nTimeStamp+=tz.getOffset(System.currentTimeMillis())/1000;
					System.out.println("new and result of nTimeStamp after is == "+nTimeStamp);

					long a1 = 123456;
					long a2 = 11213141561L;
					long a22 = a1+a2+nTimeStamp;
					long result = Constant.hash64shift(a22);
					System.out.println("and result is == "+result);
					
					String nTimeStampString = String.valueOf(nTimeStamp);
					String signature = String.valueOf(result);

					System.out.println("RB:: timeStamp== "+nTimeStampString+"     and signature is ==  "+signature);
					httpPost.setHeader("x-timestamp", nTimeStampString.trim());
					httpPost.setHeader("Authorization", signature.trim());


					httpPost.setHeader("x-u1", session.getUserName());
					httpPost.setHeader("x-u2",""+global.convertCRC64(Constant.getMD5HasCode(this,session.getSavePassword())));
					httpPost.setHeader("x-u3",""+session.getUserId());
					httpPost.setHeader("x-u4", machineId);
					try
					{
						String	 versionName = new Session(this).getAppversion();
						if(versionName!=null)
							httpPost.setHeader("x-u5", versionName);
						else
							httpPost.setHeader("x-u5", "android");
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					DefaultHttpClient client = new DefaultHttpClient();
					client.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(5, true));
					System.out.println("upload service: http calling here");

					HttpResponse httpResponse = client.execute(httpPost);

					System.out.println("upload service: http calling execute here");

					StatusLine statusLine = httpResponse.getStatusLine();
					int statusCode = statusLine.getStatusCode();
					if(statusCode==412)
					{
						statusCode = Constant.errorCodes.SERVICE_PRECONDITION_FAILED.getErrorID();
					}
					String status_codestring = ""+statusCode;
					String status_codedetail_string = statusLine.getReasonPhrase();
					System.out.println("uploadservice: status_codestring of response is == "+status_codestring);
					System.out.println("uploadservice: status_codedetail_string of response is == "+status_codedetail_string);
					if (statusCode==Constant.errorCodes.SUCCESS.getErrorID()) {
						System.out.println("RB::inside a mkerequest method get response statusCode==200");
						String json = EntityUtils.toString(httpResponse.getEntity()); // Status code 200
						System.out.println("The response is" + Constant.encript_msg_print(json));
						if (!TextUtils.isEmpty(json)) {
							if (!TextUtils.isEmpty(json)) {
								JSONObject jObject;
								jObject = new JSONObject(json);
								int errcode = jObject.getInt("err");
								if(errcode==Constant.errorCodes.INVALID_PWD.getErrorID()){
									System.out.println("RB:: inside a mkerequest method get response errcode 402");
									message = Constant.errorCodes.INVALID_PWD.getError();
									controller.cancel=true;
									System.out.println("Line no.========597");
									intentForCancellationCounter(isStopped);
								}else if(errcode==Constant.errorCodes.UNAUTHORIZED.getErrorID())
								{
									isStopped=true;
									System.out.println("RB:: inside a mkerequest method get response errcode 401");
									message = getResources().getString(R.string.IDS_ECODE_SERVICE_UNAUTHORIZED);
									controller.cancel=true;
									System.out.println("Line no.========607");
									intentForCancellationCounter(isStopped);
								}else if(errcode==Constant.errorCodes.SERVICE_PRECONDITION_FAILED.getErrorID())
								{
									isStopped=true;
									message =getResources().getString(R.string.amazon_certification_error_message);
									controller.cancel=true;
									System.out.println("Line no.========616");
									intentForCancellationCounter(isStopped);
								}else if(errcode==Constant.errorCodes.FORBIDDEN.getErrorID())
								{
									isStopped=true;
									System.out.println("RB:: inside a mkerequest method get response errcode 403");
									message = getResources().getString(R.string.IDS_ECODE_AMZ_FORBIDDEN);
									controller.cancel=true;			
									System.out.println("Line no.========626");
									intentForCancellationCounter(isStopped);
								}
								else
									parseJsonResponse(json);
							}
						}
						else
						{
							// Empty response: repeat the request until the retry limit is reached
							System.out.println("Service Retry is========="+retryCount);
							if(retryCount>=8)
							{
								isStopped = true;
								Constant.handleAmazonError(this,"Maximum retry has been done",isStopped);
								return;
							}
							makeRequest(retryCount,true);
						}
						if(!controller.cancel)
						{
							updateFileCounter();
							if(!callFinally)
							{
								System.out.println("Not call finally===========");
								uploadCounter++;
								if(!isStopped && !sizeExcceeded)
								{
									// Report the new upload count
									Intent intentUpload = new Intent();
									intentUpload.setAction("com.MisaRa.UploadService.Upload");
									intentUpload.addCategory(Intent.CATEGORY_DEFAULT);
									intentUpload.putExtra("uploadCounter", uploadCounter);
									sendBroadcast(intentUpload);
								}
							}
						}
					}
					else if(statusCode==Constant.errorCodes.UNAUTHORIZED.getErrorID())
					{
						System.out.println("RB:: inside a mkerequest method get response errcode 401");
						message = getResources().getString(R.string.IDS_ECODE_SERVICE_UNAUTHORIZED);
						controller.cancel=true;			
						isStopped=true;
						System.out.println("Line no.========666");
						intentForCancellationCounter(isStopped);
					}else if(statusCode==Constant.errorCodes.SERVICE_PRECONDITION_FAILED.getErrorID())
					{
						message =getResources().getString(R.string.amazon_certification_error_message);
						controller.cancel=true;			
						isStopped=true;
						System.out.println("Line no.========675");
						intentForCancellationCounter(isStopped);
					}else if(statusCode==Constant.errorCodes.FORBIDDEN.getErrorID())
					{
						System.out.println("RB:: inside a mkerequest method get response errcode 403");
						message =getResources().getString(R.string.IDS_ECODE_AMZ_FORBIDDEN);
						controller.cancel=true;			
						isStopped=true;
						System.out.println("Line no.========684");
						intentForCancellationCounter(isStopped);
					}
					else{
						isStopped=true;
						message = statusLine.getReasonPhrase();
						System.out.println("Line no.========693");
						intentForCancellationCounter(isStopped);
					}
                  db.close();
				}
				else
				{
					if(controller.cancel){
						System.out.println("Line no.========701");
						intentForCancellationCounter(isStopped);	
					}else
					{
						if(!isInternetAvailable)
						{
							isStopped = true;
							Constant.handleAmazonError(UploadService.this,Constant.errorCodes.UNABLE_EXECUTE_HTTP_REQUEST.getError(),isStopped);
						}	
					}
				}
			}
			else
			{
				System.out.println("Line no.========712");
				intentForCancellationCounter(isStopped);
			}
		} catch (IOException e) {
			System.out.println("Begin IO Message========"+e.getMessage());
			e.printStackTrace();
			System.out.println("Begin retry is====="+retryCount);
			if(retryCount<=8)
			{
				retryCount++;
				boolean isInternetConnected = false;
				if(Connectivity.isInternetOn(UploadService.this) ){
					isInternetConnected = true; 
				}
				System.out.println("Service call fail======="+isInternetConnected);
				makeRequest(retryCount,isInternetConnected);
			}else
			{
				isStopped = true;
				Constant.handleAmazonError(this,e.getMessage(),isStopped);
			}
		}catch (Exception e) {
			System.out.println("Message is======="+e.getMessage());
			Constant.handleAmazonError(this,e.getMessage(),isStopped);
			e.printStackTrace();

			/* If No space available on Storage */
			if(Constant.errorCodes.NO_CLIENT_DISK_SPACE.getError().equals(e.getMessage())){
				message = String.format(getResources().getString(R.string.devicespace_full).replace("Minimum MIN_STOGARE_VALUE_DO_NOT_TRANSLATE", "%s"), Constant.size(UploadService.this, 1024*1024*100));
			}
			System.out.println("Line no.========753");
			intentForCancellationCounter(isStopped);
		}
		finally
		{
			controller.uploadRetry=0;
			if(callFinally)
			{
				System.out.println("Finally is called=========");
				System.out.println("Finally Exception message is======="+exceptionMessage);
				Constant.handleAmazonError(this,exceptionMessage,isStopped);
				callFinally = false;
				if(!exceptionMessage.equals(Constant.errorCodes.AMZ_ExpiredToken.getError())
						&& !exceptionMessage.equals(Constant.errorCodes.AMZ_RequestTimeTooSkewed.getError())
						&& !exceptionMessage.equals(Constant.errorCodes.AMZ_AccessDenied.getError())
						&& exceptionMessage.contains(Constant.errorCodes.CONNECTION_REFUSED.getError())
						&& exceptionMessage.contains(Constant.errorCodes.AMZ_RequestTimeout.getError())
						&& exceptionMessage.contains(Constant.errorCodes.CONTENT_CONSUMED.getError())
						&& exceptionMessage.contains(Constant.errorCodes.AMAZON_SOCKET_CONNECTION_CLOSED.getError())
						&& exceptionMessage.contains(Constant.errorCodes.READ_TIME_OUT.getError())
						&& exceptionMessage.contains(Constant.errorCodes.UNABLE_EXECUTE_HTTP_REQUEST.getError())
						&& exceptionMessage.contains(Constant.errorCodes.UNMARSHALLERROR.getError())
						&& exceptionMessage.contains(Constant.errorCodes.AMAZON_NO_PEER_CERTIFICATION.getError())){
					System.out.println("Line no.========780");
					intentForCancellationCounter(isStopped);
				}
			}else if(controller.interrupt)
			{
				System.out.println("Controller.interrput in upload service before=============="+controller.interrupt);
				controller.interrupt=false;
				System.out.println("Controller.interrput in upload service after=============="+controller.interrupt);
				isStopped = true;
				System.out.println("Line no.========793");
				intentForCancellationCounter(isStopped);
			}
			else if(controller.cancel&&!Constant.isMyServiceRunning(this, "com.MisaRa.UploadService")){
				System.out.println("Service is in idle and interrupted===========");
				Intent intentTest = new Intent();
				intentTest.setAction("cancellation");
				intentTest.addCategory(Intent.CATEGORY_DEFAULT);
				intentTest.putExtra("log_msg", this.getString(R.string.IDS_ECODE_CLIENT_SERVICE_NOT_RUNNING));
				intentTest.putExtra("message","");
				intentTest.putExtra("isStopped", true); 
				sendBroadcast(intentTest);
			}
		}
	}

	private void updateFileCounter() {
		System.out.println("RB:: inside a updateFileCounter()");
		controller.updateSize+=total;

	}

	private void setUserConfig(int i) {
		try{
			Constant.updateMachineSerializedObject(this, true, finalArr.get(i).getFsz(),System.currentTimeMillis()+"");
		}catch (NumberFormatException e) {
			e.printStackTrace();
		}catch (Throwable e) {
			e.printStackTrace();
		}
	}	

	private boolean isExistOnAmazonServer(int retryCount, int index) throws Exception {
		System.out.println("RB: coming in isExistOnAmazonServer() method");
		String bucketName = session.getBucketName();

		String fileModDate = finalArr.get(index).getFmd();
		File file = new File(finalArr.get(index).getFilePath(), finalArr.get(index).getFna());
		controller.tokenRetry=0;
		boolean isTrue = S3FileExists(retryCount, bucketName, fileModDate, file);
		System.out.println("Etag matched======="+isTrue);
		return isTrue;
	}
	
}
