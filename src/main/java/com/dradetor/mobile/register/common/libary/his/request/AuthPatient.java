/*
 * Verifies a patient's identity against the hospital service without blocking the caller. The
 * result comes back on the main thread. auth starts a new thread that runs request. request gets a
 * token through GetToken.getData, then posts the patient's hospital code, ID type, ID number and
 * birth date as JSON, along with the token, key and timestamp. A 200 reply is unwrapped and its
 * first array element is parsed into an AuthPatientItem. requestCallback then delivers the flag
 * and item through a main-looper Handler.
 */
package com.dradetor.mobile.register.common.libary.his.request;

import android.os.Handler;
import android.os.Looper;

import com.dradetor.mobile.register.common.libary.his.data.AuthPatientItem;
import com.dradetor.mobile.register.common.libary.his.data.HospitalReqItem;
import com.dradetor.mobile.register.common.libary.his.data.RegPatientItem;
import com.dradetor.mobile.register.common.libary.subfunction.network.NetworkHelper;
import com.dradetor.mobile.register.common.libary.subfunction.network.TaskParams;
import com.dradetor.mobile.register.common.libary.subfunction.network.TaskReturn;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;

/**
 * 病患身份認證
 */
public class AuthPatient {

    /**
     * resultData is null when no token could be obtained. It is an empty AuthPatientItem when the
     * reply was not 200 or could not be parsed.
     */
    public interface Callback {
        void result(boolean successful, AuthPatientItem resultData);
    }

    public static void auth(RegPatientItem regPatientItem, Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                request(regPatientItem, callback);
            }
        }).start();
    }

    private static void request(RegPatientItem regPatientItem, Callback callback) {
        // A new instance is made for each call. The same object given to GetToken.getData is read
        // again below for the Key and DT fields.
        final HospitalReqItem hospitalReqItem = new HospitalReqItem();
        GetToken.getData(hospitalReqItem, new GetToken.Callback() {
            @Override
            public void result(boolean successful, String token) {
                if (!successful) {
                    requestCallback(callback, false, null);
                    return;
                }
                boolean flag = false;
                AuthPatientItem resultData = new AuthPatientItem();
                try {
                    String urlString = String.format(Locale.TAIWAN, "%s/hisauthAPI", "https://reg.hospital.example/api");
                    TaskParams params = new TaskParams();
                    params.setUrlString(urlString);

                    Map<String, String> m = new HashMap<>();
                    m.put("Hcode", regPatientItem.getHcode());
                    m.put("IDtype", regPatientItem.getIDtype());
                    m.put("IDno", regPatientItem.getIDno());
                    m.put("Birth", regPatientItem.getBirth());
                    m.put("Token", token);
                    m.put("Key", hospitalReqItem.getEncKey());
                    m.put("DT", hospitalReqItem.getTimestamp());

                    Gson gson = new Gson();
                    String postData = gson.toJson(m);
                    TaskReturn ret = NetworkHelper.postJson(params, postData);
                    if (ret.getResponseCode() == 200) {
                        // The reply holds the array as an escaped JSON string. Unescaping the
                        // quotes and then dropping the quotes around the brackets turns
                        // "[{\"A\":1}]" into [{"A":1}], which JSONArray can parse.
                        String jsonDataString = ret.getResponseMessage().replace("\\\"", "\"").replace("\"[", "[").replace("]\"", "]");
                        JSONArray jsonArray = new JSONArray(jsonDataString);
                        // Only the first element is used. An empty array makes getString(0) throw,
                        // and the catch turns that into a failed result.
                        resultData = gson.fromJson(jsonArray.getString(0), AuthPatientItem.class);
                        flag = true;
                    }
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                } finally {
                    // Because this runs in finally, a successful token always leads to exactly one
                    // callback, whether the reply was non-200, unparsable or valid.
                    requestCallback(callback, flag, resultData);
                }
            }
        });
    }

    private static void requestCallback(Callback callback, boolean successful, AuthPatientItem resultData) {
        // A Handler on the main looper makes the callback run on the UI thread. A null callback is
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
