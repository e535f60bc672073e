/*
 * Resolves a host to an IP over plain HTTP in two steps. First it asks a fixed bootstrap server,
 * addressed by IP, which resolver to use for the configured domain, and caches that answer. Then
 * it asks the cached resolver for the host. queryIp does each HTTP exchange and checks the reply
 * against a random Check-Number it sent and against a Query-Result header. getDomainIp drives both
 * steps and drops the cache when the second step fails, so the next call runs the bootstrap again.
 */
package org.velreren.http.request.info;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.velreren.net.LoopbackSetting;
import org.velreren.request.NetLog;
import org.velreren.request.core.TimeoutConfig;

public class HttpDnsClient {
    private String serverIp;
    /**
     * Null until the first bootstrap succeeds, and reset to null whenever a lookup through it
     * throws.
     */
    private String resolvedServerIp;
    private String domain;
    private Random random;

    public HttpDnsClient(String serverIp, String domain) {

        this.serverIp = serverIp;
        this.domain = domain;
        this.resolvedServerIp = null;
        random = new Random();
    }

    private String queryIp(String URL) throws Exception {

        int checkNumber = random.nextInt();
        String checkValue = Integer.toString(checkNumber);

        StringBuilder sb = new StringBuilder();

        URL url = new URL(LoopbackSetting.rewrite(URL));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        TimeoutConfig config = new TimeoutConfig();
        connection.setConnectTimeout(config.getConnectTimeout());
        connection.setReadTimeout(config.getReadTimeout());
        connection.setRequestProperty("Check-Number", checkValue);

        InputStream in = null;
        BufferedReader input = null;
        try {
            in = connection.getInputStream();
            input = new BufferedReader(new InputStreamReader(in));

            String line;
            while ((line = input.readLine()) != null) {
                sb.append(line);
            }

            Map<String, List<String>> headers = connection.getHeaderFields();
            // Each check runs only when the reply carries that header. A Check-Number echo that
            // differs from the sent value throws, and so does a Query-Result that differs from the
            // body.
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                if (entry.getKey() != null) {

                    if (entry.getKey().equalsIgnoreCase("Check-Number")) {
                        String checkHeader = entry.getValue().get(0).trim();
                        if (!checkHeader.equals(checkValue)) {
                            throw new Exception("Check-Number not match.");
                        }
                    } else if (entry.getKey().equalsIgnoreCase("Query-Result")) {

                        String resultHeader = entry.getValue().get(0);
                        if (!sb.toString().equals(resultHeader)) {
                            throw new Exception("Query-Result not match");
                        }
                    }
                }
            }

            return sb.toString().split(";")[0];
        } finally {
            // Closing the reader also closes the stream it wraps, so the raw stream is closed
            // directly only when the reader was never created.
            if (input != null) {
                input.close();
            } else if (in != null) {
                in.close();
            }
            connection.disconnect();
        }
    }

    /**
     * 先向 httpdns 服务器查询真正的解析服务器（查询成功后缓存，查询失败时重新获取），然后用该服务器去查询
     * 目标域名ip。
     */
    public String getDomainIp(String host) throws Exception {
        if (host == null || host.length() == 0) {
            return null;
        }

        if (this.resolvedServerIp == null) {
            String preferServer = this.queryIp(String.format("http://%s/d?dn=%s", this.serverIp, this.domain));
            // An empty body from the bootstrap server comes back as "" from queryIp and is
            // rejected here, so nothing is cached.
            if (preferServer == null || preferServer.length() == 0) {
                throw new Exception("Empty resolve server.");
            }
            this.resolvedServerIp = preferServer;
            if (NetLog.debugEnabled) {
                NetLog.debug("getDomainIp->preferServer: %s", this.resolvedServerIp);
            }
        }

        String url = String.format("http://%s/d?dn=%s", this.resolvedServerIp, host);
        String ipEntries;
        try {
            ipEntries = queryIp(url);
        } catch (Exception e) {
            // Forget the cached resolver so that the next call asks the bootstrap server again.
            this.resolvedServerIp = null;
            throw e;
        }
        if (NetLog.debugEnabled) {
            NetLog.debug("getDomainIp->result: %s", ipEntries);
        }

        return ipEntries != null && ipEntries.length() != 0 ? ipEntries.split(";")[0] : null;
    }
}
