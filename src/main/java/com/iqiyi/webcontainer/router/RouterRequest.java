package com.iqiyi.webcontainer.router;

/**
 * A router request from the JS bridge: the action to take on success and the one on failure.
 */
public class RouterRequest implements RouterListener {
    private RouterAction successAction;
    private RouterAction failAction;

    public RouterRequest(RouterAction successAction, RouterAction failAction) {
        this.successAction = successAction;
        this.failAction = failAction;
    }

    public RouterAction getSuccessAction() {
        return successAction;
    }

    public RouterAction getFailAction() {
        return failAction;
    }
}
