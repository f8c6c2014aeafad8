/*
 * Read-only record of 23 strings with one getter each. bHcode, bDate, bShift and bType come first,
 * then two parallel nine-field blocks, bO… and bR…, each holding a code, Cname and Ename for a d,
 * a room and a doc, and bStatus closes the record. No constructor or setters exist, so every field
 * stays null until filled by reflection, and the getters return raw values without parsing.
 */
package com.dradetor.mobile.register.common.libary.his.data;

public class BoardItem {
    private String bHcode;
    private String bDate;
    private String bShift;
    private String bType;
    /**
     * First block: the bOd, bOroom and bOdoc triples, each code followed by its Cname and Ename.
     */
    private String bOdCode;
    private String bOdCname;
    private String bOdEname;
    private String bOroomCode;
    private String bOroomCname;
    private String bOroomEname;
    private String bOdocCode;
    private String bOdocCname;
    private String bOdocEname;
    /**
     * Second block: the same nine-field layout as the first, with R in place of O.
     */
    private String bRdCode;
    private String bRdCname;
    private String bRdEname;
    private String bRroomCode;
    private String bRroomCname;
    private String bRroomEname;
    private String bRdocCode;
    private String bRdocCname;
    private String bRdocEname;
    /**
     * A single status string; no values are checked or mapped here.
     */
    private String bStatus;

    public String getbHcode() {
        return bHcode;
    }
    public String getbDate() {
        return bDate;
    }
    public String getbShift() {
        return bShift;
    }
    public String getbType() {
        return bType;
    }
    public String getbOdCode() {
        return bOdCode;
    }
    public String getbOdCname() {
        return bOdCname;
    }
    public String getbOdEname() {
        return bOdEname;
    }
    public String getbOroomCode() {
        return bOroomCode;
    }
    public String getbOroomCname() {
        return bOroomCname;
    }
    public String getbOroomEname() {
        return bOroomEname;
    }
    public String getbOdocCode() {
        return bOdocCode;
    }
    public String getbOdocCname() {
        return bOdocCname;
    }
    public String getbOdocEname() {
        return bOdocEname;
    }
    public String getbRdCode() {
        return bRdCode;
    }
    public String getbRdCname() {
        return bRdCname;
    }
    public String getbRdEname() {
        return bRdEname;
    }
    public String getbRroomCode() {
        return bRroomCode;
    }
    public String getbRroomCname() {
        return bRroomCname;
    }
    public String getbRroomEname() {
        return bRroomEname;
    }
    public String getbRdocCode() {
        return bRdocCode;
    }
    public String getbRdocCname() {
        return bRdocCname;
    }
    public String getbRdocEname() {
        return bRdocEname;
    }
    public String getbStatus() {
        return bStatus;
    }
}
