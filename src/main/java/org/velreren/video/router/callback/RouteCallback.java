package org.velreren.video.router.callback;

import android.content.Context;

/**
 * Outcome of one route: before the page opens, after it opened, no page for the url, or an error.
 */
public interface RouteCallback {

    void onBeforeOpen(Context context, String url);

    void onOpened(Context context, String url);

    void onNotFound(Context context, String url);

    void onError(Context context, String url, Throwable error);
}
