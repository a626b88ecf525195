/*
 * When the trigger fires, plays the unlock sound right away and posts the unlock-effect message to
 * the view's handler 200 ms later.
 */
package com.lansavia.oneplus.glass.main;

import android.os.Message;

class UnlockCallback implements OnTriggerListener {
	 final LockScreenView lockView;

	 UnlockCallback(LockScreenView v) {
		 lockView = v;
	 }
	
	@Override
	public void onTrigger() {
        lockView.callback.playUnlockSound();
        Message msg = Message.obtain();
        msg.what = LockScreenView.MSG_UPDATE_UNLOCK_EFFECT;
        lockView.handler.sendMessageDelayed(msg, LockScreenView.DELAY_UPDATE_EFFECT);
	}

}
