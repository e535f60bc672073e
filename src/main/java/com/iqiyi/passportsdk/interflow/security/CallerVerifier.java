/*
 * Keeps a shared static map from package name to CallerInfo (signature and icon URL), stored as a
 * JSON array passed through CryptoUtil in the local store. Authorization resolves the Binder
 * calling uid to its first package and takes the MD5 hex of that package's first signing
 * certificate. Both the package name and the digest must match a stored entry. The map is loaded
 * from storage when a check or addCaller finds it empty, and updateCallers replaces it. While the
 * enabled flag is true, isCallerAuthorized and isHostSigned return true without checking.
 */
package com.iqiyi.passportsdk.interflow.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.interflow.InterflowConstants;
import com.iqiyi.passportsdk.interflow.core.CallerInfo;
import com.iqiyi.passportsdk.util.PassportLogger;

import java.security.MessageDigest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主要校验调用端的签名
 */
public class CallerVerifier {
    /**
     * Shared by the static methods. An empty map counts as not yet loaded, so the check methods
     * and addCaller call loadCallers first.
     */
    final static ArrayMap<String,CallerInfo> callers = new ArrayMap<>();
    /**
     * Starts false and changes only through setEnabled.
     */
    static boolean enabled = false;

    /**
     * Reads the map as it is and does not load from storage, so it returns null until something
     * else has filled the map.
     */
    public static CallerInfo getCallerInfo(String pkgName) {
        return callers.get(pkgName);
    }

