/*
 * Holds the mutable settings NetworkHelper reads for one request: the URL, the form params that
 * only post sends, extra headers and one charset. That charset is used both to encode the request
 * and to decode the answer. Both maps start empty and are handed out by reference, so callers add
 * entries through getParams and getHeader.
 */
package com.dradetor.mobile.register.common.libary.subfunction.network;

import java.util.HashMap;
import java.util.Map;

/**
 * One HTTP request: its URL, form parameters, headers, charset and a tag the caller uses to tell
 * its requests apart.
 */
public class TaskParams {
    private String urlString;
    private int tag;
    private Map<String, String> params = new HashMap<String, String>();
    private Map<String, String> header = new HashMap<String, String>();
    private String charsetString = "utf-8";

    public String getUrlString() {
        return urlString;
    }
    public void setUrlString(String urlString) {
        this.urlString = urlString;
    }
    public int getTag() {
        return tag;
    }
    public void setTag(int tag) {
        this.tag = tag;
    }
    public Map<String, String> getParams() {
        return params;
    }
    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }
    public Map<String, String> getHeader() {
        return header;
    }
    public String getCharsetString() {
        return charsetString;
    }
}
