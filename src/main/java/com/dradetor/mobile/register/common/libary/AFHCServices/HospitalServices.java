/*
 * Runs as a started service that fetches register data and the drugs list, relays results to the
 * UI through broadcasts scoped to this package, and answers UI requests that arrive on its own
 * receiver. onCreate registers the receiver, broadcasts a readiness flag, starts both fetches and
 * schedules a one-second ticker. The ticker refetches register data every 30 ticks and counts
 * countdown down. Once isContinue is false, either because countdown dropped below zero or because
 * of a stopService request, secondContdown drains. The service then stops itself and asks the UI
 * to restart it, while a keepAlive request resets both counters.
 */
package com.dradetor.mobile.register.common.libary.AFHCServices;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.dradetor.mobile.register.common.libary.ApplicationShare;
import com.dradetor.mobile.register.common.libary.CommandPool;
import com.dradetor.mobile.register.common.libary.GetInternetDataCallBack;
import com.dradetor.mobile.register.common.libary.subfunction.CheckupReportHelper;
import com.dradetor.mobile.register.common.libary.subfunction.GetDrugsList;
import com.dradetor.mobile.register.common.libary.subfunction.GetInfoList;
import com.dradetor.mobile.register.common.libary.subfunction.GetNewsList;
import com.dradetor.mobile.register.common.libary.subfunction.GetRegisterTable;

/**
 * Service 啟動後註冊與UI介面的事件接收器，並開始取得掛號資料與藥品清單。
 * */

