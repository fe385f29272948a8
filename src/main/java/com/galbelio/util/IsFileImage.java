/*
 * Sorts a file into picture, music, video, PDF or text by the ending of its name alone, using
 * fixed suffix lists and plain string checks. Each filechk* method records the file in the shared
 * field, runs the matching accept* check and turns the boolean into a label or an empty string.
 * accept is the FileFilter hook and tests only the picture list, so a directory listing filtered
 * with this object keeps picture names only. No method reads file contents or checks that the file
 * exists.
 */
package com.galbelio.util;

import java.io.File;
import java.io.FileFilter;

public class IsFileImage implements FileFilter {

	// images
	private final String[] okFileExtensions = { ".raw", ".wmp", ".tif", ".tiff",
			".pict", ".cdr", ".bmp", ".gif", ".jpeg", ".jpg", ".ofx", ".pub",
			".ps", ".psd", ".qxd", ".png", ".eps", ".dwg", ".dxf", ".ico",
			".indd", ".iges", ".cr2", ".ai", ".3ds", ".pcx", ".sgv", ".wmf",
			".met", ".pgm", ".ras", ".svm", ".xbm", ".emf", ".pbm", ".plt",
			".sda", ".tga", ".xpm", ".pcd", ".pct", ".ppm", ".sgf" };

	// music
	private final String[] okFilemusicExtensions = { ".wma", ".ses", ".ram",
			".m4a", ".m4b", ".m4p", ".mid", ".midi", ".mp2", ".mp3", ".mso",
			".ogg", ".cda", ".all", ".amr", ".ape", ".asf", ".aif", ".aiff",
			".au", ".audiocd", ".dm", ".dss", ".dvf", ".wav" };
	// video
	private final String[] okFilevideoExtensions = { ".3g", ".3gp", ".3gpp",
			".avi", ".divx", ".dv", ".f4v", ".flv", ".m2ts", ".m4v", ".mkv",
			".mod", ".mov", ".mp4", ".mpe", ".mpeg", ".mpeg4", ".mpg", ".mts",
			".nsv", ".ogm", ".ogv", ".qt", ".tod", ".ts", ".vob", ".wmv",
			".rm", ".rmvb", ".ifo", ".asx", ".swf" };

	/**
	 * Last file given to a constructor or a filechk* method; every accept* check works on its own
	 * parameter instead.
	 */
	File file;

	public IsFileImage() {
	}

	public IsFileImage(File fil) {
		file = fil;
	}

	/**
	 * Same result as accept, after recording the file.
	 */
	public boolean filechkimage(File files) {
		this.file = files;
		return accept(files);
	}

	/**
	 * Returns "picture" or the empty string, never null.
	 */
	public String filechkimage_stringreturn(File files) {
		this.file = files;
		if (accept(files)) {
			return "picture";
		} else {
			return "";
		}
	}

	@Override
	public boolean accept(File file) {
		// Linear scan of the picture list with a case-sensitive endsWith on the name only, so
		// "a.JPG" yields false and an empty name matches nothing.
		for (String extension : okFileExtensions) {
			if (file.getName().endsWith(extension)) {
				return true;
			}
		}
		return false;
	}

	public String filechkmusic(File files) {
		this.file = files;
		// "music" when the name ends with a music suffix, else the empty string.
		if (acceptmusic(files)) {
			return "music";
		} else {
			return "";
		}
	}

	public boolean acceptmusic(File file) {
		// Same case-sensitive suffix scan as accept, over the music list.
		for (String extension : okFilemusicExtensions) {
			if (file.getName().endsWith(extension)) {
				return true;
			}
		}
		return false;
	}

	// ///////////for videos/////////////
	public String filechkvideo(File files) {
		this.file = files;
		if (acceptvideo(files)) {
			return "video";
		} else {
			return "";
		}
	}

	public boolean acceptvideo(File file) {
		// This list holds the same suffixes as IsFileVideo, so both classes agree on what counts
		// as video.
		for (String extension : okFilevideoExtensions) {
			if (file.getName().endsWith(extension)) {
				return true;
			}
		}
		return false;
	}

	// //////////for PDF////////////////////
	public String filechkpdf(File files) {
		this.file = files;
		if (acceptpdf(files)) {
			return "pdf";
		} else {
			return "";
		}
	}

	public boolean acceptpdf(File file) {
		// Only the exact lower-case ".pdf" ending counts.
		if (file.getName().endsWith(".pdf")) {
			return true;
		}
		return false;
	}

	// //////////for txt////////////////////
	public String filechkdocumenttxt(File files) {
		this.file = files;
		if (accepttxt(files)) {
			return "txt";
		} else {
			return "";
		}
	}

	public boolean accepttxt(File file) {
		// Only the exact lower-case ".txt" ending counts.
		if (file.getName().endsWith(".txt")) {
			return true;
		}
		return false;
	}
}
