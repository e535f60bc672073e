/*
 * A static facade for the passport SDK that mostly forwards calls to the LoginManager,
 * InternalManager and UserInfoManager singletons. initialize is meant to run first: it stores the
 * application context, caches the main-process answer, marks the SDK initialized, loads user info
 * from config.userCache, and registers the config handlers and service classes that getService
 * later looks up. The static fields it sets change how getContext, getUserInfo and isMainProcess
 * answer. The overloads of login and refreshAccountInfo fill in defaults and end in a single
 * LoginManager call each.
 */
package com.iqiyi.passportsdk;

import android.content.Context;
import android.support.annotation.NonNull;

import com.iqiyi.passportsdk.config.AccountManager;
import com.iqiyi.passportsdk.iface.CallbackRegistry;
import com.iqiyi.passportsdk.external.CommonJsBridge;
import com.iqiyi.passportsdk.external.LoginListener;
import com.iqiyi.passportsdk.config.SdkConfig;
import com.iqiyi.passportsdk.config.PassportRequester;
import com.iqiyi.passportsdk.account.ResultCallback2;
import com.iqiyi.passportsdk.api.PassportApi;
import com.iqiyi.passportsdk.interflow.InterflowTokens;
import com.iqiyi.passportsdk.internal.InternalManager;
import com.iqiyi.passportsdk.internal.UserInfoManager;
import com.iqiyi.passportsdk.internal.ipc.PsdkContentProvider;
import com.iqiyi.passportsdk.account.LoginCallback;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.mdevice.CloseAccountApi;
import com.iqiyi.passportsdk.mdevice.MdeviceApi;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.support.ConfigProvider;

import org.velreren.basecore.constant.ApplicationContext;

public class PassportSdk
{
  /**
   * Set only by initialize, to the application context; while it is null, getContext falls back to
   * ApplicationContext.application.
   */
  private static Context appContext;
  /**
   * Cached once by initialize; isMainProcess queries ConfigProvider afresh until then.
   */
  private static boolean cachedMainProcess;
  /**
   * Set to true by initialize and never cleared here; getUserInfo and isMainProcess use it to
   * choose between in-process state and a fresh lookup.
   */
  private static boolean initialized;

  public static void refreshUserInfo(@NonNull ResultCallback2 callback)
  {
    LoginManager.getInstance().refreshUserInfo(callback);
  }

  public static void addCallback(LoginListener loginListener)
  {
    registerListener(loginListener);
  }

  public static PassportRequester getPassportContext()
  {
    return InternalManager.getInstance().getPassportContext();
  }

  public static AccountManager getAccountManager()
  {
    return InternalManager.getInstance().getAccountManager();
  }

  public static Context getContext()
  {
    // Before initialize this is null, so the global application is returned; isMainProcess relies
    // on that fallback when it is called early.
    if (appContext != null)
      return appContext;
    return ApplicationContext.application;
  }

  public static CallbackRegistry getCallbackRegistry() {
      return InternalManager.getInstance().getCallbackRegistry();
  }

  public static CommonJsBridge getLocalStore() {
      return InternalManager.getInstance().getLocalStore();
  }

  public static PassportApi getPassportApi()
  {
    return getService(PassportApi.class);
  }

  public static com.iqiyi.passportsdk.iface.http.PassportRequester getHttpProxy()
  {
    return InternalManager.getInstance().getHttpProxy();
  }

  public static com.iqiyi.passportsdk.http.SessionListener getSettingsApi()
  {
    return InternalManager.getInstance().getSettingsApi();
  }

  public static <T> T getService(Class<T> clazz)
  {
    return InternalManager.getInstance().getService(clazz);
  }

  public static UserInfo getUserInfo()
  {
    // Outside the initialized process the user info is read through the content provider.
    if (initialized)
      return UserInfoManager.getInstance().getUserInfo();
    return PsdkContentProvider.fetchUserInfo();
  }

  public static UserInfo getUserInfoCopy()
  {
    // Unlike getUserInfo, this skips the initialized check and always reads UserInfoManager,
    // returning whatever clone() gives for that object.
    return UserInfoManager.getInstance().getUserInfo().clone();
  }

  public static void initialize(Context context, SdkConfig config)
  {
    // Keeps the application context rather than the passed context, so a passed Activity is not
    // held in a static field.
    appContext = context.getApplicationContext();
    // getContext already returns appContext here, and from now on isMainProcess returns this
    // cached answer instead of asking ConfigProvider again.
    cachedMainProcess = ConfigProvider.isMainProcess(getContext());
    // Set before the user info loads, so from this point getUserInfo reads UserInfoManager rather
    // than the content provider.
    initialized = true;
    UserInfoManager.getInstance().loadUserInfo(config.userCache);
    // Five handlers from the config are registered in this order: context, httpProxy, baseCore,
    // client, uiConfig.
    InternalManager.getInstance().registerHandler(config.context);
    InternalManager.getInstance().registerHandler(config.httpProxy);
    InternalManager.getInstance().registerHandler(config.baseCore);
    InternalManager.getInstance().registerHandler(config.client);
    InternalManager.getInstance().registerHandler(config.uiConfig);
    // getPassportApi looks up PassportApi through getService, and that class is registered
    // here.
    registerClass(PassportApi.class);
    registerClass(MdeviceApi.class);
    registerClass(InterflowTokens.Provider.class);
    registerClass(CloseAccountApi.class);
  }

