/*
 * Holds every option for showing a web page in one Parcelable value, so it can be passed inside an
 * Intent or Bundle to the screen that shows the page. Callers fill a Builder through chained
 * setters whose defaults match those of the outer fields. build() then hands all 41 values by
 * position to the public constructor. writeToParcel and the Parcel constructor, which CREATOR
 * reaches, copy the same 42 values in one fixed order, so the two must always change together.
 * After building, every field stays public and mutable, and useVideoCapture has no Builder setter.
 */
package org.velreren.basecore.widget.commonwebview;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * WebView的配置参数
 * 使用Builder模式,参数可以任意设置(有默认值)
 */
public class WebViewConfiguration implements Parcelable {
    /**
     * 是否有右上角功能项．true，有；false，没有．
     * 默认是true
     */
    public boolean mHaveMoreOperationView = true;
    /**
     * 是否在后台拉起Webview
     */
    public boolean mShouldLoadPageInBg = false;
    /**
     * 关闭后是否回到首页，默认不回到首页
     */
    public boolean mFinishToMainActivity = false;
    /**
     * 允许Webview缩放
     */
    public boolean mSupportZoom = false;

    /**
     * Set through Builder.setDisableHardwareAcceleration: true asks for hardware acceleration to
     * be turned off, and false, the default, leaves it on.
     */
    public boolean mDisableHardwareAcceleration = false;
    /**
     * 是否采用java这边老的方式进行打开和关闭Activity,true为采用老方式,默认就是true
     */
    public boolean mUseOldJavaScriptOrScheme = true;

    /**
     * 是否禁止自动加参数,false为自动加参数,默认就是false
     */
    public boolean mDisableAutoAddParams = false;

    /**
     * 设置Webview支持读写本地文件的开关
     */
    public boolean mAllowFileAccess = false;

    /**
     * true:拦截视频到原生播放器播放
     * false:不拦截到原生播放器
     * 默认为true
     */
    public boolean mFilterToNativePlayer = true;
    /**
     * 是否显示初始化的URL
     * 默认为true
     */
    public boolean mShowOrigin = true;

    /**
     * 设置文字是否可以被选中
     */
    public boolean mTextSelectable = true;

    /**
     * 初始化全屏状态栏透明
     */
    public boolean mIsImmersion = false;

    /**
     * 通过webview加载的页面是否添加JS
     */
    public boolean mIsShouldAddJs = false;

    /**
     * 默认false：如果通过h5页面中的标签video来进行播放视频时，将会转交给原生播放器来进行播放；
     * 如果设置为true：如果通过h5页面中的标签video来进行播放视频时，将会首先尝试转交给原生播放器的列表模式来进行播放；
     * 如果失败，则将交给原生播放来播放。
     */
    public boolean mIsOnlyInvokeVideo = false;

    /**
     * 是否需要捕获和弹窗显示JS异常,默认true
     */
    public boolean mIsCatchJSError = true;

    /**
     * true: a file chooser records a video (camera with sound) instead of picking an image.
     */
    public boolean useVideoCapture = false;

    /**
     * 网页标题
     */
    public String mTitle;

    /**
     * 提示的title
     */
    public String mTipsTitle;

    /**
     * 屏幕默认方向
     */
    public String mScreenOrientation;

    /**
     * 需要加载的URL，一定不能为空值
     */
    public String mLoadUrl;

    /**
     * post数据值
     */
    public String mPostData;

    /**
     * 返回按钮的文字内容,默认是"undefined"
     */
    public String mBackTVText = "undefined";

    /**
     * 在webview右方要设置标题内容，默认为null
     */
    public String mTitleBarRightText;
    /**
     * 顶部 标题内容的URI动作,默认为null
     */
    public String mTitleBarRightAction;
    /**
     * 播放来源,原生播放器的统计要求
     */
    public String mPlaySource;
    /**
     * PingBack的广告之本地AD监测链接后面的其它参数
     */
    public String mADMonitorExtra;
    /**
     * 外塞的广告服务标识
     */
    public String mServerId;
    /**
     * 外塞的广告app包名
     */
    public String mADAppName;
    /**
     * 封装好之后的启动类的简单类名,默认为""
     */
    public String mWndClassName = "";
    /**
     * 封装好之后的启动类的包名 + 类名,默认为""
     */
    public String mWndClassPackageClassName = "";

