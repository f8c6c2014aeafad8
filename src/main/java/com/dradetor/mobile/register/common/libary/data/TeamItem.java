package com.dradetor.mobile.register.common.libary.data;

/**
 * One doctor of the medical team, read from the memo's teamlist. Experience and speciality use
 * '#' as a line break; p1 and p2 are the row's experience and speciality toggles.
 */
public class TeamItem {
    private String name;
    private String deptName;
    private String title;
    private String pictureID;
    private String experience;
    private String speciality;
    private transient boolean p1;
    private transient boolean p2;

    public String getName() {
        return name;
    }
    public String getDeptName() {
        return deptName;
    }
    public String getTitle() {
        return title;
    }
    public String getPictureID() {
        return pictureID;
    }
    public String getExperience() {
        return experience;
    }
    public String getSpeciality() {
        return speciality;
    }
    public boolean isP1() {
        return p1;
    }
    public void setP1(boolean p1) {
        this.p1 = p1;
    }
    public boolean isP2() {
        return p2;
    }
    public void setP2(boolean p2) {
        this.p2 = p2;
    }
}
