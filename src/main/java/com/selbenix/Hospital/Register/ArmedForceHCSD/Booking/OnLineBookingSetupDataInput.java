/*
 * Collects a patient's ID number and birth date (year entered in the ROC calendar) and books the
 * clinic slot passed in by the previous screen. Submitting builds a RegPatientItem, and
 * authPatient checks it with the hospital system. A patient found there goes straight to
 * bookingFlow; otherwise the user is offered a first-visit booking, asked for a name, and then
 * booked. On success, the register number and a reminder number go to RemindHelper, and a result
 * dialog closes the screen. userID and targetRegPatientItem are shared by the input dialogs, the
 * submit path and the name prompt, so submit must run before the name prompt.
 */
package com.selbenix.Hospital.Register.ArmedForceHCSD.Booking;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbenix.Hospital.Register.ArmedForceHCSD.MainMenu;
import com.selbenix.Hospital.Register.ArmedForceHCSD.R;
import com.selbenix.Hospital.Register.ArmedForceHCSD.Remind.RemindHelper;
import com.dradetor.mobile.register.common.libary.CommandList;
import com.dradetor.mobile.register.common.libary.CommandPool;
import com.dradetor.mobile.register.common.libary.CommonFunction;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;
import com.dradetor.mobile.register.common.libary.data.BookingItem;
import com.dradetor.mobile.register.common.libary.data.RoomRules;
import com.dradetor.mobile.register.common.libary.data.UserInfo;
import com.dradetor.mobile.register.common.libary.his.data.AuthPatientItem;
import com.dradetor.mobile.register.common.libary.his.data.RegBookingItem;
import com.dradetor.mobile.register.common.libary.his.data.RegNoItem;
import com.dradetor.mobile.register.common.libary.his.data.RegPatientItem;
import com.dradetor.mobile.register.common.libary.his.request.AuthPatient;
import com.dradetor.mobile.register.common.libary.his.request.BookingTool;
import com.google.gson.Gson;

import java.util.Locale;

public class OnLineBookingSetupDataInput extends CommonFunctionCallBackActivity{
    /**
     * Intent extra keys. Each holds a JSON string that onCreate parses with Gson, into a
     * BookingItem and a RegNoItem respectively.
     */
    public static final String BOOKING_ITEM = "booking item";
    public static final String REG_NO_ITEM = "reg no item";
    /**
     * Root layout; the four input buttons are found in it by their string tags "1001" to "1004".
     */
    private RelativeLayout base;
    /**
     * Unmasked, upper-cased ID number. The button shows only the masked form, so validation and
     * submit read this field, not the button text.
     */
    private String userID;
    private String pushID;
    private CommonFunction cf;
    private BookingItem nowSelectItem;
    /**
     * True when the starting intent carried a "type" extra; returnSelectPage then just finishes
     * instead of opening MainMenu.
     */
    private boolean backType;
    private UserInfo newUserInfo;
    /**
     * Patient built by a valid submit; bookingFlow and the new-name prompt both read it later.
     */
    private RegPatientItem targetRegPatientItem;
    private RemindHelper remindHelper;

