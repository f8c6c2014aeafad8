/*
 * Receives Firebase Cloud Messaging tokens and data messages for the app. A token arrives either
 * from logToken, which the context constructor runs, or from onNewToken. Both hand the token to
 * register, which posts it on a background task, and logToken also saves it in the RemindPlst
 * preferences. Data messages are stamped with the current minute and stored together with their
 * message and title when a title is present. Each one is then shown as a notification that opens
 * MainActivity.
 */
package com.dradetor.mobile.register.common.libary;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.selbenix.Hospital.Register.ArmedForceHCSD.MainActivity;
import com.selbenix.Hospital.Register.ArmedForceHCSD.R;
import com.dradetor.mobile.register.common.libary.subfunction.SharedPerferenceHelper;
import com.dradetor.mobile.register.common.libary.subfunction.network.NetworkHelper;
import com.dradetor.mobile.register.common.libary.subfunction.network.TaskParams;
import com.dradetor.mobile.register.common.libary.subfunction.network.TaskReturn;
import com.dradetor.mobile.utils.task.AsyncTask;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class FCMHelper extends FirebaseMessagingService {
    private static final String TAG = "FCMHelper";
    /**
     * Last token seen by this instance; null until logToken succeeds or onNewToken runs.
     */
    private String deviceToken;

    /**
     * The messaging framework creates the service through this no-argument constructor.
     */
    public FCMHelper(){
        super();
    }

    public FCMHelper(Context context){
        FirebaseApp.initializeApp(this);
        logToken(context);
    }

    /**
     * The token arrives later on the success listener; a failed request gets no callback, and
     * exceptions thrown while requesting are swallowed.
     */
    public void logToken(final Context context){
        try {
            FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new OnSuccessListener<String>() {
                @Override
                public void onSuccess(String s) {
                    deviceToken = s;

                    if (deviceToken != null) {
                        if (context != null) {
                            // Saved only when a context was supplied; the server registration
                            // below happens either way.
                            SharedPreferences pref = context.getSharedPreferences("RemindPlst", Context.MODE_PRIVATE);
                            pref.edit().putString("token", deviceToken).apply();
                        }
                        register(deviceToken);

                        Log.d("token", "token received");
                    }
                }
            });
        }catch (Exception e){

        }
    }

    /**
     * Called when the FCM registration token is updated; the new token is sent to the server.
     */
    @Override
    public void onNewToken(String token) {
        // Unlike logToken, a refreshed token is only sent to the server and is not written to
        // preferences.
        super.onNewToken(token);
        Log.d(TAG, "Refreshed token");
        deviceToken = token;

        register(deviceToken);

    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
// Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            SharedPerferenceHelper helper = new SharedPerferenceHelper(this,"UserInfo.ini");
            Date date = new Date();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm",
                    Locale.TAIWAN);
            String dateString = formatter.format(date);

            // Either key may be absent from the data payload, giving null.
            String message = remoteMessage.getData().get("message");
            String title = remoteMessage.getData().get("title");

            // The title becomes the notification text when present; otherwise the message is used,
            // which may itself be null.
            if (title != null) {
                // Stored as date#message#title under key notification in UserInfo.ini; a null
                // message is written as the text null.
                helper.saveItTo("notification", dateString + "#" + message + "#" + title);
                sendNotification(title);
            } else {
                sendNotification(message);
            }
        }
    }

    //  Create and show a simple notification containing the received FCM message.
    private void sendNotification(String messageBody) {
        // FLAG_ACTIVITY_CLEAR_TOP makes a tap return to an existing MainActivity in the task,
        // closing any activities above it.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        final int flags;

        // From Android 12 a PendingIntent must state its mutability, so newer versions get
        // FLAG_MUTABLE and older ones get ONE_SHOT with IMMUTABLE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags = PendingIntent.FLAG_MUTABLE;
        } else {
            flags = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE;
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,flags);

        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, "default_notification_channel_id")
                        .setSmallIcon(R.drawable.ic_stat_name)
                        .setContentTitle("提醒您")
                        .setContentText(messageBody)
                        .setAutoCancel(true) //不需要交互就可自動刪除
                        .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400}) //震動圖形
                        .setSound(notificationSound)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        //开启Android 8.0的渠道，不同的channel区分不同的notification内容,IMPORTANCE_DEFAULT #3是震動預設
        NotificationChannel notificationChannel = new NotificationChannel("default_notification_channel_id","提醒訊息",NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.enableVibration(true);
        notificationChannel.enableLights(true);
        // The channel id matches the builder's, and creating a channel that already exists keeps
        // the existing one, so running this for every message does not add channels.
        notificationManager.createNotificationChannel(notificationChannel);
        // The fixed id 0 makes each new notification replace the previous one.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    /**
     * Posts the token with fixed name and type values; the call returns before the request runs.
     */
    public void register(String strToken){
        Log.d("a","register");
        HashMap<String,String> paras = new HashMap<>();
        paras.put("token",strToken);
        paras.put("name","afhc");
        paras.put("type","3");

        new PostTokenToServer().execute(paras);
    }

    /**
     * The response is only logged: a 200 logs the server message, anything else or an exception
     * logs a failure, and nothing is retried.
     */
    private class PostTokenToServer extends AsyncTask<HashMap<String, String>, Void, Void> {
        @Override
        protected Void doInBackground(HashMap<String, String>... hashMaps) {
            HashMap<String,String> paras = hashMaps[0];
            TaskParams params = new TaskParams();
            params.setUrlString("http://push.example:11905/APNSupporter/GetToken");
            params.setTag(101);
            params.setParams(paras);

            try {
                TaskReturn result = NetworkHelper.post(params);

                if (result.getResponseCode() == 200) {
                    nslog(result.getResponseMessage());
                } else {
                    nslog("token register false");
                }
            } catch (Exception e) {
                nslog("token register false " + e.getLocalizedMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }
    }

    /**
     * Null messages are dropped without logging.
     */
    public void nslog(String strMsg) {
        if (strMsg != null) {
            Log.d(getClass().getSimpleName(), strMsg);
        }
    }

    /**
     * Null until a token has reached this instance.
     */
    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

}
