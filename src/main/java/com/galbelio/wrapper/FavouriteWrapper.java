/*
 * Holds one favourite file record: an int id, the strings dcn, dtm, fmd, fna, fsz, smt, st and ufi
 * (named like the GetFilesArray fields), a path, and an int colour value. The constructor fixes
 * every value except colorstring, which is the only field with a setter.
 */
package com.galbelio.wrapper;

public class FavouriteWrapper {

	public FavouriteWrapper(int id, String dcn, String dtm, String fmd,
			String fna, String fsz, String smt, String st, String ufi,String path,int colorstring) {
		this.id = id;
		this.dcn = dcn;
		this.dtm = dtm;
		this.fmd = fmd;
		this.fna = fna;
		this.fsz = fsz;
		this.smt = smt;
		this.st = st;
		this.ufi = ufi;
		this.path = path;
		this.colorstring = colorstring;
	}

	private String path;
	private int id;
	private String dcn;
	private String dtm;
	private String fmd;
	private String fna;
	private String fsz;
	private String smt;
	private String st;
	private String ufi;
	private int colorstring;
	

	

	public int getColorstring() {
		return colorstring;
	}

	public void setColorstring(int colorstring) {
		this.colorstring = colorstring;
	}

	public String getPath() {
		return path;
	}

	public int getId() {
		return id;
	}

	public String getDcn() {
		return dcn;
	}

	public String getDtm() {
		return dtm;
	}

	public String getFmd() {
		return fmd;
	}

	public String getFna() {
		return fna;
	}

	public String getFsz() {
		return fsz;
	}

	public String getSmt() {
		return smt;
	}

	public String getSt() {
		return st;
	}

	public String getUfi() {
		return ufi;
	}
}
