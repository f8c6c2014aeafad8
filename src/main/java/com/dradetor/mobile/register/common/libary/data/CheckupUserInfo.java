/*
 * Holds one check-up login record of four strings (user ID, emh_idno, telephone, password) and
 * converts it between three forms: an Android Parcel, a comma-joined line, and a Des3-encoded
 * line. The Parcel path and the encoded path both use the order user ID, emh_idno, telephone,
 * password, so toWriteString output is what the String constructor expects. Errors while encoding
 * or decoding are printed and swallowed, not thrown. The two static AES helpers wrap a
 * javax.crypto CBC cipher and return null on any failure.
 */
package com.dradetor.mobile.register.common.libary.data;

import android.os.Parcel;
import android.os.Parcelable;

import co.des.Des3;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 體檢登入資料
 */
public class CheckupUserInfo implements Parcelable{

    /**
     * The order must match the Parcel constructor: userID, emh_idno, telephone, password. Here
     * telephone comes before password, which is not the order the fields are declared in.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(userID);
        parcel.writeString(emh_idno);
        parcel.writeString(telephone);
        parcel.writeString(password);
    }

    /**
     * Parcelable requires this static CREATOR so Android can rebuild instances. Each one is built
     * by the Parcel constructor.
     */
    public static final Creator<CheckupUserInfo> CREATOR = new Creator<CheckupUserInfo>() {
        @Override
        public CheckupUserInfo createFromParcel(Parcel in) {
            return new CheckupUserInfo(in);
        }

        @Override
        public CheckupUserInfo[] newArray(int size) {
            return new CheckupUserInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    private String userID;
    private String emh_idno;
    private String password;
    private String telephone;


    public CheckupUserInfo(){}

    /**
     * Reads the strings in exactly the order writeToParcel wrote them. Reordering either side
     * silently swaps values.
     */
    public CheckupUserInfo(Parcel in) {
        userID = in.readString();
        emh_idno = in.readString();
        telephone = in.readString();
        password = in.readString();
    }

    @Override
    public String toString() {
        StringBuilder strBud = new StringBuilder();
        strBud.append(userID).append(",");
        strBud.append(emh_idno).append(",");
        strBud.append(telephone).append(",");
        strBud.append(password);
        return strBud.toString();
    }

    /**
     * Joins the four fields with commas and then Des3-encodes the line with the key and IV below.
     * If building Des3 or encoding throws, the stack trace is printed and the plain comma line is
     * returned instead. A null field becomes the text "null".
     */
    public String toWriteString() {
        StringBuilder strBud = new StringBuilder();
        strBud.append(userID).append(",");
        strBud.append(emh_idno).append(",");
        strBud.append(telephone).append(",");
        strBud.append(password);
        String strEncode = strBud.toString();
        try{
            String key = "YOUR_DES3_KEY";
            String iv = "YOUR_DES3_IV";
            Des3 serverCode = new Des3(key, iv);
            strEncode = serverCode.encode(strBud.toString());
        }catch(Exception e){
            e.printStackTrace();
        }

        return strEncode;
    }


    /**
     * Reverses toWriteString: it decodes with the same key and IV, splits on commas and assigns
     * fields by position. If decoding throws, or fewer than four parts come back, the catch leaves
     * the fields already assigned and keeps the rest null. A comma inside any value would shift
     * every later field.
     */
    public CheckupUserInfo(String item) {
        try{
            String key = "YOUR_DES3_KEY";
            String iv = "YOUR_DES3_IV";
            Des3 serverCode = new Des3(key, iv);
            item = serverCode.decode(item);
            String tmpStrArray[] = item.split(",");
            userID = tmpStrArray[0];
            emh_idno = tmpStrArray[1];
            telephone = tmpStrArray[2];
            password = tmpStrArray[3];

        }catch (UnsupportedEncodingException ex){
            ex.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Runs AES in CBC mode with PKCS5 padding. The IV must be 16 bytes and the key a valid AES
     * length such as 16, 24 or 32 bytes. Any exception, including a bad key or IV length, yields
     * null.
     */
    private static byte[] EncryptAES(byte[] iv, byte[] key, byte[] clear) {
        try {
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            return cipher.doFinal(clear);
        }catch(Exception e){
            return null;
        }
    }

    /**
     * Uses the same cipher setup in decrypt mode, so the clear parameter holds ciphertext here. A
     * wrong key, a wrong IV or bad padding all return null.
     */
    private static byte[] DecryptAES(byte[] iv, byte[] key, byte[] clear) {
        try {
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            return cipher.doFinal(clear);
        }catch(Exception e){
            return null;
        }
    }

    public String getEmh_idno() {
        return emh_idno;
    }

    public void setEmh_idno(String emh_idno) {
        this.emh_idno = emh_idno;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
}
