package org.velreren.basecore.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.List;

/**
 * URIs of local files handed to other apps (camera, crop), with read and write grants.
 */
public class FileUriUtils {

    /**
     * Null for a null or empty path; otherwise a content URI of the manifest's file provider
     * ("<package>.fileprovider", folders in res/xml/psdk_file_paths.xml), as a file URI handed to
     * another app throws from Android 7 on and takes no grant.
     */
    public static Uri getUri(Context context, String path) {
        return StringUtils.isEmpty(path) ? null
                : FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
    }

    public static Uri getFileUri(Context context, String path) {
        return getUri(context, path);
    }

    /**
     * Grants read and write on uri to every activity that can take the intent.
     */
    public static void grantUriPermissions(Context context, Intent intent, Uri uri) {
        if (context == null || intent == null || uri == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        List<ResolveInfo> targets = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : targets) {
            context.grantUriPermission(info.activityInfo.packageName, uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }

    public static void grantUriPermission(Context context, Intent intent, Uri uri) {
        grantUriPermissions(context, intent, uri);
    }

    public static void grantPermissions(Context context, Intent intent, Uri uri) {
        grantUriPermissions(context, intent, uri);
    }
}
