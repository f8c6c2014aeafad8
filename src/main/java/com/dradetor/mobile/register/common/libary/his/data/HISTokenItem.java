/*
 * Read-only record holding the DynamicToken, StartTime and EndTime strings.
 */
package com.dradetor.mobile.register.common.libary.his.data;

public class HISTokenItem {
    private String DynamicToken;
    private String StartTime;
    private String EndTime;

    /**
     * Defaults all three fields to empty strings, so a fresh instance returns "" rather than null
     * from each getter.
     */
    public HISTokenItem() {
        DynamicToken = "";
        StartTime = "";
        EndTime = "";
    }
    public String getDynamicToken() {
        return DynamicToken;
    }
    public String getStartTime() {
        return StartTime;
    }
    public String getEndTime() {
        return EndTime;
    }
}
