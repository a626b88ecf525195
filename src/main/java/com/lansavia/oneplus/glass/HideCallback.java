/*
 * After the foreground view has finished drawing without its hole, posts a HideRunnable to that
 * view's queue to stop the GL rotation.
 */
package com.lansavia.oneplus.glass;

class HideCallback implements DrawCallback {
  final WallpaperRunnable wallpaperRunnable;

  HideCallback(WallpaperRunnable wallpaperRunnable) {
    this.wallpaperRunnable = wallpaperRunnable;
  }

  @Override
  public void onDrawn() {
    wallpaperRunnable.lockscreen.foregroundView.post(new HideRunnable(this));
  }
}
