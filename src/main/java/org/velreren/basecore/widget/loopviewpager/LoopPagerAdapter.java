/*
 * Wraps another PagerAdapter so a pager can loop over its pages. When looping is on, the page
 * count is multiplied by loopCount, and each virtual position is mapped back to a real one with
 * modulo before the call is passed on. Views from the wrapped adapter are cached by real position
 * so the PagerHost can look them up. After every update pass, a task is posted that calls the
 * host's onLoopUpdate.
 */
package org.velreren.basecore.widget.loopviewpager;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

class LoopPagerAdapter extends PagerAdapter {
    private PagerAdapter wrappedAdapter;
    private boolean infiniteLoop;
    private PagerHost viewPager;
    private LoopListener loopListener;
    private boolean initialized;
    /**
     * Starts at 400. With 5 real pages and looping on, getCount returns 2000.
     */
    private int loopCount;
    private int screenWidth;//记录屏幕宽度
    /**
     * Keyed by real position. Virtual positions 3 and 8 both map to 3 when there are 5 pages, so
     * the later put replaces the earlier view.
     */
    private SparseArray<View> itemViews = new SparseArray<>();
    private Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            if (viewPager != null) {
                viewPager.onLoopUpdate();
            }
        }
    };


    public LoopPagerAdapter(PagerAdapter adapter) {
        wrappedAdapter = adapter;
        loopCount = 400;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        int realPos = toRealPosition(position);
        wrappedAdapter.destroyItem(container, realPos, object);
        itemViews.remove(realPos);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (!initialized) {
            // Runs only on the first finishUpdate. The condition holds only when looping is on,
            // loopCount is above 1 and the wrapped adapter has pages.
            if (wrappedAdapter.getCount() > 0 && getCount() > wrappedAdapter.getCount()) {
                loopListener.onCountMismatch();
            }
            initialized = true;
        }

        wrappedAdapter.finishUpdate(container);
        if (viewPager != null) {
            // Posted rather than called directly, so onLoopUpdate runs later from the view's
            // message queue, after finishUpdate returns.
            viewPager.post(updateTask);
        }
    }

    @Override
    public int getCount() {
        if (infiniteLoop) {
            return wrappedAdapter.getCount() == 0 ? 0 : wrappedAdapter.getCount() * loopCount;
        } else {
            return wrappedAdapter.getCount();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        return wrappedAdapter.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Applies modulo even when looping is off. That gives the same index, because virtual
        // positions then stay below the real count.
        int realPos = position % wrappedAdapter.getCount();
        return wrappedAdapter.getPageTitle(realPos);
    }

    @Override
    public float getPageWidth(int position) {
        return wrappedAdapter.getPageWidth(toRealPosition(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int realPos = toRealPosition(position);
        //Obtain screen width
        if (screenWidth == 0) {//first enter,only keep it once
            screenWidth = container.getResources().getDisplayMetrics().widthPixels;//Obtain screen width
        }

        Object object = wrappedAdapter.instantiateItem(container, realPos);
        // The cast requires the wrapped adapter to return a View from instantiateItem.
        itemViews.put(realPos, (View) object);

        return object;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return wrappedAdapter.isViewFromObject(view, object);
    }

    @Override
    public void notifyDataSetChanged() {
        if (viewPager != null) {
            // The host hears of the change before the registered observers, which are notified by
            // super.
            viewPager.onAdapterChanged();
        }
        super.notifyDataSetChanged();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        wrappedAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        wrappedAdapter.restoreState(state, loader);
    }

    @Override
    public Parcelable saveState() {
        return wrappedAdapter.saveState();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The virtual position is passed on unmapped, unlike destroyItem and instantiateItem.
        wrappedAdapter.setPrimaryItem(container, position, object);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        wrappedAdapter.startUpdate(container);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        wrappedAdapter.unregisterDataSetObserver(observer);
    }

    int toRealPosition(int position) {
        // Example with 5 real pages: position 1237 maps to 2. With looping off, or with no pages,
        // the position is returned unchanged.
        return infiniteLoop && wrappedAdapter.getCount() != 0 ? (position % wrappedAdapter.getCount()) : position;
    }

    public PagerAdapter getWrappedAdapter() {
        return wrappedAdapter;
    }

    public void setViewPager(PagerHost viewPager) {
        this.viewPager = viewPager;
    }

    void setLoopListener(LoopListener loopListener) {
        this.loopListener = loopListener;
    }

    void setInfiniteLoop(boolean infiniteLoop) {
        if (this.infiniteLoop != infiniteLoop) {
            this.infiniteLoop = infiniteLoop;
            // Toggling the loop changes getCount, so the pager must be told to recount.
            notifyDataSetChanged();
            if (!infiniteLoop) {
                loopListener.onLoopDisabled();
            }
        }

    }

    public int getRealCount() {
        return wrappedAdapter.getCount();
    }

    /**
     * Expects a real position, since views are stored under realPos.
     */
    View getCachedView(int position) {
        return itemViews.get(position);
    }

    /**
     * Calls no notifyDataSetChanged, so the new value only shows up on the next getCount.
     */
    void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    boolean isInfiniteLoop() {
        return infiniteLoop;
    }

    interface LoopListener {
        void onCountMismatch();

        void onLoopDisabled();
    }
}
