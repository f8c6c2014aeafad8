/*
 * Requests the dynamic token and reports it through the callback before getData returns. The GET
 * goes to base/tokenAPI/encKey/timestamp and is checked against the certificate in the asset pass;
 * a 200 body is parsed as HISTokenItem.
 */
package com.dradetor.mobile.register.common.libary.his.request;

import com.dradetor.mobile.register.common.libary.his.data.HISTokenItem;
import com.dradetor.mobile.register.common.libary.his.data.HospitalReqItem;
import com.dradetor.mobile.register.common.libary.subfunction.network.NetworkHelper;
import com.dradetor.mobile.register.common.libary.subfunction.network.TaskParams;
import com.dradetor.mobile.register.common.libary.subfunction.network.TaskReturn;
import com.google.gson.Gson;

import java.util.Locale;

/**
 * 取得 HIS 動態 Token。The callback runs on the caller's thread, which goes on with its own
 * network request.
 */
public class GetToken {

    public interface Callback {
        void result(boolean successful, String token);
    }

    public static void getData(HospitalReqItem hospitalReqItem, Callback callback) {
        boolean flag = false;
        String token = null;
        try {
            String urlString = String.format(Locale.TAIWAN, "%s/tokenAPI/%s/%s",
                    "https://reg.hospital.example/api",
                    hospitalReqItem.getEncKey(), hospitalReqItem.getTimestamp());
            TaskParams params = new TaskParams();
            params.setUrlString(urlString);
            TaskReturn ret = NetworkHelper.get(params, "pass");
            if (ret.getResponseCode() == 200) {
                HISTokenItem tokenItem = new Gson().fromJson(ret.getResponseMessage(), HISTokenItem.class);
                token = tokenItem.getDynamicToken();
                // Only a non-empty token counts as success; any exception, including one from a
                // missing token, leaves flag false.
                flag = token.length() > 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on every path, so each call yields exactly one callback; an empty token arrives
        // with successful false.
        callback.result(flag, token);
    }
}
