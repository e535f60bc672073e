/*
 * Carries the settings for one web-container page across an Android Parcel. The long positional
 * constructor builds a configuration, and Builder.build calls it. CREATOR uses the protected
 * Parcel constructor to rebuild one from a parcel. writeToParcel and that constructor must handle
 * the same values in the same order, after the superclass's own section: twelve flags as ints,
 * then twelve strings, then three ints, then a Bundle. Several of these values, such as loadUrl,
 * titleText, lockTitleText and titleBarStyle, are fields inherited from QYWebContainerConf.
 */
package com.iqiyi.webcontainer.conf;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.iqiyi.webcontainer.interactive.QYWebContainerConf;

public class CommonWebViewConfiguration extends QYWebContainerConf{
    /**
     * Both constructors assign every field declared below, so these initial values are always
     * replaced; the defaults that matter for a new configuration are the ones held in Builder.
     */
    public boolean finishToMainActivity = false;
    public boolean disableAutoAddParams = false;
    public boolean filterToNativePlayer = true;
    public boolean showOrigin = true;
    public boolean useOldJavaScriptOrScheme = true;
    public boolean isImmersion = false;
    public boolean isShouldAddJs = false;
    public boolean isOnlyInvokeVideo = false;
    public boolean disableHardwareAcceleration = false;
    public boolean shouldLoadPageInBg = false;
    public boolean isCatchJSError = true;

    public String screenOrientation;
    public String playSource;//play source
    public String adMonitorExtra;
    public String serverId;
    public String adAppName;
    public String navigationBarFinishBtnText = "undefined";
    public String titleBarRightText;
    public String titleBarRightAction;
    public int navigationBarFinishBtnDrawableLeft = -1;
    /**
     * A null Bundle goes through the writeBundle/readBundle round trip and comes back as null.
     */
    public Bundle actionParameters;

    /**
     * super(source) consumes the superclass section first, which leaves the parcel positioned at
     * this class's first flag. Each flag becomes true only when the stored int is exactly 1,
     * matching the 1/0 that writeToParcel writes.
     */
    protected CommonWebViewConfiguration(Parcel source) {
        super(source);
        this.finishToMainActivity = (source.readInt() == 1);
        this.disableAutoAddParams = (source.readInt() == 1);
        this.filterToNativePlayer = (source.readInt() == 1);
        this.showOrigin = (source.readInt() == 1);
        // lockTitleText is an inherited field. It is read fifth because writeToParcel writes it
        // fifth; moving it on one side only would shift every later value into the wrong field.
        this.lockTitleText = (source.readInt() == 1);
        this.useOldJavaScriptOrScheme = (source.readInt() == 1);
        this.isImmersion = (source.readInt() == 1);
        this.isShouldAddJs = (source.readInt() == 1);
        this.isOnlyInvokeVideo = (source.readInt() == 1);
        this.disableHardwareAcceleration = (source.readInt() == 1);
        this.shouldLoadPageInBg = (source.readInt() == 1);
        this.isCatchJSError = (source.readInt() == 1);

        // The strings follow the flags in writeToParcel's order. The inherited loadUrl, titleText
        // and the two bridger names are interleaved with this class's own strings, so their
        // positions matter too.
        this.screenOrientation = source.readString();
        this.loadUrl = source.readString();
        this.titleText = source.readString();
        this.playSource = source.readString();
        this.adMonitorExtra = source.readString();
        this.serverId = source.readString();
        this.adAppName = source.readString();
        this.bridgerClassName = source.readString();
        this.bridgerClassPackageClassName = source.readString();
        this.navigationBarFinishBtnText = source.readString();
        this.titleBarRightText = source.readString();
        this.titleBarRightAction = source.readString();
        // Three ints follow the strings; titleBarStyle and navigationBarCloseBtnColor are
        // inherited fields.
        this.titleBarStyle = source.readInt();
        this.navigationBarFinishBtnDrawableLeft = source.readInt();
        this.navigationBarCloseBtnColor = source.readInt();
        // The class's own class loader is passed so that Parcelable values stored inside the
        // Bundle can be instantiated when it is unmarshalled.
        this.actionParameters = source.readBundle(getClass().getClassLoader());
    }

