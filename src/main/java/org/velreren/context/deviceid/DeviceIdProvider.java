/*
 * Resolves and persists device identifiers and a hashed composite ID. Each identifier getter tries
 * four sources in order: a static in-memory cache, a shared-preferences value via WebLogUtils, an
 * id file, and only then the system API. The id file is read from a .ids folder under Downloads
 * first, then from SecretSaver's sdcard copy. A value taken from the API is written back to
 * preferences and file, so later lookups stop earlier in the chain. generateQyIdBySelf joins the
 * sanitized IMEI, Android ID and MAC with underscores, hashes the result and stores it through
 * saveQyIdV2.
 */
package org.velreren.context.deviceid;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.io.File;

import org.velreren.android.corejar.CoreLogs;
import org.velreren.basecore.algorithm.HashUtils;
import org.velreren.basecore.io.UriUtils;
import org.velreren.basecore.storage.StorageUtils;
import org.velreren.basecore.utils.OsUtils;
import org.velreren.basecore.utils.StringBuilderCache;
import org.velreren.basecore.utils.WebLogUtils;
import org.velreren.context.DeviceInfoUtil;

public class DeviceIdProvider {
    /**
     * Each cache is filled on the first successful lookup and read by every later call. An empty
     * cache means the value has not been resolved yet, while "0" means the system could not supply
     * a value.
     */
    private static String imeiCache;
    private static String macCache;
    private static String androidIdCache;
    private static String qyIdV2Cache;
    /**
     * Thread-local, so each thread gets its own StringBuilderCache (created with 32 and a label)
     * and sanitizeHex never shares a builder across threads.
     */
    private static final ThreadLocal<StringBuilderCache> hexBuilderLocal = new ThreadLocal<StringBuilderCache>() {
        @Override
        protected StringBuilderCache initialValue() {
            return this.createBuilder();
        }

        protected StringBuilderCache createBuilder() {
            return new StringBuilderCache(32, "getHexString");
        }
    };
    /**
     * Same per-thread arrangement with a size of 64; getCompositeIds draws its builder from here.
     */
    private static final ThreadLocal<StringBuilderCache> originIdsLocal = new ThreadLocal<StringBuilderCache>() {
        @Override
        protected StringBuilderCache initialValue() {
            return this.createBuilder();
        }

        protected StringBuilderCache createBuilder() {
            return new StringBuilderCache(64, "getOriginIds");
        }
    };

    /**
     * The first non-empty source wins, checked in the order memory, preferences, id file,
     * generation. Values from preferences or file are uppercased into the cache, and a file hit is
     * also copied into preferences so the next cold start stops one step earlier. On the
     * generation branch the cache is set by saveQyIdV2 inside generateQyIdBySelf, not here.
     */
    public static String getQyIdV2(Context context) {
        String qyId = qyIdV2Cache;
        if(!TextUtils.isEmpty(qyId)) {
            CoreLogs.i("DEVICE_MD5_QYID", "getQyIdV2:from memory...");
        } else {
            String spValue = WebLogUtils.getSpValue(context, "md5_qyid");
            if(!TextUtils.isEmpty(spValue)) {
                CoreLogs.i("DEVICE_MD5_QYID", "getQyIdV2:from sp...");
                qyIdV2Cache = spValue.toUpperCase();
                qyId = qyIdV2Cache;
            } else {
                String fileValue = readIdFile(context, "md5_qyid.txt");
                if(!TextUtils.isEmpty(fileValue)) {
                    CoreLogs.i("DEVICE_MD5_QYID", "getQyIdV2:from file...");
                    qyIdV2Cache = fileValue.toUpperCase();
                    WebLogUtils.setSpValue(context, "md5_qyid", fileValue);
                    qyId = qyIdV2Cache;
                } else {
                    String generated = generateQyIdBySelf(context);
                    CoreLogs.i("DEVICE_MD5_QYID", "getQyIdV2:generateQyIdBySelf...");
                    qyId = generated.toUpperCase();
                    // Removes one trailing newline only; for example "AB12\n" becomes "AB12". The
                    // trimmed value is returned, while the cache keeps what saveQyIdV2 stored.
                    if(!TextUtils.isEmpty(qyId) && qyId.endsWith("\n")) {
                        qyId = qyId.substring(0, qyId.length() - 1);
                    }

                    CoreLogs.i("DEVICE_MD5_QYID", new Object[]{"getQyIdV2:", qyId});
                }
            }
        }

        return qyId;
    }

