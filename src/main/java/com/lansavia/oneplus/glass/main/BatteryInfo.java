package com.lansavia.oneplus.glass.main;

/**
 * The battery status is compared against 2 and 5 by LockScreenView.
 */
public interface BatteryInfo {
	int getBatteryLevel();
	int getBatteryStatus();
}
