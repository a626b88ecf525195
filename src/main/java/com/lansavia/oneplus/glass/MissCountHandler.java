/*
 * Receives the missed SMS and call counts packed by updateMissCallAndSms and shows them on the
 * lockscreen view, on the thread whose Looper this handler uses.
 */
package com.lansavia.oneplus.glass;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

class MissCountHandler extends Handler {
  final OneplusGlassLockscreen lockscreen;

  MissCountHandler(OneplusGlassLockscreen lockscreen) {
    this.lockscreen = lockscreen;
  }

  @Override
  public void handleMessage(Message msg) {
    Bundle bundle = msg.getData();
    // The keys must match the ones used in updateMissCallAndSms; a missing key reads as 0.
    int smsCount = bundle.getInt("KEY_SMS_COUNT");
    int callCount = bundle.getInt("KEY_CALL_COUNT");
    lockscreen.mLockScreenView.showMissCalls(smsCount, callCount, 0);
    Log.i("OppoLockScreenGlassBoard", "missMes:" + smsCount + ",  missCall:" + callCount);
  }
}
