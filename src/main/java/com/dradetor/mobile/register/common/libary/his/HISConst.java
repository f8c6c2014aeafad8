/*
 * Shared constants: the booking service base URL and a certificate file name.
 */
package com.dradetor.mobile.register.common.libary.his;

public class HISConst {
    public static final String BOOKING_HOST_URL = "https://hospital-reg.example/api";
    public static final String BOOKING_CER_FILE_NAME = "pass";
}
