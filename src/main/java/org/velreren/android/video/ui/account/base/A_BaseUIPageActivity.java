/*
 * An activity that hosts numbered UI pages through a UIPageController and forwards lifecycle, key
 * and activity-result events to it. The controller is created and attached in onCreate, where
 * subclasses then hook in through onUIPageControllerCreate. onDestroy drops it, and most methods
 * check for null so calls made later do nothing. Data for the next page travels through
 * transformData, set just before a page is opened or replaced. getBackStackMode decides whether a
 * recreated activity rebuilds its page stack from the saved Bundle or starts with a cleared stack;
 * the default is single-page mode.
 */
package org.velreren.android.video.ui.account.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

public class A_BaseUIPageActivity extends AccountBaseActivity implements UIPageController.UIPageListener {

	/**
	 * Empty implementation of the UIPageListener callback; subclasses override it to react to
	 * controller state changes.
	 */
	@Override
	public void changeState(int currentState) {
		
	}
	UIPageController uiPageController = null;
	/**
	 * Holds the last value passed to openUIPage or replaceUIPage with data. It is never cleared,
	 * so openUIPage(int) leaves the previous value in place.
	 */
	Object transformData = null;
	/**
	 * These final fields hold constant values, so they can serve as case labels in restoreUIState.
	 */
	protected final int singlePageMode = 1;
	protected final int stackMode = 2;
	
	public void clearBackStack() {
		if (uiPageController != null) {
			uiPageController.clearBackStack();
		}
	}
	
	/**
	 * Unlike its neighbours, this has no null check, so it may only be called between onCreate and
	 * onDestroy.
	 */
	public UIPage findUIPage(int pageId) {
		return uiPageController.findUIPage(pageId);
	}
	
	public int getCurrentPageId() {
		// Returns 0 while no controller exists.
		return uiPageController != null ? uiPageController.getCurrentPageId() : 0;
	}
	
	/**
	 * Returns null when there is no controller or when the current page is not an AccountUIPage.
	 */
	public AccountUIPage getCurrentUIPage() {
		if (uiPageController != null) {
			UIPage currentP = uiPageController.findUIPage(getCurrentPageId());
			if (currentP instanceof AccountUIPage) {
				return (AccountUIPage) currentP;
			}
		}
		return null;
	}
    
    public Object getTransformData() {
		return transformData;
	}
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		uiPageController.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	boolean destroyed = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		destroyed = false;
		// The controller must exist before onUIPageControllerCreate and restoreUIState, because
		// both work through it.
		uiPageController = createUIPageController();
		uiPageController.attach(this);
		onUIPageControllerCreate();
		if (savedInstanceState != null) {
			restoreUIState(savedInstanceState);
		}
	}
	
	/**  
	 * @see android.app.Activity#onDestroy()  
	 */
	@Override
	protected void onDestroy() {
		// The controller is destroyed before the superclass. The field is then nulled so that
		// later calls through the null-checked methods do nothing.
		uiPageController.onDestroy();
		super.onDestroy();
		uiPageController = null;
		destroyed = true;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (uiPageController != null) {
			// The controller sees the key first. The activity's default handling, such as BACK
			// finishing it, runs only when the controller does not consume the key.
			return uiPageController.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
		} 
		return super.onKeyDown(keyCode, event);
		
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}
	
	/**  
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)  
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if(isStackMode()){
			if (uiPageController != null) {
				// In stack mode the controller writes its page stack into outState before the
				// superclass saves its own state.
				uiPageController.saveStack(outState);
			}
			super.onSaveInstanceState(outState);
		}
	}
	
	/**
	 *  打开页面
	 */
	public void openUIPage(int pageId) {
		if (uiPageController != null) {
			uiPageController.openUIPage(pageId);
		}
	}
	
	public void openUIPage(int pageId, Object data) {
		if (uiPageController != null) {
			// The data is in place before the controller opens the page.
			setTransformData(data);
			uiPageController.openUIPage(pageId);
		}
	}
	
	public void onUIPageControllerCreate() {

	}
	
	public void replaceUIPage(int pageId, Object data) {
		replaceUIPage(pageId, false, data);
	}
	public void replaceUIPage(int pageId, boolean isLastPageForcebyIn, Object data) {
		if (uiPageController != null) {
			setTransformData(data);
			uiPageController.replaceUIPage(pageId, isLastPageForcebyIn);
		}
	}

	public void restoreStack(Bundle savedInstanceState) {
		if (uiPageController != null) {
			uiPageController.restoreStack(savedInstanceState);
		}
	}
	public void sendBackKey() {
		// Only an ACTION_DOWN BACK event is built. The activity finishes only when a controller
		// exists and does not consume it; with no controller, nothing happens.
		KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		if (uiPageController != null && !uiPageController.onKeyDown(KeyEvent.KEYCODE_BACK, event)) {
				finish();
		}
	}
	
	public void setTransformData(Object data) {
		this.transformData = data;
	}

	protected int getBackStackMode() {
		// Subclasses override this to return stackMode when their page stack should survive
		// recreation.
		return singlePageMode;
	}
	
	protected void openUIPageByClass(int pageId, Class<? extends UIPage> uiPageClass) {
		if (uiPageController != null) {
			// Only registers the class under pageId with the controller; no page is opened here.
			uiPageController.registerUIPage(pageId, uiPageClass);
		}
	}
	
	void restoreUIState(Bundle savedInstanceState) {
		// stackMode restores the saved stack. singlePageMode, or any other value, clears the back
		// stack instead.
		switch (getBackStackMode()) {
		case stackMode:
			restoreStack(savedInstanceState);
			break;
		case singlePageMode:
		default:
			clearBackStack();
			break;
		}
	}

	protected void attachToContainer(ViewGroup container) {
		if (uiPageController != null) {
			uiPageController.setContainer(container);
		}
	}
	
	boolean isStackMode() {
		return getBackStackMode() == stackMode;
	}
	
	protected UIPageController createUIPageController() {
		return UIPageControllerFactory.create(this);
	}
	
}
