/*
 * Resolves router navigation in two steps: turning a scheme URL or a business JSON payload into a
 * RouteRequest, then turning a RouteRequest into an Android Intent. getRouteRequest tries cloud
 * registries (when the dynamic switch is on), then local scheme mappings, then extension
 * interceptors, and may finally launch a transition page. queryIntent tries the cloud scheme
 * table, then local Activity path patterns, then system-resolvable intents. All tables live in one
 * lazily created singleton: addRoute fills the Activity table and init rebuilds the two cloud
 * tables. The original JSON payload rides along in the "reg_key" string so the Intent-building
 * step can parse it again.
 */
package org.velreren.video.router.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.CoreLogs.Log2;
import org.velreren.basecore.utils.ErrorReporter;
import org.velreren.video.router.intercept.Interceptor2;
import org.velreren.video.router.registry.RegistryBean;
import org.velreren.video.router.registry.RegistryParser;
import org.velreren.video.router.request.RouteRequest;
import org.velreren.video.router.utils.DynamicSwitch;
import org.velreren.video.router.utils.IntentUtils;
import org.velreren.video.router.utils.UrlUtils;
import org.velreren.video.router.dynamic.DynamicConfig;
import org.velreren.video.router.view.TransitionActivity;

public class RouteCenter {
    private static final String TAG = "ActivityRouter_RouteCenter";

    /**
     * Declared volatile so the double-checked locking in getInstance never hands out a partly
     * constructed object.
     */
    private static volatile RouteCenter instance;
    private Map<String, String> localSchemes;/** 本地 scheme 映射表 key: biz_id_biz_sub_id, value: 路由路径 **/
    private Map<String, Class<? extends Activity>> activityClasses;/** 本地 Activity 页面映射表 key: 路由地址, value: Activity类 **/
    private Map<String, DynamicConfig> configsByScheme;/** 云控页面映射表 key: scheme, value: DynamicConfig **/
    private Map<String, DynamicConfig> configsByRegistry;/** 页面注册表 key: biz_id_biz_sub_id, value: DynamicConfig **/
    /**
     * Holds at most 20 loaded classes and evicts the least recently used one first, since each
     * entry counts as size 1.
     */
    private LruCache<String, Class<?>> classCache;/** 页面类缓存 key: 类名, value: 类 **/

    private RouteCenter() {
        localSchemes = new ConcurrentHashMap<>();
        activityClasses = new ConcurrentHashMap<>();
        configsByScheme = new ConcurrentHashMap<>();
        configsByRegistry = new ConcurrentHashMap<>();
        classCache = new LruCache<>(20);
    }

    /**
     * 注册本地 Activity 页面
     */
    void addRoute(String route, Class<? extends Activity> activityClass) {
        // Registering the same route again replaces the earlier Activity class.
        activityClasses.put(route, activityClass);
    }

    /**
     * 获取第一个匹配的本地 Activity 页面
     */
    private String findMatchedRoute(RouteRequest request) {
        List<String> params = request.getPathSegments();// url带入的参数
        // ConcurrentHashMap iteration order is unspecified, so if several registered patterns
        // match, the one returned is whichever the iteration reaches first.
        for (String key: activityClasses.keySet()) {// 本地注册表
            List<String> target = UrlUtils.getPathSegments(key);// 本地注册的url
            if (!TextUtils.equals(UrlUtils.getHost(key), request.getHost())) {// 比较域名
                Log2.e(TAG, "findMatchedRoute, host diff->first=", UrlUtils.getHost(key),
                        ", second=", request.getHost());
                continue;
            }
            if (params.size() != target.size()) {// 比较参数个数
                Log2.e(TAG, "findMatchedRoute, size diff->first=", target.size(), ", second=", params.size());
                continue;
            }
            boolean different = false;
            for (int i = 0; i < target.size(); i++) {// 遍历参数列表
                // Segments starting with ':' are placeholders that match any value. For example, a
                // pattern with path detail/:id matches detail/42 but not list/42; the host and the
                // segment count must already be equal.
                if (!target.get(i).startsWith(":") && !TextUtils.equals(target.get(i), params.get(i))) {// 非指定参数进行比较
                    different = true;
                    Log2.e(TAG, "findMatchedRoute, path diff->first=", target.get(i), ", second=", params.get(i));
                    break;
                }
            }
            if (!different) {
                Log2.d(TAG, "findMatchedRoute success=", key);
                return key;
            }
        }
        Log2.d(TAG, "findMatchedRoute failed !");
        return null;
    }

