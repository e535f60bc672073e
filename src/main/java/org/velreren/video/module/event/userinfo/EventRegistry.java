/*
 * Lets user-info observers subscribe through a singleton registry that hands subscriber creation
 * to a pluggable provider. A caller installs a SubscriberProvider with setProvider, and register
 * then asks it for a Subscriber and binds the observer to it. Registering before any provider is
 * set, or when the provider returns null, yields null and leaves the observer unbound.
 */
package org.velreren.video.module.event.userinfo;

import com.iqiyi.passportsdk.model.UserInfo;

public class EventRegistry {

    private SubscriberProvider provider;

    private EventRegistry() {}

    public static EventRegistry getInstance() {
        return Holder.instance;
    }

    public Subscriber register(UserInfoObserver observer) {
        Subscriber subscriber = null;
        if (provider != null) {
            subscriber = provider.createSubscriber();
        }
        if (subscriber != null) {
            subscriber.bind(observer);
        }
        return subscriber;
    }

    public void setProvider(SubscriberProvider provider) {
        this.provider = provider;
    }

    private static class Holder {
        /**
         * The JVM initialises Holder once, on the first getInstance call, which creates this
         * instance lazily.
         */
        private static EventRegistry instance = new EventRegistry();
    }

    public interface UserInfoObserver {
        void onUserInfoChanged(UserInfo oldUserInfo, UserInfo newUserInfo);
    }

    public interface Subscriber {

        void unregister();

        void bind(UserInfoObserver observer);
    }

    public interface SubscriberProvider {

        Subscriber createSubscriber();
    }
}
