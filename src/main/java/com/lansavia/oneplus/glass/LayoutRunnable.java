/*
 * Registers a LayoutListener on the GL view's tree when that view is attached, so bitmaps are
 * allocated only after layout.
 */
package com.lansavia.oneplus.glass;

class LayoutRunnable implements Runnable {
  final OneplusGlassLockscreen lockscreen;

  LayoutRunnable(OneplusGlassLockscreen lockscreen) {
    this.lockscreen = lockscreen;
  }

  @Override
  public void run() {
    lockscreen.glView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));
  }
}
