/*
 * Static constants: an analytics key string and reload code 1031.
 */
package com.dradetor.mobile.register.common.libary;

public class CommandList {

    public static String FlurryID = "YOUR_FLURRY_API_KEY";

    public final static int reloadTeamAdapter = 1031;

}
