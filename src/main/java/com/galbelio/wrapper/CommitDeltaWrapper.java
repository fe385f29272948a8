/*
 * Immutable pair of a long ufi and an int smt; getDeltaUfi returns the ufi.
 */
package com.galbelio.wrapper;

public class CommitDeltaWrapper {

	public CommitDeltaWrapper(long ufi, int smt) {
		this.ufi = ufi;
		this.smt = smt;

	}

	private long ufi;

	private int smt;

	public long getDeltaUfi() {
		return ufi;
	}

	public int getSmt() {
		return smt;
	}

}
