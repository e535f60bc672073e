/*
 * Thin wrappers over android.net.Uri, each pulling one part out of a URL string. Each method first
 * checks for a null or empty URL, logs a debug line through CoreLogs and returns a fallback: an
 * empty list or map, a null scheme or host, or port -1. BaseRequest calls all five in its
 * constructor.
 */
package org.velreren.video.router.utils;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.velreren.android.corejar.CoreLogs;

public class UrlUtils {

    public static List<String> getPathSegments(String url) {
        if (TextUtils.isEmpty(url)) {
            CoreLogs.d("ActivityRouter_UrlUtils", "UrlUtils->getPathSegments url is empty!");
            return new ArrayList<>();
        }
        Uri uri = Uri.parse(url);
        return uri.getPathSegments();
    }

    @Nullable
    public static String getScheme(String url) {
        String scheme = null;
        if (TextUtils.isEmpty(url)) {
            CoreLogs.d("ActivityRouter_UrlUtils", "UrlUtils->getScheme url is empty!");
        } else {
            Uri uri = Uri.parse(url);
            scheme = uri.getScheme();
        }
        return scheme;
    }

    public static int getPort(String url) {
        int port = -1;
        if (TextUtils.isEmpty(url)) {
            CoreLogs.d("ActivityRouter_UrlUtils", "UrlUtils->getPort url is empty!");
        } else {
            Uri uri = Uri.parse(url);
            // Also -1 for a URL with no explicit port, since Uri.getPort reports -1 in that case,
            // so callers cannot tell the two cases apart.
            port = uri.getPort();
        }
        return port;
    }

    @Nullable
    public static String getHost(String url) {
        String host = null;
        if (TextUtils.isEmpty(url)) {
            CoreLogs.d("ActivityRouter_UrlUtils", "UrlUtils->getHost url is empty!");
        } else {
            Uri uri = Uri.parse(url);
            host = uri.getHost();
        }
        return host;
    }

    /**
     * getQueryParameterNames throws UnsupportedOperationException for opaque URIs such as
     * "mailto:x?a=1". The catch logs the exception and returns whatever was collected, which in
     * that case is an empty map. A repeated name keeps only its first decoded value, so "?a=1&a=2"
     * gives a=1.
     */
    public static HashMap<String, String> getParameters(String url) {
        HashMap<String, String> hashMap = new HashMap<>();
        if (TextUtils.isEmpty(url)) {
            CoreLogs.d("ActivityRouter_UrlUtils", "UrlUtils->getParameters url is empty!");
            return hashMap;
        }
        try {
            Uri uri = Uri.parse(url);
            Set<String> names = uri.getQueryParameterNames();
            if (names != null) {
                for (String name : names) {
                    hashMap.put(name, uri.getQueryParameter(name));
                }
            }
        } catch (Exception e) {
            CoreLogs.e("ActivityRouter_UrlUtils", new Object[]{"UrlUtils -> getParameters exception=", e});
        }
        return hashMap;
    }
}
