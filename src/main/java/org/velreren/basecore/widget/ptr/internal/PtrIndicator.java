/*
 * Tracks the drag position as currentPos and its previous value lastPos. These are compared with
 * offsetToRefresh above start and -offsetToKeepHeader below it. onPress records the touch point,
 * onMove turns each move into a halved offset, and setCurrentPos keeps the old position so the
 * crossing checks can detect a threshold being passed.
 */
package org.velreren.basecore.widget.ptr.internal;

/**
 * 指示类, 主要在于指示头尾的一些状态变化监听
 * {@link PtrIndicator#setOffset}
 * {@link PtrIndicator#setCurrentPos}
 * {@link PtrIndicator#onPress}
 * */
public class PtrIndicator {
	
	int offset = 0;
	
	int offsetToRefresh = 0;

	int offsetToKeepHeader = 0;
	
	int currentPos = 0;

	int lastPos = 0;
	
	int pressPos = 0;

	boolean mouseDown = false;
	
	public int getOffsetToRefresh(){
		return offsetToRefresh;
	}	
	
	public int getOffsetToKeepHeader(){
		return offsetToKeepHeader;
	}
	
	protected void setOffset(int offset){
		this.offset = offset;
	}
	
	public int getOffset() {
		return this.offset;
	}
	
	public int getCurrentPos() {
		return currentPos;
	}	
	
	public final void setCurrentPos(int current) {
		// lastPos must be saved before currentPos is overwritten, or the crossing and
		// above/under-start checks lose the previous position.
		lastPos = currentPos;
		currentPos = current;
	}

	public final void onMove(int current) {
		float offset = current - pressPos;
		pressPos = current;
		// The offset is half the movement since the last event, e.g. moving from 100 to 140 gives
		// 20; the int cast truncates toward zero, so -3 becomes -1.
		setOffset((int)(offset / 2));
	}
	
	public void onPress(int current) {
		mouseDown = true;
		pressPos = current;
	}
	
	public void release() {
		mouseDown = false;
	}	
	
	public boolean isMouseDown(){
		return mouseDown;
	}
	
	public boolean isAlreadyAt(int which) {
		return currentPos == which;
	}
	
	public boolean isOverRefreshOffset() {
		return currentPos >= offsetToRefresh;
	}	
	
	public boolean hasJustCrossedRefresh() {
		return (lastPos < offsetToRefresh && isOverRefreshOffset());
	}
	
	public boolean isOverKeepOffset() {
		// The keep threshold lies below start, so offsetToKeepHeader 60 matches currentPos -60 or
		// lower.
		return currentPos <= -offsetToKeepHeader;
	}	

	public boolean hasJustCrossedKeep() {
		return (lastPos > -offsetToKeepHeader && isOverKeepOffset());
	}	
	
	/**
	 * 仅针对上拉
	 * */
	public boolean isUnderStart(){
		// Position 0 still counts as under start right after coming from below, e.g. lastPos -40
		// and currentPos 0.
		return currentPos < 0 || (currentPos == 0 && lastPos < 0);
	}
	
	/**
	 * 仅针对下拉
	 * */
	public boolean isAboveStart(){
		return currentPos > 0 || (currentPos == 0 && lastPos > 0);
	}	
	
	public boolean isAtStart() {
		return currentPos == 0;
	}
	
	public boolean isNotAtStart() {
		return currentPos != 0;
	}
	
	public boolean hasJustLeftStart() {
		return lastPos == 0 && isNotAtStart();
	}

	public boolean isAtStartFromBelow() {
		return (isAtStart() && lastPos < 0);
	}
	
	public void reset(){
		offset = 0;
		currentPos = 0;
		lastPos = 0;
		pressPos = 0;
		mouseDown = false;
	}
}
