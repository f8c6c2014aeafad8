/*
 * Builds per-request credentials: a native key, a 14-digit Asia/Taipei timestamp, and a
 * 60-character encoded key that mixes random characters with two 8-character key slices chosen by
 * the timestamp. The constructor sets all three, while refresh replaces only the timestamp and the
 * encoding.
 */
package com.dradetor.mobile.register.common.libary.his.data;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

public class HospitalReqItem {
    static {
        System.loadLibrary("native-lib");
    }
    private String key;
    private String encKey;
    private String timestamp;

    public HospitalReqItem() {
        key = hospKey();
        // encodeKey relies on this exact 14-digit yyyyMMddHHmmss layout, and callers of refresh
        // must match it.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.TAIWAN);
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));
        timestamp = sdf.format(new Date());
        encKey = encodeKey(key,timestamp,hospRndSrc());
    }

    /**
     * Native methods supplying the key and the character source for the random padding.
     * @return string
     */
    public native String hospKey();
    public native String hospRndSrc();

    public void refresh(String lTimestamp) {
        timestamp = lTimestamp;
        encKey = encodeKey(key,timestamp,hospRndSrc());
    }

    private String encodeKey(String lKey, String lTimestamp, String lRndSrc) {
        StringBuilder sbRnd = new StringBuilder();
        Random random = new Random();
        // lRndSrc must be non-empty, since nextInt(0) throws.
        for (int i=0;i<60;i++) {
            sbRnd.append(lRndSrc.charAt(random.nextInt(lRndSrc.length())));
        }

        int l = lKey.length();
        String date = lTimestamp.substring(3,12);
        // Characters 10–11 are the minutes: 30 gives h = 48 and the slice 48–55, so the key needs
        // at least 64 characters.
        int H = Integer.parseInt(lTimestamp.substring(10,12));
        int S = Integer.parseInt(lTimestamp.substring(12,14));
        int MD = Integer.parseInt(date);
        int offset = MD%28;
        int h = H%8*8;

        String pubHead = "";
        pubHead += lKey.substring(h,h+8);
        // The seconds count back from the end: 27 gives 32, so the slice runs from l-32 to l-25.
        pubHead += lKey.substring(l-(S%8+1)*8,l-(S%8+1)*8+8);

        String result = "";
        // The result is 8+offset random characters (offset 0–27), then the 16-character head, then
        // pad characters 24+offset to 59, for 60 in total.
        result += sbRnd.substring(0,8+offset);
        result += pubHead;
        result += sbRnd.substring(result.length(), result.length()+sbRnd.length()-result.length());

        return result;
    }

    public String getKey() {
        return key;
    }
    public String getEncKey() {
        return encKey;
    }
    public String getTimestamp() {
        return timestamp;
    }
}
