/*
 * Holds process-wide static state: the shared Application instance and a host-process flag.
 */
package org.velreren.basecore.constant;

import android.app.Application;

public class ApplicationContext
{
	public static Application application = null;

	public static boolean mIsHostPorcess = true;
}
