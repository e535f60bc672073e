/*
 * Routes module-bus requests for the passport module to the SDK. getDataFromModule answers
 * synchronously through getActionValue, and sendDataToModule runs dispatchAction, which reports
 * through an optional ModuleCallback. Both paths reject beans whose module id does not match, run
 * LazyInitGuard.init(true) first (except for action 313, which initializes the SDK with the
 * caller's own context and config), and hand the bean back through PassportExBean.release in a
 * finally block. The singleton constructor wires the event and observer registries to
 * UserTrackerClient and installs the dialog helper that ConfigProvider holds. Several helpers
 * share LoginState's single result-callback slot, so the listener registered last wins.
 */
package com.iqiyi.passportsdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.util.Pair;

import com.iqiyi.passportsdk.interflow.InterflowManager;
import com.iqiyi.passportsdk.interflow.security.SignChecker;
import com.iqiyi.passportsdk.interflow.core.InterflowBridge;
import com.iqiyi.passportsdk.account.PassportManager;
import com.iqiyi.passportsdk.account.ResultCallback2;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.login.ResultCallback;
import com.iqiyi.passportsdk.login.ScanAuthorizer;
import com.iqiyi.passportsdk.login.ThrottledTask;
import com.iqiyi.passportsdk.mdevice.MdeviceRequests;
import com.iqiyi.passportsdk.mdevice.MdeviceState;
import com.iqiyi.passportsdk.mdevice.ModifyPwdCall;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfo;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserBindInfo;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.http.callback.ApiCallback;
import com.iqiyi.passportsdk.support.ConfigProvider;
import com.iqiyi.passportsdk.support.DialogShower;
import com.iqiyi.passportsdk.support.LogBuffer;
import com.iqiyi.passportsdk.support.PassportPingback;
import com.iqiyi.passportsdk.support.PassportRequests;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyApi;
import com.iqiyi.passportsdk.thirdparty.finger.FingerLoginHelper;
import com.iqiyi.passportsdk.thirdparty.login.ThirdpartyLogin;
import com.iqiyi.passportsdk.utils.ParamHelper;

import java.util.TreeMap;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.dialog.GuideReLoginActivity;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.lite.edit.SelfInfoShowHelper;
import org.velreren.android.video.ui.account.login.helper.LiteActivityUtils;
import org.velreren.android.video.ui.account.util.AccountActions;
import org.velreren.android.video.ui.account.util.LoginPreferences;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.event.userinfo.EventRegistry;
import org.velreren.video.module.icommunication.ModuleBase;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.icommunication.ModuleCallback;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.user.observer.DispatcherProvider;
import org.velreren.video.module.user.observer.ObserverDispatcher;
import org.velreren.video.module.user.observer.ObserverRegistry;
import org.velreren.video.router.request.RouteRequest;
import org.velreren.video.router.router.ActivityRouter;

/**
 * Android 模块化
 * 本地模块化接口对外抽象
 */
public class PassportModule extends ModuleBase {

    //Singleton
    private static class SingletonHolder {
        /**
         * The class loader creates this on the first access to SingletonHolder, which is the first
         * getInstance call, so the constructor's registrations run lazily and exactly once.
         */
        private static PassportModule instance = new PassportModule();
    }

    private PassportModule() {
        // The event registry gets a factory rather than an instance, so every createSubscriber
        // call returns a new UserTrackerClient.
        EventRegistry.getInstance().setProvider(new EventRegistry.SubscriberProvider() {
            @Override
            public EventRegistry.Subscriber createSubscriber() {
                return new UserTrackerClient();
            }
        });
        // This is a static field, so the last assignment wins. Because the constructor runs only
        // once, this assignment stays in place unless other code replaces it.
        // The user-change observers (UserTrackerService) get a UserTrackerClient as their
        // dispatcher, one per observer.
        ObserverRegistry.getInstance().setProvider(new DispatcherProvider() {
            @Override
            public ObserverDispatcher getDispatcher() {
                return new UserTrackerClient();
            }
        });
        // Replaces the DialogShower stored in ConfigProvider, so SDK code that shows a message
        // dialog goes through AccountDialogs with the caller's activity and dismiss listener.
        ConfigProvider.sHelper = new DialogShower() {
            @Override
            public void showDialog(Activity activity, String message, DialogInterface.OnDismissListener dismissListener) {
                AccountDialogs.showMessageDialog(activity, message, dismissListener);
            }
        };
    }

