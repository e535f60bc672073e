/*
 * Stand-in: the file server the download part fetches from (any host a FileDownloadObject names). It makes each
 * file from its request: /host/NAME?size=N is N bytes of a fixed pattern (byte i = (i * 31 + 7) & 0xff), or, for
 * a NAME ending in ".zip", a zip holding one entry "data/content.bin" of those N bytes. It honours "Range: bytes=A-"
 * (206 with the rest), answers status S for ?status=S, with ?answerDelay=MS answers MS late, and with
 * ?chunkDelay=MS sends 4 KB chunks MS apart. It records the Range header of every request (null when absent) so a
 * caller can see what was asked.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class FileServerStandin implements HttpHandler {
    public final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());

    public static byte[] content(int size) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) ((i * 31 + 7) & 0xff);
        }
        return bytes;
    }

    public static byte[] zipOf(int size) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        zip.putNextEntry(new ZipEntry("data/content.bin"));
        zip.write(content(size));
        zip.closeEntry();
        zip.close();
        return out.toByteArray();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        query.put(pair.substring(0, eq), pair.substring(eq + 1));
                    }
                }
            }
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(range);
            Thread.sleep(Long.parseLong(query.containsKey("answerDelay") ? query.get("answerDelay") : "0"));
            if (query.containsKey("status")) {
                exchange.sendResponseHeaders(Integer.parseInt(query.get("status")), -1);
                return;
            }
            int size = Integer.parseInt(query.containsKey("size") ? query.get("size") : "0");
            byte[] body = exchange.getRequestURI().getPath().endsWith(".zip") ? zipOf(size) : content(size);
            int start = 0;
            if (range != null && range.startsWith("bytes=")) {
                String from = range.substring(6, range.indexOf('-'));
                start = from.isEmpty() ? 0 : Integer.parseInt(from);
            }
            if (start > body.length) {
                exchange.sendResponseHeaders(416, -1);
                return;
            }
            if (start > 0) {
                exchange.getResponseHeaders().add("Content-Range",
                        "bytes " + start + "-" + (body.length - 1) + "/" + body.length);
            }
            int length = body.length - start;
            exchange.sendResponseHeaders(start > 0 ? 206 : 200, length == 0 ? -1 : length);
            long delay = Long.parseLong(query.containsKey("chunkDelay") ? query.get("chunkDelay") : "0");
            OutputStream out = exchange.getResponseBody();
            try {
                for (int pos = start; pos < body.length; pos += 4096) {
                    out.write(body, pos, Math.min(4096, body.length - pos));
                    out.flush();
                    if (delay > 0) {
                        Thread.sleep(delay);
                    }
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (IOException clientGone) {
                // the downloader stopped reading
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            exchange.close();
        }
    }
}
