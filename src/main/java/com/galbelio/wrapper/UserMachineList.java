package com.galbelio.wrapper;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * This wrapper class holds a user machine's total file count and total file size.
 *
 */
public class UserMachineList implements Serializable{

	private static final long serialVersionUID = -3494163354123015198L;

	/**
	 * Each JSON key equals its field name.
	 */
	@SerializedName("umn")
	public String umn;
	@SerializedName("umi")
	public String umi;
	@SerializedName("tfc")
	public String tfc;
	/**
	 * Only tfz is numeric. Every other key, including tfc, maps to a string.
	 */
	@SerializedName("tfz")
	public long tfz;
	@SerializedName("umt")
	public String umt;
	@SerializedName("ldt")
	public String ldt;

}
