/*
 * Checks the native calls reached through MainClass.simpleDLL.INSTANCE and the output of
 * MainClass.main. The first test builds a 20000-line text and swaps 1000 characters near offset
 * 60000 for a short line. It then runs signature, delta and patch; each must return 0, and the
 * patched output must equal the changed file byte for byte. The second captures standard output
 * while main runs.
 */
package com.pelbenia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainClassTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void patchWithDeltaGivesChangedCopy() throws Exception {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 20000; i++)
			text.append("line ").append(i * 7919 % 10007).append('\n');
		String old = text.toString();
		String changed = old.substring(0, 60000) + "changed part\n" + old.substring(61000);
		File file = dir.newFile("a.txt"), copy = dir.newFile("b.txt");
		Files.writeString(file.toPath(), old);
		Files.writeString(copy.toPath(), changed);
		String sig = dir.getRoot() + "/a.sig", delta = dir.getRoot() + "/b.delta", out = dir.getRoot() + "/out.txt";
		assertEquals(0, MainClass.simpleDLL.INSTANCE.generate_sig(file.getPath(), sig));
		assertEquals(0, MainClass.simpleDLL.INSTANCE.generate_delta(sig, copy.getPath(), delta));
		assertEquals(0, MainClass.simpleDLL.INSTANCE.apply_delta(file.getPath(), delta, out));
		// A delta under a tenth of the file shows the unchanged parts were matched, not copied.
		assertTrue(new File(delta).length() < copy.length() / 10);
		assertArrayEquals(Files.readAllBytes(copy.toPath()), Files.readAllBytes(new File(out).toPath()));
	}

	@Test
	public void mainLoadsLibraryFromSetting() {
		PrintStream std = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			MainClass.main(new String[0]);
		} finally {
			// Restored in finally so a failing main cannot leave later tests writing into the
			// buffer.
			System.setOut(std);
		}
		assertEquals("hello " + System.lineSeparator(), buf.toString());
	}
}
