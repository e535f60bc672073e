package org.velreren.request.http;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * A response as the network (or the cache) hands it to Request2.parseResponse.
 */
public class RequestContent extends org.velreren.network.model.RequestContent {
    public int statusCode;
    public InputStream responseStream;
    public byte[] responseBytes;
    public String responseText;
    public Map<String, List<String>> headers;
    /** Until when (ms) the response may answer from the cache; 0 when it is not to be cached. */
    public long cacheTtl;
    public String etag;
    public String lastModified;
    public boolean notModified;
    public boolean fromCache;
}
