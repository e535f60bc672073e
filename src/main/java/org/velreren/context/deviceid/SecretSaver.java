/*
 * Stores and reads single string values as AES-encrypted files in a hidden .secIds folder under
 * the public Download directory. Both methods name the file with the MD5 of the key plus ".cfg",
 * so a read finds a value only if a write used the same key. Both need WRITE_EXTERNAL_STORAGE and
 * return quietly, with "" on reads, when it is missing or the directory cannot be resolved.
 */
package org.velreren.context.deviceid;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.io.File;

import org.velreren.android.corejar.CoreLogs;
import org.velreren.basecore.crypto.AesUtils;
import org.velreren.basecore.crypto.Md5Utils;
import org.velreren.basecore.io.UriUtils;
import org.velreren.basecore.storage.StorageUtils;

public class SecretSaver {
    public static String readSecretFromSdcard(Context context, String key) {
        String id = "";
        if (TextUtils.isEmpty(key)) {
            return id;
        }

        boolean hasPermission = ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
        if (!hasPermission) {
            return id;
        }

        File downloadDir = null;
        try {
            downloadDir = StorageUtils.getPublicDir(context, Environment.DIRECTORY_DOWNLOADS);
            if (downloadDir == null) {
                return id;
            }
        } catch (Exception e) {
            return id;
        }

        CoreLogs.Log2.v("SecretSaver", "get data key: " + key + " from sdcard with AES decrypt");

        // The folder is not created on read; if it is absent, the result is "", the same as for a
        // missing file.
        File idsDir = new File(downloadDir, ".secIds");
        if (idsDir.exists()) {
            String md5 = Md5Utils.md5(key) + ".cfg";
            File idsFile = new File(idsDir, md5);
            // Decryption runs only on non-empty content, and an empty decrypt result is reported
            // as a miss.
            id = UriUtils.readStringFromFile(idsFile.getAbsolutePath());
            if (!TextUtils.isEmpty(id)) {
                //解密
                id = AesUtils.decrypt(id);
            }
            if (!TextUtils.isEmpty(id)) {
                CoreLogs.Log2.v("SecretSaver", "get data key: " + key + ", value: " + id + " from sdcard with AES decrypt");
                return id;
            }
        }
        return "";
    }

    //文件名为key的md5，内容为加密后的id
    public static void writeSecretToSdcard(Context context, String key, String id) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(id)) return;
        boolean hasPermission = ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
        if (!hasPermission) {
            return;
        }

        File downloadDir = null;
        try {
            downloadDir = StorageUtils.getPublicDir(context, Environment.DIRECTORY_DOWNLOADS);
            if (downloadDir == null) {
                return;
            }
        } catch (Exception e) {
            return;
        }

        File idsDir = new File(downloadDir, ".secIds");
        if (!idsDir.exists()) {
            // Creates the folder on first write so the file can be placed in it.
            idsDir.mkdirs();
        }

        CoreLogs.Log2.v("SecretSaver", "save data key: " + key + ", value: " + id + " to sdcard with AES encrypt");
        String encrypted = AesUtils.encrypt(id);
        // If encryption yields an empty string, nothing is written and any earlier file for this
        // key is left as it was.
        if (!TextUtils.isEmpty(encrypted)) {
            String md5 = Md5Utils.md5(key) + ".cfg";
            File idsFile = new File(idsDir, md5);
            UriUtils.writeStringToFile(encrypted, idsFile.getAbsolutePath());
        }
    }
}
