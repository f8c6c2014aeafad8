/*
 * Gson fills these fields by name from GetInformation's JSON list, which then keys each item by
 * its iCode.
 */
package com.dradetor.mobile.register.common.libary.his.data;

public class InformationItem {
    private String iCode;
    private String iContent;
    private String apiStatus;

    public String getiCode() {
        return iCode;
    }
    public String getiContent() {
        return iContent;
    }
    public String getApiStatus() {
        return apiStatus;
    }
}
