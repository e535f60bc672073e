/*
 * Derives a persistent device identifier. getQyId checks a static field, then shared preferences,
 * then a file in a hidden .ids folder under the public Downloads directory. Only when all three
 * are empty does it build a new value by MD5-hashing the IMEI, Android ID and MAC address. Each of
 * those inputs goes through the same memory, preferences, file, system-API chain and is written
 * back to preferences and file once fetched. saveQyId fills all three tiers, so later calls stop
 * at the first.
 */
package org.velreren.device;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;

import org.velreren.android.corejar.log.Logger;
import org.velreren.basecore.storage.StorageUtils;
import org.velreren.basecore.utils.FileUtils;
import org.velreren.basecore.utils.NetworkUtils;
import org.velreren.basecore.utils.SpUtils;
import org.velreren.common.DeviceUtil;

public class DeviceId {
    private static final String DEVICE_MD5_QYID = "DEVICE_MD5_QYID";

    /**
     * Cached identifier, always held uppercased, while preferences and file keep the value as it
     * was passed in.
     */
    private static String md5QyId;

    public static String getQyId(Context mContext) {
        String qyidValue = "";
        // Preferences hold the raw lowercase hash, so the value read there is uppercased before
        // caching.
        if (!TextUtils.isEmpty(md5QyId)) {
            Logger.verboseMessage(DEVICE_MD5_QYID, "getQyIdV2:from memory...");
            return md5QyId;
        } else {
            qyidValue = SpUtils.getString(mContext, "md5_qyid");
            if (!TextUtils.isEmpty(qyidValue)) {
                Logger.verboseMessage(DEVICE_MD5_QYID, "getQyIdV2:from sp...");
                md5QyId = qyidValue.toUpperCase();
                return md5QyId;
            }
        }
        // A value found on storage is copied into preferences, so the next cold start stops at the
        // preference lookup.
        String fileValue = readFromSd(mContext, "md5_qyid.txt");//从.ids文件读取qyid
        if (!TextUtils.isEmpty(fileValue)) {
            Logger.verboseMessage(DEVICE_MD5_QYID, "getQyIdV2:from file...");
            md5QyId = fileValue.toUpperCase();
            SpUtils.putString(mContext, "md5_qyid", fileValue);
            return md5QyId;
        }
        // generateQyId has already stored the value through saveQyId, so this path only shapes the
        // value it returns.
        qyidValue = generateQyId(mContext);
        Logger.verboseMessage(DEVICE_MD5_QYID, "getQyIdV2:generateQyIdBySelf...");
        qyidValue = qyidValue.toUpperCase();
        // Drops one trailing newline from the returned value only; the stored copies keep it.
        if (!TextUtils.isEmpty(qyidValue) && qyidValue.endsWith("\n")) {
            qyidValue = qyidValue.substring(0, qyidValue.length() - 1);
        }
        Logger.debug2(DEVICE_MD5_QYID, "getQyIdV2:", qyidValue);
        return qyidValue;
    }

    /**
     * Below API 23 the IMEI comes from getImei, otherwise the literal "0" is used. Example: IMEI
     * empty, Android ID "a1b2" and MAC "00:1A" give "0_a1b2_00Z1A", and that string is what gets
     * hashed.
     */
    private static String generateQyId(Context mContext) {
        String iMei = "0";
        if (Build.VERSION.SDK_INT < 23) {
            iMei = getImei(mContext);
        }
        String mMacAddr = getMacAddr(mContext);
        String mAndroidId = getAndroidId(mContext);
        StringBuilder builder = new StringBuilder();
        builder
                .append(sanitizeHex(TextUtils.isEmpty(iMei) ? "0" : iMei)).append("_")
                .append(sanitizeHex(TextUtils.isEmpty(mAndroidId) ? "0" : mAndroidId)).append("_")
                .append(sanitizeHex(TextUtils.isEmpty(mMacAddr) ? "0" : mMacAddr));
        String idTxt = builder.toString();
        String md5String = md5(idTxt);
        // Persisting here fills all three tiers, so getQyId never regenerates while any of them
        // survives.
        saveQyId(mContext, md5String);
        return md5String;
    }

    /**
     * Builds the same underscore-joined string that generateQyId hashes, but always asks for the
     * IMEI regardless of API level and neither hashes nor stores the result.
     */
    public static String getCombinedId(Context mContext) {
        String iMei = getImei(mContext);
        String mMacAddr = getMacAddr(mContext);
        String mAndroidId = getAndroidId(mContext);
        StringBuilder builder = new StringBuilder();
        iMei = TextUtils.isEmpty(iMei) ? "0" : iMei;
        mMacAddr = TextUtils.isEmpty(mMacAddr) ? "0" : mMacAddr;
        mAndroidId = TextUtils.isEmpty(mAndroidId) ? "0" : mAndroidId;

        builder
                .append(sanitizeHex(iMei)).append("_")
                .append(sanitizeHex(mAndroidId)).append("_")
                .append(sanitizeHex(mMacAddr));
        return builder.toString();
    }

