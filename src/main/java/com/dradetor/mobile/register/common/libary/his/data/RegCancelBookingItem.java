/*
 * Read-only record of dSeq, PtId, dHcode and dDate plus MsgId, Cmsg and Emsg; its fields are
 * filled only by reflection, so an unfilled dSeq reads 0 and unfilled strings read null.
 */
package com.dradetor.mobile.register.common.libary.his.data;

public class RegCancelBookingItem {
    private int dSeq;
    private String PtId;
    private String dHcode;
    private String dDate;
    private String MsgId;
    private String Cmsg;
    private String Emsg;

    public String getdHcode() {
        return dHcode;
    }
    public String getPtId() {
        return PtId;
    }
    public String getdDate() {
        return dDate;
    }
    public int getdSeq() {
        return dSeq;
    }
    public String getMsgId() {
        return MsgId;
    }
    public String getCmsg() {
        return Cmsg;
    }
    public String getEmsg() {
        return Emsg;
    }
}