    /**
     * Bridge类的简单类名,默认为""
     */
    public String mBridgerClassName = "";
    /**
     * Bridge类的包名 + 类名,默认为""
     */
    public String mBridgerClassPackageClassName = "";

    /**
     * 标题栏背景色,默认背景色为-15132391
     */
    public int mTitleBarColor = -15132391;

    /**
     * 返回按钮标题颜色,默认色为-5197648
     */
    public int mBackTVTextColor = -5197648;

    /**
     * 标题栏标题文字颜色,默认色为-1
     */
    public int mTitleTextColor = -1;

    /**
     * 关闭按钮文字颜色,默认色为-5197648
     */
    public int mCloseTVTextColor = -5197648;

    /**
     * 返回按钮的左侧Drawable,默认为-1
     */
    public int mBackTVDrawableLeft = -1;

    /**
     * 自定义标题栏背景,默认为-1
     */
    public int mTitleBarBackgroundDrawable = -1;

    /**
     * 关闭按钮的左侧Drawable,默认为-1
     */
    public int mCloseTVDrawableLeft = -1;

    /**
     * 分享按钮的Drawable,默认为-1
     */
    public int mShareButtonDrawable = -1;

    /**
     * 标题栏的可现状态：{@link android.view.View#VISIBLE},{@link android.view.View#GONE},{@link android.view.View#INVISIBLE}
     */
    public int mTitleBarVisibility = 0;
    /**
     * 标题栏右侧按钮action的参数
     */
    public Bundle mActionParaMeters;

    /**
     * Reads the fields in exactly the order writeToParcel writes them: fifteen booleans, sixteen
     * strings, nine ints, the Bundle, then the video capture flag. A Parcel carries no field names, so adding, removing or
     * moving a field on one side but not the other shifts every later read.
     */
    protected WebViewConfiguration(Parcel in) {
        // Each flag arrives as the int that writeToParcel wrote, 1 for true and 0 for false.
        // Comparing with 1 reads any other int as false, so a stray 2 would become false.
        mHaveMoreOperationView = in.readInt() == 1;
        mShouldLoadPageInBg = in.readInt() == 1;
        mFinishToMainActivity = in.readInt() == 1;
        mSupportZoom = in.readInt() == 1;
        mDisableHardwareAcceleration = in.readInt() == 1;
        mUseOldJavaScriptOrScheme = in.readInt() == 1;
        mDisableAutoAddParams = in.readInt() == 1;
        mAllowFileAccess = in.readInt() == 1;
        mFilterToNativePlayer = in.readInt() == 1;
        mShowOrigin = in.readInt() == 1;
        mTextSelectable = in.readInt() == 1;
        mIsImmersion = in.readInt() == 1;
        mIsShouldAddJs = in.readInt() == 1;
        mIsOnlyInvokeVideo = in.readInt() == 1;
        mIsCatchJSError = in.readInt() == 1;
        // The sixteen strings follow the fifteen flags. readString gives back null wherever
        // writeString got null, so unset fields such as mTitle or mPostData are still null after
        // the trip.
        mTitle = in.readString();
        mTipsTitle = in.readString();
        mScreenOrientation = in.readString();
        mLoadUrl = in.readString();
        mPostData = in.readString();
        // Field initializers run before this body, so the parcelled value replaces each default.
        // For example, if the sender held null after setBackTVText(null), mBackTVText ends up null
        // here, not "undefined".
        mBackTVText = in.readString();
        mTitleBarRightText = in.readString();
        mTitleBarRightAction = in.readString();
        mPlaySource = in.readString();
        mADMonitorExtra = in.readString();
        mServerId = in.readString();
        mADAppName = in.readString();
        mWndClassName = in.readString();
        mWndClassPackageClassName = in.readString();
        mBridgerClassName = in.readString();
        mBridgerClassPackageClassName = in.readString();
        // Nine raw ints follow: four colors, four drawable ids and the title bar visibility. None
        // is range-checked, so a -1 drawable default comes back as -1.
        mTitleBarColor = in.readInt();
        mBackTVTextColor = in.readInt();
        mTitleTextColor = in.readInt();
        mCloseTVTextColor = in.readInt();
        mBackTVDrawableLeft = in.readInt();
        mTitleBarBackgroundDrawable = in.readInt();
        mCloseTVDrawableLeft = in.readInt();
        mShareButtonDrawable = in.readInt();
        mTitleBarVisibility = in.readInt();
        // This class's class loader lets the Bundle unmarshal Parcelable values of app classes it
        // may hold. readBundle returns null when writeBundle was given null.
        mActionParaMeters = in.readBundle(getClass().getClassLoader());
        // Read last because writeToParcel writes it last, after the Bundle. The public constructor
        // does not set it, so only this read or a direct field write can make it true.
        useVideoCapture = in.readInt() == 1;
    }

