/*
 * Holds a user's identity, flags, birthday and password, and persists them in two ways: an Android
 * Parcel with fields in a fixed order, and an encrypted text form. toWriteString joins nine comma
 * fields, encrypts them with AES in CBC mode with PKCS5 padding and Base64-encodes the result; the
 * String constructor undoes each step in reverse. The IV and key bytes come from two native
 * methods in the library loaded by the static block, fetched again by settingKeyParts before each
 * encrypt or decrypt. toString gives the same nine fields unencrypted.
 */
package com.dradetor.mobile.register.common.libary.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class UserInfo implements Parcelable {
    static {
        // Runs once when the class loads; encCodeP1 and encCodeP2 cannot be called until this
        // library is loaded, and a missing library throws UnsatisfiedLinkError during class
        // loading.
        System.loadLibrary("native-lib");
    }
    private String userID;
    private boolean preInput;
    private boolean havePassword;
    private boolean isLegal;
    private int birthday_Year;
    private int birthday_Month;
    private int birthday_Day;
    private String password;
    private String userName;
    /**
     * ivPart and keyPart hold the IV and key text only for the cipher call that follows
     * settingKeyParts; they are neither parcelled nor part of either text form.
     */
    private String ivPart;
    private String keyPart;

    public UserInfo() {

        this.ivPart = "";
        this.keyPart = "";

        this.preInput = false;
        this.isLegal = false;
        this.havePassword = false;
    }

    /**
     * Reads fields in the order writeToParcel writes them; booleans come back from single bytes,
     * any non-zero byte meaning true. The key parts are not in the parcel and start empty.
     */
    public UserInfo(Parcel in) {
        this.ivPart = "";
        this.keyPart = "";
        userID = in.readString();
        this.preInput = in.readByte() != 0;
        this.havePassword = in.readByte() != 0;
        this.isLegal = in.readByte() != 0;
        birthday_Year = in.readInt();
        birthday_Month = in.readInt();
        birthday_Day = in.readInt();
        password = in.readString();
        userName = in.readString();
    }

    /**
     * Reverses toWriteString and expects 9 comma fields. Booleans are stored as integers, where
     * any non-zero value means true. An empty userName at the end is kept as the ninth field.
     */
    public UserInfo(String str) {
        this.ivPart = "";
        this.keyPart = "";

        try {
            settingKeyParts();
            // Base64-decodes the input, then decrypts it with the native IV and key. DecryptAES
            // returns null on any cipher failure, such as a wrong key or corrupt input, and new
            // String then throws NullPointerException, which this catch does not cover; too few
            // fields likewise throw ArrayIndexOutOfBoundsException at the reads below.
            byte[] b = DecryptAES(ivPart.getBytes("UTF-8"), keyPart.getBytes("UTF-8"), Base64.decode(str.getBytes("UTF-8"), Base64.DEFAULT));
            String bStr = new String(b, "UTF-8");
            String[] strings = bStr.split(",", -1);
            this.userID = strings[0];
            this.preInput = Integer.parseInt(strings[1]) != 0;
            this.havePassword = Integer.parseInt(strings[2]) != 0;
            this.isLegal = Integer.parseInt(strings[3]) != 0;

            birthday_Year = Integer.parseInt(strings[4]);
            birthday_Month = Integer.parseInt(strings[5]);
            birthday_Day = Integer.parseInt(strings[6]);

            password = strings[7];
            userName = strings[8];
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both native strings have every # removed; the remaining text, as UTF-8 bytes, must give a
     * valid AES key length and a 16-byte IV, or the cipher helpers return null.
     */
    private void settingKeyParts() {
        ivPart = encCodeP1().replaceAll("#", "");
        keyPart = encCodeP2().replaceAll("#", "");
    }

    public native String encCodeP1();
    public native String encCodeP2();


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Booleans go out as one byte each, 1 or 0; this order is what the Parcel constructor expects.
     */
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeString(userID);
        out.writeByte((byte) (preInput ? 1 : 0));
        out.writeByte((byte) (havePassword ? 1 : 0));
        out.writeByte((byte) (isLegal ? 1 : 0));
        out.writeInt(birthday_Year);
        out.writeInt(birthday_Month);
        out.writeInt(birthday_Day);
        out.writeString(password);
        out.writeString(userName);
    }

    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    /**
     * Same nine fields and order as the plaintext inside toWriteString, returned without
     * encryption; null strings appear as the text null.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(userID).append(",");
        sb.append(preInput ? 1 : 0).append(",");
        sb.append(havePassword ? 1 : 0).append(",");
        sb.append(isLegal ? 1 : 0).append(",");
        sb.append(birthday_Year).append(",");
        sb.append(birthday_Month).append(",");
        sb.append(birthday_Day).append(",");
        sb.append(password).append(",");
        sb.append(userName);
        return sb.toString();
    }

    /**
     * Concatenates the year as is with a two-digit month and day; year 1990, month 3, day 7 gives
     * 19900307.
     */
    public String toBirthdayString() {
        return String.valueOf(birthday_Year) + String.format("%02d" , birthday_Month) + String.format("%02d" , birthday_Day);
    }

    /**
     * A null userID, password or userName is written as the text null, which the String
     * constructor reads back as that text, not as null.
     */
    public String toWriteString() {
        StringBuilder sb = new StringBuilder();
        sb.append(userID).append(",");
        sb.append(preInput ? 1 : 0).append(",");
        sb.append(havePassword ? 1 : 0).append(",");
        sb.append(isLegal ? 1 : 0).append(",");
        sb.append(birthday_Year).append(",");
        sb.append(birthday_Month).append(",");
        sb.append(birthday_Day).append(",");
        sb.append(password).append(",");
        sb.append(userName);
        try {
            // Encrypts the UTF-8 bytes and Base64-encodes them with DEFAULT flags, which adds line
            // breaks that the DEFAULT decoding in the String constructor accepts.
            settingKeyParts();
            byte[] b = EncryptAES(ivPart.getBytes("UTF-8"), keyPart.getBytes("UTF-8"), sb.toString().getBytes("UTF-8"));
            return Base64.encodeToString(b, Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds a fresh AES/CBC/PKCS5Padding cipher on each call; any exception, including a bad key
     * or IV length, is swallowed and becomes a null result.
     */
    private static byte[] EncryptAES(byte[] iv,byte[] passwordBytes,byte[] passwordBytesIn)
    {
        try {
            IvParameterSpec IVParameterSpec = new IvParameterSpec(iv);
            SecretKeySpec secretKeySpec = new SecretKeySpec(passwordBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, IVParameterSpec);
            return cipher.doFinal(passwordBytesIn);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Mirror of EncryptAES in decrypt mode; a wrong key, IV or damaged ciphertext usually ends in
     * a padding exception, reported only as null.
     */
    private static byte[] DecryptAES(byte[] iv,byte[] passwordBytes,byte[] passwordBytesIn)
        {
            try {
                IvParameterSpec IVParameterSpec = new IvParameterSpec(iv);
                SecretKeySpec secretKeySpec = new SecretKeySpec(passwordBytes, "AES");
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, IVParameterSpec);
                return cipher.doFinal(passwordBytesIn);
            }catch (Exception e){
                return null;
            }
        }


    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public boolean isPreInput() {
        return preInput;
    }

    public void setPreInput(boolean preInput) {
        this.preInput = preInput;
    }

    public boolean isHavePassword() {
        return havePassword;
    }

    public void setHavePassword(boolean havePassword) {
        this.havePassword = havePassword;
    }

    public boolean isLegal() {
        return isLegal;
    }

    public void setLegal(boolean legal) {
        isLegal = legal;
    }


    public int getBirthday_Year() {
        return birthday_Year;
    }

    public void setBirthday_Year(int birthday_Year) {
        this.birthday_Year = birthday_Year;
    }

    public int getBirthday_Month() {
        return birthday_Month;
    }

    public void setBirthday_Month(int birthday_Month) {
        this.birthday_Month = birthday_Month;
    }

    public int getBirthday_Day() {
        return birthday_Day;
    }

    public void setBirthday_Day(int birthday_Day) {
        this.birthday_Day = birthday_Day;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

}
