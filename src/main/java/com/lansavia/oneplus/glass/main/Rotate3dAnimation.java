package com.lansavia.oneplus.glass.main;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * Turns the board from the release angle away to the side, on its own thread at 10 ms steps,
 * then tells the trigger listener on the main thread. Direct start turns it to the left.
 */
public class Rotate3dAnimation implements Runnable, Handler.Callback {
	private static final float END_ANGLE = 90.0f;
	private static final float STEP = 6.0f;

	private final LockScreenGlView glView;
	private final LockSreenChargeAnimation chargeAnimation;
	private final Handler handler;
	private OnTriggerListener triggerListener;
	private boolean directStart = false;
	private boolean trigger;
	private float angle;

	public Rotate3dAnimation(Context context, LockScreenGlView glView, LockSreenChargeAnimation chargeAnimation) {
		this.glView = glView;
		this.chargeAnimation = chargeAnimation;
		handler = new Handler(context.getMainLooper(), this);
	}

	public void setOnTriggerListener(OnTriggerListener listener) {
		triggerListener = listener;
	}

	public void setDirectStart(boolean directStart) {
		this.directStart = directStart;
	}

	/**
	 * With trigger set, the listener hears once the board has turned away.
	 */
	public void startAnimation(float startAngle, boolean trigger) {
		this.angle = startAngle;
		this.trigger = trigger;
		new Thread(this).start();
	}

	@Override
	public void run() {
		float end = directStart ? -END_ANGLE : END_ANGLE;
		float step = directStart ? -STEP : STEP;
		while ((end - angle) * step > 0) {
			angle = (Math.abs(end - angle) < STEP) ? end : angle + step;
			glView.setAngleY(angle);
			chargeAnimation.setAngleY(angle);
			glView.requestRender();
			try {
				Thread.sleep(10L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (trigger) {
			handler.sendEmptyMessage(0);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (triggerListener != null) {
			triggerListener.onTrigger();
		}
		return true;
	}
}
