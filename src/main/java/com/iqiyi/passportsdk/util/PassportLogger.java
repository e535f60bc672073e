/*
 * Keeps a small in-memory history of recent log lines and offers static shortcuts that forward to
 * LogBuffer. The static log methods do not touch the in-memory list. That list is reached through
 * the lazily created singleton. Its append, dump and getEntries methods all hold one
 * ReentrantLock, which also guards the shared SimpleDateFormat.
 */
package com.iqiyi.passportsdk.util;

import com.iqiyi.passportsdk.support.LogBuffer;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 在内存中保存最近的日志条目，并转发日志到设备接口
 */
public class PassportLogger {

    /**
     * Volatile, so the double-checked creation in getInstance publishes a fully built logger to
     * other threads.
     */
    static volatile PassportLogger instance;
    /**
     * The history holds at most this many entries. A second cap on total characters sits in
     * append.
     */
    int maxEntries = 7;
    /**
     * Running sum of the lengths of the stored entries, timestamp prefix included. It is kept in
     * step on every offer and poll.
     */
    int totalLength;
    final ReentrantLock lock = new ReentrantLock();
    final LinkedList<String> entries = new LinkedList<>();
    /**
     * SimpleDateFormat is not thread-safe; it is used only while the lock is held.
     */
    final SimpleDateFormat timeFormat = new SimpleDateFormat("(HH:mm:ss)");


    /**
     * Goes to the SDK log buffer.
     */
    public static void logFormat(final String busiType, final String logContent, Object... args){
        LogBuffer.logFormat(busiType, logContent, args);
    }

    public static void log(final String busiType, final String logContent){
        LogBuffer.log(busiType, logContent);
    }


    PassportLogger() {
    }

    public static PassportLogger getInstance() {
        if (instance == null) {
            synchronized (PassportLogger.class) {
                if (instance == null) {
                    instance = new PassportLogger();
                }
            }
        }
        return instance;
    }

    /**
     * Before adding, the oldest entries are dropped until fewer than 7 remain and the total is
     * under 20*1024 = 20480 characters. The new entry is then added regardless of its size, so the
     * total can go past that figure. For example, with 7 stored entries one is polled and the new
     * one makes 7 again.
     */
    public void append(final String entry) {
        lock.lock();
        try {
            while (entries.size() >= maxEntries || totalLength >= 20 * 1024) {
                String temp = entries.poll();
                totalLength -= temp.length();
            }

            // Each entry is prefixed with the local time in the form "(HH:mm:ss)".
            String newEntry = timeFormat.format(new Date()) + entry;

            entries.offer(newEntry);
            totalLength += newEntry.length();

        } finally {
            lock.unlock();
        }
    }

    public String dump() {
        lock.lock();
        try {

            // Returns the entries oldest first, formatted by LinkedList.toString as "[a, b, ...]".
            return entries.toString();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns a copy taken under the lock and then reversed outside it, so the newest entry comes
     * first and callers can change the list freely.
     */
    public LinkedList<String> getEntries() {
        LinkedList<String> list = new LinkedList<>();
        lock.lock();
        try {
            list.addAll(entries);
        } finally {
            lock.unlock();
        }
        Collections.reverse(list);

        return list;
    }

}
