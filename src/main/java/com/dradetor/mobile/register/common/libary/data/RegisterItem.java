/*
 * Models one register entry as eleven fields and moves it between three forms: a comma-joined
 * string built by toString and read back by pares, an Android Parcel written by writeToParcel and
 * read by the private Parcel constructor through CREATOR, and a differently ordered comma string
 * read by the String constructor. The Parcel and pares paths both depend on field order matching
 * their writer, so adding a field means editing each writer and its reader together. getTimeString
 * turns the time index into one of three fixed labels.
 */
package com.dradetor.mobile.register.common.libary.data;

import android.os.Parcel;
import android.os.Parcelable;

public class RegisterItem implements Parcelable {
    private int time;
    private int status;
    private String no;
    private int titleID;
    private int deptID;
    private int roomID;
    private String room;
    private String doctor;
    private String title;
    private String doctorIDString;
    private String deptName;

    /**
     * Casts both arguments without checks, so a non-RegisterItem throws ClassCastException.
     * Returns 1 only when a's roomID is below b's; equal and greater both give 0, and no negative
     * value is ever returned.
     */
    public int compare(Object a, Object b) {
        RegisterItem itemA = (RegisterItem) a;
        RegisterItem itemB = (RegisterItem) b;

        if (itemA.roomID < itemB.roomID) {
            return 1;
        } else {
            return 0;
        }
    }

    public RegisterItem() {

    }

    /**
     * Writes the eleven fields in declaration order, the order pares reads back; a null String
     * field is written as the text null.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(time).append(",");
        sb.append(status).append(",");
        sb.append(no).append(",");
        sb.append(titleID).append(",");
        sb.append(deptID).append(",");
        sb.append(roomID).append(",");
        sb.append(room).append(",");
        sb.append(doctor).append(",");
        sb.append(title).append(",");
        sb.append(doctorIDString).append(",");
        sb.append(deptName);
        return sb.toString();
    }

    /**
     * Reads in exactly the order writeToParcel writes; any change there must be mirrored here or
     * later fields get shifted values.
     */
    private RegisterItem(Parcel in) {
        time = in.readInt();
        status = in.readInt();
        no = in.readString();
        titleID = in.readInt();
        deptID = in.readInt();
        roomID = in.readInt();
        room = in.readString();
        doctor = in.readString();
        title = in.readString();
        doctorIDString = in.readString();
        deptName = in.readString();

    }
    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * Parses a record where field 0 is the room text and must be an integer, since roomID is
     * parsed from it, and status is always set to 2. With more than four fields it reads up to
     * index 9, so such input needs at least ten fields or the array access throws; time is field 5
     * minus one, so a 1 becomes index 0.
     */
    public RegisterItem(String str) {
        String[] strings = str.split(",");
        no = strings[1];
        status = 2;
        room = strings[0];
        roomID = Integer.parseInt(room);
        deptName = strings[2];
        if (strings.length > 4) {
            doctor = strings[7];
            doctorIDString = strings[8];
            title = strings[9];
            deptID = Integer.parseInt(strings[4]);
            time = Integer.parseInt(strings[5]) - 1;
        }
    }

    /**
     * Fills this object in place and returns it for chaining. Needs eleven fields; because split
     * drops trailing empty strings, an empty last field leaves ten and strings[10] throws.
     */
    public RegisterItem pares(String str) {
        String[] strings = str.split(",");
        time = Integer.parseInt(strings[0]);
        status = Integer.parseInt(strings[1]);
        no = strings[2];
        titleID = Integer.parseInt(strings[3]);
        deptID = Integer.parseInt(strings[4]);
        roomID = Integer.parseInt(strings[5]);
        room = strings[6];
        doctor = strings[7];
        title = strings[8];
        doctorIDString = strings[9];
        deptName = strings[10];
        return this;
    }

    /**
     * Strings go through writeString, so null values come back as null, unlike the text form from
     * toString.
     */
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeInt(time);
        out.writeInt(status);
        out.writeString(no);
        out.writeInt(titleID);
        out.writeInt(deptID);
        out.writeInt(roomID);
        out.writeString(room);
        out.writeString(doctor);
        out.writeString(title);
        out.writeString(doctorIDString);
        out.writeString(deptName);
    }

    /**
     * Uses time directly as an index into three labels, so only 0, 1 and 2 are valid; any other
     * value throws ArrayIndexOutOfBoundsException.
     */
    public String getTimeString() {
        String[] str = new String[]{"上午", "下午", "晚上"};
        return str[time];
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public int getTitleID() {
        return titleID;
    }

    public void setTitleID(int titleID) {
        this.titleID = titleID;
    }

    public int getDeptID() {
        return deptID;
    }

    public void setDeptID(int deptID) {
        this.deptID = deptID;
    }

    public int getRoomID() {
        return roomID;
    }

    public void setRoomID(int roomID) {
        this.roomID = roomID;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getDoctor() {
        return doctor;
    }

    public void setDoctor(String doctor) {
        this.doctor = doctor;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDoctorIDString() {
        return doctorIDString;
    }

    public void setDoctorIDString(String doctorIDString) {
        this.doctorIDString = doctorIDString;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public static Creator<RegisterItem> getCreator() {
        return CREATOR;
    }

    public static final Creator<RegisterItem> CREATOR = new Creator<RegisterItem>() {
        @Override
        public RegisterItem createFromParcel(Parcel in) {
            return new RegisterItem(in);
        }

        @Override
        public RegisterItem[] newArray(int size) {
            return new RegisterItem[size];
        }
    };
}
