/*
 * Plain holder for one header's pinned flag, id, position and view.
 */
package org.velreren.basecore.widget.ptr.internal;

import android.view.View;

public class HeaderState {
    public boolean pinned;
    public long id;
    public int position;
    public View view;
}
