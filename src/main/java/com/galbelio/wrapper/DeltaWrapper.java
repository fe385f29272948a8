package com.galbelio.wrapper;

public class DeltaWrapper {

	/**
	 * This class will be using as a wrapper class for delta operation there are
	 * several field inside this class get method for the field are declare
	 * inside the class
	 **/
	public DeltaWrapper(String dam, String dtm, String fmd, String fsz,
			boolean icd, int udi) {

		this.dam = dam;
		this.dtm = dtm;
		this.fmd = fmd;
		this.fsz = fsz;
		this.icd = icd;
		this.udi = udi;
	}

	private int udi;

	private String dam;

	private String dtm;

	private String fmd;

	private String fsz;

	/**
	 * Boolean here, while BackUpFileDetailWrapper keeps its icd as an int.
	 */
	private boolean icd;

	public int getUdi() {
		return udi;
	}

	public String getDam() {
		return dam;
	}

	public String getDtm() {
		return dtm;
	}

	public String getFmd() {
		return fmd;
	}

	public String getFsz() {
		return fsz;
	}

	public boolean getIcd() {
		return icd;
	}

}
