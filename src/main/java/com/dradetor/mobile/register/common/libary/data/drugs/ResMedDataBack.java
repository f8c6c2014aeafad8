/*
 * Exposes a reply's msg, sts and medNum read-only; each field stays null until something outside
 * this class assigns it.
 */
package com.dradetor.mobile.register.common.libary.data.drugs;

/**
 * 預約或取消領藥的回覆: 訊息、狀態 (y 預約成功, d 取消成功) 與領藥號
 */
public class ResMedDataBack {
    private String msg;
    private String sts;
    private String medNum;

    public String getMsg() {
        return msg;
    }
    public String getSts() {
        return sts;
    }
    public String getMedNum() {
        return medNum;
    }
}
