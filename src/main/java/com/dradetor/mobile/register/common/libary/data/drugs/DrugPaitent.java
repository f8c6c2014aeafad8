/*
 * Plain holder for two string fields, sIdno and sBirth, with a getter and setter each and no other
 * logic.
 */
package com.dradetor.mobile.register.common.libary.data.drugs;

public class DrugPaitent {
    private String sIdno;
    private String sBirth;

    public String getsIdno() {
        return sIdno;
    }

    public void setsIdno(String sIdno) {
        this.sIdno = sIdno;
    }

    public String getsBirth() {
        return sBirth;
    }

    public void setsBirth(String sBirth) {
        this.sBirth = sBirth;
    }
}
