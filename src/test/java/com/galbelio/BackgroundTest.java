package com.galbelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;

import com.galbelio.BackhandUpload.ScheduledReceiver;
import com.galbelio.constants.Constant;
import com.galbelio.util.Session;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
	static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	@Rule
	public final AppStart.StandIns standIns = new AppStart.StandIns();
	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void standIns() throws Exception {
		// Robolectric's external storage reads as mounted before each test; storageBroadcasts
		// changes it again.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Runs, as the host does, each service the app asked to start. */
	static void runStartedServices() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Drains the started-service queue. Each service is built from its intent's class name and
		// gets create, then one startCommand with flags 0 and start id 1. Services started
		// meanwhile are picked up by the same loop.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;)
			Robolectric.buildService(Class.forName(i.getComponent().getClassName()).asSubclass(Service.class), i).create().startCommand(0, 1);
	}

	@Test
	public void logFilesOfTheDay() throws Exception {
		AppStart.launch();
		runStartedServices();
		// The launch leaves two log files of the day, a plain one and a _self one, in each of
		// BDT-Logcat_one and BDT-Logcat.
		for (String f : new String[] { "BDT-Logcat_one/logcat-" + TODAY + ".log", "BDT-Logcat_one/logcat-" + TODAY + "_self.log",
				"BDT-Logcat/logcat-" + TODAY + ".log", "BDT-Logcat/logcat-" + TODAY + "_self.log" })
			assertTrue(f, new File(Constant.ROOTPATH_file, f).exists());
	}

	@Test
	public void storageBroadcasts() throws Exception {
		AppStart.launch();
		File log = new File(Constant.ROOTPATH_file, "BDT-Logcat/logcat-" + TODAY + ".log");
		// Deleted first, so its reappearance shows that the mounted broadcast wrote it.
		log.delete();
		// without the file: data, as Robolectric registers the manifest filter without its scheme
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED));
		ShadowLooper.idleMainLooper();
		assertTrue(log.exists());
		// The mounted broadcast also kills the app's own process, which ShadowProcess records.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));

		// With the mass flag set, a shared-storage broadcast must restart Splash and clear the
		// flag.
		new Session(app).setmass(true);
		shadowOf(app).clearNextStartedActivities();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_SHARED);
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SHARED));
		ShadowLooper.idleMainLooper();
		assertEquals(Splash.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertFalse(new Session(app).getmass());
	}

	@Test
	public void scheduledBroadcastSetsFlag() throws Exception {
		// An explicit broadcast to ScheduledReceiver must set the session's first-time scheduled
		// flag.
		app.sendBroadcast(new Intent(app, ScheduledReceiver.class));
		ShadowLooper.idleMainLooper();
		assertTrue(new Session(app).getScheduledFirstTime());
	}

	/** A crash on the main screen, in a JVM of its own, as the handler's System.exit ends it; prints what the app started. */
	@RunWith(RobolectricTestRunner.class)
	public static class Crash {
		@Test
		public void crash() throws Exception {
			AppStart.startStandIns();
			android.app.Activity main = AppStart.signUp("Ann Example", "ann@mail.example", "secret12");
			if (Boolean.getBoolean("crash.onDevicesTab"))
				main.findViewById(R.id.tab_devices).performClick();
			Application app = RuntimeEnvironment.getApplication();
			shadowOf(app).checkActivities(true);
			shadowOf(app).clearNextStartedActivities();
			// The hook runs after the handler's System.exit and prints each activity started since
			// the clear, with whether it carries a stacktrace extra, for the parent test to read.
			Runtime.getRuntime().addShutdownHook(new Thread(() -> {
				for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;)
					System.out.println("started " + i.getComponent().getClassName() + " " + i.hasExtra("stacktrace"));
			}));
			// The uncaught exception goes to the app's default handler. fail is reached only if
			// that handler returns instead of exiting.
			Thread t = new Thread(() -> {
				throw new IllegalStateException("crash");
			});
			t.start();
			t.join();
			fail("handler returned");
		}
	}

	@Test
	public void crashStartsGivenScreenAndLauncher() throws Exception {
		for (boolean onDevicesTab : new boolean[] { false, true }) {
			// Runs Crash under JUnitCore in a new JVM with the same class path, once as is and
			// once after opening the devices tab. The merged output is each assertion's message.
			java.lang.Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
					"-Drobolectric.usePreinstrumentedJars=false", "-Dcrash.onDevicesTab=" + onDevicesTab, "org.junit.runner.JUnitCore", Crash.class.getName())
					.redirectErrorStream(true).start();
			String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			// The child must exit with status 0, having started the main screen with the stack
			// trace extra and Splash without it.
			assertEquals(out, 0, p.waitFor());
			assertTrue(out, out.contains("started " + DisplayDevices.class.getName() + " true"));
			assertTrue(out, out.contains("started " + Splash.class.getName() + " false"));
		}
	}

	@Test
	public void installReferrerIsTracked() throws Exception {
		System.setProperty("backup.tracking.url", standIns.server.baseUrl() + "InstallTracking.aspx");
		shadowOf(app).clearStartedServices();
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=shop&utm_medium=cpc"));
		ShadowLooper.idleMainLooper();
		runStartedServices();
		AppStart.waitUntil(() -> !standIns.server.installs.isEmpty());
		Map<String, String> q = standIns.server.installs.get(0);
		// productId is expected as 26 and utm_source taken from the referrer extra, while ad_id is
		// sent empty.
		assertEquals("26", q.get("productId"));
		assertEquals("shop", q.get("utm_source"));
		assertEquals("", q.get("ad_id"));
	}
}
