/*
 * Logs each HTTP exchange passing through an OkHttp interceptor chain as one text block: route,
 * request line and request headers, then the response status, timing and headers, or the failure's
 * stack trace. Whether to log is decided once per call by checking whether NetLog.tag is loggable
 * at VERBOSE; when it is not, the request is passed on and no log text is built. Bodies are never
 * read, only described by content type, length and encoding, so the response stream is left
 * unconsumed for the caller.
 */
package org.velreren.http.request.logging;

import android.util.Log;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Route;
import okhttp3.internal.http.HttpHeaders;

import org.velreren.request.NetLog;

public class LoggingInterceptor implements Interceptor {

    /**
     * Renders the throwable's full stack trace as a string; the writer is closed in finally even
     * if printing throws.
     */
    private String stackTraceToString(Throwable e) {
        StringWriter errors = new StringWriter();
        PrintWriter pw = new PrintWriter(errors);
        try {
            e.printStackTrace(pw);
            return errors.toString();
        } finally {
            pw.close();
        }
    }

    /**
     * True when Content-Encoding is present and not identity, for example gzip; used only to
     * annotate the log.
     */
    private boolean isEncodedBody(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // Checked once so the request and response halves of the block agree on whether to log.
        boolean loggable = Log.isLoggable(NetLog.tag, Log.VERBOSE);

        StringBuilder logging = new StringBuilder();
        if (loggable) {
            logging.ensureCapacity(512);

            Connection connection = chain.connection();
            // Without a connection, as in an application interceptor, HTTP/1.1 is assumed for the
            // request line.
            Protocol protocol = connection != null ? connection.protocol() : Protocol.HTTP_1_1;

            if (connection != null) {
                Route route = connection.route();
                logging.append("\n").append("Route=(").append("address:")
                        .append(route.address().url())
                        .append(", proxy:").append(route.proxy())
                        .append(", inetSocketAddress:").append(route.socketAddress())
                        .append(')');
            }

            logging.append("\n").append("---> ")
                    .append(request.method())
                    .append(' ').append(request.url())
                    .append(' ').append(protocol)
                    .append('\n');

            RequestBody requestBody = request.body();
            boolean hasRequestBody = requestBody != null;

            // Content type and length come from the body object; a length of -1 means unknown and
            // is left out.
            if (hasRequestBody) {

                if (requestBody.contentType() != null) {
                    logging.append("Content-Type: " + requestBody.contentType())
                            .append('\n');
                }

                if (requestBody.contentLength() != -1) {
                    logging.append("Content-Length: " + requestBody.contentLength())
                            .append('\n');
                }
            }

            Headers headers = request.headers();
            int count = headers.size();
            for (int i = 0; i < count; i++) {
                String name = headers.name(i);

                // Skip content-type and content-length headers since they're
                // already logged
                // above.
                if ("Content-Type".equalsIgnoreCase(name) || "Content-Length".equalsIgnoreCase(name)) {
                    continue;
                }

                logging.append(name).append(": ")
                        .append(headers.value(i))
                        .append('\n');
            }

            logging.append("---> END ")
                    .append(request.method());

            if (hasRequestBody && isEncodedBody(request.headers())) {
                logging.append(" (encoded body)");
            }

            logging.append("\n\n");
        }

        // The elapsed time covers only chain.proceed, so it includes later interceptors and the
        // network but not the building of this log.
        long startNs = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (Throwable e) {
            // Log the failure, then rethrow it.
            if (loggable) {
                logging.append("<--- HTTP FAILED WITH EXCEPTION: \n").append(stackTraceToString(e));
                NetLog.log("%s", logging.toString());
            }

            // Precise rethrow lets the caught Throwable propagate unchanged while the method
            // declares only IOException.
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        // A null response is logged and handed back as is.
        if (response == null) {
            if (loggable) {
                logging.append("<--- HTTP RESPONSE EXCEPTION, NULL VALUE\n");
                NetLog.log("%s", logging.toString());
            }
            return response;
        }

        if (loggable) {

            Protocol protocol = response.protocol();
            logging.append("<--- ").append(response.code())
                    .append(' ').append(response.message())
                    .append(' ').append(response.request()
                    .url())
                    .append(' ').append(protocol)
                    .append(" (").append(tookMs)
                    .append("ms)")
                    .append('\n');

            Headers headers = response.headers();
            int size = headers.size();
            for (int i = 0; i < size; i++) {
                logging.append(headers.name(i)).append(": ")
                        .append(headers.value(i))
                        .append('\n');
            }

            logging.append("<--- END HTTP");

            ResponseBody responseBody = response.body();

            // The first matching note wins: a missing body, then no body by HTTP rules (such as a
            // HEAD response), then an encoded body.
            if (responseBody == null) {
                logging.append(" (response body is null)");
            } else if (!HttpHeaders.hasBody(response)) {
                logging.append(" (method no response body)");
            } else if (isEncodedBody(response.headers())) {
                logging.append(" (encoded response body)");
            }

            logging.append('\n');

            // The whole exchange is emitted as one log entry through NetLog.
            NetLog.log("%s", logging.toString());
        }

        return response;
    }
}
