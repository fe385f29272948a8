/*
 * Builds a read-only account summary from values held in Session: name, email, plan, and used
 * versus total space. Depending on the numeric plan type, it also shows a creation or purchase
 * date, an expiry date and a status label. Expiry is found by parsing a stored US-format date,
 * adding the validity period in days and comparing the result with the current time. A validity of
 * -1 means lifetime outside plan type 4. onClick either asks for confirmation and then calls
 * Constant.doLogout, opens the upgrade URL in WebViewas, or closes the screen.
 */
package com.galbelio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbelio.constants.Constant;
import com.galbelio.util.MyExceptionHandler;
import com.galbelio.util.Session;
import com.galbelio.wrapper.DataController;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AccountSetting extends Activity implements View.OnClickListener {
	private DataController controller;

	private TextView userNameTxt;
	private TextView emailTxt;
	private TextView spaceUsedTxt;

	private TextView header_maintext;
	private TextView headeroptiontext;

	private Button signOut;
	private TextView creationDateTxt;
	private RelativeLayout back;
	private Session session;

	private TextView acc_type_txt;
	private TextView acc_status_layout;

	private TextView expaires_txt;

	private LinearLayout upgrade_acc_layout;

	private TextView currentdevicename;

	private int density;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate and setContentView, because window features have to be
		// requested before the content view exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		density = getResources().getDisplayMetrics().densityDpi;
		Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this,AccountSetting.class));

		super.onCreate(savedInstanceState);
		setContentView(R.layout.accountsetting_page);

		// The shared DataController is kept for logout and for its upgradeUrl, while every
		// displayed value is read from the Session.
		controller = DataController.getInstance();
		session = new Session(this);

		signOut = (Button) findViewById(R.id.sign_out);
		userNameTxt = (TextView) findViewById(R.id.usernameacc_txt);
		emailTxt = (TextView) findViewById(R.id.email_txt);
		spaceUsedTxt = (TextView) findViewById(R.id.backupused_txt);
		currentdevicename = (TextView) findViewById(R.id.currentdevicename);
		creationDateTxt = (TextView) findViewById(R.id.acc_creationdate_txt);
		acc_type_txt = (TextView) findViewById(R.id.acc_type_txt);

		expaires_txt = (TextView) findViewById(R.id.expaires_txt);
		header_maintext = (TextView) findViewById(R.id.header_maintext);
		header_maintext.setText(getResources().getString(
				R.string.header_Account));

		acc_status_layout = (TextView) findViewById(R.id.acc_status_layout);
		headeroptiontext = (TextView) findViewById(R.id.headeroptiontext);
		headeroptiontext.setVisibility(View.GONE);

		upgrade_acc_layout = (LinearLayout) findViewById(R.id.upgrade_acc_layout);
		upgrade_acc_layout.setOnClickListener(this);
		// The layout starts hidden even though its click listener is attached on the line above.
		upgrade_acc_layout.setVisibility(View.GONE);

		signOut.setOnClickListener(this);

		back = (RelativeLayout) findViewById(R.id.back_layout);
		back.setOnClickListener(this);

		userNameTxt.setText(session.getUserFullName());
		emailTxt.setText(session.getUserName());
		acc_type_txt.setText(session.getPlanName());

		Log.e("session.getPlanName()", "session.getPlanName()  "
				+ session.getPlanName());

		// Zero-size text used when no used space is reported
		String value = String.format(
				getResources().getString(R.string.mb).replace(
						"FILE_SIZE__DO_NOT_TRANSLATE", "%s"),
				"0");

		// Session returns sizes as strings, so each one must parse as a double or this throws
		// NumberFormatException. If Constant.size gives an empty string for the used amount, the
		// zero text built above is used instead. That text is the mb resource with its
		// FILE_SIZE__DO_NOT_TRANSLATE placeholder filled with 0. The total on the right is trimmed
		// in both branches.
		if ((Constant.size(this, Double.parseDouble(session.getUsedSpace())))
				.length() > 0) {
			spaceUsedTxt.setText(""
					+ Constant.size(this,
							Double.parseDouble(session.getUsedSpace()))
					+ " / "
					+ Constant.size(this,
							Double.parseDouble(session.getCurrentSpace()))
							.trim());
		} else {
			spaceUsedTxt.setText(value
					+ " / "
					+ Constant.size(this,
							Double.parseDouble(session.getCurrentSpace()))
							.trim());
		}

		// Plan type 4 shows the register or purchase date and adds the userblock string in
		// parentheses to the status. Type 1 works only from the register date. Every other type
		// shows the lifetime text when validity is -1 and otherwise needs a purchase date.
		if (session.getPlanType() == 4) {

			if (session.getRegisterDate() != null
					&& !session.getRegisterDate().equals("")) {
				// Expects a space after the date part of the stored value and keeps only the text
				// before the first space, i.e. the MM/dd/yyyy portion.
				creationDateTxt.setText(session.getRegisterDate().substring(0, session.getRegisterDate().indexOf(" ")));
			}

			if (session.getPurchaseDate() != null
					&& !session.getPurchaseDate().equals("")) {

				// With a purchase date, the label switches to the purchase-date text, and that
				// date overwrites the register date set just above.
				currentdevicename.setText(getResources().getString(
						R.string.IDS_PURCHDATETEXT));
				creationDateTxt.setText(session.getPurchaseDate().substring(0,
						session.getPurchaseDate().indexOf(" ")));
			}

			if ((session.getPurchaseDate() == null)
					|| (session.getPurchaseDate().equals(""))) {
				// The pattern must match the stored text exactly. A mismatch raises
				// ParseException, which is only printed, so the expiry and status views stay
				// unchanged.
				SimpleDateFormat sdf = new SimpleDateFormat(
						"MM/dd/yyyy hh:mm:ss a", Locale.US);
				try {
					Date d = sdf.parse(session.getRegisterDate());
					Calendar c = Calendar.getInstance();
					c.setTime(d);
					// The validity period counts days: a value of 30 moves the parsed moment 30
					// days forward, and Calendar carries into the next month or year as needed.
					c.add(Calendar.DATE,
							Integer.parseInt(session.getValidityPeriod()));
					int y = c.get(Calendar.YEAR);
					int m = c.get(Calendar.MONTH);
					int date = c.get(Calendar.DATE);
					// Setting only year, month and day keeps the hour, minute and second from the
					// parsed stamp, so expiry falls at the same time of day.
					c.set(y, m, date);
					long lastsync = c.getTimeInMillis();
					long currenttime = System.currentTimeMillis();
					String status;
					// Only a current time strictly after the expiry instant counts as expired; an
					// equal time still counts as active.
					if (currenttime > lastsync) {
						status = getResources().getString(
								R.string.IDS_NAGTRIALEXPIRE_HEADING);
					} else {
						status = getResources().getString(
								R.string.IDS_TRIAL_VERSIONTEXT);
					}

					// Calendar.MONTH is zero-based, hence m + 1. A January result with m = 0
					// prints as 1/date/year, without zero padding.
					expaires_txt.setText((m + 1) + "/" + date + "/" + y);

					acc_status_layout.setText(status
							+ " ("
							+ getResources().getString(R.string.IDS_userblock)
							+ ")");

				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else {
				// Does the same computation as the trial branch but starts from the purchase date,
				// and uses the subscription-expired and registered labels instead of the trial
				// ones.
				SimpleDateFormat sdf = new SimpleDateFormat(
						"MM/dd/yyyy hh:mm:ss a", Locale.US);

				try {
					Date d = sdf.parse(session.getPurchaseDate());
					Calendar c = Calendar.getInstance();
					c.setTime(d);
					c.add(Calendar.DATE,
							Integer.parseInt(session.getValidityPeriod()));
					int y = c.get(Calendar.YEAR);
					int m = c.get(Calendar.MONTH);
					int date = c.get(Calendar.DATE);
					c.set(y, m, date);
					long lastsync = c.getTimeInMillis();
					long currenttime = System.currentTimeMillis();
					String status;
					if (currenttime > lastsync) {
						status = getResources().getString(
								R.string.IDS_NAGSUBEXPIREHEADING);
					} else {
						status = getResources().getString(
								R.string.IDS_RBKPREGI_VERSIONTEXT);
					}

					expaires_txt.setText((m + 1) + "/" + date + "/" + y);
					acc_status_layout.setText(status
							+ " ("
							+ getResources().getString(R.string.IDS_userblock)
							+ ")");
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		} else {
			if (session.getPlanType() == 1) {
				if (session.getRegisterDate() != null
						&& !session.getRegisterDate().equals("")) {
					creationDateTxt.setText(session.getRegisterDate().substring(
							0, session.getRegisterDate().indexOf(" ")));
				}

				// -1 marks a lifetime plan: both views show the life_time string and no date is
				// parsed. Any other value must parse as an integer.
				if (Integer.parseInt(session.getValidityPeriod()) == -1) {
					expaires_txt.setText(getResources().getString(
							R.string.life_time));
					acc_status_layout.setText(getResources().getString(
							R.string.life_time));
				} else {

					SimpleDateFormat sdf = new SimpleDateFormat(
							"MM/dd/yyyy hh:mm:ss a", Locale.US);
					try {
						Date d = sdf.parse(session.getRegisterDate());
						Calendar c = Calendar.getInstance();
						c.setTime(d);
						c.add(Calendar.DATE,
								Integer.parseInt(session.getValidityPeriod()));
						int y = c.get(Calendar.YEAR);
						int m = c.get(Calendar.MONTH);
						int date = c.get(Calendar.DATE);
						c.set(y, m, date);
						long lastsync = c.getTimeInMillis();
						long currenttime = System.currentTimeMillis();
						String status;
						if (currenttime > lastsync) {
							status = getResources().getString(
									R.string.IDS_NAGTRIALEXPIRE_HEADING);
						} else {
							status = getResources().getString(
									R.string.IDS_TRIAL_VERSIONTEXT);
						}
						expaires_txt.setText((m + 1) + "/" + date + "/" + y);
						// Unlike plan type 4, this status has no userblock suffix.
						acc_status_layout.setText(status);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}

			} else {
				if (Integer.parseInt(session.getValidityPeriod()) == -1) {
					expaires_txt.setText(getResources().getString(
							R.string.life_time));
					acc_status_layout.setText(getResources().getString(
							R.string.life_time));
				} else {
					// Without a purchase date, nothing is written to the expiry, status or
					// creation-date views for these plan types.
					if ((session.getPurchaseDate() != null)
							&& (!session.getPurchaseDate().equals(""))) {

						currentdevicename.setText(getResources().getString(
								R.string.IDS_PURCHDATETEXT));
						creationDateTxt.setText(session.getPurchaseDate()
								.substring(
										0,
										session.getPurchaseDate().indexOf(" ")));

						SimpleDateFormat sdf = new SimpleDateFormat(
								"MM/dd/yyyy hh:mm:ss a", Locale.US);
						try {
							Date d = sdf.parse(session.getPurchaseDate());
							Calendar c = Calendar.getInstance();
							c.setTime(d);
							c.add(Calendar.DATE,
									Integer.parseInt(session.getValidityPeriod()));
							int y = c.get(Calendar.YEAR);
							int m = c.get(Calendar.MONTH);
							int date = c.get(Calendar.DATE);
							c.set(y, m, date);
							long lastsync = c.getTimeInMillis();
							long currenttime = System.currentTimeMillis();
							String status;
							if (currenttime > lastsync) {
								status = getResources().getString(
										R.string.IDS_NAGSUBEXPIREHEADING);
							} else {
								status = getResources().getString(
										R.string.IDS_RBKPREGI_VERSIONTEXT);
							}

							expaires_txt.setText((m + 1) + "/" + date + "/" + y);
							acc_status_layout.setText(status);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}
			}

		}
	}

	@Override
	public void onClick(View v) {
		if (v == signOut) {
			// setCancelable(false) means the dialog closes only through its two buttons, and the
			// negative button does nothing beyond closing it.
			new AlertDialog.Builder(AccountSetting.this)
					.setMessage(
							getResources().getString(R.string.ask_signout))
					.setPositiveButton(
							getResources().getString(
									R.string.IDS_USERMENU_SIGN_OUT),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									// Logout runs only from the positive button and uses the same
									// Session and DataController that this screen read from.
									Constant.doLogout(AccountSetting.this,
											session, controller, false);
								}
							})
					.setNegativeButton(
							getResources().getString(R.string.cancel_alert),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
								}
							}).setCancelable(false).show();
		} else if (v == upgrade_acc_layout) {
			Intent i = new Intent(this, WebViewas.class);
			// Passes the controller's upgradeUrl under the "url" extra key, the same key
			// AboutSetting uses when it starts WebViewas.
			i.putExtra("url", controller.upgradeUrl);
			startActivity(i);
		} else if (v == back) {
			this.finish();
		}
	}

}
