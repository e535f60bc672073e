/*
 * Requests a device fingerprint from a remote signing endpoint and stores the result locally.
 * buildRequest reads the stored device id and the current fingerprint from DfpManager, signs them,
 * and sends them as a POST form. requestFingerprint enqueues that request and routes the parsed
 * DfpResult to the caller's callback. A DfpData response is saved before onSuccess fires, while
 * error results, null results and HTTP failures go to onFailure and to an event log.
 */
package com.velreren.fingerprint.dfp;

import android.content.Context;

import com.velreren.fingerprint.DfpManager;
import com.velreren.security.fingerprint.exception.DfpException;
import com.velreren.security.fingerprint.model.DfpData;
import com.velreren.security.fingerprint.model.DfpError;
import com.velreren.security.fingerprint.model.DfpResult;
import com.velreren.security.fingerprint.storage.DeviceIdStore;
import com.velreren.security.fingerprint.utils.DfpUtils;

import org.velreren.android.corejar.CoreLogs;
import org.velreren.http.HttpRequest;
import org.velreren.http.callback.ResponseCallback;
import org.velreren.http.exception.HttpException;
import org.velreren.video.module.fingerprint.exbean.FingerprintCallback;

public class DfpRequester {
    /**
     * The device id and fingerprint are read fresh on each call. The device id is sent as the dfp
     * parameter and the fingerprint as dim. sig is computed over deviceId + fingerprint + a fixed
     * platform/version string, so changing any of these values or their order changes the
     * signature.
     */
    private HttpRequest<DfpResult> buildRequest(Context context) {
        String deviceId = getDeviceId(context);
        String dfp = DfpManager.getInstance().getDfpOrGenerated(context);
        // Signature over the stored dfp, the dim value, platform and version
        String dim = DfpUtils.sign(deviceId + dfp + "ANDROID4.0");
        CoreLogs.debug("Finger:RequestDFP---->", new Object[]{"dim is : ", dfp});
        // This allows one retry, with 10-second connect and read timeouts. The ver and plat values
        // must match the suffix signed in sig above.
        return new HttpRequest.Builder<DfpResult>().url("https://cook.iqiyi.com/security/dfp/sign").parser(new DfpParser()).method(HttpRequest.Method.POST).shouldRetry(true).retryTimes(1).connectTimeout(10000).defaults().readTimeout(10000).param("dfp", deviceId).param("dim", dfp).param("ver", "4.0").param("plat", "ANDROID").param("sig", dim).build(DfpResult.class);
    }

    /**
     * This call is asynchronous and returns at once, and callback may be null.
     */
    public void requestFingerprint(final Context context, final FingerprintCallback callback) {
        buildRequest(context).enqueue(new ResponseCallback<DfpResult>() {
            @Override
            public void onResponse(DfpResult result) {
                CoreLogs.info("Finger:RequestDFP---->", "onResponse fingerPrintData : ", result);
                if (result != null) {
                    // A non-null result that is neither DfpData nor DfpError triggers no callback.
                    if (result instanceof DfpData) {
                        DfpData data = (DfpData) result;
                        // The fingerprint is stored before onSuccess, so a caller that reads
                        // storage from inside the callback already sees the new value.
                        DfpRequester.this.storeDfp(context, data);
                        if (callback != null) {
                            callback.onSuccess(data.getDfp());
                        }
                    } else if ((result instanceof DfpError) && callback != null) {
                        callback.onFailure(((DfpError) result).getErrorMessage());
                        DfpUtils.logEvent(context, String.valueOf(result), 0, "dfp data responsed successfully but it was error");
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure("Unknown error");
                    }
                    // The null-result event is logged whether or not a callback is registered.
                    DfpUtils.logEvent(context, null, 0, "dfp data responsed successfully but it was null");
                }
            }

            @Override
            public void onFailure(HttpException e) {
                if (callback != null) {
                    callback.onFailure(e.getMessage());
                }
                e.printStackTrace();
                CoreLogs.error("Finger:RequestDFP---->", "HttpException e : ", e, "; message : ", e.getMessage());
                DfpUtils.logEvent(context, null, 0, "dfp data responsed failed:" + e.getMessage());
            }
        });
    }

    private void storeDfp(Context context, DfpData result) {
        if (context != null && result != null) {
            DeviceIdStore store = new DeviceIdStore(context);
            // Both saves share one timestamp, so the stored fingerprint and its time always agree.
            long now = System.currentTimeMillis();
            store.saveDfp(result, now);
            store.saveDfpTime(result, now);
        }
    }

    /**
     * Returns an empty string when context is null, when neither the primary nor the backup id is
     * stored, or when reading throws DfpException, so the request still goes out with an empty id.
     */
    private String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        DeviceIdStore idStore = new DeviceIdStore(context);
        String storedID;
        try {
            storedID = idStore.readStoredId();
            // Fall back to the backup copy when the primary one is missing
            if (storedID == null) {
                storedID = idStore.readBackupId();
            }
            if (storedID != null) {
                return storedID;
            }
        } catch (DfpException e) {
            return "";
        }
        return "";
    }
}
