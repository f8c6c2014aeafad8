/*
 * Fetches the list of bulletin board items. getData runs request on a new thread. request obtains
 * a token through GetToken.getData, then issues a GET whose path carries the key, token and
 * timestamp. It parses the body as a list of BoardItem, and requestCallback posts the outcome to
 * the main thread.
 */
package com.dradetor.mobile.register.common.libary.his.request;

import android.os.Handler;
import android.os.Looper;

import com.dradetor.mobile.register.common.libary.his.data.BoardItem;
import com.dradetor.mobile.register.common.libary.his.data.HospitalReqItem;
import com.dradetor.mobile.register.common.libary.subfunction.network.NetworkHelper;
import com.dradetor.mobile.register.common.libary.subfunction.network.TaskParams;
import com.dradetor.mobile.register.common.libary.subfunction.network.TaskReturn;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 取得佈告欄資料
 */
public class GetBoards {

    public interface Callback {
        void result(boolean successful, List<BoardItem> resultData);
    }

    /**
     * Returns at once. The board list arrives later through the callback on the main thread.
     */
    public static void getData(Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                request(callback);
            }
        }).start();
    }

    /**
     * Starts no thread of its own; getData is what wraps it in one.
     */
    public static void request(Callback callback) {
        final HospitalReqItem hospitalReqItem = new HospitalReqItem();
        GetToken.getData(hospitalReqItem, new GetToken.Callback() {
            @Override
            public void result(boolean successful, String token) {
                // Token failure skips the GET, and the callback receives false with null data.
                if (!successful) {
                    requestCallback(callback, false, null);
                    return;
                }
                boolean flag = false;
                // Starts as an empty list, which the callback receives with false on a non-200
                // reply or a parse error.
                List<BoardItem> resultData = new ArrayList<>();
                try {
                    String urlString = String.format(Locale.TAIWAN, "%s/boardsAPI/%s/%s/%s",
                            "https://reg.hospital.example/api",
                            hospitalReqItem.getEncKey(), token, hospitalReqItem.getTimestamp());

                    TaskParams params = new TaskParams();
                    params.setUrlString(urlString);
                    Gson gson = new Gson();
                    TaskReturn ret = NetworkHelper.get(params, "pass");
                    if (ret.getResponseCode() == 200) {
                        // The body is parsed directly as a JSON list. The TypeToken keeps the
                        // BoardItem element type for Gson.
                        resultData = gson.fromJson(ret.getResponseMessage(), new TypeToken<List<BoardItem>>() {
                        }.getType());
                        flag = true;
                    }
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                } finally {
                    // Inside finally, so exactly one callback follows a successful token.
                    requestCallback(callback, flag, resultData);
                }
            }
        });
    }


    private static void requestCallback(Callback callback, boolean successful, List<BoardItem> resultData) {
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
