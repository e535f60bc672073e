/*
 * Persists the device fingerprint and device-environment data in two places, shared preferences
 * and files in the app's files directory, and reads them back. A fingerprint is saved with the
 * time it was fetched. On read, a non-empty ttl (seconds from that time) decides expiry; otherwise
 * an exp_time in epoch milliseconds does, and with neither the entry counts as expired.
 * getFingerprint throws DfpException for an expired entry rather than returning null, so callers
 * can tell a missing fingerprint from a stale one. Every method does nothing, or returns null,
 * when the Context is null.
 */
package com.velreren.dfp.store;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.velreren.dfp.exception.DfpException;
import com.velreren.dfp.model.FingerprintInfo;
import com.velreren.dfp.util.FingerprintUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.log.Logger;
import org.velreren.basecore.utils.SharedPrefsManager;
import org.velreren.basecore.utils.SharedPrefsUtils;

public class FingerprintStore {

    private static final String logTag = FingerprintStore.class.getSimpleName();
    private Context context;

    public FingerprintStore(Context context) {
        this.context = context;
    }

    /**
     * Returns false only when now lies within [lastGetTime, lastGetTime + ttl seconds]. Example:
     * with lastGetTime 1,000,000 ms and ttl "60", the entry stays valid until 1,060,000 ms. A
     * clock set before lastGetTime, or a ttl that is not a base-10 long, counts as expired.
     */
    private boolean isTtlExpired(String ttlStr, long lastGetTime) {
            boolean expired = true;
            long currentTime = System.currentTimeMillis();
            if (currentTime >= lastGetTime) {
                try {
                    long ttl = Long.valueOf(ttlStr, 10);
                    if (currentTime <= lastGetTime + ttl * 1000) {
                        expired = false;
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    Logger.info(logTag, "[isExpiredNew exception] : ", throwable.getMessage());
                }
            }
            return expired;
    }

    /**
     * ttl wins whenever it is non-empty, even if expTime is also set; with both empty the result
     * stays true.
     */
    private boolean isFingerprintExpired(String ttl, String expTime, long lastGetTime) {
        boolean isExpired = true;
        if (!TextUtils.isEmpty(ttl)) {
            isExpired = isTtlExpired(ttl, lastGetTime);
        } else if (!TextUtils.isEmpty(expTime)) {
            isExpired = isExpTimeExpired(expTime);
        }
        return isExpired;
    }

    /**
     * Decodes the JSON that writeFingerprintFile writes. Empty input, malformed JSON or a missing
     * dfp (optString gives an empty string) return null. A dfp that is present but expired throws
     * DfpException. A missing last_time reads as 0, so a ttl is then measured from time 0.
     */
    private String parseFingerprint(String fpInfo) throws DfpException {
        String ret = null;
        if (!TextUtils.isEmpty(fpInfo)) {
            try {
                JSONObject jo = new JSONObject(fpInfo);
                String dfp = jo.optString("dfp");
                String expTime = jo.optString("exp_time");
                String ttl = jo.optString("ttl");
                long lastGetTime = jo.optLong("last_time");
                // The else below pairs with the inner if, so an empty dfp skips the expiry check
                // and leaves ret null.
                if (!TextUtils.isEmpty(dfp))
                    if (!isFingerprintExpired(ttl, expTime, lastGetTime)) {
                        ret = dfp;
                    } else {
                        throw new DfpException("FingerPrint is expired");
                    }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * exp_time is an inclusive epoch-millisecond deadline; non-numeric text counts as expired.
     */
    private boolean isExpTimeExpired(String expTime) {
            boolean expired = true;
            try {
                long expiredTime = Long.valueOf(expTime, 10);
                if (System.currentTimeMillis() <= expiredTime)
                    expired = false;
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                Logger.info(logTag, "[isExpiredNew exception] : ", throwable.getMessage());
            }
            return expired;
    }

    /**
     * Applies the same expiry rules to the four preference keys that saveFingerprint writes. With
     * no stored dfp it returns null; with an expired one it throws. A missing DFP_LAST_GET_TIME
     * defaults to 0.
     */
    public String getFingerprint() throws DfpException {
        String ret = null;
        if (context != null) {
            String dfp = SharedPrefsUtils.getString(context, "DFP_DEV_FP", null);
            String expTime = SharedPrefsUtils.getString(context, "DFP_FP_EXP_TIME", null);
            String ttl = SharedPrefsUtils.getString(context, "DFP_TTL", null);
            long lastGetTime = SharedPrefsUtils.getLong(context, "DFP_LAST_GET_TIME", 0L);
            if (!TextUtils.isEmpty(dfp)) {
                if (!isFingerprintExpired(ttl, expTime, lastGetTime)) {
                    ret = dfp;
                } else {
                    throw new DfpException("FingerPrint is expired");
                }
            }
        }

        return ret;
    }

    /**
     * currentTime becomes the start of the ttl window, so pass milliseconds on the
     * System.currentTimeMillis() clock that the expiry checks compare against.
     */
    public void saveFingerprint(FingerprintInfo fingerPrintInfo, long currentTime) {
        if (context != null && fingerPrintInfo != null) {
            SharedPrefsUtils.putString(context, "DFP_DEV_FP", fingerPrintInfo.getDfp());
            SharedPrefsUtils.putString(context, "DFP_FP_EXP_TIME", fingerPrintInfo.getExpTime());
            SharedPrefsUtils.putString(context, "DFP_TTL", fingerPrintInfo.getTtl());
            SharedPrefsUtils.putLong(context, "DFP_LAST_GET_TIME", currentTime);
        }
    }

    /**
     * Empty values are ignored, so an earlier stored value survives; this goes through
     * SharedPrefsManager rather than SharedPrefsUtils.
     */
    public void saveDevEnvInfo(String devEnvInfo) {
        if (context != null && !TextUtils.isEmpty(devEnvInfo)) {
            SharedPrefsManager.getInstance(context).putString("DFP_DEV_ENV_INFO", devEnvInfo);
        }
    }

    public void saveValue(String key, String value) {
        if (context != null) {
            SharedPrefsUtils.putString(context, key, value);
        }
    }

    /**
     * Returns null when the key is absent or the Context is null.
     */
    public String getValue(String key) {
        if (context != null) {
            return SharedPrefsUtils.getString(context, key, null);
        }
        return null;
    }


    /**
     * Reads only the first line, Base64-decodes it and hands the JSON to parseFingerprint. A
     * missing file gives null. Any read, decode or parse failure is caught and logged, including
     * the DfpException for an expired entry, so expiry also yields null here.
     */
    public String readFingerprintFile() throws DfpException {
        String fp = null;
        if (context != null) {
            FileReader fr = null;
            try {
                File fingerPrintFile = new File(context.getFilesDir(), "fingerprint");
                if (!fingerPrintFile.exists()) {
                    return fp;
                }
                fr = new FileReader(fingerPrintFile);
                BufferedReader br = new BufferedReader(fr);
                // writeFingerprintFile stores one NO_WRAP line, so the first line holds the whole
                // record.
                String input = br.readLine();
                fp = parseFingerprint(new String(Base64.decode(input, Base64.NO_WRAP)));
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error(logTag, "Read FingerPrint from file exception e : ", e.getMessage());

            } finally {
                if (fr != null) {
                    try {
                        fr.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Logger.error(logTag, "Read fingerprint from file failed, IOException e : ", e.getMessage());
                    }
                }
            }
        }

        return fp;
    }

    /**
     * Serialises the fingerprint and its fetch time to JSON and overwrites the fingerprint file
     * with it as one Base64 line. A JSON failure is logged through logError with code 3 and
     * nothing is written. Write failures are reported too, because reportException is true.
     */
    public void writeFingerprintFile(FingerprintInfo fingerPrintInfo, long currentTime) {
        if (context != null && fingerPrintInfo != null) {
            String finalFingerPrintData = null;
            try {
                JSONObject jo = new JSONObject();
                jo.put("dfp", fingerPrintInfo.getDfp());
                jo.put("exp_time", fingerPrintInfo.getExpTime());
                jo.put("ttl", fingerPrintInfo.getTtl());
                jo.put("last_time", currentTime);
                finalFingerPrintData = jo.toString();
            } catch (Exception e) {
                e.printStackTrace();
                FingerprintUtils.logError(context, fingerPrintInfo.getDfp(), 3, "convert date to Json exception" + e.getMessage());
                return;
            }

            // append=false replaces the previous record, so the file holds a single fingerprint.
            FingerprintUtils.writeToFile(context, "fingerprint",
                    Base64.encodeToString(finalFingerPrintData.getBytes(), Base64.NO_WRAP), false, true, fingerPrintInfo.getDfp());
        }
    }

    /**
     * Overwrites dev_env_data; empty input is skipped and write errors are not reported.
     */
    public void writeDevEnvData(String devEnv) {
        if (context != null && !TextUtils.isEmpty(devEnv)) {
            FingerprintUtils.writeToFile(context, "dev_env_data", devEnv, false, false, null);
        }
    }

    /**
     * Reads DFP_DEV_ENV_INFO, the key saveDevEnvInfo writes, from the preferences named
     * default_sharePreference.
     */
    public String getDevEnvInfo() {
        if (context != null) {
            return SharedPrefsManager.getInstance(context).getString("DFP_DEV_ENV_INFO", null, "default_sharePreference");
        }
        return null;
    }

    /**
     * Joins all lines without separators, so line breaks in the stored data are lost. A missing or
     * empty file returns null, and so does a read that fails before the text is assembled.
     */
    public String readDevEnvDataFile() {
        String data = null;
        if (context != null) {
            StringBuffer sb = new StringBuffer();
            FileReader fr = null;
            try {
                File envInfoFile = new File(context.getFilesDir(), "dev_env_data");
                if (!envInfoFile.exists()) {
                    return data;
                }
                fr = new FileReader(envInfoFile);
                BufferedReader br = new BufferedReader(fr);
                String input;
                while ((input = br.readLine()) != null) {
                    sb.append(input);
                }
                data = sb.toString();
                if (TextUtils.isEmpty(data)) {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fr != null) {
                    try {
                        fr.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return data;
    }
}
