/*
 * Represents one clinic booking slot, built from a schedule entry, from a queried booking, or from
 * a '#'-joined string saved earlier. The first two constructors store a Minguo year (Gregorian
 * minus 1911) and a Monday-first weekday. toRemindString writes the year back as Gregorian, so an
 * item rebuilt from that string holds the Gregorian year. The to...String methods and
 * toLocalRemindID derive keys, reminder text and prompts from the same fields.
 */
package com.dradetor.mobile.register.common.libary.data;

import android.text.TextUtils;

import com.dradetor.mobile.register.common.libary.CommandPool;
import com.dradetor.mobile.register.common.libary.his.data.RegQueryBookingItem;
import com.dradetor.mobile.register.common.libary.his.data.ScheduleItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class BookingItem {

	private int year, month, day, weekday;
	private int time, registerNo, remindNo;
	
	private String weekDayName;
	private String deptName;
	private String memo;
	private String roomID;
	private String docName;
	private String urlString;
	private String tokenString;
	
	private ScheduleItem scheduleItem;
	private RegQueryBookingItem regQueryBookingItem;

	public BookingItem() {}
	
    public BookingItem(ScheduleItem item){

        scheduleItem = item;

        // sDate must be "yyyy-MM-dd"; for "2024-03-05" this gives year 113, month 3, day 5.
        String date[] = item.getsDate().split("-");

        // 民國年
        year = Integer.parseInt(date[0])-1911;
        month = Integer.parseInt(date[1]);
        day = Integer.parseInt(date[2]);

        SimpleDateFormat newDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.TAIWAN);
        newDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));

        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE", Locale.TAIWAN);
        dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));

        Date newDateTime = null;
        try {

            newDateTime = newDateFormat.parse(item.getsDate());
            if (newDateTime != null) {

                Calendar calendar = Calendar.getInstance(Locale.TAIWAN);
                calendar.setTime(newDateTime);
                calendar.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));

                // 星期一為 1，星期日為 7
                weekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                if (weekday == 0)
                    weekday = 7;

                weekDayName = dateFormat.format(newDateTime);

            }
        } catch (ParseException e) {

            // On a parse failure weekday stays 0 and weekDayName stays null, while the numeric
            // date fields above are already set.
            e.printStackTrace();

        }

        deptName = item.getsDCname();
        // Shift numbers start at 1, so shift "1" becomes time 0, the index toAskBookingString uses
        // into CommandPool.timeList.
        time = Integer.parseInt(item.getsShift())-1;
        // Appends "(額滿)" to the room name when the quota is zero or less, the same test isFull
        // applies.
        memo = String.format(Locale.TAIWAN,"%s%s", item.getsRoomCname(), item.getsQuota()<=0?"(額滿)":"");
        roomID = item.getsDCname();
        docName = item.getsDocCname();

    }

    /**
     * Unlike the schedule constructor, this one leaves memo null, so toRemindString writes the
     * text "null" in its place. isFull cannot be used because scheduleItem stays null.
     */
    public BookingItem(RegQueryBookingItem item){

        regQueryBookingItem = item;

        String date[] = item.getdDate().split("-");

        year = Integer.parseInt(date[0])-1911;
        month = Integer.parseInt(date[1]);
        day = Integer.parseInt(date[2]);

        SimpleDateFormat newDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.TAIWAN);
        newDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));

        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE", Locale.TAIWAN);
        dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));

        Date newDateTime = null;
        try {

            newDateTime = newDateFormat.parse(item.getdDate());
            if (newDateTime != null) {
                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Taipei"));
                calendar.setTime(newDateTime);
                // 星期一為 1，星期日為 7
                weekday = calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 7 : calendar.get(Calendar.DAY_OF_WEEK) - 1;
                weekDayName = dateFormat.format(newDateTime);
            }

        } catch (ParseException e) {

            e.printStackTrace();

        }

        time = Integer.parseInt(item.getdShift())-1;
        deptName = item.getdCsub();
        roomID = item.getdCsub();
        docName = item.getdDocCname();
        registerNo = item.getdNo();
        // The first five numbers all get remindNo 1; from number 6 on it is the number minus 5, so
        // number 12 gives 7.
        remindNo = item.getdNo() < 6 ? 1 : (item.getdNo()-5);

    }

	/**
	 * Parses the fourteen '#'-separated fields in the order toRemindString writes them; the
	 * Boolean is not read and only selects this overload. No field may contain '#', or every later
	 * field shifts.
	 */
	public BookingItem(String data, Boolean isString) {
		
		String newData[] = data.split("#");
		
		year = Integer.parseInt(newData[0]);
		month = Integer.parseInt(newData[1]);
		day = Integer.parseInt(newData[2]);
		weekday = Integer.parseInt(newData[3]);
		weekDayName = (newData[4]);
		deptName = (newData[5]);
		time = Integer.parseInt(newData[6]);
		memo = (newData[7]);
		roomID = (newData[8]);
		docName = (newData[9]);
		urlString = (newData[10]);
		registerNo = Integer.parseInt(newData[11]);
		remindNo = Integer.parseInt(newData[12]);
		tokenString = (newData[13]);
		
	}
	
	public String toRemindString() {
		
		StringBuilder sBuilder = new StringBuilder();
		
		// 民國年轉回西元年
		if ( year < 1000 ){
			// A Minguo year such as 113 is written as 2024, while a year already at or above 1000,
			// as after reloading from this string, is written unchanged.
			sBuilder.append((year + 1911)).append("#");
		}
		else {
			sBuilder.append( (year) ).append("#");
		}

		sBuilder.append(month).append("#");
		sBuilder.append(day).append("#");
		sBuilder.append(weekday).append("#");
		sBuilder.append(weekDayName).append("#");
		sBuilder.append(deptName).append("#");
		sBuilder.append(time).append("#");
		sBuilder.append(memo).append("#");
		sBuilder.append(roomID).append("#");
		sBuilder.append(docName).append("#");
		sBuilder.append(urlString).append("#");
		sBuilder.append(registerNo).append("#");
		sBuilder.append(remindNo).append("#");
		sBuilder.append(tokenString);

		return sBuilder.toString();
	}
	
	public String toRemoteString() {
		
		StringBuilder sBuilder = new StringBuilder();
		
		// The fields are comma-joined after a leading "3". Colons in the token become '#', and
		// tokenString must be non-null or replaceAll throws.
		sBuilder.append("3,");
		sBuilder.append(tokenString.replaceAll(":", "#")).append(",");
		sBuilder.append(deptName).append(",");
		sBuilder.append(memo).append(",");
		sBuilder.append(docName).append(",");
		sBuilder.append(registerNo).append(",");
		sBuilder.append(remindNo);
		
		return sBuilder.toString();
		
	}
	
	public int toLocalRemindID() {

		// Packs month, day, shift and numeric room into one int, using 9999 when roomID has
		// non-digits: month 3, day 5, time 1, room "12" gives (305*100+1)*10000+12 = 305010012.
		return ((month * 100 + day) * 100 + time) * 10000 + ( TextUtils.isDigitsOnly(roomID) ? Integer.parseInt(roomID) : 9999);

	}
	
	public String toCheckString() {

		// Zero-pads month, day and shift to two digits each before the room, so month 3, day 5,
		// time 1, room "12" gives "03050112".
		return String.format(Locale.getDefault(),"%02d",month) + String.format(Locale.getDefault(), "%02d", day) + String.format(Locale.getDefault(), "%02d", time) + roomID;
		
	}
	
	public String toAskBookingString() {
		
		StringBuilder sBuilder = new StringBuilder();
		
		sBuilder.append("請問是否要預約");
		// The year is printed as stored, so it is a Minguo year for items built from schedules or
		// queries.
		sBuilder.append(year).append("年");
		sBuilder.append(month).append("月");
		sBuilder.append(day).append("日");
		sBuilder.append(CommandPool.timeList[time]);
		sBuilder.append(docName).append("醫師門診?");
		
		return sBuilder.toString();
		
	}

	public int getDayIndex() {
		// Gives a sortable day number such as 1130305 for year 113, month 3, day 5. Minguo and
		// Gregorian years produce different indexes for the same day.
		return year * 10000 + month * 100 + day;
	}

	public boolean isFull() {

		// Only the ScheduleItem constructor sets scheduleItem, so items made any other way throw a
		// NullPointerException here.
		return (scheduleItem.getsQuota() <= 0);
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

	public ScheduleItem getScheduleItem() {
		return scheduleItem;
	}

	public RegQueryBookingItem getRegQueryBookingItem() {
		return regQueryBookingItem;
	}

}
