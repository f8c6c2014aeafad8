/*
 * Represents a remind entry as an integer ID and three strings, and converts it to and from one
 * #-separated line: toString writes the four fields in order and the String constructor reads them
 * back.
 */
package com.dradetor.mobile.register.common.libary.data.drugs;

public class DrugRemindItem {
    private int remindID;
    private String dateString;
    private String thatMessage;
    private String beforeMessage;

    public DrugRemindItem() {
    }

    /**
     * Accepts only exactly four parts; any other count, including an empty last field that split
     * drops or a # inside a message, leaves remindID at -1 and the strings null. A non-numeric
     * first part throws NumberFormatException.
     */
    public DrugRemindItem(String remindString) {
        String[] remindItems = remindString.split("#");
        if (remindItems.length == 4) {
            this.remindID = Integer.parseInt(remindItems[0]);
            this.dateString = remindItems[1];
            this.thatMessage = remindItems[2];
            this.beforeMessage = remindItems[3];
        } else {
            remindID = -1;
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(remindID).append("#");
        sb.append(dateString).append("#");
        sb.append(thatMessage).append("#");
        sb.append(beforeMessage);
        return sb.toString();
    }

    public int getRemindID() {
        return remindID;
    }

    public void setRemindID(int remindID) {
        this.remindID = remindID;
    }

    public String getDateString() {
        return dateString;
    }

    public void setDateString(String dateString) {
        this.dateString = dateString;
    }

    public String getThatMessage() {
        return thatMessage;
    }

    public void setThatMessage(String thatMessage) {
        this.thatMessage = thatMessage;
    }

    public String getBeforeMessage() {
        return beforeMessage;
    }

    public void setBeforeMessage(String beforeMessage) {
        this.beforeMessage = beforeMessage;
    }
}
