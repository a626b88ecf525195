package com.lansavia.oneplus.glass.main;

/**
 * A value that moves by step per millisecond of the charge animation's last frame time and wraps
 * within min..max: past max it starts again from min, below min (a negative step) from max.
 */
class WrappingOffset {
	private final LockSreenChargeAnimation view;
	private final float min;
	private final float max;
	private final float step;
	private float value;

	WrappingOffset(LockSreenChargeAnimation view, float start, float min, float max, float step) {
		this.view = view;
		this.value = start;
		this.min = min;
		this.max = max;
		this.step = step;
	}

	float advance() {
		value += step * view.frameDelta;
		if (value > max) {
			value = min + (value - max) % (max - min);
		} else if (value < min) {
			value = max - (min - value) % (max - min);
		}
		return value;
	}
}
