/*
 * One directory record from the ldr array: Gson copies the keys did, dna, dno, lvl and udi into
 * fields of the same names, all kept as strings, so callers parse any numbers themselves.
 */
package com.galbelio.wrapper;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetDirArray implements Serializable {

	private static final long serialVersionUID = -5086396070472027538L;

	@SerializedName("did")
	public String did;
	@SerializedName("dna")
	public String dna;
	@SerializedName("dno")
	public String dno;
	@SerializedName("lvl")
	public String lvl;
	@SerializedName("udi")
	public String udi;

}
