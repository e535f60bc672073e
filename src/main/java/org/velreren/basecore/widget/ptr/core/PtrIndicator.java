/*
 * Tracks the vertical pull of a refresh layout as a signed offset: positive when pulled down into
 * the header, negative when pulled up toward the footer. Raw finger positions go through
 * setLastMoveY and updateMove, which turn each move into a damped step read back with
 * getDownOffset. setCurrentOffset records each new position and keeps the previous one, so the
 * predicates can spot transitions such as a pull starting or the header line being crossed. reset
 * clears the pull and touch state but keeps the header, footer and max settings.
 */
package org.velreren.basecore.widget.ptr.core;

/**
 * 判断是否可以触发刷新
 */
public class PtrIndicator {
    private float maxOffset = 100;
    /**
     * Each damping band is a fifth of maxOffset; field order makes the default 100 give 20, and
     * setMaxOffset keeps the same ratio.
     */
    private float triggerOffset = maxOffset / 5;
    private int headerOffset = 0;
    private int footerOffset = 0;
    /**
     * 当前坐标
     */
    private int currentOffset = 0;
    /**
     * 上一次的坐标
     */
    private int lastOffset = 0;
    /**
     * 上一次ACTION_MOVE时的Y轴坐标
     */
    private int lastMoveY = 0;
    /**
     * 按阻尼换算后的本次移动距离
     */
    private int downOffset;
    private boolean touching = false;

    /**
     * 改变刷新阻尼
     */
    public void setMaxOffset(float maxOffset) {
        this.maxOffset = maxOffset;
        this.triggerOffset = maxOffset / 5;
    }

    public void setHeaderOffset(int headerOffset) {
        this.headerOffset = headerOffset;
    }

    /**
     * @return isTouching
     */
    public boolean isTouching() {

        return touching;
    }

    public int getHeaderOffset() {
        return headerOffset;
    }

    protected void setDownOffset(int offset) {
        downOffset = offset;
    }
    public int getDownOffset(){
        return downOffset;
    }
    /**
     * The old value moves into lastOffset first; isStartedMoving, isJustOverHeader, getOffsetDelta
     * and the direction checks compare the two, so storing the same value twice makes them see no
     * change.
     */
    public final void setCurrentOffset(int currentOffset) {
        lastOffset = this.currentOffset;
        this.currentOffset = currentOffset;
    }

    public int getCurrentOffset() {
        return currentOffset;
    }

    /**
     * 添加footer偏移量
     *
     * @param footerOffset 上滑阈值，用于判断触发事件
     */
    public void setFooterOffset(int footerOffset) {
        this.footerOffset = footerOffset;
    }

    public int getFooterOffset() {
        return footerOffset;
    }

    /**
     * 设置最后一次move的y轴坐标，仅在未设置时生效
     */
    public void setLastMoveY(int y) {
        // Zero means unset, so only the first call after reset or resetLastMoveY takes effect, and
        // a real coordinate of 0 also counts as unset.
        if (lastMoveY == 0) {
            lastMoveY = y;
        }
    }

    public void setTouching() {
        touching = true;
    }

    /**
     * 更新最后一次move的坐标，并按阻尼计算移动距离
     */
    public final void updateMove(int y) {
        // Example: lastMoveY 300, y 330 and currentOffset 45 with bands of 20 give resistance 2,
        // so downOffset becomes 15. The int cast truncates toward zero, so small moves under heavy
        // damping yield 0. If lastMoveY is still 0, the whole coordinate becomes the delta, so
        // setLastMoveY has to come first.
        float offY = y - lastMoveY;
        lastMoveY = y;
        setDownOffset((int) (offY / getResistance()));
    }
    public void resetLastMoveY(){
        this.lastMoveY = 0;
    }
    @SuppressWarnings("unused")
    public boolean isAtOffset(int offset) {
        return currentOffset == offset;
    }

    public void releaseTouch() {
        touching = false;
    }

    /**
     * 根据滑动距离计算阻尼
     *
     * @return resistance
     */
    public final float getResistance() {
        float resistance = 1;
        // With the default bands this gives: below 20 → 1, below 40 → 1.5, below 60 → 2, below 80
        // → 3, otherwise 4. With a positive maxOffset, negative offsets from a footer pull always
        // fall in the first band, so upward pulls are not damped.
        if (currentOffset < triggerOffset) {
            resistance = 1;
        } else if (currentOffset < triggerOffset * 2) {
            resistance = 1.5f;
        } else if (currentOffset < triggerOffset * 3) {
            resistance = 2;
        } else if (currentOffset < triggerOffset * 4) {
            resistance = 3;
        } else {
            resistance = 4;
        }
        return resistance;
    }

    /**
     * 是否移动
     */
    public boolean isMoved() {
        return currentOffset != 0;
    }

    /**
     * True only for the first offset recorded after rest: lastOffset is 0 and currentOffset is
     * not.
     */
    public boolean isStartedMoving() {
        return lastOffset == 0 && isMoved();
    }

    public boolean isStartedMovingUp() {
        // Holds on the frame that lands back at 0 coming from a negative offset.
        return isAtStart() && lastOffset < 0;
    }

    public boolean isOverHeader() {
        // The comparison is >=, so an offset exactly at headerOffset counts as over; while
        // headerOffset is still 0, every offset from 0 upward qualifies.
        return currentOffset >= headerOffset;
    }

    public boolean isJustOverHeader() {
        return lastOffset != headerOffset && isOverHeader();
    }

    public boolean isOverFooter() {
        // footerOffset is stored as a positive number and compared with its negation, so 50 means
        // over once the offset reaches -50.
        return currentOffset <= -footerOffset;
    }

    public boolean isJustOverFooter() {
        return lastOffset != footerOffset && isOverFooter();
    }

    public boolean isAtStart() {
        return currentOffset == 0;
    }

    public boolean isMovingUp() {
        // The zero case lets the frame that returns to 0 still report the direction it came from.
        return currentOffset < 0 || (currentOffset == 0 && lastOffset < 0);
    }

    public boolean isMovingDown() {
        return currentOffset > 0 || (currentOffset == 0 && lastOffset > 0);
    }

    public void reset() {
        // maxOffset, triggerOffset, headerOffset and footerOffset are left as they are, so
        // settings made once survive across pulls.
        downOffset = 0;
        currentOffset = 0;
        lastOffset = 0;
        lastMoveY = 0;
        touching = false;
    }

    /**
     * Pulled down: the header is showing.
     */
    public boolean isAboveStart() {
        return currentOffset > 0;
    }

    /**
     * Pulled up: the footer is showing.
     */
    public boolean isUnderStart() {
        return currentOffset < 0;
    }

    /**
     * The content is at rest, not moved by a pull.
     */
    public boolean isFixedContent() {
        return isAtStart();
    }

    public boolean isPulling() {
        // Needs both setTouching and a nonzero offset; releaseTouch ends it even while the content
        // is still displaced.
        return touching && isMoved();
    }

    /**
     * At or past the header or the footer.
     */
    public boolean isAtEdge() {
        return isOverHeader() || isOverFooter();
    }

    public int getHeaderHeight() {
        return headerOffset;
    }

    /**
     * The last move: the current offset minus the one before.
     */
    public int getOffsetDelta() {
        return currentOffset - lastOffset;
    }

    /**
     * Let go and back at the start.
     */
    public boolean isFinished() {
        return !touching && isAtStart();
    }
}
