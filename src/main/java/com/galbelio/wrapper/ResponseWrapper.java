package com.galbelio.wrapper;

/*
 * This wrapper is used to set values return by server  in response of commit or upload request.
 * 
 * */

public class ResponseWrapper {
	private String err; //Error
	private String rtv; // Return Value
	private String crc;
	private String upload; // status for upload
	private String commit; // status for commit
	/**
	 * The constructor always sets this, so the false default is never what callers see.
	 */
	private boolean eTAGfound =false;
	private boolean deltaCommit;
	
	public void setCommit(String commit) {
		this.commit = commit;
	}

	public void setUpload(String upload) {
		this.upload = upload;
	}

	public boolean iseTAGfound() {
		return eTAGfound;
	}
	
	public void seteTAGfound(boolean eTAGfound) {
		this.eTAGfound = eTAGfound;
	}
	
	public boolean isDeltaCommit() {
		return deltaCommit;
	}
	
	public String getCommit() {
		return commit;
	}
	
	public String getUpload() {
		return upload;
	}

	/**
	 * The third argument is stored as crc and read back through getSrt. Upload and commit can be
	 * replaced later by their setters, while err, rtv and crc are fixed once built.
	 */
	public ResponseWrapper(String e,String rt,String src,String upload,String commit,boolean deltaCommit,boolean eTAGfound){
		this.err = e;
		this.rtv = rt;
		this.crc = src;
		this.upload = upload;
		this.commit = commit;
		this.deltaCommit = deltaCommit;
		this.eTAGfound = eTAGfound;
	}
	
	public String getErr() {
		return err;
	}

	public String getRtv() {
		return rtv;
	}

	public String getSrt() {
		return crc;
	}
}
