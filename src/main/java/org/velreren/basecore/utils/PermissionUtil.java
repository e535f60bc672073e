package org.velreren.basecore.utils;

import android.content.Context;

/** Another name of {@link PermissionUtils}. */
public class PermissionUtil extends PermissionUtils {

    public static boolean hasSelfPermission(Context context, String permission) {
        return hasPermission(context, permission);
    }
}
