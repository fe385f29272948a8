/*
 * Entry screen offering sign-up and sign-in to users who have no stored login. On creation it
 * requests any missing runtime permissions. When storage is not low, it checks logs, reads the
 * Session login flag, launches DisplayDevices at once if already logged in, and wires the two
 * buttons. The buttons and the auto-launch all start child activities with request code 1, and
 * onActivityResult closes this screen once the session reports a login. Each lifecycle callback
 * records its name in the shared StatusTracker singleton, and onDestroy clears it.
 */
package com.galbelio;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.galbelio.constants.Constant;
import com.galbelio.constants.Global;
import com.galbelio.util.MyExceptionHandler;
import com.galbelio.util.Session;
import com.galbelio.util.StatusTracker;

import java.util.ArrayList;
import java.util.List;

public class SignUpIn extends Activity implements View.OnClickListener {
	private Button signUp;
	private Button signIn;
	private TextView copyrighttext;
	private TextView about_rb_link;
	private Session session;
	/**
	 * Login flag copied from Session during onCreate; onActivityResult asks the session again
	 * rather than using this copy.
	 */
	private boolean Isuser_alreadyLogin;
	// StatusTracker
	private StatusTracker mStatusTracker = StatusTracker.getInstance();
	private int density;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Installs a process-wide uncaught exception handler bound to this activity, replacing
		// whichever handler was set earlier, such as the one Splash installs.
		Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this,
				SignUpIn.class));
		// Runtime permissions exist only from API 23 (M); on older versions they are granted at
		// install, so no request is made.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Request code 104 is matched in onRequestPermissionsResult; setup continues without
			// waiting for the user's answer.
			givePermission(104, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
					Manifest.permission.READ_CONTACTS);

		}
		// When Constant.lowStorage reports low storage, everything below is skipped, so no layout,
		// buttons or session are created.
		if (!Constant.lowStorage(this, true)) {

			System.out.println("SignUpIn: On create view is calling singin activity");

			System.out
					.println("SignUpIn: check for log condtion in signin activity");
			try {
				Constant.IsLogPresent(this);
				Constant.LogObserver(this);
			} catch (Exception e) {
				System.out
						.println("SignUpIn: no log condtion found and come in catch");
				e.printStackTrace();
			}
			session = new Session(this);
			Isuser_alreadyLogin = session.getIslogin();
			System.out.println("SignUpIn: TimeToLoad login value is=="
					+ Isuser_alreadyLogin);
			// Logged-in users go straight to DisplayDevices with request code 1, but the layout
			// below is still built; the result callback finishes this screen when DisplayDevices
			// returns.
			if (Isuser_alreadyLogin) {
				Intent i = new Intent(this, DisplayDevices.class);
				startActivityForResult(i, 1);
			}
			Constant.displaySOP("Display Signup-Signin screen========");

			density = getResources().getDisplayMetrics().densityDpi;
			// Only low-density screens hide the status bar, giving the small display its full
			// height.
			if (density == DisplayMetrics.DENSITY_LOW) {
				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}

			setContentView(R.layout.signup_signin);
			signUp = (Button) findViewById(R.id.signupbtn);
			signIn = (Button) findViewById(R.id.signinbtn);
			signUp.setOnClickListener(this);
			signIn.setOnClickListener(this);

			mStatusTracker.setStatus("SignUpSignIn", "onCreate");

			copyrighttext = (TextView) findViewById(R.id.login_copyrighttext);
			about_rb_link = (TextView) findViewById(R.id.login_about_rb_link);
			about_rb_link
					.setText(Html
							.fromHtml("<a href=\"http://m.app.example/?src=android\">App.example.</a> "));
		}
	}

	/**
	 * Collects only the permissions not yet granted and asks for them in one request. Returns true
	 * when all were already granted (also for an empty argument list) and false when a request was
	 * sent. For example, if only READ_CONTACTS is missing, the request array holds just that
	 * entry.
	 */
	public final boolean givePermission(final int permissionCode,
										final String... permission) {
		final List<String> list = new ArrayList<String>();
		for (final String p : permission) {
			final int result = ActivityCompat.checkSelfPermission(this, p);
			if (result != PackageManager.PERMISSION_GRANTED) {
				list.add(p);
			}
		}
		if (list.size() > 0) {
			ActivityCompat.requestPermissions(this,
					list.toArray(new String[list.size()]), permissionCode);
			return false;
		}
		return true;
	}

	/**
	 * Callback received when a permissions request has been completed.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// 104 is the code used in onCreate; any other code falls through to the default handling.
		switch (requestCode) {
		case 104:
			Global.verifyPermissions(grantResults);
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		mStatusTracker.setStatus("SignUpSignIn", "onStart");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		mStatusTracker.setStatus("SignUpSignIn", "onRestart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		mStatusTracker.setStatus("SignUpSignIn", "onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		mStatusTracker.setStatus("SignUpSignIn", "onPause");

	}

	@Override
	protected void onStop() {
		super.onStop();
		mStatusTracker.setStatus("SignUpSignIn", "onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mStatusTracker.setStatus("SignUpSignIn", "onDestroy");
		// Clearing on destroy drops the recorded states once this screen is gone.
		mStatusTracker.clear();
	}

	@Override
	public void onClick(View v) {
		Intent mintent;
		// Compares the clicked view by identity with the two stored buttons; clicks from any other
		// view do nothing.
		if (v == signIn) {
			Constant.displaySOP("Click on Signin========");
			mintent = new Intent(SignUpIn.this, SignIn.class);
			startActivityForResult(mintent, 1);
		} else if (v == signUp) {
			Constant.displaySOP("Click on Signup========");
			mintent = new Intent(SignUpIn.this, SignUp.class);
			startActivityForResult(mintent, 1);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results for request code 1 with a stored login close this screen, so returning from
		// SignIn or SignUp without logging in keeps it open; resultCode and data are not
		// inspected.
		if (session.getIslogin() && requestCode == 1) {
			finish();

		}
	}

}
