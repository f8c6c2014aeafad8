/*
 * Shows one department's clinic timetable as a horizontal strip of date buttons above a list of
 * doctor sessions, and leads the user from a chosen session to the booking data-entry screen.
 * onCreate picks the department's date-keyed map from the shared clinic table. showDateSelectItem
 * builds one tagged button per sorted date key, and showItemDetail rebuilds the list for the
 * selected index, inserting morning, afternoon and evening header rows. nowSelect ties the
 * highlighted button, the itemKeys index and the button tag (index plus 1000) together, and every
 * selection path updates it before calling showItemDetail. Tapping a session leads through
 * askForBooking, the asynchronous checkBooking query, confirmBooking and finally
 * gotoDataInputPage, which passes the chosen session and registration number on as JSON.
 */
package com.selbenix.Hospital.Register.ArmedForceHCSD.Function;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.selbenix.Hospital.Register.ArmedForceHCSD.Booking.OnLineBookingSetupDataInput;
import com.selbenix.Hospital.Register.ArmedForceHCSD.MainMenu;
import com.selbenix.Hospital.Register.ArmedForceHCSD.R;
import com.dradetor.mobile.register.common.libary.AboutTimeClass;
import com.dradetor.mobile.register.common.libary.CommandList;
import com.dradetor.mobile.register.common.libary.CommandPool;
import com.dradetor.mobile.register.common.libary.CommonFunction;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;
import com.dradetor.mobile.register.common.libary.data.BookingItem;
import com.dradetor.mobile.register.common.libary.data.RoomRules;
import com.dradetor.mobile.register.common.libary.his.data.HospitalInfoItem;
import com.dradetor.mobile.register.common.libary.his.data.RegNoItem;
import com.dradetor.mobile.register.common.libary.his.data.ScheduleItem;
import com.dradetor.mobile.register.common.libary.his.request.BookingTool;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class OnLineClinicHourList extends CommonFunctionCallBackActivity {
    /**
     * Maps a date key to that day's sessions for the department named by the "type" extra. Each
     * list must be non-empty, because its first item supplies the button's date text. Its times
     * must be 0 to 2, because showItemDetail uses them as array indexes.
     */
    private Map<String,List<BookingItem>> nowShowClinicList;
    /**
     * Holds the map's keys sorted as strings, so button order follows the key format. A key's
     * position in this list equals nowSelect and equals the button tag minus 1000.
     */
    private ArrayList<String> itemKeys;
    /**
     * Holds the rows the list shows now: the selected day's sessions plus header rows whose time
     * is 41 to 43. The adapter adds one footer row past the end.
     */
    private List<BookingItem> nowShowListItemByType;
    private ListView base;
    private CommonFunction cf;
    /**
     * Holds the id generated for the first date button only, used to place that button in the
     * accessibility traversal chain. It is not changed when the selection moves.
     */
    private int selectBtnID;
    /**
     * Index of the highlighted date button.
     */
    private int nowSelect;
    /**
     * Set on a row tap and read later by checkBooking and gotoDataInputPage, so it is assigned
     * before the booking dialog opens.
     */
    private BookingItem targetBookingItem;
    /**
     * Filled only when the registration-number query succeeds with message id "0".
     */
    private RegNoItem targetRegNoItem;

    /**
     * Holds the HTML note from the "Cinfo" extra; when it is empty, the footer shows a built-in
     * two-point note instead.
     */
    private String memoString = "";
    private final View.OnClickListener returnToLastPage = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            returnSelectPage();
        }
    };

    /**
     * Rejects same-day sessions with an alert that same-day registration is not accepted. It opens
     * the booking confirmation only for sessions that are not full; a tap on a full session does
     * nothing.
     */
    private final AdapterView.OnItemClickListener baseOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions past the last booking row are the memo footer, and rows with a time above
            // 40 are the time-slot headers; both are ignored.
            if (position >= nowShowListItemByType.size() || nowShowListItemByType.get(position).getTime() > 40)
                return;
            BookingItem rowItem = nowShowListItemByType.get(position);
            if (AboutTimeClass.isToday(rowItem.getYear(), rowItem.getMonth(), rowItem.getDay())) {
                CommonFunction.showAlertDialog(OnLineClinicHourList.this.context, "日期錯誤", "不接受當日門診掛號，請重新選擇");
            } else if (!rowItem.isFull() ) {
                // Stored before asking, because the confirmation and the later network callback
                // read this field rather than a parameter.
                targetBookingItem = rowItem;
                askForBooking(rowItem);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.onlinebookinglist);

        // The helper created here is used by the lifecycle methods below to check the service and
        // send it the stop command.
        cf = new CommonFunction(getClass().getSimpleName(),this,false,
                CommandPool.HospitalRegisterBookingClinicHourListActivityID, CommandPool.HospitalID);
        cf.startLog(CommandList.FlurryID);
        cf.checkService();

        // Both lists exist before showDateSelectItem runs, since that method ends by filling
        // nowShowListItemByType.
        nowShowListItemByType = new ArrayList<>();
        itemKeys =  new ArrayList<>();

        findViewById(R.id.ret).setOnClickListener(returnToLastPage);


        base=findViewById(R.id.base);
        base.setOnItemClickListener(baseOnItemClickListener);

        // The department key selects one map out of the shared clinic table; if the key is
        // missing, the map is null and showDateSelectItem fails on keySet().
        String type = getIntent().getStringExtra("type");
        nowShowClinicList = share.getClinicHourTable.getBookingItemListByDateByDept().get(type);
        memoString = getIntent().getStringExtra("Cinfo");
        // Must run before the accessibility setup below, because it assigns selectBtnID and
        // nowSelect.
        showDateSelectItem();

        findViewById(selectBtnID).setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);

        final ImageButton returnButton = findViewById(R.id.ret);
        final TextView topText = findViewById(R.id.toptext1);
        final Button leftbtn=(Button) findViewById(R.id.leftButton);
        final Button rightbtn=(Button) findViewById(R.id.rightButton);
        final HorizontalScrollView scrollView = findViewById(R.id.functionArea);
        ViewTreeObserver viewTreeObserver = scrollView.getViewTreeObserver();
        // Each global-layout listener stretches the arrow buttons to the scroll view's height,
        // which is known only after layout, then removes itself so it runs once.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int  totalHeight = scrollView.getHeight();
                ViewGroup.LayoutParams layoutParams = leftbtn.getLayoutParams();
                layoutParams.height = totalHeight; // 設定高度
                leftbtn.setLayoutParams(layoutParams);
                scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

        });
        // This second listener sets both arrow buttons, so on the first layout pass the left
        // button's height is set by both listeners.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int  totalHeight = scrollView.getHeight();
                ViewGroup.LayoutParams layoutParams = leftbtn.getLayoutParams();
                layoutParams.height = totalHeight; // 設定高度
                leftbtn.setLayoutParams(layoutParams);
                layoutParams = rightbtn.getLayoutParams();
                layoutParams.height = totalHeight; // 設定高度
                rightbtn.setLayoutParams(layoutParams);
                scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

        });
        // Links a screen-reader order of return button, title, first date button, right arrow,
        // left arrow, then the list.
        returnButton.setAccessibilityTraversalBefore(R.id.toptext1);
        topText.setAccessibilityTraversalAfter(R.id.ret);
        topText.setAccessibilityTraversalBefore(selectBtnID);
        findViewById(selectBtnID).setAccessibilityTraversalAfter(R.id.toptext1);
        findViewById(selectBtnID).setAccessibilityTraversalBefore(R.id.rightButton);
        rightbtn.setAccessibilityTraversalAfter(selectBtnID);
        rightbtn.setAccessibilityTraversalBefore(R.id.leftButton);
        leftbtn.setAccessibilityTraversalAfter(R.id.rightButton);
        leftbtn.setAccessibilityTraversalBefore(R.id.base);
        base.setAccessibilityTraversalAfter(R.id.leftButton);

        leftbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Keeps the header strip itself out of accessibility, so only the date button
                // being selected is announced.
                LinearLayout searchResultHeaderLayout = (LinearLayout) findViewById(R.id.functionLayout);
                searchResultHeaderLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                // Moving left is allowed while an earlier date exists; at index 0 an alert says
                // this is the nearest clinic day.
                if (nowSelect >= 1) {
                    ImageButton imgBtnPre = (ImageButton) searchResultHeaderLayout.findViewWithTag(nowSelect + 1000);//前一個btn
                    imgBtnPre.setBackgroundResource(R.mipmap.timetable02);//前一個btn false
                    imgBtnPre.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                    nowSelect--;
                    ImageButton imgBtnlast = (ImageButton) searchResultHeaderLayout.findViewWithTag(nowSelect + 1000);
                    imgBtnlast.setBackgroundResource(R.mipmap.timetable020001);//目前btn true
                    showItemDetail(nowSelect);
                    int iw = imgBtnlast.getWidth();
                    // Brings the previous button into view; with 100-pixel buttons and the
                    // 10-pixel right margin set in showDateSelectItem, index 3 scrolls to
                    // 110*3-100 = 230.
                    int scroll = (iw + 10) * nowSelect - (iw);
                    scrollView.smoothScrollTo(scroll, 0);
                    imgBtnlast.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                    // The focus event and the traversal links move the screen reader onto the
                    // newly selected button.
                    imgBtnlast.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                    imgBtnlast.setAccessibilityTraversalBefore(R.id.rightButton);
                    rightbtn.setAccessibilityTraversalBefore(R.id.leftButton);
                    leftbtn.setAccessibilityTraversalBefore(R.id.base);

                } else {
                    new AlertDialog.Builder(v.getContext()).setMessage("這是最近門診")
                            .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface xdialog, int which) {
                                    xdialog.dismiss();
                                }
                            }).show();
                }
            }
        });
        rightbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LinearLayout searchResultHeaderLayout = (LinearLayout) findViewById(R.id.functionLayout);
                searchResultHeaderLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                // Each date adds two children, its button holder and a 4-pixel separator. When the
                // strip holds only those, maxBtn is the last index that can still move right. For
                // 5 dates, 10 children give maxBtn 3: from index 3 the move reaches the last
                // index, 4, and from 4 an alert says this is the last day.
                int btnNumber = searchResultHeaderLayout.getChildCount();
                int maxBtn=(btnNumber-4)/2;
                if(nowSelect>maxBtn){
                    new AlertDialog.Builder(v.getContext()).setMessage("這是最後一天")
                            .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                }else if(nowSelect>maxBtn-1){
                    //最右邊
                    ImageButton imgBtnPre = (ImageButton) searchResultHeaderLayout.findViewWithTag(nowSelect + 1000);//前一個btn
                    imgBtnPre.setBackgroundResource(R.mipmap.timetable02);//前一個btn false
                    imgBtnPre.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                    nowSelect++;
                    ImageButton imgBtnlast = (ImageButton) searchResultHeaderLayout.findViewWithTag(nowSelect + 1000);
                    imgBtnlast.setBackgroundResource(R.mipmap.timetable020001);//目前btn true
                    showItemDetail(nowSelect);
                    // Uses the same offset formula as the general branch below.
                    int scroll=(imgBtnlast.getWidth() + 10)*(nowSelect);
                    scrollView.smoothScrollTo(scroll, 0);
                    imgBtnlast.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                    imgBtnlast.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                    imgBtnlast.setAccessibilityTraversalBefore(R.id.rightButton);
                    rightbtn.setAccessibilityTraversalBefore(R.id.leftButton);
                    leftbtn.setAccessibilityTraversalBefore(R.id.base);
                }else{
                    ImageButton imgBtnPre = (ImageButton) searchResultHeaderLayout.findViewWithTag(nowSelect + 1000);//前一個btn
                    imgBtnPre.setBackgroundResource(R.mipmap.timetable02);//前一個btn false
                    imgBtnPre.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                    nowSelect++;
                    ImageButton imgBtnlast = (ImageButton) searchResultHeaderLayout.findViewWithTag(nowSelect + 1000);
                    imgBtnlast.setBackgroundResource(R.mipmap.timetable020001);//目前btn true
                    showItemDetail(nowSelect);
                    // Each step is the button width plus the 10-pixel margin, so index 2 with
                    // 100-pixel buttons scrolls to 110*2 = 220.
                    int scroll = (imgBtnlast.getWidth() + 10) * nowSelect;
                    scrollView.smoothScrollTo(scroll, 0);
                    imgBtnlast.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                    imgBtnlast.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                    imgBtnlast.setAccessibilityTraversalBefore(R.id.rightButton);
                    rightbtn.setAccessibilityTraversalBefore(R.id.leftButton);
                    leftbtn.setAccessibilityTraversalBefore(R.id.base);
                }
            }
        });
    }
    @Override
    protected void onResume() {
        // Checks the service again each time the screen returns to the foreground.
        cf.checkService();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Sends the stop command to the service whenever the screen is paused.
        cf.sendMessageToService(CommandPool.stopService);
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Skips the stop command when the screen is left on purpose, which returnSelectPage and
        // gotoDataInputPage signal by setting the flag first.
        if(!cf.isGoToNextPage())
            cf.sendMessageToService(CommandPool.stopService);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        cf.stopIntent();
        super.onDestroy();
    }

    /**
     * The string array given to this adapter only sets the row count, list size plus one. Each
     * row's content comes from nowShowListItemByType and memoString, and each call inflates a new
     * view instead of reusing convertView.
     */
    public class MyCustomAdapter extends ArrayAdapter<String>{
        public MyCustomAdapter(Context context, int resourceID, String[] objects) {
            super(context, resourceID, objects);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            // The extra last position is the footer note.
            if (position == nowShowListItemByType.size()){
                convertView = inflater.inflate(R.layout.onlineclinichourlistitem, parent, false);
                final BitmapDrawable testBitMap = (BitmapDrawable) convertView.getResources().getDrawable(R.mipmap.timetable0401);
                TextView memo = convertView.findViewById(R.id.memo);
                // Footer text width is set to the intrinsic width of the morning header image.
                memo.setWidth(testBitMap.getIntrinsicWidth());
                if (memoString.length() == 0)
                    memo.setText("備註：\n" +
                            "1.醫師欄內設定數字為該診次代號，以便利預約掛號或是點選後直接進入掛號程序\n" +
                            "2.實際門診資訊以院方發佈為主，本表僅供參考");
                else
                    memo.setText(Html.fromHtml(memoString, Html.FROM_HTML_MODE_COMPACT));
            }else{
                BookingItem item = nowShowListItemByType.get(position);
                String docName;
                // Times above 40 mark the header rows built by showItemDetail.
                if (item.getTime() >40) {
                    convertView = inflater.inflate(R.layout.onlineclinichourlistitem1, parent, false);
                    ImageView weekday=(ImageView) convertView.findViewById(R.id.weekday);
                    // Subtracting 40 from the header time picks the image: 41 gives timetable0401
                    // (morning), 42 timetable0402 (afternoon), 43 timetable0403 (evening).
                    String weekdayImgName = String.format(Locale.getDefault(), "timetable04%02d", item.getTime() -40);
                    int imgID = getResources().getIdentifier(weekdayImgName, "mipmap", getPackageName());
                    // getIdentifier returns 0 for a missing resource, and then the header shows no
                    // image and no description.
                    if (imgID > 0) {
                        weekday.setImageResource(imgID);
                        switch (weekdayImgName) {
                            case "timetable0401":
                                weekday.setContentDescription("上午診 圖片");
                                break;
                            case "timetable0402":
                                weekday.setContentDescription("下午診 圖片");
                                break;
                            case "timetable0403":
                                weekday.setContentDescription("晚上診 圖片");
                                break;
                            default:
                                weekday.setContentDescription("時間未知");
                                break;
                        }
                    }
                }else {
                    convertView = inflater.inflate(R.layout.onlineclinichourlistitem2, parent, false);
                    TextView docNameText = convertView.findViewById(R.id.docName);
                    docName = item.getDocName();
                    // Names longer than five characters are split after the third character onto
                    // two lines, so a six-character name becomes three plus three.
                    if (docName.length() > 5)
                        docName = docName.substring(0, 3)+"\n"+docName.substring(3);
                    docNameText.setText(docName);
                    TextView memoText = (TextView) convertView.findViewById(R.id.memo);
                    // Room id goes on the first line and the session note on the second.
                    memoText.setText(String.format("%s\n%s", item.getRoomID(), item.getMemo()));
                }
            }
            return convertView;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home both leave through returnSelectPage; the key code is then replaced with 0,
        // so the base class receives a key it does not treat as back.
        if (keyCode == KeyEvent.KEYCODE_BACK ||keyCode == KeyEvent.KEYCODE_HOME) {
            returnSelectPage();
            keyCode = KeyEvent.KEYCODE_0;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void callBackFunctionRestart() {
        // A restart message from the base class closes this screen the same way as the back key.
        super.callBackFunctionRestart();
        cf.nslog("Get restart message");
        returnSelectPage();
    }
    private void returnSelectPage(){
        // The flag tells onStop not to send the stop command while this screen finishes.
        cf.setGoToNextPage(true);
        Intent intent = new Intent();
        intent.setClass(this, MainMenu.class);
        intent.putExtra("type", 1);
        finish();
    }
    private void showDateSelectItem() {
        // These layout parameters are shared by every date: each holder is centered with a
        // 10-pixel right margin, each separator is 4 pixels wide, and the text rows take the width
        // of the unselected date image.
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        frameLayoutParams.gravity= Gravity.CENTER;
        frameLayoutParams.setMargins(0,0,10,0);
        FrameLayout.LayoutParams layoutParams2=new FrameLayout.LayoutParams(4,FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.gravity= Gravity.CENTER;
        BitmapDrawable testBitMap = (BitmapDrawable) getResources().getDrawable(R.mipmap.timetable02);
        int dateBtnWidth = testBitMap.getIntrinsicWidth();
        LinearLayout.LayoutParams lineButtonLayout1 = new LinearLayout.LayoutParams(dateBtnWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        lineButtonLayout1.topMargin=2;
        lineButtonLayout1.bottomMargin=2;
        lineButtonLayout1.gravity= Gravity.CENTER;
        LinearLayout.LayoutParams lineButtonLayout2 = new LinearLayout.LayoutParams(dateBtnWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        lineButtonLayout2.gravity= Gravity.CENTER;
        RelativeLayout.LayoutParams lineButtonLayout3 = new RelativeLayout.LayoutParams(dateBtnWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        lineButtonLayout3.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        LinearLayout searchResultHeaderLayout = (LinearLayout)findViewById(R.id.functionLayout);
        // Replaces the list made in onCreate, so itemKeys and the buttons come from the same
        // sorted keys.
        itemKeys =  new ArrayList<>(nowShowClinicList.keySet());

        Collections.sort(itemKeys);
        boolean firstLoop = true;
        int tagCount = 1000;
        for (String itemKey : itemKeys) {
            // The day's first session provides the year, month, day and weekday shown on the
            // button.
            BookingItem rowItem = nowShowClinicList.get(itemKey).get(0);
            RelativeLayout lineButton = new RelativeLayout(this);
            lineButton.setLayoutParams(frameLayoutParams);
            searchResultHeaderLayout.addView(lineButton);
            final ImageButton imgBtn = new ImageButton(this);
            final HorizontalScrollView scrollView = (HorizontalScrollView)findViewById(R.id.functionArea);
            ViewTreeObserver viewTreeObserver = scrollView.getViewTreeObserver();
            // Sets each date button's height to the scroll view's height once layout is done, then
            // removes the listener.
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    int  totalHeight = scrollView.getHeight();

                    ViewGroup.LayoutParams layoutParams = imgBtn.getLayoutParams();
                    layoutParams.height = totalHeight; // 設定高度
                    imgBtn.setLayoutParams(layoutParams);

                    scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

            });
            // Only the first date starts highlighted and gets a generated id; nowSelect starts at
            // 0 to match.
            if (firstLoop){
                imgBtn.setBackgroundResource(R.mipmap.timetable020001);
                selectBtnID = View.generateViewId();
                imgBtn.setId(selectBtnID);
                nowSelect = 0;
                firstLoop = false;
            } else {
                imgBtn.setBackgroundResource(R.mipmap.timetable02);
            }
            // Screen readers hear the full date and weekday from the button, while the three text
            // views below are hidden from accessibility.
            imgBtn.setContentDescription(String.format(Locale.TAIWAN, "%d年%d月%d日%s ", rowItem.getYear(), rowItem.getMonth(), rowItem.getDay(), rowItem.getWeekDayName()));
            imgBtn.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            lineButton.addView(imgBtn);
            // The tag, 1000 plus the index, lets the arrows and the click handler find a button by
            // index with findViewWithTag.
            imgBtn.setTag(tagCount);
            tagCount++;
            imgBtn.setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            LinearLayout searchResultHeaderLayout = (LinearLayout)findViewById(R.id.functionLayout);
                            ImageButton imgBtnPre=(ImageButton) searchResultHeaderLayout.findViewWithTag(nowSelect+1000);
                            imgBtnPre.setBackgroundResource(R.mipmap.timetable02);
                            // The tapped button's tag minus 1000 gives the new index; this path
                            // does not scroll or move accessibility focus as the arrows do.
                            nowSelect=Integer.parseInt(v.getTag().toString())-1000;
                            ImageButton imgBtnLast=(ImageButton) searchResultHeaderLayout.findViewWithTag(nowSelect+1000);
                            imgBtnLast.setBackgroundResource(R.mipmap.timetable020001);
                            showItemDetail(nowSelect);
                        }
                    });
            // This vertical text column sits centered over the button image inside the same
            // RelativeLayout.
            LinearLayout lineButton1 = new LinearLayout(this);
            lineButton1.setLayoutParams(lineButtonLayout3);
            lineButton1.setOrientation(LinearLayout.VERTICAL);
            lineButton.setPadding(0,4,4,0);
            lineButton.addView(lineButton1);

            TextView year = new TextView(this);
            year.setLayoutParams(lineButtonLayout2);
            year.setText(String.format(Locale.TAIWAN, "%d年", rowItem.getYear()));
            year.setTextColor(Color.WHITE);
            year.setGravity(Gravity.CENTER);
            year.setTextSize(14);
            year.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            lineButton1.addView(year);

            TextView mounthAndday = new TextView(this);
            mounthAndday.setLayoutParams(lineButtonLayout1);
            mounthAndday.setText(String.format(Locale.TAIWAN, "%d月%d日", rowItem.getMonth(), rowItem.getDay()));
            mounthAndday.setGravity(Gravity.CENTER);
            mounthAndday.setTextColor(Color.WHITE);
            mounthAndday.setTextSize(14);
            mounthAndday.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            lineButton1.addView(mounthAndday);

            TextView dayOfWeek = new TextView(this);
            dayOfWeek.setLayoutParams(lineButtonLayout2);

            dayOfWeek.setText(rowItem.getWeekDayName());
            dayOfWeek.setTextColor(Color.WHITE);
            dayOfWeek.setTextSize(14);
            dayOfWeek.setGravity(Gravity.CENTER);
            dayOfWeek.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

            lineButton1.addView(dayOfWeek);
            // Adds a 4-pixel separator after each date, which is why the header holds two children
            // per date.
            FrameLayout lineButton4 = new FrameLayout(this);
            lineButton4.setLayoutParams(layoutParams2);
            searchResultHeaderLayout.addView(lineButton4);
        }
        // Fills the list for index 0; with no date keys, itemKeys.get would throw, so at least one
        // date is expected.
        showItemDetail(nowSelect);
    }

    private void showItemDetail(int itemsCount){

        // The argument is used as an index into itemKeys, so valid values run from 0 to
        // itemKeys.size()-1.
        List<BookingItem> bookingItems = nowShowClinicList.get(itemKeys.get(itemsCount));

        nowShowListItemByType.clear();
        // For each time of day from 0 to 2, posTime holds the index of its first session, with 999
        // meaning none; a time outside 0 to 2 throws ArrayIndexOutOfBoundsException.
        int[] posTime = new int[3];
        posTime[0] = 999;
        posTime[1] = 999;
        posTime[2] = 999;
        int i = 0;

        for (BookingItem item:bookingItems) {
            if (i < posTime[item.getTime()] )
                posTime[item.getTime()] = i;
            ++i;
        }

        i = 0;
        int nowTime = 0;
        // Walks the sessions and inserts a header, with time 41 plus the section, just before the
        // first session of each section present. For times 0,0,1,2, posTime is {0,2,3}, and the
        // rows become header 41, two sessions, header 42, one session, header 43, one session.
        while (i < bookingItems.size()) {
            BookingItem item = bookingItems.get(i);
            // Skips sections with no sessions, so for times 0,2 the second header is 43 and no 42
            // header appears.
            while (nowTime < 3 && posTime[nowTime] == 999) {
                ++ nowTime;
            }

            if (nowTime < 3) {
                // Expects sessions ordered by time of day: a section's header is added only when
                // nowTime has reached that section at its first index.
                if (posTime[nowTime] == i) {
                    BookingItem sectionItem= new BookingItem();
                    sectionItem.setTime(41 + nowTime);
                    nowShowListItemByType.add(sectionItem);
                    nowTime++;
                }
            }

            nowShowListItemByType.add(item);

            ++i;
        }

        if (nowShowListItemByType.size()>0) {
            // The array's null entries only give the count, the rows plus the footer; with no
            // rows, the adapter is left as it was.
            base.setAdapter(new MyCustomAdapter(this, R.layout.onlineclinichourlistitem1, new String[(nowShowListItemByType.size() + 1)]));
        }
    }

    private void askForBooking(BookingItem bookingItem) {
        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        builder.setTitle("掛號確認");
        // The session's own summary text forms the question; confirming starts the
        // registration-number query.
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

    private void checkBooking() {
        // The cover stays up until the callback below hides it, on success and failure alike.
        showCover("讀取中", "等待該門診掛號資訊");
        ScheduleItem scheduleItem = targetBookingItem.getScheduleItem();

        BookingTool.queryRegNo(scheduleItem, new BookingTool.BookingToolCallback() {
            @Override
            public void queryRegNoResult(boolean result, RegNoItem regNoItem) {
                if (result) {
                    // Message id "0" means the query returned a usable number; any other id shows
                    // the server's message text instead.
                    if (regNoItem.getMsgId().equals("0")) {
                        targetRegNoItem = regNoItem;
                        // The hospital name comes from the shared lookup keyed by the session's
                        // hospital code, and the room rules from the shared memo list; both go
                        // into the message shown by confirmBooking.
                        HospitalInfoItem hospitalInfoItem = share.hospitalInfoItemByCode.get(scheduleItem.getsHcode());
                        List<RoomRules> roomRulesItems = share.getMemoList.getMemoItem().getRoomRules();

                        String bookingMsg = scheduleItem.getBookingMsg(hospitalInfoItem.gethCname(), regNoItem.getdNo(), roomRulesItems);
                        confirmBooking(bookingMsg);
                    } else {
                        CommonFunction.showAlertDialog(context, "", regNoItem.getCmsg());
                    }
                } else {
                    // A failed request shows a generic error that suggests a network problem.
                    CommonFunction.showAlertDialog(context, "", "發生不明錯誤，可能是網路問題，請稍後再試。");
                }

                hideCover();
            }
        });
    }

    private void confirmBooking(String message) {
        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        builder.setTitle("掛號回覆");

        builder.setMessage(message);

        // The neutral button continues to data entry; the negative button only closes the dialog
        // and leaves the fetched number unused.
        builder.setNeutralButton("確定掛號", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface xdialog, int which) {
                gotoDataInputPage();
            }
        });
        builder.setNegativeButton("放棄掛號",null);
        builder.show();
    }

    private void gotoDataInputPage() {
        Intent intent = new Intent();
        Gson gson = new Gson();
        intent.setClass(context,OnLineBookingSetupDataInput.class);
        // Both objects travel as JSON strings under these extra keys, and the "type" extra marks
        // the timetable route.
        intent.putExtra("booking item", gson.toJson(targetBookingItem));
        intent.putExtra("reg no item", gson.toJson(targetRegNoItem));
        intent.putExtra("type", "timetable");
        // Set before starting, so this screen's onStop skips the stop command; this screen is not
        // finished here.
        cf.setGoToNextPage(true);
        startActivity(intent);
    }
}
