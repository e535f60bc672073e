/*
 * Builds GET URLs for report messages. The message class's MessageAnnotation supplies three
 * things: the base URL, a name that selects the parameter set, and whether field values are
 * encoded. A params map is filled in three stages: a user-id entry chosen by name, then every
 * non-hidden declared field of the message read by reflection, then device, app and network
 * entries chosen by name. hashmapToUrl then joins the map onto the base URL. constructGetUrl does
 * all of this on the caller's thread and returns the string, while constructGetUrlNew hands the
 * last two stages to MessageDelivery's singlePool when called on the main thread and reports the
 * URL through ConstructUrlCallback.
 */
package org.velreren.android.corejar.deliver;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.velreren.android.corejar.CoreLogs;
import org.velreren.android.corejar.deliver.anno.HideAnnotation;
import org.velreren.android.corejar.deliver.anno.MessageAnnotation;
import org.velreren.android.corejar.deliver.miui.MIUIUtils;
import org.velreren.basecore.device.DeviceCompat;
import org.velreren.basecore.uri.UriUtils;
import org.velreren.basecore.utils.ExceptionLogger;
import org.velreren.basecore.utils.NetworkUtils;
import org.velreren.basecore.utils.OsUtils;
import org.velreren.basecore.utils.SpUtils;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.utils.TabletUtils;
import org.velreren.context.ContextHolder;
import org.velreren.context.deviceid.AppPackages;
import org.velreren.context.deviceid.DeviceIdProvider;
import org.velreren.context.region.RegionConfig;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.ModuleCommunication;
import org.velreren.video.module.icommunication.ModuleManager;

public class DeliverHelper {
    private static final String TAG = "MessageDelivery";

    public DeliverHelper() {
    }

