package org.velreren.android.pingback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Woken by the alarm of DelayAlarmManager: sends the delayed pingbacks whose time has come.
 */
public class PingbackReceiver extends BroadcastReceiver {
    static final String ACTION_DELAY_TIME_UP = "org.velreren.android.pingback.action.DELAY_TIME_UP";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && ACTION_DELAY_TIME_UP.equals(intent.getAction())) {
            PingbackDispatcher.getInstance().onDelayTimeUp(intent.getLongExtra("pingback_target_time", -1L));
        }
    }
}
