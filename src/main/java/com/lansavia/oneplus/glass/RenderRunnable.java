package com.lansavia.oneplus.glass;

class RenderRunnable implements Runnable {
  final OneplusGlassLockscreen lockscreen;

  RenderRunnable(OneplusGlassLockscreen lockscreen) {
      this.lockscreen = lockscreen;
  }

  @Override
  public void run() {
    // Re-posts itself every 800 ms, so it keeps running until it is removed from glView's
    // queue.
    lockscreen.renderTextures(null);
    lockscreen.glView.postDelayed(lockscreen.renderRunnable, 800);
  }
}
