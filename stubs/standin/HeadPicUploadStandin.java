/*
 * Stand-in for the avatar upload server (host upload.example, path /passport_headpic_upload): takes the multipart
 * form the passport SDK posts (file part "icon", fields authcookie, agenttype, ptid, resultType), checks the
 * authcookie against the passport stand-in, keeps the picture and answers {"code":"A00000","data":{"picurl":...}}
 * with a URL on the image host (pic.example) named after the user and the upload count. Register with
 * route("upload.example", new HeadPicUploadStandin(passport)).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HeadPicUploadStandin implements HttpHandler {

    private final PassportStandin passport;
    /** The pictures kept so far: picurl -> the uploaded bytes. */
    public final Map<String, byte[]> pictures = new LinkedHashMap<>();

    public HeadPicUploadStandin(PassportStandin passport) {
        this.passport = passport;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] body = StandinServer.readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> parts = new HashMap<>();
        if (type != null && type.contains("boundary=")) {
            parse(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), parts);
        }
        JSONObject answer = new JSONObject();
        try {
            byte[] cookie = parts.get("authcookie");
            PassportStandin.User user = cookie == null ? null : passport.userOfCookie(new String(cookie, StandardCharsets.UTF_8));
            byte[] icon = parts.get("icon");
            if (user == null) {
                answer.put("code", "P00001").put("msg", "authcookie 无效");
            } else if (icon == null || icon.length == 0) {
                answer.put("code", "P00181").put("msg", "P00181#图片为空");
            } else {
                String url;
                synchronized (pictures) {
                    url = "https://pic.example/head_" + user.uid + "_" + (pictures.size() + 1) + ".jpg";
                    pictures.put(url, icon);
                }
                answer.put("code", "A00000").put("data", new JSONObject().put("picurl", url));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        StandinServer.send(exchange, 200, "application/json; charset=utf-8", answer.toString());
    }

    /** Splits a multipart/form-data body into its parts by their form name. */
    private static void parse(byte[] body, String boundary, Map<String, byte[]> parts) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length + 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            int next = indexOf(body, delimiter, headerStart);
            if (headerEnd < 0 || next < 0) {
                return;
            }
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            int nameAt = headers.indexOf("name=\"");
            if (nameAt >= 0) {
                String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
                int dataStart = headerEnd + 4;
                int dataEnd = next - 2;
                byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
                System.arraycopy(body, dataStart, data, 0, data.length);
                parts.put(name, data);
            }
            start = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
