/*
 * Receives the animated fraction, between 0 and 1, on each animation frame.
 */
package org.velreren.basecore.widget;

interface FractionCallback {
    void onFraction(float progress);
}
