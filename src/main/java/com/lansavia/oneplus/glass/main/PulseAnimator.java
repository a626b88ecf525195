package com.lansavia.oneplus.glass.main;

/**
 * A value that rises to max and falls back to min over and over, by speed per millisecond of the
 * charge animation's last frame time.
 */
class PulseAnimator {
	private final LockSreenChargeAnimation view;
	private final float min;
	private final float max;
	private final float speed;
	private float value;
	private boolean rising;

	PulseAnimator(LockSreenChargeAnimation view, float start, float min, float max, float speed, boolean rising) {
		this.view = view;
		this.value = start;
		this.min = min;
		this.max = max;
		this.speed = speed;
		this.rising = rising;
	}

	float advance() {
		float step = speed * view.frameDelta;
		value += rising ? step : -step;
		if (value >= max) {
			value = max;
			rising = false;
		} else if (value <= min) {
			value = min;
			rising = true;
		}
		return value;
	}
}
