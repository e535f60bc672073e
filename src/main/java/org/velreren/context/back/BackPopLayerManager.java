/*
 * Shows a floating return layer over app pages, configured per calling package or source id and
 * run by one process-wide instance. Each created activity hands its launch intent to the manager,
 * whose query parameters set the return action, text, package and source id. Setting a package or
 * source id calls prepareData: the first time it parses the popup config on a background job, and
 * afterwards it just refreshes the shared BackPopupInfo from the parsed map. Show, refresh and
 * dismiss requests are queued on a main-looper handler that builds or reuses the popup window over
 * an anchor view. Resume and pause callbacks move a globally displayed popup to the foreground
 * activity, while an enter-background broadcast, the close button or a content tap dismiss it and
 * clear the per-launch state.
 */
package org.velreren.context.back;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.CoreLogs;
import org.velreren.basecore.constant.ApplicationContext;
import org.velreren.basecore.job.JobDispatcher;
import org.velreren.basecore.utils.SharedPrefsUtils;
import org.velreren.basecore.utils.FileUtils;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.popup.BackPopupWindow;
import org.velreren.context.ProcessUtils;
import org.velreren.context.provider.QyContextProvider;
import org.velreren.pluginlibrary.context.ContextUtils;

public class BackPopLayerManager
{
    /**
     * Created lazily by getInstance; the constructor registers the lifecycle callbacks and the
     * receiver, so each registration happens once per instance.
     */
    private static BackPopLayerManager instance;

    /**
     * One info object, changed in place by intent parsing, config lookup and reset; the popup
     * window copies its current values each time it is shown or refreshed.
     */
    private BackPopupInfo popupInfo;
    private ActivityLifecycleHandler lifecycleHandler;
    private PopupListener listener;
    /**
     * Parsed config rows keyed by both sid and package name; replaced by a whole new map on the
     * main looper once a parse finishes.
     */
    private Map<String, PopupEntry> configMap;

    /**
     * View whose root the popup is shown over; null means nothing should be shown, and both show
     * messages check it before acting.
     */
    private View anchorView;
    private BackPopupWindow popupWindow;

    private String packageName;
    private String sourceId;
    /**
     * Resource directory from prefs, narrowed to its "thirdapp" subdirectory when that exists; the
     * logo, the background and the local config file are resolved against it.
     */
    private String resDir;

    /**
     * Stays true until a parse result has been committed on the main looper, so a parse that
     * throws leaves later prepareData calls parsing again.
     */
    private boolean needsParse = true;
    private boolean dismissed = false;
    /**
     * Gate for showIfMatchPage, recomputed from popupInfo.canShow() whenever a launch intent with
     * a data URI is handled or main-process info is synced.
     */
    private boolean allowShow = false;

    /**
     * Class name and page type of the activity that received a showable launch intent; reset()
     * leaves them unchanged.
     */
    private String launchActivity = "";
    private String launchPageType = "";

    private final static int MSG_SHOW_BACK_LAYER = 1;
    private final static int MSG_DISMISS_BACK_LAYER = 2;
    /**
     * Sent by updateBackPopInfo after popupInfo changes, so a popup that is already anchored picks
     * up config that arrives later.
     */
    private final static int MSG_POP_INFO_UPDATE = 3;

