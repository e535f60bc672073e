package org.velreren.video.router.router;

import android.app.Activity;

import org.velreren.android.corejar.CoreLogs;

/**
 * The local page table: route url pattern to the activity that serves it. The pages are named by
 * class, so a page whose class is not in this build is left out. Built once, on first use.
 */
public class RouteTable {

    private static final String[][] ROUTES = {
            {"iqiyi://router/passport/lite", "org.velreren.android.video.ui.account.lite.LiteAccountActivity"},
    };

    private static class InstanceHolder {
        private static final RouteTable INSTANCE = new RouteTable();
    }

    private RouteTable() {
        for (String[] route : ROUTES) {
            try {
                RouteCenter.getInstance().addRoute(route[0], Class.forName(route[1]).asSubclass(Activity.class));
            } catch (Exception e) {
                CoreLogs.Log2.e("ActivityRouter_RouteTable", "route not registered: ", route[0], ", error=", e);
            }
        }
    }

    public static RouteTable getInstance() {
        return InstanceHolder.INSTANCE;
    }
}
