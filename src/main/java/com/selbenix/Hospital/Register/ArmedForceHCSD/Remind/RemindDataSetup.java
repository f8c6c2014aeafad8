/*
 * Lets the user build one reminder in three steps and save it to the reminder list. The steps are
 * picking a date, picking a clinic session for that day and entering the visit and reminder
 * numbers. When the screen opens, the clinic hour table is fetched in the background into
 * bookingList. The date step filters that list into clinicHourLists, the session step picks
 * nowSelectItem from it, and the number step fills step3. The isReady flags record which steps are
 * done. The confirm button saves only when all three are set, then returns to RemindDataList.
 */
package com.selbenix.Hospital.Register.ArmedForceHCSD.Remind;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.selbenix.Hospital.Register.ArmedForceHCSD.R;
import com.dradetor.mobile.register.common.libary.AboutTimeClass;
import com.dradetor.mobile.register.common.libary.CommandList;
import com.dradetor.mobile.register.common.libary.CommandPool;
import com.dradetor.mobile.register.common.libary.CommonFunction;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;
import com.dradetor.mobile.register.common.libary.data.BookingItem;
import com.dradetor.mobile.register.common.libary.subfunction.GetClinicHourTable;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class RemindDataSetup extends CommonFunctionCallBackActivity {

    /**
     * Holds year, zero-based month, day of month and a weekday index from the last accepted date,
     * and is used to reopen the picker on that date.
     */
    private final int [] step1 = {0, 0, 0, 0};            //日期
    private final int [] step2 = {0 , 0 , 0};
    private final int [] step3 = {0 , 0};                 //看診號碼/提醒號碼
    /**
     * One flag per step (date, session, numbers); confirm requires their sum to be exactly 3.
     */
    private final int [] isReady = {0, 0, 0};

    private int nowType;
    private RemindHelper remindHelper;

    private CommonFunction cf;

    private List<BookingItem> clinicHourLists;
    private BookingItem nowSelectItem;

    private List<BookingItem> bookingList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remindsetup);
        cf = new CommonFunction(this.getClass().getSimpleName(),this,false,
                CommandPool.HospitalRegisterRemindSetupActivityID,CommandPool.HospitalID);

        nowType = 0;
        clinicHourLists = new ArrayList<BookingItem>();

        bookingList = new ArrayList<BookingItem>();

        // The token is read from the same preference file that RemindHelper is given; the text
        // "null" is used when no token is stored.
        SharedPreferences sp = context.getSharedPreferences("RemindPlst",MODE_PRIVATE);
        String token = sp.getString("token", "null");
        remindHelper = new RemindHelper(token, context, "RemindPlst");

        int[] idAry = {R.id.sure, R.id.cancel, R.id.ret, R.id.step1, R.id.step2, R.id.step3 };
        // Each button shares one listener, which branches on the button's tag rather than its id.
        for (int id: idAry)
        {
            ((ImageButton)findViewById(id)).setOnClickListener(functionButtom);
        }

        showCover("", getString(R.string.data_loading_msg));
        final GetClinicHourTable getClinicHourTable = new GetClinicHourTable();
        // The loading cover is hidden only when the fetch reports success; bookingList stays empty
        // until then, and the date step checks for that.
        getClinicHourTable.getData(new GetClinicHourTable.Callback() {
            @Override
            public void result(boolean result) {
                if (result) {
                    bookingList = getClinicHourTable.getBookingItemListForRemind();
                    hideCover();
                }
            }
        });

    }

    @Override
    protected void onStart(){
        super.onStart();
        cf.startLog(CommandList.FlurryID);
    }

    @Override
    protected void onStop(){
        super.onStop();
        // When leaving for another page through returnSelectPage, the go-to-next-page flag is set,
        // so the service stop message is skipped here.
        if (!cf.isGoToNextPage())
            cf.sendMessageToService(CommandPool.stopService);
        cf.stopLog();
    }

    @Override
    protected void onResume(){
        super.onResume();
        cf.checkService();
        cf.startLog(CommandList.FlurryID);
    }

    @Override
    protected void onPause(){
        // Unlike onStop, this sends the stop message on every pause; onResume calls checkService
        // again.
        cf.sendMessageToService(CommandPool.stopService);
        super.onPause();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        cf.stopIntent();
    }

    @Override
    public void callBackFunctionRestart(){
        super.callBackFunctionRestart();
        if (cf != null) cf.nslog("Get restart message");
        returnSelectPage();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            returnSelectPage();
            // The key is replaced before it reaches the superclass, so the superclass does not
            // also handle it as back navigation after this screen has already moved to the list
            // page.
            keyCode = KeyEvent.KEYCODE_0;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void returnSelectPage(){
        final Intent setIntent = new Intent();
        setIntent.setClass(RemindDataSetup.this, RemindDataList.class);
        // Must be set before startActivity so the following onStop does not send the service stop
        // message.
        cf.setGoToNextPage(true);
        startActivity(setIntent);
        finish();
    }

    protected void getDate(final ImageButton button){
        Calendar c1 = Calendar.getInstance(Locale.TAIWAN);
        Calendar calNow = Calendar.getInstance(Locale.TAIWAN);
        Date dateNow = new Date();
        calNow.setTime(dateNow);
        // A positive year means a date was accepted before; it is rebuilt as text with the month
        // turned back to one-based and parsed in Taipei time so the picker reopens on it.
        if (step1[0] > 0) {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.TAIWAN);
            String dateText = step1[0] + "-" +  (step1[1] + 1)   + "-" + step1[2];
            df.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));
            try {
                Date date = df.parse(dateText);
                if (date != null) c1.setTime(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        else
            c1.setTime(dateNow);


        int year = c1.get(Calendar.YEAR);
        int month = c1.get(Calendar.MONTH);
        int day = c1.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int y, int m, int d) {
                Calendar cal = Calendar.getInstance();
                cal.set(y, m, d);

                // calNow holds the time when the picker was opened, and cal keeps the current time
                // of day with the chosen date, so picking today passes and any earlier day is
                // rejected.
                if (calNow.after(cal)){
                    CommonFunction.showAlertDialog(context, "日期錯誤", "選擇時間已過，請重新選擇");
                    return;
                }
                else {
                    // Whole days by integer division; for example, a date 61 days ahead gives 61
                    // and is rejected, while 60 is accepted.
                    long diffDays = (cal.getTimeInMillis() - calNow.getTimeInMillis()) / 1000 / 60 / 60 / 24;
                    if ( diffDays > 60) {
                        CommonFunction.showAlertDialog(context, "日期錯誤", "選擇提示時間過久，請重新選擇");
                        return;
                    }
                } /*end if */

                button.setBackgroundResource(R.drawable.booking0302);
                TextView currTxt = (TextView)findViewById(R.id.step1Text);
                currTxt.setTextColor(Color.WHITE);

                // The picker month is zero-based; from here m is one-based for the display text
                // and getDayClinicHour, and step1[1] stores it back as zero-based.
                m++;
                currTxt.setText(y + "年" + m + "月" + d + "日" + CommandPool.weekday[cal.get(Calendar.DAY_OF_WEEK)]);

                step1[0] = y;
                step1[1] = m - 1;
                step1[2] = d;
                // DAY_OF_WEEK runs 1 (Sunday) to 7, so this stores 0 to 6.
                step1[3] = cal.get(Calendar.DAY_OF_WEEK) - 1;
                if (step1[3] < 0)
                    step1[3] = 7;

                // The date counts as ready before the clinic lookup; getDayClinicHour clears this
                // flag again if no session remains that day.
                isReady[0] = 1;

                button.setContentDescription(currTxt.getText());

                //抓科別時段
                if (bookingList.isEmpty()){
                    CommonFunction.showAlertDialog(context, "請稍候", "目前尚未取得門診表，請稍候再試");
                } else {
                    getDayClinicHour(y, m, d);
                }
            }
        }, year, month, day);
        dialog.show();
    }

    private void getDayClinicHour(int year, int month, int day){
        String timeTxt = "";

        // month here is one-based. Sessions whose time value is below this cutoff are left out.
        int remindNow = AboutTimeClass.getRemindNowDayTime(year, month, day);

        // Booking items use years counted from 1911, so for example 2024 is compared as 113.
        int yearStartFrom1911 = year - 1911;

        // Cleared on each new date so sessions from an earlier date cannot be picked.
        clinicHourLists.clear();

        boolean isFind = false;
        for (int i = 0; i < bookingList.size(); i++){
            BookingItem temp = bookingList.get(i);


            if (temp.getYear() == yearStartFrom1911 && temp.getMonth() == month && temp.getDay() == day && temp.getTime() >= remindNow){
                isFind = true;
                clinicHourLists.add(temp);
            }
        }

        if (isFind){
            Collections.sort(clinicHourLists, new Comparator<BookingItem>() {
                @Override
                public int compare(BookingItem o1, BookingItem o2) {
                    // Keys are compared as plain text in the order department, time, doctor, so
                    // entries group by department name first.
                    return String.format(Locale.TAIWAN, "%s%d%s", o1.getDeptName(), o1.getTime(), o1.getDocName())
                            .compareTo(String.format(Locale.TAIWAN, "%s%d%s", o2.getDeptName(), o2.getTime(), o2.getDocName()));
                }
            });

            ImageButton button = (ImageButton)findViewById(R.id.step2);
            switch (nowType) {
                case 0:
                    button.setBackgroundResource(R.drawable.abooking0400);
                    break;
                default:
                    button.setBackgroundResource(R.drawable.bbooking0400);
                    break;
            }
            TextView txt = (TextView) findViewById(R.id.step2Text);

            txt.setTextColor(Color.WHITE);
            // timeTxt is always empty here, so any earlier session text is blanked; isReady[1] is
            // reset so a new session must be chosen for the new date.
            txt.setText(timeTxt);
            isReady[1] = 0;
        } else {
            // Clearing the date flag makes the session button show the order warning until a
            // usable date is picked.
            isReady[0] = 0;
            CommonFunction.showAlertDialog(context, "門診時間錯誤", "該日期已經沒有可以設定提醒的門診資訊，請重新填寫");
        } /*end if*/
    }

    protected void getDoctorType1(final ImageButton button){
        final String[] items = new String[clinicHourLists.size()];
        for (int i = 0 ; i < clinicHourLists.size(); i++){
            BookingItem temp = clinicHourLists.get(i);
            // The item's time value is used directly as an index into CommandPool.timeList for the
            // label.
            String timeStr = CommandPool.timeList[temp.getTime()];
            items[i] = String.format("%s %s %s 醫師", temp.getDeptName(), timeStr, temp.getDocName() );
        }


        final AlertDialog.Builder  dlg = new AlertDialog.Builder(this);
        dlg.setTitle("請選擇看診科別、時段與醫生");
        dlg.setItems(items,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cf.nslog(String.valueOf(which));
                        // which is the tapped row, and rows were built in clinicHourLists order,
                        // so it selects the matching item.
                        nowSelectItem = clinicHourLists.get(which);
                        cf.nslog(nowSelectItem.toString());

                        TextView txt = (TextView) findViewById(R.id.step2Text);
                        txt.setText(String.format("%s %s 醫師", CommandPool.timeList[nowSelectItem.getTime()], nowSelectItem.getDocName() ));
                        txt.setTextSize(18.0f);
                        ImageButton button = (ImageButton)findViewById(R.id.step2);
                        button.setBackgroundResource(R.drawable.booking0402);
                        button.setContentDescription(txt.getText());

                        isReady[1] = 1;
                    }
                });
        AlertDialog alertdlg = dlg.create();
        alertdlg.show();
    }

    protected void getNO(final ImageButton button){

        final SelectNoDialog.OnSelectNoDialogListener selectNoDialogListener = new SelectNoDialog.OnSelectNoDialogListener() {
            @Override
            public void backValue(int registerNO, int remindNO) {
                button.setBackgroundResource(R.drawable.set040200);


                int [] txtId = {R.id.step3regist, R.id.step3remind};
                step3[0] = registerNO;
                step3[1] = remindNO;

                String [] txtStr = new String[2];

                for (int i = 0; i < txtId.length; i++){
                    TextView txt = (TextView)findViewById(txtId[i]);
                    txt.setTextColor(Color.WHITE);
                    txt.setText(String.valueOf(step3[i]));
                    txtStr[i] = txt.getText().toString();
                }

                isReady[2] = 1;

                String lab = "看診號碼為" + txtStr[0] + "號，提醒號碼為" + txtStr[1] + "號";
                button.setContentDescription(lab);
            }
        };
        // The dialog starts with the numbers entered last, or zeros the first time.
        SelectNoDialog dialog = new SelectNoDialog(this, selectNoDialogListener, step3[0], step3[1]);
        dialog.show();
    }

    private final View.OnClickListener functionButtom = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag must hold an integer, and this line throws if it does not. Tags 0, 1 and 2
            // open the three steps, 4 confirms, and any other value returns to the list.
            int id = Integer.parseInt(v.getTag().toString());
            switch (id){
                case 0: // get date
                    getDate((ImageButton)v);
                    break;
                case 1: // select dept, time, doc
                    if (isReady[0] == 1)
                        getDoctorType1((ImageButton)v);
                    else
                        CommonFunction.showAlertDialog(context, "順序錯誤", "請先選擇看診日期");

                    break;
                case 2:
                    getNO((ImageButton)v);
                    break;
                case 4:
                    // Adds the three flags; each is 0 or 1, so 3 means every step is done.
                    int countOfReady = 0;
                    for (int i = 0; i < isReady.length;i++)
                        countOfReady += isReady[i];

                    if (countOfReady == 3) {
                        // The entered numbers are written onto the selected clinic item, which is
                        // then added through RemindHelper and becomes the saved reminder.
                        nowSelectItem.setRegisterNo(step3[0]);
                        nowSelectItem.setRemindNo(step3[1]);
                        remindHelper.remindListAdd(nowSelectItem);

                        returnSelectPage();
                    } else {
                        CommonFunction.showAlertDialog(context, "輸入錯誤", "各選項都不可空白，不便之處還請見諒，謝謝");
                    } /*end if */

                    break;

                default:
                    returnSelectPage();
                    break;
            }
        }
    };


}
