package com.lansavia.oneplus.glass.main;

/**
 * The x positions of the wave layers, each moving right at its own speed per millisecond of the
 * charge animation's last frame time. A copy of each layer trails it by one wave width, and a
 * layer that reaches the right bound steps back one wave width, so the two always cover the
 * circle.
 */
class LayeredWaves {
	private final LockSreenChargeAnimation view;
	private final float rightBound;
	private final float[] speeds;
	private final float[] positions;

	LayeredWaves(LockSreenChargeAnimation view, float rightBound, float[] speeds) {
		this.view = view;
		this.rightBound = rightBound;
		this.speeds = speeds;
		positions = new float[speeds.length];
		for (int i = 0; i < speeds.length; i++) {
			positions[i] = rightBound - view.waveWidth;
		}
	}

	float advanceWave(int layer) {
		float start = rightBound - view.waveWidth;
		positions[layer] = start + (positions[layer] + speeds[layer] * view.frameDelta - start) % view.waveWidth;
		return positions[layer];
	}

	float advanceShadow(int layer) {
		return positions[layer] - view.waveWidth;
	}
}
