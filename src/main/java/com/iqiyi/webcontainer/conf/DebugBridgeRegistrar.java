/*
 * Registers debug-only message handlers: several named formatters on the DebugBridge singleton
 * plus one "debugDemo" action on HandlerRegistry. Most formatters look up the current
 * WebContainerActivity, post work to the main looper, and return a short status string at once,
 * before that work runs. Script results from the WebView come back later through a ValueCallback,
 * and some handlers forward them to DebugBridge.sendMessage. Settings and remote-debug changes go
 * through DebugSettings. buildCallJson turns a {name, value} request into the call object that
 * "editJSSDKSwitch" injects into the page.
 */
package com.iqiyi.webcontainer.conf;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.iqiyi.webcontainer.bridge.BridgeCallback;
import com.iqiyi.webcontainer.bridge.HandlerRegistry;
import com.iqiyi.webcontainer.bridge.WebviewCorePanel;
import com.iqiyi.webcontainer.interactive.WebContainerActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionLogger;
import org.velreren.basecore.utils.JsonUtil;

public class DebugBridgeRegistrar {
    /**
     * Builds a call object with keys "func", "callback_handle" and "arguments" from the input's
     * "name" string and its "value" string, which must itself hold a JSON object.
     */
    public static JSONObject buildCallJson(JSONObject json) {
        JSONObject ret;
        // A null request gives an empty object rather than an exception, so callers always get a
        // non-null result.
        if(json == null) {
            return new JSONObject();
        }
        try {
            // The callback handle comes from nextInt(5000), which returns 0 to 4999; adding 5000
            // puts it in 5000 to 9999. For example, a draw of 2321 gives 7321. The handle is new
            // on each call, so two calls with the same request differ.
            ret = JsonUtil.toJsonObject(Arrays.asList("func","callback_handle","arguments"),
                    Arrays.asList(
                            (Object)JsonUtil.readString(json, "name"),
                            new Random().nextInt(5000) + 5000,
                            new JSONObject(JsonUtil.readString(json, "value")) //this is a json string
            ));
        } catch (JSONException e) {
            // This is reached when "value" is not a parseable JSON object. The partial result is
            // then dropped and an empty object is returned.
            ExceptionLogger.printStackTrace(e);
            ret = new JSONObject();
        }
        return ret;
    }
    /**
     * Each call registers every formatter under a fixed name, plus the "debugDemo" action. The
     * anonymous classes hold no state of their own, so they depend only on the message text and on
     * the activity that is current when they run.
     */
    public static void registerDebugHandlers() {
        DebugBridge.getInstance().registerFormatter("echo", new DebugBridge.MessageFormatter() {
            @Override
            public String format(String msg) {
                return  "echo is "+msg;
            }
        });

        // The message text is ignored. The debug flag is set on the main looper, so the "opened"
        // reply is returned before the flag actually changes.
        DebugBridge.getInstance().registerFormatter("enableChromeDebug", new DebugBridge.MessageFormatter() {
            @Override
            public String format(final String msg) {
                // Setting WebView debugging runs on the main thread through this handler, because
                // the formatter may be called from another thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        DebugSettings.setChromeDebugEnabled(true);
                        Log.e(DebugBridge.class.getName(),"QYWebRemoteDebug opened");
                    }
                });
                return "QYWebRemoteDebug opened";
            }
        });
        // Expects a JSON message whose "message" field is JavaScript source. It runs that source
        // in the current container's WebView and later sends the result as a "console" message.
        DebugBridge.getInstance().registerFormatter("executeJS", new DebugBridge.MessageFormatter() {
            @Override
            public String format(final String msg) {
                final WebContainerActivity activity = WebContainerActivity.getCurrentActivity();
                 // With no current container there is no WebView to use, so the handler answers at
                 // once and posts nothing.
                 if(activity == null) {
                     return "no container";
                 }
                final WebView webView = activity.getWebView();
                // The WebView call is posted to the main looper because WebView methods are
                // expected on the UI thread. evaluateJavascript needs API 19, which is why the
                // runnable is marked KITKAT.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(msg);

                            // optString gives "" when "message" is missing. evaluateJavascript
                            // passes the script's result to the callback as a JSON-encoded string.
                            webView.evaluateJavascript(jsonObject.optString("message"), new ValueCallback() {
                                @Override
                                public void onReceiveValue(Object value) {
                                    printResult((String)value);
                                }

                                public void printResult(String result){
                                    DebugBridge.getInstance().sendMessage("console",result,0);
                                }

                            });
                        } catch (JSONException e) {
                            // A message that is not valid JSON is only logged. The caller has
                            // already received "js executed".
                            Log.e("Debug","json error",e);
                        }
                    }
                });
                return "js executed";
            }
        });
        // A bridge action that echoes its parameters back. Each top-level key is copied as a
        // string into a map, and the map is returned through the callback with a success flag of
        // true.
        HandlerRegistry.getInstance().registerHandler("debugDemo", new HandlerRegistry.ActionHandler() {
            @Override
            public void handle(Activity activity, WebviewCorePanel webviewCorePanel, final JSONObject jsonObject, BridgeCallback bridgeCallback) {
                Log.v("debug tools", "called ");
                HashMap<String,String> map = new HashMap<>();
                try {
                    Iterator<String> keys = jsonObject.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // getString turns non-string values such as numbers into their text form.
                        // A failure throws out of the loop, so keys copied before it stay in the
                        // map and later keys are skipped.
                        String value = jsonObject.getString(key);
                        map.put(key,value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Written after the copy loop, so a "desc" key sent by the caller is always
                // replaced by this fixed text.
                map.put("desc","echo 你的参数");
                bridgeCallback.sendResult(map,true);
            }
        });
        // Parses the message the same way as "executeJS" and runs its "message" script in the
        // current WebView on the main thread. It returns "no container" or "js executed" straight
        // away.
        DebugBridge.getInstance().registerFormatter("executeNativeAPI", new DebugBridge.MessageFormatter() {
            @Override
            public String format(final String msg) {
                final WebContainerActivity activity = WebContainerActivity.getCurrentActivity();
                if(activity == null) {
                    return "no container";
                }
                final WebView webView = activity.getWebView();
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(msg);

                            webView.evaluateJavascript(jsonObject.optString("message"), new ValueCallback() {
                                @Override
                                public void onReceiveValue(Object value) {
                                    printResult((String)value);
                                }

                                public void printResult(String result){
                                }

                            });
                        } catch (JSONException e) {
                            Log.e("Debug","json error",e);
                        }
                    }
                });
                return "js executed";
            }
        });


        // Handles switch commands. "edit" saves a setting on the main thread, "query" returns the
        // current switches as a JSON array, and any other message returns null.
        DebugBridge.getInstance().registerFormatter("switchList", new DebugBridge.MessageFormatter() {
            @Override
            public String format(final String msg) {
                try {
                    final JSONObject json = new JSONObject(msg);

                    // optString with a default of "" means a missing "message" field matches
                    // neither "edit" nor "query", so the result falls through to null.
                    if(TextUtils.equals(json.optString("message",""),"edit")) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Saves the "name" field under its own key in shared preferences.
                                // When "name" is "enableChromeDebug", the raw message text also
                                // decides whether WebView debugging is switched on or off.
                                DebugSettings.saveSetting(json.optString("name"), json.optString("value"));
                                if(msg.contains("enableChromeDebug")) {
                                    if (msg.contains("true")) {
                                        DebugSettings.setChromeDebugEnabled(true);
                                    }else {
                                        DebugSettings.setChromeDebugEnabled(false);
                                    }
                                }
                            }
                        });
                    }

                    if(TextUtils.equals(json.optString("message",""),"query")) {
                        // Returns the same array that DebugSettings builds, so a setting saved
                        // through "edit" shows up here only if its key is in that fixed list.
                        return DebugSettings.getSwitchesJson();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // An "edit" request also ends here, so the caller gets null even though the save
                // was queued.
                return null;
            }
        });
        // Wraps the message's "name" and "value" into a call object and passes it to the page's
        // native-call entry point in the current WebView.
        DebugBridge.getInstance().registerFormatter("editJSSDKSwitch", new DebugBridge.MessageFormatter() {
            @Override
            public String format(final String msg) {
                final WebContainerActivity activity = WebContainerActivity.getCurrentActivity();
                if(activity == null) {
                    return "no container";
                }
                final WebView webView = activity.getWebView();
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(msg);
                            JSONObject json = buildCallJson(jsonObject);
                            // JSONObject.quote turns the call JSON into a quoted, escaped
                            // JavaScript string literal. For example, {"func":"a"} becomes
                            // "{\"func\":\"a\"}", so the page receives a string rather than an
                            // object literal.
                            String jscode = "window.__$$$_native_call_.invoke("+JSONObject.quote(json.toString())+");";
                            webView.evaluateJavascript(jscode, new ValueCallback() {
                                @Override
                                public void onReceiveValue(Object value) {
                                    printResult((String)value);
                                }

                                public void printResult(String result){
                                }

                            });
                        } catch (JSONException e) {
                            Log.e("Debug","json error",e);
                        }
                    }
                });
                return "js executed";
            }
        });
        // Collects page state from the current WebView and sends it back asynchronously as a
        // "webviewStatus" message. The immediate return value only echoes the command name.
        DebugBridge.getInstance().registerFormatter("webviewStatus", new DebugBridge.MessageFormatter() {
            @Override
            public String format(final String msg) {
                final WebContainerActivity activity = WebContainerActivity.getCurrentActivity();
                if(activity == null) {
                    return "no container";
                }
                final WebView webView = activity.getWebView();
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    public void run() {
                            // The script's last expression, content, is its result: an array of
                            // four {type, value} entries holding the cookie, the user agent,
                            // whether the global object has an 'iqiyi' property, and the page URL.
                            // evaluateJavascript passes this array to the callback as JSON text.
                            webView.evaluateJavascript("" +
                                    "var content=[];" +
                                    "content.push({type:'cookie',value:document.cookie});" +
                                    "content.push({type:'userAgent',value:navigator.userAgent});" +
                                    "content.push({type:'isPatchJSSDK',value:this.hasOwnProperty('iqiyi')});" +
                                    "content.push({type:'url',value:location.href});" +
                                    "content;", new ValueCallback() {
                                        @Override
                                        public void onReceiveValue(Object value) {
                                            printResult((String) value);
                                        }

                                        public void printResult(String result) {
                                            // Forwards the JSON array text under the same
                                            // "webviewStatus" name that triggered the request.
                                            DebugBridge.getInstance().sendMessage("webviewStatus",result,0);
                                        }

                                    });
                    }
                });
                return "webviewStatus";
            }
        });
    }
}
