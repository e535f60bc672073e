/*
 * Fans each callback out to at most one of a header or footer handler, then to every listener. For
 * reset, prepare and position changes the indicator's position picks the side; for begin and
 * complete the layout's status picks it. Each override returns early while no indicator is
 * attached, and the completed flag stops complete from running twice before the next reset.
 */
package org.velreren.basecore.widget.ptr.core;

import org.velreren.android.corejar.log.Logger;

import java.util.List;

public class PtrUIHandlerHolder extends PtrUIHandlerAdapter {

	PtrUIHandler headerHandler;
	
	PtrUIHandler footerHandler;

	/**
	 * Listeners get every callback whichever side is active; null means there are none.
	 */
	List<PtrUIHandler> listeners;

	/**
	 * Set by onComplete and cleared only by onReset, so repeated completions between resets are
	 * ignored.
	 */
	boolean completed = false;
	
	@Override
	public void onReset() {
		
		if (indicator == null) {
			return;
		}
		
		Logger.debugTrace("PtrAbstract_Holder", "onReset");
		
		completed = false;

		// The header wins when both sides could match. The footer is chosen below start or while
		// an auto-load is pending, e.g. currentPos 0 with lastPos -40 still counts as under start.
		if (indicator.isAboveStart() && headerHandler != null) {
			headerHandler.onReset();
		} else if ((indicator.isUnderStart() || layout.autoLoadPending) && footerHandler != null) {
			footerHandler.onReset();
		}
		
		if (listeners != null) {
			for (PtrUIHandler handler : listeners) {
				handler.onReset();
			}
		}
	}

	@Override
	public void onComplete(String metaPass, int fetchSize) {

		// This runs before the null and duplicate checks, so onCompleteMessage fires even when the
		// rest is skipped.
		super.onComplete(metaPass, fetchSize);
		
		if (indicator == null) {
			return;
		}		
		
		if (completed) {
			return;
		}
		
		Logger.debugTrace("PtrAbstract_Holder", "onComplete");
		
		completed = true;

		// Refreshing routes to the header and loading to the footer; any other status reaches only
		// the listeners.
		if (layout.getStatus() == PtrAbstractLayout.PtrStatus.PTR_STATUS_REFRESHING
				&& headerHandler != null) {
			headerHandler.onComplete(metaPass, fetchSize);
		} else if (layout.getStatus() == PtrAbstractLayout.PtrStatus.PTR_STATUS_LOADING
				&& footerHandler != null) {
			footerHandler.onComplete(metaPass, fetchSize);
		}
		
		if (listeners != null) {
			for (PtrUIHandler handler : listeners) {
				handler.onComplete(metaPass, fetchSize);
			}
		}
	}

	@Override
	public void onUIPositionChanged(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status) {
		
		if (indicator == null) {
			return;
		}		
		
		// Unlike reset and prepare, a pending auto-load does not send position changes to the
		// footer.
		if (indicator.isAboveStart() && headerHandler != null) {
			headerHandler.onUIPositionChanged(isUnderTouch, status);
		} else if (indicator.isUnderStart() && footerHandler != null) {
			footerHandler.onUIPositionChanged(isUnderTouch, status);
		}
		
		if (listeners != null) {
			for (PtrUIHandler handler : listeners) {
				handler.onUIPositionChanged(isUnderTouch, status);
			}
		}
	}

	@Override
	public void onPrepare() {

		if (indicator == null) {
			return;
		}
		
		Logger.debugTrace("PtrAbstract_Holder", "onPrepare");
		
		if (indicator.isAboveStart() && headerHandler != null) {
			headerHandler.onPrepare();
		} else if ((indicator.isUnderStart() || layout.autoLoadPending) && footerHandler != null) {
			footerHandler.onPrepare();
		}
		
		if (listeners != null) {
			for (PtrUIHandler handler : listeners) {
				handler.onPrepare();
			}
		}		
	}

	@Override
	public void onBeginRefresh() {

		if (indicator == null) {
			return;
		}		
		
		Logger.debugTrace("PtrAbstract_Holder", "onBeginRefresh");
		
		if (layout.getStatus() == PtrAbstractLayout.PtrStatus.PTR_STATUS_REFRESHING 
				&& headerHandler != null) {
			headerHandler.onBeginRefresh();
		} else if (layout.getStatus() == PtrAbstractLayout.PtrStatus.PTR_STATUS_LOADING 
				&& footerHandler != null) {
			footerHandler.onBeginRefresh();
		}

		if (listeners != null) {
			for (PtrUIHandler handler : listeners) {
				handler.onBeginRefresh();
			}
		}		
	}


}
