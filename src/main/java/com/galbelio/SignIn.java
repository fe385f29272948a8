/*
 * Runs the sign-in screen. When remember-me was saved, it fills the email and password fields from
 * the Session. A tap on the sign-in button checks the input in a fixed order and sends valid input
 * to ComServerUrlConnection as request type 0, along with the device id. Every lifecycle callback
 * reports its state to the shared StatusTracker. Tapping the header switches to SignUp, the
 * forgot-password link opens a WebViewActivity for the typed email, and a touch outside a focused
 * text field hides the keyboard.
 */
package com.galbelio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galbelio.constants.Constant;
import com.galbelio.servercommunication.ComServerUrlConnection;
import com.galbelio.util.Connectivity;
import com.galbelio.util.MyExceptionHandler;
import com.galbelio.util.Session;
import com.galbelio.util.StatusTracker;
import com.galbelio.wrapper.DataController;

import java.util.zip.CRC32;

public class SignIn extends Activity implements OnClickListener {
	private EditText userNameEdit, passEdit;
	private TextView header_maintext, Forgotpassword;
	private Button signIn;
	private RelativeLayout back_layout;
	/**
	 * Values read from the fields on each sign-in tap; userName is trimmed, pass is kept exactly
	 * as typed.
	 */
	private String userName, pass;
	private boolean TimeToLoad;
	private int density;
	private CheckBox rememberpass_chkbox_signin;
	/**
	 * The same StatusTracker instance that SignUp uses; every lifecycle callback below writes this
	 * screen's current state into it.
	 */
	private StatusTracker mStatusTracker = StatusTracker.getInstance();
	private DataController controller;
	/**
	 * Holds the remember-me flag and the saved user name and password that onCreate restores and
	 * onClick clears.
	 */
	private Session session;
	private TextView headeroptiontext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView, because the framework only accepts window features
		// before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The density read here decides the window flags set below. The uncaught-exception handler
		// installed next is process-wide, so whichever of this screen or SignUp was created last
		// is the one whose handler is active.
		density = getResources().getDisplayMetrics().densityDpi;
		// ////exection handler////////
		Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this,
				SignIn.class));
		// Only low-density screens get these extra window flags, and they are applied before the
		// layout is inflated.
		if (density == DisplayMetrics.DENSITY_LOW) {
			getWindow().setFlags(1024, 1024);
		}
		setContentView(R.layout.sign_in_activity);
		session = new Session(SignIn.this);
		controller=DataController.getInstance();
		System.out.println("SignIn: On create view is calling singin activity");
		System.out.println("SignIn: check for log condtion in signin activity");
		// When Constant.lowStorage reports low storage, none of the views below are looked up or
		// wired, so the layout shows with no listeners and no restored credentials.
		if (!Constant.lowStorage(SignIn.this, true)) {
			try {
				// A failure in the log checks is printed and ignored, so the rest of the setup
				// still runs.
				Constant.IsLogPresent(SignIn.this);
				Constant.LogObserver(SignIn.this);
			} catch (Exception e) {
				System.out
						.println("SignIn: no log condtion found and come in catch");
				e.printStackTrace();
			}
		
		signIn = (Button) findViewById(R.id.signupbtn);
		userNameEdit = (EditText) findViewById(R.id.txtusername_signin);
		passEdit = (EditText) findViewById(R.id.txtpassword_signin);
		Forgotpassword = (TextView) findViewById(R.id.forgotpassword_signin);
		rememberpass_chkbox_signin = (CheckBox) findViewById(R.id.rememberpass_chkbox_signin);
		header_maintext = (TextView) findViewById(R.id.header_maintext);
		header_maintext.setText(getResources().getString(
				R.string.IDS_SIGNIN));
		// ORs in the underline bit so the paint flags already on the view are kept.
		Forgotpassword.setPaintFlags(Forgotpassword.getPaintFlags()
				| Paint.UNDERLINE_TEXT_FLAG);
		headeroptiontext=(TextView) findViewById(R.id.headeroptiontext);
		headeroptiontext.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Constant.displaySOP("Click on SignUp========");
				Intent mIntnet=new Intent(SignIn.this,SignUp.class);
				// CLEAR_TOP reuses a SignUp already in the task by clearing everything above it;
				// calling finish here keeps the two screens from piling up on the back stack.
				mIntnet.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mIntnet);
				finish();
			}
		});
		back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		back_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Constant.displaySOP("Click on back========");
				finish();
			}
		});
		// The button and the link share onClick, which tells them apart by comparing the view
		// reference.
		signIn.setOnClickListener(this);
		Forgotpassword.setOnClickListener(this);
		mStatusTracker.setStatus("SignIn", "onCreate");
		rememberpass_chkbox_signin
		.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
			}
		});

		// A value of 1 means remember-me was chosen on an earlier tap; the fields are then filled
		// from the session, otherwise both are blanked.
		if (session.getremember() == 1) {
			try {
				rememberpass_chkbox_signin.setChecked(true);

				userNameEdit.setText(session.getUserName());
			passEdit.setText(session.getSavePassword());
		} catch (Exception e) {
			e.printStackTrace();
		}
	} else {
		userNameEdit.setText("");
		passEdit.setText("");
	}
	}
		
	}


	@Override
	protected void onStart() {
		super.onStart();
		mStatusTracker.setStatus("SignIn", "onStart");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		mStatusTracker.setStatus("SignIn", "onRestart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		mStatusTracker.setStatus("SignIn", "onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		mStatusTracker.setStatus("SignIn", "onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		mStatusTracker.setStatus("SignIn", "onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mStatusTracker.setStatus("SignIn", "onDestroy");
		// The tracker is cleared right after recording onDestroy.
		mStatusTracker.clear();
	}


	@Override
	public void onClick(View v) {
		if(v==signIn){
			// An unchecked box wipes the stored credentials before any validation runs, so even a
			// rejected attempt forgets them. A checked box only sets the flag here.
			if(rememberpass_chkbox_signin.isChecked()==false)
			{
				session.setremember(0);
				session.savePassword("");
				session.saveUserName("");
				Constant.displaySOP("Remember me checkbox is not checked========");
				System.out.println("SignIn: Now value in sassion is =="+session.getUserName()+"and passoword is =="+session.getSavePassword());
			}
			else
			{
				Constant.displaySOP("Remember me checkbox is checked========");
				session.setremember(1);
			}
			// Only the user name is trimmed; spaces around the password count toward its length
			// and are sent as they are.
			userName = userNameEdit.getText().toString().trim();
			pass = passEdit.getText().toString();
			// Checks stop at the first failure, and each failure resets the remember flag and
			// shows one message. The order is: the user name passes checkString, then it is a
			// valid email of 6 to 50 characters, then the password passes checkString, is 6 to 30
			// characters long and passes specialcharcondition, and finally the network must be up.
			if (Constant.checkString(userName)) {
				if (Constant.isEmailValid(userName)&& userName.length() > 5 && userName.length() < 51) {
					if (Constant.checkString(pass)) {
						if (pass.length() > 5 && pass.length() < 31) {
							if (Constant.specialcharcondition(pass)) {
								if (Connectivity.isInternetOn(SignIn.this)) {
									// Sends request type 0 with the trimmed email, the raw
									// password and the device id; the zeros, empty string, nulls
									// and false fill the remaining parameters of this shared call.
									ComServerUrlConnection.commServerCommunication(SignIn.this, 0, userName, pass, 0, Constant.getDeviceUniqueId(SignIn.this), 0, 0, 0, 0, "", null, null, false);
								} else {
									Toast.makeText(SignIn.this, getResources().getString(R.string.IDS_ECODE_NO_INTERNET_CONNECTION), Toast.LENGTH_LONG).show();
								}
							} else {
								session.setremember(0);
								// The resource's placeholder token is swapped for %s so that
								// String.format can insert the list of disallowed characters.
								Constant.displayToast(SignIn.this,String.format(getResources().getString(R.string.IDS_VALIDATION9).replace("PASSWORD_SPECIAL_CHAR_DO_NOT_TRANSLATE", "%s"),"&<>/[]+{}`~=|"));
							}
						} else {
							session.setremember(0);
							// Turns {0} and {1} into %s so that format fills them in order; for
							// example, "between {0} and {1}" becomes "between 6 and 30".
							Constant.displayToast(
									SignIn.this,
									String.format(
											getResources()
													.getString(
															R.string.IDS_VALIDATION8)
													.replace("{0}", "%s")
													.replace("{1}", "%s"), "6",
											"30"));
						}
					} else {
						session.setremember(0);
						Constant.displayToast(
								SignIn.this,
								getResources().getString(
										R.string.IDS_VALIDATION4));
					}
				} else {
					session.setremember(0);
					Constant.displayToast(
							SignIn.this,
							String.format(getResources()
									.getString(R.string.IDS_VALIDATION7)
									.replace("{0}", "%s").replace("{1}", "%s"),
									"6", "50"));
				}
			} else {
				session.setremember(0);
				Constant.displayToast(
						SignIn.this,
						getResources()
								.getString(R.string.IDS_VALIDATION2));
			}

		}
		// Checked separately from the sign-in branch; the URL carries whatever email is typed,
		// even an empty one.
		if (v == Forgotpassword) {
			Intent mIntent = new Intent(SignIn.this, WebViewActivity.class);
			mIntent.putExtra(
					"url",
					"http://m.cloudvault.example/Account/ForgotPassword?email="
							+ Uri.encode(userNameEdit.getText().toString())
							+ "&hideBtn=true");
			mIntent.putExtra("header_text", "Forgot Password");
			startActivity(mIntent);
		}

	}

	/**
	 * Returns the CRC-32 of the whole array as an unsigned value held in a long, so the result
	 * lies between 0 and 4294967295 and is never negative.
	 */
	public long calculateCrc32(byte[] array) {
		CRC32 crc = new CRC32(); // create an instance of crc
		crc.update(array); // give byte array to crc algorithm

		long crcNumber = crc.getValue();
		return crcNumber;
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Focus is read before dispatch so that the check below only applies when a text field had
		// focus as the touch began.
		View v = getCurrentFocus();
		boolean ret = super.dispatchTouchEvent(event);

		if (v instanceof EditText) {
			View w = getCurrentFocus();
			if (w == null) {
				return ret;
			}
			int scrcoords[] = new int[2];
			w.getLocationOnScreen(scrcoords);
			// Maps the raw screen position into the parent's coordinates. With the field at screen
			// x 100 and left 20, a touch at raw x 50 gives x = 50 + 20 - 100 = -30, which is left
			// of the field.
			float x = event.getRawX() + w.getLeft() - scrcoords[0];
			float y = event.getRawY() + w.getTop() - scrcoords[1];

			// The keyboard is hidden only when the finger lifts outside the field's bounds;
			// touches inside the field leave it open.
			if (event.getAction() == MotionEvent.ACTION_UP
					&& (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w
							.getBottom())) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getCurrentFocus()
						.getWindowToken(), 0);
			}
		}
		return ret;
	}

	@Override
	   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        // Only request code 1 finishes this screen; every other code is ignored, and the
	        // result code and data are never read.
	        switch (requestCode) {
	            case 1:
	            	 System.out.println("SignIn: In on Activitiy Result=========");
	            		finish();
	                break;
	        }
	    }


}
