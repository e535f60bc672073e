/*
 * Adapts the platform scroll callbacks of RecyclerView and ListView to one PtrScrollListener, so
 * callers handle both through the same onScroll(first, visibleCount, total) and
 * onScrollStateChanged signatures. For RecyclerView the three counts are not supplied by the
 * platform. They are computed on every onScrolled call through RecyclerPositions. For ListView the
 * values pass straight through.
 */
package org.velreren.basecore.widget.ptr.scroll;

import android.support.v7.widget.RecyclerView;
import android.widget.AbsListView;
import android.widget.ListView;

import org.velreren.basecore.widget.ptr.core.PtrScrollListener;

public class ScrollListeners {

    public static RecyclerView.OnScrollListener createScrollListener(final PtrScrollListener<RecyclerView> scrollListener){
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                scrollListener.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Recomputed on each scroll event; dx and dy are ignored, and only the resulting
                // positions are reported.
                final int firstVisiblePosition = RecyclerPositions.findFirstVisiblePosition(recyclerView);
                final int visibleItemCount = RecyclerPositions.getVisibleItemCount(recyclerView);
                final int itemCount = RecyclerPositions.getItemCount(recyclerView);
                scrollListener.onScroll(recyclerView, firstVisiblePosition, visibleItemCount, itemCount);
            }
        };
    }

    public static AbsListView.OnScrollListener createAbsScrollListener(final PtrScrollListener<ListView> scrollListener, final ListView listView){
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Passes the captured listView rather than the callback's view argument, so the
                // listener always receives the list given at creation.
                scrollListener.onScroll(listView, firstVisibleItem, visibleItemCount, totalItemCount);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                scrollListener.onScrollStateChanged(listView, scrollState);
            }
        };
    }
}
