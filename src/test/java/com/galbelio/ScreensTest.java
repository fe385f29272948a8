/*
 * Drives screens reached from the main activity under Robolectric after a fresh sign-up: the
 * header menu's Help and Feedback entries, an image preview and password recovery. Each test
 * starts from the activity that AppStart.signUp returns in the @Before method. It opens further
 * activities through AppStart.open on the intents the app started, then checks loaded URLs, header
 * texts, toasts and what the rule's server recorded. The feedback test first runs started services
 * through BackgroundTest, then checks that the uploaded zip holds that day's self log.
 */
package com.galbelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.galbelio.constants.Constant;
import com.galbelio.util.Session;
import com.galbelio.wrapper.DataController;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	/**
	 * JUnit rule whose server field records what the app sends; the feedback test reads its
	 * feedback list and stored objects from it.
	 */
	@Rule
	public final AppStart.StandIns standIns = new AppStart.StandIns();
	Activity main;

	@Before
	public void signUp() throws Exception {
		// Set before signUp so that sign-up and every later screen already see mounted external
		// storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		main = AppStart.signUp("Ann Example", "ann@mail.example", "secret12");
	}

	/** The main screen's option menu: 0 Feedback, 1 Help. */
	Activity option(int item) throws Exception {
		// Empties the started-activity queue so nextStarted returns the screen this menu item
		// launches, not one left over from sign-up or an earlier click.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		main.findViewById(R.id.header_option).performClick();
		// The menu item index picks the entry: 0 opens Feedback and 1 opens Help.
		shadowOf(AppStart.alertDialog()).clickOnItem(item);
		return AppStart.open(AppStart.nextStarted());
	}

	/**
	 * Returns the URL last loaded into the WebView with the given id of an already opened
	 * activity.
	 */
	static String page(Activity web, int id) {
		return shadowOf((WebView) web.findViewById(id)).getLastLoadedUrl();
	}

	@Test
	public void helpOpensWebPages() throws Exception {
		Activity help = option(1);
		Activity report = AppStart.open(AppStart.click(help, R.id.feedback_layout));
		// Compared against the DataController singleton's field, so the test follows whatever URL
		// that field holds rather than a fixed string.
		assertEquals(DataController.getInstance().reportIssueUrl, page(report, R.id.price_web));
		Activity rate = AppStart.open(AppStart.click(help, R.id.tellafrend_layout));
		assertEquals("http://support.vendor.example/srq.php", page(rate, R.id.webview01));
		assertEquals("Rate Me", AppStart.textOf(rate, R.id.header_maintext));
	}

	@Test
	public void previewShowsImageAndRecoveryOpens() throws Exception {
		File png = new File(Constant.ROOTPATH_file, "photo.png");
		// Width 40 differs from height 30, so the later width check also catches a rotated or
		// swapped bitmap.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
		Activity preview = AppStart.open(new Intent(main, CustomPreview.class).putExtra("preview", png.getAbsolutePath()));
		ImageView img = (ImageView) preview.findViewById(R.id.preview);
		// The preview may set its drawable after open returns, so this polls until one is present
		// before reading it.
		AppStart.waitUntil(() -> img.getDrawable() != null);
		assertEquals(40, ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth());

		Activity recovery = AppStart.open(new Intent(main, PasswordRecovryClass.class));
		assertEquals(main.getString(R.string.IDS_FORGOT_PASSWORD), AppStart.textOf(recovery, R.id.header_maintext));
		// Clicking the header's option text must finish the recovery screen.
		recovery.findViewById(R.id.headeroptiontext).performClick();
		assertTrue(recovery.isFinishing());
	}

	@Test
	public void feedbackWithLogsReachesServer() throws Exception {
		BackgroundTest.runStartedServices();
		Activity feedback = option(0);
		// An empty form is sent three times in steps: a missing title is reported first, then a
		// missing description, and only a complete form succeeds.
		feedback.findViewById(R.id.feeedback).performClick();
		assertEquals(main.getString(R.string.IDS_SF_TITLE_ERR), ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.feedbacktitle_edit)).setText("Slow backup");
		feedback.findViewById(R.id.feeedback).performClick();
		assertEquals(main.getString(R.string.IDS_SF_DESC_ERR), ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.feedbacktbriefedit)).setText("It takes long.");
		feedback.findViewById(R.id.feeedback).performClick();
		// Sending completes asynchronously, so this waits for the success toast instead of
		// checking at once.
		AppStart.waitUntil(() -> main.getString(R.string.IDS_FS_SUCESS).equals(ShadowToast.getTextOfLatestToast()));

		Map<String, String> sent = standIns.server.feedback.get(0);
		assertEquals("Slow backup", sent.get("_title"));
		assertEquals("true", sent.get("_isUploadedToAmazon"));
		assertEquals("2", sent.get("_nOSTypeID"));
		// The stored object's key is the sent path and file name joined directly, which is why the
		// path must end with a slash.
		byte[] zip = standIns.server.object("rbtasks", sent.get("_fPath") + sent.get("_fName"));
		assertEquals("rbtasks/rb/feedbacklogs/" + new Session(main).getUserId() + "/", sent.get("_fPath"));
		List<String> names = new ArrayList<String>();
		ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
		// Reads entries until getNextEntry returns null, collecting only their names.
		for (ZipEntry e; (e = in.getNextEntry()) != null;)
			names.add(e.getName());
		assertTrue(names.contains("logcat-" + BackgroundTest.TODAY + "_self.log"));
	}
}
