/*
 * Static helpers for the fingerprint code: hex digests and HMAC signatures, URL encoding,
 * text-file writes and an error pipeline. logError turns a local error code into one JSON line
 * appended to dfp_error.log. checkFingerPrinterErrorDate later uploads those lines as a JSON array
 * and deletes the file once the server answers. The cloud IP list and its count are process-wide
 * static fields without locking. getCloudIpList only fetches and parses a list and leaves storing
 * it to its callback.
 */
package com.velreren.dfp.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.List;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.log.Logger;
import org.velreren.basecore.utils.AppUtils;
import org.velreren.device.AppFlavor;
import org.velreren.network.error.NetworkException;
import org.velreren.request.Request2;
import org.velreren.request.callback.ResponseCallback;

import com.velreren.security.fingerprint.action.Callback;
import com.velreren.security.fingerprint.action.DFPIPParser;
import com.velreren.security.fingerprint.action.ErrorPingbackEntry;
import com.velreren.security.fingerprint.action.ErrorRequestParser;

public class FingerprintUtils {

    /**
     * Uppercase digits, so toHex, md5 and hmacSha1 all return uppercase hex.
     */
    protected static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Produces {"time": now, "data": {...}} with fixed sdk fields plus the app's package and
     * version name. On any failure it returns an empty string, which logError still writes as a
     * blank line; the uploader skips blank lines.
     */
    private static String buildLogJson(Context context, String dfp, int errorCode, String errorType, String errorMsg) {
        JSONObject data = new JSONObject();
        JSONObject logEntry = new JSONObject();

        try {
            data.put("sdk", "dfp");
            data.put("s_v", "4.0");
            data.put("sys", "ANDROID");
            data.put("s_aid", AppFlavor.getFlavorPackage(context));
            data.put("s_av", AppUtils.getVersionName(context));
            data.put("s_d", dfp);
            data.put("s_e", errorCode);
            data.put("s_et", errorType);
            data.put("s_ed", errorMsg);
            logEntry.put("time", System.currentTimeMillis());
            logEntry.put("data", data);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("FingerPrintUtils--->", "save date to json exception :", e.getMessage());
            return "";
        }

        return String.valueOf(logEntry);
    }


