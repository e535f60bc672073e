package org.velreren.network.model;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import okhttp3.Protocol;
import okhttp3.Request;

/**
 * The raw answer of an HttpStack: status, headers and the unread body stream.
 */
public class HttpResponse {
    public final int code;
    public InputStream content;
    public long contentLength;
    public Map<String, String> headers;
    public Map<String, List<String>> multiHeaders;
    private Protocol protocol;
    private Request request;

    public HttpResponse(int code) {
        this.code = code;
    }

    public void setProtocol(Protocol protocol) {
        this.protocol = protocol;
    }

    public Protocol getProtocol() {
        return protocol;
    }

    public void setRequest(Request request) {
        this.request = request;
    }

    public Request getRequest() {
        return request;
    }
}
