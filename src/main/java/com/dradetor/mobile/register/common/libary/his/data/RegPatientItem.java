/*
 * Mutable record of patient registration data: Hcode, IDtype, IDno, Birth, PtName, PtSex, PtPhone,
 * PtMobile, RegAddr, and a ConAddr/ConName/ConPhone/ConRelation group. The constructor gives every
 * field a non-null default. Plain getters and setters then read and overwrite fields one at a time
 * with no checks, so a setter can store null, an empty string or any format.
 */
package com.dradetor.mobile.register.common.libary.his.data;

public class RegPatientItem {
    private String Hcode;
    private String IDtype;
    private String IDno;
    private String Birth;
    private String PtName;
    private String PtSex;
    private String PtPhone;
    private String PtMobile;
    private String RegAddr;
    /**
     * The Con fields form their own group of address, name, phone and relation strings, separate
     * from RegAddr, PtPhone and PtMobile.
     */
    private String ConAddr;
    private String ConName;
    private String ConPhone;
    private String ConRelation;

    /**
     * Hcode starts as "1" and IDtype as "id1"; the other eleven fields start empty, so a caller
     * that sets only some fields still gets "" rather than null from the rest.
     */
    public RegPatientItem() {
        Hcode = "1";
        IDtype = "id1";
        IDno = "";
        Birth = "";
        PtName = "";
        PtSex = "";
        PtPhone = "";
        PtMobile = "";
        RegAddr = "";
        ConAddr = "";
        ConName = "";
        ConPhone = "";
        ConRelation = "";
    }

    public String getHcode() {
        return Hcode;
    }
    /**
     * Replaces the "1" default as given; nothing validates the value.
     */
    public void setHcode(String Hcode) {
        this.Hcode = Hcode;
    }

    public String getIDtype() {
        return IDtype;
    }
    /**
     * Replaces the "id1" default as given; no allowed set of values is enforced here.
     */
    public void setIDtype(String IDtype) {
        this.IDtype = IDtype;
    }

    public String getIDno() {
        return IDno;
    }
    public void setIDno(String IDno) {
        this.IDno = IDno;
    }

    public String getBirth() {
        return Birth;
    }
    /**
     * Stored as given, and no date format is checked.
     */
    public void setBirth(String Birth) {
        this.Birth = Birth;
    }

    public String getPtName() {
        return PtName;
    }
    public void setPtName(String PtName) {
        this.PtName = PtName;
    }

    public String getPtSex() {
        return PtSex;
    }
    public void setPtSex(String PtSex) {
        this.PtSex = PtSex;
    }

    public String getPtPhone() {
        return PtPhone;
    }
    public void setPtPhone(String PtPhone) {
        this.PtPhone = PtPhone;
    }

    public String getPtMobile() {
        return PtMobile;
    }
    public void setPtMobile(String PtMobile) {
        this.PtMobile = PtMobile;
    }

    public String getRegAddr() {
        return RegAddr;
    }
    public void setRegAddr(String RegAddr) {
        this.RegAddr = RegAddr;
    }

    public String getConAddr() {
        return ConAddr;
    }
    public void setConAddr(String ConAddr) {
        this.ConAddr = ConAddr;
    }

    public String getConName() {
        return ConName;
    }
    public void setConName(String ConName) {
        this.ConName = ConName;
    }

    public String getConPhone() {
        return ConPhone;
    }
    public void setConPhone(String ConPhone) {
        this.ConPhone = ConPhone;
    }
    public String getConRelation() {
        return ConRelation;
    }
    public void setConRelation(String ConRelation) {
        this.ConRelation = ConRelation;
    }
}
