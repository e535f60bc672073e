/*
 * Declares an empty interface with no methods, usable as a type tag.
 */
package org.velreren.android.video.ui.account.callback;

public interface Marker {
}
