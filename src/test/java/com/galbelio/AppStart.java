package com.galbelio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The start: starts the stand-ins, opens the app from its launcher intent as the host does, follows Splash to the next screen, shows it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	/** Starts the back-end and S3 stand-ins and points the app's settings at them. */
	public static BackendServer startStandIns() throws Exception {
		BackendServer server = BackendServer.start(0);
		System.setProperty("backup.server.url", server.baseUrl());
		System.setProperty("backup.s3.endpoint", server.s3Endpoint());
		return server;
	}

	/** The stand-ins around each test of a class that has this as its @Rule: started before it, stopped after it. */
	public static class StandIns extends ExternalResource {
		public BackendServer server;

		@Override
		protected void before() throws Exception {
			server = startStandIns();
		}

		@Override
		protected void after() {
			server.stop();
		}
	}

	/** Runs the main looper until the condition holds (background tasks and the stand-ins run meanwhile). */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean())
				return;
			Thread.sleep(25);
		}
		throw new AssertionError("timed out");
	}

	/** The next activity the app asks to start. */
	public static Intent nextStarted() throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Clicks a view as the user does and returns the activity that the app then starts. */
	public static Intent click(Activity a, int id) throws InterruptedException {
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		a.findViewById(id).performClick();
		return nextStarted();
	}

	/** Starts the launcher activity, lets Splash's delay pass and opens the screen it asks for. */
	public static Activity launch() throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		try {
			// the user grants what the app asks for
			shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException(e);
		}
		// a device has an ANDROID_ID (the app's machine id); Robolectric's has none
		if (Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID) == null)
			Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5c3e9a1f07d2b864");
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		shadowOf(app).clearNextStartedActivities();
		Robolectric.buildActivity(Splash.class, launcher).setup().get();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		return open(nextStarted());
	}

	public static Activity open(Intent intent) {
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity a = Robolectric.buildActivity(cls, intent).setup().visible().get();
			ShadowLooper.idleMainLooper();
			return a;
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Signs up a new account on the SignUp screen from the app's start and returns the main screen. */
	public static Activity signUp(String name, String email, String password) throws InterruptedException {
		Activity signUp = open(click(launch(), R.id.signupbtn));
		((EditText) signUp.findViewById(R.id.txtusername)).setText(name);
		((EditText) signUp.findViewById(R.id.txtemail)).setText(email);
		((EditText) signUp.findViewById(R.id.txtpassword)).setText(password);
		return open(click(signUp, R.id.signupbtn));
	}

	/** Opens a row of the settings hub reached from the main screen. */
	public static Activity settingsPage(Activity main, int row) throws InterruptedException {
		return open(click(open(click(main, R.id.tab_settings)), row));
	}

	public static String textOf(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static boolean alertShown() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() && !(d instanceof ProgressDialog);
	}

	/** The alert on screen once the app shows it (not a progress dialog). */
	public static AlertDialog alertDialog() throws InterruptedException {
		waitUntil(AppStart::alertShown);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	public static String messageOf(AlertDialog d) {
		return String.valueOf(shadowOf(d).getMessage());
	}

	/** Clicks a view and returns the message of the alert the app then shows. */
	public static String clickForAlert(Activity a, int id) throws InterruptedException {
		ShadowAlertDialog.reset();
		a.findViewById(id).performClick();
		return messageOf(alertDialog());
	}

	/** Writes the text to a file at the path under external storage. */
	public static File writeFile(String path, String text) throws IOException {
		File f = new File(Environment.getExternalStorageDirectory(), path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	/** The device's battery state, as the sticky ACTION_BATTERY_CHANGED. */
	public static void setBattery(int level, boolean plugged) {
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, plugged ? BatteryManager.BATTERY_PLUGGED_AC : 0));
	}

	/** The device's active network: connected, of the type. */
	public static void setNetwork(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	public static String post(String url, String body) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		try (OutputStream o = c.getOutputStream()) {
			o.write(body.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	public static List<String> visibleTexts(View v, List<String> out) {
		if (v.isShown() && v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				visibleTexts(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	public static void show(Activity a, String png) throws Exception {
		View root = a.getWindow().getDecorView();
		System.out.println("Screen: " + a.getClass().getName());
		for (String t : visibleTexts(root, new ArrayList<String>()))
			System.out.println("  text: " + t);
		int w = root.getWidth(), h = root.getHeight();
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream(png)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  picture: " + png);
	}

	@Test
	public void start() throws Exception {
		startStandIns();
		show(launch(), System.getProperty("png", "target/screen.png"));
	}
}
