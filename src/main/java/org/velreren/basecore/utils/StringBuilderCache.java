/*
 * Hands out one reused StringBuilder so callers need not allocate their own. Every acquire returns
 * the same instance, emptied, so the previous caller must be done with it first. When debugging is
 * on, a static map shared by all instances counts uses and accumulated lengths per tag.
 */
package org.velreren.basecore.utils;

import java.util.HashMap;
import java.util.Map;

public class StringBuilderCache {
    private int initialCapacity;
    private final StringBuilder buffer;
    private int maxCapacity;
    private String tag;

    private static class DebugInfo {
        int len;
        int usageCount;
        @Override
        public String toString() {
            return "DebugInfo{" +
                    "len=" + len +
                    ", usageCount=" + usageCount +
                    '}';
        }
    }

    private boolean debugEnabled = false;
    private static Map<String, DebugInfo> debugInfos;

    public StringBuilderCache(int initialCapacity, String tag) {
        this.initialCapacity = initialCapacity;
        // Capacity above which acquire shrinks the buffer; for example, an initial capacity of 64
        // gives a limit of 1280.
        maxCapacity = initialCapacity * 20;
        buffer = new StringBuilder(initialCapacity);
        this.tag = tag;

        if (debugEnabled && debugInfos == null) {
            debugInfos = new HashMap<String, DebugInfo>();
        }
    }

    public StringBuilder acquire() {
        if (debugEnabled) {
            DebugInfo info = debugInfos.get(tag);
            if (info != null) {
                info.usageCount++;
                info.len += buffer.length();
            } else {
                info = new DebugInfo();
                info.usageCount = 1;
                info.len = buffer.length();
                debugInfos.put(tag, info);
            }
        }
        // shrink the buffer back when it has grown too large
        if (buffer.capacity() > maxCapacity) {
            // Cutting the length to initialCapacity before trimToSize brings the capacity back to
            // that size, for example from 2000 to 64; setLength(0) below then empties it.
            buffer.setLength(initialCapacity);
            buffer.trimToSize();
        }
        buffer.setLength(0);
        return buffer;
    }
}
