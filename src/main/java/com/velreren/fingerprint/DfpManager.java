/*
 * Finds, creates and signs the device fingerprint string kept by DeviceIdStore. Each lookup tries
 * one stored copy and then a second: local then backup, or cached then fallback. When both are
 * empty, getDfpOrGenerated builds a new value on the calling thread, getDfpOrUpload starts
 * DfpUploadTask on a new thread, and getDfpWithCallback starts RequestDfpThread to run
 * DfpRequester. generateDfp writes every new value into both the local and backup copies.
 * buildSignedParams joins two lookups into one signed JSON object.
 */
package com.velreren.fingerprint;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.velreren.fingerprint.dfp.DfpGenerator;
import com.velreren.fingerprint.dfp.DfpRequester;
import com.velreren.fingerprint.core.exception.DfpException;
import com.velreren.fingerprint.core.storage.DeviceIdStore;
import com.velreren.fingerprint.core.util.DfpUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.codec.Base64Utils;
import org.velreren.context.ContextHolder;
import org.velreren.video.module.fingerprint.exbean.FingerprintCallback;

public class DfpManager {
    private DfpManager() {
    }

    /**
     * The holder class is initialized only when getInstance first reads it, and the JVM runs that
     * initialization once even under concurrent calls.
     */
    private static class DfpManagerHolder {
        static DfpManager instance = new DfpManager();
    }

    public static DfpManager getInstance() {
        return DfpManagerHolder.instance;
    }

    private class RequestDfpThread extends Thread {
        private Context context;
        private FingerprintCallback callback;

        public RequestDfpThread(Context context, FingerprintCallback callback) {
            super("RequestDFPThread");
            this.context = context;
            this.callback = callback;
        }

        @Override
        public void run() {
            DfpRequester requester = new DfpRequester();
            requester.requestFingerprint(context, callback);
        }
    }

    private void startRequestThread(Context context, FingerprintCallback callback) {
        RequestDfpThread thread = new RequestDfpThread(context, callback);
        thread.start();
    }

    /**
     * Static, so it needs no manager instance. The value generateDfp returns is dropped, so it is
     * kept only through the store writes inside generateDfp.
     */
    private static class DfpUploadTask implements Runnable {
        @Override
        public void run() {
            generateDfp();
        }
    }

    private static String generateDfp() {
        DfpGenerator dfpGenerator = new DfpGenerator(ContextHolder.appContext);
        dfpGenerator.prepare();
        // Always uses the application context from ContextHolder, not a caller's context. NO_WRAP
        // keeps the Base64 text on one line, and the same string is saved to both slots.
        String dfp = new String(Base64Utils.encode(dfpGenerator.build().getBytes(), Base64.NO_WRAP));
        DeviceIdStore store = new DeviceIdStore(ContextHolder.appContext);
        store.saveLocalDfp(dfp);
        store.saveBackupDfp(dfp);
        return dfp;
    }

    private void startUploadTask() {
        Thread uploadThread = new Thread(new DfpUploadTask());
        uploadThread.start();
    }

    private String readLocalDfp(Context context) throws DfpException {
        DeviceIdStore store = new DeviceIdStore(context);
        return store.readLocalDfp();
    }

    private String readBackupDfp(Context context) throws DfpException {
        DeviceIdStore store = new DeviceIdStore(context);
        return store.readBackupDfp();
    }

    /**
     * get dfp
     *
     * @param context : context
     * @return dfp
     */
    public String getDfp(Context context) {
        String dfp = null;
        try {
            dfp = readLocalDfp(context);
            // 保底返回
            if (TextUtils.isEmpty(dfp)) {
                dfp = readBackupDfp(context);
            }
        } catch (DfpException e) {
            e.printStackTrace();
        }
        return null == dfp ? "" : dfp;
    }

