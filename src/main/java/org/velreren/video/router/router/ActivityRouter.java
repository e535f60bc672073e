/*
 * Singleton entry point that takes a route request through initialization, interceptors and
 * dispatch. Every startBy method funnels into startByRequestWithOptions. That method initializes
 * the router and the lazy and eager tasks, lets registered RouteInterceptors cancel the request,
 * then calls routeByActivity. routeByActivity either hands registry-type requests to the first
 * Interceptor2 handler that accepts them, or resolves an Intent through RouteCenter and starts it.
 * RouteCallback hears of not-found, before-open, opened and error outcomes along the way.
 */
package org.velreren.video.router.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.CoreLogs;
import org.velreren.video.router.callback.RouteCallback;
import org.velreren.video.router.dynamic.DynamicConfig;
import org.velreren.video.router.intercept.Interceptor2;
import org.velreren.video.router.registry.RegistryBean;
import org.velreren.video.router.registry.RegistryParser;
import org.velreren.video.router.request.RouteRequest;
import org.velreren.video.router.utils.DynamicSwitch;

public class ActivityRouter {

    /**
     * Application context set by init. It is used for launches without an Activity and as the
     * context in most callback arguments.
     */
    private Context appContext;

    private boolean initialized = false;

    /**
     * Checked in list order on each start. The first interceptor that returns true stops the route
     * without any callback.
     */
    private List<RouteInterceptor> interceptors = new ArrayList<>(3);
    /**
     * Registry handlers consulted in list order by routeByRegistry; subclasses reach the list
     * through getHandlers.
     */
    private List<Interceptor2> handlers = new ArrayList<>();

    /**
     * Holder class, so the instance is created by class initialization on the first getInstance
     * call.
     */
    private static class InstanceHolder {
        private static final ActivityRouter INSTANCE = new ActivityRouter();
    }

    private ActivityRouter() {
    }


    public static ActivityRouter getInstance() {
        return ActivityRouter.InstanceHolder.INSTANCE;
    }


    /**
     * 根据Registry分发至业务模块自定义Handler进行处理
     */
    private void routeByRegistry(Activity fromActivity, RouteRequest request, RouteCallback callback) {
        // Handlers and callbacks receive the calling Activity when there is one, otherwise the
        // application context.
        Context context = fromActivity == null ? this.appContext : fromActivity;

        String registryStr = request.getExtras().getString("reg_key");

        //parse registry
        RegistryBean registry = RegistryParser.parse(registryStr);

        // A registry that fails to parse or lacks biz_id is reported through onError and never
        // reaches a handler.
        if (!isValidRegistry(registry)) {
            if (callback != null) {
                callback.onError(context, registryStr, new IllegalArgumentException("Invalid Registry Json"));
            }
            return;
        }

        //dispatch to the first handler that accepts the registry
        for (Interceptor2 handler : handlers) {
            if (handler != null && handler.shouldIntercept(registry)) {
                if (callback != null) {
                    callback.onBeforeOpen(context, registryStr);
                }

                // onBeforeOpen and onOpened bracket the dispatch. No later handler is tried once
                // one has accepted, even if it would also match.
                handler.dispatch(context, registry, registryStr);

                if (callback != null) {
                    callback.onOpened(context, registryStr);
                }
                return;
            }
        }

        // Reached when the handler list is empty or no handler accepts the registry.
        if (callback != null) {
            callback.onNotFound(context, registryStr);
        }
    }


    /**
     * 默认通过Activity的方式进行路由跳转
     */
    private void routeByActivity(Activity fromActivity, RouteRequest request, final @Nullable RouteCallback callback, final @Nullable Bundle options) {

        //1.route by registry
        if (1 == request.getRouteType()) {
            // Requests with route type 1 skip RouteCenter; routeByRegistry reads their registry
            // string from the "reg_key" extra.
            routeByRegistry(fromActivity, request, callback);
            return;
        }

        //2. route by RouteCenter
        Intent targetIntent = RouteCenter.getInstance().queryIntent(appContext, request);

        if (targetIntent == null) {
            CoreLogs.Log2.e("ActivityRouter", "Route Not Found ! ", request.getUrl());
            if (callback != null) {
                callback.onNotFound(appContext, request.getUrl());
            }
            return;
        }

        if (callback != null) {
            callback.onBeforeOpen(appContext, request.getUrl());
        }

        if (fromActivity == null) {
            CoreLogs.Log2.d("ActivityRouter", "startActivity  fromActivity is null !");
            // Starting from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so it is combined
            // with the request flags. setFlags replaces any flags the intent already had.
            targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | request.getFlags());
            launchIntent(appContext, targetIntent, options);
        } else {
            CoreLogs.Log2.d("ActivityRouter", "startActivity  fromActivity is not null !");
            targetIntent.setFlags(request.getFlags());
            launchIntent(fromActivity, targetIntent, options);
        }
        CoreLogs.Log2.d("ActivityRouter", "startActivity success ! ", request.getUrl());

