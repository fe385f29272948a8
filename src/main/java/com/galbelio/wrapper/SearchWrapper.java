/*
 * Holds nine string values that the constructor copies into public fields of the same name. There
 * are getters for eight of them; dta has no getter and is read through its public field. Nothing
 * is checked or converted, so null arguments stay null.
 */
package com.galbelio.wrapper;

public class SearchWrapper {

    /**
     * Java does not require fields to be declared before the constructor that assigns them.
     */
    public SearchWrapper(String din,String daz,String dcn,String dta,String dtm,String fmd,String fna,String fsz,String ufi){
        this.din = din;
        this.daz = daz;
        this.dcn = dcn;
        this.dta = dta;
        this.dtm = dtm;
        this.fmd = fmd;
        this.fna = fna;
        this.fsz = fsz;
        this.ufi = ufi;
    }
    
    public String din;
    
    public String daz;
    
    public String dcn;
    
    public String dta;
    
    public String dtm;
    
    public String fmd;
    
    public String fna;
    
    public String fsz;
    
    public String ufi;

    public String getDin() {
        return din;
    }

    public String getDaz() {
        return daz;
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
    
    public String getFna(){
        return fna;
    }

    public String getFsz() {
        return fsz;
    }
    
    public String getUfi() {
        return ufi;
    }
}
