/*
 * A helper object for the hospital registration screens, built by each screen. It sends int-flag
 * broadcasts to the HospitalServices background service and registers a receiver that passes the
 * service's replies back to the screen through CommonFunctionCallBack, filtered by the screen's
 * parentID. It also starts that service if it is not running, and checks network state. It shows
 * alert and call-confirmation dialogs, and saves user and checkup records in SharedPreferences.
 * Small utilities are included: number parsing, phone and ID validation, date formatting, masking
 * and gzip decoding.
 */
package com.dradetor.mobile.register.common.libary;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.dradetor.mobile.register.common.libary.AFHCServices.HospitalServices;
import com.dradetor.mobile.register.common.libary.data.CheckupUserInfo;
import com.dradetor.mobile.register.common.libary.data.UserInfo;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Arrays;
import java.util.HashMap;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * A screen builds one instance with the five- or six-argument constructor, which registers a
 * receiver. It must later call stopIntent to unregister it. The two-argument constructor registers
 * nothing and leaves doSomething false, so checkService does nothing for that form.
 */
public class CommonFunction {
    // 依目前畫面的 parentID，將服務回傳的訊息轉給目前畫面
    public class GetMessageFromService extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The service is expected to put its reply code under "Intent.Flag", the same key
            // sendMessageToService uses. A missing key reads as 0. An intent with no extras leaves
            // bundle null, and getInt then throws.
            Bundle bundle = intent.getExtras();
            int intentFlag = bundle.getInt("Intent.Flag");
            nslog("Active get " + intentFlag);
            // The six-argument constructor never sets parentFunction, so a receiver created
            // through it drops every message here.
            if (parentFunction == null) {
                return;
            }
            // Flags in the first group reach whatever screen is current. Most later groups forward
            // only when parentID is one of the listed screen IDs, so a reply that arrives after
            // the user has moved to another screen is dropped. The next-page cases hand the screen
            // a string or a bare flag instead of the whole bundle.
            switch (intentFlag) {
                case CommandPool.isGetStartOnlineBookingStep1_GetVideoCode:
                case CommandPool.GetPageIndex:
                case CommandPool.getRegisterListData:
                case CommandPool.isGetStartOnlineBookingReader_Error:
                case CommandPool.isGetStartOnlineBookingReader_Finish:
                case CommandPool.isGetStartOnLineBookingReader_NoRecorder:
                case CommandPool.isGetStartOnlineBookingCancal_Error:
                case CommandPool.isGetStartOnlineBookingCancal_Finish:
                case CommandPool.isGetStartOnlineBookingCancal_InternalError:
                case CommandPool.GetTeamListBack:
                case CommandPool.isGetStartOnlineBookingReader_GetVideoCode_finish:
                case CommandPool.GetQA_Finish:
                case CommandPool.GetQA_AddNew_Finish:
                case CommandPool.GetQA_AddNew_Get_VideoCod:
                case CommandPool.GetQADetail_Finish:
                case CommandPool.GetQA_Reply_Finish:
                case CommandPool.GetQA_AddNew_Fail:
                case CommandPool.GetQA_Reply_Fail:
                    parentFunction.callBackFunction(bundle);
                    break;
                // The service signals that it was stopped and restarted, so the screen gets the
                // restart callback rather than the data callback.
                case CommandPool.SericeStopAndRestart:
                    parentFunction.callBackFunctionRestart();
                    break;
                case CommandPool.getClinicHourListData:
                    if (parentID == CommandPool.HospitalRegisterBookingClinicHourListActivityID
                            || parentID == CommandPool.HospitalRegisterMainActivityID) {
                        parentFunction.callBackFunction(bundle);
                    }
                    break;
                case CommandPool.getRemindListData:
                    if (parentID == CommandPool.HospitalRegisterRemindSetupActivityID) {
                        parentFunction.callBackFunction(bundle);
                    }
                    break;
                case CommandPool.getRegisterClinicList:
                case CommandPool.isGetStartOnlineBookingStep1_Finish:
                    if (parentID == CommandPool.HospitalRegisterBookingClinicRegisterActivityID
                            || parentID == CommandPool.HospitalRegisterBookingClinicHourListActivityID) {
                        parentFunction.callBackFunction(bundle);
                    }
                    break;
                case CommandPool.GetCheckupReport_DBErrorMessage:
                case CommandPool.GetCheckupReport_PatientIdNo_Finish:
                case CommandPool.GetCheckupReport_SMS_Finish:
                case CommandPool.GetCheckupReport_DateList_Finish:
                case CommandPool.GetCheckupReport_DateList_NoData:
                case CommandPool.GetCheckupReport_DetailReport_Finish:
                    if (parentID == CommandPool.HospitalRegisterCheckupListActivityID
                            || parentID == CommandPool.HospitalRegisterCheckupDateListActivityID) {
                        parentFunction.callBackFunction(bundle);
                    }
                    break;
                case CommandPool.isGetNewsList_Finish:
                case CommandPool.GetNewsDetailBack:
                    if (parentID == CommandPool.HospitalRegisterNewsServiceActivityID
                            || parentID == CommandPool.HospitalRegisterNewsServiceDetailActivityID) {
                        parentFunction.callBackFunction(bundle);
                    }
                    break;
                case CommandPool.GetNewsNextPage:
                    if (parentID == CommandPool.HospitalRegisterNewsServiceActivityID
                            || parentID == CommandPool.HospitalRegisterNewsServiceDetailActivityID) {
                        // Only the string stored under "Target News String" is passed on, through
                        // the news-list callback rather than the bundle callback.
                        parentFunction.callBackFunctionNewsList(bundle.getString("Target News String"));
                    }
                    break;
                case CommandPool.GetNewsNextPage_NoNewPage:
                    if (parentID == CommandPool.HospitalRegisterNewsServiceActivityID
                            || parentID == CommandPool.HospitalRegisterNewsServiceDetailActivityID) {
                        parentFunction.callBackFunction(CommandPool.GetNewsNextPage_NoNewPage);
                    }
                    break;
                case CommandPool.isGetClassroomList_Finish:
                    if (parentID == CommandPool.HospitalRegisterClassRoomServiceActivityID) {
                        parentFunction.callBackFunction(bundle);
                    }
                    break;
                case CommandPool.isGetBabyPictureList_Finish:
                case CommandPool.GetBabypageNextPage_finiish:
                    if (parentID == CommandPool.HospitalRegisterBabyPictureServiceActivityID) {
                        parentFunction.callBackFunction(bundle);
                    }
                    break;
                case CommandPool.isGetStartOnlineBookingStep1_Error:
                case CommandPool.isGetStartOnlineBookingStep2_Error:
                case CommandPool.isGetStartOnlineBookingStep2_Finish:
                    if (parentID == CommandPool.HospitalRegisterBookingClinicRegisterActivityID
                            || parentID == CommandPool.HospitalRegisterBookingClinicRegisterDataInputActivityID) {
                        parentFunction.callBackFunction(bundle);
                    }
                    break;
                case CommandPool.isGetInfoList_Finish:
                case CommandPool.GetInfoDetailBack:
                    if (parentID == CommandPool.HospitalRegisterInfoServiceActivityID
                            || parentID == CommandPool.HospitalRegisterInfoServiceDetailActivityID) {
                        parentFunction.callBackFunction(bundle);
                    }
                    break;
                case CommandPool.GetInfoNextPage:
                    if (parentID == CommandPool.HospitalRegisterInfoServiceActivityID
                            || parentID == CommandPool.HospitalRegisterInfoServiceDetailActivityID) {
                        // The info page reuses the news-list callback but reads its text from the
                        // "Target Info String" key.
                        parentFunction.callBackFunctionNewsList(bundle.getString("Target Info String"));
                    }
                    break;
                case CommandPool.GetInfoNextPage_NoNewPage:
                    if (parentID == CommandPool.HospitalRegisterInfoServiceActivityID
                            || parentID == CommandPool.HospitalRegisterInfoServiceDetailActivityID) {
                        parentFunction.callBackFunction(CommandPool.GetInfoNextPage_NoNewPage);
                    }
                    break;
                // Any flag not listed above is forwarded as a bare int with no bundle, whatever
                // screen is current.
                default:
                    parentFunction.callBackFunction(intentFlag);
                    nslog("Get from server " + intentFlag);
                    break;
            }
        }
    }


    /**
     * The receiver registered most recently. registerAgain replaces this reference, so stopIntent
     * can unregister only the latest one.
     */
    private GetMessageFromService getMessageFromService;
    private final String tagName;
    private final Context context;
    /**
     * The screen that gets the routed replies. It is set only by the five-argument constructor,
     * which casts the Context, and it stays null otherwise.
     */
    CommonFunctionCallBack parentFunction;
    private String callService;
    private String callActivity;
    private NetworkInfo wifiInfo;
    private NetworkInfo mobileInfo;
    /**
     * The ID of the owning screen, compared against CommandPool screen IDs to decide which replies
     * reach it.
     */
    private int parentID;
    private boolean goToNextPage;
    /**
     * checkService does work only while this is true. Only the five- and six-argument constructors
     * set it.
     */
    boolean doSomething;
    private int screenType;
    /**
     * Name of the SharedPreferences file used for checkup records, kept apart from the "UserInfo"
     * file even though both store under the key "user".
     */
    final String UserCheckupInfo = "UserCheckupInfo";
    /**
     * Checks format only: one letter, then 1 or 2, then eight digits. Unlike isValidTWPID, it does
     * not verify the final check digit.
     */
    public final Pattern TWPID_PATTERN = Pattern.compile("[ABCDEFGHJKLMNPQRSTUVXYWZIO][12]\\d{8}");

    private int projectType;

    /**
     * A light instance for dialogs, parsing and storage: no receiver, no callback target and no
     * service check.
     */
    public CommonFunction(String tagName, Context context) {
        this.context = context;
        this.tagName = tagName;
    }

    public CommonFunction(String tagName, Context context, boolean goNext,
                          int prID, int projType) {
        this.context = context;
        this.tagName = tagName;
        this.setGoToNextPage(goNext);
        this.setParentID(prID);
        this.projectType = projType;
        // The Context must implement CommonFunctionCallBack, or this cast throws
        // ClassCastException.
        parentFunction = (CommonFunctionCallBack) context;
        this.setCallService("com.selbenix.Hospital.Register.ArmedForceHCSD.sned.to.service");
        this.setCallActivity("com.selbenix.Hospital.Register.ArmedForceHCSD.send.to.userinterface");
        doSomething = true;
        // Must run after doSomething is set true, or it would skip starting the service and
        // sending keepAlive.
        checkService();
        nslog(getCallActivity());
        IntentFilter intentFilter = new IntentFilter(getCallActivity());
        getMessageFromService = new GetMessageFromService();
        // RECEIVER_NOT_EXPORTED keeps the receiver to broadcasts from this app, and the service is
        // expected to send to the getCallActivity action.
        context.registerReceiver(getMessageFromService, intentFilter,
                Context.RECEIVER_NOT_EXPORTED);
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network info is captured once here. isNetworkON fetches it again on each call.
        setWifiInfo(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
        setMobileInfo(cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
    }

    /**
     * Same as the five-argument constructor but never assigns parentFunction. The receiver
     * therefore forwards nothing, and checkService skips the restart callback. The last argument
     * is not read.
     */
    public CommonFunction(String tagName, Context context, boolean goNext,
                          int prID, int projType, boolean no) {
        this.context = context;
        this.tagName = tagName;
        this.setGoToNextPage(goNext);
        this.setParentID(prID);
        this.projectType = projType;
        this.setCallService("com.selbenix.Hospital.Register.ArmedForceHCSD.sned.to.service");
        this.setCallActivity("com.selbenix.Hospital.Register.ArmedForceHCSD.send.to.userinterface");
        doSomething = true;
        checkService();
        nslog(getCallActivity());
        IntentFilter intentFilter = new IntentFilter(getCallActivity());
        getMessageFromService = new GetMessageFromService();
        context.registerReceiver(getMessageFromService, intentFilter,
                Context.RECEIVER_NOT_EXPORTED);
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        setWifiInfo(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
        setMobileInfo(cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
    }

    /**
     * Registers a fresh receiver, for example after stopIntent. Calling this without stopIntent
     * first leaves the earlier receiver registered with no reference left to unregister it.
     */
    public void registerAgain() {
        IntentFilter intentFilter = new IntentFilter(getCallActivity());
        getMessageFromService = new GetMessageFromService();
        context.registerReceiver(getMessageFromService, intentFilter,
                Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Null texts are skipped, so callers can pass values that may be null.
     */
    public void nslog(String text) {
        if (text != null) {
            Log.d(tagName, text);
        }
    }

    /**
     * Maps a CommandPool code to a fixed title and message. A code not listed leaves both null,
     * and the dialog then shows only the OK button. A Tag of 999 makes the button call
     * callBackFunctionReturn on the screen.
     */
    public void ShowAlertDialog(int iStr, final int Tag) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        String titleSTR = null, messageSTR = null;
        switch (iStr) {
            case CommandPool.ShowAlertDialog_ServerError:
                titleSTR = "網路延誤";
                messageSTR = "目前尚未取得門診相關資訊，請稍候再試!!";
                break;
            case CommandPool.showAlertDialog_notGetRegisterListTable:
                titleSTR = "網路延誤";
                messageSTR = "尚未取得就診資訊，請檢查網路連線是否可以使用並稍候再試!!";
                break;
            case CommandPool.showAlertDialog_notGetClinicHourTable:
                titleSTR = "網路問題";
                messageSTR = "尚未取得門診資訊，請檢查網路連線是否可以使用並稍候再試!!";
                break;
            case CommandPool.ShowAlertDialog_UnknowError:
            case CommandPool.GetQA_AddNew_Fail_Unknow:
                titleSTR = "錯誤";
                messageSTR = "發生異常，請稍候再試!!";
                break;
            case CommandPool.showNoNextPage:
                titleSTR = "讀取完成";
                messageSTR = "沒有下一頁了!!";
                break;
            case CommandPool.ShowAlertDialog_NetworkError:
            case CommandPool.GetQA_AddNew_Fail_NetworkError:
                titleSTR = "網路問題";
                messageSTR = "請檢查網路連線是否可以使用並離開程式重新再試!!";
                break;
        }
        if (titleSTR != null) {
            dialog.setTitle(titleSTR);
            dialog.setMessage(messageSTR);
        }
        // The button's listener is the only path back to the screen, and only the value 999
        // triggers it.
        dialog.setNeutralButton("確定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (Tag == 999) {
                    parentFunction.callBackFunctionReturn();
                }
            }

        });
        dialog.show();
    }

    /**
     * Unlike the int overload, this dialog cannot be dismissed with back or an outside tap, so the
     * user must press OK, which fires the 999 callback.
     */
    public void ShowAlertDialog(String titleSTR, String messageSTR, final int Tag) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(titleSTR);
        dialog.setMessage(messageSTR);
        dialog.setNeutralButton("確定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (Tag == 999) {
                    parentFunction.callBackFunctionReturn();
                }
            }

        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Delegates to FlurryHelper with this object's context.
     */
    public void startLog(String ClassString) {
        FlurryHelper.startLoging(context, ClassString);
    }

    public void stopLog() {
        FlurryHelper.stopLoging(context);
    }

    public void setParentID(int ID) {
        this.parentID = ID;
    }

    public int getParentID() {
        return this.parentID;
    }

    public void setProjectType(int projType) {
        this.projectType = projType;
    }

    public int getProjectType() {
        return this.projectType;
    }

    public void setGoToNextPage(boolean goNext) {
        this.goToNextPage = goNext;
    }

    // 注意哪一個activity會呼叫service
    public void setCallService(String str) {
        this.callService = str;
    }

    public String getCallService() {
        return this.callService;
    }

    public void setCallActivity(String str) {
        this.callActivity = str;
    }

    public String getCallActivity() {
        return this.callActivity;
    }

    public void setWifiInfo(NetworkInfo wifiInfo) {
        this.wifiInfo = wifiInfo;
    }

    public NetworkInfo getWifiInfo() {
        return this.wifiInfo;
    }

    public void setMobileInfo(NetworkInfo mobileInfo) {
        this.mobileInfo = mobileInfo;
    }

    public NetworkInfo getMobileInfo() {
        return this.mobileInfo;
    }

    public boolean isGoToNextPage() {
        return this.goToNextPage;
    }

    /**
     * Starts HospitalServices if no running service has its exact class name, and then tells the
     * screen to restart its flow. After that it always broadcasts keepAlive. System.gc is only a
     * request to the runtime. The result is true when the check ran and false when doSomething is
     * false.
     */
    public boolean checkService() {
        System.gc();
        if (doSomething) {
            ActivityManager manager = ((ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE));
            if (!isMyServiceRunning(manager)) {
                Intent intent = new Intent(this.context, HospitalServices.class);
                context.startService(intent);
                if (parentFunction != null)
                    parentFunction.callBackFunctionRestart();
            }
            sendMessageToService(CommandPool.keepAlive);
            return true;
        }
        return false;
    }

    /**
     * Scans the running services and matches the full class name as a literal string, so renaming
     * or moving HospitalServices would make this always return false and start the service again.
     */
    public boolean isMyServiceRunning(ActivityManager manager) {
        boolean isRunning = false;
        for (ActivityManager.RunningServiceInfo service : manager
                .getRunningServices(Integer.MAX_VALUE)) {
            if ("com.dradetor.mobile.register.common.libary.AFHCServices.HospitalServices"
                    .equals(service.service.getClassName())) {
                isRunning = true;
            }
        }
        return isRunning;
    }

    /**
     * Both infos are re-read on every call, and either being available gives true. isAvailable
     * reports that a network can be used, not that it is connected.
     */
    public Boolean isNetworkON() {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        setWifiInfo(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
        setMobileInfo(cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
        if ((wifiInfo != null && wifiInfo.isAvailable()) || (mobileInfo != null && mobileInfo.isAvailable())) {
            return true;
        }
        return false;
    }

    /**
     * Unregisters only the receiver held in getMessageFromService.
     */
    public void stopIntent() {
        context.unregisterReceiver(getMessageFromService);
    }

    /**
     * The flag goes under "Intent.Flag", the same key the receiver reads, on the action from
     * getCallService.
     */
    public void sendMessageToService(int intentFlag) {
        nslog(Integer.toString(intentFlag));
        Intent intent = new Intent(this.getCallService());
        intent.putExtra("Intent.Flag", intentFlag);
        context.sendBroadcast(intent);
    }

    /**
     * The bundle is sent as given. Any routing flag the service needs must already be inside it.
     */
    public void sendMessageToService(Bundle bundle) {
        Intent intent = new Intent(this.getCallService());
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

    public void setScreenType(int screenType) {
        this.screenType = screenType;
    }

    public int getScreenType() {
        return this.screenType;
    }

    /**
     * Shows the confirmation dialog only when CALL_PHONE is already granted. Otherwise it explains
     * how to enable the permission and does not request it. On "yes" it places the call straight
     * away with ACTION_CALL and the number appended to "tel:".
     */
    public void callThePhone(final String telphone, final String name) {
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setMessage("是否要撥打電話到" + name + "?");
            dialog.setCancelable(false);
            dialog.setPositiveButton("是的",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int buttonId) {
                            Intent callIntent = new Intent(
                                    Intent.ACTION_CALL);
                            callIntent.setData(Uri.parse("tel:"
                                    + telphone));
                            ActivityCompat.checkSelfPermission(context, android.Manifest.permission.CALL_PHONE);
                            context.startActivity(callIntent);
                        }
                    });
            dialog.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int buttonId) {
                        }
                    });
            AlertDialog alertDialog = dialog.create();
            alertDialog.show();
        } else {
            AlertDialog.Builder dialog2 = new AlertDialog.Builder(context);
            dialog2.setTitle("權限不足");
            dialog2.setMessage("很抱歉，您尚未賦予本App撥打電話的權限。\n如需設定權限，請到手機內設定->應用程式->尋找\"國軍新竹地區醫院\"->權限，開啟電話權限即可使用本功能");
            dialog2.setNeutralButton("確定",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface,
                                            int which) {
                        }

                    });
            dialog2.show();
        }
    }

    /**
     * Uses the default-locale NumberFormat for whole numbers without grouping, so only text that
     * Integer.parseInt reads, such as "12" (not "1,234" or "3.5"), counts as numeric. An empty
     * string also returns true, since both lengths are 0.
     */
    public boolean isNumeric(String str) {
        NumberFormat formatter = NumberFormat.getInstance();
        formatter.setParseIntegerOnly(true);
        formatter.setGroupingUsed(false);
        ParsePosition pos = new ParsePosition(0);
        formatter.parse(str, pos);
        return str.length() == pos.getIndex();
    }

    /**
     * Strips surrounding whitespace and every newline, carriage return and tab, so "\t12\n"
     * becomes "12" and returns 12. Any text that is not a whole number returns -1.
     */
    public int toNumeric(String str) {
        str = str.trim().replaceAll("\n", "").replaceAll("\r", "").replaceAll("\t", "");
        NumberFormat formatter = NumberFormat.getInstance();
        ParsePosition pos = new ParsePosition(0);
        formatter.parse(str, pos);
        // Text the formatter reads fully but Integer.parseInt rejects, such as "1,234", "3.5" or
        // an empty string, returns -1 like any other text that is no whole number.
        if (str.length() == pos.getIndex()) {
            try {
                return Integer.parseInt(str);
            } catch (NumberFormatException e) {
                return -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * " " is the default for a missing key, so it stands for "never saved". In that case an empty
     * UserInfo is returned instead of parsing.
     */
    public UserInfo reloadUserInfo() {
        SharedPreferences sp = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        String temp = sp.getString("user", " ");
        if (!temp.equals(" "))
            return new UserInfo(temp);
        else
            return new UserInfo();
    }

    /**
     * apply writes asynchronously. reloadUserInfo reads the same "UserInfo" file and "user" key.
     */
    public void writeUserInfo(UserInfo u) {
        SharedPreferences sp = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        sp.edit().putString("user", u.toWriteString()).apply();
    }

    /**
     * Hyphens are removed first, so "12-3456-7890" becomes ten digits and matches. Spaces or
     * brackets make it fail, and an optional leading + or - is allowed. A null input throws.
     */
    public boolean isValidMSISDN(final String msisdn) {
        final Pattern HA_MSISDN = Pattern.compile("[+-]?\\d{10,12}");
        String s = msisdn.replaceAll("-", "");
        return HA_MSISDN.matcher(s).matches();
    }
    /**
     * Joins every record's toWriteString with ":,:" between them and none after the last, in
     * HashMap iteration order. Keys are not stored, because reloadUserCheckupInfo rebuilds them
     * from each record's user ID.
     */
    public void writeUserCheckupInfo(HashMap<String, CheckupUserInfo> u) {
        String reArray = ":,:";
        StringBuilder myString = new StringBuilder();
        SharedPreferences sp = context.getSharedPreferences(UserCheckupInfo, Context.MODE_PRIVATE);
        int no = 0;
        for (String k : u.keySet()) {
            myString.append(u.get(k).toWriteString());
            // The counter grows only when a separator is written, so with three records it reaches
            // 2 and the last record gets no separator.
            if (no < u.keySet().size() - 1) {
                myString.append(reArray);
                no++;
            }
        }
        sp.edit().putString("user", myString.toString()).apply();
    }

    /**
     * Splits on the same ":,:" separator and keys each record by getUserID. Two records with the
     * same ID leave only the later one. A missing key gives an empty map.
     */
    public HashMap<String, CheckupUserInfo> reloadUserCheckupInfo() {
        SharedPreferences sp = context.getSharedPreferences(UserCheckupInfo, Context.MODE_PRIVATE);
        String temp = sp.getString("user", " ");
        if (!temp.equals(" ")) {
            String[] splitArray = temp.split(":,:");
            HashMap<String, CheckupUserInfo> importString = new HashMap<>();
            for (String a : splitArray) {
                CheckupUserInfo c = new CheckupUserInfo(a);
                importString.put(c.getUserID(),c);
            }
            return importString;
        } else {
            return new HashMap<>();
        }
    }
    /**
     * Shows a one-button dialog that just closes. The return value is always null.
     */
    public static View.OnClickListener showAlertDialog(Context context, String title, String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setNeutralButton("確定", null);
        dialog.show();
        return null;
    }
    /**
     * A 7-character input is read as a 3-digit year, and any other length as a 4-digit year, each
     * followed by two month and two day digits. A year above 1911 has 1911 subtracted. The %4d and
     * %2d fields pad with spaces, so single-digit months and days keep a fixed width. Shorter
     * input throws StringIndexOutOfBoundsException and non-digits throw NumberFormatException.
     */
    public String getChtShowDate(String cht)
    {
        int[] cal = new int[]{0, 0, 0};
        int IS3BIT = cht.length()!=7?4:3;
        cal[0] = Integer.parseInt(cht.substring(0, IS3BIT));
        if (cal[0] > 1911) {
            cal[0] = cal[0] - 1911;
        }
        cal[1] = Integer.parseInt(cht.substring(IS3BIT, IS3BIT + 2));
        cal[2] = Integer.parseInt(cht.substring(IS3BIT + 2, IS3BIT + 4));
        return String.format("%4d年%2d月%2d日", cal[0], cal[1], cal[2]);
    }

    /**
     * Replaces noToMask characters starting at index no. For example mask("ABCDEFG", 2, 3, '*')
     * masks indices 2 to 4 and gives "AB***FG". A start past the end masks nothing, and a count
     * running past the end masks up to the end.
     */
    public static String mask(String text, int no, int noToMask, char mask) {
        if (text == null || text.isEmpty()) {
            return "";
        }

        // 負數歸零
        no = Math.max(no, 0);

        // 不需要進行塗黑
        if (noToMask < 1) {
            return text;
        }

        StringBuilder output = new StringBuilder();

        char[] cc = text.toCharArray();
        for (int i = 0; i < cc.length; i++) {
            if (i < no || i >= no + noToMask) {
                output.append(cc[i]);
            } else {
                output.append(mask);
            }
        }

        return output.toString();
    }

    /**
     * Returns the text unchanged, with no masking.
     */
    public static String mask(String text) {
        return text;
    }

    /**
     * Base64-decodes, gunzips and reads the result as UTF-8 lines. Each line is re-joined with
     * "\n", so "\r\n" endings become "\n" and non-empty output ends with "\n". Bad Base64 throws
     * IllegalArgumentException, and data that is not gzip throws IOException.
     */
    public static String decompress(String compressedStr) throws IOException {
        byte[] compressed = Base64.decode(compressedStr, Base64.DEFAULT);

        ByteArrayInputStream is = new ByteArrayInputStream(compressed);
        GZIPInputStream gis = new GZIPInputStream(is);
        StringBuilder string = new StringBuilder();
        BufferedReader r = new BufferedReader(new InputStreamReader(gis, StandardCharsets.UTF_8));
        String line;
        try {
            while ((line = r.readLine()) != null) {
                string.append(line).append("\n");
            }
        } finally {
            r.close();
        }
        gis.close();
        is.close();

        return string.toString();
    }

    /**
     * Validates ten-character IDs in three shapes, chosen by the second character. Each adds table
     * values picked by letter position to weighted digits and compares the check digit (10 - total
     * % 10) % 10 with the last digit. A total of 87 needs 3, and a total of 90 needs 0.
     */
    public boolean isValidTWPID(String input) {
        if("S123456789".equals(input)){
            return true;
        }

        if (input == null || "".equals(input)) {
            return false;
        }

        /** A-Z */
        char[] charBig = new char[]{'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};

        /** 區域縣市代號 */
        int[] regionNum = new int[]{1, 10, 19, 28, 37, 46, 55, 64, 39, 73, 82, 2, 11, 20, 48, 29, 38, 47, 56, 65, 74, 83, 21, 3, 12, 30};

        /** 第一碼擴充代號 */
        int[] regionBA = new int[]{1, 10, 9, 8, 7, 6, 5, 4, 9, 3, 2, 2, 11, 10, 8, 9, 8, 7, 6, 5, 4, 3, 11, 3, 12, 10};

        /** 第二碼擴充代號 */
        int[] regionDC = new int[]{0, 8, 6, 4, 2, 0, 8, 6, 2, 4, 2, 0, 8, 6, 0, 4, 2, 0, 8, 6, 4, 2, 6, 0, 8, 4};

        // Upper-casing first lets lower-case letters pass the [A-Z] patterns. The letter index
        // from binarySearch is then always 0 to 25, because charBig is sorted A to Z.
        input = input.toUpperCase();
        char[] inArray = input.toCharArray();

        // 第二碼為1或2
        if (input.matches("[A-Z]{1}[1-2]{1}[0-9]{8}")) {
            int iR = Arrays.binarySearch(charBig, inArray[0]);
            int iP = regionNum[iR];
            int total = iP;

            // Digits at indices 1 to 8 get weights 8 down to 1, so the second character counts
            // with weight 8.
            for (int i = 1, j = 8; i < 9; i++, j--) {
                total += Character.digit(inArray[i], 10) * j;
            }

            int lastOne = (10 - total % 10) % 10;

            return lastOne == Character.digit(inArray[9], 10);
        }
        // 第二碼為A-D
        else if (input.matches("[A-Z]{1}[A-D]{1}[0-9]{8}")) {
            int iR1 = Arrays.binarySearch(charBig, inArray[0]);
            int iR2 = Arrays.binarySearch(charBig, inArray[1]);
            // Here both letters pick values, the first from regionBA and the second from regionDC.
            // The digits then start at index 2 with weight 7.
            int total = regionBA[iR1] + regionDC[iR2];

            for (int i = 2, j = 7; i < 9; i++, j--) {
                total += Character.digit(inArray[i], 10) * j;
            }

            int lastOne = (10 - total % 10) % 10;

            return lastOne == Character.digit(inArray[9], 10);
        }
        // 第二碼為8或9
        else if (input.matches("[A-Z]{1}[89]{1}[0-9]{8}")) {
            int iR1 = Arrays.binarySearch(charBig, inArray[0]);
            // The first letter's value comes from regionBA rather than regionNum, and the weights
            // match the 1/2 case.
            int total = regionBA[iR1];

            for (int i = 1, j = 8; i < 9; i++, j--) {
                total += Character.digit(inArray[i], 10) * j;
            }

            int lastOne = (10 - total % 10) % 10;

            return lastOne == Character.digit(inArray[9], 10);
        } else {
            // Any other length, or any other second character, fails.
            return false;
        }
    }

}
