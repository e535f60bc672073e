package org.velreren.android.pingback;

import android.content.Context;

import com.velreren.net.request.OkHttpDispatcher;
import com.velreren.net.request.RequestManager;

import org.velreren.android.pingback.context.AppContextHolder;
import org.velreren.android.pingback.context.PingbackContext;
import org.velreren.android.pingback.filter.PingbackFilter;
import org.velreren.android.pingback.internal.util.PingbackLog;
import org.velreren.android.pingback.logger.PingbackLogger;
import org.velreren.android.pingback.reporter.PingbackReporter;

/**
 * Sets up the pingback sender: its context, logger, filter and error reporter. build() starts the
 * dispatcher, which then sends what was stored before.
 */
public class PingbackBuilder {
    private final Context context;
    private PingbackContext pingbackContext;
    private PingbackLogger logger;
    private boolean debug;
    private PingbackFilter interceptor;
    private PingbackReporter reporter;

    public PingbackBuilder(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public PingbackBuilder setContext(PingbackContext pingbackContext) {
        this.pingbackContext = pingbackContext;
        return this;
    }

    public PingbackBuilder setLogger(PingbackLogger logger) {
        this.logger = logger;
        return this;
    }

    public PingbackBuilder setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public PingbackBuilder setInterceptor(PingbackFilter interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    public PingbackBuilder setReporter(PingbackReporter reporter) {
        this.reporter = reporter;
        return this;
    }

    public void build() {
        AppContextHolder.setAppContext(context);
        if (logger != null) {
            logger.setEnabled(debug);
        }
        PingbackLog.setLogger(reporter);
        if (!RequestManager.getInstance().isInitialized()) {
            RequestManager.getInstance().init(new OkHttpDispatcher());
        }
        PingbackDispatcher.getInstance().init(context, pingbackContext, interceptor);
    }
}
