/*
 * A lazily created singleton returns the last stored latitude and longitude strings from shared
 * preferences, at index 0 and 1.
 */
package org.velreren.android.location;

import android.content.Context;

import org.velreren.basecore.utils.SharedPrefsUtils;

public class SystemLocationHelper {
	String tag = "SystemLocationManager";
	
	static SystemLocationHelper instance = null;
	
	public static  SystemLocationHelper getInstance()
	{
		// Locking on the class makes sure only one instance is created across threads; every call
		// takes the lock.
		synchronized (SystemLocationHelper.class) {

			if (instance == null)
				instance = new SystemLocationHelper();

			return instance;
		}
	}
	SystemLocationHelper() {}
	
	public String[] getLocation(Context context)
	{
		// A null context yields two empty strings instead of failing; missing preference keys also
		// default to "".
		if (context == null)
			return new String[] {"", ""};
		String latitude = SharedPrefsUtils.getString(context, "key_system_location_latitude", "");
		String longitude = SharedPrefsUtils.getString(context, "key_system_location_longitude", "");
		return new String[] {latitude, longitude};
	}
	
}