    /**
     * Zero declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Assigns all 33 arguments positionally, so callers must pass them in exactly this order.
     * Arguments without a field of their own go into inherited generic slots: rPage and rBlock
     * into extraString1 and extraString2, the title-bar background and bottom-line colours into
     * intExtra1 and intExtra2, and statusBarColor into intExtra4.
     */
    public CommonWebViewConfiguration(boolean finishToMainActivity, boolean disableAutoAddParams, boolean filterToNativePlayer, boolean showOrigin, boolean lockTitleText, boolean useOldJavaScriptOrScheme, boolean isImmersion, boolean isShouldAddJs, boolean isOnlyInvokeVideo, boolean disableHardwareAcceleration, boolean isShouldLoadPageInBg, boolean isCatchJSError, String screenOrientation, String loadUrl, String titleText, final String rPage, final String rBlock, String playSource, String admonitorExtra, String serverId, String adAppName,
                                      String bridgerClassName, String bridgerClassPackageClassName, String navigationBarFinishBtnText, String titleBarRightText, String titleBarRightAction, int titleBarStyle, int titleBarBgColor, int titleBarBottmLineColor, int navigationBarFinishBtnDrawableLeft, int statusBarColor, int navigationBarCloseBtnColor, Bundle actionParameters) {
        this.finishToMainActivity = finishToMainActivity;
        this.disableAutoAddParams = disableAutoAddParams;
        this.filterToNativePlayer = filterToNativePlayer;
        this.showOrigin = showOrigin;
        this.lockTitleText = lockTitleText;
        this.useOldJavaScriptOrScheme = useOldJavaScriptOrScheme;
        this.isImmersion = isImmersion;
        this.isShouldAddJs = isShouldAddJs;
        this.isOnlyInvokeVideo = isOnlyInvokeVideo;
        this.disableHardwareAcceleration = disableHardwareAcceleration;
        this.shouldLoadPageInBg = isShouldLoadPageInBg;
        this.isCatchJSError = isCatchJSError;
        this.screenOrientation = screenOrientation;
        this.loadUrl = loadUrl;
        this.titleText = titleText;
        this.extraString1 = rPage;
        this.extraString2 = rBlock;
        this.playSource = playSource;
        this.adMonitorExtra = admonitorExtra;
        this.serverId = serverId;
        this.adAppName = adAppName;
        this.bridgerClassName = bridgerClassName;
        this.bridgerClassPackageClassName = bridgerClassPackageClassName;
        this.navigationBarFinishBtnText = navigationBarFinishBtnText;
        this.titleBarRightText = titleBarRightText;
        this.titleBarRightAction = titleBarRightAction;
        this.titleBarStyle = titleBarStyle;
        this.intExtra1 = titleBarBgColor;
        this.navigationBarFinishBtnDrawableLeft = navigationBarFinishBtnDrawableLeft;
        this.intExtra2 = titleBarBottmLineColor;
        this.intExtra4 = statusBarColor;
        this.navigationBarCloseBtnColor = navigationBarCloseBtnColor;
        this.actionParameters = actionParameters;
    }

