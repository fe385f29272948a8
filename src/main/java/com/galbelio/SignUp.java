/*
 * Runs the registration screen. It fills the email and name fields from the device's Google
 * accounts and shows links to the EULA and privacy pages. A tap on the sign-up button checks name,
 * email and password in a fixed order. Input that passes every check goes to
 * ComServerUrlConnection as request type 1; the name is kept in a static field, and the email and
 * password are saved to the Session. Lifecycle callbacks report to the shared StatusTracker, the
 * header switches back to SignIn, and a touch outside a focused text field hides the keyboard.
 */
package com.galbelio;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SignUp extends Activity implements OnClickListener {
	private EditText fullNameEdit, emailEdit, passEdit, cnfmpassEdit;
	private TextView header_maintext,eula,privacy,headeroptiontext;
	private Button signUp;
	private RelativeLayout back_layout;
	private String fullName, email, pass, cnfmpass;
	/**
	 * Compiled from PASSWORD_PATTERN in onCreate; validate depends on it, so a call to validate
	 * before onCreate would hit a null pattern.
	 */
	private Pattern pattern;
	private Matcher matcher;
	private int density;
	/**
	 * Public and static, so the full name outlives this activity; it is assigned just before the
	 * sign-up request is started.
	 */
	public static String userfullname_signup = "";
	/**
	 * Requires at least one lowercase letter and at least one of @#$%! anywhere in the string,
	 * with 8 to 30 characters in total.
	 */
	private static final String PASSWORD_PATTERN = "((?=.*[a-z])(?=.*[@#$%!]).{8,30})";
	private StatusTracker mStatusTracker = StatusTracker.getInstance();
	private DataController controller;
	private Session session;
	/**
	 * Working values for the account scan in onCreate; after the loop they hold data from the last
	 * account seen.
	 */
	private String possibleEmail="";
	private String autoemail="";
	private String username="";

	/**
	 * Matches the whole string, not a substring. For example, "abcd@123" passes, "ABCD@123" fails
	 * because it has no lowercase letter, and "ab@1" fails because it is too short.
	 */
	public boolean validate(final String password) {

		matcher = pattern.matcher(password);
		return matcher.matches();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this,SignUp.class));
		Constant.displaySOP("Display SignUp screen========");
		// Compiled before the layout is set, so the pattern exists before any click can reach
		// validate.
		pattern = Pattern.compile(PASSWORD_PATTERN);
		density = getResources().getDisplayMetrics().densityDpi;
		
		if (density == DisplayMetrics.DENSITY_LOW) {
			getWindow().setFlags(1024, 1024);
		}
		setContentView(R.layout.signup_activity);
		session=new Session(SignUp.this);
		// Under low storage nothing in this block runs, so no views are wired and controller stays
		// null.
		if (!Constant.lowStorage(SignUp.this, true)) {
			System.out.println("SignUp: On create view is calling singup activity");
			System.out.println("SignUp: check for log condtion in signup activity");
			try {
				Constant.IsLogPresent(SignUp.this);
				Constant.LogObserver(SignUp.this);
			} catch (Exception e) {
				System.out.println("SignUp: no log condtion found and come in catch");
				e.printStackTrace();
			}
                signUp = (Button) findViewById(R.id.signupbtn);
			fullNameEdit = (EditText) findViewById(R.id.txtusername);
			emailEdit = (EditText) findViewById(R.id.txtemail);
			passEdit = (EditText) findViewById(R.id.txtpassword);
			cnfmpassEdit = (EditText) findViewById(R.id.txtcnfmpassword);
			// The confirm field is hidden, so onClick validates only the single password entry.
			cnfmpassEdit.setVisibility(View.GONE);
			signUp.setOnClickListener(this);
			header_maintext = (TextView) findViewById(R.id.header_maintext);
			headeroptiontext=(TextView) findViewById(R.id.headeroptiontext);
			headeroptiontext.setText(getResources().getString(R.string.IDS_SIGNIN));
			  try{
                  AccountManager am = AccountManager.get(SignUp.this);
                Account[] emails = am.getAccountsByType("com.google");
                  int length = emails.length;
                  if (length>0) {
                       Log.d("My email id that i want",emails[0].toString());
                       for (Account ao : emails){
                       possibleEmail=ao.toString();
                       autoemail=ao.name;
                       if (autoemail.contains("@"))
                       {
                    	   username=autoemail.substring(0, autoemail.lastIndexOf("@"));   
                       }
                         Log.d("Possible email id of user",possibleEmail);
                   }
                       emailEdit.setText(autoemail);
                       fullNameEdit.setText(username);
                  }	
			  }
                catch(Exception e){
                   e.printStackTrace();
                }
			headeroptiontext.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Constant.displaySOP("Click on SignIn========");
					Intent mIntnet=new Intent(SignUp.this,SignIn.class);
					// CLEAR_TOP brings back a SignIn already in the task by clearing the
					// activities above it, and finish removes this screen from the stack.
					mIntnet.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(mIntnet);
					finish();
				}
			});
			eula=(TextView)findViewById(R.id.eula);
			privacy=(TextView)findViewById(R.id.privacy);
			// The link markup only sets the displayed text; taps go to the listener, which opens
			// WebViewas with the URL taken from Constant.
			eula.setText(Html.fromHtml("<a href=\"http://m.cloudvault.example/Policy/Eula\">EULA</a> "));
			eula.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent mIntnet=new Intent(SignUp.this,WebViewas.class);
					mIntnet.putExtra("url",Constant.eula);
					startActivity(mIntnet);
				}
			});
			privacy.setText(Html.fromHtml("<a href=\"http://m.cloudvault.example/Policy/PrivacyPolicy\">PrivacyPolicy</a> "));
			privacy.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent mIntnet=new Intent(SignUp.this,WebViewas.class);
					mIntnet.putExtra("url",Constant.PrivacyPolicy);
					startActivity(mIntnet);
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
			mStatusTracker.setStatus("SignUp", "onCreate");
			controller=DataController.getInstance();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		mStatusTracker.setStatus("SignUp", "onStart");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		mStatusTracker.setStatus("SignUp", "onRestart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		mStatusTracker.setStatus("SignUp", "onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		mStatusTracker.setStatus("SignUp", "onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		mStatusTracker.setStatus("SignUp", "onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mStatusTracker.setStatus("SignUp", "onDestroy");
		// The tracker is cleared right after the onDestroy state is recorded.
		mStatusTracker.clear();
	}

	@Override
	public void onClick(View v) {
		if (v == signUp) {
			Constant.displaySOP("Click on SignUp========");
			// Name and email are trimmed, but the password is kept as typed, so its spaces count
			// toward its length and toward the equality checks below.
			fullName = fullNameEdit.getText().toString().trim();
			email = emailEdit.getText().toString().trim();
			pass = passEdit.getText().toString();
			// Checks stop at the first failure and show one message. The name must be non-empty, 3
			// to 35 characters long and pass specialcharcondition. The email must pass
			// checkString, be a valid address of 6 to 50 characters and pass windowvalidation. The
			// password must pass checkString, be 6 to 30 characters long, pass
			// specialcharcondition and differ from both the name and the email. Finally the
			// network must be up.
			if (fullName.length() != 0) {
				if (fullName.length() > 2 && fullName.length() < 36) {
					if (Constant.specialcharcondition(fullName)) {
						if (Constant.checkString(email)) {
							if (Constant.isEmailValid(email)
									&& email.length() > 5 && email.length() < 51) {
								// Reached only after isEmailValid and the length bounds pass; a
								// windowvalidation failure shows the same message as a failed
								// email check.
								if(windowvalidation(email)){
								if (Constant.checkString(pass)) {
									if (pass.length() > 5 && pass.length() < 31) {
										if (Constant.specialcharcondition(pass)) {
											// The comparison is case-sensitive: with the name
											// "Ann123", the password "ann123" is accepted.
											if (!pass.equals(fullName)) {
												if (!pass.equals(email)) {
													if (Connectivity.isInternetOn(SignUp.this)) {
														try {
															// Stored before the request is started, so the name
															// is already in place while the request runs.
															userfullname_signup = fullName;
																ComServerUrlConnection.commServerCommunication(SignUp.this,1,email,pass,0,Constant.getDeviceUniqueId(SignUp.this),0,0,0,0,"",null,null, false);
																// The credentials are saved only once
																// commServerCommunication returns without throwing;
																// if it throws, the catch block skips both saves.
																session.savePassword(pass);
																session.saveUserName(email);
														} catch (Exception e) {
															e.printStackTrace();
														}
													} else {
														Constant.displayToast(SignUp.this, getResources().getString(R.string.IDS_ECODE_NO_INTERNET_CONNECTION));
														}
												} else {
													Toast.makeText(SignUp.this,
															getResources().getString(R.string.IDS_VALIDATION11), Toast.LENGTH_SHORT).show();
												}
											} else {
												Toast.makeText(
														SignUp.this,
														getResources()
																.getString(
																		R.string.IDS_VALIDATION12),
														Toast.LENGTH_SHORT)
														.show();
												}
										} else {
											Toast.makeText(
													SignUp.this,
													String.format(getResources().getString(R.string.IDS_VALIDATION9).replace("PASSWORD_SPECIAL_CHAR_DO_NOT_TRANSLATE", "%s"),"&<>/[]+{}`~=|"),Toast.LENGTH_SHORT).show();
											}
									} else {
										// The bounds 6 and 30 fill {0} and {1} once they have been
										// turned into %s.
										Toast.makeText(SignUp.this,
												String.format(getResources().getString(R.string.IDS_VALIDATION8).replace("{0}", "%s").replace("{1}", "%s"), "6","30"),Toast.LENGTH_SHORT).show();
									}
								} else {
									Constant.displayToast(SignUp.this,getResources().getString(R.string.IDS_VALIDATION4));
								}
								}
								else
								{
									Constant.displayToast(SignUp.this,String.format(getResources().getString(R.string.IDS_VALIDATION7).replace("{0}", "%s").replace("{1}", "%s"), "6","50"));
									}
							} else {
								Constant.displayToast(
										SignUp.this,
										String.format(
												getResources()
														.getString(
																R.string.IDS_VALIDATION7)
														.replace("{0}", "%s")
														.replace("{1}", "%s"),
												"6", "50"));
							}
						} else {
							Constant.displayToast(SignUp.this, getResources()
									.getString(R.string.IDS_VALIDATION2));
						}
					} else {
						// The placeholder token is replaced by %s so that format inserts the
						// disallowed characters into the message.
						Constant.displayToast(SignUp.this,
								String.format(getResources()
										.getString(R.string.IDS_VALIDATION5).replace("FULLNAME_SPECIALCHAR_DO_NOT_TRANSLATE","%s"),"&<>/[]+{}`~=|"));
						}
				} else {
					Constant.displayToast(
							SignUp.this,
							String.format(
									getResources()
											.getString(R.string.IDS_VALIDATION6)
											.replace("{0}", "%s")
											.replace("{1}", "%s"), "3", "35"));
				}

			} else {
				Constant.displayToast(
						SignUp.this,
						getResources().getString(R.string.IDS_VALIDATION1));
			}
		}
	}
	
	
	private boolean windowvalidation(String email) {
		int atcarirstposition=0;
		int atcarilastposition=0;
		atcarirstposition=email.indexOf("@");
		atcarilastposition=email.lastIndexOf("@");
		String firstone=""+email.charAt(0);
		String atone=""+email.charAt(atcarirstposition+1);
		if((atcarirstposition==atcarilastposition) && (!firstone.trim().equals(".")) && (!atone.trim().equals("-"))){
			return true; 
		}
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Focus is captured before dispatch, so the keyboard logic below only runs when a text
		// field was focused as the touch began.
		View v = getCurrentFocus();
		boolean ret = super.dispatchTouchEvent(event);

		if (v instanceof EditText) {
			View w = getCurrentFocus();
			if (w == null) {
				return ret;
			}
			int scrcoords[] = new int[2];
			w.getLocationOnScreen(scrcoords);
			// Maps the raw touch into the parent's frame. With the field's top at 40 and its
			// screen y at 300, a raw y of 320 gives y = 320 + 40 - 300 = 60.
			float x = event.getRawX() + w.getLeft() - scrcoords[0];
			float y = event.getRawY() + w.getTop() - scrcoords[1];

			// The right edge is excluded and the bottom edge included: an x equal to getRight
			// counts as outside, while a y equal to getBottom counts as inside.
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
	        // Only request code 1 finishes this screen; all other codes fall through with no
	        // action.
	        switch (requestCode) {
	            case 1:
	            	 System.out.println("In on Activitiy Result=========");
	            		finish();
	                break;
	        }
	    }

}
