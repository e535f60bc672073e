package com.iqiyi.video.download.filedownload.zip;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

import org.velreren.basecore.utils.ExceptionLogger;

/**
 * Checks a downloaded file against its sign: verifyWay 1 is MD5, 2 SHA-1, 3 SHA-256; the sign is
 * the hex digest (any case). Any other way, a missing file or an empty sign fails.
 */
public class FileVerifier {

    public static boolean verify(int verifyWay, String path, String sign) {
        String algorithm;
        switch (verifyWay) {
            case 1:
                algorithm = "MD5";
                break;
            case 2:
                algorithm = "SHA-1";
                break;
            case 3:
                algorithm = "SHA-256";
                break;
            default:
                return false;
        }
        if (path == null || path.length() == 0 || sign == null || sign.length() == 0) {
            return false;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            in = new FileInputStream(path);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString().equalsIgnoreCase(sign);
        } catch (Exception e) {
            ExceptionLogger.printStackTrace(e);
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
