package org.velreren.android.video.ui.account.dialog;

/**
 * @ClassName OnCodeEnteredListener Implement this interface for listening on code entered
 */
public interface OnCodeEnteredListener {
    /**
     * Notify with code entered
     *
     * @param code entered
     */
    void onCodeEntered(String code);
}
