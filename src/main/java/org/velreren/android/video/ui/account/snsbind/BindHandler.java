/*
 * Receives the result of a user-info refresh and calls back into the bind list fragment. It holds
 * the fragment only weakly, so a pending message does not keep a destroyed fragment alive.
 */
package org.velreren.android.video.ui.account.snsbind;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class BindHandler extends Handler {
	WeakReference<SnsBindListFragment> fragmentRef;
	
	public BindHandler(SnsBindListFragment fragment)
	{
		fragmentRef = new WeakReference<SnsBindListFragment>(fragment);
	}
	
	@Override
	public void handleMessage(Message msg) {
		SnsBindListFragment fragment = (SnsBindListFragment)fragmentRef.get();
        // Only what == -1 refreshes the bind label. The loading bar is dismissed for every message
        // while the fragment still exists.
        if(fragment != null && msg.what == -1) {
            fragment.refreshBindState();
        }
        
        if(fragment != null)
        	fragment.hideLoading();
	}
}
