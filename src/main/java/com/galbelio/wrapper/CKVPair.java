/*
 * One key/value pair for Gson: K is read as a string, and V as whatever JSON type appears.
 */
package com.galbelio.wrapper;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CKVPair implements Serializable{

	private static final long serialVersionUID = -2112566451744042546L;

	@SerializedName("K")
	public String K;

	@SerializedName("V")
	public Object V;
}
