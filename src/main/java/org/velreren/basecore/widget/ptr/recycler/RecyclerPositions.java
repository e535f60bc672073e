/*
 * Reports which adapter positions of a RecyclerView are on screen, whatever its layout manager. A
 * LinearLayoutManager, including its GridLayoutManager subclass, returns one first or last visible
 * position. A StaggeredGridLayoutManager returns one position per span, which minPosition or
 * maxPosition reduces to a single value. getVisibleItemCount combines the two ends.
 */
package org.velreren.basecore.widget.ptr.recycler;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public class RecyclerPositions {

    /**
     * Any other layout manager leaves the result at 0.
     */
    public static int findFirstVisiblePosition(RecyclerView recyclerView) {
        int result = 0;
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            result = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        } else if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            // One slot per span, so the manager fills in one visible position for each column.
            int[] lastPositions = new int[layoutManager.getSpanCount()];
            result = minPosition(layoutManager.findFirstVisibleItemPositions(lastPositions));
        }
        return result;
    }

    /**
     * An empty array returns Integer.MAX_VALUE, the starting value, because the loop never runs.
     */
    static int minPosition(int[] positions) {
        int min = Integer.MAX_VALUE;
        for (int value : positions) {
            min = Math.min(min, value);
        }
        return min;
    }

    public static int findLastVisiblePosition(RecyclerView recyclerView) {
        int result;
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            result = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        } else if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            int[] lastPositions = new int[layoutManager.getSpanCount()];
            result = maxPosition(layoutManager.findLastVisibleItemPositions(lastPositions));
        } else {
            // Other layout managers are treated as showing everything up to the last item, so 12
            // items gives 11.
            result = recyclerView.getLayoutManager().getItemCount() - 1;
        }
        return result;
    }

    static int maxPosition(int[] positions) {
        int max = Integer.MIN_VALUE;
        for (int value : positions) {
            max = Math.max(max, value);
        }
        return max;
    }

    public static int getVisibleItemCount(RecyclerView recyclerView) {
        int lastVisible = findLastVisiblePosition(recyclerView);
        int firstVisible = findFirstVisiblePosition(recyclerView);
        // An empty list reports NO_POSITION (-1) as its last index, which becomes zero items;
        // otherwise first 3 and last 7 gives 7 - 3 + 1 = 5.
        if (lastVisible == RecyclerView.NO_POSITION) {
            return 0;
        }
        return lastVisible - firstVisible + 1;
    }

}
