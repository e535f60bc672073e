/*
 * Hook that cancels a route when intercept returns true.
 */
package org.velreren.video.router.router;

import android.content.Context;

import org.velreren.video.router.request.Routable;

public interface RouteInterceptor{
    boolean intercept(Context context, Routable routable);
}
