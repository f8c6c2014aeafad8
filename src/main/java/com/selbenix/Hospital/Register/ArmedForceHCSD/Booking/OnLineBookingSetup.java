/*
 * Drives a two-step online clinic booking screen in two modes. Mode 0 picks a date and then a
 * department, time slot and doctor; mode 1 picks a doctor and then a date and slot. onCreate hides
 * the content behind a cover while it loads the clinic timetable and then the information notices.
 * Each pick writes to shared fields: the step1 date parts, the candidate list clinicHourLists, the
 * chosen targetBookingItem and the two isReady flags. Confirming needs both flags set. It then
 * queries a registration number, shows the server's booking message, and hands both items as JSON
 * to OnLineBookingSetupDataInput.
 */
package com.selbenix.Hospital.Register.ArmedForceHCSD.Booking;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.selbenix.Hospital.Register.ArmedForceHCSD.MainMenu;
import com.selbenix.Hospital.Register.ArmedForceHCSD.R;
import com.dradetor.mobile.register.common.libary.CommandList;
import com.dradetor.mobile.register.common.libary.CommandPool;
import com.dradetor.mobile.register.common.libary.CommonFunction;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;
import com.dradetor.mobile.register.common.libary.data.BookingItem;
import com.dradetor.mobile.register.common.libary.data.RoomRules;
import com.dradetor.mobile.register.common.libary.his.data.HospitalInfoItem;
import com.dradetor.mobile.register.common.libary.his.data.InformationItem;
import com.dradetor.mobile.register.common.libary.his.data.RegNoItem;
import com.dradetor.mobile.register.common.libary.his.data.ScheduleItem;
import com.dradetor.mobile.register.common.libary.his.request.BookingTool;
import com.dradetor.mobile.register.common.libary.his.request.GetInformation;
import com.dradetor.mobile.register.common.libary.subfunction.GetClinicHourTable;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class OnLineBookingSetup extends CommonFunctionCallBackActivity {

    /**
     * Helper built in onCreate with this activity's ID and the hospital ID; the lifecycle methods
     * use it for logging, for service messages and for the go-to-next-page flag.
     */
    private CommonFunction cf;

    private TextView bookingMemo;
    /**
     * Text written into bookingMemo when the information request returns, before any "Cinfo"
     * content replaces it; it stays empty here.
     */
    private String bookingMemoString;

    /**
     * Booking mode: 0 for date first, 1 for doctor first. Buttons 6 and 7 set it, and the click
     * dispatcher reads it to choose which picker each step opens.
     */
    private int nowType;

    /**
     * Candidates for the second step, rebuilt from bookingList by each first-step pick: all items
     * on one day in mode 0, or all items of one department and doctor in mode 1. The list dialogs
     * index into it by position.
     */
    private ArrayList<BookingItem> clinicHourLists;

    /**
     * Labels of the list dialog opened last, kept in the same order as the list they were built
     * from, so a tapped position maps back to that list.
     */
    private String[] items;

    /**
     * Filled only by a successful timetable load; each entry is split on a space into department
     * and doctor in getDoctorType2.
     */
    private List<String> doctorList;

    /**
     * Full timetable for online booking; years are stored in the ROC calendar and months are
     * one-based.
     */
    private List<BookingItem> bookingList;
    /**
     * Item picked in step two; askForBooking, checkBooking and gotoDataInputPage all read it.
     */
    private BookingItem targetBookingItem;
    /**
     * Set only when the registration-number query returns message ID "0"; it is passed on with the
     * booking item.
     */
    private RegNoItem targetRegNoItem;
    /**
     * Date picked in mode 0 as {year, zero-based month, day, day of week minus one}. A year of 0
     * means nothing is picked yet, and getDate then proposes tomorrow.
     */
    private final int[] step1 = {0, 0, 0, 0};
    private final int[] step2 = {0, 0, 0};
    /**
     * Completion flags for step one and step two. The confirm button sums them and goes ahead only
     * at 2.
     */
    private final int[] isReady = {0, 0};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and setContentView, or the window feature request is
        // rejected once the content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.onlinebookingsetup);
        cf = new CommonFunction(this.getClass().getSimpleName(), this, false,
                CommandPool.HospitalRegisterBookingClinicRegisterActivityID, CommandPool.HospitalID);
        nowType = 0;
        clinicHourLists = new ArrayList<>();
        // All seven buttons share one listener; what each does depends on its layout tag, not on
        // its ID.
        int[] cmds = {R.id.sure, R.id.cancel,
                R.id.about01, R.id.about02, R.id.ret, R.id.step1, R.id.step2};
        for (int i = 0; i < cmds.length; i++) {
            ImageButton imageButton = (ImageButton) findViewById(cmds[i]);
            imageButton.setOnClickListener(functionButtom);
            // Index 2 is about01, which is highlighted to match the starting mode 0.
            if (i == 2) {
                imageButton.setSelected(true);
            }
        }
        bookingMemo = (TextView) findViewById(R.id.bookingMemo);
        // Gives the memo text exactly the width of its background bitmap.
        BitmapDrawable bookingMemoBG = (BitmapDrawable) context.getResources().getDrawable(R.mipmap.booking030001);
        bookingMemo.setWidth(bookingMemoBG.getIntrinsicWidth());
        bookingMemoString = "";
        bookingMemo.setText("");

        showCover("門診資訊", "等待最新門診掛號資訊");
        final GetClinicHourTable getClinicHourTable = new GetClinicHourTable();
        // The information load is chained only after a successful timetable load, so the cover
        // stays until both have returned. On failure the cover is lifted at once, and bookingList
        // and doctorList are never assigned.
        getClinicHourTable.getData(new GetClinicHourTable.Callback() {
            @Override
            public void result(boolean result) {
                if (result) {
                    bookingList = getClinicHourTable.getBookingItemListForOnlineBooking();
                    doctorList = getClinicHourTable.getDoctorList();
                    loadInformation();
                } else {
                    hideCover();
                }

            }
        });


    }

    private void loadInformation() {
        // Replaces the memo text on every reply. A "Creg" notice with status "Y" opens as a modal
        // dialog, and a "Cinfo" notice with status "Y" is rendered as HTML into the memo area. The
        // cover is lifted whatever the result.
        GetInformation.getData(new GetInformation.Callback() {
            @Override
            public void result(boolean result, HashMap<String, InformationItem> hashMap) {
                bookingMemo.setText(bookingMemoString);
                if (result) {
                    InformationItem item = hashMap.get("Creg");
                    if (item != null) {
                        if (item.getApiStatus().equals("Y")) {
                            showBookingMemo(item);

                        }
                    }

                    item = hashMap.get("Cinfo");
                    if (item != null) {
                        if (item.getApiStatus().equals("Y")) {
                            String content = item.getiContent();
                            bookingMemo.setText(
                                    Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT));
                        }
                    }
                }
                hideCover();
            }
        });
    }

    private void showBookingMemo(InformationItem item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("");
        // Not cancelable, so the notice can be dismissed only through its button.
        builder.setMessage(Html.fromHtml(item.getiContent()));
        builder.setNegativeButton("確定", null);
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Logging starts here and again in onResume, so both a fresh start and a return to the
        // page start it.
        cf.startLog(CommandList.FlurryID);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The flag is set only just before this page starts another page, so the stop message is
        // sent only when the app is leaving rather than moving on.
        if (!cf.isGoToNextPage()) {
            cf.sendMessageToService(CommandPool.stopService);
        }
        cf.stopLog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        cf.checkService();
        cf.startLog(CommandList.FlurryID);
    }

    @Override
    protected void onPause() {

        // Sent on every pause, unlike onStop, which checks the navigation flag first.
        cf.sendMessageToService(CommandPool.stopService);
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cf.stopIntent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home both go to the main menu. The key code is then rewritten to KEYCODE_0, so
        // the superclass does not run its own back handling on top of the page switch.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME:
                keyCode = KeyEvent.KEYCODE_0;
                returnSelectPage();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }


    // Buttons are dispatched by the numeric tag set in the layout
    private final View.OnClickListener functionButtom = new View.OnClickListener() {

        // Tags 0 and 1 are steps one and two, and their meaning swaps with nowType. Tag 4
        // confirms, tag 5 resets the current mode, and tags 6 and 7 switch mode and reset. Any
        // other tag returns to the main menu. A tag that is not a number makes parseInt throw.
        public void onClick(View v) {
            int cmd = Integer.parseInt(v.getTag().toString());
            switch (cmd) {
                case 0: {
                    if (nowType == 0) {
                        getDate((ImageButton) v);

                    } else
                        getDoctorType2((ImageButton) v);
                }
                break;

                case 1: {
                    // Step two is allowed only after step one succeeded. In mode 0 that means the
                    // picked day has clinics; in mode 1 it means the picked doctor has slots.
                    if (isReady[0] == 1) {
                        if (nowType == 0) {
                            getDoctorType1((ImageButton) v);
                        } else
                            getDateType2((ImageButton) v);
                    } else {
                        CommonFunction.showAlertDialog(context, "順序錯誤", "請先選擇看診日期");
                    }
                }
                break;

                case 4: {
                    // For example, isReady {1,1} sums to 2 and opens the confirmation; {1,0} shows
                    // the blank-field alert.
                    int x = 0;
                    for (int i = 0; i < isReady.length; i++) {
                        x += isReady[i];
                    }
                    if (x == 2) {
                        askForBooking(targetBookingItem);
                    } else
                        CommonFunction.showAlertDialog(context, "輸入錯誤", "各選項都不可空白，不便之處還請見諒，謝謝");
                }
                break;
                case 5: {
                    changeFunctionArea();
                }
                break;
                case 6: {
                    nowType = 0;
                    changeFunctionArea();
                }
                break;
                case 7: {
                    nowType = 1;
                    changeFunctionArea();
                }
                break;

                default:
                    returnSelectPage();
                    break;
            }
        }
    };


    private void returnSelectPage() {
        // Sets the navigation flag before starting MainMenu so that onStop does not send the
        // stop-service message. The activity then finishes itself, so it is not left on the back
        // stack.
        Intent intent = new Intent();
        intent.setClass(this, MainMenu.class);
        cf.setGoToNextPage(true);
        startActivity(intent);
        this.finish();
    }

    @Override
    public void callBackFunctionRestart() {
        super.callBackFunctionRestart();
        if (cf != null)
            cf.nslog("Get restart message");
        returnSelectPage();
    }

    /**
     * Opens a date picker. It starts at the previously chosen date if there is one, and otherwise
     * at tomorrow. The chosen date must be after today and at most 60 whole days ahead. A valid
     * pick records the date, marks step one as done and loads that day's clinics.
     */
    protected void getDate(final ImageButton imageButton) {
        Calendar now = Calendar.getInstance(Locale.TAIWAN);
        final Calendar today = Calendar.getInstance(Locale.TAIWAN);
        Date date = new Date();
        today.setTime(date);
        // step1[1] is a zero-based Calendar month, hence the +1 in the text. A stored month of 0
        // is written as "-1-" and parsed back as January.
        if (step1[0] > 0) {

            StringBuilder sb = new StringBuilder();
            sb.append(step1[0]).append("-");
            sb.append(step1[1] + 1).append("-");
            sb.append(step1[2]);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.TAIWAN);
            sdf.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));
            try {
                date = sdf.parse(sb.toString());
                if (date != null) {
                    now.setTime(date);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            now.setTime(date);
            now.add(Calendar.DAY_OF_MONTH, 1);
        }

        final int year = now.get(Calendar.YEAR);
        final int month = now.get(Calendar.MONTH);
        int day = now.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dpDialog =
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int month, int dayOfMonth) {
                        // checkTime keeps the current time of day and is created after today, so
                        // picking today gives a difference just above zero. It passes the after()
                        // test and then falls into the days == 0 branch.
                        Calendar checkTime = Calendar.getInstance();
                        checkTime.set(year, month, dayOfMonth);
                        if (today.after(checkTime)) {

                            CommonFunction.showAlertDialog(context, "日期錯誤", "選擇時間已過，請重新選擇");
                        } else {
                            long diff = checkTime.getTimeInMillis() - today.getTimeInMillis();
                            // Integer division floors the result. A pick 61 days ahead gives a
                            // little over 61 × 86,400,000 ms, which is 61 and is rejected; 60 days
                            // ahead gives 60 and is accepted.
                            long days = diff / 1000 / 86400;
                            if (days > 60) {
                                CommonFunction.showAlertDialog(context, "日期錯誤", "選擇提示時間過久，請重新選擇");
                            } else if (days == 0) {
                                CommonFunction.showAlertDialog(context, "日期錯誤", "不接受當日門診掛號，請重新選擇");
                            } else {
                                imageButton.setBackgroundResource(R.drawable.booking0302);
                                TextView textView = (TextView) findViewById(R.id.step1Text);
                                textView.setTextColor(Color.WHITE);
                                // Takes the weekday label from CommandPool.weekday, indexed with
                                // the raw DAY_OF_WEEK value, where Sunday is 1 and Saturday is 7.
                                textView.setText(year + "年" + (month + 1) + "月" + dayOfMonth + "日" +
                                        CommandPool.weekday[checkTime.get(Calendar.DAY_OF_WEEK)]);

                                step1[0] = year;
                                step1[1] = month;
                                step1[2] = dayOfMonth;
                                // DAY_OF_WEEK runs from 1 to 7, so this stores 0 for Sunday
                                // through 6 for Saturday.
                                step1[3] = checkTime.get(Calendar.DAY_OF_WEEK) - 1;
                                if (step1[3] < 0) {
                                    step1[3] = 7;
                                }
                                imageButton.setContentDescription(textView.getText());
                                // Marked ready before the day is checked; getDayClinicHour clears
                                // the flag again if that day has no clinics.
                                isReady[0] = 1;

                                // An empty timetable shows a wait message and builds no candidate
                                // list for the picked day.
                                if (bookingList.size() == 0) {
                                    CommonFunction.showAlertDialog(context, "請稍候", "目前尚未取得門診表，請稍候再試");
                                } else
                                    getDayClinicHour(year, month + 1, dayOfMonth);
                            }
                        }

                    }
                }, year, month, day);
        // Relabels the positive button; the dialog itself stays its click handler, so the normal
        // date-set callback still fires.
        dpDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, "確定", dpDialog);
        dpDialog.show();

    }

    /**
     * Rebuilds clinicHourLists with every booking on the given Gregorian year, one-based month and
     * day. On a match it sorts them and clears any earlier step-two choice; with no match it
     * undoes step one.
     */
    private void getDayClinicHour(int year, int month, int day) {
        clinicHourLists.clear();
        boolean ready = false;
        for (int i = 0; i < bookingList.size(); i++) {
            // For example, a stored year of 100 matches a picked year of 2011, because 100 + 1911
            // = 2011.
            BookingItem item = bookingList.get(i);
            // Booking years are stored in the ROC calendar
            if (item.getYear() + 1911 == year) {
                if (item.getMonth() == month) {
                    if (item.getDay() == day) {
                        clinicHourLists.add(item);
                        ready = true;
                    }
                }
            }
        }
        if (ready) {
            // Sorts on the concatenated text of department, time and doctor. Items are grouped by
            // department string first, then ordered by the time digits, then by doctor name.
            Collections.sort(clinicHourLists, new Comparator<BookingItem>() {
                @Override
                public int compare(BookingItem booking1, BookingItem booking2) {
                    String sort1 = String.format(Locale.TAIWAN, "%s%d%s",
                            booking1.getDeptName(), booking1.getTime(), booking1.getDocName());

                    String sort2 = String.format(Locale.TAIWAN, "%s%d%s",
                            booking2.getDeptName(), booking2.getTime(), booking2.getDocName());
                    return sort1.compareTo(sort2);
                }
            });
            ImageButton nextButton = (ImageButton) findViewById(R.id.step2);
            if (nowType == 0) {
                // The step-two button takes the mode's unselected background again, because a new
                // day makes the previous doctor choice invalid.
                nextButton.setBackgroundResource(R.drawable.abooking0400);
            }
            else {
                nextButton.setBackgroundResource(R.drawable.bbooking0400);
            }
            TextView textView = (TextView) findViewById(R.id.step2Text);
            textView.setTextColor(Color.WHITE);
            textView.setText("");
            isReady[1] = 0;
        } else {
            // Rolls back the flag set in onDateSet, so step two stays blocked until a day with
            // clinics is picked.
            isReady[0] = 0;
            CommonFunction.showAlertDialog(context, "門診時間錯誤", "該時段無醫生門診資訊，請重新填寫");
        }
    }


    /**
     * Lists the chosen day's candidates as department, time slot, memo and doctor.
     * CommandPool.timeList is indexed by the item's time code. A tap stores that candidate as the
     * target and marks step two as done.
     */
    protected void getDoctorType1(final ImageButton imageButton) {
        items = new String[clinicHourLists.size()];
        for (int i = 0; i < clinicHourLists.size(); i++) {
            BookingItem item = clinicHourLists.get(i);
            String timeString = CommandPool.timeList[item.getTime()];
            items[i] = String.format("%s %s %s %s 醫師",
                    item.getDeptName(), timeString, item.getMemo(), item.getDocName());
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("請選擇看診科別、時段與醫生");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            // The dialog's position matches clinicHourLists because items was built from it in the
            // same order just before.
            public void onClick(DialogInterface dialog, int item) {
                targetBookingItem = clinicHourLists.get(item);
                TextView textView = (TextView) findViewById(R.id.step2Text);
                textView.setText(String.format("%s %s 醫師",
                        CommandPool.timeList[targetBookingItem.getTime()], targetBookingItem.getDocName()));
                textView.setTextSize(18);
                ImageButton next = (ImageButton) findViewById(R.id.step2);
                next.setBackgroundResource(R.drawable.booking0402);
                next.setContentDescription(textView.getText());
                isReady[1] = 1;
            }
        });
        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Lists every doctor entry. A tap collects that doctor's bookings into clinicHourLists, sorted
     * by time. It marks step one as done only if there is at least one booking, and it always
     * clears step two.
     */
    protected void getDoctorType2(final ImageButton imageButton) {
        items = new String[doctorList.size()];
        for (int i = 0; i < doctorList.size(); i++) {
            items[i] = doctorList.get(i);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("請選擇看診醫師");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // Entries are "department doctor"
                String[] docs = doctorList.get(item).split(" ");
                clinicHourLists.clear();
                for (int i = 0; i < bookingList.size(); i++) {
                    BookingItem item2 = bookingList.get(i);
                    // Both department and doctor must match, so two doctors with the same name in
                    // different departments stay apart.
                    if (item2.getDeptName().equals(docs[0])) {
                        if (item2.getDocName().equals(docs[1])) {
                            clinicHourLists.add(item2);
                        }
                    }
                }
                if (clinicHourLists.size() > 0) {
                    Collections.sort(clinicHourLists, new Comparator<BookingItem>() {
                        @Override
                        public int compare(BookingItem x1, BookingItem x2) {
                            // Packs the date and time code into one number in chronological order
                            // while the time code stays below 10. For example, year 113, month 5,
                            // day 20, time 2 gives 11,300,000 + 5,000 + 200 + 2 = 11,305,202.
                            int n1 = x1.getYear() * 100000 + x1.getMonth() * 1000 + x1.getDay() * 10 + x1.getTime();
                            int n2 = x2.getYear() * 100000 + x2.getMonth() * 1000 + x2.getDay() * 10 + x2.getTime();
                            return n1 - n2;
                        }
                    });
                    TextView textView = (TextView) findViewById(R.id.step1Text);
                    textView.setText(doctorList.get(item));
                    textView.setTextColor(Color.WHITE);
                    ImageButton next = (ImageButton) findViewById(R.id.step1);
                    next.setBackgroundResource(R.drawable.booking0302);
                    next.setContentDescription(textView.getText());
                    isReady[0] = 1;

                } else {
                    isReady[0] = 0;
                    CommonFunction.showAlertDialog(context, "門診時間錯誤", "該時段無醫生門診資訊，請重新填寫");
                }
                // Runs whether or not bookings were found, so any earlier step-two choice is
                // dropped whenever the doctor changes.
                ImageButton next = (ImageButton) findViewById(R.id.step2);
                next.setBackgroundResource(R.drawable.bbooking0400);
                TextView textView = (TextView) findViewById(R.id.step2Text);
                textView.setTextColor(Color.WHITE);
                textView.setText("");
                isReady[1] = 0;

            }


        });
        AlertDialog alert = builder.create();
        alert.show();

    }


    /**
     * Lists the chosen doctor's slots with the stored ROC year, month, day, weekday name, time
     * slot and memo. A tap stores that slot as the target and marks step two as done.
     */
    protected void getDateType2(final ImageButton imageButton) {
        items = new String[clinicHourLists.size()];
        for (int i = 0; i < clinicHourLists.size(); i++) {
            BookingItem item = clinicHourLists.get(i);
            String timeString = CommandPool.timeList[item.getTime()];
            items[i] = String.format(Locale.TAIWAN, "%d/%d/%d %s %s %s",
                    item.getYear(), item.getMonth(), item.getDay(), item.getWeekDayName(), timeString, item.getMemo());
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("請選擇看診時間與時段");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                targetBookingItem = clinicHourLists.get(item);
                TextView textView = (TextView) findViewById(R.id.step2Text);
                String timeString = CommandPool.timeList[targetBookingItem.getTime()];
                // The year shown here is the stored ROC year; it is not converted to Gregorian.
                textView.setText(String.format(Locale.TAIWAN, "%d年%d月%d日 %s %s診", targetBookingItem.getYear(),
                        targetBookingItem.getMonth(), targetBookingItem.getDay(),
                        targetBookingItem.getWeekDayName(), timeString));
                textView.setTextSize(16);
                ImageButton next = (ImageButton) findViewById(R.id.step2);
                next.setBackgroundResource(R.drawable.booking0402);
                next.setContentDescription(textView.getText());
                isReady[1] = 1;
            }
        });
        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Sets the mode highlight, backgrounds and accessibility labels for nowType. It also blanks
     * both step texts and zeroes every step and ready array, so nothing chosen in one mode carries
     * into the other.
     */
    private void changeFunctionArea() {
        ImageButton about1 = (ImageButton) findViewById(R.id.about01);
        ImageButton about2 = (ImageButton) findViewById(R.id.about02);
        ImageButton next1 = (ImageButton) findViewById(R.id.step1);
        ImageButton next2 = (ImageButton) findViewById(R.id.step2);
        TextView textView1 = (TextView) findViewById(R.id.step1Text);
        TextView textView2 = (TextView) findViewById(R.id.step2Text);

        if (nowType == 0) {
            about1.setSelected(true);
            about2.setSelected(false);
            next1.setBackgroundResource(R.drawable.abooking0300);
            next1.setContentDescription("選擇看診日期");
            next2.setBackgroundResource(R.drawable.abooking0400);
            next2.setContentDescription("選擇看診時段與醫師");
        } else {
            about1.setSelected(false);
            about2.setSelected(true);
            next1.setBackgroundResource(R.drawable.bbooking0300);
            next1.setContentDescription("選擇看診醫師");
            next2.setBackgroundResource(R.drawable.bbooking0400);
            next2.setContentDescription("選擇看診日期與時段");

        }
        textView1.setText("");
        textView2.setText("");
        Arrays.fill(step1, 0);
        Arrays.fill(step2, 0);
        // clinicHourLists and targetBookingItem are not cleared here. The zeroed flags still block
        // confirmation and step two until step one is picked again.
        Arrays.fill(isReady, 0);

    }

    /**
     * First confirmation, built from the item's own summary text. Only the positive button goes on
     * to the registration-number query.
     */
    private void askForBooking(final BookingItem bookingItem) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("掛號確認");
        builder.setMessage(bookingItem.toAskBookingString());
        builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                checkBooking();
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * Asks the server for a registration number for the target slot, behind a cover. A message ID
     * of "0" counts as success. The hospital name, looked up by the schedule's hospital code, and
     * the room rules from the shared memo list are then combined into the booking message. Any
     * other ID shows the server's own message. A failed request shows a generic network error.
     */
    private void checkBooking() {
        showCover("讀取中", "等待該門診掛號資訊");
        final ScheduleItem scheduleItem = targetBookingItem.getScheduleItem();
        BookingTool.queryRegNo(scheduleItem, new BookingTool.BookingToolCallback() {
            @Override
            public void queryRegNoResult(boolean result, RegNoItem regNoItem) {
                if (result) {
                    if (regNoItem.getMsgId().equals("0")) {
                        // Stored before the next dialog is shown, because gotoDataInputPage reads
                        // it only after the user confirms.
                        targetRegNoItem = regNoItem;
                        HospitalInfoItem hospitalInfoItem =
                                share.hospitalInfoItemByCode.get(scheduleItem.getsHcode());
                        List<RoomRules> roomRules = share.getMemoList.getMemoItem().getRoomRules();
                        String message = scheduleItem.getBookingMsg(
                                hospitalInfoItem.gethCname(), regNoItem.getdNo(), roomRules);
                        confirmBooking(message);
                    } else {
                        CommonFunction.showAlertDialog(context, "", regNoItem.getCmsg());
                    }
                } else {
                    CommonFunction.showAlertDialog(context, "", "發生不明錯誤，可能是網路問題，請稍後再試。");
                }
                // Runs on every path; after a success the cover is lifted while the confirm dialog
                // is already showing.
                hideCover();

            }
        });

    }

    /**
     * Second confirmation showing the server-built message. Only the neutral button goes on to
     * data entry; the negative button just closes the dialog and leaves the current choices as
     * they are.
     */
    private void confirmBooking(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("掛號回覆");
        builder.setMessage(message);
        builder.setNeutralButton("確定掛號", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                gotoDataInputPage();
            }
        });
        builder.setNegativeButton("放棄掛號", null);
        builder.show();
    }

    /**
     * Passes both items to the data-input page as Gson JSON strings under the keys "booking item"
     * and "reg no item", which that page must read back with the same keys. The navigation flag
     * keeps onStop from stopping the service, and finish() removes this page from the back stack.
     */
    private void gotoDataInputPage() {
        Intent intent = new Intent();
        Gson gson = new Gson();
        intent.setClass(this, OnLineBookingSetupDataInput.class);

        intent.putExtra("booking item", gson.toJson(targetBookingItem));
        intent.putExtra("reg no item", gson.toJson(targetRegNoItem));
        cf.setGoToNextPage(true);
        startActivity(intent);
        this.finish();
    }
}
