/*
 * Read-only holder for PtId, PtName and dHcode plus a MsgId, Cmsg and Emsg message trio; having no
 * constructor or setters, its private fields stay null unless filled by reflection.
 */
package com.dradetor.mobile.register.common.libary.his.data;

public class AuthPatientItem {
    private String PtId;
    private String PtName;
    private String dHcode;
    private String MsgId;
    private String Cmsg;
    private String Emsg;

    public String getdHcode() {
        return dHcode;
    }
    public String getPtId() {
        return PtId;
    }
    public String getPtName() {
        return PtName;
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
