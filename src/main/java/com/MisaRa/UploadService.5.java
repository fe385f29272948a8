package com.MisaRa;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.ProgressEvent;
import com.amazonaws.services.s3.model.S3Object;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galbelio.R;
import com.galbelio.constants.Constant;
import com.galbelio.simpl3r.Uploader;
import com.galbelio.util.Session;
import com.galbelio.wrapper.BackUpFileDetailWrapper;
import com.galbelio.wrapper.CommitDeltaWrapper;
import com.galbelio.wrapper.CommitWrapper;
import com.galbelio.wrapper.DataController;
import com.galbelio.wrapper.ResponseWrapper;
import com.galbelio.wrapper.StoredFileInformation;
import com.galbelio.wrapper.UploadFileStatusWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import org.json.JSONObject;

// Handles the upload loop for individual files: starting the uploader, reporting progress,
// retrying on credential, digest and timeout errors, committing uploaded files, and checking
// whether S3 already holds a file with a matching MD5.
public class UploadService extends IntentService {

	private ArrayList<ResponseWrapper> response = new ArrayList<ResponseWrapper>();
	private Uploader uploader;
	private AmazonS3Client s3Client;

	String accessKey = "";
	String secretKey = "";
	String AccessToken = "";

	private DataController controller; 

	private int counter = 0;
	private long total = 0;
	/**
	 * Holds one CommitWrapper per processed file, in the same order as response and finalArr;
	 * fillCommitArray reads all three by the same index.
	 */
	private ArrayList<CommitWrapper> commitWrap = new ArrayList<CommitWrapper>();
	private Session session;

	private boolean callFinally = false;
	private String exceptionMessage = "";
	private String message = "";

	private float filePercent = 0;
	private long fileSize;
	private String machineId;

	private String Url;
	private Long uploadingFileSize;
	private int uploadingSMT;
	private String uploadFilename;
	private boolean isStopped = false;
	public boolean doCommit=false;
	private boolean customSelection=false;
	private ArrayList<BackUpFileDetailWrapper> finalArr = new ArrayList<BackUpFileDetailWrapper>();
	private int uploadFilesCount;