    /**
     * Builds a semicolon-separated dump of the flags and named fields for logging. The generic
     * extras set by the positional constructor (extraString1/2 and intExtra1/2/4) are not
     * included.
     */
    @Override
    public String toString() {
        return
                "mFinishToMainActivity:" + this.finishToMainActivity + ";" +
                        "mDisableAutoAddParams:" + this.disableAutoAddParams + ";" +
                        "mFilterToNativePlayer:" + this.filterToNativePlayer + ";" +
                        "mShowOrigin:" + this.showOrigin + ";" +
                        "mLockTitleText:" + this.lockTitleText + ";" +
                        "mUseOldJavaScriptOrScheme:" + this.useOldJavaScriptOrScheme + ";" +
                        "mIsImmersion:" + this.isImmersion + ";" +
                        "mIsShouldAddJs:" + this.isShouldAddJs + ";" +
                        "mIsOnlyInvokeVideo:" + this.isOnlyInvokeVideo + ";" +
                        "mDisableHardwareAcceleration:" + this.disableHardwareAcceleration + ";" +
                        "mShouldLoadPageInBg:" + this.shouldLoadPageInBg + ";" +
                        "mIsCatchJSError" + this.isCatchJSError + ";" +

                        "mScreenOrientation:" + this.screenOrientation + ";" +
                        "mLoadUrl:" + this.loadUrl + ";" +
                        "mTitleText:" + this.titleText + ";" +
                        "mPlaySource:" + this.playSource + ";" +
                        "mADMonitorExtra:" + this.adMonitorExtra + ";" +
                        "mServerId:" + this.serverId + ";" +
                        "mADAppName:" + this.adAppName + ";" +
                        "mBridgerClassName:" + this.bridgerClassName + ";" +
                        "mBridgerClassPackageClassName:" + this.bridgerClassPackageClassName + ";" +
                        "mNavigationBarFinishBtnText:" + this.navigationBarFinishBtnText + ";" +
                        "mTitleBarRightText:" + this.titleBarRightText + ";" +
                        "mTitleBarRightAction:" + this.titleBarRightAction + ";" +
                        "mTitleBarStyle:" + this.titleBarStyle + ";" +
                        "mNavigationBarFinishBtnDrawableLeft:" + this.navigationBarFinishBtnDrawableLeft + ";" +
                        "mNavigationBarCloseBtnColor:" + this.navigationBarCloseBtnColor + ";" +
                        "mActionParaMeters" + this.actionParameters + ";";
    }

    /**
     * super.writeToParcel must run first, because the Parcel constructor calls super(source)
     * before reading anything. Each boolean is written as 1 or 0 because the reader treats only 1
     * as true.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.finishToMainActivity ? 1 : 0);
        dest.writeInt(this.disableAutoAddParams ? 1 : 0);
        dest.writeInt(this.filterToNativePlayer ? 1 : 0);
        dest.writeInt(this.showOrigin ? 1 : 0);
        dest.writeInt(this.lockTitleText ? 1 : 0);
        dest.writeInt(this.useOldJavaScriptOrScheme ? 1 : 0);
        dest.writeInt(this.isImmersion ? 1 : 0);
        dest.writeInt(this.isShouldAddJs ? 1 : 0);
        dest.writeInt(this.isOnlyInvokeVideo ? 1 : 0);
        dest.writeInt(this.disableHardwareAcceleration ? 1 : 0);
        dest.writeInt(this.shouldLoadPageInBg ? 1 : 0);
        dest.writeInt(this.isCatchJSError ? 1 : 0);

        dest.writeString(this.screenOrientation);
        dest.writeString(this.loadUrl);
        dest.writeString(this.titleText);
        dest.writeString(this.playSource);
        dest.writeString(this.adMonitorExtra);
        dest.writeString(this.serverId);
        dest.writeString(this.adAppName);
        dest.writeString(this.bridgerClassName);
        dest.writeString(this.bridgerClassPackageClassName);
        dest.writeString(this.navigationBarFinishBtnText);
        dest.writeString(this.titleBarRightText);
        dest.writeString(this.titleBarRightAction);
        // The three ints and then the Bundle close the record; the Parcel constructor reads them
        // back in exactly this order after the twelve strings.
        dest.writeInt(this.titleBarStyle);
        dest.writeInt(this.navigationBarFinishBtnDrawableLeft);
        dest.writeInt(this.navigationBarCloseBtnColor);
        dest.writeBundle(this.actionParameters);
    }

    /**
     * Android's unmarshalling finds this static field. createFromParcel hands the parcel to the
     * protected constructor, and newArray supplies typed arrays when configurations are parcelled
     * in arrays.
     */
    public static final Parcelable.Creator<CommonWebViewConfiguration> CREATOR = new Parcelable.Creator<CommonWebViewConfiguration>() {
        @Override
        public CommonWebViewConfiguration createFromParcel(Parcel source) {
            return new CommonWebViewConfiguration(source);
        }

        @Override
        public CommonWebViewConfiguration[] newArray(int size) {
            return new CommonWebViewConfiguration[size];
        }
    };

