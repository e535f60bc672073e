package com.iqiyi.webcontainer.router;

/**
 * What a router request hands to JS bridge's openRouter: the request and its actions (see RouterRequest).
 */
public interface RouterListener {
}
