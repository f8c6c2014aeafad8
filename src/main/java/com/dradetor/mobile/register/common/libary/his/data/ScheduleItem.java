/*
 * Holds one schedule slot, read through plain getters, and turns it into a Chinese confirmation
 * text for booking. getBookingMsg reads the date through getsDate, which drops anything after "T".
 * It then parses the date as year-month-day, adds the quota number and appends any room rules
 * whose key matches sRoomCode.
 */
package com.dradetor.mobile.register.common.libary.his.data;

import com.dradetor.mobile.register.common.libary.data.RoomRules;

import java.util.List;
import java.util.Locale;

public class ScheduleItem {
    private String sDate;
    private String sHcode;
    private String sShift;
    private String sDcode;
    private String sDCname;
    private String sDEname;
    private String sRoomCode;
    private String sRoomCname;
    private String sRoomEname;
    private String sDocCode;
    private String sDocCname;
    private String sDocEname;
    private String sDC;
    private int sQuota;

    /**
     * The caller supplies the hospital name, the current quota number and the rule list. The list
     * and sRoomCode must be non-null, and sDate must hold three dash-separated integers, or
     * parsing throws.
     */
    public String getBookingMsg(String lHospitalName, int lCurQuota, List<RoomRules> lRoomRulesList) {
        String strCurSeq = "";

        strCurSeq = String.format(Locale.TAIWAN, "目前最新預約診號為 %d 號。", lCurQuota);

        StringBuilder sbTemp = new StringBuilder();

        sbTemp.append("\n您好：\n請確認以下的掛號資訊：\n您選擇的掛號是").append(
                String.format(Locale.TAIWAN, "\n\t院區科別：%s %s", lHospitalName, sDCname));


        String[] strArrSDate = getsDate().split("-");

        int y = Integer.parseInt(strArrSDate[0]);
        int m = Integer.parseInt(strArrSDate[1]);
        int d = Integer.parseInt(strArrSDate[2]);
        // Subtracting 1911 gives the Minguo (Republic of China) year that the 年 label expects; the
        // month and day are printed without zero padding.
        sbTemp.append(String.format(Locale.TAIWAN,"\n\t看診日期：%d年%d月%d日", y-1911, m, d));
        sbTemp.append(String.format(Locale.TAIWAN, "\n\t診　　間：%s %s 診間",sRoomCode, sDCname));
        sbTemp.append(String.format(Locale.TAIWAN,"\n\t看診醫師：%s", sDocCname));
        sbTemp.append("\n的診療嗎？");

        sbTemp.append(String.format(Locale.TAIWAN,"\n%s",strCurSeq));

        // Every matching rule is appended, so duplicate keys add repeated lines and an empty list
        // adds none; each rule line is headed by sRoomCname, not sRoomCode.
        for(RoomRules roomRules : lRoomRulesList) {
            if(sRoomCode.equals(roomRules.getKey())) {
                String strRules = String.format(Locale.TAIWAN, "\n%s \n\t%s ", sRoomCname, roomRules.getMessage());
                sbTemp.append(strRules);
            }
        }
        sbTemp.append("\n(最新預約診號僅供參考)\n\n＊這個視窗確認後，即進行預約掛號＊\n\t＊請確實核對你選擇的資料");

        return sbTemp.toString();
    }

    public String getsDate() {
        // Keeps the part before the first "T", so a date-time value yields only its date and a
        // value without "T" comes back whole; a null sDate throws.
        String[] arr = sDate.split("T");
        return arr[0];
    }
    public String getsHcode() {
        return sHcode;
    }
    public String getsShift() {
        return sShift;
    }
    public String getsDcode() {
        return sDcode;
    }
    public String getsDCname() {
        return sDCname;
    }
    public String getsDEname() {
        return sDEname;
    }
    public String getsRoomCode() {
        return sRoomCode;
    }
    public String getsRoomCname() {
        return sRoomCname;
    }
    public String getsRoomEname() {
        return sRoomEname;
    }
    public String getsDocCode() {
        return sDocCode;
    }
    public String getsDocCname() {
        return sDocCname;
    }
    public String getsDocEname() {
        return sDocEname;
    }
    public String getsDC() {
        return sDC;
    }
    public int getsQuota() {
        return sQuota;
    }
}