    /**
     * Android looks up this public static field named CREATOR when it unparcels the class.
     * createFromParcel only delegates to the protected Parcel constructor, so the read order lives
     * in one place.
     */
    public static final Creator<WebViewConfiguration> CREATOR = new Creator<WebViewConfiguration>() {
        @Override
        public WebViewConfiguration createFromParcel(Parcel in) {
            return new WebViewConfiguration(in);
        }

        // Used when an array of these is unparcelled: it returns a new array of the requested size
        // with every slot null, for the framework to fill.
        @Override
        public WebViewConfiguration[] newArray(int size) {
            return new WebViewConfiguration[size];
        }
    };

    /**
     * Returns 0, so no special contents such as file descriptors are flagged for the written
     * values.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Joins name-and-value pairs in parcel order, each ending with a semicolon, for logging.
     * useVideoCapture is not included. Null fields print as "null" through string concatenation,
     * and the Bundle prints through its own toString.
     */
    @Override
    public String toString() {
        return "mHaveMoreOperationView:" + mHaveMoreOperationView + ";"
                + "mShouldLoadPageInBg:" + mShouldLoadPageInBg + ";"
                + "mFinishToMainActivity:" + mFinishToMainActivity + ";"
                + "mSupportZoom:" + mSupportZoom + ";"
                + "mDisableHardwareAcceleration:" + mDisableHardwareAcceleration + ";"
                + "mUseOldJavaScriptOrScheme:" + mUseOldJavaScriptOrScheme + ";"
                + "mDisableAutoAddParams:" + mDisableAutoAddParams + ";"
                + "mAllowFileAccess:" + mAllowFileAccess + ";"
                + "mFilterToNativePlayer:" + mFilterToNativePlayer + ";"
                + "mShowOrigin:" + mShowOrigin + ";"
                + "mTextSelectable:" + mTextSelectable + ";"
                + "mIsImmersion:" + mIsImmersion + ";"
                + "mIsShouldAddJs:" + mIsShouldAddJs + ";"
                + "mIsOnlyInvokeVideo:" + mIsOnlyInvokeVideo + ";"
                + "mIsCatchJSError" + mIsCatchJSError + ";"
                + "mTitle:" + mTitle + ";"
                + "mTipsTitle:" + mTipsTitle + ";"
                + "mScreenOrientation:" + mScreenOrientation + ";"
                + "mLoadUrl:" + mLoadUrl + ";"
                + "mPostData:" + mPostData + ";"
                + "mBackTVText:" + mBackTVText + ";"
                + "mTitleBarRightText:" + mTitleBarRightText + ";"
                + "mTitleBarRightAction:" + mTitleBarRightAction + ";"
                + "mPlaySource:" + mPlaySource + ";"
                + "mADMonitorExtra:" + mADMonitorExtra + ";"
                + "mServerId:" + mServerId + ";"
                + "mADAppName:" + mADAppName + ";"
                + "mWndClassName:" + mWndClassName + ";"
                + "mWndClassPackageClassName:" + mWndClassPackageClassName + ";"
                + "mBridgerClassName:" + mBridgerClassName + ";"
                + "mBridgerClassPackageClassName:" + mBridgerClassPackageClassName + ";"
                + "mTitleBarColor:" + mTitleBarColor + ";"
                + "mBackTVTextColor:" + mBackTVTextColor + ";"
                + "mTitleTextColor:" + mTitleTextColor + ";"
                + "mCloseTVTextColor:" + mCloseTVTextColor + ";"
                + "mBackTVDrawableLeft:" + mBackTVDrawableLeft + ";"
                + "mTitleBarBackgroundDrawable:" + mTitleBarBackgroundDrawable + ";"
                + "mCloseTVDrawableLeft:" + mCloseTVDrawableLeft + ";"
                + "mShareButtonDrawable:" + mShareButtonDrawable + ";"
                + "mTitleBarVisibility:" + mTitleBarVisibility + ";"
                + "mActionParaMeters" + mActionParaMeters + ";";
    }

