/*
 * Turns annotated interface methods into HttpRequest objects through a dynamic proxy. Each call
 * reads the method's HttpMethod, Url and AutoParams annotations and its Param-annotated arguments.
 * With method 0 the arguments become a query string on the URL; with any other method they go into
 * a sorted map that is signed and set as parameters. Every request is marked cacheable, and it is
 * only returned, not executed.
 */
package com.iqiyi.passportsdk.http;

import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.http.annotation.AutoParams;
import com.iqiyi.passportsdk.http.annotation.HttpMethod;
import com.iqiyi.passportsdk.http.annotation.Param;
import com.iqiyi.passportsdk.http.annotation.Url;
import com.iqiyi.passportsdk.util.PassportUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class ApiProxy {
    /**
     * Every call on the proxy, whatever the method, is answered by building a request, so the
     * interface methods must declare a return type that can hold an HttpRequest.
     */
    public static Object createProxy(final Class clazz) {
        return Proxy.newProxyInstance(clazz.getClassLoader(), new Class[]{clazz}, new InvocationHandler() {

            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                return buildRequest(method, args);
            }
        });
    }

    static Object buildRequest(Method method, Object[] args) {
        boolean hasParam = false;
        TreeMap<String, String> param = null;
        String url = null;
        StringBuilder queryBuilder = null;
        // When the annotations are absent, method 1 and AutoParams 0 apply, and a missing Url
        // leaves url null.
        int httpMethod = 1;
        int autoParam = 0;
        for (Annotation annotation : method.getAnnotations()) {
            if (annotation instanceof HttpMethod) {
                httpMethod = ((HttpMethod) annotation).value();
            } else if (annotation instanceof Url) {
                url = ((Url) annotation).value();
            } else if (annotation instanceof AutoParams) {
                autoParam = ((AutoParams) annotation).value();
            }
        }
        Annotation[][] annotations = method.getParameterAnnotations();
        int length = annotations.length;
        for (int i = 0; i < length; i++) {
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof Param) {
                    hasParam = true;
                    Param oParam = (Param) annotation;
                    String value = "";
                    // A null argument is sent as an empty value rather than skipped.
                    if (args[i] != null) {
                        value = args[i].toString();
                    }
                    // method 0 sends the parameters in the query string
                    if (httpMethod == 0) {
                        if (queryBuilder == null) {
                            queryBuilder = new StringBuilder();
                        }
                        // The value is percent-encoded before it is appended. Each pair ends
                        // with '&', which is trimmed before the query is appended.
                        queryBuilder.append(oParam.value()).append("=").append(Uri.encode(value)).append("&");
                        hasParam = true;
                    } else {
                        if (param == null) {
                            param = new TreeMap<>();
                        }
                        // The TreeMap keeps parameters sorted by name, and a repeated Param name
                        // keeps only the last value.
                        param.put(oParam.value(), value);
                    }
                }
            }
        }
        HttpRequest request = HttpRequest.of(JSONObject.class)
                .setMethod(httpMethod)
                .enableCache();
        // With no Param arguments, method 0 sends the bare URL through buildUrl, while other
        // methods send an empty map that is still signed; AutoParams is ignored on this path.
        if (!hasParam) {
            if (httpMethod == 0) {
                request = request.setUrl(RequestUtils.buildUrl(url));
            } else {
                param = new TreeMap<>();
                RequestUtils.signParams(param);
                request = request.setUrl(url)
                        .setParams(param);
            }
        } else {
            if (httpMethod == 0) {
                // queryBuilder cannot be null here, because under method 0 every Param found was
                // appended to it. For example, Param a with 1 and b with "x y" give "a=1&b=x%20y"
                // after the trim, which addQueryParam attaches to the URL.
                String query = queryBuilder.toString();
                if (!TextUtils.isEmpty(query)) {
                    url = PassportUtils.addQueryParam(url, query.substring(0, query.length() - 1));
                }
                request = request.setUrl(RequestUtils.buildUrl(url));
            } else {
                // Common parameters join the map before signParams is called on it.
                if (autoParam == 1) {
                    UrlUtils.putCommonParams(param);
                }
                RequestUtils.signParams(param);
                request = request.setUrl(url)
                        .setParams(param);
            }
        }
        return request;
    }
}
