/*
 * Shows a patient's prescription refill records (SlowSign entries held in the application-wide
 * drugBookingHelper) as a list, and lets the user book a pickup date, cancel a booking, or toggle
 * a local pickup reminder for each record. Row buttons carry their list position as a view tag,
 * and the click handlers use it to pick the record. Requests go to drugBookingHelper, which
 * reports back through getMessageFromSubClass with a result code. Codes 104 and 105 show the
 * server's reply and then reload the list, which arrives as code 102. The selectedSlowSign and
 * dateItem fields carry the chosen record and date from the click handler, across the request, to
 * the reply handler.
 */
package com.selbenix.Hospital.Register.ArmedForceHCSD.DrugsBooking;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.selbenix.Hospital.Register.ArmedForceHCSD.MainMenu;
import com.selbenix.Hospital.Register.ArmedForceHCSD.R;
import com.dradetor.mobile.register.common.libary.ApplicationShare;
import com.dradetor.mobile.register.common.libary.CommandList;
import com.dradetor.mobile.register.common.libary.CommandPool;
import com.dradetor.mobile.register.common.libary.CommonFunction;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;
import com.dradetor.mobile.register.common.libary.GetInternetDataCallBack;
import com.dradetor.mobile.register.common.libary.data.drugs.DrugsDateItem;
import com.dradetor.mobile.register.common.libary.data.drugs.NatHoliday;
import com.dradetor.mobile.register.common.libary.data.drugs.ResMedData;
import com.dradetor.mobile.register.common.libary.data.drugs.SlowSign;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * Registered with drugBookingHelper through changParent in onCreate, so the helper's result codes
 * reach getMessageFromSubClass here.
 */
public class DrugsBookingList extends CommonFunctionCallBackActivity implements GetInternetDataCallBack {
    final Context context = this;
    private ApplicationShare share;
    private CommonFunction cf;
    /**
     * Progress dialog for whichever request is in flight; each request replaces it, and it stays
     * null until the first request.
     */
    private ProgressDialog statusShower;
    private MyCustomAdapter customAdapter;
    private MyCustomAdapter listBaseAdapter;
    private ListView base;
    /**
     * Date picked in the booking dialog; read again when the booking reply arrives, to build the
     * reminder text and ID.
     */
    private DrugsDateItem dateItem;
    /**
     * Record whose button was pressed last; choiceBookingDate, readyToCancelBooking and the cancel
     * reply all read it, so it must be set before any of them run.
     */
    private SlowSign selectedSlowSign;

    @Override
    public void getMessageFromSubClassByBundle(Bundle bd) {

    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The CommonFunction instance drives the service and logging calls in the lifecycle
        // methods below, so it is created before anything else uses it.
        cf = new CommonFunction(this.getClass().getSimpleName(), this, true,
                CommandPool.HospitalRegisterDrugsBookingListActivityID, CommandPool.HospitalID);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.drugsbookinglist);
        base = (ListView) findViewById(R.id.base);