    public static PassportModule getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Asks the client module to handle a ClientExBean with action 212. It is package-private so
     * that SendClientBeanTask can run it as a lazy-init step.
     */
    static void sendClientBean() {
        ClientExBean clientExBean = new ClientExBean(212);
        ModuleManager.getInstance().getQiyiClientModule().sendDataToModule(clientExBean);
    }

    @Override
    public String getModuleName() {
        return "passport";
    }

    @Override
    public void sendDataToModule(ModuleBean module) {
        // The cast assumes every bean routed here is a PassportExBean. Any other ModuleBean
        // subtype throws ClassCastException before the module check runs, while a null bean passes
        // the cast and is rejected later.
        send((PassportExBean) module);
    }

    @Override
    public void sendDataToModule(ModuleBean module, ModuleCallback callback) {
        sendData((PassportExBean) module, callback);
    }

    @Override
    public Object getDataFromModule(ModuleBean module) {
        return getData((PassportExBean) module);
    }

    /**
     * Runs the lazy initializers and then answers through getActionValue. It returns null for a
     * null bean, a bean for another module, or an action that has no case. The unchecked cast
     * means that a V which does not match the real result fails only where the caller uses the
     * value.
     */
    public <V> V getData(PassportExBean bean) {
        LazyInitGuard.init(true);
        try {
            if (!isPassportModule(bean)) return null;
            return (V) getActionValue(bean);
        } finally {
            // The bean is handed back even when the lookup throws, so callers must not touch it
            // after getData returns.
            PassportExBean.release(bean);
        }
    }

    public <V> void sendData(PassportExBean bean, ModuleCallback<V> callback) {
        // Action 313 performs the SDK initialization itself, so LazyInitGuard.init is not run for
        // it, while every other non-null bean runs the guard first. A null bean skips the guard
        // here and is rejected by the module check.
        if (bean != null && bean.getAction() != 313) {
            LazyInitGuard.init(true);
        }
        try {
            if (isPassportModule(bean)) {
                dispatchAction(bean, callback);
            } else {
                // A null bean or a bean for another module gets onFailure(null) only when a
                // callback was given. send() passes none, so those beans are dropped without any
                // report.
                if (callback != null) {
                    callback.onFailure(null);
                }
            }
        } finally {
            // The bean is released as soon as dispatchAction returns. Callbacks that run later
            // must therefore not read bean fields, which is why action 222 copies isStatic into a
            // local before registering its callback.
            PassportExBean.release(bean);
        }
    }

    /**
     * This is the no-callback form, so actions that check the callback for null simply skip their
     * report.
     */
    public void send(PassportExBean bean) {
        sendData(bean, null);
    }

    private boolean isPassportModule(PassportExBean bean) {
        // Only module id 8388608 is accepted. A null bean or any other id makes both getData and
        // sendData refuse the request.
        return bean != null && bean.getModule() == 8388608;
    }