    /**
     * On the app's enter-background action it hides the popup and drops the anchor, the ids and
     * the popup info.
     */
    private final BroadcastReceiver backgroundReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if ("com.velreren.video.action.ENTER_BACKGROUND".equals(intent.getAction()))
            {
                dismissPopup();
                reset();
            }
        }
    };

    /**
     * Handles requests on the main looper in the order they were sent; the show and info-update
     * messages act the same, and both do nothing once anchorView has been cleared.
     */
    private final Handler handler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_SHOW_BACK_LAYER:
                    CoreLogs.v("BackPopLayerManager", "receive MSG_SHOW_BACK_LAYER");
                    if (anchorView != null)
                    {
                        showPopup();
                    }
                    break;
                case MSG_DISMISS_BACK_LAYER:
                    CoreLogs.v("BackPopLayerManager", "receive MSG_DISMISS_BACK_LAYER");
                    dismissPopup();
                    break;
                case MSG_POP_INFO_UPDATE:
                    CoreLogs.v("BackPopLayerManager", "receive MSG_POP_INFO_UPDATE");
                    if (anchorView != null)
                    {
                        showPopup();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * ApplicationContext.application must already be set before the first call, because the
     * constructor registers callbacks and a receiver on it.
     */
    public static BackPopLayerManager getInstance()
    {
        if (instance == null)
        {
            instance = new BackPopLayerManager();
        }
        return instance;
    }

    private BackPopLayerManager()
    {
        this.popupInfo = new BackPopupInfo();
        this.configMap = new HashMap<>();
        this.lifecycleHandler = new ActivityLifecycleHandler();
        ApplicationContext.application.registerActivityLifecycleCallbacks(lifecycleHandler);
        ApplicationContext.application.registerReceiver(backgroundReceiver, new IntentFilter("com.velreren.video.action.ENTER_BACKGROUND"));
    }

    /**
     * One config row; showClose defaults to true and displayPage to false when the JSON leaves
     * them out.
     */
    private class PopupEntry
    {
        String sid;
        String packageName;
        String background;
        String logo;
        String content;
        boolean showClose = true;
        boolean displayPage = false;
    }

    /**
     * Returns "" for an empty input, the "thirdapp" child when it exists as a directory, and
     * otherwise the input unchanged; for example "/data/res" becomes "/data/res/thirdapp" only if
     * that folder exists.
     */
    private String resolveResDir(String resDir)
    {
        if (TextUtils.isEmpty(resDir))
        {
            return "";
        }
        else
        {
            File thirdAppDir = new File(resDir, "thirdapp");
            if (thirdAppDir.exists() && thirdAppDir.isDirectory())
            {
                resDir = thirdAppDir.getAbsolutePath();
            }

            return resDir;
        }
    }

    /**
     * Runs on a JobDispatcher thread. It reads the config array from prefs and falls back to
     * loadLocalConfigJson when that is empty. It builds a fresh map off the main thread, then
     * posts one assignment to the main handler so the live map is swapped in rather than filled in
     * place. Malformed JSON throws before anything is posted.
     */
    private void parseJsonConfig(Context context) throws JSONException
    {
        String third_app_float = SharedPrefsUtils.getString(context, "third_app_float_json", "");

        if (TextUtils.isEmpty(third_app_float))
        {
            CoreLogs.v("BackPopLayerManager", "json from fusion switch is empty, use local json config");
            third_app_float = loadLocalConfigJson();
        }

        JSONArray array = new JSONArray(third_app_float);
        final Map<String, PopupEntry> parsedMap = new HashMap<>();
        CoreLogs.v("BackPopLayerManager", "parse json data start......");
        for (int i = 0; i < array.length(); i++)
        {
            JSONObject object = array.optJSONObject(i);
            if (object != null)
            {
                PopupEntry entry = new PopupEntry();
                entry.sid = object.optString("sid", "");
                entry.packageName = object.optString("package", "");
                entry.background = object.optString("background", "");
                entry.logo = object.optString("logo", "");
                entry.content = object.optString("content", "");
                // optString also converts numbers, so show_close given as 1 or "1" turns the close
                // button on, and any other value turns it off.
                entry.showClose = object.optString("show_close", "1").equals("1");
                entry.displayPage = object.optString("display_page", "0").equals("1");
                // Each row is stored under its sid and under its package; a row without a sid uses
                // its package for both keys, and a later row with the same key overwrites an
                // earlier one. Example: rows {sid "a", package "p"} then {sid "b", package "p"}
                // leave "a" and "b" on their own rows, but "p" on the second row.
                if (TextUtils.isEmpty(entry.sid))
                {
                    entry.sid = entry.packageName;
                }
                if (!TextUtils.isEmpty(entry.sid))
                {
                    parsedMap.put(entry.sid, entry);
                }
                if (!TextUtils.isEmpty(entry.packageName))
                {
                    parsedMap.put(entry.packageName, entry);
                }
            }
        }
        CoreLogs.v("BackPopLayerManager", "parse json data end......");
        // The commit also runs updateBackPopInfo, which fills popupInfo for whatever sourceId is
        // current when the post runs.
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                configMap = parsedMap;
                needsParse = false;
                updateBackPopInfo();
            }
        });
    }

    /**
     * Creates the window against the given root view on first use and reuses it afterwards.
     * Content, logo, background and close flag are copied from popupInfo on every call, so a
     * refresh updates a window that is already on screen.
     */
    private void setupPopupWindow(View parentView)
    {
        if (popupWindow == null)
        {
            popupWindow = new BackPopupWindow(parentView);
        }
        popupWindow.setContent(popupInfo.content);
        // A logo URL takes precedence over a decoded logo drawable.
        if (!TextUtils.isEmpty(popupInfo.logoUrl))
        {
            popupWindow.setLogoUrl(popupInfo.logoUrl);
        }
        else
        {
            popupWindow.setLogo(popupInfo.logoDrawable);
        }
        popupWindow.setBackgroundImage(popupInfo.backgroundDrawable);
        popupWindow.setShowClose(popupInfo.showClose);

        popupWindow.setOnCloseClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Closing notifies the listener, if one is set, then hides the window and clears
                // the anchor, ids and info through reset.
                if (listener != null)
                {
                    listener.onCloseClick(v);
                }
                dismissPopup();
                reset();
            }
        });

        popupWindow.setOnContentClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A content tap first runs the return action from popupInfo with the view's
                // context, then dismisses and resets like the close button.
                popupInfo.jumpBack(v.getContext());
                if (listener != null)
                {
                    listener.onContentClick(v);
                }
                dismissPopup();
                reset();
            }
        });
    }

    /**
     * True when the class name equals the recorded launch activity, or when a launch activity was
     * recorded and pageType equals its page type. Example: a launch at "a.VideoPlayerActivity"
     * records "Player", so "b.MainActivity" called with "Player" matches. With launchActivity
     * empty, the page-type branch never applies.
     */
    private boolean matchesLaunchPage(String activity, String pageType) {
        return TextUtils.equals(activity, launchActivity)
                || (!TextUtils.isEmpty(launchActivity) && TextUtils.equals(pageType, launchPageType));
    }

    /**
     * Classifies a class name by checks made in order: "VideoPlayerActivity" gives "Player",
     * "HomeMainActivity" gives "Home", and a name containing "webview" in any case or ending in
     * "ADActivity" gives "Webview". Anything else, including an empty name, gives "".
     */
    private String getPageType(String activity)
    {
        if (TextUtils.isEmpty(activity))
        {
            return "";
        }
        else if (activity.endsWith("PlayerActivity"))
        {
            return "Player";
        }
        else if (activity.endsWith("MainActivity"))
        {
            return "Home";
        }
        else if (activity.toLowerCase().contains("webview") || activity.endsWith("ADActivity"))
        {
            return "Webview";
        }
        else
        {
            return "";
        }
    }

    /**
     * Used in a sub-process: it fetches the BackPopupInfo published under "backpop_info" by the
     * content provider and replays its action, content, package and source id through the same
     * setters as handleLaunchIntent, passing the host context from ContextUtils. The local
     * popupInfo shadows the field, so canShow is asked of the field after the setters have updated
     * it.
     */
    private void syncInfoFromMainProcess(Context context)
    {
        BackPopupInfo popupInfo = (BackPopupInfo) QyContextProvider.obtain(context, "backpop_info");
        // A null result leaves all state and allowShow unchanged.
        if (popupInfo != null) {
            CoreLogs.v("BackPopLayerManager", "update backpop info from main process");
            Context host = ContextUtils.getHostContext(context);

            String launchActivity = popupInfo.action;
            String launchPage = popupInfo.content;
            if (!StringUtils.isEmpty(launchActivity) && !StringUtils.isEmpty(launchPage)) {
                setLaunchInfo(launchActivity, launchPage);
            }

            String packageName = popupInfo.packageName;
            String sourceId = popupInfo.sourceId;

            // Either id alone is enough. When sourceId is still empty, setPackageName sets it from
            // the package, and the setSourceId call after it then replaces that with the real id
            // if one was given.
            if (!StringUtils.isEmpty(packageName) || !StringUtils.isEmpty(sourceId)) {
                setPackageName(host, packageName);
                setSourceId(host, sourceId);
                setLaunchPage(launchActivity);
            }

            allowShow = this.popupInfo.canShow();
        }
    }

    /**
     * Fills popupInfo from the config row for sourceId, falling back to the packageName key, then
     * sends MSG_POP_INFO_UPDATE even when no row matched. In that case popupInfo keeps the values
     * set from the intent. With an empty sourceId it returns before sending anything.
     */
    private void updateBackPopInfo()
    {
        if (TextUtils.isEmpty(sourceId))
        {
            CoreLogs.v("BackPopLayerManager", "mSourceId is emtpy, no need to update backPopInfo");
            return;
        }
        PopupEntry entry = configMap.get(sourceId);
        if (entry == null)
        {
            entry = configMap.get(packageName);
        }
        if (entry != null)
        {
            if (!TextUtils.isEmpty(entry.packageName))
            {
                popupInfo.setPackageName(entry.packageName);
            }
            // Config content replaces any content set from the launch intent, even when the config
            // value is empty.
            popupInfo.setContent(entry.content);
            // Only values starting with "http" are treated as URLs. Anything else is a file name
            // under resDir; an empty name resolves to resDir itself, which fails the isFile check
            // and leaves the logo as it was.
            if (!TextUtils.isEmpty(entry.logo) && entry.logo.startsWith("http"))
            {
                popupInfo.setLogoUrl(entry.logo);
            }
            else
            {
                File logoFile = new File(resDir, entry.logo);
                if (logoFile.exists() && logoFile.isFile())
                {
                    Bitmap bm = BitmapFactory.decodeFile(logoFile.getAbsolutePath());
                    if (bm != null)
                    {
                        popupInfo.setLogo(new BitmapDrawable(bm));
                    }
                }
            }

            // The background comes only from a local file; a missing or undecodable file keeps the
            // previous background.
            File bgFile = new File(resDir, entry.background);
            if (bgFile.exists() && bgFile.isFile())
            {
                Bitmap bm = BitmapFactory.decodeFile(bgFile.getAbsolutePath());
                if (bm != null)
                {
                    popupInfo.setBackgroundImage(new BitmapDrawable(bm));
                }
            }

            popupInfo.showClose = entry.showClose;
            popupInfo.displayPage = entry.displayPage;
        }
        CoreLogs.v("BackPopLayerManager", "updateBackPopInfo end, ", popupInfo.toString());
        handler.sendEmptyMessage(MSG_POP_INFO_UPDATE);
    }

    private void showPopup()
    {
        // The window was built on a root view, so comparing it with this anchor's root tells
        // whether the popup is already showing in the same window.
        boolean alreadyDisplay = (popupWindow != null && popupWindow.isShowingPopup() && anchorView.getRootView() == popupWindow.getAnchorView());
        if (alreadyDisplay)
        {
            CoreLogs.v("BackPopLayerManager", "popupwindow is already display in window, just update");
        }
        else
        {
            // A window showing elsewhere is dismissed, which sets popupWindow to null, so
            // setupPopupWindow builds a new one on the new root.
            dismissPopup();
        }

        // An invalid info shows nothing new. The show itself is posted through the anchor view and
        // checks isShowingPopup again, so refreshing a visible window does not show it twice.
        if (popupInfo.isValid())
        {
            setupPopupWindow(anchorView.getRootView());
            anchorView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (popupWindow != null && !popupWindow.isShowingPopup())
                    {
                        CoreLogs.v("BackPopLayerManager", "show popupwindow");
                        popupWindow.showPopup();
                        dismissed = false;
                        if (listener != null)
                        {
                            listener.onShow();
                        }
                    }
                }
            });
        }
    }

    /**
     * Acts only when a window is actually showing; it then drops the window so the next show
     * builds a fresh one, and onDismiss fires only in that case.
     */
    private void dismissPopup()
    {
        if (popupWindow != null && popupWindow.isShowingPopup())
        {
            CoreLogs.v("BackPopLayerManager", "dismiss popupWindow");
            popupWindow.dismissPopup();
            dismissed = true;
            popupWindow = null;
            if (listener != null)
            {
                listener.onDismiss();
            }
        }
    }

    /**
     * Clears the per-launch state. launchActivity, launchPageType, allowShow and the parsed config
     * are kept, so a later id reuses the config without a new parse.
     */
    private void reset()
    {
        anchorView = null;
        popupInfo.clear();
        sourceId = "";
        packageName = "";
        listener = null;
    }

    /**
     * Fallback config read from "third_app_config" under resDir, using the string stored at its
     * "back_3rdapp" key as the JSON array. A missing directory or file, an empty file, unparsable
     * JSON or a missing key each return the same built-in array.
     */
    private String loadLocalConfigJson() {
        CoreLogs.v("BackPopLayerManager", "json from fusion switch is empty, load from old local data");
        String jsonData = "";
        File resDirFile = new File(resDir);
        if (resDirFile.exists()
                && resDirFile.isDirectory()) {
            File jsonFile = new File(resDirFile, "third_app_config");
            if (jsonFile.exists() && jsonFile.isFile()) {
                String json = FileUtils.readFile(jsonFile.getAbsolutePath());
                if (!TextUtils.isEmpty(json)) {
                    try {
                        JSONObject config = new JSONObject(json);
                        jsonData = config.optString("back_3rdapp");
                    } catch (JSONException e) {
                        // no op
                    }
                    if (TextUtils.isEmpty(jsonData)) {
                        jsonData = "[{\"content\":\"返回百度\",\"logo\":\"http://pic0.cdn.example/common/lego/20180727/c09cd297ace74fb8ad68c3fa743be5e2.png\",\"sid\":\"c806e7c6\",\"display_page\":\"1\",\"package\":\"com.baidu.searchbox\",\"bundle_id\":\"com.baidu.BaiduMobile\",\"show_close\":\"0\"},{\"content\":\"浏览器\",\"sid\":\"9a06d7c3\",\"display_page\":\"1\",\"package\":\"com.android.browser\",\"show_close\":\"1\"},{\"content\":\"浏览器\",\"sid\":\"m16vpomd\",\"display_page\":\"0\",\"package\":\"com.vivo.browser\",\"show_close\":\"1\"},{\"content\":\"聚好看\",\"sid\":\"KPTTG3wT\",\"display_page\":\"1\",\"package\":\"com.hisense.ms.fly2tv\",\"bundle_id\":\"com.hisense.HsShare3P5\",\"show_close\":\"1\"},{\"content\":\"返回百度\",\"logo\":\"http://pic2.cdn.example/common/lego/20180906/402d8c2cf1464161a719e9f16ab350f1.png\",\"sid\":\"4271d881\",\"display_page\":\"1\",\"package\":\"com.baidu.searchbox\",\"bundle_id\":\"com.baidu.BaiduMobile\",\"show_close\":\"0\",\"logo_webp\":\"http://pic2.cdn.example/common/lego/20180906/402d8c2cf1464161a719e9f16ab350f1.webp\"}]";
                    }
                } else {
                    CoreLogs.v("BackPopLayerManager", "json config is empty, just return");
                    jsonData = "[{\"content\":\"返回百度\",\"logo\":\"http://pic0.cdn.example/common/lego/20180727/c09cd297ace74fb8ad68c3fa743be5e2.png\",\"sid\":\"c806e7c6\",\"display_page\":\"1\",\"package\":\"com.baidu.searchbox\",\"bundle_id\":\"com.baidu.BaiduMobile\",\"show_close\":\"0\"},{\"content\":\"浏览器\",\"sid\":\"9a06d7c3\",\"display_page\":\"1\",\"package\":\"com.android.browser\",\"show_close\":\"1\"},{\"content\":\"浏览器\",\"sid\":\"m16vpomd\",\"display_page\":\"0\",\"package\":\"com.vivo.browser\",\"show_close\":\"1\"},{\"content\":\"聚好看\",\"sid\":\"KPTTG3wT\",\"display_page\":\"1\",\"package\":\"com.hisense.ms.fly2tv\",\"bundle_id\":\"com.hisense.HsShare3P5\",\"show_close\":\"1\"},{\"content\":\"返回百度\",\"logo\":\"http://pic2.cdn.example/common/lego/20180906/402d8c2cf1464161a719e9f16ab350f1.png\",\"sid\":\"4271d881\",\"display_page\":\"1\",\"package\":\"com.baidu.searchbox\",\"bundle_id\":\"com.baidu.BaiduMobile\",\"show_close\":\"0\",\"logo_webp\":\"http://pic2.cdn.example/common/lego/20180906/402d8c2cf1464161a719e9f16ab350f1.webp\"}]";
                }
            } else {
                CoreLogs.v("BackPopLayerManager", "json file not exist or not a file");
                jsonData = "[{\"content\":\"返回百度\",\"logo\":\"http://pic0.cdn.example/common/lego/20180727/c09cd297ace74fb8ad68c3fa743be5e2.png\",\"sid\":\"c806e7c6\",\"display_page\":\"1\",\"package\":\"com.baidu.searchbox\",\"bundle_id\":\"com.baidu.BaiduMobile\",\"show_close\":\"0\"},{\"content\":\"浏览器\",\"sid\":\"9a06d7c3\",\"display_page\":\"1\",\"package\":\"com.android.browser\",\"show_close\":\"1\"},{\"content\":\"浏览器\",\"sid\":\"m16vpomd\",\"display_page\":\"0\",\"package\":\"com.vivo.browser\",\"show_close\":\"1\"},{\"content\":\"聚好看\",\"sid\":\"KPTTG3wT\",\"display_page\":\"1\",\"package\":\"com.hisense.ms.fly2tv\",\"bundle_id\":\"com.hisense.HsShare3P5\",\"show_close\":\"1\"},{\"content\":\"返回百度\",\"logo\":\"http://pic2.cdn.example/common/lego/20180906/402d8c2cf1464161a719e9f16ab350f1.png\",\"sid\":\"4271d881\",\"display_page\":\"1\",\"package\":\"com.baidu.searchbox\",\"bundle_id\":\"com.baidu.BaiduMobile\",\"show_close\":\"0\",\"logo_webp\":\"http://pic2.cdn.example/common/lego/20180906/402d8c2cf1464161a719e9f16ab350f1.webp\"}]";
            }
        } else {
            CoreLogs.v("BackPopLayerManager", "res dir not exist or not a directory, ", resDirFile);
            jsonData = "[{\"content\":\"返回百度\",\"logo\":\"http://pic0.cdn.example/common/lego/20180727/c09cd297ace74fb8ad68c3fa743be5e2.png\",\"sid\":\"c806e7c6\",\"display_page\":\"1\",\"package\":\"com.baidu.searchbox\",\"bundle_id\":\"com.baidu.BaiduMobile\",\"show_close\":\"0\"},{\"content\":\"浏览器\",\"sid\":\"9a06d7c3\",\"display_page\":\"1\",\"package\":\"com.android.browser\",\"show_close\":\"1\"},{\"content\":\"浏览器\",\"sid\":\"m16vpomd\",\"display_page\":\"0\",\"package\":\"com.vivo.browser\",\"show_close\":\"1\"},{\"content\":\"聚好看\",\"sid\":\"KPTTG3wT\",\"display_page\":\"1\",\"package\":\"com.hisense.ms.fly2tv\",\"bundle_id\":\"com.hisense.HsShare3P5\",\"show_close\":\"1\"},{\"content\":\"返回百度\",\"logo\":\"http://pic2.cdn.example/common/lego/20180906/402d8c2cf1464161a719e9f16ab350f1.png\",\"sid\":\"4271d881\",\"display_page\":\"1\",\"package\":\"com.baidu.searchbox\",\"bundle_id\":\"com.baidu.BaiduMobile\",\"show_close\":\"0\",\"logo_webp\":\"http://pic2.cdn.example/common/lego/20180906/402d8c2cf1464161a719e9f16ab350f1.webp\"}]";
        }
        return jsonData;
    }

    /**
     * 解析带有backpop参数的intent
     *
     * @param intent
     */
    public void handleLaunchIntent(Activity activity, Intent intent)
    {
        // Only intents that carry a data URI are read, so a launch without one leaves allowShow
        // and all ids as they were.
        if (intent != null && intent.getData() != null)
        {
            Uri uri = intent.getData();
            try
            {
                String content = uri.getQueryParameter("content");
                String deeplink = uri.getQueryParameter("deeplink");
                // The return link comes from "deeplink", or from "action" when that is empty; it
                // and "content" are applied only as a pair.
                if (TextUtils.isEmpty(deeplink))
                {
                    deeplink = uri.getQueryParameter("action");
                }
                String packageName = uri.getQueryParameter("package");
                String sid = uri.getQueryParameter("sid");

                if (!StringUtils.isEmpty(deeplink) && !StringUtils.isEmpty(content)) {
                    setLaunchInfo(deeplink, content);
                }

                // Either id alone is enough to start config preparation; setLaunchPage then sets
                // the action again from the same deeplink value.
                if (!StringUtils.isEmpty(packageName) || !StringUtils.isEmpty(sid)) {
                    setPackageName(activity, packageName);
                    setSourceId(activity, sid);
                    setLaunchPage(deeplink);
                }

                // Recomputed from the accumulated popupInfo each time a URI is handled, not from
                // this intent's parameters alone.
                allowShow = popupInfo.canShow();

                if (allowShow)
                {
                    // The receiving activity becomes the launch page used by matchesLaunchPage. In
                    // the main process, observers of the "backpop_info" provider URI are notified
                    // of a change.
                    launchActivity = activity.getClass().getName();
                    launchPageType = getPageType(launchActivity);
                    if (ProcessUtils.isMainProcess(activity)) {
                        activity.getContentResolver().notifyChange(
                                QyContextProvider.buildUri(activity, "backpop_info"), null);
                    }
                }
            }
            catch (Throwable e)
            {
                // Any failure while reading or applying the URI is printed, and state already set
                // up to that point is kept.
                e.printStackTrace();
            }
        }
    }

    /**
     * 在需要弹浮层的页面调用，页面匹配时展示
     * @param activity
     * @param deeplink
     */
    public void showIfMatchPage(Activity activity, String deeplink)
    {
        // With allowShow set, a global popup (displayPage) is shown over the decor view on any
        // page. Otherwise it shows only on the launch activity, or on a page whose type equals the
        // value passed as deeplink.
        if (!allowShow)
        {
            CoreLogs.v("BackPopLayerManager", "mAllowShow is false, disable it");
            return;
        }
        View animParent = activity.getWindow().getDecorView();
        if (popupInfo.displayPage)
        {
            showPopupOnView(animParent);
        }
        else
        {
            if (matchesLaunchPage(activity.getClass().getName(), deeplink))
            {
                showPopupOnView(animParent);
            }
            else
            {
                CoreLogs.v("BackPopLayerManager", "launchPage is not same, do not show");
            }
        }
    }

    /**
     * 解析数据
     * @param context
     */
    public void prepareData(Context context)
    {
        // Re-reads the resource directory on every call, so logo and background paths follow the
        // current pref value.
        String resDir = SharedPrefsUtils.getString(context, "third_app_res_dir", "");
        this.resDir = resolveResDir(resDir);
        CoreLogs.v("BackPopLayerManager", "prepare data, res dir=", this.resDir);

        // Before any parse has committed, each call dispatches a background parse that ends in
        // updateBackPopInfo. After that, calls update popupInfo synchronously on the caller's
        // thread.
        if (needsParse)
        {
            JobDispatcher.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        parseJsonConfig(context);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }, "BackPopLayerManager");
        }
        else
        {
            updateBackPopInfo();
        }
    }

    /**
     * 设置第三方应用浮层信息如果配置中存在按id下发的第三方应用信息，则优先选择sourceId对应的信息；否则选择packageName对应的信息。
     * @param context
     * @param sourceId
     */
    public void setSourceId(Context context, String sourceId)
    {
        // An empty id is ignored and leaves the previous sourceId in place.
        if (TextUtils.isEmpty(sourceId))
        {
            CoreLogs.v("BackPopLayerManager", "sourceId is empty then return");
            return;
        }
        this.sourceId = sourceId;
        popupInfo.setSourceId(sourceId);
        prepareData(context);
    }

    /**
     * 在指定View上展示浮层
     * @param view
     */
    public void showPopupOnView(View view)
    {
        // Stores the anchor now but shows later on the main looper; a dismiss in between clears
        // the anchor, so the queued show does nothing.
        this.anchorView = view;
        handler.sendEmptyMessage(MSG_SHOW_BACK_LAYER);
    }

    /**
     * Replaces only the return action and leaves the content as it is.
     */
    public void setLaunchPage(String activity)
    {
        popupInfo.setAction(activity);
    }

    public void setLaunchInfo(String deeplink, String content)
    {
        popupInfo.setAction(deeplink);
        popupInfo.setContent(content);
    }

    /**
     *
     * @param displayPage 为true时即使浮层全局展示也会关闭
     */
    public void dismissPopupIfAllowed(boolean displayPage)
    {
        // Passing true forces the dismissal; with false, a popup marked displayPage stays up.
        // Clearing anchorView first also stops a queued show or info-update message from showing
        // it again.
        boolean allowDismiss = displayPage || !popupInfo.displayPage;
        if (allowDismiss)
        {
            anchorView = null;
            handler.sendEmptyMessage(MSG_DISMISS_BACK_LAYER);
        }
        else
        {
            CoreLogs.v("BackPopLayerManager", "cannot dismiss due to global show");
        }
    }

    public BackPopupInfo getPopupInfo()
    {
        return popupInfo;
    }

    /**
     * An empty name is ignored. Otherwise the package is stored and, when no sourceId exists yet,
     * also used as the sourceId, so either branch makes exactly one prepareData call. Example:
     * with sourceId "", a call with "p" sets sourceId to "p" and prepares data once.
     */
    public void setPackageName(Context context, String packageName)
    {
        if (TextUtils.isEmpty(packageName))
        {
            CoreLogs.v("BackPopLayerManager", "packageName is empty then return");
            return;
        }
        this.packageName = packageName;
        popupInfo.setPackageName(packageName);
        if (TextUtils.isEmpty(sourceId))
        {
            setSourceId(context, packageName);
        }
        else
        {
            prepareData(context);
        }
    }

    public interface PopupListener
    {
        void onShow();

        void onDismiss();

        void onContentClick(View v);

        void onCloseClick(View v);
    }

    /**
     * Forced dismissal that also closes a globally displayed popup.
     */
    public void dismissFromUser()
    {
        dismissPopupIfAllowed(true);
    }

    /**
     * Created once by the constructor; links the popup to the activity lifecycle of this process.
     */
    private class ActivityLifecycleHandler implements Application.ActivityLifecycleCallbacks
    {

        /**
         * Limits the main-process sync to the first activity created in a sub-process while this
         * handler lives.
         */
        private boolean handled = false;

        private boolean isShowingGlobally()
        {
            return popupInfo.displayPage;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState)
        {
            CoreLogs.v("BackPopLayerManager", "onActivityCreated");
            // The activity's own intent is applied first, so in a sub-process the synced
            // main-process info can then replace the ids taken from it.
            handleLaunchIntent(activity, activity.getIntent());
            if (!handled && ProcessUtils.isSubProcess(activity))
            {
                syncInfoFromMainProcess(activity);
                handled = true;
            }
        }

        @Override
        public void onActivityStarted(Activity activity)
        {
        }

        @Override
        public void onActivityResumed(Activity activity)
        {
            CoreLogs.v("BackPopLayerManager", "onActivityResumed");
            // A global popup is anchored again to each resumed activity and force-dismissed on
            // pause, so it moves with the foreground page.
            if (isShowingGlobally())
            {
                showIfMatchPage(activity, "");
            }
        }

        @Override
        public void onActivityPaused(Activity activity)
        {
            CoreLogs.v("BackPopLayerManager", "onActivityPaused");
            if (isShowingGlobally())
            {
                dismissFromUser();
            }
        }

        @Override
        public void onActivityStopped(Activity activity)
        {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState)
        {

        }

        @Override
        public void onActivityDestroyed(Activity activity)
        {

        }
    }
}
