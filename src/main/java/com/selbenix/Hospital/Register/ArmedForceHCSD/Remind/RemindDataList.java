/*
 * Lists the saved visit reminders held by a RemindHelper, which is built from the token stored in
 * the RemindPlst preferences. The adapter gets one slot per reminder plus one, and that extra last
 * row holds two buttons: one opens RemindDataSetup, the other opens OnLineBookingReaderDataInput
 * flagged as coming from here. Tapping a reminder row records its position and asks for
 * confirmation. Confirming removes that reminder through RemindHelper and rebuilds the list from
 * the helper's current contents. Each row reads the helper directly, so totalItemCount must be
 * refreshed whenever the helper changes.
 */
package com.selbenix.Hospital.Register.ArmedForceHCSD.Remind;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.selbenix.Hospital.Register.ArmedForceHCSD.Booking.OnLineBookingReaderDataInput;
import com.selbenix.Hospital.Register.ArmedForceHCSD.MainMenu;
import com.selbenix.Hospital.Register.ArmedForceHCSD.R;
import com.dradetor.mobile.register.common.libary.CommandList;
import com.dradetor.mobile.register.common.libary.CommandPool;
import com.dradetor.mobile.register.common.libary.CommonFunction;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;
import com.dradetor.mobile.register.common.libary.data.BookingItem;

import java.util.Locale;

