/*
 * Shows a not-enough-space screen that offers an upgrade, plan activation or a partial backup of
 * the files already chosen. onCreate works out a usage percentage from the session's used and
 * current space, and hides the recommendation block once usage reaches 100%. It also copies the
 * backup context from the intent extras into fields. onClick sends each tapped view to its own
 * flow. The partial-backup flow reads the user's battery threshold and trims caches, then shows an
 * upgrade/renew, not-allowed or low-battery dialog, or calls doIntent. doIntent runs the USB and
 * free-storage checks and finally passes the stored extras on to the upload screen.
 */
package com.galbelio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MisaRa.UploadActivity;
import com.galbelio.constants.Constant;
import com.galbelio.util.Session;
import com.galbelio.wrapper.DataController;

public class UpgradeAccount extends Activity implements OnClickListener {

	private RelativeLayout back;
	private Button upgradeNow, partiallyBackup;
	private TextView tittle_text, upgardetext_detail, clickHere, headeroptiontext;
	private LinearLayout recomnd_linearlayout;

	private DBAdapter db;
	private DataController controller;
	/**
	 * User's minimum battery level, read from the database only in the partial-backup branch; it
	 * keeps its previous value (initially 0) when no row exists, and 0 lets every battery level
	 * pass the check.
	 */
	private int batteryLvl;
    private int totalFileCount = 0,tag = 0;
    private boolean batteryLowLevel = false, customSelection = false;
    /**
     * Chooses in doIntent whether the upload intent is returned to the caller as a result or
     * started as a new screen.
     */
    private boolean restartAgain = false;

