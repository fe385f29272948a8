/*
 * Launches the app as on a fresh install, with no account signed in, and checks that the first
 * activity opened is SignUpIn.
 */
package com.galbelio;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void freshInstallOpensSignUpSignIn() throws Exception {
		Activity next = AppStart.launch();
		assertEquals(SignUpIn.class, next.getClass());
	}
}
