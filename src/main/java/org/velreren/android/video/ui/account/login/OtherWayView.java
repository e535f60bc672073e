/*
 * Builds and runs the alternative-login panel of the account screens: a ViewPager that shows the
 * available login entries four to a page, with a row of page dots, and dispatches a click on an
 * entry to the matching login flow. Construction inflates the layout and resolves the host
 * activity and the current page name. It then collects LoginItem entries, either the Taiwan list
 * or the mainland list filtered by excludedType, splits them into pageItems and wires the dot
 * views to the pager. onClick reads the clicked view's integer tag as an item type and either
 * navigates the host to another account page or starts an SDK login through ThirdPartyLogin.
 * Outcomes come back through onLoginSuccess, showLoginFail and the multi-account callbacks, which
 * lead to phone binding, an account check with MultiAccountPresenter, or finishLogin.
 */
package org.velreren.android.video.ui.account.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserHelper;
import com.iqiyi.passportsdk.account.ResultCallback2;
import com.iqiyi.passportsdk.bean.LoginUserInfo;
import com.iqiyi.passportsdk.config.AccountManager;
import com.iqiyi.passportsdk.interflow.InterflowManager;
import com.iqiyi.passportsdk.external.callback.PassportCallback;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.mdevice.MdeviceState;
import com.iqiyi.passportsdk.model.SNSType;
import com.iqiyi.passportsdk.multiaccount.MultiAccountContract;
import com.iqiyi.passportsdk.multiaccount.MultiAccountPresenter;
import com.iqiyi.passportsdk.multiaccount.MultiAccountResult;
import com.iqiyi.passportsdk.support.ConfigProvider;
import com.iqiyi.passportsdk.support.LogBuffer;
import com.iqiyi.passportsdk.support.PassportPingback;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyContract;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.dialog.MultiAccountDialog;
import org.velreren.android.video.ui.account.dialog.ThirdPartyLogin;
import org.velreren.android.video.ui.account.interflow.InterflowActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.login.finger.FingerLoginHelper;
import org.velreren.android.video.ui.account.page.AccountBaseActivity;
import org.velreren.android.video.ui.account.page.PageActivity;
import org.velreren.android.video.ui.account.util.AccountActions;
import org.velreren.android.video.ui.account.util.LoginPreferences;
import org.velreren.android.video.ui.account.util.XiaomiLoginHandler;
import org.velreren.android.video.ui.account.view.PTextView;

/**
 * ThirdPartyLogin is constructed with this view, and MultiAccountPresenter is constructed with it
 * as its AccountCheckView, so SDK login progress and account-check answers come back into this
 * class.
 */
public class OtherWayView extends RelativeLayout implements View.OnClickListener, MultiAccountContract.AccountCheckView, ThirdPartyContract.LoginListener {

    private final String TAG = "OtherWayView";
    private ViewPager viewPager;
    private PTextView otherWayText;
    /**
     * Maps a page index to the LoginItem list shown on that page; buildPages creates a new map on
     * every initPager call.
     */
    private SparseArray<List<LoginItem>> pageItems;
    /**
     * Number of pager pages, the ceiling of the item count divided by four; buildPages only
     * reassigns it when at least one item exists.
     */
    private int pageCount = 0;
    /**
     * Dot views used for page indication; in the single-page case this list stays empty because
     * the placeholder dot is not added to it.
     */
    private List<View> pointViews;
    private AccountBaseActivity hostActivity;
    private String loginPageName;
    private ThirdPartyLogin thirdPartyLoginHelper;
    /**
     * Set once initFacebookSdk has initialised the Facebook SDK; it prevents a second
     * initialisation and lets doFacebookLogin choose between the SDK and the generic SNS page.
     */
    private boolean facebookSdkReady;
    /**
     * Fragment handed to the Facebook SDK login; null until setFragment is called.
     */
    private Fragment hostFragment;
    /**
     * Created anew on each Xiaomi click, so it stays null until the first one.
     */
    private XiaomiLoginHandler xiaomiLoginHandler;
    /**
     * Kept so that a rebuild can detach the previous listener before attaching a new one.
     */
    private ViewPagerAlphaListener pageChangeListener;

    /**
     * One entry of the panel: type is the key onClick switches on, while titleRes and iconRes are
     * the string and drawable resource ids shown for it.
     */
    public class LoginItem {
        LoginItem(int type, int titleRes, int iconRes) {
            this.type = type;
            this.titleRes = titleRes;
            this.iconRes = iconRes;
        }

        int type;
        int titleRes;
        int iconRes;
    }

    /**
     * Item type that addLoginItems removes from the mainland list; -1 means nothing is excluded.
     * setExcludedType changes it and rebuilds the pager.
     */
    private int excludedType = -1;

    public OtherWayView(Context context) {
        super(context);
        initView(context);
    }

    public OtherWayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * inflateLayout must run first, because it sets hostActivity, loginPageName and
     * thirdPartyLoginHelper, which the item builders read while initPager builds the pages.
     */
    private void initView(Context context) {
        inflateLayout(context);
        initPager(context);
    }

    /**
     * 台湾：展示指纹登录、手机一键或短信登录、facebook登录、二维码登录、密码登录、微信登录、qq登录
     */
    private void addTaiwanItems(List<LoginItem> totalItems) {
        // The Taiwan list has no SSO, Weibo, Baidu, Huawei or Xiaomi entries and is never filtered
        // by excludedType.
        addFingerItem(totalItems);
        addOnceOrMobileItem(totalItems);
        addFacebookItem(totalItems);
        addQrItem(totalItems);
        addPwdLoginItem(totalItems);
        addWeixinItem(totalItems);
        addQqItem(totalItems);
    }

