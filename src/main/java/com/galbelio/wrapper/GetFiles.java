/*
 * Gson target holding two lists of the same record type: lsf fills getFilesArray and lsd fills
 * getDeltaFilesArray, and either is null when its key is absent.
 */
package com.galbelio.wrapper;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class GetFiles implements Serializable {

	private static final long serialVersionUID = 5400838092346518938L;

	@SerializedName("lsf")
	public ArrayList<GetFilesArray> getFilesArray;

	@SerializedName("lsd")
	public ArrayList<GetFilesArray> getDeltaFilesArray;

	public int errCode;

}
