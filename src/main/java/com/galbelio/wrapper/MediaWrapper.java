/*
 * Holds one media file's name, path and type for a selectable list, with a public checked flag and
 * a package-private int colour value read through getColorstring.
 */
package com.galbelio.wrapper;

import java.io.Serializable;

public class MediaWrapper implements Serializable {

	private static final long serialVersionUID = 1458323185450837911L;
	
	private String fileName;
	private String filePath;
	private String fileType;
	public boolean checked;
	int colorstring;

	public MediaWrapper(String fileName, String absolutePath, String fileType,
			boolean checked,int colorstring) {
		this.fileName = fileName;
		// The constructor's absolutePath argument is what getFilePath returns, stored as passed
		// without any check.
		this.filePath = absolutePath;
		this.fileType = fileType;
		this.checked = checked;
		this.colorstring = colorstring;

	}

	public String getFileName() {
		return fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getFileType() {
		return fileType;
	}
	public int getColorstring() {
		return colorstring;
	}



}
