/*
 * Empty implementations of the three callbacks, so a listener overrides only the ones it needs;
 * getName is left to each subclass.
 */
package org.velreren.android.pingback.internal.monitor;

import android.support.annotation.Nullable;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.SendTrigger;

abstract class ListenerAdapter implements PingbackListener {


    @Override
    public void onPingbackAdded(@Nullable Pingback pingback) {
    }

    @Override
    public void onPingbackSent(@Nullable Pingback pingback, SendTrigger trigger) {
    }

    @Override
    public void onFlush() {
    }
}