    /**
     * Must stay in step with the Parcel constructor. Both sides list the same 42 values in the
     * same order and with the same write and read calls.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Flags are written as ints, 1 for true and 0 for false, because the Parcel constructor
        // turns each one back with a comparison to 1.
        dest.writeInt(mHaveMoreOperationView ? 1 : 0);
        dest.writeInt(mShouldLoadPageInBg ? 1 : 0);
        dest.writeInt(mFinishToMainActivity ? 1 : 0);
        dest.writeInt(mSupportZoom ? 1 : 0);
        dest.writeInt(mDisableHardwareAcceleration ? 1 : 0);
        dest.writeInt(mUseOldJavaScriptOrScheme ? 1 : 0);
        dest.writeInt(mDisableAutoAddParams ? 1 : 0);
        dest.writeInt(mAllowFileAccess ? 1 : 0);
        dest.writeInt(mFilterToNativePlayer ? 1 : 0);
        dest.writeInt(mShowOrigin ? 1 : 0);
        dest.writeInt(mTextSelectable ? 1 : 0);
        dest.writeInt(mIsImmersion ? 1 : 0);
        dest.writeInt(mIsShouldAddJs ? 1 : 0);
        dest.writeInt(mIsOnlyInvokeVideo ? 1 : 0);
        dest.writeInt(mIsCatchJSError ? 1 : 0);
        // writeString accepts null and readString returns it as null, so no string here has to be
        // set before parcelling, mLoadUrl included.
        dest.writeString(mTitle);
        dest.writeString(mTipsTitle);
        dest.writeString(mScreenOrientation);
        dest.writeString(mLoadUrl);
        dest.writeString(mPostData);
        dest.writeString(mBackTVText);
        dest.writeString(mTitleBarRightText);
        dest.writeString(mTitleBarRightAction);
        dest.writeString(mPlaySource);
        dest.writeString(mADMonitorExtra);
        dest.writeString(mServerId);
        dest.writeString(mADAppName);
        // The class-name pairs travel as plain strings, and nothing checks that the simple and
        // qualified names match.
        dest.writeString(mWndClassName);
        dest.writeString(mWndClassPackageClassName);
        dest.writeString(mBridgerClassName);
        dest.writeString(mBridgerClassPackageClassName);
        // Colors and drawable ids are written as plain ints. Negative defaults such as -15132391
        // or -1 travel like any other value.
        dest.writeInt(mTitleBarColor);
        dest.writeInt(mBackTVTextColor);
        dest.writeInt(mTitleTextColor);
        dest.writeInt(mCloseTVTextColor);
        dest.writeInt(mBackTVDrawableLeft);
        dest.writeInt(mTitleBarBackgroundDrawable);
        dest.writeInt(mCloseTVDrawableLeft);
        dest.writeInt(mShareButtonDrawable);
        dest.writeInt(mTitleBarVisibility);
        // writeBundle accepts null, which is what the Builder passes on when the three-argument
        // setTitleBarRightBtn was never called.
        dest.writeBundle(mActionParaMeters);
        // Written after the Bundle to match the read side. Moving it anywhere else on only one
        // side would shift every value read after it.
        dest.writeInt(useVideoCapture ? 1 : 0);
    }

    /**
     * Stores the 41 values exactly as given, with no checks and no copies. useVideoCapture is not
     * a parameter, so it keeps its field default of false. Many neighbouring parameters share a
     * type, so swapping two of them still compiles but exchanges their values.
     */
    public WebViewConfiguration(boolean haveMoreOperationView,
                                boolean shouldLoadPageInBg, boolean finishToMainActivity,
                                boolean supportZoom, boolean disableHardwareAcceleration,
                                boolean useOldJavaScriptOrScheme, boolean disableAutoAddParams,
                                boolean allowFileAccess, boolean filterToNativePlayer, boolean showOrigin,
                                boolean textSelectable, boolean isImmersion,
                                boolean isShouldAddJs, boolean isOnlyInvokeVideo, boolean isCatchJSError,
                                String title, String tipsTitle, String screenOrientation,
                                String loadUrl, String postData, String backTVText,
                                String titleBarRightText, String titleBarRightAction,
                                String playSource, String adMonitorExtra, String serverId, String adAppName,
                                String wndClassName, String wndClassPackageClassName,
                                String bridgerClassName, String bridgerClassPackageClassName,
                                int titleBarColor, int backTVTextColor,
                                int titleTextColor, int closeTVTextColor,
                                int backTVDrawableLeft, int titleBarBackgroundDrawable,
                                int closeTVDrawableLeft, int shareButtonDrawable,
                                @Builder.Visibility int titleBarVisibility, final Bundle actionParaMeters) {
        mHaveMoreOperationView = haveMoreOperationView;
        mShouldLoadPageInBg = shouldLoadPageInBg;
        mFinishToMainActivity = finishToMainActivity;
        mSupportZoom = supportZoom;
        mDisableHardwareAcceleration = disableHardwareAcceleration;
        mUseOldJavaScriptOrScheme = useOldJavaScriptOrScheme;
        mDisableAutoAddParams = disableAutoAddParams;
        mAllowFileAccess = allowFileAccess;
        // Visibility is assigned among the flags rather than in parameter order. Each assignment
        // writes a different field, so their order has no effect.
        mTitleBarVisibility = titleBarVisibility;
        mFilterToNativePlayer = filterToNativePlayer;
        mShowOrigin = showOrigin;
        mTextSelectable = textSelectable;
        mIsImmersion = isImmersion;
        mIsShouldAddJs = isShouldAddJs;
        mIsOnlyInvokeVideo = isOnlyInvokeVideo;
        mIsCatchJSError = isCatchJSError;
        mTitle = title;
        mTipsTitle = tipsTitle;
        mScreenOrientation = screenOrientation;
        mLoadUrl = loadUrl;
        mPostData = postData;
        mBackTVText = backTVText;
        mTitleBarRightText = titleBarRightText;
        mTitleBarRightAction = titleBarRightAction;
        mPlaySource = playSource;
        mADMonitorExtra = adMonitorExtra;
        mServerId = serverId;
        mADAppName = adAppName;
        mWndClassName = wndClassName;
        mWndClassPackageClassName = wndClassPackageClassName;
        mBridgerClassName = bridgerClassName;
        mBridgerClassPackageClassName = bridgerClassPackageClassName;
        // Color and drawable ints are kept unchanged. The caller decides whether -1 or another
        // value means "use the layout's own look".
        mTitleBarColor = titleBarColor;
        mBackTVTextColor = backTVTextColor;
        mTitleTextColor = titleTextColor;
        mCloseTVTextColor = closeTVTextColor;
        mBackTVDrawableLeft = backTVDrawableLeft;
        mTitleBarBackgroundDrawable = titleBarBackgroundDrawable;
        mCloseTVDrawableLeft = closeTVDrawableLeft;
        mShareButtonDrawable = shareButtonDrawable;
        // Keeps the same Bundle reference the Builder holds. Changing that Bundle after build()
        // changes what this configuration sees, until the configuration is parcelled and the
        // receiver gets its own copy.
        mActionParaMeters = actionParaMeters;
    }