    public void onCreate(Bundle savedInstanceState) {
        // The title feature has to be requested before setContentView is called.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onlinebookingsetupdatainput);
        cf = new CommonFunction(this.getClass().getSimpleName(), this, false,
                CommandPool.HospitalRegisterBookingClinicRegisterDataInputActivityID, CommandPool.HospitalID);

        Intent intent = this.getIntent();
        Gson gson = new Gson();
        // A missing extra makes these parse results null, and the register-number display below
        // would then throw.
        nowSelectItem = gson.fromJson(intent.getStringExtra(BOOKING_ITEM), BookingItem.class);
        RegNoItem regNoItem = gson.fromJson(intent.getStringExtra(REG_NO_ITEM), RegNoItem.class);

        // Only the presence of "type" counts, not its value.
        backType = (intent.getStringExtra("type") == null) ? false : true;
        base = (RelativeLayout) findViewById(R.id.base);
        newUserInfo = cf.reloadUserInfo();

        SharedPreferences sharedPreferences = context.getSharedPreferences("RemindPlst",
                Context.MODE_PRIVATE);
        // When no token is stored, the literal text "null" is used as the push ID and later saved
        // with the reminder.
        pushID = sharedPreferences.getString("token", "null");
        remindHelper = new RemindHelper(pushID, context, "RemindPlst");

        TextView registerNOTextView = (TextView) findViewById(R.id.registerNOTextView);
        registerNOTextView.setText(String.valueOf(regNoItem.getdNo()));
        registerNOTextView.setContentDescription("目前最新看診號為" + regNoItem.getdNo() + "號");

        // A stored default identity is offered only when the saved user info is legal; otherwise
        // all fields start empty.
        if(newUserInfo.isLegal()) {
            askUserName(newUserInfo.getUserName());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        cf.startLog(CommandList.FlurryID);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The service is stopped on stop only when leaving for another page; onPause also sends
        // the stop message every time.
        if(cf.isGoToNextPage()) {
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

    protected void onPause() {
        cf.sendMessageToService(CommandPool.stopService);
        super.onPause();
    }

    protected void onDestroy() {
        super.onDestroy();
        cf.stopIntent();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home both lead to returnSelectPage, which finishes this screen or opens the
        // main menu.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            returnSelectPage();
            // The superclass is then handed a plain digit key, so it does not act on back or home
            // a second time.
            keyCode = KeyEvent.KEYCODE_0;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void returnSelectPage() {
        if(backType) {
            finish();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, MainMenu.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Opens a text dialog for one input button. The button's tag selects the prompt: 1001 for the
     * ID, and 1002 to 1004 for birth year, month and day.
     */
    public void inputDataDialog(View v) {
        final View textEntryView = LayoutInflater.from(context).inflate(R.layout.datainputdialog, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(textEntryView);
        final TextView title = (TextView) textEntryView.findViewById(R.id.textView1);
        final EditText userInput = (EditText) textEntryView.findViewById(R.id.editTextDialogUserInput);

        // Tags 1001 to 1004 map to cases 0 to 3. Only the ID prompt keeps the free-text keyboard;
        // the date parts switch to the number pad.
        switch(Integer.parseInt(v.getTag().toString()) - 1001){
            case 0:
                title.setText("   請輸入身分證號   ");
                userInput.setContentDescription("文字鍵盤類型用於自由文字");
                break;
            case 1:
                userInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                title.setText("   請輸入出生年   ");
                userInput.setContentDescription("數字鍵盤類型用於數字輸入");
                break;
            case 2:
                userInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                title.setText("   請輸入出生月   ");
                userInput.setContentDescription("數字鍵盤類型用於數字輸入");
                break;
            case 3:
                userInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                title.setText("   請輸入出生日   ");
                userInput.setContentDescription("數字鍵盤類型用於數字輸入");
                break;
        }

        builder.setCancelable(false)
                .setPositiveButton("確定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Button button = (Button)v;
                                String text = userInput.getText().toString();
                                switch (v.getId()) {
                                    case 1001:
                                        button.setText(text.toUpperCase());
                                        button.setTextColor(Color.BLACK);
                                        button.setContentDescription("");
                                        break;
                                    case 1002:
                                        button.setContentDescription("民國" + text.toUpperCase() + "年");
                                        button.setTextColor(Color.BLACK);
                                        button.setContentDescription("");
                                        break;
                                    case 1003:
                                        button.setContentDescription(text.toUpperCase() + "月");
                                        button.setTextColor(Color.BLACK);
                                        button.setContentDescription("");
                                        break;
                                    case 1004:
                                        button.setContentDescription(text.toUpperCase() + "日");
                                        button.setTextColor(Color.BLACK);
                                        button.setContentDescription("");
                                        break;
                                    default:
                                        button.setText(text.toUpperCase());
                                        button.setTextColor(Color.BLACK);
                                        button.setContentDescription(text.toUpperCase());
                                        break;
                                }
                                // For the ID button, the upper-cased input is kept in userID and
                                // the button shows only its masked form. The date buttons show the
                                // input as typed, upper-cased.
                                if (v.getTag().toString().equals("1001")) {
                                    userID = userInput.getText().toString().toUpperCase();
                                    if (userID.length() >= 0) {
                                        button.setText(CommonFunction.mask(userID));
                                        button.setContentDescription(CommonFunction.mask(userID));
                                    }
                                } else {
                                    button.setText(userInput.getText().toString().toUpperCase());
                                }

                            }
                        }
                )
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

        builder.create().show();
    }

    /**
     * Dispatches the action buttons by tag: 1011 submits, 1012 clears the inputs, and 1013 goes
     * back.
     */
    public void allFunctionkButtonlistener(View v) {
        String errorMessage = "";
        String birthday;

        switch (Integer.parseInt(v.getTag().toString())) {
            case 1011:
                StringBuilder sb = new StringBuilder();
                Button button1 = (Button) base.findViewWithTag("1001");
                // The checks are nested, so only the first failing field is reported. The ID must
                // be exactly 10 characters and pass cf.isValidTWPID before the date is looked at.
                if (!(userID != null && userID.length() == 10 && cf.isValidTWPID(userID))) {
                    errorMessage = "身分證不正確，請再確認一次";
                } else {
                    sb.append(userID).append(":");
                    int dIdentificationyyyy, dIdentificationmm, dIdentificationdd;
                    Button button2 = (Button) base.findViewWithTag("1002");
                    // Empty or non-numeric text becomes -1, which the range check below rejects
                    // the same way as a bad number.
                    dIdentificationyyyy = ((button2.getText().toString().length() > 0) && cf.isNumeric(button2.getText().toString())) ? Integer.parseInt(button2.getText().toString()) : -1;
                    // Only years 0 to 200 are accepted. A four-digit year such as 1991 is
                    // rejected, so users must type the ROC year, for example 80.
                    if (dIdentificationyyyy > 200 || dIdentificationyyyy < 0) {
                        errorMessage = "請輸入國曆年份，勿使用西元年或是空白";
                    } else {
                        sb.append(dIdentificationyyyy);
                        Button button3 = (Button) base.findViewWithTag("1003");
                        dIdentificationmm = ((button3.getText().toString().length() > 0) && cf.isNumeric(button3.getText().toString())) ? Integer.parseInt(button3.getText().toString()) : -1;
                        if (dIdentificationmm > 12 || dIdentificationmm < 1) {
                            errorMessage = "月份輸入不正確";
                        } else {
                            // The month and day are zero-padded, so the builder ends up as userID,
                            // a colon, and then the year, month and day joined by dashes, for
                            // example ":80-05-07" after the ID.
                            sb.append(String.format(Locale.TAIWAN, "-%02d-", dIdentificationmm));
                            Button button4 = (Button) base.findViewWithTag("1004");
                            dIdentificationdd = ((button4.getText().toString().length() > 0) && cf.isNumeric(button4.getText().toString())) ? Integer.parseInt(button4.getText().toString()) : -1;
                            // Days are checked only against 1 to 31, not against the length of the
                            // chosen month.
                            if (dIdentificationdd > 31 || dIdentificationdd < 1) {
                                errorMessage = "日期輸入不正確";
                            } else {
                                sb.append(String.format(Locale.TAIWAN, "%02d", dIdentificationdd));
                            }
                        }
                    }
                }
                if (errorMessage.length() > 0) {
                    CommonFunction.showAlertDialog(context, "驗證錯誤", errorMessage);
                } else {
                    // The ID and date are split back apart from the built string. With year 80,
                    // month 05 and day 07, the birth date becomes 80 + 1911 = 1991, giving
                    // "1991-05-07".
                    birthday = sb.toString();
                    RegPatientItem user = new RegPatientItem();
                    String[] str2 = birthday.split(":");
                    user.setIDno(str2[0]);
                    String[] birth = str2[1].split("-");
                    // 民國年轉西元年
                    user.setBirth(String.format(Locale.TAIWAN, "%d-%s-%s", Integer.parseInt(birth[0]) +1911, birth[1], birth[2]));
                    // Kept in the field so bookingFlow and the first-visit name prompt can reuse
                    // the same patient after authentication.
                    targetRegPatientItem = user;
                    authPatient(targetRegPatientItem);
                }
                break;
            case 1012:
                // This clears the button text for tags 1001 to 1004, and the ID kept behind the first.
                for (int tag = 1001; tag < 1001 + 4; tag++) {
                    Button button = (Button) base.findViewWithTag(String.valueOf(tag));
                    button.setText("");
                }
                userID = null;
                break;
            case 1013:
                returnSelectPage();
                break;
            default:
                break;
        }

    }

    /**
     * Shows the loading cover and asks AuthPatient whether the hospital knows this ID and birth
     * date. A message id of "0" means the patient was found. Any other id offers first-visit
     * booking, and a failed call shows a generic network error.
     */
    private void authPatient(RegPatientItem user) {
        showCover("", getString(R.string.data_loading_msg));
        AuthPatient.auth(user, new AuthPatient.Callback() {
            @Override
            public void result(boolean screenPass, AuthPatientItem authPatientItem) {
                // Hidden first, so the cover that the booking shows next stays up until it answers.
                hideCover();
                if(screenPass) {
                    String code = authPatientItem.getMsgId();
                    if(code.equals("0")) {
                        // 看到資料了，進入預約使程
                        bookingFlow();
                    } else {
                        // 沒資料，顯示新增帳號的提示訊息，
                        showCreateNewAccount();
                    }
                } else {
                    CommonFunction.showAlertDialog(context, "", "發生不明錯誤，可能是網路問題，請稍後再試。");
                }
            }
        });
    }

    /**
     * Books nowSelectItem's schedule slot for targetRegPatientItem. A message id of "0" leads to
     * bookingSuccessFlow; any other id shows the server's own message. The cover is hidden after
     * every outcome.
     */
    private void bookingFlow() {
        showCover("", getString(R.string.data_loading_msg));
        BookingTool.BookingToolCallback callback = new BookingTool.BookingToolCallback() {
            @Override
            public void bookingResult(boolean isPass, RegBookingItem item) {
                if(isPass) {
                    String code = item.getMsgId();
                    if(code.equals("0")) {
                        // 預約成功，進入後續流程
                        bookingSuccessFlow(item);
                    } else {
                        // 預約失敗，顯示回覆的訊息
                        CommonFunction.showAlertDialog(context, "", item.getCmsg());
                    }
                } else {
                    CommonFunction.showAlertDialog(context, "", "發生不明錯誤，可能是網路問題，請稍後再試。");
                }
                hideCover();
            }
        };

        BookingTool.booking(targetRegPatientItem, nowSelectItem.getScheduleItem(), callback);
    }

    /**
     * Stores the register number returned by the server and derives the reminder number, five
     * places earlier. For example, number 12 gives reminder 7, while any number below 6 gives
     * reminder 1.
     */
    private void bookingSuccessFlow(RegBookingItem item) {
        nowSelectItem.setRegisterNo(item.getdNo());
        if(nowSelectItem.getRegisterNo() < 6) {
            nowSelectItem.setRemindNo(1);
        } else {
            nowSelectItem.setRemindNo(nowSelectItem.getRegisterNo() - 5);
        }

        // The push ID is attached before the item is added to the reminder list, so the reminder
        // is tied to this device's token.
        nowSelectItem.setTokenString(pushID);
        remindHelper.remindListAdd(nowSelectItem);
        String message = "";
        // Looks up a room-specific note for the booked room. If several rules share the key, the
        // last one wins; if none match, the result shows only the number.
        for(RoomRules rules: share.getMemoList.getMemoItem().getRoomRules()) {
            if (nowSelectItem.getScheduleItem().getsRoomCode().equals(rules.getKey())) {
                message = rules.getMessage();
            }
        }
        showBookingResult("預約成功，您所預約的號碼為 " + item.getdNo() + "\n" + message);

    }

    private void showBookingResult(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("掛號回覆");
        builder.setMessage(message);
        builder.setNeutralButton("確定", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
                // RESULT_OK is set before leaving, so a caller that started this screen for a
                // result sees the booking succeeded.
                setResult(RESULT_OK);
                returnSelectPage();
            }
        });
        builder.show();
    }

    /**
     * Offers the saved identity. Confirming asks for the saved password first when one exists, and
     * otherwise fills the fields at once. Cancel leaves the fields empty.
     */
    private void askUserName(String name) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("訊息提示");
        builder.setMessage("請問是否以預設 " + name + " 身份掛號?");
        builder.setNeutralButton("確定",
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        if(newUserInfo.isHavePassword()) {
                            askForPassword();
                        } else {
                            initUserInfo();
                        }
                    }
                }
        );
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * Fills the fields only when the typed text equals the saved password exactly. A wrong entry
     * just closes the dialog with nothing filled and no message.
     */
    public void askForPassword() {
        final View textEntryView = LayoutInflater.from(context).inflate(R.layout.datainputdialog, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(textEntryView);
        final TextView title = (TextView) textEntryView.findViewById(R.id.textView1);
        final EditText userInput = (EditText) textEntryView.findViewById(R.id.editTextDialogUserInput);

        title.setText("   請輸入預設密碼   ");

        builder.setCancelable(false)
                .setPositiveButton("確定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (userInput.getText().toString().equals(newUserInfo.getPassword())) {
                                    initUserInfo();
                                }
                            }
                        }
                )
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

