/*
 * Each public call builds a small data object from name/value pairs and wraps it with the command
 * name and the CommandPool credentials. The wrapped command is encoded with Des3 and posted on a
 * new thread. The decoded answer is routed by Code: no answer sends the call's network error code,
 * a non-zero Code sends the server's Message in a bundle, and Code 0 runs the call's own Success
 * handler. Results go back to the Context as an int code or as a bundle keyed Intent.Flag, always
 * on the worker thread.
 */
package com.dradetor.mobile.register.common.libary.subfunction;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.dradetor.mobile.register.common.libary.CommandPool;
import com.dradetor.mobile.register.common.libary.GetInternetDataCallBack;
import com.dradetor.mobile.register.common.libary.data.CheckupDateInfo;
import com.dradetor.mobile.register.common.libary.subfunction.network.NetworkHelper;
import com.dradetor.mobile.register.common.libary.subfunction.network.TaskParams;
import com.dradetor.mobile.register.common.libary.subfunction.network.TaskReturn;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import co.des.Des3;

/**
 * 健檢報告: 向 DBHServer 查詢病人手機、傳送簡訊驗證碼、報告日期與報告內容，結果以
 * CommandPool 的代碼回傳給 HospitalServices。Requests and answers are Des3-encoded JSON commands,
 * as in DrugBookingHelper.
 */
public class CheckupReportHelper {
    /**
     * Return the two parts of the Des3 key from native-lib.
     */
    public native String encCodeP1();
    public native String encCodeP2();

    static {
        // Runs when the class is initialised, so the native methods are bound before any
        // constructor calls them.
        System.loadLibrary("native-lib");
    }

    private final GetInternetDataCallBack parentFunction;
    private final Context context;
    private final Des3 des3;

    public CheckupReportHelper(Context context) {
        // Throws ClassCastException unless the Context implements GetInternetDataCallBack; every
        // result goes back through this reference.
        parentFunction = (GetInternetDataCallBack) context;
        this.context = context;
        // the native key parts carry padding characters that are stripped here
        des3 = new Des3(encCodeP1().replaceAll("\\*", ""), encCodeP2().replaceAll("#", ""));
    }

    /**
     * Skips null, which e.getMessage() returns for exceptions that have no message.
     */
    public void nslog(String s) {
        if (s != null) {
            Log.d(getClass().getSimpleName(), s);
        }
    }

    /**
     * Sends one command; returns the decoded answer {"Code":int,"Data":...,"Message":...}, or
     * null when the server does not answer 200.
     */
    private JSONObject ask(String urlString, String cmd, JSONObject data) throws Exception {
        JSONObject object = new JSONObject();
        object.put("command", cmd);
        object.put("user", CommandPool.userid);
        object.put("password", CommandPool.password);
        // data is added as a JSON string, so the server receives it quoted inside the command
        // object rather than nested.
        object.put("data", data.toString());
        TaskParams taskParams = new TaskParams();
        taskParams.setUrlString(urlString);
        // The whole command object is Des3-encoded and sent as the single form field command.
        taskParams.getParams().put("command", des3.encode(object.toString()));
        TaskReturn taskReturn = NetworkHelper.post(taskParams);
        // Any status but 200 is treated as no answer, which request reports as the network error.
        if (taskReturn.getResponseCode() != 200) {
            return null;
        }
        // A reply that fails to decode or parse throws, and request then reports the unknown
        // error.
        return new JSONObject(des3.decode(taskReturn.getResponseMessage()));
    }

    private void sendDBMessage(JSONObject answer) {
        Bundle bundle = new Bundle();
        bundle.putInt("Intent.Flag", CommandPool.GetCheckupReport_DBErrorMessage);
        // optString gives an empty string when Message is absent.
        bundle.putString(CommandPool.CheckupReport_DBMessage, answer.optString("Message"));
        parentFunction.getMessageFromSubClassByBundle(bundle);
    }

    /** What to do with a successful answer (Code 0). */
    private interface Success {
        /**
         * May throw; request catches the exception and reports the call's unknown error code.
         */
        void done(JSONObject answer) throws Exception;
    }

