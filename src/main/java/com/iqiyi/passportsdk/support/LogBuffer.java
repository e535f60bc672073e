/*
 * Keeps one shared, lock-guarded rolling buffer of recent timestamped log lines, holding at most
 * seven lines and about 20KB of characters. Static helpers forward messages to the SDK's local
 * store without touching the buffer. Writers call append, and readers take either a string dump or
 * a newest-first copy.
 */
package com.iqiyi.passportsdk.support;

import com.iqiyi.passportsdk.PassportSdk;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantLock;

public class LogBuffer {

    private static volatile LogBuffer instance;

    private int totalLength;
    private int maxLines = 7;

    private final ReentrantLock lock = new ReentrantLock();
    private final LinkedList<String> lines = new LinkedList<>();
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("(HH:mm:ss)");

    private LogBuffer() {
    }

    public static LogBuffer getInstance() {
        // Double-checked locking: the volatile field keeps other threads from seeing a half-built
        // instance.
        if (instance == null) {
            synchronized (LogBuffer.class) {
                if (instance == null) {
                    instance = new LogBuffer();
                }
            }
        }
        return instance;
    }

    public static void log(String tag, String msg) {
        PassportSdk.getLocalStore().printLog(tag, msg);
    }

    public static void logFormat(String tag, String format, Object... args) {
        PassportSdk.getLocalStore().printLog(tag, String.format(format, args));
    }

    public void append(final String log) {
        lock.lock();
        try {
            // Oldest lines are evicted before the add, so with seven stored the first is dropped
            // and seven remain afterwards. The size check runs only before adding, so one long
            // line can push the total past 20KB. The shared formatter below is used only while the
            // lock is held.
            while (lines.size() >= maxLines || totalLength >= 20 * 1024) { // 20KB
                String line = lines.poll();
                totalLength -= line.length();
            }
            String line = timeFormat.format(new Date()) + log;
            lines.offer(line);
            totalLength += line.length();
        } finally {
            lock.unlock();
        }
    }

    public String dump() {
        lock.lock();
        try {
            return lines.toString();
        } finally {
            lock.unlock();
        }
    }

    public LinkedList<String> getRecentLines() {
        LinkedList<String> linesCopy = new LinkedList<>();

        lock.lock();
        try {
            linesCopy.addAll(lines);
        } finally {
            lock.unlock();
        }

        // The copy is reversed outside the lock, on the private list, so the newest line comes
        // first.
        Collections.reverse(linesCopy);
        return linesCopy;
    }
}