public class RemindDataList extends CommonFunctionCallBackActivity {
    private ListView base;
    private CommonFunction cf;
    /**
     * Reminder count at the last showData; getView treats position totalItemCount as the button
     * row.
     */
    private int totalItemCount;
    private RemindHelper remindHelper;
    /**
     * Position of the last tapped row, read later by the dialog's confirm button; -1 until a row
     * is tapped.
     */
    private int nowSelectIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commonview);
        findViewById(R.id.top).setContentDescription("看診提醒");
        TextView topText = (TextView)this.findViewById(R.id.toptext1);
        topText.setText("看診提醒");

        cf = new CommonFunction(this.getClass().getSimpleName(), this,false,
                CommandPool.HospitalRegisterBookingClinicHourListActivityID,CommandPool.HospitalID);
        cf.sendMessageToService(CommandPool.keepAlive);

        ImageButton returnPage = (ImageButton) findViewById(R.id.ret);
        returnPage.setOnClickListener(returnToLastPage);

        SharedPreferences preferenceMade = context.getSharedPreferences("RemindPlst", Context.MODE_PRIVATE);
        // A missing token is read as the literal string "null" and passed on as such.
        String nowToken = preferenceMade.getString("token", "null");
        remindHelper = new RemindHelper(nowToken, context, "RemindPlst");
        totalItemCount = remindHelper.getAllremind().size();
        nowSelectIndex = -1;

        base = (ListView) findViewById(R.id.base);
        base.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Kept in a field because the confirm callback runs later and looks the reminder
                // up again by this index.
                nowSelectIndex = position;

                BookingItem item = remindHelper.getAllremind().get(position);

                // Month, day, department and doctor name fill the question, which says only the
                // reminder is cancelled, not the clinic booking.
                String msg = String.format(Locale.TAIWAN, "確定要取消 %d月%d日 %s%s醫師 的門診預約掛號?\n請注意，本功能僅為取消提醒，並不會取消門診，若是要取消門診掛號，請至\"查詢掛號\"功能取消。",item.getMonth(),item.getDay(),item.getDeptName(),item.getDocName());
                showCancelRemindDialog("取消提醒", msg);
            }
        });

        showData();
    }


    /**
     * 底下開始為生命週期的管控敘述
     */
    @Override
    protected void onStart() {
        super.onStart();

        cf.checkService();
        cf.startLog(CommandList.FlurryID);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Here stopService is sent only when cf reports a page change; onPause below sends it on
        // every pause.
        if (cf.isGoToNextPage()) {
            cf.sendMessageToService(CommandPool.stopService);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        cf.checkService();
    }

    @Override
    protected void onPause() {
        cf.sendMessageToService(CommandPool.stopService);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cf.stopIntent();
    }


    //系統返回按鈕監聽
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The superclass gets KEYCODE_0 instead of back or home, after MainMenu has been started
        // and this activity finished.
        if( keyCode == KeyEvent.KEYCODE_BACK ||
                keyCode == KeyEvent.KEYCODE_HOME )
        {
            keyCode=KeyEvent.KEYCODE_0;
            returnSelectPage();
        }
        return super.onKeyDown(keyCode, event);
    }

    private final View.OnClickListener returnToLastPage = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            returnSelectPage();
        }
    };

    /**
     * Unlike the restart path, this does not mark the move as a page change in cf.
     */
    private void returnSelectPage() {
        Intent tmp = new Intent();
        tmp.setClass(RemindDataList.this, MainMenu.class);
        startActivity(tmp);
        finish();
    }

    @Override
    public void callBackFunctionRestart() {
        super.callBackFunctionRestart();
        Intent tmp=new Intent();
        tmp.setClass(RemindDataList.this,MainMenu.class);
        startActivity(tmp);
        if(cf!=null){
            cf.setGoToNextPage(true);
        }
        RemindDataList.this.finish();
    }

    /**
     * 顯示提醒清單
     */
    public void showData() {
        // Reads the helper's count again so the button row follows additions and removals; the
        // null strings only size the adapter.
        totalItemCount = remindHelper.getAllremind().size();
        String[] lists = new String[totalItemCount + 1];
        base.setAdapter(new MyCustomAdapter(this, R.layout.registerlistitem, lists));
    }


    /**
     * Finishes after starting RemindDataSetup, so a later visit creates this screen again and
     * reloads the reminders.
     */
    private void goToNextPage() {
        Intent tmp = new Intent();
        tmp.setClass(RemindDataList.this, RemindDataSetup.class);
        startActivity(tmp);
        finish();
    }

    private void getBookingList() {
        Intent tmp = new Intent();
        tmp.setClass(RemindDataList.this, OnLineBookingReaderDataInput.class);
        // The extra tells the booking screen that the request came from the reminder list.
        tmp.putExtra("is from remind", true);
        startActivity(tmp);
        finish();
    }

    /**
     * 顯示取消提醒的確認對話框
     *
     * @param title   String
     * @param message String
     */
    private void showCancelRemindDialog(final String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(title);
        builder.setMessage(message);

        DialogInterface.OnClickListener yesClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The reminder is looked up again by nowSelectIndex at confirm time rather than
                // kept from the tap.
                BookingItem item = remindHelper.getAllremind().get(nowSelectIndex);
                cancelRemindItem(item);
            }
        };


        // The positive button carries the 取消 label and only closes the dialog; the neutral 確定
        // button runs the removal.
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.setNeutralButton("確定", yesClick);
        builder.show();
    }

    private void cancelRemindItem(BookingItem item) {
        // Removal and redraw run synchronously between showCover and hideCover.
        showCover("刪除提醒","刪除提醒作業進行中，請稍候");
        remindHelper.remindListRemove(item);
        showData();
        hideCover();
    }

    public class MyCustomAdapter extends ArrayAdapter<String> {
        public MyCustomAdapter(Context context, int textViewResourceId, String[] objects) {
            super(context, textViewResourceId, objects);

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = getLayoutInflater().inflate(R.layout.reminditem, parent, false);
            // Example: with two reminders totalItemCount is 2, so positions 0 and 1 are reminders
            // and position 2 hides the memo area and shows both add buttons.
            if ( position == totalItemCount ) {
                LinearLayout part1 = rowView.findViewById(R.id.memoArea);
                part1.setVisibility(View.GONE);
                ImageButton addRemindButton = (ImageButton) rowView.findViewById(R.id.addNewRemind);
                addRemindButton.setVisibility(View.VISIBLE);
                addRemindButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToNextPage();
                    }
                });

                ImageButton addRemindFromBookingButton = (ImageButton) rowView.findViewById(R.id.addNewRemindFromBooking);
                addRemindFromBookingButton.setVisibility(View.VISIBLE);
                addRemindFromBookingButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getBookingList();
                    }
                });

                return rowView;
            } else {
                //顯示提醒項目
                BookingItem item = remindHelper.getAllremind().get(position);
                TextView remindIndex = (TextView) rowView.findViewById(R.id.remindIndex);
                // Numbering starts at 1, so position 0 shows 提醒 1.
                remindIndex.setText(String.format(Locale.TAIWAN, "提醒 %d", position + 1));

                TextView dateString = (TextView) rowView.findViewById(R.id.dateString);
                int year = item.getYear();
                // Years below 1000 get 1911 added so they print on the four-digit scale; for
                // example, 100 becomes 2011.
                if(year < 1000) {
                    year = year + 1911;
                }
                String dateStringTmp = String.format(Locale.TAIWAN, "%d年%d月%d日 %s", year, item.getMonth(), item.getDay(), item.getWeekDayName());
                dateString.setText(dateStringTmp);

                TextView timeString = (TextView) rowView.findViewById(R.id.timeString);
                // getTime is used as an index into CommandPool.timeList and must be within its
                // bounds.
                timeString.setText(CommandPool.timeList[item.getTime()]);

                TextView deptName = (TextView) rowView.findViewById(R.id.deptName);
                deptName.setText(item.getDeptName());

                TextView docName = (TextView) rowView.findViewById(R.id.docName);
                docName.setText(String.format("%s 醫師", item.getDocName()));

                TextView registerNo = (TextView) rowView.findViewById(R.id.registerNo);
                registerNo.setText(String.format(Locale.TAIWAN, "看診號碼: %d", item.getRegisterNo()));

                TextView remindNo = (TextView) rowView.findViewById(R.id.remindNo);
                remindNo.setText(String.format(Locale.TAIWAN, "提醒號碼: %d", item.getRemindNo()));
            }
            return rowView;
        }
    }
}
