/*
 * Total size in bytes of the filesystem holding path: block count times block size.
 */
package com.galbelio.util;

import android.os.StatFs;

import java.io.File;

public class DiskUtils {

	public static Long getTotalMemorySize(File path) {
		StatFs stat = new StatFs(path.getPath());
		return stat.getBlockCountLong() * stat.getBlockSizeLong();
	}
}
