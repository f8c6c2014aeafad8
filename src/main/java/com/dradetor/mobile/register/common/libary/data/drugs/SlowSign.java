/*
 * Plain record of fifteen fields, one int and fourteen strings, with a getter and setter for each;
 * it adds a masked view of idno and a second accessor pair for fulldate.
 */
package com.dradetor.mobile.register.common.libary.data.drugs;

public class SlowSign {
    private int sn;
    private String sDate;
    private String eDate;
    /**
     * medno, slownum and nowcount are the three values copied into ResMedData by its two-argument
     * constructor.
     */
    private String medno;
    private String name;
    private String idno;
    private String slownum;
    private String lookdate;
    private String drname;
    private String sename;
    private String nowcount;
    private String medNum;
    /**
     * fulldate is reached through two accessor pairs, getFulldate/setFulldate and
     * getFullDate/setFullDate, which read and write this same field.
     */
    private String fulldate;
    private String resMedDate;
    private String sts;

    public int getSn() {
        return sn;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

    public String getsDate() {
        return sDate;
    }

    public void setsDate(String sDate) {
        this.sDate = sDate;
    }

    public String geteDate() {
        return eDate;
    }

    public void seteDate(String eDate) {
        this.eDate = eDate;
    }

    public String getMedno() {
        return medno;
    }

    public void setMedno(String medno) {
        this.medno = medno;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdno() {
        return idno;
    }

    public void setIdno(String idno) {
        this.idno = idno;
    }

    /**
     * Keeps the first two characters and everything from index 8, putting six x characters between
     * them; a ten-character value AB12345678 gives ABxxxxxx78. idno must be non-null with at least
     * eight characters, else substring throws; with exactly eight the tail is empty.
     */
    public String getHideIdno() {
        String headStr = idno.substring(0, 2);
        String tailStr = idno.substring(8);
        String hideStr = "xxxxxx";
        return (headStr + hideStr + tailStr);
    }

    public String getSlownum() {
        return slownum;
    }

    public void setSlownum(String slownum) {
        this.slownum = slownum;
    }

    public String getLookdate() {
        return lookdate;
    }

    public void setLookdate(String lookdate) {
        this.lookdate = lookdate;
    }

    public String getDrname() {
        return drname;
    }

    public void setDrname(String drname) {
        this.drname = drname;
    }

    public String getSename() {
        return sename;
    }

    public void setSename(String sename) {
        this.sename = sename;
    }

    public String getNowcount() {
        return nowcount;
    }

    public void setNowcount(String nowcount) {
        this.nowcount = nowcount;
    }

    public String getMedNum() {
        return medNum;
    }

    public void setMedNum(String medNum) {
        this.medNum = medNum;
    }

    public String getFulldate() {
        return fulldate;
    }

    public void setFulldate(String fulldate) {
        this.fulldate = fulldate;
    }

    public String getResMedDate() {
        return resMedDate;
    }

    public void setResMedDate(String resMedDate) {
        this.resMedDate = resMedDate;
    }

    public String getFullDate() {
        return fulldate;
    }

    public void setFullDate(String fullDate) {
        this.fulldate = fullDate;
    }

    public String getSts() {
        return sts;
    }

    public void setSts(String sts) {
        this.sts = sts;
    }
}
