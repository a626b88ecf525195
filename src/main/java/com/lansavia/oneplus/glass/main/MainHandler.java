/*
 * Runs on the looper of the thread that created LockScreenView and turns each message id into a
 * call on that view. Charge-view refresh, music-paused and lock screen updates are gated by
 * isUnlockable. The unlock effect hides the glass board, if there is one, before telling the
 * callback that unlocking finished. Unlisted ids are ignored.
 */
package com.lansavia.oneplus.glass.main;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Dispatches LockScreenView's delayed messages.
 */
class MainHandler extends Handler {
	final LockScreenView lockView;
	
	MainHandler (LockScreenView view) {
		lockView = view;
	}

	public void handleMessage(Message msg) {
		lockView.logDebug("msg.what =" + msg.what);
		switch (msg.what) {
			case LockScreenView.MSG_REFRESH_CHARGEVIEW:
	            if (lockView.isUnlockable(lockView.context)) {
	        	    lockView.refreshChargeView();
		        }
		        break;
		    case LockScreenView.MSG_UPDATE_UNLOCK_EFFECT:
				if (lockView.glassBoard != null) {
				    lockView.glassBoard.setVisibility(View.GONE);
				}
			    lockView.callback.FinishedUnlock();
			    break;
			case LockScreenView.MSG_UPDATE_MUSIC_PAUSED:
				if (lockView.isUnlockable(lockView.context)) {
				    lockView.onMusicPaused();
				}
			    break;
			case LockScreenView.MSG_UPDATE_LOCKSCREEN:
			    if (lockView.isUnlockable(lockView.context)) {
		            lockView.updateLockScreen();
			    }
			    break;
			case LockScreenView.MSG_REFRESH_GLASS:
		        lockView.refreshGlassBoard();
		        break;
		    case LockScreenView.MSG_REFRESH_CHARGE:
		        lockView.updateChargeState();
		        break;		    
		}
	}
}
