/*
 * Process-wide string key-value store: getInstance lazily creates one shared instance under a
 * class lock, then put and get act on its single map, with get returning null for unknown keys.
 */
package org.velreren.basecore.widget.commonwebview.cache;

import android.support.annotation.Nullable;

import java.util.HashMap;

public class CacheStore
{
	private static CacheStore instance;
	private HashMap<String, String> values;

	private CacheStore()
	{
		this.values = new HashMap();
	}

	public static synchronized CacheStore getInstance()
	{
		if (instance == null) {
			instance = new CacheStore();
		}
		return instance;
	}

	public void put(String key, String value)
	{
		this.values.put(key, value);
	}

	@Nullable
	public String get(String key)
	{
		return this.values.get(key);
	}
}
