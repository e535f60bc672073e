/*
 * Gives empty defaults for every callback so subclasses override only what they need, and attach
 * stores the layout and indicator that handlers read from.
 */
package org.velreren.basecore.widget.ptr.core;

import android.support.annotation.CallSuper;

public abstract class PtrUIHandlerAdapter implements PtrUIHandler {
	
	protected PtrAbstractLayout layout;

	protected PtrIndicator indicator;

	@Override
	public void onReset() {

	}

	/**
	 * 完成时的消息回调
	 * */
	public void onCompleteMessage(String metaPass) {
	}

	@Override
	public void onComplete(final String metaPass, final int fetchSize) {
		// Only the meta string reaches onCompleteMessage; the size is dropped here.
		onCompleteMessage(metaPass);
	}

	@CallSuper
	public void attach(PtrAbstractLayout layout, PtrIndicator indicator) {
		this.layout = layout;
		this.indicator = indicator;
	}

	@Override
	public void onUIPositionChanged(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status) {

	}

	@Override
	public void onPrepare() {

	}

	@Override
	public void onBeginRefresh() {

	}
}
