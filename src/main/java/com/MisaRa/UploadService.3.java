package com.MisaRa;

import android.app.IntentService;
import android.content.Intent;
import com.galbelio.DBAdapter;
import com.galbelio.R;
import com.galbelio.constants.Constant;
import com.galbelio.constants.Constant.errorCodes;
import com.galbelio.constants.Global;
import com.galbelio.util.Session;
import com.galbelio.wrapper.BackUpFileDetailWrapper;
import com.galbelio.wrapper.CommitWrapper;
import com.galbelio.wrapper.DataController;
import com.galbelio.wrapper.ResponseWrapper;
import com.galbelio.wrapper.UploadFileStatusWrapper;

import java.io.File;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns the server's per-file reply for a backup batch into ResponseWrapper entries, counters and
 * status rows. It then either starts upload and commit or broadcasts why it stopped.
 */
public class UploadService extends IntentService
{
	private Global global;
	private JSONObject obj;
	private JSONArray deltaArr, arr;
	private ArrayList<ResponseWrapper> response = new ArrayList<ResponseWrapper>();
	private ArrayList<CommitWrapper> commitWrap = new ArrayList<CommitWrapper>();
	private boolean sizeExcceeded = false, userBlock = false;
	private String exceptionMessage = "", message = "";
	private long availableSpace = 0L, fileSize, partiallyFileSize = 0L;
	private Session session;
	private DBAdapter db;
	private DataController controller;
	/**
	 * The local file list that server entries are matched against. The positional fallback relies
	 * on its order matching the order of the server's lists.
	 */
	private ArrayList<BackUpFileDetailWrapper> finalArr = new ArrayList<BackUpFileDetailWrapper>();
	private boolean storageFull = false, isStopped = false, commit = true;

