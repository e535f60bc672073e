package com.iqiyi.webcontainer.router;

/**
 * One action of a router request (the bridge passes one for success and one for failure).
 */
public interface RouterAction {
}
