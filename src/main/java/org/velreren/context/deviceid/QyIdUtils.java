/*
 * Resolves and persists four version-1 device identifiers: a qyid, an IMEI, an OpenUDID and an MD5
 * of the MAC address. Each getter checks a static in-memory field, then the preference store, then
 * files under the public Download directory, and only then asks DeviceInfoUtil. A fresh value is
 * written back to memory, to prefs and to an AES-encrypted file through SecretSaver. getQiyiId is
 * the public entry point; when nothing is stored, it derives a qyid from the IMEI, the MAC hash or
 * the OpenUDID, in that order, and saves it. The static fields have no locking, so concurrent
 * first calls may each run the full lookup.
 */
package org.velreren.context.deviceid;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.io.File;

import org.velreren.android.corejar.CoreLogs;
import org.velreren.basecore.crypto.Md5Utils;
import org.velreren.basecore.io.UriUtils;
import org.velreren.basecore.storage.StorageUtils;
import org.velreren.basecore.utils.DeviceIdPrefs;
import org.velreren.basecore.utils.SpUtils;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.context.DeviceInfoUtil;

/**
 * 第1版设备id（qyid、imei、openudid、mac md5）的读取与保存。
 */
public class QyIdUtils {
    /**
     * Process-wide caches, where empty means not yet resolved. cachedImei and cachedMacMd5 may
     * hold "0" as a failure marker, and that still counts as resolved because only emptiness is
     * checked.
     */
    private static String cachedQyId = "";
    private static String cachedImei = "";
    private static String cachedOpenUdid = "";
    private static String cachedMacMd5 = "";

    //依次从内存、sp、旧sp文件、sdcard中读取，都没有时自己生成。
    public static String getQiyiId(Context context) {
        String qyid = cachedQyId;
        if (!TextUtils.isEmpty(qyid)) {
            CoreLogs.Log2.v("QyIdUtils", "getQiyiId:from memory: ", qyid);
            return qyid;
        }

        // A stored "0" is treated like a miss, because "0" is the failure marker used across this
        // class.
        qyid = DeviceIdPrefs.get(context, "qyid_v1");
        if (!TextUtils.isEmpty(qyid) && !TextUtils.equals("0", qyid)) {
            //这里不做重复的多写sp和sdcard的工作
            CoreLogs.Log2.v("QyIdUtils", "getQiyiId:from new sp file: ", qyid);
            cachedQyId = qyid;
            return qyid;
        }

        //3. 从旧的sp文件中获取。
        qyid = SpUtils.getString(context, "QIYI_QIYIID", "");
        // A legacy hit is cached in memory only and not copied into the new prefs, so a new
        // process reads the old file again unless saveQiyiId stores it.
        if (!TextUtils.isEmpty(qyid) && !TextUtils.equals("0", qyid)) {
            CoreLogs.Log2.v("QyIdUtils", "getQiyiId:from old sp file: ", qyid);
            cachedQyId = qyid;
            return qyid;
        }

        //4. 从sdcard中获取。
        qyid = readStoredId(context, "qyid_v1.txt");
        if (!TextUtils.isEmpty(qyid) && !TextUtils.equals("0", qyid)) {
            CoreLogs.Log2.v("QyIdUtils", "getQiyiId:from sdcard file: ", qyid);
            // A sdcard hit is copied into prefs, so later starts stop at the prefs lookup.
            DeviceIdPrefs.save(context, "qyid_v1", qyid);
            cachedQyId = qyid;
            return qyid;
        }

        //5. 自己生成
        qyid = generateQyIdBySelf(context);
        // The generated value may be empty or "0" when no source yields an id. In that case
        // nothing was saved and cachedQyId stays empty, so the next call repeats the whole chain.
        CoreLogs.Log2.v("QyIdUtils", "getQiyiId: generateQyIdBySelf: ", qyid);
        return qyid;
    }

