package com.galbelio.wrapper;

import java.io.Serializable;

/**
 * Each field mirrors a numbered attribute (FPA, FHC, FNA, ...) documented beside it; the numbers
 * give attribute order, not field order.
 */
public class BackUpFileDetailWrapper implements Serializable {

	private static final long serialVersionUID = 175574229683185500L;

	public BackUpFileDetailWrapper() {
	}

	// root creation entry
	public BackUpFileDetailWrapper(long fhc, String fileModDate,
			String filePath, String fileName, long fnc, String fileSize,
			int smt, long fpc, int icd) {
		this.fhc = fhc; // FHC
		this.fmd = fileModDate; // FMD
		this.filePath = filePath; // FPA
		this.fna = fileName; // FNA
		this.fnc = fnc; // FNC
		this.fsz = fileSize; // FSZ
		this.smt = smt; // SMT
		this.fpc = fpc; // FPC
		this.icd = icd;// ICD
	}

	@SuppressWarnings("unused")
	public BackUpFileDetailWrapper(long fhc, String fileModDate,
			String filePath, String fileName, long fnc, String fileSize,
			int smt, long fpc, int icd, long daz, String dam) {
		this.fhc = fhc; // FHC
		this.fmd = fileModDate; // FMD
		this.filePath = filePath; // FPA
		this.fna = fileName; // FNA
		this.fnc = fnc; // FNC
		this.fsz = fileSize; // FSZ
		this.smt = smt; // SMT
		this.fpc = fpc; // FPC
		this.icd = icd;// ICD
		this.dam = dam;// dam for directory path
		this.daz = daz;// daz for direcotry size in long
	}

	/**
	 * 60. DAM (dir attrib name) is the dir path starting from the root name.
	 **/
	public String dam;
	/**
	 * 61. DAZ is the size of this directory
	 **/
	public long daz;
	/**
	 * 5. ICD is to indicate if this entry is a directory or a file
	 **/
	public int icd = 0;

	public int getIcd() {
		return icd;
	}

	/**
	 * 3. FNA(file name): Here includes the extension
	 **/
	public String fna;

	/**
	 * 6. FPC indicates the position of the file in the sub-files of its parent
	 * dir (for retrieval & reference). The order of FPC is by dirs first & then
	 * by files
	 **/
	public long fpc;

	public long getFpc() {
		return fpc;
	}

	public void setFpc(long fpc) {
		this.fpc = fpc;
	}

	/**
	 * 1. FPA is the full path of this entry
	 **/
	public String filePath;

	/**
	 * 4. FNC is the sequence # of the fullpath string (to handle the very long
	 * path case)
	 **/
	public long fnc = 0;

	public void setFnc(long fnc) {
		this.fnc = fnc;
	}

	/**
	 * 2. FHC is the hash code of this entry (each entry will have an unique
	 * code)
	 **/
	public long fhc;

	public void setFhc(long fhc) {
		this.fhc = fhc;
	}

	/**
	 * 7. SMT is the smallest device uday_usec_modified
	 **/
	public int smt;

	public void setSmt(int smt) {
		this.smt = smt;
	}

	public void setIcd(int icd) {
		this.icd = icd;
	}

	/**
	 * 8.FMD file last modified date
	 **/
	public String fmd;

	/**
	 * 9.FSZ file size in bytes
	 **/
	public String fsz;

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setFmd(String fileModDate) {
		this.fmd = fileModDate;
	}

	public void setFna(String fileName) {
		this.fna = fileName;
	}

	public void setFsz(String fileSize) {
		this.fsz = fileSize;
	}

	/**
	 * 7. SMT is the smallest device uday_usec_modified
	 * 
	 * @return smt
	 **/
	public int getSmt() {
		return smt;
	}

	/**
	 * 2. FHC is the hash code of this entry (each entry will have an unique
	 * code)
	 * 
	 * @return FHC
	 **/
	public long getFhc() {
		return fhc;
	}

	/**
	 * 8.FMD file last modified date
	 * 
	 * @return FMD
	 **/
	public String getFmd() {
		return fmd;
	}

	/**
	 * 1. FPA is the full path of this entry
	 * 
	 * @return FPA
	 **/
	public String getFilePath() {
		return filePath;
	}

	/**
	 * 4. FNC is the sequence # of the fullpath string (to handle the very long
	 * path case)
	 * 
	 * @return FNC
	 **/
	public long getFnc() {
		return fnc;
	}

	/**
	 * 3. FNA(file name): Here includes the extension
	 * 
	 * @return FNA
	 **/
	public String getFna() {
		return fna;
	}

	/**
	 * 9.FSZ file size in bytes
	 * 
	 * @return FSZ
	 **/
	public String getFsz() {
		return fsz;
	}

	public String getDam() {
		return dam;
	}

	public long getDaz() {
		return daz;
	}
}
