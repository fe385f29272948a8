/*
 * Lists storage roots: the primary external storage first when includePrimary asks for it, then
 * each readable directory under /storage other than emulated, self and the primary itself.
 */
package com.galbelio.util;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Storage roots: the primary external storage and the readable volumes under /storage.
 */
public class StorageHelper {

	public static List<File> getStorages(boolean includePrimary) {
		List<File> storages = new ArrayList<File>();
		File primary = Environment.getExternalStorageDirectory();
		if (includePrimary && primary != null) {
			storages.add(primary);
		}
		// listFiles gives null when /storage is missing or cannot be listed, and then only the
		// primary, if any, is returned.
		File[] volumes = new File("/storage").listFiles();
		if (volumes != null) {
			for (File volume : volumes) {
				String name = volume.getName();
				if (name.equals("emulated") || name.equals("self") || volume.equals(primary))
					continue;
				if (volume.isDirectory() && volume.canRead())
					storages.add(volume);
			}
		}
		return storages;
	}
}
