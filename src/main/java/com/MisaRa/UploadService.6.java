package com.MisaRa;

import android.app.IntentService;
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
import com.galbelio.wrapper.StoredFileInformation;
import com.galbelio.wrapper.UploadFileStatusWrapper;

import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class UploadService extends IntentService {

	private DataController controller;
	private DBAdapter db;
	private Global global;
	private String machineId;
	private Session session;
	private String time;
	private ArrayList<ResponseWrapper> response = new ArrayList<ResponseWrapper>();
	private boolean sameContactMD5 = false;
	private String message = "";
	private HashMap<String, ArrayList<StoredFileInformation>> fileInformationMap = new HashMap<String, ArrayList<StoredFileInformation>>();
	private ArrayList<StoredFileInformation> storeFileInformationList = new ArrayList<StoredFileInformation>();
	private boolean isStopped = false;
	public boolean doCommit = false;
	private ArrayList<BackUpFileDetailWrapper> finalArr = new ArrayList<BackUpFileDetailWrapper>();

	/*----------
	 * Merges the given file information into the file information that is
	 * already stored in the XML file
	 * --------------------------------------------------------------------------
	 * -------------------------------
	 */
	private HashMap<String, ArrayList<StoredFileInformation>> createFileInfoHash(
			HashMap<String, ArrayList<StoredFileInformation>> fileInfo) {
		HashMap<String, ArrayList<StoredFileInformation>> tempHashMap = new HashMap<String, ArrayList<StoredFileInformation>>();
		if (fileInfo.size() > 0) {
			try {
				if (Constant.pathExistOrNot(UploadService.this, session)) {
					tempHashMap = Constant.getFileInfo(
							Constant.XmlFilePath(UploadService.this, session),
							this);
				} else {
					HashMap<String, ArrayList<StoredFileInformation>> previousFileInfo = new HashMap<String, ArrayList<StoredFileInformation>>();
					ArrayList<Integer> compareSmt = new ArrayList<Integer>();
					try {
						for (int i = 0; i < finalArr.size(); i++) {
							Constant.smt = finalArr.get(i).smt;
							if (!compareSmt.contains(Constant.smt)) {
								compareSmt.add(Constant.smt);
								if (Constant.pathExistOrNot(
										UploadService.this, session)) {
									HashMap<String, ArrayList<StoredFileInformation>> tempFileInfo = Constant
											.getFileInfo(
													Constant.XmlFilePath(
															UploadService.this,
															session), this);
									if (previousFileInfo.size() > 0) {
										Iterator<String> iterateFileInfo = previousFileInfo
												.keySet().iterator();
										while (iterateFileInfo.hasNext()) {
											String key = iterateFileInfo.next();
											if (tempFileInfo
													.containsKey(key)) {
												previousFileInfo
														.get(key)
														.addAll(tempFileInfo
																.get(key));
											} else {
												previousFileInfo
														.putAll(tempFileInfo);
											}
										}
									} else {
										previousFileInfo.putAll(tempFileInfo);
									}
								}
							}
						}
					} catch (Throwable th) {
						throw th;
					}
					if (previousFileInfo.size() > 0) {
						tempHashMap = previousFileInfo;
					}
				}
			} catch (Throwable th) {
				th.printStackTrace();
			}
		}
		if (tempHashMap.size() > 0) {
			if (fileInfo.size() > 0) {
				Iterator<String> iterateFileInfo = fileInfo.keySet().iterator();
				while (iterateFileInfo.hasNext()) {

					String key = iterateFileInfo.next();
					ArrayList<StoredFileInformation> previousFileInfo = fileInfo
							.get(key);
					if (tempHashMap.containsKey(key)) {

						ArrayList<StoredFileInformation> tempFileInfo = tempHashMap
								.get(key);
						for (int i = 0; i < previousFileInfo.size(); i++) {

							String fileName = previousFileInfo.get(i).FN;
							boolean flag = false;
							for (int j = 0; j < tempFileInfo.size(); j++) {
								if (fileName.equals(tempFileInfo.get(j).FN)) {
									flag = true;
									tempHashMap.get(key).set(j,
											previousFileInfo.get(i));
									break;
								}
							}
							if (!flag) {
								tempHashMap.get(key).add(
										previousFileInfo.get(i));
							}
						}
					} else {
						tempHashMap.put(key, new ArrayList<StoredFileInformation>(
								previousFileInfo));
					}
				}
			}
		} else {
			tempHashMap = fileInfo;
		}
		return tempHashMap;
	}

	private HashMap<String, ArrayList<StoredFileInformation>> makeCommitHash() {
		HashMap<String, ArrayList<StoredFileInformation>> storeFileInformationWrapper = new HashMap<String, ArrayList<StoredFileInformation>>();
		String fileName = "";
		try {

			for (int i = 0; i < response.size(); i++) {

				if (response.get(i).getCommit().equals("Y")
						&& response.get(i).iseTAGfound()) {

					String FileName = finalArr.get(i).getFna();
					String FileNameWithoutExt = "";
					try {
						FileNameWithoutExt = finalArr.get(i).getFna()
								.substring(FileName.lastIndexOf("."));
					} catch (Exception e2) {
						System.out
								.println("Exception in get extension is====="
										+ e2.getMessage());
					}
					String OldMd5 = finalArr.get(i).getFmd();
					String CurrentMd5 = finalArr.get(i).getFmd();
					String NewMd5 = finalArr.get(i).getFmd();
					int lastModMD5 = finalArr.get(i).getSmt();
					long FileSize = Long.valueOf(finalArr.get(i)
							.getFsz());
					String FilePath = finalArr.get(i).getFilePath();
					String FilePathKey = finalArr.get(i).getFilePath();

					// prefer the entry whose position matches the one reported by the server
					for (int k = 0; k < finalArr.size(); k++) {
						long pc = Long.valueOf(response.get(i).getSrt());
						if (finalArr.get(k).getFpc() == pc) {
							FileName = finalArr.get(k).getFna();
							try {
								FileNameWithoutExt = finalArr.get(k).getFna()
										.substring(FileName.lastIndexOf("."));
							} catch (Exception e2) {
								System.out
										.println("Exception in get extension is====="
												+ e2.getMessage());
							}
							OldMd5 = finalArr.get(k).getFmd();
							CurrentMd5 = finalArr.get(k).getFmd();
							NewMd5 = finalArr.get(k).getFmd();
							lastModMD5 = finalArr.get(k).getSmt();
							FileSize = Long.valueOf(finalArr.get(k)
									.getFsz());
							FilePath = finalArr.get(k).getFilePath();
							FilePathKey = finalArr.get(k).getFilePath();
							break;
						}
					}

					if (TextUtils.isEmpty(fileName)) {
						fileName = FilePath;
					}

					if (FilePath.equals(fileName)) {

					} else {
						storeFileInformationList.clear();
					}

					if (fileInformationMap.containsKey(FilePathKey)) {

						ArrayList<StoredFileInformation> temp = fileInformationMap
								.get(FilePathKey);
						temp.add(new StoredFileInformation(FileName,
								FileSize, FileNameWithoutExt, OldMd5,
								CurrentMd5, NewMd5, lastModMD5));
						fileInformationMap.put(FilePathKey,
								new ArrayList<StoredFileInformation>(temp));

					} else {
						storeFileInformationList.add(new StoredFileInformation(
								FileName, FileSize, FileNameWithoutExt,
								OldMd5, CurrentMd5, NewMd5, lastModMD5));
						fileInformationMap.put(FilePathKey,
								new ArrayList<StoredFileInformation>(
										storeFileInformationList));
					}
					fileName = FilePath;
				}

			}

			storeFileInformationWrapper = createFileInfoHash(fileInformationMap);

		} catch (NumberFormatException n) {
			n.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return storeFileInformationWrapper;
	}

	/*---------------------------------------MAKING SERVER COMMIT REQUEST--------------------------------------------*/
	
	
	private void makeCommitRequest(String sUrl, String appVer,
			int commitfailiure, boolean isServicecalled) {
		try {

			boolean showAlert = waitForInternet();
			if (!showAlert) {
				if (this.controller.cancel) {
					System.out.println("Line no.========3983");
					intentForCancellationCounter(isStopped);
				} else {
					if (!showAlert) {
						isStopped = true;
						Constant.handleAmazonError(
								UploadService.this,
								Constant.errorCodes.UNABLE_EXECUTE_HTTP_REQUEST
										.getError(), isStopped);
					}
				}
			} else {
				if (isServicecalled) {
					waitForServiceFail(commitfailiure);
				}

				int status_code = 0;
				boolean isStringNullOrNot = false;

				HttpPost request = new HttpPost(sUrl);

				StringEntity params = new StringEntity(appVer, "UTF-8");
				params.setContentType("application/json");
				request.setEntity(params);

				final BasicHttpParams httpParameters = new BasicHttpParams();
				int timeoutConnection = 300000;
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);
				int timeoutSocket = 300000;
				HttpConnectionParams.setSoTimeout(httpParameters,
						timeoutSocket);

				DefaultHttpClient httpclient = new DefaultHttpClient(
						httpParameters);
				httpclient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(5, true));

				Calendar calendarNewTimeStamp = Calendar.getInstance();
				Date currentTimeZoneNewTimeStamp = calendarNewTimeStamp
						.getTime();
				DateFormat formatedCurTimeZone = new SimpleDateFormat(
						"MM/dd/yyyy hh:mm:ss a", Locale.US);
				formatedCurTimeZone.setTimeZone(TimeZone.getTimeZone("GMT"));
				String dateInGivenPattern = formatedCurTimeZone
						.format(currentTimeZoneNewTimeStamp);
				long convertedLongDate = Constant
						.retunlongdate(dateInGivenPattern);
				TimeZone tz = calendarNewTimeStamp.getTimeZone();
				Timestamp ts = new Timestamp(convertedLongDate);
				long localTime = (ts.getTime() / 1000)
						+ tz.getOffset(System.currentTimeMillis()) / 1000;
				System.out
						.println("new and result of nTimeStamp after is == "
								+ localTime);

				// shared request key parts
				long interResult = Long.valueOf("000000")
						+ Long.valueOf("00000000000") + localTime;
				long result = Constant.hash64shift(interResult);
				System.out.println("and result is == "
						+ Constant.encript_msg_print(String.valueOf(result)));

				String timeStamp = String.valueOf(localTime);
				String authorization = String.valueOf(result);

				request.setHeader("x-timestamp", timeStamp.trim());
				request.setHeader("Authorization", authorization.trim());
				request.setHeader("x-u1", session.getUserName());
				request.setHeader("x-u2", global.convertCRC64(Constant
						.getMD5HasCode(UploadService.this,
								session.getSavePassword())) + "");
				request.setHeader("x-u3", session.getUserId() + "");
				request.setHeader("x-u4", machineId);

				try {

					String versionName = new Session(UploadService.this)
							.getAppversion();
					if (versionName != null) {
						request.setHeader("x-u5", versionName);
					} else {
						request.setHeader("x-u5", "android");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				System.out.println("upload service: http calling here");
				HttpResponse response = httpclient.execute(request);
				System.out.println("upload service: http calling execute here");
				StatusLine statusLine = response.getStatusLine();
				status_code = statusLine.getStatusCode();
				if (status_code == 412) {
					status_code = Constant.errorCodes.SERVICE_PRECONDITION_FAILED.getErrorID();
				}

				System.out
						.println("uploadservice: status_codestring of response is == "
								+ status_code);
				String reasonPhrase = statusLine.getReasonPhrase();
				System.out
						.println("uploadservice: status_codedetail_string of response is == "
								+ reasonPhrase);

				if (status_code == Constant.errorCodes.SUCCESS.getErrorID()) {

					isStringNullOrNot = true;
				} else {
					isStringNullOrNot = false;
					if (status_code == Constant.errorCodes.UNAUTHORIZED
							.getErrorID()) {
						message = getResources()
								.getString(
										R.string.IDS_ECODE_SERVICE_UNAUTHORIZED);
						controller.cancel = true;
						isStopped = true;
						System.out.println("Line no.========3950");
						intentForCancellationCounter(isStopped);
					} else if (status_code == Constant.errorCodes.SERVICE_PRECONDITION_FAILED
							.getErrorID()) {
						message = getResources().getString(
								R.string.amazon_certification_error_message);
						controller.cancel = true;
						isStopped = true;
						System.out.println("Line no.========3959");
						intentForCancellationCounter(isStopped);
					} else if (status_code == Constant.errorCodes.FORBIDDEN
							.getErrorID()) {
						message = getResources()
								.getString(
										R.string.IDS_ECODE_AMZ_FORBIDDEN);
						controller.cancel = true;
						isStopped = true;
						System.out.println("Line no.========3968");
						intentForCancellationCounter(isStopped);
					} else {
						isStopped = true;
						message = reasonPhrase;
						System.out.println("Line no.========3976");
						intentForCancellationCounter(isStopped);
					}
				}
				if (isStringNullOrNot) {

					String serviceResponse = EntityUtils.toString(response.getEntity());
					System.out.println("The response is"
							+ Constant.encript_msg_print(serviceResponse));
					setUploadDate();

					if (TextUtils.isEmpty(serviceResponse)) {

						System.out.println("Service Retry is========="
								+ commitfailiure);
						if (commitfailiure < 8) {
							makeCommitRequest(sUrl, appVer,
									commitfailiure + 1, true);
						} else {
							isStopped = true;
							Constant.handleAmazonError(
									UploadService.this,
									"Maximum retry has been done",
									isStopped);
						}
					} else {

						if (!TextUtils.isEmpty(serviceResponse)) {
							JSONObject jsonChildObject = new JSONObject(
									serviceResponse);
							int sync_err_status = jsonChildObject
									.getInt("err");
							System.out.println("Error code is========"
									+ sync_err_status);

							if (sync_err_status == Constant.errorCodes.INVALID_PWD
									.getErrorID()) {
								message = Constant.errorCodes.INVALID_PWD
										.getError();
								this.controller.cancel = true;
								isStopped = true;
								System.out.println("Line no.========3853");
								intentForCancellationCounter(isStopped);
							} else if (serviceResponse
									.equals(Integer
											.toString(Constant.errorCodes.UNAUTHORIZED
													.getErrorID()))) {
								message = getResources()
										.getString(
												R.string.IDS_ECODE_SERVICE_UNAUTHORIZED);
								this.controller.cancel = true;
								isStopped = true;
								System.out.println("Line no.========3862");
								intentForCancellationCounter(isStopped);
							} else if (serviceResponse
									.equals(Integer
											.toString(Constant.errorCodes.SERVICE_PRECONDITION_FAILED
													.getErrorID()))) {
								message = getResources()
										.getString(
												R.string.amazon_certification_error_message);
								this.controller.cancel = true;
								isStopped = true;
								System.out.println("Line no.========3871");
								intentForCancellationCounter(isStopped);
							} else if (serviceResponse.equals(Integer
									.toString(Constant.errorCodes.FORBIDDEN
											.getErrorID()))) {
								message = getResources()
										.getString(
												R.string.IDS_ECODE_AMZ_FORBIDDEN);
								this.controller.cancel = true;
								isStopped = true;
								System.out.println("Line no.========3880");
								intentForCancellationCounter(isStopped);
							} else {

								jsonChildObject = new JSONObject(
										serviceResponse);
								int errcode = jsonChildObject.getInt("err");
								if (errcode == Constant.errorCodes.SUCCESS
										.getErrorID()) {
									db.open();

									int count = jsonChildObject
											.getInt("rtv");
									if (count > 0) {
										doCommit = true;
										this.controller.filesCount += jsonChildObject
												.getInt("rtv");
										for (int i = 0; i < this.response.size(); i++) {
											if (this.response.get(i).getCommit().equals("Y")
													&& this.response.get(i).iseTAGfound()){

											String FilePathKey = finalArr
													.get(i).getFilePath()
													+ File.separator
													+ finalArr.get(i)
															.getFna();

											// update used space size
											session.setUsedSpace(String
													.valueOf(((Long.valueOf(session
															.getUsedSpace()) + Long.valueOf(finalArr
															.get(i).getFsz())))));

											setUserConfig(i);

											// update contact hascode in
											// sqlite
											String contactMD5hascode = global
													.convertCRC64(((finalArr
															.get(i).fmd + session
															.getUserId()))) + "";
											if (!sameContactMD5) {
												db.saveContactMD5(
														session.getUserId(),
														contactMD5hascode);
											}

											Constant.placeDate(
													this.controller,
													session);

											if (this.controller.fileStatusWrapper
													.size() > 0) {
												boolean flag = false;
												for (int k = 0; k < this.controller.fileStatusWrapper
														.size(); k++) {
													if (this.controller.fileStatusWrapper
															.get(k)
															.getFilePath()
															.equals(FilePathKey)) {
														flag = true;
														break;
													}
													continue;
												}
												if (!flag) {
													this.controller.fileStatusWrapper
															.add(new UploadFileStatusWrapper(
																	FilePathKey,
																	"Successful"));
													continue;
												} else {
													continue;
												}

											} else {
												this.controller.fileStatusWrapper
												.add(new UploadFileStatusWrapper(
														FilePathKey,
														"Successful"));
											}
										}
										}
									}
									db.close();
								} else if (errcode == Constant.errorCodes.BAD_REQUEST
										.getErrorID()) {
									makeCommitRequest(sUrl, appVer,
											commitfailiure, true);
								} else if (errcode == Constant.errorCodes.UNAUTHORIZED
										.getErrorID()
										|| errcode == Constant.errorCodes.INVALID_PWD
												.getErrorID()
										|| errcode == Constant.errorCodes.FORBIDDEN
												.getErrorID()
										|| errcode == Constant.errorCodes.NOT_FOUND.getErrorID()) {

									Constant.doLogout(
											UploadService.this,
											session,
											this.controller, true);
								}
							}

						}
					}
				}
			}
		} catch (IOException ioCommit) {
			ioCommit.printStackTrace();
			System.out.println("Commit IO Message======== "
					+ Constant.encript_msg_print(ioCommit.getMessage()));
			System.out.println("Commit Retry is======" + commitfailiure);
			commitfailiure = commitfailiure + 1;
			if (commitfailiure <= 8) {
				commitfailiure = commitfailiure + 1;
				boolean isServiceCallFail = false;
				if (Connectivity.isInternetOn(this)) {
					isServiceCallFail = true;
				}
				System.out.println("Service call fail======="
						+ isServiceCallFail);
				makeCommitRequest(sUrl, appVer, commitfailiure,
						isServiceCallFail);
			} else {
				isStopped = true;
				Constant.handleAmazonError(this,
						ioCommit.getMessage(), isStopped);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void deleteEntry206Error(String parent) {

		if (Constant.pathExistOrNot(this, session)) {
			try {
				File file = null;
				HashMap<String, ArrayList<StoredFileInformation>> fileInfo = Constant
						.getFileInfo(
								Constant.XmlFilePath(UploadService.this,
										session), this);
				Iterator<String> iterateFileInfo = fileInfo.keySet().iterator();

				while (iterateFileInfo.hasNext()) {
					String key = iterateFileInfo.next();
					ArrayList<StoredFileInformation> previousFileInfo = fileInfo
							.get(key);
					for (int i = 0; i < previousFileInfo.size(); i++) {
						file = new File(key, previousFileInfo.get(i).FN);
						try {
							if (file.getAbsolutePath().equalsIgnoreCase(parent)) {
								fileInfo.get(key).remove(i);
								break;
							}

						} catch (Throwable th) {
							throw th;
						}
					}
				}
				saveSerializeObj(
						Constant.XmlFilePath(UploadService.this, session),
						fileInfo);
			} catch (Throwable th) {
				th.printStackTrace();
			}
		}
	}

	
}
