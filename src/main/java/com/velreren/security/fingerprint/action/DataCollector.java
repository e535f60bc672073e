/*
 * Gathers app, device and account values into a map keyed by short codes, then serializes that map
 * to a JSON string. collectDeviceInfo fills the shared dataMap from the private getters, several
 * of which catch failures and substitute a fallback such as "", -1 or an exception message instead
 * of throwing. getJsonString reads the same map, so it must run after collectDeviceInfo or it
 * yields "{}". The message ID is the only value this class writes back, through
 * LocalFingerPrintCacheHelper, so later calls reuse it.
 */
package com.velreren.security.fingerprint.action;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.velreren.security.fingerprint.cache.LocalFingerPrintCacheHelper;
import com.velreren.dfp.util.FingerprintUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.CoreLogs.Log2;
import org.velreren.basecore.utils.AppUtils;
import org.velreren.context.CommonJsBridge;
import org.velreren.context.ContextHolder;
import org.velreren.video.module.icommunication.ModuleManager;

public class DataCollector {
    private static final String TAG = "DataCollector---->";
    /**
     * Holds the most recent values. collectDeviceInfo overwrites the same ten keys on each call,
     * and both collectDeviceInfo and getJsonString work on this one instance.
     */
    private Map<String, String> dataMap = new HashMap();
    private Context mContext;

    public DataCollector(Context context) {
        this.mContext = context;
    }

    /**
     * Returns -1 when the context is null, when the lookup throws, or when versionName is null.
     * The package name comes from mContext, while the PackageManager comes from the argument.
     */
    private int getAppVersionCode(Context context) {
        int versionCode = -1;
        if (context == null) {
            return versionCode;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (packageInfo.versionName != null) {
                versionCode = packageInfo.versionCode;
            }
        } catch (Exception ex) {
            Log2.log(TAG, ex);
        }
        return versionCode;
    }

    private String getApplicationVersion() {
        return AppUtils.getAppVersionName(mContext);
    }

    private String getAuthCookie() {
        // Asks the passport module with request code 102. A null or empty answer becomes "", so
        // this key never holds null.
        String data = (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(102));
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        return data;
    }

    private String getFingerPrint() {
        try {
            return Build.FINGERPRINT;
        } catch (Exception ex) {
            Log2.log(TAG, ex);
            // If reading the build fingerprint throws, the exception message is stored in place of
            // the value.
            return ex.getMessage();
        }
    }

    private String getKeyProps() {
        String resultStr;
        try {
            // Catching Throwable covers errors as well as exceptions. The message stored on
            // failure may be null, and org.json drops a key whose value is null when getJsonString
            // builds the object.
            resultStr = CommonJsBridge.getCoreProps(mContext);
            Log2.log(TAG, "coreProps is : ", resultStr);
        } catch (Throwable ex) {
            resultStr = ex.getMessage();
            Log2.log(TAG, "get coreProps exception : ", ex);
        }
        return resultStr;
    }

    private String getMessageID() {
        LocalFingerPrintCacheHelper cacheHelper = new LocalFingerPrintCacheHelper(mContext);
        String msgIdValue = cacheHelper.readSharedPreference("DFP_DEV__MSG_ID");
        // Only a null read creates a new random UUID, which is written back so that later calls
        // and new collectors reuse it. A stored empty string would be returned as is.
        if (msgIdValue == null) {
            msgIdValue = UUID.randomUUID().toString();
            cacheHelper.writeSharedPreference("DFP_DEV__MSG_ID", msgIdValue);
        }
        return msgIdValue;
    }

    private String getPackageName() {
        return mContext == null ? "" : mContext.getPackageName();
    }

    private String getQyId() {
        String qyId = "";
        try {
            // Any exception leaves the value as "".
            qyId = ContextHolder.getQyId();
        } catch (Exception ex) {
            Log2.log(TAG, ex);
        }

        return qyId;
    }

    private String getSDKVersion() {
        // This is the same "6.0" that RequestDFP sends as its ver parameter.
        return "6.0";
    }

    private String getUid() {
        // Same lookup as getAuthCookie but with request code 103, and also normalized to "".
        String data = (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(103));
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        return data;
    }

    private Map getCollectedData() {
        // Returns the live map, not a copy, so a caller's changes show up in later getJsonString
        // output.
        return dataMap;
    }

    public Map collectDeviceInfo() {
        /*SDK版本*/
        dataMap.put("qf", getSDKVersion());
        /*包名*/
        dataMap.put("fu", getPackageName());
        /*应用版本*/
        dataMap.put("go", getApplicationVersion());
        /*应用版本号*/
        dataMap.put("aa", String.valueOf(getAppVersionCode(mContext)));
        /*Android系统属性*/
        dataMap.put("ab", getKeyProps());
        /*手机指纹*/
        dataMap.put("bb", getFingerPrint());
        /*消息ID*/
        dataMap.put("kl", getMessageID());
        /*qyId*/
        dataMap.put("bg", getQyId());
        /*uid*/
        dataMap.put("ol", getUid());
        /*登录cookie*/
        dataMap.put("ak", getAuthCookie());

        return getCollectedData();
    }

    public String getJsonString() {
        if (dataMap != null) {
            JSONObject jsonObject = new JSONObject();
            // HashMap iteration order is unspecified, so the key order in the JSON text is not
            // fixed.
            for (Map.Entry<String, String> entry : dataMap.entrySet()) {
                try {
                    jsonObject.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    // A failed put abandons the whole object: the error is logged through
                    // FingerprintUtils and "" is returned rather than partial JSON.
                    FingerprintUtils.logError(mContext, null, 5, "collect devInfo exception: " + e.getMessage());
                    return "";
                }
            }
            return jsonObject.toString();
        }
        return "";
    }

}
