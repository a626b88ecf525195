package com.lansavia.oneplus.glass.main;

import android.os.Handler;
import android.os.Message;

/**
 * MSG_CHARGE_ANIM_START shows, MSG_CHARGE_ANIM_STOP hides, MSG_CHARGE_ANIM_UPDATE advances one
 * frame only while the animation is running and kept visible; a message equal to stepSize just
 * redraws.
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
	    if (msg.what == LockSreenChargeAnimation.MSG_CHARGE_ANIM_START)
	        chargeAnimation.show();
	    else if (msg.what == LockSreenChargeAnimation.MSG_CHARGE_ANIM_STOP)
	        chargeAnimation.hide();
	    else if (msg.what == LockSreenChargeAnimation.MSG_CHARGE_ANIM_UPDATE) {
	    	if (chargeAnimation.animating && chargeAnimation.keepVisible) {
	    	    chargeAnimation.advanceFrame();
	    	    chargeAnimation.invalidate(); 
	    	}
	    }
	    else if (msg.what == chargeAnimation.stepSize)
	        chargeAnimation.invalidate();
	}
	
}
