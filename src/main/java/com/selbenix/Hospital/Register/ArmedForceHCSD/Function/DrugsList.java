/*
 * Lists drug entries read from a semicolon-separated file in the app's files directory, lets the
 * user filter them by typing part of a name, and opens DrugsDetail for a tapped row. reloadData
 * parses the file into drugsList and calls showData, which builds an adapter whose row count
 * depends on showTitle. MyCustomAdapter.getView and the click listener both use that same flag to
 * map a row position back to an entry. With showTitle true the list shows two instruction image
 * rows followed by all of drugsList; with it false it shows only nowShowList. A progress dialog is
 * shown before each load or search and dismissed at the end of showData, and cancelling it returns
 * to MainMenu.
 */
package com.selbenix.Hospital.Register.ArmedForceHCSD.Function;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selbenix.Hospital.Register.ArmedForceHCSD.MainMenu;
import com.selbenix.Hospital.Register.ArmedForceHCSD.R;
import com.dradetor.mobile.register.common.libary.CommandList;
import com.dradetor.mobile.register.common.libary.CommandPool;
import com.dradetor.mobile.register.common.libary.CommonFunction;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;
import com.dradetor.mobile.register.common.libary.data.DrugsItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class DrugsList extends CommonFunctionCallBackActivity {
    private MyCustomAdapter listBaseAdapter = null;                                                // 可點選列表

    private CheckDrugsNameTextWathcer checkDrugsNameTextWathcer;

    /**
     * Kept so the anonymous listeners and inner classes below can pass the activity as the
     * dialog's context.
     */
    final Context context = this;
    private ProgressDialog progressDialog = null;
    /**
     * True while the list shows the two instruction rows followed by every entry of drugsList,
     * false while it shows only nowShowList. getView, the click listener and showData all read it,
     * so it must not change without a following showData call, or the row count and the rows drawn
     * would disagree.
     */
    private boolean showTitle;

    private CommonFunction cf = null;
    private ListView base = null;
    /**
     * drugsList holds every entry parsed from the file, sorted by English name; nowShowList is
     * filled with every entry by reloadData, then cleared and refilled with the matches on each
     * text change.
     */
    private ArrayList<DrugsItem> drugsList, nowShowList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cf = new CommonFunction(this.getClass().getSimpleName(), this, false,
                CommandPool.HospitalRegisterDrugsListActivityID, CommandPool.HospitalID);
        // Must come before setContentView, because a window feature cannot be requested once
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.drugslist);

        drugsList = new ArrayList<>();
        nowShowList = new ArrayList<>();
        final ImageButton btnReturn = (ImageButton) findViewById(R.id.ret);
        btnReturn.setOnClickListener(returnToLastPage);

        cf.startLog(CommandList.FlurryID);
        cf.checkService();

        // Shown before reloadData so the load is covered, and dismissed by showData at its end;
        // the back key can cancel it but a touch outside cannot, and cancelling leaves the page
        // through cancel.
        progressDialog = ProgressDialog.show(context, "", "藥品資訊載入中...", true, true, new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                cancel(true);
            }
        });
        progressDialog.setCanceledOnTouchOutside(false);
        showTitle = true;
        base = (ListView) findViewById(R.id.base);
        base.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View element, int position, long id) {
                // Cleared before opening the detail page; onStop reads this flag to decide whether
                // to send a second stop message.
                cf.setGoToNextPage(false);
                DrugsItem tmpData;
                // Positions follow the layout used by getView. In title mode rows 0 and 1 are the
                // instruction images and are ignored, and row p maps to drugsList[p - 2], so
                // tapping row 5 opens drugsList index 3; otherwise row p is nowShowList[p].
                if (showTitle) {
                    if (position < 2) return;
                    tmpData = drugsList.get(position - 2);
                } else {
                    tmpData = nowShowList.get(position);
                }
                cf.nslog(tmpData.toString());

                Intent intent = new Intent();
                intent.setClass(DrugsList.this, DrugsDetail.class);
                // The whole entry goes to DrugsDetail as an intent extra under this key, so the
                // detail page must read the same key.
                intent.putExtra("new drugs list", tmpData);

                startActivity(intent);
            }

        });
        checkDrugsNameTextWathcer = new CheckDrugsNameTextWathcer();

        EditText editText = (EditText) findViewById(R.id.drugsName);
        editText.addTextChangedListener(checkDrugsNameTextWathcer);
        editText.setContentDescription("");
        reloadData();
    }

    /**
     * Called when either progress dialog is cancelled; the flag is not read, and the user always
     * goes back to MainMenu.
     */
    protected void cancel(boolean cancelled) {
        progressDialog.dismiss();
        returnSelectPage();
    }

    private class CheckDrugsNameTextWathcer implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Rebuilds the visible list after every edit. An empty box restores title mode. Any other
         * text keeps the entries whose index name contains the lowercased text anywhere, and
         * because the index holds both names joined by a colon, a search can match either the
         * English or the Chinese name.
         */
        @Override
        public void afterTextChanged(Editable s) {
            cf.nslog(s.toString());
            progressDialog = ProgressDialog.show(context, "", "藥品資訊搜尋中...", true, true, new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    cancel(true);
                }
            });
            progressDialog.setCanceledOnTouchOutside(false);
            // Cleared first so no match from the previous text remains; in title mode the list
            // stays empty.
            nowShowList.clear();
            String searchString = s.toString().toLowerCase(Locale.getDefault());
            if (searchString.length() == 0) showTitle = true;
            else {
                for (DrugsItem iter : drugsList) {
                    if (iter.getIndexName().indexOf(searchString) > -1) {
                        nowShowList.add(iter);
                    }
                }
                showTitle = false;
            }
            showData();
        }
    }

    @Override
    protected void onResume() {
        cf.checkService();
        super.onResume();
    }

    /**
     * Goes to MainMenu and sets the next-page flag before finishing, so the onStop check sees it
     * as true.
     */
    @Override
    public void callBackFunctionRestart() {
        super.callBackFunctionRestart();
        Intent intent = new Intent();
        intent.setClass(this, MainMenu.class);
        startActivity(intent);
        if (cf != null) cf.setGoToNextPage(true);
        finish();
    }

    private View.OnClickListener returnToLastPage = new View.OnClickListener() {
        public void onClick(View v) {
            returnSelectPage();
        }
    };

    private void returnSelectPage() {
        Intent intent = new Intent();
        intent.setClass(this, MainMenu.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onPause() {
        // Sends the stop message on every pause; onStop sends it again when the next-page flag is
        // set.
        cf.sendMessageToService(CommandPool.stopService);
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (cf.isGoToNextPage()) cf.sendMessageToService(CommandPool.stopService);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        cf.stopIntent();
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                break;
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_BACK:
                returnSelectPage();
                // Replaced so the superclass handles an ordinary key instead of its own back
                // handling while this page is already finishing.
                keyCode = KeyEvent.KEYCODE_0;

                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void callBackFunctionReturn() {
        super.callBackFunctionReturn();
        returnSelectPage();

    }

    public void reloadData() {
        // If the file is absent, nothing is read. If reading fails partway, the lines read before
        // the failure are still parsed.
        String path = getFilesDir() + "/drugs/drugs.txt";
        File file = new File(path);
        StringBuilder fileString = new StringBuilder();
        if (file.exists()) {
            try {
                BufferedReader reader = new BufferedReader(new FileReader(file));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    fileString.append(line).append('\n');
                }
                reader.close();
            } catch (IOException e) {
            }
        }
        drugsList.clear();
        // An empty file yields one empty string here, which has a single field and is skipped, so
        // the list then shows only the two instruction rows.
        String[] drugslists = fileString.toString().split("\n");
        for (String drug : drugslists) {
            // The limit -1 keeps trailing empty fields, so a line ending in ";;" still has all its
            // fields, empty ones included. A line without the 13 fields read below is skipped.
            String[] tmpData = drug.split(";", -1);
            if (tmpData.length > 12) {
                DrugsItem newEntry = new DrugsItem();
                newEntry.setDA_EGNAME(tmpData[0]);
                newEntry.setDA_CHNAME(tmpData[1]);
                // Builds the search key from both names, lowercased and joined by a colon: fields
                // "Abc" and "Xy" give "abc:xy".
                newEntry.setIndexName(tmpData[0].toLowerCase() + ":" + tmpData[1].toLowerCase());
                newEntry.setFactorName(tmpData[2]);
                newEntry.setTimes(tmpData[3]);
                newEntry.setDA_CNAME(tmpData[4]);
                newEntry.setImageName(tmpData[5]);
                newEntry.setCef_no(tmpData[6]);
                newEntry.setSharp_no(tmpData[7]);
                newEntry.setTag(tmpData[8]);
                newEntry.setUse_to(tmpData[9]);
                newEntry.setSideEffect(tmpData[10]);
                newEntry.setAttitent(tmpData[11]);
                newEntry.setMedType(tmpData[12]);
                // Fields 14 to 18 are optional. A line with 15 fields sets status type and
                // component content, while color, contraindication and grade keep whatever a new
                // DrugsItem holds.
                if (tmpData.length > 13) {
                    newEntry.setStatusType(tmpData[13]);
                }
                if (tmpData.length > 14) {
                    newEntry.setComponent_content(tmpData[14]);
                }
                if (tmpData.length > 15) {
                    newEntry.setColor(tmpData[15]);
                }
                if (tmpData.length > 16) {
                    newEntry.setContraindication(tmpData[16]);
                }
                if (tmpData.length > 17) {
                    newEntry.setGrade(tmpData[17]);
                }


                drugsList.add(newEntry);
                nowShowList.add(newEntry);
            }
        }
        // String.compareTo is case-sensitive, so names starting with an uppercase letter sort
        // before lowercase ones, e.g. "Zeta" before "alpha".
        Collections.sort(drugsList, new Comparator<DrugsItem>() {
            @Override
            public int compare(DrugsItem lhs, DrugsItem rhs) {
                return ((lhs).getDA_EGNAME()).compareTo((rhs).getDA_EGNAME());
            }
        });
        showData();

    }

    public void showData() {
        // Sorted on each call, so search results appear in English-name order.
        Collections.sort(nowShowList, new Comparator<DrugsItem>() {
            @Override
            public int compare(DrugsItem lhs, DrugsItem rhs) {
                return lhs.getDA_EGNAME().compareTo(rhs.getDA_EGNAME());
            }
        });

        // Only the array length matters. Its elements stay null, and getView reads the entries
        // from drugsList or nowShowList, so 40 parsed drugs in title mode give 42 rows.
        String[] values = new String[nowShowList.size()];
        if (showTitle) {
            // two extra rows for the instruction images
            values = new String[drugsList.size() + 2];
        }

        base.setAdapter(new MyCustomAdapter(this, R.layout.commonimageitem, values));
        // Reached both after loading and after each search; the isShowing check skips a dialog
        // that is already gone.
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    /**
     * Draws rows from the activity's lists according to showTitle instead of from its string
     * array, whose only effect is the row count.
     */
    public class MyCustomAdapter extends ArrayAdapter<String> {

        public MyCustomAdapter(Context context, int textViewResourceId, String[] objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            ImageView memoImage;
            TextView memoTitle;
            // Rows 0 and 1 show the instruction images with spoken descriptions; each later
            // title-mode row p shows drugsList[p - 2] as English name, slash, Chinese name.
            if (showTitle) {
                if (position < 2) {
                    // convertView is replaced rather than reused, so image rows and text rows
                    // never get each other's layout.
                    convertView = inflater.inflate(R.layout.commonimageitem, parent, false);
                    memoImage = (ImageView) convertView.findViewById(R.id.imageMemo);
                    if (position == 0) {
                        memoImage.setImageResource(R.mipmap.drugs02);
                        memoImage.setContentDescription("藥袋左下角為藥品名");
                    } else {
                        memoImage.setImageResource(R.mipmap.drugs03);
                        memoImage.setContentDescription("請參照上方藥袋範例紅色標示處的藥品名稱欄位，輸入您要查詢之藥品英文名稱");
                    }
                    return convertView;
                }

                convertView = inflater.inflate(R.layout.drugslistitem, parent, false);
                DrugsItem tmpData = drugsList.get(position - 2);
                memoTitle = (TextView) convertView.findViewById(R.id.drugsString);
                memoTitle.setText(tmpData.getDA_EGNAME() + "/" + tmpData.getDA_CHNAME());
                return convertView;
            }
            // In filter mode, row p shows nowShowList[p], which matches the index used by the
            // click listener.
            convertView = inflater.inflate(R.layout.drugslistitem, parent, false);
            DrugsItem tmpData = nowShowList.get(position);
            memoTitle = (TextView) convertView.findViewById(R.id.drugsString);
            memoTitle.setText(tmpData.getDA_EGNAME() + "/" + tmpData.getDA_CHNAME());
            return convertView;
        }
    }
}
