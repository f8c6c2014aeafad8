/*
 * Read-only record of eight strings: hCode, hCname, hEname, hUpper, three hsvrTime values and
 * hStatus. No constructor or setters exist, so each field stays null unless filled by reflection,
 * and the getters return raw values unparsed.
 */
package com.dradetor.mobile.register.common.libary.his.data;

public class HospitalInfoItem {

    private String hCode;
    private String hCname;
    private String hEname;
    private String hUpper;
    /**
     * The three hsvrTime fields are kept as plain strings, and no time format is enforced on them.
     */
    private String hsvrTime1;
    private String hsvrTime2;
    private String hsvrTime3;
    private String hStatus;

    public String gethCode() {
        return hCode;
    }
    public String gethCname() {
        return hCname;
    }
    public String gethEname() {
        return hEname;
    }
    public String gethUpper() {
        return hUpper;
    }
    public String getHsvrTime1() {
        return hsvrTime1;
    }
    public String getHsvrTime2() {
        return hsvrTime2;
    }

    public String getHsvrTime3() {
        return hsvrTime3;
    }

    public String gethStatus() {
        return hStatus;
    }
}
