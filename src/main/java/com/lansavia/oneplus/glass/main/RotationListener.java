package com.lansavia.oneplus.glass.main;

/**
 * Told once the GL thread has taken a new rotating state.
 */
public interface RotationListener {
	void onRotationFinished();
}