    //readLocal为true时先查内存、sp和sdcard，否则直接从接口获取
    private static String getOpenUdidV1(Context context, boolean readLocal) {
        if (readLocal) {
            if (!TextUtils.isEmpty(cachedOpenUdid)) {
                CoreLogs.Log2.v("QyIdUtils", "getOpenUDIDV1 from memory:", cachedOpenUdid);
                // Local hits pass through normalizeId, which returns a stored "0" as "0". The API
                // branch instead returns "" on failure, so callers test for both empty and "0".
                return normalizeId(cachedOpenUdid);
            }
            String openudid = DeviceIdPrefs.get(context, "openudid_v1");
            if (!TextUtils.isEmpty(openudid)) {
                cachedOpenUdid = openudid;
                CoreLogs.Log2.v("QyIdUtils", "getOpenUDIDV1 from sp:", openudid);
                return normalizeId(cachedOpenUdid);
            }

            openudid = readStoredId(context, "openudid_v1.txt");
            if (!TextUtils.isEmpty(openudid)) {
                DeviceIdPrefs.save(context, "openudid_v1", openudid);
                cachedOpenUdid = openudid;
                CoreLogs.Log2.v("QyIdUtils", "getOpenUDIDV1 from sdcard: ", openudid);
                return normalizeId(cachedOpenUdid);
            }
        }

        //本地没拿到
        String id = DeviceInfoUtil.getOpenUdid(context);
        CoreLogs.Log2.v("QyIdUtils", "getOpenUDIDV1 from api: ", id);
        // Only a non-empty API value is persisted, so a failed lookup leaves no marker and the
        // next call asks the API again.
        if (!TextUtils.isEmpty(id)) {
            cachedOpenUdid = id;

            DeviceIdPrefs.save(context, "openudid_v1", cachedOpenUdid);
            writeIdFile(context, cachedOpenUdid, "openudid_v1.txt");

            return cachedOpenUdid;
        } else {
            return "";
        }
    }

    //readLocal为true时先查内存、sp和sdcard；canImeiBeTried为true时，接口取不到则记为"0"
    private static String getImeiV1(Context context, boolean readLocal, boolean canImeiBeTried) {
        if (readLocal) {
            if (!TextUtils.isEmpty(cachedImei)) {
                CoreLogs.Log2.v("QyIdUtils", "getImeiV1 from memory:", cachedImei);
                return normalizeId(cachedImei);
            }

            String imei = DeviceIdPrefs.get(context, "imei_v1");
            if (!TextUtils.isEmpty(imei)) {
                cachedImei = imei;
                CoreLogs.Log2.v("QyIdUtils", "getImeiV1 from sp:", imei);
                return normalizeId(cachedImei);
            }

            imei = readStoredId(context, "imei_v1.txt");
            if (!TextUtils.isEmpty(imei)) {
                DeviceIdPrefs.save(context, "imei_v1", imei);

                cachedImei = imei;
                CoreLogs.Log2.v("QyIdUtils", "getImeiV1 from sdcard: ", imei);
                return normalizeId(cachedImei);
            }
        }

        // Reached when readLocal is false or when all three local stores are empty.
        String imei = DeviceInfoUtil.getImei(context);
        CoreLogs.Log2.v("QyIdUtils", "getImeiV1 from system api: ", imei);
        // With canImeiBeTried true, a failure is recorded as "0", so later local reads return "0"
        // without calling the API. With false, nothing is stored and the result is still "0" via
        // normalizeId.
        if (TextUtils.isEmpty(imei) && canImeiBeTried) {
            imei = "0";
        }

        if (!TextUtils.isEmpty(imei)) {
            cachedImei = imei;
            DeviceIdPrefs.save(context, "imei_v1", imei);
            writeIdFile(context, cachedImei, "imei_v1.txt");
        }
        return normalizeId(imei);
    }

