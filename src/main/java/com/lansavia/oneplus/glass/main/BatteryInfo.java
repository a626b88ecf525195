package com.lansavia.oneplus.glass.main;

/**
 * The battery status is one of BatteryManager's BATTERY_STATUS_ values; LockScreenView tells
 * charging and full apart.
 */
public interface BatteryInfo {
	int getBatteryLevel();
	int getBatteryStatus();
}
