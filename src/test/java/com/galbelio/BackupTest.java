package com.galbelio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ListActivity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;

import com.MisaRa.UploadActivity;
import com.MisaRa.UploadService;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.InitiateMultipartUploadRequest;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.UploadPartRequest;
import com.galbelio.constants.Constant;
import com.galbelio.util.Session;
import com.galbelio.util.serv;
import com.galbelio.wrapper.DataController;
import com.galbelio.wrapper.Item;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The backup jobs from the main screen's backup tab, against the stand-ins; then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {
	@Rule
	public final AppStart.StandIns standIns = new AppStart.StandIns();
	Application app = RuntimeEnvironment.getApplication();
	/**
	 * The main screen, set by signUp; tap, backUpAll and backUpDialog need it.
	 */
	Activity main;
	/**
	 * The UploadService built by startService, kept so endService can destroy it.
	 */
	UploadService service;

	@Before
	public void device() throws Exception {
		// a fresh process: the app's statics as at its start
		DataController.getInstance().deleteInstance();
		// Both flags start true, as in a new process. Constant.smt and DataController's instance
		// would otherwise carry over from the test before.
		DisplayBackupContent.isListChecked = DisplayBackupContent.isselectall = true;
		Constant.smt = 0;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 80 % and plugged in, on Wi-Fi, so the checks before a backup pass unless a test changes
		// them.
		AppStart.setBattery(80, true);
		AppStart.setNetwork(ConnectivityManager.TYPE_WIFI);
		// One Device provider per authority (media, contacts and sms), each with its own in-memory
		// database.
		for (String authority : new String[] { MediaStore.AUTHORITY, ContactsContract.AUTHORITY, "sms" })
			Robolectric.setupContentProvider(Device.class, authority);
	}

	// ---- the jobs ----

	@Test
	public void picturesBackUpThenNothingNew() throws Exception {
		File one = picture("DCIM/Camera/one.jpg", "jpeg one"), two = picture("DCIM/Camera/two.jpg", "jpeg two two");
		insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.ImageColumns.DATA, AppStart.writeFile("DCIM/Camera/nosize.jpg", "jpeg").getPath(),
				MediaStore.Images.ImageColumns.SIZE, null, MediaStore.Images.ImageColumns.DATE_TAKEN, "0"); // listed with no size, after those with one
		signUp();
		// The tile page must count 2 with three rows in the media table, and two files are backed
		// up.
		Activity up = upload(backUpAll(R.id.picbackup_layout, 2));
		assertTrue(screen(up), screen(up).contains("Backup completed.") && screen(up).contains("Backed up: 2, failed: 0"));
		assertStored(one);
		assertStored(two);
		String pictures = listing(8);
		// Type 8 lists the pictures by folder, and din is their folder, DCIM/Camera under external
		// storage.
		assertTrue(pictures, pictures.contains("\"din\":\"" + one.getParent() + "\"") && pictures.contains("one.jpg") && pictures.contains("two.jpg"));
		// The stored array is kept to check, by identity, that the second run does not write the
		// object again.
		byte[] stored = standIns.server.object(bucket(), md5(one));
		up.finish();
		main.onBackPressed();
		// Registered only now, so the percent check below covers the second run alone.
		List<Intent> progress = broadcasts();
		up = upload(backUpAll(R.id.picbackup_layout, 2));
		assertTrue(screen(up), screen(up).contains("Backed up: 2, failed: 0"));
		assertSame(stored, standIns.server.object(bucket(), md5(one)));
		// The listings must match once the dtm and dta values are removed.
		assertEquals(pictures.replaceAll("\"d(tm|ta)\":\"[^\"]*\"", ""), listing(8).replaceAll("\"d(tm|ta)\":\"[^\"]*\"", ""));
		for (Intent p : progress)
			assertTrue(p.getIntExtra("file_count", 0) + ": " + p.getFloatExtra("file_percent", 0), p.getFloatExtra("file_percent", 0) <= 100);
	}

	@Test
	public void contactsAsVCardThenAlreadyBackedUp() throws Exception {
		// vCards use CRLF line ends; Device.openAssetFile serves them back as inserted.
		contact("Bob Example", "k1", "BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Bob Example\r\nTEL:5550100\r\nEND:VCARD\r\n");
		contact("Cy Example", "k2", "BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Cy Example\r\nEND:VCARD\r\n");
		signUp();
		tap(R.id.contactbackup_layout);
		press(AppStart.alertDialog(), DialogInterface.BUTTON_POSITIVE);
		Activity up = upload(AppStart.nextStarted());
		// Both contacts go into one .vcf in the storage root, which is backed up as one file.
		File vcf = written(".vcf");
		String text = new String(Files.readAllBytes(vcf.toPath()), StandardCharsets.UTF_8);
		assertTrue(text, text.contains("FN:Bob Example") && text.contains("FN:Cy Example"));
		assertTrue(screen(up), screen(up).contains("Backed up: 1, failed: 0"));
		assertStored(vcf);
		Thread.sleep(1000); // a later export: the vCard's name has the time to the second
		tap(R.id.contactbackup_layout);
		press(AppStart.alertDialog(), DialogInterface.BUTTON_POSITIVE);
		// Nothing changed since the last export, so the app says all contacts are backed up and
		// starts no upload screen.
		assertEquals(app.getString(R.string.all_contact_backedup), AppStart.messageOf(AppStart.alertDialog()));
		assertNull(shadowOf(app).getNextStartedActivity());
		// held blocks Device.query until it is counted down, so the export is still running when
		// main is recreated.
		Device.held = new CountDownLatch(1); // the export is still reading the contacts when the screen turns
		tap(R.id.contactbackup_layout);
		press(AppStart.alertDialog(), DialogInterface.BUTTON_POSITIVE);
		main.recreate();
		Device.held.countDown();
		CountDownLatch exported = new CountDownLatch(1);
		// A countDown queued on AsyncTask's serial executor runs only after the export task queued
		// before it, so awaiting it waits for the export to end.
		AsyncTask.SERIAL_EXECUTOR.execute(exported::countDown);
		exported.await();
		// The export's result then runs on the main looper; the test fails if that throws.
		ShadowLooper.idleMainLooper(); // the export ends on the detached fragment
	}

	@Test
	public void smsInboxAsJsonFile() throws Exception {
		signUp();
		tap(R.id.smsbackup_layout);
		press(AppStart.alertDialog(), DialogInterface.BUTTON_POSITIVE);
		// With no sms table yet, Device.query returns an empty cursor and the app answers with a
		// toast.
		assertEquals("There is no message to take backup", ShadowToast.getTextOfLatestToast());
		insert(Uri.parse("content://sms/inbox"), "address", "5550100", "body", "See you at 6", "date", "1700000000000");
		tap(R.id.smsbackup_layout);
		Activity up = upload(press(AppStart.alertDialog(), DialogInterface.BUTTON_POSITIVE));
		File sms = written(".txt");
		assertTrue(sms.getName(), sms.getName().startsWith("SmsBackup"));
		// One JSON object with an sms array; date is expected as a number though it was inserted
		// as text.
		assertEquals("{\"sms\":[{\"address\":\"5550100\",\"body\":\"See you at 6\",\"date\":1700000000000}]}",
				new String(Files.readAllBytes(sms.toPath()), StandardCharsets.UTF_8));
		assertTrue(screen(up), screen(up).contains("Backed up: 1, failed: 0"));
		assertStored(sms);
	}

	@Test
	public void bookmarksFile() throws Exception {
		signUp();
		tap(R.id.bookmarksbackup_layout);
		Activity up = upload(press(AppStart.alertDialog(), DialogInterface.BUTTON_POSITIVE));
		// The export is empty here. listing(0) must show it with the MD5 of zero bytes and size 0.
		File bookmarks = written(".json");
		assertTrue(screen(up), screen(up).contains("Backed up: 1, failed: 0"));
		// an empty file is stored by the server without an S3 object
		assertTrue(listing(0), listing(0).contains("\"fna\":\"" + bookmarks.getName() + "\",\"fmd\":\"" + md5(bookmarks) + "\",\"fsz\":\"0\""));
	}

	@Test
	public void chosenFilesFromTheFileBrowser() throws Exception {
		File plan = AppStart.writeFile("Work/old/plan.odt", "plan"), draft = AppStart.writeFile("Work/old/draft.bin", "draft draft");
		File notes = AppStart.writeFile("Work/old/notes", "plan plan"); // no extension
		AppStart.writeFile("Work/old/other.txt", "not chosen");
		// i + "abc".substring(i % 3) gives 3, 4 or 5 bytes: i = 10 gives "10bc", i = 11 gives
		// "11c", i = 12 gives "12abc".
		for (int i = 10; i < 50; i++) // many files of only three sizes, which the upload is ordered by
			AppStart.writeFile("Work/old/a" + i + ".txt", i + "abc".substring(i % 3));
		signUp();
		ListActivity chooser = (ListActivity) AppStart.open(AppStart.click(main, R.id.browse_layout));
		// Opens the storage root by its folder name, then Work, then old, waiting each time for
		// the row to load.
		for (String folder : new String[] { Environment.getExternalStorageDirectory().getName(), "Work", "old" }) {
			AppStart.waitUntil(() -> rows(chooser).contains(folder));
			chooser.getListView().performItemClick(null, rows(chooser).indexOf(folder), 0);
		}
		AppStart.waitUntil(() -> rows(chooser).contains("plan.odt"));
		// Every row but other.txt is ticked: plan.odt, draft.bin, notes and the 40 aNN.txt files,
		// 43 in all.
		for (String name : rows(chooser))
			if (!name.equals("other.txt"))
				tick(chooser, name);
		Activity up = upload(AppStart.click(chooser, R.id.back_up_layout));
		assertTrue(screen(up), screen(up).contains("Backed up: 43, failed: 0"));
		assertStored(plan);
		assertStored(draft);
		assertStored(notes);
		assertFalse(listing(0).contains("other.txt"));
	}

	@Test
	public void notEnoughSpaceUpgradeOrPartialBackup() throws Exception {
		File a = AppStart.writeFile("Documents/a.txt", "small a"), b = AppStart.writeFile("Documents/b.pdf", "small b b"), huge = AppStart.writeFile("Documents/huge.pdf", "");
		try (RandomAccessFile r = new RandomAccessFile(huge, "rw")) {
			// 3L << 30 is 3 GiB, made by setLength without writing data.
			r.setLength(3L << 30); // more than the trial's 2 GiB, sparse
		}
		signUp();
		Activity upgrade = AppStart.open(backUpAll(R.id.document_layout, 3));
		assertTrue(screen(upgrade), upgrade instanceof UpgradeAccount && screen(upgrade).contains("Not Enough Space"));
		Intent page = AppStart.click(upgrade, R.id.upgrade_now);
		assertEquals(WebViewas.class.getName(), page.getComponent().getClassName());
		// The upgrade page opens WebViewas with DataController's upgradeUrl as its url extra.
		assertEquals(DataController.getInstance().upgradeUrl, page.getStringExtra("url"));
		// Backing up again brings back the upgrade screen. Partial backup then stores only what
		// fits, a.txt and b.pdf, and leaves huge.pdf out.
		upgrade = AppStart.open(AppStart.click(main, R.id.back_up_layout));
		Activity up = upload(AppStart.click(upgrade, R.id.partially_backup));
		assertTrue(screen(up), screen(up).contains(app.getString(R.string.backup_storage_full)) && screen(up).contains("Backed up: 2, failed: 0"));
		assertStored(a);
		assertStored(b);
		assertFalse(listing(0).contains("huge.pdf"));
	}

	@Test
	public void cancelDuringABackupKeepsWhatWasCommitted() throws Exception {
		File a = AppStart.writeFile("Documents/a.txt", "small a"), big = AppStart.writeFile("Documents/big.pdf", ""), last = AppStart.writeFile("Documents/last.pdf", "");
		// A fixed seed gives repeatable contents. big.pdf is the first 24 MiB and last.pdf all 30
		// MiB, so their MD5 keys differ.
		byte[] data = new byte[30 << 20];
		new Random(1).nextBytes(data);
		Files.write(big.toPath(), Arrays.copyOf(data, 24 << 20));
		Files.write(last.toPath(), data);
		signUp();
		Activity up = AppStart.open(backUpAll(R.id.document_layout, 3));
		Thread run = startService();
		// Cancel is pressed once big.pdf is on screen, after a.txt has been committed.
		AppStart.waitUntil(() -> screen(up).contains("big.pdf"));
		up.findViewById(R.id.cancel).performClick();
		AppStart.waitUntil(() -> !run.isAlive());
		endService();
		assertTrue(screen(up), screen(up).contains("Backup cancelled.") && screen(up).contains("Backed up: 1, failed: 0"));
		assertStored(a);
		assertNull(standIns.server.object(bucket(), md5(big)));
		assertNull(standIns.server.object(bucket(), md5(last)));
		assertTrue(listing(0).contains("a.txt") && !listing(0).contains("big.pdf") && !listing(0).contains("last.pdf"));
		// Two seconds of main looper run before the log screen opens. Its text must list a.txt's
		// path as Successful.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		String log = screen(AppStart.open(AppStart.click(up, R.id.log_button)));
		assertTrue(log, log.contains(a.getPath() + ", Successful"));
	}

	/** serv, run as the host runs it when the backup screen starts it, posts the notice that opens that screen. */
	@Test
	public void transferNotificationOpensItsScreen() throws Exception {
		AppStart.writeFile("Documents/a.txt", "small a");
		signUp();
		shadowOf(app).clearStartedServices();
		AppStart.open(backUpAll(R.id.document_layout, 1));
		AppStart.waitUntil(() -> shadowOf(app).peekNextStartedService() != null);
		Intent started = shadowOf(app).getNextStartedService();
		// serv is built and started with the intent the backup screen sent. Its notification
		// 245164 must carry the upload text and open UploadActivity.
		Robolectric.buildService(serv.class, started).create().startCommand(0, 1);
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(245164);
		assertEquals(app.getString(R.string.notify_upload), n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(UploadActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void checksBeforeABackupShowTheirDialogs() throws Exception {
		AppStart.writeFile("Documents/a.txt", "small a");
		signUp();
		Session session = new Session(app);
		// At 10 % unplugged, the SMS tile shows the low-battery alert, whose positive button opens
		// SettingCache.
		AppStart.setBattery(10, false);
		tap(R.id.smsbackup_layout);
		AlertDialog d = AppStart.alertDialog();
		assertTrue(AppStart.messageOf(d), AppStart.messageOf(d).contains("below 20%"));
		assertEquals(SettingCache.class.getName(), press(d, DialogInterface.BUTTON_POSITIVE).getComponent().getClassName());
		tap(R.id.document_layout);
		AppStart.waitUntil(() -> pageCount() == 1);
		DisplayDevices.topchk_all.performClick();
		// all_select_factor 1 means the single document is selected.
		AppStart.waitUntil(() -> DisplayBackupContent.all_select_factor == 1);

		// The expired trial and the blocked account are reported while the battery is still low,
		// so both come before the battery check.
		session.set_Isexpaireversion(1); // the trial has run out
		assertEquals(app.getString(R.string.upgrade_text_alert), AppStart.messageOf(backUpDialog()));
		assertEquals(WebViewas.class.getName(), press(AppStart.alertDialog(), DialogInterface.BUTTON_POSITIVE).getComponent().getClassName());
		session.set_Isexpaireversion(0);
		session.setAllowBackUp("False");
		assertEquals(app.getString(R.string.IDS_blockforoperation), AppStart.messageOf(backUpDialog()));
		// The block alert's button starts nothing.
		assertNull(press(AppStart.alertDialog(), DialogInterface.BUTTON_POSITIVE));
		session.setAllowBackUp("True");
		assertTrue(AppStart.messageOf(backUpDialog()).contains("below 20%"));
		assertEquals(SettingCache.class.getName(), press(AppStart.alertDialog(), DialogInterface.BUTTON_POSITIVE).getComponent().getClassName());
		// Charging clears the battery check. On mobile data the Wi-Fi-only setting stops the
		// backup, and its button opens the settings screen.
		AppStart.setBattery(10, true); // charging
		AppStart.setNetwork(ConnectivityManager.TYPE_MOBILE);
		assertEquals(app.getString(R.string.internet_message), AppStart.messageOf(backUpDialog())); // Wi-Fi only
		Activity settings = AppStart.open(press(AppStart.alertDialog(), DialogInterface.BUTTON_POSITIVE));
		// After the data plan option is chosen, the backup asks to confirm upload over mobile
		// data.
		settings.findViewById(R.id.data_plan_radio).performClick();
		assertEquals(app.getString(R.string.using_mobnetworkupload_alert), AppStart.messageOf(backUpDialog()));
		File root = Constant.ROOTPATH_file;
		// ROOTPATH_file is swapped for a File that reports 50 MiB usable, so the confirmation
		// starts nothing and a not-enough-space alert follows. The real root is restored before
		// that alert is read.
		Constant.ROOTPATH_file = new File(root.getPath()) {
			public long getUsableSpace() {
				return 50 << 20;
			}
		};
		assertNull(press(AppStart.alertDialog(), DialogInterface.BUTTON_POSITIVE));
		Constant.ROOTPATH_file = root;
		assertTrue(AppStart.messageOf(AppStart.alertDialog()), AppStart.messageOf(AppStart.alertDialog()).startsWith("Not enough free space on this device"));
		AppStart.alertDialog().cancel();
		// With the real free space, the same path ends in UploadActivity.
		backUpDialog();
		assertEquals(UploadActivity.class.getName(), press(AppStart.alertDialog(), DialogInterface.BUTTON_POSITIVE).getComponent().getClassName());
	}

	// ---- the rules the jobs rest on ----

	/** Apps, SMS and bookmarks are not filed under the type of the backup before them. */
	@Test
	public void eachBackupKeepsItsOwnType() throws Exception {
		File doc = AppStart.writeFile("Documents/a.txt", "small a"), apk = AppStart.writeFile("apps/game.apk", "apk bytes");
		PackageInfo game = new PackageInfo();
		game.packageName = "org.example.game";
		game.applicationInfo = new ApplicationInfo();
		game.applicationInfo.packageName = game.packageName;
		game.applicationInfo.sourceDir = apk.getPath();
		shadowOf(app.getPackageManager()).installPackage(game);
		insert(Uri.parse("content://sms/inbox"), "address", "5550100", "body", "See you at 6", "date", "1700000000000");
		signUp();
		for (int tile : new int[] { R.id.appbackup_layout, R.id.smsbackup_layout, R.id.bookmarksbackup_layout }) {
			// A document backup runs before each of apps, SMS and bookmarks, so those later files
			// must not be filed as documents.
			upload(backUpAll(R.id.document_layout, 1)).finish();
			main.onBackPressed();
			if (tile == R.id.appbackup_layout) {
				upload(backUpAll(tile, 2)).finish(); // this app and the game
				main.onBackPressed();
			} else {
				tap(tile);
				upload(press(AppStart.alertDialog(), DialogInterface.BUTTON_POSITIVE)).finish();
			}
		}
		assertStored(apk);
		// Type 2 is the documents listing.
		String all = listing(0), documents = listing(2);
		assertTrue(all, all.contains("game.apk") && all.contains("SmsBackup") && all.contains("bookmarks_export_"));
		assertTrue(documents, documents.contains(doc.getName()) && !documents.contains("game.apk") && !documents.contains("SmsBackup")
				&& !documents.contains("bookmarks_export_"));
	}

	/** A multipart upload left unfinished (its id in the app's preferences, its first part on S3) goes on from there; one whose first part on S3 holds other data starts over. */
	@Test
	public void interruptedUploadResumes() throws Exception {
		File big = AppStart.writeFile("Documents/big.pdf", ""), other = AppStart.writeFile("Documents/other.pdf", "");
		byte[] data = new byte[13 << 20];
		new Random(2).nextBytes(data);
		Files.write(big.toPath(), Arrays.copyOf(data, 12 << 20));
		// other.pdf is 13 MiB and differs in its first byte, so big.pdf's 5 MiB first part is not
		// its own.
		data[0]++; // other.pdf: larger, so uploaded after big.pdf, and its first part is not big.pdf's
		Files.write(other.toPath(), data);
		signUp();
		Session session = new Session(app);
		AmazonS3Client s3 = new AmazonS3Client(new BasicSessionCredentials(session.getAWSAccessKey(), session.getAWSSecretKey(), session.getAWSSessionToken()));
		Constant.setS3Endpoint(s3);
		for (File f : new File[] { big, other }) { // each with big.pdf's first part on S3
			String key = md5(f);
			ObjectMetadata meta = new ObjectMetadata();
			meta.addUserMetadata("FileMd5", key);
			// key is the file's MD5, as the stored objects use. The upload id is saved in
			// preferences_simpl3r under key_uploadId.
			String id = s3.initiateMultipartUpload(new InitiateMultipartUploadRequest(bucket(), key, meta)).getUploadId();
			// 5 << 20 bytes is 5 MiB, the smallest part S3 accepts other than the last.
			s3.uploadPart(new UploadPartRequest().withBucketName(bucket()).withKey(key).withUploadId(id).withPartNumber(1).withFile(big).withFileOffset(0)
					.withPartSize(5 << 20));
			app.getSharedPreferences("preferences_simpl3r", Context.MODE_PRIVATE).edit().putString(key + "_uploadId", id).commit();
		}
		List<Intent> progress = broadcasts();
		Activity up = upload(backUpAll(R.id.document_layout, 2));
		assertTrue(screen(up), screen(up).contains("Backed up: 2, failed: 0"));
		assertStored(big);
		assertStored(other);
		assertTrue(listing(0).contains("big.pdf"));
		// The first progress broadcast reports 5 MiB done: big.pdf went on after its stored part.
		assertEquals(5 << 20, progress.get(0).getLongExtra("updatesize", 0));
	}

	// ---- the device and the user ----

	void signUp() throws InterruptedException {
		// Sets main for the helpers that tap its views.
		main = AppStart.signUp("Ann Example", "ann@mail.example", "secret12");
	}

	File picture(String path, String text) throws IOException {
		File f = AppStart.writeFile(path, text);
		// SIZE and DATE_TAKEN come from the file as written.
		insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.ImageColumns.DATA, f.getPath(), MediaStore.Images.ImageColumns.SIZE,
				"" + f.length(), MediaStore.Images.ImageColumns.DATE_TAKEN, "" + f.lastModified());
		return f;
	}

	void contact(String name, String lookup, String vcard) {
		// vcard is this provider's own column, read back by openAssetFile for the lookup key.
		insert(ContactsContract.Contacts.CONTENT_URI, ContactsContract.Contacts.DISPLAY_NAME, name, ContactsContract.Contacts.LOOKUP_KEY, lookup, "vcard", vcard);
	}

	void insert(Uri uri, String... columnsAndValues) {
		ContentValues v = new ContentValues();
		// Column and value come in pairs, so an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < columnsAndValues.length; i += 2)
			v.put(columnsAndValues[i], columnsAndValues[i + 1]);
		app.getContentResolver().insert(uri, v);
	}

	/** The file the app wrote in the storage root. */
	static File written(String suffix) {
		// listFiles has no fixed order, so a test relies on only one file having the suffix. Null
		// if none does.
		for (File f : Environment.getExternalStorageDirectory().listFiles())
			if (f.getName().endsWith(suffix))
				return f;
		return null;
	}

	void tap(int id) throws InterruptedException {
		// Waits for the view, clears earlier started activities so a later getNextStartedActivity
		// sees only this click's, and runs the main looper once, since a condition of true returns
		// after one pass.
		AppStart.waitUntil(() -> main.findViewById(id) != null);
		shadowOf(app).clearNextStartedActivities();
		main.findViewById(id).performClick();
		AppStart.waitUntil(() -> true);
	}

	/** Presses a dialog button; returns the screen the app then starts, if any. */
	Intent press(AlertDialog d, int button) throws InterruptedException {
		// Clearing the alerts makes a later AppStart.alertDialog wait for a new one. The result is
		// null when nothing was started.
		ShadowAlertDialog.reset();
		shadowOf(app).clearNextStartedActivities();
		d.getButton(button).performClick();
		AppStart.waitUntil(() -> true);
		return shadowOf(app).getNextStartedActivity();
	}

	AlertDialog backUpDialog() throws InterruptedException {
		ShadowAlertDialog.reset();
		tap(R.id.back_up_layout);
		return AppStart.alertDialog();
	}

	/** On a tile's page: the header's select-all, then back up. */
	Intent backUpAll(int tile, int count) throws InterruptedException {
		tap(tile);
		// Waits until the header's select-all is shown and the page lists count rows, then until
		// the selection covers count rows.
		AppStart.waitUntil(() -> DisplayDevices.topchk_all.isShown() && pageCount() == count);
		DisplayDevices.topchk_all.performClick();
		AppStart.waitUntil(() -> DisplayBackupContent.all_select_factor == count);
		return AppStart.click(main, R.id.back_up_layout);
	}

	int pageCount() {
		GridView grid = (GridView) main.findViewById(R.id.img_grid);
		ListView list = (ListView) main.findViewById(android.R.id.list);
		// -1 before the page exists; the grid's count when the grid is shown, otherwise the
		// list's.
		return grid == null ? -1 : grid.isShown() ? grid.getCount() : list.getCount();
	}

	static List<String> rows(ListActivity a) {
		List<String> r = new ArrayList<String>();
		// Empty while the list has no adapter; each row is an Item, taken by name.
		for (int i = 0; a.getListView().getAdapter() != null && i < a.getListView().getAdapter().getCount(); i++)
			r.add(((Item) a.getListView().getAdapter().getItem(i)).getName());
		return r;
	}

	static void tick(ListActivity a, String name) {
		// Builds the row's view from the adapter and clicks its check box, so the row need not be
		// on screen.
		a.getListView().getAdapter().getView(rows(a).indexOf(name), null, a.getListView()).findViewById(R.id.file_chk).performClick();
	}

	static String screen(Activity a) {
		// All shown non-empty texts of the window as one string, such as "[Backup completed.,
		// Backed up: 2, failed: 0]".
		return AppStart.visibleTexts(a.getWindow().getDecorView(), new ArrayList<String>()).toString();
	}

	/** The upload service's progress broadcasts from now on. */
	List<Intent> broadcasts() {
		List<Intent> got = new ArrayList<Intent>();
		IntentFilter f = new IntentFilter(UploadService.UPLOAD_STATE_CHANGED_ACTION);
		// The filter holds CATEGORY_DEFAULT too; a broadcast whose categories are not all in the
		// filter does not match.
		f.addCategory(Intent.CATEGORY_DEFAULT);
		app.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context c, Intent i) {
				got.add(i);
			}
		}, f);
		// got fills on the main looper as broadcasts arrive, so it grows while waitUntil runs.
		return got;
	}

	/** Opens the upload screen and runs the UploadService it starts. */
	Activity upload(Intent uploadScreen) throws Exception {
		Activity up = AppStart.open(uploadScreen);
		Thread run = startService();
		// waitUntil keeps the main looper running while the worker uploads, and fails after 400
		// passes (10 s of sleep plus looper time).
		AppStart.waitUntil(() -> !run.isAlive());
		endService();
		return up;
	}

	/** Runs the started UploadService as the host does: listed as running, onHandleIntent on a worker thread. */
	Thread startService() throws Exception {
		Intent[] started = new Intent[1];
		AppStart.waitUntil(() -> {
			// Drains the started services and keeps the UploadService intent.
			for (Intent n; (n = shadowOf(app).getNextStartedService()) != null;)
				if (n.getComponent().getClassName().equals(UploadService.class.getName()))
					started[0] = n;
			return started[0] != null;
		});
		service = Robolectric.buildIntentService(UploadService.class, started[0]).create().get();
		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		info.service = started[0].getComponent();
		// The service is listed among ActivityManager's running services while it works;
		// endService empties the list.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
		// onHandleIntent runs on its own thread so the main looper stays free for the upload
		// screen.
		Thread run = new Thread(() -> service.onHandleIntent(started[0]));
		run.start();
		return run;
	}

	void endService() throws InterruptedException {
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(new ArrayList<ActivityManager.RunningServiceInfo>());
		// The running list is emptied before onDestroy, then the main looper runs once.
		service.onDestroy();
		AppStart.waitUntil(() -> true);
	}

	// ---- the stand-ins' side ----

	String bucket() {
		return new Session(app).getBucketName();
	}

	static String md5(File f) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte x : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(f.toPath())))
			sb.append(String.format("%02x", x & 0xff));
		return sb.toString();
	}

	void assertStored(File f) throws Exception {
		assertArrayEquals(f.getName(), Files.readAllBytes(f.toPath()), standIns.server.object(bucket(), md5(f)));
	}

	/** This device's backed-up files of a type (0 = all), by folder, as the server's search answers. */
	String listing(int smt) throws IOException {
		// umi is the session's machine id, so the search asks for this device's files only.
		return AppStart.post(standIns.server.baseUrl() + "GetFileSearchByName", "{\"umi\":\"" + new Session(app).getMachineId() + "\",\"fna\":\"\",\"smt\":" + smt + ",\"tcn\":100}");
	}

	/** The device's media, contacts and SMS providers: the rows a test inserts, kept in SQLite as on a device. */
	public static class Device extends ContentProvider {
		SQLiteDatabase db;

		public boolean onCreate() {
			// create(null) makes an in-memory database, so each new provider starts empty.
			db = SQLiteDatabase.create(null);
			return true;
		}

		static String table(Uri u) {
			List<String> s = u.getPathSegments();
			return u.getAuthority().replace('.', '_') + "_" + s.get(s.size() > 2 ? 1 : 0);
		}

		/**
		 * A count of 0 lets queries through; a test sets a new latch to hold them.
		 */
		static CountDownLatch held = new CountDownLatch(0);

		public Cursor query(Uri u, String[] p, String sel, String[] args, String sort) {
			try {
				held.await();
				// The projection is ignored, so every column comes back.
				return db.query(table(u), null, sel, args, null, null, sort);
			} catch (SQLiteException | InterruptedException e) {
				return new MatrixCursor(new String[0]); // nothing inserted yet
			}
		}

		public Uri insert(Uri u, ContentValues v) {
			StringBuilder cols = new StringBuilder("_id INTEGER PRIMARY KEY");
			for (String k : v.keySet())
				cols.append(",").append(k);
			// The table's untyped columns come from the first insert's keys.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + table(u) + " (" + cols + ")");
			return ContentUris.withAppendedId(u, db.insert(table(u), null, v));
		}

		/** contacts/as_vcard/<lookup>: the contact's vCard. */
		public AssetFileDescriptor openAssetFile(Uri u, String mode) throws FileNotFoundException {
			// The last path segment is the lookup key inserted with the contact.
			try (Cursor c = db.query("com_android_contacts_contacts", new String[] { "vcard" }, "lookup=?", new String[] { u.getLastPathSegment() }, null, null, null)) {
				c.moveToFirst();
				File f = File.createTempFile("vcard", ".vcf");
				Files.write(f.toPath(), c.getString(0).getBytes(StandardCharsets.UTF_8));
				// The vCard is served from a temp file opened read-only, over its whole length.
				return new AssetFileDescriptor(ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY), 0, f.length());
			} catch (IOException e) {
				throw new FileNotFoundException(e.getMessage());
			}
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public String getType(Uri u) {
			return null;
		}
	}
}
