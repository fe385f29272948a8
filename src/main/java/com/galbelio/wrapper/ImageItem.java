/*
 * Public-field holder for one image: id, path, size, type and a Bitmap, with a selection flag that
 * defaults to true.
 */
package com.galbelio.wrapper;

import android.graphics.Bitmap;

import java.io.Serializable;

// class to set every particular image
public class ImageItem implements Serializable {

	private static final long serialVersionUID = 5599196606629007723L;

	public int id;
	public String filePath;
	public long size;
	public String fileType;
	public Bitmap img;
	public boolean selection = true;
}
