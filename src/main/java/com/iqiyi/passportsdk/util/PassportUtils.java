/*
 * Static helpers shared by the passport code. They cover dp-to-pixel conversion, Intent extras
 * that fall back to a default when an exception is thrown, string emptiness checks, MD5 hex
 * hashing, URL query building and encoding, email validation, and device, process and network
 * queries. The only state is the MOBILE_DOMAIN constant. Several helpers fall back to
 * PassportSdk.getContext() or to system values when their own input is missing.
 */
package com.iqiyi.passportsdk.util;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.iqiyi.passportsdk.PassportSdk;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PassportUtils {

    /**
     * Replacing '|' with '.' yields a dotted package name, which isMobileApp compares against the
     * app's package name.
     */
    public static final String MOBILE_DOMAIN = "tv|pps|mobile".replace('|', '.');

    /**
     * Uses the given context's density when there is one and otherwise defers to the
     * single-argument overload. Adding 0.5 before the int cast rounds to nearest for positive
     * values: 10dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dipToPx(@Nullable final Context context, final float dp) {
        if(context == null){
            return dipToPx(dp);
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Takes the density from the SDK context when it has been set, and otherwise from the system
     * Resources.
     */
    public static int dipToPx(final float dp){
        final float scale;
        if (PassportSdk.getContext() != null) {
            scale = PassportSdk.getContext().getResources().getDisplayMetrics().density;
        } else {
            scale = Resources.getSystem().getDisplayMetrics().density;
        }
        return (int) (dp * scale + 0.5f);
    }



    /**
     * The try/catch covers a null intent as well as failures while reading extras. In either case
     * defaultValue is returned and the exception message is logged through PassportLogger.
     */
    public static int safeGetIntExtra(final Intent intent, final String name, final int defaultValue) {
        int result = defaultValue;
        try {
            result = intent.getIntExtra(name, defaultValue);
        } catch (Exception e) {
            PassportLogger.log("getIntExtra", e.getMessage());
        }
        return result;
    }

    public static long safeGetLongExtra(final Intent intent, final String name, final long defaultValue) {
        long result = defaultValue;
        try {
            result = intent.getLongExtra(name, defaultValue);
        } catch (Exception e) {
            PassportLogger.log("getLongExtra", e.getMessage());
        }
        return result;
    }


    /**
     * True for null, "", or "null" in any letter case. The length check limits equalsIgnoreCase to
     * strings that could be "null".
     */
    public static boolean isEmpty(final String str) {
         return null == str || "".equals(str) || "null".equals(str) || str.length() <= 4 && str.equalsIgnoreCase("null");
    }

    /**
     * Not the inverse of isEmpty: the literal string "null" counts as not empty here.
     */
    public static boolean isNotEmpty(final String str){
        return null != str && !"".equals(str);
    }



    /**
     * 安全地从Intent中获得字符串参数
     */
    public static String safeGetStringExtra(final Intent intent, final String name) {
        String result = null;
        try {
            result = intent.getStringExtra(name);
        } catch (Exception e) {
            PassportLogger.log("getStringExtra", e.getMessage());
        }

        return result;
    }

    /**
     * 安全地从Intent中获得Parcelable参数
     */
    public static Parcelable safeGetParcelableExtra(final Intent intent, final String name) {
        Parcelable result = null;
        try {
            result = intent.getParcelableExtra(name);
        } catch (Exception e) {
            PassportLogger.log("getParcelableExtra", e.getMessage());
        }

        return result;
    }

    /**
     * The default is used only when the value's string form is empty, for example an empty string.
     */
    public static String valueOrDefault(final Object value, final String defaultStr) {
        String result;
        if (!TextUtils.isEmpty(String.valueOf(value))) {
            result = String.valueOf(value);
        } else {
            result = defaultStr;
        }
        return result;
    }

    public static boolean safeGetBooleanExtra(final Intent intent, final String name, final boolean defaultValue) {
        boolean result = defaultValue;
        try {
            result = intent.getBooleanExtra(name, defaultValue);
        } catch (Exception e) {
            PassportLogger.log("getBooleanExtra", e.getMessage());
        }
        return result;
    }





    /**
     * 字符串MD5加密
     */
    public static String md5(final String str) {
        String result = str;
        try {
            final MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(str.getBytes("UTF-8"));
            final byte[] byteArray = messageDigest.digest();
            final StringBuilder md5StrBuff = new StringBuilder();
            for (int i = 0; i < byteArray.length; i++) {
                // Bytes below 0x10 give a single hex digit and are padded with a zero. For
                // example, 0x0A becomes "0a", so every byte takes exactly two characters.
                if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                    md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
                } else {
                    md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
                }
            }
            result = md5StrBuff.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 给url增加另一个query参数
     */
    public static String addQueryParam(String url, final String param) {
        if (url.contains("?")) {
            if (url.endsWith("?") || url.endsWith("&")) {
                url += param;
            } else {
                url += "&" + param;
            }
        } else {
            url += "?" + param;
        }

        return url;
    }

    /**
     * Whether this device can send and receive SMS: it has telephony and a ready SIM card.
     */
    public static boolean isSmsSupported(final Context context) {
        if (context == null || !context.getPackageManager().hasSystemFeature("android.hardware.telephony")) {
            return false;
        }
        android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getSimState() == android.telephony.TelephonyManager.SIM_STATE_READY;
    }

    /**
     * The running-process list is searched for this process's pid, and its name is compared with
     * the package name. A secondary process such as "pkg:remote" therefore gets false. A missing
     * ActivityManager or process list is treated as the main process.
     */
    public static boolean isMainProcess(final Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));

        if (am == null) {
            return true;
        }

        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        // A missing process list is also treated as the main process.
        if (processInfos == null) {
            return true;
        }
        String mainProcessName = null;

        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if(info.pid == android.os.Process.myPid()){
                mainProcessName = info.processName;
            }
        }

        String packageName = context.getPackageName();
        // If the pid is not found, mainProcessName stays null and the comparison gives false.
        if (packageName.equals(mainProcessName)) {
            return true;
        }
        return false;
    }



    /**
     * Anything isEmpty accepts, including the string "null", becomes "" instead of being decoded.
     */
    public static String urlDecode(final String url) {
        return isEmpty(url) ? "" : URLDecoder.decode(url);
    }
    /**
     * url encode
     */
    public static String urlEncode(final String url) {
        // As in urlDecode, empty or "null" input gives "" instead of being encoded.
        return isEmpty(url) ? "" : URLEncoder.encode(url);
    }

    /**
     * 把null变为空字符串
     */
    public static String nullToEmpty(final String str) {
        // Also maps "null" in any letter case to "", not only a real null.
        return isEmpty(str) ? "" : str;
    }


    /**
     * 验证邮箱地址是否有效
     */
    public static boolean isValidEmail(final String email) {
        final String REGEX = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)" +
                "|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        final Pattern p = Pattern.compile(REGEX);
        final Matcher matcher = p.matcher(email);
        return matcher.matches();
    }

    /**
     * Returns "" if the package lookup throws.
     */
    public static String getAppVersionName(final Context context) {
        String result;
        try {
            final PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            result = pInfo.versionName;
        } catch (final Exception e) {
            result = "";
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Looks for an "su" file in five fixed directories and stops at the first one found.
     */
    public static boolean isRooted() {
        boolean rooted = false;
        final String[] paths = {"/system/bin/", "/system/xbin/", "/data/local/xbin/", "/data/local/bin/", "/system/sd/xbin/"};
        for (final String path : paths) {
            if (new File(path + "su").exists()) {
                rooted = true;
                break;
            }
        }
        return rooted;
    }

    /**
     * 获取设备型号，urlEncode后返回。
     */
    public static String  getDeviceModel(){
        return urlEncode(Build.MODEL);
    }

    /**
     * 获取用于推送的设备名
     */
    public static String getDeviceName() {
        String result = null;
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            result = bluetoothAdapter.getName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(result)) {
            result = getDeviceModel();
        }
        return result;
    }

    /**
     * 获取当前的网络信息2
     */
    public static NetworkInfo getActiveNetworkInfo(final Context context) {
        try {
            final ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo info = connectivity.getActiveNetworkInfo();
            // 验证是否可用
            if (info != null && info.isAvailable()) {
                return info;
            } else {
                return null;
            }

        } catch (final Exception e) {
            return null;
        }
    }
    /**
     * True only when the package name equals MOBILE_DOMAIN exactly.
     */
    public static boolean isMobileApp(@NonNull Context context) {
        String packageName = context.getPackageName();
        return  MOBILE_DOMAIN.equals(packageName);
    }
}
