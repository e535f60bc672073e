package com.iqiyi.passportsdk.internal;

import com.iqiyi.passportsdk.config.AccountManager;
import com.iqiyi.passportsdk.config.PassportRequester;
import com.iqiyi.passportsdk.external.CommonJsBridge;
import com.iqiyi.passportsdk.http.ApiProxy;
import com.iqiyi.passportsdk.http.HttpRequest;
import com.iqiyi.passportsdk.http.ResponseCallback;
import com.iqiyi.passportsdk.http.SessionListener;
import com.iqiyi.passportsdk.http.annotation.Encrypted;
import com.iqiyi.passportsdk.http.annotation.Param;
import com.iqiyi.passportsdk.http.annotation.RequestMethod;
import com.iqiyi.passportsdk.http.annotation.Url;
import com.iqiyi.passportsdk.http.callback.ApiCallback;
import com.iqiyi.passportsdk.iface.CallbackRegistry;
import com.iqiyi.passportsdk.network.request.ApiRequest;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the host's handlers handed to PassportSdk.initialize and the registered passport API
 * interfaces. Each registered interface is served by a proxy whose methods turn their @Url,
 * @RequestMethod and @Param annotations and arguments into an unsent ApiRequest.
 */
public final class InternalManager {

    private static final InternalManager sInstance = new InternalManager();

    private final Map<Class, Object> services = new ConcurrentHashMap<>();
    private PassportRequester passportContext;
    private com.iqiyi.passportsdk.iface.http.PassportRequester httpProxy;
    private CommonJsBridge localStore;
    private AccountManager accountManager;
    private CallbackRegistry callbackRegistry;
    private SessionListener settingsApi;

    public static InternalManager getInstance() {
        return sInstance;
    }

    private InternalManager() {
    }

    /**
     * Keeps a handler of the host under the role its type has; null is ignored.
     */
    public void registerHandler(Object handler) {
        if (handler instanceof PassportRequester) {
            passportContext = (PassportRequester) handler;
        }
        if (handler instanceof com.iqiyi.passportsdk.iface.http.PassportRequester) {
            httpProxy = (com.iqiyi.passportsdk.iface.http.PassportRequester) handler;
        }
        if (handler instanceof CommonJsBridge) {
            localStore = (CommonJsBridge) handler;
        }
        if (handler instanceof AccountManager) {
            accountManager = (AccountManager) handler;
        }
        if (handler instanceof CallbackRegistry) {
            callbackRegistry = (CallbackRegistry) handler;
        }
        if (handler instanceof SessionListener) {
            settingsApi = (SessionListener) handler;
        }
    }

    public void registerClass(Class clazz) {
        if (clazz != null && clazz.isInterface() && !services.containsKey(clazz)) {
            // Settings-API interfaces (methods returning HttpRequest) are served by ApiProxy.
            boolean settings = clazz.getMethods().length > 0 && clazz.getMethods()[0].getReturnType() == HttpRequest.class;
            services.put(clazz, settings ? ApiProxy.createProxy(clazz) : createProxy(clazz));
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> clazz) {
        Object service = services.get(clazz);
        if (service == null) {
            registerClass(clazz);
            service = services.get(clazz);
        }
        return (T) service;
    }

    public PassportRequester getPassportContext() {
        return passportContext;
    }

    public com.iqiyi.passportsdk.iface.http.PassportRequester getHttpProxy() {
        return httpProxy;
    }

    public CommonJsBridge getLocalStore() {
        return localStore;
    }

    public AccountManager getAccountManager() {
        return accountManager;
    }

    public CallbackRegistry getCallbackRegistry() {
        return callbackRegistry;
    }

    /**
     * The host's stack for settings-API requests; without one, each HttpRequest goes out as an
     * ApiRequest through the HTTP proxy.
     */
    public SessionListener getSettingsApi() {
        if (settingsApi != null) {
            return settingsApi;
        }
        return new SessionListener() {
            @Override
            public <T> void sendRequest(final HttpRequest request) {
                final ResponseCallback callback = request.getCallback();
                ApiRequest apiRequest = ApiRequest.create(request.getResponseType()).method(request.getMethod())
                        .url(request.getUrl()).params(request.getParams()).headers(request.getHeaders())
                        .parser(request.getParser()).timeout(request.getTimeout()).retryCount(request.getRetryCount())
                        .callback(new ApiCallback() {
                            @Override
                            public void onSuccess(Object result) {
                                if (callback != null) {
                                    callback.onSuccess(result);
                                }
                            }

                            @Override
                            public void onFailure(Object error) {
                                if (callback != null) {
                                    callback.onFailure(error);
                                }
                            }
                        });
                getHttpProxy().request(apiRequest);
            }
        };
    }

    private static Object createProxy(Class clazz) {
        return Proxy.newProxyInstance(clazz.getClassLoader(), new Class[]{clazz}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    if ("equals".equals(method.getName())) {
                        return proxy == args[0];
                    }
                    return method.invoke(this, args);
                }
                return buildRequest(method, args);
            }
        });
    }

    /**
     * GET (0) puts the parameters into the query of the url, any other method sends them as the
     * form body. A null argument goes out as an empty value.
     */
    static ApiRequest buildRequest(Method method, Object[] args) {
        String url = null;
        int httpMethod = 1;
        boolean encrypted = false;
        for (Annotation annotation : method.getAnnotations()) {
            if (annotation instanceof Url) {
                url = ((Url) annotation).value();
            } else if (annotation instanceof RequestMethod) {
                RequestMethod requestMethod = (RequestMethod) annotation;
                httpMethod = requestMethod.method() >= 0 ? requestMethod.method() : requestMethod.value();
            } else if (annotation instanceof Encrypted) {
                encrypted = ((Encrypted) annotation).value() == 1;
            }
        }
        TreeMap<String, String> params = new TreeMap<>();
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < annotations.length; i++) {
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof Param) {
                    params.put(((Param) annotation).value(), args[i] == null ? "" : String.valueOf(args[i]));
                }
            }
        }
        ApiRequest request = ApiRequest.create(Object.class).method(httpMethod).encrypted(encrypted);
        if (httpMethod == 0) {
            StringBuilder sb = new StringBuilder(url == null ? "" : url);
            char sep = sb.indexOf("?") >= 0 ? '&' : '?';
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append(sep).append(entry.getKey()).append('=').append(encode(entry.getValue()));
                sep = '&';
            }
            request.url(sb.toString());
        } else {
            request.url(url).params(params);
        }
        return request;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }
}
