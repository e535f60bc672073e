package org.velreren.basecore.lifecycle;

import android.app.Activity;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps which activities are between register() (onCreate) and unregister() (onDestroy).
 */
public class ActivityStateHelper {
    private static final Set<Activity> registered = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());
    private final Activity activity;

    private ActivityStateHelper(Activity activity) {
        this.activity = activity;
    }

    public static ActivityStateHelper get(Activity activity) {
        return new ActivityStateHelper(activity);
    }

    public void register() {
        registered.add(activity);
    }

    public void unregister() {
        registered.remove(activity);
    }

    public boolean isRegistered() {
        return registered.contains(activity);
    }
}
