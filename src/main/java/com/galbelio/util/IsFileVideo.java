/*
 * Accepts a file when its name ends with one of a fixed list of video suffixes, either as a
 * FileFilter or through filechkvideo.
 */
package com.galbelio.util;

import java.io.File;
import java.io.FileFilter;

public class IsFileVideo implements FileFilter {

	private final String[] okFileExtensions = { ".3g", ".3gp", ".3gpp", ".avi",
			".divx", ".dv", ".f4v", ".flv", ".m2ts", ".m4v", ".mkv", ".mod",
			".mov", ".mp4", ".mpe", ".mpeg", ".mpeg4", ".mpg", ".mts", ".nsv",
			".ogm", ".ogv", ".qt", ".tod", ".ts", ".vob", ".wmv", ".rm",
			".rmvb", ".ifo", ".asx", ".swf" };

	public boolean filechkvideo(File files) {
		return accept(files);
	}

	@Override
	public boolean accept(File file) {
		// Case-sensitive suffix test on the name, so "clip.MP4" is rejected.
		for (String extension : okFileExtensions) {
			if (file.getName().endsWith(extension)) {
				return true;
			}
		}
		return false;
	}
}
