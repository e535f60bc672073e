/*
 * Fetches a fresh fingerprint from the server and caches it. requestDfp builds a POST carrying the
 * stored dfp, the environment string, fixed version and platform values, and an HMAC signature,
 * then submits it asynchronously. In the callback it either stores the returned FingerprintInfo in
 * both store locations and gives its dfp to the listener, or reports an error. DfpManager runs it
 * on RequestDfpThread.
 */
package com.velreren.dfp.fingerprint.request;

import android.content.Context;

import com.velreren.dfp.exception.DfpException;
import com.velreren.dfp.fingerprint.DfpManager;
import com.velreren.dfp.model.DevEnvInfo;
import com.velreren.dfp.model.DeviceInfoBase;
import com.velreren.dfp.model.FingerprintInfo;
import com.velreren.dfp.store.FingerprintStore;
import com.velreren.dfp.util.FingerprintUtils;

import org.velreren.android.corejar.log.Logger;
import org.velreren.request.Request2;
import org.velreren.request.callback.Callback;
import org.velreren.request.exception.NetworkError;
import org.velreren.video.module.fingerprint.exbean.FingerPrintListener;

public class DfpRequest {
    /**
     * On a first run dfp is empty, and getDfpWithFallback may run restoreDfp synchronously here,
     * on the request thread. The signature input matches DfpManager.buildDfpJson, and the request
     * retries once with 10-second timeouts.
     */
    private Request2<DeviceInfoBase> buildRequest(final Context context) {
        String dfp = readStoredDfp(context);
        String dfpWithFallback = DfpManager.getInstance().getDfpWithFallback(context);
        String sig = FingerprintUtils.hmacSha1(dfp + dfpWithFallback + "ANDROID4.0");
        Logger.debug2("Finger:RequestDFP---->", "dim is : ", dfpWithFallback);
        Request2.Builder<DeviceInfoBase> build = new Request2.Builder<DeviceInfoBase>().url("https://api.example/security/dfp/sign").parser(new DfpResponseParser()).method(Request2.Method.POST).shouldRetry(true).retryTimes(1).connectTimeout(10000).noCache().readTimeout(10000).addParam("dfp", dfp).addParam("dim", dfpWithFallback).addParam("ver", "4.0").addParam("plat", "ANDROID").addParam("sig", sig);
        return build.build(DeviceInfoBase.class);
    }

    /**
     * One timestamp is shared so both copies carry the same label; a null context or null info
     * writes nothing.
     */
    private void cacheDfp(Context context, FingerprintInfo fingerprintInfo) {
        if (context != null && fingerprintInfo != null) {
            FingerprintStore store = new FingerprintStore(context);
            long fingerPrintLabel = System.currentTimeMillis();
            store.saveFingerprint(fingerprintInfo, fingerPrintLabel);
            store.writeFingerprintFile(fingerprintInfo, fingerPrintLabel);
        }
    }

    /**
     * The file is tried only when getFingerprint returns null, so an empty string is kept as is. A
     * DfpException returns an empty string without trying the file.
     */
    private String readStoredDfp(Context context) {
        if (context == null) {
            return "";
        }
        FingerprintStore store = new FingerprintStore(context);
        String dfp = null;
        try {
            dfp = store.getFingerprint();
            if (dfp == null) {
                dfp = store.readFingerprintFile();
            }
        } catch (DfpException e) {
            return "";
        }
        if (dfp == null) {
            dfp = "";
        }
        return dfp;
    }

    public void requestDfp(final Context context, final FingerPrintListener listener) {
        buildRequest(context).submit(new Callback<DeviceInfoBase>() {
            @Override
            public void onResponse(DeviceInfoBase fingerPrintData) {
                Logger.info("Finger:RequestDFP---->", "onResponse fingerPrintData : ", fingerPrintData);
                // Only a FingerprintInfo is cached; the parser returns a DevEnvInfo for any
                // server-side failure.
                if (fingerPrintData != null) {
                    if (fingerPrintData instanceof FingerprintInfo) {
                        FingerprintInfo fingerprintInfo = (FingerprintInfo) fingerPrintData;
                        DfpRequest.this.cacheDfp(context, fingerprintInfo);
                        if (listener != null) {
                            listener.onSuccess(fingerprintInfo.getDfp());
                        }
                    } else if ((fingerPrintData instanceof DevEnvInfo) && listener != null) {
                        // This error is reported and logged only when a listener is present.
                        DevEnvInfo info = (DevEnvInfo) fingerPrintData;
                        listener.onError(info.getData());
                        FingerprintUtils.logError(context, String.valueOf(fingerPrintData), 0, "dfp data responsed successfully but it was error");
                    }
                } else {
                    // A null result still arrives as a response, and the listener hears it as an
                    // unknown error.
                    if (listener != null) {
                        listener.onError("Unknown error");
                    }
                    FingerprintUtils.logError(context, null, 0, "dfp data responsed successfully but it was null");
                }
            }

            // This path writes nothing through FingerprintStore, so any value cached earlier stays
            // as it is.
            @Override
            public void onErrorResponse(NetworkError httpException) {
                if (listener != null) {
                    listener.onError(httpException.getMessage());
                }
                httpException.printStackTrace();
                Logger.warn("Finger:RequestDFP---->", "HttpException e : ", httpException, "; message : ", httpException.getMessage());
                FingerprintUtils.logError(context, null, 0, "dfp data responsed failed:" + httpException.getMessage());
            }
        });
    }
}
