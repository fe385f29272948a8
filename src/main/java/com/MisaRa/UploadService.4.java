package com.MisaRa;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import com.galbelio.DBAdapter;
import com.galbelio.constants.Constant;
import com.galbelio.util.Connectivity;
import com.galbelio.util.SleepThread;
import com.galbelio.wrapper.BackUpFileDetailWrapper;
import com.galbelio.wrapper.CommitWrapper;
import com.galbelio.wrapper.DataController;
import com.galbelio.wrapper.ResponseWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.security.MessageDigest;
import java.util.ArrayList;
import org.json.JSONObject;

/**
 * Uploads the files listed in response one at a time. Each handled entry advances the index and
 * calls upload again, so the call stack grows by one level per entry.
 */
public class UploadService extends IntentService {

	private DataController controller;
	private DBAdapter db;
	/**
	 * Read with the same index as finalArr, so both lists must hold at least uploadFilesCount
	 * entries in matching order.
	 */
	private ArrayList<ResponseWrapper> response = new ArrayList<ResponseWrapper>();

	private int counter = 0;
	private String uploadFilename;
	private int uploadFilesCount;
	private int uploadingSMT;
	private long total = 0;

	private JSONObject obj;
	/**
	 * Commit entries gathered per file, including skipped and not-uploaded ones, and flushed by
	 * fileCommit.
	 */
	private ArrayList<CommitWrapper> commitWrap = new ArrayList<CommitWrapper>();
	private Long uploadingFileSize;

	private boolean storageFull = false;
	/**
	 * 1 means Wi-Fi only and 0 means Wi-Fi or mobile data. With any other value, waitForInternet
	 * loops until cancel is set.
	 */
	private int network;
	private float filePercent = 0f;
	private boolean isStopped = false;
	private Thread sleepThread;
	private boolean commit = true;
	private ArrayList<BackUpFileDetailWrapper> finalArr = new ArrayList<BackUpFileDetailWrapper>();
	
	private long remanningStorageOfDevice;
    
	/**
	 * Recounts the list and removes duplicate-MD5 rows before every file. A failure there is only
	 * logged, so the upload still proceeds.
	 */
	private void upload(int count) throws Exception {
		System.out.println("RB: coming in upload()");
		uploadFilesCount = response.size(); // Setting total backup files count
											// to variable
		try {
			// Deleting duplicate MD5 entries before uploading.
			db.deleteAllSameFileMD5();
		} catch (Exception e) {
			System.out.println("Exception message is======="
					+ e.getMessage());
		}
		finalUpload(count);
	}

	/**
	 * Returns true as soon as the chosen connection is up, dismissing the dialog. On the first
	 * failure it shows the dialog and blocks on the sleep thread. A second failure returns false.
	 * On cancel it returns the current connection state, forced to false when commit is false.
	 */
	private boolean waitForInternet() throws Exception {
		System.out.println("RB: coming in waitForInternet()");
		try {
			boolean isFail = false;
			Intent displayDialog = new Intent();
			final SleepThread sleepTimer = new SleepThread(isFail);
			sleepThread = new Thread(sleepTimer);

			int retryCount = 0;
			while (true) {
				if (controller.cancel) {
					// on cancel only the current connection state is reported
					if (network == 1) {
						isFail = Connectivity.checkWiFi(UploadService.this);
					} else if (network == 0) {
						isFail = Connectivity.checkDataConnection(UploadService.this)
								|| Connectivity.checkWiFi(UploadService.this);
					}
					break;
				}
				if (network == 1) { // 1 for wifi only
					if (Connectivity.checkWiFi(UploadService.this)) {
						displayDialog.setAction("dismissDialog");
						displayDialog
								.addCategory("android.intent.category.DEFAULT");
						sendBroadcast(displayDialog);
						return true;
					} else {
						retryCount++;
						// retry once
						if (retryCount <= 1) {
							displayDialog.setAction("displayDialog");
							displayDialog
									.addCategory("android.intent.category.DEFAULT");
							sendBroadcast(displayDialog);
							System.out.println("wifi is off and thread is call");
							// A Thread can be started only once, hence the NEW check. The join
							// blocks this call until the sleep ends.
							if (!sleepThread.isAlive()) {
								if (sleepThread.getState().equals(
										Thread.State.NEW)) {
									sleepThread.start();
									sleepThread.join();
								}
							}
						} else {
							isFail = false;
							break;
						}
					}
				} else if (network == 0) { // 0 for wifi or mobile network
					if (Connectivity.checkDataConnection(UploadService.this)
							|| Connectivity.checkWiFi(UploadService.this)) {
						displayDialog.setAction("dismissDialog");
						displayDialog
								.addCategory("android.intent.category.DEFAULT");
						sendBroadcast(displayDialog);
						return true;
					} else {
						retryCount++;
						// retry once
						if (retryCount <= 1) {
							displayDialog.setAction("displayDialog");
							displayDialog
									.addCategory("android.intent.category.DEFAULT");
							sendBroadcast(displayDialog);
							System.out.println("wifi is off and thread is call");
							if (!sleepThread.isAlive()) {
								if (sleepThread.getState().equals(
										Thread.State.NEW)) {
									sleepThread.start();
									sleepThread.join();
								}
							}
						} else {
							isFail = false;
							break;
						}
					}
				}

			}
			if (controller.cancel && !commit) {
				isFail = false;
			}
			return isFail;
		} finally {
			System.out.println("RB: exit from waitForInternet()");
		}

	}

