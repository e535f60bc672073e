package com.iqiyi.passportsdk.utils;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserHelper;
import com.iqiyi.passportsdk.support.ConfigProvider;

import java.util.Map;
import java.util.TreeMap;

/**
 * The parameters the host sets for the pages it opens (action 240) and the url of such a page
 * with them and, when a user is logged in, the user's tauthcookie (action 128).
 */
public class ParamHelper {

    private static TreeMap<String, String> params = new TreeMap<>();

    public static void setParams(TreeMap<String, String> map) {
        params = map == null ? new TreeMap<String, String>() : map;
    }

    /**
     * Never null: a null url gives "".
     */
    public static String getUrlData(String url) {
        if (url == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(url);
        char sep = url.indexOf('?') >= 0 ? '&' : '?';
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(sep).append(entry.getKey()).append('=').append(ConfigProvider.encodeUrl(entry.getValue()));
            sep = '&';
        }
        if (PassportSdk.isLoggedIn()) {
            sb.append(sep).append("tauthcookie=").append(ConfigProvider.encodeUrl(PassportUserHelper.getQencryCookie()));
        }
        return sb.toString();
    }
}
