package org.velreren.android.corejar.deliver.miui;

import android.text.TextUtils;

import java.io.IOException;

import org.velreren.basecore.utils.StringUtils;

/**
 * <b>Modify:</b> miui系统相关
 * <ul>
 * <li>{@link #isMIUI()}判断是否是miui系统</li>
 * <li>另外提供了一些工具，比如获取miui系统版本的方法</li>
 * </ul>
 */
public final class MIUIUtils {
    /**
     * Null means not yet computed; isMIUI sets it once and then reuses it for the life of the
     * process.
     */
    private static Boolean isMIUI = null;

    private static final String KEY_MIUI_VERSION = "ro.build.version.incremental";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";

    public static String getKeyMiuiVersion() {
        String version = "";
        try {
            // Each getter reads build.prop afresh, and a missing key yields an empty string.
            version = BuildProperties.newInstance().getProperty(KEY_MIUI_VERSION, "");
        } catch (final Exception e) {
        }
        return StringUtils.nonNull(version);
    }

    public static String getKeyMiuiVersionCode() {
        String version = "";
        try {
            version = BuildProperties.newInstance().getProperty(KEY_MIUI_VERSION_CODE, "");
        } catch (final IOException e) {
        }
        return version;
    }

    public static String getKeyMiuiVersionName() {
        String version = "";
        try {
            version = BuildProperties.newInstance().getProperty(KEY_MIUI_VERSION_NAME, "");
        } catch (final IOException e) {
        }
        return version;
    }

    /**
     * 三个版本属性都不为空时认为是miui系统，结果会被缓存
     */
    public synchronized static boolean isMIUI() {
        // Synchronized, so concurrent first calls compute the value once; a false result from an
        // unreadable file is kept and never retried.
        if (isMIUI != null) {
            return isMIUI;
        }
        try {
            final String keyMiuiVersionCode = getKeyMiuiVersionCode();
            final String keyMiuiVersionName = getKeyMiuiVersionName();
            final String keyMiuiVersion = getKeyMiuiVersion();
            // All three keys must be non-empty, so a device that exposes only the incremental
            // version is reported as not MIUI.
            if (TextUtils.isEmpty(keyMiuiVersionCode) || TextUtils.isEmpty(keyMiuiVersionName)
                    || TextUtils.isEmpty(keyMiuiVersion)) {
                isMIUI = false;
            } else {
                isMIUI = true;
            }
        } catch (final Exception e) {
            isMIUI = false;
        }
        return isMIUI;
    }

}
