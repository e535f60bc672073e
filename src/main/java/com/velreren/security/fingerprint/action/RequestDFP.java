/*
 * Fetches a device fingerprint from the sign endpoint in up to three escalating stages and reports
 * the result to a FingerPrintListener. requestFingerPrint starts stage 1 with no host resolver. A
 * non-fingerprint response, a null entity or a network error moves through requestNextStage to
 * stage 2, which uses the DNS policy. A second failure moves to requestThroughCloudIps, which
 * obtains a cloud IP list stored in FingerprintUtils and, if it has entries, makes a last
 * DNS-policy request with the backup-IP flag on. Each fingerprint received is written to both the
 * shared-preference and file caches and is sent back as the dfp parameter of the next request.
 */
package com.velreren.security.fingerprint.action;

import android.content.Context;

import com.velreren.security.fingerprint.FingerPrintManager;
import com.velreren.security.fingerprint.cache.LocalFingerPrintCacheHelper;
import com.velreren.security.fingerprint.dns.DFPDNSPolicyImpl;
import com.velreren.dfp.model.DeviceInfoBase;
import com.velreren.dfp.model.DevEnvInfo;
import com.velreren.dfp.model.FingerprintInfo;
import com.velreren.dfp.exception.DfpException;
import com.velreren.security.fingerprint.utils.FingerPintHelper;
import com.velreren.dfp.util.FingerprintUtils;

import java.util.Collections;
import java.util.List;

import org.velreren.android.corejar.CoreLogs.Log2;
import org.velreren.request.Request2;
import org.velreren.request.callback.ResponseCallback;
import org.velreren.network.error.NetworkException;
import org.velreren.video.module.fingerprint.exbean.FingerPrintListener;

public class RequestDFP {

    private static final String TAG = "Finger:RequestDFP---->";
    private static final String DFP = "dfp";
    private static final String DIM = "dim";
    private static final String VER = "ver";
    private static final String PLAT = "plat";
    private static final String SIG = "sig";

    /**
     * Stage 1 runs without the DNS policy. Any failure escalates through requestNextStage.
     */
    public void requestFingerPrint(final Context context, final FingerPrintListener fingerPrintCallback) {
        // requestType 1 marks the first stage; requestNextStage uses it to choose the next step.
        requestStage(context, false, false, fingerPrintCallback, 1);
    }

    /**
     * The DNS policy is always on here, and isUseBackUpIp is forwarded as the backup-IP flag.
     */
    private Request2<DeviceInfoBase> buildHttpRequestWithDns(Context context, boolean isUseBackUpIp) {
        return buildHttpRequest(context, true, isUseBackUpIp);
    }

    private Request2<DeviceInfoBase> buildHttpRequest(Context context, boolean isDnsPolicy, boolean isUseBackUpIp) {
        //从sp或文件读出来的指纹
        final String fingerPrint = getCachedFingerPrint(context);
        final String dim = FingerPrintManager.getInstance().getEnvInfo();
        final String version = "6.0";
        // The signature covers exactly the values sent as dfp, dim, plat and ver, concatenated in
        // that order. With no cached fingerprint and dim "x", the HMAC input is "xANDROID6.0".
        String sig = fingerPrint + dim + "ANDROID" + version;
        sig = FingerprintUtils.hmacSha1(sig);
        Log2.i(TAG, "dim is : ", dim);
        // Sets the flag shared through FingerPintHelper on every build. The value stays in place
        // until the next buildHttpRequest call overwrites it.
        FingerPintHelper.setIsUseBackUpIp(isUseBackUpIp);

        // POST with retries and read caching enabled. DFPRequestParser turns the body into a
        // FingerprintInfo or a DevEnvInfo.
        Request2.Builder builder = new Request2.Builder().
                url("https://fingerprint.example/security/dfp/sign").
                setConverter(new DFPRequestParser()).
                setMethod(Request2.Method2.POST).
                setRetryEnabled(true).
                setRetryBackoff(1).
                enableReadCache().
                setTimeout(10000).
                addParam(DFP, fingerPrint).
                addParam(DIM, dim).
                addParam(VER, version).
                addParam(PLAT, "ANDROID").
                addParam(SIG, sig);
        // Stage 1 leaves the host resolver unset; stage 2 and the cloud IP request install
        // DFPDNSPolicyImpl.
        if (isDnsPolicy) {
            builder.setHostResolver(new DFPDNSPolicyImpl(context));
        }
        return builder.build(DeviceInfoBase.class);
    }

