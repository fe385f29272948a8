/*
 * Reads /proc/mounts once and caches, keyed by device, the first mount under /storage/ or /mnt/
 * whose type is vfat, exfat or one that Global.isEmulated accepts. Later calls return the cached
 * map until init is cleared. getHoneycombSdcard separately returns Global.storageCardPath() when
 * the primary external storage is mounted and removable.
 */
package com.galbelio.wrapper;

import android.content.Context;
import android.os.Environment;

import com.galbelio.constants.Global;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Storage volumes read from /proc/mounts, one per device. init is cleared to read them again.
 */
public class MountPoint {

	public static boolean init = false;
	private static Map<String, MountPoint> mountPoints = new HashMap<String, MountPoint>();

	public String root;

	private MountPoint(String root) {
		this.root = root;
	}

	/** The primary external storage when it is a removable card, else null. */
	public static String getHoneycombSdcard(Context context) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
				&& Environment.isExternalStorageRemovable()) {
			return Global.storageCardPath();
		}
		return null;
	}

	public static Map<String, MountPoint> getMountPoints(Context context) {
		if (init)
			return mountPoints;
		mountPoints = new HashMap<String, MountPoint>();
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/mounts"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Each line is split on whitespace into device, mount path, type and the rest, so
				// lines with fewer than three fields are skipped.
				String[] parts = line.split("\\s+");
				if (parts.length < 3)
					continue;
				String path = parts[1];
				String type = parts[2];
				if (!path.startsWith("/storage/") && !path.startsWith("/mnt/"))
					continue;
				if (path.contains("/secure") || path.contains("/asec") || path.contains("/obb") || path.contains("/runtime"))
					continue;
				// Keyed by device, so a device mounted at two qualifying paths keeps the path from
				// its first line.
				if ((type.equals("vfat") || type.equals("exfat") || Global.isEmulated(type)) && !mountPoints.containsKey(parts[0])) {
					mountPoints.put(parts[0], new MountPoint(path));
				}
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// init is set even when reading threw, so a partial or empty map is returned until init is
		// cleared again.
		init = true;
		return mountPoints;
	}
}
