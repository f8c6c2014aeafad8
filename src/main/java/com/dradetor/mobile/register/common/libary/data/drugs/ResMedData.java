/*
 * Record of six strings; both constructors set sysform to the same fixed value, and the second
 * copies medno, slownum and nowcount from a SlowSign.
 */
package com.dradetor.mobile.register.common.libary.data.drugs;

public class ResMedData {
    private String sts;
    private String medno;
    private String slownum;
    private String nowcount;
    private String sysform;
    private String resdate;

    /**
     * Also sets sts to Y; the other fields stay null until set.
     */
    public ResMedData() {
        this.sts = "Y";
        this.sysform = "0000APP";
    }

    /**
     * Upper-cases sts, so y becomes Y; a null sts or slowSign throws NullPointerException. resdate
     * is left null.
     */
    public ResMedData(String sts,SlowSign slowSign) {
        this.sts = sts.toUpperCase();
        this.medno = slowSign.getMedno();
        this.slownum = slowSign.getSlownum();
        this.nowcount = slowSign.getNowcount();
        this.sysform = "0000APP";
    }

    public String getSts() {
        return sts;
    }

    public void setSts(String sts) {
        this.sts = sts;
    }

    public String getMedno() {
        return medno;
    }

    public void setMedno(String medno) {
        this.medno = medno;
    }

    public String getSlownum() {
        return slownum;
    }

    public void setSlownum(String slownum) {
        this.slownum = slownum;
    }

    public String getNowcount() {
        return nowcount;
    }

    public void setNowcount(String nowcount) {
        this.nowcount = nowcount;
    }

    public String getResdate() {
        return resdate;
    }

    public void setResdate(String resdate) {
        this.resdate = resdate;
    }

    public String getSysform() {
        return sysform;
    }

    public void setSysform(String sysform) {
        this.sysform = sysform;
    }
}
