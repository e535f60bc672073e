/*
 * Static shortcuts onto the PingbackDispatcher singleton: one dispatches a pingback, the other
 * returns the dispatcher's context.
 */
package org.velreren.android.pingback;

import org.velreren.android.pingback.context.PingbackContext;

public class PingbackFacade {

    @Deprecated
    public static void send(Pingback pingback) {
        PingbackDispatcher.getInstance().dispatch(pingback);
    }

    public static PingbackContext getConfig(){
        return PingbackDispatcher.getContext();
    }

}
