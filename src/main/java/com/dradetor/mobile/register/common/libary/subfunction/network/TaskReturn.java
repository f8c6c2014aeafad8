/*
 * Collects what NetworkHelper learns from one response: the request's tag, the status code and,
 * only for status 200, the body. responseMessage starts empty, so code that reads it after a
 * non-200 status gets "" rather than null.
 */
package com.dradetor.mobile.register.common.libary.subfunction.network;

import java.util.HashMap;

/**
 * The answer to one TaskParams request: its tag, status code, body and cookies.
 */
public class TaskReturn {
    private int tag;
    private int responseCode;
    private String responseMessage = "";
    private String cookieString;
    private HashMap<String, String> cookieMap;

    public void setTag(int tag) {
        this.tag = tag;
    }
    public int getResponseCode() {
        return responseCode;
    }
    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }
    public String getResponseMessage() {
        return responseMessage;
    }
    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }
    public void setCookieString(String cookieString) {
        this.cookieString = cookieString;
    }
    public void setCookieMap(HashMap<String, String> cookieMap) {
        this.cookieMap = cookieMap;
    }
}