    /**
     * Holds the defaults for a new configuration. For example: filterToNativePlayer, showOrigin,
     * useOldJavaScriptOrScheme and isCatchJSError are true; lockTitleText is false by Java
     * default; titleBarStyle is 1; the bridger names are empty strings;
     * navigationBarFinishBtnDrawableLeft and intExtra4 are -1.
     */
    public static class Builder {
        private boolean finishToMainActivity = false;
        private boolean disableAutoAddParams = false;
        private boolean filterToNativePlayer = true;
        private boolean showOrigin = true;
        private boolean lockTitleText;
        public boolean useOldJavaScriptOrScheme = true;
        private boolean isImmersion = false;
        private boolean isShouldAddJs = false;
        public boolean isOnlyInvokeVideo = false;
        private boolean disableHardwareAcceleration = false;
        private boolean shouldLoadPageInBg = false;
        private boolean isCatchJSError = true;

        private String screenOrientation;
        private String loadUrl;
        private String titleText;
        /**
         * extraString1 and extraString2 are passed as the rPage and rBlock arguments.
         */
        private String extraString1;
        private String extraString2;
        private String playSource;
        private String adMonitorExtra;
        private String serverId;
        private String adAppName;
        private String bridgerClassName = "";
        private String bridgerClassPackageClassName = "";
        private String navigationBarFinishBtnText = "undefined";
        private String titleBarRightText = null;
        private String titleBarRightAction = null;
        private int titleBarStyle = 1;
        private int intExtra1 = -15132391;//for titlebar background color
        private int intExtra2 = -5197648;//for titlebar bottomline color
        private int navigationBarFinishBtnDrawableLeft = -1;
        /**
         * Passed as the statusBarColor argument, which the constructor stores back into intExtra4.
         */
        private int intExtra4 = -1;
        private int navigationBarCloseBtnColor = -5197648;
        private Bundle actionParameters = null;

        public Builder() {
        }

        /**
         * The arguments follow the constructor's positional order. Swapping two values of the same
         * type, for example intExtra1 and intExtra2, would still compile but would silently
         * exchange the title-bar background and bottom-line colours.
         */
        public CommonWebViewConfiguration build() {
            return new CommonWebViewConfiguration(this.finishToMainActivity, this.disableAutoAddParams, this.filterToNativePlayer, this.showOrigin, this.lockTitleText, this.useOldJavaScriptOrScheme, this.isImmersion, this.isShouldAddJs, this.isOnlyInvokeVideo, this.disableHardwareAcceleration, this.shouldLoadPageInBg, this.isCatchJSError, this.screenOrientation, this.loadUrl, this.titleText, this.extraString1, this.extraString2, this.playSource, this.adMonitorExtra, this.serverId, this.adAppName, this.bridgerClassName, this.bridgerClassPackageClassName, this.navigationBarFinishBtnText, this.titleBarRightText, this.titleBarRightAction, this.titleBarStyle, this.intExtra1, this.intExtra2, this.navigationBarFinishBtnDrawableLeft, this.intExtra4, this.navigationBarCloseBtnColor, this.actionParameters);
        }
    }
}
