/*
 * Holds one file entry for a selectable list: a name, a File path, a type string, an icon Drawable
 * and a public checked flag, the only value that can change after construction.
 */
package com.galbelio.wrapper;

import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.Serializable;

public class ApkWrapper implements Serializable {
	private static final long serialVersionUID = -1444423682826717744L;
	private String fileName;
	private File filePath;
	private String fileType;
	/**
	 * Transient, so Java serialization skips it and a deserialized instance returns null from
	 * getDrawable.
	 */
	private transient Drawable drawable;
	public boolean checked;

	public ApkWrapper(String fileName, File filePath, String fileType,
			Drawable drawable, boolean checked) {
		this.fileName = fileName;
		this.filePath = filePath;
		this.fileType = fileType;
		this.drawable = drawable;
		this.checked = checked;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public String getFileName() {
		return fileName;
	}

	public File getFilePath() {
		return filePath;
	}

	public String getFileType() {
		return fileType;
	}
}
