package org.velreren.context;

import android.content.Context;
import android.os.Build;

import org.json.JSONObject;

/**
 * The device's core properties as one JSON text.
 */
public class CommonJsBridge {

    public static String getCoreProps(Context context) throws Exception {
        JSONObject props = new JSONObject();
        props.put("brand", Build.BRAND);
        props.put("model", Build.MODEL);
        props.put("manufacturer", Build.MANUFACTURER);
        props.put("os_version", Build.VERSION.RELEASE);
        props.put("sdk", Build.VERSION.SDK_INT);
        props.put("fingerprint", Build.FINGERPRINT);
        props.put("package", context == null ? "" : context.getPackageName());
        return props.toString();
    }
}
