/*
 * A route request built from a URL that also carries Intent extras, flags, a request code and a
 * route type. The numbers start at zero and the extras start as an empty Bundle. putInt and
 * putString return the request, so extras can be chained.
 */
package org.velreren.video.router.request;

import android.os.Bundle;

public class RouteRequest extends BaseRequest {

    private int routeType;
    private int requestCode;
    private Bundle extras;
    private int flags;

    public RouteRequest(String url) {
        super(url);
        this.routeType = 0;
        this.requestCode = 0;
        this.extras = new Bundle();
        this.flags = 0;
    }

    public RouteRequest putInt(String key, int value) {
        extras.putInt(key, value);
        return this;
    }

    public RouteRequest putString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    /**
     * Replaces the flags rather than OR-ing them in, so a second call discards the flags set by
     * the first.
     */
    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * Returns the request's own Bundle, so changes made by the caller show up in the request.
     */
    public Bundle getExtras() {
        return extras;
    }

    public int getRequestCode() {
        return requestCode;
    }

    /**
     * 1 routes the request to the registry handlers instead of an activity.
     */
    public void setRouteType(int routeType) {
        this.routeType = routeType;
    }

    public int getRouteType() {
        return routeType;
    }

    public int getFlags() {
        return flags;
    }
}
