/*
 * Builds the app's input dialogs: free-text and numeric entry, captcha entry beside a bitmap, and
 * date pickers for birthdays and bookings. Text dialogs trim the confirmed input and hand it to a
 * Callback, or write it onto the originating Button when no callback is given. Date pickers first
 * try to read the Button's current text back into a date, so reopening a picker starts at the last
 * chosen value. On confirm they format the picked day as compact and readable strings, both
 * Gregorian and ROC (year minus 1911). The patterns in InputHelperDateFormat must stay in step
 * with the text the pickers write, or the read-back falls to the default date.
 */
package com.dradetor.mobile.utils.helper;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradetor.mobile.utils.R;
import com.dradetor.mobile.utils.picker.FMBirthdayPickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 輸入資料輔助類別
 */
public class InputHelper {

    /**
     * 輸入元件完成事件
     */
    public interface Callback {
        /**
         * Fires only from the positive button; inputString is already trimmed and may be empty,
         * and inputView is the Button passed to the dialog method.
         */
        void inputCompletion(Button inputView, String inputString);
    }

    /**
     * 生日輸入元件完成事件
     */
    public interface BirthdayCallback {
        /**
         * Receives the DatePicker rather than the Button; Date and BUdate are zero-padded digit
         * strings, while ShownDate and ROCShownDate are readable Chinese forms.
         */
        void inputCompletion(View v, String Date, String ShownDate, String BUdate, String ROCShownDate);
    }

    /**
     * 生日輸入元件完成事件
     */
    public interface BirthdayTWCallback {
        /**
         * Gets the same four strings as BirthdayCallback but no view, because the custom birthday
         * picker reports no DatePicker.
         */
        void inputCompletion(String date, String shownDate, String buDate, String rocShownDate);
    }

    /**
     * Selects which InputHelperDateFormat pattern parses the Button text and, in getBirthday,
     * which of the two formatted strings is written back when there is no callback.
     */
    public enum InputHelperDateDisplayType {
        Normal,
        TW,
    }

    /**
     * Holder idiom: the JVM loads this nested class, and so builds INSTANCE, only on the first
     * getInstance call, which gives lazy creation without locking.
     */
    private static class InputHelperHolder {

        private static final InputHelper INSTANCE = new InputHelper();
        private InputHelperHolder() {
        }

    }

    /**
     * Indexed directly by Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7 for Saturday, so
     * index 0 is a placeholder and slots 1 to 7 are the ones read.
     */
    private static final String[] Weekday = new String[]{"", "星期日","星期一","星期二","星期三","星期四","星期五","星期六","星期日"};

    private InputHelper() {
    }

    /**
     * getBookingDate and getBirthdayTW are static and need no instance; only the dialog and
     * getBirthday methods go through here.
     */
    public static InputHelper getInstance() {
        return InputHelperHolder.INSTANCE;
    }

    /**
     * 讓使用者輸入數字
     * @param context context
     * @param inputView 讓使用者輸入的 view
     * @param title 對話視窗標題
     * @param maxLength 輸入最大長度
     * @param callback 使用者輸入完成
     */
    public void inputNumber(Context context, final Button inputView, String title, int maxLength, final Callback callback){
        // A single LengthFilter caps how many characters the EditText accepts; the input type
        // limits the keyboard only, and length is enforced by this filter.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
        inputDataDialog(
                context,
                inputView,
                InputType.TYPE_CLASS_NUMBER,
                FilterArray,
                title,
                callback
        );
    }

    /**
     * 讓使用者輸入文字
     * @param context context
     * @param inputView 讓使用者輸入的 view
     * @param title 對話視窗標題
     * @param maxLength 輸入最大長度
     * @param callback 使用者輸入完成監聽事件
     */
    public void inputText(Context context, final Button inputView, String title, int maxLength, final Callback callback){
        // Same as inputNumber apart from the text input type.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
        inputDataDialog(
                context,
                inputView,
                InputType.TYPE_CLASS_TEXT,
                FilterArray,
                title,
                callback
        );
    }

