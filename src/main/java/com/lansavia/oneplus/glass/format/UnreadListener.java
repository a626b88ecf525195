package com.lansavia.oneplus.glass.format;

/**
 * Told by UnreadManager of battery, time, unread SMS and missed-call changes, on the main thread.
 */
public interface UnreadListener {
  /**
   * isCharging is true while charging or full on power; level is in percent.
   */
  void onRefreshBatteryInfo(boolean isCharging, int level, boolean plugged);

  void onTimechanged();

  void onUnreadSmsChanged();

  void onUnreadPhoneCallChanged();
}
