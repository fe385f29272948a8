package com.galbelio;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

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

	@Test
	public void signUpOpensMainScreen() throws Exception {
		Activity main = AppStart.signUp("Ann Example", "ann@mail.example", "secret12");
		assertEquals(DisplayDevices.class, main.getClass());
	}
}
