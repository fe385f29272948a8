package com.galbelio.wrapper;

public class CommitWrapper {

	/**
	 * Commit list wrapper which used in gson. It is use to get data from json
	 * that have CKVPair as a array of data
	 **/
	public CommitWrapper() {
	}

	public CommitWrapper(String ic, String ufi, String smt, String tz) {
		this.ic = ic;
		this.ufi = ufi;
		this.smt = smt;
		this.tz = tz;
	}

	/**
	 * All values stay Strings exactly as received; any numeric use needs parsing.
	 */
	public String ic;
	public String ufi;
	public String smt;
	public String tz;

	public String getIc() {
		return ic;
	}

	public String getFsz() {
		return tz;
	}

	public String getSmt() {
		return smt;
	}

	public String getUfi() {
		return ufi;
	}
}
