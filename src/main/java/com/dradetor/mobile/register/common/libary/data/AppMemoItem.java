/*
 * Holds app-wide settings and notices as plain fields with getters, a few of which also have
 * setters. Only getMemberLoginLock adds logic, substituting "1" when no value was set. Every other
 * getter returns its field as stored, so lists are handed out by reference and may be null.
 */
package com.dradetor.mobile.register.common.libary.data;

import java.util.ArrayList;
import java.util.List;

public class AppMemoItem {

	/**
	 * These three fields, and those from bookingphone through roomRules, have getters but no
	 * setters, so nothing in this class assigns them and a new instance returns null for each.
	 */
	private String registerOn, registerOff, timetable;
	private String bookingphone;

	// 預約掛號公告
	private String bookingmemo;

	private String phone;
	
	// 樓別
	private ArrayList<String> floor;
	// 地圖目錄
	private ArrayList<String> map;
	
	private List<TeamItem> teamlist;

	private List<RoomRules> roomRules;

	private String startupMessage;
	
	private String bookingMessage;
	
	private String timetable_cdc;

	private String memberLoginLock;
	
	private ArrayList<String> healthCheckDate;

	private String OnCallPhone;
	
	private String medicine;
	
	private String healthlist;

	private ArrayList<String> canfirstvisit;
	
	public List<RoomRules> getRoomRules() {
		return roomRules;	}

	public String getBookingmemo() {	return bookingmemo;	}

	public String getRegisterOn() {
		return registerOn;	}

	public String getRegisterOff() {
		return registerOff;	}

	public String getTimetable() {
		return timetable;	}

	public List<TeamItem> getTeamlist() {
		return teamlist;	}

	public String getBookingphone() {
		return bookingphone;	}

	public String getPhone() {
		return phone;	}

	public ArrayList<String> getFloor() {	return floor;	}

	public ArrayList<String> getMap() {	return map;	}

	public String getStartupMessage() {
		return startupMessage;
	}

	public void setStartupMessage(String startupMessage) {
		this.startupMessage = startupMessage;
	}

	public String getBookingMessage() {
		return bookingMessage;
	}

	public void setBookingMessage(String bookingMessage) {
		this.bookingMessage = bookingMessage;
	}

	public String getTimetable_cdc() {
		return timetable_cdc;
	}

	public void setTimetable_cdc(String timetable_cdc) {
		this.timetable_cdc = timetable_cdc;
	}

	/**
	 * Falls back to "1" only when the field is null, so callers never receive null here; an empty
	 * string is passed through unchanged.
	 */
	public String getMemberLoginLock() {
		if ( memberLoginLock == null ){
			return "1";
		}
		else {
			return memberLoginLock;
		}
	}

	public void setMemberLoginLock(String memberLoginLock) {
		this.memberLoginLock = memberLoginLock;
	}

	/**
	 * Returns the stored list itself, so changes a caller makes to it show up in this object;
	 * getCanfirstvisit behaves the same way.
	 */
	public ArrayList<String> getHealthCheckDate() {
		return healthCheckDate;
	}

	public void setHealthCheckDate(ArrayList<String> healthCheckDate) {
		this.healthCheckDate = healthCheckDate;
	}

	public String getOnCallPhone() {
		return OnCallPhone;
	}

	/**
	 * Writes the capitalised field OnCallPhone; the parameter name differs only in case, so no
	 * this qualifier is needed.
	 */
	public void setOnCallPhone(String onCallPhone) {
		OnCallPhone = onCallPhone;
	}

	public String getMedicine() {
		return medicine;
	}

	public void setMedicine(String medicine) {
		this.medicine = medicine;
	}

	public String getHealthlist() {
		return healthlist;
	}

	public void setHealthlist(String healthlist) {
		this.healthlist = healthlist;
	}

	public ArrayList<String> getCanfirstvisit() {
		return canfirstvisit;
	}

	public void setCanfirstvisit(ArrayList<String> canfirstvisit) {
		this.canfirstvisit = canfirstvisit;
	}
}
