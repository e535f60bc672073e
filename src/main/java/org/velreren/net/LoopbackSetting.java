package org.velreren.net;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * The one setting that points the hosts the code names at a stand-in on this machine: with the system property
 * passport.standin set to a base URL (http://127.0.0.1:PORT), scheme://host[:port]/path?query goes to
 * BASE/host/path?query. Unset, URLs stay as written.
 */
public final class LoopbackSetting {

    /** The OkHttp stacks' application interceptor: sends each request to rewrite(url). */
    public static final Interceptor INTERCEPTOR = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            String url = chain.request().url().toString();
            String rewritten = rewrite(url);
            if (rewritten.equals(url)) {
                return chain.proceed(chain.request());
            }
            return chain.proceed(chain.request().newBuilder().url(rewritten).build());
        }
    };

    private LoopbackSetting() {
    }

    public static String rewrite(String url) {
        String base = System.getProperty("passport.standin");
        int hostStart = url == null ? -1 : url.indexOf("://");
        if (base == null || hostStart < 0 || url.startsWith(base)) {
            return url;
        }
        String rest = url.substring(hostStart + 3);
        int pathStart = rest.indexOf('/');
        String host = pathStart < 0 ? rest : rest.substring(0, pathStart);
        int port = host.indexOf(':');
        return base + "/" + (port < 0 ? host : host.substring(0, port)) + (pathStart < 0 ? "/" : rest.substring(pathStart));
    }
}