    /**
     * Collects settings in private fields that start from the same defaults as the outer class.
     * Setters change any subset, and build() turns the result into a configuration. build() does
     * not reset the builder, so calling it again gives another configuration with the same values
     * plus any later changes, sharing the same Bundle reference.
     */
    public static class Builder {
        /**
         * 是否有右上角功能项．true，有；false，没有．
         * 默认是true
         */
        private boolean mHaveMoreOperationView = true;
        /**
         * 是否在后台拉起Webview
         */
        private boolean mShouldLoadPageInBg = false;
        /**
         * 关闭后是否回到首页，默认不回到首页
         */
        private boolean mFinishToMainActivity = false;
        /**
         * 允许Webview缩放
         */
        private boolean mSupportZoom = false;
        /**
         * 是否关闭硬件加速
         */
        private boolean mDisableHardwareAcceleration = false;
        /**
         * 是否采用java这边老的方式进行打开和关闭Activity,true为采用老方式,默认就是true
         */
        private boolean mUseOldJavaScriptOrScheme = true;
        /**
         * 是否禁止自动加参数,false为自动加参数,默认就是false
         */
        private boolean mDisableAutoAddParams = false;

        /**
         * 设置Webview支持读写本地文件的开关
         */
        private boolean mAllowFileAccess = false;
        /**
         * true:拦截视频到原生播放器播放
         * false:不拦截到原生播放器
         * 默认为true
         */
        private boolean mFilterToNativePlayer = true;
        /**
         * 是否显示初始化的URL
         * 默认为true
         */
        private boolean mShowOrigin = true;
        /**
         * 设置文字是否可以被选中
         */
        private boolean mTextSelectable = true;
        /**
         * 初始化全屏状态栏透明
         */
        private boolean mIsImmersion = false;
        /**
         * 通过webview加载的页面是否添加JS
         */
        private boolean mIsShouldAddJs = false;

