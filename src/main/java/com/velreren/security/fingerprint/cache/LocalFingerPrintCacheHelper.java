/*
 * Caches a device fingerprint and raw device-environment data in app-private files and shared
 * preferences, and reads them back with an expiry check. A fingerprint record holds dfp, exp_time,
 * ttl and last_time. The writers store it either as Base64-encoded JSON in a file under the
 * "finger" subdirectory or as separate preference keys. The readers pass those values to
 * isDfpExpired, which prefers a ttl counted in seconds from last_time and falls back to an
 * absolute exp_time. An expired fingerprint makes readFingerPrintFromSP throw DfpException, while
 * readFingerPrintFromFile returns null; with a null context, every method stores nothing and every
 * reader returns null.
 */
package com.velreren.security.fingerprint.cache;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.velreren.dfp.model.FingerprintInfo;
import com.velreren.dfp.exception.DfpException;
import com.velreren.dfp.util.FingerprintUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.SharedPrefsUtils;
import org.velreren.android.corejar.CoreLogs.Log2;
import org.velreren.basecore.storage.sp.SpManager;
import org.velreren.basecore.utils.SharedPreferenceUtils;

public class LocalFingerPrintCacheHelper {
    private static final String LOG_TAG = LocalFingerPrintCacheHelper.class.getSimpleName();
    /**
     * May be null; each public method checks it before touching storage.
     */
    private Context context;

    public LocalFingerPrintCacheHelper(Context context) {
        this.context = context;
    }

    /**
     * A non-empty ttl wins even when expireTime is also set, and with neither present the
     * fingerprint counts as expired. For example, ttl "3600" with lastTime 1,000,000 stays valid
     * until the clock passes 4,600,000 ms.
     */
    private boolean isDfpExpired(String ttl, String expireTime, long lastTime) {
        if (!TextUtils.isEmpty(ttl)) {
            return isExpiredNew(ttl, lastTime);
        } else if (!TextUtils.isEmpty(expireTime)) {
            return isExpired(expireTime);
        } else {
            return true;
        }
    }

    private boolean isExpired(String expireTime) {
        boolean flag = true;
        try {
            // expireTime is read as decimal epoch milliseconds; text that does not parse leaves
            // flag true, so it is treated as expired.
            long expTime =  Long.valueOf(expireTime, 10);
            flag = (System.currentTimeMillis() > expTime) ? true : false;
        } catch (Exception e) {
            Log2.d(LOG_TAG, "[isExpiredNew exception] : ", e.getMessage());
        }
        return flag;
    }

    private boolean isExpiredNew(String ttl, long lastTime) {
        boolean flag = false;
        long current = System.currentTimeMillis();
        // A lastTime later than now, for example after the device clock moved back, counts as
        // expired. A lastTime of 0, the default when none was stored, measures the ttl from the
        // epoch, so any ordinary ttl reports expired.
        if (current >= lastTime) {
            try {
                long exp = Long.valueOf(ttl, 10);
                // ttl is in seconds and lastTime in milliseconds, hence the factor 1000: ttl
                // "86400" keeps the value valid for 86,400,000 ms after lastTime.
                flag = (current > lastTime + exp * 1000) ? true : false;
            } catch (Exception e) {
                Log2.d(LOG_TAG, "[isExpiredNew exception] : ", e.getMessage());
                // A ttl that does not parse as a number is treated as expired rather than valid.
                flag = true;
                return flag;
            }
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Returns null for empty data, malformed JSON or a missing dfp, and throws only when a dfp
     * exists but has expired. optString yields an empty string for absent keys, so an absent ttl
     * falls through to exp_time.
     */
    private String parse(String data) throws DfpException {
        String fingerPrint = null;
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                String dfp = json.optString("dfp");
                String expireTime = json.optString("exp_time");
                String ttl = json.optString("ttl");
                long lastTime = json.optLong("last_time", 0);
                if (!TextUtils.isEmpty(dfp)) {
                    if (isDfpExpired(ttl, expireTime, lastTime)) {
                        throw new DfpException("FingerPrint is expired");
                    } else {
                        fingerPrint = dfp;
                    }
                }
            } catch (JSONException e) {
                Log2.log(LOG_TAG, e.getMessage());
            }
        }
        return fingerPrint;
    }

