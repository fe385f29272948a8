package com.galbelio;

import static com.galbelio.AppStart.click;
import static com.galbelio.AppStart.open;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	BackendServer server;

	@Before
	public void standIns() throws Exception {
		server = AppStart.startStandIns();
	}

	@After
	public void stop() {
		server.stop();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void signUpOpensMainScreen() throws Exception {
		Activity start = AppStart.launch();
		Activity signUp = open(click(start, R.id.signupbtn));
		type(signUp, R.id.txtusername, "Ann Example");
		type(signUp, R.id.txtemail, "ann@mail.example");
		type(signUp, R.id.txtpassword, "secret12");
		type(signUp, R.id.txtcnfmpassword, "secret12");
		Intent main = click(signUp, R.id.signupbtn);
		assertEquals(DisplayDevices.class.getName(), main.getComponent().getClassName());
	}
}