	/**
	 * Uploads one file under the given key, retrying by calling itself on known errors, then hands
	 * the next index to upload. counter indexes finalArr and response; uploadCounter is what
	 * writeFileInfoToXmlFiles receives.
	 */
	private void callingUploader(int counter, int uploadCounter, String key,
			File file) throws Exception {

		boolean isCheck = waitForInternet();
		if (isCheck) {
			try {
				System.out
				.println("Calling uploader method is starting========");
				if (uploader != null) {
					uploader = null;
				}
				/** each time getting Latest Amazon Credential **/
				
				accessKey = session.getAWSAccessKey();
				secretKey = session.getAWSSecretKey();
				AccessToken = session.getAWSSessionToken();
				
				if (s3Client != null) {
					s3Client = null;
				}

				/** Setting up uploader **/
				s3Client = new AmazonS3Client(new BasicSessionCredentials(
						accessKey, secretKey, AccessToken));

				uploader = new Uploader(this, s3Client,
						session.getBucketName(), key, file);

				System.out.println("Uplaoder is======="+uploader);
				/** Uploading file with Commit condition **/
				try {
					uploader
							.setProgressListener(new Uploader.UploadProgressListener() {
								@Override
								public void progressChanged(
										ProgressEvent progressEvent,
										long bytesUploaded, int percent) {

									// Progress events arriving after cancellation are dropped, so
									// no broadcast follows a cancel.
									if(!controller.cancel){
										
										// Any progress resets the three retry counters, so each
										// retry limit below counts only failures with no progress
										// between them.
										controller.requestTimeTooSkewedCount = 0;
										controller.tokenRetry=0;
										controller.contentMD5Retry=0;

								
										total = bytesUploaded;

										// Overall progress is the share of finished files plus the
										// current file's share. For example, 2 of 5 files done and
										// the current one at 50% gives 200/5 + 50/5 = 40 + 10 =
										// 50.
										filePercent = (((controller.uploadFileCount * 100) / controller.uploadTotalFileCount) + (percent / controller.uploadTotalFileCount));

										Intent update2 = new Intent();
										update2.setAction("com.MisaRa.UploadService.UPLOAD_STATE_CHANGED_ACTION");
										update2.addCategory(Intent.CATEGORY_DEFAULT);
										update2.putExtra("current_file_size",uploadingFileSize);
										update2.putExtra("updatesize",total);
										update2.putExtra("percent",percent);
										update2.putExtra("file_count",controller.uploadFileCount);
										update2.putExtra("file_percent",filePercent);
										update2.putExtra("file_name",uploadFilename	);
										sendBroadcast(update2);
									}
									
								}
							});
					String startMessage = uploader.start();

					System.out.println("File Size is======="+finalArr.get(counter).getFsz());

					// Counting, commit bookkeeping and the move to the next file happen only while
					// counter is below uploadFilesCount.
					if (counter < uploadFilesCount){
						System.out.println("Upload Retry Value in progrress Listener========"+controller.uploadRetry);
						
						// One entry is added per file, in the same order as response, so
						// fillCommitArray can read commitWrap.get(i) alongside response.get(i);
						// the vanished-file path below adds one too to keep the two lists aligned.
						commitWrap.add(new CommitWrapper("1", response.get(counter).getRtv(),""+uploadingSMT,String.valueOf(uploadingFileSize)));

						// The uploader reports a changed file through its return value; such a
						// file is shown as finished at full size and is not recorded as uploaded.
						if(!TextUtils.isEmpty(startMessage) && startMessage.equals("Backup skipped file is modified")){
							System.out.println("Message of uploader=======" + startMessage);

							filePercent = (((controller.uploadFileCount * 100) / controller.uploadTotalFileCount) + (100 / controller.uploadTotalFileCount));

							controller.uploadFileCount++;		

							Intent uploadIntent = new Intent();
							uploadIntent.setAction("com.MisaRa.UploadService.UPLOAD_STATE_CHANGED_ACTION");
							uploadIntent.addCategory(Intent.CATEGORY_DEFAULT);
							uploadIntent.putExtra("current_file_size",uploadingFileSize);
							uploadIntent.putExtra("updatesize",uploadingFileSize);
							uploadIntent.putExtra("percent",100);
							uploadIntent.putExtra("file_count",controller.uploadFileCount);
							uploadIntent.putExtra("file_percent",filePercent);
							uploadIntent.putExtra("file_name",uploadFilename);
							sendBroadcast(uploadIntent);

						}
						else{
							controller.uploadFileCount++;		
							// Files marked "N" go through no commit request, so they are counted
							// and saved to the local file info here, at upload time.
							if (response.get(counter).getCommit().equals("N")) {
								System.out
								.println("Do Upload but not commit condition====="+ response.get(counter).getCommit());
								controller.filesCount++;
								/** Setting up upload file non-commit list **/
								controller.fileStatusWrapper.add(new UploadFileStatusWrapper(
										file.getAbsolutePath(), 
										"Successful"));
								/** Setting the file which already uploaded, but not commited **/
								writeFileInfoToXmlFiles(uploadCounter);
								setUploadDate();
							}

							Intent uploadIntent = new Intent();
							uploadIntent.setAction("com.MisaRa.UploadService.UPLOAD_STATE_CHANGED_ACTION");
							uploadIntent.addCategory(Intent.CATEGORY_DEFAULT);
							uploadIntent.putExtra("current_file_size",uploadingFileSize);
							uploadIntent.putExtra("updatesize",total);
							uploadIntent.putExtra("percent",100);
							uploadIntent.putExtra("file_count",controller.uploadFileCount);
							uploadIntent.putExtra("file_percent",filePercent);
							uploadIntent.putExtra("file_name",uploadFilename);
							sendBroadcast(uploadIntent);
						}
						/** Uploading File after saving uploaded file **/
						counter++;
						// The parameter shadows the field; the field is updated so the rest of the
						// service sees the new index.
						this.counter=counter;
						if(!controller.cancel){
							// The next file is started from inside this call, so a whole run of
							// files nests on one stack.
							upload(counter);
						}
					} 
				}

				catch (Exception e) {
					e.printStackTrace();
					// Errors are told apart only by substrings of the exception message.
					String exception = e.getMessage();
					System.out.println("Uploader Message is=====" + exception);
					System.out.println("File count on exception is======" + counter);
					// A stop for low battery is reported as a cancellation instead of being
					// retried.
					if(isStopped && message.contains(getResources().getString(R.string.IDS_ECODE_CLIENT_INTRUPTED_LOW_BATTARY))){
						System.out.println("Line no.========2783");
						intentForCancellationCounter(isStopped);
					}
				else if (exception.contains(Constant.errorCodes.AMZ_BadDigest.getError())) {
					// A digest mismatch re-sends the same file up to 3 times before the run is
					// cancelled.
					if (controller.contentMD5Retry < 3){
						controller.contentMD5Retry++;
						System.out.println("Token retry is=========" + controller.contentMD5Retry);
						/** Uploading File again **/
						callingUploader(counter, uploadCounter, key, file);
					}
					else{
						controller.cancel = true;
						exceptionMessage = e.getMessage();
						callFinally = true;
					}
				}
				else if (exception.contains(Constant.errorCodes.CONNECTION_REFUSED.getError())
						|| exception.contains(Constant.errorCodes.AMZ_RequestTimeout.getError())
						|| exception.contains(Constant.errorCodes.CONTENT_CONSUMED.getError())
						|| exception.contains(Constant.errorCodes.AMAZON_SOCKET_CONNECTION_CLOSED.getError())
						|| exception.contains(Constant.errorCodes.READ_TIME_OUT.getError())
						|| exception.contains(Constant.errorCodes.UNABLE_EXECUTE_HTTP_REQUEST.getError())
						|| exception.contains(Constant.errorCodes.UNMARSHALLERROR.getError())
						|| exception.contains(Constant.errorCodes.AMAZON_NO_PEER_CERTIFICATION.getError())) {
					/** Uploading File again **/
					callingUploader(counter, uploadCounter, key, file);
				}
				else if(exception.contains(Constant.errorCodes.AMZ_ExpiredToken.getError())){
					if(controller.tokenRetry<3){
						// New credentials are fetched before retrying; the retry counter rises
						// only when the fetch succeeds, and there are at most 3 token retries.
						if(Constant.getAMZCredentialMethod(this,8,session)){
							controller.tokenRetry++;
							System.out.println("Token retry is=========" + controller.tokenRetry);
							callingUploader(counter, uploadCounter, key, file);
						}
					}
					else{
						controller.cancel=true;
						exceptionMessage=e.getMessage();
						callFinally=true;
					}	
				}
				else if(exception.contains(Constant.errorCodes.AMZ_RequestTimeTooSkewed.getError())){
					// Clock-skew errors allow up to 5 retries, more than the other limits.
					if(controller.requestTimeTooSkewedCount<5){
						controller.requestTimeTooSkewedCount++;
						System.out.println("Time skewed Retry is========"+controller.requestTimeTooSkewedCount);
						callingUploader(counter, uploadCounter, key, file);
					}
					else{
						controller.cancel=true;
						exceptionMessage=e.getMessage();
						callFinally=true;
					}	
				}
				else if(exception.contains("The specified file doesn't exist")){
					System.out.println("Backup skipped file is modified");
					Constant.updateFileStatusWrapper(file.getAbsolutePath(),"Backup skipped file is modified", controller);
					commitWrap.add(new CommitWrapper("1", response.get(counter).getRtv(),""+uploadingSMT,String.valueOf(uploadingFileSize)));

					this.counter =	counter+1;
					controller.failedCount++;
					controller.uploadFileCount++;
					Intent uploadIntent = new Intent();
					uploadIntent.setAction("com.MisaRa.UploadService.UPLOAD_STATE_CHANGED_ACTION");
					uploadIntent.addCategory(Intent.CATEGORY_DEFAULT);
					uploadIntent.putExtra("current_file_size",uploadingFileSize);
					uploadIntent.putExtra("updatesize",total);
					uploadIntent.putExtra("percent",100);
					uploadIntent.putExtra("file_count",controller.uploadFileCount);
					uploadIntent.putExtra("file_percent",filePercent);
					uploadIntent.putExtra("file_name",uploadFilename);
					sendBroadcast(uploadIntent);

					finalUpload(counter+1);

				}
				else{
					// Any other error cancels the run; exceptionMessage and callFinally carry the
					// outcome to the caller.
					controller.cancel=true;
					exceptionMessage=e.getMessage();
					callFinally=true;
				}	
			} 
			} finally {
				// This runs after every path, including the nested retries and the next-file call
				// made inside the try.
				if (uploader != null) {
					uploader.close();
				}
			}
		}
		else{
			// Without a connection, a cancelled run is reported as a cancellation; otherwise the
			// run stops with the read-timeout message.
			if(controller.cancel){
				System.out.println("Line no.========2925");
				intentForCancellationCounter(isStopped);

			}
			else if (!isCheck) {
				controller.cancel=true;
				exceptionMessage=Constant.errorCodes.READ_TIME_OUT.getError();
				callFinally=true;
			}

		}
	}