    /**
     * 大陆：依次添加sso登录、指纹登录、手机一键或短信登录、facebook登录、微信登录、QQ登录、二维码登录、
     * 密码登录、微博登录、百度登录、华为或小米登录，最后去掉被排除的登录方式
     */
    private void addLoginItems(List<LoginItem> totalSnsItems) {
        // The SSO entry (type 14) is left out when the panel already sits on the interflow page,
        // so that page never offers a link to itself.
        if (PassportSdk.getAccountManager().sdkLogin().isIqiyiLoginEnable() &&
                InterflowManager.isAvailable(hostActivity) && !"InterflowActivity".equals(loginPageName)) {
            totalSnsItems.add(new LoginItem(14, R.string.psdk_sms_iqiyi, R.drawable.psdk_share_login_iqiyi));
        }
        addFingerItem(totalSnsItems);
        addOnceOrMobileItem(totalSnsItems);
        addFacebookItem(totalSnsItems);
        addWeixinItem(totalSnsItems);
        addQqItem(totalSnsItems);
        addQrItem(totalSnsItems);
        addPwdLoginItem(totalSnsItems);
        addWeiboItem(totalSnsItems);
        if (PassportSdk.getAccountManager().sdkLogin().isBaiduSdkLoginEnable()) {
            totalSnsItems.add(new LoginItem(5, R.string.psdk_sns_title_baidu, R.drawable.psdk_share_baidu));
        }
        // Huawei and Xiaomi exclude each other: when this check is true the host is handed to
        // thirdPartyLoginHelper and the Huawei entry (type 9) is added, and the Xiaomi branch is
        // never evaluated.
        if (AccountActions.isSecurityCheckDisabled(getContext())) {
            thirdPartyLoginHelper.handleActivity(hostActivity);
            totalSnsItems.add(new LoginItem(9, R.string.psdk_sns_title_huawei, R.drawable.psdk_share_huawei));
        } else if (PassportSdk.getAccountManager().sdkLogin().isXiaomiSdkLoginEnable() && ConfigProvider.isXiaomiLoginSupported()) {
            totalSnsItems.add(new LoginItem(4, R.string.psdk_sns_title_xiaomi, R.drawable.psdk_share_xiaomi));
        }
        // Matches are gathered first and removed afterwards, because removing from the list inside
        // the for-each loop would throw ConcurrentModificationException. Every item of the
        // excluded type goes; excluding 13, for example, drops the password entry.
        if (excludedType != -1) {
            List<LoginItem> remove = new ArrayList<>();
            for (LoginItem item : totalSnsItems) {
                if (excludedType == item.type) {
                    remove.add(item);
                }
            }
            totalSnsItems.removeAll(remove);
        }
    }

    private void inflateLayout(Context context) {
        // The layout is inflated with this view as its root, so the pager and text view are found
        // inside it.
        inflate(context, R.layout.psdk_other_login_way, this);
        // The LoginState token serves as the current page name; getRpage, goToPhoneLogin, the
        // click pingbacks and the SSO and Facebook filters compare it against fixed page names.
        loginPageName = LoginState.getInstance().getToken();
        viewPager = (ViewPager) findViewById(R.id.vp_content);
        otherWayText = (PTextView) findViewById(R.id.ptv_other_way);
        // The context must be one of the three activity types checked here; any other context
        // fails in the final cast to PageActivity.
        if (context instanceof InterflowActivity) {
            hostActivity = (InterflowActivity) context;
        } else if (context instanceof LiteAccountActivity) {
            hostActivity = (LiteAccountActivity) context;
        } else {
            hostActivity = (PageActivity) context;
        }
        // Created before initPager builds the pages, because addLoginItems and initFacebookSdk
        // call into it.
        thirdPartyLoginHelper = new ThirdPartyLogin(this);
    }

    private void doXiaomiLogin(AccountBaseActivity activity) {
        // The field keeps the handler so that removeXiaomiCallbacksAndMessages can clear its
        // pending work later.
        xiaomiLoginHandler = new XiaomiLoginHandler(activity);
        xiaomiLoginHandler.loginWithXiaomi(activity);
    }

    private void doHuaweiLogin() {
        // The Huawei click only clears the third-party helper; the helper received the host
        // earlier through handleActivity in addLoginItems.
        thirdPartyLoginHelper.clear();
    }