    /**
     * Only FingerprintInfo is cached and reported as success. A DevEnvInfo, a null entity or a
     * network error hands off to requestNextStage with the DNS policy enabled.
     */
    private void requestStage(final Context context, boolean isDnsPolicy, final boolean isUseBackUpIp, final FingerPrintListener fingerPrintCallback, final int requestType) {
        final Request2<DeviceInfoBase> request = buildHttpRequest(context, isDnsPolicy, isUseBackUpIp);
        request.enqueue(new ResponseCallback<DeviceInfoBase>() {
            @Override
            public void onResponse(final DeviceInfoBase netWorkData) {
                Log2.d(TAG, "doFailedStuf onResponse fingerPrintData : ", netWorkData);
                if (netWorkData != null) {
                    if (netWorkData instanceof FingerprintInfo) {
                        FingerprintInfo fingerPrintData = (FingerprintInfo) netWorkData;
                        // The cache is written before onSuccess runs, and the listener receives
                        // only the dfp string.
                        saveFingerPrintToLocalCache(context, fingerPrintData);
                        if (fingerPrintCallback != null) {
                            fingerPrintCallback.onSuccess(fingerPrintData.getDfp());
                        }
                    } else if (netWorkData instanceof DevEnvInfo) {
                        // Escalation always asks for the DNS policy and no backup IP, whatever
                        // this stage used.
                        requestNextStage(context, true, false, fingerPrintCallback, requestType);
                    }
                } else {
                    requestNextStage(context, true, false, fingerPrintCallback, requestType);
                }
            }

            @Override
            public void onError(NetworkException httpException) {
                //回调失败
                requestNextStage(context, true, false, fingerPrintCallback, requestType);
                Log2.w(TAG, "HttpException e : ", httpException, "; message : ", httpException.getMessage());
            }
        });
    }

    private void requestNextStage(Context context, boolean isDnsPolicy, boolean isUseBackUpIp, FingerPrintListener fingerPrintCallback, int requestType) {
        // 1: 首次请求失败，再请求一次；2: 再次失败，改用云端IP
        if (requestType == 1) {
            requestStage(context, isDnsPolicy, isUseBackUpIp, fingerPrintCallback, 2);
        } else if (requestType == 2) {
            // Stage 2 failure ignores the isUseBackUpIp argument and passes true to the cloud IP
            // step. A requestType other than 1 or 2 ends the chain without calling the listener.
            requestThroughCloudIps(context, true, fingerPrintCallback);
        }
    }

