/*
 * Holds an inspection check-in date and an exam code as strings. It moves them through a Parcel, a
 * comma-joined line, or a Des3-encoded line. The Des3 key and IV come from two native methods in
 * "native-lib", with '*' removed from the key and '#' from the IV. toWriteString and the String
 * constructor derive the key and IV the same way and use the same field order, so they pair up.
 * Encoding and decoding errors are printed, not thrown.
 */
package com.dradetor.mobile.register.common.libary.data;

import android.os.Parcel;
import android.os.Parcelable;

import co.des.Des3;

import java.io.UnsupportedEncodingException;

/**
 *  體檢日期資料
 */
public class InspectionDateInfo implements Parcelable {
    private String erg_CheckinDate;
    private String erg_Exmcode;

    static {
        // Runs once when the class is initialized. If the library cannot be loaded,
        // System.loadLibrary throws UnsatisfiedLinkError and the class cannot be used.
        System.loadLibrary("native-lib");
    }

    /**
     * Order is check-in date then exam code, matching the Parcel constructor.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(erg_CheckinDate);
        parcel.writeString(erg_Exmcode);
    }

    public InspectionDateInfo(){}

    public InspectionDateInfo(String erg_CheckinDate, String erg_Exmcode) {
        this.erg_CheckinDate = erg_CheckinDate;
        this.erg_Exmcode = erg_Exmcode;
    }

    public InspectionDateInfo(Parcel in) {
        erg_CheckinDate = in.readString();
        erg_Exmcode = in.readString();
    }

    public static final Creator<InspectionDateInfo> CREATOR = new Creator<InspectionDateInfo>() {
        @Override
        public InspectionDateInfo createFromParcel(Parcel in) {
            return new InspectionDateInfo(in);
        }

        @Override
        public InspectionDateInfo[] newArray(int size) {
            return new InspectionDateInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder strBud = new StringBuilder();
        strBud.append(erg_CheckinDate).append(",");
        strBud.append(erg_Exmcode);
        return strBud.toString();
    }

    /**
     * If the native calls, Des3 setup or encoding throw an Exception, the plain "date,code" line
     * is returned instead.
     */
    public String toWriteString() {
        StringBuilder strBud = new StringBuilder();
        strBud.append(erg_CheckinDate).append(",");
        strBud.append(erg_Exmcode);
        String strEncode = strBud.toString();
        try{
            String key = encCodeP1().replaceAll("\\*","");
            String iv = encCodeP2().replaceAll("#","");
            Des3 serverCode = new Des3(key, iv);
            strEncode = serverCode.encode(strBud.toString());
        }catch(Exception e){
            e.printStackTrace();
        }

        return strEncode;
    }



    /**
     * If decoding fails, both fields stay null. A decoded line without a comma fills only
     * erg_CheckinDate.
     */
    public InspectionDateInfo(String item) {
        try{
            String key = encCodeP1().replaceAll("\\*","");
            String iv = encCodeP2().replaceAll("#","");
            Des3 serverCode = new Des3(key, iv);
            item = serverCode.decode(item);
            String tmpStrArray[] = item.split(",");
            erg_CheckinDate = tmpStrArray[0];
            erg_Exmcode = tmpStrArray[1];

        }catch (UnsupportedEncodingException ex){
            ex.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads and writes the erg_Exmcode field, and the setter below sets that same field.
     */
    public String getEmh_idno() {
        return erg_Exmcode;
    }

    public void setEmh_idno(String erg_Exmcode) {
        this.erg_Exmcode = erg_Exmcode;
    }

    public String getErg_CheckinDate() {
        return erg_CheckinDate;
    }

    public void setErg_CheckinDate(String erg_CheckinDate) {
        this.erg_CheckinDate = erg_CheckinDate;
    }


    public native String encCodeP1();
    public native String encCodeP2();
}