public class HospitalServices extends Service implements
        GetInternetDataCallBack {

    private Context context;
    private GetRegisterTable getRegisterData;
    protected ApplicationShare share;
    private GetMessageFromUserInterface getMessageFromUserInterface;
    private GetNewsList getNewsList;
    private GetInfoList getInfoList;
    private CheckupReportHelper checkupReportHelper;
    /**
     * While true, the grace timer secondContdown is frozen; it becomes false when countdown goes
     * below zero or a stopService request arrives, and only keepAlive sets it back to true.
     */
    private Boolean isContinue;
    /**
     * Held by the service so the UI can store it with SetPageIndex and read it back with
     * GetPageIndex.
     */
    private int pageIndex;
    /**
     * Tick count since onCreate; ticks where it is a multiple of 30 refetch register data, so the
     * first tick at 0 refetches and later ones do so about every 30 seconds.
     */
    private int counter;
    private int countdown;
    private GetDrugsList getDrugsList;

    /**
     * Created with the service on the main thread, so the ticker and the receiver both run there
     * and share the counters without locking.
     */
    private final Handler objHandler = new Handler();
    private int secondContdown;

    /**
     * One-second tick that reposts itself until the grace period is used up. Example: with
     * countDown 5, ticks 1 to 6 leave countdown at -1 and clear isContinue, and from tick 7 each
     * tick takes one from secondContdown, so with keepAliveSecondCountdown 3 the service stops on
     * tick 9 unless keepAlive arrives first.
     */
    private final Runnable mTask = new Runnable() {
        public void run() {
            nslog(countdown + "," + secondContdown);
            if (!isContinue) {
                secondContdown--;
            }
            // This branch does not repost, so the ticker ends here; a secondContdown of zero or
            // less stops the service on that tick even while isContinue is true.
            if (secondContdown <= 0) {
                stopSelf();
                try {
                    // onDestroy unregisters again, so the IllegalArgumentException thrown for a
                    // receiver that is already unregistered is swallowed in both places.
                    unregisterReceiver(getMessageFromUserInterface);
                } catch (IllegalArgumentException e) {
                }
                sendMessageToActivity(CommandPool.SericeStopAndRestart);
            } else {
                if (counter % 30 == 0) {
                    if (getRegisterData != null) {
                        getRegisterData.startToGetRegisterData();
                    }
                }
                objHandler.postDelayed(mTask, 1000);
            }
            counter++;
            countdown--;
            if (countdown < 0)
                isContinue = false;
        }
    };

    /**
     * Returning null means the service cannot be bound and is driven only by start requests and
     * broadcasts.
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.d("Sam", "Here");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("Sam", "OnClick");
        isContinue = true;
        context = this;
        share = (ApplicationShare) getApplication();
        secondContdown = CommandPool.keepAliveSecondCountdown;

        /** 本Service與主程序Activity的事件傳送器 */
        IntentFilter filterInputConn = new IntentFilter(
                "com.selbenix.Hospital.Register.ArmedForceHCSD.sned.to.service");
        getMessageFromUserInterface = new GetMessageFromUserInterface();
        // With RECEIVER_NOT_EXPORTED, broadcasts sent by other apps are not delivered to this
        // receiver.
        registerReceiver(getMessageFromUserInterface, filterInputConn,
                RECEIVER_NOT_EXPORTED);

        /** 通知UI介面Service準備就緒 */
        sendMessageToActivity(100);

        /** Service開始啟動工作線程，自動執行 *********************************** */
        getRegisterData = new GetRegisterTable(context);
        getRegisterData.setDoctorMapByName(share.getMemoList
                .getTeamItemByDoctorName());

        getRegisterData.startToGetRegisterData();
        getDrugsList = new GetDrugsList(context);
        getDrugsList.startToGetDrugsList(true);
        // The ticker is posted before counter and countdown are set below; this works because its
        // first run happens after onCreate returns, on the same main thread.
        objHandler.postDelayed(mTask, 1000);

        counter = 0;
        countdown = CommandPool.countDown;
        pageIndex = 0;
    }

    @Override
    public void onDestroy() {
        // stopped from outside too: the ticker and the receiver end with the service
        objHandler.removeCallbacks(mTask);
        try {
            unregisterReceiver(getMessageFromUserInterface);
        } catch (IllegalArgumentException e) {
        }
        super.onDestroy();
    }

    /**
     * A null message is replaced by a fixed note instead of reaching Log.d.
     */
    public void nslog(String strMsg) {
        if (strMsg == null) {
        	Log.d(getClass().getSimpleName(),"Get null string");
        } else {
            Log.d(getClass().getSimpleName(),strMsg);
        }
    }

    /**
     * Carries the flag in the Intent.Flag extra, and setPackage limits delivery to receivers in
     * this app.
     */
    private void sendMessageToActivity(int iIntentFlag) {
        nslog(String.valueOf(iIntentFlag));
        Intent intent = new Intent(
                "com.selbenix.Hospital.Register.ArmedForceHCSD.send.to.userinterface");
        intent.putExtra("Intent.Flag", iIntentFlag);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * The bundle goes out unchanged, so callers must put their own Intent.Flag in it for the UI to
     * tell replies apart.
     */
    private void sendMessageToActivity(Bundle bundle) {
        Intent intent = new Intent(
                "com.selbenix.Hospital.Register.ArmedForceHCSD.send.to.userinterface");
        intent.putExtras(bundle);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    @Override
    public void getMessageFromSubClass(int messageFlag) {
        // A finished register fetch is answered with the full data instead of the bare flag; every
        // other flag is relayed to the UI as is.
        switch (messageFlag) {
            case CommandPool.isGetRegisterListData_Finsh:

                sendNewRegisterListBack();
                break;

            default:
                sendMessageToActivity(messageFlag);
                break;
        }
    }

    /**
     * Sends the register table grouped by department plus the department list under the
     * getRegisterListData flag; with no fetcher yet, nothing is sent.
     */
    private void sendNewRegisterListBack() {
        if (getRegisterData == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable(CommandPool.newRegisterList,
                getRegisterData.getRegisterByDept());
        bundle.putStringArrayList(CommandPool.newRegisterDeptList,
                getRegisterData.getDeptList());
        bundle.putInt("Intent.Flag", CommandPool.getRegisterListData);
        sendMessageToActivity(bundle);
    }

    /**
     * Results that are already bundles are forwarded untouched to the UI.
     */
    @Override
    public void getMessageFromSubClassByBundle(Bundle bundle) {
        sendMessageToActivity(bundle);
    }

    /**
     * Inner, non-static receiver, so each request can read and change the service's fields
     * directly.
     */
    public class GetMessageFromUserInterface extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            System.gc();
            int iFlag = bundle.getInt("Intent.Flag");
            nslog("Service Get Intent Flag is " + iFlag);
            switch (iFlag) {
                case CommandPool.stopService:
                    // 停止計時
                    nslog("touch down");
                    // The service does not stop here; this only lets the ticker start draining
                    // secondContdown.
                    isContinue = false;
                    break;

                case CommandPool.keepAlive:
                    // 重新計時
                    isContinue = true;
                    countdown = CommandPool.countDown;
                    secondContdown = CommandPool.keepAliveSecondCountdown;
                    break;
                case CommandPool.isGetRegisterListData:
                    // Answers Yes only when a fetcher exists and reports that it has obtained
                    // data; otherwise the answer is No.
                    if (getRegisterData == null)
                        sendMessageToActivity(CommandPool.isGetRegisterListData_No);
                    else {
                        if (getRegisterData.isGetInternetData())
                            sendMessageToActivity(CommandPool.isGetRegisterListData_Yes);
                        else
                            sendMessageToActivity(CommandPool.isGetRegisterListData_No);
                    }
                    break;
                case CommandPool.getRegisterListData:
                    // 回傳目前的掛號資料
                    sendNewRegisterListBack();
                    break;
                case CommandPool.GetCheckupReport_PatientIdNo:

                    // The checkup helper is created on first use by any of the four checkup
                    // requests and then reused.
                    if (checkupReportHelper == null)
                        checkupReportHelper = new CheckupReportHelper(context);
                    String strId = bundle.getString("id for persion");
                    checkupReportHelper.getPatientPhoneNo(strId);
                    break;
                case CommandPool.GetCheckupReport_DateList:
                    if (checkupReportHelper == null)
                        checkupReportHelper = new CheckupReportHelper(context);
                    String strPatientId = bundle.getString("id for patient");
                    String strPerID = bundle.getString("id for persion");
                    checkupReportHelper.getCheckupDateList(strPatientId,
                            strPerID);
                    break;
                case CommandPool.GetCheckupReport_SMS:
                    if (checkupReportHelper == null)
                        checkupReportHelper = new CheckupReportHelper(context);
                    String strPhoneNo = bundle.getString("phone for Patient");
                    checkupReportHelper.getSMSMessage(strPhoneNo);
                    break;
                case CommandPool.GetCheckupReport_DetailReport:
                    if (checkupReportHelper == null)
                        checkupReportHelper = new CheckupReportHelper(context);
                    String strEmdno = bundle.getString("ldb emdno");
                    String strRepdate = bundle.getString("ldb repdate");
                    checkupReportHelper.getCheckupReport(strEmdno, strRepdate);
                    break;
                case CommandPool.SetPageIndex:
                    pageIndex = bundle.getInt("Page Index");
                    break;
                case CommandPool.GetPageIndex:
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("Page Index", pageIndex);
                    bundle2.putInt("Intent.Flag",
                            CommandPool.GetPageIndex);
                    sendMessageToActivity(bundle2);
                    break;
                // Next-page requests create the news or info helper if needed and then ask it for
                // the next page right away.
                case CommandPool.GetNewsNextPage:
                    if (getNewsList == null)
                        getNewsList = new GetNewsList(context);
                    getNewsList.startGetNewsListNextPage();
                    break;
                case CommandPool.GetInfoNextPage:
                    if (getInfoList == null)
                        getInfoList = new GetInfoList(context);
                    getInfoList.startGetInfoListNextPage();
                    break;
                case CommandPool.isGetNewsList:
                    // On the first request this only creates the helper and calls nothing on it;
                    // later requests call getNewsListBack on the existing one.
                    if (getNewsList == null)
                        getNewsList = new GetNewsList(context);
                    else
                        getNewsList.getNewsListBack();
                    break;
                case CommandPool.isGetInfoList:
                    if (getInfoList == null)
                        getInfoList = new GetInfoList(context);
                    else
                        getInfoList.getInfoListBack();
                    break;
                case CommandPool.GetInfoDetail:
                    String strInfoID = bundle.getString("Target Info String");
                    if (getInfoList == null)
                        getInfoList = new GetInfoList(context);
                    getInfoList.startGetInfoDetail(strInfoID);
                    break;
                case CommandPool.GetNewsDetail:
                    String strNewsID = bundle.getString("Target News String");
                    if (getNewsList == null)
                        getNewsList = new GetNewsList(context);
                    getNewsList.startGetNewsDetail(strNewsID);
                    break;
                default:
                    break;
            }
        }
    }
}
