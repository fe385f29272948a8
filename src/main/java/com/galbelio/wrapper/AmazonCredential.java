/*
 * Gson maps the JSON keys ack, sck and tok onto these three untyped Object fields.
 */
package com.galbelio.wrapper;

import com.google.gson.annotations.SerializedName;

public class AmazonCredential {
	@SerializedName("ack")
	public Object ack;

	@SerializedName("sck")
	public Object sck;

	@SerializedName("tok")
	public Object tok;

}
