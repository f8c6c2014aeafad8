/*
 * Talks to the drug-booking server and manages local refill reminders for an Android screen that
 * implements GetInternetDataCallBack. Each public fetch method starts one background task. The
 * task wraps a command in the JSON from createNewCommand, encrypts it with the Des3 instance built
 * from the native key parts, posts it and decrypts the reply. When the reply's Code is 0, the task
 * parses Data into public fields, and in every case it hands a numeric result code to the
 * callback. GetMemoList also sets preDay and exchange_line, which getAllDateBetween2Date later
 * uses to pick the first bookable day. Reminders live in remindItems, are mirrored to
 * SharedPreferences after each change, and are re-armed as AlarmManager alarms when the helper is
 * built.
 */
package com.dradetor.mobile.register.common.libary.subfunction;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import co.des.Des3;

import com.selbenix.Hospital.Register.ArmedForceHCSD.Remind.AlarmReceiver;
import com.dradetor.mobile.register.common.libary.GetInternetDataCallBack;
import com.dradetor.mobile.register.common.libary.data.drugs.DrugPaitent;
import com.dradetor.mobile.register.common.libary.data.drugs.DrugRemindItem;
import com.dradetor.mobile.register.common.libary.data.drugs.DrugsDateItem;
import com.dradetor.mobile.register.common.libary.data.drugs.NatHoliday;
import com.dradetor.mobile.register.common.libary.data.drugs.PromptMsg;
import com.dradetor.mobile.register.common.libary.data.drugs.ResMedData;
import com.dradetor.mobile.register.common.libary.data.drugs.ResMedDataBack;
import com.dradetor.mobile.register.common.libary.data.drugs.SlowSign;
import com.dradetor.mobile.register.common.libary.subfunction.network.NetworkHelper;
import com.dradetor.mobile.register.common.libary.subfunction.network.TaskParams;
import com.dradetor.mobile.register.common.libary.subfunction.network.TaskReturn;
import com.dradetor.mobile.utils.task.AsyncTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DrugBookingHelper {
    /**
     * Prefix of the data URI on every reminder intent; the request code is appended, so both
     * alarms of one reminder share the same URI and differ in action and request code.
     */
    private static final String REMIND_URI = "afhc://DrugsBooking/";
    /**
     * Action prefix; requestCode*10+1 or requestCode*10+2 is appended, so request code 7 gives
     * actions ending in 71 and 72.
     */
    private static final String REMIND_ACTION = "afhc.drugsbooking";
    // the system property "dbh.host" points it elsewhere (tests, local runs)
    private static final String DBH_URI = "http://" + System.getProperty("dbh.host", "203.0.113.11") + "/DBHServer/ask";

    /**
     * Return the two key parts for Des3 from the native library loaded in the static block; the
     * constructor strips padding characters from both before use.
     */
    public native String encCodeP1();
    public native String encCodeP2();

    static {
        // Loads the library behind encCodeP1 and encCodeP2 when the class is initialized, before
        // any constructor can call them.
        System.loadLibrary("native-lib");
    }

    private final boolean isTest = false;
    private String key1 = "";
    private String key2 = "";
    /**
     * Holidays parsed from the memo reply; null until the first GetMemoList reaches
     * prepareNatHoliday, then cleared and refilled on each later reply.
     */
    public ArrayList<NatHoliday> natHolidayList;
    /**
     * Sorted notice text built by prepareMemo; null until GetMemoList has parsed a reply.
     */
    public String memos;
    public DrugPaitent patient;
    /**
     * Filled by prepareSlowSign and kept sorted by sn ascending.
     */
    public ArrayList<SlowSign> slowSignList;
    /**
     * Number of days after today that the earliest bookable day lies; overwritten from the
     * server's stop-time message.
     */
    private int preDay = 2;
    /**
     * Daily cut-off as an HHMM number, so 1300 means 13:00; once the current Taipei time is past
     * it, one more day is added to preDay.
     */
    private int exchange_line = 1300;

    /**
     * Parsed Data of the last successful StartResMed or CancelResMed; each success overwrites it.
     */
    public ResMedDataBack resMedDataBack;

    /**
     * Reminder records keyed by request code; saveRemindItem writes them to SharedPreferences
     * after each change.
     */
    private HashMap<Integer, DrugRemindItem> remindItems;

    /**
     * Receives every task's result code. It is read only when a task finishes, so changParent also
     * redirects the results of tasks already running.
     */
    private GetInternetDataCallBack parentFunction;
    private final Des3 des3;

    private Context context;

    /**
     * The context must implement GetInternetDataCallBack or the cast throws ClassCastException.
     * Des3 is built before any task can run. reloadRemindItem comes last because it needs context
     * and re-arms stored alarms.
     */
    public DrugBookingHelper(Context context) {
        parentFunction = (GetInternetDataCallBack) context;
        this.context = context;

        // the native key parts carry padding characters that are stripped here
        key1 = encCodeP1().replaceAll("\\*","");
        key2 = encCodeP2().replaceAll("#","");

        des3 = new Des3(key1,key2);
        patient = new DrugPaitent();
        slowSignList = new ArrayList<>();

        reloadRemindItem();
    }

    /**
     * Points results and later alarm and preference work at a new context, which must also
     * implement GetInternetDataCallBack.
     */
    public void changParent(Context context)
    {
        parentFunction = (GetInternetDataCallBack) context;
        this.context = context;
    }

    public void nslog(String s){
        if (s != null){
            Log.d(getClass().getSimpleName(),s);
        }
    }

    /**
     * Base request shared by every task: the command name plus fixed client credentials. Callers
     * may add a data field before the whole object is encrypted.
     */
    private JSONObject createNewCommand(String cmd) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("command",cmd);
        object.put("user","MobileClient");
        object.put("password","PASSWORD_PLACEHOLDER");
        return object;
    }

    public void getMemoList (){
        GetMemoList getMemoList = new GetMemoList();
        getMemoList.execute();
    }

    public void getSlowSignList(){
        GetSlowSignList getSlowSignList = new GetSlowSignList();
        getSlowSignList.execute();
    }

    /**
     * resMedData is a shared field that the background task reads later, so a second call made
     * before the first task reads it makes both tasks send the newer data.
     */
    public void startResMed(ResMedData resMedData){
        this.resMedData = resMedData;
        new StartResMed().execute();
    }

    /**
     * Follows the pattern of startResMed; success is reported as 105 instead of 104.
     */
    public void cancelResMed(ResMedData resMedData){
        this.resMedData = resMedData;
        new CancelResMed().execute();
    }

    /**
     * Fetches notices, holidays and the booking cut-off. Reports 101 on success and -1 for a
     * non-200 reply, a nonzero Code or any exception.
     */
    private class GetMemoList extends AsyncTask<Void,String,Integer> {

        @Override
        protected Integer doInBackground(Void... params) {

            try {
                TaskParams taskParams = new TaskParams();
                taskParams.setUrlString(DBH_URI);
                taskParams.setTag(101);

                JSONObject cmdObject = createNewCommand("GetAllMemo");
                // The encrypted JSON is sent as the single form parameter named command.
                taskParams.getParams().put("command",des3.encode(cmdObject.toString()));

                TaskReturn taskReturn = NetworkHelper.post(taskParams);
                if (taskReturn.getResponseCode() == 200) {
                    // The reply body is itself Des3-encrypted and must be decoded before JSON
                    // parsing.
                    String jsonString = des3.decode(taskReturn.getResponseMessage());

                    JSONObject jsonObject = new JSONObject(jsonString);
                    if (jsonObject.getInt("Code") == 0) {
                        JSONObject dataObject = jsonObject.getJSONArray("Data").getJSONObject(0);
                        // These two run before the stop-time parsing. If that parsing throws,
                        // memos and holidays are already updated but the task still returns -1.
                        prepareMemo(dataObject.get("GetPromptMsg").toString());
                        prepareNatHoliday(dataObject.get("GetNatHoliday").toString());

                        // Pulls the value after the stoptime key. For a message like
                        // {"StopTime":"2,1300"}, lowercasing and splitting gives ":"2,1300"}, and
                        // splitting that on quotes gives "2,1300" at index 2, hence preDay 2 and
                        // exchange_line 1300.
                        String[] subString = dataObject.get("GetStopResMsg").toString().toLowerCase().split("stoptime");
                        String[] data = subString[1].split("\"")[2].split(",");
                        if (data.length == 2) {
                            preDay = Integer.parseInt(data[0]);
                            exchange_line = Integer.parseInt(data[1]);
                        } else {
                            preDay = 2;
                            exchange_line = 1700;
                        }

                        return 101;
                    } else {
                        return -1;
                    }
                } else {
                    return -1;
                }
            } catch (Exception e){
                return -1;
            }
        }

        @Override
        protected void onPostExecute(Integer integer) {
            parentFunction.getMessageFromSubClass(integer);
        }
    }

    /**
     * Sends the current patient as the data field. Reports 102 on success, -2 when the server's
     * Code is nonzero, and -1 for non-200 replies and exceptions.
     */
    private class GetSlowSignList extends AsyncTask<Void,String,Integer>{

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                TaskParams taskParams = new TaskParams();
                taskParams.setUrlString(DBH_URI);
                taskParams.setTag(102);

                JSONObject cmdObject = createNewCommand("GetSlowSignList");
                Gson gson = new Gson();
                // patient must be filled in before getSlowSignList is called, because Gson
                // serializes it only when the request is built.
                cmdObject.put("data",gson.toJson(patient));
                taskParams.getParams().put("command",des3.encode(cmdObject.toString()));

                TaskReturn taskReturn = NetworkHelper.post(taskParams);

                if (taskReturn.getResponseCode() == 200){
                    String jsonString = des3.decode(taskReturn.getResponseMessage());
                    JSONObject jsonObject = new JSONObject(jsonString);

                    if (jsonObject.getInt("Code") ==0){
                        prepareSlowSign(jsonObject.get("Data").toString());
                        return 102;
                    } else {
                        return -2;
                    }
                } else{
                    return -1;
                }
            } catch (Exception e){
                return -1;
            }
        }

        @Override
        protected void onPostExecute(Integer integer) {
            parentFunction.getMessageFromSubClass(integer);
        }
    }

    private ResMedData resMedData;

    /**
     * Books with resMedData. On success it stores the reply in resMedDataBack and reports 104;
     * otherwise it reports -2 or -1 as GetSlowSignList does.
     */
    private class StartResMed extends AsyncTask<Void,String,Integer>{

        @Override
        protected Integer doInBackground(Void... voids) {
            try {
                TaskParams taskParams = new TaskParams();
                taskParams.setUrlString(DBH_URI);

                JSONObject cmdObject = createNewCommand("ResMed");
                Gson gson = new Gson();
                cmdObject.put("data",gson.toJson(resMedData));
                taskParams.getParams().put("command",des3.encode(cmdObject.toString()));

                taskParams.setTag(104);
                TaskReturn taskReturn = NetworkHelper.post(taskParams);

                if (taskReturn.getResponseCode() ==200){
                    String jsonString = des3.decode(taskReturn.getResponseMessage());

                    JSONObject jsonObject = new JSONObject(jsonString);
                    if (jsonObject.getInt("Code") == 0){
                        // Data is turned back into a string and mapped onto ResMedDataBack by
                        // Gson.
                        resMedDataBack = gson.fromJson(jsonObject.get("Data").toString(),ResMedDataBack.class);
                        return 104;
                    } else {
                        return -2;
                    }
                } else {
                    return -1;
                }
            } catch (Exception e){
                return -1;
            }
        }

        @Override
        protected void onPostExecute(Integer integer) {
            parentFunction.getMessageFromSubClass(integer);
        }
    }

    /**
     * Built like StartResMed and sends the ResMed command with resMedData; a success stores
     * resMedDataBack and reports 105.
     */
    private class CancelResMed extends AsyncTask<Void,String,Integer>{

        @Override
        protected Integer doInBackground(Void... voids) {
            try {
                TaskParams taskParams = new TaskParams();
                taskParams.setUrlString(DBH_URI);

                JSONObject cmdObject = createNewCommand("ResMed");
                Gson gson = new Gson();
                cmdObject.put("data",gson.toJson(resMedData));
                taskParams.getParams().put("command",des3.encode(cmdObject.toString()));

                taskParams.setTag(105);
                TaskReturn taskReturn = NetworkHelper.post(taskParams);

                if (taskReturn.getResponseCode() ==200){
                    String jsonString = des3.decode(taskReturn.getResponseMessage());

                    JSONObject jsonObject = new JSONObject(jsonString);
                    if (jsonObject.getInt("Code") == 0){
                        resMedDataBack = gson.fromJson(jsonObject.get("Data").toString(),ResMedDataBack.class);
                        return 105;
                    } else {
                        return -2;
                    }
                } else {
                    return -1;
                }
            } catch (Exception e){
                return -1;
            }
        }

        @Override
        protected void onPostExecute(Integer integer) {
            parentFunction.getMessageFromSubClass(integer);
        }
    }

    /**
     * Called only from GetMemoList. A non-numeric sn throws NumberFormatException, which ends that
     * task with -1.
     */
    private void prepareMemo(String jsonString){
        Gson gson = new Gson();
        Type Type_PromptMsg = new TypeToken<List<PromptMsg>>(){}.getType();
        List<PromptMsg> data = gson.fromJson(jsonString,Type_PromptMsg);
        // Orders notices by numeric sn, so "10" sorts after "9", which a string sort would not do.
        Collections.sort(data, new Comparator<PromptMsg>() {
            @Override
            public int compare(PromptMsg obj1, PromptMsg obj2) {
                int n1 = Integer.parseInt(obj1.getSn());
                int n2 = Integer.parseInt(obj2.getSn());
                return n1-n2;
            }
        });

        // A fixed heading comes first, and each notice is followed by a blank line.
        StringBuilder sb = new StringBuilder();
        sb.append("注意事項:").append("\n\n");
        for (PromptMsg msg : data){
            sb.append(msg.getContent()).append("\n\n");
        }
        memos = sb.toString();
    }

    /**
     * Expects an object whose data array holds objects keyed by serial number. For example,
     * {"data":[{"3":{...},"1":{...}}]} yields two entries with sn 1 and 3 after sorting; values
     * that are not objects are skipped.
     */
    private void prepareSlowSign(String jsonString){
        try {
            // Cleared first, so a malformed reply leaves the list empty or partly filled rather
            // than holding stale entries.
            slowSignList.clear();

            JSONTokener jsonTokener = new JSONTokener(jsonString);
            JSONObject jsonObject = new JSONObject(jsonTokener);
            JSONArray jsonArray = (JSONArray) jsonObject.get("data");

            Gson gson = new Gson();
            for (int i=0;i<jsonArray.length();i++){
                JSONObject subObject = jsonArray.getJSONObject(i);
                Iterator<String> keys = subObject.keys();
                while (keys.hasNext()){
                    String key = keys.next();
                    if (subObject.get(key) instanceof JSONObject){
                        SlowSign slowSign = gson.fromJson(subObject.getString(key),SlowSign.class);
                        // The key, not a field of the object, supplies sn. A non-numeric key
                        // throws NumberFormatException, which is not caught here and ends the task
                        // with -1.
                        slowSign.setSn(Integer.parseInt(key));
                        slowSignList.add(slowSign);
                    }
                }
            }

            Collections.sort(slowSignList, new Comparator<SlowSign>() {
                @Override
                public int compare(SlowSign obj1, SlowSign obj2) {
                    return obj1.getSn() - obj2.getSn();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike prepareSlowSign, the input is a bare array and the keys are dropped; each object
     * value becomes one NatHoliday, in the order the parser yields them.
     */
    private void prepareNatHoliday(String jsonString){
        try {
            // Created lazily, so the list is null until the first holiday reply. Later calls reuse
            // and clear the same instance, so holders of the reference see the update.
            if (natHolidayList == null){
                natHolidayList = new ArrayList<>();
            } else {
                natHolidayList.clear();
            }

            JSONTokener jsonTokener = new JSONTokener(jsonString);
            JSONArray jsonArray = new JSONArray(jsonTokener);
            Gson gson = new Gson();
            for (int i=0;i<jsonArray.length();i++){
                JSONObject subObject = jsonArray.getJSONObject(i);
                Iterator<String> keys = subObject.keys();
                while (keys.hasNext()){
                    String key = keys.next();
                    if (subObject.get(key) instanceof JSONObject){
                        NatHoliday natHoliday = gson.fromJson(subObject.getString(key),NatHoliday.class);
                        natHolidayList.add(natHoliday);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists bookable days from beginDate to endDate inclusive, both yyyyMMdd in Taipei time. The
     * list starts no earlier than today plus the offset and skips any day whose date value appears
     * in holiday. holiday must be non-null whenever the range is not empty.
     */
    public ArrayList<DrugsDateItem> getAllDateBetween2Date(String beginDate,String endDate,String[] holiday) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));

        Date firstDate = format.parse(beginDate);
        Date lastDate = format.parse(endDate);
        Calendar today = Calendar.getInstance();
        today.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));
        today.setTime(new Date());

        // after the daily cut-off time the earliest bookable day moves one day later
        int dayOffset = preDay;
        // Time is compared as HHMM: at 13:05 the value is 1305, which is past a 1300 cut-off, so
        // with preDay 2 the first bookable day is three days ahead.
        if (today.get(Calendar.HOUR_OF_DAY)*100 + today.get(Calendar.MINUTE) > exchange_line){
            dayOffset++;
        }
        // Clears the time of day so that today compares by day with the midnight-based range ends.
        today.set(Calendar.HOUR,0);
        today.set(Calendar.HOUR_OF_DAY,0);
        today.set(Calendar.MINUTE,0);
        today.set(Calendar.SECOND,0);
        today.set(Calendar.MILLISECOND,0);
        today.add(Calendar.DAY_OF_MONTH,dayOffset);

        Calendar firstCal = Calendar.getInstance();
        firstCal.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));
        firstCal.setTime(firstDate);
        firstCal.set(Calendar.HOUR_OF_DAY,0);

        // firstCal becomes the same object as today, so the loop's add also moves today; today is
        // not read afterwards.
        if (today.after(firstCal)){
            firstCal = today;
        }

        Calendar lastCal = Calendar.getInstance();
        lastCal.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));
        lastCal.setTime(lastDate);
        lastCal.set(Calendar.HOUR,0);
        lastCal.set(Calendar.HOUR_OF_DAY, 0);
        lastCal.set(Calendar.MINUTE,0);
        lastCal.set(Calendar.SECOND,0);
        lastCal.set(Calendar.MILLISECOND,0);

        ArrayList<DrugsDateItem> drugsDateItems = new ArrayList<>();
        // compareTo < 1 keeps lastCal itself in the range; if the start is already past the end,
        // the list is empty.
        while (firstCal.compareTo(lastCal) < 1) {
            DrugsDateItem tmp = new DrugsDateItem(firstCal);

            // Compares DrugsDateItem's date value with the holiday strings, so both must use the
            // same text form.
            if (!Arrays.asList(holiday).contains(tmp.getDateValue())) {
                drugsDateItems.add(tmp);
            }
            firstCal.add(Calendar.DATE, 1);
        }

        return drugsDateItems;
    }

    /**
     * Rebuilds remindItems from preferences, keeping only lines whose parsed ID is above 0. Each
     * kept item goes through localNotificationCreate, which re-arms its future alarms and saves
     * the map again, so the preference is rewritten during loading.
     */
    private void reloadRemindItem(){
        // The map must exist before the loop because localNotificationCreate writes into it.
        remindItems = new HashMap<>();
        SharedPreferences sharedPreferences = context.getSharedPreferences("DrugsRemind", Context.MODE_PRIVATE);
        String[] remindStrings = sharedPreferences.getString("remindList", "null").split("\n");

        for (String eachString : remindStrings){
            DrugRemindItem remindItem = new DrugRemindItem(eachString);
            if (remindItem.getRemindID() > 0){
                remindItems.put(remindItem.getRemindID(),remindItem);
                try {
                    localNotificationCreate(remindItem.getRemindID(),remindItem.getDateString(),remindItem.getThatMessage(),remindItem.getBeforeMessage());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Stores one toString line per record, in HashMap order, each followed by the newline that
     * reloadRemindItem splits on. commit writes synchronously.
     */
    private void saveRemindItem(){
        StringBuilder sb = new StringBuilder();
        for (Integer key :remindItems.keySet()){
            sb.append(remindItems.get(key).toString()).append("\n");
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("DrugsRemind",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("remindList",sb.toString()).commit();
    }

    /**
     * Alarm request codes are requestCode*10+1 for the day itself and requestCode*10+2 for the
     * earlier reminder, so request code 7 uses 71 and 72. The action carries the same number,
     * which keeps the two intents distinct. The record is stored even when neither time is still
     * ahead.
     */
    public void localNotificationCreate(int requestCode,String dateString,String message, String beforeMessage) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));

        // remind at 07:30 on the day itself
        Date remindDate = sdf.parse(dateString);
        Calendar remindTime = Calendar.getInstance(TimeZone.getTimeZone("Asia/Taipei"));
        remindTime.setTime(remindDate);
        remindTime.set(Calendar.HOUR_OF_DAY,7);
        remindTime.set(Calendar.MINUTE,30);
        remindTime.set(Calendar.SECOND,0);

        Intent myIntent = new Intent(REMIND_ACTION + (requestCode*10+1), Uri.parse(REMIND_URI+requestCode),
                context, AlarmReceiver.class);
        myIntent.putExtra("notification content", message);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode*10+1, myIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // only while that time is still ahead: a day that has passed is not reminded again
        if (remindTime.after(Calendar.getInstance(TimeZone.getTimeZone("Asia/Taipei"))))
            alarmManager.set(AlarmManager.RTC_WAKEUP,remindTime.getTimeInMillis(),pendingIntent);

        // and at 20:00 two days before, if that is still ahead
        remindTime.add(Calendar.DATE,-2);
        // Only the hour is changed, so the minute 30 and second 0 carry over from the day-of
        // alarm.
        remindTime.set(Calendar.HOUR_OF_DAY, 20);
        if (remindTime.after(Calendar.getInstance(TimeZone.getTimeZone("Asia/Taipei")))){
            Intent myIntentBefore = new Intent(REMIND_ACTION + (requestCode*10+2),
                    Uri.parse(REMIND_URI+requestCode),
                    context, AlarmReceiver.class);
            myIntentBefore.putExtra("notification content",beforeMessage);
            PendingIntent pendingIntentBefore = PendingIntent.getBroadcast(context,requestCode*10+2,myIntentBefore,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            alarmManager.set(AlarmManager.RTC_WAKEUP,remindTime.getTimeInMillis(),pendingIntentBefore);
        }

        DrugRemindItem newItem = new DrugRemindItem();
        newItem.setRemindID(requestCode);
        newItem.setDateString(dateString);
        newItem.setBeforeMessage(beforeMessage);
        newItem.setThatMessage(message);

        // Replaces any earlier record with the same request code, then persists the whole map.
        remindItems.put(requestCode,newItem);
        saveRemindItem();
    }

    /**
     * Rebuilds intents with the same action, data URI, component and request codes as
     * localNotificationCreate, so the PendingIntents match the scheduled ones; extras play no part
     * in that match. The record is removed even if no alarm was pending.
     */
    public void localNotificationCancel(int requestCode){

        Intent cancelIntent = new Intent(REMIND_ACTION + (requestCode*10+1), Uri.parse(REMIND_URI+requestCode), context, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,requestCode*10+1,cancelIntent,PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);

        Intent cancelIntentBefore = new Intent(REMIND_ACTION + (requestCode*10+2), Uri.parse(REMIND_URI+requestCode), context, AlarmReceiver.class);
        PendingIntent pendingIntentBefore = PendingIntent.getBroadcast(context,requestCode*10+2,cancelIntentBefore,PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManagerBefore = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManagerBefore.cancel(pendingIntentBefore);

        remindItems.remove(requestCode);
        saveRemindItem();
    }

    /**
     * True while a record exists for the code, even if both alarm times have already passed.
     */
    public boolean isNotificationVisible(int requestCode){
        DrugRemindItem remindItem = remindItems.get(requestCode);
        return remindItem != null;
    }

}
