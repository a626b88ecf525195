package com.lansavia.oneplus.glass.main;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1 shows, 2 hides, 3 advances one frame only while the animation is running and kept
 * visible; a message equal to stepSize just redraws.
 */
class ChargeAnimationHandler extends Handler {
    final LockSreenChargeAnimation chargeAnimation;

    ChargeAnimationHandler(LockSreenChargeAnimation animation) {
    	chargeAnimation = animation;
    }
 										
	@Override
	public void handleMessage(Message msg)
	{
	    chargeAnimation.trace("mHandler handleMessage");
	    if (msg.what == 1)
	        chargeAnimation.show();
	    else if (msg.what == 2)
	        chargeAnimation.hide();
	    else if (msg.what == 3) {
	    	if (chargeAnimation.animating && chargeAnimation.keepVisible) {
	    	    chargeAnimation.advanceFrame();
	    	    chargeAnimation.invalidate(); 
	    	}
	    }
	    else if (msg.what == chargeAnimation.stepSize)
	        chargeAnimation.invalidate();
	}
	
}
