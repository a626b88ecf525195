/*
 * Posted by showChargeHint to hide the three hints 10 seconds later, then refresh the music
 * controls.
 */
package com.lansavia.oneplus.glass.main;

class HideHintTask implements Runnable {
	final LockScreenView lockView;

	HideHintTask(LockScreenView view) {
		lockView = view;
	}

	@Override
	public void run() {
	    lockView.hideChargeHints();
	    lockView.updateMusicScreen();
	}
}