	Session session;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.upgrade_backup);
		System.out.println("Coming in upgrade account screen============");
		session = new Session(UpgradeAccount.this);
		back = (RelativeLayout) findViewById(R.id.back_layout);

		recomnd_linearlayout = (LinearLayout) findViewById(R.id.recomnd_linearlayout);

		upgradeNow = (Button) findViewById(R.id.upgrade_now);
		partiallyBackup = (Button) findViewById(R.id.partially_backup);
		clickHere = (TextView) findViewById(R.id.click_here);

		headeroptiontext = (TextView) findViewById(R.id.headeroptiontext);

		tittle_text = (TextView) findViewById(R.id.header_maintext);

		upgardetext_detail = (TextView) findViewById(R.id.upgardetext_upgradescreen);

		headeroptiontext.setVisibility(View.GONE);

		db = new DBAdapter(this);

		// The formatted string only acts as a guard: the percentage is computed only when the
		// formatting is non-empty, otherwise it stays 0 and the recommendation block stays
		// visible.
		String string = Constant.size(UpgradeAccount.this, Double.parseDouble(session.getUsedSpace()));
		double usedMemoryInPercent = 0;

		if (string.length() > 0) {
			double freeMemoryInPercent = Double.parseDouble(session.getUsedSpace());
			double accountSpaceInPercent = Double.parseDouble(session.getCurrentSpace());
			// Despite the local name, this is used space over account space; for example, used 5
			// and current 10 give 50%.
			usedMemoryInPercent = (freeMemoryInPercent / accountSpaceInPercent) * 100;
		}

		// Used 12 against current 10 gives 120%, so the block is hidden; exactly 100% hides it
		// too.
		if (usedMemoryInPercent == 100.00 || usedMemoryInPercent > 100.00) {
			
			recomnd_linearlayout.setVisibility(View.GONE);
		}
		tittle_text.setText(getString(R.string.not_enough_space));

		// The placeholder is turned into %s so String.format can insert the formatted current
		// account space.
		upgardetext_detail.setText(String.format(getResources().getString(R.string.rb_upgrade_str).
				replace("STORAGE_SIZE_DO_NOT_TRANSLATE", "%s"), Constant.size(UpgradeAccount.this, Double.parseDouble(session.getCurrentSpace()))));

		clickHere.setPaintFlags(clickHere.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

		back.setOnClickListener(UpgradeAccount.this);
		upgradeNow.setOnClickListener(UpgradeAccount.this);
		partiallyBackup.setOnClickListener(UpgradeAccount.this);
		clickHere.setOnClickListener(UpgradeAccount.this);
		
		controller = DataController.getInstance();
        // Missing extras default to false or 0; these values are kept only to be forwarded by
        // doIntent.
        batteryLowLevel = getIntent().getBooleanExtra("batteryLowLevel", false);
        totalFileCount = getIntent().getIntExtra("totalFileCount", 0);
        tag = getIntent().getIntExtra("tag", 0);
        customSelection = getIntent().getBooleanExtra("customSelection", false);
        restartAgain = getIntent().getBooleanExtra("restart_again", false);

	}

	@Override
	public void onClick(View v) {

		// Views are matched by identity against the fields set in onCreate, so each branch needs
		// its listener registered above.
		if (v == back) {
			finish();
		} else if (v == upgradeNow) {

			Intent webview = new Intent(UpgradeAccount.this, WebViewas.class);
			webview.putExtra("url", controller.upgradeUrl);
			startActivity(webview);
			// Finishing after launching the page means the back key from the web page skips this
			// screen.
			finish();

		} else if (v == partiallyBackup) {
			String allowBackUp = session.getAllowBackUp();
			System.out.println("user allow to backup ");
			// Only the first row of the cursor is read for the current user; the cursor and
			// database are closed before any dialog is shown.
			db.open();
			Cursor cursor = db.getBatterySetting(session.getUserId());
			if (cursor.getCount() > 0) {
				cursor.moveToPosition(0);
				batteryLvl = cursor.getInt(cursor.getColumnIndex("battery"));
			}
			cursor.close();
			db.close();

			// Cache trimming failures are only printed, so the backup decision below still runs.
			try {
				Constant.trimCache(UpgradeAccount.this);
				Constant.trimCacheinternal(UpgradeAccount.this);
			} 
			catch (Exception e) {
				e.printStackTrace();
			}

			String title = "", message = "", positive = "";
			// The values 1 and 2 pick the trial-expired and subscription-expired texts; any other
			// value leads to the backup checks in the else branch.
			if (session.get_Isexpaireversion() == 1) {// condition for trial version expired
				System.out.println("user account is not upgrade so UPGRAD NOW TEXT alert coming");
				title = getResources().getString(R.string.IDS_NAGTRIALEXPIRE_HEADING);
				// The doubled placeholder sequence becomes a blank line between paragraphs.
				message = getResources().getString(R.string.upgrade_text_alert).
						replace("NEXTLINE_ENCODED_SIGN_DO_NOT_TRANSLATE NEXTLINE_ENCODED_SIGN_DO_NOT_TRANSLATE", "\n\n");
				positive = getResources().getString(R.string.IDS_UPGRADNOWTEXT);
			}
			else if (session.get_Isexpaireversion() == 2) {// condition for expired version
				System.out.println("user account is expire so EXPIRE HEADING alert coming");
				message = getResources().getString(R.string.renew_text_alert).
						replace("NEXTLINE_ENCODED_SIGN_DO_NOT_TRANSLATE NEXTLINE_ENCODED_SIGN_DO_NOT_TRANSLATE", "\n\n");
				positive = getResources().getString(R.string.IDS_NAGSUBEXPIREBTNRENEWNOW);
				title = getResources().getString(R.string.IDS_NAGSUBEXPIREHEADING);
			}


			if (session.get_Isexpaireversion() == 1 || session.get_Isexpaireversion() == 2) {
				// The positive button opens the upgrade page but leaves this screen open, and
				// setCancelable(false) stops the back key from dismissing the dialog.
				new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton(positive, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						Intent webview = new Intent(UpgradeAccount.this, WebViewas.class);
						webview.putExtra("url", controller.upgradeUrl);
						startActivity(webview);

					}
				}).setNegativeButton(getResources().getString(R.string.cancel_alert), null).setCancelable(false).show();
			}
			else {
				// The flag is matched exactly against "True" and "False"; any other value shows
				// nothing.
				if (allowBackUp.equals("True")) {
					// call this method for battery condition
					if (Constant.getPlugin(UpgradeAccount.this)) {// condition true when device is connected to a charger
						System.out.println("device is attached with charger so process of backingFiles() method");
						doIntent();
					} 
					else {
						// show alert for battery low
						if (batteryLvl > Constant.getBatteryLevel(UpgradeAccount.this)) {// condition true for battery level is less than user settings level
							System.out.println("battery condition fail current battery level is == "
									+ Constant.getBatteryLevel(UpgradeAccount.this) 
									+ " and user settings level is == " + batteryLvl);

							// The placeholder pair becomes "%s%s" and is filled with the level and
							// a literal "%", passed as an argument so String.format does not read
							// it as a format specifier.
							new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.lowbattery)).setMessage(
									String.format(getResources().getString(R.string.battery_common_message).
											replace("BATTERY_PERCENTAGE_DO_NOT_TRANSLATE PERCENTAGE_SIGN_DO_NOT_TRANSLATE", 
													"%s%s")
										, batteryLvl+"","%"))
									.setPositiveButton(getResources().getString(R.string.view_battery_settings),
											new DialogInterface.OnClickListener() {

										public void onClick(DialogInterface dialog, int which) {

											startActivity(new Intent(UpgradeAccount.this, SettingCache.class));
										}
									}).setNegativeButton(getResources().getString(R.string.cancel_alert), new android.content.DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
										}
									}).setCancelable(false).show();
						} 
						else {
							System.out.println("battery condition pass and continue for backingFiles() method current battery level is == "
									+ Constant.getBatteryLevel(UpgradeAccount.this) 
									+ " and user settings level is == " + batteryLvl);
							doIntent();
						}

					}
				} 
				else if (allowBackUp.equals("False")) {
					System.out.println("user not allow backup alert coming");
					new AlertDialog.Builder(this).setTitle(this.getString(R.string.IDS_ECODE_NOT_ALLOWED)).setMessage(this.getString(R.string.IDS_blockforoperation)).setPositiveButton(this.getString(R.string.IDS_NAG_BTN_OK), null).setCancelable(false).show();
				}
			}
		}
		else if (v == clickHere) {
			
			System.out.println("Click on active plan button============");
			startActivity(new Intent(UpgradeAccount.this, ActivatePlanClass.class));
			finish();
			
		}
	}
	
	/**
	 * Checks run in order: USB storage first, then free space below 100 MB (1024 * 1024 * 100 =
	 * 104,857,600 bytes), and only when both pass is the upload started.
	 */
	private void doIntent()
	{
		if (Constant.getUsbStorageIsOn()) {
			System.out.println("Your device USB storage is ON");

			new AlertDialog.Builder(UpgradeAccount.this).setTitle(getResources().getString(R.string.tittle_alert)).setMessage(getResources().getString(R.string.usb_connect_alert)).setPositiveButton(getResources().getString(R.string.IDS_NAG_BTN_OK), null).setCancelable(false).show();
		} 
		else if (Constant.calculateStorageSpace() < (1024 * 1024 * 100)) {
			System.out.println("Your device doesn't have min storage condition min storage req. is == " + 104857600);
			
			// The OK button on this alert closes the screen, unlike the USB alert, which only
			// dismisses itself.
			new AlertDialog.Builder(UpgradeAccount.this).setTitle(this.getString(R.string.tittle_alert)).setMessage(String.format(getResources().getString(R.string.devicespace_full).
					replace("Minimum MIN_STOGARE_VALUE_DO_NOT_TRANSLATE", "%s"
					), Constant.size(UpgradeAccount.this, 1024 * 1024 * 100))).setPositiveButton(getResources().getString(R.string.IDS_NAG_BTN_OK), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			}).show();
		} 
		else {
			System.out.println("Click on partial backup button============");
			
			Intent upload = new Intent(UpgradeAccount.this, UploadActivity.class);
			upload.putExtra("partial", true);
			// The forwarded count is the current size of the controller's checked path list, not
			// the totalFileCount received in onCreate.
			upload.putExtra("totalFileCount", controller.checkedFilePath.size());
			upload.putExtra("batteryLowLevel", batteryLowLevel);
			upload.putExtra("tag", tag);
            upload.putExtra("customSelection", customSelection);
            System.out.println("Restart again value in upgrade page========== " + restartAgain);
            if (restartAgain) {
            	// -1 equals Activity.RESULT_OK; finish() below then delivers the upload intent to
            	// the caller instead of starting it here.
            	setResult(-1, upload);
            } else {
            	startActivity(upload);
            }
			finish();
		}
	}
}
