/*
 * Serves the device fingerprint values kept in FingerprintStore, falling back between storage
 * locations and starting background work when nothing is stored. The dfp is read through
 * getFingerprint and then readFingerprintFile. The environment string is read through
 * getDevEnvInfo and then readDevEnvDataFile, or else rebuilt by restoreDfp. RequestDfpThread runs
 * a DfpRequest fetch that caches a new dfp, and RestoreDfpTask rebuilds the environment string off
 * the caller's thread.
 */
package com.velreren.dfp.fingerprint;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.dfp.exception.DfpException;
import com.velreren.dfp.fingerprint.request.DevEnvCollector;
import com.velreren.dfp.fingerprint.request.DfpRequest;
import com.velreren.dfp.store.FingerprintStore;
import com.velreren.dfp.util.FingerprintUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.codec.Base64Utils;
import org.velreren.context.ContextHolder;
import org.velreren.video.module.fingerprint.exbean.FingerPrintListener;

public class DfpManager {
    private DfpManager() {
    }

    /**
     * The JVM creates the instance when getInstance first loads this holder, and it does so once
     * even under concurrent first calls.
     */
    private static class DfpManagerHolder {
        static DfpManager instance = new DfpManager();
    }

    public static DfpManager getInstance() {
        return DfpManagerHolder.instance;
    }

    private void startRequestThread(Context context, FingerPrintListener listener) {
        new RequestDfpThread(context, listener).start();
    }

    /**
     * Runs requestDfp off the caller's thread; the listener is called later, from the request
     * callback.
     */
    class RequestDfpThread extends Thread {
        private FingerPrintListener bean;
        private Context context;

        public RequestDfpThread(Context context, FingerPrintListener bean) {
            super("RequestDFPThread");
            this.context = context;
            this.bean = bean;
        }

        @Override
        public void run() {
            new DfpRequest().requestDfp(this.context, this.bean);
        }
    }

    /**
     * Never returns null: a DfpException or two empty reads give an empty string, and no network
     * fetch is started.
     */
    public String getDfp(Context context) {
        String dfp = null;
        try {
            dfp = readLocalDfp(context);
            if (TextUtils.isEmpty(dfp)) {
                dfp = readLocalDim(context);
            }
        } catch (DfpException e) {
            e.printStackTrace();
        }
        return dfp == null ? "" : dfp;
    }

    /**
     * When nothing is cached, the listener hears onError now. The same listener also goes to the
     * background request, so it may later hear onSuccess from that request.
     */
    public String getDfpWithCallback(Context context, FingerPrintListener listener) {
        String dfp = null;
        try {
            dfp = readLocalDfp(context);
            if (TextUtils.isEmpty(dfp)) {
                dfp = readLocalDim(context);
            }
            if (!TextUtils.isEmpty(dfp)) {
                if (listener != null) {
                    listener.onSuccess(dfp);
                }
            } else {
                // nothing cached locally: fetch a new one in the background
                startRequestThread(context, listener);
                if (listener != null) {
                    listener.onError("local dfp is null");
                }
                dfp = "";
            }
        } catch (Throwable th) {
            // Any Throwable is handled like the empty case: a background request, onError when a
            // listener exists, and an empty return.
            startRequestThread(context, listener);
            if (listener != null) {
                listener.onError("local dfp get exception : " + th.getMessage());
                th.printStackTrace();
                dfp = "";
            } else {
                dfp = "";
            }
        }
        return dfp;
    }

    /**
     * Reads only getFingerprint, without the readFingerprintFile fallback that getDfp uses; null
     * or a DfpException gives an empty string.
     */
    public String getStoredDfp(Context context) {
        FingerprintStore store = new FingerprintStore(context);
        try {
            String dfp = store.getFingerprint();
            if (dfp == null) {
                return "";
            }
            return dfp;
        } catch (DfpException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Blocking variant: when both locations are empty, restoreDfp collects and stores the
     * environment on the calling thread, which for DfpRequest.buildRequest is RequestDfpThread.
     */
    public String getDfpWithFallback(Context context) {
        FingerprintStore store = new FingerprintStore(context);
        String env = store.getDevEnvInfo();
        if (TextUtils.isEmpty(env)) {
            env = store.readDevEnvDataFile();
        }
        if (TextUtils.isEmpty(env)) {
            return restoreDfp();
        }
        return env;
    }

    /**
     * Non-blocking variant: with nothing stored it returns an empty string and starts
     * RestoreDfpTask, so a later call finds the value. The file is read only when getDevEnvInfo
     * returns null, not when it returns an empty string.
     */
    public String getDfpOrRestore(Context context) {
        FingerprintStore store = new FingerprintStore(context);
        String env = store.getDevEnvInfo();
        if (env == null) {
            env = store.readDevEnvDataFile();
        }
        if (TextUtils.isEmpty(env)) {
            startRestoreThread();
        }
        return env == null ? "" : env;
    }

    /**
     * Uses the same fields as the request in DfpRequest.buildRequest, but dim may be empty on a
     * first call while the restore runs. For dfp "a" and dim "b", the signed string is
     * "abANDROID4.0".
     */
    public JSONObject buildDfpJson(Context context) {
        JSONObject json = new JSONObject();
        try {
            String dfp = getDfp(context);
            String dim = getDfpOrRestore(context);
            // signature over dfp, dim, platform and version
            String sig = FingerprintUtils.hmacSha1(dfp + dim + "ANDROID4.0");
            json.put("dfp", dfp);
            json.put("dim", dim);
            json.put("ver", "4.0");
            json.put("plat", "ANDROID");
            json.put("sig", sig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Static, so it holds no reference to a DfpManager.
     */
    static class RestoreDfpTask implements Runnable {
        RestoreDfpTask() {
        }

        @Override
        public void run() {
            DfpManager.restoreDfp();
        }
    }

    /**
     * Uses ContextHolder.appContext instead of a caller context, so it can run from RestoreDfpTask. It
     * writes the value to both stores, so either read path in getDfpWithFallback or
     * getDfpOrRestore finds it.
     */
    static String restoreDfp() {
        DevEnvCollector collector = new DevEnvCollector(ContextHolder.appContext);
        collector.collect();
        // The stored value is the Base64 form of the collector's result bytes, not the raw result.
        String devEnvInfo = new String(Base64Utils.encode(collector.getResult().getBytes(), 2));
        FingerprintStore store = new FingerprintStore(ContextHolder.appContext);
        store.saveDevEnvInfo(devEnvInfo);
        store.writeDevEnvData(devEnvInfo);
        return devEnvInfo;
    }

    private void startRestoreThread() {
        new Thread(new RestoreDfpTask()).start();
    }

    private String readLocalDfp(Context context) throws DfpException {
        FingerprintStore store = new FingerprintStore(context);
        return store.getFingerprint();
    }

    /**
     * Reads the file copy that DfpRequest.cacheDfp writes through writeFingerprintFile.
     */
    private String readLocalDim(Context context) throws DfpException {
        FingerprintStore store = new FingerprintStore(context);
        return store.readFingerprintFile();
    }
}
