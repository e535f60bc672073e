/*
 * Routes passport requests from other modules by action code. Some actions answer synchronously;
 * others start work that reports back through a callback. Messages arrive through sendMessage or
 * getMessage and are cast to PassportExBean. They then pass isAuthModule, so only beans carrying
 * the account module id are handled. Reads go through executeSync into resolveValue, while actions
 * go through execute into dispatch, and each entry path releases the bean in a finally block.
 * Construction also installs a dispatcher provider that hands out a UserTrackerClient whenever one
 * is requested.
 */
package com.iqiyi.passportsdk;

import android.util.Pair;

import com.iqiyi.passportsdk.http.ResponseCallback;
import com.iqiyi.passportsdk.http.UrlUtils;
import com.iqiyi.passportsdk.interflow.request.InterflowRequests;
import com.iqiyi.passportsdk.interflow.InterflowSupport;
import com.iqiyi.passportsdk.login.AuthorizationHelper;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.login.WeakUiTask;
import com.iqiyi.passportsdk.mdevice.MdeviceRequests;
import com.iqiyi.passportsdk.mdevice.MdeviceState;
import com.iqiyi.passportsdk.mdevice.ModifyPwdCall;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserBindInfo;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.account.AccountApi;
import com.iqiyi.passportsdk.account.ActionCallback;
import com.iqiyi.passportsdk.thirdparty.login.ThirdpartyLogin;
import com.iqiyi.passportsdk.util.PassportLogger;
import com.iqiyi.passportsdk.util.VipManager;

import org.velreren.video.module.user.observer.DispatcherProvider;
import org.velreren.video.module.user.observer.ObserverDispatcher;
import org.velreren.video.module.user.observer.ObserverRegistry;
import org.velreren.video.module.icommunication.AbstractModuleCommunication;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.icommunication.ModuleCallback;

/**
 * Passport与其他模块间数据交互代理类。
 */
public class PassportModuleProxy extends AbstractModuleCommunication {

    /**
     * Registers an anonymous provider with the observer registry, so observer dispatch for the
     * user module is served by this package.
     */
    PassportModuleProxy() {
        ObserverRegistry.getInstance().setProvider(new DispatcherProvider() {
            @Override
            public ObserverDispatcher getDispatcher() {
                // A new client is built on every call; nothing is cached here.
                return new UserTrackerClient();
            }
        });
    }

    /**
     * Returns the instance built during InstanceHolder's class initialization, which the JVM
     * performs once, so every caller shares the same proxy.
     */
    public static PassportModuleProxy getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Returns null for a null bean, a bean from another module, or an action resolveValue does not
     * know. The cast to V is unchecked, so a caller expecting the wrong type gets a
     * ClassCastException at its own assignment, not here.
     */
    public <V> V executeSync(PassportExBean bean) {
        V ret = null;
        try {
            if (isAuthModule(bean)) {
                ret = (V) resolveValue(bean);
            }
        } finally {
            // Runs even if resolveValue throws, so the bean is released on every path and must not
            // be used by the caller afterwards.
            PassportExBean.release(bean);
        }
        return ret;
    }

    /**
     * Account beans go to dispatch. Any other bean gets an immediate onError(null) when a callback
     * is given. Callbacks started by dispatch may fire after the finally block has already
     * released the bean.
     */
    public <V> void execute(PassportExBean bean, ModuleCallback<V> callback) {
        try {
            if (isAuthModule(bean)) {
                dispatch(bean, callback);
            } else {
                if (callback != null) {
                    callback.onError(null);
                }
                isMdeviceModule(bean);
            }
        } finally {
            PassportExBean.release(bean);
        }
    }

    @Override
    public void sendMessage(ModuleBean value) {
        // Goes through run, so every action sent this way has a null callback.
        run((PassportExBean) value);
    }

    @Override
    public void sendMessage(ModuleBean value, ModuleCallback callback) {
        // Cast assumes every ModuleBean sent to this module is a PassportExBean; any other type
        // fails with ClassCastException.
        execute((PassportExBean) value, callback);
    }

