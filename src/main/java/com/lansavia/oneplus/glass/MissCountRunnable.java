/*
 * Runs updateMissCallAndSms on the loader thread that updateMissCall posts it to.
 */
package com.lansavia.oneplus.glass;

class MissCountRunnable implements Runnable {
  final OneplusGlassLockscreen lockscreen;

  MissCountRunnable(OneplusGlassLockscreen lockscreen) {
    this.lockscreen = lockscreen;
  }

  @Override
  public void run() {
    lockscreen.updateMissCallAndSms();
  }
}
