package com.iqiyi.webcontainer.interactive;

/**
 * Implemented by a custom navigation bar (navigation bar type 5): gets the page's progress and title.
 */
public interface CustomNavigationBarCallback {
    void onProgressChanged(WebContainerActivity activity, int progress);

    void onTitleReceived(WebContainerActivity activity, String title);
}
