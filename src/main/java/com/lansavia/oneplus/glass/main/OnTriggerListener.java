package com.lansavia.oneplus.glass.main;

/**
 * Told when the board has turned away and the unlock should finish.
 */
public interface OnTriggerListener {
	void onTrigger();
}