        share = (ApplicationShare) getApplication();
        // Points the shared helper's callbacks at this instance; without it, results would go to
        // the previous screen.
        share.drugBookingHelper.changParent(this);
        TextView patientMemo = (TextView) findViewById(R.id.patientMemo);
        StringBuilder sb = new StringBuilder();
        // Holds the start and end offsets of the patient name inside the header text, so only the
        // name gets bold and large styling.
        int[] nameLensArray = {0, 0};
        // Identity fields come from the first record, so the list must not be empty here, or
        // get(0) throws IndexOutOfBoundsException.
        SlowSign sl = share.drugBookingHelper.slowSignList.get(0);
        sb.append("姓名：");
        nameLensArray[0] = sb.length();
        sb.append(sl.getName());
        nameLensArray[1] = sb.length();
        sb.append("  生日：").append(cf.getChtShowDate(share.drugBookingHelper.patient.getsBirth())).append("\n");
        sb.append("病歷號：").append(sl.getMedno());
        sb.append("  身分證字號：").append(sl.getHideIdno());
        SpannableString ss = new SpannableString(sb);
        StyleSpan bss = new StyleSpan(Typeface.BOLD);
        // With the single-argument constructor, AbsoluteSizeSpan takes 88 as pixels, not dp.
        AbsoluteSizeSpan textSize = new AbsoluteSizeSpan(88);
        ss.setSpan(bss, nameLensArray[0], nameLensArray[1], Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(textSize, nameLensArray[0], nameLensArray[1], Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        patientMemo.setText(ss);

        // The adapter is built over the helper's own list, so notifyDataSetChanged after a reload
        // shows the new contents.
        customAdapter = new MyCustomAdapter(this, R.layout.drugsbookingdataitem, share.drugBookingHelper.slowSignList);
        base.setAdapter(customAdapter);
    }

    /**
     * Used by every progress dialog's cancel listener: cancelling a request closes this screen.
     * The flag is not read.
     */
    protected void cancel(boolean flag) {
        statusShower.dismiss();
        returnSelectPage();
    }

    @Override
    protected void onResume() {
        // Checks the service before the superclass resume runs.
        cf.checkService();
        super.onResume();
    }

    /**
     * Click handler from the layout, taking the pressed view; it just closes the screen.
     */
    public void returnSelectPage(View v) {
        returnSelectPage();
    }

    @Override
    public void callBackFunctionRestart() {
        // A restart returns to the main menu. Setting goToNextPage first keeps onStop from sending
        // stopService while the screen finishes.
        super.callBackFunctionRestart();
        Intent i = new Intent();
        i.setClass(DrugsBookingList.this, MainMenu.class);
        startActivity(i);
        if (cf != null) cf.setGoToNextPage(true);
        finish();
    }

    /**
     * Going back simply finishes this activity, revealing whatever screen launched it.
     */
    private void returnSelectPage() {
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        cf.startLog(CommandList.FlurryID);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Skips stopService when leaving for another page, because that page keeps using the
        // service.
        if (!cf.isGoToNextPage()) cf.sendMessageToService(CommandPool.stopService);
    }

    @Override
    protected void onPause() {
        // Unlike onStop, sends stopService on every pause, whatever the next page is.
        cf.sendMessageToService(CommandPool.stopService);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the superclass teardown, so cf must still hold its instance here.
        cf.stopIntent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_BACK: {
                returnSelectPage();
                // After finishing, the key code is swapped for KEYCODE_0, so the superclass call
                // below does not also run its default back handling.
                keyCode = KeyEvent.KEYCODE_0;
            }
            break;
            default: {
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void callBackFunctionReturn() {
        super.callBackFunctionReturn();
        returnSelectPage();
    }

    @Override
    public void getMessageFromSubClass(int resultCode) {
        // Any pending progress dialog is closed first, whatever the code. The nested check avoids
        // dismissing one that was never shown.
        if (statusShower != null) if (statusShower.isShowing()) statusShower.dismiss();
        switch (resultCode) {
            // -1 and -2 both mean no data was received: the first points the user at the network
            // connection, the second at the data server.
            case -1: {
                cf.ShowAlertDialog("錯誤", "尚未取得資訊，請檢查網路連線是否可以使用並稍候再試!!", 0);
                break;
            }
            case -2: {
                cf.ShowAlertDialog("錯誤", "尚未取得資訊，請檢查資料主機是否可以使用並稍候再試!!", 0);
                break;
            }
            case 102: {
                // Adapter updates and dialogs must run on the UI thread. An empty reloaded list
                // shows a notice instead of refreshing the rows.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (share.drugBookingHelper.slowSignList.size() > 0) {
                            customAdapter.notifyDataSetChanged();
                        } else {
                            cf.ShowAlertDialog("回覆", "目前查詢的結果沒有您的慢箋資訊，請確認後再試試看。", 0);
                        }
                    }
                });

                break;
            }
            // Code 103 reopens the date picker for the record already held in selectedSlowSign.
            case 103: {
                choiceBookingDate();
                break;
            }
            // 104 is the reply to a booking request and 105 the reply to a cancel request; both
            // read helper.resMedDataBack.
            case 104: {
                getResMedBookingBack();
                break;
            }
            case 105: {
                getResMedBookingCancelBack();
                break;
            }
        }
    }

    /**
     * Handles both row buttons. The view's tag is the list position that getView set; the booking
     * button opens the date picker, any other button asks to confirm the cancel.
     */
    public void bookingOrCancel(View v) {
        if (v.getId() == R.id.drugs_booking) {
            selectedSlowSign = share.drugBookingHelper.slowSignList.get(Integer.parseInt(v.getTag().toString()));
            choiceBookingDate();
        } else {
            selectedSlowSign = share.drugBookingHelper.slowSignList.get(Integer.parseInt(v.getTag().toString()));
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("取消預約");
            builder.setMessage("再次確認，您是否要取消" + cf.getChtShowDate(selectedSlowSign.getResMedDate()) +
                    selectedSlowSign.getDrname() + "醫師的領藥預約");
            // Only the positive button sends the cancel request; the negative button passes a null
            // listener, so it just closes the dialog.
            builder.setPositiveButton("是的，我要取消預約", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    readyToCancelBooking();
                }
            });
            builder.setNegativeButton("不是，我按錯了", null);
            builder.show();
        }
    }

    protected void choiceBookingDate() {
        // Dates that cannot be booked are the record's comma-separated full dates plus every
        // national holiday. For example, "a,b" with three holidays gives a five-slot array. An
        // empty full-date string still splits into one empty element.
        String[] outBookingDate = selectedSlowSign.getFullDate().split(",");
        String[] excludeDate = new String[outBookingDate.length + share.drugBookingHelper.natHolidayList.size()];
        int excludeArrayIndex = 0;
        for (String element : outBookingDate) {
            excludeDate[excludeArrayIndex] = element;
            excludeArrayIndex++;
        }
        for (NatHoliday holiday : share.drugBookingHelper.natHolidayList) {
            excludeDate[excludeArrayIndex] = holiday.getHolidy();
            excludeArrayIndex++;
        }
        ArrayList<DrugsDateItem> finalDateItems = new ArrayList<DrugsDateItem>();
        // Stays empty if parsing fails, so a ParseException falls through to the "booking time has
        // passed" message instead of an empty picker.
        String[] bookingDateArray = new String[0];
        try {
            finalDateItems = share.drugBookingHelper.getAllDateBetween2Date(
                    selectedSlowSign.getsDate(), selectedSlowSign.geteDate(), excludeDate);
            bookingDateArray = new String[finalDateItems.size()];
            int i = 0;
            for (DrugsDateItem finalDateItem : finalDateItems) {
                // Index i advances with the loop, so labels line up with finalDateItems by
                // position. The picked index maps straight back to the same DrugsDateItem.
                bookingDateArray[i] = finalDateItems.get(i).getShowValue();
                i++;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (bookingDateArray.length > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("請選擇預約領藥日期");

            // Copied into a final variable so the anonymous click listener can capture it.
            final ArrayList<DrugsDateItem> finalDateItems2 = finalDateItems;
            builder.setItems(bookingDateArray, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    // Stores the pick in a field, because the booking reply handler needs this
                    // date after the request returns.
                    dateItem = finalDateItems2.get(item);
                    readyToBooking();
                }
            });
            // Choosing not to book just closes the dialog; nothing is sent.
            builder.setNegativeButton("暫不預約", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            cf.ShowAlertDialog("預約時間已過", "很抱歉，可預約領藥的時間已經過了。\n本訊息只是提示您無法預約，" +
                    "若是領藥時間未過期，您還是可以直接到藥局領藥。", 0);
        }
    }

    private void readyToBooking() {
        String drugbooking = "慢籤掛號";
        String information = "慢箋掛號進行中，請稍候";
        // The dialog is indeterminate and cancelable. Cancelling it with the back key calls
        // cancel, which closes the screen. setCanceledOnTouchOutside(false) below stops a stray
        // tap from doing the same.
        statusShower = ProgressDialog.show(context, drugbooking, information, true, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                cancel(true);
            }
        });
        statusShower.setCanceledOnTouchOutside(false);
        // "Y" marks a booking request and "D" a cancel request. The booking date comes from the
        // picked item.
        ResMedData resMedData = new ResMedData("Y", selectedSlowSign);
        resMedData.setResdate(dateItem.getDateValue());
        share.drugBookingHelper.startResMed(resMedData);
    }

    private void readyToCancelBooking() {
        String drugbooking = "慢籤掛號";
        String information = "取消慢箋預約進行中，請稍候";
        statusShower = ProgressDialog.show(context, drugbooking, information, true, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                cancel(true);
            }
        });
        statusShower.setCanceledOnTouchOutside(false);
        ResMedData resMedData = new ResMedData("D", selectedSlowSign);
        // A cancel sends the record's existing booked date, not a newly picked one.
        resMedData.setResdate(selectedSlowSign.getResMedDate());
        share.drugBookingHelper.cancelResMed(resMedData);
    }

    private void getResMedBookingBack() {
        // The server message is shown either way, but the reminder is set and the list reloaded
        // only on status "y" (any case), after the user presses OK.
        if (statusShower != null) if (statusShower.isShowing()) statusShower.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("預約回應");
        builder.setMessage(share.drugBookingHelper.resMedDataBack.getMsg());
        builder.setNeutralButton("確定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (share.drugBookingHelper.resMedDataBack.getSts().equalsIgnoreCase("y")) {
                    try {
                        String msg = "提醒您，今日為您所預約的領藥日，領藥號為" + share.drugBookingHelper.resMedDataBack.getMedNum() + "，請記得到藥局領藥。";
                        String msgFullDate = "提醒您，您所預約" + cf.getChtShowDate(dateItem.getDateValue()) + "的領藥即將到來，領藥號為" +
                                share.drugBookingHelper.resMedDataBack.getMedNum() + "，請記得到藥局領藥。";
                        // The reminder ID joins the booked date from its fourth character on with
                        // the pickup number, then parses the result. For example, date 1120315 and
                        // number 12 give "0315"+"12", which parses to 31512. The same formula
                        // appears in the cancel reply, remindMe and getView, so the IDs match. A
                        // joined string too long for an int throws NumberFormatException.
                        int remindID = Integer.parseInt(dateItem.getDateValue().substring(3) + share.drugBookingHelper.resMedDataBack.getMedNum());
                        share.drugBookingHelper.localNotificationCreate(remindID, dateItem.getDateValue(), msg, msgFullDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Reloading shows the new status and pickup number; the reply arrives as code
                    // 102.
                    reloadSlowSign();
                }
            }
        });
        builder.show();
    }


    private void getResMedBookingCancelBack() {
        if (statusShower != null) if (statusShower.isShowing()) statusShower.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("取消預約回應");
        builder.setMessage(share.drugBookingHelper.resMedDataBack.getMsg());
        builder.setNeutralButton("確定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (share.drugBookingHelper.resMedDataBack.getSts().equalsIgnoreCase("d")) {
                    // Uses the record's stored date and number, giving the ID that the booking
                    // reply built from the same values, so the matching reminder is removed.
                    int remindID = Integer.parseInt(selectedSlowSign.getResMedDate().substring(3) + selectedSlowSign.getMedNum());
                    share.drugBookingHelper.localNotificationCancel(remindID);
                    reloadSlowSign();
                }
            }
        });
        builder.show();
    }

    public void reloadSlowSign() {
        // Shows progress until code 102 arrives; cancelling it closes the screen through cancel.
        statusShower = ProgressDialog.show(this, "慢箋領藥", "慢箋資訊查詢進行中，請稍候", true, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                cancel(true);
            }
        });
        statusShower.setCanceledOnTouchOutside(false);
        // The result comes back later through getMessageFromSubClass, not from this call.
        share.drugBookingHelper.getSlowSignList();
    }

    public void remindMe(final View v) {
        // The tag holds the row position that getView set on the reminder button.
        SlowSign s = share.drugBookingHelper.slowSignList.get(Integer.parseInt(v.getTag().toString()));
        final int remindID = Integer.parseInt(s.getResMedDate().substring(3) + s.getMedNum());
        // The button's selected state reflects whether the reminder notification is visible.
        // Selected means confirm and remove it; otherwise create it at once.
        if (v.isSelected()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("取消預約提醒");
            builder.setMessage("再次確認，您是否要取消提醒" + cf.getChtShowDate(s.getResMedDate()) +
                    s.getDrname() + "醫師的領藥預約提醒。請了解，取消提醒預約不會取消您的領藥預約");
            builder.setPositiveButton("是的，我要取消提醒", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // After removal, the selected state is re-read from the helper, not just
                    // cleared, so the button matches the actual notification.
                    share.drugBookingHelper.localNotificationCancel(remindID);
                    ((ImageButton) v).setSelected(share.drugBookingHelper.isNotificationVisible(remindID));
                }
            });
            builder.setNegativeButton("不是，我按錯了", null);
            builder.show();
        } else {
            try {
                String msg = "提醒您，今日為您所預約的領藥日，領藥號為" + s.getMedNum() + "，請記得到藥局領藥。若是您已領藥，請忽略本訊息，謝謝。";
                String msgFullDate = "提醒您，您所預約" + cf.getChtShowDate(s.getResMedDate()) +
                        "的領藥即將到來，領藥號為" + s.getMedNum() + "，請記得到藥局領藥。若是您已領藥，請忽略本訊息，謝謝。";
                share.drugBookingHelper.localNotificationCreate(remindID, s.getResMedDate(), msg, msgFullDate);
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            ((ImageButton) v).setSelected(share.drugBookingHelper.isNotificationVisible(remindID));
        }
    }

    /**
     * Rows come from the helper's list, not from the adapter's own copy, so position indexes that
     * shared list.
     */
    public class MyCustomAdapter extends ArrayAdapter<SlowSign> {
        public MyCustomAdapter(Context context, int textViewResourceId, ArrayList<SlowSign> objects) {
            super(context, textViewResourceId, objects);
        }

        /**
         * Inflates a new row on each call and ignores convertView, because the two layouts differ
         * by status and a recycled row could have the wrong one.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            View row;
            SlowSign slowSignItem = share.drugBookingHelper.slowSignList.get(position);
            // Status "e" or empty uses the bookable layout; every other status uses the booked
            // layout with cancel and reminder buttons.
            if (slowSignItem.getSts().equalsIgnoreCase("e") || slowSignItem.getSts().equals("")) {
                row = inflater.inflate(R.layout.drugsbookingdataitem, parent, false);
                row.setTag(position);
                ImageButton drugs_booking = (ImageButton) row.findViewById(R.id.drugs_booking);
                drugs_booking.setTag(position);
            } else {
                row = inflater.inflate(R.layout.drugsbookingdataitem_booked, parent, false);
                row.setTag(position);
                ImageButton drugs_booking = (ImageButton) row.findViewById(R.id.drugs_cancel);
                drugs_booking.setTag(position);
                // Cancel is enabled only for status "y", compared without regard to case.
                drugs_booking.setEnabled(slowSignItem.getSts().equalsIgnoreCase("y"));

                ImageButton drugs_remind = (ImageButton) row.findViewById(R.id.drugs_remind);
                // For "g", the reminder button is disabled and gets no tag. Other statuses compute
                // the same reminder ID as the booking reply, so the selected state shows whether
                // that reminder exists.
                if (slowSignItem.getSts().equalsIgnoreCase("g")) {
                    drugs_remind.setEnabled(false);
                } else {
                    drugs_remind.setTag(position);
                    int remindID = Integer.parseInt(slowSignItem.getResMedDate().substring(3) + slowSignItem.getMedNum());
                    drugs_remind.setSelected(share.drugBookingHelper.isNotificationVisible(remindID));
                }

                TextView drugs_title = (TextView) row.findViewById(R.id.drugs_title);
                // Lowercasing lets "G", "T" and "Y" pick the same titles. Any other status leaves
                // the layout's default title.
                switch (slowSignItem.getSts().toLowerCase()) {
                    case "g":
                        drugs_title.setText("已完成領藥");
                        break;
                    case "t":
                        drugs_title.setText("已預約且藥局已處理包藥");
                        break;
                    case "y":
                        drugs_title.setText("已預約完成");
                        break;
                }
                TextView drugs_resDate = (TextView) row.findViewById(R.id.drugs_resDate);
                // An empty booked date shows only the label, since there is no date to format.
                if (slowSignItem.getResMedDate().length() == 0) {
                    drugs_resDate.setText("預約時間：");
                } else {
                    drugs_resDate.setText("預約時間：" + cf.getChtShowDate(slowSignItem.getResMedDate()));
                }
                TextView drugs_medNum = (TextView) row.findViewById(R.id.drugs_medNum);
                drugs_medNum.setText("領藥號：" + slowSignItem.getMedNum());
                // Cancel and reminder buttons appear only on "y" rows. The tag and selection set
                // above stay but are unused while hidden.
                if (!slowSignItem.getSts().equalsIgnoreCase("y")) {
                    drugs_booking.setVisibility(View.GONE);
                    drugs_remind.setVisibility(View.GONE);
                }
            }
            TextView drugs_lookdate = (TextView) row.findViewById(R.id.drugs_lookdate);
            drugs_lookdate.setText("開立處方時間：" + cf.getChtShowDate(slowSignItem.getLookdate()));

            TextView drugs_dept = (TextView) row.findViewById(R.id.drugs_dept);
            drugs_dept.setText("科別：" + slowSignItem.getSename());
            TextView drugs_doctor = (TextView) row.findViewById(R.id.drugs_doctor);
            drugs_doctor.setText("開立醫師：" + slowSignItem.getDrname());
            String sDate = cf.getChtShowDate(slowSignItem.getsDate());
            String eDate = cf.getChtShowDate(slowSignItem.geteDate());
            TextView drugs_sedate = (TextView) row.findViewById(R.id.drugs_sedate);
            drugs_sedate.setText(sDate + " 起\n" + eDate + " 止");
            // A count of exactly 3 gets a distinct background on the date range. A non-numeric
            // count throws NumberFormatException.
            if (Integer.parseInt(slowSignItem.getNowcount()) == 3)
                drugs_sedate.setBackgroundResource(R.mipmap.drugsbooking0902);
            return row;
        }

    }
}
