/*
 * Callbacks fired when a pingback is added, when one is sent (with its trigger) and on flush, plus
 * a name that FrequencyMonitor uses as its log tag.
 */
package org.velreren.android.pingback.internal.monitor;

import android.support.annotation.Nullable;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.SendTrigger;

public interface PingbackListener {

    void onPingbackAdded(@Nullable Pingback pingback);

    void onPingbackSent(@Nullable Pingback pingback, SendTrigger trigger);

    void onFlush();

    String getName();

}
