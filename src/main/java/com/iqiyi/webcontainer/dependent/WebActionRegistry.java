/*
 * Process-wide singleton mapping action names to WebLifecycleListener classes, created by the
 * holder class on the first getInstance call.
 */
package com.iqiyi.webcontainer.dependent;

import java.util.HashMap;

/**
 * 用于注册可用的可执行的actions.
 */
public class WebActionRegistry {

	/**
	 * Public and mutable: callers fill this HashMap directly, and getActionClass returns null for
	 * any name not put here.
	 */
	public HashMap<String, Class<? extends WebLifecycleListener>> actions = 
			new HashMap<String, Class<? extends WebLifecycleListener>>();
	
	private WebActionRegistry() {
	}
	
	public static WebActionRegistry getInstance() {
		return InstanceHolder.INSTANCE;
	}
	
	public Class<? extends WebLifecycleListener> getActionClass(String actionName) {
		Class<? extends WebLifecycleListener> actionClass = null;
		
		if (actions != null) {
			actionClass = actions.get(actionName);
		}
		return actionClass;
	}
	
	private static class InstanceHolder {
		private static final WebActionRegistry INSTANCE = new WebActionRegistry();
	}
}
