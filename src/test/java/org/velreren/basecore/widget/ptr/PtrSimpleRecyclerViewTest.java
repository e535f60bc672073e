package org.velreren.basecore.widget.ptr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.velreren.basecore.widget.ptr.core.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.widget.PtrSimpleListView;
import org.velreren.basecore.widget.ptr.widget.PtrSimpleRecyclerView;

@RunWith(RobolectricTestRunner.class)
public class PtrSimpleRecyclerViewTest {
    private int refreshes;
    private int loads;

    static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("device " + position);
        }

        @Override
        public int getItemCount() {
            return 30;
        }
    }

    /**
     * Runs the main looper frame by frame: the layout's scroller posts itself for the next frame
     * and reads the clock, so the clock moves 16 ms between tasks.
     */
    private static void frames(int count) {
        for (int i = 0; i < count; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /**
     * One finger per y, with pointer ids 0, 1, ... in order.
     */
    private static void touch(PtrSimpleRecyclerView view, int action, float... ys) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[ys.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ys.length];
        for (int i = 0; i < ys.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 100;
            coords[i].y = ys[i];
        }
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, action, ys.length, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(ev);
        ev.recycle();
    }

    private PtrSimpleRecyclerView listAtItsTop() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // As the device list screens set it up.
        PtrSimpleRecyclerView ptr = new PtrSimpleRecyclerView(activity);
        ptr.setLayoutManager(new LinearLayoutManager(activity));
        ptr.setAdapter(new Rows());
        ptr.setPullRefreshEnable(true);
        ptr.setPullLoadEnable(false);
        ptr.setOnRefreshListener(new PtrAbstractLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }

            @Override
            public void onLoadMore() {
            }
        });
        activity.setContentView(ptr, new ViewGroup.LayoutParams(1080, 1600));
        shadowOf(Looper.getMainLooper()).idle();
        return ptr;
    }

    @Test
    public void pullingDownTheListAtItsTopRefreshesAndStopReturnsItToRest() {
        PtrSimpleRecyclerView ptr = listAtItsTop();
        assertTrue(((RecyclerView) ptr.getContentView()).getChildCount() > 0);

        touch(ptr, MotionEvent.ACTION_DOWN, 100);
        for (int y = 120; y <= 700; y += 20) {
            touch(ptr, MotionEvent.ACTION_MOVE, y);
        }
        touch(ptr, MotionEvent.ACTION_UP, 700);
        frames(200);

        assertEquals(1, refreshes);
        assertEquals(PtrAbstractLayout.PtrStatus.PTR_STATUS_REFRESHING, ptr.getStatus());

        ptr.stopImmediately("", false);
        frames(200);
        assertEquals(PtrAbstractLayout.PtrStatus.PTR_STATUS_INIT, ptr.getStatus());
    }

    @Test
    public void liftingTheTrackedFingerLetsTheOtherFingerFinishThePull() {
        PtrSimpleRecyclerView ptr = listAtItsTop();
        touch(ptr, MotionEvent.ACTION_DOWN, 100);
        for (int y = 120; y <= 160; y += 20) {
            touch(ptr, MotionEvent.ACTION_MOVE, y);
        }
        // A second finger lands and is tracked, then lifts while the first stays down.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(ptr, MotionEvent.ACTION_POINTER_DOWN | second, 160, 160);
        touch(ptr, MotionEvent.ACTION_POINTER_UP | second, 160, 160);
        for (int y = 180; y <= 700; y += 20) {
            touch(ptr, MotionEvent.ACTION_MOVE, y);
        }
        touch(ptr, MotionEvent.ACTION_UP, 700);
        frames(200);

        assertEquals(1, refreshes);
    }

    @Test
    public void aListThatEndsOnScreenLoadsMoreByItselfWhenAutoLoadIsOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PtrSimpleListView ptr = new PtrSimpleListView(activity);
        ptr.setEnableAutoLoad(true);
        ptr.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b", "c"}));
        ptr.setOnRefreshListener(new PtrAbstractLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                loads++;
            }
        });
        activity.setContentView(ptr, new ViewGroup.LayoutParams(1080, 1600));
        frames(100);

        assertEquals(1, loads);
    }
}
