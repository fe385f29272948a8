package com.galbelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galbelio.constants.Constant;
import com.galbelio.util.Session;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	BackendServer server;
	Activity main;

	@Before
	public void signUp() throws Exception {
		server = AppStart.startStandIns();
		main = AppStart.signUp("Ann Example", "ann@mail.example", "secret12");
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Opens a row of the settings hub reached from the main screen. */
	Activity page(int row) throws Exception {
		return AppStart.open(AppStart.click(AppStart.open(AppStart.click(main, R.id.tab_settings)), row));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void accountShowsServerConfigAndSignsOut() throws Exception {
		Activity account = page(R.id.accountsetting_layout);
		assertEquals("Ann Example", text(account, R.id.usernameacc_txt));
		assertEquals("ann@mail.example", text(account, R.id.email_txt));
		assertEquals("Trial", text(account, R.id.acc_type_txt));
		assertEquals("2.00GB", text(account, R.id.backupused_txt).replaceAll(".* / ", ""));
		account.findViewById(R.id.sign_out).performClick();
		ok();
		Intent next = AppStart.nextStarted();
		assertEquals(SignUpIn.class.getName(), next.getComponent().getClassName());
		assertFalse(new Session(account).getIslogin());
	}

	@Test
	public void activatePlanByOrderId() throws Exception {
		Activity plan = page(R.id.activeplan_setting_layout);
		EditText order = (EditText) plan.findViewById(R.id.activatenumber_edittext);
		plan.findViewById(R.id.activateplan_btn).performClick();
		assertEquals(plan.getString(R.string.IDS_BLANK_ORDERID), ShadowToast.getTextOfLatestToast());
		order.setText("12ab");
		plan.findViewById(R.id.activateplan_btn).performClick();
		assertEquals(plan.getString(R.string.IDS_INCORRECT_ORDERID), ShadowToast.getTextOfLatestToast());
		order.setText("4711");
		plan.findViewById(R.id.activateplan_btn).performClick();
		assertEquals(plan.getString(R.string.IDS_ECODE_INVALID_CB_ORDERID), alert());
		assertEquals("Trial", text(plan, R.id.acc_type_txt_activateplan_activate));
		dialog().dismiss();
		server.paidOrders.add("4711");
		plan.findViewById(R.id.activateplan_btn).performClick();
		assertEquals(plan.getString(R.string.IDS_PLAN_UPDATE_SUCCESS), alert());
		assertEquals("Paid", text(plan, R.id.acc_type_txt_activateplan_activate));
	}

	@Test
	public void generalClearsCacheAndSavesBattery() throws Exception {
		File dir = new File(Constant.ROOTPATH_file, "GalbeLio/ann@mail.example/Cache/PC");
		dir.mkdirs();
		File plain = new File(dir, "a.txt"), fav = new File(dir, "b.txt");
		Files.write(plain.toPath(), new byte[3072]);
		Files.write(fav.toPath(), new byte[2048]);
		Constant.SaveFavourite_InDatabase(main, "0", "0", "md5", "b.txt", "2048", "0", "0", "1", fav.getAbsolutePath(), "ann@mail.example", "1");
		Activity general = page(R.id.setting_layout);
		assertEquals("5.00KB", text(general, R.id.cacheused_txt));
		general.findViewById(R.id.clearcache_layout).performClick();
		ok();
		assertFalse(plain.exists());
		assertTrue(fav.exists());
		((CheckBox) general.findViewById(R.id.rememberpass_chkbox_clearcache)).setChecked(true);
		general.findViewById(R.id.clearcache_layout).performClick();
		ok();
		assertFalse(fav.exists());
		assertEquals(0, new DBAdapter(main).open().getUserFavorite("ann@mail.example").getCount());
		general.findViewById(R.id.clearcache_layout).performClick();
		assertEquals(general.getString(R.string.nofiles_delete_cache), ShadowToast.getTextOfLatestToast());

		general.findViewById(R.id.setbatterylevel_layout).performClick();
		find(dialog().getWindow().getDecorView(), SeekBar.class).setProgress(25);
		ok();
		general.finish();
		assertTrue(text(page(R.id.setting_layout), R.id.battaryusedtext_txt).contains("30%"));
	}

	/** On mobile data, the contacts backup on the main screen goes on or asks for Wi-Fi as set. */
	@Test
	public void networkChoiceIsObeyedByBackup() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		Activity network = page(R.id.networksetting_layout);
		network.findViewById(R.id.data_plan_radio).performClick();
		main.findViewById(R.id.contactbackup_layout).performClick();
		assertEquals("Are you sure you want to take contacts backup?", Shadows.shadowOf(dialog()).getMessage());
		network.findViewById(R.id.wifi_radio).performClick();
		main.findViewById(R.id.contactbackup_layout).performClick();
		assertEquals(main.getString(R.string.internet_message), Shadows.shadowOf(dialog()).getMessage());
	}

	@Test
	public void aboutOpensCompanyPage() throws Exception {
		Activity about = page(R.id.aboutsetting_layout);
		Activity web = AppStart.open(AppStart.click(about, R.id.link));
		assertEquals(Constant.mobilecompanyurl, Shadows.shadowOf((WebView) web.findViewById(R.id.price_web)).getLastLoadedUrl());
	}

	static void ok() {
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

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

	/** The message of the alert the app shows once its server call is done. */
	static String alert() throws Exception {
		AppStart.waitUntil(() -> dialog() != null && dialog().isShowing() && !(dialog() instanceof ProgressDialog));
		return Shadows.shadowOf(dialog()).getMessage().toString();
	}
}
