/*
 * Fetches the schedule as a list of ScheduleItem and passes it to a callback. getData starts a new
 * thread, and GetToken runs on it. From GetToken's synchronous callback, the schedule GET is built
 * from the token and the same HospitalReqItem. Unlike GetInformation, nothing is posted to the
 * main looper, so the callback runs on that worker thread and must switch threads itself before
 * touching views.
 */
package com.dradetor.mobile.register.common.libary.his.request;

import com.dradetor.mobile.register.common.libary.his.data.HospitalReqItem;
import com.dradetor.mobile.register.common.libary.his.data.ScheduleItem;
import com.dradetor.mobile.register.common.libary.subfunction.network.NetworkHelper;
import com.dradetor.mobile.register.common.libary.subfunction.network.TaskParams;
import com.dradetor.mobile.register.common.libary.subfunction.network.TaskReturn;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Locale;

/**
 * 取得門診表 (每個院區、科別、診間、醫師的每一診次)
 */
public class GetSchedule {

    public interface Callback {
        void result(boolean isSuccessful, List<ScheduleItem> scheduleItems);
    }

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
                // Stays null after a failed token, a non-200 status or a parse error; the last
                // line turns null into false.
                List<ScheduleItem> scheduleItems = null;
                if (successful) {
                    try {
                        String urlString = String.format(Locale.TAIWAN, "%s/schedulesAPI/%s/%s/%s",
                                "https://reg.hospital.example/api",
                                hospitalReqItem.getEncKey(), token, hospitalReqItem.getTimestamp());
                        TaskParams params = new TaskParams();
                        params.setUrlString(urlString);
                        TaskReturn ret = NetworkHelper.get(params, "pass");
                        if (ret.getResponseCode() == 200) {
                            scheduleItems = new Gson().fromJson(ret.getResponseMessage(), new TypeToken<List<ScheduleItem>>() {
                            }.getType());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // An empty JSON array counts as success with an empty list; on failure the list
                // passed is null.
                callback.result(scheduleItems != null, scheduleItems);
            }
        });
    }
}
