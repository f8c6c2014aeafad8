package com.selbenix.Hospital.Register.ArmedForceHCSD.Remind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the reminder broadcast and opens RemindNotification with its notification content.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // A receiver's context is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed to start
        // one. The broadcast must carry "notification content".
        Intent intent1 = new Intent(context, RemindNotification.class);
        intent1.putExtra("notification content", intent.getExtras().getString("notification content"));
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent1);
    }
}