    /**
     * Null or empty input is ignored. The cache receives the uppercased form while preferences and
     * file keep the value as passed, which is why getQyIdV2 uppercases again after loading.
     */
    public static void saveQyIdV2(Context context, String qyId) {
        if(!TextUtils.isEmpty(qyId)) {
            CoreLogs.i("DEVICE_MD5_QYID", new Object[]{"saveQyIdV2:", qyId});
            qyIdV2Cache = qyId.toUpperCase();
            WebLogUtils.setSpValue(context, "md5_qyid", qyId);
            writeIdFile(context, qyId, "md5_qyid.txt");
        }

    }

    /**
     * Public entry point that delegates to the cached lookup chain. getMacAddress and getOpenUdid
     * do the same, and getOpenUdid returns the Android ID.
     */
    public static String getImei(Context context) {
        return getImeiV2(context);
    }

    public static String getMacAddress(Context context) {
        return getMacAddrV2(context);
    }

    public static String getOpenUdid(Context context) {
        return getAndroidIdV2(context);
    }

    private static void writeIdFile(Context context, String value, String fileName) {
        SecretSaver.writeSecretToSdcard(context, fileName, value);
    }

    /**
     * Changes only the in-memory value; preferences and file keep the old ID, so a fresh process
     * returns the persisted one. Empty input and the literal "0" are ignored, and unlike
     * saveQyIdV2 the value is stored without uppercasing.
     */
    public static void updateQyIdV2(String qyId) {
        if(!TextUtils.isEmpty(qyId) && !TextUtils.equals("0", qyId)) {
            CoreLogs.v("DEVICE_MD5_QYID", "update qyidv2 from " + qyIdV2Cache + " to " + qyId);
            qyIdV2Cache = qyId;
        }

    }

    /**
     * Builds "IMEI_AndroidId_MAC" without hashing. For example, IMEI "86-1", Android ID "a1" and
     * an empty MAC give "86Z1_a1_0". Unlike generateQyIdBySelf, this always queries the IMEI chain
     * regardless of API level.
     */
    public static String getCompositeIds(Context context) {
        String imei = getImeiV2(context);
        String mac = getMacAddrV2(context);
        String androidId = getAndroidIdV2(context);
        StringBuilder builder = originIdsLocal.get().acquire();
        if(TextUtils.isEmpty(imei)) {
            imei = "0";
        }

        if(TextUtils.isEmpty(mac)) {
            mac = "0";
        }

        if(TextUtils.isEmpty(androidId)) {
            androidId = "0";
        }

        builder.append(sanitizeHex(imei)).append("_").append(sanitizeHex(androidId)).append("_").append(sanitizeHex(mac));
        return builder.toString();
    }

    /**
     * Returns "" rather than null when neither the Downloads copy nor the SecretSaver copy has
     * content, so callers need only an emptiness check.
     */
    private static String readIdFile(Context context, String fileName) {
        String content = readIdFromDownloads(context, fileName);
        if(TextUtils.isEmpty(content)) {
            content = SecretSaver.readSecretFromSdcard(context, fileName);
        }

        return TextUtils.isEmpty(content)?"":content;
    }

