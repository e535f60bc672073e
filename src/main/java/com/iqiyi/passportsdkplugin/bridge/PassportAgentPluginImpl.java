/*
 * Bridges a client process to the Passport SDK through a Binder interface and reports results back
 * to the client's registered callbacks. Some queries run directly on the calling Binder thread and
 * return defaults when PassportPlugin is not ready: the cookie, user info and login state, plus
 * logout and setCurrentUser. Other calls only post a message to AgentHandler on the main looper,
 * which then runs the matching *Native method there: login, nav, sendAction and registCallback.
 * Results come back asynchronously. SDK events, share events, third-party login failures and
 * sendAction outcomes all pass through triggerCallbacks to every client callback in
 * mClientCallbacks, which is keyed by calling pid. A client only receives events fired after its
 * registration message has been handled.
 */
package com.iqiyi.passportsdkplugin.bridge;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.iqiyi.news.sharelib.model.AuthCallback;
import com.iqiyi.news.sharelib.util.ShareProxyActivity;
import com.iqiyi.passportsdk.external.LoginListener;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.http.callback.ApiCallback;
import com.iqiyi.passportsdk.account.ResultCallback2;
import com.iqiyi.passportsdk.PassportUserHelper;
import com.iqiyi.passportsdk.interflow.InterflowClient;
import com.iqiyi.passportsdk.interflow.callback.BundleCallback;
import com.iqiyi.passportsdk.model.SNSType;
import com.iqiyi.passportsdkagent.model.UserInfo;
import com.iqiyi.passportsdkagent.plugin.IClientPassportCallback;
import com.iqiyi.passportsdkagent.plugin.IPassportPlugin;
import com.iqiyi.passportsdkagent.plugin.IPassportSDKApi;
import com.iqiyi.passportsdkplugin.PassportPlugin;
import com.iqiyi.passportsdkplugin.passport.PassportUtils;
import com.iqiyi.passportsdkplugin.sdklogin.SDKLoginActivity;
import com.iqiyi.passportsdkplugin.sdklogin.ThirdPartyAuthPlugin;
import com.iqiyi.passportsdkplugin.utils.JSON;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.corejar.CoreLogs;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.util.AccountActions;
import org.velreren.basecore.constant.ApplicationContext;

/**
 * Stub methods run on Binder pool threads. The four message codes are what move work onto the main
 * thread: 65537 (nav), 65538 (login), 65539 (sendAction) and 65540 (registCallback).
 */
public class PassportAgentPluginImpl extends IPassportSDKApi.Stub implements IPassportPlugin, IPassportPlugin.LoginType, IPassportPlugin.Page {
    final String TAG = PassportAgentPluginImpl.class.getSimpleName();

    /**
     * Handed out by getPassportSDKCallbackImpl, which returns null once release has run.
     */
    LoginListener mPassportSDKCallbackImpl;
    AuthCallback mShareListener;
    Context mContext;
    /**
     * One callback per client process, keyed by the pid seen in registCallback, so a second
     * registration from the same process replaces the first. Guarded by its own monitor, because
     * it is written on the main thread and read by whichever thread fires an event.
     */
    final Map<Integer, IClientPassportCallback> mClientCallbacks = new HashMap<>();
    /**
     * The login type most recently requested, read when reporting onLogin and third-party login
     * failures. Stays 0 until a login or a LOGIN_NEW navigation sets it.
     */
    int mCurrentLoginType = 0;
    /**
     * Only positive heights from action 1008 are stored, so it stays 0 until a client sends one.
     */
    int mStatusBarHeight = 0;//状态栏高度

    public PassportAgentPluginImpl(Context context) {
        CoreLogs.d(TAG, "PassportAgentPluginImpl new context:" + context);
        // A null context is rejected here because later steps depend on mContext: loginNative
        // needs it, and the handler calls mContext.getApplicationContext() for every nav.
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        mPassportSDKCallbackImpl = new PassportCallbackRelay();
        mShareListener = new ShareCallbackRelay();
        mContext = context;
        // From here on, share results and third-party login failures are fanned out to the
        // registered clients through the relays.
        ShareProxyActivity.setShareCallback(mShareListener);
        ThirdPartyAuthPlugin.getInstance().registThirdLoginCallback(new ThirdLoginFailedRelay());
    }