        /**
         * 默认false：如果通过h5页面中的标签video来进行播放视频时，将会转交给原生播放器来进行播放；
         * 如果设置为true：如果通过h5页面中的标签video来进行播放视频时，将会首先尝试转交给原生播放器的列表模式来进行播放；
         * 如果失败，则将交给原生播放来播放。
         */
        private boolean mIsOnlyInvokeVideo = false;

        /**
         * 是否需要捕获和弹窗显示JS异常,默认true
         */
        private boolean mIsCatchJSError = true;
        /**
         * 网页标题
         */
        private String mTitle = null;
        /**
         * 提示的title
         */
        private String mTipsTitle = null;
        /**
         * 屏幕默认方向
         */
        private String mScreenOrientation = null;
        /**
         * 需要加载的URL，一定不能为空值
         */
        private String mLoadUrl;
        /** post数据值*/
        private String mPostData;
        /**
         * 返回按钮的文字内容,默认是"undefined"
         */
        private String mBackTVText = "undefined";
        /**
         * 在webview右方要设置标题内容，默认为null
         */
        private String mTitleBarRightText = null;
        /**
         * 顶部 标题内容的URI动作,默认为null
         */
        private String mTitleBarRightAction = null;
        /**
         * 播放来源,原生播放器的统计要求
         */
        private String mPlaySource = null;
        /**
         * PingBack的广告之本地AD监测链接后面的其它参数
         */
        private String mADMonitorExtra;
        /**
         * 外塞的广告服务标识
         */
        private String mServerId;
        /**
         * 外塞的广告app包名
         */
        private String mADAppName;
        /**
         * 封装好之后的启动类的简单类名,默认为""
         */
        private String mWndClassName = "";
        /**
         * 封装好之后的启动类的包名 + 类名,默认为""
         */
        private String mWndClassPackageClassName = "";
        /**
         * Bridge类的简单类名,默认为""
         */
        private String mBridgerClassName = "";
        /**
         * Bridge类的包名 + 类名,默认为""
         */
        private String mBridgerClassPackageClassName = "";

        /**
         * 标题栏背景色,默认背景色为-15132391
         */
        private int mTitleBarColor = -15132391;
        /**
         * 返回按钮标题颜色,默认色为-5197648
         */
        private int mBackTVTextColor = -5197648;
        /**
         * 标题栏标题文字颜色,默认色为-1
         */
        private int mTitleTextColor = -1;
        /**
         * 关闭按钮文字颜色,默认色为-5197648
         */
        private int mCloseTVTextColor = -5197648;
        /**
         * 返回按钮的左侧Drawable,默认为-1
         */
        private int mBackTVDrawableLeft = -1;
        /**
         * 自定义标题栏背景,默认为-1
         */
        private int mTitleBarBackgroundDrawable = -1;
        /**
         * 关闭按钮的左侧Drawable,默认为-1
         */
        private int mCloseTVDrawableLeft = -1;
        /**
         * 分享按钮的Drawable,默认为-1
         */
        private int mShareButtonDrawable = -1;
        /**
         * 标题栏的可现状态：{@link android.view.View#VISIBLE},{@link android.view.View#GONE},{@link android.view.View#INVISIBLE}
         */
        private int mTitleBarVisibility = 0;
        // 标题栏右侧按钮action的参数
        private Bundle mActionParaMeters = null;

        /**
         * Like every setter here, it stores its argument and returns this builder, so calls chain
         * in any order. A later call to the same setter replaces the earlier value.
         */
        public Builder setADAppName(final String appName) {
            mADAppName = appName;
            return this;
        }

        public Builder setADMonitorExtra(final String link) {
            mADMonitorExtra = link;
            return this;
        }

        /**
         * Writes mIsShouldAddJs, whose default is false. The setter name differs from the field
         * name, so trace it by the field.
         */
        public Builder setAddJs(boolean addJs){
            mIsShouldAddJs = addJs;
            return this;
        }

        /**
         * Only records the choice, false by default. Applying it to the WebView happens wherever
         * this configuration is read.
         */
        public Builder setAllowFileAccess(final boolean allow) {
            mAllowFileAccess = allow;
            return this;
        }

