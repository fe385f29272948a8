/*
 * Immutable, serializable pair of two strings, did and dno, read through getdid and getdno;
 * DataController keeps a list of these in did_refresh.
 */
package com.galbelio.wrapper;

import java.io.Serializable;

public class FolderRefreshWrapper implements Serializable {

	private static final long serialVersionUID = 2465018413997902551L;
	private String did;
	private String dno;

	public FolderRefreshWrapper(String did, String dno) {
		this.did = did;
		this.dno = dno;

	}

	public String getdid() {
		return did;
	}

	public String getdno() {
		return dno;
	}

}
