/*
 * Logs the message of an Error or Exception through LogUtils and prints its stack trace only in
 * debug mode. A null argument does nothing, and a null message skips the log line.
 */
package com.velreren.exception;

import com.velreren.log.LogUtils;

public  class ExceptionUtils {
	public static void handleException(Error e){
		if(e != null && e.getMessage() != null){
			LogUtils.log("ExceptionUtils", e.getMessage());
		}
		if(e != null && LogUtils.isDebug()){
			e.printStackTrace();
		}
	}
	
	
	public static void handleException(Exception e){
		if(e != null && e.getMessage() != null){
			LogUtils.log("ExceptionUtils", e.getMessage());
		}
		if(e != null && LogUtils.isDebug()){
			e.printStackTrace();
		}
	}
	

}