    private void startTransitionActivity(Context context, String registry, String extras) {
        Intent intent = new Intent(context, TransitionActivity.class);
        // The context may not be an Activity, and Android refuses to start an activity from a
        // non-Activity context without FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("PARAM_REGISTRY_ID", registry);
        intent.putExtra("PARAM_REGISTRY_JSON", extras);
        context.startActivity(intent);
    }

    /**
     * 根据云控配置查询 Intent 对象，找不到配置或加载页面类失败时返回 null
     */
    private Intent queryIntentFromCloud(Context context, RouteRequest request) {
        // The lookup uses the whole URL string, so it only hits when the request URL equals a
        // configured scheme exactly.
        DynamicConfig config = configsByScheme.get(request.getUrl());// 根据scheme获取配置文件
        // The JSON payload is parsed from the "reg_key" extra before the config is checked, so it
        // is ready for IntentUtils.putDynamicParams.
        RegistryBean registryBean = RegistryParser.parse(request.getExtras().getString("reg_key"));// 解析注册json

        Intent intent = null;
        if (config == null) {
            Log2.e(TAG, "queryIntentFromCloud, dynamic config not found !", request.getUrl());
        } else {
            try {
                // Each class is loaded by name once and then served from the LRU cache. A missing
                // class throws, the catch below turns that into null, and queryIntent then falls
                // back to local matching.
                Class<?> clazz = classCache.get(config.activity);// 从缓存找到页面对应class类
                if (clazz == null) {
                    clazz = Class.forName(config.activity);// 找到对应的类，加入缓存
                    classCache.put(config.activity, clazz);
                }
                intent = IntentUtils.putDynamicParams(registryBean, config, new Intent(context, clazz));// 配置类跳转的intent参数
                Log2.d(TAG, "queryIntentFromCloud, find Activity=", config.activity, ", Intent=", intent.getExtras());
            } catch (Exception e) {
                Log2.e(TAG, "queryIntentFromCloud, error=", e);
                ErrorReporter.report(e, "queryIntentFromCloud failed");
                intent = null;
            }
        }
        return intent;
    }

    private RouteRequest getRouteRequestFromLocal(String registry, String extras) {
        RouteRequest request = null;
        if (localSchemes.containsKey(registry)) {
            // Builds a router-scheme URL from the locally mapped path so that queryIntent can
            // match it against the local Activity table.
            String url = "iqiyi://router/" + localSchemes.get(registry);
            request = new RouteRequest(url);
            request.putString("reg_key", extras);
            Log2.d(TAG, "getQYIntentFromLocal, find local scheme=", url);
        }
        return request;
    }

    private RouteRequest getRouteRequestFromExtend(String plugin, String extras) {
        RouteRequest request = null;
        RegistryBean registryBean = RegistryParser.parse(extras);
        boolean matchedExtend = false;
        // One interceptor claiming the parsed registry is enough, so the loop stops at the first
        // match.
        for(Interceptor2 interceptor: ActivityRouter.getInstance().getHandlers()) {// 遍历所有拦截器
            if (interceptor.shouldIntercept(registryBean)) {// 有拦截器需要拦截
                matchedExtend = true;
                break;
            }
        }
        if (matchedExtend) {
            // The plugin name becomes the last path segment. A missing biz_plugin gives an empty
            // string from optString, and the URL is still built.
            String url = "iqiyi://router/extend_biz/" + plugin;
            request = new RouteRequest(url);
            // Route type 1 sends this request to the registry handlers; queryIntent skips it.
            request.setRouteType(1);
            request.putString("reg_key", extras);
            Log2.d(TAG, "getQYIntentFromExtend, find extend biz scheme=", url);
        }
        return request;
    }

