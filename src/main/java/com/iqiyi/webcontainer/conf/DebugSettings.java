/*
 * Static helpers around the DebugBridge. They report values, events and settings to the bridge
 * only when it is connected, save named settings in shared preferences, and toggle WebView remote
 * debugging. The remote-debugging flag is also kept in a static field. getSwitchesJson reads a
 * fixed list of preference keys back out and adds that flag, which lets the "switchList" query
 * show what "edit" saved.
 */
package com.iqiyi.webcontainer.conf;

import android.os.Build;
import android.webkit.WebView;

import java.io.Serializable;
import java.util.Arrays;

import org.json.JSONArray;
import org.velreren.basecore.storage.sharedpreferences.SharedPreferencesFactory;
import org.velreren.basecore.utils.JsonUtil;
import org.velreren.context.ContextHolder;

public class DebugSettings {

    public static void sendValue(String value) {
        // When the bridge is not connected the value is simply dropped, with no queueing.
        if(DebugBridge.getInstance().isConnected()) {
            // Sends a one-element array such as [{"value":"x"}] through sendUrl.
            DebugBridge.getInstance().sendUrl(new JSONArray().put(JsonUtil.toJsonObject(Arrays.asList("value"),Arrays.asList(value))).toString());
        }
    }
    public static void sendEvent(String name, int type, String value) {
        if(DebugBridge.getInstance().isConnected()) {
            // The type is boxed to Integer so that all three values fit one Serializable list. The
            // result looks like [{"name":"n","type":2,"value":"v"}].
            DebugBridge.getInstance().sendWebPageInfo(new JSONArray().put(JsonUtil.toJsonObject(Arrays.asList("name", "type", "value"),
                    Arrays.<Serializable>asList(name, (Integer) type, value))).toString());

        }

    }



    public static void saveSetting(String name,String value) {
        // Stores the value as a string under its own name in the application context's
        // preferences, which getSwitchesJson reads back.
        SharedPreferencesFactory.set(ContextHolder.appContext,name,value);
    }
    /**
     * On API 19 and above, sets WebView debugging, records the flag and returns it. On older
     * versions nothing changes and false is returned, even for a request of true.
     */
    public static boolean setChromeDebugEnabled(boolean flag) {
        boolean result = flag;
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.KITKAT){
            WebView.setWebContentsDebuggingEnabled(flag);
            chromeDebugEnabled = flag;
        }else {
            result = false;
        }
        return result;
    }

    public static boolean isChromeDebugEnabled() {
        return chromeDebugEnabled;
    }

    /**
     * Only changes through setChromeDebugEnabled on API 19 and above, and starts out false.
     */
    private static boolean chromeDebugEnabled;


    public static String getSwitchesJson() {
        // Fixed list of nine preference keys that getSwitchesJson reports, written exactly as they
        // are stored.
        String [] settings = new String[] {
                " APP_WHITE_LIST",
                "_NC_WEB_CONVERT_NATIVE_VIDEO",
                "_NC_WEB_OFFLINE",
                "_NC_INSIDE_APPSTORE",
                "_NC_WEB_WAKE_WHILE_LIST",
                "_NC_NATIVE_API_WHITE_LIST",
                "_NC_WEB_WHITE_LIST",
                "_NC_WEB_OFFLINE_WHILE_LIST",
                "_NC_WEB_LOAD_URL_LIST",

        };
        JSONArray array = new JSONArray();
        for(String setting: settings) {
            // A key that was never saved is reported with the default value "".
            array.put(JsonUtil.toJsonObject(Arrays.asList("name","value"),Arrays.asList(setting,SharedPreferencesFactory.get(ContextHolder.appContext,setting,""))));
        }
        // Adds a tenth entry whose value is a JSON boolean rather than a string, for example
        // {"name":"enableChromeDebug","value":false}.
        array.put(JsonUtil.toJsonObject(Arrays.asList("name","value"),Arrays.<Serializable>asList("enableChromeDebug",(Boolean)isChromeDebugEnabled())));
        return array.toString();
    }
    public static void sendSetting(String name,String value) {
        if(DebugBridge.getInstance().isConnected()) {
            // Sends a one-element array [{"name":…,"value":…}] through sendWebPageInfo, and only
            // while the bridge is connected.
            DebugBridge.getInstance().sendWebPageInfo(new JSONArray().put(JsonUtil.toJsonObject(Arrays.asList("name", "value"), Arrays.asList(name, value))).toString());
        }
    }
}