        if (callback != null) {
            callback.onOpened(appContext, request.getUrl());
        }
    }

    /**
     * The options Bundle is passed only on API 21 and above; on older versions it is dropped.
     */
    private void launchIntent(@NonNull Context context, Intent intent, final @Nullable Bundle options) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            context.startActivity(intent, options);
        } else {
            context.startActivity(intent);
        }
    }


    private boolean isValidRegistry(RegistryBean registry) {
        return registry != null && !TextUtils.isEmpty(registry.biz_id);
    }

    /**
     * Takes the application context; builds the route tables once.
     */
    public synchronized void init(Context context) {
        // Stores the application context when available, so the singleton holds it rather than a
        // passed Activity. appContext is refreshed on every call.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (!initialized) {
            // getInstance is called on the two tables only to create them. The initialized flag
            // limits this to the first call.
            RouteTable.getInstance();
            RouteConfigCenter.getInstance();
            initialized = true;
        }
    }

    public void startByName(Context context, String routeName) {
        startByNameWithOptions(context, routeName, null, null);
    }

    /**
     * 极简方式启动某个功能页
     *
     * @param routeName 路由名称
     * @param callback  监听跳转结果
     */
    public void startByNameWithOptions(Context context, String routeName, final @Nullable RouteCallback callback, final @Nullable Bundle options) {

        // RouteCenter builds the request from the route name. A null request is reported later
        // through onError.
        RouteRequest request = RouteCenter.getInstance().getRouteRequest(context, routeName);

        startByRequestWithOptions(context, request, callback, options);
    }

    public void startByRequest(Context context, RouteRequest request) {
        startByRequestWithOptions(context, request, null, null);
    }

    public void startByRequestWithCallback(Context context, RouteRequest request, final @Nullable RouteCallback callback) {
        startByRequestWithOptions(context, request, callback, null);
    }

    public void startByRequestWithOptions(Context context, RouteRequest request, final @Nullable RouteCallback callback, final @Nullable Bundle options) {
        // Initialization runs before the null check, so even a null request sets appContext, and
        // the error callback gets that context.
        init(context);
        LazyInitializer.runLazyInit();
        EagerInitializer.runEagerInit();

        if (request == null) {
            CoreLogs.Log2.e("ActivityRouter", "start failed, qyIntent is null !");
            if (callback != null) {
                callback.onError(appContext, "", new NullPointerException("qyIntent is null"));
            }
            return;
        }
        // Interceptors run under the router's monitor, the same lock that init holds.
        synchronized (this) {
            if (interceptors.size() > 0) {
                for (RouteInterceptor interceptor : interceptors) {
                    if (interceptor != null && interceptor.intercept(context, request)) {
                        CoreLogs.Log2.e("ActivityRouter", "start failed, because interceptor !");
                        return;
                    }
                }
            }
        }

        try {

            // Any exception from routing, including from handlers or startActivity, is logged and
            // passed to onError with the request URL instead of propagating.
            routeByActivity(context instanceof Activity ? (Activity) context : null, request, callback, options);
        } catch (Exception e) {
            CoreLogs.Log2.e("ActivityRouter", "start error, exception=", e);

            if (callback != null) {
                callback.onError(appContext, request.getUrl(), e);
            }
        }


    }

    /**
     * Configs reach RouteCenter only when DynamicSwitch allows it for the stored app context. init
     * must therefore have run first to set appContext.
     */
    public void registerDynamic(List<DynamicConfig> configs) {
        if (DynamicSwitch.isDynamicEnabled(this.appContext)) {
            RouteCenter.getInstance().init(this.appContext, configs);
        }
    }

    /**
     * @return registry handlers
     */
    protected List<Interceptor2> getHandlers() {
        return handlers;
    }
}
