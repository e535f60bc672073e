package org.velreren.basecore.utils;

import android.support.annotation.Nullable;

/**
 * The share image of a web page, as {@link FaviconUtils} finds it.
 */
public class ShareUtils {
    private static final ShareUtils INSTANCE = new ShareUtils();

    public interface Callback {
        void onIconFetched(@Nullable String iconUrl);
    }

    public static ShareUtils getInstance() {
        return INSTANCE;
    }

    public static String getImagesScriptUrl() {
        return FaviconUtils.getJsUrl();
    }

    public void fetchIcon(String pageUrl, final Callback callback) {
        FaviconUtils.getInstance().loadFaviconByUrl(pageUrl, new FaviconUtils.FaviconCallback() {
            @Override
            public void onIconLoaded(@Nullable String iconUrl) {
                if (callback != null) {
                    callback.onIconFetched(iconUrl);
                }
            }
        });
    }
}
