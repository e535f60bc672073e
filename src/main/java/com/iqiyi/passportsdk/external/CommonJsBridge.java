package com.iqiyi.passportsdk.external;

import android.content.Context;

import org.velreren.basecore.imageloader.BaseImageLoader.LoadListener;

/**
 * The host's local services for the SDK: toasts, key-value preferences, files, logging,
 * background work and image loading.
 */
public interface CommonJsBridge {
    void asyncPost(Runnable runnable);

    void printLog(String tag, String msg);

    void getBitmapRawData(Context context, String netUrl, boolean loadWebpAsBitmap, LoadListener loadListener);

    void toast(Context context, int resid);

    void toast(Context context, String msg);

    void toastByCenter(Context context, String msg, int duration);

    void saveKeyValue(String name, boolean value, String preferenceName);

    void saveKeyValue(String name, int value, String preferenceName);

    void saveKeyValue(String name, long value, String preferenceName);

    void saveKeyValue(String name, String value, String preferenceName);

    String getValue(String name, String defaultValue, String preferenceName);

    int getValue(String name, int defaultValue, String preferenceName);

    long getValue(String name, long defaultValue, String preferenceName);

    boolean getValue(String name, boolean defaultValue, String preferenceName);

    void removeKeyValue(String key, String preferenceName);

    String getStringFromFile(String filepath, String defaultValue);

    void saveStringToFile(String filepath, String content);
}
