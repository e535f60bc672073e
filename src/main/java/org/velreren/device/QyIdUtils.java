/*
 * Resolves a persistent device id, the qyid, by checking an in-memory cache, then two preference
 * stores, then a hidden .ids folder under the Downloads directory that StorageUtils returns. If
 * all of these are empty or "0", it builds a new id from an IMEI, a hashed MAC address or an
 * OpenUDID. Each of those source ids climbs the same ladder of memory, preference key and file
 * before asking DeviceInfoUtil. Any API answer is written back to all three layers, so later
 * lookups stop earlier. saveQiyiId is the one writer of the qyid and is used both by generation
 * and by outside callers.
 */
package org.velreren.device;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.velreren.context.DeviceInfoUtil;
import org.velreren.android.corejar.log.Logger;
import org.velreren.basecore.crypto.Md5Utils;
import org.velreren.basecore.storage.StorageUtils;
import org.velreren.basecore.utils.FileUtils;
import org.velreren.basecore.utils.PreferenceUtils;
import org.velreren.basecore.utils.SharedPrefsUtils;
import org.velreren.basecore.utils.StringUtils;

public class QyIdUtils {
    private static final String TAG = "QyIdUtils";
    /**
     * In-memory caches are shared by all callers for the life of the process; an empty string
     * means not yet resolved, and each lookup tests for empty before trusting its cache.
     */
    private static String qyIdCache = "";
    private static String openUdidCache = "";
    private static String imeiCache = "";
    private static String macMd5Cache = "";

    /**
     * When true, an empty IMEI or MAC result from the system API is stored as "0" so a later
     * lookup finds a value; generateQyIdBySelf sets it to false at the start of each run.
     */
    private static boolean allowZeroFallback = false;

    /**
     * Checks memory, the qyid_v1 preference, the QIYI_QIYIID key and qyid_v1.txt in that order. A
     * hit from the file is copied into the qyid_v1 preference so the next lookup succeeds one step
     * earlier, while a hit from QIYI_QIYIID is cached only in memory. If nothing is found, a new
     * id is generated, and it stores itself through saveQiyiId.
     */
    public static String getQiyiId(Context context) {
        String qiyuid = qyIdCache;
        if (!TextUtils.isEmpty(qiyuid)) {
            Logger.verbose(TAG, "getQiyiId:from memory: ", qiyuid);
            return qiyuid;
        }

        qiyuid = PreferenceUtils.getString(context, "qyid_v1");
        // Empty and "0" both count as no id at every level, so a stored placeholder never ends the
        // search.
        if (TextUtils.isEmpty(qiyuid) || TextUtils.equals("0", qiyuid)) {
            qiyuid = SharedPrefsUtils.getString(context, "QIYI_QIYIID", "");
            if (TextUtils.isEmpty(qiyuid) || TextUtils.equals("0", qiyuid)) {
                qiyuid = readIdFromFile(context, "qyid_v1.txt");
                if (TextUtils.isEmpty(qiyuid) || TextUtils.equals("0", qiyuid)) {
                    qiyuid = generateQyIdBySelf(context);
                    Logger.verbose(TAG, "getQiyiId: generateQyIdBySelf: ", qiyuid);
                } else {
                    Logger.verbose(TAG, "getQiyiId:from sdcard file: ", qiyuid);
                    PreferenceUtils.putString(context, "qyid_v1", qiyuid);
                    qyIdCache = qiyuid;
                }
            } else {
                Logger.verbose(TAG, "getQiyiId:from old sp file: ", qiyuid);
                qyIdCache = qiyuid;
            }
        } else {
            Logger.verbose(TAG, "getQiyiId:from new sp file: ", qiyuid);
            qyIdCache = qiyuid;
        }

        return qiyuid;
    }

    /**
     * With cache true, checks memory, the imei_v1 preference and then imei_v1.txt, copying a file
     * hit into the preference. With cache false, or when all three are empty, it asks
     * DeviceInfoUtil and persists any non-empty answer to memory, preference and file. Every
     * return goes through normalizeId, so callers get "0" rather than an empty string.
     */
    private static String getImei(Context context, boolean cache) {
        if (cache) {
            if (!TextUtils.isEmpty(imeiCache)) {
                Logger.verbose(TAG, "getImeiV1 from memory:", imeiCache);
                return normalizeId(imeiCache);
            }

            String imei = PreferenceUtils.getString(context, "imei_v1");
            if (!TextUtils.isEmpty(imei)) {
                imeiCache = imei;
                Logger.verbose(TAG, "getImeiV1 from sp:", imei);
                return normalizeId(imeiCache);
            }

            imei = readIdFromFile(context, "imei_v1.txt");
            if (!TextUtils.isEmpty(imei)) {
                PreferenceUtils.putString(context, "imei_v1", imei);
                imeiCache = imei;
                Logger.verbose(TAG, "getImeiV1 from sdcard: ", imei);
                return normalizeId(imeiCache);
            }
        }
        String imeiApi = DeviceInfoUtil.getImei(context);
        Logger.verbose(TAG, "getImeiV1 from system api: ", imeiApi);
        if (TextUtils.isEmpty(imeiApi) && allowZeroFallback) {
            imeiApi = "0";
        }
        if (!TextUtils.isEmpty(imeiApi)) {
            imeiCache = imeiApi;
            PreferenceUtils.putString(context, "imei_v1", imeiApi);
            saveIdToFile(context, imeiApi, "imei_v1.txt");
        }
        return normalizeId(imeiApi);
    }