  /**
   * Forgets the state of a login in progress (action 1318).
   */
  public static void reset()
  {
    com.iqiyi.passportsdk.login.LoginState.getInstance().reset();
  }

  public static boolean isInitialized()
  {
    return initialized;
  }

  public static boolean isLoggedIn()
  {
    // Goes through getUserInfo, so the answer comes from UserInfoManager after initialize and from
    // the content provider before it.
    return getUserInfo().getUserStatus() == UserInfo.USER_STATUS.LOGIN;
  }

  public static boolean isMainProcess()
  {
    if (initialized)
      return cachedMainProcess;
    return ConfigProvider.isMainProcess(getContext());
  }

  public static void login(String areaCode, String account, String password, LoginCallback callback)
  {
    // The chain fills defaults: login("86", a, p, cb) becomes login("86", a, p, "", cb), then
    // login("86", a, p, "", null, cb), which reaches loginWithPassword with an empty email and a
    // null reCaptcha.
    login(areaCode, account, password, "", callback);
  }

  public static void login(String areaCode, String account, String password, String email, LoginCallback callback)
  {
    login(areaCode, account, password, email, null, callback);
  }

  public static void login(String areaCode, String account, String password, String email, String reCaptcha, LoginCallback callback)
  {
    LoginManager.getInstance().loginWithPassword(areaCode, account, password, email, reCaptcha, callback);
  }

  public static void loginWithType(int type, String account, String password, String loginToken, LoginCallback loginCallback)
  {
      LoginManager.getInstance().loginByAccount(type, account, password, loginToken, loginCallback);
  }

  public static void logout()
  {
    // Same as logout(false) further down; both call LoginManager.logout.
    LoginManager.getInstance().logout(false);
  }

  public static void refreshAccountInfo(String cookie, ResultCallback2 callback)
  {
    // refreshAccountInfo(cookie, cb) becomes ("", "", cookie, cb), then (false, "", "", cookie,
    // cb), which is passed unchanged to LoginManager.refreshAccountInfo.
    refreshAccountInfo("", "", cookie, callback);
  }

  public static void refreshAccountInfo(String areaCode, String account, String cookie, ResultCallback2 callback)
  {
    refreshAccountInfo(false, areaCode, account, cookie, callback);
  }

  /**
   * Logs in with an authcookie (as refreshAccountInfo does) and reports to an account-API callback.
   */
  public static void fetchWithToken(String cookie, final com.iqiyi.passportsdk.account.ActionCallback callback)
  {
    // Adapts a ResultCallback2 to the ActionCallback: each of the three results goes to the
    // ActionCallback method of the same name, with code and msg passed on unchanged.
    refreshAccountInfo(cookie, new ResultCallback2()
    {
      @Override
      public void onSuccess()
      {
        callback.onSuccess();
      }

      @Override
      public void onFailure(String code, String msg)
      {
        callback.onFailure(code, msg);
      }

      @Override
      public void onError()
      {
        callback.onError();
      }
    });
  }

  public static void renewAuthCookie(String authcookie, ResultCallback2 callback)
  {
    LoginManager.getInstance().renewAuthCookie(authcookie, callback);
  }

  public static void registerClass(Class clazz)
  {
    InternalManager.getInstance().registerClass(clazz);
  }

  public static void registerListener(LoginListener loginListener)
  {
    // addCallback takes the same path, so both end in LoginManager.setLoginListener.
    LoginManager.getInstance().setLoginListener(loginListener);
  }
  
  public static void disableFingerLogin()
  {
      com.iqiyi.passportsdk.thirdparty.finger.FingerLoginHelper.disableFingerLogin();
  }

  public static void saveUserInfo(UserInfo userInfo)
  {
    // Defaults isClearCookie to false before passing the user info to
    // UserInfoManager.updateUserInfo.
    saveUserInfo(userInfo, false);
  }

  public static void saveUserInfo(UserInfo userInfo, boolean isClearCookie)
  {
    UserInfoManager.getInstance().updateUserInfo(userInfo, isClearCookie);
  }

  public static void checkInsecureAccount(boolean isAutoLogin, @NonNull ResultCallback2 callback)
  {
    LoginManager.getInstance().checkInsecureAccount(isAutoLogin, callback);
  }

  public static void logout(boolean force)
  {
    LoginManager.getInstance().logout(force);
  }

  public static void refreshAccountInfo(boolean usePhone, String areaCode, String account, String cookie, ResultCallback2 callback)
  {
    LoginManager.getInstance().refreshAccountInfo(usePhone, areaCode, account, cookie, callback);
  }
}