    private void initPager(Context context) {
        buildPages();//设置pageItems
        OtherWayPagerAdapter pagerAdapter = new OtherWayPagerAdapter(context, pageItems, this);
        viewPager.setAdapter(pagerAdapter);
        initPointViews(context);
        // initPager also runs from setExcludedType, and removing the old listener keeps a listener
        // bound to discarded dot views from staying attached to the pager.
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPagerAlphaListener(pointViews);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    private void buildPages() {
        List<LoginItem> totalSnsItems = new ArrayList<>();
        // The Taiwan flag picks which builder fills the list; only the mainland builder applies
        // excludedType.
        if (PassportSdk.getAccountManager().isTaiwanMode()) {
            addTaiwanItems(totalSnsItems);
        } else {
            addLoginItems(totalSnsItems);
        }
        // pageCount is the ceiling of size divided by 4: 8 items give 8/4 = 2 pages, 9 items give
        // 9/4 + 1 = 3 pages. With no items the value from before is kept.
        if (totalSnsItems.size() > 0) {
            if (totalSnsItems.size() % 4 == 0) {
                pageCount = totalSnsItems.size() / 4;
            } else {
                pageCount = totalSnsItems.size() / 4 + 1;
            }
        }
        pageItems = new SparseArray<>();
        //一页可显示4个登录提供商，如果少于4个显示实际数量
        int index = 0;
        for (int i = 0; i < pageCount; i++) {
            List<LoginItem> providerList;
            if (totalSnsItems.size() > 0) {
                // The last page takes everything from index to the end, as subList up to size - 1
                // plus the final item added explicitly. For 7 items, page 0 gets items 0 to 3;
                // page 1 starts at index 4, 4 + 4 >= 7, so it gets items 4, 5 and 6. For 8 items
                // the second page takes this branch too, since 8 >= 8.
                if (index + 4 >= totalSnsItems.size()) {
                    // subList is a view backed by totalSnsItems; copying it into a new ArrayList
                    // gives each page its own list.
                    providerList = new ArrayList<>(totalSnsItems.subList(index, totalSnsItems.size() - 1));
                    providerList.add(totalSnsItems.get(totalSnsItems.size() - 1));
                } else {
                    //每页的provider控制在4个以内
                    providerList = new ArrayList<>(totalSnsItems.subList(index, index + 4));
                }
                pageItems.put(i, providerList);
                index += 4;
            } else {
                // Reached only when the list is empty while pageCount is still positive from an
                // earlier build; page 0 then holds an empty list.
                pageItems.put(0, new ArrayList<LoginItem>(0));
            }
        }
    }

    private void initPointViews(Context context) {
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll_point);
        // Old dots are removed first because initPager can run more than once for the same view.
        ll.removeAllViews();
        if (pageCount == 0) {
            // With no pages the dot row is hidden and pointViews is not reassigned.
            ll.setVisibility(GONE);
        } else {
            pointViews = new ArrayList<>(pageCount);
            if (pageCount == 1) {
                // A single page gets one invisible 14 by 14 pixel view that keeps the row's height
                // without showing a dot; it is not added to pointViews.
                View view = new View(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(14, 14);
                view.setLayoutParams(layoutParams);
                view.setVisibility(INVISIBLE);
                ll.addView(view);
            } else {
                for (int i = 0; i < pageCount; i++) {
                    View view = new View(context);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(14, 14);

                    // The first dot starts fully opaque as the current page, the others are dimmed
                    // to 0.3 and sit 16 pixels apart. Three pages, for example, give dots at alpha
                    // 1, 0.3 and 0.3.
                    if (i != 0) {
                        layoutParams.leftMargin = 16;
                        view.setAlpha(0.3f);
                    }

                    view.setLayoutParams(layoutParams);
                    view.setBackgroundResource(R.drawable.psdk_shape_other_login_way_point);
                    ll.addView(view);
                    pointViews.add(view);
                }
            }
        }
    }

    private void addOnceLoginItem(List<LoginItem> totalSnsItems) {
        totalSnsItems.add(new LoginItem(11, R.string.psdk_once_login, R.drawable.psdk_once_login));
    }

    private void addOnceOrMobileItem(List<LoginItem> totalSnsItems) {
        // Exactly one phone entry is always added: one-tap mobile login (type 15) when mobile
        // login is enabled, supported on this host and prefetched; otherwise SMS login (type 11).
        // Both use the same title and icon.
        AccountManager.LoginActions sdkLogin = PassportSdk.getAccountManager().sdkLogin();
        boolean isSdkEnable = sdkLogin.isMobileLoginEnable();
        boolean isSupportMobileLogin = sdkLogin.isMobileSdkEnable(hostActivity);
        boolean prefetched = LoginState.getInstance().checkPrefetch();
        if (isSdkEnable && isSupportMobileLogin && prefetched) {
            totalSnsItems.add(new LoginItem(15, R.string.psdk_once_login, R.drawable.psdk_once_login));
        } else {
            addOnceLoginItem(totalSnsItems);
        }
    }

    private void addFacebookItem(List<LoginItem> totalSnsItems) {
        // Offered only off a mainland IP and outside the interflow page. The entry is added even
        // when initFacebookSdk leaves the SDK unready; doFacebookLogin then uses the generic SNS
        // page instead.
        if (!PassportSdk.getAccountManager().isMainlandIP() && !"InterflowActivity".equals(loginPageName)) {
            initFacebookSdk(hostActivity);
            totalSnsItems.add(new LoginItem(7, R.string.psdk_sns_title_facebook, R.drawable.psdk_share_facebook));
        }
    }

    private void addWeixinItem(List<LoginItem> totalSnsItems) {
        // Passing false skips the install check, so here the entry depends only on the WeChat
        // switch and LoginUserInfo support.
        if (isWeixinAvailable(false)) {
            totalSnsItems.add(new LoginItem(0, R.string.psdk_sns_title_weixin, R.drawable.psdk_share_login_wx));
        }
    }

    private void addQqItem(List<LoginItem> totalSnsItems) {
        if (isQqLoginAvailable()) {
            totalSnsItems.add(new LoginItem(1, R.string.psdk_sns_title_qq, R.drawable.psdk_share_login_qq));
        }
    }

    private void addWeiboItem(List<LoginItem> totalSnsItems) {
        if (isWeiboLoginAvailable()) {
            totalSnsItems.add(new LoginItem(3, R.string.psdk_sns_title_weibo, R.drawable.psdk_share_login_sina));
        }
    }

    private void addQrItem(List<LoginItem> totalSnsItems) {
        if (PassportSdk.getAccountManager().sdkLogin().isQrLoginEnable()) {
            totalSnsItems.add(new LoginItem(12, R.string.psdk_title_my_account_scan_login, R.drawable.psdk_share_qr));
        }
    }

    private void addPwdLoginItem(List<LoginItem> totalSnsItems) {
        totalSnsItems.add(new LoginItem(13, R.string.psdk_title_my_account_pwd_login, R.drawable.psdk_share_pwd));
    }

    private void addFingerItem(List<LoginItem> totalSnsItems) {
        boolean checkFinger = com.iqiyi.passportsdk.thirdparty.finger.FingerLoginHelper.checkFingerAvailable();
        boolean lastLoginUserIsValid = com.iqiyi.passportsdk.thirdparty.finger.FingerLoginHelper.hasLastUser();
        boolean fingerRegistered = com.iqiyi.passportsdk.thirdparty.finger.FingerLoginHelper.isFingerAlreadyRegistered();

        // Fingerprint login (type 16) needs all three: an available fingerprint check, a stored
        // last user and an already registered fingerprint.
        if (checkFinger && lastLoginUserIsValid && fingerRegistered) {
            totalSnsItems.add(new LoginItem(16, R.string.psdk_login_by_finger,
                    R.drawable.psdk_share_login_finger));
        }
    }

    public void initFacebookSdk(Context context) {
        // facebookSdkReady makes this run at most once successfully; the SDK is initialised only
        // when the Facebook app is installed and the SDK login switch allows it for this context.
        if (!facebookSdkReady && AccountActions.isFacebookInstalled(context)
                && PassportSdk.getAccountManager().sdkLogin().isFacebookSdkLoginEnable(context)) {
            thirdPartyLoginHelper.initFacebook();
            facebookSdkReady = true;
        }
    }

    /**
     * With ifCheckInstall true, a WeChat API object is created for the configured app id and
     * registered before asking whether WeChat is installed; with false, installation is assumed.
     * Either way the WeChat login switch and LoginUserInfo support must also hold.
     */
    public boolean isWeixinAvailable(boolean ifCheckInstall) {
        boolean ifAPPInstalled = true;
        if (ifCheckInstall) {
            String weixinAppId = PassportSdk.getAccountManager().sdkLogin().getWeixinAppid();
            IWXAPI iwxapi = WXAPIFactory.createWXAPI(hostActivity, weixinAppId, true);
            iwxapi.registerApp(weixinAppId);
            ifAPPInstalled = iwxapi.isWXAppInstalled();
        }
        return (PassportSdk.getAccountManager().sdkLogin().isWxLoginEnable() &&
                LoginUserInfo.isWechatSupported() && ifAPPInstalled);
    }


    public boolean isQqLoginAvailable() {
        // && binds tighter than ||, so this reads enabled && ((sdkSupported && sdkEnabled) ||
        // webSupported): once QQ login is switched on, either the SDK path or the web path is
        // enough.
        return PassportSdk.getAccountManager().sdkLogin().isQQLoginEnable() &&
                (LoginUserInfo.isQqSdkSupported()
                        && PassportSdk.getAccountManager().sdkLogin().isQQSdkEnable(hostActivity)
                        || LoginUserInfo.isQqWebSupported());
    }


    public boolean isWeiboLoginAvailable() {
        // Same shape as the QQ check: the Weibo switch must be on, and then either SDK support
        // with the SDK enabled or web support is enough.
        return PassportSdk.getAccountManager().sdkLogin().isWeiboLoginEnable() &&
                (LoginUserInfo.isWeiboSdkSupported()
                        && PassportSdk.getAccountManager().sdkLogin().isWeiboSdkEnable(hostActivity)
                        || LoginUserInfo.isWeiboWebSupported());
    }

    /**
     * Translates a panel type into an SNSType for the generic SNS login page; types 8, 1 and 6
     * also send a seat pingback. An unmapped type falls to default and leaves the SNSType fields
     * unset.
     */
    private void startSnsLogin(Activity activity, int bindType) {
        SNSType snsType = new SNSType();

        switch (bindType) {
            case 8:
                PassportPingback.sendSeatPingback("ol_go_gg", getRpage());
                snsType.config_name = "google";
                snsType.login_type = 32;
                break;
            case 7:
                snsType.config_name = "facebook";
                snsType.login_type = 28;
                break;
            case 1:
                PassportPingback.sendSeatPingback("ol_go_QQ", getRpage());
                snsType.config_name = "qqWeb";
                snsType.bind_type = SNSType.SNSBIND_TYPE.QZONE.ordinal();
                snsType.login_type = 4;
                break;
            case 3:
                snsType.config_name = "weibo";
                snsType.bind_type = SNSType.SNSBIND_TYPE.SINA.ordinal();
                snsType.login_type = 2;
                break;
            case 6:
                PassportPingback.sendSeatPingback("ol_go_zfb", getRpage());
                snsType.config_name = "zhifubao";
                snsType.login_type = 5;
                break;
            case 4:
                snsType.config_name = "xiaomi";
                snsType.login_type = 30;
                break;
            default:
                break;
        }
        // Interflow hosts get the SNSType serialized under BUNDLEKEY with page code 25;
        // PageActivity hosts pass it straight to the SNSLOGIN page. A host of any other type is
        // not navigated.
        if (activity instanceof InterflowActivity) {
            InterflowActivity ac = (InterflowActivity) activity;
            Bundle data = new Bundle();
            data.putSerializable("BUNDLEKEY", snsType);
            ac.jumpToPhoneAccount(25, data);
        } else if (activity instanceof PageActivity) {
            PageActivity ac = (PageActivity) activity;
            ac.showPage(PhoneAccountActivity.PageId.SNSLOGIN.ordinal(), snsType);
        }
    }

    /**
     * Registered by doWechatLogin for the WX_LOGIN_SUCCESS local broadcast, after which it
     * continues with startMobileVerify.
     */
    private class WxLoginSuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            startMobileVerify();
        }
    }

    /**
     * On a mainland IP outside Taiwan mode, the account check runs and its answer arrives in
     * handleAccountCheck. Otherwise the view offers fingerprint registration and closes the
     * host.
     */
    protected void startMobileVerify() {
        if (PassportSdk.getAccountManager().isMainlandIP() && !PassportSdk.getAccountManager().isTaiwanMode()) {
            hostActivity.showLoginLoadingBar(hostActivity.getString(R.string.psdk_loading_wait));
            // The presenter is kept in accountPresenter because handleAccountCheck hands it to the
            // multi-account dialog and handleLoginResult reuses it for checkAccount.
            accountPresenter = new MultiAccountPresenter(OtherWayView.this);
            accountPresenter.start();
        } else {
            FingerLoginHelper.guideFingerRegister(hostActivity, false);
            finishLogin();
        }
    }

    /**
     * Registered by doWechatLogin for the WX_LOGIN_END local broadcast; it closes the host through
     * finishLogin.
     */
    private class WxLoginEndReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finishLogin();
        }
    }

    private void doQqWebLogin(Activity context) {
        String qqWebLoginTip = context.getString(R.string.psdk_qqweb_login_tips);
        String qqSdkCantLogin = context.getString(R.string.psdk_qqsdk_cant_login);
        String sharePluginNotInstalledTips = context.getString(R.string.psdk_login_shareplugin_not_installed_tips);
        String qqNotInstalledTips = context.getString(R.string.psdk_qqweb_login_qq_not_installed_tips);
        // checkQqWebAvailable receives the three message strings and decides whether the web flow
        // may go ahead; only then does the SNS page open with type 1, mapped to qqWeb with
        // login_type 4.
        if (LoginUserInfo.checkQqWebAvailable(context, qqSdkCantLogin, sharePluginNotInstalledTips, qqNotInstalledTips)) {
            startSnsLogin(context, 1);
            LogBuffer.log("OtherWayView", "do QQWeb login");
        }
    }

    public void doQqSdkLogin(Activity context) {
        LogBuffer.log("OtherWayView", "do doQQSDK Login single");
        // Unlike doQqLogin there is no web fallback: nothing happens unless the SDK is supported,
        // enabled for this context and passes the availability check.
        if (LoginUserInfo.isQqSdkSupported() && PassportSdk.getAccountManager().sdkLogin().isQQSdkEnable(context)) {
            String qqSdkCantLogin = context.getString(R.string.psdk_qqsdk_cant_login);
            if (LoginUserInfo.checkQqSdkAvailable(context, qqSdkCantLogin)) {
                LogBuffer.log("OtherWayView", "do QQSDK login");
                thirdPartyLoginHelper.loginWithQQ(context);
            }
        }
    }

    public void doQqLogin(Activity context) {
        LogBuffer.log("OtherWayView", "do doQQLogin");
        // Decision order: if the SDK is supported and checkQqSdkAvailable passes, use SDK login
        // when it is enabled, otherwise web login when that is supported. If the SDK is not
        // supported, use web login when supported. If the SDK is supported but the availability
        // check fails, neither path runs.
        if (LoginUserInfo.isQqSdkSupported()) {
            String qqSdkCantLogin = context.getString(R.string.psdk_qqsdk_cant_login);
            if (LoginUserInfo.checkQqSdkAvailable(context, qqSdkCantLogin)) {
                if (PassportSdk.getAccountManager().sdkLogin().isQQSdkEnable(context)) {
                    LogBuffer.log("OtherWayView", "do QQSDK login");
                    thirdPartyLoginHelper.loginWithQQ(context);
                } else {
                    if (LoginUserInfo.isQqWebSupported()) {
                        doQqWebLogin(context);
                    }
                }
            }
        } else {
            if (LoginUserInfo.isQqWebSupported()) {
                doQqWebLogin(context);
            }
        }
    }

    public void showLoginDialog(String message) {
        // showLoginDialog, showInfoDialog, both verify-device methods, goToPhoneEntrance and
        // showNetworkErrorDialog hide the soft keyboard before acting.
        AccountActions.hideSoftInput(hostActivity);
        AccountDialogs.showUnproductDeviceLoginDialog(hostActivity, message, getRpage());
    }

    public void showInfoDialog(String message, String title) {
        AccountActions.hideSoftInput(hostActivity);
        AccountDialogs.showTitledMessageDialog(hostActivity, title, message, null);
    }

    public void goToVerifyDevice() {
        AccountActions.hideSoftInput(hostActivity);
        Bundle data = new Bundle();
        data.putBoolean("isSetPrimaryDevice", false);
        // Interflow hosts jump with page code 9 carrying the bundle; PageActivity hosts open
        // VERIFY_DEVICE with it.
        if (hostActivity instanceof InterflowActivity) {
            InterflowActivity ac = (InterflowActivity) hostActivity;
            ac.jumpToPhoneAccount(9, data);
        } else if (hostActivity instanceof PageActivity) {
            PageActivity ac = (PageActivity) hostActivity;
            ac.showPage(PhoneAccountActivity.PageId.VERIFY_DEVICE.ordinal(), data);
        }
    }

    public void goToVerifyDeviceH5() {
        AccountActions.hideSoftInput(hostActivity);
        // The H5 verification page needs no bundle: page code 29 for interflow hosts,
        // VERIFY_DEVICE_H5 for PageActivity hosts.
        if (hostActivity instanceof InterflowActivity) {
            InterflowActivity ac = (InterflowActivity) hostActivity;
            ac.jumpToPhoneAccount(29, null);
        } else if (hostActivity instanceof PageActivity) {
            PageActivity ac = (PageActivity) hostActivity;
            ac.showPage(PhoneAccountActivity.PageId.VERIFY_DEVICE_H5.ordinal(), null);
        }
    }

    public void goToPhoneEntrance() {
        AccountActions.hideSoftInput(hostActivity);
        // Both LoginState flags are updated before the jump to page code 16 or the switch to the
        // VERIFICATION_PHONE_ENTRANCE page.
        LoginState.getInstance().setLoggedIn(true);
        LoginState.getInstance().setQrLoginEnabled(false);
        if (hostActivity instanceof InterflowActivity) {
            InterflowActivity ac = (InterflowActivity) hostActivity;
            ac.jumpToPhoneAccount(16, null);
        } else if (hostActivity instanceof PageActivity) {
            PageActivity ac = (PageActivity) hostActivity;
            ac.switchToPage(PhoneAccountActivity.PageId.VERIFICATION_PHONE_ENTRANCE.ordinal());
        }
    }

    public void doWechatLogin(Activity context, boolean fromLoginPage) {
        // With no active network only a toast is shown, and neither the login status nor the
        // receivers change.
        if (ConfigProvider.getActiveNetworkInfo(context) == null) {
            PassportSdk.getLocalStore().toast(context, R.string.psdk_toast_account_vip_net_failure);
        } else {
            // Status code 1 marks a call from the login page and 0 any other caller.
            LoginState.getInstance().setStatus(LoginState.StatusCode.create(fromLoginPage ? 1 : 0));
            String wechatCantLogin = context.getString(R.string.psdk_wechat_cant_login);
            if (LoginUserInfo.checkWechatAvailable(context, wechatCantLogin)) {
                thirdPartyLoginHelper.loginWithWeixin(context);
                // Only callers outside the login page listen for the WeChat broadcasts; the null
                // checks keep either receiver from being registered twice by this view.
                if (!fromLoginPage) {
                    //判断是否注册
                    if (wxLoginSuccessReceiver == null) {
                        wxLoginSuccessReceiver = new WxLoginSuccessReceiver();
                        LocalBroadcastManager.getInstance(PassportSdk.getContext()).registerReceiver(wxLoginSuccessReceiver, new IntentFilter("IPassportAction.BroadCast.WX_LOGIN_SUCCESS"));
                    }
                    if (wxLoginEndReceiver == null) {
                        wxLoginEndReceiver = new WxLoginEndReceiver();
                        LocalBroadcastManager.getInstance(PassportSdk.getContext()).registerReceiver(wxLoginEndReceiver, new IntentFilter("IPassportAction.BroadCast.WX_LOGIN_END"));
                    }
                }
            }
        }
    }

    private void finishLogin() {
        // Both WeChat receivers are unregistered from the SDK-wide LocalBroadcastManager before
        // the host closes with result code 1000.
        LocalBroadcastManager.getInstance(PassportSdk.getContext()).unregisterReceiver(wxLoginSuccessReceiver);
        LocalBroadcastManager.getInstance(PassportSdk.getContext()).unregisterReceiver(wxLoginEndReceiver);
        hostActivity.setResult(1000);
        hostActivity.finish();
    }

    public void hideLoadingBar() {
        hostActivity.dismissLoadingBar();
    }

    private void goToSmsLogin(Activity activity) {
        // SMS login opens page code 10 for interflow hosts, or LOGIN_SMS without a back entry on
        // PageActivity hosts.
        if (activity instanceof InterflowActivity) {
            InterflowActivity ac = (InterflowActivity) activity;
            ac.jumpToPhoneAccount(10, null);
        } else if (activity instanceof PageActivity) {
            PageActivity ac = (PageActivity) activity;
            ac.showPageNoBack(PhoneAccountActivity.PageId.LOGIN_SMS.ordinal(), null);
        }
    }

    private void goToMobileLogin() {
        // One-tap mobile login opens page code 33 for interflow hosts, or LOGIN_MOBILE without a
        // back entry on PageActivity hosts.
        if (hostActivity instanceof InterflowActivity) {
            InterflowActivity ac = (InterflowActivity) hostActivity;
            ac.jumpToPhoneAccount(33, null);
        } else if (hostActivity instanceof PageActivity) {
            PageActivity ac = (PageActivity) hostActivity;
            ac.showPageNoBack(PhoneAccountActivity.PageId.LOGIN_MOBILE.ordinal(), null);
        }
    }

    public void goToPhoneLogin(Activity activity) {
        if (activity instanceof InterflowActivity) {
            InterflowActivity ac = (InterflowActivity) activity;
            // Interflow hosts use page code 24 normally and 30 when LoginState holds a throttled
            // task.
            if (LoginState.getInstance().getThrottledTask() == null) {
                ac.jumpToPhoneAccount(24, null);
            } else {
                ac.jumpToPhoneAccount(30, null);
            }
        } else if (activity instanceof PageActivity) {
            PageActivity ac = (PageActivity) activity;
            // On the re-SMS page the password entry opens LOGIN_REPWD instead of LOGIN_PHONE.
            if ("LoginByResmsUI".equals(loginPageName)) {
                ac.showPageNoBack(PhoneAccountActivity.PageId.LOGIN_REPWD.ordinal(), null);
            } else {
                ac.showPageNoBack(PhoneAccountActivity.PageId.LOGIN_PHONE.ordinal(), null);
            }
        }
    }

    private void goToMailLogin(Activity activity) {
        if (activity instanceof InterflowActivity) {
            InterflowActivity ac = (InterflowActivity) activity;
            ac.jumpToPhoneAccount(23, null);
        } else if (activity instanceof PageActivity) {
            // This branch casts hostActivity rather than activity; onClick, the only caller in
            // this class, passes hostActivity.
            PageActivity ac = (PageActivity) hostActivity;
            ac.showPageNoBack(PhoneAccountActivity.PageId.LOGIN_MAIL.ordinal(), null);
        }
    }

    public void doFacebookLogin(Activity context, Fragment fragment) {
        PassportPingback.sendSeatPingback("ol_go_fb", getRpage());
        // The SDK path is taken only after initFacebookSdk succeeded; otherwise type 7 goes to the
        // generic SNS page as facebook with login_type 28.
        if (facebookSdkReady) {
            thirdPartyLoginHelper.loginWithFacebook(fragment);
        } else {
            startSnsLogin(context, 7);
        }
    }

    private void goToSsoLogin() {
        // Opens the SSO activity and then closes the current host through its two-argument finish.
        Intent intent = new Intent(hostActivity, InterflowActivity.class);
        hostActivity.startActivity(intent);
        hostActivity.finish(0, 0);
    }

    private void goToQrLogin(Activity activity) {
        // The qr_login tag is set before navigating, whichever host type is present.
        LoginState.getInstance().setLoginTag("qr_login");
        if (activity instanceof InterflowActivity) {
            InterflowActivity ac = (InterflowActivity) activity;
            ac.jumpToPhoneAccount(11, null);
        } else if (activity instanceof PageActivity) {
            PageActivity ac = (PageActivity) hostActivity;
            ac.showPageNoBack(PhoneAccountActivity.PageId.LOGIN_QR_CODE.ordinal(), null);
        }
    }

    private void loginWithDeviceInfo() {
        // The fingerprint login uses the user id and phone number stored for the fingerprint user.
        String deviceUserId = PassportUserHelper.getFingerprintUserId();
        String deviceUserPhone = PassportUserHelper.getFingerprintPhoneNum();
        FingerLoginHelper.fingerLogin(hostActivity, true, deviceUserId, deviceUserPhone, true);
    }

    public void showNetworkErrorDialog(String title, String message) {
        AccountActions.hideSoftInput(hostActivity);
        AccountDialogs.showLoginErrorDialog(hostActivity);
    }

    public void setFragment(Fragment fragment) {
        this.hostFragment = fragment;
    }

    @Override
    public void handleAccountCheck(MultiAccountResult result) {
        hostActivity.dismissLoadingBar();
        if (result != null && result.multiAccount) {
            multiAccountDialog = new MultiAccountDialog();
            multiAccountDialog.setOnCloseListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    FingerLoginHelper.guideFingerRegister(hostActivity, false);
                    finishLogin();
                }
            });
            multiAccountDialog.setup(accountPresenter, result, hostActivity);
            multiAccountDialog.show(hostActivity.getSupportFragmentManager(), "multiAccount");
        } else {
            FingerLoginHelper.guideFingerRegister(hostActivity, false);
            finishLogin();
        }
    }

    /**
     * Created in handleAccountCheck and dismissed in handleLoginResult, so handleLoginResult
     * expects the dialog to exist already.
     */
    private MultiAccountDialog multiAccountDialog;

    @Override
    public void handleLoginResult(String code, String message, String cookie) {
        // Checks run in order: a cookie starts a new account check, code P00606 leads to phone
        // verification, and otherwise the message or a network-failure toast is shown.
        multiAccountDialog.dismiss();
        if (cookie != null) {
            hostActivity.showLoginLoadingBar(hostActivity.getString(R.string.psdk_loading_wait));
            // On success the toast names the account from the passport callback, or an empty
            // string when there is no callback, and the host finishes without the result code that
            // finishLogin sets.
            accountPresenter.checkAccount(cookie,new ResultCallback2() {
                @Override
                public void onSuccess() {
                    hostActivity.dismissLoadingBar();
                    PassportCallback passportCallback = LoginState.getInstance().getPassportCallback();
                    String toastText = String.format(hostActivity.getString(R.string.psdk_use_account_login), passportCallback != null ? passportCallback.account : "");
                    PassportSdk.getLocalStore().toast(hostActivity, toastText);
                    hostActivity.finish();
                }

                @Override
                public void onFailure(String code, String message) {
                    hostActivity.dismissLoadingBar();
                    AccountDialogs.showSimpleMessage(hostActivity, message, code, getRpage());
                }

                @Override
                public void onTimeout() {
                    hostActivity.dismissLoadingBar();
                    PassportPingback.sendSeatPingback("psprt_timeout", getRpage());
                    PassportSdk.getLocalStore().toast(hostActivity, R.string.psdk_tips_network_fail_and_try);
                }
            });
            return;
        }
        // P00606 sets the device state to 4 and opens phone verification with the stored phone
        // number, or an empty string when no passport callback exists.
        if ("P00606".equals(code)) {
            MdeviceState.getInstance().setState(4);
            Bundle data = new Bundle();
            data.putString("phoneNumber", LoginState.getInstance().getPassportCallback() != null ? LoginState.getInstance().getPassportCallback().phone :"");
            if (hostActivity instanceof InterflowActivity) {
                InterflowActivity ac = (InterflowActivity) hostActivity;
                ac.jumpToPhoneAccount(16, data);
            } else if (hostActivity instanceof PageActivity) {
                PageActivity ac = (PageActivity) hostActivity;
                ac.showPage(PhoneAccountActivity.PageId.VERIFICATION_PHONE_ENTRANCE.ordinal(), true, data);
            }
            return;
        }
        // A null message is treated as a timeout, with the timeout pingback and a network-failure
        // toast.
        if (message != null) {
            AccountDialogs.showSimpleMessage(hostActivity, message, code, getRpage());
        } else {
            PassportPingback.sendSeatPingback("psprt_timeout", getRpage());
            PassportSdk.getLocalStore().toast(hostActivity, R.string.psdk_tips_network_fail_and_try);
        }
    }

    /**
     * Maps the current page name to the rpage used in pingbacks; a null or unknown name gives
     * other_loginpanel. The QR page reports qr_login_ok once the prefetch is done.
     */
    private String getRpage() {
        if ("LoginByPhoneUI".equals(loginPageName)) {
            return "account_login";
        } else if ("LoginBySMSUI".equals(loginPageName)) {
            return "sms_login";
        } else if ("LoginByResmsUI".equals(loginPageName)) {
            return "re_sms_login";
        } else if ("LoginByQRCodeUI".equals(loginPageName)) {
            return LoginState.getInstance().isPrefetchDone() ? "qr_login_ok" : "qr_login";
        } else if ("InterflowActivity".equals(loginPageName)) {
            return "sso_login";
        } else {
            return "other_loginpanel";
        }

    }

    @SuppressLint("StringFormatInvalid")
    public void onLoginSuccess(int bindType) {
        // The SNS login type is stored before the checks below.
        PassportUserHelper.setLoginType(bindType);
        // The type is also saved, as a string, as the last login way.
        LoginPreferences.saveLastLoginWay(String.valueOf(bindType));
        // Only types 22, 28 and 2 send a provider-specific page pingback; every type sends the
        // rpage pingback that follows.
        if (bindType == 22) {
            PassportPingback.sendPagePingback("mba3rdlgnok_hw");
        } else if (bindType == 28) {
            PassportPingback.sendPagePingback("mba3rdlgnok_fb");
        } else if (bindType == 2) {
            PassportPingback.sendPagePingback("mba3rdlgnok_wb");
        }
        PassportPingback.sendPagePingback(getRpage());
        // The success toast is formatted with the provider title looked up from the bind type.
        PassportSdk.getLocalStore().toast(hostActivity, hostActivity.getString(R.string.psdk_sns_login_success,
                hostActivity.getString(AccountActions.getSnsTitleResId(bindType))));
        // A verification state other than 1 with a bound phone goes to the BIND_PHONE_NUMBER page. Every other case
        // goes through startMobileVerify.
        if (PassportUserHelper.getVerificationState() != 1 && AccountActions.isPhoneBound()) {
            if (hostActivity instanceof InterflowActivity) {
                InterflowActivity ac = (InterflowActivity) hostActivity;
                ac.jumpToPhoneAccount(3, null);
            } else if (hostActivity instanceof PageActivity) {
                PageActivity ac = (PageActivity) hostActivity;
                ac.showPage(PhoneAccountActivity.PageId.BIND_PHONE_NUMBER.ordinal(), true, null);
            }
        } else {
            startMobileVerify();
        }
    }

    public void startWeiboLogin(AccountBaseActivity activity) {
        // SDK supported and enabled: SDK login if checkWeiboAvailable passes. SDK supported but
        // disabled: web login without checking web support. SDK not supported: web login only when
        // web support is reported.
        if (LoginUserInfo.isWeiboSdkSupported()) {
            if (PassportSdk.getAccountManager().sdkLogin().isWeiboSdkEnable(activity)) {
                String errorMsg = activity.getString(R.string.psdk_wbsdk_cant_login);
                if (LoginUserInfo.checkWeiboAvailable(activity, errorMsg)) {
                    thirdPartyLoginHelper.loginWithWeibo(activity);
                }
            } else {
                doWeiboLogin(activity);
            }
        } else {
            if (LoginUserInfo.isWeiboWebSupported()) {
                doWeiboLogin(activity);
            }
        }
    }

    private WxLoginSuccessReceiver wxLoginSuccessReceiver;
    private WxLoginEndReceiver wxLoginEndReceiver;
    /**
     * Set by startMobileVerify; read by handleAccountCheck and handleLoginResult.
     */
    private MultiAccountContract.AccountCheckPresenter accountPresenter;

    private void doWeiboLogin(Activity context) {
        String tip = context.getString(R.string.psdk_wbweb_login_wb_not_installed_tips);

        // The web flow runs only when checkWbShareAvailable accepts, and then opens the SNS page
        // as weibo with login_type 2.
        if (LoginUserInfo.checkWbShareAvailable(context, context.getString(R.string.psdk_wbsdk_cant_login),
                context.getString(R.string.psdk_login_shareplugin_not_installed_tips), tip)) {
            startSnsLogin(context, 3);
        }
    }

    @Override
    public void showLoading() {
        // Uses the login loading text, while startMobileVerify and handleLoginResult use the wait
        // text.
        hostActivity.showLoginLoadingBar(hostActivity.getString(R.string.psdk_loading_login));
    }

    @Override
    public void onClick(View v) {
        int loginType;
        // A view without an Integer tag throws on the unboxing or the cast; the catch logs it and
        // sets -1, which falls to the default branch and does nothing.
        try {
            loginType = (int) v.getTag();
        } catch (Exception ce) {
            loginType = -1;
            LogBuffer.log("OtherWayView", ce.getMessage());
        }
        switch (loginType) {
            case 16:
                loginWithDeviceInfo();
                break;
            case 15:
                // One-tap mobile login records request code 1 before opening the mobile login
                // page.
                LoginState.getInstance().setLoginRequestCode(1);
                PassportPingback.sendSeatPingback("psprt_qkln_btn", "psprt_qkln");
                goToMobileLogin();
                break;
            case 7:
                doFacebookLogin(hostActivity, hostFragment);
                break;
            case 0:
                // On the LoginByMobileUI page the quick-login click pingback carries a number per
                // entry (WeChat 3, QQ 4, SMS 2, password 5); other pages send a seat pingback with
                // the rpage.
                if ("LoginByMobileUI".equals(loginPageName)) {
                    PassportPingback.sendQuickLoginClick(3);
                } else {
                    PassportPingback.sendSeatPingback("ol_go_wx", getRpage());
                }
                doWechatLogin(hostActivity, false);
                break;
            case 1:
                if ("LoginByMobileUI".equals(loginPageName)) {
                    PassportPingback.sendQuickLoginClick(4);
                } else {
                    PassportPingback.sendSeatPingback("ol_go_qq", getRpage());
                }
                doQqLogin(hostActivity);
                break;
            case 3:
                PassportPingback.sendSeatPingback("ol_go_wb", getRpage());
                startWeiboLogin(hostActivity);
                break;
            case 5:
                PassportPingback.sendSeatPingback("ol_go_bd", getRpage());
                doBaiduLogin(hostActivity);
                break;
            case 4:
                PassportPingback.sendSeatPingback("ol_go_xm", getRpage());
                doXiaomiLogin(hostActivity);
                break;
            case 9:
                PassportPingback.sendSeatPingback("ol_go_hw", getRpage());
                doHuaweiLogin();
                break;
            case 11:
                if ("LoginByMobileUI".equals(loginPageName)) {
                    PassportPingback.sendQuickLoginClick(2);
                } else {
                    PassportPingback.sendSeatPingback("psprt_go2sl", getRpage());
                }
                goToSmsLogin(hostActivity);
                break;
            case 13:
                if ("LoginByMobileUI".equals(loginPageName)) {
                    PassportPingback.sendQuickLoginClick(5);
                } else {
                    PassportPingback.sendSeatPingback("psprt_go2al", getRpage());
                }
                goToPhoneLogin(hostActivity);
                break;

            case 10:
                PassportPingback.sendSeatPingback("psprt_go2mil", getRpage());
                goToMailLogin(hostActivity);
                break;
            case 14:
                PassportPingback.sendSeatPingback("psprt_go2sso", getRpage());
                goToSsoLogin();
                break;
            case 12:
                PassportPingback.sendSeatPingback("psprt_go2qr", getRpage());
                goToQrLogin(hostActivity);
                break;
            case 6:
                // Types 6 and 8 go straight to the generic SNS page, which sends their seat
                // pingbacks itself.
                startSnsLogin(hostActivity, loginType);
                break;
            case 8:
                startSnsLogin(hostActivity, loginType);
                break;
            default:
                break;
        }
    }

    @SuppressLint("StringFormatInvalid")
    public void showLoginFail(int bindtype) {
        if (bindtype == 28) {
            // facebook 登录失败清理
            PassportSdk.getAccountManager().sdkLogin().logout_facebook();
        }

        // The failure toast names the provider from the bind type, for every type.
        PassportSdk.getLocalStore().toast(hostActivity, hostActivity.getString(R.string.psdk_sns_login_fail,
                hostActivity.getString(AccountActions.getSnsTitleResId(bindtype))));

        // A failure during authorisation on PhoneAccountActivity calls startLoginOrRegister(false)
        // on the host.
        if (LoginState.getInstance().isAuthorizing() && hostActivity instanceof PhoneAccountActivity) {
            ((PhoneAccountActivity) hostActivity).startLoginOrRegister(false);
        }
    }

    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        // The host must forward its onActivityResult here so that the Facebook SDK result reaches
        // thirdPartyLoginHelper.
        thirdPartyLoginHelper.onFacebookLoginResult(reqCode, resultCode, data);
    }

    public void removeXiaomiCallbacksAndMessages() {
        // xiaomiLoginHandler stays null until the Xiaomi entry is clicked. The null token clears every
        // pending callback and message on it.
        if (xiaomiLoginHandler != null) {
            xiaomiLoginHandler.removeCallbacksAndMessages(null);
        }
    }

    public void doBaiduLogin(Activity activity) {
        // Baidu opens page code 6 for interflow hosts, or switches a PageActivity host to
        // BAIDU_LOGIN.
        if (activity instanceof InterflowActivity) {
            InterflowActivity ac = (InterflowActivity) activity;
            ac.jumpToPhoneAccount(6, null);
        } else if (activity instanceof PageActivity) {
            PageActivity ac = (PageActivity) activity;
            ac.switchToPage(PhoneAccountActivity.PageId.BAIDU_LOGIN.ordinal());
        }
    }

    public void setExcludedType(int excludedType) {
        // Rebuilds the items, pages, dots and page listener at once; in Taiwan mode the value is
        // stored but filters nothing.
        this.excludedType = excludedType;
        initPager(getContext());
    }
}
