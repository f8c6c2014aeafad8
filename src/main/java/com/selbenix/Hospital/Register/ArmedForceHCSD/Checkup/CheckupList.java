/*
 * Runs a hospital checkup screen with two tabs. The first tab handles checkup reports. A national
 * ID is verified by an SMS code, a query password is then stored in a per-ID map saved through
 * CommonFunction, and the report date list is requested. The second tab shows a searchable list of
 * inspection items read from a local text file. Requests go to a background service through
 * cf.sendMessageToService, and replies arrive in the two callBackFunction overloads. Those
 * overloads dismiss statusShower and move the screen on by setting nowInspectionView, which
 * switchToView uses as an index into the four subViews panels.
 */
package com.selbenix.Hospital.Register.ArmedForceHCSD.Checkup;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbenix.Hospital.Register.ArmedForceHCSD.MainMenu;
import com.selbenix.Hospital.Register.ArmedForceHCSD.R;
import com.dradetor.mobile.register.common.libary.CommandList;
import com.dradetor.mobile.register.common.libary.CommandPool;
import com.dradetor.mobile.register.common.libary.CommonFunction;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;
import com.dradetor.mobile.register.common.libary.data.CheckupUserInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class CheckupList extends CommonFunctionCallBackActivity {

    private static final String TAG = "CheckupList";
    /**
     * Helper built in onCreate; it is used for service messaging, alerts, ID and phone validation,
     * and loading and saving the stored user map. Most other methods assume it is non-null.
     */
    private CommonFunction cf;
    private ListView base;

    /**
     * Index into subViews: 0 is the panel for when saved credentials exist, 1 is the panel for
     * when none exist, 2 is code and password entry, and 3 is the inspection item list. It must
     * stay within 0 to 3 because switchToView indexes with it directly.
     */
    private int nowInspectionView;
    /**
     * View ids of the two tab buttons, in tag order 1001 and 1002. The slot nowShowIndex - 1 names
     * the tab currently selected.
     */
    private int[] allItems;
    /**
     * One-based number of the selected tab, taken from tag minus 1000. Starts at 1 to match the
     * first tab being selected in onCreate.
     */
    private int nowShowIndex;
    private RelativeLayout[] subViews;
    private RelativeLayout viewBase;
    /**
     * Every parsed row of the inspection file, sorted by field 0. Rows are shown from here when
     * the search box is empty.
     */
    private ArrayList<String[]> inspectionList;
    /**
     * Listener that refilters the item list on every edit of the search field.
     */
    private CheckDrugsNameTextWathcer checkDrugsNameTextWathcer;
    /**
     * Loading dialog for the item list. showData dismisses it, so it must exist before the first
     * showData call.
     */
    private ProgressDialog progressDialog;
    /**
     * Chooses the adapter's data source. When true, a title image row is followed by all of
     * inspectionList. When false, only nowShowList is shown. It starts false, so the first render
     * uses nowShowList.
     */
    private boolean showTitle;
    /**
     * Rows currently matching the search text. reloadData also fills it with every row for the
     * first display.
     */
    private ArrayList<String[]> nowShowList;
    private MyCustomAdapter listBaseAdapter;

    /**
     * Target of the cancel listeners on all progress dialogs here. Cancelling any of them
     * dismisses the list dialog and leaves for the main menu, so a cancelled search or request
     * never stays on this screen.
     */
    protected void cancel(boolean complete) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        returnSelectPage();
    }

    /**
     * Asks the helper to check the service each time the screen returns to the foreground, before
     * the framework's own resume.
     */
    @Override
    protected void onResume() {
        cf.checkService();
        super.onResume();
    }

    /**
     * Filters inspection items by case-insensitive substring match as the search text changes.
     * Only afterTextChanged does work.
     */
    private class CheckDrugsNameTextWathcer implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            // A cancellable progress dialog is shown on each edit; showData dismisses it at the
            // end of the same call. Cancelling it instead calls cancel(true), which returns to the
            // menu.
            progressDialog = ProgressDialog.show(context, "",
                    "檢驗資訊搜尋中...", true, true,
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            cancel(true);

                        }
                    });
            progressDialog.setCanceledOnTouchOutside(false);
            // Cleared first so each edit filters afresh rather than narrowing the previous result.
            nowShowList.clear();
            String nowInputString = s.toString().toLowerCase(Locale.getDefault());
            // Empty input switches back to the full list with its title row instead of matching
            // every row.
            if(nowInputString.length()==0){
                showTitle=true;
            }else{
                for(String[] nowcompare:inspectionList){
                    // Fields 2, 3 and 4 are joined with '/' and compared in lower case. For
                    // example, the row A01;x;Glucose;AC;mg/dL becomes glucose/ac/mg/dl, so the
                    // input GLU matches. A query such as ac/mg can also match across field
                    // borders.
                    String nowCompareString=(nowcompare[2] + "/" + nowcompare[3] + "/"
                            + nowcompare[4]).toLowerCase(Locale.getDefault());
                    int checkLocate=nowCompareString.indexOf(nowInputString);
                    if(checkLocate>-1){
                        nowShowList.add(nowcompare);
                    }
                }
                // Any non-empty query, even one with no matches, shows only nowShowList without
                // the title row.
                showTitle=false;
            }
            showData();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {

        }
    }

    /**
     * Adapter whose backing array only sets the row count; every value in it is null. getView
     * takes the real row from inspectionList or nowShowList, depending on showTitle.
     */
    public class MyCustomAdapter extends ArrayAdapter<String> {

        public MyCustomAdapter(Context context,
                int textViewResourceId, String[] objects) {
            super(context, textViewResourceId, objects);
        }

        /**
         * Inflates a fresh row on each call instead of reusing convertView. Row positions must
         * line up with the array size chosen in showData.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            View rowView = null;
            if (showTitle == true) {
                // Position 0 is the title image. Every later position shifts by one, so with 3
                // items the list has 4 rows, and row 3 shows inspectionList.get(2).
                if (position < 1) {
                    rowView = inflater.inflate(
                            R.layout.commonimageitem, parent, false);
                    ImageView toDrugsList = (ImageView) rowView
                            .findViewById(R.id.imageMemo);
                    toDrugsList.setImageResource(R.mipmap.inspectionreport04);
                } else {
                    rowView = inflater.inflate(
                            R.layout.drugslistitem, parent, false);
                    String[] item = inspectionList.get(position - 1);
                    TextView drugsString = (TextView) rowView
                            .findViewById(R.id.drugsString);
                    // Each row needs at least five ';' fields, because indexes 2 to 4 are read
                    // here and in the filter.
                    drugsString.setText(item[2] + "/" + item[3] + "/" + item[4]);
                }
            } else {
                rowView = inflater.inflate(
                        R.layout.drugslistitem, parent, false);
                // In search mode, positions map one to one onto the filtered rows.
                String[] item = nowShowList.get(position);
                TextView drugsString = (TextView) rowView
                        .findViewById(R.id.drugsString);
                drugsString.setText(item[2] + "/" + item[3] + "/" + item[4]);
            }

            return rowView;
        }

    }

    /**
     * Unmasked national ID from the last ID dialog, upper-cased. The ID buttons display only a
     * masked form, so later steps read this field instead of the button text.
     */
    private String userID;
    /**
     * Code delivered with the SMS reply; checkTimeAndCode compares the typed code against it as an
     * integer.
     */
    private int smsCheckCode;
    /**
     * Expiry from the SMS reply, compared with the current time in epoch seconds.
     */
    private int timeLimited;
    final Context context = this;
    /**
     * Record being built or used for the current ID: ID, idno, telephone and password.
     */
    private CheckupUserInfo nowUserInfo;
    /**
     * Saved records keyed by upper-cased ID, loaded in onCreate and written back after a
     * successful SMS check. An empty map selects panel 1, otherwise panel 0.
     */
    private HashMap<String, CheckupUserInfo> userInfo;
    /**
     * Progress dialog for service requests. Both callback overloads dismiss it when any reply
     * arrives.
     */
    public ProgressDialog statusShower = null;

    /**
     * Builds the screen: panel choice from the saved map, tab and action button listeners, the
     * search watcher, and finally the item list load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view setup, because checkService, startLog and reloadUserCheckupInfo
        // below all go through it.
        cf = new CommonFunction(this.getClass().getSimpleName(), this, false,
                CommandPool.HospitalRegisterCheckupListActivityID,
                CommandPool.HospitalID);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.checkuplist);
        // Both lists exist before the search watcher is attached, because an edit reads them.
        inspectionList = new ArrayList<String[]>();
        nowShowList=new ArrayList<String[]>();
        viewBase = (RelativeLayout) findViewById(R.id.viewBase);
        ImageButton ib = (ImageButton) this.findViewById(R.id.ret);
        ib.setOnClickListener(returnToLastPage);
        cf.startLog(CommandList.FlurryID);
        cf.checkService();
        nowUserInfo = new CheckupUserInfo();
        userInfo = cf.reloadUserCheckupInfo();
        // The four panel ids are taken in the same order as the nowInspectionView indexes.
        subViews = new RelativeLayout[4];
        subViews[0] = (RelativeLayout) findViewById(R.id.inspectionReportAndreadyCef);
        subViews[1] = (RelativeLayout) findViewById(R.id.inspectionReportNoneCef);
        subViews[2] = (RelativeLayout) findViewById(R.id.inspectionReportPasswordArea);
        subViews[3] = (RelativeLayout) findViewById(R.id.inspectionInformation);
        if (userInfo.size() == 0) {
            nowInspectionView = 1;
        } else {
            nowInspectionView = 0;
        }
        switchToView();
        // Matches the first tab button being marked selected in the loop below.
        nowShowIndex = 1;
        allItems = new int[] { R.id.ib_checkupReport , R.id.ib_checkupItems};
        // tags 1001-1002 switch pages, 1003-1008 are action buttons
        for (int i = 0; i < 8; i++) {
            ImageButton nowView = (ImageButton) viewBase
                    .findViewWithTag(String.valueOf(i + 1001));
            if (i < 2) {
                nowView.setOnClickListener(showPage);
            } else {
                nowView.setOnClickListener(allButtonFunction);
            }
            if (i == 0) {
                nowView.setSelected(true);
            }
        }
        checkDrugsNameTextWathcer = new CheckDrugsNameTextWathcer();
        EditText et = (EditText) this.findViewById(R.id.drugsName);
        et.addTextChangedListener(checkDrugsNameTextWathcer);
        // the inspection items list, read from files/inspection/inspection.txt
        base = (ListView) findViewById(R.id.base);
        // Shown before reloadData because showData calls progressDialog.isShowing() and would fail
        // on a null dialog.
        progressDialog = ProgressDialog.show(context, "", "檢驗資訊載入中...", true, false);
        reloadData();
    }

    /**
     * Restart path: the helper's going-to-next-page flag is set before finish so that onPause and
     * onStop send the stop-service command.
     */
    @Override
    public void callBackFunctionRestart() {
        super.callBackFunctionRestart();
        Intent intent = new Intent();
        intent.setClass(CheckupList.this, MainMenu.class);
        startActivity(intent);
        if (cf != null) {
            cf.setGoToNextPage(true);
        }
        this.finish();
    }

    /**
     * Opens the main menu and closes this screen without setting the next-page flag, so the
     * stop-service command is not sent.
     */
    private void returnSelectPage() {
        Intent intent = new Intent();
        intent.setClass(CheckupList.this, MainMenu.class);
        startActivity(intent);
        finish();
    }

    /**
     * Stops the service only when the helper is flagged as going to the next page; ordinary pauses
     * leave it running.
     */
    @Override
    protected void onPause() {
        if (cf.isGoToNextPage()) {
            cf.sendMessageToService(CommandPool.stopService);
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (cf.isGoToNextPage()) {
            cf.sendMessageToService(CommandPool.stopService);
        }
        super.onStop();
    }

    /**
     * Tells the helper to stop its intent before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        cf.stopIntent();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // back and home return to the menu; the key is passed on as a different one
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            returnSelectPage();
            keyCode = KeyEvent.KEYCODE_0;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The top back button steps back from the code entry panel (index 2) to panel 0 or 1. From any
     * other panel it leaves for the main menu.
     */
    private Button.OnClickListener returnToLastPage = new Button.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (nowInspectionView == 2) {
                if (userInfo.size() == 0) {
                    nowInspectionView = 1;
                } else {
                    nowInspectionView = 0;
                }
                switchToView();
            } else {
                returnSelectPage();
            }
        }
    };

    /**
     * Switches tabs. Tag 1001 gives 1 and tag 1002 gives 2. Pressing the current tab does nothing.
     */
    private Button.OnClickListener showPage = new Button.OnClickListener() {
        public void onClick(View v) {
            int nowPress = Integer.parseInt(v.getTag().toString()) - 1000;
            // For example, with nowShowIndex 1 and tag 1002 pressed: allItems[0] is deselected,
            // nowShowIndex becomes 2, and panel 3 is shown.
            if (nowShowIndex != nowPress) {
                ((ImageButton) findViewById(allItems[nowShowIndex - 1]))
                        .setSelected(false);
                nowShowIndex = nowPress;
                ((ImageButton) v).setSelected(true);
                if (v.getId() == R.id.ib_checkupItems) {
                    nowInspectionView = 3;
                } else if(v.getId()==R.id.ib_checkupReport){
                    if (userInfo.size() == 0) {
                        nowInspectionView = 1;
                    } else {
                        nowInspectionView = 0;
                    }
                }
                switchToView();
            }
        }
    };

    /**
     * Loads the item list from the app's private files folder, under inspection/inspection.txt.
     * Each line is split on ';', both lists are filled, and the list is redrawn.
     */
    public void reloadData() {
        String pathSDCard = getFilesDir() + "/inspection/";
        File drugDataFile = new File(pathSDCard + "inspection.txt");

        StringBuilder text = new StringBuilder();
        // A missing file leaves the text empty. An IOException keeps whatever lines were read
        // before it. In both cases the list is just shorter or empty, with no alert.
        if (drugDataFile.exists()) {
            try {
                // 讀取文字檔
                BufferedReader br = new BufferedReader(new FileReader(
                        drugDataFile));
                String line;

                while ((line = br.readLine()) != null) {
                    text.append(line);
                    text.append('\n');
                }

                br.close();
            } catch (IOException e) {
            }
        }
        inspectionList.clear();
        for (String nowLine : text.toString().split("\n")) {
            // Lines of 13 characters or fewer are skipped, which also drops the single empty
            // string produced by splitting empty text.
            if (nowLine.length() > 13) {
                String[] values = nowLine.split(";");
                inspectionList.add(values);
                nowShowList.add(values);
            }
        }
        // Plain String order on field 0, so "10" sorts before "9". Both showData and the title
        // view rely on this order.
        Collections.sort(inspectionList, new Comparator<String[]>() {
            public int compare(String[] str1, String[] str2) {
                return str1[0].compareTo(str2[0]);
            }
        });
        showData();
    }

    /**
     * Sorts the filtered rows, builds a placeholder array sized for the current mode, and installs
     * a new adapter. It then closes the list loading dialog if that dialog is open.
     */
    public void showData() {
        Collections.sort(nowShowList, new Comparator<String[]>() {
            public int compare(String[] str1, String[] str2) {
                return str1[0].compareTo(str2[0]);
            }
        });
        String[] targetStringArray;
        
        // Title mode adds one slot for the image row at position 0, matching the position - 1
        // offset in getView.
        if (showTitle == true) {
            // one extra row for the title image
            targetStringArray = new String[inspectionList.size() + 1];
        } else {
            targetStringArray = new String[nowShowList.size()];
        }

        MyCustomAdapter nowAdapter = new MyCustomAdapter(this,
                R.layout.commonimageitem, targetStringArray);
        base.setAdapter(nowAdapter);
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Opens an input dialog for the tapped button, which must be a Button because its text shows
     * the entered value. The button id sets the title and the length limit: 10 for ID buttons, 6
     * for the code and password buttons.
     */
    public void inputDataDialog(final View v) {
        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(R.layout.datainputdialog, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(promptsView);

        TextView title = (TextView) promptsView.findViewById(R.id.textView1);
        final EditText userInput = (EditText) promptsView
                .findViewById(R.id.editTextDialogUserInput);
        // Digits only, without sign or decimal point. It is applied to the SMS code button alone,
        // which lets checkTimeAndCode parse that text as an integer.
        DigitsKeyListener digitsKeyListener = new DigitsKeyListener(false, false);
        switch (v.getId()) {
        case R.id.idNO:
        case R.id.idNO2:
            title.setText("   請輸入身分證號   ");
            userInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
                    10) });
            break;
        case R.id.conformCode:
            userInput.setRawInputType(InputType.TYPE_CLASS_PHONE);
            title.setText("   請輸入簡訊驗證碼   ");
            userInput.setKeyListener(digitsKeyListener);
            userInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
                    6) });
            break;
        case R.id.pwd:
            title.setText("   請輸入您所設定的查詢密碼   ");
            userInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
                    6) });
            break;
        case R.id.pwd1:
            title.setText("   請設定查詢密碼   ");
            userInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
                    6) });
            break;
        }

        // Not cancelable by back or outside touch, so the dialog closes only through its two
        // buttons.
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Button nowInserted = ((Button) v);
                        String userInputString = userInput.getText()
                                .toString();
                        switch (v.getId()) {
                        // Only idNO is checked against the ID format here. idNO2 and the others
                        // take any text.
                        case R.id.idNO:
                            if (!userInputString.isEmpty()
                                    && cf.isValidTWPID(userInputString)) {
                                nowInserted.setContentDescription("");
                                nowInserted.setText(userInputString
                                        .toUpperCase());
                                nowInserted.setTextColor(Color.BLACK);
                            } else {
                                CommonFunction.showAlertDialog(context, "",
                                        "輸入的身分證字號不正確");
                                // A rejected ID is hidden by a transparent color and 1-unit text
                                // size rather than removed.
                                nowInserted.setTextColor(Color.TRANSPARENT);
                                nowInserted.setTextSize(1.0f);
                            }
                            break;
                        case R.id.conformCode:
                        case R.id.idNO2:
                        case R.id.pwd1:
                        case R.id.pwd:
                            nowInserted.setText(userInputString.toUpperCase());
                            nowInserted.setTextColor(Color.BLACK);
                            nowInserted.setContentDescription("");
                            break;
                        case R.id.pwd2:
                            nowInserted.setText(userInputString.toUpperCase());
                            nowInserted.setTextColor(Color.BLACK);
                            nowInserted.setContentDescription("");
                            break;
                        default:
                            nowInserted.setText(userInputString.toUpperCase());
                            nowInserted.setTextColor(Color.BLACK);
                            break;
                        }
                        // For ID buttons, the unmasked value is kept in userID and the button
                        // shows CommonFunction.mask(userID). This runs after the branch above, so
                        // it also runs for an idNO value that failed the check.
                        if (v.getId() == R.id.idNO || v.getId() == R.id.idNO2) {
                            userID = userInput.getText().toString()
                                    .toUpperCase();
                            if (userID.length() >= 0) {
                                nowInserted
                                        .setText(CommonFunction.mask(userID));
                            }
                        } else {
                            // Other buttons end up showing the upper-cased input under the default
                            // locale, overwriting the text set in the switch.
                            nowInserted.setText(userInput.getText().toString()
                                    .toUpperCase(Locale.getDefault()));
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Handles the six action buttons tagged 1003 to 1008 by view id. Ids not listed fall through
     * with no effect.
     */
    private View.OnClickListener allButtonFunction = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.getInspectionDate:
                prepairGetInspectionDateList();
                break;
            case R.id.getSMSBtm:
            case R.id.getSMSAgain:
                String userID;
                Button idNO;
                // First requests read the ID from the button tagged 2001. Repeat requests use the
                // stored userID, because the button tagged 2002 shows only the masked form.
                if (v.getId() == R.id.getSMSBtm) {
                    idNO = (Button) viewBase.findViewWithTag("2001");
                    userID = idNO.getText().toString();
                } else {
                    idNO = (Button) viewBase.findViewWithTag("2002");
                    userID = CheckupList.this.userID;
                }
                // A valid ID starts the lookup: it is stored in nowUserInfo, statusShower is
                // shown, and a PatientIdNo request is sent. The reply arrives as
                // PatientIdNo_Finish, whose handler reads the same "id for persion" key text.
                if (cf.isValidTWPID(userID)) {
                    nowUserInfo.setUserID(userID);
                    statusShower = ProgressDialog.show(context, "簡訊驗證", "取得登記行動電話號碼程序進行中，請稍候",
                            true, true, new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    cancel(true);

                                }
                            });
                    statusShower.setCanceledOnTouchOutside(false);
                    Bundle nowMixedBundle = new Bundle();
                    nowMixedBundle.putInt("Intent.Flag",
                            CommandPool.GetCheckupReport_PatientIdNo);
                    nowMixedBundle.putSerializable("id for persion", userID);
                    cf.sendMessageToService(nowMixedBundle);
                } else if (v.getId() == R.id.getSMSBtm) {
                    cf.ShowAlertDialog("簡訊驗證", "身分證格式有誤，請重新輸入", 0);
                } else {
                    cf.ShowAlertDialog("再度取得簡訊驗證", "身分證格式有誤，請重新輸入", 0);
                }
                break;
            // Clears the SMS code (tag 2004) and query password (tag 2005) buttons read by
            // checkTimeAndCode.
            case R.id.clearCheckCode:
                Button refillId = (Button) viewBase.findViewWithTag("2004");
                Button refillQueryPassword = (Button) viewBase
                        .findViewWithTag("2005");
                refillId.setText("");
                refillQueryPassword.setText("");
                break;
            // Clears the ID (tag 2002) and password (tag 2003) buttons read by
            // prepairGetInspectionDateList.
            case R.id.reFill:
                idNO = (Button) viewBase.findViewWithTag("2002");
                Button idNO2 = (Button) viewBase.findViewWithTag("2003");
                idNO.setText("");
                idNO2.setText("");
                break;
            case R.id.inputCheckCode:
                checkTimeAndCode();
                break;
            default:
                break;
            }
        }
    };

    /**
     * Hides all four panels and clears the buttons tagged 2003 to 2006, so entered codes and
     * passwords never carry over to another panel. It then shows subViews[nowInspectionView].
     */
    private void switchToView() {
        for (RelativeLayout tempView : subViews) {
            tempView.setVisibility(View.GONE);
        }
        for (int i = 0; i < 4; i++) {
            Button refillId = (Button) viewBase.findViewWithTag(String
                    .valueOf(i + 2003));
            refillId.setText("");
        }
        subViews[nowInspectionView].setVisibility(View.VISIBLE);
    }

    /**
     * Handles service replies that carry data. The "Intent.Flag" integer picks the step, and each
     * step moves the flow on by one stage.
     */
    @Override
    public void callBackFunction(Bundle nowMixedBundle) {
        super.callBackFunction(nowMixedBundle);
        if (this.statusShower != null && statusShower.isShowing()) {
            this.statusShower.dismiss();
        }
        int intentFlag = nowMixedBundle.getInt("Intent.Flag");
        AlertDialog.Builder alert;
        switch (intentFlag) {
        // The SMS was sent. The flow moves to the code entry panel, and the code and expiry used
        // by checkTimeAndCode are saved.
        case CommandPool.GetCheckupReport_SMS_Finish:
            nowInspectionView = 2;
            switchToView();
            cf.ShowAlertDialog("驗證回覆",
                    String.format("您很快就會在門號為 %s 的手機上收到驗證簡訊，請輸入驗證簡訊與您所制定的密碼以保護您的個人隱私",
                            nowUserInfo.getTelephone()), 0);
            timeLimited = nowMixedBundle
                    .getInt("time for sms check limited");
            smsCheckCode = nowMixedBundle
                    .getInt("code for sms check");

            break;
        case CommandPool.GetCheckupReport_DBErrorMessage:
            cf.ShowAlertDialog("資料錯誤",
                    nowMixedBundle.getString("message from dbserver"), 0);
            break;
        case CommandPool.GetCheckupReport_PatientIdNo_Finish:
            alert = new AlertDialog.Builder(this);
            nowUserInfo.setEmh_idno(nowMixedBundle.getString("id for persion"));
            String nowPhoneNO = nowMixedBundle.getString("phone for Patient");
            // A missing phone number becomes "", which is then checked as a phone number. Dashes
            // are removed first, so 0912-345-678 becomes 0912345678.
            if (nowPhoneNO == null) {
                nowUserInfo.setTelephone("");
            } else {
                nowUserInfo.setTelephone(nowPhoneNO.replaceAll("-", ""));
            }
            // A valid number asks the user to confirm before the SMS request is sent. An invalid
            // one only shows a warning, and the flow stops here.
            if (cf.isValidMSISDN(nowUserInfo.getTelephone())) {
                String buildMessageFormat = "我們即將傳送內含六位數字的驗證簡訊到您所登記的手機 %s 。\n"
                        + "若電話不正確,請您致電急診批掛室(分機：000000)更改登記電話後再進行認證，造成不便之處還請見諒。";
                buildMessageFormat = String.format(buildMessageFormat,
                        nowUserInfo.getTelephone(),
                        nowUserInfo.getTelephone());
                alert.setTitle("驗證回覆");
                alert.setMessage(buildMessageFormat);
                alert.setNeutralButton("號碼正確，請繼續",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // The confirm button shows statusShower again and sends the SMS
                                // request with the cleaned number. The reply comes back as
                                // SMS_Finish or as an SMS error flag.
                                statusShower = ProgressDialog.show(context, "",
                                        "驗證簡訊傳送中...", true, true,
                                        new DialogInterface.OnCancelListener() {
                                            @Override
                                            public void onCancel(
                                                    DialogInterface dialog) {
                                                cancel(true);

                                            }
                                        });
                                statusShower.setCanceledOnTouchOutside(false);

                                Bundle nowMixedBundle = new Bundle();
                                nowMixedBundle
                                        .putInt("Intent.Flag",
                                                CommandPool.GetCheckupReport_SMS);
                                nowMixedBundle
                                        .putSerializable("phone for Patient",
                                                nowUserInfo.getTelephone());
                                cf.sendMessageToService(nowMixedBundle);
                            }
                        });
                // Choosing cancel just closes the dialog; no request is sent and the panel does
                // not change.
                alert.setNegativeButton("我要取消", null);
                alert.show();
            } else {
                String warningMessage = "您所登記的手機 %s 格式不正確,為確保您個人隱私的安全，請您致電急診批掛室(分機：000000)更改登記電話後再進行認證，造成不便之處還請見諒。";
                warningMessage = String.format(warningMessage,
                        nowUserInfo.getTelephone());
                cf.ShowAlertDialog("驗證回覆", warningMessage, 0);
            }
            break;
        case CommandPool.GetCheckupReport_DateList_NoData:
            cf.ShowAlertDialog(
                    "讀取回覆",
                    String.format("查無身分證字號為%s的有效檢驗資料。",
                            nowUserInfo.getUserID()), 0);
            break;
        case CommandPool.GetCheckupReport_DateList_Finish:
            // A non-empty date list opens CheckupDateList with the same extra key. An empty list
            // only shows an alert.
            ArrayList nowRecevData = nowMixedBundle
                    .getParcelableArrayList("the data that return from sever");
            if (nowRecevData.size() == 0) {
                cf.ShowAlertDialog(
                        "讀取回覆",
                        String.format("查無身分證字號為%s的有效體檢資料。",
                                nowUserInfo.getUserID()), 0);
            } else {
                Intent intent = new Intent();
                intent.setClass(CheckupList.this, CheckupDateList.class);
                intent.putExtra("the data that return from sever",
                        nowRecevData);
                startActivityForResult(intent, CommandPool.HospitalRegisterCheckupListActivityID);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Handles replies that carry only an error flag. Each network or unknown error for the ID, SMS
     * or date list step shows an alert and leaves the panel unchanged.
     */
    @Override
    public void callBackFunction(int intentFlag) {
        super.callBackFunction(intentFlag);
        if (this.statusShower != null && statusShower.isShowing()) {
            this.statusShower.dismiss();
        }
        switch (intentFlag) {
        case CommandPool.GetCheckupReport_PatientIdNo_NetworkError:
            cf.ShowAlertDialog("傳輸錯誤", "目前無法完成驗證，可能是網路問題，請檢查網路設定或是稍候再試。", 0);
            break;
        case CommandPool.GetCheckupReport_PatientIdNo_UnknowError:
            cf.ShowAlertDialog("傳輸錯誤", "發生不明錯誤以致於目前無法完成驗證，稍候再試。", 0);
            break;
        case CommandPool.GetCheckupReport_SMS_NetworkError:
            cf.ShowAlertDialog("驗證錯誤", "目前無法發送驗證簡訊，可能是網路問題，請稍候再試。", 0);
            break;
        case CommandPool.GetCheckupReport_SMS_UnknowError:
            cf.ShowAlertDialog("驗證錯誤", "發生不明錯誤以致於目前無法完成驗證，稍候再試。", 0);
            break;
        case CommandPool.GetCheckupReport_DateList_NetworkError:
            cf.ShowAlertDialog("讀取錯誤", "目前無法讀取體檢列表，可能是網路問題，請稍候再試。", 0);
            break;
        case CommandPool.GetCheckupReport_DateList_UnknowError:
            cf.ShowAlertDialog("讀取錯誤", "發生不明錯誤以致於目前無法完成驗證，稍候再試。", 0);
            break;
        default:
            break;
        }
    }

    /**
     * Checks the SMS code and password buttons. Empty input gives an alert. Otherwise the expiry
     * is checked before the code, so a late but correct code still restarts the flow. On success
     * the record is saved and the date list is requested.
     */
    protected void checkTimeAndCode() {
        // Epoch milliseconds divided by 1000 give seconds, cast to int to compare with
        // timeLimited.
        int nowTime = (int) (new Date().getTime() / 1000);
        Button getCheckCode = (Button) viewBase.findViewWithTag("2004");
        Button getQueryCode = (Button) viewBase.findViewWithTag("2005");
        if (getCheckCode.getText().toString() == null) {
            cf.ShowAlertDialog("驗證錯誤", "驗證碼不可空白，請重新輸入", 0);
        } else if (getCheckCode.getText().length() == 0) {
            cf.ShowAlertDialog("驗證錯誤", "驗證碼不可空白，請重新輸入", 0);
        } else if (getQueryCode.getText().toString() == null) {
            cf.ShowAlertDialog("驗證錯誤", "查詢密碼不可空白，請重新輸入", 0);
        } else if (getQueryCode.getText().length() == 0) {
            cf.ShowAlertDialog("驗證錯誤", "查詢密碼不可空白，請重新輸入", 0);
        } else {
            int nowCheckCode = Integer.parseInt(getCheckCode.getText()
                    .toString());
            // After expiry, confirming the alert returns to panel 0 or 1, where the user must ask
            // for a new SMS.
            if (nowTime > timeLimited) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle("驗證錯誤");
                alert.setMessage("您所收到的驗證簡訊已經過期，請重新開始");
                alert.setNeutralButton("我瞭解了", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (userInfo.size() == 0) {
                            nowInspectionView = 1;
                        } else {
                            nowInspectionView = 0;
                        }
                        switchToView();
                    }
                });
                alert.show();
            } else {
                if (nowCheckCode != smsCheckCode) {
                    cf.ShowAlertDialog("驗證錯誤", "您所輸入的驗證碼不正確，請檢查後再輸入一次", 0);
                } else {
                    if (getQueryCode.getText().length() == 0) {
                        cf.ShowAlertDialog("驗證錯誤", "查詢密碼不可空白，請先輸入查詢密碼後繼續", 0);
                    } else {
                        nowUserInfo.setPassword(getQueryCode.getText()
                                .toString());
                        // Adding the record to the map under its ID replaces any earlier record
                        // and password for that ID. The whole map is then written back through the
                        // helper.
                        userInfo.put(nowUserInfo.getUserID(), nowUserInfo);
                        cf.writeUserCheckupInfo(userInfo);
                        nowInspectionView = 0;
                        switchToView();
                        readInspeceReportList();
                    }
                }
            }
        }
    }

    /**
     * Login with a stored record. The ID comes from the userID field, and the password comes from
     * the button tagged 2003. The password must equal the one saved for that ID in userInfo before
     * the date list is requested.
     */
    protected void prepairGetInspectionDateList() {
        Button idNO = (Button) viewBase.findViewWithTag("2002");
        Button getQueryCode = (Button) viewBase.findViewWithTag("2003");
        if (userID == null) {
            cf.ShowAlertDialog("輸入錯誤", "身分證字號不可空白，請重新輸入", 0);
        } else if (userID.length() == 0) {
            cf.ShowAlertDialog("輸入錯誤", "身分證字號不可空白，請重新輸入", 0);

        } else if (!cf.isValidTWPID(userID)) {
            cf.ShowAlertDialog("輸入錯誤", "身分證字號格式不正確，請重新輸入", 0);
        } else if (getQueryCode.getText().toString() == null) {
            cf.ShowAlertDialog("輸入錯誤", "查詢密碼不可空白，請重新輸入", 0);
        } else if (getQueryCode.getText().length() == 0) {
            cf.ShowAlertDialog("輸入錯誤", "查詢密碼不可空白，請重新輸入", 0);
        } else {
            // An ID with no saved record must first go through SMS verification. A saved record
            // becomes nowUserInfo only when the passwords match.
            CheckupUserInfo tempUserInfoPossible = userInfo.get(userID);
            if (tempUserInfoPossible == null) {
                cf.ShowAlertDialog("驗證錯誤", "此身分證字號未曾在本機驗證過，請按 \"啟動驗證\" 進行驗證程序",
                        0);
            } else if (tempUserInfoPossible.getPassword().equals(
                    getQueryCode.getText().toString())) {
                nowUserInfo = tempUserInfoPossible;
                readInspeceReportList();
            } else {
                cf.ShowAlertDialog("查詢密碼錯誤",
                        "您的查詢密碼與本機所記錄的不同，請檢查所輸入的密碼是否錯誤。若是您已經忘記您查詢密碼，請按 \"啟動驗證\" 重新開始驗證程序",
                        0);
            }
        }
    }

    /**
     * Shows statusShower and clears the entry buttons tagged 2003 to 2006. It then asks the
     * service for the date list of nowUserInfo, sending both its idno and user ID. The reply
     * arrives as DateList_Finish, DateList_NoData or a DateList error flag.
     */
    private void readInspeceReportList() {
        statusShower = ProgressDialog.show(context, "資料讀取中",
                "正在讀取您的檢驗報告資訊，請稍候", true, true,
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancel(true);

                    }
                });
        statusShower.setCanceledOnTouchOutside(false);
        for (int i = 0; i < 4; i++) {
            Button refillId = (Button) viewBase.findViewWithTag(String
                    .valueOf(i + 2003));
            refillId.setText("");
        }
        Bundle nowMixedBundle = new Bundle();
        nowMixedBundle.putInt("Intent.Flag",
                CommandPool.GetCheckupReport_DateList);
        nowMixedBundle.putString("id for patient", nowUserInfo.getEmh_idno());
        nowMixedBundle.putString("id for persion", nowUserInfo.getUserID());
        cf.sendMessageToService(nowMixedBundle);
    }
}
