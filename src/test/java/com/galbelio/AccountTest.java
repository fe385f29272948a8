package com.galbelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.galbelio.util.Session;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	@Rule
	public final AppStart.StandIns standIns = new AppStart.StandIns();

	/**
	 * ids and texts are paired by index, so texts needs at least ids.length entries.
	 */
	static void fill(Activity a, int[] ids, String... texts) {
		for (int i = 0; i < ids.length; i++)
			((EditText) a.findViewById(ids[i])).setText(texts[i]);
	}

	/** Settings → Account → Sign Out → confirm; returns the screen the app opens. */
	static Activity signOut(Activity main) throws InterruptedException {
		Activity account = AppStart.settingsPage(main, R.id.accountsetting_layout);
		account.findViewById(R.id.sign_out).performClick();
		AppStart.alertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return AppStart.open(AppStart.nextStarted());
	}

	/**
	 * The sign-in form's fields in the order fill takes them: email, then password.
	 */
	static final int[] SIGN_IN = { R.id.txtusername_signin, R.id.txtpassword_signin };

	@Test
	public void signUpOpensMainScreen() throws Exception {
		Activity main = AppStart.signUp("Ann Example", "ann@mail.example", "secret12");
		assertEquals(DisplayDevices.class, main.getClass());
	}

	@Test
	public void signUpRefusals() throws Exception {
		Activity signUp = AppStart.open(AppStart.click(signOut(AppStart.signUp("Ann Example", "ann@mail.example", "secret12")), R.id.signupbtn));
		int[] ids = { R.id.txtusername, R.id.txtemail, R.id.txtpassword };
		fill(signUp, ids, "Ann Again", "ann@mail.example", "other123");
		assertEquals("This email address is already registered.", AppStart.clickForAlert(signUp, R.id.signupbtn));
		// An empty name and a three-character password are refused with toasts rather than an
		// alert.
		fill(signUp, ids, "", "bob@mail.example", "secret12");
		signUp.findViewById(R.id.signupbtn).performClick();
		assertEquals("Please enter your full name.", ShadowToast.getTextOfLatestToast());
		fill(signUp, ids, "Bob Example", "bob@mail.example", "abc");
		signUp.findViewById(R.id.signupbtn).performClick();
		assertEquals("The password must be 6 to 30 characters long.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signInRememberedOnNextStart() throws Exception {
		Activity ann = AppStart.signUp("Ann Example", "ann@mail.example", "secret12");
		// Ann's bucket name is kept to show that signing in as her later brings back the same
		// bucket name, even after Bob's session.
		String bucket = new Session(ann).getBucketName();
		signOut(ann);
		// Bob signs up and out, so the device's last account is another user's before Ann signs
		// in.
		Activity signIn = AppStart.open(AppStart.click(signOut(AppStart.signUp("Bob Example", "bob@mail.example", "secret12")), R.id.signinbtn));
		fill(signIn, SIGN_IN, "ann@mail.example", "wrong123");
		// The sign-in screen's button also has the id signupbtn.
		assertEquals("Invalid email address or password.", AppStart.clickForAlert(signIn, R.id.signupbtn));
		fill(signIn, SIGN_IN, "ann@mail.example", "secret12");
		// Ticking remember-password is what lets the later launch skip sign-in and show Ann's name
		// in the account page.
		signIn.findViewById(R.id.rememberpass_chkbox_signin).performClick();
		assertEquals(DisplayDevices.class, AppStart.open(AppStart.click(signIn, R.id.signupbtn)).getClass());
		assertEquals(bucket, new Session(signIn).getBucketName());
		// A fresh launch from the launcher intent must land on the main screen directly.
		Activity main = AppStart.launch();
		assertEquals(DisplayDevices.class, main.getClass());
		assertEquals("Ann Example", AppStart.textOf(AppStart.settingsPage(main, R.id.accountsetting_layout), R.id.usernameacc_txt));
		assertEquals(bucket, new Session(signIn).getBucketName());
	}

	@Test
	public void forgotPasswordOpensItsPage() throws Exception {
		Activity signIn = AppStart.open(AppStart.click(AppStart.launch(), R.id.signinbtn));
		fill(signIn, new int[] { R.id.txtusername_signin }, "ann@mail.example");
		Activity web = AppStart.open(AppStart.click(signIn, R.id.forgotpassword_signin));
		assertEquals("Forgot Password", AppStart.textOf(web, R.id.header_maintext));
		// The page URL carries the typed email with @ percent-encoded as %40.
		assertTrue(shadowOf((WebView) web.findViewById(R.id.webview01)).getLastLoadedUrl().contains("/Account/ForgotPassword?email=ann%40mail.example"));
	}

	@Test
	public void accountConfigShown() throws Exception {
		Activity main = AppStart.signUp("Ann Example", "ann@mail.example", "secret12");
		DevicesTest.backedUp(standIns.server, 300L << 20);
		main.findViewById(R.id.tab_devices).performClick();
		main.findViewById(R.id.refreshbutton).performClick();
		AppStart.waitUntil(() -> AppStart.textOf(main, R.id.usedspacetext).equals("Used space:300.00MB / 2.00GB"));
		// The bar reads 14: 300 of 2048 MB is 14.6 %, without its fraction.
		assertEquals(14, ((ProgressBar) main.findViewById(R.id.progressbar_space)).getProgress());
		Activity account = AppStart.settingsPage(main, R.id.accountsetting_layout);
		// A new trial ends 30 days from today, shown as month/day/year without leading zeros, e.g.
		// the fifth of July as 7/5/ and the year.
		Calendar expiry = Calendar.getInstance();
		expiry.add(Calendar.DATE, 30);
		assertEquals("300.00MB / 2.00GB", AppStart.textOf(account, R.id.backupused_txt));
		assertEquals("Trial", AppStart.textOf(account, R.id.acc_type_txt));
		assertEquals((expiry.get(Calendar.MONTH) + 1) + "/" + expiry.get(Calendar.DATE) + "/" + expiry.get(Calendar.YEAR), AppStart.textOf(account, R.id.expaires_txt));
		assertEquals("Trial", AppStart.textOf(account, R.id.acc_status_layout));
		standIns.server.setAccount("ann@mail.example", true, true, 45);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		main.findViewById(R.id.refreshbutton).performClick();
		AppStart.waitUntil(() -> AppStart.textOf(main, R.id.upgradeaccount_text).equals(main.getString(R.string.IDS_NAGTRIALEXPIRE_HEADING)));
	}
}
