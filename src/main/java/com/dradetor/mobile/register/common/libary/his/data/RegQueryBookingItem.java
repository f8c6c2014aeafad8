/*
 * Read-only record laid out like RegBookingItem's fields from dSeq through dDocEname, but ending
 * in a dStatus string instead of the MsgId, Cmsg and Emsg trio. Fields are filled only by
 * reflection: unfilled dSeq and dNo read 0, and unfilled strings read null.
 */
package com.dradetor.mobile.register.common.libary.his.data;

public class RegQueryBookingItem {
    private int dSeq;
    private String dDate;
    private String dShift;
    private int dNo;
    private String dHcode;
    private String dHCname;
    private String dHEname;
    private String dCdiv;
    private String dEdiv;
    private String dCsub;
    private String dEsub;
    private String dDocCname;
    private String dDocEname;
    /**
     * This is the only field not shared with RegBookingItem, and its values are not checked here.
     */
    private String dStatus;

    public int getdSeq() {
        return dSeq;
    }
    public String getdDate() {
        return dDate;
    }
    public String getdShift() {
        return dShift;
    }
    public int getdNo() {
        return dNo;
    }
    public String getdHcode() {
        return dHcode;
    }
    public String getdHCname() {
        return dHCname;
    }
    public String getdHEname() {
        return dHEname;
    }
    public String getdCdiv() {
        return dCdiv;
    }
    public String getdEdiv() {
        return dEdiv;
    }
    public String getdCsub() {
        return dCsub;
    }
    public String getdEsub() {
        return dEsub;
    }
    public String getdDocCname() {
        return dDocCname;
    }
    public String getdDocEname() {
        return dDocEname;
    }
    public String getdStatus() {
        return dStatus;
    }
}