    public String readSharedPreference(String key) {
        String res = null;
        if (context != null) {
            res = SharedPreferenceUtils.get(context, key, null);
        }
        return res;
    }

    public void writeSharedPreference(String key, String value) {
        if (context != null) {
            SharedPreferenceUtils.put(context, key, value);
        }
    }

    public String readDevInfoDataFromFile() {
        String devInfoData = null;
        BufferedReader reader = null;
        FileReader fr = null;
        if (context != null) {
            StringBuilder sb = new StringBuilder();
            String line;
            try {
                // Looks directly under the files directory first, then in the "finger"
                // subdirectory, which is where writeDevInfoDataToFile writes.
                File file = new File(context.getFilesDir(), "dev_env_data");
                if (!file.exists()) {
                    file = new File(context.getFilesDir() + File.separator + "finger", "dev_env_data");
                    if (!file.exists()) {
                        return devInfoData;
                    }
                }
                fr = new FileReader(file);
                reader = new BufferedReader(fr);
                // readLine strips line breaks, so multi-line content is joined without separators.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                devInfoData = sb.toString();
                if (TextUtils.isEmpty(devInfoData)) {
                    // An empty file is reported as null, the same as a missing file.
                    devInfoData = null;
                }
            } catch (Exception e) {
                Log2.log(LOG_TAG, e.getMessage());
            } finally {
                // Each close has its own try, so a failure closing one reader still lets the other
                // be closed.
                if (fr != null) {
                    try {
                        fr.close();
                    } catch (IOException e) {
                        Log2.log(LOG_TAG, e.getMessage());
                    }
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        Log2.log(LOG_TAG, e.getMessage());
                    }
                }
            }
        }