	/**
	 * Builds the delta and full commit lists from response and posts each list only if it is
	 * non-empty.
	 */
	private void fileCommit(JSONObject deleteJson) throws Exception {
		System.out.println("Line no.=====2926");
		Gson gson = new GsonBuilder().create();
		ArrayList<CommitWrapper> commitParams = new ArrayList<CommitWrapper>();
		ArrayList<CommitDeltaWrapper> deltaCommitParams = new ArrayList<CommitDeltaWrapper>();

		fillCommitArray(0, response, deltaCommitParams, commitParams);

		if (deltaCommitParams.size() > 0) {
			// The random query value makes each request URL different.
			Url = Constant.CommonUrl() + "CommitDeltaFileSetBackup/"
					+ machineId + "/" + session.getUserId() + "?r=" + Math.random();

			System.out.println("Delta Commit url is=========" + Url);
			System.out.println("Delta Commit Json is========="+ gson.toJson(deltaCommitParams));

			makeCommitRequest(Url, gson.toJson(deltaCommitParams), 0, false);
		}

		if (commitParams.size() > 0) {
			Url = Constant.CommonUrl() + "CommitFileSetBackup/" + machineId
					+ "/" + session.getUserId() + "?r=" + Math.random();

			System.out.println("Commit url is========="+ Constant.encript_msg_print(Url));
			System.out.println("Commit Json is========="+ Constant.encript_msg_print(gson.toJson((commitParams))));

			makeCommitRequest(Url, gson.toJson((commitParams)), 0, false);
		}
		if(doCommit){
			writeCommitFileInfoToXmlFiles();
		}
		// checkUpload is cleared only when the bytes reported by the last progress event reach
		// fileSize.
		if (total >= fileSize) {
			System.out.println("In checkUpload condition============");
			controller.checkUpload = false;
		}
	}


