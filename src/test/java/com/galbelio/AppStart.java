package com.galbelio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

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
