/*
 * Animates copies of one bitmap drifting across a transparent SurfaceView in one of four
 * directions, fading them out as they cross the view. Drawing runs on a background HandlerThread:
 * surfaceCreated starts it, surfaceChanged records the size and queues a reset, and each draw()
 * renders one frame and queues the next about 16 ms later. The Particle instances read the outer
 * view's size, speed and spacing fields, so those must be set before a reset. When every particle
 * has left the view and no rounds remain, the view releases its thread, evicts its bitmap by key
 * and removes itself from its parent.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import org.velreren.android.corejar.CoreLogs;
import org.velreren.basecore.uiutils.ViewUtils;
import org.velreren.basecore.utils.ExceptionLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Setters such as setBitmapItem, setDirection and setSpeed take effect only for particles created
 * by the next reset, because each Particle copies its values when it is built.
 */
public class ItemsFlowView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "ItemsFlowView";

    private static final int MSG_RESET = 1;
    private static final int MSG_DRAW = 2;
    /**
     * Speeds are a dp distance divided into 60 per-frame steps, so at about 16 ms per frame a
     * particle covers roughly that distance each second.
     */
    private static final int SPEED_STEPS = 60;
    /**
     * Fading starts 30% of the way across the view and reaches zero at 90%, measured from the edge
     * the particles enter from.
     */
    private static final float RATIO_LOW = 0.3f;
    private static final float RATIO_HIGH = 0.9f;

    public enum Direction {
        UP, DOWN, LEFT, RIGHT
    }

    /**
     * Holds one moving copy of the bitmap, with its position, per-frame step and fade band chosen
     * by reset() from the outer view's current size.
     */
    private class Particle {
        private float x;
        private float y;
        private float speed;
        private float drift;
        private float fadeStartY;
        private float fadeEndY;
        private float fadeStartX;
        private float fadeEndX;

        private int index;
        private Direction direction;
        private Random random;
        private Bitmap bitmap;

        private Particle(int index, Direction direction, Random random, Bitmap bitmap) {
            this.index = index;
            this.direction = direction;
            this.random = random;
            // The scale factor is 0.7, 0.8 or 0.9, because nextInt(3) yields 0, 1 or 2.
            this.bitmap = FlowBitmaps.scale(bitmap, 0.7f + random.nextInt(3) / 10f);
            this.reset();
        }

        /**
         * Returns a value in [0, s) and falls back to 1 when s is 1 or less, for example when the
         * view is narrower than the bitmap plus margins.
         */
        private int randomOffset(int s) {
            if (s > 1) {
                if (this.random == null) {
                    this.random = new Random();
                }
                return this.random.nextInt(s);
            }
            return 1;
        }

        private void reset() {
            switch (direction) {
                case LEFT:
                    // Starts up to one view width beyond the right edge, at half the vertical
                    // speed, so items enter one after another.
                    x = width + randomOffset(width);
                    y = randomOffset(height - bitmapHeight);
                    speed = -0.5f * ItemsFlowView.this.speed;
                    fadeStartX = width * (1 - RATIO_LOW);
                    fadeEndX = width * (1 - RATIO_HIGH);
                    break;
                case RIGHT:
                    x = randomOffset(width) * -1;
                    y = randomOffset(height - bitmapHeight);
                    speed = 0.5f * ItemsFlowView.this.speed;
                    fadeStartX = width * RATIO_LOW;
                    fadeEndX = width * RATIO_HIGH;
                    break;
                case UP:
                    x = (float) randomOffset(width - bitmapWidth - itemSpacing * 2) + itemSpacing;
                    // Staggers items by row below the view: with height 2000 and rowHeight 200,
                    // index 3 starts between y 2600 and 2799.
                    y = rowHeight * index + randomOffset(rowHeight) + height;
                    speed = ItemsFlowView.this.speed * -1;
                    // The parity of the random x picks the sign of the sideways drift, which
                    // ranges up to half of SPEED_SLOW in pixels per frame.
                    if (x % 2 == 0) {
                        drift = randomOffset(SPEED_SLOW / 2);
                    } else {
                        drift = randomOffset(SPEED_SLOW / 2) * -1;
                    }
                    fadeStartY = height * (1 - RATIO_LOW);
                    fadeEndY = height * (1 - RATIO_HIGH);
                    break;
                default:
                    x = (float) randomOffset(width  - bitmapWidth -  itemSpacing * 2) + itemSpacing;
                    // Mirrors UP but above the view: index 0 starts highest, near -height, and the
                    // last index starts just above the top edge.
                    y = rowHeight * index + randomOffset(rowHeight) - height;
                    speed = ItemsFlowView.this.speed;
                    if (x % 2 == 0) {
                        drift = randomOffset(SPEED_SLOW / 2);
                    } else {
                        drift = randomOffset(SPEED_SLOW / 2) * -1;
                    }
                    fadeStartY = height * RATIO_LOW;
                    fadeEndY = height * RATIO_HIGH;
                    break;
            }
        }

        /**
         * A particle counts as finished only once it lies entirely past the far edge, using the
         * unscaled bitmap size.
         */
        private boolean isFinished() {
            switch (direction) {
                case LEFT:
                    return x < 0 - bitmapWidth;
                case RIGHT:
                    return x > width;
                case UP:
                    return y < 0 - bitmapHeight;
                default:
                    return y > height;
            }
        }

        /**
         * Horizontal particles move in a straight line, while vertical ones also add their drift
         * to x each frame until an edge check zeroes it.
         */
        private void move() {
            switch (direction) {
                case LEFT:
                    x += speed;
                    break;
                case RIGHT:
                    x += speed;
                    break;
                case UP:
                    y += speed;

                    x += drift;
                    // Stop the sideways drift once the item reaches a horizontal edge
                    if (x < itemSpacing || x > width - index - bitmapWidth) {
                        drift = 0f;
                    }
                    break;
                default:
                    y += speed;
                    x += drift;
                    if (x < itemSpacing || x > width - index - bitmapWidth) {
                        drift = 0f;
                    }
                    break;
            }
        }

        /**
         * Alpha falls linearly from 255 at the fade start to 0 at the fade end.
         */
        private int getAlpha() {
            switch (direction) {
                case LEFT:
                    if (x > fadeStartX) {
                        return 255;
                    } else if (x < fadeEndX) {
                        return 0;
                    } else {
                        // Example with width 1000: the band runs from 700 down to 100, so x = 400
                        // gives (100 - 400) / (100 - 700) * 255 = 127.
                        return (int) ((fadeEndX - x) / (fadeEndX - fadeStartX) * 255);
                    }
                case RIGHT:
                    if (x < fadeStartX) {
                        return 255;
                    } else if (x > fadeEndX) {
                        return 0;
                    } else {
                        return (int) ((fadeEndX - x) / (fadeEndX - fadeStartX) * 255);
                    }
                case UP:
                    if (y > fadeStartY) {
                        return 255;
                    } else if (y < fadeEndY) {
                        return 0;
                    } else {
                        return (int) ((fadeEndY - y) / (fadeEndY - fadeStartY) * 255);
                    }
                default:
                    if (y < fadeStartY) {
                        return 255;
                    } else if (y > fadeEndY) {
                        return 0;
                    } else {
                        return (int) ((fadeEndY - y) / (fadeEndY - fadeStartY) * 255);
                    }
            }
        }

        public Bitmap getBitmap() {
            return this.bitmap;
        }
    }

    /**
     * Keeps vertical particles at least this margin away from the left edge when they are placed.
     */
    private int itemSpacing = ViewUtils.dp2px(10.0f);
    private int rowHeight;
    private List<Particle> items = new ArrayList<Particle>();
    /**
     * Collects the particles that finished during a frame so they can be removed after the loop
     * over items.
     */
    private List<Particle> expiredItems = new ArrayList<Particle>();

    /**
     * Example: if dp2px(200) is 600 px, SPEED_NORMAL is 10 px per frame; integer division
     * truncates any remainder.
     */
    private static final int SPEED_FAST = ViewUtils.dp2px(300.0f) / SPEED_STEPS;
    private static final int SPEED_NORMAL = ViewUtils.dp2px(200.0f) / SPEED_STEPS;
    private static final int SPEED_SLOW = ViewUtils.dp2px(150.0f) / SPEED_STEPS;

    private int speed = SPEED_NORMAL;
    private int itemCount = 10;
    /**
     * Counts the rounds of particles to play; each time the list empties, one round is used up.
     */
    private int showTimes = 1;
    private int width;
    private int height;
    private int bitmapWidth;
    private int bitmapHeight;
    private Direction direction = Direction.DOWN;

    private String key;
    private Paint paint;
    private SurfaceHolder holder;
    private Bitmap bitmapItem;
    private HandlerThread thread;
    private FlowHandler handler;

    /**
     * Holds the view weakly, so queued messages do not keep it alive; once it is collected, those
     * messages are ignored.
     */
    private static class FlowHandler extends Handler {
        private WeakReference<ItemsFlowView> owner;

        private FlowHandler(Looper looper, ItemsFlowView flowView) {
            super(looper);
            this.owner = new WeakReference<ItemsFlowView>(flowView);
        }

        @Override
        public void handleMessage(Message msg) {
            CoreLogs.log(TAG, "handleMessage:", msg);

            ItemsFlowView flowView = owner.get();
            if (flowView == null) {
                return;
            }

            // Both cases run on the HandlerThread's looper, so resets and frames stay off the UI
            // thread.
            switch (msg.what) {
                case MSG_RESET:
                    flowView.restart();
                    break;
                case MSG_DRAW:
                    flowView.draw();
                    break;
                default:
                    break;
            }
        }
    }

    public ItemsFlowView(Context context) {
        this(context, null);
    }

    public ItemsFlowView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ItemsFlowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.initView();
    }

    /**
     * A delay of 0 queues the frame at once; otherwise the frame is delayed by that many
     * milliseconds, and nothing is queued before surfaceCreated has built the handler.
     */
    private void scheduleDraw(int delayMillis) {
        if (handler != null) {
            if (delayMillis == 0) {
                handler.sendEmptyMessage(MSG_DRAW);
            } else {
                handler.sendEmptyMessageDelayed(MSG_DRAW, delayMillis);
            }
        }
    }

    private void initView() {
        holder = getHolder();
        holder.addCallback(this);
        // The transparent format and z-order on top let the cleared pixels show the window beneath
        // the falling items.
        holder.setFormat(PixelFormat.TRANSPARENT);
        setZOrderOnTop(true);
        paint = new Paint();
    }

    /**
     * All particles share one Random and take the direction in force now, each with its index as
     * its row.
     */
    private void createItems() {
        items.clear();
        Random random = new Random();
        for (int i = 0; i < itemCount; i++) {
            items.add(new Particle(i, direction, random, bitmapItem));
        }
    }

    private void cancelDraw() {
        if (handler != null) {
            handler.removeMessages(MSG_DRAW);
        }
    }

    private void draw() {
        CoreLogs.log(TAG, "draw: ", items.size());

        try {
            long startTime = System.currentTimeMillis();

            // With showTimes 2, the first empty list drops it to 1 and builds a new round, and the
            // second drops it to 0 and shuts down.
            if (items.size() <= 0) {
                showTimes--;
                if (showTimes <= 0) {
                    cancelDraw();
                    release();
                    FlowBitmaps.evict(key);
                    return;
                } else {
                    createItems();
                }
            }

            // Returning here, on a null canvas or through the catch below, schedules no further
            // frame, so the animation stays stopped until restart() runs again.
            if (bitmapItem == null) {
                return;
            }

            Canvas canvas = holder.lockCanvas();
            if (canvas == null) {
                return;
            }
            // CLEAR wipes the previous frame to full transparency before this frame is drawn.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            expiredItems.clear();
            for (Particle p : items) {
                paint.setAlpha(p.getAlpha());
                canvas.drawBitmap(p.getBitmap(), p.x, p.y, paint);
                // A particle is drawn in its current position before the check, so its last
                // visible frame is still shown.
                if (p.isFinished()) {
                    expiredItems.add(p);
                } else {
                    p.move();
                }
            }

            holder.unlockCanvasAndPost(canvas);

            // Removal waits until after the for-each loop, because removing from items while
            // iterating it would throw ConcurrentModificationException.
            for (Particle p : expiredItems) {
                items.remove(p);
            }

            // Schedule the next frame about 16 ms after this one started
            long elapsedTime = System.currentTimeMillis() - startTime;
            // Example: a frame that took 5 ms queues the next one after 11 ms; a frame of 16 ms or
            // more queues the next at once.
            if (elapsedTime < 16) {
                scheduleDraw((int) (16 - elapsedTime));
            } else {
                scheduleDraw(0);
            }
        } catch (Exception e){
            ExceptionLogger.logException(e);
        }
    }

    /**
     * The bitmap must not be null, since its size is read here; the cached width and height drive
     * placement and the finish checks.
     */
    public void setBitmapItem(Bitmap bitmap) {
        this.bitmapItem = bitmap;
        this.bitmapWidth = bitmapItem.getWidth();
        this.bitmapHeight = bitmapItem.getHeight();
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setShowTimes(int showTimes) {
        this.showTimes = showTimes;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    /**
     * Any other value, including null, selects the normal speed.
     */
    public void setSpeed(String speed) {
        if ("fast".equals(speed)) {
            this.speed = SPEED_FAST;
        } else if ("slow".equals(speed)) {
            this.speed = SPEED_SLOW;
        } else {
            this.speed = SPEED_NORMAL;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        CoreLogs.log(TAG, "surfaceCreated:", holder);

        // Each surface gets a fresh looper thread, which release() quits.
        this.thread = new HandlerThread(TAG);
        this.thread.start();
        this.handler = new FlowHandler(this.thread.getLooper(), this);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        CoreLogs.log(TAG, "surfaceChanged:", holder, width, height);

        this.width = width;
        this.height = height;
        // Example: height 2000 with 10 items gives rows of 200 px, one row per particle index.
        this.rowHeight = height / itemCount;

        handler.sendEmptyMessage(MSG_RESET);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        CoreLogs.log(TAG, "surfaceDestroyed:", holder);
        release();
    }

    /**
     * Drops any queued frame first, so only one draw loop keeps running after the new particles
     * are built.
     */
    public void restart() {
        cancelDraw();

        createItems();
        scheduleDraw(0);
    }

    /**
     * Clears every pending message before quitting the looper, so no queued frame runs after
     * release.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.getLooper().quit();
            handler = null;
        }
        if (thread != null) {
            thread.quit();
            handler = null;
        }
        // View.post hands the detach to the UI thread, because release() is also called from
        // draw() on the HandlerThread.
        this.post(new Runnable() {
            @Override
            public void run() {
                if (getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).removeView(ItemsFlowView.this);
                }
            }
        });
    }
}
