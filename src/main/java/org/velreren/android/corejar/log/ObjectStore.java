/*
 * Wraps a concurrent map from integer keys to arbitrary objects.
 */
package org.velreren.android.corejar.log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ObjectStore {
    Map<Integer, Object> values = new ConcurrentHashMap();

}
