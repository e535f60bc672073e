package com.iqiyi.passportsdk.internal;

import java.lang.reflect.Method;

/**
 * The callback interfaces of the SDK know one outcome under several names (onFailure, onFailed,
 * onError...), and callers override whichever name they use. A default method hands the call to
 * the first name of its group that the callback's class overrides, and tells whether there was one.
 */
public final class CallbackGroup {

    private CallbackGroup() {
    }

    public static boolean dispatch(Object callback, Class<?> declaring, String from, String[] names, Class<?>[] types, Object... args) {
        for (String name : names) {
            if (name.equals(from)) {
                continue;
            }
            try {
                Method m = callback.getClass().getMethod(name, types);
                if (m.getDeclaringClass() != declaring && !m.getDeclaringClass().isInterface()) {
                    m.setAccessible(true);
                    m.invoke(callback, args);
                    return true;
                }
            } catch (NoSuchMethodException e) {
                // not a member of this group's form
            } catch (ReflectiveOperationException e) {
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                throw new IllegalStateException(cause);
            }
        }
        return false;
    }
}
