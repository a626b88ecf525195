package com.lansavia.oneplus.glass.format;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

/**
 * Tells the manager's listener that the unread SMS, or else the missed calls, changed.
 */
class UnreadObserver extends ContentObserver {
  final UnreadManager manager;
  final boolean sms;

  UnreadObserver(UnreadManager manager, boolean sms) {
    super(new Handler(Looper.getMainLooper()));
    this.manager = manager;
    this.sms = sms;
  }

  @Override
  public void onChange(boolean selfChange) {
    if(sms) {
      manager.listener.onUnreadSmsChanged();
    } else {
      manager.listener.onUnreadPhoneCallChanged();
    }
  }
}