	private void finalUpload(int c) throws Exception {
		System.out.println("RB:: coming in finalUpload()");

		System.out.println("Counter is========" + c);

		System.out.println("Upload files Count is========"
				+ uploadFilesCount);
		
		// Once c reaches the list size the run ends. An upload value other than Y or N also ends
		// it, since neither branch below runs.
		if (c < uploadFilesCount) { // uploadFilesCount is
											// the size of the response list.

			remanningStorageOfDevice = Constant.calculateStorageSpace();
			
			// 104857600 = 100 × 1024 × 1024, so at least 100 MiB must be free before each file.
			// Below that, isStopped is set and the run aborts with an exception.
			if (remanningStorageOfDevice < 104857600L) {				
				isStopped=true;
				throw new Exception(Constant.errorCodes.NO_CLIENT_DISK_SPACE.getError());
			} else if (response.get(c).getUpload().equals(
					"Y")) {

				// The file must still exist and match its recorded MD5 before it is sent.
				System.out.println("Upload is true=======");
				String filePath = finalArr.get(c).getFilePath() + File.separator
						+ finalArr.get(c).getFna();

				String fileMD5 = finalArr.get(c).getFmd();
				uploadFilename = finalArr.get(c).getFna();
				uploadingSMT = finalArr.get(c).getSmt();
				uploadingFileSize = Long.valueOf(finalArr.get(c).getFsz());
				
				// Details default to finalArr[c]. An entry whose fpc equals the response's srt
				// overrides them, and whisCount keeps its index. Otherwise whisCount stays c.
				int whisCount = 0;
				for (int i = 0; i < finalArr.size(); i++) {
					if (finalArr.get(i).getFpc() == Long
							.valueOf(response.get(c).getSrt()).longValue()) {
						filePath = finalArr.get(i).getFilePath() + File.separator
								+ finalArr.get(i).getFna();

						fileMD5 = finalArr.get(i).getFmd();

						uploadFilename = finalArr.get(i).getFna();
						uploadingSMT = finalArr.get(i).getSmt();
						uploadingFileSize = Long.valueOf(finalArr.get(i).getFsz());
						
						whisCount = i;
						break;
					} else {
						whisCount = c;
					}

				}
				System.out.println("Files Path is========="
						+ filePath);
				
				// skip files that no longer exist
				boolean checkFileExist = Constant.checkFilePathExist(new File(filePath));
				// A missing file is counted as failed but still gets a commit entry carrying the
				// response's rtv.
				if(!checkFileExist)
				{
					commitWrap.add(new CommitWrapper("1", response
							.get(c).getRtv(), "" + uploadingSMT, String
							.valueOf(uploadingFileSize)));
					controller.failedCount++;
					response.get(c).setCommit("N");
					response.get(c).setUpload("N");
					Constant.updateFileStatusWrapper(filePath, "Backup skipped file is modified", controller);
					
					if (uploadingFileSize > 0) {
						filePercent = (total * 100) / uploadingFileSize;
					} else {
						filePercent = 0;
					}
					counter = c + 1;
					// With uploadFileCount 2 and uploadTotalFileCount 10 this gives 300 / 10 + 100
					// / 10 = 40.
					filePercent = ((controller.uploadFileCount + 1) * 100)
							/ controller.uploadTotalFileCount + 100
							/ controller.uploadTotalFileCount;
					controller.uploadFileCount++;
					Intent intent = new Intent();
					intent.setAction("com.MisaRa.UploadService.UPLOAD_STATE_CHANGED_ACTION");
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.putExtra("current_file_size", uploadingFileSize);
					intent.putExtra("updatesize", total);
					// Always 100 here, since this file is finished with.
					intent.putExtra("percent", 100);
					intent.putExtra("file_count",
							controller.uploadFileCount);
					intent.putExtra("file_percent", filePercent);
					intent.putExtra("file_name", uploadFilename);
					sendBroadcast(intent);
					
					if (!controller.cancel) {
						upload(counter);
					} else {
						System.out.println("Line no.========2588");
						intentForCancellationCounter(isStopped);

					}
				}
				else
				{
					// The digest stays empty when the file cannot be opened, which sends it down
					// the skip branch below.
					String filePathMD5 = "";
					try
					{
						MessageDigest md = MessageDigest.getInstance("MD5");
						filePathMD5 = Constant.getDigest(new FileInputStream(filePath), md, 2048);	
						System.out.println("Exist file MD5=========="+filePathMD5);
						System.out.println("Array file MD5=========="+fileMD5);
					}catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					
					// Same handling as a missing file: failed count, commit entry, progress
					// broadcast, then the next index.
					if (TextUtils.isEmpty(filePathMD5)) { // error
						commitWrap.add(new CommitWrapper("1", response
								.get(c).getRtv(), "" + uploadingSMT, String
								.valueOf(uploadingFileSize)));
						controller.failedCount++;
						response.get(c).setCommit("N");
						response.get(c).setUpload("N");
						// Update the status of the file which failed to upload.
						Constant.updateFileStatusWrapper(filePath, "Backup skipped file is modified", controller);
						if (uploadingFileSize > 0) {
							filePercent = (total * 100) / uploadingFileSize;
						} else {
							filePercent = 0;
						}
						counter = c + 1;
						filePercent = ((controller.uploadFileCount + 1) * 100)
								/ controller.uploadTotalFileCount + 100
								/ controller.uploadTotalFileCount;
						controller.uploadFileCount++;
						Intent intent = new Intent();
						intent.setAction("com.MisaRa.UploadService.UPLOAD_STATE_CHANGED_ACTION");
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						intent.putExtra("current_file_size", uploadingFileSize);
						intent.putExtra("updatesize", total);
						intent.putExtra("percent", 100);
						intent.putExtra("file_count",
								controller.uploadFileCount);
						intent.putExtra("file_percent", filePercent);
						intent.putExtra("file_name", uploadFilename);
						sendBroadcast(intent);
						if (!controller.cancel) {
							upload(counter);
						} else {
							System.out.println("Line no.========2588");
							intentForCancellationCounter(isStopped);

						}
					} else if (!filePathMD5.equalsIgnoreCase(fileMD5) && !TextUtils.isEmpty(filePathMD5)) { // error
						commitWrap.add(new CommitWrapper("1", response
								.get(c).getRtv(), "" + uploadingSMT, String
								.valueOf(uploadingFileSize)));
						controller.failedCount++;
						response.get(c).setCommit("N");
						response.get(c).setUpload("N");
						// Update the status of the file which failed to upload.
						Constant.updateFileStatusWrapper(filePath, "Backup skipped file is modified", controller);
						if (uploadingFileSize > 0) {
							filePercent = (total * 100) / uploadingFileSize;
						} else {
							filePercent = 0;
						}
						counter = c + 1;
						filePercent = ((controller.uploadFileCount + 1) * 100)
								/ controller.uploadTotalFileCount + 100
								/ controller.uploadTotalFileCount;
						controller.uploadFileCount++;
						Intent intent = new Intent();
						intent.setAction("com.MisaRa.UploadService.UPLOAD_STATE_CHANGED_ACTION");
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						intent.putExtra("current_file_size", uploadingFileSize);
						intent.putExtra("updatesize", total);
						intent.putExtra("percent", 100);
						intent.putExtra("file_count",
								controller.uploadFileCount);
						intent.putExtra("file_percent", filePercent);
						intent.putExtra("file_name", uploadFilename);
						sendBroadcast(intent);
						if (!controller.cancel) {
							upload(counter);
						} else {
							System.out.println("Line no.========2588");
							intentForCancellationCounter(isStopped);

						}
					} else {
						
						System.out.println("Cancel is========" + controller.cancel);
						if (!controller.cancel) {

							System.out
									.println("Condition is matched of equal md5 with temp path");

							// Only a file with an unchanged MD5 reaches the uploader. whisCount
							// points at the finalArr entry matched by srt.
							callingUploader(c, whisCount,
									fileMD5, new File(filePath));
						} else {
							System.out.println("Line no.========2413");
							intentForCancellationCounter(isStopped);
						}
					}
				}
				

			} else if (response.get(c).getUpload().equals(
					"N")) {
				if (c < uploadFilesCount) {

					System.out.println("Cancel is========" + controller.cancel);
					if (!controller.cancel) {
						String filePath = finalArr.get(c).getFilePath()
								+ File.separator + finalArr.get(c).getFna();
						
						// Nothing is sent for this entry. Its full size is reported as
						// transferred, and a commit entry is still added.
						total = Long.valueOf(finalArr.get(c).getFsz());
						uploadingSMT = finalArr.get(c).getSmt();
						uploadingFileSize = Long.valueOf(finalArr.get(c).getFsz());
						uploadFilename = finalArr.get(c).getFna();
						
						for (int i = 0; i < finalArr.size(); i++) {
							if (finalArr.get(i).getFpc() == Long
									.valueOf(response.get(c).getSrt()).longValue()) {

								total = Long.valueOf(finalArr.get(i).getFsz());
								uploadingSMT = finalArr.get(i).getSmt();
								uploadingFileSize = Long.valueOf(finalArr.get(i).getFsz());
								uploadFilename = finalArr.get(i).getFna();
								filePath = finalArr.get(i).getFilePath() + File.separator
										+ finalArr.get(i).getFna();
								break;
							}

						}
						System.out.println("Files Path is========="
								+ filePath);

						commitWrap.add(new CommitWrapper("1", response.get(c).getRtv(), "" + uploadingSMT, String.valueOf(uploadingFileSize)));

						if (uploadingFileSize > 0) {
							long percent = (total * 100) / uploadingFileSize;
						}

						c += 1;
						counter = c;
						filePercent = ((controller.uploadFileCount + 1) * 100)
								/ controller.uploadTotalFileCount + 100
								/ controller.uploadTotalFileCount;
						controller.uploadFileCount++;
						Intent intent = new Intent();
						intent.setAction("com.MisaRa.UploadService.UPLOAD_STATE_CHANGED_ACTION");
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						intent.putExtra("current_file_size", uploadingFileSize);
						intent.putExtra("updatesize", total);
						intent.putExtra("percent", 100);
						intent.putExtra("file_count",
								controller.uploadFileCount);
						intent.putExtra("file_percent", filePercent);
						intent.putExtra("file_name", uploadFilename);
						sendBroadcast(intent);
					} else {
						System.out.println("Line no.========2580");
						intentForCancellationCounter(isStopped);

					}
					if (!controller.cancel) {
						upload(c);
					} else {
						System.out.println("Line no.========2588");
						intentForCancellationCounter(isStopped);

					}
				}

			}
		} else {
			// All files processed: if storage is full, commit pending entries and notify.
			if (storageFull) {
				System.out.println("RB:: storage full condition====");
				// Entries are committed only when some are pending. The interrupt broadcast
				// carries the quota-exceeded error either way.
				if (commitWrap.size() > 0)
					fileCommit(obj);
				Intent intent = new Intent();
				intent.setAction("interrupt");
				intent.putExtra("message", Constant.errorCodes.USER_QUOTA_EXCEEDED.getError());
				intent.putExtra("storage_full", storageFull);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				sendBroadcast(intent);
			}
			return;
		}
	}


}