    /**
     * Maps a read-only action code to the current value from the SDK helpers, boxing primitives
     * into Object. Codes not listed, including every code that only dispatch handles, fall to
     * default and yield null. Example: action 104 returns UserHelper.getUsername().
     */
    Object resolveValue(PassportExBean bean) {
        Object ret = null;
        int action = bean.getAction();
        switch (action) {
            case 100:
                ret = PassportSdk.isLoggedIn();
                break;
            case 101:
                ret = PassportSdk.getUserInfo();
                break;
            case 102:
                ret = UserHelper.getAuthCookie();
                break;
            case 103:
                ret = UserHelper.getUserId();
                break;
            case 104:
                ret = UserHelper.getUsername();
                break;
            case 105:
                ret = UserHelper.getIcon();
                break;
            case 106:
                ret = UserHelper.getPhone();
                break;
            case 107:
                ret = UserHelper.isVipValid();
                break;
            case 108:
                ret = UserHelper.isStandardVip();
                break;
            case 109:
                ret = UserHelper.isPremiumVip();
                break;
            case 110:
                ret = UserHelper.isNotPremiumVip();
                break;
            case 111:
                ret = UserHelper.isVipType3();
                break;
            case 112:
                ret = UserHelper.isVipType4();
                break;
            case 113:
                ret = UserHelper.isVipPendingOrExpired();
                break;
            case 114:
                ret = UserHelper.isVipStatusZero();
                break;
            case 115:
                ret = UserHelper.isVipStatusTwo();
                break;
            case 116:
                ret = UserHelper.isVipStatusThree();
                break;
            case 117:
                ret = UserHelper.isPhoneEmpty();
                break;
            case 118:
                ret = UserHelper.isEmailActivated();
                break;
            case 119:
                ret = UserHelper.getVipDeadline();
                break;
            case 120:
                // The bean's isStatic flag is the argument here and for the captcha URL cases 1200
                // and 1211.
                ret = UserHelper.getVcodeUrl(bean.isStatic);
                break;
            case 121:
                ret = UserHelper.getVcodeImageUrl(bean.isStatic);
                break;
            case 122:
                ret = UserHelper.getLoginMode();
                break;
            case 123:
                ret = LoginSession.getInstance().getResultCode();
                break;
            case 124:
                ret = UserHelper.getVerificationState();
                break;
            case 125:
                // Reads bean.bundle without a null check, so a caller of 125 must send a bundle; a
                // missing action key passes null on.
                ret = AuthorizationHelper.canAuthorize(bean.bundle.getString("action"));
                break;
            case 126:
                ret = LoginSession.getInstance().isPending();
                break;
            case 127:
                // Returns what dispatch case 202 stored on failure, which is the error code of the
                // last failed login listener.
                ret = LoginSession.getInstance().getExtraData();
                break;
            case 128:
                // Same precondition as 125: bundle must be present and should hold a url entry.
                ret = UrlUtils.parseUrl(bean.bundle.getString("url"));
                break;
            case 129:
                ret = PassportLogger.getInstance().getLogConfig();
                break;
            case 130:
                ret = PassportLogger.getInstance().getLogStatus();
                break;
            case 131:
                ret = PassportSdk.getAccountApi().getToken();
                break;
            case 227:
                ret = UserHelper.isTennisVipType7();
                break;
            case 228:
                ret = UserHelper.isTennisVipStatusThree();
                break;
            case 229:
                ret = UserHelper.getTennisVipDeadline();
                break;
            case 230:
                ret = UserHelper.isTennisVipPendingOrExpired();
                break;
            case 231:
                ret = UserHelper.isTennisVipStatusZero();
                break;
            case 232:
                ret = UserHelper.isTennisVipStatusTwo();
                break;
            // Cases are not in numeric order; Java matches by value, so placement of 302, 1200,
            // 1211, 308 and 309 has no effect.
            case 302:
                ret = PassportSdk.getUserInfoCopy();
                break;
            case 1200:
                ret = UserHelper.getCaptchaUrl(bean.isStatic);
                break;
            case 1211:
                ret = UserHelper.getCaptchaImageUrl(bean.isStatic);
                break;
            case 308:
                ret = LoginManager.getInstance().getSessionId();
                break;
            case 309:
                ret = LoginSession.getInstance().getPageName();
                break;
            default:
                break;
        }
        return ret;
    }

