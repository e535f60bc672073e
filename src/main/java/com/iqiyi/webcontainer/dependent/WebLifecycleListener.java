/*
 * Callbacks receiving the WebContainerActivity on attach, detach, hide and show; WebActionRegistry
 * stores implementing classes.
 */
package com.iqiyi.webcontainer.dependent;

import com.iqiyi.webcontainer.interactive.WebContainerActivity;

public interface WebLifecycleListener {
    void onAttach(WebContainerActivity activity);

    void onDetach(WebContainerActivity activity);

    void onHide(WebContainerActivity activity);

    void onShow(WebContainerActivity activity);
}
