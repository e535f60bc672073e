/*
 * Configures the pingback library at startup. It first registers a default url and parameter
 * interceptors on the PingbackConfig singleton, then builds the library through PingbackBuilder
 * with a context, logger, debug flag, interceptor and error reporter. init is initWithHandler with
 * a null context. Configuration happens before build, and a failing build is logged, not thrown.
 */
package org.velreren.android.pingback;

import android.content.Context;

import org.velreren.android.corejar.CoreLogs;
import org.velreren.android.pingback.context.LibraryPingbackContext;
import org.velreren.android.pingback.context.PingbackContext;
import org.velreren.android.pingback.impl.interceptor.DefaultPingbackInterceptor;
import org.velreren.android.pingback.impl.log.PingbackLoggerImpl;
import org.velreren.android.pingback.params.DevicePingbackInterceptor;
import org.velreren.android.pingback.params.NetworkPingbackInterceptor;
import org.velreren.android.pingback.reporter.PingbackReporter;
import org.velreren.basecore.exception.ExceptionReporter;

public class PingbackInitHelper {


    public static void init(Context context){
        initWithHandler(context, null);
    }

    public static void initWithHandler(Context context, final PingbackContext initPingbackContext){
        // Routes library errors to ExceptionReporter under module analytics with code 2, passing
        // samplePercent against a base of 100.
        final PingbackReporter reporter = new PingbackReporter() {
            @Override
            public void report(String tag, String action, Throwable throwable,
                               boolean ignoreThrowStrategy, int samplePercent) {
                ExceptionReporter.create().setModule("analytics")
                        .setCode(2)
                        .setCategory(tag)
                        .setSampling(samplePercent, 100)
                        .setAction(action)
                        .setThrowable(throwable, ignoreThrowStrategy)
                        .report();
            }
        };

        /* Register default parameters */
        DevicePingbackInterceptor deviceInterceptor = new DevicePingbackInterceptor();
        PingbackConfig config = PingbackConfig.getInstance();

        config.setDefaultUrl("http://pingback.example/v5/alt/act");
        // Pingback applies this default interceptor when addExtraParams is set. The same device
        // interceptor is also bound below to two paths.
        config.setDefaultInterceptor(deviceInterceptor);
        config.addInterceptor(new NetworkPingbackInterceptor());
        config.addPathInterceptor("/v5/alt/act", deviceInterceptor); // Register for default Pingback api
        config.addPathInterceptor("/v5/mbd/act", deviceInterceptor); // Register for tracking mbd

        PingbackContext pingbackContext;
        // A context from the caller is used as given; null falls back to LibraryPingbackContext.
        if (initPingbackContext == null) {
            pingbackContext = new LibraryPingbackContext();
        } else {
            pingbackContext = initPingbackContext;
        }

        try {
            new PingbackBuilder(context)
                    .setContext(pingbackContext)
                    .setLogger(new PingbackLoggerImpl())
                    .setDebug(CoreLogs.isDebug())
                    .setInterceptor(new DefaultPingbackInterceptor())
                    .setReporter(reporter)
                    .build();

        } catch (Exception e) {
            // Any exception from building is caught here, so initialization failure never reaches
            // the caller.
            CoreLogs.e("PingbackInitHelper", e);
        }
    }
}
