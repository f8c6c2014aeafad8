/*
 * Loads basic information for all hospitals and indexes it by hospital code. getData runs request
 * on a new thread. request gets a token through GetToken.getData, then issues a GET whose path
 * carries the key, token and timestamp. The reply is parsed as a list of HospitalInfoItem and
 * turned into a map keyed by each item's code. requestCallback then posts the flag and map to the
 * main thread.
 */
package com.dradetor.mobile.register.common.libary.his.request;

import android.os.Handler;
import android.os.Looper;

import com.dradetor.mobile.register.common.libary.his.data.HospitalInfoItem;
import com.dradetor.mobile.register.common.libary.his.data.HospitalReqItem;
import com.dradetor.mobile.register.common.libary.subfunction.network.NetworkHelper;
import com.dradetor.mobile.register.common.libary.subfunction.network.TaskParams;
import com.dradetor.mobile.register.common.libary.subfunction.network.TaskReturn;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 取得醫院基本資訊
 */
public class GetHospitalInfo {

    public interface Callback {
        void result(boolean successful, Map<String, HospitalInfoItem> resultData);
    }

    /**
     * Returns at once. The map arrives later through the callback on the main thread.
     */
    public static void getData(Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                request(callback);
            }
        }).start();
    }

    private static void request(Callback callback) {
        final HospitalReqItem hospitalReqItem = new HospitalReqItem();
        GetToken.getData(hospitalReqItem, new GetToken.Callback() {
            @Override
            public void result(boolean successful, String token) {
                // Token failure skips the GET, and the callback receives false with a null map.
                if (!successful) {
                    requestCallback(callback, false, null);
                    return;
                }
                boolean flag = false;
                // Starts empty. On a non-200 reply or a parse error, the callback receives false
                // with this map.
                Map<String, HospitalInfoItem> resultData = new HashMap<>();
                try {
                    String urlString = String.format(Locale.TAIWAN, "%s/hospitalsAPI/%s/%s/%s",
                            "https://reg.hospital.example/api",
                            hospitalReqItem.getEncKey(), token, hospitalReqItem.getTimestamp());

                    TaskParams params = new TaskParams();
                    params.setUrlString(urlString);
                    Gson gson = new Gson();
                    TaskReturn ret = NetworkHelper.get(params, "pass");
                    if (ret.getResponseCode() == 200) {
                        // The TypeToken keeps the HospitalInfoItem element type so Gson builds
                        // typed items.
                        List<HospitalInfoItem> allItems = gson.fromJson(ret.getResponseMessage(), new TypeToken<List<HospitalInfoItem>>() {
                        }.getType());
                        // Keys each item by gethCode. If two items share a code, the later one
                        // replaces the earlier. For example, items with codes A, B, A leave two
                        // entries, and A maps to the third item. If Gson returns null, this loop
                        // throws and the catch reports failure.
                        for (HospitalInfoItem hospitalInfoItem : allItems)
                            resultData.put(hospitalInfoItem.gethCode(), hospitalInfoItem);
                        flag = true;
                    }
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                } finally {
                    // Inside finally, so exactly one callback follows a successful token, with
                    // whatever the map holds at that point.
                    requestCallback(callback, flag, resultData);
                }
            }
        });
    }

    private static void requestCallback(Callback callback, boolean successful, Map<String, HospitalInfoItem> resultData) {
        // Posting to the main looper runs the callback on the UI thread. A null callback is
        // skipped.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.result(successful, resultData);
                }
            }
        });
    }
}
