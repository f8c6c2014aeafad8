/*
 * Keeps a list of booked appointment reminders in SharedPreferences and mirrors each one as a
 * local alarm and a remote server entry. remindListReader loads the newline-separated list, drops
 * past dates and reschedules alarms for the rest. It also re-registers on the server any item
 * whose token differs from the current push ID, then writes the list back only if something
 * changed. Adding or removing a reminder updates the in-memory list, the stored copy, the alarm
 * and the server in one call. Server calls run on the inner AsyncTask classes, each posting a date
 * key and the item's remote string.
 */
package com.selbenix.Hospital.Register.ArmedForceHCSD.Remind;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.dradetor.mobile.register.common.libary.data.BookingItem;
import com.dradetor.mobile.register.common.libary.subfunction.network.NetworkHelper;
import com.dradetor.mobile.register.common.libary.subfunction.network.TaskParams;
import com.dradetor.mobile.utils.task.AsyncTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** 處理本地端事件的創立與刪除
 只要是牽扯到本地與遠端的通知問題，都可以使用此類別
 allremind 儲存在本地端所有提醒資訊。此資訊來自於shareprefences。
 remindListReader() 本地端資訊讀取。
 remindListWriter() 本地端資訊寫入。
 
 使用者新增提醒時，會把此資訊記錄在本地端並加到遠端；
 刪除提醒時，會從本地端與遠端刪除。 */
public class RemindHelper {
    /**
     * In-memory reminder list; every mutating method rewrites the stored copy from it, so it must
     * stay in step with preferences.
     */
    private ArrayList<BookingItem>  allremind;
    public AsyncTask<String, Void, Void> cancalRemoteNotification;
    public AsyncTask<String, Void, Void> createRemoteNotification;
    public AsyncTask<String, Void, Void> updatelRemoteNotification;
    private final Context context;
    /**
     * Preferences file holding both the "remindList" text and an optional stored "token".
     */
    private final String sharePreferencesName;
    private String pushID;
    private String newPushID;

    /**
     * Reading runs at construction, so creating a helper may at once schedule alarms, send network
     * requests and rewrite the stored list.
     */
    public RemindHelper (String pushID, Context applicationContext, String name) {
       this.context = applicationContext;
       this.pushID = pushID;
       this.sharePreferencesName = name;
       remindListReader();
    }
    public void remindListReader() {
       

        // The list is rebuilt from scratch on every read, discarding any unsaved in-memory items.
        allremind = new ArrayList<BookingItem>();

        boolean change = false;

        SharedPreferences sp = context.getSharedPreferences(this.sharePreferencesName,Context.MODE_PRIVATE);//指定操作的私有模式
        String remindListString = sp.getString("remindList", "null");
        // A stored token replaces the pushID passed to the constructor; the argument is used only
        // when no "token" entry exists.
        this.pushID = sp.getString("token", this.pushID);
        Log.d("dev", "Read from file:"+remindListString);
        // The default "null" marks an absent list, so nothing is parsed on first run.
        if (remindListString.endsWith("null") == false) {
            String[] st = remindListString.split("\n"); 
            for (int i=0;i <st.length;i++) {
                // Lines without "#" are skipped, which drops the empty tail left by the trailing
                // newline the writer appends.
                if (st[i].indexOf("#") > -1 ) {
                  BookingItem bi = new BookingItem(st[i], true);
                  allremind.add(bi);
                }
            }
        }

        // #check for remove pass notification
        Calendar today = Calendar.getInstance(Locale.TAIWAN);
        // Packs a date into one comparable int, e.g. 2024-03-05 gives 2024*1000000 + 3*1000 + 5 =
        // 2024003005; month*1000+day stays below 1000000, so the year always dominates.
        int currentDate =  today.get(Calendar.YEAR) * 1000000 + (today.get(Calendar.MONTH) +1) * 1000 + today.get(Calendar.DAY_OF_MONTH) ;
        for (int i=0;i<allremind.size();i++) {

            // #this block will clean the pass data
            BookingItem  bi = allremind.get(i);
            int year = bi.getYear();
            // Years below 1000 are shifted by 1911, so 113 becomes 2024 before comparing.
            if (year < 1000) { year= year + 1911;}
            int bookDate =  year*1000000 +bi.getMonth() * 1000  + bi.getDay() ;
            // Removing and stepping i back keeps the next item from being skipped; a removed item
            // then fails the following bookDate check, so it is not rescheduled.
            if ( bookDate < currentDate)  {
               allremind.remove(i);
               i--;
               change = true;
            }

            // #reschedule upcoming notifications and re-register them when the pushID has changed
            if (bookDate >= currentDate)  {
                // Today's and later reminders get their alarm set again; past trigger times are
                // ignored inside localNotificationCreate.
                localNotificationCreate(allremind.get(i));
                if (bi.getTokenString().equals(pushID) == false) {
                    Log.d("dev", "pushID is changed, old is "+ bi.getTokenString() + "new is "+pushID );
                    // The remove request is built from the item before its token is replaced, so
                    // the server drops the old registration before the new one is added.
                    remoteRemindListRemove(bi);
                    bi.setTokenString(this.pushID);
                    remoteRemindListAdd(bi);
                    change = true;
               }
            }
        }
        

      // Writing only on change avoids a preferences commit on every plain read.
      if( change == true){
          remindListWriter();
       }


    }

