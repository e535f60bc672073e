package org.velreren.android.pingback;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.velreren.android.pingback.config.PingbackConfig;
import org.velreren.android.pingback.context.DefaultPingbackContext;
import org.velreren.android.pingback.context.PingbackContext;
import org.velreren.android.pingback.filter.PingbackFilter;
import org.velreren.android.pingback.internal.DelayAlarmManager;
import org.velreren.android.pingback.internal.PingbackMonitor;
import org.velreren.android.pingback.internal.db.PingbackDatabase;
import org.velreren.android.pingback.internal.executor.PingbackExecutorUtil;
import org.velreren.android.pingback.internal.log.Logger2;
import org.velreren.android.pingback.internal.request.ResponseListener;

/**
 * Takes every pingback: runs the filter, then sends it at once, or stores it (delayed ones with
 * an alarm, accumulated ones until the count limit). A failed send that may retry is stored with
 * its retry delay; stored pingbacks go out when their alarm fires and when the sender starts.
 */
public final class PingbackDispatcher {
    private static final String TAG = "PingbackManager.Dispatcher";
    private static final PingbackDispatcher instance = new PingbackDispatcher();
    private static volatile PingbackContext pingbackContext;

    private Context context;
    private PingbackFilter interceptor;
    private PingbackDatabase database;
    private DelayAlarmManager alarmManager;

    private PingbackDispatcher() {
    }

    public static PingbackDispatcher getInstance() {
        return instance;
    }

    public static PingbackContext getContext() {
        PingbackContext current = pingbackContext;
        return current != null ? current : DefaultPingbackContext.getInstance();
    }

    synchronized void init(Context context, PingbackContext pingbackContext, PingbackFilter interceptor) {
        this.context = context;
        PingbackDispatcher.pingbackContext = pingbackContext;
        this.interceptor = interceptor;
        database = new PingbackDatabase(context);
        PingbackExecutorUtil.setDatabase(database);
        alarmManager = new DelayAlarmManager(context);
        alarmManager.enable();
        PingbackExecutorUtil.executeScheduled(new Runnable() {
            @Override
            public void run() {
                sendStored(System.currentTimeMillis(), SendTrigger.CLIENT_START);
            }
        });
    }

    public void dispatch(final Pingback pingback) {
        if (pingback == null) {
            return;
        }
        PingbackMonitor.getInstance().onPingbackAdded(pingback);
        if (interceptor != null && !interceptor.accept(pingback)) {
            Logger2.log(TAG, "Dropped by the interceptor: ", pingback);
            pingback.recycle();
            return;
        }
        PingbackExecutorUtil.executeScheduled(new Runnable() {
            @Override
            public void run() {
                if (database == null || pingback.getSendPolicy() == SendPolicy.IMMEDIATELY) {
                    send(Collections.singletonList(pingback), SendTrigger.ADD);
                } else if (pingback.getSendPolicy() == SendPolicy.DELAY) {
                    long target = pingback.updateDelayTarget();
                    database.insert(Collections.singletonList(pingback));
                    alarmManager.addTargetTime(target);
                    pingback.recycle();
                } else {
                    database.insert(Collections.singletonList(pingback));
                    pingback.recycle();
                    if (database.count(SendPolicy.ACCUMULATE) >= PingbackConfig.getLimitNum(context)) {
                        sendStored(System.currentTimeMillis(), SendTrigger.ACCUMULATE_END);
                    }
                }
            }
        });
    }

    /**
     * Called by PingbackReceiver when the alarm for targetTime fires.
     */
    void onDelayTimeUp(final long targetTime) {
        if (database == null) {
            return;
        }
        PingbackExecutorUtil.executeScheduled(new Runnable() {
            @Override
            public void run() {
                long time = Math.max(targetTime, System.currentTimeMillis());
                sendStored(time, SendTrigger.DELAY_TIME_UP);
                alarmManager.rescheduleAlarm(time);
            }
        });
    }

    private void sendStored(long time, SendTrigger trigger) {
        List<Pingback> due = new ArrayList<>();
        for (Pingback pingback : database.queryDue(Long.MAX_VALUE)) {
            if (pingback.getSendPolicy() == SendPolicy.DELAY && pingback.getDelayTarget() > time) {
                if (trigger == SendTrigger.CLIENT_START) {
                    alarmManager.addTargetTime(pingback.getDelayTarget());
                }
            } else {
                due.add(pingback);
            }
        }
        send(due, trigger);
    }

    private void send(List<Pingback> pingbacks, final SendTrigger trigger) {
        if (pingbacks.isEmpty()) {
            return;
        }
        for (Pingback pingback : pingbacks) {
            pingback.setSendTime(System.currentTimeMillis());
        }
        PingbackExecutorUtil.sendPingbacks(pingbacks, new ResponseListener() {
            @Override
            public void onSuccess(List<Pingback> sent) {
                for (Pingback pingback : sent) {
                    PingbackMonitor.getInstance().onPingbackSent(pingback, trigger);
                }
                if (database != null) {
                    database.delete(sent);
                }
                for (Pingback pingback : sent) {
                    pingback.recycle();
                }
            }

            @Override
            public void onFailure(List<Pingback> failed, Exception e) {
                List<Pingback> retries = new ArrayList<>();
                List<Pingback> dropped = new ArrayList<>();
                for (Pingback pingback : failed) {
                    if (database != null && pingback.retry()) {
                        alarmManager.addTargetTime(pingback.updateDelayTarget());
                        retries.add(pingback);
                    } else {
                        dropped.add(pingback);
                    }
                }
                if (database != null) {
                    database.delete(dropped);
                }
                for (Pingback pingback : dropped) {
                    pingback.recycle();
                }
                PingbackExecutorUtil.saveToDatabase(retries, database);
            }
        });
    }
}
