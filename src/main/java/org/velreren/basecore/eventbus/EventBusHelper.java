/*
 * Gives the whole process one EventBus and makes register and unregister safe to repeat.
 * getInstance creates the helper with double-checked locking on the volatile instance field.
 * getEventBus builds the bus lazily under the instance lock, from a builder with no-subscriber
 * logging turned off. register and unregister first ask isRegistered, so registering twice or
 * unregistering an unknown subscriber does nothing. Any exception from the bus is logged instead
 * of thrown.
 */
package org.velreren.basecore.eventbus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.velreren.basecore.utils.ExceptionLogger;

public class EventBusHelper {

    /**
     * Used only at the first getEventBus call, so changing the builder after the bus exists has no
     * effect.
     */
    private EventBusBuilder eventBusBuilder = EventBus.builder().logNoSubscriberMessages(false);
    private EventBus eventBus;

    /**
     * the single instance of the class
     */
    private static volatile EventBusHelper instance;

    private EventBusHelper() {
    }

    public static EventBusHelper getInstance() {
        // The outer null check avoids locking once the helper exists; the second check inside the
        // lock stops two threads that both saw null from creating two helpers.
        if (instance == null) {
            synchronized (EventBusHelper.class) {
                if (instance == null) {
                    instance = new EventBusHelper();
                }
            }

        }
        return instance;
    }

    /**
     * Answers true for null and when the check throws. On such a failure, register skips
     * registering and unregister still tries to unregister.
     */
    public boolean isRegistered(Object subscriber) {
        if (subscriber == null) {
            return true;
        }
        try {
            return getEventBus().isRegistered(subscriber);
        } catch (Exception e) {
            ExceptionLogger.printStackTrace(e);
        }
        return true;
    }

    public synchronized EventBus getEventBus() {
        if (eventBus == null) {
            eventBus = eventBusBuilder.build();
        }
        return eventBus;
    }

    public void register(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        if (!isRegistered(subscriber)) {
            try {
                getEventBus().register(subscriber);
            } catch (Exception e) {
                ExceptionLogger.printStackTrace(e);
            }
        }
    }

    public void unregister(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        if (isRegistered(subscriber)) {
            try {
                getEventBus().unregister(subscriber);
            } catch (Exception e) {
                ExceptionLogger.printStackTrace(e);
            }
        }
    }
}
