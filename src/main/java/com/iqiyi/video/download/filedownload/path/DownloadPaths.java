/*
 * Builds download folder paths under app/download/, with an optional business subfolder, and
 * always ends them with a separator. getDownloadPath tries StorageUtils' preferred directory first
 * and falls back to getDownloadDir.
 */
package com.iqiyi.video.download.filedownload.path;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import org.velreren.basecore.storage.StorageUtils;

/**
 * 返回下载的路径；
 */
public class DownloadPaths {
    public static String getDownloadDir(Context context, String businessPath) {
        File file;
        // A null or empty businessPath uses the base app/download/ folder.
        if (!TextUtils.isEmpty(businessPath)) {
            file = StorageUtils.getFallbackDir(context, "app/download/" + businessPath + "/");
        } else {
            file = StorageUtils.getFallbackDir(context, "app/download/");
        }
        return file.getAbsolutePath() + File.separator;
    }

    public static String getDownloadPath(Context context, String businessPath) {
        File file;
        if (!TextUtils.isEmpty(businessPath)) {
            file = StorageUtils.getPreferredDir(context, "app/download/" + businessPath + "/");
        } else {
            file = StorageUtils.getPreferredDir(context, "app/download/");
        }
        // A null preferred directory falls back. For example, "video" yields the fallback path for
        // app/download/video/ plus a separator.
        return file != null ? file.getAbsolutePath() + File.separator : getDownloadDir(context, businessPath);
    }
}
