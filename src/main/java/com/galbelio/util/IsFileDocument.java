/*
 * File filter that accepts names ending in a listed document extension, ignoring case.
 * filechkdocument gives the same answer as accept.
 */
package com.galbelio.util;

import java.io.File;
import java.io.FileFilter;

public class IsFileDocument implements FileFilter {

	private final String[] okFileExtensions = { ".pdf", ".txt", ".doc", ".docx",
			".xls", ".xlsx", ".ppt", ".pptx", ".rtf", ".odt", ".ods", ".odp",
			".csv", ".xml", ".html", ".htm" };

	public IsFileDocument() {
	}

	public boolean filechkdocument(File files) {
		return accept(files);
	}

	@Override
	public boolean accept(File file) {
		for (String extension : okFileExtensions) {
			// Compares the name's tail case-insensitively, so "Report.PDF" matches ".pdf"; a name
			// shorter than the extension yields a negative offset, which regionMatches reports as
			// false.
			if (file.getName().regionMatches(true, file.getName().length() - extension.length(), extension, 0, extension.length())) {
				return true;
			}
		}
		return false;
	}
}
