package org.velreren.basecore.utils;

import android.net.Uri;
import android.support.annotation.Nullable;

/**
 * The share image of a web page: getJsUrl() defines getImagesStyle() in the page (its icon link, or
 * else its first image of at least 100x100); loadFaviconByUrl gives the site's /favicon.ico.
 */
public class FaviconUtils {
    private static final FaviconUtils INSTANCE = new FaviconUtils();

    private static final String IMAGES_SCRIPT = "javascript:function getImagesStyle(){"
            + "var l=document.querySelector('link[rel~=\"icon\"]');if(l&&l.href){return l.href;}"
            + "var m=document.images;for(var i=0;i<m.length;i++){"
            + "if(m[i].naturalWidth>=100&&m[i].naturalHeight>=100){return m[i].src;}}return '';}";

    public interface FaviconCallback {
        void onIconLoaded(@Nullable String iconUrl);
    }

    public static FaviconUtils getInstance() {
        return INSTANCE;
    }

    public static String getJsUrl() {
        return IMAGES_SCRIPT;
    }

    /**
     * scheme://host[:port]/favicon.ico of the page, null for a page without a host.
     */
    @Nullable
    static String faviconOf(String pageUrl) {
        if (StringUtils.isEmpty(pageUrl)) {
            return null;
        }
        Uri uri = Uri.parse(pageUrl);
        if (StringUtils.isEmpty(uri.getScheme()) || StringUtils.isEmpty(uri.getHost())) {
            return null;
        }
        return uri.getScheme() + "://" + uri.getEncodedAuthority() + "/favicon.ico";
    }

    public void loadFaviconByUrl(String pageUrl, FaviconCallback callback) {
        if (callback != null) {
            callback.onIconLoaded(faviconOf(pageUrl));
        }
    }
}
