package com.galbelio.util;

import java.io.File;

/**
 * System locations and the app-private folders of shared storage are never listed.
 */
public class CheckPath {

	private static final String[] PROTECTED = { "/proc", "/sys", "/dev", "/system", "/acct", "/config", "/vendor" };

	public static boolean isProtected(File file) {
		String path = file.getAbsolutePath();
		for (String root : PROTECTED) {
			if (path.equals(root) || path.startsWith(root + "/"))
				return true;
		}
		return path.contains("/Android/data") || path.contains("/Android/obb");
	}
}
