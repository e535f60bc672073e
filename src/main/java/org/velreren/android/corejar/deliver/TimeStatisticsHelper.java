/*
 * Measures how long named tasks take, using a process-wide concurrent map of strings. onTaskStart
 * stores the current time under the key. onTaskFinish subtracts that start time and stores the
 * cost under the key plus "_SAVED", where getSavedRecord reads it. removeRecord clears both
 * entries. A missing record is logged and reported as -1.
 */
package org.velreren.android.corejar.deliver;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.velreren.android.corejar.CoreLogs.Log2;
import org.velreren.basecore.utils.ExceptionLogger;
import org.velreren.basecore.utils.StringUtils;

public class TimeStatisticsHelper {

    public static final String TAG = TimeStatisticsHelper.class.getName();

    /**
     * Values are kept as decimal strings, and the map is shared by all callers on all threads.
     */
    private static ConcurrentMap<String, String> sCurrentStatistics = new ConcurrentHashMap<>();

    private static final String SAVED = "_SAVED";

    private TimeStatisticsHelper() {
    }

    public static void removeRecord(String key) {
        sCurrentStatistics.remove(key);
        sCurrentStatistics.remove(key + SAVED);
    }

    public static void putLongRecord(String key, long val) {
        sCurrentStatistics.put(key, String.valueOf(val));
    }

    public static long getLongRecord(String key) throws RecordNotFoundException {
        String val = sCurrentStatistics.get(key);
        // An absent key gives null, which counts as empty, so both cases throw.
        if (StringUtils.isEmpty(val)) {
            throw new RecordNotFoundException("Cann't found record with tag: " + key);
        }
        return Long.parseLong(val);
    }

    public static void onTaskStart(String key) {
        long startTime = System.currentTimeMillis();
        putLongRecord(key, startTime);
        if (Log2.isDebug()) {
            Log2.i(TAG, key + ">>>start = " + startTime);
        }
    }

    /**
     * Example: a start of 1000 and an end of 1250 save 250; an end before the start saves 0; with
     * no start record, -1 is returned and nothing is saved. The start record is kept, so a second
     * finish measures from the same start.
     */
    public static long onTaskFinish(String key) {
        long endTime = System.currentTimeMillis();
        long timeCost = -1;
        try {
            timeCost = endTime - getLongRecord(key);
            if (timeCost < 0) {
                timeCost = 0;
            }
        } catch (RecordNotFoundException e) {
            ExceptionLogger.log(e);
            return timeCost;
        }
        saveRecord(key, timeCost);
        return timeCost;
    }

    public static long getSavedRecord(String key) {
        long val;
        try {
            // Returns -1 when no cost has been saved for the key, for example before onTaskFinish
            // or after removeRecord.
            val = getLongRecord(key + SAVED);
        } catch (RecordNotFoundException e) {
            ExceptionLogger.log(e);
            val = -1;
        }
        return val;
    }

    private static void saveRecord(String key, long val) {
        putLongRecord(key + SAVED, val);
    }

    public static class RecordNotFoundException extends Exception {
        private static final long serialVersionUID = -5726786722348035953L;

        public RecordNotFoundException(String msg) {
            super(msg);
        }
    }
}
