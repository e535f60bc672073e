/*
 * Process-wide registry that holds the collaborators the SDK runs on, plus a map of generated API
 * proxies. Setters store the collaborators. The getters for device info, preferences, config,
 * session listener and services call the passport client's logout when their value is missing,
 * then still return what is held, which may be null. The passport client is created by reflection
 * on first use if none was set, and failure there throws. registerService must run before
 * getService can return anything.
 */
package com.iqiyi.passportsdk.client;

import com.iqiyi.passportsdk.http.ApiProxy;
import com.iqiyi.passportsdk.http.SessionListener;
import com.iqiyi.passportsdk.login.LoginManager;

import java.util.HashMap;

public class ServiceLocator {
    /**
     * This is volatile so the double-checked lock in getInstance publishes a fully built instance
     * to other threads.
     */
    volatile static ServiceLocator instance;
    PreferenceStore preferenceStore;
    PassportClient passportClient;
    DeviceInfo deviceInfo;
    ClientConfig clientConfig;
    HashMap<String, Object> services;
    SessionListener sessionListener;

    public static ServiceLocator getInstance() {
        if (instance == null) {
            // The lock is the LoginManager class object, so it is shared with any other code that
            // synchronizes on that class.
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new ServiceLocator();
                }
            }
        }
        return instance;
    }

    public void setPreferenceStore(PreferenceStore preferenceStore) {
        this.preferenceStore = preferenceStore;
    }

    public void setPassportClient(PassportClient passportClient) {
        this.passportClient = passportClient;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setClientConfig(ClientConfig clientConfig) {
        this.clientConfig = clientConfig;
    }

    public void setSessionListener(SessionListener sessionListener) {
        this.sessionListener = sessionListener;
    }

    public void registerService(Class interf) {
        if (services == null) {
            services = new HashMap<String, Object>();
        }
        // The key is the interface's class name, so registering the same interface again replaces
        // its earlier proxy.
        services.put(interf.getName(), ApiProxy.createProxy(interf));
    }

    public DeviceInfo getDeviceInfo() {
        if (deviceInfo == null) {
            getPassportClient().logout();
        }
        return deviceInfo;
    }

    public <T> T getService(Class<T> interf) {
        if (services == null) {
            getPassportClient().logout();
        }
        // The lookup is by interface name; an interface that was never registered yields null,
        // just as an empty registry does.
        return services == null ? null : (T) services.get(interf.getName());
    }

    public SessionListener getSessionListener() {
        if (sessionListener == null) {
            getPassportClient().logout();
        }
        return sessionListener;
    }

    public PassportClient getPassportClient() {
        if (passportClient == null) {
            // the client implementation is loaded by reflection
            try {
                passportClient = (PassportClient) Class.forName("org.velreren.video.module.O00000Oo.O000000o").newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            // Each reflection failure above is only printed, so this check turns any of them into
            // an unchecked exception for the caller; on success the instance is kept and
            // reflection is not repeated.
            if (passportClient == null) {
                throw new RuntimeException("can't find org.velreren.video.module.passport.GphoneClient");
            }
        }
        return passportClient;
    }

    public PreferenceStore getPreferenceStore() {
        if (preferenceStore == null) {
            getPassportClient().logout();
        }
        return preferenceStore;
    }

    public ClientConfig getClientConfig() {
        if (clientConfig == null) {
            getPassportClient().logout();
        }
        return clientConfig;
    }

}
