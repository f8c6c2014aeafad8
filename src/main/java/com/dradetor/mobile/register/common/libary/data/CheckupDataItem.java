package com.dradetor.mobile.register.common.libary.data;

/**
 * One name/value line of a check-up report. Index -1 marks a divider row.
 */
public class CheckupDataItem {
    private int index = -1;
    private String name;
    private String value;

    public int getIndex() {
        return index;
    }
    public void setIndex(int index) {
        this.index = index;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getValue() {
        return value;
    }
    public void setValue(String value) {
        this.value = value;
    }
}
