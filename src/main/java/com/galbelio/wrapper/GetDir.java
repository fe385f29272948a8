/*
 * Gson fills getDirArray from the JSON array ldr; errCode has no annotation, so it maps to a key
 * named errCode.
 */
package com.galbelio.wrapper;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class GetDir implements Serializable {
	
	private static final long serialVersionUID = 1614635956426495516L;
	@SerializedName("ldr")

	public ArrayList<GetDirArray>getDirArray;
	public int errCode;

}