    private void requestThroughCloudIps(final Context context, final boolean isUseBackUpIp, final FingerPrintListener fingerPrintCallback) {
        // Both paths below, a fresh download and an already stored list, end in handleCloudIps.
        final Callback cloudIpCallback =
            new Callback() {
                @Override
                public void onSuccess(Object result) {
                    // The download result is cast to a list of IP strings.
                    List<String> cloudIps = (List<String>) result;
                    handleCloudIps(cloudIps);
                }

                @Override
                public void onFailed() {
                    // A download failure ends the chain: the listener gets a fixed message and the
                    // error is logged.
                    if (fingerPrintCallback != null) {
                        fingerPrintCallback.onFailed("get remote Ip failed");
                    }
                    FingerprintUtils.logError(context, null, 0, "get remote Ip failed");
                }

                public void handleCloudIps(List<String> cloudIps) {
                    // An empty list leaves the stored count and list untouched, so any previously
                    // stored IPs stay in use.
                    if (!cloudIps.isEmpty()) {
                        FingerprintUtils.setCloudIpNum(cloudIps.size());
                        FingerprintUtils.setCloudIp(cloudIps);
                    }

                    // A count still at 0 or below means nothing was stored before and the download
                    // returned no IPs. The chain therefore fails without sending a request.
                    if (FingerprintUtils.getCloudIpNum() <= 0) {
                        if (fingerPrintCallback != null) {
                            fingerPrintCallback.onFailed("download ip from net is null");
                        }
                    } else {
                        // Final request, with the DNS policy on and isUseBackUpIp forwarded, which
                        // requestNextStage sets to true. Its outcome goes straight to the listener
                        // with no further retry.
                        Request2<DeviceInfoBase> request = buildHttpRequestWithDns(context, isUseBackUpIp);
                        request.enqueue(new ResponseCallback<DeviceInfoBase>() {
                            @Override
                            public void onResponse(final DeviceInfoBase netWorkData) {
                                Log2.d(TAG, "doFailedStuf2 onResponse fingerPrintData : ", netWorkData);
                                // instanceof is false for null, so a null entity falls through to
                                // the last branch and reports "Unknown error".
                                if (netWorkData instanceof FingerprintInfo) {
                                    FingerprintInfo fingerPrintData = (FingerprintInfo) netWorkData;
                                    saveFingerPrintToLocalCache(context, fingerPrintData);
                                    if (fingerPrintCallback != null) {
                                        String fingerPrint = fingerPrintData.getDfp();
                                        fingerPrintCallback.onSuccess(fingerPrint);
                                    }
                                } else if (netWorkData instanceof DevEnvInfo) {
                                    if (fingerPrintCallback != null) {
                                        DevEnvInfo dfpErrorData = (DevEnvInfo) netWorkData;
                                        // The DevEnvInfo data is passed on as the failure reason,
                                        // and the entity's string form is logged.
                                        fingerPrintCallback.onFailed(dfpErrorData.getData());
                                    }
                                    FingerprintUtils.logError(context, String.valueOf(netWorkData), 0, "dfp data responsed successfully but it was error");
                                } else {
                                    if (fingerPrintCallback != null) {
                                        fingerPrintCallback.onFailed("Unknown error");
                                    }
                                    FingerprintUtils.logError(context, null, 0, "dfp data responsed successfully but it was null");
                                }
                            }

                            @Override
                            public void onError(NetworkException httpException) {
                                if (fingerPrintCallback != null) {
                                    fingerPrintCallback.onFailed(httpException.getMessage());
                                }
                                Log2.w(TAG, "HttpException e : ", httpException, "; message : ", httpException.getMessage());
                                FingerprintUtils.logError(context, null, 0, "dfp data responsed failed:" + httpException.getMessage());
                            }
                        });
                    }
                }
            };
        //只有还没有云端IP时才去下载
        if (FingerprintUtils.getCloudIpNum() <= 0) {
            // The callback runs when the download completes or fails.
            FingerprintUtils.getCloudIpList(cloudIpCallback);
        } else {
            // IPs are already stored, so the callback is invoked directly with an empty list.
            // handleCloudIps then keeps the stored list and goes straight to the request.
            cloudIpCallback.onSuccess(Collections.emptyList());
        }
    }

    /**
     * Returns the cached fingerprint or "", never null. Shared preferences are read first, and the
     * file is read only when that read gives null. A DfpException from either read yields "", so a
     * device with nothing cached signs and sends an empty dfp.
     */
    private String getCachedFingerPrint(Context context) {
        if (context == null) {
            return "";
        }

        LocalFingerPrintCacheHelper localCacheHelper = new LocalFingerPrintCacheHelper(context);
        String cachedFingerPrint = "";
        try {
            cachedFingerPrint = localCacheHelper.readFingerPrintFromSP();
            if (cachedFingerPrint == null) {
                cachedFingerPrint = localCacheHelper.readFingerPrintFromFile();
            }
        } catch (DfpException e) {
            return "";
        }

        if (cachedFingerPrint != null) {
            return cachedFingerPrint;
        } else {
            return "";
        }
    }

    /**
     * Nothing is written when either argument is null.
     */
    private void saveFingerPrintToLocalCache(Context context, FingerprintInfo fingerPrintData) {
        if (context == null || fingerPrintData == null) {
            return;
        }
        LocalFingerPrintCacheHelper localCacheHelper = new LocalFingerPrintCacheHelper(context);
        // One timestamp is taken so the shared-preference and file copies record the same save
        // time.
        final long currentTime = System.currentTimeMillis();
        localCacheHelper.writeFingerPrintToSP(fingerPrintData, currentTime);
        localCacheHelper.writeFingerPrintToFile(fingerPrintData, currentTime);
    }

}
