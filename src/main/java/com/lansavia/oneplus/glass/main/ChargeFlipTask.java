/*
 * Rotates the animation view about Y by its stored angleY, with the camera distance set to four
 * times its height.
 */
package com.lansavia.oneplus.glass.main;

class ChargeFlipTask implements Runnable {
    final LockSreenChargeAnimation chargeAnimation;

    ChargeFlipTask(LockSreenChargeAnimation animation) {
    	chargeAnimation = animation;
    }

	@Override
	public void run() {
		chargeAnimation.setCameraDistance(chargeAnimation.getHeight() * 4);
        chargeAnimation.setRotationY(chargeAnimation.angleY);
	}
}
