/*
 * Fetches the information entries and hands them to a callback as a map from iCode to item.
 * getData starts a new thread, and GetToken runs its request on that thread. GetToken's callback
 * then builds the information GET from the token and the same HospitalReqItem. The outcome is
 * posted to the main looper, so the callback runs on the UI thread. On any failure the callback
 * still fires once, with false and an empty map.
 */
package com.dradetor.mobile.register.common.libary.his.request;

import android.os.Handler;
import android.os.Looper;

import com.dradetor.mobile.register.common.libary.his.data.HospitalReqItem;
import com.dradetor.mobile.register.common.libary.his.data.InformationItem;
import com.dradetor.mobile.register.common.libary.subfunction.network.NetworkHelper;
import com.dradetor.mobile.register.common.libary.subfunction.network.TaskParams;
import com.dradetor.mobile.register.common.libary.subfunction.network.TaskReturn;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 取得掛號公告 (Creg) 與門診說明 (Cinfo) 等資訊，以代碼為 key
 */
public class GetInformation {

    public interface Callback {
        void result(boolean successful, HashMap<String, InformationItem> resultData);
    }

    /**
     * Returns at once; no network work happens on the caller's thread.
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
        // This one instance gives its encKey and timestamp to both the token URL and the
        // information URL.
        final HospitalReqItem hospitalReqItem = new HospitalReqItem();
        GetToken.getData(hospitalReqItem, new GetToken.Callback() {
            @Override
            public void result(boolean successful, String token) {
                boolean flag = false;
                HashMap<String, InformationItem> resultData = new HashMap<>();
                try {
                    if (successful) {
                        // Builds base/informationsAPI/encKey/token/timestamp; because there are
                        // only %s conversions of strings, Locale.TAIWAN does not change the text.
                        String urlString = String.format(Locale.TAIWAN, "%s/informationsAPI/%s/%s/%s",
                                "https://reg.hospital.example/api",
                                hospitalReqItem.getEncKey(), token, hospitalReqItem.getTimestamp());
                        TaskParams params = new TaskParams();
                        params.setUrlString(urlString);
                        TaskReturn ret = NetworkHelper.get(params, "pass");
                        if (ret.getResponseCode() == 200) {
                            List<InformationItem> allItems = new Gson().fromJson(ret.getResponseMessage(), new TypeToken<List<InformationItem>>() {
                            }.getType());
                            // A later item with the same iCode replaces an earlier one in the map.
                            for (InformationItem informationItem : allItems)
                                resultData.put(informationItem.getiCode(), informationItem);
                            flag = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Copied into a final local so the posted Runnable can capture it.
                final boolean isOK = flag;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.result(isOK, resultData);
                    }
                });
            }
        });
    }
}
