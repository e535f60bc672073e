/*
 * Wrapper that passes debug log lines and the debug-mode check through to Log2.
 */
package com.velreren.log;

import org.velreren.android.corejar.CoreLogs.Log2;

public class LogUtils {
	public static void log(String tag, String text){
		Log2.d(tag, text);
	}
	
	public static boolean isDebug(){
		return Log2.isDebug();
	}
}
