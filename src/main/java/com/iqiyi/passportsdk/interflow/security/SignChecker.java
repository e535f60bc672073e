/*
 * Keeps the list of apps allowed to use the interflow service and checks callers against it. The
 * list maps package names to CallerInfo (signature hash and icon URL) in memory, and is persisted
 * as an encrypted JSON array in the local store under one key. It is loaded lazily whenever the
 * map is empty. A caller is identified by package name, taken from the Binder calling uid when
 * needed, and by the MD5 hex of its first signing certificate, and passes only if both match one
 * entry. The allowAll switch bypasses checkCaller and checkCallerPackage.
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
import com.iqiyi.passportsdk.support.LogBuffer;

import java.security.MessageDigest;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignChecker {

    /**
     * Sentinel passed in place of a package name to make checkCallerPackage look the caller up
     * from the binder.
     */
    private static final String FLAG_GET_PACKAGE_NAME_FROM_BINDER = "FLAG_GET_PACKAGE_NAME_FROM_BINDER";
    /**
     * Shared static state; every public method that touches it is synchronized on the class, and
     * the private helpers that touch it are called only from those methods.
     */
    private static final ArrayMap<String, CallerInfo> authorizedCallers = new ArrayMap<>();

    public static synchronized CallerInfo getCallerInfo(String packageName) {
        // Unlike isAuthorized, this does not load the stored list, so it returns null until
        // something else has filled the map.
        return authorizedCallers.get(packageName);
    }

    private static String md5Hex(byte[] content) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(content);
            byte[] digestBytes = md5.digest();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digestBytes.length; i++) {
                // Pads each byte to two lowercase hex digits, so the digest is always 32
                // characters and stored signatures must be lowercase to match.
                if (Integer.toHexString(0xFF & digestBytes[i]).length() == 1) {
                    sb.append("0").append(Integer.toHexString(0xFF & digestBytes[i]));
                } else {
                    sb.append(Integer.toHexString(0xFF & digestBytes[i]));
                }
            }
            return sb.toString();
        } catch (Exception e) {
            LogBuffer.logFormat("SignChecker", "md5:%s", e.getMessage());
        }
        return null;
    }

    public static synchronized void addCaller(String packageName, String signature) {
        // Loading first keeps the stored entries; otherwise the save below would overwrite them
        // with a list holding only the new caller.
        if (authorizedCallers.isEmpty()) {
            loadAuthorizedCallers();
        }
        CallerInfo info = new CallerInfo();
        info.apkSign = signature;
        // An existing entry for the package is replaced, and its icon URL is lost because the new
        // CallerInfo has none.
        authorizedCallers.put(packageName, info);
        saveAuthorizedCallers(callersToJsonArray());
    }

    public static synchronized void setAuthorizedCallers(JSONArray jsonArray) {
        // A null array changes nothing; an empty one clears the map and stores an empty list.
        setCallersFromJson(jsonArray);
        saveAuthorizedCallers(jsonArray);
    }

    /**
     * Neither synchronized nor persisted; being a static initializer value, it starts as false in
     * each new process.
     */
    private static boolean allowAll = false;

    public static void setAllowAll(boolean allow) {
        allowAll = allow;
    }

    public static boolean isAllowAll() {
        return allowAll;
    }

    public static boolean checkCaller(Context context) {
        // Checks the signature of the fixed InterflowConstants package, not the calling one.
        return isAllowAll()
                ||
                "846b46b26f2d9572124e4cfd778e8774".equals(getPackageSign(context, InterflowConstants.PACKAGE_NAME));
    }

    public static synchronized boolean checkCallerPackage(Context context, String packageName) {
        if (context == null) {
            return false;
        }
        if (isAllowAll()) return true;
        if (authorizedCallers.isEmpty()) {
            LogBuffer.log("SignChecker", "AUTHORIZED_CALLERS is empty, so load cache");
            loadAuthorizedCallers();
        }
        // Still empty after loading means nothing usable is stored, so every caller is rejected;
        // after setAuthorizedCallers with an empty array, for example, the stored text decrypts to
        // "[]", loading clears the map again, and this returns false.
        if (authorizedCallers.isEmpty()) {
            LogBuffer.log("SignChecker", "checkCallerPackageSign:empty");
            return false;
        }
        if (FLAG_GET_PACKAGE_NAME_FROM_BINDER.equals(packageName)) {
            // Works only inside an incoming transaction, since the name comes from
            // Binder.getCallingUid.
            packageName = getCallerPackageName(context);
        }
        if (!TextUtils.isEmpty(packageName)) {
            LogBuffer.logFormat("SignChecker", "callerPackageName:%s", packageName);
            String signature = getPackageSign(context, packageName);
            LogBuffer.logFormat("SignChecker", "callerPackageSign:%s", signature);
            if (!TextUtils.isEmpty(signature)) {
                for (int i = 0; i < authorizedCallers.size(); i++) {
                    String key = authorizedCallers.keyAt(i);
                    CallerInfo callerInfo = authorizedCallers.valueAt(i);
                    // A match needs both the exact package name and the exact signature string;
                    // the scan stops at the first match.
                    if (callerInfo != null && packageName.equals(key) && signature.equals(callerInfo.apkSign)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static String getPackageSign(Context context, String packageName) {
        String sign = null;
        try {
            PackageInfo pInfo =
                    context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // Only the first signing certificate is hashed; an unknown package throws, is caught,
            // and yields null.
            if (pInfo.signatures.length > 0) {
                sign = md5Hex(pInfo.signatures[0].toByteArray());
            }
        } catch (Exception e) {
            LogBuffer.logFormat("SignChecker", "getPackageSign:%s", e.getMessage());
        }
        return sign;
    }

    private static void loadAuthorizedCallers() {
        String callersJson =
                CryptoUtil.decrypt(PassportSdk.getLocalStore()
                        .getStringFromFile("INTERFLOW_KEY_AUTHORIZED_CALLERS", null));
        if (!TextUtils.isEmpty(callersJson)) {
            try {
                LogBuffer.log("SignChecker", "loadAuthorizedCallers success");
                setCallersFromJson(new JSONArray(callersJson));
            } catch (JSONException e) {
                LogBuffer.logFormat("SignChecker", "loadAuthorizedCallers:%s", e.getMessage());
            }
        }
    }

    private static void saveAuthorizedCallers(JSONArray jsonArray) {
        // callersToJsonArray returns null for an empty map, in which case nothing is written.
        if (jsonArray != null) {
            String callersStr = CryptoUtil.encrypt(jsonArray.toString());
            PassportSdk.getLocalStore().saveStringToFile("INTERFLOW_KEY_AUTHORIZED_CALLERS", callersStr);
        }
    }

    public static boolean checkCallerFromBinder(Context callerContext) {
        return checkCallerPackage(callerContext, FLAG_GET_PACKAGE_NAME_FROM_BINDER);
    }

    public static synchronized boolean isAuthorized(String packageName, String sign) {
        // Both values are required; this compares a given signature and does not consult allowAll.
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(sign)) {
            if (authorizedCallers.isEmpty()) {
                loadAuthorizedCallers();
            }
            CallerInfo info = authorizedCallers.get(packageName);
            return info != null && sign.equals(info.apkSign);
        }
        return false;
    }

    public static String getCallerPackageName(Context context) {
        String packageName = null;
        try {
            int callerUid = Binder.getCallingUid();
            // A shared uid can map to several packages; only the first one is used.
            String[] packages = context.getPackageManager().getPackagesForUid(callerUid);
            if (packages != null && packages.length > 0) {
                packageName = packages[0];
            }
        } catch (Exception e) {
            LogBuffer.logFormat("SignChecker", "getCallerPackageName:%s", e.getMessage());
        }
        return packageName;
    }

    private static JSONArray callersToJsonArray() {
        JSONArray jsonArray = null;
        // Returns null rather than an empty array when no callers are known.
        if (authorizedCallers.size() > 0) {
            Iterator<Map.Entry<String, CallerInfo>> iterator;
            jsonArray = new JSONArray();
            iterator = authorizedCallers.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, CallerInfo> entry = iterator.next();
                if (entry != null) {
                    JSONObject callerObj = new JSONObject();
                    CallerInfo info = entry.getValue();
                    try {
                        callerObj.put("pkgName", entry.getKey());
                        callerObj.put("apkSign", info.apkSign);
                        callerObj.put("appIcon", info.iconUrl);
                        jsonArray.put(callerObj);
                    } catch (JSONException e) {
                        LogBuffer.logFormat("SignChecker", "callers2JsonArray:%s", e.getMessage());
                    }
                }
            }
        }
        return jsonArray;
    }

    private static void setCallersFromJson(JSONArray jsonArray) {
        if (jsonArray != null) {
            // The map is replaced, not merged: entries missing from the new array are dropped.
            authorizedCallers.clear();
            if (jsonArray.length() == 0) {
                return;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = null;
                try {
                    obj = jsonArray.getJSONObject(i);
                } catch (JSONException e) {
                    LogBuffer.logFormat("SignChecker", "setAuthorizedCallersToMemory:%s", e.getMessage());
                }
                if (obj != null) {
                    // optString gives "" for a missing field, so an entry without pkgName is
                    // stored under the empty key; for duplicate package names the last entry wins.
                    String callerPackage = obj.optString("pkgName");
                    String callerIcon = obj.optString("appIcon");
                    String callerSign = obj.optString("apkSign");
                    CallerInfo info = new CallerInfo();
                    info.iconUrl = callerIcon;
                    info.apkSign = callerSign;
                    authorizedCallers.put(callerPackage, info);
                }
            }
        }
    }
}
