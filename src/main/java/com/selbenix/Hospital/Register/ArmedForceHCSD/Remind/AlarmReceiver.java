/*
 * Passes the broadcast's "notification content" extra to a new RemindNotification activity; the
 * new-task flag is required because startActivity is called from a receiver context rather than an
 * activity.
 */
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

        Intent showIntent = new Intent(context, RemindNotification.class);
        showIntent.putExtra("notification content", intent.getExtras().getString("notification content"));
        showIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(showIntent);
    }
}