        builder.create().show();
    }

    /**
     * Copies the saved identity into the four input buttons. userID is set as well, because submit
     * validates that field rather than the masked text on the first button.
     */
    private void initUserInfo() {
        Button button1 = (Button) base.findViewWithTag("1001");
        userID = newUserInfo.getUserID();
        button1.setText(CommonFunction.mask(newUserInfo.getUserID()));
        button1.setContentDescription("");
        Button button2 = (Button)findViewById(R.id.birthday_Year);
        button2.setText(String.valueOf(newUserInfo.getBirthday_Year()));
        button2.setContentDescription("");
        Button button3 = (Button)findViewById(R.id.birthday_Month);
        button3.setText(String.valueOf(newUserInfo.getBirthday_Month()));
        button3.setContentDescription("");
        Button button4 = (Button)findViewById(R.id.birthday_Day);
        button4.setText(String.valueOf(newUserInfo.getBirthday_Day()));
        button4.setContentDescription("");
    }

    private void showCreateNewAccount() {
        Button button1 = (Button) base.findViewWithTag("1001");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("掛號回覆");
        // The first button shows the masked ID, so the message repeats that masked form, not the
        // full number.
        builder.setMessage(String.format(Locale.getDefault(), "您輸入的身份證字號(%s)在本院查無資料，請問是否為初診掛號？", button1.getText()));
        builder.setNeutralButton("我要初診掛號", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
                askForNewUserName();
            }
        });
        builder.setNegativeButton("我的身分證號碼錯了", null);
        builder.show();
    }

    /**
     * Asks for the first-visit patient's name, limited to 5 characters. A non-empty name is set on
     * the patient from the last submit and booking starts. An empty name shows an error and
     * nothing is booked.
     */
    public void askForNewUserName() {
        final View textEntryView = LayoutInflater.from(context).inflate(R.layout.datainputdialog, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(textEntryView);
        final TextView title = (TextView) textEntryView.findViewById(R.id.textView1);
        final EditText userInput = (EditText) textEntryView.findViewById(R.id.editTextDialogUserInput);

        title.setText("請輸入姓名");
        userInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(5)});

        builder.setCancelable(false)
                .setPositiveButton("確定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if(!userInput.getText().toString().equals("")) {
                                    targetRegPatientItem.setPtName(userInput.getText().toString());
                                    bookingFlow();
                                } else {
                                    CommonFunction.showAlertDialog(context, "輸入錯誤", "姓名不可空白");
                                }
                            }
                        }
                )
                .setNegativeButton("取消",null);

        builder.create().show();
    }
}