    /**
     * 讓使用者輸入資料的 dialog
     * @param context context
     * @param inputView 讓使用者輸入的 view
     * @param inputType 輸入資料型態
     * @param filters 輸入資料過濾器
     *                Exp1: 設定字數上限 FilterArray[0] = new InputFilter.LengthFilter(10);
     * @param title 對話視窗標題
     * @param callback 使用者輸入完成監聽事件
     */
    private void inputDataDialog(final Context context,
                                 final Button inputView,
                                 final int inputType,
                                 final InputFilter[] filters,
                                 final String title,
                                 final Callback callback) {

        LayoutInflater li = LayoutInflater.from(context);
        // Inflated with a null parent because the dialog builder attaches the view itself.
        View promptsView = li.inflate(R.layout.datainputdialog, null);
        FMAlertDialogBuilder alertDialogBuilder = new FMAlertDialogBuilder( context );
        alertDialogBuilder.setView(promptsView);

        TextView TextView1 = promptsView.findViewById(R.id.textView1);
        TextView1.setText(title);

        final EditText userInput = promptsView.findViewById(R.id.editTextDialogUserInput);
        // setFilters replaces any filters the layout defined, so the caller's array is the full
        // set.
        userInput.setFilters(filters);
        // setRawInputType changes the keyboard type without changing how the EditText displays its
        // text.
        userInput.setRawInputType(inputType);

        // The dialog cannot be dismissed by back or an outside tap; the null negative listener
        // simply closes it without calling the callback.
        alertDialogBuilder
            .setNegativeButton( "取消", null )
            .setCancelable(false)
            .setPositiveButton("確定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                // Trimming happens here, so the callback and the Button both get
                                // text without leading or trailing spaces.
                                String inputString = userInput.getText().toString().trim();
                                if (callback != null)
                                    callback.inputCompletion(inputView, inputString);
                                else
                                    inputView.setText(inputString);
                            }
                        }
            );

        // The keyboard request is posted to the view's queue so it runs after focus settles and
        // the window is attached, when showSoftInput can take effect.
        userInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                userInput.post(new Runnable() {
                    @Override
                    public void run() {
                        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(userInput, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
            }
        });
        // Focus is requested before show() so the listener above fires and the keyboard comes up
        // as the dialog opens.
        userInput.requestFocus();
        // create and show alert dialog
        alertDialogBuilder.create().show();
    }

    /**
     * Same flow as inputDataDialog, but with no length filter and an image showing the given
     * bitmap above the entry field.
     */
    public void inputCheckCodeDialog(final Context context,
                                     final Button inputView,
                                     final String title,
                                     final int inputType,
                                     final Bitmap checkCodeBm,
                                     final Callback callback) {

        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(R.layout.checkcodeinputdialog, null);
        FMAlertDialogBuilder alertDialogBuilder = new FMAlertDialogBuilder( context );
        alertDialogBuilder.setView(promptsView);

        TextView TextView1 = promptsView.findViewById(R.id.textView1);
        final EditText userInput = promptsView.findViewById(R.id.editTextDialogUserInput);
        ImageView CheckCodeImage = promptsView.findViewById(R.id.checkCodeImg);
        TextView1.setText(title);
        userInput.setRawInputType(inputType);
        // The bitmap is shown as passed; the method does not scale it.
        CheckCodeImage.setImageBitmap(checkCodeBm);

        alertDialogBuilder
                .setNegativeButton( "取消", null )
                .setCancelable(false)
                .setPositiveButton("確定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                String inputString = userInput.getText().toString().trim();
                                if (callback != null)
                                    callback.inputCompletion(inputView, inputString);
                                else
                                    inputView.setText(inputString);
                            }
                        }
                );

        userInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                userInput.post(new Runnable() {
                    @Override
                    public void run() {
                        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(userInput, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
            }
        });
        userInput.requestFocus();
        // create and show alert dialog
        alertDialogBuilder.create().show();
    }

    /**
     * 產生生日輸入元件
     * @param context context
     * @param inputView 讓使用者輸入的 view
     * @param displayType 顯示日期格式
     * @param callback 使用者輸入完成監聽事件
     */
    public void getBirthday(Context context, final Button inputView, final InputHelperDateDisplayType displayType, final BirthdayCallback callback) {

        // Upper bound is the current moment, so future birthdays cannot be picked.
        Calendar maxdate = Calendar.getInstance(Locale.TAIWAN);

        Calendar mindate = Calendar.getInstance(Locale.TAIWAN);
        // Lower bound is 1 January 1912, the first year of the ROC calendar; the time of day stays
        // that of now.
        mindate.set(Calendar.YEAR, 1912);
        mindate.set(Calendar.MONTH, 0);
        mindate.set(Calendar.DAY_OF_MONTH, 1);

        Calendar BirthDate = Calendar.getInstance(Locale.TAIWAN);
        // Default start is today's month and day forty years ago, used when the Button is empty or
        // its text does not parse.
        int birthYear = BirthDate.get(Calendar.YEAR) - 40;
        int birthMonth = BirthDate.get(Calendar.MONTH);
        int birthDate = BirthDate.get(Calendar.DAY_OF_MONTH);

        String InputString = inputView.getText().toString();
        if (InputString.length() != 0) {
            // The pattern must match the text written in onDateSet; Date parses strings like
            // 1991年5月3日, DateTW parses 民國80年5月3日.
            String format = InputHelperDateFormat.Date.getDescription();
            if (displayType == InputHelperDateDisplayType.TW) {
                format = InputHelperDateFormat.DateTW.getDescription();
            }

            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.TAIWAN);
            try {
                // parse reads from the start of the string and may ignore trailing text; on
                // ParseException the defaults above are kept and only a stack trace is logged.
                BirthDate.setTime(sdf.parse(InputString));
                birthYear = BirthDate.get(Calendar.YEAR);
                if (displayType == InputHelperDateDisplayType.TW) {
                    // The three-letter year in DateTW is parsed literally, so 民國80 gives year 80,
                    // and adding 1911 turns it into 1991 for the Gregorian picker.
                    birthYear = BirthDate.get(Calendar.YEAR) + 1911;
                }
                birthMonth = BirthDate.get(Calendar.MONTH);
                birthDate = BirthDate.get(Calendar.DAY_OF_MONTH);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        DatePickerDialog datePickerdialog = new DatePickerDialog(
                context,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {

                        // For year 1991, month index 4 and day 3 the four strings are 19910503,
                        // 1991年5月3日, 0800503 and 民國80年5月3日; the picker month is zero-based, hence
                        // the plus one.
                        String getDate = String.format( Locale.TAIWAN, "%04d%02d%02d",year , monthOfYear + 1, dayOfMonth);
                        String showDate = String.format( Locale.TAIWAN, "%d年%d月%d日",year , monthOfYear + 1, dayOfMonth);
                        String getROCdate = String.format( Locale.TAIWAN, "%03d%02d%02d", year - 1911, monthOfYear + 1, dayOfMonth);
                        String showROCdate = String.format( Locale.TAIWAN, "民國%d年%d月%d日",year - 1911, monthOfYear + 1, dayOfMonth);

                        if (callback != null)
                            callback.inputCompletion(datePicker, getDate, showDate, getROCdate, showROCdate);
                        else {
                            // The Gregorian form is always written first and, for TW, overwritten
                            // by the ROC form, so the Button ends up holding the text the next
                            // call will parse.
                            inputView.setText(showDate);
                            if (displayType == InputHelperDateDisplayType.TW) {
                                inputView.setText(showROCdate);
                            }
                        }
                    }
                },
                birthYear,
                birthMonth,
                birthDate
        );

        // Limits are set after construction, on the dialog's own DatePicker, before it is shown.
        datePickerdialog.getDatePicker().setMinDate(mindate.getTime().getTime());
        datePickerdialog.getDatePicker().setMaxDate(maxdate.getTime().getTime());
        datePickerdialog.show();
    }

    /**
     * 產生預約日期輸入元件，顯示日期含星期
     */
    public static void getBookingDate(Context context, String inputString, final InputHelperDateDisplayType displayType, Date mBookingMinDate, Date mBookingMaxDate, final DateCallback callback ) {

        // The picker opens on the earliest bookable day unless the inputString parses to a date.
        Calendar calendar = Calendar.getInstance(Locale.TAIWAN);
        calendar.setTime(mBookingMinDate);
        int mYear = calendar.get( Calendar.YEAR );
        int mMonth = calendar.get( Calendar.MONTH );
        int mDay = calendar.get( Calendar.DAY_OF_MONTH );

        // inputString is dereferenced without a null check, so callers pass an empty string when
        // there is nothing to read back.
        if (inputString.length() != 0) {
            String format = InputHelperDateFormat.Date.getDescription();
            if (displayType == InputHelperDateDisplayType.TW) {
                format = InputHelperDateFormat.DateTW.getDescription();
            }

            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.TAIWAN);
            try {
                // Readable booking text carries a weekday after 日; the date pattern stops at 日, so
                // the suffix does not block the parse.
                calendar.setTime(sdf.parse(inputString));
                mYear = calendar.get(Calendar.YEAR);
                if (displayType == InputHelperDateDisplayType.TW) {
                    mYear = calendar.get(Calendar.YEAR) + 1911;
                }
                mMonth = calendar.get(Calendar.MONTH);
                mDay = calendar.get(Calendar.DAY_OF_MONTH);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        DatePickerDialog datePickerdialog = new DatePickerDialog(
                context,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {

                        Calendar selectedDate = Calendar.getInstance();
                        // A throwaway Calendar is set to the picked day only to read its weekday;
                        // the hour stays that of now, which does not affect the day of week.
                        selectedDate.set( year, monthOfYear, dayOfMonth);

                        String getDate = String.format( Locale.TAIWAN, "%04d%02d%02d",year , monthOfYear + 1, dayOfMonth);
                        // For 2024, month index 0, day 7 the weekday index is 1, giving
                        // 2024年1月7日星期日; the ROC form becomes 民國113年1月7日星期日.
                        String showDate = String.format( Locale.TAIWAN, "%d年%d月%d日%s",year , monthOfYear + 1, dayOfMonth, Weekday[selectedDate.get(Calendar.DAY_OF_WEEK)]);
                        String getROCdate = String.format( Locale.TAIWAN, "%03d%02d%02d", year - 1911, monthOfYear + 1, dayOfMonth);
                        String showROCdate = String.format( Locale.TAIWAN, "民國%d年%d月%d日%s",year - 1911, monthOfYear + 1, dayOfMonth, Weekday[selectedDate.get(Calendar.DAY_OF_WEEK)]);

                        // Unlike the birthday pickers, nothing is written anywhere when callback
                        // is null, so the result only reaches a caller through DateCallback.
                        if (callback != null)
                            callback.inputCompletion(datePicker, getDate, showDate, getROCdate, showROCdate);
                    }
                },
                mYear,
                mMonth,
                mDay
        );
        // Each bound is applied only when given, leaving that side of the picker open otherwise.
        if (mBookingMinDate != null) {
            datePickerdialog.getDatePicker().setMinDate(mBookingMinDate.getTime());
        }
        if (mBookingMaxDate != null) {
            datePickerdialog.getDatePicker().setMaxDate(mBookingMaxDate.getTime());
        }

        datePickerdialog.show();
    }

    /**
     * 產生民國生日輸入元件
     * @param context context
     * @param inputView 讓使用者輸入的 view
     * @param callback 使用者輸入完成事件
     */
    public static void getBirthdayTW(Context context, final Button inputView, final BirthdayTWCallback callback) {

        Calendar BirthDate = Calendar.getInstance(Locale.TAIWAN);
        // Subtracting 1951 is 1911 for the ROC offset plus 40 years back, so the default is the
        // ROC year of today forty years ago.
        int birthYear = BirthDate.get(Calendar.YEAR) - 1951;
        int birthMonth = BirthDate.get(Calendar.MONTH);
        int birthDate = BirthDate.get(Calendar.DAY_OF_MONTH);

        String InputString = inputView.getText().toString();
        if (InputString.length() != 0) {
            String parseDate;
            try {
                // Button text in the 民國Y年M月D日 form this method writes sets the picker's date.
                // Other text makes split or parseInt throw, and the picker keeps its default date.
                int Year = Integer.parseInt(InputString.split("年")[0].split("民國")[1]);
                int Month = Integer.parseInt(InputString.split("月")[0].split("年")[1]);
                int Date = Integer.parseInt(InputString.split("日")[0].split("月")[1]);

                // The ROC parts go back to a Gregorian yyyyMMdd string; the default lenient
                // parsing rolls an impossible day over, so 民國80年2月31日 becomes 1991-03-03.
                parseDate = String.format( Locale.TAIWAN, "%04d%02d%02d", Year + 1911, Month, Date);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.TAIWAN);
                BirthDate.setTime(sdf.parse(parseDate));
                // The picker works in ROC years, so 1911 is taken off again; for 民國80年5月3日 this
                // gives year 80, month index 4, day 3.
                birthYear = BirthDate.get(Calendar.YEAR) - 1911;
                birthMonth = BirthDate.get(Calendar.MONTH);
                birthDate = BirthDate.get(Calendar.DAY_OF_MONTH);
            } catch (ParseException | NumberFormatException | ArrayIndexOutOfBoundsException e) {
                // Any malformed text lands here and the forty-year default stays in place.
                e.printStackTrace();
            }
        }

        // The year handed to this picker and the year it reports back are both ROC years, as the
        // plus 1911 in onDateSet shows.
        FMBirthdayPickerDialog datePickerdialog = new FMBirthdayPickerDialog(
                context,
                new FMBirthdayPickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(FMBirthdayPickerDialog fmBirthdayPickerDialog, int year, int monthOfYear, int dayOfMonth) {

                        // For ROC year 80, month index 4 and day 3 the values are 19910503,
                        // 1991年5月3日, 0800503 and 民國80年5月3日.
                        String date = String.format( Locale.TAIWAN, "%04d%02d%02d", year + 1911, monthOfYear + 1, dayOfMonth);
                        String shownDate = String.format( Locale.TAIWAN, "%d年%d月%d日", year + 1911, monthOfYear + 1, dayOfMonth);
                        String BUdate = String.format( Locale.TAIWAN, "%03d%02d%02d", year, monthOfYear + 1, dayOfMonth);
                        String rocShownDate = String.format( Locale.TAIWAN, "民國%d年%d月%d日", year, monthOfYear + 1, dayOfMonth);

                        if (callback != null)
                            callback.inputCompletion(date, shownDate, BUdate, rocShownDate);
                        else {
                            // The ROC form is written because it is the only shape the split-based
                            // read-back at the top accepts.
                            inputView.setText(rocShownDate);
                        }
                    }
                },
                birthYear,
                birthMonth,
                birthDate
        );

        datePickerdialog.show();
    }

    /**
     * Same shape as BirthdayCallback; getBookingDate takes this type, and its string values carry
     * the weekday in both readable forms.
     */
    public interface DateCallback {
        void inputCompletion(View v, String Date, String ShownDate, String BUdate, String ROCShownDate);
    }

    public enum InputHelperDateFormat {

        /**
         * Four y letters read the year as written, so 1991年5月3日 parses to 3 May 1991; single-digit
         * months and days also parse.
         */
        Date{
            public String getDescription(){return "yyyy年MM月dd日";}
        },
        /**
         * The three-digit year pattern still reads one- or two-digit ROC years such as 80 as
         * given; callers add 1911 afterwards.
         */
        DateTW{
            public String getDescription(){return "民國yyy年MM月dd日";}
        },
        ;

        /**
         * Each constant returns its SimpleDateFormat pattern; the pickers use them only to parse
         * existing Button text, never to format output.
         */
        public abstract String getDescription();
    }

}
