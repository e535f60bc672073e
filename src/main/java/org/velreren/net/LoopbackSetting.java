package org.velreren.net;

/**
 * The one setting that points the hosts the code names at a stand-in on this machine: with the system property
 * passport.standin set to a base URL (http://127.0.0.1:PORT), scheme://host[:port]/path?query goes to
 * BASE/host/path?query. Unset, URLs stay as written.
 */
public final class LoopbackSetting {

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
