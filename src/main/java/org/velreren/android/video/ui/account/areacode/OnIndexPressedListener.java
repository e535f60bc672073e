/*
 * Callback for an index control: a press reports the index and its text, and a separate call
 * signals release.
 */
package org.velreren.android.video.ui.account.areacode;

public interface OnIndexPressedListener{
    void onPressed(int index, String text);
    void onReleased();
}
