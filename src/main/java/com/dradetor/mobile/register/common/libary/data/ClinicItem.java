/*
 * Represents one clinic appointment slot: date, weekday, session, department, room, doctor, and
 * register and reminder numbers. One constructor parses a '#'-separated record by fixed positions.
 * Each string builder emits its own field order and separator, so those orders are not
 * interchangeable. toLocalRemindID, getDayIndex and toCheckString pack date, session and room into
 * one number or string. time is a 1-based session index, read against CommandPool.timeList.
 */
package com.dradetor.mobile.register.common.libary.data;

import com.dradetor.mobile.register.common.libary.CommandPool;

import java.util.Locale;

/**
 * 醫療掛號資訊
 */
public class ClinicItem {
    private int year;
    private int month;
    private int day;
    private int weekday;
    /**
     * Session number. toAskBookingString indexes CommandPool.timeList with time - 1, and
     * toCheckString prints time - 1, so the first session is 1.
     */
    private int time;
    private int registerNo;
    private int remindNo;
    private String weekDayName;
    private String deptName;
    private String memo;
    private String roomID;
    private String docName;
    private String urlString;
    private String tokenString;
    private int deptID;
    private String docID;
    private String title;

    public ClinicItem(){

    }

    /**
     * clinicItem
     * 藉由分隔字串符轉拆成物件
     * @param clinicItemString item分隔字串
     */
    public ClinicItem(String clinicItemString) {
        // Positions 0 to 10 fill date, weekday, department, dept ID, time, memo, room and doctor;
        // 12 is title and 13 is docID. Input with fewer than 14 parts throws
        // ArrayIndexOutOfBoundsException. split without a limit drops trailing empty parts, so an
        // empty last field also shortens the array. A non-numeric year, month, day, weekday, dept
        // ID or time throws NumberFormatException.
        String tmpStrArray[] = clinicItemString.split("#");
        year = Integer.parseInt(tmpStrArray[0]);
        month = Integer.parseInt(tmpStrArray[1]);
        day = Integer.parseInt(tmpStrArray[2]);
        weekday = Integer.parseInt(tmpStrArray[3]);
        weekDayName = tmpStrArray[4];
        deptName = tmpStrArray[5];
        deptID = Integer.parseInt(tmpStrArray[6]);
        time  = Integer.parseInt(tmpStrArray[7]);
        memo = tmpStrArray[8];
        roomID = tmpStrArray[9];
        docName = tmpStrArray[10];
        docID = tmpStrArray[13];
        title = tmpStrArray[12];
    }

    @Override
    public String toString() {
        // Emits 14 '#'-joined parts: year, month, day, weekday, time, registerNo, remindNo, then
        // weekday name, department, memo, room, doctor, url and token. Strings that were never set
        // appear as "null".
        StringBuilder strBud = new StringBuilder();
        strBud.append(year).append("#");
        strBud.append(month).append("#");
        strBud.append(day).append("#");
        strBud.append(weekday).append("#");
        strBud.append(time).append("#");
        strBud.append(registerNo).append("#");
        strBud.append(remindNo).append("#");
        strBud.append(weekDayName).append("#");
        strBud.append(deptName).append("#");
        strBud.append(memo).append("#");
        strBud.append(roomID).append("#");
        strBud.append(docName).append("#");
        strBud.append(urlString).append("#");
        strBud.append(tokenString);
        return strBud.toString();
    }

    public String toRemindString() {
        StringBuilder strBud = new StringBuilder();
        // Years below 1000 are shifted by 1911 (for example, 112 becomes 2023). Four-digit years
        // pass through unchanged.
        if(year<1000){
            strBud.append(year+1911).append("#");
        }else{
            strBud.append(year).append("#");
        }
        strBud.append(month).append("#");
        strBud.append(day).append("#");
        strBud.append(weekday).append("#");
        strBud.append(weekDayName).append("#");
        strBud.append(deptName).append("#");
        strBud.append(time).append("#");
        strBud.append(memo).append("#");
        strBud.append(roomID).append("#");
        strBud.append(docName).append("#");
        strBud.append(urlString).append("#");
        strBud.append(registerNo).append("#");
        strBud.append(remindNo).append("#");
        strBud.append(tokenString);
        return strBud.toString();
    }

