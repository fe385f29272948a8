/*
 * Static helpers shared across the app. Server and S3 addresses can be overridden through system
 * properties. The errorCodes texts are matched with equals against message strings from the upload
 * and download code. Config and file-info objects are Java-serialized in the app's files dir.
 * Passwords and log lines go through a reversible XOR and Base64 pair. The only instance state is
 * the ProgressDialog used by the three dialog methods.
 */
package com.galbelio.constants;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.FileObserver;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.DrariRix.MyIntentService;
import com.MisaRa.UploadService;
import com.galbelio.DBAdapter;
import com.galbelio.R;
import com.galbelio.SignUpIn;
import com.galbelio.Splash;
import com.galbelio.util.LogcatFileManager;
import com.galbelio.util.Session;
import com.galbelio.wrapper.CKVPair;
import com.galbelio.wrapper.DataController;
import com.galbelio.wrapper.DeltaWrapper;
import com.galbelio.wrapper.StoredFileInformation;
import com.galbelio.wrapper.UploadFileStatusWrapper;
import com.galbelio.wrapper.UserMachineList;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Constant {

	/**
	 * Evaluated once when the class loads, so later storage changes do not move these paths.
	 */
	public static File ROOTPATH_file = Environment.getExternalStorageDirectory();
	public static String FILE_OBSERVE_PATH = ROOTPATH_file + "/BDT-Logcat_one";
	public static String FOLDER_OBSERVE_PATH = ROOTPATH_file + "/BDT-Logcat";
	public static String LastLogdate = "";
	public static String searchMachineName = "";
	public static boolean dataPath = false;
	/**
	 * The current media type, shared and mutable. XmlFilePath chooses its store from it, and
	 * UploadActivity stamps it into each batch entry.
	 */
	public static int smt = 0;

	public static String eula = "http://m.cloudvault.example/Policy/Eula";
	public static String PrivacyPolicy = "http://m.cloudvault.example/Policy/PrivacyPolicy";
	public static String mobilecompanyurl = "http://m.vendor.example/";
	// back-off in ms, indexed by retry count
	public static long[] ServiceRetry = {1000, 2000, 4000, 8000, 16000, 32000, 60000, 60000, 60000, 60000, 60000};

	/**
	 * 100 × 1024 × 1024 = 104857600 bytes, the free-space floor used by lowStorage.
	 */
	private static final long MIN_SPACE = 100 * 1024 * 1024;
	/**
	 * The same key drives both encrypt and getsessionpassword_decrypt. Stored values decode only
	 * with the key they were written with.
	 */
	private static final String KEY = "GalbeLio";
	/**
	 * Per-instance dialog handle. Static callers cannot use the dialog methods.
	 */
	private ProgressDialog dialog;

	public enum page {
		Login, Registration, DeviceListing, GetDirTreeByLevelList, GetUserFilesList, GetUserConfig,
		GetUserDeltaFile, GetDirTreeList, GetAmazonCredential, GetUserConfigOrderId
	}

	public enum ePlanType {
		None
	}

	/**
	 * Callers compare getError texts with equals, so changing a text changes which messages match
	 * that code.
	 */
	public enum errorCodes {
		SUCCESS(200, "Success"),
		NO_INTERNET_CONNECTION(222, "No internet connection"),
		INVALID_DATA(226, "Invalid data"),
		USER_QUOTA_EXCEEDED(227, "User quota exceeded"),
		MACHINE_CONFIG_SET(230, "Machine configuration set"),
		USER_NOT_VALID(231, "User not valid"),
		USER_ALREADY_REGISTERED(232, "User already registered"),
		USER_ACCOUNT_INACTIVE(233, "User account inactive"),
		INVALID_CB_ORDERID(234, "Invalid order id"),
		UNABLETOADD_CB_DETAILS_SRV_ERR(235, "Unable to add order details"),
		AMZ_CredentialsNotSupported(240, "CredentialsNotSupported"),
		AMZ_InvalidToken(241, "InvalidToken"),
		AMZ_InvalidSecurity(242, "InvalidSecurity"),
		AMZ_ExpiredToken(243, "ExpiredToken"),
		BAD_REQUEST(400, "Bad request"),
		UNAUTHORIZED(401, "Unauthorized"),
		INVALID_PWD(402, "Invalid password"),
		FORBIDDEN(403, "Forbidden"),
		NOT_FOUND(404, "Not found"),
		SERVICE_PRECONDITION_FAILED(412, "Service precondition failed"),
		// client side results, matched against SDK/HTTP exception texts
		AMZ_SUCCESS(600, "Download successful"),
		AMZ_SUCCESS_BUTMD5NOTMATCH(601, "MD5 does not match"),
		AMZ_SUCCESS_BUTMD5_ETAG_NOTFOUND(602, "ETag not found"),
		AMZ_AccessDenied(603, "AccessDenied"),
		AMZ_BadDigest(604, "BadDigest"),
		AMZ_RequestTimeTooSkewed(605, "RequestTimeTooSkewed"),
		AMZ_RequestTimeout(606, "RequestTimeout"),
		CONNECTION_REFUSED(607, "Connection refused"),
		CONTENT_CONSUMED(608, "Content has been consumed"),
		AMAZON_SOCKET_CONNECTION_CLOSED(609, "Socket closed"),
		READ_TIME_OUT(610, "Read timed out"),
		UNABLE_EXECUTE_HTTP_REQUEST(611, "Unable to execute HTTP request"),
		UNMARSHALLERROR(612, "Unable to unmarshall response"),
		AMAZON_NO_PEER_CERTIFICATION(613, "No peer certificate"),
		RESET_BY_PEER(614, "Connection reset"),
		DOWNLOAD_TIME_OUT(615, "Download timed out"),
		NO_CLIENT_DISK_SPACE(616, "No space left on device"),
		CLIENT_INTRUPTED_LOW_BATTARY(617, "Battery low");

		private final int id;
		private final String error;

		errorCodes(int id, String error) {
			this.id = id;
			this.error = error;
		}

		public int getErrorID() {
			return id;
		}

		public String getError() {
			return error;
		}
	}

	// newest delta (highest udi) last
	public static class deltaComparator implements Comparator<DeltaWrapper> {
		@Override
		public int compare(DeltaWrapper a, DeltaWrapper b) {
			// Uses explicit comparisons rather than subtraction, so large udi values cannot
			// overflow the result.
			return a.getUdi() < b.getUdi() ? -1 : (a.getUdi() == b.getUdi() ? 0 : 1);
		}
	}

	/* ---------- server ---------- */

	public static String CommonUrl() {
		String url = System.getProperty("backup.server.url");
		if (TextUtils.isEmpty(url))
			return "https://services.cloudvault.example/BackupService.svc/";
		// A configured value gets a trailing slash added, so callers can append method names
		// directly.
		return url.endsWith("/") ? url : url + "/";
	}

	/** The setting backup.s3.endpoint, when set, points the S3 client at another S3 server (path-style). */
	public static void setS3Endpoint(AmazonS3Client client) {
		String endpoint = System.getProperty("backup.s3.endpoint");
		if (!TextUtils.isEmpty(endpoint)) {
			client.setEndpoint(endpoint);
			// Path-style access puts the bucket in the URL path instead of the host name.
			client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
		}
	}

	/** The setting backup.tracking.url, when set, takes the place of the install-tracking page (its query kept). */
	public static String trackingUrl(String url) {
		String page = System.getProperty("backup.tracking.url");
		// Example: override P with url "x?a=1" gives "P?a=1", so the page changes and the query
		// stays.
		return TextUtils.isEmpty(page) ? url : page + url.substring(url.indexOf('?'));
	}

	public static boolean getAMZCredentialMethod(Context ctx, int service, Session session) {
		try {
			// The reply must hold ack, sck and tok. A missing key throws JSONException and returns
			// false before the session is touched.
			String res = new Global(ctx).responseCommunicateWithServer(ctx, service, null, null, "", "",
					session.getUserId(), "", 0, 0, 0, 0, "", "");
			JSONObject json = new JSONObject(res);
			session.setAWSAccessKey(json.getString("ack"));
			session.setAWSSecretKey(json.getString("sck"));
			session.setAWSSessionToken(json.getString("tok"));
			try {
				// The saved config update is best effort. Even a Throwable there still reports the
				// credentials as fetched.
				updateMachineSerializedObject(ctx, false, "", "");
			} catch (Throwable e) {
				e.printStackTrace();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static void handleAmazonError(Context ctx, String message, boolean isStopped) {
		Intent intent = new Intent();
		intent.setAction("interrupt");
		intent.putExtra("message", message);
		intent.putExtra("isStopped", isStopped);
		// The category is added so that receivers whose filter requires CATEGORY_DEFAULT, such as
		// UploadActivity's, match.
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		ctx.sendBroadcast(intent);
	}

	public static boolean isMyServiceRunning(Context ctx, String serviceClassName) {
		ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		// Matches on the full class name string, so a renamed or moved service class must be
		// updated in every caller's string.
		for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClassName.equals(info.service.getClassName()))
				return true;
		}
		return false;
	}

	public static void forceKillBackgroundProcess(Context ctx) {
		ctx.stopService(new Intent(ctx, MyIntentService.class));
	}

	/* ---------- storage / files ---------- */

	public static boolean checkFilePathExist(File file) {
		return file.exists();
	}

	/**
	 * Depth-first. A plain file has null listFiles and is simply deleted. Each delete's boolean
	 * result is ignored.
	 */
	public static void deleteDirectory(File path) {
		if (path == null)
			return;
		File[] files = path.listFiles();
		if (files != null) {
			for (File f : files)
				deleteDirectory(f);
		}
		path.delete();
	}

	// removes the ".temp" download folders under root/<user>, at most once in 3 days
	public static void tempfolderdelete(File root, Session session, boolean force) {
		// Example: with force false and the stored time still in the future, nothing happens.
		// After a run, the next one is allowed 259200000 ms later.
		if (force || System.currentTimeMillis() > session.get_tempdelete_TimeMillis()) {
			File[] users = root.listFiles();
			if (users != null) {
				for (File user : users)
					deleteDirectory(new File(user, ".temp"));
			}
			session.set_tempdelete_TimeMillis(System.currentTimeMillis() + 3 * 24 * 60 * 60 * 1000L);
		}
	}

	public static void trimCache(Context ctx) {
		deleteDirectory(ctx.getExternalCacheDir());
	}

	public static void trimCacheinternal(Context ctx) {
		deleteDirectory(ctx.getCacheDir());
	}

	/**
	 * Closes neither stream. Every caller opens them in try-with-resources.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[2048];
		int read;
		while ((read = in.read(buffer)) != -1)
			out.write(buffer, 0, read);
	}

	/**
	 * An exception in the copy skips the delete, so the source stays. The target is overwritten.
	 */
	public static void moveFile(String from, String to) {
		try {
			try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
				copy(in, out);
			}
			new File(from).delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void openFile(File file, Context ctx) {
		String name = file.getName();
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				name.substring(name.lastIndexOf(".") + 1).toLowerCase(Locale.US));
		if (type == null)
			type = "*/*";
		Uri uri;
		// From Android N on, a file URI cannot leave the app, so a FileProvider URI under this
		// authority is used. The authority must match the manifest.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			uri = FileProvider.getUriForFile(ctx, "com.galbelio.fileprovider", file);
		else
			uri = Uri.fromFile(file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, type);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		ctx.startActivity(intent);
	}

	/**
	 * Creates or truncates the file and writes the text as UTF-8.
	 */
	public static void writeFile(Context ctx, String content, File file) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		out.write(content.getBytes("UTF-8"));
		out.close();
	}

	/**
	 * Entries are named by file name alone. Null paths are skipped. Any error ends the whole zip
	 * and is only printed.
	 */
	public static void zip(String[] files, String zipPath) {
		try {
			new File(zipPath).getParentFile().mkdirs();
			try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath))) {
				for (String f : files) {
					if (f == null)
						continue;
					out.putNextEntry(new ZipEntry(new File(f).getName()));
					try (InputStream in = new FileInputStream(f)) {
						copy(in, out);
					}
					out.closeEntry();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// the app's own SMS, bookmarks and contact exports in the storage root
	public static boolean expression_mathcher(String fileName) {
		// Three forms: SmsBackup, eight digits, underscore, six digits, .txt; bookmarks_export_,
		// digits, .json; or a four-digit, three-letter, two-digit, six-digit name ending in .vcf.
		return fileName.matches("SmsBackup\\d{8}_\\d{6}\\.txt|bookmarks_export_\\d+\\.json|\\d{4} [A-Za-z]{3} \\d{2} \\d{6}\\.vcf");
	}

	// true when the lower-cased path names the same file (case-insensitive volume)
	public static boolean isLowerCaseSupported(String path) {
		// Also true when a different file already exists at the lower-cased path.
		return new File(path.toLowerCase(Locale.US)).exists();
	}

	public static boolean getUsbStorageIsOn() {
		return Environment.MEDIA_SHARED.equals(Environment.getExternalStorageState());
	}

	public static long calculateStorageSpace() {
		return ROOTPATH_file.getUsableSpace();
	}

	public static boolean lowStorage(Context ctx, boolean showAlert) {
		boolean low = calculateStorageSpace() < MIN_SPACE;
		if (low && showAlert) {
			// The resource placeholder is turned into %s and filled with size(MIN_SPACE), which
			// gives "100.00MB".
			new AlertDialog.Builder(ctx).setTitle(ctx.getString(R.string.tittle_alert))
					.setMessage(String.format(ctx.getString(R.string.devicespace_full)
							.replace("Minimum MIN_STOGARE_VALUE_DO_NOT_TRANSLATE", "%s"), size(ctx, MIN_SPACE)))
					.setPositiveButton(ctx.getString(R.string.IDS_NAG_BTN_OK), null).setCancelable(false).show();
		}
		return low;
	}

	public static boolean calculateStorageSpace_withminimumspace_add(long needed, long tempFileSize, Session session) {
		// True when free space plus the temp file's size covers needed.
		return calculateStorageSpace() + tempFileSize >= needed;
	}

	public static long calculateReaminningSpace(Session session) {
		// Both session values are parsed as doubles and the difference is truncated. Example:
		// "1000" and "250.5" give 749.
		return (long) (Double.parseDouble(session.getCurrentSpace()) - Double.parseDouble(session.getUsedSpace()));
	}

	// quota reply: "rsz" = bytes left, else computed from the session
	public static void setRemainningSpace(String response, Session session) throws JSONException {
		// The fallback is computed before optLong is called, so the session values must parse even
		// when rsz is present.
		session.setRemainningSpace(new JSONObject(response).optLong("rsz", calculateReaminningSpace(session)));
	}

	/* ---------- serialized objects (app files dir) ---------- */

	public static void SavingSerializedObject(Context ctx, String name, Object obj) throws IOException {
		// Overwrites the named file in the files dir.
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(ctx.getFilesDir(), name)));
		out.writeObject(obj);
		out.close();
	}

	/**
	 * The caller's cast decides the type. A file of another type throws ClassCastException there.
	 */
	private static Object readObject(Context ctx, String name) throws Exception {
		try (FileInputStream fis = new FileInputStream(new File(ctx.getFilesDir(), name));
				ObjectInputStream in = new ObjectInputStream(fis)) {
			return in.readObject();
		}
	}

	public static CKVPair[] getuserconfigfromSdcard(String name, Context ctx) throws Exception {
		return (CKVPair[]) readObject(ctx, name);
	}

	// saved config: fresh AWS keys, or (afterUpload) the machine's size and last backup date
	public static void updateMachineSerializedObject(Context ctx, boolean afterUpload, String fileSize, String timeMillis) throws Exception {
		Session session = new Session(ctx);
		// A missing or unreadable config file throws out of this method.
		CKVPair[] config = getuserconfigfromSdcard("Getuserconfig", ctx);
		Gson gson = new Gson();
		for (CKVPair pair : config) {
			if (afterUpload) {
				if (pair.K.equals("AllMachineInfo")) {
					// Round-trips the generic deserialized value through JSON to get typed
					// UserMachineList entries.
					UserMachineList[] list = gson.fromJson(gson.toJson(pair.V), UserMachineList[].class);
					for (UserMachineList m : list) {
						// ".0" is stripped on both sides, so "12.0" and "12" count as the same
						// machine.
						if (m.umi.replace(".0", "").equals(session.getMachineId().replace(".0", ""))) {
							// fileSize must parse as a long. The date is stored in the
							// "/Date(millis)/" form.
							m.tfz += Long.parseLong(fileSize);
							m.ldt = "/Date(" + timeMillis + ")/";
						}
					}
					pair.V = list;
				}
			} else if (pair.K.equals("AWSAccessKey")) {
				pair.V = session.getAWSAccessKey();
			} else if (pair.K.equals("AWSSecretKey")) {
				pair.V = session.getAWSSecretKey();
			} else if (pair.K.equals("AWSSessionToken")) {
				pair.V = session.getAWSSessionToken();
			}
		}
		// The whole array is written back, even when no pair changed.
		SavingSerializedObject(ctx, "Getuserconfig", config);
	}

	// file info store of this user, one per media type (Constant.smt)
	public static String XmlFilePath(Context ctx, Session session) {
		// Example: user "u1" with smt 4 gets "u1video". Any value other than 8, 4, 16 or 2 uses
		// the fileinfo store.
		switch (smt) {
		case 8:
			return session.getUserId() + "image";
		case 4:
			return session.getUserId() + "video";
		case 16:
			return session.getUserId() + "audio";
		case 2:
			return session.getUserId() + "document";
		default:
			return session.getUserId() + "fileinfo";
		}
	}

	public static boolean pathExistOrNot(Context ctx, Session session) {
		return new File(ctx.getFilesDir(), XmlFilePath(ctx, session)).exists();
	}

	@SuppressWarnings("unchecked")
	public static HashMap<String, ArrayList<StoredFileInformation>> getFileInfo(String path, Context ctx) throws Exception {
		return (HashMap<String, ArrayList<StoredFileInformation>>) readObject(ctx, path);
	}

	public static void saveState(Context ctx, String path) throws IOException {
		// The path is used as given, not under the files dir. DataController must be serializable.
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path));
		out.writeObject(DataController.getInstance());
		out.close();
	}

	public static boolean isConfigSession(Context ctx) {
		// True once the stored expiry has passed. doLogout stores 0, so the next check is always
		// true.
		return System.currentTimeMillis() > new Session(ctx).getStoredConfigSession();
	}

	/* ---------- battery ---------- */

	public static int getBatteryLevel(Context ctx) {
		// A null receiver reads the last sticky battery broadcast without registering anything.
		Intent battery = ctx.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (battery == null)
			return -1;
		// Example: level 45 on scale 100 gives 45, and level 3 on scale 5 gives 60. No broadcast
		// at all gives -1.
		return battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100 / battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
	}

	public static boolean getPlugin(Context ctx) {
		Intent battery = ctx.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		// Any non-zero plugged source (AC, USB or wireless) counts.
		return battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
	}

	public static boolean isBatteryLow(Context ctx, DBAdapter db, Session session) {
		// Example: threshold 20 and level 15 is low. A level of -1 counts as low whenever the
		// threshold is 0 or more.
		return returnBatteryLvl(db, session) > getBatteryLevel(ctx);
	}

	public static int returnBatteryLvl(DBAdapter db, Session session) {
		int level = 0;
		// The threshold is 0 when the user has no battery setting row.
		Cursor c = db.getBatterySetting(session.getUserId());
		if (c.moveToFirst())
			level = c.getInt(c.getColumnIndex("battery"));
		c.close();
		return level;
	}

	/* ---------- digests ---------- */

	private static String hex(byte[] bytes) {
		// Two lowercase hex digits per byte, so a 16-byte MD5 becomes 32 characters.
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes)
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}

	/**
	 * Reads to the end, closes the stream and hex-encodes. An IOException gives an empty string
	 * instead of an exception.
	 */
	public static String getDigest(InputStream in, MessageDigest md, int bufSize) {
		try {
			byte[] buffer = new byte[bufSize];
			int read;
			while ((read = in.read(buffer)) != -1)
				md.update(buffer, 0, read);
			in.close();
			return hex(md.digest());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getMD5HasCode(Context ctx, String text) {
		try {
			return hex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getMD5FromByteArray(Context ctx, byte[] digest) {
		return hex(digest);
	}

	public static String getMD5HasCodeFromByteArray(Context ctx, byte[] digests) {
		try {
			return hex(MessageDigest.getInstance("MD5").digest(digests));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Mixes all 64 bits with shifts, adds and xors. The unsigned >>> keeps sign bits from
	 * spreading, and overflow wraps as Java long arithmetic defines.
	 */
	public static long hash64shift(long key) {
		key = (~key) + (key << 21);
		key = key ^ (key >>> 24);
		key = (key + (key << 3)) + (key << 8);
		key = key ^ (key >>> 14);
		key = (key + (key << 2)) + (key << 4);
		key = key ^ (key >>> 28);
		key = key + (key << 31);
		return key;
	}

	public static boolean SameFileMD5(String md5, DBAdapter db, Session session) {
		boolean found = false;
		Cursor c = db.getSameFileMD5(session.getUserId());
		// Linear scan that stops at the first matching md5 row.
		while (!found && c.moveToNext())
			found = md5.equals(c.getString(c.getColumnIndex("md5")));
		c.close();
		return found;
	}

	/* ---------- session / identity / dates ---------- */

	// small reversible cipher: XOR with KEY, then Base64
	private static String encrypt(String text) {
		byte[] b;
		try {
			b = text.getBytes("UTF-8");
		} catch (IOException e) {
			b = text.getBytes();
		}
		// Byte i is XORed with key character i mod 8. Running the same loop again restores the
		// bytes, which is what decrypt does.
		for (int i = 0; i < b.length; i++)
			b[i] ^= KEY.charAt(i % KEY.length());
		return Base64.encodeToString(b, Base64.NO_WRAP);
	}

	public static String setsessionpassword_encrypt(String plain) {
		return encrypt(plain);
	}

	public static String getsessionpassword_decrypt(String stored) {
		// Must use the same NO_WRAP flag as encrypt, then the same XOR loop.
		byte[] b = Base64.decode(stored, Base64.NO_WRAP);
		for (int i = 0; i < b.length; i++)
			b[i] ^= KEY.charAt(i % KEY.length());
		try {
			return new String(b, "UTF-8");
		} catch (IOException e) {
			return new String(b);
		}
	}

	public static String encript_msg_print(String text) {
		return text == null ? null : encrypt(text);
	}

	// keeps the line break so the log stays one line per entry
	public static String encript_log_msg_print(String text) {
		if (text == null)
			return null;
		// Example: "abc\n" becomes encrypt("abc") + "\n", so the newline stays outside the Base64.
		return text.endsWith("\n") ? encrypt(text.substring(0, text.length() - 1)) + "\n" : encrypt(text);
	}

	public static void doLogout(Context ctx, Session session, DataController controller, boolean fromService) {
		// Login state and the config session are cleared and DataController is reset before the
		// services are stopped and the sign-in screen replaces the task.
		session.setIslogin(false);
		session.storeConfigSession(0);
		Splash.IsFirstTimeCall = true;
		controller.deleteInstance();
		if (isMyServiceRunning(ctx, "com.MisaRa.UploadService"))
			ctx.stopService(new Intent(ctx, UploadService.class));
		if (isMyServiceRunning(ctx, "com.DrariRix.MyIntentService"))
			ctx.stopService(new Intent(ctx, MyIntentService.class));
		// open upload screens close themselves on this flag
		if (fromService)
			Splash.Ispasswordchange = true;
		Intent intent = new Intent(ctx, SignUpIn.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	public static String getDeviceUniqueId(Context ctx) {
		return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getDeviceName() {
		return Global.getDeviceName();
	}

	// machine type 4 = android mobile (see ComServrParsing.usermachinedetail)
	public static int getPhoneType(Context ctx) {
		return 4;
	}

	public static boolean isEmailValid(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static boolean specialcharcondition(String text) {
		// False as soon as the text holds any one of these characters.
		for (char c : "&<>/[]+{}`~=|".toCharArray()) {
			if (text.indexOf(c) >= 0)
				return false;
		}
		return true;
	}

	public static boolean checkString(String text) {
		return !TextUtils.isEmpty(text);
	}

	public static String getDate(long millis, String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
	}

	public static long retunlongdate(String date) {
		try {
			// 12-hour clock with AM or PM in Locale.US. Unparseable text gives 0.
			return new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US).parse(date).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static String setUploadingDate() {
		// 24-hour clock with milliseconds, in the device's time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS", Locale.US).format(new Date());
	}

	// last backup date of this machine in the device list
	public static void placeDate(DataController controller, Session session) {
		if (controller.machineList == null)
			return;
		for (UserMachineList m : controller.machineList) {
			// Only the session id has ".0" stripped here. The list's umi is compared as stored.
			if (m != null && session.getMachineId().replace(".0", "").equals(m.umi))
				m.ldt = "/Date(" + System.currentTimeMillis() + ")/";
		}
	}

	/* ---------- dialogs / toasts ---------- */

	public void displayProgressDialog(Context ctx, String title, String message) {
		// At most one dialog per Constant instance. Any previous one is dismissed first.
		dismissDialog();
		dialog = ProgressDialog.show(ctx, title, message);
	}

	public void dismissDialog() {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	public boolean checkDialogisShowing() {
		return dialog != null && dialog.isShowing();
	}

	public static void displayToast(Context ctx, String message) {
		Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
	}

	// OK goes on to target only for a signed-in user
	public static void loginAlert(String message, final Context ctx, final Class<?> target) {
		new AlertDialog.Builder(ctx).setTitle(ctx.getString(R.string.tittle_alert)).setMessage(message)
				.setPositiveButton(ctx.getString(R.string.IDS_NAG_BTN_OK), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// Checked when OK is pressed, not when the dialog is shown.
						if (new Session(ctx).getIslogin()) {
							Intent intent = new Intent(ctx, target);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							ctx.startActivity(intent);
						}
					}
				}).setCancelable(false).show();
	}

	/* ---------- logging ---------- */

	public static void displaySOP(String text) {
		System.out.println(text);
	}

	// like MemCardReceiver.logfileupdate()
	public static void IsLogPresent(Context ctx) {
		// Today's log name uses the default locale. A missing file, deleted or from a new day,
		// restarts the logcat manager.
		File log = new File(ROOTPATH_file + "/BDT-Logcat/logcat-" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log");
		if (!log.exists()) {
			LogcatFileManager.getInstance().stop();
			startLogcatManager(ctx);
		}
	}

	public static void LogObserver(Context ctx) {
		// One observer for the whole app, kept in Splash.observer. It holds the application
		// context, not the activity.
		if (Splash.observer != null)
			return;
		final Context app = ctx.getApplicationContext();
		// Fires when a file in the log folder or the folder itself is deleted.
		Splash.observer = new FileObserver(ROOTPATH_file + "/BDT-Logcat", FileObserver.DELETE | FileObserver.DELETE_SELF) {
			@Override
			public void onEvent(int event, String path) {
				IsLogPresent(app);
			}
		};
		Splash.observer.startWatching();
	}

	public static void startLogcatManager(Context ctx) {
		LogcatFileManager.getInstance().start(ROOTPATH_file + "/BDT-Logcat");
	}

	/* ---------- contacts / sms / favourites / misc ---------- */

	// appends the vCard of the contact at the cursor row
	public static void get(Context ctx, Cursor cursor, String vCardPath) {
		try {
			// Appends to vCardPath, so repeated calls build one multi-contact file. Errors skip
			// only this contact.
			String lookupKey = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
			Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, lookupKey);
			try (AssetFileDescriptor fd = ctx.getContentResolver().openAssetFileDescriptor(uri, "r");
					InputStream in = fd.createInputStream();
					OutputStream out = new FileOutputStream(vCardPath, true)) {
				copy(in, out);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Cursor getSmsInboxCursor(Context ctx) {
		return ctx.getContentResolver().query(Uri.parse("content://sms/inbox"), null, null, null, null);
	}

	public static JSONObject readSmsInbox(Context ctx) throws JSONException {
		JSONArray arr = new JSONArray();
		Cursor c = getSmsInboxCursor(ctx);
		// Each inbox row gives its address, body and date in millis into the "sms" array.
		while (c.moveToNext()) {
			JSONObject sms = new JSONObject();
			sms.put("address", c.getString(c.getColumnIndex("address")));
			sms.put("body", c.getString(c.getColumnIndex("body")));
			sms.put("date", c.getLong(c.getColumnIndex("date")));
			arr.put(sms);
		}
		c.close();
		return new JSONObject().put("sms", arr);
	}

	public static boolean SaveFavourite_InDatabase(Context ctx, String dcn, String dtm, String fmd, String fna, String fsz,
			String smt, String st, String ufi, String filePath, String userName, String crc) {
		DBAdapter db = new DBAdapter(ctx).open();
		long id = db.SaveFavourite(dcn, dtm, fmd, fna, fsz, smt, st, ufi, filePath, userName, crc);
		db.close();
		// The insert's row id is positive only when a row was stored.
		return id > 0;
	}

	public static void updateFileStatusWrapper(String path, String status, DataController controller) {
		// Replaces the entry for the same path in place, keeping the order. A new path is
		// appended.
		for (int i = 0; i < controller.fileStatusWrapper.size(); i++) {
			if (controller.fileStatusWrapper.get(i).getFilePath().equals(path)) {
				controller.fileStatusWrapper.set(i, new UploadFileStatusWrapper(path, status));
				return;
			}
		}
		controller.fileStatusWrapper.add(new UploadFileStatusWrapper(path, status));
	}

	// as ChildrenMakingActivity.size(double): "" under 1 KB
	public static String size(Context ctx, double bytes) {
		DecimalFormat formatter = new DecimalFormat("0.00");
		String[] units = {"KB", "MB", "GB", "TB", "PB"};
		String str = "";
		double value = bytes / 1024;
		// Divides by 1024 while the value stays at or above 1. Examples: 1536 gives "1.50KB",
		// 1572864 gives "1.50MB", and 500 gives "".
		for (int i = 0; i < units.length && value >= 1; i++) {
			str = formatter.format(value).concat(units[i]);
			value = value / 1024;
		}
		return str;
	}
}