        /**
         * Accepts null, which replaces the "undefined" default. The null then passes through the
         * parcel unchanged.
         */
        public Builder setBackTVText(@Nullable final String text) {
            mBackTVText = text;
            return this;
        }

        /**
         * The simple name and the package-qualified name live in separate fields and are set
         * independently. Each defaults to "".
         */
        public Builder setBridgerClassName(String bridgerClassName) {
            mBridgerClassName = bridgerClassName;
            return this;
        }

        public Builder setBridgerClassPackageClassName(String bridgerClassPackageClassName) {
            this.mBridgerClassPackageClassName = bridgerClassPackageClassName;
            return this;
        }

        public Builder setCloseTVDrawableLeft(@DrawableRes int res) {
            mCloseTVDrawableLeft = res;
            return this;
        }

        public Builder setCloseTVTextColor(@ColorInt int color) {
            mCloseTVTextColor = color;
            return this;
        }

        /**
         * 关闭硬件加速.
         * @param disable true:关闭硬件加速
         *                false:默认,开启硬件加速
         * @return builder
         */
        public Builder setDisableHardwareAcceleration(boolean disable){
            // Only this setter changes the flag. Its default, false, keeps hardware acceleration
            // on, per the doc above.
            mDisableHardwareAcceleration = disable;
            return this;
        }

        public Builder setFilterToNativePlayer(final boolean filter) {
            mFilterToNativePlayer = filter;
            return this;
        }

        /**
         * 是否进入全屏无状态栏的显示模式
         * @param immersion true:隐藏状态栏
         *                false:显示
         * @return builder
         */
        public Builder setImmersionMode(boolean immersion){
            // Writes mIsImmersion, which defaults to false.
            mIsImmersion = immersion;
            return this;
        }

        /**
         * Defaults to true, so JS errors are caught unless false is passed here.
         */
        public Builder setIsCatchJSError(boolean catchJsError) {
            mIsCatchJSError = catchJsError;
            return this;
        }

        /**
         * Defaults to false. The field's doc describes how true changes the hand-off of h5 video
         * to the native player.
         */
        public Builder setOnlyInvokeVideo(final boolean onlyInvoke) {
            mIsOnlyInvokeVideo = onlyInvoke;
            return this;
        }

        public Builder setPlaySource(final String src) {
            mPlaySource = src;
            return this;
        }

        /**
         * Stored as a String and parcelled as one. Nothing here checks whether mLoadUrl is also
         * set.
         */
        public Builder setPostData(final String postData) {
            mPostData = postData;
            return this;
        }

        /**
         * Orientation is a free-form String with a null default. No value is checked against a
         * list.
         */
        public Builder setScreenOrientation(final String orientation) {
            mScreenOrientation = orientation;
            return this;
        }

        public Builder setServerId(final String serverId) {
            mServerId = serverId;
            return this;
        }

        public Builder setShareButtonDrawable(@DrawableRes int res) {
            mShareButtonDrawable = res;
            return this;
        }

        /**
         * Writes mShouldLoadPageInBg, which defaults to false.
         */
        public Builder setShouldLoadPageInBg(final boolean load) {
            mShouldLoadPageInBg = load;
            return this;
        }

        public Builder setShowOrigin(final boolean show) {
            mShowOrigin = show;
            return this;
        }

        public Builder setSupportZoom(final boolean zoom) {
            mSupportZoom = zoom;
            return this;
        }

        /**
         * @param selectable true:允许选中h5中的文字
         *                   false:不允许选中h5中的文字
         * @return builder
         */
        public Builder setTextSelectable(final boolean selectable) {
            mTextSelectable = selectable;
            return this;
        }

        public Builder setTipsTitle(final String title) {
            mTipsTitle = title;
            return this;
        }

        public Builder setTitleBarBackgroundDrawable(@DrawableRes int res) {
            mTitleBarBackgroundDrawable = res;
            return this;
        }

        /**
         * Sets the text and the action together so they stay paired. It leaves mActionParaMeters
         * untouched, so a Bundle from an earlier three-argument call survives a later call to this
         * overload.
         */
        public Builder setTitleBarRightBtn(final String btnTxt, final String btnAction) {
            mTitleBarRightText = btnTxt;
            mTitleBarRightAction = btnAction;
            return this;
        }