    // 提醒項目清單寫入
       public void remindListWriter() {
       StringBuilder sb = new StringBuilder();



       // One toRemindString per line, matching the split on "\n" in remindListReader.
       for (int i=0;i<allremind.size();i++) {
           sb.append(allremind.get(i).toRemindString()).append("\n");
       }

       SharedPreferences sp = context.getSharedPreferences(sharePreferencesName,Context.MODE_PRIVATE);//指定操作的私有模式
       // commit writes synchronously, so the stored list is current when this returns.
       sp.edit()
           .putString("remindList",sb.toString())
               .commit();// 必須提交才會真正的儲存資料
   }

   //將單次提醒項目加入到清單中
   public boolean remindListAdd(BookingItem bi) {
       // Each new item is stamped with the current pushID before it is stored and sent, so the
       // reader later sees no token mismatch.
       bi.setTokenString(pushID);
       allremind.add(bi);

       remindListWriter();
       localNotificationCreate(bi);
       remoteRemindListAdd(bi);
       return true; 
   }

   public void remoteRemindListAdd(BookingItem bi) {
       int y = bi.getYear();
       int year = (y < 1000)?y+1911:y;
       // Builds a year, two-digit month, two-digit day and time-slot key, e.g. year 113, month 3,
       // day 5, time 1 gives "202403051".
       String key = String.format("%04d%02d%02d%d", year, bi.getMonth(), bi.getDay(),bi.getTime());

       // The background task splits on ":", so only the remote string's text up to its first colon
       // is sent as the token.
       new CreateRemoteNotification().execute(key+":"+bi.toRemoteString());
   }


//將單次提醒項目從清單中刪除
   public boolean remindListRemove(BookingItem bi) {
       // Token is set first so the check string and the remote delete use the current pushID.
       bi.setTokenString(pushID);
       for (int i=0;i<allremind.size();i++) {
           // Every entry whose check string matches is removed, including duplicates; the i--
           // keeps the scan from skipping the next entry.
           if ( bi.toCheckString().equals(allremind.get(i).toCheckString()) ) {
               allremind.remove(i);
               i--;
           }
       }

       localNotificationRemove(bi);
       remoteRemindListRemove(bi);
       remindListWriter();
       return true;
   }

   public void remoteRemindListRemove(BookingItem bi) {
       int y = bi.getYear();
       int year = (y < 1000)?y+1911:y;
       String key = String.format("%04d%02d%02d%d", year, bi.getMonth(), bi.getDay(),bi.getTime());

       new cancalRemoteNotification().execute(key+":"+bi.toRemoteString());
   }


  //建立單次的通知
   public boolean localNotificationCreate(BookingItem bi) {

       int y = bi.getYear();

       int year = (y < 1000)?y+1911:y;
       String notificationText = String.format("\u63d0\u9192\u60a8\u4eca\u65e5(%d/%d)\u9810\u7d04\u639b\u865f\u7684\u8cc7\u8a0a\u70ba%s%s\u91ab\u751f\uff0c\u5c31\u8a3a\u865f\u70ba%d", bi.getMonth(), bi.getDay(),bi.getDeptName(),bi.getDocName(),bi.getRegisterNo());
       // Time slot 0, 1 or 2 picks 8:00, 12:00 or 17:00; bi.getTime() outside 0..2 throws
       // ArrayIndexOutOfBoundsException.
       int hour[] = new int[] { 8, 12, 17};


       //判斷通知觸發時間是否在現在時間之前
       Calendar notificationDate  = Calendar.getInstance(TimeZone.getTimeZone("Asia/Taipei"));

       notificationDate.set(Calendar.YEAR, year);
       notificationDate.set(Calendar.MONTH,  bi.getMonth()-1);
       notificationDate.set(Calendar.DAY_OF_MONTH,  bi.getDay());
       notificationDate.set(Calendar.HOUR_OF_DAY, hour[bi.getTime()]);
       notificationDate.set(Calendar.MINUTE, 0);
       notificationDate.set(Calendar.SECOND, 0);
       Calendar now = Calendar.getInstance(TimeZone.getTimeZone("Asia/Taipei"));

       // Only future trigger times are scheduled; a reminder for a slot already passed today sets
       // no alarm.
       if (notificationDate.getTimeInMillis () > now.getTimeInMillis()){


         //建立本地端通知
           Intent intent = new Intent(this.context, AlarmReceiver.class);
           intent.putExtra("notification content", notificationText);

           PendingIntent pendingIntent;
           if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
               // bi.toLocalRemindID() is the request code, letting localNotificationRemove rebuild
               // a matching PendingIntent to cancel.
               pendingIntent = PendingIntent.getBroadcast(context, bi.toLocalRemindID(), intent, PendingIntent.FLAG_IMMUTABLE);
           }else{
               pendingIntent = PendingIntent.getBroadcast(context, bi.toLocalRemindID(), intent, PendingIntent.FLAG_IMMUTABLE);
           }

           AlarmManager am = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
           am.set(AlarmManager.RTC_WAKEUP, notificationDate.getTimeInMillis(), pendingIntent);
       }
       
