package com.iqiyi.passportsdk.http;

import com.iqiyi.passportsdk.internal.RequestSigner;

import java.util.TreeMap;

/**
 * Signing and common parameters of settings-API requests.
 */
public class RequestUtils {

    /**
     * A GET url with the common parameters, signed.
     */
    public static String buildUrl(String url) {
        return RequestSigner.appendSign(UrlUtils.appendCommonParams(url));
    }

    public static void signParams(TreeMap<String, String> params) {
        RequestSigner.signParams(params);
    }
}
