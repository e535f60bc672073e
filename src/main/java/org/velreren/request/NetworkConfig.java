package org.velreren.request;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.velreren.http.executor.ThreadPoolManager;
import org.velreren.http.request.info.OkHttpStackFactory;
import org.velreren.net.dispatch.DispatcherManager;
import org.velreren.net.dispatch.HttpStack;
import org.velreren.net.dispatch.ResponseDelivery;
import org.velreren.network.error.NetworkException;
import org.velreren.network.stack.HostResolver;
import org.velreren.network.stack.HttpStackFactory;
import org.velreren.request.cache.Cache;
import org.velreren.request.converter.Converter;
import org.velreren.request.converter.StringConverter;
import org.velreren.request.core.RequestMonitor;

/**
 * The request queue and its configuration: init(context, builder) makes the HTTP stack (through
 * the builder's factory), the response cache and the dispatchers; enqueue(request) hands a
 * Request2 to them.
 */
public class NetworkConfig {
    private static final int MAX_DISPATCHERS = 4;
    private static final NetworkConfig instance = new NetworkConfig();

    private final ArrayList<RequestMonitor> listeners = new ArrayList<>();
    private DispatcherManager dispatcherManager;
    private Context context;

    public static NetworkConfig getInstance() {
        return instance;
    }

    public synchronized void init(Context context, Builder builder) {
        this.context = context;
        HttpStackFactory factory = builder.httpStackFactory != null ? builder.httpStackFactory : new OkHttpStackFactory();
        Cache cache = new Cache(builder.cacheDir != null ? builder.cacheDir : new File(context.getCacheDir(), "http_cache"));
        ThreadPoolManager.getInstance().initPools(2, MAX_DISPATCHERS);
        dispatcherManager = new DispatcherManager(new HttpStack(factory.create(context, builder)), cache,
                new ResponseDelivery(), MAX_DISPATCHERS);
    }

    public Context getContext() {
        return context;
    }

    public void enqueue(Request2<?> request) {
        DispatcherManager manager = dispatcherManager;
        if (manager == null) {
            request.deliverError(new NetworkException("NetworkConfig is not initialized"));
            return;
        }
        manager.enqueue(request);
    }

    public ArrayList<RequestMonitor> getListeners() {
        return listeners;
    }

    public void logError(Request2<?> request, NetworkException error) {
        if (NetLog.DEBUG) {
            NetLog.error("request %s failed: %s", request.getUrl(), String.valueOf(error));
        }
    }

    /**
     * The converter for a request that sets none: text for String, a JSON object for JSONObject,
     * Gson for any other class.
     */
    public Converter<?> findConverter(Type type, final Class<?> responseClass) {
        if (responseClass == String.class) {
            return new StringConverter<String>() {
                @Override
                public String convertText(String text, Map<String, String> headers) {
                    return text;
                }
            };
        }
        if (responseClass == JSONObject.class) {
            return new StringConverter<JSONObject>() {
                @Override
                public JSONObject convertText(String text, Map<String, String> headers) throws Exception {
                    return text == null ? null : new JSONObject(text);
                }
            };
        }
        return new Converter<Object>() {
            @Override
            public Object convert(byte[] data, String charsetName) throws Exception {
                return new Gson().fromJson(new String(data, charsetName), type != null ? type : responseClass);
            }

            @Override
            public boolean isSuccessData(Object data) {
                return data != null;
            }
        };
    }

    /**
     * What the HTTP stack is made from: the certificate for the certificate retry, the host white
     * list, the system proxy switch and a DNS resolver.
     */
    public static class HttpConfig {
        protected InputStream certificate;
        protected String certPassword;
        protected String certAlias;
        protected List<String> hostWhiteList;
        protected HostResolver resolver;
        public boolean useSystemProxy = false;

        public InputStream getCertificate() {
            return certificate;
        }

        public String getCertPassword() {
            return certPassword;
        }

        public String getCertAlias() {
            return certAlias;
        }

        public List<String> getHostWhiteList() {
            return hostWhiteList;
        }

        public HostResolver getResolver() {
            return resolver;
        }
    }

    public static class Builder extends HttpConfig {
        private File cacheDir;
        private HttpStackFactory httpStackFactory;

        public Builder setCacheDir(File cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        public Builder setHttpStackFactory(HttpStackFactory factory) {
            this.httpStackFactory = factory;
            return this;
        }

        public Builder setCertificate(InputStream certificate) {
            this.certificate = certificate;
            return this;
        }
    }
}
