/*
 * Application subclass holding app-wide state: a static reference to itself for getContext,
 * helpers for clinic hours, drug booking, memos and push messaging, and a hospital lookup map.
 * onCreate builds the FCM helper, publishes the static context, then creates the memo list if
 * absent and starts its data load.
 */
package com.dradetor.mobile.register.common.libary;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.dradetor.mobile.register.common.libary.his.data.HospitalInfoItem;
import com.dradetor.mobile.register.common.libary.subfunction.DrugBookingHelper;
import com.dradetor.mobile.register.common.libary.subfunction.GetClinicHourTable;
import com.dradetor.mobile.register.common.libary.subfunction.GetMemoList;

import java.util.Map;

public class ApplicationShare extends Application implements GetInternetDataCallBack {
    private static final String TAG = "ApplicationShare";

    private static Application sApplication;
    public Map<String, HospitalInfoItem> hospitalInfoItemByCode;

    public static Context getContext() {
        // sApplication is set only in onCreate, so calling this earlier throws
        // NullPointerException.
        return sApplication.getApplicationContext();
    }
    private static Context context;
    public GetClinicHourTable getClinicHourTable;
    public DrugBookingHelper drugBookingHelper;
    public GetMemoList getMemoList;
    public FCMHelper fcmHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        fcmHelper = new FCMHelper(this);
        sApplication = this;
        context = getApplicationContext();
        if(getMemoList==null)
            getMemoList = new GetMemoList(context);
        getMemoList.startToGetData(context);
    }
    @Override
    public void getMessageFromSubClass(int messageType) {

    }

    @Override
    public void getMessageFromSubClassByBundle(Bundle inputBundle) {

    }
}
