/*
 * Turns BaseLockscreen's message codes into calls on it: 1 shows, 2 hides, and 7 and 8 run the
 * screen-on and screen-off hooks.
 */
package com.lansavia.oneplus.glass;

import android.os.Handler;
import android.os.Message;

class LockscreenHandler extends Handler {
  final BaseLockscreen lockscreen;

  LockscreenHandler(BaseLockscreen lockscreen) {
    this.lockscreen = lockscreen;
  }

  @Override
  public void handleMessage(Message msg) {
    // Messages that arrive while the lockscreen is detached are dropped, and unknown codes are
    // ignored.
    if(lockscreen.attached) {
      switch (msg.what) {
        case 2:
          lockscreen.hide();
          break;
        case 1:
          lockscreen.show();
          break;
        case 7:
          lockscreen.handleScreenOn();
          break;
        case 8:
          lockscreen.handleScreenOff();
          break;
      }
    }
  }
}