    /**
     * Ignores empty and "0" ids. Otherwise it writes the id to memory, prefs and the encrypted
     * qyid_v1.txt entry, which are three of the places getQiyiId reads before generating.
     */
    public static void saveQiyiId(Context context, String id) {
        if (!StringUtils.isEmpty(id) && !TextUtils.equals("0", id)) {
            cachedQyId = id;
            DeviceIdPrefs.save(context, "qyid_v1", cachedQyId);

            writeIdFile(context, cachedQyId, "qyid_v1.txt");
            CoreLogs.Log2.v("QyIdUtils", "saveQiyiId: ", id);
        }
    }

    /**
     * Only the AES-encrypted copy under .secIds is written; the plain .ids file that
     * readIdFromSdcard reads is not created here.
     */
    private static void writeIdFile(Context context, String id, String path) {
        SecretSaver.writeSecretToSdcard(context, path, id);
    }

    /**
     * Changes only the in-memory qyid; prefs and sdcard keep the old value, so a new process
     * returns the previous id unless saveQiyiId is also called.
     */
    public static void updateQyId(String id) {
        if (TextUtils.isEmpty(id) || TextUtils.equals("0", id)) return;

        //update local qyid
        CoreLogs.Log2.v("QyIdUtils", "update qyid from " + cachedQyId + " to " + id);
        cachedQyId = id;
    }

    //依次用imei、mac地址md5、openudid生成qyid，先用本地缓存的，再用接口获取的
    private static String generateQyIdBySelf(Context context) {
        String id = "";

        // canImeiBeTried is false, so a missing IMEI is not stored as "0" and the API can be asked
        // again later.
        String imei = getImeiV1(context, true, false);
        if (!TextUtils.isEmpty(imei) && !TextUtils.equals("0", imei)) {
            // Only the IMEI is hashed here; the MAC branch already returns an MD5, and the
            // OpenUDID is used as is.
            id = StringUtils.md5(imei);
            CoreLogs.Log2.v("QyIdUtils", "generateQyIdBySelf: imei=", imei);
        } else {
            id = getMacAddrMd5V1(context, true, false);
            if (!TextUtils.isEmpty(id) && !TextUtils.equals("0", id)) {
                CoreLogs.Log2.v("QyIdUtils", "genearateQyIdBySelf: mac address=", id);
            } else {
                id = getOpenUdidV1(context, true);
                CoreLogs.Log2.v("QyIdUtils", "genearateQyIdBySelf: openudid=", id);
            }
        }

        if (!TextUtils.isEmpty(id) && !TextUtils.equals("0", id)) {
            saveQiyiId(context, id);
        } else {
            //本地没有可用的id，改从接口获取
            imei = getImeiV1(context, false, false);
            // This second pass skips memory, prefs and sdcard and queries DeviceInfoUtil directly
            // for each source.
            if (!TextUtils.isEmpty(imei) && !TextUtils.equals("0", imei)) {
                id = StringUtils.md5(imei);
                CoreLogs.Log2.v("QyIdUtils", "generateQyIdBySelf from api: imei=", imei);
            } else {
                id = getMacAddrMd5V1(context, false, false);
                if (!TextUtils.isEmpty(id) && !TextUtils.equals("0", id)) {
                    CoreLogs.Log2.v("QyIdUtils", "genearateQyIdBySelf from api: mac address=", id);
                } else {
                    id = getOpenUdidV1(context, false);
                    CoreLogs.Log2.v("QyIdUtils", "genearateQyIdBySelf from api: openudid=", id);
                }
            }
            if (!TextUtils.isEmpty(id) && !TextUtils.equals("0", id)) {
                saveQiyiId(context, id);
            }
        }

        // May return "" or "0" when every source fails; only a valid id has been saved.
        return id;
    }

    /**
     * Prefers the plain-text file in Download/.ids and falls back to the AES copy that SecretSaver
     * keeps under Download/.secIds, named from the hash of the same key. The result is "" when
     * neither yields a value.
     */
    private static String readStoredId(Context context, String key) {
        String id = readIdFromSdcard(context, key);
        if (TextUtils.isEmpty(id)) {
            id = SecretSaver.readSecretFromSdcard(context, key);
        }
        return (!TextUtils.isEmpty(id)) ? id : "";
    }

