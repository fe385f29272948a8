/*
 * Holds one file's details in public fields, set either by the ten-argument constructor or
 * directly after the empty one. The constructor's argument order differs from the field order; its
 * first argument is an int fnc, turned into text, and the hash argument here is a String.
 */
package com.galbelio.wrapper;

public class ShareBackUpFileDetailWrapper {

	public String fhc;
	
	public String fmd;
	
	public String filePath;
	
	public String fna;
	
	public String fnc;
	
	public String fsz;
	
	public int smt;
	
	public int fpc;
	
	public int icd;
	
	public String smtPath;
	
	public ShareBackUpFileDetailWrapper(){
		
	}
	
	/**
	 * Arguments are assigned by name, not position: fileHashCode goes to fhc and fileName to fna.
	 */
	public ShareBackUpFileDetailWrapper(int fnc,String fileModifiedDate,String filePath,String fileName,String fileHashCode,String fileSize, int smsType, int filePieceCount, int itemCode,String smtPath){
		this.fhc = fileHashCode;
		this.fmd = fileModifiedDate;
		this.filePath= filePath;
		this.fna = fileName;
		// String concatenation turns the int into its decimal text, so 42 is stored as "42".
		this.fnc = "" +fnc;
		this.fsz = fileSize;
		this.smt = smsType;
		this.fpc = filePieceCount;
		this.icd = itemCode;
		this.smtPath = smtPath;
	}
	
	public String getSmtPath(){
		return smtPath;
	}
	
	public int getIcd() {
		return icd;
	}

	public int getSmt() {
		return smt;
	}

	public String getFhc() {
		return fhc;
	}

	public String getFmd() {
		return fmd;
	}
	
	public String getFilePath() {
		return filePath;
	}

	public String getFna(){
		return fna;
	}

	public String getFnc(){
		return fnc;
	}

	public String getFsz(){
		return fsz;
	}
}