    /**
     * Sends the command with its data (name, value, ...) on a worker thread: no answer reports
     * networkError, a refusal the server's message (bundle 10000), a failure unknownError.
     */
    private void request(final String urlString, final String cmd, final String[] data,
                         final int networkError, final int unknownError, final Success success) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject dataObject = new JSONObject();
                    // data is read as name/value pairs: {"emh_idno", a, "idno", b} gives two keys,
                    // while an odd length throws ArrayIndexOutOfBoundsException, which is reported
                    // as unknownError.
                    for (int i = 0; i < data.length; i += 2)
                        dataObject.put(data[i], data[i + 1]);
                    JSONObject answer = ask(urlString, cmd, dataObject);
                    // A missing or non-numeric Code makes getInt throw, which also ends as
                    // unknownError rather than as a server message.
                    if (answer == null) {
                        parentFunction.getMessageFromSubClass(networkError);
                    } else if (answer.getInt("Code") != 0) {
                        sendDBMessage(answer);
                    } else {
                        success.done(answer);
                    }
                } catch (Exception e) {
                    // Every exception, from building the data through to success.done, ends in
                    // this one branch.
                    nslog(e.getMessage());
                    parentFunction.getMessageFromSubClass(unknownError);
                }
            }
        }).start();
    }

    public void getPatientPhoneNo(final String personId) {
        request(CommandPool.askDataUrlString, "GetPatientPhone", new String[]{"idno", personId},
                CommandPool.GetCheckupReport_PatientIdNo_NetworkError, CommandPool.GetCheckupReport_PatientIdNo_UnknowError,
                new Success() {
                    @Override
                    public void done(JSONObject answer) throws Exception {
                        // Data must hold emh_idno and phone; if either is missing, getString
                        // throws and the unknown error replaces Finish.
                        JSONObject data = answer.getJSONObject("Data");
                        Bundle bundle = new Bundle();
                        bundle.putInt("Intent.Flag", CommandPool.GetCheckupReport_PatientIdNo_Finish);
                        bundle.putString(CommandPool.CheckupReport_idNO, data.getString("emh_idno"));
                        bundle.putString(CommandPool.CheckupReport_phoneNo, data.getString("phone"));
                        parentFunction.getMessageFromSubClassByBundle(bundle);
                    }
                });
    }

    public void getSMSMessage(final String phone) {
        // Posts to smsUrlString rather than askDataUrlString.
        request(CommandPool.smsUrlString, "SendSMS", new String[]{"phone", phone},
                CommandPool.GetCheckupReport_SMS_NetworkError, CommandPool.GetCheckupReport_SMS_UnknowError,
                new Success() {
                    @Override
                    public void done(JSONObject answer) throws Exception {
                        JSONObject data = answer.getJSONObject("Data");
                        Bundle bundle = new Bundle();
                        bundle.putInt("Intent.Flag", CommandPool.GetCheckupReport_SMS_Finish);
                        // limit and code are read as ints and put in the bundle as ints.
                        bundle.putInt(CommandPool.CheckupReport_timeLimited, data.getInt("limit"));
                        bundle.putInt(CommandPool.CheckupReport_checkCode, data.getInt("code"));
                        parentFunction.getMessageFromSubClassByBundle(bundle);
                    }
                });
    }

    public void getCheckupDateList(final String emhIdNo, final String personId) {
        request(CommandPool.askDataUrlString, "GetCheckupDateList", new String[]{"emh_idno", emhIdNo, "idno", personId},
                CommandPool.GetCheckupReport_DateList_NetworkError, CommandPool.GetCheckupReport_DateList_UnknowError,
                new Success() {
                    @Override
                    public void done(JSONObject answer) throws Exception {
                        JSONArray data = answer.getJSONArray("Data");
                        // An empty Data array sends DateList_NoData instead of a bundle.
                        if (data.length() == 0) {
                            parentFunction.getMessageFromSubClass(CommandPool.GetCheckupReport_DateList_NoData);
                            return;
                        }
                        ArrayList<CheckupDateInfo> list = new ArrayList<>();
                        // Each entry needs date, code and type; the list keeps the server's order.
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject item = data.getJSONObject(i);
                            CheckupDateInfo info = new CheckupDateInfo(item.getString("date"), item.getString("code"));
                            info.setErg_Type(item.getInt("type"));
                            list.add(info);
                        }
                        Bundle bundle = new Bundle();
                        bundle.putInt("Intent.Flag", CommandPool.GetCheckupReport_DateList_Finish);
                        bundle.putParcelableArrayList(CommandPool.CheckupReport_ReturnData, list);
                        parentFunction.getMessageFromSubClassByBundle(bundle);
                    }
                });
    }

    /**
     * The report is kept in the preferences "checkupReportData" (ldb_emdno, ldb_repdate, data),
     * where CheckupReport reads it.
     */
    public void getCheckupReport(final String emdno, final String repdate) {
        request(CommandPool.getDataUrlString, "GetCheckupReport", new String[]{"emdno", emdno, "repdate", repdate},
                CommandPool.GetCheckupReport_DetailReport_NetworkError, CommandPool.GetCheckupReport_DetailReport_UnknowError,
                new Success() {
                    @Override
                    public void done(JSONObject answer) {
                        // Stores the whole decoded answer, not only Data, next to the emdno and
                        // repdate it was fetched for.
                        SharedPreferences preferences = context.getSharedPreferences("checkupReportData", Context.MODE_PRIVATE);
                        // commit writes synchronously on this worker thread, so the data is on
                        // disk before Finish is sent.
                        preferences.edit().putString("ldb_emdno", emdno).putString("ldb_repdate", repdate)
                                .putString("data", answer.toString()).commit();
                        parentFunction.getMessageFromSubClass(CommandPool.GetCheckupReport_DetailReport_Finish);
                    }
                });
    }
}
