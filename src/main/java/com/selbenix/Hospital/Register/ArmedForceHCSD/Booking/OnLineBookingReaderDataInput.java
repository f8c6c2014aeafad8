/*
 * Collects a patient's ID number and birth date (in the ROC calendar) and queries that patient's
 * online bookings. The ID, year, month and day are held as the text of four buttons tagged "1001"
 * to "1004". They are filled either through input dialogs or, after a confirm dialog and an
 * optional password check, from the stored user profile. The "check" command validates the four
 * fields and converts the year to Gregorian. It then calls BookingTool, which shows a cover while
 * it waits. Results go either to the remind list or to the OnLineBookingList page, and
 * setGoToNextPage(true) is set before each such navigation so that onStop does not stop the
 * service.
 */
package com.selbenix.Hospital.Register.ArmedForceHCSD.Booking;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.selbenix.Hospital.Register.ArmedForceHCSD.MainMenu;
import com.selbenix.Hospital.Register.ArmedForceHCSD.R;
import com.selbenix.Hospital.Register.ArmedForceHCSD.Remind.RemindDataList;
import com.selbenix.Hospital.Register.ArmedForceHCSD.Remind.RemindHelper;
import com.dradetor.mobile.register.common.libary.CommandList;
import com.dradetor.mobile.register.common.libary.CommandPool;
import com.dradetor.mobile.register.common.libary.CommonFunction;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;
import com.dradetor.mobile.register.common.libary.data.BookingItem;
import com.dradetor.mobile.register.common.libary.data.UserInfo;
import com.dradetor.mobile.register.common.libary.his.data.RegPatientItem;
import com.dradetor.mobile.register.common.libary.his.data.RegQueryBookingItem;
import com.dradetor.mobile.register.common.libary.his.request.BookingTool;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Activity behind the booking lookup form; the layout's buttons call inputDataDialog and
 * allFunctionkButtonlistener by their tags.
 */