    @Override
    public Object getMessage(ModuleBean value) {
        // Synchronous query path that shares executeSync's release and null rules.
        return executeSync((PassportExBean) value);
    }

    <V> void dispatch(PassportExBean bean, final ModuleCallback<V> callback) {
        // Each action either changes passport state at once or starts an operation whose outcome
        // is forwarded to callback. Values handed to callback are cast unchecked to V.
        int action = bean.getAction();
        switch (action) {
            case 300:
                // State-only actions such as this one never call the callback, even when one is
                // given.
                PassportSdk.saveUserInfo(bean.userInfo);
                break;
            case 201:
                // The flag is inverted: isStatic true turns HTTPS off, false turns it on.
                PassportSdk.setUseHttps(!bean.isStatic);
                break;
            case 200:
            // 200 and 204 share this path, refreshing user info with the cookie taken from the
            // bean.
            case 204:
                String token = bean.authcookie;
                if (callback == null) {
                    PassportSdk.fetchWithToken(token, null);
                } else {
                    PassportSdk.fetchWithToken(token, new ActionCallback() {
                        @Override
                        public void onSuccess() {
                            // Success delivers the login response of the freshly stored user info,
                            // not a bean.
                            callback.onSuccess((V) PassportSdk.getUserInfo().getLoginResponse());
                        }

                        @Override
                        public void onFailure(String code, String msg) {
                            // Failure is wrapped in a new bean whose errResponse holds only the
                            // message; the code is dropped.
                            PassportExBean bean = PassportExBean.obtain();
                            UserInfo.LoginResponse resp = new UserInfo.LoginResponse();
                            resp.msg = msg;
                            bean.errResponse = resp;
                            callback.onError(bean);
                        }

                        @Override
                        public void onCancel() {
                            // Cancel is reported through onError with a new bean that carries no
                            // message.
                            PassportExBean bean = PassportExBean.obtain();
                            callback.onError(bean);
                        }
                    });
                }
                break;
            case 207:
                // Like 200 without a callback, but it reuses the stored auth cookie instead of one
                // from the bean.
                PassportSdk.fetchWithToken(UserHelper.getAuthCookie(), null);
                break;
            case 202:
                PassportSdk.addLoginListener(new ActionCallback() {
                    @Override
                    public void onSuccess() {
                        callback.onSuccess(null);
                    }

                    @Override
                    public void onFailure(String code, String error) {
                        // Storing the code lets a later resolveValue action 127 read it back; the
                        // callback gets only the message.
                        LoginSession.getInstance().setExtraData(code);
                        callback.onError(error);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                break;
            case 203:
                PassportSdk.removeUserListener(new ActionCallback() {
                    @Override
                    public void onSuccess() {
                        callback.onSuccess(null);
                    }

                    @Override
                    public void onFailure(String code, String error) {
                        callback.onError(error);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                break;
            case 205:
                // Only success is forwarded; failure and cancel bodies are empty.
                PassportApi.checkAbLogin(new ActionCallback() {
                    @Override
                    public void onSuccess() {
                        callback.onSuccess(null);
                    }

                    @Override
                    public void onFailure(String code, String error) {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case 206:
                // Sends bean.contacts and passes the returned string straight to the callback.
                PassportApi.fetchKeyValue(bean.contacts, new ResponseCallback<String>() {

                    @Override
                    public void onSuccess(String object) {
                        callback.onSuccess((V) object);
                    }

                    @Override
                    public void onError(Object error) {
                        callback.onError(error);
                    }
                });
                break;
            case 208:
                PassportApi.fetchBindInfo(new ResponseCallback<UserBindInfo>() {

                    @Override
                    public void onSuccess(UserBindInfo object) {
                        callback.onSuccess((V) object);
                    }

                    @Override
                    public void onError(Object error) {
                        callback.onError(error);
                    }
                });
                break;
            case 209:
                // Unlike 200, failure reaches the callback as a Pair of code and message.
                PassportSdk.fetchFromServer(bean.authcookie, new ActionCallback() {
                    @Override
                    public void onSuccess() {
                        callback.onSuccess(null);
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        callback.onError(Pair.create(code, msg));
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case 210:
                // The VIP query starts only while a user is logged in.
                if (PassportSdk.isLoggedIn()) {
                    VipManager.queryVipInfo();
                }
                break;
            case 307:
                MdeviceState.getInstance().setModifyPwdCall(ModifyPwdCall.fromValue(5));
                break;
            case 305:
                if (bean.bundle != null) {
                    // A verify_status of exactly 1 sets 1. Any other value sets 0, including a
                    // missing key, which getInt reads as 0. A null bundle leaves the status
                    // untouched.
                    if (bean.bundle.getInt("verify_status") == 1) {
                        LoginManager.getInstance().setVerifyStatus(1);
                        break;
                    }
                    LoginManager.getInstance().setVerifyStatus(0);
                }
                break;
            case 306:
                InterflowSupport.setEnabled(true);
                break;
            case 303:
                if (PassportSdk.isLoggedIn()) {
                    // Pending becomes true when the logged-in response has insecure_account equal
                    // to 1, false otherwise; logged out, nothing changes.
                    LoginSession.getInstance().setPending(PassportSdk.getUserInfo().getLoginResponse().insecure_account == 1);
                }
                break;
            case 304:
                String authcookie = bean.authcookie;
                // The cookie comes from the bean, and no result is reported back.
                AccountApi.getInstance().fetchAuthCookie(authcookie);
                break;
            case 211:
                // The module callback is wrapped by ThirdpartyLogin before being passed on; 212
                // does the same for token login.
                ThirdpartyLogin.getInstance().loginByCookie(PassportSdk.getContext(), bean.bundle,
                        ThirdpartyLogin.wrapCallback(callback));
                break;
            case 212:
                String loginCookie = bean.authcookie;
                ThirdpartyLogin.getInstance().loginByToken(loginCookie, PassportSdk.getContext(), ThirdpartyLogin.wrapCallback(callback));
                break;
            case 213:
                // 213 clears the account session; 221 refreshes it.
                PassportSdk.getAccountManager().getAccountSession().clear();
                break;
            case 214:
                PassportSdk.getAccountManager().openAccount(bean.context, callback);
                break;
            default:
                // Unknown codes fail at once with onError(null). Sitting mid-switch is harmless,
                // since default is chosen only when no case matches.
                if (callback != null) {
                    callback.onError(null);
                }
                break;
            case 301:
                UserHelper.markVipActivated();
                break;
            case 215:
                LoginManager.getInstance().queryVerificationState(new ActionCallback() {
                    @Override
                    public void onSuccess() {
                        // This action checks callback for null in every branch and reports cancel
                        // as onError(null).
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }

                    @Override
                    public void onFailure(String code, String error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (callback != null) {
                            callback.onError(null);
                        }
                    }
                });
                break;
            case 216:
                // Cases 216 to 219 do nothing when bundle is null, so their callbacks are never
                // called then.
                if (bean.bundle != null) {
                    String authorizeToken = bean.bundle.getString("token");
                    AuthorizationHelper.requestAuthorization(authorizeToken, callback);
                }
                break;
            case 217:
                if (bean.bundle != null) {
                    String verifyToken = bean.bundle.getString("token");
                    AuthorizationHelper.requestVerify(verifyToken, callback);
                }
                break;
            case 218:
                if (bean.bundle != null) {
                    String authAction = bean.bundle.getString("action");
                    String authToken = bean.bundle.getString("token");
                    // getInt yields 0 when requestCode is absent.
                    int requestCode = bean.bundle.getInt("requestCode");
                    AuthorizationHelper.startAuthorization(bean.context, authAction, authToken, requestCode);
                }
                break;
            case 219:
                if (bean.bundle != null) {
                    int resultCode = bean.bundle.getInt("resultCode");
                    AuthorizationHelper.onAuthorizationResult(resultCode, callback);
                }
                break;
            case 220:
                // Task with a 50 second timeout
                LoginSession.getInstance().setPendingTask(new WeakUiTask<Object>(null, 50000L) {
                    @Override
                    public void run() {
                        // The callback sees bare success only when the task stored on LoginSession
                        // is run.
                        callback.onSuccess(null);
                    }
                });
                break;
            case 221:
                PassportSdk.getAccountManager().getAccountSession().refresh();
                break;
            case 222:
                // Verification state 1 means already verified: succeed immediately, with no query
                // and no report.
                if (UserHelper.getVerificationState() == 1) {
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                    break;
                }
                // Copied into a final local so the callback can still use it after execute has
                // released the bean.
                final boolean staticFlag = bean.isStatic;
                // Report 0 precedes the query and report 1 follows any answer, then one more code.
                // Example: a failure with A00101 sends 0, 1, 3; any other failure sends 0, 1, 4
                // with the message; cancel sends 0, 1, 4.
                PassportSdk.getAccountManager().report(0, null);
                LoginManager.getInstance().queryVerificationState(new ActionCallback() {
                    @Override
                    public void onSuccess() {
                        PassportSdk.getAccountManager().report(1, null);
                        // Re-reads the state the query just refreshed. 1 gives report 5 and
                        // success; otherwise the callback fails and isStatic picks report 2 when
                        // true, 6 when false.
                        if (UserHelper.getVerificationState() == 1) {
                            PassportSdk.getAccountManager().report(5, null);
                            if (callback != null) {
                                callback.onSuccess(null);
                            }
                        } else if (staticFlag) {
                            if (callback != null) {
                                callback.onError(null);
                            }
                            PassportSdk.getAccountManager().report(2, null);
                        } else {
                            if (callback != null) {
                                callback.onError(null);
                            }
                            PassportSdk.getAccountManager().report(6, null);
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        PassportSdk.getAccountManager().report(1, null);
                        // In this branch only reports distinguish the two outcomes; the callback
                        // is not called.
                        if ("A00101".equals(code)) {
                            PassportSdk.getAccountManager().report(3, null);
                        } else {
                            PassportSdk.getAccountManager().report(4, msg);
                        }
                    }

                    @Override
                    public void onCancel() {
                        PassportSdk.getAccountManager().report(1, null);
                        PassportSdk.getAccountManager().report(4, null);
                    }
                });
                break;
            case 223:
                // Both configuration fetches start together, without a callback.
                PassportApi.fetchDnsConfig();
                InterflowRequests.fetchKestrelConfig();
                break;
            case 224:
                LoginManager.getInstance().sendPendingLogoutInfo();
                break;
            case 225:
                MdeviceRequests.queryProtectStatus(new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String protectId) {
                        // The protect id string, or the error, is passed on unchanged.
                        callback.onSuccess((V) protectId);
                    }

                    @Override
                    public void onError(Object error) {
                        callback.onError(error);
                    }
                });
                break;
            case 226:
                // Needs a bundle holding msg and code; msg is passed before code.
                PassportSdk.getAccountManager().showError(bean.context, bean.bundle.getString("msg"), bean.bundle.getString("code"));
                break;
        }
    }

    public void run(PassportExBean value) {
        // Shorthand for execute with no callback.
        execute(value, null);
    }

    /**
     * 判断是否来自账号模块
     */
    boolean isAuthModule(PassportExBean bean) {
        // Only beans carrying this module id reach resolveValue or dispatch.
        return bean != null && bean.getModule() == 8388608;
    }

    /**
     * 判断是否来自设备锁模块
     */
    boolean isMdeviceModule(PassportExBean bean) {
        // Same null-safe test as isAuthModule, against a different module id.
        return bean != null && bean.getModule() == 12582912;
    }
}
