package com.galbelio.wrapper;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StoredFileInformation implements Serializable {


	/**
	 * Fixed id keeps Java-serialized copies readable after compatible changes. Change it only when
	 * old stored data should be rejected.
	 */
	private static final long serialVersionUID = 3270558361342929968L;

	/**
	 * This class acts as wrapper to File information which will be stored in
	 * .json file
	 * 
	 *         This class Line by line explanation as per there variable name
	 *         1) Filename, 2) File size, 3) File extension, 4) Original File Hash,
	 *         5) Upload File Hash, 6) Compressed File Hash
	 */

 
	public StoredFileInformation(String FN, long FZ, String FE, String OFH, String UFH, String CFH, int ST) {
		// Arguments map to fields in declaration order, ending with ST.
		this.FN = FN;
		this.FZ = FZ;
		this.FE = FE;
		this.OFH = OFH;
		this.UFH = UFH;
		this.CFH = CFH;
		this.ST = ST;
	}

	/**
	 * Each key is pinned by its annotation. Renaming a field keeps the JSON key only while the
	 * annotation value stays the same.
	 */
	@SerializedName("FN")
	public String FN;
	
	@SerializedName("FZ")
	public long FZ;
	
	@SerializedName("FE")
	public String FE;
	
	@SerializedName("OFH")
	public String OFH;
	
	@SerializedName("UFH")
	public String UFH;
	
	@SerializedName("CFH")
	public String CFH;
	
	@SerializedName("ST")
	public int ST;

	public String getFN() {
		return FN;
	}

	public String getFE() {
		return FE;
	}

	public String getOFH() {
		return OFH;
	}

	public String getUFH() {
		return UFH;
	}

	public String getCFH() {
		return CFH;
	}


	public int getST() {
		return ST;
	}
	
	public long getFZ() {
		return FZ;
	}

}