    /**
     * Gives 32 uppercase hex characters of the MD5 of data's default-charset bytes, or an empty
     * string if MD5 is unavailable; data must not be null.
     */
    public static String md5(String data) {
        byte[] digestData;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data.getBytes());
            digestData = md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
        return toHex(digestData);
    }

    /**
     * 字节流转16进制串
     */
    public static String toHex(byte[] data) {
        // Writes two characters per byte. The masks keep sign extension out: byte 0xAB is -85,
        // (0xF0 & -85) >>> 4 gives 10 ('A'), and 0x0F & -85 gives 11 ('B').
        char[] out = new char[data.length << 1];
        for (int i = 0, j = 0; i < data.length; i++) {
            out[j++] = HEX_DIGITS[(0xF0 & data[i]) >>> 4];
            out[j++] = HEX_DIGITS[0x0F & data[i]];
        }
        return new String(out);
    }

    /**
     * Writes with reportException false, because a failed log write that called logError again
     * would recurse without end.
     */
    public static void logError(@NonNull Context context, @Nullable String dfp, int errorCode, String errMsg) {
        String detailErr = buildErrorLog(context, dfp, errorCode, errMsg);
        writeToFile(context, "dfp_error.log", detailErr, true, false, null);
        Logger.info("FingerPrintUtils--->", "[errorMsg]:", detailErr);
    }

    public static void writeToFile(@NonNull Context context, @NonNull String fileName, String data, boolean append, boolean reportException, @Nullable String dfp) {
        writeToFile(context, context.getFilesDir().getPath(), fileName, data, append, reportException, dfp);
    }

    /**
     * As above, into the folder dirPath (made when missing).
     */
    public static void writeToFile(@NonNull Context context, @NonNull String dirPath, @NonNull String fileName, String data, boolean append, boolean reportException, @Nullable String dfp) {
        FileWriter fw = null;
        try {
            File dir = new File(dirPath);
            File file = new File(dir, fileName);
            // Creates the folder and the file when missing. If either step fails, nothing is
            // written and, when reportException is set, code 3 is logged with the given dfp.
            if ((dir.isDirectory() || dir.mkdirs()) && (file.exists() || file.createNewFile())) {
                // append=false truncates the file first; each call adds data followed by a line
                // separator.
                fw = new FileWriter(file, append);
                BufferedWriter bw = new BufferedWriter(fw);
                bw.write(data);
                bw.newLine();
                bw.flush();
            } else {
                Logger.info("FingerPrintUtils--->", "Create file failed!");
                if (reportException) {
                    logError(context, dfp, 3, "Create fingerprint file failed!");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (reportException) {
                logError(context, dfp, 3, e.getMessage());
            }
        } finally {
            // Closing fw releases the file; the BufferedWriter holds no handle of its own.
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Maps the caller's code to the reported code and type: 2 becomes code 1 with get_mac_failed,
     * and 3 becomes code 1 with save2storage_failed. Code 4 replaces the message with fixed text.
     * An unknown code reports -1 with an empty type.
     */
    private static String buildErrorLog(Context context, @Nullable String dfp, int errorCode, String errMsg) {
        String errType = "";
        int iErrorCode = 0;
        switch (errorCode) {
            case 0:
                iErrorCode = 0;
                errType = "sign_failed";
                break;
            case 1:
                iErrorCode = 1;
                errType = "get_bt_mac_failed";
                break;
            case 2:
                iErrorCode = 1;
                errType = "get_mac_failed";
                break;
            case 3:
                iErrorCode = 1;
                errType = "save2storage_failed";
                break;
            case 4:
                iErrorCode = 0;
                errType = "crash";
                errMsg = "call stack";
                break;
            case 5:
                iErrorCode = 0;
                errType = "envifo_failed";
                break;
            default:
                iErrorCode = -1;
                break;
        }

        return buildLogJson(context, dfp, iErrorCode, errType, errMsg);
    }

    /**
     * Null yields an empty string. The whole result is lowercased, letters included, so "A b/"
     * encodes to "A+b%2F" and comes back as "a+b%2f". If the encoding were rejected, the input
     * would be returned unchanged.
     */
    public static String urlEncode(String str) {
        if (str == null) {
            return "";
        }

        try {
            str = URLEncoder.encode(str, "utf-8").toLowerCase();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return str;
    }

    /**
     * Null or empty input, or a decode failure, gives an empty string.
     */
    public static String urlDecode(String str) {
        String res = "";
        if (TextUtils.isEmpty(str)) {
            return res;
        }

        try {
            res = URLDecoder.decode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * Returns the HMAC-SHA1 of content's default-charset bytes under the constant key below, as 40
     * uppercase hex characters. If the algorithm or key is rejected, it returns an empty string.
     */
    public static String hmacSha1(String content) {
        String signature = "";
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            String key = "HMAC_SECRET_KEY_PLACEHOLDER";
            SecretKeySpec signinKey = new SecretKeySpec(key.getBytes(), mac.getAlgorithm());
            mac.init(signinKey);
            byte[] sigStr = mac.doFinal(content.getBytes());
            signature = toHex(sigStr);
        } catch (InvalidKeyException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return signature;
    }

    /**
     * Process-wide state shared by every caller, with no synchronisation; cloudIpNum is set on its
     * own and is not kept in step with the list size.
     */
    private static List<String> cloudIps = new ArrayList<String>();
    private static int cloudIpNum = 0;

    public static int getCloudIpNum() {
        return cloudIpNum;
    }

    public static void setCloudIpNum(int num) {
        cloudIpNum = num;
    }

    /**
     * Returns the live list rather than a copy, so edits by callers change the shared state.
     */
    public static List<String> getCloudIp() {
        return cloudIps;
    }

    /**
     * Copies ips, so later changes to the caller's list do not leak in; a null ips throws.
     */
    public static void setCloudIp(List<String> ips) {
        cloudIps = new ArrayList<String>(ips);
    }

    /**
     * Downloads the cloud IP list of the DFP server (a JSON array of addresses) for the backup-IP stage.
     */
    public static void getCloudIpList(final Callback callback) {
        // Runs asynchronously through enqueue; the result goes only to the callback and is not
        // stored in cloudIps.
        Request2<String> request = new Request2.Builder<String>()
                .url("https://fingerprint.example/security/dfp/ip")
                .setConverter(new DFPIPParser())
                .setMethod(Request2.Method2.GET)
                .build(String.class);
        request.enqueue(new ResponseCallback<String>() {
            @Override
            public void onResponse(String content) {
                List<String> ips = new ArrayList<String>();
                try {
                    // Each element is read as a string; any parse error ends in onFailed, never in
                    // a partial list.
                    JSONArray array = new JSONArray(content);
                    for (int i = 0; i < array.length(); i++) {
                        ips.add(array.getString(i));
                    }
                } catch (Exception e) {
                    callback.onFailed();
                    return;
                }
                callback.onSuccess(ips);
            }

            @Override
            public void onError(NetworkException e) {
                callback.onFailed();
            }
        });
    }

    /**
     * Sends the error log that logError collected (dfp_error.log, one JSON a line) and removes it once
     * the server has taken it.
     */
    public static void checkFingerPrinterErrorDate(final Context context) {
        // Does nothing without a context or without a non-empty log file.
        if (context == null) {
            return;
        }
        final File file = new File(context.getFilesDir(), "dfp_error.log");
        if (!file.exists() || file.length() == 0) {
            return;
        }
        JSONArray errors = new JSONArray();
        java.io.BufferedReader reader = null;
        try {
            reader = new java.io.BufferedReader(new java.io.FileReader(file));
            String line;
            // Reads one JSON object per line, as logError writes them; blank and malformed lines
            // are skipped, so one bad entry does not block the rest.
            while ((line = reader.readLine()) != null) {
                if (!TextUtils.isEmpty(line)) {
                    try {
                        errors.put(new JSONObject(line));
                    } catch (JSONException e) {
                        Logger.error("FingerPrintUtils--->", "skip malformed error log line :", e.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("FingerPrintUtils--->", "read error log exception :", e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // No request is made when no valid entry was found, and the file is left as it is.
        if (errors.length() == 0) {
            return;
        }
        // All entries go in one POST as the msg parameter, serialised as a JSON array.
        Request2<ErrorPingbackEntry> request = new Request2.Builder<ErrorPingbackEntry>()
                .url("https://fingerprint.example/security/dfp/error")
                .setConverter(new ErrorRequestParser())
                .setMethod(Request2.Method2.POST)
                .addParam("msg", errors.toString())
                .build(ErrorPingbackEntry.class);
        request.enqueue(new ResponseCallback<ErrorPingbackEntry>() {
            @Override
            public void onResponse(ErrorPingbackEntry entry) {
                // The file is removed only after a response; on error it stays, so the same
                // entries are sent again on the next call.
                file.delete();
            }

            @Override
            public void onError(NetworkException e) {
                Logger.info("FingerPrintUtils--->", "send error log failed :", e.getMessage());
            }
        });
    }
}
