package com.norvabex.ads.internal.provider;

import android.content.Context;
import android.os.Build;

import com.norvabex.ads.internal.common.CupidGlobal;
import com.norvabex.ads.internal.common.CupidUtils;
import com.norvabex.ads.internal.common.Logger;
import com.norvabex.ads.internal.net.CupidHttpRequest;
import com.norvabex.ads.internal.persist.SharedPreferenceManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CupidAdsProvider {
    private static final String MIXER_DEFAULT_HOST = "https://mixer.example/mixer";

    private static CupidAdsProvider instance = new CupidAdsProvider();
    CupidGlobal cupidGlobal;

    private Context context;

    private String lastImpressionOrderItemId = "";
    private long currentTime = 0;

    private String bootScreenFileName = "cupidBootScreenResponse";
    private String mixerResponse;
    private String mixerHostName;
    private List<Integer> reqTimeouts;
    private String reqTimeoutsStr;
    private String ims;

    private CupidAdsProvider() {

    }

    private String generateRequestUrl(int adType) throws UnsupportedEncodingException {
        String eventId = CupidUtils.getVideoEventId();
        return getMixerHostName() + "?a=" + cupidGlobal.getUaaUserId() + "&n=" + cupidGlobal.getCupidUserId()
                + "&e=" + cupidGlobal.getAppVersion() + "&r=" + cupidGlobal.getSdkVersion()
                + "&o=" + eventId + "&rid=" + eventId
                + "&oris=" + getLastImpressionOrderItemId()
                + "&q=" + CupidUtils.getScreenIndex()
                + "&v=" + CupidUtils.getIsVip() + "&nw=" + CupidUtils.getNetworkType()
                + "&y=" + CupidUtils.getAdType(adType)
                + "&d=" + CupidUtils.getPlayerId()
                + "&i=" + CupidUtils.getClientType()
                + "&imei=" + CupidUtils.getImei() + "&aid=" + CupidUtils.getAndroidId()
                + "&mac=" + CupidUtils.getMac() + "&lgt=" + CupidUtils.getLongitude() + "&ltt=" + CupidUtils.getLatitude()
                + "&pi=" + CupidUtils.getPassportId() + "&pc=" + CupidUtils.getPassportCookie()
                + "&dfp=" + CupidUtils.getDfp() + "&l=" + CupidUtils.URLEncode(cupidGlobal.getMobileKey())
                + "&res=" + CupidUtils.URLEncode(CupidUtils.getResolution())
                + "&m=" + CupidUtils.URLEncode(android.os.Build.MODEL) + "&os=" + CupidUtils.URLEncode(android.os.Build.VERSION.RELEASE)
                + "&ims=" + SharedPreferenceManager.getInstance().getDataByKey("ims")
                + "&upd=" + CupidUtils.getUserPartnerData();
    }

    private void handleHttpResponse(Map<String, Object> response, int statusInfo) {
        Logger.d("HandleHttpResponse(): statusInfo: " + statusInfo + ", response: " + response);
        if (statusInfo == 0) {
            parseMixerResponse((String) response.get("responseData"));
            SharedPreferenceManager.getInstance().recordRequestServerState(35, null);
        } else {
            if (statusInfo != 3) {
                updateLocalResponse();
            }
            Map<String, String> map = new HashMap<>();
            map.put("mixerErrorInfo", (String) response.get("responseData"));

            if (statusInfo != 1) {
                SharedPreferenceManager.getInstance().recordRequestServerState(34, map);
            } else {
                SharedPreferenceManager.getInstance().recordRequestServerState(33, map);
            }
        }
    }

    public static CupidAdsProvider getInstance() {
        return instance;
    }

    private synchronized String getMixerHostName() {
        if (CupidUtils.isValidStr(mixerHostName)) {
            return mixerHostName;
        }

        mixerHostName = SharedPreferenceManager.getInstance().getDataByKey("mixer_host");
        if (CupidUtils.isValidStr(mixerHostName)) {
            return mixerHostName;
        }

        return MIXER_DEFAULT_HOST;
    }

    private String getMixerResponseByFile(String fileName) {
        if (context == null) {
            return "";
        } else {
            FileInputStream in;
            BufferedReader reader = null;
            StringBuilder content = new StringBuilder();
            try {
                in = context.openFileInput(fileName);
                reader = new BufferedReader(new InputStreamReader(in));
                String line;
                while ((line = reader.readLine()) != null) {
                    content.append(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return content.toString();
        }
    }

    private List<Integer> getReqTimeOutsFromLocal() {
        List<Integer> localReqTimeouts = new ArrayList();
        try {
            String localReqTimeoutsStr = SharedPreferenceManager.getInstance().getDataByKey("req_timeouts");
            if (CupidUtils.isValidStr(localReqTimeoutsStr)) {
                JSONArray localReqTimeoutsArray = new JSONArray(localReqTimeoutsStr);
                for (int i = 0; i < localReqTimeoutsArray.length(); ++i) {
                    localReqTimeouts.add(localReqTimeoutsArray.optInt(i));
                }
            }
        } catch (Exception e) {
            Logger.e("getReqTimeOutsFromLocal(): ", e);
        }
        return localReqTimeouts;
    }

    private synchronized List<Integer> getReqTimeouts() {
        if (reqTimeouts != null && reqTimeouts.size() > 0) {
            return reqTimeouts;
        }
        reqTimeouts = getReqTimeOutsFromLocal();
        return reqTimeouts;
    }

    private void parseMixerReqTimeouts(JSONArray reqTimeouts) {
        if (reqTimeouts != null) {
            List<Integer> timeouts = new ArrayList();
            for (int i = 0; i < reqTimeouts.length(); ++i) {
                timeouts.add(reqTimeouts.optInt(i));
            }
            reqTimeoutsStr = reqTimeouts.toString();
            this.reqTimeouts = timeouts;
        }
    }

    private synchronized void parseMixerResponse(String response) {
        if (CupidUtils.isValidStr(response)) {
            try {
                JSONObject json = new JSONObject(response);
                mixerResponse = response;

                if (json.has("ims")) {
                    this.ims = json.optString("ims");
                } else {
                    this.ims = "";
                }

                if (json.has("urlConfig")) {
                    parseMixerUrlConfig(json.optJSONObject("urlConfig"));
                }

                if (json.has("reqTimeouts")) {
                    parseMixerReqTimeouts(json.optJSONArray("reqTimeouts"));
                }

                if (json.has("requestId")) {
                    String requestId = json.optString("requestId");
                    if (CupidUtils.isValidStr(requestId) && json.has("cupidExtras")) {
                        JSONObject cupidExtras = json.optJSONObject("cupidExtras");
                        Long localCurrentTime = new Date().getTime();
                        Long mixerCurrentTime = cupidExtras.optLong("serverTime");
                        if (mixerCurrentTime != 0) {
                            int debugTime = (int) (mixerCurrentTime - localCurrentTime);
                            SharedPreferenceManager.getInstance().setDebugTime(requestId, debugTime);
                        }
                    }
                }

                saveMixerData();
                saveMixerResponseByFile(this.bootScreenFileName, mixerResponse);
            } catch (Exception e) {
                Logger.e("saveMixerResponse(): ", e);
            }

        }
    }

    private void parseMixerUrlConfig(JSONObject urlConfig) throws JSONException {
        if (urlConfig != null) {
            JSONArray hostsArray = urlConfig.optJSONArray("mixer");
            if (hostsArray != null && hostsArray.length() > 0) {
                mixerHostName = (String) hostsArray.get(0);
            }
        }
    }

    private void saveMixerData() {
        Map<String, String> dataMap = new HashMap<>();
        if (CupidUtils.isValidStr(mixerResponse)) {
            dataMap.put("mixer_response", mixerResponse);
        }
        if (CupidUtils.isValidStr(reqTimeoutsStr)) {
            dataMap.put("req_timeouts", reqTimeoutsStr);
        }
        if (CupidUtils.isValidStr(mixerHostName)) {
            dataMap.put("mixer_host", mixerHostName);
        }
        if (CupidUtils.isValidStr(this.ims)) {
            dataMap.put("ims", this.ims);
        }
        SharedPreferenceManager.getInstance().saveMapData(dataMap);
    }

    private void saveMixerResponseByFile(String fileName, String response) {
        if (response != null) {
            BufferedWriter writer = null;
            try {
                FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                writer = new BufferedWriter(new OutputStreamWriter(out));
                writer.write(response);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private synchronized void updateLocalResponse() {
        Logger.d("updateLocalResponse(): lastImpressionOrderItemId: " + lastImpressionOrderItemId);
        if (!lastImpressionOrderItemId.equals("")) {
            String response = getMixerResponse();
            try {
                JSONObject jsonResponse = new JSONObject(response);
                if (jsonResponse.has("adSlots")) {
                    JSONArray adSlots = jsonResponse.getJSONArray("adSlots");
                    int length = adSlots.length();
                    JSONArray tempAdSlots = new JSONArray();
                    for (int i = 0; i < length; i++) {
                        JSONObject adSlot = adSlots.getJSONObject(i);
                        int itemId = adSlot.optInt("orderItemStartTime");
                        int itemEndTime = adSlot.optInt("orderItemEndTime");
                        if (itemId < currentTime && currentTime < itemEndTime) {
                            Logger.d("updateLocalResponse(): delete id: " + itemId);
                        } else {
                            tempAdSlots.put(adSlot);
                        }
                    }
                    jsonResponse.put("adSlots", tempAdSlots);
                    mixerResponse = jsonResponse.toString();
                    SharedPreferenceManager.getInstance().saveDataByKey("mixer_response", mixerResponse);
                }
            } catch (JSONException e) {
                Logger.e("updateLocalResponse(): ", e);
            }
        }
    }

    public void RequestAd(int adType) {
        try {
            String url = generateRequestUrl(adType);
            // the query carries the passport cookie, so only the host part is logged
            Logger.d("RequestAd(): url: " + url.substring(0, url.indexOf('?')));
            new CupidHttpRequest(adType, getReqTimeouts(), new CupidHttpRequest.IHttpCallback() {
                @Override
                public void ResponseCallback(Map<String, Object> response, int statusInfo) {
                    handleHttpResponse(response, statusInfo);
                }
            }).execute(url);
        } catch (Exception e) {
            Map<String, Object> response = new HashMap<>();
            response.put("responseData", "url error: " + e.toString());
            handleHttpResponse(response, 3);
            Logger.e("RequestAd():", e);
        }
    }

    public String getLastImpressionOrderItemId() {
        return lastImpressionOrderItemId;
    }

    public synchronized String getMixerResponse() {

        if (CupidUtils.isValidStr(mixerResponse)) {
            return mixerResponse;
        }
        Logger.d("getMixerResponse():");
        mixerResponse = SharedPreferenceManager.getInstance().getDataByKey("mixer_response");
        if (CupidUtils.isValidStr(mixerResponse)) {
            return mixerResponse;
        }
        mixerResponse = getMixerResponseByFile(bootScreenFileName);
        return mixerResponse;
    }

    public void initialization(CupidGlobal mCupidGlobal, Context context) {
        this.cupidGlobal = mCupidGlobal;
        this.context = context;
    }

    public void setCurrentTime(long time) {
        Logger.d("setCurrentTime(): time: " + time);
        currentTime = time;
    }

    public void setLastImpressionOrderItemId(String lastImpressionOrderItemId) {
        Logger.d("setLastImpressionOrderItemId(): " + lastImpressionOrderItemId);
        this.lastImpressionOrderItemId = lastImpressionOrderItemId;
    }
}
