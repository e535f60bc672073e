/*
 * Defines one entry point that routes a call by integer method code and variable arguments.
 */
package org.velreren.basecore.dispatch;

public interface Dispatcher {
	
	Object invoke(int method, Object... objs);

}
