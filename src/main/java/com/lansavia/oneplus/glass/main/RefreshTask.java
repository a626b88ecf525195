/*
 * Runs at the first idle moment after inflation to fill the lock screen, then stops the charge
 * animation if the screen is off.
 */
package com.lansavia.oneplus.glass.main;

class RefreshTask implements Runnable {
	final LockScreenView lockView;

	RefreshTask(LockScreenView view) {
		lockView = view;
	}

	@Override
	public void run() {
	    lockView.logDebug("runnable run");
	    lockView.initLockScreenView();
	    if (lockView.chargeAnimation != null && !lockView.isScreenOn(lockView.context)) {
	    	lockView.chargeAnimation.stopAnimation();
	    }	    
	}
}
