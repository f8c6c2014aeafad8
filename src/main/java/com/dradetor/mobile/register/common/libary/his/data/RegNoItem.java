/*
 * Read-only record of an int dNo plus MsgId, Cmsg and Emsg; an unfilled dNo reads 0 and unfilled
 * strings read null.
 */
package com.dradetor.mobile.register.common.libary.his.data;

public class RegNoItem {
    private int dNo;
    private String MsgId;
    private String Cmsg;
    private String Emsg;

    public int getdNo() {
        return dNo;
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