       return true;
   }

   public boolean localNotificationRemove(BookingItem bi) {

       // The intent is rebuilt like the one in localNotificationCreate; PendingIntent matching
       // ignores extras, so the component and request code are what let cancel find the alarm.
       String notificationText = String.format("\u63d0\u9192\u60a8\u4eca\u65e5(%d/%d)\u9810\u7d04\u639b\u865f\u7684\u8cc7\u8a0a\u70ba%s%s\u91ab\u751f\uff0c\u5c31\u8a3a\u865f\u70ba%d", bi.getMonth(), bi.getDay(),bi.getDeptName(),bi.getDocName(),bi.getRegisterNo());
       Intent intent = new Intent(this.context, AlarmReceiver.class);

           intent.putExtra("notification content", notificationText);

       PendingIntent pendingIntent;
       if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
           pendingIntent = PendingIntent.getBroadcast(context, bi.toLocalRemindID(), intent, PendingIntent.FLAG_IMMUTABLE);
       }else{
           pendingIntent = PendingIntent.getBroadcast(context, bi.toLocalRemindID(), intent, PendingIntent.FLAG_IMMUTABLE);
       }


       AlarmManager am = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
       // Cancelling a PendingIntent with no alarm behind it does nothing, so removing an
       // unscheduled reminder is harmless.
       am.cancel(pendingIntent);
       return true;
   }

    /**
     * Tolerates null, which the background tasks can pass when an exception has no message.
     */
    public void nslog(String str) {
        if (str == null)
        {
            Log.d(this.getClass().getSimpleName(),"Get null string");
            return;
        }
        Log.d(this.getClass().getSimpleName(),str);

    }
    public String getPushID() {
        return pushID;
    }

    public void setPushID(String pushID) {
        this.pushID = pushID;
    }

    /**
     * Returns the live list; changes made through it are neither persisted nor mirrored to alarms
     * or the server.
     */
    public ArrayList<BookingItem> getAllremind() {
        return allremind;
    }

    public void setAllremind(ArrayList<BookingItem> allremind) {
        this.allremind = allremind;
    }

    /**
     * Adds only items whose check string is not already present; because remindListAdd appends at
     * once, a duplicate later in the same input list is also skipped.
     */
    public void addToRemindList(List<BookingItem> bookingList) {

        for (int i=0;i<bookingList.size(); i++) {
            BookingItem bi = bookingList.get(i);
            boolean newAdd = true;
            for (int j=0;j<allremind.size(); j++) {
                if (allremind.get(j).toCheckString().equals(bi.toCheckString()) ) {
                    newAdd =false;
                }
            }
            if (newAdd == true) {
                // Each new item triggers its own preference write, alarm and server request.
                this.remindListAdd(bi);
            }
        }

    }

    public class CreateRemoteNotification  extends AsyncTask<String,Void,Void>  {
        @Override
        protected Void doInBackground(String... params) {
            // token[0] is the date key and token[1] the remote payload produced by
            // remoteRemindListAdd.
            String[] token = params[0].split(":");
            TaskParams taskParams = new TaskParams();

            taskParams.setUrlString("https://remind-server.example/hc/getUserRemindList");

            taskParams.getParams().put("key", token[0]);
            taskParams.getParams().put("method", "addRemind");
            taskParams.getParams().put("token", token[1]);
            taskParams.setTag(101);

            try {
                // The response is only logged; a failed post leaves the local list unchanged and
                // is not retried.
                if (NetworkHelper.post(taskParams).getResponseCode() == 200) {
                    nslog("ok");
                }
            } catch (Exception ex) {
                nslog(ex.getMessage());
            }

            return null;
        }
    }

    public class cancalRemoteNotification extends AsyncTask<String,Void,Void>  {
        @Override
        protected Void doInBackground(String... params) {
            // Same request shape as the create task, differing only in the "deleteRemind" method
            // value.
            String[] token = params[0].split(":");
            TaskParams taskParams = new TaskParams();

            taskParams.setUrlString("https://remind-server.example/hc/getUserRemindList");
            taskParams.setTag(101);
            taskParams.getParams().put("key", token[0]);
            taskParams.getParams().put("method", "deleteRemind");
            taskParams.getParams().put("token", token[1]);

            try {
                if (NetworkHelper.post(taskParams).getResponseCode() == 200) {
                    nslog("ok");
                }
            } catch (Exception ex) {
                nslog(ex.getMessage());
            }

            return null;
        }
    }
}
