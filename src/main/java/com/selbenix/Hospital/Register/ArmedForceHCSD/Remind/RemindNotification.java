package com.selbenix.Hospital.Register.ArmedForceHCSD.Remind;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.selbenix.Hospital.Register.ArmedForceHCSD.MainActivity;
import com.selbenix.Hospital.Register.ArmedForceHCSD.R;

public class RemindNotification extends Activity {
	
	@Override    
	protected void onCreate(Bundle savedInstanceState) {
	
	//show notification with the notification content, opening MainActivity when tapped.
		
	//get the Intent passed from the activity which created the current activity
	
	
	//get the Bundle created in previous activity
		Bundle b = getIntent().getExtras();
		
		//get the String stored in the bundle
		String notificationcontent = b.getString("notification content");
		
		Intent intent = new Intent(RemindNotification.this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		PendingIntent contentIntent = PendingIntent.getActivity(RemindNotification.this,
		         0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
		
		//create a Notification
	        final int id = 10; //id of the notification
	        
	        // posted on the reminder channel, without which Android 8 and later drop it
	        Notification notification = new Notification.Builder(this, "default_notification_channel_id")
	                .setSmallIcon(R.drawable.ic_stat_name).setTicker(notificationcontent).setWhen(System.currentTimeMillis()).build();
	        notification.defaults |= Notification.DEFAULT_SOUND; 
	        notification.defaults |= Notification.DEFAULT_VIBRATE; 

	
	       RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.ustom_notification);
	       contentView.setTextViewText(R.id.text,notificationcontent); 
	       notification.contentView = contentView;

	       notification.contentIntent = contentIntent;
	        
	        NotificationManager mnotifMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	        mnotifMgr.createNotificationChannel(new NotificationChannel("default_notification_channel_id", "提醒訊息", NotificationManager.IMPORTANCE_DEFAULT));
	        mnotifMgr.notify(id,notification);
	        finish();
	        
	        
	        super.onCreate(savedInstanceState);
	        
		
	}
}
