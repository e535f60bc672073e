/*
 * Forwards calls to a static Dispatcher and returns null when none is set.
 */
package org.velreren.basecore.dispatch;

public class ViewFactory {

	/**
	 * Package-private, so only code in this package can assign it.
	 */
	static Dispatcher sDispatcher;

	public static Object invoke(int method, Object... objs){
		if(sDispatcher != null){
			return sDispatcher.invoke(method, objs);
		}
		return null;
	}

}
