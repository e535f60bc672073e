/*
 * Keeps an ascending list of delayed-send target times and arms one AlarmManager alarm that
 * broadcasts to PingbackReceiver. addTargetTime merges a new time into the list, treating times
 * within 5000 ms of the first or last entry as one slot, and moves the alarm only when the head
 * changes. rescheduleAlarm cancels the alarm, drops times at or before a bound and arms the next
 * later one. updateAlarmFromRecords supplies that bound from the records. Both list-changing
 * methods are synchronized on the instance.
 */
package org.velreren.android.pingback.internal;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.velreren.android.pingback.SendPolicy;
import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackReceiver;
import org.velreren.android.pingback.internal.log.Logger2;

public class DelayAlarmManager {
    private Context context;

    private AlarmManager alarmManager;

    /**
     * Target times in wall-clock milliseconds, kept ascending. The head is the time the alarm was
     * last armed for by addTargetTime.
     */
    private LinkedList<Long> targetTimes = new LinkedList<>();

    @SuppressLint("WrongConstant")
    public DelayAlarmManager(@NonNull Context context) {
        this.context = context;
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Turns the PingbackReceiver component on. A disabled component receives no broadcasts, so the
     * alarm broadcast would not be delivered.
     */
    public void enable() {
        setReceiverEnabled(context, true);
    }

    public synchronized void addTargetTime(long newTime) {
        long alarmTime = -1;
        if (targetTimes.isEmpty()) {
            targetTimes.addFirst(newTime);
            alarmTime = newTime;
        } else {
            long currentFirst = targetTimes.getFirst();
            // A 5000 ms window around the head merges nearby times. With head 100000, a new 97000
            // is dropped, 103000 replaces the head and moves the alarm later, and 90000 becomes a
            // new, earlier head.
            long lowerBound = currentFirst - 5000L;
            long upperBound = currentFirst + 5000L;
            if (newTime < lowerBound) {
                targetTimes.addFirst(newTime);
                alarmTime = newTime;
            } else if (newTime <= currentFirst) {
                //do nothing
            } else if (newTime <= upperBound) {
                targetTimes.removeFirst();
                targetTimes.addFirst(newTime);
                alarmTime = newTime;
            } else {
                // With one entry, a later time can follow it directly and the alarm stays on the
                // head.
                if (targetTimes.size() == 1) {
                    targetTimes.addLast(newTime);
                } else {
                    // The same window is applied around the tail. A time outside it is appended
                    // and the list re-sorted, so a time that lands between head and tail keeps the
                    // order ascending.
                    long currentLast = targetTimes.getLast();
                    lowerBound = currentLast - 5000L;
                    upperBound = currentLast + 5000L;
                    if (newTime < lowerBound) {
                        targetTimes.addLast(newTime);
                        Collections.sort(targetTimes);
                    } else if (newTime <= currentLast) {
                        //do nothing
                    } else if (newTime <= upperBound) {
                        targetTimes.removeLast();
                        targetTimes.addLast(newTime);
                    } else {
                        targetTimes.addLast(newTime);
                        Collections.sort(targetTimes);
                    }
                }
            }
        }
        // alarmTime is still -1 when the head did not change, so the existing alarm is kept.
        if (alarmTime > 0) {
            Logger2.log(MODULE_NAME, "A new targetTime is added, updating alarm");
            cancelAlarm(context, alarmManager);
            setAlarm(context, alarmManager, alarmTime);
        } else {
            Logger2.log(MODULE_NAME, "New targetTime is later than current alarm, no need to update");
        }
        if (Logger2.isEnabled()) {
            Logger2.log(MODULE_NAME, "[AFTER ADD] Current mTargetTimeList: ", String.valueOf(targetTimes));
        }
    }

    private static void cancelAlarm(@NonNull Context context, @NonNull AlarmManager alarmManager) {
        try {
            // FLAG_NO_CREATE returns the existing pending broadcast, or null if there is none, so
            // nothing is created just to cancel it. Intent matching ignores extras, so the -1
            // still finds the armed intent.
            PendingIntent operation = createAlarmIntent(context, -1, true);
            if (operation != null) {
                Logger2.log(MODULE_NAME, "Canceling existing alarms...");
                alarmManager.cancel(operation);
                operation.cancel();
            }
        } catch (Exception e) {
            Logger2.logError(MODULE_NAME, e);
            // Failures are rethrown only when logging is enabled. Otherwise they are only logged.
            if (Logger2.isEnabled()) {
                throw e;
            }
        }
    }

    private static void setAlarm(@NonNull Context context, @NonNull AlarmManager alarmManager, long targetTime) {
        try {
            Logger2.log(MODULE_NAME, "Starting new alarm: ", targetTime, "(", targetTime - System.currentTimeMillis(), ")");
            // RTC uses wall-clock time and does not wake the device. The target time also travels
            // in the intent extra.
            alarmManager.set(AlarmManager.RTC, targetTime, createAlarmIntent(context, targetTime, false));
        } catch (Exception e) {
            Logger2.logError(MODULE_NAME, e);
            if (Logger2.isEnabled()) {
                throw e;
            }
        }
    }

    private static PendingIntent createAlarmIntent(@NonNull Context context, long targetTime, boolean existingOnly) {
        Intent intent = new Intent(context, PingbackReceiver.class);
        intent.setAction("org.velreren.android.pingback.action.DELAY_TIME_UP");
        intent.putExtra("pingback_target_time", targetTime);
        // The fixed request code 0 and the fixed action give every call the same PendingIntent
        // identity, so only one such alarm exists. FLAG_UPDATE_CURRENT replaces its extra.
        return PendingIntent.getBroadcast(context, 0, intent,
                (existingOnly ? PendingIntent.FLAG_NO_CREATE : PendingIntent.FLAG_UPDATE_CURRENT) | PendingIntent.FLAG_IMMUTABLE);
    }

    private static void setReceiverEnabled(@NonNull Context context, boolean enable) {
        Logger2.log(MODULE_NAME, enable ? "Enable " : "Disable ", "PingbackReceiver");

        ComponentName component = new ComponentName(context, PingbackReceiver.class);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(component,
                enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }


    /**
     * Takes the latest target among DELAY records, not the earliest, and passes it as the lower
     * bound, so list times at or before it are dropped. When no DELAY record has a positive
     * target, nothing changes.
     */
    public void updateAlarmFromRecords(@NonNull List<Pingback> records) {
        long alarmTime = 0;
        for (Pingback record : records) {
            if (record.getSendPolicy() != SendPolicy.DELAY) {
                continue;
            }
            if (record.getDelayTarget() > alarmTime) {
                alarmTime = record.getDelayTarget();
            }
        }
        if (alarmTime > 0) {
            Logger2.log(MODULE_NAME, "Update alarm to match the max targetTime: ", alarmTime);
            rescheduleAlarm(alarmTime);
        }
    }

    public synchronized void rescheduleAlarm(long minAlarmTime) {
        cancelAlarm(context, alarmManager);
        // The alarm is already cancelled at this point, so an empty list leaves no alarm armed.
        if (targetTimes.isEmpty()) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        // A bound in the past is raised to now. With list [1000, 9000, 20000] and now 5000, 1000
        // is removed and the alarm is set for 9000, leaving [9000, 20000].
        minAlarmTime = minAlarmTime < currentTime ? currentTime : minAlarmTime;
        for (Iterator<Long> it = targetTimes.iterator(); it.hasNext(); ) {
            long targetTime = it.next();
            if (targetTime > minAlarmTime) {
                setAlarm(context, alarmManager, targetTime);
                break;
            }
            // Only entries before the first later time are removed. If every entry is at or below
            // the bound, the list empties and no alarm is set.
            it.remove();
        }
        if (Logger2.isEnabled()) {
            Logger2.log(MODULE_NAME, "[AFTER STRIPE] Current mTargetTimeList: ", String.valueOf(targetTimes));
        }
    }

    private static final String MODULE_NAME = "PingbackManager.DelayManager";
}