    private void getIQiyiUserInfo() {
        // Outcome of action 1007: failure sends 2008 with no bundle, and a result sends 2007 with
        // the received bundle as is.
        InterflowClient.bindForInfo(new BundleCallback() {
            @Override
            public void onFailure() {
                triggerCallbacks(new ClientCallbackAction() {
                    @Override
                    public void deliver(IClientPassportCallback callback) {
                        try {
                            callback.onActionResult(2008, null);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onResult(final Bundle bundle) {
                triggerCallbacks(new ClientCallbackAction() {
                    @Override
                    public void deliver(IClientPassportCallback callback) {
                        try {
                            callback.onActionResult(2007, bundle);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    private void setStatusBarHeight(Bundle bundle) {
        // getInt yields 0 when the key is absent. Example: a bundle with 72 stores 72, and a later
        // bundle without the key leaves 72 in place.
        int statusBarHeight = bundle.getInt("status_bar_height");
        if(statusBarHeight > 0){
            mStatusBarHeight = statusBarHeight;
        }
    }

    public static void toAccountActivity(Context context, int actionid) {
        Intent intent = new Intent();
        intent.setClass(context, PhoneAccountActivity.class);
        // Needed to start an activity from a context that is not an Activity, such as the
        // application context navNative receives.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // navNative picks the actionid per page: 0, -1, 2 or 3.
        intent.putExtra("actionid", actionid);
        context.startActivity(intent);
    }

    private void triggerCallbacks(ClientCallbackAction action) {
        Map<Integer, IClientPassportCallback> snapshot;
        // The map is copied under the lock and delivered outside it, so a slow client call never
        // holds the lock. Registrations or a clear during delivery also do not disturb the loop.
        // Delivery order follows HashMap order and is unspecified.
        synchronized (mClientCallbacks) {
            snapshot = new HashMap<>(mClientCallbacks);
        }
        for (Map.Entry<Integer, IClientPassportCallback> entry : snapshot.entrySet()) {
            // Null entries are skipped here, so every deliver implementation receives a non-null
            // callback.
            if (entry.getValue() != null) {
                action.deliver(entry.getValue());
            }
        }
    }

    /**
     * 重新认证
     */
    void authAndUpdateUserInfo() {
        // Outcome of action 1005: success sends 2003, failure sends 2004 with code and msg, and
        // cancel sends 2004 with a null bundle. A client tells cancel apart from failure only by
        // the null bundle.
        PassportSdk.refreshUserInfo(new ResultCallback2() {
            @Override
            public void onSuccess() {
                triggerCallbacks(new ClientCallbackAction() {
                    @Override
                    public void deliver(IClientPassportCallback callback) {
                        if (callback != null) {
                            try {
                                callback.onActionResult(2003, null);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(final String code, final String msg) {
                triggerCallbacks(new ClientCallbackAction() {
                    @Override
                    public void deliver(IClientPassportCallback callback) {
                        Bundle bundle = new Bundle();
                        bundle.putString("code", code);
                        bundle.putString("msg", msg);
                        if (callback != null) {
                            try {
                                callback.onActionResult(2004, bundle);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }

            @Override
            public void onCancel() {
                triggerCallbacks(new ClientCallbackAction() {
                    @Override
                    public void deliver(IClientPassportCallback callback) {
                        if (callback != null) {
                            try {
                                callback.onActionResult(2004, null);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取登录Cookie
     *
     * @throws RemoteException
     */
    @Override
    public String getAuthcookie() throws RemoteException {
        // Returns an empty string, not null, while the plugin is not ready.
        if (!PassportPlugin.isReady()) {
            if (CoreLogs.isDebug) {
                CoreLogs.e(TAG, "passport is not ready");
            }
            return "";
        } else {
            if (CoreLogs.isDebug) {
                CoreLogs.d(TAG, "getAuthcookie " + PassportUtils.getAuthcookie());
            }
            return PassportUtils.getAuthcookie();
        }
    }

    @Override
    public LoginListener getPassportSDKCallbackImpl() {
        return mPassportSDKCallbackImpl;
    }

    @Override
    public int getStatusBarHeight() {
        return mStatusBarHeight;
    }

    /**
     * 获取用户信息
     */
    @Override
    public UserInfo getUserInfo() {
        if (!PassportPlugin.isReady()) {
            if (CoreLogs.isDebug) {
                CoreLogs.e(TAG, "passport is not ready");
            }
            return null;
        } else {
            if (CoreLogs.isDebug) {
                CoreLogs.d(TAG, "getUserInfo" + PassportSdk.getUserInfo());
            }
            // The SDK model is converted into the agent model through parseUserInfo's JSON round
            // trip.
            return parseUserInfo(PassportSdk.getUserInfo());
        }
    }

    @Override
    public boolean isLogin() throws RemoteException {
        if (!PassportPlugin.isReady()) {
            if (CoreLogs.isDebug) {
                CoreLogs.e(TAG, "passport is not ready");
            }
            return false;
        } else {
            if (CoreLogs.isDebug) {
                CoreLogs.d(TAG, "isLogin " + PassportSdk.isLoggedIn());
            }
            // A false result covers both a logged-out user and a plugin that is not ready yet.
            return PassportSdk.isLoggedIn();
        }
    }

    /**
     * 登录
     *
     * @param loginType
     */
    @Override
    public void login(int loginType) {
        // Returns at once; the login starts later on the main thread in loginNative.
        Message msg = Message.obtain();
        msg.what = 65538;
        msg.arg1 = loginType;
        myHandler.sendMessage(msg);
    }

    public void loginNative(int loginType) {
        if (mContext == null) {
            return;
        }
        if (!PassportPlugin.isReady()) {
            if (CoreLogs.isDebug) {
                CoreLogs.e(TAG, "passport is not ready");
            }
            return;
        }
        // Each social type opens SDKLoginActivity with the matching SNS type. Unknown values start
        // nothing.
        switch (loginType) {
            case WECHAT:
                SDKLoginActivity.login(mContext, SNSType.LoginType.WEIXIN);
                break;
            case QQ:
                SDKLoginActivity.login(mContext, SNSType.LoginType.QQ);
                break;
            case WEIBO:
                SDKLoginActivity.login(mContext, SNSType.LoginType.SINA);
                break;
            case SILENT:
                loginSilent();
                break;
            default:
                break;
        }
        // Recorded after the login has started, and for unknown values too, but not when an early
        // return above was taken. Example: login(QQ) sets QQ here, so a later onLogin reports QQ.
        mCurrentLoginType = loginType;
    }

    void loginSilent() {
        // A silent success sends nothing to clients from here, while both failure and cancel
        // become onLoginFailed(SILENT).
        PassportSDKPatch.silentLogin(new ResultCallback2() {
            @Override
            public void onSuccess() {
                triggerCallbacks(new ClientCallbackAction() {
                    @Override
                    public void deliver(IClientPassportCallback callback) {
                    }
                });
            }

            @Override
            public void onFailure(String code, String msg) {
                triggerCallbacks(new ClientCallbackAction() {
                    @Override
                    public void deliver(IClientPassportCallback callback) {
                        if (callback != null) {
                            try {
                                callback.onLoginFailed(SILENT);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }

            @Override
            public void onCancel() {
                triggerCallbacks(new ClientCallbackAction() {
                    @Override
                    public void deliver(IClientPassportCallback callback) {
                        if (callback != null) {
                            try {
                                callback.onLoginFailed(SILENT);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public void logout() {
        if (!PassportPlugin.isReady()) {
            if (CoreLogs.isDebug) {
                CoreLogs.e(TAG, "passport is not ready");
            }
            return;
        }
        // Nothing is reported to clients from this method itself.
        PassportSdk.logout();
    }

    /**
     * 去认证手机号
     */
    void mustVerifyPhoneForComment() {
        // Outcome of action 1006: the request sends the encrypted cookie, a failure sends 2006
        // with no bundle, and a success sends 2005 with a "code" entry.
        PassportSdk.getHttpProxy().request(PassportSdk.getPassportApi().getVerifyStatus(PassportUserHelper.getQencryCookie()).callback(new ApiCallback() {
            @Override
            public void onFailure(Object error) {
                triggerCallbacks(new ClientCallbackAction() {
                    @Override
                    public void deliver(IClientPassportCallback callback) {
                        if (callback != null) {
                            try {
                                callback.onActionResult(2006, null);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }

            public void handleSuccess(final JSONObject json) {
                triggerCallbacks(new ClientCallbackAction() {
                    @Override
                    public void deliver(IClientPassportCallback callback) {
                        // optString returns an empty string for a missing key, so "code" is null
                        // only when json itself is null.
                        String code = json != null ? json.optString("code") : null;
                        Bundle bundle = new Bundle();
                        bundle.putString("code", code);
                        if (callback != null) {
                            try {
                                callback.onActionResult(2005, bundle);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }

            @Override
            public void onSuccess(Object result) {
                // The success result is handled as a JSONObject.
                handleSuccess((JSONObject) result);
            }
        }));
    }

    /**
     * 页面导航
     *
     * @param pageId
     */
    @Override
    public void nav(int pageId) {
        // The handler later navigates with mContext's application context, not with any context
        // chosen by the caller.
        Message msg = Message.obtain();
        msg.what = 65537;
        msg.arg1 = pageId;
        myHandler.sendMessage(msg);
    }

    public void navNative(Context context, int pageId) {
        if (context == null) {
            if (CoreLogs.isDebug) {
                CoreLogs.e(TAG, "nav error context is null");
            }
            return;
        }
        if (!PassportPlugin.isReady()) {
            if (CoreLogs.isDebug) {
                CoreLogs.e(TAG, "passport is not ready");
            }
            return;
        }

        // Fills the global application only once. On the handler path the context is
        // mContext.getApplicationContext(), which is what this cast relies on.
        if (ApplicationContext.application == null) {
            ApplicationContext.application = (Application) context;
        }
        if (CoreLogs.isDebug()) {
            CoreLogs.d(TAG, "nav pageId " + pageId);
        }
        // Example: LOGIN_NEW opens PhoneAccountActivity with actionid -1 and sets the login type
        // to ACCOUNT, so a later onLogin reports ACCOUNT. LOGIN and ACCOUNT both use actionid 0.
        switch (pageId) {
            case LOGIN:
            case Page.ACCOUNT:
                toAccountActivity(context, 0);
                break;
            case LOGIN_NEW:
                toAccountActivity(context, -1);
                mCurrentLoginType = LoginType.ACCOUNT;
                break;
            case LITE_LOGIN:
                // Opens LiteAccountActivity instead, with actionid 1 and the same NEW_TASK flag
                // toAccountActivity uses.
                Intent intent = new Intent(context, LiteAccountActivity.class);
                intent.putExtra("actionid", 1);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            case ACCOUNT_ACTION_2:
                toAccountActivity(context, 2);
                break;
            case BIND_PHONE:
                toAccountActivity(context, 3);
                break;
            case CLOSE_ACCOUNT:
                // The numbers 37 and 38 are passed through to AccountActions as they stand.
                AccountActions.startPhoneAccount(context, 37, false, -1);
                break;
            case CLOSE_ACCOUNT_QUERY:
                AccountActions.startPhoneAccount(context, 38, false, -1);
                break;
            default:
                break;
        }
    }

    UserInfo parseUserInfo(com.iqiyi.passportsdk.model.UserInfo info) {
        // Converts the SDK model by serialising it to a JSON string and parsing that as the agent
        // model; a null input gives null.
        return info == null ? null : JSON.parseObject(JSON.toJSONString(info), UserInfo.class);
    }

    com.iqiyi.passportsdk.model.UserInfo parseUserInfo(UserInfo info) {
        // Converts in the opposite direction for setCurrentUser, with the same JSON round trip and
        // the same handling of null.
        return info == null ? null : JSON.parseObject(JSON.toJSONString(info), com.iqiyi.passportsdk.model.UserInfo.class);
    }

    /**
     * 注册监听器
     *
     * @param callback
     * @throws RemoteException
     */
    @Override
    public void registCallback(IClientPassportCallback callback) throws RemoteException {
        Message msg = Message.obtain();
        msg.what = 65540;
        // The caller's pid must be read now, during the Binder call. Once the message is on the
        // main thread, getCallingPid would return this process's own pid.
        msg.arg1 = getCallingPid();
        msg.obj = callback;
        myHandler.sendMessage(msg);
    }

    public void registCallbackNative(int pid, IClientPassportCallback callback) {
        synchronized (mClientCallbacks) {
            if (callback != null) {
                // A null callback is ignored, and a callback for a pid already present replaces
                // the earlier one.
                mClientCallbacks.put(pid, callback);
            }
        }
    }

    @Override
    public void release() throws RemoteException {
        // After release, any relay still firing finds no clients, so events reach nobody until
        // registCallback runs again.
        mPassportSDKCallbackImpl = null;
        mShareListener = null;
        synchronized (mClientCallbacks) {
            mClientCallbacks.clear();
        }
    }

    /**
     * 更新Cookie
     */
    public void renewCookie() {
        // Outcome of action 1001: success sends 2001, failure sends 2002 with code and msg, and
        // cancel sends 2002 with a null bundle.
        PassportSdk.renewAuthCookie(PassportUserHelper.getQencryCookie(), new ResultCallback2() {
            @Override
            public void onSuccess() {
                triggerCallbacks(new ClientCallbackAction() {
                    @Override
                    public void deliver(IClientPassportCallback callback) {
                        try {
                            callback.onActionResult(2001, null);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFailure(final String code, final String msg) {
                triggerCallbacks(new ClientCallbackAction() {
                    @Override
                    public void deliver(IClientPassportCallback callback) {
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("code", code);
                            bundle.putString("msg", msg);
                            if (callback != null) {
                                callback.onActionResult(2002, bundle);
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onCancel() {
                triggerCallbacks(new ClientCallbackAction() {
                    @Override
                    public void deliver(IClientPassportCallback callback) {
                        if (callback != null) {
                            try {
                                callback.onActionResult(2002, null);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 发送动作，在主线程处理
     */
    @Override
    public void sendAction(int action, Bundle bundle) {
        Message msg = Message.obtain();
        msg.what = 65539;
        msg.arg1 = action;
        // Even if bundle is null, Message.getData on the handler side returns an empty Bundle, so
        // setStatusBarHeight reads 0 there.
        msg.setData(bundle);
        myHandler.sendMessage(msg);
    }

    public void sendActionNative(int action, Bundle bundle) {
        if (!PassportPlugin.isReady()) {
            if (CoreLogs.isDebug) {
                CoreLogs.e(TAG, "passport is not ready");
            }
            return;
        }
        // Action to result codes: 1001 gives 2001 or 2002; 1005 gives 2003 or 2004; 1006 gives
        // 2005 or 2006; 1007 gives 2007 or 2008. Action 1008 only stores the height and reports
        // nothing, and any other action is ignored.
        switch (action) {
            case 1001:
                renewCookie();
                break;
            case 1005:
                authAndUpdateUserInfo();
                break;
            case 1006:
                mustVerifyPhoneForComment();
                break;
            case 1007:
                getIQiyiUserInfo();
                break;
            case 1008:
                setStatusBarHeight(bundle);
                break;
            default:
                break;
        }
    }

    /**
     * 设置本地用户信息
     *
     * @param userInfo
     * @throws RemoteException
     */
    @Override
    public void setCurrentUser(UserInfo userInfo) throws RemoteException {
        if (!PassportPlugin.isReady()) {
            if (CoreLogs.isDebug) {
                CoreLogs.e(TAG, "passport is not ready");
            }
            return;
        }
        if (CoreLogs.isDebug) {
            CoreLogs.d(TAG, "setCurrentUser " + userInfo);
        }
        // Converts the agent model back into the SDK model before saving it.
        PassportSdk.saveUserInfo(parseUserInfo(userInfo));
    }

    /**
     * One delivery step for one client. triggerCallbacks calls it once per registered callback.
     */
    interface ClientCallbackAction {
        void deliver(IClientPassportCallback callback);
    }

    /**
     * 监听sdk回调
     */
    class PassportCallbackRelay implements LoginListener {
        @Override
        public void onLogin() {
            triggerCallbacks(new ClientCallbackAction() {
                @Override
                public void deliver(IClientPassportCallback callback) {
                    if (CoreLogs.isDebug) {
                        CoreLogs.d(TAG, "onLogin" + callback);
                    }
                    if (callback != null) {
                        try {
                            // mCurrentLoginType is read at delivery time, so each client gets the
                            // type of the latest accepted login request.
                            callback.onLogin(mCurrentLoginType);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        @Override
        public void onLoginUserInfoChanged() {
            triggerCallbacks(new ClientCallbackAction() {
                @Override
                public void deliver(IClientPassportCallback callback) {
                    if (CoreLogs.isDebug) {
                        CoreLogs.d(TAG, "onLoginUserInfoChanged " + callback);
                    }
                    if (callback != null) {
                        try {
                            callback.onUserChange();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        @Override
        public void onLogout() {
            triggerCallbacks(new ClientCallbackAction() {
                @Override
                public void deliver(IClientPassportCallback callback) {
                    if (CoreLogs.isDebug) {
                        CoreLogs.d(TAG, "onLogout " + callback);
                    }
                    if (callback != null) {
                        try {
                            callback.onLogout();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Registered with ThirdPartyAuthPlugin: a third-party login that fails or is cancelled reaches
     * every client as onLoginFailed with the type the client asked for, as the silent login does.
     */
    class ThirdLoginFailedRelay implements AuthCallback {
        @Override
        public void onError(Throwable throwable) {
            // Copied once so every client sees the same type, even if a new login changes the
            // field in the middle of the loop.
            final int loginType = mCurrentLoginType;
            triggerCallbacks(new ClientCallbackAction() {
                @Override
                public void deliver(IClientPassportCallback callback) {
                    try {
                        callback.onLoginFailed(loginType);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onCancel() {
            // A cancel is reported to clients exactly like an error.
            onError(null);
        }

        /**
         * A successful third-party authorisation sends nothing to clients from here.
         */
        @Override
        public void onComplete(String platform, HashMap<String, Object> map) {
        }
    }

    class ShareCallbackRelay implements AuthCallback {
        @Override
        public void onError(final Throwable throwable) {
            if (CoreLogs.isDebug) {
                CoreLogs.d(TAG, "share onError:" + throwable);
            }
            triggerCallbacks(new ClientCallbackAction() {
                @Override
                public void deliver(IClientPassportCallback callback) {
                    try {
                        // A null throwable gives an empty message, and the first argument is
                        // always an empty string.
                        callback.onShareError("", throwable == null ? "" : throwable.getMessage());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onCancel() {
            triggerCallbacks(new ClientCallbackAction() {
                @Override
                public void deliver(IClientPassportCallback callback) {
                    if (CoreLogs.isDebug) {
                        CoreLogs.d(TAG, "share onCancel");
                    }
                    try {
                        callback.onShareCancel("");
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onComplete(final String platform, HashMap<String, Object> map) {
            triggerCallbacks(new ClientCallbackAction() {
                @Override
                public void deliver(IClientPassportCallback callback) {
                    if (CoreLogs.isDebug) {
                        CoreLogs.d(TAG, "share onComplete " + platform);
                    }
                    try {
                        callback.onShareComplete(platform);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 主线程用的handler
     */
    class AgentHandler extends Handler {

        /**
         * Built with the main looper and a null Callback, so every message reaches handleMessage
         * on the main thread.
         */
        public AgentHandler(Looper looper, Callback callback) {
            super(looper, callback);
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // An exception from any *Native method is caught here, which drops that message
            // instead of letting the exception escape into the main looper.
            try {
                switch (msg.what) {
                    case 65538:
                        int loginType = msg.arg1;
                        loginNative(loginType);
                        break;
                    case 65537:
                        int pageId = msg.arg1;
                        // Navigation always uses mContext's application context.
                        navNative(mContext.getApplicationContext(), pageId);
                        break;
                    case 65539:
                        int action = msg.arg1;
                        Bundle bundle = msg.getData();
                        sendActionNative(action, bundle);
                        break;
                    case 65540:
                        IClientPassportCallback callback = (IClientPassportCallback) msg.obj;
                        // arg1 carries the pid that registCallback captured on the Binder thread.
                        registCallbackNative(msg.arg1, callback);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Field initializers run before the constructor body, so the handler exists before the
     * instance can be handed out or receive Binder calls.
     */
    AgentHandler myHandler = new AgentHandler(Looper.getMainLooper(), null);
}
