/*
 * Wraps another PagerAdapter so a pager can scroll as if it had no end. When infiniteLoop is set,
 * the reported count is the real count times loopMultiplier, and pager positions are folded back
 * with a modulo before calls are forwarded to the wrapped adapter. Views that get created are
 * cached by their real position for getCachedView. A LoopListener is told when looping is switched
 * on or off, and also at the first finishUpdate in which the count was multiplied.
 */
package org.velreren.basecore.widget.ultraviewpager;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

class InfinitePagerAdapter extends PagerAdapter {
    PagerAdapter wrappedAdapter;
    SparseArray<View> itemViews = new SparseArray<>();
    UltraViewPager viewPager;
    int screenWidth;
    boolean updated;
    boolean infiniteLoop;
    int loopMultiplier;
    LoopListener loopListener;

    interface LoopListener {
        void onLoopEnabled();
        void onLoopDisabled();
    }

    public InfinitePagerAdapter(PagerAdapter adapter) {
        this.wrappedAdapter = adapter;
        // With 400 copies, a wrapped adapter of 5 items reports 2000 pages while looping.
        this.loopMultiplier = 400;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        int relPosition = toRealPosition(position);
        wrappedAdapter.destroyItem(container, relPosition, object);
        // The cache is keyed by real position, matching the key used in instantiateItem.
        itemViews.remove(relPosition);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // Because updated is set right after, this check runs only on the first finishUpdate.
        if (!updated && wrappedAdapter.getCount() > 0) { // viewPager is
            // prepared
            if (getCount() > wrappedAdapter.getCount()) { // infinite loop is
                // enabled
                loopListener.onLoopEnabled();
            }
        }
        updated = true;
        wrappedAdapter.finishUpdate(container);
    }

    @Override
    public int getCount() {
        if (infiniteLoop) {
            if (wrappedAdapter.getCount() == 0) {
                return 0;
            }
            return wrappedAdapter.getCount() * loopMultiplier;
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
        // For example, pager position 7 with 5 real items asks for the title of item 2.
        int relPosition = position % wrappedAdapter.getCount();
        return wrappedAdapter.getPageTitle(relPosition);
    }

    @Override
    public float getPageWidth(int position) {
        return wrappedAdapter.getPageWidth(toRealPosition(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int relPosition = toRealPosition(position);
        if (screenWidth == 0) {
            // The screen width is read once, lazily, from the container's display metrics.
            screenWidth = container.getResources().getDisplayMetrics().widthPixels;
        }
        Object object = wrappedAdapter.instantiateItem(container, relPosition);
        // The wrapped adapter must return a View here, or this cast throws ClassCastException.
        itemViews.put(relPosition, (View) object);
        return object;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return wrappedAdapter.isViewFromObject(view, object);
    }

    @Override
    public void notifyDataSetChanged() {
        if (viewPager != null) {
            // UltraViewPager is told about the change before the base class notifies its
            // observers.
            viewPager.onDataSetChanged();
        }
        super.notifyDataSetChanged();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        wrappedAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void restoreState(Parcelable in, ClassLoader loader) {
        wrappedAdapter.restoreState(in, loader);
    }

    @Override
    public Parcelable saveState() {
        return wrappedAdapter.saveState();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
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
        // An unlooped or empty adapter passes positions through unchanged, which also avoids a
        // modulo by zero. For example, position 1003 with 5 items maps to 3.
        if (!infiniteLoop || wrappedAdapter.getCount() == 0) {
            return position;
        }
        position = position % wrappedAdapter.getCount();
        return position;
    }

    void setLoopListener(LoopListener loopListener) {
        this.loopListener = loopListener;
    }

    void setInfiniteLoop(boolean isInfinite) {
        infiniteLoop = isInfinite;
        // The count is refreshed before the listener runs, so the listener sees the new page
        // count.
        notifyDataSetChanged();
        if (!infiniteLoop) {
            loopListener.onLoopDisabled();
        } else {

            // Any exception from onLoopEnabled is printed and swallowed on the enabling path.
            try {
                loopListener.onLoopEnabled();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public int getRealCount() {
        return wrappedAdapter.getCount();
    }

    View getCachedView(int position) {
        // The key is a real position, and the result is null when no view for it is currently
        // instantiated.
        return itemViews.get(position);
    }

    boolean isInfiniteLoop() {
        return infiniteLoop;
    }

}
