/*
 * Builds urls for web pages. getSecurityURL wraps a target url in a fixed page that carries either
 * the current auth cookie or a logout flag. getUrlWithCommonParams appends device, network, OS and
 * location parameters to a url and keeps its fragment at the end.
 */
package com.iqiyi.passportsdkplugin.webview;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;

import java.net.URLEncoder;

import org.velreren.basecore.codec.StringEncoder;
import org.velreren.basecore.utils.NetworkUtils;
import org.velreren.basecore.utils.OsUtils;
import org.velreren.basecore.utils.SpUtils;
import org.velreren.context.ContextHolder;
import org.velreren.video.module.icommunication.ModuleManager;

public class CommonWebViewUtils {
    public CommonWebViewUtils() {
    }

    public static String getSecurityURL(String url) {
        StringBuffer sb = new StringBuffer();
        sb.append("https://m.video.example/user.html?from=videoapp");
        // The cookie is read from the passport module; when the result is empty, logout=1 is sent
        // in place of the cookie.
        String cookie = (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(102));
        if (!TextUtils.isEmpty(cookie)) {
            sb.append("&overwrite=1&authcookie=").append(URLEncoder.encode(cookie));
        } else {
            sb.append("&logout=1");
        }

        // The target is URL-encoded so that its own query stays inside the redirect_url value
        // instead of merging with this query.
        sb.append("&redirect_url=").append(URLEncoder.encode(url));
        return sb.toString();
    }

    public static String getUrlWithCommonParams(Context context, String in_url) {
        String deviceId = ContextHolder.getDeviceId(context);
        String network = NetworkUtils.getNetworkType(context);
        String osVersion = OsUtils.getOsVersion();
        String deviceIdEncode = deviceId;
        // An empty or null device id is appended as it is, without encoding.
        if (!TextUtils.isEmpty(deviceId)) {
            deviceIdEncode = StringEncoder.encode(deviceId);
        }

        StringBuffer sb = (new StringBuffer()).append("deviceId=").append(deviceIdEncode).append("&qyid=").append(ContextHolder.getQyId(context)).append("&network=").append(network).append("&ov=").append(osVersion).append("&location=").append(SpUtils.getString(context, "PHONE_TICKETS_GPS_INFO", "0.000000,0.000000"));
        // src and platform are added only when the input url lacks them, so values given by the
        // caller are kept.
        if (Uri.parse(in_url).getQueryParameter("src") == null) {
            sb.append("&src=").append("android");
        }

        if (Uri.parse(in_url).getQueryParameter("platform") == null) {
            sb.append("&platform=").append("GPhone");
        }

        String paramsStr = sb.toString();
        // the fragment is moved behind the appended parameters
        int hashIndex = in_url.indexOf("#");
        if (hashIndex > -1) {
            String fragment = in_url.substring(hashIndex);
            in_url = in_url.substring(0, hashIndex);
            paramsStr = paramsStr + fragment;
        }

        // Appends ? when there is no query, & after an existing query, and nothing when the url
        // already ends in ? or &. For example, a/p?x=1#t becomes
        // a/p?x=1&deviceId=…&platform=GPhone#t.
        if (in_url.contains("?")) {
            if (!in_url.endsWith("?") && !in_url.endsWith("&")) {
                in_url = in_url + "&";
            }
        } else {
            in_url = in_url + "?";
        }

        return in_url + paramsStr;
    }

}
