package org.velreren.android.pingback;

import android.net.Uri;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.android.pingback.interceptor.PingbackInterceptor;

/**
 * The registry of the pingback params: the default url, the interceptor of the extra params, the
 * interceptors every pingback with common params goes through and those of one url path.
 */
public final class PingbackConfig {
    private static final PingbackConfig instance = new PingbackConfig();

    private volatile String defaultUrl;
    private volatile PingbackInterceptor defaultInterceptor;
    private final List<PingbackInterceptor> interceptors = new CopyOnWriteArrayList<>();
    private final Map<String, PingbackInterceptor> pathInterceptors = new ConcurrentHashMap<>();

    private PingbackConfig() {
    }

    public static PingbackConfig getInstance() {
        return instance;
    }

    public void setDefaultUrl(String url) {
        defaultUrl = url;
    }

    public String getDefaultUrl() {
        return defaultUrl;
    }

    public void setDefaultInterceptor(PingbackInterceptor interceptor) {
        defaultInterceptor = interceptor;
    }

    public PingbackInterceptor getDefaultInterceptor() {
        return defaultInterceptor;
    }

    public void addInterceptor(PingbackInterceptor interceptor) {
        interceptors.add(interceptor);
    }

    public void addPathInterceptor(String path, PingbackInterceptor interceptor) {
        pathInterceptors.put(path, interceptor);
    }

    /**
     * The common params of a url: the interceptors added for every pingback, then the one of the
     * url's path. Null when none is registered.
     */
    public PingbackInterceptor getInterceptor(String url) {
        final PingbackInterceptor pathInterceptor = url == null ? null : pathInterceptors.get(String.valueOf(Uri.parse(url).getPath()));
        if (pathInterceptor == null && interceptors.isEmpty()) {
            return null;
        }
        return new PingbackInterceptor() {
            @Override
            public boolean accept(Pingback pingback) {
                boolean accepted = true;
                for (PingbackInterceptor interceptor : interceptors) {
                    accepted &= interceptor.accept(pingback);
                }
                if (pathInterceptor != null) {
                    accepted &= pathInterceptor.accept(pingback);
                }
                return accepted;
            }
        };
    }
}
