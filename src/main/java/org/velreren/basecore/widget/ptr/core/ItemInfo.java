/*
 * Mutable holder grouping an item's position, view, id and selected flag.
 */
package org.velreren.basecore.widget.ptr.core;

import android.view.View;

public class ItemInfo {
    public int position;
    public boolean selected;
    public View view;
    public long itemId;
}
