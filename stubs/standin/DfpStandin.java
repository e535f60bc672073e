/*
 * Stand-in for the device-fingerprint (DFP) server that the fingerprint module posts to
 * (https://fingerprint.example/security/dfp/...), served on the loopback StandinServer:
 *  - POST /security/dfp/sign  form dfp, dim, ver, plat, sig: checks the HMAC-SHA1 signature over dfp+dim+plat+ver
 *    and answers {code:"0", result:{dfp, expireAt, ttl}} with a fingerprint derived from dim (the one sent back
 *    when the client already holds it), else {code, message}.
 *  - GET  /security/dfp/ip    the cloud IP list (JSON array) = this server's own address.
 *  - POST /security/dfp/error form msg: takes the client's error log.
 * Every request is recorded (requests()) so a run can see what was asked.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class DfpStandin implements HttpHandler {
    public static final String HOST = "fingerprint.example";
    /** The signing key of the client's FingerprintUtils.hmacSha1 (a placeholder there too). */
    private static final String KEY = "HMAC_SECRET_KEY_PLACEHOLDER";
    private static final long TTL_SECONDS = 24 * 3600;

    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public static DfpStandin install() {
        DfpStandin standin = new DfpStandin();
        StandinServer.start().route(HOST, standin);
        return standin;
    }

    public List<String> requests() {
        return requests;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(HOST.length() + 1);
        Map<String, String> params = StandinServer.form(exchange.getRequestURI().getRawQuery());
        params.putAll(StandinServer.form(new String(StandinServer.readAll(exchange.getRequestBody()), "UTF-8")));
        requests.add(exchange.getRequestMethod() + " " + path + " " + params.keySet());
        int status = 200;
        String body;
        if (path.equals("/security/dfp/sign")) {
            body = sign(params);
        } else if (path.equals("/security/dfp/ip")) {
            body = "[\"" + exchange.getLocalAddress().getAddress().getHostAddress() + "\"]";
        } else if (path.equals("/security/dfp/error")) {
            body = params.containsKey("msg") ? "{\"code\":\"0\"}" : "{\"code\":\"A00001\",\"message\":\"msg missing\"}";
        } else {
            status = 404;
            body = "{\"code\":\"404\",\"message\":\"no such path\"}";
        }
        StandinServer.send(exchange, status, "application/json; charset=utf-8", body);
    }

    private String sign(Map<String, String> p) {
        String dfp = value(p, "dfp");
        String dim = value(p, "dim");
        String ver = value(p, "ver");
        String plat = value(p, "plat");
        if (dim.isEmpty() || ver.isEmpty() || plat.isEmpty()) {
            return "{\"code\":\"A00001\",\"message\":\"dim, ver and plat are required\"}";
        }
        if (!hmacSha1(dfp + dim + plat + ver).equals(value(p, "sig"))) {
            return "{\"code\":\"P00001\",\"message\":\"sign error\"}";
        }
        String fingerprint = dfp.isEmpty() ? "dfp" + sha1(dim).substring(0, 32).toLowerCase() : dfp;
        long expireAt = System.currentTimeMillis() + TTL_SECONDS * 1000;
        return "{\"code\":\"0\",\"result\":{\"dfp\":\"" + fingerprint + "\",\"expireAt\":\"" + expireAt
                + "\",\"ttl\":\"" + TTL_SECONDS + "\"}}";
    }

    private static String value(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static String hmacSha1(String content) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(KEY.getBytes(), "HmacSHA1"));
            return hex(mac.doFinal(content.getBytes()));
        } catch (Exception e) {
            return "";
        }
    }

    private static String sha1(String content) {
        try {
            return hex(MessageDigest.getInstance("SHA-1").digest(content.getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }

    private static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
