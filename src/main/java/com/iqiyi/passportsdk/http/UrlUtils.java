package com.iqiyi.passportsdk.http;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.config.PassportRequester;
import com.iqiyi.passportsdk.internal.RequestSigner;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.support.ConfigProvider;

import java.util.Map;

/**
 * Adds the passport common parameters (agent type, ptid, device id, session id, dfp) to urls and
 * parameter maps and form bodies.
 */
public class UrlUtils {

    public static void putCommonParams(Map<String, String> params) {
        PassportRequester info = PassportSdk.getPassportContext();
        params.put("agenttype", info.getAgentType());
        params.put("ptid", info.getPtid());
        params.put("device_id", info.getDeviceId());
        params.put("QC005", LoginManager.getInstance().getSessionId());
        params.put("dfp", info.getDfp());
    }

    public static String appendCommonParams(String url) {
        PassportRequester info = PassportSdk.getPassportContext();
        StringBuilder sb = new StringBuilder(url);
        sb.append(url.indexOf('?') >= 0 ? '&' : '?');
        sb.append("agenttype=").append(ConfigProvider.encodeUrl(info.getAgentType()));
        sb.append("&ptid=").append(ConfigProvider.encodeUrl(info.getPtid()));
        sb.append("&device_id=").append(ConfigProvider.encodeUrl(info.getDeviceId()));
        sb.append("&QC005=").append(ConfigProvider.encodeUrl(LoginManager.getInstance().getSessionId()));
        sb.append("&dfp=").append(ConfigProvider.encodeUrl(info.getDfp()));
        return sb.toString();
    }

    /**
     * The url of a login callback page with the common parameters, signed.
     */
    public static String toLoginUrl(String url) {
        return RequestSigner.appendSign(appendCommonParams(url));
    }

    /**
     * The https form of a passport page url with the common parameters.
     */
    public static String toSecureUrl(String url) {
        if (url.startsWith("http://")) {
            url = "https://" + url.substring("http://".length());
        }
        return appendCommonParams(url);
    }

    /**
     * A form body with the common parameters added.
     */
    public static String encodeParams(String body) {
        return appendCommonParams("?" + body).substring(1);
    }
}
