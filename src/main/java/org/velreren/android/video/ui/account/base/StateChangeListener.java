/*
 * Callback receiving the id of the page that became current.
 */
package org.velreren.android.video.ui.account.base;

interface StateChangeListener {
    public void changeState(int newState);
}