        return devInfoData;
    }

    public void writeDevInfoDataToFile(String devInfoData) {
        // Empty data is skipped, so an existing file is never replaced with nothing.
        if (context != null && !TextUtils.isEmpty(devInfoData)) {
            String dirPath = context.getFilesDir() + File.separator + "finger";
            FingerprintUtils.writeToFile(context, dirPath, "dev_env_data", devInfoData, false, false, null);
        }
    }

    public String readFingerPrintFromSP() throws DfpException {
        String localDfp = null;
        if (context != null) {
            String dfp = SharedPreferenceUtils.get(context, "DFP_DEV_FP", null);
            String expTime = SharedPreferenceUtils.get(context, "DFP_FP_EXP_TIME", null);
            String ttl = SharedPreferenceUtils.get(context, "DFP_TTL", null);
            long lastTime = SharedPreferenceUtils.get(context, "DFP_LAST_GET_TIME", 0L);
            if (!TextUtils.isEmpty(dfp)) {
                // Applies the same expiry rules as the file path, but here the DfpException
                // reaches the caller.
                if (isDfpExpired(ttl, expTime, lastTime)) {
                    throw new DfpException("FingerPrint is expired");
                } else {
                    localDfp = dfp;
                }
            }
        }

        return localDfp;
    }

    public String readDevInfoDataFromBigSP() {
        String devInfoData = null;
        if (context != null) {
            devInfoData = SpManager.getInstance(context).get("DFP_DEV_ENV_INFO", null, "default_sharePreference");
        }
        return devInfoData;
    }

    public void writeDevInfoDataToBigSP(String devInfoData) {
        if (context != null) {
            // Empty data is not stored, so a previous value survives.
            if (!TextUtils.isEmpty(devInfoData)) {
                SpManager.getInstance(context).put("DFP_DEV_ENV_INFO", devInfoData);
            }
        }
    }

    /**
     * 读取本地缓存的指纹info
     *
     * @return 返回获取到的指纹内容
     */
    public String readFingerPrintFromFile() throws DfpException {
        String localDfp = null;
        BufferedReader reader = null;
        FileReader fr = null;
        if (context != null) {
            try {
                File file = new File(context.getFilesDir(), "fingerprint");
                if (!file.exists()) {
                    file = new File(context.getFilesDir() + File.separator + "finger", "fingerprint");
                    if (!file.exists()) {
                        return localDfp;
                    }
                }
                fr = new FileReader(file);
                reader = new BufferedReader(fr);
                // Only the first line is read, so the content must be single-line Base64, which
                // the NO_WRAP encoding in writeFingerPrintToFile produces. If the file is empty,
                // readLine returns null, the decode fails, and the catch below leaves the result
                // null.
                String cachedJson = new String(Base64.decode(reader.readLine(), Base64.NO_WRAP));
                // A DfpException for an expired fingerprint is caught by the catch below, so
                // despite the throws clause this method returns null instead of throwing.
                localDfp = parse(cachedJson);
            } catch (Exception e) {
                Log2.e(LOG_TAG, "Read FingerPrint from file exception e : ", e.getMessage());
            } finally {
                if (fr != null) {
                    try {
                        fr.close();
                    } catch (IOException e) {
                        Log2.e(LOG_TAG, "Read fingerprint from file failed, IOException e : ", e.getMessage());
                    }
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        Log2.log(LOG_TAG, e.getMessage());
                    }
                }
            }
        }

        return localDfp;
    }

    /**
     * 将获取到的指纹info写入到本地文件
     *
     * @param fp       指纹info的bean
     * @param lastTime 上次获取指纹info的时间，long类型
     */
    public void writeFingerPrintToFile(FingerprintInfo fp, long lastTime) {
        if (context != null && fp != null) {
            JSONObject json;
            String jsonText;
            try {
                json = new JSONObject();
                json.put("dfp", fp.getDfp());
                json.put("exp_time", fp.getExpTime());
                json.put("ttl", fp.getTtl());
                // Stored so that the reader can measure the ttl from the moment the fingerprint
                // was obtained.
                json.put("last_time", lastTime);
                jsonText = json.toString();
            } catch (Exception e) {
                Log2.log(LOG_TAG, e.getMessage());
                // If the JSON cannot be built, the failure is reported through logError and
                // nothing is written.
                FingerprintUtils.logError(context, fp.getDfp(), 3, "convert date to Json exception" + e.getMessage());
                return;
            }
            String dirPath = context.getFilesDir() + File.separator + "finger";
            // NO_WRAP keeps the encoded record on one line, which readFingerPrintFromFile relies
            // on because it reads only the first line.
            String encodedJson = Base64.encodeToString(jsonText.getBytes(), Base64.NO_WRAP);
            FingerprintUtils.writeToFile(context, dirPath, "fingerprint", encodedJson, false, true, fp.getDfp());
        }
    }

    /**
     * 将获取到的指纹信息写入到SharedPrefence
     *
     * @param fp       指纹info的bean
     * @param lastTime 上次获取指纹info的时间，long类型
     */
    public void writeFingerPrintToSP(FingerprintInfo fp, long lastTime) {
        if (context != null && fp != null) {
            // These keys are the ones readFingerPrintFromSP reads back, and lastTime is stored as
            // a long to match its read with default 0L.
            SharedPreferenceUtils.put(context, "DFP_DEV_FP", fp.getDfp());
            SharedPreferenceUtils.put(context, "DFP_FP_EXP_TIME", fp.getExpTime());
            SharedPreferenceUtils.put(context, "DFP_TTL", fp.getTtl());
            SharedPreferenceUtils.put(context, "DFP_LAST_GET_TIME", lastTime);
            // The fingerprint is also mirrored into the preferences under
            // "BI_FINGER_PRINT".
            SharedPrefsUtils.putString(context, "BI_FINGER_PRINT", fp.getDfp());
        }
    }
}