public class OnLineBookingReaderDataInput
        extends CommonFunctionCallBackActivity
{
    /**
     * Intent extra key; when the flag is true, found bookings are added to the remind list and the
     * page returns to RemindDataList instead of MainMenu.
     */
    public static final String IS_FROM_REMIND = "is from remind";
    private boolean isFromRemind;
    /**
     * Shared helper for logging, service messages, ID checks and the flag that tells onStop
     * whether the page is being left on purpose.
     */
    private CommonFunction cf;
    private RemindHelper remindHelper;
    /**
     * Profile reloaded in onCreate; it drives the prefill prompt, the password check and
     * initUserInfo.
     */
    private UserInfo newUserInfo;
    private RelativeLayout base;
    /**
     * Last ID taken from the form or the profile; it is only written in this class.
     */
    private String userID;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);//Remove title bar
        //super
        super.onCreate(savedInstanceState);
        //layout
        this.setContentView(R.layout.onlinebookingreaderdatainput);
        //initNewCommonFunction
        cf = new CommonFunction(this.getClass().getSimpleName(), this, false,
                CommandPool.HospitalRegisterBookingClinicRegisterReaderInputerActivityID, CommandPool.HospitalID);
        this.base = findViewById(R.id.base);
        this.isFromRemind = this.getIntent().getBooleanExtra(IS_FROM_REMIND, false);
        // The token comes from the "RemindPlst" preferences; if no token is stored, the literal
        // text "null" is passed on.
        SharedPreferences settings = this.context.getSharedPreferences("RemindPlst", Context.MODE_PRIVATE);
        this.remindHelper = new RemindHelper(settings.getString("token", "null"), this.context, "RemindPlst");

        this.newUserInfo = this.cf.reloadUserInfo();
        // Only a profile that reports itself legal triggers the "use default identity" prompt;
        // otherwise the form starts empty.
        if (this.newUserInfo.isLegal())
        {
            this.askUserName(this.newUserInfo.getUserName());
        }
    }

    //flurry
    @Override
    protected void onStart()
    {
        super.onStart();
        this.cf.startLog(CommandList.FlurryID);
    }

    protected void onStop()
    {
        super.onStop();
        // The service is stopped only when the stop is not caused by this page moving on;
        // returnSelectPage and successFlow set the flag first.
        if (!this.cf.isGoToNextPage())
        {
            this.cf.sendMessageToService(CommandPool.stopService);
        }
    }

    //recheckService
    @Override
    protected void onResume()
    {
        super.onResume();
        this.cf.checkService();
    }

    //暫離頁面
    @Override
    protected void onPause()
    {
        // Pausing always stops the service, and onResume brings it back through checkService.
        this.cf.sendMessageToService(CommandPool.stopService);
        super.onPause();
    }

    @Override
    //程序完全結束
    protected void onDestroy()
    {
        super.onDestroy();
        this.cf.stopIntent();
    }

    //REQUEST_RESTART
    @Override
    public void callBackFunctionRestart()
    {
        // A restart request sends the user back to the page they came from.
        super.callBackFunctionRestart();
        this.returnSelectPage();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        //Return上一頁
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)
        {
            this.returnSelectPage();
            // Replacing the key code makes sure super does not also run its default back handling
            // after returnSelectPage has already started another activity and finished this one.
            keyCode = KeyEvent.KEYCODE_0;
        }

        return super.onKeyDown(keyCode, event);
    }

    public void returnSelectPage()
    {
        Log.d("UserIDCheck", "身分證不正確，請再確認一次");
        Intent intent = new Intent();
        // Marks this as a deliberate move so onStop skips stopService.
        this.cf.setGoToNextPage(true);
        if (this.isFromRemind)
        {
            intent.setClass(this, RemindDataList.class);
        }
        else
        {
            intent.setClass(this, MainMenu.class);
        }
        startActivity(intent);
        finish();
    }

    //資料輸入對話框
    public void inputDataDialog(View v)
    {
        LayoutInflater li = LayoutInflater.from(this.context);
        View dialogView = li.inflate(R.layout.datainputdialog, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.context);

        alertDialogBuilder.setView(dialogView);

        TextView gridName = dialogView.findViewById(R.id.textView1);
        final EditText userInput = dialogView.findViewById(R.id.editTextDialogUserInput);

        // The tag minus 1001 picks the prompt, so tag 1001 (ID) gives 0 and tag 1004 (day) gives
        // 3; tags 1002 to 1004 also switch to a numeric keyboard. The tag must be a numeric
        // string, or parseInt throws.
        switch (Integer.parseInt(v.getTag().toString()) - 1001)
        {
            case 0:
                gridName.setText("   請輸入身分證號   ");
                userInput.setContentDescription("文字鍵盤類型用於自由文字");
                break;
            case 1:
                userInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                userInput.setContentDescription("數字鍵盤類型用於數字輸入");
                gridName.setText("   請輸入出生年   ");
                break;
            case 2:
                userInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                userInput.setContentDescription("數字鍵盤類型用於數字輸入");
                gridName.setText("   請輸入出生月   ");
                break;
            case 3:
                userInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                userInput.setContentDescription("數字鍵盤類型用於數字輸入");
                gridName.setText("   請輸入出生日   ");
                break;
        }

        // The dialog cannot be dismissed by tapping outside it; only OK or Cancel closes it.
        alertDialogBuilder.setCancelable(false)
                .setPositiveButton("確定",
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int id)
                            {
                                Button button;
                                button = (Button) v;
                                String inputData = userInput.getText().toString();
                                int code = Integer.parseInt(v.getTag().toString());
                                // The clicked view itself is the target button, so the result is
                                // written back into the same field the user tapped.
                                if (code == 1001)//身份證驗證
                                {
                                    // An ID is accepted only if it passes isValidTWPID; otherwise
                                    // the button keeps its old text and an alert is shown.
                                    if (cf.isValidTWPID(inputData))
                                    {
                                        button.setContentDescription("");
                                        button.setText(inputData.toUpperCase());
                                        button.setTextColor(Color.BLACK);
                                    }
                                    else
                                    {
                                        CommonFunction.showAlertDialog(context,
                                                "",
                                                "輸入的身分證字號不正確");
                                    }
                                }
                                else if (code == 1002)//年
                                {
                                    // The content description spells out the value with its unit
                                    // for screen readers; for example, entering 80 on the year
                                    // field reads as 民國80年.
                                    button.setContentDescription("民國" + inputData.toUpperCase() + "年");
                                    button.setText(inputData.toUpperCase());
                                    button.setTextColor(Color.BLACK);
                                }
                                else if (code == 1003)//月
                                {
                                    button.setContentDescription(inputData.toUpperCase() + "月");
                                    button.setText(inputData.toUpperCase());
                                    button.setTextColor(Color.BLACK);
                                }
                                else if (code == 1004)//日
                                {
                                    button.setContentDescription(inputData.toUpperCase() + "日");
                                    button.setText(inputData.toUpperCase());
                                    button.setTextColor(Color.BLACK);
                                }
                                else
                                {
                                    // For any other tag the text is stored without a content
                                    // description and without changing the colour.
                                    button.setContentDescription("");
                                    button.setText(inputData.toUpperCase());
                                }
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int id)
                            {
                                dialog.cancel();
                            }
                        });

        AlertDialog alertDialog = alertDialogBuilder.create();//建立確認 Dialog

        alertDialog.show();
    }

    //功能按鈕
    public void allFunctionkButtonlistener(View v)
    {
        // Tag 1 validates and queries, tag 2 clears the form, and any other tag leaves the page.
        int command = Integer.parseInt(v.getTag().toString());
        String errorCode = "";
        switch (command)
        {
            case 1: //檢查
                StringBuilder userInfo = new StringBuilder();
                this.userID = this.getContent(1001);
                // The ID must be exactly 10 characters and pass isValidTWPID. The year, month and
                // day are checked only after it passes, and each field is checked only if the one
                // before it is valid. This means only the first error is reported.
                if (this.userID.length() == 10 && this.cf.isValidTWPID(this.userID))//身份證驗證
                {
                    userInfo.append(this.userID).append(":");
                    String year = this.getContent(1002);
                    // An empty or non-numeric field leaves -1, which falls outside every accepted
                    // range. The same pattern is used for the month and the day.
                    int inputYear = -1;
                    if (year.length() > 0 && this.cf.isNumeric(this.getContent(1002)))
                    {
                        inputYear = Integer.parseInt(this.getContent(1002));
                    }
                    // Accepts ROC years 0 to 200 only, so a Gregorian year such as 1991 is
                    // rejected with the hint message.
                    if (inputYear > 200 || inputYear < 0)
                    {
                        errorCode = "請輸入國曆年份，勿使用西元年或是空白";
                    }
                    else
                    {
                        userInfo.append(inputYear);
                        String month = this.getContent(1003);
                        int inputMonth = -1;
                        if (month.length() > 0 && this.cf.isNumeric(this.getContent(1003)))
                        {
                            inputMonth = Integer.parseInt(this.getContent(1003));
                        }
                        // Months must be 1 to 12; the month is padded to two digits inside dashes,
                        // so 5 becomes "-05-".
                        if (inputMonth > 12 || inputMonth < 1)
                        {
                            errorCode = "月份輸入不正確";
                        }
                        else
                        {
                            userInfo.append(String.format(Locale.TAIWAN, "-%02d-", inputMonth));
                            String day = this.getContent(1004);
                            int finalDay = -1;
                            if (day.length() > 0 && this.cf.isNumeric(this.getContent(1004)))
                            {
                                finalDay = Integer.parseInt(this.getContent(1004));
                            }
                            // Days must be 1 to 31; the value is not checked against the length of
                            // the chosen month.
                            if (finalDay > 31 || finalDay < 1)
                            {
                                errorCode = "日期輸入不正確";
                            }
                            else
                            {
                                userInfo.append(String.format(Locale.TAIWAN, "%02d", finalDay));
                            }
                        }
                    }
                }
                else
                {
                    errorCode = "身分證不正確，請再確認一次";
                }

                // At this point userInfo is built as "ID:year-MM-dd", for example
                // "A123456789:80-05-07"; any non-empty errorCode stops the query.
                if (errorCode.length() > 0)
                {
                    CommonFunction.showAlertDialog(this.context, "驗證錯誤", errorCode);
                }
                else
                {
                    RegPatientItem regPatientItem = new RegPatientItem();
                    String[] userInfos = userInfo.toString().split(":");
                    regPatientItem.setIDno(userInfos[0]);
                    // Splitting on ":" and then on "-" recovers the year, month and day. The year
                    // has 1911 added, so "80-05-07" becomes the birth date "1991-05-07".
                    String[] userBirth = userInfos[1].split("-");
                    // 民國年轉西元年
                    regPatientItem.setBirth(String.format(Locale.TAIWAN, "%d-%s-%s",
                            Integer.parseInt(userBirth[0]) + 1911,
                            userBirth[1],
                            userBirth[2]));
                    this.queryBooking(regPatientItem);
                }
                break;
            case 2: //重置
                // Clears the text of the four tagged buttons, 1001 to 1004.
                for (int i = 0; i < 4; i++)
                {
                    ((Button) this.base.findViewWithTag(String.valueOf(1001 + i))).setText("");
                }
                break;
            default: //返回上一頁
                this.returnSelectPage();
                break;
        }
    }

    private String getContent(int id)
    {
        // Reads a field by its numeric tag. It assumes a Button with that tag exists under base;
        // if none exists, the cast would act on null.
        return ((Button) this.base.findViewWithTag(String.valueOf(id))).getText().toString();
    }

    private void queryBooking(RegPatientItem regPatientItem)
    {
        // The cover blocks the page during the asynchronous query and is removed in the callback.
        this.showCover("查詢掛號", "掛號查詢進行中，請稍候。");

        BookingTool.queryBooking(regPatientItem, new BookingTool.BookingToolCallback()
        {
            @Override
            public void queryBookingResult(boolean success, List<RegQueryBookingItem> queryBookingItemList)
            {
                if (success)
                {
                    OnLineBookingReaderDataInput.this.successFlow(regPatientItem, queryBookingItemList);
                }
                else
                {
                    CommonFunction.showAlertDialog(OnLineBookingReaderDataInput.this.context, "", "發生不明錯誤，可能是網路問題，請稍後再試。");
                }

                // The cover is hidden on both outcomes, after the result has been handled or the
                // error alert shown.
                OnLineBookingReaderDataInput.this.hideCover();
            }
        });
    }

    private void successFlow(RegPatientItem regPatientItem,
                             List<RegQueryBookingItem> data)
    {
        // An empty list shows the "no booking found" notice and keeps the user on this page.
        if (data.size() != 0)
        {
            List<BookingItem> tmp = new ArrayList<>();
            for (RegQueryBookingItem each : data)
            {
                tmp.add(new BookingItem(each));
            }
            if (this.isFromRemind)
            {
                // In remind mode, the converted bookings are handed to RemindHelper and the page
                // goes back to RemindDataList.
                this.remindHelper.addToRemindList(tmp);
                this.returnSelectPage();
            }
            else
            {
                Intent intent = new Intent();
                Gson gson = new Gson();
                intent.setClass(this.context, OnLineBookingList.class);
                // The patient item and the booking list are passed as JSON strings under these
                // extra keys, which the next page must read with the same names.
                intent.putExtra("reg patient item", gson.toJson(regPatientItem));
                intent.putExtra("booking list", gson.toJson(tmp));
                this.cf.setGoToNextPage(true);
                startActivity(intent);
                finish();
            }
        }
        else
        {
            CommonFunction.showAlertDialog(this.context, "查詢掛號回覆", "查無掛號資訊\n" +
                    "這裡僅會列出經由網路掛號處理的資料，\n" +
                    "您如不是透過網路掛號處理的掛號(如:語音掛號,人工掛號)，請以電話查詢。");
        }
    }


    private void askUserName(String userName)//身分證確認
    {
        AlertDialog.Builder nameDialog = new AlertDialog.Builder(this);
        nameDialog.setTitle("訊息提示");
        // The neutral button accepts the stored identity; Cancel just closes the dialog and leaves
        // the form for manual entry.
        String showWho = "請問是否以預設 " + userName + " 身份查詢掛號?";
        nameDialog.setMessage(showWho);
        nameDialog.setNeutralButton("確定",
                new DialogInterface.OnClickListener()
                {
                    //執行登入
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // Profiles with a password go through askForPassword first; otherwise the
                        // form is filled straight away.
                        if (OnLineBookingReaderDataInput.this.newUserInfo.isHavePassword())
                        {
                            OnLineBookingReaderDataInput.this.askForPassword();
                        }
                        else
                        {
                            OnLineBookingReaderDataInput.this.initUserInfo();
                        }
                    }
                });
        nameDialog.setNegativeButton("取消", null);
        nameDialog.show();
    }

    public void askForPassword()
    {
        LayoutInflater li = LayoutInflater.from(this.context);
        View dialogView = li.inflate(R.layout.datainputdialog, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.context);

        alertDialogBuilder.setView(dialogView);

        TextView gridName = dialogView.findViewById(R.id.textView1);
        gridName.setText("   請輸入預設密碼   ");
        final EditText userInput = dialogView.findViewById(R.id.editTextDialogUserInput);

        alertDialogBuilder.setCancelable(false)
                .setPositiveButton("確定",
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int id)
                            {
                                String inputData = userInput.getText().toString();
                                // A wrong password does nothing further: the dialog closes and the
                                // form stays as it was.
                                if (inputData.equals(OnLineBookingReaderDataInput.this.newUserInfo.getPassword()))
                                {
                                    OnLineBookingReaderDataInput.this.initUserInfo();
                                }
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int id)
                            {
                                dialog.cancel();//取消 Dialog
                            }
                        });

        AlertDialog alertDialog = alertDialogBuilder.create();//建立確認 Dialog

        alertDialog.show();
    }

    private void initUserInfo()
    {
        Button readerInputID = findViewById(R.id.idNO);     //身分證
        this.userID = this.newUserInfo.getUserID();
        // userID keeps the full ID, while the ID button shows only the masked form returned by
        // CommonFunction.mask, with a blank description for screen readers.
        readerInputID.setText(CommonFunction.mask(this.newUserInfo.getUserID()));//隱碼
        readerInputID.setContentDescription(" ");

        Button readerInputBirthday_Year = findViewById(R.id.birthday_Year);     //出生年
        // The birth fields are filled from the profile's numeric year, month and day, with the
        // same values used as their descriptions.
        readerInputBirthday_Year.setText(String.valueOf(this.newUserInfo.getBirthday_Year()));
        readerInputBirthday_Year.setContentDescription(String.valueOf(this.newUserInfo.getBirthday_Year()));

        Button readerInputBirthday_Month = findViewById(R.id.birthday_Month);     //出生月
        readerInputBirthday_Month.setText(String.valueOf(this.newUserInfo.getBirthday_Month()));
        readerInputBirthday_Month.setContentDescription(String.valueOf(this.newUserInfo.getBirthday_Month()));

        Button readerInputBirthday_Day = findViewById(R.id.birthday_Day);     //出生日
        readerInputBirthday_Day.setText(String.valueOf(this.newUserInfo.getBirthday_Day()));
        readerInputBirthday_Day.setContentDescription(String.valueOf(this.newUserInfo.getBirthday_Day()));
    }
}
