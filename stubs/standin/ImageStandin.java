/*
 * Stand-in: the image hosts the app loads pictures from (avatars such as https://pic.example/UID.jpg). It draws
 * each image from its request: /host/NAME.jpg|.png[?size=N] is an N x N picture (N = 64 by default) filled with
 * one colour taken from the hash of NAME, as JPEG or PNG by the extension; any other NAME answers 404. It records
 * the path of every request so a caller can see what was fetched.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

public final class ImageStandin implements HttpHandler {
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    /** The colour (0xRRGGBB) of the picture named NAME. */
    public static int colorOf(String name) {
        return name.hashCode() & 0xffffff;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        String name = path.substring(path.lastIndexOf('/') + 1);
        String format = name.endsWith(".png") ? "png" : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "jpg" : null;
        if (format == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        int size = 64;
        String query = exchange.getRequestURI().getQuery();
        if (query != null && query.startsWith("size=")) {
            size = Integer.parseInt(query.substring(5));
        }
        draw(exchange, name, size, size, format);
    }

    /** Answers with a width x height picture of NAME's colour, as JPEG or PNG by format ("jpg" or "png"). */
    public static void draw(HttpExchange exchange, String name, int width, int height, String format) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, colorOf(name));
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, format, bytes);
        exchange.getResponseHeaders().set("Content-Type", "image/" + (format.equals("png") ? "png" : "jpeg"));
        exchange.sendResponseHeaders(200, bytes.size());
        OutputStream out = exchange.getResponseBody();
        out.write(bytes.toByteArray());
        out.close();
    }
}
