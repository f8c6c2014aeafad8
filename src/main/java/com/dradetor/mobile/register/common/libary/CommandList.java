package com.dradetor.mobile.register.common.libary;

public class CommandList {

    public static String FlurryID = "YOUR_FLURRY_API_KEY";

    /**
     * This is a compile-time constant, so users inline 1031 and need recompiling if it changes.
     */
    public final static int reloadTeamAdapter = 1031;

}
