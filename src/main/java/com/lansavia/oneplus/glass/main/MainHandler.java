package com.lansavia.oneplus.glass.main;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Dispatches LockScreenView's delayed messages. The case numbers equal the MSG_ constants 8000 to
 * 8006.
 */
class MainHandler extends Handler {
	final LockScreenView lockView;
	
	MainHandler (LockScreenView view) {
		lockView = view;
	}

	public void handleMessage(Message msg) {
		lockView.logDebug("msg.what =" + msg.what);
		switch (msg.what) {
			case 8006:
	            if (lockView.isUnlockable(lockView.context)) {
	        	    lockView.refreshChargeView();
		        }
		        break;
		    // The glass board is hidden before the callback is told the unlock has finished.
		    case 8000:
				if (lockView.glassBoard != null) {
				    lockView.glassBoard.setVisibility(View.GONE);
				}
			    lockView.callback.FinishedUnlock();
			    break;
			case 8002:
				if (lockView.isUnlockable(lockView.context)) {
				    lockView.onMusicPaused();
				}
			    break;
			case 8003:
			    if (lockView.isUnlockable(lockView.context)) {
		            lockView.updateLockScreen();
			    }
			    break;
			case 8004:
		        lockView.refreshGlassBoard();
		        break;
		    case 8005:
		        lockView.updateChargeState();
		        break;		    
		}
	}
}
