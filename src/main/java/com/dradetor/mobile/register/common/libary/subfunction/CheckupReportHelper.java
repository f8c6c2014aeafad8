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
    public native String encCodeP1();
    public native String encCodeP2();

    static {
        System.loadLibrary("native-lib");
    }

    private final GetInternetDataCallBack parentFunction;
    private final Context context;
    private final Des3 des3;

    public CheckupReportHelper(Context context) {
        parentFunction = (GetInternetDataCallBack) context;
        this.context = context;
        // the native key parts carry padding characters that are stripped here
        des3 = new Des3(encCodeP1().replaceAll("\\*", ""), encCodeP2().replaceAll("#", ""));
    }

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
        object.put("data", data.toString());
        TaskParams taskParams = new TaskParams();
        taskParams.setUrlString(urlString);
        taskParams.getParams().put("command", des3.encode(object.toString()));
        TaskReturn taskReturn = NetworkHelper.post(taskParams);
        if (taskReturn.getResponseCode() != 200) {
            return null;
        }
        return new JSONObject(des3.decode(taskReturn.getResponseMessage()));
    }

    private void sendDBMessage(JSONObject answer) {
        Bundle bundle = new Bundle();
        bundle.putInt("Intent.Flag", CommandPool.GetCheckupReport_DBErrorMessage);
        bundle.putString(CommandPool.CheckupReport_DBMessage, answer.optString("Message"));
        parentFunction.getMessageFromSubClassByBundle(bundle);
    }

    public void getPatientPhoneNo(final String personId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject answer = ask(CommandPool.askDataUrlString, "GetPatientPhone",
                            new JSONObject().put("idno", personId));
                    if (answer == null) {
                        parentFunction.getMessageFromSubClass(CommandPool.GetCheckupReport_PatientIdNo_NetworkError);
                    } else if (answer.getInt("Code") != 0) {
                        sendDBMessage(answer);
                    } else {
                        JSONObject data = answer.getJSONObject("Data");
                        Bundle bundle = new Bundle();
                        bundle.putInt("Intent.Flag", CommandPool.GetCheckupReport_PatientIdNo_Finish);
                        bundle.putString(CommandPool.CheckupReport_idNO, data.getString("emh_idno"));
                        bundle.putString(CommandPool.CheckupReport_phoneNo, data.getString("phone"));
                        parentFunction.getMessageFromSubClassByBundle(bundle);
                    }
                } catch (Exception e) {
                    nslog(e.getMessage());
                    parentFunction.getMessageFromSubClass(CommandPool.GetCheckupReport_PatientIdNo_UnknowError);
                }
            }
        }).start();
    }

    public void getSMSMessage(final String phone) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject answer = ask(CommandPool.smsUrlString, "SendSMS",
                            new JSONObject().put("phone", phone));
                    if (answer == null) {
                        parentFunction.getMessageFromSubClass(CommandPool.GetCheckupReport_SMS_NetworkError);
                    } else if (answer.getInt("Code") != 0) {
                        sendDBMessage(answer);
                    } else {
                        JSONObject data = answer.getJSONObject("Data");
                        Bundle bundle = new Bundle();
                        bundle.putInt("Intent.Flag", CommandPool.GetCheckupReport_SMS_Finish);
                        bundle.putInt(CommandPool.CheckupReport_timeLimited, data.getInt("limit"));
                        bundle.putInt(CommandPool.CheckupReport_checkCode, data.getInt("code"));
                        parentFunction.getMessageFromSubClassByBundle(bundle);
                    }
                } catch (Exception e) {
                    nslog(e.getMessage());
                    parentFunction.getMessageFromSubClass(CommandPool.GetCheckupReport_SMS_UnknowError);
                }
            }
        }).start();
    }

    public void getCheckupDateList(final String emhIdNo, final String personId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject answer = ask(CommandPool.askDataUrlString, "GetCheckupDateList",
                            new JSONObject().put("emh_idno", emhIdNo).put("idno", personId));
                    if (answer == null) {
                        parentFunction.getMessageFromSubClass(CommandPool.GetCheckupReport_DateList_NetworkError);
                    } else if (answer.getInt("Code") != 0) {
                        sendDBMessage(answer);
                    } else {
                        JSONArray data = answer.getJSONArray("Data");
                        if (data.length() == 0) {
                            parentFunction.getMessageFromSubClass(CommandPool.GetCheckupReport_DateList_NoData);
                            return;
                        }
                        ArrayList<CheckupDateInfo> list = new ArrayList<>();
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
                } catch (Exception e) {
                    nslog(e.getMessage());
                    parentFunction.getMessageFromSubClass(CommandPool.GetCheckupReport_DateList_UnknowError);
                }
            }
        }).start();
    }

    /**
     * The report is kept in the preferences "checkupReportData" (ldb_emdno, ldb_repdate, data),
     * where CheckupReport reads it.
     */
    public void getCheckupReport(final String emdno, final String repdate) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject answer = ask(CommandPool.getDataUrlString, "GetCheckupReport",
                            new JSONObject().put("emdno", emdno).put("repdate", repdate));
                    if (answer == null) {
                        parentFunction.getMessageFromSubClass(CommandPool.GetCheckupReport_DetailReport_NetworkError);
                    } else if (answer.getInt("Code") != 0) {
                        sendDBMessage(answer);
                    } else {
                        SharedPreferences preferences = context.getSharedPreferences("checkupReportData", Context.MODE_PRIVATE);
                        preferences.edit().putString("ldb_emdno", emdno).putString("ldb_repdate", repdate)
                                .putString("data", answer.toString()).commit();
                        parentFunction.getMessageFromSubClass(CommandPool.GetCheckupReport_DetailReport_Finish);
                    }
                } catch (Exception e) {
                    nslog(e.getMessage());
                    parentFunction.getMessageFromSubClass(CommandPool.GetCheckupReport_DetailReport_UnknowError);
                }
            }
        }).start();
    }
}