    // 同步返回各 action 对应的值
    private Object getActionValue(PassportExBean bean) {
        // Each case reads the current value from the SDK helpers and returns it as an Object, with
        // any primitive result autoboxed, so callers of getData must ask for the boxed type.
        // Unknown actions return null, which callers cannot tell apart from a real null value.
        switch (bean.getAction()) {
            case 100:
                return PassportSdk.isLoggedIn();

            case 101:
                return PassportSdk.getUserInfo();

            case 102:
                return PassportUserHelper.getQencryCookie();

            case 103:
                return PassportUserHelper.getUserId();

            case 104:
                return PassportUserHelper.getUserName();

            case 105:
                return PassportUserHelper.getUserIcon();

            case 106:
                return PassportUserHelper.getPhone();

            case 107:
                return PassportUserHelper.isVipValid();

            case 108:
                return PassportUserHelper.isStandardVip();

            case 109:
                return PassportUserHelper.isSpecialVip();

            case 110:
                return PassportUserHelper.isNonSpecialVip();

            case 111:
                return PassportUserHelper.isPremiumVip();

            case 112:
                return PassportUserHelper.isPlatinumVip();

            case 113:
                return PassportUserHelper.isCustomVip();

            case 114:
                return PassportUserHelper.isVipInactiveOrPaused();

            case 115:
                return PassportUserHelper.isVipInactive();

            case 116:
                return PassportUserHelper.isVipPaused();

            case 117:
                return PassportUserHelper.isVipExpired();

            case 118:
                return PassportUserHelper.isPhoneNotBound();

            case 119:
                return PassportUserHelper.isEmailActivated();

            case 120:
                // The captcha image URL here and at 121, and the token getters at 1200 and 1211,
                // receive bean.isStatic as their flag.
                return UserHelper.getVcodeUrl(bean.isStatic);

            case 121:
                return UserHelper.getVcodeImageUrl(bean.isStatic);

            case 122:
                return PassportUserHelper.getSnsLoginType();

            case 123:
                return LoginState.getInstance().getAgentType();

            case 124:
                return PassportUserHelper.getVerificationState();

            case 125:
                // This case reads the "action" key from bean.bundle, and case 128 reads its "url"
                // key, so callers must supply a bundle for both.
                return ScanAuthorizer.isAuthorizationAction(bean.bundle.getString("action"));

            case 126:
                return LoginState.getInstance().isLoginInProgress();

            case 127:
                return LoginState.getInstance().getLastLoginAccount();

            case 128:
                return ParamHelper.getUrlData(bean.bundle.getString("url"));

            case 129:
                return LogBuffer.getInstance().dump();

            case 130:
                return LogBuffer.getInstance().getRecentLines();

            case 131: {
                return PassportSdk.getPassportContext().getPtid();
            }

            case 132:
                return PassportSdk.getAccountManager().sdkLogin().isBaiduSdkLogin();

            case 133:
                return PassportUserHelper.getGender();

            case 227:
                return PassportUserHelper.isSportSpecialVip();

            case 228:
                return PassportUserHelper.isSportVipExpired();

            case 229:
                return PassportUserHelper.getSportVipDeadline();

            case 230:
                return PassportUserHelper.isSportVipInactive();

            case 231:
                return PassportUserHelper.isSportVipNotActivated();

            case 232:
                return PassportUserHelper.isSportVipSuspended();

            case 233:
                return PassportUserHelper.getSportVipSurplus();

            case 239:
                return PassportUserHelper.getVipTypeList();

            case 241:
                return PassportUserHelper.isFunSpecialVip();

            case 242:
                return PassportUserHelper.isFunVipExpired();

            case 243:
                return PassportUserHelper.getFunVipDeadline();

            case 244:
                return PassportUserHelper.isFunVipInactive();

            case 245:
                return PassportUserHelper.isFunVipNotActivated();

            case 246:
                return PassportUserHelper.isFunVipSuspended();

            case 247:
                return LoginPreferences.isLastLoginWayQuick();

            case 250:
                return PassportUserHelper.isTennisSpecialVip();

            case 251:
                return PassportUserHelper.isTennisVipExpired();

            case 252:
                return PassportUserHelper.getTennisVipDeadline();

            case 253:
                return PassportUserHelper.isTennisVipInactive();

            case 254:
                return PassportUserHelper.isTennisVipNotActivated();

            case 255:
                return PassportUserHelper.isTennisVipSuspended();

            case 256:
                return PassportUserHelper.isVipCodeA00301();

            case 257:
                return PassportUserHelper.getVipDeadline();

            case 258:
                return PassportUserHelper.isSportVipAutoRenew();

            case 302:
                return PassportSdk.getUserInfoCopy();

            case 308:
                return LoginManager.getInstance().getSessionId();

            case 309:
                return LoginState.getInstance().getVerifyPath();

            case 314:
                return LoginState.getInstance().getLoginFrom();

            case 1200:
                return PassportUserHelper.getSessionToken(bean.isStatic);

            case 1211:
                return PassportUserHelper.getAccessToken(bean.isStatic);

            default:
                return null;
        }
    }

