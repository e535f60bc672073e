package org.velreren.request.utils;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.velreren.request.cache.Cache.CacheEntry;
import org.velreren.request.http.RequestContent;

/**
 * Helpers that turn a RequestContent into what converters and the cache take.
 */
public final class ResponseHelper {

    private ResponseHelper() {
    }

    /** One value per header (the first), names compared without case. */
    public static Map<String, String> toMap(Map<String, List<String>> headers) {
        Map<String, String> map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (headers != null) {
            for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                if (header.getKey() != null && header.getValue() != null && !header.getValue().isEmpty()) {
                    map.put(header.getKey(), header.getValue().get(0));
                }
            }
        }
        return map;
    }

    /** The charset of the Content-Type header, UTF-8 when it names none. */
    public static String getCharset(Map<String, List<String>> headers) {
        String contentType = toMap(headers).get("Content-Type");
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                String[] pair = param.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    return pair[1].trim();
                }
            }
        }
        return "UTF-8";
    }

    public static CacheEntry buildCacheEntry(RequestContent response) {
        CacheEntry entry = new CacheEntry();
        entry.data = response.responseBytes;
        entry.etag = response.etag;
        entry.lastModified = response.lastModified;
        entry.serverDate = System.currentTimeMillis();
        entry.ttl = response.cacheTtl;
        if (response.headers != null) {
            entry.responseHeaders.putAll(response.headers);
        }
        return entry;
    }
}
