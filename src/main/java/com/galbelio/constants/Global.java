package com.galbelio.constants;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galbelio.R;
import com.galbelio.SignUp;
import com.galbelio.util.CRC641;
import com.galbelio.util.Connectivity;
import com.galbelio.util.Session;
import com.galbelio.util.SleepThread;
import com.galbelio.wrapper.DataController;
import com.galbelio.wrapper.GetDir;
import com.galbelio.wrapper.GetFiles;
import com.galbelio.wrapper.MountPoint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class Global {

	private Context cntxt;
	private int countRetry = 0;
	private DataController controller = DataController.getInstance();
	// Gson object
	private Gson gson = new GsonBuilder().create();

	// Broadcast action used to interrupt the sleep thread.
	public static final String SERVICE_THREAD_INTERRUPT = "interrupted";
	private Thread sleepThread;

	static Constant.page[] page_2 = Constant.page.values();
	public static String currentuserUMI = "";
	public static String currentUserUMN = "";

	public Global() {

	}

	public Global(Context context) {
		this.cntxt = context;
	}

	// Set json values and return json object for Login

	public JSONObject createJsonForLogin(final int st, final String usn,
			final String eml, final long mca, final String mcn,
			final String pwd, final int mct) throws Exception {

		JSONObject json = new JSONObject();
		json.put("pid", st);
		json.put("usn", usn);
		json.put("eml", eml);
		json.put("mca", mca);
		json.put("mcn", mcn);
		json.put("pwd", pwd);
		json.put("mct", mct);
		if (!usn.equals(eml)){
			json.put("ptp", Constant.ePlanType.None.ordinal());
		}

		return json;
	}

	/*
	 * Set json values and return json object for Search
	 */
	public JSONObject createJsonForGetFileSearchByName(final int umi,
			final int fnc, final String fna, final boolean ser,
			final int dpc, final int lfi, final String tdt,
			final String fdt, final int tcn, final int smt
			) throws Exception {
		JSONObject json = new JSONObject();
		json.put("umi",umi);
		json.put("fnc", fnc);
		json.put("fna", fna);
		json.put("ser", ser);
		json.put("dpc", dpc);
		json.put("lfi", lfi);
		json.put("tdt", tdt);
		json.put("fdt", fdt);
		json.put("tcn", tcn);
		json.put("smt", smt);

		return json;
	}

	// Set json values and return json object for gettiong directory level list

	public JSONObject createJsonForDirecotyrTreeLevelList(final int did,
			final String umi, final int lvl,final int ldi) throws Exception {

		JSONObject json = new JSONObject();
		json.put("did", did);
		json.put("umi", umi);
		json.put("lvl", lvl);
		json.put("ldi", ldi);

		System.out.println("Json is=======" + json.toString());
		return json;
	}

	/* Setting json values and return json object for GetFileList Service */
	public JSONObject createJsonForFileList(final int udi,
			final String umi) throws Exception {

		JSONObject json = new JSONObject();
		json.put("udi", udi);
		json.put("umi", umi);

		System.out.println("Json is=======" + json.toString());
		return json;
	}

	/*
	 * Set json values and return json object for GetAllDirecotyrTree Dialog
	 * Display Service
	 */
	public JSONObject createJsonForGetDirTree(final String umi) throws Exception {

		JSONObject json = new JSONObject();
		json.put("umi", umi);

		return json;
	}

	// Get the crc64 value from the string
	public long convertCRC64(final String text) {

		char[] arr = genrateCPlusChar(text);
		long calCRC64 = new CRC641().update(arr, arr.length);

		return calCRC64;
	}

	// Search files by name on the server
	public String responseCommunicateWithServer(final Context con,
			final int SERVICE, final HttpResponse response,
			final HttpEntity entity, String username, String password,
			int userid, String mcaid, String fna, boolean ser, 
			int lfi, String tdt, String fdt, int tcn, int smt)
			throws ParseException, IOException, Exception {

		// Register receiver to interrupt the sleep thread.

		try {

			IntentFilter filter = new IntentFilter(SERVICE_THREAD_INTERRUPT);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
				con.registerReceiver(threadInterruptReceiver, filter,
						android.content.Context.RECEIVER_EXPORTED);
			} else {
				con.registerReceiver(threadInterruptReceiver, filter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Initialize count variable to 0.
		countRetry = 0;
		cntxt = con;
		DefaultHttpClient httpClient = new DefaultHttpClient();
		String result = "";
		String json = "", url = "";
		Session session = new Session(con);

		String Savepassword = !TextUtils.isEmpty(password) ? password : session
				.getSavePassword();
		// Convert password with MD5 H# code
		String Encpwd = Constant.getMD5HasCode(con, Savepassword);
		String email = !TextUtils.isEmpty(username) ? username : session
				.getUserName();
		String machineID = !TextUtils.isEmpty(mcaid) ? mcaid : session
				.getMachineId().replace(".0", "");
			// Set Url path and Json for calling GetFileSearchByName service
			url = Constant.CommonUrl() + "GetFileSearchByName";
			json = createJsonForGetFileSearchByName(Integer.parseInt(machineID),
					0, fna, ser, 0, lfi, tdt, fdt, tcn, smt).toString();

			// Call postResponse() Method for searching files.
			String filesName = "";
			String doneResult = "";
			try {
				if (8 > countRetry) {
					// printing the number of Retries.
					System.out.println("Retries is==========" + countRetry);
					countRetry = countRetry + 1;
					doneResult = postResponse(url, json, response, httpClient,
							entity, email, Encpwd, userid, machineID, 0);
				}
			} catch (IOException e1) {
				e1.printStackTrace();
				System.out.println("Communication error message is========"
						+ Constant.encript_msg_print(e1.getMessage()));

				if (countRetry < 8) {
					// printing retries in case of exception
					System.out.println("Retries in exception is==========" + countRetry);
					countRetry = countRetry + 1;
					doneResult = postResponse(url, json, response, httpClient,
							entity, email, Encpwd, userid, machineID, 0);
				} else {
					throw e1;
				}
			}

			filesName = doneResult;

			result = filesName;
		

		// Unregister thread interrupt receiver.
		con.unregisterReceiver(threadInterruptReceiver);

		return result;

	}
	// Get response from the server for the requested service
	public String responseCommunicateWithServer(final Context con,
			final int SERVICE, final HttpResponse response,
			final HttpEntity entity, String username, String password,
			int userid, String mcaid, int did, int lvl, int udi, int cid,
			String Delta, String lastOid) throws ParseException, IOException,
			Exception {

		String result = "";
		try {
			// Register receiver to interrupt the sleep thread.
			IntentFilter filter = new IntentFilter(SERVICE_THREAD_INTERRUPT);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
				con.registerReceiver(threadInterruptReceiver, filter,
						android.content.Context.RECEIVER_EXPORTED);
			} else {
				con.registerReceiver(threadInterruptReceiver, filter);
			}
			// Initialize count variable to 0.
			countRetry = 0;
			cntxt = con;
			DefaultHttpClient httpClient = new DefaultHttpClient();
			String json = "", url = "";
			Session session = new Session(con);

			String Savepassword = !TextUtils.isEmpty(password) ? password : session
					.getSavePassword();
			// Convert password with MD5 H# code
			String Encpwd = Constant.getMD5HasCode(con, Savepassword);
			String email = !TextUtils.isEmpty(username) ? username : session
					.getUserName();
			String machineID = !TextUtils.isEmpty(mcaid) ? mcaid : session
					.getMachineId().replace(".0", "");
			switch (page_2[SERVICE]) {

			case Login:

				// Set Url path and Json for calling Login service
				url = Constant.CommonUrl() + "LoginUser";
				json = createJsonForLogin(1, email, email,
						convertCRC64(machineID), Constant.getDeviceName(), Encpwd,
						Constant.getPhoneType(cntxt)).toString();

				// Call postResponse() Method for Login
				String loginResult = "";
				try {
					if (8 > countRetry) {
						// printing the number of Retries.
						System.out.println("Retries is==========" + countRetry);
						countRetry = countRetry + 1;
						loginResult = postResponse(url, json, response, httpClient,
								entity, email, Encpwd, userid, machineID, 0);
					}
				} catch (IOException e) {
					e.printStackTrace();
					System.out.println("Communication error message is========"
							+ Constant.encript_msg_print(e.getMessage()));

					if (countRetry < 8) {
						// printing retries in case of exception
						System.out.println("Retries in exception is==========" + countRetry);
						countRetry = countRetry + 1;
						loginResult = postResponse(url, json, response, httpClient,
								entity, email, Encpwd, userid, machineID, 0);
					} else {
						throw e;
					}

				}

				result = loginResult;

				break;
			case Registration:

				// Set Url path and Json for calling User Signup registration
				// service
				url = Constant.CommonUrl() + "RegisterUser";
				String fname = SignUp.userfullname_signup;
				json = "";
				String signupResult = "";
				try {
					if (8 > countRetry) {
						// printing the number of Retries.
						System.out.println("Retries is==========" + countRetry);
						countRetry = countRetry + 1;
						json = createJsonForLogin(1, fname, email,
								convertCRC64(machineID), Constant.getDeviceName(),
								Encpwd, Constant.getPhoneType(cntxt)).toString();

						// Call postResponse() Method for User Registration.
						signupResult = postResponse(url, json, response, httpClient,
								entity, email, Encpwd, userid, machineID, 0);
					}
				} catch (IOException e) {
					e.printStackTrace();
					System.out.println("Communication error message is========"
							+ e.getMessage());

					if (countRetry < 8) {
						// printing retries in case of exception
						System.out.println("Retries in exception is==========" + countRetry);
						countRetry = countRetry + 1;
						signupResult = postResponse(url, json, response, httpClient,
								entity, email, Encpwd, userid, machineID, 0);
					} else {
						throw e;
					}

				}

				result = signupResult;

				break;
			case DeviceListing:
				// Set Url path and Json for calling Device Listing service
				url = Constant.CommonUrl() + "GetUserMachines/" + userid + "?r="
						+ Math.random();

				// Call getJsonStringFromUrl() Method for getting all the devices from
				// server.
				String devResult = "";
				try {
					if (8 > countRetry) {
						// printing the number of Retries.
						System.out.println("Retries is==========" + countRetry);
						countRetry = countRetry + 1;
						devResult = getJsonStringFromUrl(url, email, Encpwd, userid,
								machineID, 0);
					}
				} catch (IOException e) {
					e.printStackTrace();
					System.out.println("Communication error message is========"
							+ e.getMessage());

					if (countRetry < 8) {
						// printing retries in case of exception
						System.out.println("Retries in exception is==========" + countRetry);
						countRetry = countRetry + 1;
						devResult = getJsonStringFromUrl(url, email, Encpwd, userid,
								machineID, 0);
					} else {
						throw e;
					}

				}

				result = devResult;

				break;
			case GetDirTreeByLevelList:

				// Set Url path and Json for calling GetDirTreeByLevelList service
				url = Constant.CommonUrl() + "GetDirTreeByLevelList";
				String dirResult = "";
				json = "";
				try {
					if (8 > countRetry) {
						// printing the number of Retries.
						System.out.println("Retries is==========" + countRetry);
						countRetry = countRetry + 1;
						json = createJsonForDirecotyrTreeLevelList(did, machineID,
								lvl, 0).toString();

						dirResult = postResponse(url, json, response, httpClient,
								entity, email, Encpwd, userid, machineID, 0);

						// Fetch the remaining directory pages.
						loadMoreDirecotry(dirResult, json, machineID, lvl, url,
								response, httpClient, entity, did, email, Encpwd,
								userid);

					}
				} catch (IOException e) {
					e.printStackTrace();
					System.out.println("Communication error message is========"
							+ Constant.encript_msg_print(e.getMessage()));

					if (countRetry < 8) {
						// printing retries in case of exception
						System.out.println("Retries in exception is==========" + countRetry);
						countRetry = countRetry + 1;
						json = createJsonForDirecotyrTreeLevelList(did, machineID,
								lvl, 0).toString();
						dirResult = postResponse(url, json, response, httpClient,
								entity, email, Encpwd, userid, machineID, 0);

						// Fetch the remaining directory pages.
						loadMoreDirecotry(dirResult, json, machineID, lvl, url,
								response, httpClient, entity, did, email, Encpwd,
								userid);
					} else {
						throw e;
					}

				} 

				result = dirResult;

				break;
			case GetUserFilesList:
				// Set Url path for calling GetUserFilesList service
				String filesName = "";
				System.out.println("machine is == " +Constant.encript_msg_print(machineID));
				url = Constant.CommonUrl() + "GetUserFilesList/" + machineID + "/"
						+ udi + "/" + 0 + "?r=" + Math.random();

				// Call getJsonStringFromUrl() Method for getting the user files.
				String doneResult = "";
				try {
					if (8 > countRetry) {
						// printing the number of Retries.
						System.out.println("Retries is==========" + countRetry);
						countRetry = countRetry + 1;
						doneResult = getJsonStringFromUrl(url, email, Encpwd,
								userid, machineID, 0);
						loadMoreFiles(doneResult, machineID, email, Encpwd, userid);
					}
				} catch (IOException e) {
					e.printStackTrace();
					System.out.println("Communication error message is========"
							+ Constant.encript_msg_print(e.getMessage()));

					if (countRetry < 8) {
						// printing retries in case of exception
						System.out.println("Retries in exception is==========" + countRetry);
						countRetry = countRetry + 1;
						doneResult = getJsonStringFromUrl(url, email, Encpwd,
								userid, machineID, 0);
						loadMoreFiles(doneResult, machineID, email, Encpwd, userid);
					} else {
						throw e;
					}

				}

				filesName = doneResult;

				result = filesName;

				break;

			case GetUserConfig:
				url = Constant.CommonUrl() + "GetUserConfig/" + userid + "/" + cid
						+ "/" + 1 + "?r=" + Math.random();

				System.out.println("Url is==========="+ Constant.encript_msg_print(url));
				// Call getJsonStringFromUrl() Method for getting the user config.
				String configResult = "";
				try {
					if (8 > countRetry) {
						// printing the number of Retries.
						System.out.println("Retries is==========" + countRetry);
						countRetry = countRetry + 1;
						configResult = getJsonStringFromUrl(url, email, Encpwd, userid,
								machineID, 0);
					}
				} catch (IOException e) {
					e.printStackTrace();
					System.out.println("Communication error message is========"
							+ Constant.encript_msg_print(e.getMessage()));

					if (countRetry < 8) {
						// printing retries in case of exception
						System.out.println("Retries in exception is==========" + countRetry);
						countRetry = countRetry + 1;
						configResult = getJsonStringFromUrl(url, email, Encpwd, userid,
								machineID, 0);
					} else {
						throw e;
					}

				}

				result = configResult;

				break;
			case GetDirTreeList:

				// Set Url path and Json for calling All Directory Tree
				url = Constant.CommonUrl() + "GetDirTreeList";
				System.out.println("Url is========="+ Constant.encript_msg_print(url));

				json = "";
				// Call postResponse() Method for Getting All Directory Tree.
				String doneResult1 = "";
				try {
					if (8 > countRetry) {
						// printing the number of Retries.
						System.out.println("Retries is==========" + countRetry);
						countRetry = countRetry + 1;
						json = createJsonForGetDirTree(machineID).toString();
						doneResult1 = postResponse(url, json, response,
								httpClient, entity, email, Encpwd, userid,
								machineID, 0);
					}
				} catch (IOException e) {
					e.printStackTrace();
					System.out.println("Communication error message is========"
							+ Constant.encript_msg_print(e.getMessage()));

					if (countRetry < 8) {
						// printing retries in case of exception
						System.out.println("Retries in exception is==========" + countRetry);
						countRetry = countRetry + 1;
						doneResult1 = postResponse(url, json, response, httpClient,
								entity, email, Encpwd, userid, machineID, 0);
					} else {
						throw e;
					}

				}

				result = doneResult1;
				break;
			case GetAmazonCredential:

				// Set Url path and Json for calling GetAmazonCredential service
				url = Constant.CommonUrl() + "GetAmazonCredentials";
				String amazoneResult = "";
				try {
					if (8 > countRetry) {
						// printing the number of Retries.
						System.out.println("Retries is==========" + countRetry);
						countRetry = countRetry + 1;
						amazoneResult = getJsonStringFromUrl(url, email, Encpwd,
								userid, machineID, 0);
					}
				} catch (IOException e) {
					e.printStackTrace();
					System.out.println("Communication error message is========"
							+ Constant.encript_msg_print(e.getMessage()));

					if (countRetry < 8) {
						// printing retries in case of exception
						System.out.println("Retries in exception is==========" + countRetry);
						countRetry = countRetry + 1;
						amazoneResult = getJsonStringFromUrl(url, email, Encpwd,
								userid, machineID, 0);
					} else {
						throw e;
					}

				}

				result = amazoneResult;
				break;
			case GetUserDeltaFile:
				url = Constant.CommonUrl() + "GetUserDeltaFilesList/" + userid
						+ "/" + Delta + "?r=" + Math.random();
				System.out.println("Url is==========="+ Constant.encript_msg_print(url));
				// Call getJsonStringFromUrl() Method for getting the delta files.
				String deltaResult = "";
				try {
					if (8 > countRetry) {
						// printing the number of Retries.
						System.out.println("Retries is==========" + countRetry);
						countRetry = countRetry + 1;
						deltaResult = getJsonStringFromUrl(url, email, Encpwd,
								userid, machineID, 0);
					}
				} catch (IOException e) {
					e.printStackTrace();
					System.out.println("Communication error message is========"
							+ Constant.encript_msg_print(e.getMessage()));

					if (countRetry < 8) {
						// printing retries in case of exception
						System.out.println("Retries in exception is==========" + countRetry);
						countRetry = countRetry + 1;
						deltaResult = getJsonStringFromUrl(url, email, Encpwd,
								userid, machineID, 0);
					} else {
						throw e;
					}

				}

				result = deltaResult;
				break;
			case GetUserConfigOrderId:
				url = Constant.CommonUrl() + "GetUserConfigOrderId/" + userid + "/"
						+ cid + "/" + 1 + "/" + lastOid + "?r=" + Math.random();
				System.out.println("Url is==========="+ Constant.encript_msg_print(url));
				// Call getJsonStringFromUrl() Method for getting the user config by order id.
				String orderIdResult = "";
				try {
					if (8 > countRetry) {
						// printing the number of Retries.
						System.out.println("Retries is==========" + countRetry);
						countRetry = countRetry + 1;
						orderIdResult = getJsonStringFromUrl(url, email, Encpwd,
								userid, machineID, 0);
					}
				} catch (IOException e) {
					e.printStackTrace();
					System.out.println("Communication error message is========"
							+ Constant.encript_msg_print(e.getMessage()));

					if (countRetry < 8) {
						// printing retries in case of exception
						System.out.println("Retries in exception is==========" + countRetry);
						countRetry = countRetry + 1;
						orderIdResult = getJsonStringFromUrl(url, email, Encpwd,
								userid, machineID, 0);
					} else {
						throw e;
					}

				}

				result = orderIdResult;
				break;
			default:
				break;
			}
		} finally {

			// Unregister thread interrupt receiver in finally block.
			try {
				con.unregisterReceiver(threadInterruptReceiver);
			} catch (Exception e) {
				System.out
						.println("Thread interrupt receiver is already unregistered in global========="
								+ e.getMessage());
			}

		}

		// return result
		return result;

	}

	// receiver for thread interrupt
	private BroadcastReceiver threadInterruptReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("In thread interrupt receiver===========");
			if (sleepThread != null && sleepThread.isAlive()) {
				sleepThread.interrupt();
			}
		}

	};

	// Wait for the Service internet.
	private boolean waitForInternet(Context context) throws Exception {
		boolean isInternetReady = false;
		// Initialize Intent instance and SleepThread instance.
		Intent i = new Intent();
		boolean flag = !controller.isInternal;
		SleepThread sleep = new SleepThread(flag);
		sleepThread = new Thread(sleep);

		// Run the waiting loop once to try for a connection in case it
		// is already ready on entry
		for (int retry = 0; ++retry <= 1;) {

			// check internet
			if (Connectivity.isInternetOn(context)) {
				isInternetReady = true;
				break;
			}

			if (!sleepThread.isAlive()
					&& sleepThread.getState().equals(Thread.State.NEW)) {

				i.setAction("displayDialog");
				i.addCategory(Intent.CATEGORY_DEFAULT);
				context.sendBroadcast(i);
				System.out.println("Callll============");

				// Start, wait for Notification from SleepThread.
				sleepThread.start();
				sleepThread.join();
			}

		}

		if (Connectivity.isInternetOn(context)) {
			isInternetReady = true;

			i.setAction("dismissDialog");
			i.addCategory(Intent.CATEGORY_DEFAULT);
			context.sendBroadcast(i);
		}
		return isInternetReady;

	}

	// Whenever we got the response that contains a full page of 500
	// directories, call GetDirTreeByLevelList again and pass the last
	// directory Id to get more details.
	private void loadMoreDirecotry(final String result, String json,
			String machineid, int lavel, String url, HttpResponse response,
			DefaultHttpClient httpClient, HttpEntity entity, int did,
			String email, String Encpwd, int userid) throws Exception {
		if (!TextUtils.isEmpty(result)) {

			JSONObject resultJson = new JSONObject(result);

			if (resultJson.has("ldr")) {
				GetDir dirPage = gson.fromJson(result, GetDir.class);
				controller.loadMoreDir.add(dirPage);

				if (dirPage.errCode == Constant.errorCodes.SUCCESS
						.getErrorID() && dirPage.getDirArray.size() == 500) {
					// Recursive call of this method with the last directory id.

					int ldi = Integer.valueOf(dirPage.getDirArray
							.get(dirPage.getDirArray.size() - 1).udi);

					System.out.println("Ldi is==========" + ldi);

					// Set Json for calling GetDirTreeByLevelList service
					json = createJsonForDirecotyrTreeLevelList(did, machineid,
							lavel, ldi).toString();

					String dirResult = postResponse(url, json, response,
							httpClient, entity, email, Encpwd, userid,
							machineid, 0);

					if (!TextUtils.isEmpty(dirResult)) {
						loadMoreDirecotry(dirResult, json, machineid, lavel,
								url, response, httpClient, entity, did, email,
								Encpwd, userid);
					} else
						return;

				}

			}

		}
	}

	// Whenever we got the response that contains a full page of 1000 files,
	// call get files service and pass last file id to get more details.
	private void loadMoreFiles(final String result, String machineid,
			String email, String Encpwd, int userid) throws Exception {
		if (!TextUtils.isEmpty(result)) {

			JSONObject resultJson = new JSONObject(result);

			if (resultJson.has("lsf")) {
				GetFiles filesPage = gson.fromJson(result, GetFiles.class);
				controller.loadMoreFiles.add(filesPage);

				if (filesPage.errCode == Constant.errorCodes.SUCCESS
						.getErrorID() && filesPage.getFilesArray.size() == 1000) {
					// using it, call GetUserFilesList service. (Recursive
					// call of this method)

					int ufi = Integer.valueOf(filesPage.getFilesArray
							.get(filesPage.getFilesArray
									.size() - 1).ufi);
					int udi = Integer.valueOf(filesPage.getFilesArray
							.get(filesPage.getFilesArray
									.size() - 1).udi);

					String json = Constant.CommonUrl() + "GetUserFilesList/"
							+ machineid + "/" + udi + "/" + ufi + "?r="
							+ Math.random();

					String filesName = getJsonStringFromUrl(json, email, Encpwd,
							userid, machineid, 0);

					if (!TextUtils.isEmpty(filesName)) {
						loadMoreFiles(filesName, machineid, email, Encpwd,
								userid);
					} else
						return;

				}

			}

		}

	}

	/*
	 * This method is used to get data from service using postResponse()api
	 */
	private String postResponse(String url, String str,
			HttpResponse response, DefaultHttpClient httpClient,
			HttpEntity entity, String email, String Encpwd, int userid,
			String machineid, int retries) throws Exception {

		System.out.println("Url is==========" + Constant.encript_msg_print(url));
		System.out.println("Json is==========" + Constant.encript_msg_print(str));
		HttpPost post = new HttpPost(url);

		String result = "";
		HttpResponse httpResponse = response;
		httpClient.setParams(new BasicHttpParams());
		StringEntity se = new StringEntity(str, "UTF-8");
		se.setContentType("application/json");
		post.setEntity(se);

		long nTimeStamp = 0;
		// Current local time formatted in GMT
		Calendar cal = Calendar.getInstance();
		Date currentLocalTime = cal.getTime();
		DateFormat date = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");

		date.setTimeZone(TimeZone.getTimeZone("GMT"));
		String toAMPM = date.format(currentLocalTime);
		// Convert the date to a Unix timestamp in seconds and add the local
		// time zone offset.
		long timeStamp = Constant.retunlongdate(toAMPM);
		Timestamp tsTemp = new Timestamp(timeStamp);
		long PST = tsTemp.getTime() / 1000;
		TimeZone tz = cal.getTimeZone();
		long timeOffset = tz.getOffset(System.currentTimeMillis()) / 1000;
		nTimeStamp = PST + timeOffset;
		System.out
				.println("Global :: postResponse method nTimeStamp value is == "
						+ nTimeStamp);
		// Access key + secret key + timestamp hash
		long nAPIHash = Constant.hash64shift(Long.valueOf("000000")
				+ Long.valueOf("00000000000") + nTimeStamp);
		System.out
				.println("Global :: postResponse method (accesskey +SecretKey + nTimeStamp) hash result is == "
						+ nAPIHash);
		String nTimeStampStr = String.valueOf(nTimeStamp);
		String nAPIHashStr = String.valueOf(nAPIHash);

		post.addHeader("x-timestamp", nTimeStampStr.trim());
		post.addHeader("Authorization", nAPIHashStr.trim());
		post.setHeader("x-u1", email);
		post.setHeader("x-u2", "" + convertCRC64(Encpwd));
		post.setHeader("x-u3", "" + userid);
		post.setHeader("x-u4", machineid);

		try {
			String version = null;

			if (cntxt != null) {

				Session pref = new Session(cntxt);
				version = pref.getAppversion();

			} else {

				version = "";
			}

			if (null != version)

				post.setHeader("x-u5", version);

			else
				post.setHeader("x-u5", "android");
		} catch (Exception ex) {

			ex.printStackTrace();
		}

		try {

			boolean isInternetReady = waitForInternet(cntxt);
			if (!isInternetReady) {
				if (retries < 1) {
					retries = retries + 1;
					System.out.println("Global:: Retry is=========" + retries);
					return postResponse(url, str, response, httpClient, entity,
							email, Encpwd, userid, machineid, retries);
				}

				else {
					// Set status of the service call.
					controller.status_codestring = 222;
					return "";
				}

			}

			System.out.println("Global: http calling here");

			httpResponse = httpClient.execute(post);

			System.out.println("Global: http calling execute here");

			StatusLine statusLine = httpResponse.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			controller.status_codestring = statusCode;
			controller.status_codedetail_string = statusLine
					.getReasonPhrase();

			if (statusCode == Constant.errorCodes.SERVICE_PRECONDITION_FAILED.getErrorID()) {
				controller.status_codestring = Constant.errorCodes.SERVICE_PRECONDITION_FAILED
						.getErrorID();
			}

			System.out
					.println("Global: status_codestring of response is == "
							+ controller.status_codestring);
			System.out
					.println("Global: status_codedetail_string of response is == "
							+ controller.status_codedetail_string);

			if (statusCode == Constant.errorCodes.SUCCESS.getErrorID()) {
				entity = httpResponse.getEntity();
				result = EntityUtils.toString(entity);

				System.out.println("Global: The postResponse is == " + Constant.encript_msg_print(result));

				if (TextUtils.isEmpty(result)) // In case of success code without
												// a result, retry while under
												// the retry limit.
				{
					// check whether count is less than the retry limit or not.
					if (countRetry < 8) {
						// Increment retry by 1.
						countRetry = countRetry + 1;
						System.out.println("Global:: Service Retry is========="
								+ countRetry);
						return postResponse(url, str, httpResponse,
								httpClient, entity, email, Encpwd, userid,
								machineid, retries);
					} else {
						countRetry = 0;
						controller.status_codestring = 222;
						return "";
					}

				} else
					return result;

			} else
				return result;

		} catch (IOException e) {
			e.printStackTrace();
			System.out
					.println("Get json from url IO exception message is========="
							+ e.getMessage());

			if (retries < 1) {
				retries = retries + 1;
				System.out.println("Global:: Retry is=========" + retries);
				return postResponse(url, str, httpResponse, httpClient, entity,
						email, Encpwd, userid, machineid, retries);
			}

			else {
				// Set status of the service call.
				controller.status_codestring = 222;
				return "";
			}

		} catch (Exception e) {

			if (e.toString().contains("No peer certificate")) {
				controller.status_codestring = Constant.errorCodes.SERVICE_PRECONDITION_FAILED
						.getErrorID();

			} else {
				controller.status_codestring = 222;
			}
			e.printStackTrace();

			return "";

		}

	}

	/*
	 * This method is used to get data from service using an HTTP GET request
	 */
	public String getJsonStringFromUrl(String Url, String email,
			String Encpwd, int userid, String machineid, int retries)
			throws IOException {
		System.out.println("Url is============"
				+ Constant.encript_msg_print(Url));

		StringBuilder line = new StringBuilder();
		BasicHttpParams httpParameters = new BasicHttpParams();
		String resultString = "";
		DefaultHttpClient httpClient = new DefaultHttpClient();
		httpClient.setParams(httpParameters);
		HttpGet httpPost = new HttpGet(Url);
		httpPost.setHeader("Cache-Control", "no-cache");

		long nTimeStamp = 0;
		// Current local time formatted in GMT
		Calendar cal = Calendar.getInstance();
		Date currentLocalTime = cal.getTime();

		DateFormat date = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");

		date.setTimeZone(TimeZone.getTimeZone("GMT"));
		String toAMPM = date.format(currentLocalTime);
		// Convert the date to a Unix timestamp in seconds and add the local
		// time zone offset.
		long timeStamp = Constant.retunlongdate(toAMPM);
		Timestamp tsTemp = new Timestamp(timeStamp);
		long PST = tsTemp.getTime() / 1000;
		TimeZone tz = cal.getTimeZone();
		long timeOffset = tz.getOffset(System.currentTimeMillis()) / 1000;
		nTimeStamp = PST + timeOffset;
		System.out
				.println("Global :: getResponse method nTimeStamp value is == "
						+ nTimeStamp);
		// Access key + secret key + timestamp hash
		long nAPIHash = Constant.hash64shift(Long.valueOf("000000")
				+ Long.valueOf("00000000000") + nTimeStamp);
		System.out
				.println("Global :: getResponse method (accesskey +SecretKey + nTimeStamp) hash result is == "
						+ nAPIHash);
		String nTimeStampStr = String.valueOf(nTimeStamp);
		String nAPIHashStr = String.valueOf(nAPIHash);

		httpPost.setHeader("x-timestamp", nTimeStampStr.trim());
		httpPost.setHeader("Authorization", nAPIHashStr.trim());
		httpPost.setHeader("x-u1", email);
		httpPost.setHeader("x-u2", "" + convertCRC64(Encpwd));
		httpPost.setHeader("x-u3", "" + userid);
		httpPost.setHeader("x-u4", machineid);

		try {
			String version = null;

			if (cntxt != null) {

				Session pref = new Session(cntxt);
				version = pref.getAppversion();

			} else {

				version = "";
			}

			if (null != version)

				httpPost.setHeader("x-u5", version);

			else
				httpPost.setHeader("x-u5", "android");
		} catch (Exception ex) {

			ex.printStackTrace();

			httpPost.setHeader("x-u5", "android");
		}

		HttpResponse response = null;
		HttpEntity entity = null;
		InputStream content = null;
		int statusCode;
		try {

			boolean isInternetReady = Connectivity.isInternetOn(cntxt);
			// check whether retires is 0 or not
			if (!isInternetReady && retries == 0) {
				// Increment retry by 1.
				retries = retries + 1;
				System.out.println("Global:: Retry is=========" + retries);
			}

			isInternetReady = waitForInternet(cntxt);
			if (!isInternetReady) {
				if (retries < 1) {
					retries = retries + 1;
					System.out.println("Global:: Retry is=========" + retries);
					return getJsonStringFromUrl(Url, email, Encpwd, userid,
							machineid, retries);
				}

				else {
					controller.status_codestring = 222;
					return resultString;
				}

			}

			System.out.println("Global: http calling here");

			response = httpClient.execute(httpPost);

			System.out.println("Global: http calling execute here");

			StatusLine statusLine = response.getStatusLine();
			statusCode = statusLine.getStatusCode();
			controller.status_codestring = statusCode;
			controller.status_codedetail_string = statusLine
					.getReasonPhrase();

			if (statusCode == Constant.errorCodes.SERVICE_PRECONDITION_FAILED.getErrorID()) {
				controller.status_codestring = Constant.errorCodes.SERVICE_PRECONDITION_FAILED
						.getErrorID();
			}

			System.out
					.println("Global: status_codestring of response is == "
							+ controller.status_codestring);
			System.out
					.println("Global: status_codedetail_string of response is == "
							+ controller.status_codedetail_string);

			if (statusCode == Constant.errorCodes.SUCCESS.getErrorID()) {
				entity = response.getEntity();
				content = entity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(content));
				String textString = null;

				// Read the response body line by line.
				while ((textString = reader.readLine()) != null) {

					line.append(textString);
				}

				content.close();
				resultString = line.toString();
				if (TextUtils.isEmpty(resultString)) {
					// check whether count is less than the retry limit or not.
					if (countRetry < 8) {
						// Increment retry by 1.
						countRetry = countRetry + 1;
						System.out.println("Global:: Service Retry is========="
								+ countRetry);
						return getJsonStringFromUrl(Url, email, Encpwd, userid,
								machineid, retries);
					} else {
						countRetry = 0;
						controller.status_codestring = 222;
						return "";
					}
				}

			} else {
				Log.d("JSON", "Failed to download file");
				resultString = "";

				return resultString;
			}

		} catch (IOException e) {
			e.printStackTrace();
			System.out
					.println("Get json from url IO exception message is========="
							+ e.getMessage());
			if (retries < 1) {
				retries = retries + 1;
				System.out.println("Global:: Retry is=========" + retries);
				return getJsonStringFromUrl(Url, email, Encpwd, userid,
						machineid, retries);
			}

			else {
				controller.status_codestring = 222;
			}

		} catch (Exception e) {
			e.printStackTrace();
			System.out
					.println("Global:: Get json from url exception message is========="
							+ e.getMessage());
			if (e.toString().contains("No peer certificate")) {
				controller.status_codestring = Constant.errorCodes.SERVICE_PRECONDITION_FAILED
						.getErrorID();

			} else {
				controller.status_codestring = 222;
			}

		}

		System.out.println("Global:: getResponse is========"
				+ Constant.encript_msg_print(line.toString()));
		return resultString = line.toString();

	}

	// Convert a string into C Plus Plus Char type
	public char[] genrateCPlusChar(String str) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			sb.append(str.charAt(i));
			sb.append("\0");
		}

		return sb.toString().toCharArray();
	}

	// Permission check for storage
	public static boolean verifyPermissions(int[] grantResults) {
		// At least one result must be checked.
		if (grantResults.length < 1) {
			return false;
		}
		// Verify that each required permission has been granted, otherwise
		// return false.
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	public static final ArrayList<String> mountPoints(final Context context) {
		final ArrayList<String> roots = new ArrayList<String>();

		String sdRootAPI23 = context.getString(R.string.app_storage);

		final String sd = MountPoint.getHoneycombSdcard(context);
	    if (sd == null) {
	        roots.add(sdRootAPI23);
        }

		final Map<String, MountPoint> map = MountPoint.getMountPoints(context);

		for (final MountPoint mountPoint : map.values()) {
			roots.add(mountPoint.root);
			
			if(map.size() == 0){
				break;
			}
		}

		return roots;
	}

	public static String storageCardPath() {

		/*
		 * Prefer the canonical path of the storage root.
		 */
		try {
			return Constant.ROOTPATH_file.getCanonicalPath();
		} catch (Exception e) {
			// Fall back to the absolute path.
			return Constant.ROOTPATH_file.getAbsolutePath();
		}
	}

	public static boolean isEmulated(String type) {
		return type.equals("sdcardfs") || type.equals("fuse");
	}

	public static String withSlash(final String path) {
		if (path.length() > 0 && path.charAt(path.length() - 1) != '/') {
			return path + '/';
		}

		return path;
	}

	public static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else if (manufacturer.equalsIgnoreCase("HTC")) {
			// make sure "HTC" is fully capitalized.
			return "HTC " + model;
		}

		return capitalize(manufacturer) + " " + model;
	}

	private static String capitalize(String s) {
		if (TextUtils.isEmpty(s)) {
			return s;
		}
		char[] arr = s.toCharArray();
		boolean capitalizeNext = true;
		String phrase = "";
		for (char c : arr) {
			if (capitalizeNext && Character.isLetter(c)) {
				phrase += Character.toUpperCase(c);
				capitalizeNext = false;
				continue;
			} else if (Character.isWhitespace(c)) {
				capitalizeNext = true;
			}
			phrase += c;
		}
		return phrase;
	}

	public static boolean appInstalledOrNot(Context context, String uri) {
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo(uri,
					PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

}
