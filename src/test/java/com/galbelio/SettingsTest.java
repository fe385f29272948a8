/*
 * Exercises the settings pages reached through AppStart.settingsPage after the sign-up in @Before:
 * account details and sign-out, plan activation by order id, cache clearing and battery level,
 * network choice and the about page. Dialogs are confirmed with ok(), which presses the positive
 * button and then drains the main looper so the click's effects are in place before the next
 * assertion. find walks a view tree to reach widgets that have no id. Outcomes are read from view
 * texts, toasts, alert messages, the session, files on disk and the favourites table.
 */
package com.galbelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;

import com.galbelio.constants.Constant;
import com.galbelio.util.Session;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	@Rule
	public final AppStart.StandIns standIns = new AppStart.StandIns();
	Activity main;

	@Before
	public void signUp() throws Exception {
		main = AppStart.signUp("Ann Example", "ann@mail.example", "secret12");
	}

	@Test
	public void accountShowsServerConfigAndSignsOut() throws Exception {
		Activity account = AppStart.settingsPage(main, R.id.accountsetting_layout);
		assertEquals("Ann Example", AppStart.textOf(account, R.id.usernameacc_txt));
		assertEquals("ann@mail.example", AppStart.textOf(account, R.id.email_txt));
		assertEquals("Trial", AppStart.textOf(account, R.id.acc_type_txt));
		// The greedy pattern drops everything up to the last " / ", so for a "used / total" text
		// only the total remains, and it must read 2.00GB.
		assertEquals("2.00GB", AppStart.textOf(account, R.id.backupused_txt).replaceAll(".* / ", ""));
		account.findViewById(R.id.sign_out).performClick();
		ok();
		Intent next = AppStart.nextStarted();
		assertEquals(SignUpIn.class.getName(), next.getComponent().getClassName());
		// Sign-out must also clear the login flag in the stored session, not just open SignUpIn.
		assertFalse(new Session(account).getIslogin());
	}

	@Test
	public void activatePlanByOrderId() throws Exception {
		Activity plan = AppStart.settingsPage(main, R.id.activeplan_setting_layout);
		EditText order = (EditText) plan.findViewById(R.id.activatenumber_edittext);
		// Checks run in order: a blank order id gives one toast, a non-numeric one such as 12ab
		// another, and a numeric id reaches the server.
		plan.findViewById(R.id.activateplan_btn).performClick();
		assertEquals(plan.getString(R.string.IDS_BLANK_ORDERID), ShadowToast.getTextOfLatestToast());
		order.setText("12ab");
		plan.findViewById(R.id.activateplan_btn).performClick();
		assertEquals(plan.getString(R.string.IDS_INCORRECT_ORDERID), ShadowToast.getTextOfLatestToast());
		order.setText("4711");
		assertEquals(plan.getString(R.string.IDS_ECODE_INVALID_CB_ORDERID), AppStart.clickForAlert(plan, R.id.activateplan_btn));
		// A rejected order leaves the account type unchanged.
		assertEquals("Trial", AppStart.textOf(plan, R.id.acc_type_txt_activateplan_activate));
		AppStart.alertDialog().dismiss();
		// Adding the id to the server's paid orders makes the same 4711 succeed on the next click
		// and turns the type to Paid.
		standIns.server.paidOrders.add("4711");
		assertEquals(plan.getString(R.string.IDS_PLAN_UPDATE_SUCCESS), AppStart.clickForAlert(plan, R.id.activateplan_btn));
		assertEquals("Paid", AppStart.textOf(plan, R.id.acc_type_txt_activateplan_activate));
	}

	@Test
	public void generalClearsCacheAndSavesBattery() throws Exception {
		File dir = new File(Constant.ROOTPATH_file, "GalbeLio/ann@mail.example/Cache/PC");
		dir.mkdirs();
		File plain = new File(dir, "a.txt"), fav = new File(dir, "b.txt");
		// 3072 plus 2048 bytes give 5120 bytes, which the page must show as 5.00KB.
		Files.write(plain.toPath(), new byte[3072]);
		Files.write(fav.toPath(), new byte[2048]);
		// Recording b.txt with its absolute path as the user's favourite is what lets the first
		// clear keep it while a.txt is deleted.
		Constant.SaveFavourite_InDatabase(main, "0", "0", "md5", "b.txt", "2048", "0", "0", "1", fav.getAbsolutePath(), "ann@mail.example", "1");
		Activity general = AppStart.settingsPage(main, R.id.setting_layout);
		assertEquals("5.00KB", AppStart.textOf(general, R.id.cacheused_txt));
		general.findViewById(R.id.clearcache_layout).performClick();
		ok();
		assertFalse(plain.exists());
		assertTrue(fav.exists());
		((CheckBox) general.findViewById(R.id.rememberpass_chkbox_clearcache)).setChecked(true);
		general.findViewById(R.id.clearcache_layout).performClick();
		ok();
		assertFalse(fav.exists());
		assertEquals(0, new DBAdapter(main).open().getUserFavorite("ann@mail.example").getCount());
		// With nothing left to delete no dialog appears, only a toast, so ok() is not called here.
		general.findViewById(R.id.clearcache_layout).performClick();
		assertEquals(general.getString(R.string.nofiles_delete_cache), ShadowToast.getTextOfLatestToast());

		general.findViewById(R.id.setbatterylevel_layout).performClick();
		// The seek bar in the battery dialog has no id, so find searches the dialog's decor view
		// for it.
		find(AppStart.alertDialog().getWindow().getDecorView(), SeekBar.class).setProgress(25);
		ok();
		// Finishing the page and opening it again shows the text from the saved level rather than
		// the live dialog state.
		general.finish();
		assertTrue(AppStart.textOf(AppStart.settingsPage(main, R.id.setting_layout), R.id.battaryusedtext_txt).contains("30%"));
	}

	/** On mobile data, the contacts backup on the main screen goes on or asks for Wi-Fi as set. */
	@Test
	public void networkChoiceIsObeyedByBackup() throws Exception {
		AppStart.setNetwork(ConnectivityManager.TYPE_MOBILE);
		Activity network = AppStart.settingsPage(main, R.id.networksetting_layout);
		// With the data plan chosen, a mobile connection leads straight to the backup
		// confirmation; after switching to the Wi-Fi choice the same click shows the internet
		// message instead.
		network.findViewById(R.id.data_plan_radio).performClick();
		main.findViewById(R.id.contactbackup_layout).performClick();
		assertEquals("Are you sure you want to take contacts backup?", AppStart.messageOf(AppStart.alertDialog()));
		network.findViewById(R.id.wifi_radio).performClick();
		main.findViewById(R.id.contactbackup_layout).performClick();
		assertEquals(main.getString(R.string.internet_message), AppStart.messageOf(AppStart.alertDialog()));
	}

	@Test
	public void aboutOpensCompanyPage() throws Exception {
		Activity about = AppStart.settingsPage(main, R.id.aboutsetting_layout);
		Activity web = AppStart.open(AppStart.click(about, R.id.link));
		assertEquals(Constant.mobilecompanyurl, Shadows.shadowOf((WebView) web.findViewById(R.id.price_web)).getLastLoadedUrl());
	}

	static void ok() throws InterruptedException {
		AppStart.alertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the button click so its results are visible before the caller's
		// next assertion.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Depth-first search that returns v itself if it matches, otherwise the first match among its
	 * descendants in child order, or null if none.
	 */
	static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v))
			return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), type);
				if (t != null)
					return t;
			}
		return null;
	}
}
