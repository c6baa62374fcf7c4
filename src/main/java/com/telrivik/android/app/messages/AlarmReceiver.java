package com.telrivik.android.app.messages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The receiver of the message alarm. Nothing in the app schedules that alarm; User.logout only
 * cancels its PendingIntent, so a broadcast that still arrives has nothing to do.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
