package org.velreren.basecore.uri;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;

import org.velreren.basecore.utils.FileSizeUtils;
import org.velreren.basecore.utils.FileUriUtils;
import org.velreren.basecore.utils.SharedPrefsUtils;

/**
 * URIs of local files (FileUriUtils), and the "isnew" launch parameter kept in the default preference file.
 */
public class UriUtils extends FileUriUtils {

    public static long getFileSize(String path) {
        return FileSizeUtils.getFileSize(path);
    }

    public static Uri getUriForPath(Context context, String path) {
        return getUri(context, path);
    }

    public static HashMap<String, String> getUriParams(Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put("isnew", SharedPrefsUtils.getString(context, "uri_param_isnew", "1"));
        return params;
    }

    public static void setUriParam(Context context, String isNew) {
        SharedPrefsUtils.putString(context, "uri_param_isnew", isNew);
    }
}