    // 异步处理各 action，结果通过 callback 返回
    private <V> void dispatchAction(final PassportExBean bean, final ModuleCallback<V> callback) {

        // Some cases start a request and report through the callback later. Others change local
        // state and return without ever calling back. Unknown actions fall to the default branch
        // and get onFailure(null) when a callback exists, while 2620 is accepted as a no-op.
        switch (bean.getAction()) {
            case 313:
                // The listener is registered right after initialize, using the context, config and
                // callback from the same bean. sendData skipped LazyInitGuard for this action.
                PassportSdk.initialize(bean.context, bean.passportConfig);
                PassportSdk.registerListener(bean.passportCallback);
                break;

            case 200:
            case 204:
                // Without a callback the refresh still runs with the given authcookie, only with
                // no result handler.
                if (callback == null) {
                    PassportSdk.refreshAccountInfo(bean.authcookie, null);
                    break;
                }
                PassportSdk.refreshAccountInfo(bean.authcookie, new ResultCallback2() {
                    @Override
                    public void onSuccess() {
                        // On success the caller receives the LoginResponse read back from the
                        // SDK's current user info after the refresh.
                        callback.onSuccess((V) PassportSdk.getUserInfo().getLoginResponse());
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        // A failure wraps the server message in a new LoginResponse stored as
                        // errResponse of a freshly obtained bean. onError sends a bean without
                        // errResponse, so callers can tell the two apart by checking that field.
                        PassportExBean exbean = PassportExBean.obtain();
                        UserInfo.LoginResponse loginResponse = new UserInfo.LoginResponse();
                        loginResponse.msg = msg;
                        exbean.errResponse = loginResponse;
                        callback.onFailure(exbean);
                    }

                    @Override
                    public void onError() {
                        PassportExBean exbean = PassportExBean.obtain();
                        callback.onFailure(exbean);
                    }
                });
                break;

            case 201:
                // The flag is inverted: isStatic true logs out with the server request (force false).
                PassportSdk.logout(!bean.isStatic);
                break;

            case 303:
                if (PassportSdk.isLoggedIn()) {
                    // This runs only for a logged-in user. The in-progress flag becomes true when
                    // the stored response has insecure_account equal to 1 and false otherwise, and
                    // logged-out calls leave the flag untouched.
                    LoginState.getInstance().setLoginInProgress(PassportSdk.getUserInfo().getLoginResponse().insecure_account == 1);
                }
                break;

            case 202:
                // 202 and 263 differ only in the sendCode flag passed to checkInsecureAccount.
                checkInsecureAccount(true, callback);
                break;

            case 263:
                checkInsecureAccount(false, callback);
                break;

            case 203:
                PassportSdk.refreshUserInfo(new ResultCallback2() {
                    @Override
                    public void onSuccess() {
                        callback.onSuccess(null);
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        // Only the message reaches the caller, and the failure code is dropped.
                        callback.onFailure(msg);
                    }

                    @Override
                    public void onError() {

                    }
                });
                break;

            case 205:
                PassportApi.verifyStrangeLogin(new ResultCallback2() {
                    @Override
                    public void onSuccess() {
                        callback.onSuccess(null);
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                    }

                    @Override
                    public void onError() {

                    }
                });
                break;

            case 206:
                PassportApi.importContacts(bean.contacts, new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        callback.onSuccess((V) s);
                    }

                    @Override
                    public void onFailure(Object o) {
                        callback.onFailure(o);
                    }
                });
                break;

            case 207:
                // This is the same refresh as 200 and 204, but it uses the cookie already stored
                // for the current user and passes no callback.
                PassportSdk.refreshAccountInfo(PassportUserHelper.getQencryCookie(), null);
                break;

            case 208:
                PassportApi.getUserBindInfo(new ApiCallback<UserBindInfo>() {
                    @Override
                    public void onSuccess(UserBindInfo userBindInfo) {
                        callback.onSuccess((V) userBindInfo);
                    }

                    @Override
                    public void onFailure(Object o) {
                        callback.onFailure(o);
                    }
                });
                break;