    /**
     * Asks the fingerprint module for a value with a FingerPrintExBean carrying the context. If
     * the module call throws, the exception is logged and "" is returned; otherwise whatever the
     * module returns is cast to String, which may be null.
     */
    public static String getDfp(Context context) {
        String dfp = "";

        try {
            FingerPrintExBean exBean = new FingerPrintExBean(102);
            exBean.context = context;
            dfp = (String) ModuleManager.getInstance().getFingerprintModule().getDataFromModule(exBean);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

        return dfp;
    }

    /**
     * Combines a stored region flag with the device type into a four-character code. The prefix is
     * "tw" only when the int stored under "AREA_MODE_TAIWAN" is exactly 1, and "cn" for any other
     * value, including the default -1. The suffix comes from isSimple. For example, a phone with
     * the flag set to 1 gives "tw_s", and a tablet with no stored flag gives "cn_t".
     */
    public static String getAreaMode(Context context) {
        return SpUtils.getInt(context, "AREA_MODE_TAIWAN", -1) == 1 ? (isSimple(context) ? "tw_s" : "tw_t") : (isSimple(context) ? "cn_s" : "cn_t");
    }

    /**
     * Returns true for anything TabletUtils does not report as a tablet, so phones give the "_s"
     * suffix in getAreaMode.
     */
    public static boolean isSimple(Context context) {
        return !TabletUtils.isTablet(context);
    }

    /**
     * Defaults to "1" only when UriUtils returns no map at all. A map that lacks the "isnew" key
     * yields null. The value is read before setUriParam is called with "0", so the result reflects
     * the state before that call.
     */
    public static String isNew(Context context) {
        HashMap<String, String> uriParams = UriUtils.getUriParams(context);
        String isnew = "1";
        if (uriParams != null) {
            isnew = uriParams.get("isnew");
        }

        UriUtils.setUriParam(context, "0");
        return isnew;
    }

    /**
     * Returns null for a null message. For a non-null message, any Throwable raised while building
     * is logged and "" is returned.
     */
    public static String constructGetUrl(Context context, Object message) {
        String requestUrl = null;
        String name = "";
        String path = null;
        boolean isEncode = true;

        try {
            if (message != null) {
                path = "";
                if (message.getClass().isAnnotationPresent(MessageAnnotation.class)) {
                    MessageAnnotation messageAnnotation = message.getClass().getAnnotation(MessageAnnotation.class);
                    if (messageAnnotation != null) {
                        isEncode = messageAnnotation.isEncode();
                        requestUrl = messageAnnotation.requestUrl();
                        name = messageAnnotation.name();
                        CoreLogs.log(TAG, new Object[]{"requestUrl =", requestUrl});
                        CoreLogs.log(TAG, new Object[]{"name =", name});
                    }
                }

                // The order of the three fill steps decides which value wins for a shared key,
                // because each put overwrites. A message field named "pu" replaces the user id put
                // by addBizParamsSync, and the public parameters added last replace any field with
                // the same key.
                HashMap<String, String> params = new HashMap();
                addBizParamsSync(name, params);
                addFieldParamsAsync(message, isEncode, params);
                addBizParamsAsync(name, context, params);
                // With no MessageAnnotation, requestUrl stays null and hashmapToUrl throws on it.
                // The catch below then leaves path as "", while a null message returns null.
                path = hashmapToUrl(requestUrl, params);
                CoreLogs.log(TAG, new Object[]{"object构建投递地址:", path});
            }
        } catch (Throwable e) {
            ExceptionLogger.logException(e);
        }

        return path;
    }

    /**
     * The callback is never invoked when message is null or when building throws. Callers must not
     * wait on it unconditionally.
     */
    public static void constructGetUrlNew(final Context context, final Object message, final DeliverHelper.ConstructUrlCallback callback) {
        if (message != null) {
            try {
                boolean isEncode = true;
                String requestUrl = null;
                String name = "";
                if (message.getClass().isAnnotationPresent(MessageAnnotation.class)) {
                    MessageAnnotation messageAnnotation = message.getClass().getAnnotation(MessageAnnotation.class);
                    if (messageAnnotation != null) {
                        isEncode = messageAnnotation.isEncode();
                        requestUrl = messageAnnotation.requestUrl();
                        name = messageAnnotation.name();
                        CoreLogs.log(TAG, new Object[]{"requestUrl =", requestUrl});
                        CoreLogs.log(TAG, new Object[]{"name =", name});
                    }
                }

                // The map is created here and, on the main-thread path, handed to the pool task.
                // The caller never touches it afterwards, so only one thread writes to it at a
                // time.
                final HashMap<String, String> params = new HashMap();
                // The user-id entry is always fetched on the calling thread, before any thread
                // switch. Only field reflection and the public parameters may move to the pool.
                addBizParamsSync(name, params);
                // Off the main thread, the URL is built on the caller's thread and the callback
                // runs before this method returns. On the main thread, the work is queued on
                // MessageDelivery's singlePool, so the callback runs later on a pool thread.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    constructGetUrlAsync(context, message, name, isEncode, requestUrl, params, callback);
                } else {
                    final boolean finalIsEncode = isEncode;
                    final String finalRequestUrl = requestUrl;
                    final String finalName = name;
                    // An exception inside the queued task is logged there, because the surrounding
                    // try has already returned by the time the task runs.
                    MessageDelivery.getInstance().singlePool.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                DeliverHelper.constructGetUrlAsync(context, message, finalName, finalIsEncode, finalRequestUrl, params, callback);
                            } catch (Exception e) {
                                ExceptionLogger.logException(e);
                            }

                        }
                    });
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }

        }
    }

    /**
     * Shares the last two fill steps and the URL join with constructGetUrl, but delivers the
     * result through the callback instead of returning it. A null callback is allowed, and the URL
     * is then only logged.
     */
    private static void constructGetUrlAsync(Context context, Object message, String name, boolean isEncode, String requestUrl, HashMap<String, String> params, DeliverHelper.ConstructUrlCallback callback) throws IllegalAccessException {
        addFieldParamsAsync(message, isEncode, params);
        addBizParamsAsync(name, context, params);
        String path = hashmapToUrl(requestUrl, params);
        CoreLogs.log(TAG, new Object[]{"object构建投递地址:", path});
        if (callback != null) {
            callback.onConstruct(path);
        }

    }

    /**
     * getDeclaredFields covers only fields declared on the message's own class, not inherited
     * ones. Every field is read as a String, so a field of another type makes the cast below throw
     * ClassCastException, and the callers' catch blocks then stop the build.
     */
    private static void addFieldParamsAsync(Object message, boolean isEncode, HashMap<String, String> params) throws IllegalAccessException {
        Field[] fields = message.getClass().getDeclaredFields();
        StringBuilder result = null;
        if (CoreLogs.isDebug()) {
            result = new StringBuilder("[");
        }

        for (int i = 0; i < fields.length; ++i) {
            fields[i].setAccessible(true);
            // Fields marked with HideAnnotation are left out of the URL entirely.
            if (!fields[i].isAnnotationPresent(HideAnnotation.class)) {
                String value = (String) fields[i].get(message);
                // A null field is still sent, as an empty value. Only non-null values are added to
                // the debug log line.
                if (value == null) {
                    value = "";
                } else if (result != null) {
                    result.append(" , " + fields[i].getName() + " = " + value);
                }

                // The encoding choice depends on the field name: a field named exactly "d" goes
                // through encodeDValue and all other fields through encodeValue. With isEncode
                // false, values are put raw, and hashmapToUrl adds no encoding of its own.
                if (isEncode) {
                    if ("d".equals(fields[i].getName())) {
                        value = StringUtils.encodeDValue(value);
                    } else {
                        value = StringUtils.encodeValue(value);
                    }
                }

                params.put(fields[i].getName(), value);
            }
        }

        if (result != null) {
            CoreLogs.log(TAG, new Object[]{result.append("]").toString()});
        }

    }

    /**
     * Picks the public-parameter set by annotation name. "share_qos" reuses the dragon set, and
     * any unlisted name falls back to the qos set. That includes "" when the message class has no
     * MessageAnnotation. Both ybpush and ybcontroller share one method, with a flag telling them
     * apart.
     */
    private static void addBizParamsAsync(String name, Context context, HashMap<String, String> params) {
        if (name.equals("dragon_qos")) {
            addDragonPublicParams(context, params);
        } else if (name.equals("dragon_crash_qos")) {
            addDragonCrashPublicParams(context, params);
        } else if (name.equals("download_qos")) {
            addDownloadPublicParams(context, params);
        } else if (name.equals("traffic")) {
            addTrafficPublicParams(context, params);
        } else if (name.equals("file_download")) {
            addUniversalDownloaderPublicParams(context, params);
        } else if (name.equals("pingback_qos")) {
            addClickPublicParams(context, params);
        } else if (name.equals("mdb_qos")) {
            addQosPublicParams(context, params);
        } else if (name.equals("share_qos")) {
            addDragonPublicParams(context, params);
        } else if (name.equals("yb_qos")) {
            addYBPublicParams(context, params);
        } else if (name.equals("ybpush_qos") || name.equals("ybcontroller_qos")) {
            addYBMorePublicParams(context, params, name.equals("ybpush_qos"));
        } else if ("push_app_store_activity".equals(name)) {
            addPushAppstoreParams(context, params);
        } else if ("plugin_reader".equals(name)) {
            addReaderPublicParams(context, params);
        } else {
            addQosPublicParams(context, params);
        }

    }

    /**
     * Puts only the user id, under "ppid" for "mdb_qos", "push_app_store_activity" and any
     * unlisted name, and under "pu" for every other listed name. "share_qos" gets no user id at
     * all. "pingback_qos" additionally gets "hu" from getVIPLevel.
     */
    private static void addBizParamsSync(String name, HashMap<String, String> params) {
        if (name.equals("dragon_qos")) {
            params.put("pu", getUserId());
        } else if (name.equals("dragon_crash_qos")) {
            params.put("pu", getUserId());
        } else if (name.equals("download_qos")) {
            params.put("pu", getUserId());
        } else if (name.equals("traffic")) {
            params.put("pu", getUserId());
        } else if (name.equals("file_download")) {
            params.put("pu", getUserId());
        } else if (name.equals("pingback_qos")) {
            params.put("pu", getUserId());
            params.put("hu", getVIPLevel());
        } else if (name.equals("mdb_qos")) {
            params.put("ppid", getUserId());
        } else if (!name.equals("share_qos")) {
            if (name.equals("yb_qos")) {
                params.put("pu", getUserId());
            } else if (!name.equals("ybpush_qos") && !name.equals("ybcontroller_qos")) {
                if ("push_app_store_activity".equals(name)) {
                    params.put("ppid", getUserId());
                } else if ("plugin_reader".equals(name)) {
                    params.put("pu", getUserId());
                } else {
                    params.put("ppid", getUserId());
                }
            } else {
                params.put("pu", getUserId());
            }
        }

    }

    /**
     * Returns baseUrl unchanged when params is null. Otherwise it appends "?", or "&" if the base
     * already has a query, then "key=value&" for each entry, and drops the final character. For
     * example, "/r" with {a=1} becomes "/r?a=1", and "/r?x=1" with {a=1} becomes "/r?x=1&a=1".
     */
    public static String hashmapToUrl(String baseUrl, HashMap<String, String> params) {
        String url = baseUrl;
        if (params != null) {
            StringBuilder sb = new StringBuilder(baseUrl);
            if (baseUrl.contains("?")) {
                sb.append('&');
            } else {
                sb.append('?');
            }

            // HashMap iteration order is unspecified, so the order of parameters in the URL can
            // differ between calls with the same data.
            Iterator it = params.entrySet().iterator();

            while (it.hasNext()) {
                Map.Entry<String, String> e = (Map.Entry) it.next();
                String key = e.getKey().toString();
                // Null and empty values are both written as an empty value, giving "key=".
                String value = TextUtils.isEmpty(e.getValue()) ? "" : e.getValue().toString();
                sb.append(key).append('=').append(value).append('&');
            }

            // Removes the trailing "&" after the last entry. With an empty map it removes the "?"
            // or "&" just appended, so "/r" with {} returns "/r".
            sb.deleteCharAt(sb.length() - 1);
            url = sb.toString();
        }

        return url;
    }

    /**
     * When DeliverOptimize is enabled, the id comes from MessageDelivery's cacheData; otherwise it
     * is asked from the passport module. Exceptions are not caught here, so they reach the catch
     * block of the URL builder that called it.
     */
    public static String getUserId() {
        return !DeliverOptimize.isDeliverOptimizeEnable() ? (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(103)) : MessageDelivery.getInstance().cacheData.getCurUserId();
    }

    /**
     * All four membership flags are queried before the login check. If any query throws, including
     * a null result failing to unbox, the result is "-1".
     */
    public static String getVIPLevel() {
        String uvip = "";

        try {
            ModuleCommunication communication = ModuleManager.getInstance().getPassportModule();
            boolean isSuperVip = (Boolean) communication.getDataFromModule(PassportExBean.obtain(111));
            boolean isPpcVip = (Boolean) communication.getDataFromModule(PassportExBean.obtain(112));
            boolean isVip = (Boolean) communication.getDataFromModule(PassportExBean.obtain(108));
            boolean isEnterpriseVip = (Boolean) communication.getDataFromModule(PassportExBean.obtain(113));
            // The checks run in a fixed order: logged out gives "-1", then isVip gives "3",
            // isSuperVip "2", isEnterpriseVip "0", isPpcVip "4", and otherwise "1". A user for
            // whom both isVip and isSuperVip are true therefore gets "3".
            uvip = getUserStatus() == UserInfo.USER_STATUS.LOGOUT ? "-1" : (isVip ? "3" : (isSuperVip ? "2" : (isEnterpriseVip ? "0" : (isPpcVip ? "4" : "1"))));
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            uvip = "-1";
        }

        return uvip;
    }

    /**
     * Reads the stored status through ContextHolder.appContext rather than a passed context, falls
     * back to 0 on a missing value or an exception, and logs under its own tag.
     */
    public static int getPingbackOrderStatus() {
        int status = 0;

        try {
            status = SpUtils.getInt(ContextHolder.appContext, "SP_TRAFFIC_PINGBACK_ORDER_STATUS", 0);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

        CoreLogs.log("SettingFlow", new Object[]{"getPingbackOrderStatus:", String.valueOf(status)});
        return status;
    }

    /**
     * Any failure, or a null UserInfo from the module, is reported as LOGOUT, so callers never
     * receive null.
     */
    public static UserInfo.USER_STATUS getUserStatus() {
        try {
            UserInfo userInfo = (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
            if (userInfo != null) {
                return userInfo.getUserStatus();
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

        return UserInfo.USER_STATUS.LOGOUT;
    }

    /**
     * Returns null both when no user info is available and when the lookup throws.
     */
    public static UserInfo.LoginResponse getUserInfo() {
        try {
            UserInfo userInfo = (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
            if (userInfo != null && userInfo.getLoginResponse() != null) {
                return userInfo.getLoginResponse();
            }
        } catch (Exception e) {
            CoreLogs.e(TAG, new Object[]{"getUserInfo exception:", e.getMessage()});
            ExceptionLogger.logException(e);
        }

        return null;
    }

    /**
     * Unlike getUserStatus, this and isVipValid catch nothing, so exceptions from the passport
     * module reach the caller.
     */
    public static boolean isLogin() {
        return (Boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(100));
    }

    public static boolean isVipValid() {
        return (Boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(107));
    }

    /**
     * Unlike most of the other add methods, this one and addYBMorePublicParams do not check params
     * or context for null. On a pad, "u" holds ContextHolder.getUid; on a phone, it holds
     * ContextHolder.getDeviceId instead.
     */
    public static void addReaderPublicParams(Context context, HashMap<String, String> params) {
        if (DeviceCompat.isPad()) {
            params.put("p1", "2_21_212");
            params.put("u", ContextHolder.getUid(context));
        } else {
            params.put("p1", (AppPackages.isNotPpsApp(context) ? "2" : "202") + "_22_222");
            params.put("u", ContextHolder.getDeviceId(context));
        }

        params.put("v", ContextHolder.getVersion(context));
        params.put("mkey", RegionConfig.appKey);
    }

    /**
     * Does nothing when params or context is null. On the dispatch in addBizParamsAsync, this set
     * also serves every unlisted name.
     */
    public static void addQosPublicParams(Context context, HashMap<String, String> params) {
        if (params != null && context != null) {
            CoreLogs.log(TAG, new Object[]{"addQosPublicParams"});
            if (DeviceCompat.isPad()) {
                params.put("p", "Gpad");
            } else {
                params.put("p", "GPhone");
            }

            params.put("qyid", ContextHolder.getUid(context));
            params.put("k", RegionConfig.appKey);
            String grayVersion = "";
            if (TextUtils.isEmpty(grayVersion)) {
                params.put("v", ContextHolder.getVersion(context));
            } else {
                params.put("v", grayVersion);
                CoreLogs.log(TAG, new Object[]{"灰度版本号为 = ", grayVersion});
            }

            // On MIUI the OS version gets the MIUI version appended after "_"; elsewhere it is the
            // plain OS version.
            if (MIUIUtils.isMIUI()) {
                params.put("ov", OsUtils.getOsVersion() + "_" + MIUIUtils.getKeyMiuiVersion());
            } else {
                params.put("ov", OsUtils.getOsVersion());
            }

            // The device model is encoded here because hashmapToUrl appends values without
            // encoding. Most other public values are put raw.
            params.put("ua", StringUtils.encodeValue(OsUtils.getDeviceModel()));
            params.put("net", NetworkUtils.getNetworkType(context));
            params.put("qyidv2", DeviceIdProvider.getQyIdV2(context));
        }
    }

    /**
     * Matches addQosPublicParams, except that "p" is fixed to "22" whatever the device type.
     */
    public static void addPushAppstoreParams(Context context, HashMap<String, String> params) {
        if (params != null && context != null) {
            CoreLogs.log(TAG, new Object[]{"addPushAppstoreParams"});
            params.put("qyid", ContextHolder.getUid(context));
            params.put("p", "22");
            params.put("k", RegionConfig.appKey);
            String grayVersion = "";
            if (TextUtils.isEmpty(grayVersion)) {
                params.put("v", ContextHolder.getVersion(context));
                CoreLogs.log(TAG, new Object[]{"灰度版本号为 = null"});
            } else {
                params.put("v", grayVersion);
                CoreLogs.log(TAG, new Object[]{"灰度版本号为 = ", grayVersion});
            }

            if (MIUIUtils.isMIUI()) {
                params.put("ov", OsUtils.getOsVersion() + "_" + MIUIUtils.getKeyMiuiVersion());
            } else {
                params.put("ov", OsUtils.getOsVersion());
            }

            params.put("ua", StringUtils.encodeValue(OsUtils.getDeviceModel()));
            params.put("net", NetworkUtils.getNetworkType(context));
            params.put("qyidv2", DeviceIdProvider.getQyIdV2(context));
        }
    }

    /**
     * Used for both "dragon_qos" and "share_qos". Unlike the qos set, it sends the OS version
     * under "os" and adds "pf"/"p1".
     */
    public static void addDragonPublicParams(Context context, HashMap<String, String> params) {
        if (params != null && context != null) {
            CoreLogs.log(TAG, new Object[]{"addDragonPublicParams"});
            if (DeviceCompat.isPad()) {
                params.put("pf", "2");
                params.put("p", "21");
                params.put("p1", "212");
            } else {
                params.put("pf", AppPackages.isNotPpsApp(context) ? "2" : "202");
                params.put("p", "22");
                params.put("p1", "222");
            }

            params.put("u", ContextHolder.getUid(context));
            params.put("mkey", RegionConfig.appKey);
            String grayVersion = "";
            if (TextUtils.isEmpty(grayVersion)) {
                params.put("v", ContextHolder.getVersion(context));
                CoreLogs.log(TAG, new Object[]{"灰度版本号为 = null"});
            } else {
                params.put("v", grayVersion);
                CoreLogs.log(TAG, new Object[]{"灰度版本号为 = ", grayVersion});
            }

            if (MIUIUtils.isMIUI()) {
                params.put("os", OsUtils.getOsVersion() + "_" + MIUIUtils.getKeyMiuiVersion());
            } else {
                params.put("os", OsUtils.getOsVersion());
            }

            params.put("ua", StringUtils.encodeValue(OsUtils.getDeviceModel()));
            params.put("net", NetworkUtils.getNetworkType(context));
            params.put("qyidv2", DeviceIdProvider.getQyIdV2(context));
            // The brand is encoded for the same reason as "ua", and "mod" repeats the getAreaMode
            // code.
            params.put("brand", StringUtils.encodeValue(Build.BRAND));
            params.put("mod", getAreaMode(context));
        }
    }

    /**
     * The same as addDragonPublicParams, but without "v", "brand" and "mod".
     */
    public static void addDragonCrashPublicParams(Context context, HashMap<String, String> params) {
        if (params != null && context != null) {
            CoreLogs.log(TAG, new Object[]{"addDragonPublicParams"});
            if (DeviceCompat.isPad()) {
                params.put("pf", "2");
                params.put("p", "21");
                params.put("p1", "212");
            } else {
                params.put("pf", AppPackages.isNotPpsApp(context) ? "2" : "202");
                params.put("p", "22");
                params.put("p1", "222");
            }

            params.put("u", ContextHolder.getUid(context));
            params.put("mkey", RegionConfig.appKey);
            if (MIUIUtils.isMIUI()) {
                params.put("os", OsUtils.getOsVersion() + "_" + MIUIUtils.getKeyMiuiVersion());
            } else {
                params.put("os", OsUtils.getOsVersion());
            }

            params.put("ua", StringUtils.encodeValue(OsUtils.getDeviceModel()));
            params.put("net", NetworkUtils.getNetworkType(context));
            params.put("qyidv2", DeviceIdProvider.getQyIdV2(context));
        }
    }

    /**
     * Sets "p1" as a single joined string instead of the separate "pf"/"p"/"p1" keys of the dragon
     * sets.
     */
    public static void addClickPublicParams(Context context, HashMap<String, String> params) {
        if (params != null && context != null) {
            if (DeviceCompat.isPad()) {
                params.put("p1", "2_21_212");
            } else {
                params.put("p1", (AppPackages.isNotPpsApp(context) ? "2" : "202") + "_22_222");
            }

            params.put("u", ContextHolder.getUid(context));
            params.put("v", ContextHolder.getVersion(context));
            params.put("mkey", RegionConfig.appKey);
            // "stime" and "rn" are two separate millisecond readings, so they may differ slightly.
            // "de" carries MessageDelivery's session id.
            params.put("stime", System.currentTimeMillis() + "");
            params.put("qyidv2", DeviceIdProvider.getQyIdV2(context));
            params.put("mod", getAreaMode(context));
            params.put("rn", String.valueOf((new Date()).getTime()));
            params.put("de", MessageDelivery.getInstance().getSessionId());
        }
    }

    /**
     * Adds OS, model, network and key fields on top of the "p1"/"u"/"v" base, with no "mod" and no
     * timestamps.
     */
    public static void addDownloadPublicParams(Context context, HashMap<String, String> params) {
        if (params != null && context != null) {
            if (DeviceCompat.isPad()) {
                params.put("p1", "2_21_212");
            } else {
                params.put("p1", (AppPackages.isNotPpsApp(context) ? "2" : "202") + "_22_222");
            }

            params.put("u", ContextHolder.getUid(context));
            params.put("v", ContextHolder.getVersion(context));
            params.put("os", OsUtils.getOsVersion());
            params.put("ua", StringUtils.encodeValue(OsUtils.getDeviceModel()));
            params.put("mkey", RegionConfig.appKey);
            params.put("net", NetworkUtils.getNetworkType(context));
            params.put("qyidv2", DeviceIdProvider.getQyIdV2(context));
        }
    }

    /**
     * Uses "net_type" rather than "net", and "tickcnt" is the current time in milliseconds.
     */
    public static void addTrafficPublicParams(Context context, HashMap<String, String> params) {
        if (params != null && context != null) {
            if (DeviceCompat.isPad()) {
                params.put("p1", "2_21_212");
            } else {
                params.put("p1", (AppPackages.isNotPpsApp(context) ? "2" : "202") + "_22_222");
            }

            params.put("u", ContextHolder.getUid(context));
            params.put("v", ContextHolder.getVersion(context));
            params.put("net_type", NetworkUtils.getNetworkType(context));
            params.put("tickcnt", String.valueOf(System.currentTimeMillis()));
        }
    }

    /**
     * Uses its own key names, "ua_model" and "net_work", for the model and network values.
     */
    public static void addUniversalDownloaderPublicParams(Context context, HashMap<String, String> params) {
        if (params != null && context != null) {
            if (DeviceCompat.isPad()) {
                params.put("p1", "2_21_212");
            } else {
                params.put("p1", (AppPackages.isNotPpsApp(context) ? "2" : "202") + "_22_222");
            }

            params.put("v", ContextHolder.getVersion(context));
            params.put("u", ContextHolder.getUid(context));
            params.put("os", OsUtils.getOsVersion());
            params.put("ua_model", StringUtils.encodeValue(OsUtils.getDeviceModel()));
            params.put("net_work", NetworkUtils.getNetworkType(context));
        }
    }

    /**
     * Both branches set "pf" to "2"; only "p" and "p1" depend on the device type.
     */
    public static void addYBPublicParams(Context context, HashMap<String, String> params) {
        if (params != null && context != null) {
            params.put("t", "11");
            if (DeviceCompat.isPad()) {
                params.put("pf", "2");
                params.put("p", "21");
                params.put("p1", "212");
            } else {
                params.put("pf", "2");
                params.put("p", "22");
                params.put("p1", "222");
            }

            params.put("p2", "3900");
            // "ybid" and "v" are put as empty strings, so they appear in the URL with empty
            // values.
            params.put("ybid", "");
            params.put("deviceid", ContextHolder.getDeviceId(context));
            params.put("v", "");
            params.put("ua_model", StringUtils.encodeValue(OsUtils.getSystemModel()));
            params.put("qyidv2", DeviceIdProvider.getQyIdV2(context));
        }
    }

    /**
     * The "action" value is "3" when called for "ybpush_qos" and "4" for "ybcontroller_qos". "u"
     * here comes from ContextHolder.getUserId rather than getUid.
     */
    public static void addYBMorePublicParams(Context context, HashMap<String, String> params, boolean isPush) {
        if (DeviceCompat.isPad()) {
            params.put("p1", "2_21_212");
        } else {
            params.put("p1", (AppPackages.isNotPpsApp(context) ? "2" : "202") + "_22_222");
        }

        params.put("t", "2ndscreen_050909");
        params.put("action", isPush ? "3" : "4");
        params.put("u", ContextHolder.getUserId(context));
        params.put("v", ContextHolder.getVersion(context));
        params.put("imei", ContextHolder.getDeviceId(context));
        params.put("qyidv2", DeviceIdProvider.getQyIdV2(context));
        params.put("ua_model", StringUtils.encodeValue(OsUtils.getSystemModel()));
    }

    /**
     * Receives the URL built by constructGetUrlNew, on the caller's thread or on a singlePool
     * thread depending on where the build ran.
     */
    public interface ConstructUrlCallback {
        void onConstruct(String url);
    }
}
