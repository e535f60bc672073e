package org.velreren.basecore.widget.commonwebview.resource;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Maps page keys to local file paths. The first getInstance argument fixes the base path, and
 * later arguments are ignored.
 */
public class OfflineManifest
{
	private static OfflineManifest instance;
	private HashMap<String, String> paths;

	private OfflineManifest(final String basePath)
	{
		// Callers keep this map, so it stays the one map; get, put and toString lock it, so a
		// read while the background thread fills it is safe.
		this.paths = new HashMap<String, String>()
		{
			@Override
			public synchronized String get(Object key)
			{
				return super.get(key);
			}

			@Override
			public synchronized String put(String key, String value)
			{
				return super.put(key, value);
			}

			@Override
			public synchronized String toString()
			{
				return super.toString();
			}
		};
		putDefaultPage(basePath);
		// The default page goes in first, so a manifest key with the same name replaces it once
		// loading finishes.
		loadManifestAsync(basePath);
	}

	public static synchronized OfflineManifest getInstance(String basePath)
	{
		if (instance == null) {
			instance = new OfflineManifest(basePath);
		}
		return instance;
	}

	private void parseFiles(JSONObject manifest, String basePath)
			throws Exception
	{
		JSONObject files = manifest.getJSONObject("files");
		Iterator<String> keys = files.keys();
		while (keys.hasNext())
		{
			String key = keys.next();
			StringBuffer path = new StringBuffer(basePath);
			// Example: base "/data/x" and name "a.html" give "/data/x/h5offline/a.html". A key
			// without "name" throws and stops the remaining entries.
			this.paths.put(key, path.append("/h5offline/").append(files.getJSONObject(key).getString("name")).toString());
		}
	}

	private void putDefaultPage(String basePath)
	{
		this.paths.put("h5toutiao", basePath + "/h5toutiao/h5toutiao.html");
	}

	private void loadManifestAsync(final String basePath)
	{
		// Reads the offline file map in the background and fills the paths from it
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				InputStream input = null;
				File manifestFile = new File(basePath + "/h5offline/fnmap.json");
				if (manifestFile.exists()) {
					try
					{
						input = new FileInputStream(manifestFile);
						byte[] bytes = new byte[input.available()];
						input.read(bytes);
						JSONObject manifest = new JSONObject(new String(bytes, "UTF-8"));
						// Any failure here is silent. paths keeps the default page and whatever
						// entries were added before the failure.
						OfflineManifest.this.parseFiles(manifest, basePath);
					}
					catch (Exception e) {}finally
					{
						try
						{
							if (input != null) {
								input.close();
							}
						}
						catch (Throwable e) {}
					}
				}
			}
		}, "initH5Offline").start();
	}

	public HashMap<String, String> getPaths()
	{
		// Returns the live map, which the background thread may still be filling, so entries can
		// appear after this call; its reads wait for a put in progress.
		return this.paths;
	}
}
