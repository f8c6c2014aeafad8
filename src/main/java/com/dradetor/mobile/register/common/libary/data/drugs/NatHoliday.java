/*
 * Plain holder for two string fields, holidy and hlname, each with a getter and setter and no
 * other logic.
 */
package com.dradetor.mobile.register.common.libary.data.drugs;

public class NatHoliday {
    private String holidy;
    private String hlname;

    public String getHolidy() {
        return holidy;
    }

    public void setHolidy(String holidy) {
        this.holidy = holidy;
    }

    public String getHlname() {
        return hlname;
    }

    public void setHlname(String hlname) {
        this.hlname = hlname;
    }
}