    /**
     * When the system returns nothing, "0" is cached and persisted. Because "0" is non-empty,
     * every later call stops at memory or preferences and the system is not asked again.
     */
    private static String getImeiV2(Context context) {
        if(!TextUtils.isEmpty(imeiCache)) {
            CoreLogs.v("DEVICE_MD5_QYID", new Object[]{"getImeiV2 memory:", imeiCache});
            return imeiCache;
        } else {
            String stored = WebLogUtils.getSpValue(context, "imei");
            if(!TextUtils.isEmpty(stored)) {
                imeiCache = stored;
                CoreLogs.v("DEVICE_MD5_QYID", new Object[]{"getImeiV2 sp:", imeiCache});
                return imeiCache;
            } else {
                stored = readIdFile(context, "imei.txt");
                if(!TextUtils.isEmpty(stored)) {
                    imeiCache = stored;
                    CoreLogs.v("DEVICE_MD5_QYID", new Object[]{"getImeiV2 sd:", imeiCache});
                    return imeiCache;
                } else {
                    String imei = DeviceInfoUtil.getImei(context);
                    if(TextUtils.isEmpty(imei)) {
                        imei = "0";
                    }

                    imeiCache = imei;
                    WebLogUtils.setSpValue(context, "imei", imei);
                    writeIdFile(context, imei, "imei.txt");
                    CoreLogs.v("DEVICE_MD5_QYID", new Object[]{"getImeiV2 api:", imeiCache});
                    return imeiCache;
                }
            }
        }
    }

    private static String readIdFromDownloads(Context context, String fileName) {
        String content = "";
        // 0 is PackageManager.PERMISSION_GRANTED. Without write-storage permission the Downloads
        // copy is skipped entirely and "" is returned.
        boolean hasPermission = ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == 0;
        if(hasPermission) {
            File downloadsDir;
            try {
                // Both a null directory and any exception from StorageUtils end the lookup with
                // "".
                downloadsDir = StorageUtils.getDirectory(context, Environment.DIRECTORY_DOWNLOADS);
                if(downloadsDir == null) {
                    return "";
                }
            } catch (Exception e) {
                return content;
            }

            File idsDir = new File(downloadsDir, ".ids");
            if(idsDir.exists()) {
                File idFile = new File(idsDir, fileName);
                if(idFile.exists()) {
                    // A file that exists but reads as empty falls through to the final return of
                    // "".
                    content = UriUtils.readFileContent(idFile.getAbsolutePath());
                    if(!TextUtils.isEmpty(content)) {
                        return content;
                    }
                }
            }
        }

        return "";
    }

    // Replaces every character that is not a hex digit with 'Z'
    private static String sanitizeHex(String value) {
        StringBuilder builder = hexBuilderLocal.get().acquire();

        for(int i = 0; i < value.length(); ++i) {
            char ch = value.charAt(i);
            // 48–57, 65–70 and 97–102 are the ASCII ranges '0'–'9', 'A'–'F' and 'a'–'f', and 90 is
            // 'Z'. Case is preserved, so "aB:9" becomes "aBZ9". Callers replace empty values with
            // "0" before calling, so value is never null here.
            if((ch < 48 || ch > 57) && (ch < 65 || ch > 70) && (ch < 97 || ch > 102)) {
                ch = 90;
            }

            builder.append(ch);
        }

        return builder.toString();
    }