    /**
     * 获取包名对应的apk签名
     * @param context 上下文environment
     * @param packageName 需要获取签名的包名
     * @return 包对应的签名
     */
    public static String getPackageSign(Context context, String packageName){
        // Stays null if the package is not found (the exception is caught) or has no signatures.
        String digest = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // Only the first signature is hashed.
            if(packageInfo.signatures.length > 0) {
                digest = md5Hex(packageInfo.signatures[0].toByteArray());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return digest;
    }

    /*
    计算md5的utils
     */
    static String md5Hex(byte[] bytes){
        // Stays null if the digest cannot be computed.
        String result = null;
        try {
            MessageDigest digest = MessageDigest
                    .getInstance("MD5");

            digest.reset();
            digest.update(bytes);
            byte[] digestBytes = digest.digest();
            StringBuilder buf = new StringBuilder();
            for (int i = 0; i < digestBytes.length; i++) {
                // Pads single-digit bytes, so 0x0A becomes "0a" rather than "a". The 16 MD5 bytes
                // always give 32 lowercase hex characters.
                if (Integer.toHexString(digestBytes[i] & 0xFF).length() == 1) {
                    buf.append("0").append(Integer.toHexString(digestBytes[i] & 0xFF));
                }else {
                    buf.append(Integer.toHexString(digestBytes[i] & 0xFF));
                }
            }
            result = buf.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    static void loadCallers(){
        String callersJson = PassportSdk.getLocalStore().getValue("INTERFLOW_KEY_AUTHORIZED_CALLERS", null, "com.iqiyi.passportsdk.SharedPreferences");
        // The stored string is decrypted before it is parsed as JSON.
        callersJson = CryptoUtil.decrypt(callersJson);

        // If nothing is stored or the JSON is malformed, the map stays empty and the next check
        // tries loading again.
        if(!TextUtils.isEmpty(callersJson)){
            try {
                fromJson(new JSONArray(callersJson));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void addCaller(String pkgName, String sign){
        // Loads the stored entries first, because the whole map is written back below. Without
        // this, saving would replace the stored list with this single entry.
        if(callers.isEmpty()){
            loadCallers();
        }
        // The new entry has no icon URL and replaces any existing entry for the same package.
        CallerInfo ci = new CallerInfo();
        ci.apkSign = sign;
        callers.put(pkgName, ci);
        saveToPrefs(toJson());
    }

    public static void updateCallers(JSONArray callersJson){
        // fromJson clears and refills the map, then the array is saved exactly as given. A null
        // array changes neither the map nor the store.
        fromJson(callersJson);
        saveToPrefs(callersJson);
    }

    public static void setEnabled(boolean enable){
        enabled = enable;
    }

    public static boolean isEnabled(){
        return enabled;
    }

    static JSONArray toJson() {
        // Returns null for an empty map, and saveToPrefs then writes nothing.
        JSONArray array = null;
        if(callers.size() > 0) {
            array = new JSONArray();
            for(String key : callers.keySet()) {
                JSONObject obj = new JSONObject();
                CallerInfo ci = callers.get(key);
                try {
                    // These keys are the ones fromJson reads back.
                    obj.put("pkgName",key);
                    obj.put("apkSign",ci.apkSign);
                    obj.put("appIcon",ci.iconUrl);
                    array.put(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return array;
    }

    static void saveToPrefs(JSONArray callersJson){
        if(callersJson != null) {
            String json = CryptoUtil.encrypt(callersJson.toString());
            PassportSdk.getLocalStore().saveKeyValue("INTERFLOW_KEY_AUTHORIZED_CALLERS", json, "com.iqiyi.passportsdk.SharedPreferences");
        }
    }
    /**
     * 判断调用者是否被授权
     * @param context 调用参数
     * @return true为认证通过，否则为false
     */
    public static boolean isCallerAuthorized(Context context) {
        if(context != null) {
            if(isEnabled()) return true; //不校验功能开关

            if(callers.isEmpty()){
                //首次读取对应配置
                loadCallers();
            }
            // With no authorized callers, every caller is rejected.
            if(callers.isEmpty()){
                PassportLogger.log("SignChecker", "checkCallerPackageSign:empty");
            } else {
                // Uses the Binder calling uid. Outside an incoming binder call, Android reports
                // this process's own uid.
                String packageName = getCallerPackage(context);
                PassportLogger.logFormat("SignChecker", "callerPackageName:%s",packageName);
                String sign = getPackageSign(context, packageName);
                PassportLogger.logFormat("SignChecker", "callerPackageSign:%s",sign);
                if(!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(sign)) {
                    // Both the package name and the signature must match the same entry, compared
                    // as exact strings.
                    for (int i = 0; i < callers.size(); i++) {
                        String caller = callers.keyAt(i);
                        CallerInfo callerInfo = callers.valueAt(i);
                        if (callerInfo != null && packageName.equals(caller) && sign.equals(callerInfo.apkSign)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 判断包名与签名是否匹配已授权的调用方
     * @param pkgName 包名
     * @param sign 签名字符串
     * @return true当前包名的签名是预置签名，否则不是
     */
    public static boolean isSignMatch(String pkgName, String sign){
        boolean match = false;
        if(!TextUtils.isEmpty(pkgName)
                && !TextUtils.isEmpty(sign)){
            // Loads the stored entries the first time they are needed.
            if(callers.isEmpty()){
                //首次读取对应配置
                loadCallers();
            }
            CallerInfo callerInfo = getCallerInfo(pkgName);
            if(callerInfo != null) match = sign.equals(callerInfo.apkSign);
        }

        return match;
    }

    /**
     * 获取调用服务一方的pkgName
     */
    public static String getCallerPackage(Context context){
        String pkgName = null;
        try {
            // A uid can map to several packages, and only the first is used. A null result raises
            // an exception that is caught, and the method returns null.
            String[] callers = context.getPackageManager().getPackagesForUid(Binder.getCallingUid());
            if (callers.length > 0) {
                pkgName = callers[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pkgName;
    }

    static void fromJson(JSONArray callerArray) {
        if(callerArray != null) {
            // Clears the map before parsing, so any non-null array replaces every entry. An empty
            // array leaves the map empty.
            callers.clear();
            if(callerArray.length() != 0) {
                for(int i=0;i<callerArray.length();i++) {
                    JSONObject obj = null;
                    try {
                        // An element that is not a JSON object is skipped.
                        obj = callerArray.getJSONObject(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if(obj != null) {
                        // optString gives "" for a missing key, so an entry without pkgName is
                        // stored under "". A later duplicate package overwrites an earlier one.
                        String caller = obj.optString("pkgName");
                        String icon = obj.optString("appIcon");
                        String sign = obj.optString("apkSign");
                        CallerInfo info = new CallerInfo();
                        info.iconUrl = icon;
                        info.apkSign = sign;
                        callers.put(caller,info);
                    }
                }
            }
        }
    }

    /**
     * 判断是否为要求的签名
     * @param context 调用环境
     */
    public static boolean isHostSigned(Context context){
        boolean match = false;

        if(isEnabled()) return true; //不校验功能开关

        // Hashes the package named by InterflowConstants.PACKAGE_NAME the same way as callers.
        String digest = getPackageSign(context, InterflowConstants.PACKAGE_NAME);
        //当前预设签名
        if("846b46b26f2d9572124e4cfd778e8774".equals(digest)){
            match = true;
        }
        return match;
    }
}
