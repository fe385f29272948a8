package com.galbelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galbelio.util.Session;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class DevicesTest {
	@Rule
	public final AppStart.StandIns standIns = new AppStart.StandIns();

	/** A backup of one file of the given size by this device, through the stand-in's own begin/commit calls. */
	static void backedUp(BackendServer server, long size) throws Exception {
		Session s = new Session(RuntimeEnvironment.getApplication());
		// Both calls name the backup by machine id, then user id, as the session stored them at
		// sign-up.
		String ids = s.getMachineId() + "/" + s.getUserId();
		String begin = AppStart.post(server.baseUrl() + "BeginFileSetBackup/" + ids + "/1/1/" + size,
				"[{\"filePath\":\"/storage/emulated/0/DCIM\",\"fna\":\"a.jpg\",\"fmd\":\"0cc175b9c0f1b6a831c399e269772661\",\"fsz\":\"" + size + "\",\"smt\":\"8\",\"fpc\":\"1\"}]");
		// The first rtf entry of the Begin reply holds the rtv id that Commit must echo as ufi to
		// finish the same file.
		String ufi = new JSONObject(begin).getJSONArray("rtf").getJSONObject(0).getString("rtv");
		AppStart.post(server.baseUrl() + "CommitFileSetBackup/" + ids, "[{\"ic\":\"1\",\"ufi\":\"" + ufi + "\",\"smt\":\"8\",\"tz\":\"" + size + "\"}]");
	}

	@Test
	public void thisDeviceAndAnother() throws Exception {
		android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// A different ANDROID_ID is set later, and the test expects the two values to count as two
		// machines of one account.
		Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "a1a1a1a1");
		Activity main = AppStart.signUp("Ann Example", "ann@mail.example", "secret12");
		backedUp(standIns.server, 0);
		main.findViewById(R.id.tab_devices).performClick();
		main.findViewById(R.id.refreshbutton).performClick();
		// The "20" prefix matches a date whose year starts with 20, which appears only once the
		// refresh has loaded.
		AppStart.waitUntil(() -> AppStart.textOf(main, R.id.lastbackupdate).startsWith("Last backup: 20"));
		assertEquals("Robolectric", AppStart.textOf(main, R.id.currentdevicename));

		Activity signIn = AppStart.open(AppStart.click(AccountTest.signOut(main), R.id.signinbtn));
		Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "b2b2b2b2");
		ShadowBuild.setModel("Tab 2");
		AccountTest.fill(signIn, AccountTest.SIGN_IN, "ann@mail.example", "secret12");
		Activity second = AppStart.open(AppStart.click(signIn, R.id.signupbtn));
		second.findViewById(R.id.tab_devices).performClick();
		ListView others = (ListView) second.findViewById(android.R.id.list);
		// Waits until the adapter exists and holds exactly one row: the first device, with the
		// current one left out.
		AppStart.waitUntil(() -> others.getAdapter() != null && others.getCount() == 1);
		assertEquals("Robolectric Tab 2", AppStart.textOf(second, R.id.currentdevicename));
		assertEquals("No data", AppStart.textOf(second, R.id.lastbackupdate));
		View row = others.getAdapter().getView(0, null, others);
		assertEquals("Robolectric", ((TextView) row.findViewById(R.id.devicenametext)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.lastbackuptime)).getText().toString().startsWith("Last backup: 20"));
	}
}
