package com.galbelio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import com.DrariRix.MyIntentService;
import com.galbelio.constants.Constant;
import com.galbelio.constants.Global;
import com.galbelio.util.Session;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Browse, open/restore, favourites and search, from the app's start against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class RestoreTest {
	/**
	 * The same credentials serve the sign-up in start and the LoginUser call in otherDevice, which
	 * hashes the password the same way.
	 */
	static final String EMAIL = "ann@mail.example", PASSWORD = "secret12";
	@Rule
	public final AppStart.StandIns standIns = new AppStart.StandIns();
	/**
	 * The activity left by sign-up, on which every browse, tab click and reload acts.
	 */
	Activity main;

	@Before
	public void start() throws Exception {
		// a fresh app process: its statics as at start (Robolectric keeps them between tests)
		Constant.ROOTPATH_file = Environment.getExternalStorageDirectory();
		// Setting the static ref field to null drops what an earlier test left in DataController,
		// before sign-up uses it again.
		java.lang.reflect.Field ref = com.galbelio.wrapper.DataController.class.getDeclaredField("ref");
		ref.setAccessible(true);
		ref.set(null, null);
		main = AppStart.signUp("Ann Example", EMAIL, PASSWORD);
		// Battery at 80 and not charging, with Wi-Fi on: restoreChecks shows that low battery or a
		// mobile network stops a restore, so this default lets it through.
		AppStart.setBattery(80, false);
		AppStart.setNetwork(ConnectivityManager.TYPE_WIFI);
	}

	// --- inputs: backed-up files through the stand-in's own calls, device state ---

	static String http(String method, String url, String body, String... headers) throws Exception {
		// The session gives the identity headers, so a call made here reaches the server as the
		// signed-in app on this device.
		Session s = new Session(RuntimeEnvironment.getApplication());
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod(method);
		// The extra headers come as name and value pairs; an odd count would fail at headers[i +
		// 1].
		for (int i = 0; i < headers.length; i += 2)
			c.setRequestProperty(headers[i], headers[i + 1]);
		c.setRequestProperty("x-u1", s.getUserName());
		// x-u2 is the CRC64 of the MD5 of the saved password, as the app sends it.
		c.setRequestProperty("x-u2", "" + new Global().convertCRC64(Constant.getMD5HasCode(null, s.getSavePassword())));
		c.setRequestProperty("x-u3", "" + s.getUserId());
		c.setRequestProperty("x-u4", s.getMachineId());
		c.setDoOutput(true);
		try (OutputStream o = c.getOutputStream()) {
			// ISO-8859-1 maps each char to one byte, so the binary data that backUp turns into a
			// string with the same charset goes out unchanged.
			o.write(body.getBytes(StandardCharsets.ISO_8859_1));
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Backs up a file of machine umi as the backup job does: Begin (listed as size bytes), S3 PUT with x-amz-meta-filemd5, Commit. */
	void backUp(String umi, String folder, String name, byte[] data, long size) throws Exception {
		Session s = new Session(RuntimeEnvironment.getApplication());
		// The MD5 of the content serves both as fmd in Begin and as the S3 object key, so the
		// stored object is found by its hash.
		String md5 = Constant.getMD5HasCodeFromByteArray(null, data), base = Constant.CommonUrl(), ids = umi + "/" + s.getUserId();
		// The URL carries the real length but fsz carries size, so a backup of 5 bytes can be
		// listed as 3221225472 bytes, as favourites does.
		String begin = http("POST", base + "BeginFileSetBackup/" + ids + "/1/1/" + data.length, "[{\"filePath\":\"" + folder + "\",\"fna\":\"" + name
				+ "\",\"fmd\":\"" + md5 + "\",\"fsz\":\"" + size + "\",\"smt\":2,\"fpc\":1}]", "Content-Type", "application/json");
		http("PUT", standIns.server.s3Endpoint() + "/" + s.getBucketName() + "/" + md5, new String(data, StandardCharsets.ISO_8859_1), "x-amz-meta-filemd5", md5);
		// The regex keeps only the digits of rtv from the Begin reply. tz is the real byte count,
		// whatever size was listed.
		http("POST", base + "CommitFileSetBackup/" + ids, "[{\"ic\":\"1\",\"ufi\":\"" + begin.replaceAll(".*\"rtv\":\"(\\d+)\".*", "$1")
				+ "\",\"smt\":\"2\",\"tz\":\"" + data.length + "\"}]", "Content-Type", "application/json");
	}

	void backUp(String umi, String folder, String name, byte[] data) throws Exception {
		// The listed size equals the real length.
		backUp(umi, folder, name, data, data.length);
	}

	void backUp(File f) throws Exception {
		// Backs up under this device's machine id, with the file's parent folder as the listed
		// path.
		backUp(new Session(main).getMachineId(), f.getParent(), f.getName(), Files.readAllBytes(f.toPath()));
	}

	/** Signs in from another device of the account, as its app does; returns that machine's id. */
	String otherDevice() throws Exception {
		// The machine name "Tablet" is the label the devices tab later shows, and browse opens
		// that label.
		String r = http("POST", Constant.CommonUrl() + "LoginUser", "{\"pid\":1,\"usn\":\"" + EMAIL + "\",\"eml\":\"" + EMAIL + "\",\"mca\":77,\"mcn\":\"Tablet\",\"pwd\":\""
				+ Constant.getMD5HasCode(null, PASSWORD) + "\",\"mct\":4}", "Content-Type", "application/json");
		// Pulls the value that follows "UserMachineID" in the reply, so the caller can back up
		// files as that machine.
		return r.replaceAll(".*\"UserMachineID\",\"V\":\"(\\d+)\".*", "$1");
	}

	// --- the user's side: looking, tapping, waiting ---

	static List<String> texts(Activity a) {
		// Collects the texts on screen from the whole window, so checks see what a user would see.
		return AppStart.visibleTexts(a.getWindow().getDecorView(), new ArrayList<String>());
	}

	/** Waits while the app's time passes (layout passes and posted work run). */
	static void until(BooleanSupplier c) throws Exception {
		AppStart.waitUntil(() -> {
			// Each poll advances the main looper by 100 ms. Without this, work posted to the main
			// looper, such as the results MainThreadReceiver posts, would not run while the test
			// waits.
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			return c.getAsBoolean();
		});
	}

	static View find(View v, String text) {
		// Searches depth-first and returns the first shown TextView whose whole text matches;
		// hidden views are skipped, and null means no match.
		if (v.isShown() && v instanceof TextView && ((TextView) v).getText().toString().equals(text))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null)
				return f;
		}
		return null;
	}

	/** Taps or long-presses the row showing the text, after the user's pause between taps. */
	static void tap(Activity a, String text, boolean longPress) throws Exception {
		until(() -> texts(a).contains(text));
		// The one-second idle lets the app's time pass between taps before the row is found.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		View v = find(a.getWindow().getDecorView(), text);
		// Climbs from the text to the nearest ancestor with a click listener. If a ListView is met
		// on the way, the tap goes through the list as an item click at that row's position, used
		// as both position and id.
		for (; !v.hasOnClickListeners(); v = (View) v.getParent())
			if (v.getParent() instanceof ListView) {
				ListView l = (ListView) v.getParent();
				int p = l.getPositionForView(v);
				if (longPress)
					l.getOnItemLongClickListener().onItemLongClick(l, v, p, p);
				else
					l.performItemClick(v, p, p);
				return;
			}
		if (longPress)
			v.performLongClick();
		else
			v.performClick();
	}

	/** Opens a device on the devices tab and its folders down to the path (the root "/" first). */
	void browse(String device, String path) throws Exception {
		main.findViewById(R.id.tab_devices).performClick();
		tap(main, device, false);
		tap(main, "/", false);
		// Skips the leading slash so split gives no empty first part, and capitalises each part as
		// the rows show it: "/storage/emulated/0/Notes" taps "Storage", "Emulated", "0", "Notes".
		// An empty part, as from "//", would fail at substring(0, 1).
		for (String part : path.substring(1).split("/"))
			tap(main, part.substring(0, 1).toUpperCase() + part.substring(1), false);
	}

	/** Back to the device list, its refresh (the account's configuration again), and the folder again. */
	void reload(String device, String path) throws Exception {
		// Goes back one screen at a time, idling after each step, until the device list with its
		// refresh button is showing.
		while (main.findViewById(R.id.refreshbutton) == null) {
			main.onBackPressed();
			ShadowLooper.idleMainLooper();
		}
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		main.findViewById(R.id.refreshbutton).performClick();
		browse(device, path);
	}

	/** Long-presses the row and picks the one item the app offers; returns its text. */
	static String pick(Activity a, String row) throws Exception {
		// Clears earlier dialogs, so the latest alert is the menu this long press opens.
		ShadowDialog.reset();
		tap(a, row, true);
		until(() -> AppStart.alertShown() && ShadowAlertDialog.getLatestAlertDialog().getListView().getChildCount() > 0);
		ListView l = AppStart.alertDialog().getListView();
		l.performItemClick(l.getChildAt(0), 0, 0);
		// Reads the item's text after the click; the caller compares it to the expected add,
		// remove or download entry.
		return ((TextView) l.getChildAt(0)).getText().toString();
	}

	static void started() {
		// Empties the queue of started activities, so nextStarted returns what the next tap
		// starts.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	/** Runs the service the app asked to start as the host does (its own worker thread); returns its intent. */
	static Intent runService(Class<? extends Service> cls) {
		Intent svc;
		// Discards started services of other classes until it reaches the one asked for.
		while (!(svc = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).getComponent().getClassName().equals(cls.getName()))
			;
		ResultReceiver rec = svc.getParcelableExtra("rec");
		if (rec != null)
			svc.putExtra("rec", new MainThreadReceiver(rec));
		// Creates the service and delivers the intent with start id 1, as the system would after
		// startService.
		Robolectric.buildService(cls, svc).create().startCommand(0, 1);
		return svc;
	}

	/** Delivers results through the main looper as Android does (Robolectric's shadow calls on the sender's thread). */
	static class MainThreadReceiver extends ResultReceiver {
		final ResultReceiver to;

		MainThreadReceiver(ResultReceiver to) {
			// No handler is given; send is overridden, so each result is posted on to the wrapped
			// receiver.
			super(null);
			this.to = to;
		}

		@Override
		public void send(int code, Bundle data) {
			// A posted result runs only when the main looper is idled, as until does while it
			// waits.
			new Handler(Looper.getMainLooper()).post(() -> to.send(code, data));
		}
	}

	/** Restores through the download screen the app opened; returns the screen once the file is in place. */
	static Activity download(File to) throws Exception {
		// Opens the download screen the app just started, then runs its service and waits for the
		// success text.
		Activity screen = AppStart.open(AppStart.nextStarted());
		runService(MyIntentService.class);
		until(() -> texts(screen).contains(screen.getString(R.string.success_msg_download)));
		assertTrue(to.exists());
		return screen;
	}

	// --- jobs ---

	@Test
	public void browseFolders() throws Exception {
		main.findViewById(R.id.tab_devices).performClick();
		tap(main, "Robolectric", false);
		// Before any backup the device shows the empty message; backing out returns to the list,
		// so the later browse starts from there.
		until(() -> texts(main).contains(main.getString(R.string.device_empty)));
		main.onBackPressed();
		File a = AppStart.writeFile("Docs/a.txt", "alpha");
		backUp(a);
		backUp(AppStart.writeFile("Docs/Sub/b.txt", "beta"));
		// The parent is an absolute path, so browse opens each folder from the root down to Docs.
		browse("Robolectric", a.getParent());
		tap(main, "Sub", false);
		until(() -> texts(main).contains("B.txt"));
		main.onBackPressed();
		until(() -> texts(main).contains("A.txt") && texts(main).contains("Sub"));
		// A backup made while the folder is open appears only after the header refresh.
		backUp(AppStart.writeFile("Docs/c.txt", "gamma"));
		main.findViewById(R.id.header_refresh).performClick();
		until(() -> texts(main).contains("C.txt"));
		// Deleting the local copy makes the tap restore it; openOrRestore shows that a file still
		// present opens with ACTION_VIEW.
		a.delete();
		tap(main, "A.txt", false);
		download(a);
		assertEquals("alpha", new String(Files.readAllBytes(a.toPath())));
	}

	@Test
	public void openOrRestore() throws Exception {
		// A seeded 300 KB random file gives fixed content that is large enough to cancel partway
		// through.
		byte[] big = new byte[300 * 1024];
		new Random(5).nextBytes(big);
		File a = AppStart.writeFile("Docs/a.txt", "alpha"), b = new File(a.getParent(), "big.bin"), card = AppStart.writeFile("Docs/card.vcf", "BEGIN:VCARD\r\nEND:VCARD\r\n");
		Files.write(b.toPath(), big);
		backUp(a);
		backUp(b);
		backUp(card);
		// The big file and the card are removed so tapping them restores them, while a.txt stays
		// and opens.
		b.delete();
		card.delete();
		browse("Robolectric", a.getParent());
		started();
		tap(main, "A.txt", false);
		assertEquals(Intent.ACTION_VIEW, AppStart.nextStarted().getAction());
		tap(main, "Card.vcf", false);
		download(card);
		assertEquals("content", AppStart.nextStarted().getData().getScheme()); // a file:// Uri can't leave the app on Android 7+
		tap(main, "Big.bin", false);
		// The download screen is built here, not through download, so the test keeps its
		// controller for cancel, retry and recreate.
		var rotate = Robolectric.buildActivity(com.DrariRix.DownloadMainActivity.class, AppStart.nextStarted()).setup().visible();
		Activity screen = rotate.get();
		runService(MyIntentService.class);
		// A partial download goes to the .temp folder under the account's folder.
		File temp = new File(Constant.ROOTPATH_file, "GalbeLio/" + EMAIL + "/.temp/big.bin");
		// Cancels once more than a quarter of the 300 KB (76800 bytes) has arrived, so the part
		// left is neither empty nor whole.
		until(() -> temp.length() > big.length / 4);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(((android.widget.ProgressBar) screen.findViewById(R.id.progressbar)).getProgress() > 0);
		screen.findViewById(R.id.cancel).performClick();
		until(() -> texts(screen).contains(screen.getString(R.string.restore_canceled)));
		long part = temp.length();
		assertTrue(part > 0 && part < big.length && !b.exists());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// The view button starts the restore again, and the final file must equal all 300 KB.
		screen.findViewById(R.id.view_button).performClick();
		runService(MyIntentService.class);
		until(() -> texts(screen).contains(screen.getString(R.string.success_msg_download)));
		assertArrayEquals(big, Files.readAllBytes(b.toPath()));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Activity log = AppStart.open(AppStart.click(screen, R.id.log_button));
		assertTrue(texts(log).contains(b.getPath()));
		// Recreating and then destroying the finished screen checks that it survives a
		// configuration change.
		rotate.recreate().destroy();
	}

	@Test
	public void favourites() throws Exception {
		File a = AppStart.writeFile("Docs/a.txt", "alpha"), b = AppStart.writeFile("Docs/b.txt", "beta");
		backUp(b);
		// Listed as 3221225472 bytes, which is 3 × 1024³, so the favourites tab shows "Size:
		// 3.00GB" while only five bytes were uploaded.
		backUp(new Session(main).getMachineId(), a.getParent(), a.getName(), "alpha".getBytes(), 3221225472L);
		b.delete();
		browse("Robolectric", a.getParent());
		// Each pick on the same row flips the offer between add and remove.
		assertEquals(main.getString(R.string.add_to_fav), pick(main, "A.txt"));
		assertEquals(main.getString(R.string.remove_to_fav), pick(main, "A.txt"));
		assertEquals(main.getString(R.string.add_to_fav), pick(main, "A.txt"));
		started();
		// For a file missing from the device the menu offers download_to_fav, and picking it
		// starts the restore.
		assertEquals(main.getString(R.string.download_to_fav), pick(main, "B.txt"));
		download(b);
		main.findViewById(R.id.tab_favourite).performClick();
		until(() -> texts(main).contains("Size: 3.00GB"));
		// The favourites tab shows names as stored, lower case, unlike the capitalised rows of the
		// browse view.
		tap(main, "a.txt", false);
		assertEquals(Intent.ACTION_VIEW, AppStart.nextStarted().getAction());
		assertEquals(main.getString(R.string.remove_to_fav), pick(main, "b.txt"));
		until(() -> !texts(main).contains("b.txt") && texts(main).contains("a.txt"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_SHARED); // USB storage shared while the app is in the background
		// Pausing and resuming makes the activity check storage again, which raises the USB alert.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
		ReflectionHelpers.callInstanceMethod(main, "onPostResume"); // where the activity resumes its fragments
		assertEquals(main.getString(R.string.usb_connect_alert), AppStart.messageOf(AppStart.alertDialog()));
		AppStart.alertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		if (texts(main).contains("a.txt")) // a row still listed opens without a crash
			tap(main, "a.txt", false);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With b removed from favourites and a deleted locally, switching tabs reloads the list
		// and leaves it empty.
		a.delete();
		main.findViewById(R.id.tab_devices).performClick();
		main.findViewById(R.id.tab_favourite).performClick();
		until(() -> texts(main).contains("No favorites yet."));
	}

	/** Searches for the text with the file type at that spinner position (and to-date days ago); the results screen, else the app's message. */
	Object search(String text, int type, int toDaysAgo) throws Exception {
		// Opens the search screen from the tab. The spinner position picks the file type, and
		// toDaysAgo of 0 leaves the to-date alone.
		Activity find = AppStart.open(AppStart.click(main, R.id.tab_search));
		((EditText) find.findViewById(R.id.searchfile_edittext)).setText(text);
		((Spinner) find.findViewById(R.id.selectfiletype_searchspinner)).setSelection(type);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		if (toDaysAgo > 0) {
			find.findViewById(R.id.datepicker_to).performClick();
			android.app.DatePickerDialog d = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
			java.util.Calendar c = java.util.Calendar.getInstance();
			c.add(java.util.Calendar.DAY_OF_MONTH, -toDaysAgo);
			// The Calendar month is zero-based, the same base that updateDate expects.
			d.updateDate(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH), c.get(java.util.Calendar.DAY_OF_MONTH));
			d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
		}
		ShadowDialog.reset();
		started();
		find.findViewById(R.id.searchfilebutton).performClick();
		// A search either starts a results screen or shows an alert, so the wait ends on whichever
		// comes first.
		until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null || AppStart.alertShown());
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Returns an Activity for results, or the alert's message string.
		return next != null ? AppStart.open(next) : shadowOf(AppStart.alertDialog()).getMessage().toString();
	}

	@Test
	public void searchFiles() throws Exception {
		File r = AppStart.writeFile("Docs/report.txt", "quarterly"), n = AppStart.writeFile("Docs/Old/notes.txt", "notes");
		backUp(r);
		backUp(n);
		n.delete();
		String none = main.getString(R.string.IDS_RSS_NO_FILES_FOUND);
		// With the type at position 1 the .txt backup is not found, so the app's no-files message
		// comes back.
		assertEquals(none, search("report", 1, 0));
		// A to-date two days back falls before today's backups, so nothing matches.
		assertEquals(none, search("report", 0, 2));
		// "t" with the type at position 4 finds both files, including notes.txt, which was deleted
		// on the device.
		Activity list = (Activity) search("t", 4, 0);
		assertTrue(texts(list).containsAll(List.of("report.txt", r.getParent(), "notes.txt", n.getParent())));
		tap(list, "report.txt", false);
		assertEquals(Intent.ACTION_VIEW, AppStart.nextStarted().getAction());
		assertEquals(main.getString(R.string.add_to_fav), pick(list, "report.txt"));
		assertEquals(main.getString(R.string.remove_to_fav), pick(list, "report.txt"));
		// notes.txt is gone locally, so tapping its result restores it.
		tap(list, "notes.txt", false);
		download(n);
		assertEquals("notes", new String(Files.readAllBytes(n.toPath())));
	}

	// --- branches and checks the restore rests on ---

	/** Another device's file goes to the cache folder; a file with versions comes through CallSoap; backup off, restore on. */
	@Test
	public void otherDeviceAndVersions() throws Exception {
		String tablet = otherDevice();
		// Two backups of the same path from the other machine give the file two versions.
		backUp(tablet, "/storage/emulated/0/Notes", "n.txt", "version one".getBytes());
		backUp(tablet, "/storage/emulated/0/Notes", "n.txt", "version two".getBytes());
		main.findViewById(R.id.tab_devices).performClick();
		main.findViewById(R.id.refreshbutton).performClick();
		browse("Tablet", "/storage/emulated/0/Notes");
		started();
		tap(main, "N.txt", false);
		// A file of another device is restored under Cache, then that device's name, then its full
		// original path.
		File n = new File(Constant.ROOTPATH_file, "GalbeLio/" + EMAIL + "/Cache/Tablet/storage/emulated/0/Notes/n.txt");
		download(n);
		assertEquals("version two", new String(Files.readAllBytes(n.toPath())));
		// Per the test's summary, these account flags turn backup off and leave restore on; reload
		// then fetches the new configuration.
		standIns.server.setAccount(EMAIL, false, true, 0);
		reload("Tablet", "/storage/emulated/0/Notes");
		started();
		tap(main, "N.txt", false);
		// The cached copy now exists, so the tap opens it instead of downloading it again.
		assertEquals(Intent.ACTION_VIEW, AppStart.nextStarted().getAction());
	}

	@Test
	public void restoreChecks() throws Exception {
		// A name without an extension checks that a kept copy still gets a distinct name.
		File a = AppStart.writeFile("Docs/a.txt", "alpha"), n = AppStart.writeFile("Docs/notes", "notes");
		backUp(a);
		backUp(n);
		a.delete();
		browse("Robolectric", a.getParent());
		AppStart.setBattery(10, false);
		tap(main, "A.txt", false);
		assertEquals(main.getString(R.string.lowbattery), shadowOf(AppStart.alertDialog()).getTitle());
		AppStart.setBattery(80, false);
		AppStart.setNetwork(ConnectivityManager.TYPE_MOBILE);
		ShadowDialog.reset();
		tap(main, "A.txt", false);
		assertEquals(main.getString(R.string.internet_message), shadowOf(AppStart.alertDialog()).getMessage());
		AppStart.setNetwork(ConnectivityManager.TYPE_WIFI);
		File root = Constant.ROOTPATH_file;
		// Reports 105 MiB (110100480 bytes) of usable space, which the download screen refuses
		// with cannotdownload.
		Constant.ROOTPATH_file = new File(root.getPath()) {
			@Override
			public long getUsableSpace() {
				return 105L << 20;
			}
		};
		ShadowDialog.reset();
		started();
		tap(main, "A.txt", false);
		AppStart.open(AppStart.nextStarted());
		assertEquals(main.getString(R.string.cannotdownload), shadowOf(AppStart.alertDialog()).getTitle());
		Constant.ROOTPATH_file = root;
		// The local file now differs from the backup, so tapping offers a choice, with item 0
		// checked by default.
		AppStart.writeFile("Docs/a.txt", "changed");
		ShadowDialog.reset();
		tap(main, "A.txt", false);
		AlertDialog choice = AppStart.alertDialog();
		assertEquals(0, choice.getListView().getCheckedItemPosition());
		choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		download(a);
		assertEquals("alpha", new String(Files.readAllBytes(a.toPath())));
		// The changed local copy is kept beside the restored file under another name that starts
		// with "a".
		File[] kept = a.getParentFile().listFiles((d, name) -> name.startsWith("a") && !name.equals("a.txt"));
		assertEquals("changed", new String(Files.readAllBytes(kept[0].toPath())));
		AppStart.writeFile("Docs/notes", "edited");
		ShadowDialog.reset();
		tap(main, "Notes", false);
		AppStart.alertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		download(n);
		kept = a.getParentFile().listFiles((d, name) -> name.startsWith("notes") && !name.equals("notes"));
		assertEquals("notes", new String(Files.readAllBytes(n.toPath())));
		assertEquals("edited", new String(Files.readAllBytes(kept[0].toPath())));
		a.delete();
		String s3 = System.getProperty("backup.s3.endpoint");
		// Binding port 0 gets a free port; closing the socket leaves nothing listening there, so
		// every S3 call fails.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("backup.s3.endpoint", "http://127.0.0.1:" + closed.getLocalPort());
		}
		ShadowDialog.reset();
		tap(main, "A.txt", false);
		Activity unreachable = AppStart.open(AppStart.nextStarted());
		runService(MyIntentService.class);
		until(() -> texts(unreachable).contains(main.getString(R.string.unable_to_restore_file))); // retries end, the user is told
		System.setProperty("backup.s3.endpoint", s3);
		// 16 MiB (16777216) zero bytes are backed up twice, the second time with the first byte
		// changed, giving two versions of a large file.
		byte[] big = new byte[16 << 20];
		backUp(new Session(main).getMachineId(), a.getParent(), "big.bin", big);
		big[0] = 1;
		backUp(new Session(main).getMachineId(), a.getParent(), "big.bin", big);
		main.findViewById(R.id.header_refresh).performClick();
		ShadowDialog.reset();
		tap(main, "Big.bin", false);
		assertEquals(main.getString(R.string.filemake_sometime), shadowOf(AppStart.alertDialog()).getMessage());
		a.delete();
		// These flags make the reloaded configuration refuse the restore with
		// IDS_blockforoperation.
		standIns.server.setAccount(EMAIL, true, false, 0);
		reload("Robolectric", a.getParent());
		ShadowDialog.reset();
		tap(main, "A.txt", false);
		assertEquals(main.getString(R.string.IDS_blockforoperation), shadowOf(AppStart.alertDialog()).getMessage());
		// With these flags and 40 as the last value, the reloaded configuration shows the
		// trial-expired heading instead.
		standIns.server.setAccount(EMAIL, true, true, 40);
		reload("Robolectric", a.getParent());
		ShadowDialog.reset();
		tap(main, "A.txt", false);
		assertEquals(main.getString(R.string.IDS_NAGTRIALEXPIRE_HEADING), shadowOf(AppStart.alertDialog()).getTitle());
	}
}
