/*
 * Plain stand-in for the analytics service behind FlurryHelper (not served by any registry):
 * it records nothing and only logs the session start and stop.
 */
package com.dradetor.mobile.register.common.libary;

import android.content.Context;
import android.util.Log;

public class FlurryHelper {

    public static void startLoging(Context context, String apiKey) {
        Log.d("FlurryHelper", "start " + context.getClass().getSimpleName());
    }

    public static void stopLoging(Context context) {
        Log.d("FlurryHelper", "stop " + context.getClass().getSimpleName());
    }
}
