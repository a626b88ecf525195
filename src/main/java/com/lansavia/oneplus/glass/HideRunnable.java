/*
 * Turns the GL view's rotation off at the end of the hide sequence begun by WallpaperRunnable.
 */
package com.lansavia.oneplus.glass;

class HideRunnable implements Runnable {
  final HideCallback callback;

  HideRunnable(HideCallback hideCallback) {
    this.callback = hideCallback;
  }

  @Override
  public void run() {
    callback.wallpaperRunnable.lockscreen.glView.setRotating(false, null);
  }
}