	/**
	 * s must be a JSON object with an int "err". "rtd" and "rtf" are optional arrays whose items
	 * carry "err", "rtv" and "crc"; a missing item key throws JSONException out of this method.
	 * controller.cancel, read here and again before the loops, picks the path.
	 */
	private void parseJsonResponse(String s) throws Exception
	{
		if (!controller.cancel)
		{
			System.out.println("RB: coming in parseJsonResponse() method");
			obj = new JSONObject(s);
			availableSpace = session.getReaminningSpace();
			// getInt throws when "err" is missing or not numeric. By then only obj and
			// availableSpace have changed.
			int errCode = obj.getInt("err");

			if (errCode == errorCodes.SUCCESS.getErrorID())
			{
				// optJSONArray returns null when the key is missing or is not an array, so this
				// test cannot throw. A missing or empty array leaves deltaArr unchanged. Because
				// it is a field, it keeps whatever it held before; on a fresh instance that is
				// null and the loop is skipped.
				if (obj.optJSONArray("rtd") != null && obj.getJSONArray("rtd").length() > 0)
				{
					// getString yields the array's JSON text, which is parsed into a new
					// JSONArray.
					deltaArr = new JSONArray(obj.getString("rtd"));
				}
				if (obj.optJSONArray("rtf") != null && obj.getJSONArray("rtf").length() > 0)
				{
					arr = new JSONArray(obj.getString("rtf"));
				}

				if (!controller.cancel)
				{
					// The delta list is walked before the file list, and both append to the same
					// response list. Delta entries therefore come first when upload(0) runs.
					if (deltaArr != null)
					{
						for (int i = 0; i < deltaArr.length(); i++)
						{
							// This local obj hides the field of the same name, so the field still
							// holds the top-level response that fileCommit(obj) receives below.
							// Reusing the field here would pass fileCommit the last per-file entry
							// instead.
							JSONObject obj = deltaArr.getJSONObject(i);
							int fErr = obj.getInt("err");
							String fileName = obj.getString("rtv");
							String fileCriC = obj.getString("crc");

							// Match the server entry to the local file by checksum, else fall back to the same position
							int fileIndex = i;
							// The first finalArr entry whose fpc, as a decimal string, equals the
							// server crc wins; later duplicates are never chosen. Without a match
							// the position i is used. The server must then list entries in
							// finalArr order and never more than finalArr holds, or get throws
							// IndexOutOfBoundsException out of this method.
							for (int j = 0; j < finalArr.size(); j++)
							{
								if (fileCriC.equals(String.valueOf(finalArr.get(j).fpc)))
								{
									fileIndex = j;
									break;
								}
							}

							// getFsz is the size recorded when the list was built, held as a
							// string. Long.valueOf throws NumberFormatException on an empty or
							// non-numeric value.
							long fileSize = Long.valueOf(finalArr.get(fileIndex).getFsz());
							File f = new File(finalArr.get(fileIndex).getFilePath() + File.separator + finalArr.get(fileIndex).getFna());

							// File.length gives 0 for a missing path, which is why the existence
							// check comes first. A length that differs from the recorded size
							// marks the file as modified since listing. For example, recorded
							// "4096" against a current length of 5000 counts a failure and skips
							// the file.
							long sF = f.length();
							String currentPath = finalArr.get(fileIndex).getFilePath() + File.separator + finalArr.get(fileIndex).getFna();

							// Delta codes handled here are 200, 207, 208, 224, 206 and 400. Any
							// other code falls to default and adds no response entry, no count and
							// no status row.
							switch (fErr)
							{
								case 200:
									System.out.println("Delta success");

									if (!Constant.checkFilePathExist(f))
									{
										controller.failedCount += 1;

										response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", true, false));

										Constant.updateFileStatusWrapper(currentPath, "Backup skipped file is modified", controller);

									}
									else
									{
										if (fileSize == sF)
										{
											// A zero-byte file never calls isExistOnAmazonServer
											// and goes straight into the response with "N" in the
											// fourth argument.
											if (fileSize == 0)
											{
												response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "Y", true, false));
											}
											else
											{
												if (isExistOnAmazonServer(0, fileIndex))
												{
													response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "Y", true, false));
												}
												else
												{
													// The MD5 lookup runs only after the server check
													// missed, and the save only after the lookup missed.
													// Swapping the two calls would let the lookup see
													// the value just saved.
													if (Constant.SameFileMD5(finalArr.get(fileIndex).getFmd(), db, session))
													{
														System.out.println("Same file md5 is matched====");
														response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "Y", true, false));
													}
													else
													{
														// Saved only on the path that ends with "Y" in the
														// fourth argument.
														db.saveSameFileMD5(session.getUserId(), finalArr.get(fileIndex).getFmd());
														response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "Y", "Y", true, false));
													}
												}
											}
										}
										else
										{
											controller.failedCount += 1;

											response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", true, false));

											Constant.updateFileStatusWrapper(currentPath, "Backup skipped file is modified", controller);
										}
									}
									break;
								case 207:
									System.out.println("FILE_DELTA_ALREADY_EXIST");

									// The hashed string is fmd followed by the user id, so the key
									// is per user. It is saved before the size and server checks,
									// so it is stored even when the entry ends with "Y" in the
									// fourth argument.
									String yyy = "" + global.convertCRC64(finalArr.get(fileIndex).fmd + session.getUserId());
									db.saveContactMD5(session.getUserId(), yyy);

									// A zero-byte file is treated as stored without a server
									// check. It is counted, written by writeFileInfoToXmlFiles,
									// dated and marked "Successful".
									if (fileSize == 0)
									{
										response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", false, false));

										controller.filesCount += 1;
										writeFileInfoToXmlFiles(fileIndex);
										setUploadDate();

										controller.fileStatusWrapper.add(new UploadFileStatusWrapper(currentPath, "Successful"));
									}
									else
									{
										if (isExistOnAmazonServer(0, fileIndex))
										{
											response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", false, false));
											writeFileInfoToXmlFiles(fileIndex);
											controller.filesCount += 1;
											setUploadDate();
											controller.fileStatusWrapper.add(new UploadFileStatusWrapper(currentPath, "Successful"));
										}
										else
										{
											response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "Y", "N", false, false));
										}
									}
									// Used space grows by the recorded size on every 207 and 224
									// entry, whichever inner path ran. Both values are decimal
									// strings: used "1000" plus fsz "250" stores "1250". A
									// non-numeric stored value throws NumberFormatException.
									session.setUsedSpace(String.valueOf(Long.valueOf(session.getUsedSpace()) + Long.valueOf(finalArr.get(fileIndex).getFsz())));
									// placeDate runs after the used-space update; setUserConfig
									// then runs for this file.
									Constant.placeDate(controller, session);
									setUserConfig(fileIndex);
									break;
								case 208:
									System.out.println("FILE_DELTA_ALREADY_EXIST_BUT_NOT_COMMITTED");

									if (!Constant.checkFilePathExist(f))
									{
										controller.failedCount += 1;
										response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", true, false));

										Constant.updateFileStatusWrapper(currentPath, "Backup skipped file is modified", controller);
									}
									else
									{
										if (fileSize == sF)
										{
											if (fileSize == 0)
											{
												response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "Y", true, false));
											}
											else
											{
												if (isExistOnAmazonServer(0, fileIndex))
												{
													response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "Y", true, false));
												}
												else
												{
													response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "Y", "Y", true, false));
												}
											}
										}
										else
										{
											controller.failedCount += 1;

											response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", true, false));

											Constant.updateFileStatusWrapper(currentPath, "Backup skipped file is modified", controller);
										}
									}
									break;
								case 224:
									System.out.println("FILE DELTA ALREADY EXIST REF COPIED");

									String xxxx = "" + global.convertCRC64(finalArr.get(fileIndex).fmd + session.getUserId());

									db.saveContactMD5(session.getUserId(), xxxx);

									if (fileSize == 0)
									{
										response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", false, false));
										controller.filesCount += 1;
										writeFileInfoToXmlFiles(fileIndex);
										setUploadDate();

										controller.fileStatusWrapper.add(new UploadFileStatusWrapper(currentPath, "Successful"));
									}
									else
									{
										if (isExistOnAmazonServer(0, fileIndex))
										{
											response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", false, false));
											writeFileInfoToXmlFiles(fileIndex);
											controller.filesCount += 1;
											setUploadDate();
											controller.fileStatusWrapper.add(new UploadFileStatusWrapper(currentPath, "Successful"));
										}
										else
										{
											response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "Y", "N", false, false));
										}
									}
									session.setUsedSpace(String.valueOf(Long.valueOf(session.getUsedSpace()) + Long.valueOf(finalArr.get(fileIndex).getFsz())));
									Constant.placeDate(controller, session);
									setUserConfig(fileIndex);
									break;
								case 206:
									System.out.println("DO NOT ADD DELTA ORGINAL FILE IS DELETED");

									controller.failedCount += 1;

									response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", true, false));

									Constant.updateFileStatusWrapper(currentPath, "Backup skipped file not found", controller);
									// The status row for this path is written before
									// deleteEntry206Error runs for the same path.
									deleteEntry206Error(currentPath);
									break;
								case 400:
									controller.failedCount += 1;
									response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", true, false));

									Constant.updateFileStatusWrapper(currentPath, Constant.errorCodes.BAD_REQUEST.getError(), controller);
									break;
								default:
									break;
							}
						}
					}

					if (arr != null)
					{
						for (int i = 0; i < arr.length(); i++)
						{
							JSONObject obj = arr.getJSONObject(i);
							int fErr = obj.getInt("err");
							String fileName = obj.getString("rtv");
							String fileCriC = obj.getString("crc");

							// Entries with code 204 are skipped entirely: no response entry, no
							// counter change and no status row.
							if (fErr != 204)
							{
								long currentPartiallyFileSize;

								int fileIndex = i;
								for (int j = 0; j < finalArr.size(); j++)
								{
									if (fileCriC.equals(String.valueOf(finalArr.get(j).fpc)))
									{
										fileIndex = j;
										break;
									}
								}

								long fileSize = Long.valueOf(finalArr.get(fileIndex).getFsz());

								// The same length rule as in the delta list applies: 0 for a
								// missing file. 200, 202 and 203 check existence before comparing
								// sizes.
								currentPartiallyFileSize = new File(finalArr.get(fileIndex).getFilePath() + File.separator
										+ finalArr.get(fileIndex).getFna()).length();
								String currentPath = finalArr.get(fileIndex).getFilePath() + File.separator + finalArr.get(fileIndex).getFna();

								switch (fErr)
								{
									case 201:
										System.out.println("File alredy exist");

										if (fileSize == 0)
										{
											controller.filesCount += 1;
											controller.fileStatusWrapper.add(new UploadFileStatusWrapper(currentPath, "Successful"));
											response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", false, false));
											writeFileInfoToXmlFiles(fileIndex);
											setUploadDate();
										}
										else
										{
											if (isExistOnAmazonServer(0, fileIndex))
											{
												controller.filesCount += 1;
												controller.fileStatusWrapper.add(new UploadFileStatusWrapper(currentPath, "Successful"));
												response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", false, false));
												writeFileInfoToXmlFiles(fileIndex);
												setUploadDate();
											}
											else
											{
												response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "Y", "N", false, false));
											}
										}
										break;
									case 202:
										System.out.println("Exist but not committed");
										if (!Constant.checkFilePathExist(new File(currentPath)))
										{
											controller.failedCount += 1;
											response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", true, false));

											Constant.updateFileStatusWrapper(currentPath, "Backup skipped file is modified", controller);
										}
										else
										{
											if (fileSize == currentPartiallyFileSize)
											{
												if (fileSize == 0)
												{
													response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "Y", false, false));
												}
												else
												{
													if (isExistOnAmazonServer(0, fileIndex))
													{
														response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "Y", false, false));
													}
													else
													{
														if (Constant.SameFileMD5(finalArr.get(fileIndex).getFmd(), db, session))
														{
															System.out.println("Same file md5 is matched====");
															response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "Y", false, false));
														}
														else
														{
															db.saveSameFileMD5(session.getUserId(), finalArr.get(fileIndex).getFmd());
															response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "Y", "Y", false, false));
														}
													}
												}
											}
											else
											{
												controller.failedCount += 1;
												response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", false, false));

												Constant.updateFileStatusWrapper(currentPath, "Backup skipped file is modified", controller);
											}
										}
										break;
									case 200:
										System.out.println("Success");
										if (!Constant.checkFilePathExist(new File(currentPath)))
										{
											controller.failedCount += 1;
											response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", true, false));

											Constant.updateFileStatusWrapper(currentPath, "Backup skipped file is modified", controller);
										}
										else
										{
											if (fileSize == currentPartiallyFileSize)
											{
												if (fileSize == 0)
												{
													response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "Y", false, false));
												}
												else
												{
													if (isExistOnAmazonServer(0, fileIndex))
													{
														response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "Y", false, false));
													}
													else
													{
														if (Constant.SameFileMD5(finalArr.get(fileIndex).getFmd(), db, session))
														{
															System.out.println("Same file md5 is matched====");
															response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "Y", false, false));
														}
														else
														{
															db.saveSameFileMD5(session.getUserId(), finalArr.get(fileIndex).getFmd());
															response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "Y", "Y", false, false));
														}
													}
												}
											}
											else
											{
												controller.failedCount += 1;
												response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", false, false));

												Constant.updateFileStatusWrapper(currentPath, "Backup skipped file is modified", controller);
											}
										}
										break;
									case 203:
										System.out.println("File alredy exist but deleted");
										if (!Constant.checkFilePathExist(new File(currentPath)))
										{
											
											controller.failedCount += 1;
											response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", true, false));

											Constant.updateFileStatusWrapper(currentPath, "Backup skipped file is modified", controller);
										}
										else
										{
											// For 203, a "Backup skipped file not found" row is
											// added for an existing file before the size check. It
											// stays even when the entry later goes into the
											// response with "Y".
											controller.fileStatusWrapper.add(new UploadFileStatusWrapper(currentPath, "Backup skipped file not found"));
											if (fileSize == currentPartiallyFileSize)
											{
												if (fileSize == 0)
												{

													response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "Y", false, false));
												}
												else
												{
													if (isExistOnAmazonServer(0, fileIndex))
													{
														response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "Y", false, false));
													}
													else
													{
														if (Constant.SameFileMD5(finalArr.get(fileIndex).getFmd(), db, session))
														{
															System.out.println("Same file md5 is matched====");
															response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "Y", false, false));
														}
														else
														{
															db.saveSameFileMD5(session.getUserId(), finalArr.get(fileIndex).getFmd());
															response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "Y", "Y", false, false));
														}
													}
												}
											}
											else
											{
												controller.failedCount += 1;
												response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", false, false));

												Constant.updateFileStatusWrapper(currentPath, "Backup skipped file is modified", controller);
											}
										}
										break;
									case 226:
										System.out.println("Invalid Data");
										// 226 adds nothing to the response, and the rest of the
										// list is still walked. The flag alone makes the code
										// below send "user_blocked" instead of uploading.
										userBlock = true;
										break;
									case 224:
										System.out.println("File Ref Copied");

										String yy = "" + global.convertCRC64(finalArr.get(fileIndex).fmd + session.getUserId());
										db.saveContactMD5(session.getUserId(), yy);
										if (fileSize == 0)
										{
											response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", false, false));
											writeFileInfoToXmlFiles(fileIndex);
											controller.filesCount += 1;
											controller.fileStatusWrapper.add(new UploadFileStatusWrapper(currentPath, "Successful"));
											setUploadDate();
										}
										else
										{
											if (isExistOnAmazonServer(0, fileIndex))
											{
												response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", false, false));
												writeFileInfoToXmlFiles(fileIndex);
												controller.filesCount += 1;
												controller.fileStatusWrapper.add(new UploadFileStatusWrapper(currentPath, "Successful"));
												setUploadDate();
											}
											else
											{
												response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "Y", "N", false, false));
											}
										}
										// The same used-space rule as for the delta 224 entries:
										// the recorded size is added on both inner paths.
										session.setUsedSpace(String.valueOf(Long.valueOf(session.getUsedSpace()) + Long.valueOf(finalArr.get(fileIndex).getFsz())));
										Constant.placeDate(controller, session);
										setUserConfig(fileIndex);
										break;
									case 400:
										controller.failedCount += 1;
										response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", true, false));

										Constant.updateFileStatusWrapper(currentPath, Constant.errorCodes.BAD_REQUEST.getError(), controller);
										break;

									default:
										break;
								}
							}
						}
					}
				}
				else
				{
					if (deltaArr != null)
					{
						for (int i = 0; i < deltaArr.length(); i++)
						{
							JSONObject obj = deltaArr.getJSONObject(i);
							int fErr = obj.getInt("err");
							String fileName = obj.getString("rtv");
							String fileCriC = obj.getString("crc");

							int fileIndex = i;
							for (int j = 0; j < finalArr.size(); j++)
							{
								if (fileCriC.equals(String.valueOf(finalArr.get(j).fpc)))
								{
									fileIndex = j;
									break;
								}
							}

							long fileSize = Long.valueOf(finalArr.get(fileIndex).getFsz());
							File f = new File(finalArr.get(fileIndex).getFilePath() + File.separator + finalArr.get(fileIndex).getFna());

							long sF = f.length();
							String currentPath = finalArr.get(fileIndex).getFilePath() + File.separator + finalArr.get(fileIndex).getFna();

							switch (fErr)
							{
								case 200:
									System.out.println("Delta success");

									if (!Constant.checkFilePathExist(f))
									{
										controller.failedCount += 1;
										response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", true, false));

										Constant.updateFileStatusWrapper(currentPath, "Backup skipped file is modified", controller);

									}
									else
									{
										if (fileSize == sF)
										{
											if (fileSize == 0)
											{
												response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "Y", true, false));
											}
											else
											{
												if (isExistOnAmazonServer(0, fileIndex))
												{
													response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "Y", true, false));
												}
												else
												{
													if (Constant.SameFileMD5(finalArr.get(fileIndex).getFmd(), db, session))
													{
														System.out.println("Same file md5 is matched====");
														response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "Y", true, false));
													}
													else
													{
														db.saveSameFileMD5(session.getUserId(), finalArr.get(fileIndex).getFmd());
														response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "Y", "Y", true, false));
													}
												}
											}
										}
										else
										{
											controller.failedCount += 1;

											response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", true, false));

											Constant.updateFileStatusWrapper(currentPath, "Backup skipped file is modified", controller);
										}
									}
									break;
								case 207:
									System.out.println("FILE_DELTA_ALREADY_EXIST");

									String yyy = "" + global.convertCRC64(finalArr.get(fileIndex).fmd + session.getUserId());
									db.saveContactMD5(session.getUserId(), yyy);

									if (fileSize == 0)
									{
										response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", false, false));

										controller.filesCount += 1;
										writeFileInfoToXmlFiles(fileIndex);
										setUploadDate();

										controller.fileStatusWrapper.add(new UploadFileStatusWrapper(currentPath, "Successful"));
									}
									else
									{
										if (isExistOnAmazonServer(0, fileIndex))
										{
											response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", false, false));
											writeFileInfoToXmlFiles(fileIndex);
											controller.filesCount += 1;
											setUploadDate();
											controller.fileStatusWrapper.add(new UploadFileStatusWrapper(currentPath, "Successful"));
										}
										else
										{
											response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "Y", "N", false, false));
										}
									}
									session.setUsedSpace(String.valueOf(Long.valueOf(session.getUsedSpace()) + Long.valueOf(finalArr.get(fileIndex).getFsz())));
									Constant.placeDate(controller, session);
									setUserConfig(fileIndex);
									break;
								case 208:
									System.out.println("FILE_DELTA_ALREADY_EXIST_BUT_NOT_COMMITTED");

									if (!Constant.checkFilePathExist(f))
									{
										controller.failedCount += 1;
										response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", true, false));

										Constant.updateFileStatusWrapper(currentPath, "Backup skipped file is modified", controller);
									}
									else
									{
										if (fileSize == sF)
										{
											if (fileSize == 0)
											{
												response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "Y", true, false));
												// A 208 entry with matching sizes is counted in
												// filesCount on this path, unlike the same case
												// before cancellation.
												controller.filesCount += 1;
											}
											else
											{
												if (isExistOnAmazonServer(0, fileIndex))
												{
													response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "Y", true, false));
													controller.filesCount += 1;
												}
												else
												{
													response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "Y", "Y", true, false));
												}
											}
										}
										else
										{
											controller.failedCount += 1;

											response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", true, false));

											Constant.updateFileStatusWrapper(currentPath, "Backup skipped file is modified", controller);
										}
									}
									break;
								case 224:
									System.out.println("FILE DELTA ALREADY EXIST REF COPIED");

									String xxxx = "" + global.convertCRC64(finalArr.get(fileIndex).fmd + session.getUserId());

									db.saveContactMD5(session.getUserId(), xxxx);

									if (fileSize == 0)
									{
										response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", false, false));
										writeFileInfoToXmlFiles(fileIndex);
										setUploadDate();
										controller.fileStatusWrapper.add(new UploadFileStatusWrapper(currentPath, "Successful"));
										controller.filesCount += 1;
									}
									else
									{
										if (isExistOnAmazonServer(0, fileIndex))
										{
											response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", false, false));
											writeFileInfoToXmlFiles(fileIndex);
											setUploadDate();
											controller.fileStatusWrapper.add(new UploadFileStatusWrapper(currentPath, "Successful"));
											controller.filesCount += 1;
										}
										else
										{
											response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "Y", "N", false, false));
										}
									}
									session.setUsedSpace(String.valueOf(Long.valueOf(session.getUsedSpace()) + Long.valueOf(finalArr.get(fileIndex).getFsz())));
									Constant.placeDate(controller, session);
									setUserConfig(fileIndex);
									break;
								case 206:
									System.out.println("DO NOT ADD DELTA ORGINAL FILE IS DELETED");

									controller.failedCount += 1;

									response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", true, false));

									Constant.updateFileStatusWrapper(currentPath, "Backup skipped file not found", controller);
									deleteEntry206Error(currentPath);
									break;
								case 400:
									controller.failedCount += 1;
									response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", true, false));

									Constant.updateFileStatusWrapper(currentPath, Constant.errorCodes.BAD_REQUEST.getError(), controller);
									break;
								default:
									break;
							}
						}
					}

					if (arr != null)
					{
						for (int i = 0; i < arr.length(); i++)
						{
							JSONObject obj = arr.getJSONObject(i);
							int fErr = obj.getInt("err");
							String fileName = obj.getString("rtv");
							String fileCriC = obj.getString("crc");

							if (fErr != 204)
							{
								long currentPartiallyFileSize;

								int fileIndex = i;
								for (int j = 0; j < finalArr.size(); j++)
								{
									if (fileCriC.equals(String.valueOf(finalArr.get(j).fpc)))
									{
										fileIndex = j;
										break;
									}
								}

								long fileSize = Long.valueOf(finalArr.get(fileIndex).getFsz());

								currentPartiallyFileSize = new File(finalArr.get(fileIndex).getFilePath() + File.separator
										+ finalArr.get(fileIndex).getFna()).length();
								String currentPath = finalArr.get(fileIndex).getFilePath() + File.separator + finalArr.get(fileIndex).getFna();

								switch (fErr)
								{
									case 201:
										System.out.println("File alredy exist");

										if (fileSize == 0)
										{
											response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", false, false));
											writeFileInfoToXmlFiles(fileIndex);
											setUploadDate();
											controller.fileStatusWrapper.add(new UploadFileStatusWrapper(currentPath, "Successful"));
											controller.filesCount += 1;
										}
										else
										{
											if (isExistOnAmazonServer(0, fileIndex))
											{
												response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", false, false));
												writeFileInfoToXmlFiles(fileIndex);
												setUploadDate();
												controller.fileStatusWrapper.add(new UploadFileStatusWrapper(currentPath, "Successful"));
												controller.filesCount += 1;
											}
											else
											{
												response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "Y", "N", false, false));
											}
										}
										break;
									case 203:
										System.out.println("File alredy exist but deleted");
										if (!Constant.checkFilePathExist(new File(currentPath)))
										{
											controller.failedCount += 1;
											response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", true, false));

											Constant.updateFileStatusWrapper(currentPath, "Backup skipped file is modified", controller);
										}
										else
										{
											if (fileSize == currentPartiallyFileSize)
											{
												if (fileSize == 0)
												{

													response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "Y", false, false));
												}
												else
												{
													if (isExistOnAmazonServer(0, fileIndex))
													{
														response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "Y", false, false));
													}
													else
													{
														if (Constant.SameFileMD5(finalArr.get(fileIndex).getFmd(), db, session))
														{
															System.out.println("Same file md5 is matched====");
															response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "Y", false, false));
														}
														else
														{
															db.saveSameFileMD5(session.getUserId(), finalArr.get(fileIndex).getFmd());
															response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "Y", "Y", false, false));
														}
													}
												}
											}
											else
											{
												controller.failedCount += 1;
												response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", true, false));

												Constant.updateFileStatusWrapper(currentPath, "Backup skipped file is modified", controller);
											}
										}
										break;
									case 400:
										controller.failedCount += 1;
										response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", true, false));

										Constant.updateFileStatusWrapper(currentPath, Constant.errorCodes.BAD_REQUEST.getError(), controller);
										break;
									case 224:

										System.out.println("File Ref Copied");
										// Unlike the other 224 branches, the per-user key is saved
										// only on the paths that end as "Successful".
										String md5 = "" + global.convertCRC64(finalArr.get(fileIndex).fmd + session.getUserId());
										if (fileSize == 0)
										{
											response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", false, false));
											writeFileInfoToXmlFiles(fileIndex);
											setUploadDate();
											db.saveContactMD5(session.getUserId(), md5);
											controller.filesCount += 1;
											controller.fileStatusWrapper.add(new UploadFileStatusWrapper(currentPath, "Successful"));
										}
										else
										{
											if (isExistOnAmazonServer(0, fileIndex))
											{
												db.saveContactMD5(session.getUserId(), md5);
												response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", false, false));
												writeFileInfoToXmlFiles(fileIndex);
												setUploadDate();
												controller.filesCount += 1;
												controller.fileStatusWrapper.add(new UploadFileStatusWrapper(currentPath, "Successful"));
											}
											else
											{
												response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "Y", "N", false, false));
											}
										}
										session.setUsedSpace(String.valueOf(Long.valueOf(session.getUsedSpace()) + Long.valueOf(finalArr.get(fileIndex).getFsz())));
										Constant.placeDate(controller, session);
										setUserConfig(fileIndex);
										break;

									default:
										break;
								}
							}
						}
					}
				}
			}

			else if (errCode == errorCodes.INVALID_DATA.getErrorID())
			{
				userBlock = true;
			}

			else if (errCode == errorCodes.USER_QUOTA_EXCEEDED.getErrorID() || partiallyFileSize > availableSpace)
			{
				sizeExcceeded = true;
			}

			// This block runs whatever happened above. A logout code takes precedence over the
			// block and quota broadcasts, including a quota flag just set from the size
			// comparison.
			if (errCode == errorCodes.BAD_REQUEST.getErrorID() || errCode == errorCodes.UNAUTHORIZED.getErrorID()
					|| errCode == errorCodes.INVALID_PWD.getErrorID() || errCode == errorCodes.FORBIDDEN.getErrorID()
					|| errCode == errorCodes.NOT_FOUND.getErrorID())
			{
				// if error will come then send to logout
				Constant.doLogout(this, session, controller, true);
			}
			else
			{
				// The outcomes are exclusive, in this order: user block, then quota, then upload
				// and commit. userBlock and sizeExcceeded are fields, so a value set earlier on
				// this instance also counts here.
				if (userBlock)
				{
					Intent intent = new Intent();
					intent.setAction("user_blocked");
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					sendBroadcast(intent);
				}
				else if (sizeExcceeded)
				{
					// The controller gets the space read from the session at the top.
					// setRemainningSpace receives the raw response text s.
					controller.remainningSize = availableSpace;
					Constant.setRemainningSpace(s, session);
					Intent intent = new Intent();
					intent.setAction("interrupt");
					intent.putExtra("message", Constant.errorCodes.USER_QUOTA_EXCEEDED.getError());
					// storage_full carries the current storageFull field. The cancelled path below
					// sends the same action without this extra.
					intent.putExtra("storage_full", storageFull);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					sendBroadcast(intent);
				}
				else
				{
					if (!controller.cancel)
					{
						// upload(0) starts at the first response entry. It is skipped for an empty
						// list, for example when every entry was 204 or had a code that falls to
						// default.
						if (response.size() > 0)
						{
							upload(0);
						}

						if (controller.cancel && commit)
						{
							// obj here is the field parsed at the top, not a per-file entry.
							// cancel is read again after upload(0). If it has turned true and
							// commit is still true, the work done before the stop is committed.
							fileCommit(obj);
						}
					}
					else
					{
						System.out.println("Line no.========1626");
						intentForCancellationCounter(isStopped);
					}

					if (!controller.cancel)
					{
						// The normal commit needs a store that is not full and at least one commit
						// wrapper. This method adds nothing to commitWrap.
						if (!storageFull && commitWrap.size() > 0)
						{
							fileCommit(obj);
						}
					}
					else
					{
						// cancel with commit false is reported as a low-battery interruption:
						// message is set, isStopped becomes true and the counter intent is sent
						// with true.
						if (controller.cancel && !commit)
						{
							message = this.getResources().getString(R.string.IDS_ECODE_CLIENT_INTRUPTED_LOW_BATTARY);
							isStopped = true;
							intentForCancellationCounter(true);
						}
						else if (!exceptionMessage.equals(errorCodes.AMZ_ExpiredToken.getError())
								&& !exceptionMessage.equals(errorCodes.AMZ_InvalidToken.getError())
								&& !exceptionMessage.equals(errorCodes.AMZ_RequestTimeTooSkewed.getError())
								&& !exceptionMessage.equals(errorCodes.AMZ_AccessDenied.getError())
								&& exceptionMessage.contains(errorCodes.CONNECTION_REFUSED.getError())
								&& exceptionMessage.contains(errorCodes.AMZ_RequestTimeout.getError())
								&& exceptionMessage.contains(errorCodes.CONTENT_CONSUMED.getError())
								&& exceptionMessage.contains(errorCodes.AMAZON_SOCKET_CONNECTION_CLOSED.getError())
								&& exceptionMessage.contains(errorCodes.READ_TIME_OUT.getError())
								&& exceptionMessage.contains(errorCodes.UNABLE_EXECUTE_HTTP_REQUEST.getError())
								&& exceptionMessage.contains(errorCodes.UNMARSHALLERROR.getError())
								&& exceptionMessage.contains(errorCodes.AMAZON_NO_PEER_CERTIFICATION.getError()))
						{
							System.out.println("Line no.========1653");
							intentForCancellationCounter(isStopped);
						}
					}
				}
			}
		}
		else
		{
			// Cancelled before parsing. Entries are still classified, counted and dated, but
			// nothing is uploaded or committed. On success, one cancellation counter intent is
			// sent after both lists.
			JSONObject resultJson = new JSONObject(s);
			int errCode = resultJson.getInt("err");

			if (errCode == errorCodes.SUCCESS.getErrorID())
			{
				if (resultJson.optJSONArray("rtd") != null && resultJson.getJSONArray("rtd").length() > 0)
				{
					deltaArr = new JSONArray(resultJson.getString("rtd"));
				}

				if (resultJson.optJSONArray("rtf") != null && resultJson.getJSONArray("rtf").length() > 0)
				{
					arr = new JSONArray(resultJson.getString("rtf"));
				}

				if (deltaArr != null)
				{
					for (int i = 0; i < deltaArr.length(); i++)
					{
						JSONObject obj = deltaArr.getJSONObject(i);
						int fErr = obj.getInt("err");
						String fileName = obj.getString("rtv");
						String fileCriC = obj.getString("crc");

						int fileIndex = i;
						for (int j = 0; j < finalArr.size(); j++)
						{
							if (fileCriC.equals(String.valueOf(finalArr.get(j).fpc)))
							{
								fileIndex = j;
								break;
							}
						}

						long fileSize = Long.valueOf(finalArr.get(fileIndex).getFsz());
						File f = new File(finalArr.get(fileIndex).getFilePath() + File.separator + finalArr.get(fileIndex).getFna());

						long sF = f.length();
						String currentPath = finalArr.get(fileIndex).getFilePath() + File.separator + finalArr.get(fileIndex).getFna();

						switch (fErr)
						{
							case 207:
								System.out.println("FILE_DELTA_ALREADY_EXIST");

								String yy = "" + global.convertCRC64(finalArr.get(fileIndex).fmd + session.getUserId());
								db.saveContactMD5(session.getUserId(), yy);

								if (fileSize == 0)
								{
									response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", false, false));

									controller.filesCount += 1;
									writeFileInfoToXmlFiles(fileIndex);
									setUploadDate();

									controller.fileStatusWrapper.add(new UploadFileStatusWrapper(currentPath, "Successful"));
								}
								else
								{
									if (isExistOnAmazonServer(0, fileIndex))
									{
										response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", false, false));
										writeFileInfoToXmlFiles(fileIndex);
										controller.filesCount += 1;
										setUploadDate();
										controller.fileStatusWrapper.add(new UploadFileStatusWrapper(currentPath, "Successful"));
									}
									else
									{
										response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "Y", "N", false, false));
									}
								}
								session.setUsedSpace(String.valueOf(Long.valueOf(session.getUsedSpace()) + Long.valueOf(finalArr.get(fileIndex).getFsz())));
								Constant.placeDate(controller, session);
								setUserConfig(fileIndex);
								break;
							case 208:
								System.out.println("FILE_DELTA_ALREADY_EXIST_BUT_NOT_COMMITTED");

								if (!Constant.checkFilePathExist(f))
								{
									controller.failedCount += 1;
									response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", true, false));

									Constant.updateFileStatusWrapper(currentPath, "Backup skipped file is modified", controller);
								}
								else
								{
									if (fileSize == sF)
									{
										if (isExistOnAmazonServer(0, fileIndex))
										{
											response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "Y", true, false));
											controller.filesCount += 1;
										}
										else
										{
											response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "Y", "Y", true, false));
										}
									}
									else
									{
										controller.failedCount += 1;

										response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", true, false));

										Constant.updateFileStatusWrapper(currentPath, "Backup skipped file is modified", controller);
									}
								}
								break;
							case 224:
								System.out.println("FILE DELTA ALREADY EXIST REF COPIED");

								String xxxx = "" + global.convertCRC64(finalArr.get(fileIndex).fmd + session.getUserId());

								db.saveContactMD5(session.getUserId(), xxxx);

								if (this.fileSize == 0)
								{
									response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", false, false));
									writeFileInfoToXmlFiles(fileIndex);
									setUploadDate();
									controller.fileStatusWrapper.add(new UploadFileStatusWrapper(currentPath, "Successful"));
									controller.filesCount += 1;
								}
								else
								{
									if (isExistOnAmazonServer(0, fileIndex))
									{
										response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", false, false));
										writeFileInfoToXmlFiles(fileIndex);
										setUploadDate();
										controller.fileStatusWrapper.add(new UploadFileStatusWrapper(currentPath, "Successful"));
										controller.filesCount += 1;
									}
									else
									{
										response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "Y", "N", false, false));
									}
								}
								session.setUsedSpace(String.valueOf(Long.valueOf(session.getUsedSpace()) + Long.valueOf(finalArr.get(fileIndex).getFsz())));
								Constant.placeDate(controller, session);
								setUserConfig(fileIndex);
								break;
							case 206:
								System.out.println("DO NOT ADD DELTA ORGINAL FILE IS DELETED");

								controller.failedCount += 1;

								response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", true, false));

								Constant.updateFileStatusWrapper(currentPath, "Backup skipped file not found", controller);
								deleteEntry206Error(currentPath);

								break;
							case 400:

								controller.failedCount += 1;
								response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", true, false));

								Constant.updateFileStatusWrapper(currentPath, Constant.errorCodes.BAD_REQUEST.getError(), controller);
								break;
							default:
								break;
						}
					}
				}

				if (arr != null)
				{
					for (int i = 0; i < arr.length(); i++)
					{
						JSONObject obj = arr.getJSONObject(i);
						int fErr = obj.getInt("err");
						String fileName = obj.getString("rtv");
						String fileCriC = obj.getString("crc");

						if (fErr != 204)
						{
							long currentPartiallyFileSize;

							int fileIndex = i;
							for (int j = 0; j < finalArr.size(); j++)
							{
								if (fileCriC.equals(String.valueOf(finalArr.get(j).fpc)))
								{
									fileIndex = j;
									break;
								}
							}

							long fileSize = Long.valueOf(finalArr.get(fileIndex).getFsz());

							currentPartiallyFileSize = new File(finalArr.get(fileIndex).getFilePath() + File.separator
									+ finalArr.get(fileIndex).getFna()).length();
							String currentPath = finalArr.get(fileIndex).getFilePath() + File.separator + finalArr.get(fileIndex).getFna();

							switch (fErr)
							{
								case 201:
									System.out.println("File alredy exist");

									if (fileSize == 0)
									{
										response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", false, false));
										writeFileInfoToXmlFiles(fileIndex);
										setUploadDate();
										controller.fileStatusWrapper.add(new UploadFileStatusWrapper(currentPath, "Successful"));
										controller.filesCount += 1;
									}
									else
									{
										if (isExistOnAmazonServer(0, fileIndex))
										{
											response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", false, false));
											writeFileInfoToXmlFiles(fileIndex);
											setUploadDate();
											controller.fileStatusWrapper.add(new UploadFileStatusWrapper(currentPath, "Successful"));
											controller.filesCount += 1;
										}
										else
										{
											response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "Y", "N", false, false));
										}
									}
									break;
								case 203:
									System.out.println("File alredy exist but deleted");
									if (!Constant.checkFilePathExist(new File(currentPath)))
									{
										controller.failedCount += 1;
										response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", true, false));

										Constant.updateFileStatusWrapper(currentPath, "Backup skipped file is modified", controller);
									}
									else
									{
										if (fileSize == 0)
										{

											response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "Y", false, false));
										}
										else
										{
											if (isExistOnAmazonServer(0, fileIndex))
											{
												response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "Y", false, false));
											}
											else
											{
												if (Constant.SameFileMD5(finalArr.get(fileIndex).getFmd(), db, session))
												{
													System.out.println("Same file md5 is matched====");
													response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "Y", false, false));
												}
												else
												{
													db.saveSameFileMD5(session.getUserId(), finalArr.get(fileIndex).getFmd());
													response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "Y", "Y", false, false));
												}
											}
										}
									}
									break;
								case 400:
									controller.failedCount += 1;
									response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", true, false));
									Constant.updateFileStatusWrapper(currentPath, Constant.errorCodes.BAD_REQUEST.getError(), controller);
									break;
								case 224:
									System.out.println("File Ref Copied");

									String md5 = "" + global.convertCRC64(finalArr.get(fileIndex).fmd + session.getUserId());
									if (fileSize == 0)
									{
										db.saveContactMD5(session.getUserId(), md5);
										response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", false, false));
										writeFileInfoToXmlFiles(fileIndex);
										setUploadDate();
										controller.filesCount += 1;
										controller.fileStatusWrapper.add(new UploadFileStatusWrapper(currentPath, "Successful"));
									}
									else
									{
										if (isExistOnAmazonServer(0, fileIndex))
										{
											db.saveContactMD5(session.getUserId(), md5);
											response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "N", "N", false, false));
											writeFileInfoToXmlFiles(fileIndex);
											setUploadDate();
											controller.filesCount += 1;
											controller.fileStatusWrapper.add(new UploadFileStatusWrapper(currentPath, "Successful"));
										}
										else
										{
											response.add(new ResponseWrapper("" + fErr, fileName, fileCriC, "Y", "N", false, false));
										}
									}
									session.setUsedSpace(String.valueOf(Long.valueOf(session.getUsedSpace()) + Long.valueOf(finalArr.get(fileIndex).getFsz())));
									Constant.placeDate(controller, session);
									setUserConfig(fileIndex);
									break;

								default:
									break;
							}
						}
					}
				}
				System.out.println("Line no.========597");
				// Sent only when err was success. Other codes go through the logout, block and
				// quota handling below.
				intentForCancellationCounter(isStopped);
			}
			else if (errCode == errorCodes.INVALID_DATA.getErrorID())
			{
				userBlock = true;
			}
			else if (errCode == errorCodes.USER_QUOTA_EXCEEDED.getErrorID() || fileSize > availableSpace)
			{
				sizeExcceeded = true;
			}
			if (errCode == errorCodes.BAD_REQUEST.getErrorID() || errCode == errorCodes.UNAUTHORIZED.getErrorID()
					|| errCode == errorCodes.INVALID_PWD.getErrorID() || errCode == errorCodes.FORBIDDEN.getErrorID()
					|| errCode == errorCodes.NOT_FOUND.getErrorID())
			{
				// if error will come then send to logout
				Constant.doLogout(this, session, controller, true);
			}
			else
			{
				if (userBlock)
				{
					Intent intent = new Intent();
					intent.setAction("user_blocked");
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					sendBroadcast(intent);
				}
				else if (sizeExcceeded)
				{
					// Unlike the path that was not cancelled, setRemainningSpace is not called and
					// no storage_full extra is sent.
					controller.remainningSize = availableSpace;
					Intent intent = new Intent();
					intent.setAction("interrupt");
					intent.putExtra("message", Constant.errorCodes.USER_QUOTA_EXCEEDED.getError());
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					sendBroadcast(intent);
				}
			}
		}
	}

}