    /**
     * Replaces each character outside 0-9, A-F and a-f with 'Z' and keeps the length, so "ab:cd"
     * becomes "abZcd". Callers substitute "0" for empty input first.
     */
    private static String sanitizeHex(String in) {
        StringBuffer buffer = new StringBuffer();
        char ch;
        for (int i = 0; i < in.length(); i++) {
            ch = in.charAt(i);
            if (!((ch >= '0' && ch <= '9') || (ch >= 'A' && ch <= 'F') || (ch >= 'a' && ch <= 'f'))) {
                ch = 'Z';
            }
            buffer.append(ch);
        }
        in = buffer.toString();
        return in;
    }

    /**
     * Returns the digest as 32 lowercase hex characters. If hashing fails, the input string comes
     * back unchanged.
     */
    public static String md5(String res) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(res.getBytes("UTF-8"));
            byte[] bs = md5.digest();
            StringBuilder buffer = new StringBuilder();
            for (int i = 0; i < bs.length; i++) {
                // toHexString drops leading zeros, so a byte 0x0a gives "a" and is padded to "0a"
                // to keep two digits per byte.
                if (Integer.toHexString(0xFF & bs[i]).length() == 1)
                    buffer.append("0").append(Integer.toHexString(0xFF & bs[i]));
                else
                    buffer.append(Integer.toHexString(0xFF & bs[i]));
            }
            res = buffer.toString();
        } catch (Exception e) {
            Logger.warnMessage(DEVICE_MD5_QYID, e.getMessage());
        }

        return res;
    }

    /**
     * Empty values are ignored. The cache gets the uppercased form, while preferences and the file
     * get the value as passed.
     */
    public static void saveQyId(Context ctx, String qyid) {
        if (!TextUtils.isEmpty(qyid)) {
            Logger.debug2(DEVICE_MD5_QYID, "saveQyIdV2:", qyid);
            md5QyId = qyid.toUpperCase();
            SpUtils.putString(ctx, "md5_qyid", qyid);
            saveStringToFile(ctx, qyid, "md5_qyid.txt");
        }
    }

    /**
     * Does nothing when the public Downloads directory is unavailable. It creates the .ids folder
     * on demand and swallows any write error.
     */
    private static void saveStringToFile(Context ctx, String qyid, String fileName) {
        try {
            File downloadDir = StorageUtils.getPublicDir(ctx, Environment.DIRECTORY_DOWNLOADS);
            if (downloadDir == null) {
                return;
            }
            File rootDir = new File(downloadDir, ".ids");
            if (!rootDir.exists()) {
                rootDir.mkdirs();
            }
            File file = new File(rootDir, fileName);
            Logger.verbose(DEVICE_MD5_QYID, "saveStringToFile:", file.toString());
            FileUtils.writeStringToFile(qyid, file.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns "" when the Downloads directory, the .ids folder or the file is missing, or when
     * reading throws.
     */
    private static String readFromSd(Context ctx, String filename) {
        String result = "";
        try {
            File downloadDir = StorageUtils.getPublicDir(ctx, Environment.DIRECTORY_DOWNLOADS);
            if (downloadDir == null) {
                return result;
            }
            File rootDir = new File(downloadDir, ".ids");
            if (rootDir.exists()) {
                File file = new File(rootDir, filename);
                if (file.exists()) {
                    result = readFileContents(file.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Joins the lines with no separator, so line breaks are lost. A missing file gives "", and a
     * read error gives whatever was read before it.
     */
    private static String readFileContents(String file) {
        File aFile = new File(file);
        if (!aFile.exists())
            return "";
        StringBuffer contents = new StringBuffer();
        BufferedReader reader = null;
        InputStream inputStream = null;
        InputStreamReader isr = null;
        try {
            inputStream = new FileInputStream(aFile);
            isr = new InputStreamReader(inputStream);
            reader = new BufferedReader(isr);
            String line;
            while ((line = reader.readLine()) != null) {
                contents.append(line);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes in reverse order of opening. All closes share one try, so an exception from
            // the first skips the others.
            try {
                if (reader != null) {
                    reader.close();
                }
                if (isr != null) {
                    isr.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return contents.toString();
    }

    private static String imei;

    /**
     * Checks memory, preferences, file and then the system API in turn. An empty API result is
     * stored as "0", so once it is saved the API is not asked again.
     */
    private static String getImei(Context mContext) {
        if (!TextUtils.isEmpty(imei)) {
            Logger.verbose(DEVICE_MD5_QYID, "getImeiV2 memory:", imei);
            return imei;
        }
        String spValue = SpUtils.getString(mContext, "imei");
        if (!TextUtils.isEmpty(spValue)) {
            imei = spValue;
            Logger.verbose(DEVICE_MD5_QYID, "getImeiV2 sp:", imei);
            return imei;
        }

        String fileValue = readFromSd(mContext, "imei.txt");
        if (!TextUtils.isEmpty(fileValue)) {
            imei = fileValue;
            Logger.verbose(DEVICE_MD5_QYID, "getImeiV2 sd:", imei);
            return imei;
        }

        String apiImei = DeviceUtil.getImei(mContext);
        if (TextUtils.isEmpty(apiImei)) {
            apiImei = "0";
        }
        imei = apiImei;
        SpUtils.putString(mContext, "imei", apiImei);
        saveStringToFile(mContext, apiImei, "imei.txt");
        Logger.verbose(DEVICE_MD5_QYID, "getImeiV2 api:", imei);
        return imei;
    }

    private static String macAddr;

    /**
     * Follows the same chain as getImei. An empty MAC, or one listed in
     * NetworkUtils.INVALID_MAC_ADDRESSES, is replaced by "0" and that "0" is persisted.
     */
    private static String getMacAddr(Context mContext) {
        if (!TextUtils.isEmpty(macAddr)) {
            Logger.verbose(DEVICE_MD5_QYID, "getMacAddrV2 memory:", macAddr);
            return macAddr;
        }
        String spValue = SpUtils.getString(mContext, "macaddr");
        if (!TextUtils.isEmpty(spValue)) {
            macAddr = spValue;
            Logger.verbose(DEVICE_MD5_QYID, "getMacAddrV2 sp:", macAddr);
            return macAddr;
        }

        String fileValue = readFromSd(mContext, "mac.txt");
        if (!TextUtils.isEmpty(fileValue)) {
            macAddr = fileValue;
            Logger.verbose(DEVICE_MD5_QYID, "getMacAddrV2 sd:", macAddr);
            return macAddr;
        }

        String apiMacAddr = DeviceUtil.getMacAddress(mContext);
        Logger.verbose(DEVICE_MD5_QYID, "apiMacAddr system api:", apiMacAddr);
        if (TextUtils.isEmpty(apiMacAddr) || NetworkUtils.INVALID_MAC_ADDRESSES.contains(apiMacAddr)) {
            macAddr = "0";
            apiMacAddr = "0";
        }
        macAddr = apiMacAddr;
        Logger.verbose(DEVICE_MD5_QYID, "getMacAddrV2 api:", macAddr);
        SpUtils.putString(mContext, "macaddr", macAddr);
        saveStringToFile(mContext, apiMacAddr, "mac.txt");
        return macAddr;
    }

    private static String androidId;

    /**
     * Follows the same chain, falling back to the Settings.Secure ANDROID_ID and storing "0" when
     * that is empty.
     */
    private static String getAndroidId(Context mContext) {
        if (!TextUtils.isEmpty(androidId)) {
            Logger.verbose(DEVICE_MD5_QYID, "getAndroidIdV2 memory:", androidId);
            return androidId;
        }
        String spValue = SpUtils.getString(mContext, "android_id");
        if (!TextUtils.isEmpty(spValue)) {
            androidId = spValue;
            Logger.verbose(DEVICE_MD5_QYID, "getAndroidIdV2 sp:", androidId);
            return androidId;
        }

        String fileValue = readFromSd(mContext, "android.txt");
        if (!TextUtils.isEmpty(fileValue)) {
            androidId = fileValue;
            Logger.verbose(DEVICE_MD5_QYID, "getAndroidIdV2 sd:", androidId);
            return androidId;
        }

        String apiAndroidId = readSettingsAndroidId(mContext);
        androidId = TextUtils.isEmpty(apiAndroidId) ? "0" : apiAndroidId;

        SpUtils.putString(mContext, "android_id", androidId);
        saveStringToFile(mContext, androidId, "android.txt");
        Logger.verbose(DEVICE_MD5_QYID, "getAndroidIdV2 api:", androidId);
        return androidId;
    }

    /**
     * Any exception or null result from Settings.Secure yields "", which getAndroidId turns into
     * "0".
     */
    private static String readSettingsAndroidId(Context mContext) {
        String androidId = "";
        try {
            androidId = android.provider.Settings.Secure.getString(mContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        return androidId != null ? androidId : "";
    }

}