    public static RouteCenter getInstance() {
        // The first check skips locking once the instance exists; the second check stops two
        // threads that both passed the first from each creating one.
        if (instance == null) {
            synchronized (RouteCenter.class) {
                if (instance == null) {
                    instance = new RouteCenter();
                }
            }
        }
        return instance;
    }

    /**
     * 查询 Intent 对象
     * @param context 上下文
     * @param request 页面路由请求对象
     * @return 返回 Intent 对象，若没找到则返回 null
     */
    public Intent queryIntent(Context context, @NonNull RouteRequest request) {
        Intent intent = null;
        // Requests with route type 1 come from getRouteRequestFromExtend and are meant for
        // interceptors, so this method always returns null for them.
        if (1 != request.getRouteType()) {
            // The cloud result is used only when it is non-null; otherwise resolution continues
            // with the local patterns.
            if (DynamicSwitch.isDynamicEnabled(context)) {// 动态开关开启
                intent = this.queryIntentFromCloud(context, request);// 云控跳转
                if (intent != null) return intent;
            }

            String matchedRoute = this.findMatchedRoute(request);// 获取对应路由地址
            if (!TextUtils.isEmpty(matchedRoute)) {
                Class<? extends Activity> targetClass = activityClasses.get(matchedRoute);// 获取对应类
                // Path placeholder values, URL parameters and the request's extras are added to
                // the Intent in that order.
                intent = new Intent(context, targetClass);// 创建跳转Intent
                intent = IntentUtils.putPathParams(matchedRoute, request.getUrl(), intent);// 配置路径参数
                intent = IntentUtils.putParams(request.getUrl(), intent);// 配置自定义参数
                intent = IntentUtils.putExtras(request.getExtras(), intent);// 配置序列化对象
            } else {
                // With no local match, the URL is tried first as an Intent action and then as a
                // data URI. resolveActivity checks whether any installed activity handles it, and
                // the result is null when neither form resolves.
                intent = new Intent(request.getUrl());
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    Log2.d(TAG, "queryIntent found system intent for action ! ", request.getUrl());
                } else {
                    intent = new Intent();
                    intent.setData(Uri.parse(request.getUrl()));
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        Log2.d(TAG, "queryIntent found system intent for data ! ", request.getUrl());
                    } else {
                        intent = null;
                    }
                }
            }
        }
        return intent;
    }

    /**
     * 通过业务后台为页面配置的业务活动 json 生成 Intent 对象
     * 逻辑优先级：云控 > 本地 > 扩展业务 > 过渡页
     * @param context 上下文
     * @param url 业务后台生成的业务活动 json
     * @return 若找不到合适的页面，则返回 null
     */
    public RouteRequest getRouteRequest(Context context, String url) {
        // Calling these getters creates both singletons before any route is resolved.
        RouteTable.getInstance();
        RouteConfigCenter.getInstance();// 初始化单例类

        RouteRequest request = null;
        if (TextUtils.isEmpty(url)) {
            Log2.e(TAG, "getQYIntent, url is empty !");

        } else if (url.trim().startsWith("iqiyi")) {// iqiyi 前缀，则是地址
            request = new RouteRequest(url);

        } else {
            try {
                JSONObject json = new JSONObject(url);
                // This guarantees that biz_params exists, so the optJSONObject call below
                // cannot return null there.
                if (this.hasValidBizIds(json)) {// 能够解析出完整json数据
                    String bizId = json.optString("biz_id");
                    String bizSubId = json.optJSONObject("biz_params").optString("biz_sub_id");
                    String plugin = json.optString("biz_plugin");
                    // For example, biz_id "12" with biz_sub_id "3" gives "12_3", the same key
                    // format init builds for configsByRegistry.
                    String registry = bizId + "_" + bizSubId;
                    Log2.d(TAG, "getQYIntent, registry=", registry);

                    if (DynamicSwitch.isDynamicEnabled(context)) {// 动态开关
                        request = getRouteRequestFromCloud(registry, url);
                        if (request != null) return request;
                    }

                    request = getRouteRequestFromLocal(registry, url);
                    if (request != null) return request;

                    request = getRouteRequestFromExtend(plugin, url);
                    if (request != null) return request;

                    // The transition page opens only with the dynamic switch on, and this method
                    // still returns null in that case.
                    if (DynamicSwitch.isDynamicEnabled(context)) {
                        startTransitionActivity(context, registry, url);
                    }
                }
            } catch (JSONException e) {
                Log2.e(TAG, "getQYIntent, error=", e);
            }
        }
        return request;
    }

    /**
     * @param registry 注册 key（biz_id_biz_sub_id）
     * @param url  扩展json
     * @return 云控配置对应的路由请求，未找到则返回 null
     */
    public RouteRequest getRouteRequestFromCloud(String registry, String url) {
        RouteRequest request = null;
        if (configsByRegistry.containsKey(registry)) {// registry已经存在
            DynamicConfig config = configsByRegistry.get(registry);// 取出配置
            // The request URL is the config's scheme, which init also uses as the configsByScheme
            // key, so queryIntentFromCloud can find the same config from it.
            request = new RouteRequest(config.scheme);// 创建路由请求
            request.putString("reg_key", url);// 设置json
            Log2.d(TAG, "getQYIntentFromCloud, find cloud scheme=", config.scheme);
        }
        return request;
    }

    /**
     * 初始化页面配置，支持多线程
     */
    public synchronized void init(Context context, List<DynamicConfig> configs) {
        // With a null list or the switch off, the existing cloud tables are left unchanged.
        if (configs == null || !DynamicSwitch.isDynamicEnabled(context)) return;

        // Both tables are rebuilt from scratch, so any config missing from the new list is
        // dropped.
        configsByScheme.clear();
        configsByRegistry.clear();
        for (DynamicConfig config: configs) {
            if (config == null) continue;

            if (!TextUtils.isEmpty(config.scheme)) {// 地址解析到一张表中
                // A later config with the same scheme overwrites an earlier one.
                configsByScheme.put(config.scheme, config);
                Log2.d(TAG, "init, scheme=", config.scheme);
            }

            if (config.registry == null) continue;

            // One config can be reachable under several biz_id/biz_sub_id pairs. A pair seen again
            // later in the list points to the later config.
            for (DynamicConfig.Registry registry: config.registry) {
                // Pairs with a missing or empty id are skipped, which matches hasValidBizIds
                // rejecting such payloads.
                if (TextUtils.isEmpty(registry.biz_id) || TextUtils.isEmpty(registry.biz_sub_id)) continue;

                String key = registry.biz_id + "_" + registry.biz_sub_id;// registry解析到另一张表中
                configsByRegistry.put(key, config);
                Log2.d(TAG, "init, registry=", key);
            }
        }
    }

    private boolean hasValidBizIds(JSONObject json) {
        // optString returns an empty string for an absent key, so the isEmpty checks reject both
        // missing and empty ids. A null biz_params object also gives false.
        if (json != null) {
            String bizId = json.optString("biz_id");
            JSONObject params = json.optJSONObject("biz_params");
            if (params != null) {
                String bizSubId = params.optString("biz_sub_id");
                if (!TextUtils.isEmpty(bizId) && !TextUtils.isEmpty(bizSubId)) {
                    return true;
                }
            }
        }
        return false;
    }

}