    // Empty or "0" ids are both reported as "0".
    private static String normalizeId(String id) {
        if (!StringUtils.isNullOrEmpty(id) && !"0".equals(id)) {
            return id;
        }
        return "0";
    }

    /**
     * Empty and "0" are ignored so a placeholder never overwrites a real id; otherwise the id goes
     * to the same three places getQiyiId reads: memory, the qyid_v1 preference and qyid_v1.txt.
     */
    public static void saveQiyiId(Context context, String qiyiId) {
        if (StringUtils.isNullOrEmpty(qiyiId) || TextUtils.equals("0", qiyiId)) {
            return;
        }

        qyIdCache = qiyiId;
        PreferenceUtils.putString(context, "qyid_v1", qiyiId);
        saveIdToFile(context, qiyiId, "qyid_v1.txt");
        Logger.verbose(TAG, "saveQiyiId: ", qiyiId);
    }

    /**
     * Any exception is printed and swallowed, so callers get no signal when the file copy is not
     * made; the memory and preference copies are written by the callers either way.
     */
    private static void saveIdToFile(Context context, String value, String filename) {
        try {
            File externalStorage = StorageUtils.getDirectory(context, Environment.DIRECTORY_DOWNLOADS);

            // No storage directory means the file layer is skipped silently.
            if (externalStorage == null) {
                return;
            }
            File dir = new File(externalStorage, ".ids");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File path = new File(dir, filename);
            Logger.verbose(TAG, "saveStringToFile:", path.toString());
            FileUtils.writeFile(value, path.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    // Tries the stored ids first, then falls back to the system APIs.
    private static String generateQyIdBySelf(Context context) {
        // With the flag reset, empty API answers stay empty during this run, so the empty-or-"0"
        // checks below fall through to the next source.
        allowZeroFallback = false;
        // First pass with cache true, where IMEI takes precedence over the MAC hash, which takes
        // precedence over the OpenUDID. Each getter may still call its system API when nothing is
        // stored.
        String localId = getImei(context, true);
        if (TextUtils.isEmpty(localId) || TextUtils.equals("0", localId)) {
            localId = (getMacAddrMd5(context, true));
            if (TextUtils.isEmpty(localId) || TextUtils.equals("0", localId)) {
                localId = (getOpenUdid(context, true));
                Logger.verbose(TAG, "genearateQyIdBySelf: openudid=", localId);
            } else {
                Logger.verbose(TAG, "genearateQyIdBySelf: mac address=", localId);
            }
        } else {
            Logger.verbose(TAG, "generateQyIdBySelf: imei=", localId);
            // Only the IMEI is URL-encoded before use; the MAC hash and the OpenUDID are used as
            // returned.
            localId = StringUtils.urlEncode(localId);
        }
        // The second pass uses cache false, so it skips stored copies and asks the APIs directly
        // in the same order. If this pass also yields nothing, the empty or "0" result is returned
        // without being saved.
        if (TextUtils.isEmpty(localId) || TextUtils.equals("0", localId)) {

            String apiId = getImei(context, false);
            if (TextUtils.isEmpty(apiId) || TextUtils.equals("0", apiId)) {
                apiId = getMacAddrMd5(context, false);
                if (TextUtils.isEmpty(apiId) || TextUtils.equals("0", apiId)) {
                    apiId = getOpenUdid(context, false);
                    Logger.verbose(TAG, "genearateQyIdBySelf from api: openudid=", apiId);
                } else {
                    Logger.verbose(TAG, "genearateQyIdBySelf from api: mac address=", apiId);
                }
            } else {
                Logger.verbose(TAG, "generateQyIdBySelf from api: imei=", apiId);
                apiId = StringUtils.urlEncode(apiId);
            }
            if (!TextUtils.isEmpty(apiId) && !TextUtils.equals("0", apiId)) {
                saveQiyiId(context, apiId);
            }
            localId = apiId;
        } else {
            // Saving here also fills qyIdCache, so the next getQiyiId call returns from memory.
            saveQiyiId(context, localId);
        }
        return localId;
    }

    /**
     * Returns the contents of name inside the .ids folder, or an empty string when the directory,
     * folder or file is absent or reading throws; callers treat empty as not found.
     */
    private static String readIdFromFile(Context context, String name) {
        String id = "";
        try {
            File externalStorage = StorageUtils.getDirectory(context, Environment.DIRECTORY_DOWNLOADS);
            if (externalStorage == null) {
                return id;
            }

            File dir = new File(externalStorage, ".ids");
            if (!dir.exists()) {
                return id;
            }

            File path = new File(dir, name);
            if (path.exists()) {
                id = readFile(path.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Follows the same ladder as getImei, with the md5_mac_v1x preference key and file, and ends
     * with the MAC address from DeviceInfoUtil.
     */
    private static String getMacAddrMd5(Context context, boolean cache) {
        String macAddrMd5 = "";
        if (cache) {
            if (!TextUtils.isEmpty(macMd5Cache)) {
                Logger.verbose(TAG, "getMacAddrMd5V1 from memory:", macMd5Cache);
                return normalizeId(macMd5Cache);
            }

            String mac = PreferenceUtils.getString(context, "md5_mac_v1x");
            if (!TextUtils.isEmpty(mac)) {
                macMd5Cache = mac;
                Logger.verbose(TAG, "getMacAddrMd5V1 from sp:", mac);
                return normalizeId(macMd5Cache);
            }

            mac = readIdFromFile(context, "md5_mac_v1x.txt");
            if (!TextUtils.isEmpty(mac)) {
                PreferenceUtils.putString(context, "md5_mac_v1x", mac);
                macMd5Cache = mac;
                Logger.verbose(TAG, "getMacAddrMd5V1 from sdcard: ", mac);
                return normalizeId(macMd5Cache);
            }
        }
        String macaddr = DeviceInfoUtil.getMacAddress(context);
        // Dashes, colons and spaces are removed and letters are uppercased before hashing, so
        // "aa:bb-cc dd:ee:ff" becomes "AABBCCDDEEFF". The same address written in any of these
        // formats therefore gives the same MD5.
        String strippedMac = macaddr.replaceAll("-", "").replaceAll(":", "").replaceAll(" ", "").toUpperCase();
        if (!TextUtils.isEmpty(strippedMac)) {
            macAddrMd5 = Md5Utils.md5(strippedMac);
        }
        Logger.verbose(TAG, "getMacAddrMd5V1 from api: macAddr=", macaddr, ", md5 value=",
                macAddrMd5);
        if (TextUtils.isEmpty(macAddrMd5) && allowZeroFallback) {
            macAddrMd5 = "0";
        }
        // Only a non-empty hash, or "0" when allowZeroFallback is set, is cached and persisted;
        // otherwise the return below becomes "0" through normalizeId.
        if (!TextUtils.isEmpty(macAddrMd5)) {
            macMd5Cache = macAddrMd5;
            PreferenceUtils.putString(context, "md5_mac_v1x", macAddrMd5);
            saveIdToFile(context, macAddrMd5, "md5_mac_v1x.txt");
        }
        return normalizeId(macAddrMd5);
    }

    /**
     * Reads the file line by line and joins the lines with no separator, so a file holding "ab"
     * and "cd" on two lines yields "abcd" and line breaks are lost. A missing file or a read error
     * gives an empty string.
     */
    private static String readFile(String filePath) {
        BufferedReader reader = null;
        InputStreamReader inputStreamReader = null;
        InputStream is = null;
        StringBuffer sb = new StringBuffer();
        File f;
        try {
            f = new File(filePath);
            if (f.exists()) {
                is = new FileInputStream(f);
                inputStreamReader = new InputStreamReader(is);
                reader = new BufferedReader(inputStreamReader);
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes whichever of the three streams were opened, even after a read error.
            try {
                if (reader != null) {
                    reader.close();
                }
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Follows the same ladder as the IMEI and MAC getters, but the API answer is returned without
     * normalizeId. A missing id therefore comes back as an empty string instead of "0", which is
     * why generateQyIdBySelf checks for both.
     */
    private static String getOpenUdid(Context context, boolean cache) {
        if (cache) {
            if (!TextUtils.isEmpty(openUdidCache)) {
                Logger.verbose(TAG, "getOpenUDIDV1 from memory:", openUdidCache);
                return normalizeId(openUdidCache);
            }
            String openUdid = PreferenceUtils.getString(context, "openudid_v1");
            if (!TextUtils.isEmpty(openUdid)) {
                openUdidCache = openUdid;
                Logger.verbose(TAG, "getOpenUDIDV1 from sp:", openUdid);
                return normalizeId(openUdidCache);
            }
            openUdid = readIdFromFile(context, "openudid_v1.txt");
            if (!TextUtils.isEmpty(openUdid)) {
                PreferenceUtils.putString(context, "openudid_v1", openUdid);
                openUdidCache = openUdid;
                Logger.verbose(TAG, "getOpenUDIDV1 from sdcard: ", openUdid);
                return normalizeId(openUdidCache);
            }
        }
        String api = DeviceInfoUtil.getOpenUdid(context);
        Logger.verbose(TAG, "getOpenUDIDV1 from api: ", api);
        if (!TextUtils.isEmpty(api)) {
            openUdidCache = api;
            PreferenceUtils.putString(context, "openudid_v1", openUdidCache);
            saveIdToFile(context, openUdidCache, "openudid_v1.txt");
        } else {
            // TextUtils.isEmpty is also true for null, so a null answer from the API is returned
            // as an empty string.
            api = "";
        }
        return api;
    }
}