        /**
         * 设置TitleBar右侧按钮及其action参数
         * @param btnTxt btn的显示内容
         * @param btnAction action
         * @return 标准Builder
         */
        public Builder setTitleBarRightBtn(final String btnTxt, final String btnAction,
                                           final Bundle actionPara) {
            // The Bundle is stored first. The text and action are then passed to the two-argument
            // overload, so only one method writes those two fields.
            mActionParaMeters = actionPara;
            setTitleBarRightBtn(btnTxt, btnAction);
            return this;
        }

        public Builder setTitleBarVisibility(@Visibility final int visibility) {
            mTitleBarVisibility = visibility;
            return this;
        }

        public Builder setTitleTextColor(@ColorInt int color) {
            mTitleTextColor = color;
            return this;
        }

        /**
         * Paired with setWndClassPackageClassName. The two names are stored separately and default
         * to "".
         */
        public Builder setWndClassName(String wndClassName) {
            this.mWndClassName = wndClassName;
            return this;
        }

        public Builder setWndClassPackageClassName(String wndClassPackageClassName) {
            this.mWndClassPackageClassName = wndClassPackageClassName;
            return this;
        }

        /**
         * Stores a packed color that replaces the -15132391 default. It is independent of
         * setTitleBarBackgroundDrawable, which holds a drawable id.
         */
        public Builder setTitleBarColor(@ColorInt int color) {
            mTitleBarColor = color;
            return this;
        }

        public Builder setTitle(final String title) {
            mTitle = title;
            return this;
        }

        public Builder setHaveMoreOperationView(final boolean have) {
            mHaveMoreOperationView = have;
            return this;
        }

        /**
         * Copies the current values without checking them, so leaving out setLoadUrl gives a
         * configuration whose mLoadUrl is null.
         */
        public WebViewConfiguration build() {
            // Arguments follow the constructor's parameter order: fifteen booleans, sixteen
            // strings, nine ints, then the Bundle. mTitleBarColor and mBackTVTextColor, for
            // example, sit side by side as ints, so swapping them would compile and exchange the
            // two colors.
            return new WebViewConfiguration(mHaveMoreOperationView,
                    mShouldLoadPageInBg, mFinishToMainActivity, mSupportZoom,mDisableHardwareAcceleration,
                    mUseOldJavaScriptOrScheme,mDisableAutoAddParams,
                    mAllowFileAccess,mFilterToNativePlayer,mShowOrigin,mTextSelectable,
                    mIsImmersion, mIsShouldAddJs,
                    mIsOnlyInvokeVideo,mIsCatchJSError,mTitle,
                    mTipsTitle,mScreenOrientation,mLoadUrl,
                    mPostData, mBackTVText, mTitleBarRightText,
                    mTitleBarRightAction,mPlaySource,mADMonitorExtra,
                    mServerId, mADAppName, mWndClassName,
                    mWndClassPackageClassName,mBridgerClassName ,mBridgerClassPackageClassName,
                    mTitleBarColor,mBackTVTextColor,mTitleTextColor,mCloseTVTextColor,
                    mBackTVDrawableLeft,mTitleBarBackgroundDrawable,mCloseTVDrawableLeft,
                    mShareButtonDrawable,mTitleBarVisibility, mActionParaMeters);
        }

        /**
         * Replaces the -5197648 default. mCloseTVTextColor starts at the same value but has its
         * own setter, so changing one leaves the other as it was.
         */
        public Builder setBackTVTextColor(@ColorInt int color) {
            mBackTVTextColor = color;
            return this;
        }

        public Builder setLoadUrl(@NonNull final String loadUrl) {
            mLoadUrl = loadUrl;
            return this;
        }

        /**
         * Defaults to false, so the screen closes normally unless true is passed.
         */
        public Builder setFinishToMainActivity(final boolean finish) {
            mFinishToMainActivity = finish;
            return this;
        }

        /**
         * Stores a drawable id that replaces the -1 default, with no check that the resource
         * exists.
         */
        public Builder setBackTVDrawableLeft(@DrawableRes int res) {
            mBackTVDrawableLeft = res;
            return this;
        }

        /**
         * Defaults to true, unlike most flags here, so only an explicit false changes it.
         */
        public Builder setUseOldJavaScriptOrScheme(final boolean old) {
            mUseOldJavaScriptOrScheme = old;
            return this;
        }

        /**
         * Per the field's doc, false, the default, keeps the automatic parameters and true turns
         * them off.
         */
        public Builder setDisableAutoAddParams(final boolean disable) {
            mDisableAutoAddParams = disable;
            return this;
        }

        /**
         * Visibility flags for the title bar
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface Visibility {
        }
    }
}
