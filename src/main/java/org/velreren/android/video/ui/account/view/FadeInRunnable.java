/*
 * Posted by AccountViewHelper.animateFirstShow; when it runs, it animates the target's alpha to 1
 * over 300 ms.
 */
package org.velreren.android.video.ui.account.view;

import android.view.View;
import android.view.ViewPropertyAnimator;

final class FadeInRunnable implements Runnable {
	final View target;
	
	FadeInRunnable(View targetToFadeIn){
		target = targetToFadeIn;
	}
	
	public void run(){
		ViewPropertyAnimator anim = target.animate();
		anim.setDuration(300).alpha(1);
	}
}
