/*
 * One file record inside the lsf or lsd arrays: Gson copies ten JSON keys into String fields of
 * the same names, so numeric values arrive as text and any key missing from a record leaves its
 * field null.
 */
package com.galbelio.wrapper;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetFilesArray implements Serializable {

	private static final long serialVersionUID = 1998319975836623780L;

	@SerializedName("dcn")
	public String dcn;

	@SerializedName("dtm")
	public String dtm;

	@SerializedName("fmd")
	public String fmd;

	@SerializedName("fna")
	public String fna;

	@SerializedName("fsz")
	public String fsz;

	@SerializedName("smt")
	public String smt;

	@SerializedName("st")
	public String st;

	@SerializedName("ufi")
	public String ufi;

	@SerializedName("udi")
	public String udi;
	
	@SerializedName("daz")
	public String daz;
}
