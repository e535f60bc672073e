/*
 * Reads scroll positions from a RecyclerView whatever its layout manager, so callers get the
 * first, last and count values a ListView would report. Linear managers answer directly. Staggered
 * grids report one position per span; these are reduced to the smallest for "first" and the
 * largest for "last". Any other manager falls back to 0 for first and itemCount - 1 for last.
 * getVisibleItemCount combines the first and last lookups, and ScrollListeners and the pinned
 * views call these helpers on every scroll.
 */
package org.velreren.basecore.widget.ptr.scroll;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public class RecyclerPositions {
    public static void scrollTo(RecyclerView recyclerView, int position){
        recyclerView.scrollToPosition(position);
    }

    /**
     * Only linear layout managers take an offset; with any other manager, or none, the call does
     * nothing.
     */
    public static void scrollToOffset(RecyclerView recyclerView, int position, int offset){
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager){
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, offset);
        }
    }

    public static int findFirstVisiblePosition(RecyclerView recyclerView){
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager){
            return ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        }else if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager){
            final StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            // One slot per span, filled with that span's first visible position; for example,
            // spans reporting [4, 3, 5] give 3.
            final int[] positions = new int[layoutManager.getSpanCount()];
            layoutManager.findFirstVisibleItemPositions(positions);
            return minValue(positions);
        }else{
            // Unknown or missing layout managers are treated as showing from position 0.
            return 0;
        }
    }

    public static int findFirstCompletelyVisiblePosition(RecyclerView recyclerView){
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager){
            return ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        }else if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager){
            final StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            final int[] positions = new int[layoutManager.getSpanCount()];
            layoutManager.findFirstCompletelyVisibleItemPositions(positions);
            return minValue(positions);
        }else{
            return 0;
        }
    }

    public static int findLastVisiblePosition(RecyclerView recyclerView){
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager){
            return ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        }else if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager){
            // Same per-span approach as above, reduced with the maximum; for example, spans
            // reporting [9, 11, 10] give 11.
            final StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            final int[] positions = new int[layoutManager.getSpanCount()];
            layoutManager.findLastVisibleItemPositions(positions);
            return maxValue(positions);
        }else{
            // Unknown managers are treated as showing every item, so the last position is
            // itemCount - 1; with zero items that is -1, the same value as
            // RecyclerView.NO_POSITION.
            return recyclerView.getLayoutManager().getItemCount() - 1;
        }
    }

    public static int findLastCompletelyVisiblePosition(RecyclerView recyclerView){
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager){
            return ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
        }else if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager){
            final StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            final int[] positions = new int[layoutManager.getSpanCount()];
            layoutManager.findLastCompletelyVisibleItemPositions(positions);
            return maxValue(positions);
        }else{
            // The fallback matches findLastVisiblePosition, so both report every item as visible
            // for unknown managers.
            return recyclerView.getLayoutManager().getItemCount() - 1;
        }
    }

    public static int getVisibleItemCount(RecyclerView recyclerView){
        final int last = findLastVisiblePosition(recyclerView);
        // NO_POSITION from the last lookup means nothing is laid out; returning 0 avoids the
        // arithmetic below producing a count from -1.
        if (last == RecyclerView.NO_POSITION) {
            return 0;
        }
        // The range is inclusive: first 3 and last 7 give 5 visible items.
        return last - findFirstVisiblePosition(recyclerView) + 1;
    }

    public static int getItemCount(RecyclerView recyclerView){
        return recyclerView.getLayoutManager().getItemCount();
    }

    /**
     * An empty array yields Integer.MAX_VALUE. Callers size the array from the span count.
     */
    private static int minValue(int[] positions) {
        int value = Integer.MAX_VALUE;
        for (int v : positions) {
            value = Math.min(value, v);
        }
        return value;
    }

    /**
     * An empty array yields Integer.MIN_VALUE.
     */
    private static int maxValue(int[] positions) {
        int value = Integer.MIN_VALUE;
        for (int v : positions) {
            value = Math.max(value, v);
        }
        return value;
    }
}
