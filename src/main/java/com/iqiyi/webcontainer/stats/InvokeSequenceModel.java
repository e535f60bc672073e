/*
 * Holds one session's QoS fields: a crash flag, a url without its query, a caret-separated trail
 * of step codes, and device facts read at construction. Those facts are the phone model, the OS
 * version, and the low-memory and mobile-network states stored as 1 or 0. QosReporter writes,
 * reads and resets these fields.
 */
package com.iqiyi.webcontainer.stats;

import org.velreren.basecore.utils.NetworkUtils;
import org.velreren.basecore.utils.OsUtils;
import org.velreren.context.ContextHolder;

public class InvokeSequenceModel {

    private int mIsCrash;
    private String mUrl;
    /**
     * A StringBuffer synchronizes each append, so codes appended from different threads do not
     * interleave within a single call.
     */
    private StringBuffer mInvokeSequence;
    private String mMobileModel;
    private String mOSVersionInfo;
    private int mIsLowMemStatus;
    private int mIsMobileNetwork;

    public InvokeSequenceModel() {
        init();
    }

    /**
     * Device facts are read once, from the application context in ContextHolder, and are not
     * refreshed afterwards.
     */
    private void init() {
        mIsCrash = 0;
        mUrl = null;
        mInvokeSequence = new StringBuffer();
        mMobileModel = OsUtils.getMobileModel();
        mOSVersionInfo = OsUtils.getOsVersionInfo();
        mIsLowMemStatus = OsUtils.isLowMemory(ContextHolder.appContext) ? 1 : 0;
        mIsMobileNetwork = NetworkUtils.isMobileNetwork(ContextHolder.appContext) ? 1 : 0;
    }

    @Override
    public String toString() {
        return "OVInvokeSequenceModel{" +
                "mIsCrash='" + mIsCrash + '\'' +
                ", mUrl='" + mUrl + '\'' +
                ", mInvokeSequence='" + mInvokeSequence.toString() + '\'' +
                ", mMobileModel='" + mMobileModel + '\'' +
                ", mOSVersionInfo='" + mOSVersionInfo + '\'' +
                ", mIsLowMemStatus='" + mIsLowMemStatus + '\'' +
                ", mIsMobileNetwork='" + mIsMobileNetwork + '\'' +
                '}';
    }

    public int getIsCrash() {
        return mIsCrash;
    }

    public void setIsCrash(int isCrah) {
        this.mIsCrash = isCrah;
    }

    /**
     * Everything from the first "?" is dropped, so "page?x=1" becomes "page", and null is stored
     * as "".
     */
    public void setUrl(String url) {
        if (url != null) {
            if (url.contains("?")) {
                url = url.substring(0, url.indexOf("?"));
            }
        } else {
            url = "";
        }
        this.mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setIsLowMemStatus(int isLowMemStatus) {
        this.mIsLowMemStatus = isLowMemStatus;
    }

    /**
     * Each code is followed by '^', so appending "2" then "3" yields "2^3^".
     */
    public void appendInvokeSequence(String invoke) {
        if (mInvokeSequence != null)
            mInvokeSequence.append(invoke).append("^");
    }

    public StringBuffer getInvokeSequence() {
        return mInvokeSequence;
    }

    public void setIsMobileNetwork(int isMobileNetwork) {
        this.mIsMobileNetwork = isMobileNetwork;
    }

    public void setMobileModel(String mobileModel) {
        this.mMobileModel = mobileModel;
    }

    public String getMobileModel() {
        return mMobileModel;
    }

    public void setOsVersionInfo(String osVersionInfo) {
        this.mOSVersionInfo = osVersionInfo;
    }

    public String getOsVersionInfo() {
        return mOSVersionInfo;
    }

    public int getIsLowMemStatus() {
        return mIsLowMemStatus;
    }

    public int getIsMobileNetwork() {
        return mIsMobileNetwork;
    }
}