    /**
     * Seven comma-separated values: the constant "1", then token, department, room, doctor,
     * register number and remind number.
     */
    public String toRemoteString(){
        StringBuilder strBud = new StringBuilder();
        strBud.append("1").append(",");
        strBud.append(tokenString).append(",");
        strBud.append(deptName).append(",");
        strBud.append(roomID).append(",");
        strBud.append(docName).append(",");
        strBud.append(registerNo).append(",");
        strBud.append(remindNo);
        return strBud.toString();
    }

    /**
     * Year, month, day, time and room joined by commas, a readable counterpart of toLocalRemindID.
     */
    public String toLocalRemindIDString() {
        StringBuilder strBud = new StringBuilder();
        strBud.append(year).append(",");
        strBud.append(month).append(",");
        strBud.append(day).append(",");
        strBud.append(time).append(",");
        strBud.append(roomID);
        return strBud.toString();
    }


    public int toLocalRemindID() {
        // Packs month, day and time into decimal digits. For month 3, day 15, time 2: (300 + 15) *
        // 100 + 2 = 31502.
        int intID = (month*100+day)*100+time;
        // A numeric room is appended as four more digits, otherwise 9999 fills those digits. With
        // room "12", 31502 * 10000 + 12 = 315020012. December 31 stays below the int limit, at
        // about 1.23e9.
        if(isNumeric(roomID)){
            intID = intID*10000+Integer.parseInt(roomID);
        }else{
            intID = intID*10000+9999;
        }
        return intID;
    }

    // 帶出可否進行預約的詢問訊息
    public String toAskBookingString(){
        StringBuilder strBud = new StringBuilder();
        strBud.append("請問是否要預約");
        strBud.append(year).append("年");
        strBud.append(month).append("月");
        strBud.append(day).append("日");
        // time 1 reads timeList[0]. A time of 0, or one past the end of the list, throws
        // ArrayIndexOutOfBoundsException.
        strBud.append(CommandPool.timeList[time - 1]);
        strBud.append(docName).append("醫師門診?");
        return strBud.toString();
    }

    public int getDayIndex(){
        // Gives a yyyymmdd integer; for example, 2023, 5, 7 gives 20230507. For four-digit years,
        // comparing these numbers orders days chronologically.
        return year*10000+month*100+day;
    }


    /**
     * Anything Double.parseDouble accepts counts as numeric, including decimals, signs, exponents
     * and surrounding whitespace. A null input throws NullPointerException, which is not caught
     * here.
     */
    public static boolean isNumeric(String str)
    {
        try
        {
            Double.parseDouble(str);
        }
        catch(NumberFormatException nfe)
        {
            return false;
        }
        return true;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getWeekday() {
        return weekday;
    }

    public void setWeekday(int weekday) {
        this.weekday = weekday;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getRegisterNo() {
        return registerNo;
    }

    public void setRegisterNo(int registerNo) {
        this.registerNo = registerNo;
    }

    public int getRemindNo() {
        return remindNo;
    }

    public void setRemindNo(int remindNo) {
        this.remindNo = remindNo;
    }

    public String getWeekDayName() {
        return weekDayName;
    }

    public void setWeekDayName(String weekDayName) {
        this.weekDayName = weekDayName;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }


    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getRoomID() {
        return roomID;
    }

    public void setRoomID(String roomID) {
        this.roomID = roomID;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }


    public String getUrlString() {
        return urlString;
    }

    public void setUrlString(String urlString) {
        this.urlString = urlString;
    }

    public String getTokenString() {
        return tokenString;
    }

    public void setTokenString(String tokenString) {
        this.tokenString = tokenString;
    }

    public int getDeptID() {
        return deptID;
    }

    public void setDeptID(int deptID) {
        this.deptID = deptID;
    }

    public String toCheckString() {
        // Zero-pads month, day and time - 1 to two digits each and appends roomID. Month 3, day 5,
        // time 2 and room "07" give "03050107". Using the default locale means the digits follow
        // that locale's zero digit.
        return String.format(Locale.getDefault(), "%02d", month)+String.format(Locale.getDefault(), "%02d", day)+String.format(Locale.getDefault(), "%02d", time-1)+roomID;
    }

    public String getDocID() {
        return docID;
    }

    public void setDocID(String docID) {
        this.docID = docID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
