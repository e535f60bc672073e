/*
 * Static helpers that compute pingback field values from passport module queries, stored
 * preferences, locale, location and build info. Passport values are read synchronously from
 * ModuleManager's passport module, using PassportExBean requests built from integer flags. When
 * that module is absent, user type falls back to "-1" and the uid to an empty string. getSdkMode,
 * getAreaCode and getLocationCode need a Context; the other helpers take none.
 */
package org.velreren.android.pingback.context;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.iqiyi.passportsdk.model.PassportExBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.velreren.android.location.SystemLocationHelper;
import org.velreren.android.pingback.internal.log.Logger2;
import org.velreren.basecore.utils.SpUtils;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.context.ContextHolder;
import org.velreren.context.deviceid.AppPackages;
import org.velreren.context.language.LanguageUtil;
import org.velreren.context.mode.ModeCheck;
import org.velreren.video.module.icommunication.ModuleCommunication;
import org.velreren.video.module.icommunication.ModuleManager;

public class PingbackParameters {
    
    @NonNull
    public static String getUserType() {
        // Kept when the passport module is missing, or when neither flag 107 nor flag 113 is set.
        String userType = "-1";
        ModuleCommunication moduleCommunication = ModuleManager.getInstance().getPassportModule();
        if(moduleCommunication != null) {
            // Flag 107 is tested before flag 113, so when both are set the 107 branch wins and 113
            // is ignored.
            boolean isMain = isModuleFlagSet(moduleCommunication, 107);
            boolean isOverseas = isModuleFlagSet(moduleCommunication, 113);
            
            if (isMain) {
                boolean isSkit = isModuleFlagSet(moduleCommunication, 108);
                boolean isVip = isModuleFlagSet(moduleCommunication, 112);
                boolean isLogin = isModuleFlagSet(moduleCommunication, 111);
                // Flags are checked in the order 108, 112, 111. For example, 108 and 112 both true
                // gives "3"; 112 and 111 true with 108 false gives "4"; only 111 true gives "2";
                // none of them gives "1".
                userType = isSkit ? "3" : isVip ? "4" : isLogin ? "2" : "1";
            } else if(isOverseas) {
                // Reached only when flag 107 is false and flag 113 is true.
                userType = "0";
            }
        }
        return userType;
    }

    /**
     * 根据当前模式和应用返回平台标识(p1)
     */
    @NonNull
    public static String getSdkMode(@Nullable Context context) {
        // ModeCheck wins over the package check. A null context falls back to ContextHolder.context.
        if (ModeCheck.isActive()) {
            return SDK_MODE_QIBU;
        } else if (AppPackages.isNotPpsApp(context == null ? ContextHolder.context : context)) {
            return SDK_MODE_PPS;
        } else {
            return SDK_MODE_PLM;
        }
    }

    /**
     * Sync call
     */
    private static boolean isModuleFlagSet(@NonNull ModuleCommunication<PassportExBean> communication, int flag) {
        Object obj = communication.getDataFromModule(PassportExBean.obtain(flag));
        // A null reply counts as false; a non-null reply is cast to Boolean and unboxed.
        return obj != null && (Boolean)obj;
    }

    /**
     * Sync call
     */
    @NonNull
    public static String getCurrentUserId() {
        ModuleCommunication<PassportExBean> moduleCommunication = ModuleManager.getInstance().getPassportModule();
        String uid = "";
        if(moduleCommunication != null) {
            Object obj = moduleCommunication.getDataFromModule(PassportExBean.obtain(103));
            if(obj != null) {
                // Cast without a type check, so the module must answer flag 103 with a String; a
                // null reply leaves the empty default.
                uid = (String)obj;
            }
        }
        return uid;
    }

    public static String getAreaCode(Context context) {
        String areaCode = SpUtils.getString(context, "SP_AREA_LOCAL_STRING", "");
        // normalize runs only on a non-null stored value; a null preference becomes an empty
        // string.
        return areaCode == null ? "" : StringUtils.normalize(areaCode);
    }

    @NonNull
    public static String getChineseVariant() {
        String variant = LanguageUtil.getChineseVariant();
        return variant == null ? "" : variant;
    }

    public static String getLocationCode(Context context) {
        String[] locationInfo = SystemLocationHelper.getInstance().getLocation(context);
        // Relies on the array being non-null with at least two elements. For example, {"a","b"}
        // gives "b,a".
        return locationInfo[1] + "," + locationInfo[0];
    }

    @NonNull
    public static String getDeviceModel() {
        String model = "";
        try {
            // URL-encodes the model so it is safe as a query value; for example, "Pixel 7" becomes
            // "Pixel+7".
            model = URLEncoder.encode(android.os.Build.MODEL, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java platforms must support UTF-8, so in practice this branch is not taken; if it
            // were, the model would stay an empty string.
            Logger2.logError("PingbackParameters", e);
        }
        return model;
    }

    /**
     * The three SDK_MODE constants are the only values getSdkMode can return.
     */
    private static final String SDK_MODE_QIBU = "2_21_212";

    private static final String SDK_MODE_PPS = "2_22_222";

    private static final String SDK_MODE_PLM = "202_22_222";
}
