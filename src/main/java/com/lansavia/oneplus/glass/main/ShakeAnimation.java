/*
 * Swings the GL view and the charge view back and forth around zero on a background thread,
 * shrinking the swing at each turn until it settles at 0. It then posts message 888 to
 * ShakeAnimationHandler, which levels the views, restarts charging and runs the end listener.
 * start sets the starting angle and launches a thread, and stop sets a flag that the loop checks
 * every 10 ms step. The handler ignores the end message if stop was called meanwhile.
 */
package com.lansavia.oneplus.glass.main;

import android.os.Handler;

public class ShakeAnimation implements Runnable {

	// Logging is disabled.
	void log(String s) {
    }
	
	private float angle;
	/**
	 * Current swing amplitude; the angle is clamped to plus or minus this value, and the amplitude
	 * shrinks at each turn.
	 */
	private float shakeSpeed;
    private boolean isMovingRight;
    Runnable endListener;
    private Handler handler = new ShakeAnimationHandler(this);
    private Thread animThread;
    LockScreenGlView glView;
    LockSreenChargeAnimation chargeView;
    boolean isCharging = false;

    boolean isStopped = false;

    public ShakeAnimation(LockScreenGlView glView, LockSreenChargeAnimation chargeView) {
		log("Shake3dAnimation");
		this.glView = glView;
        this.chargeView = chargeView;
	}
	
	/**
	 * Larger amplitudes lose more per turn: 30 loses 6, 13 loses 5 and 3 loses 2.
	 */
	private float getAttenuationRate(float speed) {
		log("getAttenuationRate");
		float attenuationRate = 5.0f;
		
		if (speed > 30) {
            attenuationRate = 7.0f;			
		} else if (speed > 20) {
            attenuationRate = 6.0f;			
		} else if (speed > 10) {
            attenuationRate = 5.0f;	
		} else if (speed > 5) {
            attenuationRate = 3.0f;		
		} else if (speed > 2) {
            attenuationRate = 2.0f;	
		} else if (speed > 1) {
            attenuationRate = 1.0f;	
		} else {
            attenuationRate = 0.0f;
        }
		
		return attenuationRate;
	}
	
	private void advanceAngle() {
		angle += getShakeSpeed();
	}
	
	/**
	 * Step per 10 ms tick, chosen from the current amplitude so that wide swings move faster:
	 * above 30 it is 6.5, and at 1 or below it is 0.25.
	 */
	private float getShakeSpeed() {
		log("getShakeSpeed");
		float adjustedSpeed = 5.0f;
		
		if (shakeSpeed > 30) {
            adjustedSpeed = 6.5f;			
		} else if (shakeSpeed > 20) {
            adjustedSpeed = 5.0f;			
		} else if (shakeSpeed > 7) {
            adjustedSpeed = 4.0f;		
		} else if (shakeSpeed > 5) {
            adjustedSpeed = 3.0f;		
		} else if (shakeSpeed > 2) {
            adjustedSpeed = 1.0f;	
		} else if (shakeSpeed > 1) {
            adjustedSpeed = 1.0f;
        } else
            adjustedSpeed = 0.25f;

		return adjustedSpeed;
	}
	
	/**
	 * Example starting from 30: the amplitude falls to 24, 18, 13, 8, 5, 3 and then 1, where the
	 * angle is zeroed and the shake ends after seven turns.
	 */
	private boolean decayAndCheckStop() {
        shakeSpeed -= getAttenuationRate(shakeSpeed);
        shakeSpeed = shakeSpeed > 0 ? shakeSpeed : -shakeSpeed;

		if (shakeSpeed <= 1.0f) {
            angle = 0;
            return true;
        } else
			return false;
	}
	
	private void retreatAngle() {	
		angle -= getShakeSpeed();
	}
	
	public void stop() {
		log("endAnimation");
        isStopped = true;
	}
	
	/**
	 * Each call starts a new thread. A still-running earlier thread is no longer animThread, so it
	 * ends at its next step without sending the end message.
	 */
	public void start(float offsetAngle) {
		log("startAnimation");
        isStopped = false;
        angle = offsetAngle;
        animThread = new Thread(this);
        animThread.start();
	}
	
	public void setEndListener(Runnable onEndListener) {
        endListener = onEndListener;
    }
	
	public void setIsCharging(boolean isCharging) {
		log("setIsCharging");
        this.isCharging = isCharging;
    }

    @Override
    public void run() {
		log("run");
        // The amplitude starts at the size of the start angle, and a positive angle first moves
        // toward the negative side.
        shakeSpeed = Math.abs(angle);
        if (angle > 0)
            isMovingRight = true;

		while (!isStopped && animThread == Thread.currentThread()) {
			if (isMovingRight) {
                retreatAngle();
                // Passing the opposite extreme clamps the angle there, reverses direction and
                // shrinks the amplitude.
                if (angle < -shakeSpeed) {
                    angle = -shakeSpeed;
                    isMovingRight = false;
					if (decayAndCheckStop()) {
                        break;
                    }
				}
			} else {
                advanceAngle();
                if (angle > shakeSpeed) {
                    angle = shakeSpeed;
                    isMovingRight = true;
					if (decayAndCheckStop()) {
                        break;
                    }
				}
			}
			// Each step updates both views, requests a GL redraw and then sleeps 10 ms.
			glView.setAngleY(angle);
            chargeView.setAngleY(angle);
            glView.requestRender();
			try {
				Thread.sleep(10L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		// Only the newest thread reports completion, through message 888.
		if (animThread == Thread.currentThread())
			handler.sendEmptyMessage(888);
	}
}
