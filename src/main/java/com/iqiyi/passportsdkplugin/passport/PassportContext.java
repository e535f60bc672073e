/*
 * Answers the SDK's questions about the requesting client: agent type, region, language, device
 * ids, fingerprint and environment strings, network security parameters, a platform id and a
 * signing value. Some answers are fixed constants. The others query ContextHolder.context, the
 * fingerprint module or Protect on every call, so ContextHolder.context must be set before the SDK
 * asks.
 */
package com.iqiyi.passportsdkplugin.passport;

import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.config.PassportRequester;
import com.velreren.Protect;

import java.util.Map;

import org.velreren.context.ContextHolder;
import org.velreren.context.deviceid.AppPackages;
import org.velreren.context.deviceid.DeviceIdProvider;
import org.velreren.context.deviceid.QueryParams;
import org.velreren.context.language.LanguageUtil;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * Supplies the device, locale and fingerprint values the SDK attaches to its requests. Most are
 * read from ContextHolder.context at call time, not cached.
 */
public class PassportContext implements PassportRequester {

    /**
     * Both H5 agent types hold the same value, so getAgentTypeForH5 returns the same string
     * whichever branch it takes.
     */
    public final static String AGENTTYPE_GPHONE_IQIYI_H5 = "13";
    public static final String AGENTTYPE_GPHONE_PPS_H5 = "13";
    public static final String AGENTTYPE_GPHONE_PPS = "35";
    public static final String AGENTTYPE_GPHONE_IQIYI = "175";
    public static final String MODULUS_IQIYI = "7030275091430684880455197983898536510502970284707709211601320194624399535289472259282643248491148705072503555764283431685757559494709977423553831916356709";
    public static final String MODULUS_PPS = "9002357475900351908330515113852237788021124793293814909777691636374349587529019940592338053811854377024700163835770710052312108565032934689366757960671669";

    @Override
    public String getAgentType() {
        return AGENTTYPE_GPHONE_IQIYI;
    }

    @Override
    public String getAgentTypeForH5() {
        // When isNotPpsApp is false, the PPS H5 constant is returned.
        if (!AppPackages.isNotPpsApp(ContextHolder.context)) {
            return AGENTTYPE_GPHONE_PPS_H5;
        }
        return AGENTTYPE_GPHONE_IQIYI_H5;
    }

    @Override
    public String getApp_lm() {
        return "cn";
    }

    @Override
    public String getDeviceId() {
        // A null or empty device id from ContextHolder falls back to QyId v2.
        String deviceId = ContextHolder.getDeviceId(ContextHolder.context);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getQyidv2();
        }
        return deviceId;
    }

    @Override
    public String getDfp() {
        // Asks the fingerprint module synchronously with code 101 and casts the reply to String,
        // on every call.
        FingerPrintExBean fpGetFingerprint = new FingerPrintExBean(101);
        fpGetFingerprint.context = ContextHolder.context;
        return (String) ModuleManager.getInstance().getFingerprintModule()
                .getDataFromModule(fpGetFingerprint);
    }

    @Override
    public String getEnvinfo() {
        // Same module path as getDfp, with request code 103.
        FingerPrintExBean fpGetEnvInfo = new FingerPrintExBean(103);
        fpGetEnvInfo.context = ContextHolder.context;
        return (String) ModuleManager.getInstance().getFingerprintModule()
                .getDataFromModule(fpGetEnvInfo);
    }

    @Override
    public Pair<String, String> getGPSInfo() {
        // No location is reported: both parts of the pair are empty strings.
        return Pair.create("", "");
    }

    @Override
    public String getIMEI() {
        return ContextHolder.getImei(ContextHolder.context);
    }

    @Override
    public String getLang() {
        return LanguageUtil.getLocaleTag();
    }

    @Override
    public String getMacAddress() {
        return ContextHolder.getMacAddress(ContextHolder.context);
    }

    @Override
    public Map<String, String> getNetworkSecurityParams() {
        return QueryParams.buildWscParams(ContextHolder.context);
    }

    @Override
    public String getOpenUDID() {
        return ContextHolder.getOpenUdid(ContextHolder.context);
    }

    @Override
    public String getPingbackPlatform() {
        return "";
    }

    @Override
    public String getPtid() {
        // Joins fixed pieces into one constant 20-character id, built anew on each call.
        return new StringBuilder().append("02").append("02").append("322").append("101").append("00")
                .append("00").append("000000").toString();
    }

    @Override
    public String getQdsc(String extra) {
        String qdsc = "";
        try {
            // Uses the SDK's context, not ContextHolder.context.
            qdsc = Protect.getQdsc(PassportSdk.getContext(), extra);
        } catch (Error ex) {
            ex.printStackTrace();
        }
        return qdsc;
    }

    @Override
    public String getQdscAndQdec(String encryptData) {
        return "";
    }

    @Override
    public String getQyidv2() {
        return DeviceIdProvider.getQyIdV2(ContextHolder.context);
    }

    @Override
    public String getRSAModulus() {
        // A fixed modulus that differs from both public MODULUS constants.
        return "8983556970082806072261113298370959076142893170423488416059191100210358114802049032983889493302173157165863643606239492524847800665553743035328512591065037";
    }

    @Override
    public String getUnionApp() {
        return "";
    }
}
