/*
 * Static helpers for the passport SDK: dp-to-pixel conversion, Intent extra reads that swallow
 * exceptions, hashing and URL building, device and ROM identification, network classification and
 * input checks. Methods without a Context argument fall back to the global PassportSdk context or
 * account manager. getDeviceName falls back to getPhoneModel, which goes through encodeUrl and
 * isBlank. The ROM checks all read system properties through the reflective getSystemProperty.
 * setHtmlText pairs with the private UrlClickSpan, which passes link taps to the account manager's
 * clientAction. The class holds no instance state; the only mutable shared value is the static
 * sHelper.
 */
package com.iqiyi.passportsdk.support;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConfigProvider {
    /**
     * The replace turns the '|' separators into dots, so the constant equals "tv.pps.mobile".
     * isTvPpsMobilePackage and getClientType compare the host package against it.
     */
    public static final String TV_PPS_MOBILE_PACKAGE = "tv|pps|mobile".replace('|', '.');

    /**
     * Public static slot with no reader or writer in this class, so whatever sets it owns its
     * lifetime.
     */
    public static DialogShower sHelper;

    /**
     * Uses the SDK context's density when one is set, otherwise the system density. Adding 0.5
     * before the int cast rounds positive values to the nearest pixel: 10dp at density 2.75 gives
     * 27.5 + 0.5 = 28.
     */
    public static int dipToPx(float dpValue) {
        Context context = PassportSdk.getContext();
        final float scale = context != null ?
                context.getResources().getDisplayMetrics().density
                :
                Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dipToPx(@Nullable Context context, float dpValue) {
        // A null context falls through to the SDK-wide overload rather than failing.
        if (context == null) return dipToPx(dpValue);
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Any exception from the Intent, such as a null intent or a bad parcel, is logged and turned
     * into the default, so callers never see a throw.
     */
    public static int getIntExtraSafe(Intent intent, String name, int defaultIntValue) {
        int intExtra = defaultIntValue;
        try {
            intExtra = intent.getIntExtra(name, defaultIntValue);
        } catch (Exception e) {
            LogBuffer.log("getIntExtra", e.getMessage());
        }
        return intExtra;
    }

    /**
     * Parses the value's string form, so both Integer 5 and "5" give 5. Null or unparsable input
     * such as "5.0" returns the default.
     */
    public static int toInt(Object value, int defaultIntValue) {
        int i = defaultIntValue;
        if (value != null) {
            try {
                i = Integer.parseInt(String.valueOf(value));
            } catch (Exception e) {
                LogBuffer.log("PsdkUtils", e.getMessage());
            }
        }
        return i;
    }

    public static long getLongExtraSafe(Intent intent, String name, long value) {
        long longExtra = value;
        try {
            longExtra = intent.getLongExtra(name, value);
        } catch (Exception e) {
            LogBuffer.log("getLongExtra", e.getMessage());
        }
        return longExtra;
    }

    /**
     * When includeTitle is true, the status_bar_height rows at the top are cut from the captured
     * decor view. Otherwise the full display size is copied from the origin. The drawing cache is
     * destroyed only after createBitmap has copied out the region.
     */
    public static Bitmap captureScreen(@NonNull Activity activity, boolean includeTitle) {
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap drawingCache = view.getDrawingCache();
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Bitmap screenShot;
        if (includeTitle) {
            Resources res = activity.getResources();
            int status_bar_height = res.getDimensionPixelSize(res.getIdentifier("status_bar_height",
                    "dimen", "android"));

            screenShot = Bitmap.createBitmap(drawingCache, 0, status_bar_height, metrics.widthPixels,
                    metrics.heightPixels - status_bar_height);
        } else {
            screenShot = Bitmap.createBitmap(drawingCache, 0, 0, metrics.widthPixels, metrics.heightPixels);
        }
        view.destroyDrawingCache();
        return screenShot;
    }

    /**
     * Any failure to read the Bluetooth adapter name is logged. That includes an NPE on devices
     * without an adapter. A null, empty or "null" name falls back to the URL-encoded Build.MODEL.
     */
    public static String getDeviceName() {
        String value = null;
        try {
            value = BluetoothAdapter.getDefaultAdapter().getName();
        } catch (Exception e) {
            LogBuffer.logFormat("PsdkUtils", "getDeviceName:%s", e.getMessage());
        }
        return isBlank(value) ? getPhoneModel() : value;
    }

    public static String getStringExtraSafe(Intent intent, String name) {
        String stringExtra = null;
        try {
            stringExtra = intent.getStringExtra(name);
        } catch (Exception e) {
            LogBuffer.log("getStringExtra", e.getMessage());
        }
        return stringExtra;
    }

    /**
     * Only an empty string form selects the default: "" gives defaultStringValue, while 0 gives
     * "0".
     */
    public static String valueOrDefault(Object value, String defaultStringValue) {
        String returnValue;
        if (!TextUtils.isEmpty(String.valueOf(value))) {
            returnValue = String.valueOf(value);
        } else {
            returnValue = defaultStringValue;
        }
        return returnValue;
    }

    /**
     * Each byte is masked to 0..255 and written as two lowercase hex digits, with one-digit values
     * left-padded, so 0x0a becomes "0a" and the result is 32 characters. If hashing or encoding
     * throws, the input text itself is returned.
     */
    public static String md5(String text) {
        String hex;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(text.getBytes("UTF-8"));
            byte[] digest = messageDigest.digest();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                if (Integer.toHexString(0xFF & digest[i]).length() == 1) {
                    builder.append("0").append(Integer.toHexString(0xFF & digest[i]));
                } else {
                    builder.append(Integer.toHexString(0xFF & digest[i]));
                }
            }
            hex = builder.toString();
        } catch (Exception e) {
            hex = text;
            LogBuffer.logFormat("PsdkUtils", "md5:%s", e.getMessage());
        }
        return hex;
    }

    /**
     * Picks the joiner from the URL's current shape: "a" + "y=2" gives "a?y=2", "a?x=1" gives
     * "a?x=1&y=2", and "a?" or "a?x=1&" gets the query appended directly.
     */
    public static String appendQueryParam(String url, String query) {
        String newUrl;
        if (url.contains("?")) {
            if (url.endsWith("?") || url.endsWith("&")) {
                newUrl = url + query;
            } else {
                newUrl = url + "&" + query;
            }
        } else {
            newUrl = url + "?" + query;
        }
        return newUrl;
    }

    /**
     * Each parsed URLSpan is replaced by a UrlClickSpan plus a color span over the same range, so
     * taps go to the SDK instead of the default link handler. A null TextView is ignored.
     */
    public static void setHtmlText(TextView textView, String text, @ColorInt int color) {
        if (textView != null) {
            Spanned html = Html.fromHtml(text);
            SpannableString spannable = new SpannableString(html);
            URLSpan[] urlSpans = spannable.getSpans(0, spannable.length(), URLSpan.class);
            if (urlSpans != null) {
                for (URLSpan urlSpan : urlSpans) {
                    int start = spannable.getSpanStart(urlSpan);
                    int end = spannable.getSpanEnd(urlSpan);
                    String url = urlSpan.getURL();
                    spannable.removeSpan(urlSpan);
                    spannable.setSpan(new UrlClickSpan(url), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            textView.setText(spannable);

            // The transparent highlight hides the tap flash. LinkMovementMethod is required, since
            // without it ClickableSpans get no touch events.
            textView.setHighlightColor(Color.TRANSPARENT);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * When the process name cannot be found, the caller is treated as the main process.
     */
    public static boolean isMainProcess(Context context) {
        String processName = getProcessName(context);
        return TextUtils.isEmpty(processName) || context.getPackageName().equals(processName);
    }

    /**
     * Link span that underlines nothing; its color comes from the separate ForegroundColorSpan
     * that setHtmlText adds.
     */
    private static class UrlClickSpan extends ClickableSpan {
        private String url;

        public UrlClickSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(@NonNull View widget) {
            // The Bundle's "action" "webview" key and the url are what the account manager's
            // clientAction receives; title is left null.
            Bundle data = new Bundle();
            data.putString("action", "webview");
            data.putString("title", null);
            data.putString("url", url);
            PassportSdk.getAccountManager().clientAction(data);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

    public static boolean getBooleanExtraSafe(Intent intent, String name, boolean value) {
        boolean booleanExtra = value;
        try {
            booleanExtra = intent.getBooleanExtra(name, value);
        } catch (Exception e) {
            LogBuffer.log("getBooleanExtra", e.getMessage());
        }
        return booleanExtra;
    }

    public static Parcelable getParcelableExtraSafe(Intent intent, String name) {
        Parcelable parcelableExtra = null;
        try {
            parcelableExtra = intent.getParcelableExtra(name);
        } catch (Exception e) {
            LogBuffer.log("getParcelableExtra", e.getMessage());
        }
        return parcelableExtra;
    }

    /**
     * First looks up this pid in ActivityManager's running processes. If that throws or finds no
     * match, it reads /proc/<pid>/cmdline. trim() strips the trailing NUL bytes, since they fall
     * at or below ' '. Both readers are closed in finally, and null is returned when both sources
     * fail.
     */
    private static String getProcessName(@NonNull Context context) {
        BufferedReader cmdlineReader = null;
        FileReader fileReader = null;

        int pid = android.os.Process.myPid();
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        } catch (Exception e) {
            // ignore
        }
        try {
            fileReader = new FileReader(String.format("/proc/%d/cmdline", android.os.Process.myPid()));
            cmdlineReader = new BufferedReader(fileReader);
            return cmdlineReader.readLine().trim();
        } catch (Exception e) {
            // ignore
        } finally {
            if (cmdlineReader != null) {
                try {
                    cmdlineReader.close();
                } catch (IOException ignored) {
                }
            }
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException ignored) {
                }
            }
        }

        return null;
    }

    /**
     * 获取手机型号
     *
     * @return 设备型号
     */
    public static String getPhoneModel() {
        return encodeUrl(android.os.Build.MODEL);
    }

    /**
     * 客户端版本号
     */
    public static String getVersionName(Context context) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            versionName = "";
            LogBuffer.logFormat("PsdkUtils", "getVersionName:%s", e.getMessage());
        }
        return versionName;
    }

    /**
     * 判断是否布尔空字符串
     */
    public static boolean isBlank(String value) {
        // Treats the literal text "null", in any letter case, the same as null or "".
        return value == null || "".equals(value) || value.equalsIgnoreCase("null");
    }

    public static Bundle getBundleExtraSafe(Intent intent, String name) {
        Bundle bundleExtra = null;
        try {
            bundleExtra = intent.getBundleExtra(name);
        } catch (Exception e) {
            LogBuffer.log("getBooleanExtra", e.getMessage());
        }
        return bundleExtra;
    }

    /**
     * 检测root权限
     */
    public static boolean isRooted() {
        // Reports true as soon as a file named su exists in any of the listed directories; it
        // never checks whether the file runs.
        String binName = "su";
        String[] paths = new String[]{"/system/bin/", "/system/xbin/", "/data/local/xbin/", "/data/local/bin/", "/system/sd/xbin/"};
        for (String path : paths) {
            if (new File(path + binName).exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isTvPpsMobilePackage(@NonNull Context context) {
        String pkg = context.getPackageName();
        return TV_PPS_MOBILE_PACKAGE.equals(pkg);
    }

    /**
     * 判断是否不为布尔空字符串
     */
    public static boolean isNotEmpty(String value) {
        // Unlike isBlank, the string "null" counts as not empty here.
        return value != null && !"".equals(value);
    }

    /**
     * 验证手机号合法性
     */
    public static boolean isValidPhone(String areacode, String phoneNum) {
        // Area code 86 requires exactly 11 digits and 886 exactly 10. Any other area code accepts
        // any non-empty digit string. For example, ("86", "1381234567") fails with 10 digits.
        if (TextUtils.isEmpty(areacode) || TextUtils.isEmpty(phoneNum)) {
            return false;
        }
        if (!isNumeric(phoneNum)) {
            return false;
        }
        if ("86".equals(areacode)) {
            return phoneNum.length() == 11;
        } else if ("886".equals(areacode)) {
            return phoneNum.length() == 10;
        } else {
            return phoneNum.length() != 0;
        }
    }

    /**
     * 获取可用的活动网络信息，不可用时返回null
     */
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        // A network that exists but reports isAvailable() false is returned as null, the same as
        // no network or a thrown exception.
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                return info;
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Codes: -1 for no usable network or an unlisted mobile type, 1 for Wi-Fi, and 2 to 8 for the
     * listed TelephonyManager types, from GPRS to TD-SCDMA in order.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null) {
            return -1;
        } else if (ConnectivityManager.TYPE_WIFI == info.getType()) {
            return 1;
        } else {
            int networkType = ((TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType();
            if (networkType == TelephonyManager.NETWORK_TYPE_GPRS) {
                return 2;
            } else if (networkType == TelephonyManager.NETWORK_TYPE_EDGE) {
                return 3;
            } else if (networkType == TelephonyManager.NETWORK_TYPE_UMTS) {
                return 4;
            } else if (networkType == TelephonyManager.NETWORK_TYPE_HSDPA) {
                return 5;
            } else if (networkType == TelephonyManager.NETWORK_TYPE_HSUPA) {
                return 6;
            } else if (networkType == TelephonyManager.NETWORK_TYPE_HSPA) {
                return 7;
            } else if (networkType == TelephonyManager.NETWORK_TYPE_TD_SCDMA) {
                return 8;
            } else {
                return -1;
            }
        }
    }

    /**
     * 对应URL的encode方法
     */
    public static String encodeUrl(String value) {
        // The one-argument URLEncoder.encode uses the platform default charset and turns spaces
        // into '+', so "Model X" becomes "Model+X". Blank input, including "null", gives "".
        return isBlank(value) ? "" : URLEncoder.encode(value);
    }

    /**
     * 从URL还原
     */
    public static String decodeUrl(String value) {
        return isBlank(value) ? "" : URLDecoder.decode(value);
    }

    /**
     * 返回空串或者null则返回“”
     */
    public static String nullToEmpty(String value) {
        return isBlank(value) ? "" : value;
    }

    /**
     * 返回Rom名称
     * EMUI ROM|MIUI ROM|FlyMe ROM|Android ROM
     */
    public static String getRomName() {
        // The checks run in a fixed order and the first matching property wins. With no vendor
        // property set, the result is Build.VERSION.RELEASE.
        if (isMiui()) {    //判断小米
            return getMiuiVersion();
        } else if (isEmui()) {//判断华为
            return getEmuiVersion();
        } else if (isFlyme()) {//判断魅族
            return getFlymeVersion();
        } else {
            return getAndroidVersion();
        }
    }

    /**
     * 检测MIUI
     */
    public static boolean isMiui() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name", ""));
    }

    /**
     * 获取Miui版本号
     */
    public static String getMiuiVersion() {
        return isMiui() ? getSystemProperty("ro.miui.ui.version.name", "") : "";
    }

    /**
     * 检测emui
     */
    public static boolean isEmui() {
        return !TextUtils.isEmpty(getSystemProperty("ro.build.version.emui", ""));
    }

    /**
     * 获取Emui版本号
     */
    public static String getEmuiVersion() {
        return isEmui() ? getSystemProperty("ro.build.version.emui", "") : "";
    }

    /**
     * 检测flyme
     */
    public static boolean isFlyme() {
        // Case-insensitive substring test on ro.build.display.id. An unreadable property yields
        // "", which never matches.
        return getDisplayId().toLowerCase().contains("flyme");
    }

    /**
     * 获取FlymeOS版本号
     */
    public static String getFlymeVersion() {
        return isFlyme() ? getSystemProperty("ro.build.display.id", "") : "";
    }

    /**
     * 获取安卓版本号
     */
    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    @SuppressLint("PrivateApi")
    private static String getSystemProperty(String propName, String defaultValue) {
        String value;
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method method = cls.getMethod("get", String.class, String.class);
            value = (String) method.invoke(cls, propName, defaultValue);
        } catch (Exception e) {
            value = defaultValue;
            LogBuffer.logFormat("PsdkUtils", "getSystemProperty:%s", e.getMessage());
        }
        return value;
    }

    private static String getDisplayId() {
        return getSystemProperty("ro.build.display.id", "");
    }

    /**
     * 获取客户端类型
     *
     * @return "35" for tv/mobile/pps, else "21"
     */
    public static String getClientType() {
        // The choice between the two codes depends only on whether the SDK context's package
        // equals TV_PPS_MOBILE_PACKAGE.
        return ConfigProvider.isTvPpsMobilePackage(PassportSdk.getContext()) ? "35" : "21";
    }

    /**
     * 获取系统信息
     */
    public static String getSystemInfo() {
        // Joins release, manufacturer, product and model, for example "Android13-acme-prod1(M1)".
        return "Android" + getAndroidVersion() + "-" + getManufacturerAndProduct() + "(" + getDeviceModel() + ")";
    }

    /**
     * 获取厂商和型号
     */
    public static String getManufacturerAndProduct() {
        return android.os.Build.MANUFACTURER + "-" + android.os.Build.PRODUCT;
    }

    /**
     * 获取mode
     */
    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    /**
     * 检测邮箱合法性
     */
    public static boolean isEmail(String email) {
        String strPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(email);
        return m.matches();

    }

    /**
     * str不是数字
     */
    public static boolean isNotNumeric(String str) {
        return !isNumeric(str);
    }

    /**
     * 判断字符串是否是数字
     */
    private static boolean isNumeric(String str) {
        // The empty check comes first because "[0-9]*" would also match "".
        if (TextUtils.isEmpty(str)) return false;
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * The WeChat API for the app id the host's login actions give, or null without one.
     */
    public static IWXAPI getWxApi(Context context) {
        // The app id comes from the host's sdkLogin on every call, so a changed id takes effect on
        // the next call.
        String appId = PassportSdk.getAccountManager().sdkLogin().getWeixinAppid();
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        return WXAPIFactory.createWXAPI(context, appId);
    }

    public static boolean isValidFile(String path) {
        return !TextUtils.isEmpty(path) && new java.io.File(path).isFile();
    }

    /**
     * A phone account: digits only.
     */
    public static boolean isPhoneAccount(String account) {
        // isBlank rejects "null", and the digit check rejects anything else non-numeric: "138"
        // passes and "+86138" fails.
        return !isBlank(account) && !isNotNumeric(account);
    }

    public static boolean isXiaomiLoginSupported() {
        // Depends only on the ro.miui.ui.version.name property being non-empty.
        return isMiui();
    }

    /**
     * A valid mainland (86) phone number.
     */
    public static boolean isValidPhone(String phoneNum) {
        return isValidPhone("86", phoneNum);
    }
}
