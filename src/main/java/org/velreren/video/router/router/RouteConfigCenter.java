package org.velreren.video.router.router;

/**
 * The local scheme table (biz registry key biz_id_biz_sub_id to a route path under
 * iqiyi://router/). This plug-in's pages are opened by url only, so it registers no scheme.
 */
public class RouteConfigCenter {

    private static class InstanceHolder {
        private static final RouteConfigCenter INSTANCE = new RouteConfigCenter();
    }

    private RouteConfigCenter() {
    }

    public static RouteConfigCenter getInstance() {
        return InstanceHolder.INSTANCE;
    }
}
