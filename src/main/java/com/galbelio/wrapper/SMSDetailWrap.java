/*
 * A plain holder for one file's details: the nine-argument constructor copies each argument into a
 * public field, and the getters hand them back unchanged. The no-argument constructor leaves every
 * field at its default, zero for the ints and null for the strings, so callers must assign the
 * public fields themselves.
 */
package com.galbelio.wrapper;

public class SMSDetailWrap {

	public int fhc;

	public String fmd;

	public String fna;

	public String fnc;

	public String fsz;

	public int smt;

	public String filePath;

	public int fpc;

	public int icd;

	public SMSDetailWrap(){

	}

	/**
	 * Parameters map by position, so fileHashCode is stored in fhc, fileName in fna and itemCode
	 * in icd.
	 */
	public SMSDetailWrap(int fileHashCode,String fileModifiedDate,String fileName,String fnc,String fileSize, int smsType, String filePath, int filePieceCount, int itemCode){
		this.fhc = fileHashCode;
		this.fmd = fileModifiedDate;
		this.fna = fileName;
		this.fnc = fnc;
		this.fsz = fileSize;
		this.smt = smsType;
		this.filePath = filePath;
		this.fpc = filePieceCount;
		this.icd = itemCode;
	}

	public int getIcd() {
		return icd;
	}

	public int getFpc() {
		return fpc;
	}

	public String getFilePath() {
		return filePath;
	}
	
	public int getSmt() {
		return smt;
	}

	public int getFhc() {
		return fhc;
	}

	public String getFmd() {
		return fmd;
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