	/** This method stores commit local XML file for later use **/
	@SuppressWarnings("unchecked")
	private void writeCommitFileInfoToXmlFiles() throws Exception {
		try {
			HashMap<String, ArrayList<StoredFileInformation>> commitMap = makeCommitHash();
			String xmlFilePathModified = "";
			// Without a custom selection everything goes to one file. With a custom selection,
			// entries are split by ST into image, video, audio, document and other files named
			// after the user id.
			if (commitMap.size() > 0) {
				if(!customSelection){
					xmlFilePathModified = Constant.XmlFilePath(this,session);
					saveSerializeObj(xmlFilePathModified, commitMap);
				}else{

					ArrayList<StoredFileInformation> commitList = new ArrayList<StoredFileInformation>();
					Iterator<String>iterator= commitMap.keySet().iterator();

					ArrayList<StoredFileInformation> imagesList = new ArrayList<StoredFileInformation>();
					ArrayList<StoredFileInformation> videoList = new ArrayList<StoredFileInformation>();
					ArrayList<StoredFileInformation> audioList = new ArrayList<StoredFileInformation>();
					ArrayList<StoredFileInformation> docList = new ArrayList<StoredFileInformation>();
					ArrayList<StoredFileInformation> othersList = new ArrayList<StoredFileInformation>();

					HashMap<String, ArrayList<StoredFileInformation>> imageMap = new HashMap<String, ArrayList<StoredFileInformation>>();
					HashMap<String, ArrayList<StoredFileInformation>> videoMap = new HashMap<String, ArrayList<StoredFileInformation>>();
					HashMap<String, ArrayList<StoredFileInformation>> audioMap = new HashMap<String, ArrayList<StoredFileInformation>>();
					HashMap<String, ArrayList<StoredFileInformation>> docMap = new HashMap<String, ArrayList<StoredFileInformation>>();
					HashMap<String, ArrayList<StoredFileInformation>> otherMap = new HashMap<String, ArrayList<StoredFileInformation>>();

					while (iterator.hasNext()) {

						String key= iterator.next();
						// Lists are recreated per key, and each put stores a copy of the growing
						// list, so the last put for a key holds all of that key's entries of one
						// type. For example, two entries with ST 8 under one directory leave
						// imageMap holding both.
						imagesList= new ArrayList<StoredFileInformation>();
						videoList = new ArrayList<StoredFileInformation>();
						audioList = new ArrayList<StoredFileInformation>();
						docList = new ArrayList<StoredFileInformation>();
						othersList = new ArrayList<StoredFileInformation>();

						commitList = commitMap.get(key);

						for (int i = 0; i < commitList.size(); i++) {
							switch (commitList.get(i).ST) {

							case 8:
								imagesList.add((commitList.get(i)));
								imageMap.put(key, new ArrayList<StoredFileInformation>(
										imagesList));
								break;

							case 4:
								videoList.add((commitList.get(i)));
								videoMap.put(key, new ArrayList<StoredFileInformation>(
										videoList));
								break;

							case 16:
								audioList.add((commitList.get(i)));
								audioMap.put(key, new ArrayList<StoredFileInformation>(
										audioList));
								break;

							case 2:
								docList.add((commitList.get(i)));
								docMap.put(key, new ArrayList<StoredFileInformation>(
										docList));
								break;

							default:
								othersList.add((commitList.get(i)));
								otherMap.put(key, new ArrayList<StoredFileInformation>(
										othersList));
								break;
							}

						}
					}

					if(imageMap.size()>0){
						xmlFilePathModified = session.getUserId()+"image";
						saveSerializeObj(xmlFilePathModified, imageMap);
					}
					if(videoMap.size()>0){
						xmlFilePathModified = session.getUserId()+"video";
						saveSerializeObj(xmlFilePathModified, videoMap);
					}
					if(audioMap.size()>0){
						xmlFilePathModified = session.getUserId()+"audio";
						saveSerializeObj(xmlFilePathModified, audioMap);
					}
					if(docMap.size()>0){
						xmlFilePathModified = session.getUserId()+"document";
						saveSerializeObj(xmlFilePathModified, docMap);
					}
					if(otherMap.size()>0){
						xmlFilePathModified = session.getUserId()+"fileinfo";
						saveSerializeObj(xmlFilePathModified, otherMap);
					}

				}
			}
		} catch (Throwable e) {
			throw e;
		}

	}