            case 304:
                PassportManager.getInstance().upgradeAuthcookie(bean.authcookie);
                break;

            case 300:
                PassportSdk.saveUserInfo(bean.userInfo);
                break;

            case 312:
                // The bean's request is handed to the SDK's HTTP proxy, and nothing is reported
                // back to the caller.
                PassportSdk.getHttpProxy().request(bean.httpRequest);
                break;

            case 301:
                PassportUserHelper.setVipStatusActive();
                break;

            case 305:
                if (bean.bundle != null) {
                    // Any verify_status other than 1 maps to state 0, including a missing key, for
                    // which Bundle.getInt returns 0.
                    if (bean.bundle.getInt("verify_status") == 1) {
                        LoginManager.getInstance().setVerificationState(1);
                    } else {
                        LoginManager.getInstance().setVerificationState(0);
                    }
                }
                break;

            case 220:
                // LoginState stores a ThrottledTask that reports onSuccess(null) when it executes.
                // Action 2201 builds the same task with the extra 50000L argument.
                LoginState.getInstance().setThrottledTask(new ThrottledTask<Object>(null) {
                    @Override
                    public void execute() {
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }
                });
                break;

            case 2201:
                LoginState.getInstance().setThrottledTask(new ThrottledTask<Object>(null, 50000L) {
                    @Override
                    public void execute() {
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }
                });
                break;

            case 262:
                if ((Activity) bean.context == null) {
                    break;
                }
                break;

            case 225:
                MdeviceRequests.getDeviceProtectStatus(new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        callback.onSuccess((V) data);
                    }

