/*
 * Receives the shake thread's end message 888 and, unless stop was called meanwhile, levels both
 * views at angle 0, restarts the charge animation while charging, and runs the end listener if one
 * is set.
 */
package com.lansavia.oneplus.glass.main;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ShakeAnimationHandler extends Handler {
    final ShakeAnimation shakeAnimation;

    ShakeAnimationHandler(ShakeAnimation shakeAnimation) {
        this.shakeAnimation = shakeAnimation;
    }

	@Override
    public void handleMessage(Message msg) {
		super.handleMessage(msg);
        shakeAnimation.log("mHandler handleMessage");
        if (msg.what == 888 && !shakeAnimation.isStopped) {
            shakeAnimation.glView.setAngleY(0);
            shakeAnimation.chargeView.setAngleY(0);
            shakeAnimation.glView.requestRender();
            if (shakeAnimation.isCharging) {
                shakeAnimation.chargeView.setVisibility(View.VISIBLE);
                shakeAnimation.chargeView.startCharge();
            }
            if (shakeAnimation.endListener != null)
                shakeAnimation.endListener.run();
        }
    }
}