    private static String getMacAddrMd5V1(Context context, boolean readLocal, boolean canMacaddressBeTried) {
        String md5 = "";
        if (readLocal) {
            if (!TextUtils.isEmpty(cachedMacMd5)) {
                CoreLogs.Log2.v("QyIdUtils", "getMacAddrMd5V1 from memory:", cachedMacMd5);
                return normalizeId(cachedMacMd5);
            }

            String spMd5 = DeviceIdPrefs.get(context, "md5_mac_v1x");
            if (!TextUtils.isEmpty(spMd5)) {
                cachedMacMd5 = spMd5;
                CoreLogs.Log2.v("QyIdUtils", "getMacAddrMd5V1 from sp:", spMd5);
                return normalizeId(cachedMacMd5);
            }

            md5 = readStoredId(context, "md5_mac_v1x.txt");
            if (!TextUtils.isEmpty(md5)) {
                DeviceIdPrefs.save(context, "md5_mac_v1x", md5);
                cachedMacMd5 = md5;
                CoreLogs.Log2.v("QyIdUtils", "getMacAddrMd5V1 from sdcard: ", md5);
                return normalizeId(cachedMacMd5);
            }
        }

        String macAddr = DeviceInfoUtil.getMacAddress(context);
        // Dashes, colons and spaces are stripped and letters upper-cased before hashing, so
        // "0a:1b-2c 3d:4e:5f" becomes "0A1B2C3D4E5F" and hashes the same as that plain form.
        String normalizedMac = macAddr.replaceAll("-", "").replaceAll(":", "").replaceAll(" ", "").toUpperCase();
        if (!TextUtils.isEmpty(normalizedMac)) {
            md5 = Md5Utils.md5(normalizedMac);
        }

        CoreLogs.Log2.v("QyIdUtils", "getMacAddrMd5V1 from api: macAddr=", macAddr, ", md5 value=", md5);
        // As with the IMEI, canMacaddressBeTried decides whether a failure is stored as "0";
        // generateQyIdBySelf passes false.
        if (TextUtils.isEmpty(md5) && canMacaddressBeTried) {
            //拿 mac 失败
            md5 = "0";
        }

        if (!TextUtils.isEmpty(md5)) {
            cachedMacMd5 = md5;
            DeviceIdPrefs.save(context, "md5_mac_v1x", md5);
            writeIdFile(context, cachedMacMd5, "md5_mac_v1x.txt");
        }
        return normalizeId(md5);
    }

    /**
     * Maps empty and "0" to "0" and returns anything else unchanged, e.g. "" gives "0" and "abc"
     * gives "abc".
     */
    private static String normalizeId(String id) {
        return StringUtils.isEmpty(id) || "0".equals(id) ? "0" : id;
    }

    /**
     * 从sdcard的Download/.ids目录中读取明文保存的id
     **/
    private static String readIdFromSdcard(Context context, String filename) {
        // The write permission also gates reading. Without it the lookup returns "", and
        // readStoredId then tries the encrypted copy, which SecretSaver gates the same way.
        boolean hasPermission = ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
        if (!hasPermission) {
            return "";
        }

        String id = "";
        File downloadDir = null;
        try {
            downloadDir = StorageUtils.getPublicDir(context, Environment.DIRECTORY_DOWNLOADS);
            if (downloadDir == null) {
                return "";
            }
        } catch (Exception e) {
            // A failure to resolve the Download directory is treated as a miss rather than
            // propagated.
            return id;
        }

        //downloadDir have .ids dir and ids inside
        File idsDir = new File(downloadDir, ".ids");
        if (idsDir.exists()) {
            File idsFile = new File(idsDir, filename);
            if (idsFile.exists()) {
                id = UriUtils.readStringFromFile(idsFile.getAbsolutePath());
                if (!TextUtils.isEmpty(id)) {
                    return id;
                }
            }
        }

        return "";
    }
}
