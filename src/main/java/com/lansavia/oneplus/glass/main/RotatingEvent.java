package com.lansavia.oneplus.glass.main;

/**
 * Runs on the GL thread: the renderer takes the rotating state, then the listener hears of it.
 */
class RotatingEvent implements Runnable {
	final GlassBoardRenderer renderer;
	final boolean rotating;
	final RotationListener listener;

	RotatingEvent(GlassBoardRenderer renderer, boolean rotating, RotationListener listener) {
		this.renderer = renderer;
		this.rotating = rotating;
		this.listener = listener;
	}

	@Override
	public void run() {
		renderer.rotating = rotating;
		if (listener != null) {
			listener.onRotationFinished();
		}
	}
}
