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

	private OfflineManifest(final String paramString)
	{
		// Callers keep this map, so it stays the one map; get, put and toString lock it, so a
		// read while the background thread fills it is safe.
		this.paths = new HashMap<String, String>()
		{
			@Override
			public synchronized String get(Object paramObject)
			{
				return super.get(paramObject);
			}

			@Override
			public synchronized String put(String paramString1, String paramString2)
			{
				return super.put(paramString1, paramString2);
			}

			@Override
			public synchronized String toString()
			{
				return super.toString();
			}
		};
		putDefaultPage(paramString);
		// The default page goes in first, so a manifest key with the same name replaces it once
		// loading finishes.
		loadManifestAsync(paramString);
	}

	public static synchronized OfflineManifest getInstance(String paramString)
	{
		if (instance == null) {
			instance = new OfflineManifest(paramString);
		}
		return instance;
	}

	private void parseFiles(JSONObject paramJSONObject, String paramString)
			throws Exception
	{
		JSONObject localJSONObject = paramJSONObject.getJSONObject("files");
		Iterator<String> localIterator = localJSONObject.keys();
		while (localIterator.hasNext())
		{
			String str = localIterator.next();
			StringBuffer localStringBuffer = new StringBuffer(paramString);
			// Example: base "/data/x" and name "a.html" give "/data/x/h5offline/a.html". A key
			// without "name" throws and stops the remaining entries.
			this.paths.put(str, localStringBuffer.append("/h5offline/").append(localJSONObject.getJSONObject(str).getString("name")).toString());
		}
	}

	private void putDefaultPage(String paramString)
	{
		this.paths.put("h5toutiao", paramString + "/h5toutiao/h5toutiao.html");
	}

	private void loadManifestAsync(final String paramString)
	{
		// Reads the offline file map in the background and fills the paths from it
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				InputStream localInputStream = null;
				File localFile = new File(paramString + "/h5offline/fnmap.json");
				if (localFile.exists()) {
					try
					{
						localInputStream = new FileInputStream(localFile);
						byte[] arrayOfByte = new byte[localInputStream.available()];
						localInputStream.read(arrayOfByte);
						JSONObject localJSONObject = new JSONObject(new String(arrayOfByte, "UTF-8"));
						// Any failure here is silent. paths keeps the default page and whatever
						// entries were added before the failure.
						OfflineManifest.this.parseFiles(localJSONObject, paramString);
					}
					catch (Exception localException) {}finally
					{
						try
						{
							if (localInputStream != null) {
								localInputStream.close();
							}
						}
						catch (Throwable localThrowable2) {}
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
