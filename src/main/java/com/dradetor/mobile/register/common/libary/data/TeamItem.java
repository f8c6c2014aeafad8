package com.dradetor.mobile.register.common.libary.data;

/**
 * One doctor of the medical team, read from the memo's teamlist. Experience and speciality use
 * '#' as a line break; showExperience and showSpeciality are the row's toggles.
 */
public class TeamItem {
    private String name;
    private String deptName;
    private String title;
    private String pictureID;
    private String experience;
    private String speciality;
    private transient boolean showExperience;
    private transient boolean showSpeciality;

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
    public boolean isShowExperience() {
        return showExperience;
    }
    public void setShowExperience(boolean showExperience) {
        this.showExperience = showExperience;
    }
    public boolean isShowSpeciality() {
        return showSpeciality;
    }
    public void setShowSpeciality(boolean showSpeciality) {
        this.showSpeciality = showSpeciality;
    }
}
