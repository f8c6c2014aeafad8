/*
 * Carries a checkup check-in date, an exam code and a type between Android components as a
 * Parcelable. It also turns date and code into an encrypted string and back with Des3. The two key
 * parts come from native methods, so the library load in the static block must succeed before any
 * key is requested. The type is not part of the encrypted string, so a decoded instance has type
 * 0.
 */
package com.dradetor.mobile.register.common.libary.data;

import android.os.Parcel;
import android.os.Parcelable;

import co.des.Des3;

import java.io.UnsupportedEncodingException;

public class CheckupDateInfo implements Parcelable {
	
	private String erg_CheckinDate;
	private String erg_Exmcode;
	private int erg_Type;
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeString(erg_CheckinDate);
		dest.writeString(erg_Exmcode);
		dest.writeInt(erg_Type);
		
	}

	
    static{
        // Runs once when the class loads and binds encCodeP1 and encCodeP2 to the native library.
        System.loadLibrary("native-lib");
    }

    public CheckupDateInfo() {
    }
    
    public CheckupDateInfo(String dateString, String codeString) {
        
        erg_CheckinDate = dateString;
        
        erg_Exmcode = codeString;
        
    }
    
    public CheckupDateInfo(Parcel info) {
        
        erg_CheckinDate = info.readString();
        erg_Exmcode = info.readString();
        erg_Type = info.readInt();
        
    }

    @Override
    public int describeContents() {
        return 0;
    }
    
    public static final Parcelable.Creator<CheckupDateInfo> CREATOR = new Parcelable.Creator<CheckupDateInfo>() {

        @Override
        public CheckupDateInfo createFromParcel(Parcel source) {
            return new CheckupDateInfo(source);
        }

        @Override
        public CheckupDateInfo[] newArray(int size) {
            return new CheckupDateInfo[size];
        }
    };
    
    @Override
    public String toString() {
        
        StringBuilder sb = new StringBuilder();
        
        sb.append(erg_CheckinDate).append(",");
        sb.append(erg_Exmcode).append(",");
        sb.append(erg_Type);
        
        return sb.toString();
    }
    
    public String toWriteString() {
        
        StringBuilder sb = new StringBuilder();
        sb.append(erg_CheckinDate).append(",");
        sb.append(erg_Exmcode);
        
        try {
            // 金鑰由原生函式庫提供
            String p1 = encCodeP1().replaceAll("\\*", "");
            // The '*' and '#' characters are stripped from the native values before they become
            // the two Des3 arguments; the decoding constructor strips them the same way so both
            // sides use the same key.
            String p2 = encCodeP2().replaceAll("#", "");
            
            Des3 en = new Des3(p1, p2);
            return en.encode(sb.toString());
            
        } catch (Exception e) {
            e.printStackTrace();
            
            // If key retrieval or encoding fails, the plain "date,code" text is returned instead,
            // so callers cannot tell from the result whether it is encrypted.
            return sb.toString();
        }
    }
    
    public CheckupDateInfo(String info) {
        try {
            
            String p1 = encCodeP1().replaceAll("\\*", "");
            String p2 = encCodeP2().replaceAll("#", "");
            
            Des3 de = new Des3(p1, p2);
            
            String newInfo = de.decode(info);
            
            // 日期,服務類別
            String dataTemp[] = newInfo.split(",");
            
            // If decoding or splitting fails, the exception is only printed and both fields stay
            // null; erg_Type stays 0 in every case.
            erg_CheckinDate = dataTemp[0];
            erg_Exmcode = dataTemp[1];
            
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        
    }

    public String getErg_Exmcode() {
        return erg_Exmcode;
    }

    public void setErg_Exmcode(String erg_Exmcode) {
        this.erg_Exmcode = erg_Exmcode;
    }

    public String getErg_CheckinDate() {
        return erg_CheckinDate;
    }

    public void setErg_CheckinDate(String erg_CheckinDate) {
        this.erg_CheckinDate = erg_CheckinDate;
    }

    public int getErg_Type() {
        return erg_Type;
    }

    public void setErg_Type(int erg_Type) {
        this.erg_Type = erg_Type;
    }
    
    public native String encCodeP1();
    
    public native String encCodeP2();

}