                    @Override
                    public void onFailure(Object object) {
                        callback.onFailure(object);
                    }
                });

                break;

            case 238:
                // The device info is cached in MdeviceState. When the cache is empty it is queried
                // and the result is stored even if null, and otherwise the cached value is
                // returned without a request. A null result is stored and reported as a failure,
                // so the next call queries again.
                if (MdeviceState.getInstance().getMdeviceInfo() == null) {
                    MdeviceRequests.queryMdeviceInfo(new ApiCallback<MdeviceInfo>() {
                        @Override
                        public void onSuccess(MdeviceInfo mdeviceInfo) {
                            MdeviceState.getInstance().setMdeviceInfo(mdeviceInfo);
                            if (mdeviceInfo != null) {
                                callback.onSuccess((V) MdeviceState.getInstance().getMdeviceInfo());
                            } else {
                                callback.onFailure(null);
                            }
                        }

                        @Override
                        public void onFailure(Object o) {
                            callback.onFailure(null);
                        }
                    });
                    break;
                }
                callback.onSuccess((V) MdeviceState.getInstance().getMdeviceInfo());
                break;

            case 210:
                if (PassportSdk.isLoggedIn()) {
                    // VIP info is queried only for a logged-in user, and the callback is never
                    // called for this action.
                    PassportRequests.queryVipInfo();
                }
                break;

            case 219:
                // This case and the scan-authorization cases 216, 217 and 237 need a bundle.
                // Without one they return without calling the callback.
                if (bean.bundle != null) {
                    ScanAuthorizer.onAuthorizationResult(bean.bundle.getInt("resultCode"), callback);
                }
                break;

            case 216:
                if (bean.bundle != null) {
                    ScanAuthorizer.submitScanResult(bean.bundle.getString("token"), callback);
                }
                break;

            case 217:
                if (bean.bundle != null) {
                    ScanAuthorizer.submitScanConfirm(bean.bundle.getString("token"), callback);
                }
                break;

            case 237:
                if (bean.bundle != null) {
                    ScanAuthorizer.fetchAuthorization(bean.bundle.getString("token"), callback);
                }
                break;

            case 224:
                LoginManager.getInstance().resendLogoutInfo();
                break;

            case 218:
                if (bean.bundle != null) {
                    final String action = bean.bundle.getString("action");
                    final String token = bean.bundle.getString("token");
                    final int requestCode = bean.bundle.getInt("requestCode");
                    // The msg key defaults to null when it is absent. A missing action or token
                    // also comes back as null, and a missing requestCode comes back as 0.
                    final String msg = bean.bundle.getString("msg", null);
                    ScanAuthorizer.startAuthorizationActivityWithAction(bean.context, action, token, requestCode, msg);
                }
                break;

            case 2180:
                if (bean.bundle != null) {
                    // Here "action" is read as an int, whereas case 218 reads the same key as a
                    // string.
                    final int action = bean.bundle.getInt("action");
                    final String title = bean.bundle.getString("title");
                    final String iconUrl = bean.bundle.getString("iconUrl");
                    ScanAuthorizer.startAuthorizationActivity(bean.context, action, title, iconUrl);
                }
                break;

            case 213:
                PassportSdk.getAccountManager().sdkLogin().initBaiduSapi();
                break;

            case 221:
                PassportSdk.getAccountManager().sdkLogin().sendBaiduAtoken();
                break;

            case 211: {
                // Cases 211 and 236 run the same cookie login from the bundle, while 212 uses
                // bean.authcookie as a token. In each case wrapCallback adapts the module callback
                // for ThirdpartyLogin.
                ThirdpartyLogin.getInstance().loginByCookie(PassportSdk.getContext(), bean.bundle, ThirdpartyLogin.wrapCallback(callback));
            }
            break;
            case 212: {
                ThirdpartyLogin.getInstance().loginByToken(bean.authcookie, PassportSdk.getContext(), ThirdpartyLogin.wrapCallback(callback));
            }
            break;
            case 235: {
                ThirdpartyApi.getPaByAuthcookie(new ApiCallback<JSONObject>() {

                    @Override
                    public void onSuccess(JSONObject o) {
                        // The response counts as a success only when both phone and access_token
                        // are non-blank, with optString yielding "" for a missing key. Otherwise
                        // it goes through this callback's own onFailure with the string "null",
                        // which logs the value before reporting it.
                        String phone = o.optString("phone");
                        String atoken = o.optString("access_token");
                        if (ConfigProvider.isBlank(phone) || ConfigProvider.isBlank(atoken)) {
                            onFailure("null");
                        } else {
                            callback.onSuccess((V) o);
                        }
                    }

                    @Override
                    public void onFailure(Object o) {
                        LogBuffer.log("ACTION_GEN_ATOKEN_PHONE", String.valueOf(o));
                        callback.onFailure(o);
                    }
                });
            }
            break;
            case 236:
                ThirdpartyLogin.getInstance().loginByCookie(PassportSdk.getContext(), bean.bundle, ThirdpartyLogin.wrapCallback(callback));
                break;

            case 264:
                // When fingerprint login is not ready the caller still gets onSuccess(null), that
                // is a null status instead of the "1", "2" or "3" that queryFingerprintSupport
                // reports.
                if (FingerLoginHelper.isFingerLoginReady()) {
                    queryFingerprintSupport(callback);
                } else {
                    if (callback != null)
                        callback.onSuccess(null);
                }
                break;

            case 214:
                // The dialog receives the callback itself, so the dialog decides when and how the
                // caller hears back.
                AccountActions.showLogoutDialog(bean.context, callback);
                break;

            case 215:
                // With a callback present, every outcome is reported: success as null, failure
                // with the message, and error as onFailure(null).
                LoginManager.getInstance().checkLoginStatus(new ResultCallback2() {
                    @Override
                    public void onSuccess() {
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        if (callback != null) {
                            callback.onFailure(msg);
                        }
                    }

                    @Override
                    public void onError() {
                        if (callback != null) {
                            callback.onFailure(null);
                        }
                    }
                });
                break;

            case 222:
                // State 1 means already verified and is answered at once without a request.
                // Otherwise step 0 is started and the login status is checked, and step 1 follows
                // in every outcome. After that, a verified state leads to step 5, an unverified
                // one to step 2 or step 6 depending on the copied flag, code A00101 to step 3,
                // other failures to step 4 with the message, and an error to step 4 with null.
                if (PassportUserHelper.getVerificationState() == 1) {
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                    break;
                }
                AccountActions.startVerificationPhoneActivity(0, null);
                // The flag is copied now because the callback below may run after sendData has
                // released the bean.
                final boolean isStatic = bean.isStatic;
                LoginManager.getInstance().checkLoginStatus(new ResultCallback2() {
                    @Override
                    public void onSuccess() {
                        AccountActions.startVerificationPhoneActivity(1, null);
                        if (PassportUserHelper.getVerificationState() == 1) {
                            AccountActions.startVerificationPhoneActivity(5, null);
                            if (callback != null) {
                                callback.onSuccess(null);
                            }
                        } else if (isStatic) {
                            if (callback != null) {
                                callback.onFailure(null);
                            }
                            AccountActions.startVerificationPhoneActivity(2, null);
                        } else {
                            if (callback != null) {
                                callback.onFailure(null);
                            }
                            AccountActions.startVerificationPhoneActivity(6, null);
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        AccountActions.startVerificationPhoneActivity(1, null);
                        if ("A00101".equals(code)) {
                            AccountActions.startVerificationPhoneActivity(3, null);
                        } else {
                            AccountActions.startVerificationPhoneActivity(4, msg);
                        }
                    }

                    @Override
                    public void onError() {
                        AccountActions.startVerificationPhoneActivity(1, null);
                        AccountActions.startVerificationPhoneActivity(4, null);
                    }
                });
                break;

            case 223:
                // The pending logout is cleared before the login state, and the interflow bridge last.
                PassportApi.clearLogoutInfo();
                PassportApi.resetLoginState();
                InterflowBridge.clear();
                break;

            case 226:
                // The bundle must carry msg and code, and either missing key is passed on as null.
                GuideReLoginActivity.launch(bean.context, bean.bundle.getString("msg"), bean.bundle.getString("code"));
                break;

            case 234: {
                // A logged-out user fails at once with null. Otherwise VIP info is fetched for the
                // stored login response, and afterwards the caller gets onSuccess(null) unless
                // either the vip or the tennisVip code equals "A00301", in which case the result
                // is onFailure("A00301").
                if (!PassportSdk.isLoggedIn()) {
                    callback.onFailure(null);
                    break;
                }
                UserInfo userInfo = PassportSdk.getUserInfo();
                final UserInfo.LoginResponse loginResponse = userInfo.getLoginResponse();
                LoginManager.getInstance().fetchVipThenLogin(loginResponse, userInfo.getAreaCode(), userInfo.getUserAccount(), true, null,
                        new ResultCallback2() {
                            @Override
                            public void onSuccess() {
                                if (!"A00301".equals(loginResponse.vip.code) && !"A00301".equals(loginResponse.tennisVip.code)) {
                                    callback.onSuccess(null);
                                } else {
                                    callback.onFailure("A00301");
                                }
                            }

                            @Override
                            public void onFailure(String code, String msg) {
                            }

                            @Override
                            public void onError() {
                            }
                        });
            }
            break;

            case 240:
                // ParamHelper's params are replaced by the TreeMap serialized under "treemap", and
                // the raw cast accepts any key and value types.
                ParamHelper.setParams((TreeMap) bean.bundle.getSerializable("treemap"));
                break;
            case 261:
                // FIDO is registered only when a fingerprint is usable, and no callback is passed,
                // so the outcome is not reported.
                if (FingerLoginHelper.checkFingerAvailable()) {
                    // Enabled fingerprints map to 1 and disabled to 2, the same mapping as in
                    // queryFingerprintSupport.
                    int action = !PassportManager.getInstance().getFingerprintEnabled() ? 2 : 1;
                    PassportManager.getInstance().registerFido(action, null);
                }
                break;
            case 311: {
                // The page pingback is sent before the phone prefetch, and the prefetch result
                // goes to the callback.
                PassportPingback.sendPagePingback("quick_getphone");
                Context context = bean.context;
                PassportSdk.getAccountManager().sdkLogin().prefetchMobilePhone(context, callback);
            }
            break;
            case 209:
                PassportSdk.renewAuthCookie(bean.authcookie, new ResultCallback2() {
                    @Override
                    public void onSuccess() {
                        callback.onSuccess(null);
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        // The caller receives a Pair of code and message, unlike most cases here,
                        // which pass only the message.
                        callback.onFailure(Pair.create(code, msg));
                    }

                    @Override
                    public void onError() {
                    }
                });
                break;

            case 316:
                // Five strings are forwarded from the bundle, and any missing key is passed as
                // null.
                PassportRequests.reportAbnormal(bean.bundle.getString("uri"),
                        bean.bundle.getString("fc"),
                        bean.bundle.getString("sc"),
                        bean.bundle.getString("ec"),
                        bean.bundle.getString("emsg"));
                break;

            case 315:
                LogBuffer.getInstance().append(bean.bundle.getString("log"));
                break;

            case 307:
                MdeviceState.getInstance().setModifyPwdCall(ModifyPwdCall.withValue(5));
                break;

            case 317:
                PassportApi.cancelAuthorization(bean.authcookie);
                LogBuffer.log("BaseCommunication", "cancel auth from QR scan");
                break;

            case 265:
                // The lite activity opens at once with 1001, whereas action 266 first checks the
                // user's nickname and icon in routeToLite.
                LiteActivityUtils.startLiteActivity(PassportSdk.getContext(), 1001);
                break;

            case 266:
                routeToLite(callback);
                break;

            case 259:
                // Action 259 registers the listener on its own, while action 266 registers it only
                // when the lite page is opened.
                registerLoginListener(callback);
                break;

            case 1318:
                PassportSdk.reset();
                break;

            case 310:
                InterflowManager.start();
                break;

            case 306:
                SignChecker.setAllowAll(true);
                break;
            case 2620:
                break;
            default:
                if (callback != null)
                    callback.onFailure(null);
                break;
        }
    }

    private void queryFingerprintSupport(final ModuleCallback callback) {
        // An enabled setting is passed as 1 and a disabled one as 2. All three outcomes are
        // reported through onSuccess with a status string: "1" on success, "2" on failure and "3"
        // on error. Callers therefore read the string and never receive onFailure from this
        // method.
        int action = PassportManager.getInstance().getFingerprintEnabled() ? 1 : 2;
        PassportManager.getInstance().queryFingerprintSupport(action, new ResultCallback2() {
            @Override
            public void onSuccess() {
                if (callback != null)
                    callback.onSuccess("1");
            }

            @Override
            public void onFailure(String code, String msg) {
                if (callback != null)
                    callback.onSuccess("2");
            }

            @Override
            public void onError() {
                if (callback != null)
                    callback.onSuccess("3");
            }
        });
    }

    /**
     * 注册用户登录监听
     */
    private void registerLoginListener(final ModuleCallback callback) {
        // This replaces the result callback held by LoginState. Whatever object accept receives is
        // dropped, and the caller only gets onSuccess(null).
        LoginState.getInstance().setResultCallback(new ResultCallback() {
            @Override
            public void accept(Object o) {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        });
    }

    /**
     * The sendCode flag is passed through to PassportSdk. On failure the returned code is saved as
     * LoginState's last login account, which action 127 later reads, and the caller gets only the
     * message.
     */
    private void checkInsecureAccount(boolean sendCode, final ModuleCallback callback) {
        PassportSdk.checkInsecureAccount(sendCode, new ResultCallback2() {
            @Override
            public void onSuccess() {
                callback.onSuccess(null);
            }

            @Override
            public void onFailure(String code, String msg) {
                LoginState.getInstance().setLastLoginAccount(code);
                callback.onFailure(msg);
            }

            @Override
            public void onError() {
            }
        });
    }

    private void routeToLite(final ModuleCallback callback) {
        // When the nickname or icon is unset, the login listener is registered first, so it is in
        // place before the lite page opens through the router with actionid 34. Otherwise the
        // caller gets onSuccess(null) at once.
        if (SelfInfoShowHelper.isNickOrIconUnset()) {
            registerLoginListener(callback);
            RouteRequest request = new RouteRequest("iqiyi://router/passport/lite");
            request.putInt("actionid", 34);
            ActivityRouter.getInstance().startByRequest(PassportSdk.getContext(), request);
        } else {
            callback.onSuccess(null);
        }
    }

}