    /**
     * 尝试从本地读取指纹，本地读取失败会发请求获取，并返回callback异常
     *
     * @param context  : context
     * @param callback ：调用方回调
     * @return dfp
     */
    public String getDfpWithCallback(Context context, FingerprintCallback callback) {
        String dfp = null;
        try {
            dfp = readLocalDfp(context);
            if (TextUtils.isEmpty(dfp)) {
                dfp = readBackupDfp(context);
            }

            // When neither slot has a value, the request thread is started before the callback
            // gets onFailed, and the caller receives "" at once. Any later result depends on
            // DfpRequester.
            if (TextUtils.isEmpty(dfp)) {
                startRequestThread(context, callback);
                if (null != callback) {
                    callback.onFailed("local dfp is null");
                }
                dfp = "";
            } else {
                if (null != callback) {
                    callback.onSuccess(dfp);
                }
            }
        } catch (Throwable e) {
            startRequestThread(context, callback); // 发生异常需要触发指纹请求
            if (null != callback) {
                callback.onFailed("local dfp get exception : " + e.getMessage());
                e.printStackTrace();
            }
            dfp = "";
        }
        return dfp;
    }

    /**
     * 获取本地dfp
     *
     * @param context context
     * @return dfp
     */
    public String getLocalDfp(Context context) {
        // Reads only the local slot, with no backup lookup and no generation; a null value or a
        // DfpException both give "".
        String dfp = "";
        DeviceIdStore store = new DeviceIdStore(context);
        try {
            dfp = store.readLocalDfp();
            if (null == dfp) {
                dfp = "";
            }
        } catch (DfpException e) {
            e.printStackTrace();
        }
        return dfp;
    }

    /**
     * get available fingerprint of current device
     * 优先级从高到低：先从本地原始存储取，如果本地原始存储不存在，则取备份存储，
     * 如果备份存储都无法获取，则生成本地指纹并保存
     *
     * @param context : context
     * @return fp
     */
    public String getDfpOrGenerated(Context context) {
        DeviceIdStore store = new DeviceIdStore(context);
        String fp = store.readCachedDfp();
        if (TextUtils.isEmpty(fp)) { // 高优元数据返回
            fp = store.readFallbackDfp(); // 兜底返回
        }

        if (TextUtils.isEmpty(fp)) { // 本地获取不到指纹时生成本地指纹并更新旧持久化数据
            // Generation, including both store writes, runs on the calling thread, and the new
            // value is returned at once.
            fp = generateDfp();
        }

        return fp;
    }

    /**
     * get available fingerprint of current device
     * 优先级从高到低：
     * 先从本地原始存储取，如果本地原始存储不存在，则取备份存储，如果备份存储都无法获取，异步触发生成本地指纹
     *
     * @param context : context
     * @return fp
     */
    public String getDfpOrUpload(Context context) {
        DeviceIdStore store = new DeviceIdStore(context);
        String fp = store.readCachedDfp();
        if (fp == null) { // 高优元数据返回
            fp = store.readFallbackDfp(); // 兜底返回
        }
        if (TextUtils.isEmpty(fp)) { // 本地获取不到指纹时生成本地指纹并更新旧持久化数据
            // The generated value is not returned by this call, so a missing fingerprint still
            // gives "" here.
            startUploadTask();
        }

        return fp == null ? "" : fp;
    }

    /**
     * 获取签名后的参数
     *
     * @param context context
     * @return JSONObject
     */
    public JSONObject buildSignedParams(Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            String dfp = getDfp(context);
            String dimension = getDfpOrUpload(context);
            // The signed text is dfp, then dim, then the plat and ver values joined, e.g. dfp "a"
            // and dim "b" sign "abANDROID4.0". The ver and plat fields are not read into that
            // text, so changing either one needs the same change here. getDfpOrUpload above may
            // start a background generation.
            String sig = DfpUtils.signature(dfp + dimension + "ANDROID4.0");
            jsonObject.put("dfp", dfp);
            jsonObject.put("dim", dimension);
            jsonObject.put("ver", "4.0");
            jsonObject.put("plat", "ANDROID");
            jsonObject.put("sig", sig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
