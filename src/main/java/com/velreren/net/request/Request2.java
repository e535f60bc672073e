/*
 * Describes one HTTP request and sends it through the Dispatcher held by RequestManager. Callers
 * fill a RequestBuilder, whose build() checks that a result type is set and copies the builder's
 * fields into a new Request2. execute() then passes the request to the dispatcher and returns its
 * Response2. RequestManager.init must run first; otherwise execute() sends nothing and returns
 * null.
 */
package com.velreren.net.request;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class Request2<T> {

    public enum HttpMethod{
        GET, POST, PUT, DELETE, HEAD;
    }
    /************** http 请求的信息 *****************************************************************/
    String url = null;

    Map<String, String> headers = null;

    HttpMethod method = null;

    Map<String, String> params = null;

    RequestBody2 body = null;

    int maxRetries = 0;

    int connectTimeout = 0;

    int readTimeout = 0;

    int writeTimeout = 0;

    boolean cacheable = false;

    boolean retryOnFail = false;

    Class<T> resultType = null;

    Parser<T> parser = null;

    /************** others 请求的控制信息 *****************************************************************/

    Map<String, Object> extras = null;

    Interceptor2 interceptor = null;

    boolean executed = false;

    Object tag = null;

    /**
     * Returns null rather than a failed Response2 when RequestManager is not initialized, so
     * callers must null-check before calling isSuccess.
     */
    public Response2<T> execute(){
        if(RequestManager.getInstance().isInitialized()){
            return RequestManager.getInstance().dispatcher.dispatch(Request2.this);
        }else{
            return null;
        }
    }

    /**
     * builder
     * @param builder
     */
    public Request2(RequestBuilder<T> builder){
        // The maps are assigned by reference, so adding a param through the same builder later
        // also changes requests that were already built from it.
        this.url = builder.url;
        this.headers = builder.headers;
        this.method = builder.method;
        this.params = builder.params;
        this.body = builder.body;
        this.maxRetries = builder.maxRetries;
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.writeTimeout = builder.writeTimeout;
        this.cacheable = builder.cacheable;
        this.retryOnFail = builder.retryOnFail;
        this.resultType = builder.resultType;
        this.parser = builder.parser;
        this.extras = builder.extras;
        this.interceptor = builder.interceptor;
    }

    /**
     * Fluent builder: each setter returns this, so calls can be chained up to build().
     */
    public static class RequestBuilder<T>{

        String url = null;

        Map<String, String> headers = null;

        HttpMethod method = null;

        Map<String, String> params = null;

        RequestBody2 body = null;

        int maxRetries = 0;

        int connectTimeout = 0;

        int readTimeout = 0;

        int writeTimeout = 0;

        boolean cacheable = false;

        boolean retryOnFail = false;

        Class<T> resultType = null;

        Parser<T> parser = null;

        Map<String, Object> extras = null;

        // 一般情况为空
        Interceptor2 interceptor = null;

        /**
         * Every builder starts with GET and an empty headers map, so headers is never null; params
         * stays null until the first accepted addParam.
         */
        public RequestBuilder(){
            method = HttpMethod.GET;
            headers = new HashMap<String, String>(3);
        }

        public RequestBuilder<T> setMethod(HttpMethod method){
            this.method = method;
            return this;
        }

        public RequestBuilder<T> setBody(RequestBody2 body){
            this.body = body;
            return this;
        }

        public RequestBuilder<T> setResultType(Class<T> resultType){
            this.resultType = resultType;
            return this;
        }

        public RequestBuilder<T> setUrl(String url){
            this.url = url;
            return this;
        }

        public RequestBuilder<T> addParam(String key, String value){
            // A null or empty key is dropped silently, and a null or empty value is stored as "".
            // A repeated key overwrites the earlier value, so addParam("a", null) followed by
            // addParam("a", "1") leaves a=1.
            if(!TextUtils.isEmpty(key)){
                if(TextUtils.isEmpty(value)){
                    value = "";
                }
                if(params == null){
                    params = new HashMap<String, String>();
                    params.put(key, value);
                }else{
                    params.put(key, value);
                }
            }
            return this;
        }

        public RequestBuilder<T> setCacheable(boolean cacheable){
           this.cacheable = cacheable;
           return this;
        }

        public RequestBuilder<T> setRetryOnFail(boolean needRetry){
            this.retryOnFail = needRetry;
            return this;
        }

        public Request2<T> build(){
            // resultType is the only field checked; url and body may still be null when the
            // request is built.
            if(resultType == null){
                throw new IllegalArgumentException("genericType can't be null");
            }
            return new Request2<T>(RequestBuilder.this);
        }
    }

}