    /**
     * Same lookup chain as the IMEI with one extra rule: a MAC listed in OsUtils.macBlacklist is
     * treated like a missing one and becomes "0".
     */
    private static String getMacAddrV2(Context context) {
        if(!TextUtils.isEmpty(macCache)) {
            CoreLogs.v("DEVICE_MD5_QYID", new Object[]{"getMacAddrV2 memory:", macCache});
            return macCache;
        } else {
            String stored = WebLogUtils.getSpValue(context, "macaddr");
            if(!TextUtils.isEmpty(stored)) {
                macCache = stored;
                CoreLogs.v("DEVICE_MD5_QYID", new Object[]{"getMacAddrV2 sp:", macCache});
                return macCache;
            } else {
                stored = readIdFile(context, "mac.txt");
                if(!TextUtils.isEmpty(stored)) {
                    macCache = stored;
                    CoreLogs.v("DEVICE_MD5_QYID", new Object[]{"getMacAddrV2 sd:", macCache});
                    return macCache;
                } else {
                    String mac = DeviceInfoUtil.getMacAddress(context);
                    CoreLogs.v("DEVICE_MD5_QYID", new Object[]{"apiMacAddr system api:", mac});
                    if(!TextUtils.isEmpty(mac) && !OsUtils.macBlacklist.contains(mac)) {
                        macCache = mac;
                    } else {
                        mac = "0";
                        macCache = "0";
                    }

                    CoreLogs.v("DEVICE_MD5_QYID", new Object[]{"getMacAddrV2 api:", macCache});
                    WebLogUtils.setSpValue(context, "macaddr", macCache);
                    // In the blacklist or empty case the local mac was also set to "0", so file
                    // and preferences hold the same value.
                    writeIdFile(context, mac, "mac.txt");
                    return macCache;
                }
            }
        }
    }

    /**
     * Same chain as the other identifiers. Here the system value comes from readAndroidId, and an
     * empty result is stored as "0".
     */
    private static String getAndroidIdV2(Context context) {
        if(!TextUtils.isEmpty(androidIdCache)) {
            CoreLogs.v("DEVICE_MD5_QYID", new Object[]{"getAndroidIdV2 memory:", androidIdCache});
            return androidIdCache;
        } else {
            String stored = WebLogUtils.getSpValue(context, "android_id");
            if(!TextUtils.isEmpty(stored)) {
                androidIdCache = stored;
                CoreLogs.v("DEVICE_MD5_QYID", new Object[]{"getAndroidIdV2 sp:", androidIdCache});
                return androidIdCache;
            } else {
                stored = readIdFile(context, "android.txt");
                if(!TextUtils.isEmpty(stored)) {
                    androidIdCache = stored;
                    CoreLogs.v("DEVICE_MD5_QYID", new Object[]{"getAndroidIdV2 sd:", androidIdCache});
                    return androidIdCache;
                } else {
                    String androidId = readAndroidId(context);
                    androidIdCache = TextUtils.isEmpty(androidId)?"0":androidId;
                    WebLogUtils.setSpValue(context, "android_id", androidIdCache);
                    writeIdFile(context, androidIdCache, "android.txt");
                    CoreLogs.v("DEVICE_MD5_QYID", new Object[]{"getAndroidIdV2 api:", androidIdCache});
                    return androidIdCache;
                }
            }
        }
    }

    /**
     * Any exception from Settings.Secure is swallowed and null becomes "", so the result is never
     * null.
     */
    private static String readAndroidId(Context context) {
        String androidId = "";

        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        } catch (Exception e) {
        }

        return androidId == null?"":androidId;
    }

    /**
     * On API 23 and later the IMEI slot is fixed to "0" and getImeiV2 is not called, so the hash
     * input depends only on Android ID and MAC, e.g. "0_a1b2_0". The hash is persisted through
     * saveQyIdV2 before it is returned.
     */
    private static String generateQyIdBySelf(Context context) {
        boolean skipImei = Build.VERSION.SDK_INT >= 23;
        String imei;
        if(skipImei) {
            imei = "0";
        } else {
            imei = getImeiV2(context);
        }

        String mac = getMacAddrV2(context);
        String androidId = getAndroidIdV2(context);
        StringBuilder builder = new StringBuilder();
        if(TextUtils.isEmpty(imei)) {
            imei = "0";
        }

        if(TextUtils.isEmpty(mac)) {
            mac = "0";
        }

        if(TextUtils.isEmpty(androidId)) {
            androidId = "0";
        }

        builder.append(sanitizeHex(imei)).append("_").append(sanitizeHex(androidId)).append("_").append(sanitizeHex(mac));
        String qyId = HashUtils.hash(builder.toString());
        saveQyIdV2(context, qyId);
        return qyId;
    }
}
