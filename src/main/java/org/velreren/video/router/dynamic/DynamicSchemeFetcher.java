/*
 * Fetches the dynamic scheme configuration over the network and registers it with ActivityRouter.
 * fetch starts loadSchemes, which first asks the hotfix endpoint for patch info. It compares the
 * first patch's version with a cached JSON's "version" and either reuses that JSON or downloads
 * the patch from its "download" URL. A downloaded response with a non-empty "version" is written
 * to PreferenceStore before being passed on. Request failures fall back to the cached JSON, and
 * fetch then registers the "schemes" array or reports failure when the result is null.
 */
package org.velreren.video.router.dynamic;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.corejar.CoreLogs;
import org.velreren.basecore.storage.prefs.PreferenceStore;
import org.velreren.basecore.utils.AppUtils;
import org.velreren.basecore.utils.ExceptionLogger;
import org.velreren.basecore.utils.OsUtils;
import org.velreren.context.ContextHolder;
import org.velreren.request.Request2;
import org.velreren.network.callback.ResponseCallback;
import org.velreren.network.error.NetworkException;
import org.velreren.video.router.router.ActivityRouter;

/**
 * @Description: 动态化跳转协议配置拉取器
 */
public class DynamicSchemeFetcher {
    /**
     * App version name sent as the app_v parameter of the patch info request. Like the other
     * identity fields, it is read once at construction.
     */
    private final String appVersion;
    private final String qyid;
    private final String appKey;
    /**
     * Preference store that receives the downloaded scheme JSON under key_dynamic_scheme_cache.
     */
    private final PreferenceStore cache;


    /**
     * The builder's context feeds both the version lookup and the preference store, so setContext
     * must come before build. The ContextHolder values are captured here and not re-read on later
     * fetches.
     */
    private DynamicSchemeFetcher(DynamicSchemeFetcher.Builder builder) {
        appVersion = AppUtils.getVersionName(builder.context);
        qyid = ContextHolder.getQyId();
        appKey = ContextHolder.getAppKey();
        cache = PreferenceStore.getInstance(builder.context);
    }

    /**
     * Reads "download" from the first element of "patches". A missing object, array or element
     * gives null; a present element without the field gives optString's empty string.
     */
    private String getPatchUrl(JSONObject patchInfo) {
        String url = null;
        if (patchInfo != null) {
            JSONArray jsonArray = patchInfo.optJSONArray("patches");
            if (jsonArray != null) {
                JSONObject jsonObject = jsonArray.optJSONObject(0);
                if (jsonObject != null) {
                    url = jsonObject.optString("download");
                }
            }
        }
        return url;
    }

    private void saveSchemeCache(String json) {
        cache.put("key_dynamic_scheme_cache", json);
    }

    /**
     * A response is accepted only when it has a non-empty "version", because isCacheValid later
     * compares that field with the server patch version. An accepted response is cached before
     * onSuccess runs.
     */
    private void downloadScheme(@NonNull String url, final Callback2<JSONObject> callback) {
        new Request2.Builder<JSONObject>()
                .url(url)
                .disableWriteCache()
                .build(JSONObject.class)
                .enqueue(new ResponseCallback<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject resp) {
                        if (resp == null || TextUtils.isEmpty(resp.optString("version"))) {
                            CoreLogs.Log2.e("DynamicSchemeFetcher", "download dynamic scheme failed, resp=", resp);
                            if (callback != null) {
                                callback.onFailure();
                            }
                        } else {
                            saveSchemeCache(resp.toString());
                            if (callback != null) {
                                callback.onSuccess(resp);
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(NetworkException error) {
                        CoreLogs.Log2.e("DynamicSchemeFetcher", "download dynamic scheme failed, error=", error.getMessage());
                        ExceptionLogger.printStackTrace(error);
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                });

    }

    /**
     * Parses the "schemes" array and hands the configs to ActivityRouter, which applies them only
     * when its dynamic switch is on.
     */
    private void registerSchemes(JSONArray schemes) {
        List<DynamicConfig> configs = DynamicConfigParser.parseConfigs(schemes);
        ActivityRouter.getInstance().registerDynamic(configs);
        CoreLogs.Log2.d("DynamicSchemeFetcher", "register to ActivityRouter, configs=", configs);
    }

    /**
     * Each path ends in one onResult call. Cached data is returned when the patch info matches it
     * or when either request fails; otherwise the freshly downloaded scheme is returned. If cached
     * is null and a fallback is taken, the callback receives null.
     */
    private void loadSchemes(final JSONObject cached, @NonNull final SuccessCallback<JSONObject> callback) {
        requestPatchInfo(new Callback2<JSONObject>() {
            @Override
            public void onSuccess(JSONObject patchInfo) {
                // Example: a server first-patch version "5" and a cached "version" of "5" reuse
                // the cached JSON with no download; "6" against "5" starts a download.
                if (isCacheValid(patchInfo, cached)) {
                    CoreLogs.Log2.d("DynamicSchemeFetcher", "load cached schemes...");
                    callback.onResult(cached);
                } else {
                    String url = getPatchUrl(patchInfo);
                    CoreLogs.Log2.d("DynamicSchemeFetcher",
                            "invalid cached data, start download patch url=", url, "");
                    downloadScheme(url, new Callback2<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject scheme) {
                            callback.onResult(scheme);
                        }

                        @Override
                        public void onFailure() {
                            callback.onResult(cached);
                        }
                    });
                }
            }

            @Override
            public void onFailure() {
                CoreLogs.Log2.e("DynamicSchemeFetcher", "request failed, have to load cached schemes...");
                callback.onResult(cached);
            }
        });

    }