	/** This method saves a serialized file info map under the given name **/
	private void saveSerializeObj(String xmlFilePathModified,
			HashMap<String, ArrayList<StoredFileInformation>> commitMap) {
		// Save failures are printed and swallowed, so callers carry on as if the save succeeded.
		try {
			Constant.SavingSerializedObject(this, xmlFilePathModified,
					commitMap);
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/** This method stores upload local XML file for later use **/
	@SuppressWarnings("unchecked")
	private void writeFileInfoToXmlFiles(int count) throws Exception {
		HashMap<String, ArrayList<StoredFileInformation>> commitMap = null;
		String xmlFilePathModified = "";
		try {
			// A failure building the map reaches the caller; a failure saving it does not.
			commitMap = createInfoHash(count);
			if (commitMap.size() > 0) {
				try {
					xmlFilePathModified = Constant.XmlFilePath(this,session);
					Constant.SavingSerializedObject(this, xmlFilePathModified,
							commitMap);	
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		} catch (Throwable e) {
			throw e;
		}
	}

	@SuppressWarnings("unchecked")
	private void fillCommitArray(int count,ArrayList<ResponseWrapper> commitArray, ArrayList<CommitDeltaWrapper> deltaCommitParams, ArrayList<CommitWrapper> commitParams) throws Exception {
		try {
			boolean isCheck = waitForInternet();

			/***Matching MD5 with commitArray MD5 and Is file still exist**/
            if(isCheck){
			for (int i = 0; i < commitArray.size(); i++) {
				if (commitArray.get(i).getCommit().equals("Y")) {

					// finalArr is read with the same index as commitArray, so both lists must be
					// in the same order.
					String fileMd5 = finalArr.get(i).getFmd();
					
					File filePath = new File(finalArr.get(i).getFilePath(),finalArr.get(i).getFna());
					if(!Constant.checkFilePathExist(filePath)){
							controller.failedCount++;
							Constant.updateFileStatusWrapper(filePath.getAbsolutePath(),"Backup skipped file is modified", controller);
							continue;
						}

					MessageDigest md5 = MessageDigest.getInstance("MD5");
					String fileDigest = Constant.getDigest(
							new FileInputStream(filePath), md5, 2048);

					System.out.println("Commit Exist file MD5=========="
							+ fileDigest);
					System.out.println("Commit Array file MD5=========="
							+ fileMd5);

					if (fileMd5.equalsIgnoreCase(fileDigest)) {
						System.out.println("Md5 matched=========");
						for(int j=0;j<finalArr.size();j++){
							// The S3 key is taken from the finalArr entry whose fpc equals this
							// entry's srt; if none matches, the file's own MD5 is kept.
							if(finalArr.get(j).fpc==Long.valueOf(commitArray.get(i).getSrt()))
							{
								  fileMd5 = finalArr.get(j).getFmd();
								  break;
							}
						}

						String bucketName = session.getBucketName();
						System.out.println("Bucket name " + bucketName
								+ " with commit md5 is " + fileMd5);
						boolean isCheckFile = S3FileExists(count,bucketName, fileMd5, filePath);
						System.out.println("Commit Etag======="+ isCheckFile);
						if (isCheckFile) {
							response.get(i).seteTAGfound(true);
							if (commitArray.get(i).isDeltaCommit()) {
								CommitDeltaWrapper deltaCommitWrapper = new CommitDeltaWrapper(
										Long.valueOf(commitWrap.get(i).getUfi()),
										Integer.valueOf(commitWrap.get(i).getSmt()));
								deltaCommitParams.add(deltaCommitWrapper);
							} else {
								commitParams.add(commitWrap.get(i));
							}
						}
					} else {
						System.out.println("Md5 not matched=========");
						controller.failedCount++;
						Constant.updateFileStatusWrapper(filePath.getAbsolutePath(),"Backup skipped file is modified", controller);
						continue;
					}
				}
			}
			}else{
				if(controller.cancel){
					System.out.println("Line no.========3272");
					intentForCancellationCounter(isStopped);
				}
				else if (!isCheck) {
					// With no connection and no cancellation, isStopped is set and the commit pass
					// fails with an HTTP error.
					isStopped = true;
					throw new Exception("Unable to execute HTTP request");
				}

			}
		} catch (NumberFormatException nofe) {
			nofe.printStackTrace();
		}
	}


	/**
	 * The object key is the MD5. The file counts as present only if the object's "filemd5" user
	 * metadata equals that key, so an object without it reads as absent.
	 */
	private boolean S3FileExists(int count,String bucketName, String fileMd5, File filePath)
			throws Exception {
		AmazonS3Client s3Client = null ;
		ObjectMetadata data = null;
		boolean exist = false;
		String userMeta = "";
		boolean isCheck =   waitForInternet();
		if(isCheck){
			/** each time getting Latest Amazon Credential **/
			accessKey = session.getAWSAccessKey();
			secretKey = session.getAWSSecretKey();
			AccessToken = session.getAWSSessionToken();
			System.out.println("Credential is============= accessKey= "+ Constant.encript_msg_print(accessKey)+"       secretKey ==   "+Constant.encript_msg_print(secretKey)+"    AccessToken ==  "+Constant.encript_msg_print(AccessToken));
			try {
				BasicSessionCredentials basicSessionCredentials = new BasicSessionCredentials(accessKey, secretKey,AccessToken);
				s3Client = new AmazonS3Client(basicSessionCredentials);

				S3Object s3object = s3Client.getObject(new GetObjectRequest(bucketName, fileMd5));
				data =s3object.getObjectMetadata();
				Map<String,String> metaData= data.getUserMetadata();
				userMeta = metaData.get("filemd5");
				// A successful lookup resets the token retry count shared with the upload path.
				controller.tokenRetry=0;
				if(userMeta != null && userMeta.equals(fileMd5)){
					exist=true;
				}


			}

			catch(AmazonServiceException e) {
				e.printStackTrace();
				System.out.println("Amazon Service Exception in MD5 is========="+e.getMessage());
				if (e.getMessage().contains(Constant.errorCodes.AMZ_ExpiredToken.getError())) {
					if(controller.tokenRetry<3){
						controller.isInternal = true;
						// Up to 3 credential refreshes, each followed by a fresh lookup; a failed
						// refresh sets isStopped and throws.
						if(Constant.getAMZCredentialMethod(this,8,session)){
							controller.isInternal = false;
							controller.tokenRetry++;
							System.out.println("Token retry is=========" + controller.tokenRetry);
							/** Checking the file again with the new credentials **/
							exist=S3FileExists(count, bucketName, fileMd5, filePath);
						}	
						else{
							isStopped = true;
							throw new Exception(Constant.errorCodes.UNABLE_EXECUTE_HTTP_REQUEST.getError());
						}
					}else{
			    		controller.cancel=true;
			    		exceptionMessage=e.getMessage();
			    		callFinally=true;
			    	}
			    }
			}
			catch(AmazonClientException ce) {
				ce.printStackTrace();
				System.out.println("AmazonClientException is======" + ce.getMessage());

				if (exceptionMessage.contains(Constant.errorCodes.CONNECTION_REFUSED.getError())
						|| exceptionMessage.contains(Constant.errorCodes.AMZ_RequestTimeout.getError())
						|| exceptionMessage.contains(Constant.errorCodes.CONTENT_CONSUMED.getError())
						|| exceptionMessage.contains(Constant.errorCodes.AMAZON_SOCKET_CONNECTION_CLOSED.getError())
						|| exceptionMessage.contains(Constant.errorCodes.READ_TIME_OUT.getError())
						|| exceptionMessage.contains(Constant.errorCodes.UNABLE_EXECUTE_HTTP_REQUEST.getError())
						|| exceptionMessage.contains(Constant.errorCodes.UNMARSHALLERROR.getError())
						|| exceptionMessage.contains(Constant.errorCodes.AMAZON_NO_PEER_CERTIFICATION.getError())) {
					// count is the caller's starting value, so a caller passing 0 gets at most 99
					// retries for this check.
					if(count<99){
						count++;
						System.out.println("MD5 Retry is========" + count);
						exist = S3FileExists(count, bucketName, fileMd5, filePath);	
					}
				}

			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else{
			if(controller.cancel){
				System.out.println("Line no.========3418");
				intentForCancellationCounter(isStopped);
			}
			else if (!isCheck) {
				isStopped = true;
				throw new Exception(Constant.errorCodes.UNABLE_EXECUTE_HTTP_REQUEST.getError());
			}
		}
		return exist;
	}

	/**
	 * Returns a one-entry map keyed by the file's directory, for the file at finalArr[counter];
	 * etag and pathMd5 both reuse the file MD5.
	 */
	private HashMap<String, ArrayList<StoredFileInformation>> createInfoHash(int counter) {

		ArrayList<StoredFileInformation> successFiles = new ArrayList<StoredFileInformation>();
		HashMap<String, ArrayList<StoredFileInformation>> commitedFileLocalCopy = new HashMap<String, ArrayList<StoredFileInformation>>();
		String filePath = "", extension = "",etag="",fileMd5=null,pathMd5="";
		long fileSize = 0;
		int gt=0;

		fileMd5=finalArr.get(counter).getFmd();

		filePath = finalArr.get(counter).getFna();
		try {

			// The extension includes the dot: "a.jpg" gives ".jpg". A name with no dot makes
			// substring(-1) throw, so the extension becomes "".
			extension = finalArr.get(counter).getFna().substring(filePath.lastIndexOf("."));
		} catch (Exception e) {
			System.out.println("Exception in get extension is====="+e.getMessage());
			extension = "";
		}
		etag=fileMd5;
		pathMd5=fileMd5;
		gt=finalArr.get(counter).getSmt();
		fileSize=Long.valueOf(finalArr.get(counter).getFsz());

		successFiles.add(new StoredFileInformation(filePath, fileSize,extension, fileMd5, etag, pathMd5, gt));

		commitedFileLocalCopy.put(finalArr.get(counter).getFilePath(), new ArrayList<StoredFileInformation>(successFiles));

		return createFileInfoHash(commitedFileLocalCopy);
	}

}