    /**
     * Only the first entry of "patches" counts. A null on either side makes the cache invalid. A
     * missing first patch leaves serverPatchCode null, which TextUtils.equals never matches
     * against the cached optString result, since that is a string.
     */
    private boolean isCacheValid(JSONObject patchInfo, JSONObject cachedPatchInfo) {
        if (patchInfo == null || cachedPatchInfo == null) {
            return false;
        }
        String serverPatchCode = null;
        JSONArray patches = patchInfo.optJSONArray("patches");
        if (patches != null) {
            JSONObject patch = patches.optJSONObject(0);
            if (patch != null) {
                serverPatchCode = patch.optString("version");
            }
        }
        String cachedPatchCode = cachedPatchInfo.optString("version");
        return TextUtils.equals(serverPatchCode, cachedPatchCode);
    }

    /**
     * Queries the patch info endpoint with app version, device, OS and identity parameters. The
     * parsed JSON goes straight to onSuccess, and network errors are logged and go to onFailure.
     */
    private void requestPatchInfo(@NonNull final Callback2<JSONObject> callback) {
        CoreLogs.Log2.d("DynamicSchemeFetcher", "request dynamic scheme patches info...");
        new Request2.Builder<JSONObject>()
                .url("https://iface2.video-app.example/fusion/3.0/hotfix/common")
                .addParam("type", "CNT")
                .addParam("platform_id", "10")
                .addParam("app_v", appVersion)
                .addParam("dev_ua", OsUtils.getDeviceUa())
                .addParam("dev_os", OsUtils.getOsVersion())
                .addParam("qyid", qyid)
                .addParam("app_k", appKey)
                .disableWriteCache()
                .build(JSONObject.class)
                .enqueue(new ResponseCallback<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonData) {
                        callback.onSuccess(jsonData);
                    }


                    @Override
                    public void onErrorResponse(NetworkException httpException) {
                        CoreLogs.Log2.e("DynamicSchemeFetcher", "request dynamic scheme failed, error=", httpException);
                        ExceptionLogger.printStackTrace(httpException);
                        callback.onFailure();
                    }
                });

    }

    /**
     * Carries only the context used by the fetcher constructor.
     */
    public static class Builder {
        private Context context;

        public Builder() {
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public DynamicSchemeFetcher build() {
            return new DynamicSchemeFetcher(this);
        }
    }

    /**
     * Callback with a single result path, used by loadSchemes where fallbacks take the place of
     * failure.
     */
    interface SuccessCallback<T> {
        void onResult(T result);
    }

    /**
     * Always starts with no cached JSON, so isCacheValid returns false and each call downloads the
     * patch. If either request fails the result is null, and the caller's callback gets onFailure.
     */
    public void fetch(final @Nullable Callback2<Void> callback) {
        loadSchemes(null, new SuccessCallback<JSONObject>() {
            @Override
            public void onResult(JSONObject jsonScheme) {
                if (jsonScheme != null) {
                    registerSchemes(jsonScheme.optJSONArray("schemes"));
                    if (callback != null) {
                        callback.onSuccess(null);
                    }

                }else {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }
        });
    }

    /**
     * Two-way result callback for the fetch methods; EMPTY is a no-op instance for callers that
     * ignore the outcome.
     */
    public interface Callback2<T> {
        Callback2<Void> EMPTY = new Callback2<Void>() {

            @Override
            public void onSuccess(Void data) {

            }

            @Override
            public void onFailure() {

            }
        };

        void onSuccess(T data);

        void onFailure();
    }
}
